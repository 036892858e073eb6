// Stand-in for the Minecraft server: loads the plug-in that plugin.yml names, keeps the players, runs commands and ticks
package org.bukkit.craftbukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server {

    public final World world = () -> "world";
    public final File folder;
    public final Map<String, Object> description;
    public final Map<String, PluginCommand> commands = new HashMap<>();
    final Consumer<String> out;
    private final ConsoleCommandSender console;
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
    private long tick;

    // Every message a sender receives goes to out; the plug-in's folder is plugins/<name>/ under folder
    public CraftServer(File folder, Consumer<String> out) throws Exception {
        this.folder = folder;
        this.out = out;
        console = message -> out.accept("[console] " + message);
        Bukkit.setServer(this);
        description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        ((Map<String, Map<String, String>>) description.get("commands"))
                .forEach((name, command) -> commands.put(name, new PluginCommand(name, command.get("usage"))));
        Plugin plugin = (Plugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.onEnable();
        console.sendMessage("Enabled " + description.get("name"));
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /**
     * Only an exact name matches here, ignoring case; Bukkit's getPlayer also falls back to an
     * online player whose name starts with the given text.
     */
    public CraftPlayer getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public Collection<CraftPlayer> getOnlinePlayers() {
        return players.values();
    }

    public CraftPlayer join(String name, Location location) {
        CraftPlayer player = new CraftPlayer(this, name, location);
        players.put(name.toLowerCase(), player);
        return player;
    }

    // Runs a typed command line, without its leading slash
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split("\\s+");
        String label = words[0].toLowerCase();
        PluginCommand command = commands.get(label);
        if (command == null)
            sender.sendMessage("Unknown command: /" + label);
        else
            command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
    }

    // A delay of 0 runs on the next tick
    public BukkitTask schedule(Runnable task, long delay) {
        tasks.put(task, tick + Math.max(1, delay));
        return () -> tasks.remove(task);
    }

    public boolean hasTasks() {
        return !tasks.isEmpty();
    }

    public void tick() {
        tick++;
        for (Map.Entry<Runnable, Long> task : new ArrayList<>(tasks.entrySet()))
            if (task.getValue() <= tick && tasks.remove(task.getKey()) != null)
                task.getKey().run();
    }
}
