/*
 * Plugin entry point that owns the shared state: one command handler and the two pending-request
 * maps, keyed by the player who must answer and holding the player who asked. On enable it binds
 * all eight commands to that handler and makes sure the configuration has a teleport delay.
 */
package pelvira.simpleteleport;

import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class SimpleTeleport extends JavaPlugin {

    private Commands commands;
    private HashMap<Player, Player> tpaRequests;
    private HashMap<Player, Player> tpahereRequests ;

    /**
     * Set at construction, before onEnable, so the maps exist before any command runs; they live
     * only in memory.
     */
    public SimpleTeleport() {
        commands = new Commands(this);
        tpaRequests = new HashMap<>();
        tpahereRequests = new HashMap<>();
    }

    public void onEnable() {
        setCommands();
        loadConfig();
    }

    // Assign executors to commands
    private void setCommands() {
        this.getCommand("tpa").setExecutor(commands);
        this.getCommand("tpahere").setExecutor(commands);
        this.getCommand("tpaccept").setExecutor(commands);
        this.getCommand("tpdeny").setExecutor(commands);
        this.getCommand("tp").setExecutor(commands);
        this.getCommand("tphere").setExecutor(commands);
        this.getCommand("tpallhere").setExecutor(commands);
        this.getCommand("tppos").setExecutor(commands);
    }

    public void consoleSender(String text) {
        this.getServer().getConsoleSender().sendMessage(text);
    }

    public Plugin getPlugin() {
        return this;
    }

    private void loadConfig() {
        // A missing delay is set to 3 seconds; either way the configuration is then written to
        // disk.
        if (this.getConfig().get("delay") == null)
            getConfig().set("delay", 3);
        else
            getConfig().options().copyDefaults(true);
        saveConfig();
    }

    public HashMap<Player, Player> getTpaRequests() {
        return this.tpaRequests;
    }

    public HashMap<Player, Player> getTpahereRequests() {
        return  this.tpahereRequests;
    }
}
