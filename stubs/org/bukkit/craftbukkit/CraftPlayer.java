// Stand-in for a player on the Minecraft server
package org.bukkit.craftbukkit;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player {

    private final CraftServer server;
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private boolean op;
    private Location location;

    CraftPlayer(CraftServer server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        server.out.accept("[" + name + "] " + message);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    // An operator holds every permission, anyone else only the nodes granted
    public boolean hasPermission(String name) {
        return op || permissions.contains(name);
    }

    public void addPermission(String name) {
        permissions.add(name);
    }

    public boolean isOnline() {
        return server.getPlayer(name) == this;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Moves at once and always returns true, unlike Bukkit, where a cancelled teleport event
     * leaves the player in place and returns false.
     */
    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    public boolean teleport(Entity destination) {
        return teleport(destination.getLocation());
    }
}
