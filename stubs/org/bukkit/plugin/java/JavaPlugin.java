// Stand-in for Bukkit's JavaPlugin: set up by the loading server before the plug-in's constructor runs
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private final CraftServer server = (CraftServer) Bukkit.getServer();
    private final String name = (String) server.description.get("name");
    private final File configFile = new File(server.folder, "plugins/" + name + "/config.yml");
    private final FileConfiguration config = new FileConfiguration();

    {
        config.load(configFile);
    }

    public final Server getServer() {
        return server;
    }

    public final String getName() {
        return name;
    }

    public PluginCommand getCommand(String name) {
        return server.commands.get(name);
    }

    /**
     * Returns the file as loaded at construction, without the defaults Bukkit takes from the
     * plug-in's own config.yml.
     */
    public FileConfiguration getConfig() {
        return config;
    }

    public void saveConfig() {
        config.save(configFile);
    }
}
