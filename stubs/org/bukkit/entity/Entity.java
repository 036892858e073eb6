// Stand-in for Bukkit's Entity
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {

    World getWorld();

    Location getLocation();

    boolean teleport(Location location);

    boolean teleport(Entity destination);
}
