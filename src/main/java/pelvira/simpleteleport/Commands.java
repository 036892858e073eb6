/*
 * Implements the plugin's teleport commands for players: direct moves (tp, tphere, tpallhere,
 * tppos) and a request flow in which tpa or tpahere stores a pending request and tpaccept or
 * tpdeny resolves it. Pending requests live in two maps owned by the plugin. Each map is keyed by
 * the player who must answer and holds the player who asked. A target is refused new requests
 * while it is a key in either map, so each player answers at most one request at a time. An
 * accepted request runs after a configured delay and is abandoned if the moving player strays more
 * than one block meanwhile.
 */
package pelvira.simpleteleport;

import net.minecraft.server.v1_12_R1.CommandExecute;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Set as the executor for all eight commands the plugin binds; the plugin reference gives access
 * to the request maps and configuration.
 */
public class Commands extends CommandExecute implements Listener, CommandExecutor {

    private SimpleTeleport plugin;
    private FileConfiguration config;

    public Commands(SimpleTeleport plugin) {
        this.plugin = plugin;
        // The configuration object is kept rather than a number, so the delay is looked up in it
        // on each tpaccept.
        this.config = plugin.getConfig();
    }

    /**
     * Returns true whenever the command was dealt with, refusals included; it returns false only
     * for a wrong argument count, which makes Bukkit show the command's usage text.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Check if the sender is not a player
        if (!(sender instanceof Player)) {
            // Console and other non-player senders get a console message and nothing else, since
            // every branch below needs a player and its location.
            plugin.consoleSender("Only players can use this command");
            return true;
        }

        // The command sender is a player
        Player player = (Player) sender;

        // Command names are lowercased before matching; a name with no case here falls through to
        // the final return true.
        switch (command.getName().toLowerCase()) {
            case "tpa": {

                //Check permission
                if (!hasPermission(player, command.getName()))
                    return true;

                // Check correct number of parameters
                if (args.length != 1) {
                    return false;
                }

                // Check for valid player
                if (!validPlayer(args[0])) {
                    // Reached for a name with no matching online player; see validPlayer.
                    player.sendMessage("Please provide a valid player name");
                    return true;
                }

                // Get the player
                Player target = Bukkit.getPlayer(args[0]);

                // Cant interrupt other player requests
                if (checkRequests(player, target))
                    return true;

                // Request the teleport
                player.sendMessage("You have requested to teleport to " + target.getName());
                // The request is then stored under the target, the player who later runs /tpaccept
                // or /tpdeny; the asker may have requests open with several different targets.
                target.sendMessage(player.getName() + " has requested to teleport to you");

                // Add player to tpaRequests hashmap
                plugin.getTpaRequests().put(target, player);

                return true;
            }

            case "tpahere": {

                //Check permission
                if (!hasPermission(player, command.getName()))
                    return true;

                // Check correct number of parameters
                if (args.length != 1) {
                    return false;
                }

                // Check for valid player
                if (!validPlayer(args[0])) {
                    player.sendMessage("Please provide a valid player name");
                    return true;
                }

                // Get the player
                Player target = Bukkit.getPlayer(args[0]);

                // Cant interrupt other player requests
                if (checkRequests(player, target))
                    return true;

                // Request the teleport
                player.sendMessage("You have requested for " + target.getName() + " to teleport to you");
                // Same steps as tpa but stored in the other map, which on accept reverses who
                // moves: the target goes to the asker.
                target.sendMessage(player.getName() + " has requested you teleport to them");

                // Add player to tpahereRequests hashmap
                plugin.getTpahereRequests().put(target, player);

                return true;
            }

            case "tpaccept": {

                //Check permission
                if (!hasPermission(player, command.getName()))
                    return true;

                // The accepter may be a key in either map; the checks below give the tpa map
                // priority, though checkRequests keeps a player out of both at once through these
                // commands.
                if (!plugin.getTpaRequests().containsKey(player) && !plugin.getTpahereRequests().containsKey(player)) {
                    player.sendMessage("You have no incoming teleport requests");
                    return true;
                }

                // Delay
                long delay = 0;
                // Operators skip the wait; everyone else waits the configured number of seconds.
                if (!player.isOp())
                    delay = config.getLong("delay");

                // Check for tpa or tpahere
                if (plugin.getTpaRequests().containsKey(player)) {

                    // Here player is the accepter and target is the one who asked, so target is
                    // the one moved and must stand still.
                    Player target = plugin.getTpaRequests().get(player);

                    if (delay != 0) { // If delay is not 0
                        target.sendMessage("Please wait " + delay + " seconds and dont move");
                    }

                    // Position captured now and compared when the task runs; a drift of more than
                    // 1.0 blocks, e.g. walking from x=10 to x=11.5, aborts the teleport but leaves
                    // the request in the map, so /tpaccept can be run again.
                    Location initialLoc = target.getLocation();
                    // Runs once; the delay is in seconds and Bukkit counts 20 ticks per second, so
                    // a delay of 3 runs after 60 ticks and operators get 0.
                    new BukkitRunnable() {
                        public void run() {
                            if (target.getLocation().distance(initialLoc) > 1.0d) {
                                target.sendMessage("You moved, please try again");
                                this.cancel();
                            } else {
                                // The destination is the accepter's location when the task runs,
                                // not at accept time; only this completed path removes the
                                // request.
                                target.teleport(player.getLocation());
                                target.sendMessage("You have been teleported to " + player.getName());
                                player.sendMessage(target.getName() + " has been teleported to you");
                                plugin.getTpaRequests().remove(player);
                            }
                        }
                    }.runTaskLater(plugin.getPlugin(), delay * 20L);

                    return true;

                } else if (plugin.getTpahereRequests().containsKey(player)) {

                    // For tpahere the accepter is the one moved, to the asker's location, so the
                    // wait message and stillness check apply to the accepter.
                    Player target = plugin.getTpahereRequests().get(player);

                    if (delay != 0) { // If delay is not 0
                        player.sendMessage("Please wait " + delay + " seconds and dont move");
                    }

                    Location initialLoc = player.getLocation();
                    new BukkitRunnable() {
                        public void run() {
                            if (player.getLocation().distance(initialLoc) > 1.0d) {
                                player.sendMessage("You moved, please try again");
                                this.cancel();
                            } else {
                                player.teleport(target.getLocation());
                                target.sendMessage(player.getName() + " has been teleported to you");
                                player.sendMessage("You have been teleported to " + target.getName());
                                plugin.getTpahereRequests().remove(player);
                            }
                        }
                    }.runTaskLater(plugin.getPlugin(), delay * 20L);

                    return true;
                }
                // The check at the top guarantees one of the two maps holds the key, so one of the
                // branches above has already returned.
                return true;
            }

            case "tpdeny": {
                //Check permission
                if (!hasPermission(player, command.getName()))
                    return true;

                if (!plugin.getTpaRequests().containsKey(player) && !plugin.getTpahereRequests().containsKey(player)) {
                    player.sendMessage("You have no incoming teleport requests");
                    return true;
                }

                // Check for tpa or tpahere
                if (plugin.getTpaRequests().containsKey(player)) {
                    // Both sides are told and the entry is removed at once; no delay applies to a
                    // denial.
                    player.sendMessage("You have declined " + plugin.getTpaRequests().get(player).getName() + "'s tpa request");
                    plugin.getTpaRequests().get(player).sendMessage(player.getName() + " has declined your tpa request");
                    plugin.getTpaRequests().remove(player);
                    return true;
                } else if(plugin.getTpahereRequests().containsKey(player)) {
                    player.sendMessage("You have declined " + plugin.getTpahereRequests().get(player).getName() + "'s tpahere request");
                    plugin.getTpahereRequests().get(player).sendMessage(player.getName() + " has declined your tpahere request");
                    plugin.getTpahereRequests().remove(player);
                    return true;
                }
                return true;
            }
            // Moves the sender straight to the named player's current position with no request,
            // delay or stillness check; the message repeats the name as typed.
            case "tp": {

                //Check permission
                if (!hasPermission(player, command.getName()))
                    return true;

                // Check correct number of parameters
                if (args.length != 1) {
                    return false;
                }

                // Check for valid player
                if (!validPlayer(args[0])) {
                    player.sendMessage("Please provide a valid player name");
                    return true;
                }

                // Teleport the player
                player.teleport(Bukkit.getPlayer(args[0]).getLocation());
                player.sendMessage("You have been teleported to " + args[0]);
                return true;
            }

            // Pulls the named player to the sender's position at call time, again with no request
            // or delay.
            case "tphere": {

                //Check permission
                if (!hasPermission(player, command.getName()))
                    return true;

                // Check correct number of parameters
                if (args.length != 1) {
                    return false;
                }

                // Check for valid player
                if (!validPlayer(args[0])) {
                    player.sendMessage("Please provide a valid player name");
                    return true;
                }

                // Teleport the player
                Bukkit.getPlayer(args[0]).teleport(player);
                player.sendMessage(args[0] + " has been teleported to you");
                return true;
            }

            // Every online player, the sender included, is moved to the sender's location, with no
            // message to anyone.
            case "tpallhere": {

                //Check permission
                if (!hasPermission(player, command.getName()))
                    return true;

                // Teleport all the players
                for (Player plyr : Bukkit.getOnlinePlayers())
                    plyr.teleport(player.getLocation());

                return true;
            }

            case "tppos": {

                //Check permission
                if (!hasPermission(player, command.getName()))
                    return true;

                // Exactly three arguments, x y z, taken in the sender's current world, e.g. /tppos
                // 100 64 -20.
                if (args.length != 3) // check params length
                    return false;

                // Teleport player
                try {
                    // Any argument Double.parseDouble rejects, such as "abc", throws
                    // NumberFormatException and lands in the catch with no teleport.
                    player.teleport(getLocation(player.getWorld(), Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2])));
                    player.sendMessage("You have been teleported to x:" + args[0] + " y:" + args[1] + " z:" + args[2]);
                } catch (Exception e) {
                    player.sendMessage("Please provide valid coordinates");
                }
                return true;
            }
        }
        return true;
    }

    private boolean hasPermission(Player player, String permissionName) {
        // The node is the lowercased plugin name, a dot, then the command name, e.g. a plugin
        // named SimpleTeleport needs simpleteleport.tpa for /tpa; a refusal is reported here, so
        // callers only return.
        if (player.hasPermission(plugin.getName().toLowerCase() + "." + permissionName))
            return true;
        else
            player.sendMessage("You do not have permission to use this command");
        return false;
    }

    // Tell the sender if the target already has a pending request
    private boolean checkRequests(Player player, Player target) {
        // Keeps each player a key in at most one request map; without it a new put would overwrite
        // a pending request.
        if (plugin.getTpaRequests().containsKey(target) || plugin.getTpahereRequests().containsKey(target)) {
            player.sendMessage("This player is currently handling other requests at the moment");
            return true;
        }
        return false;
    }

    // check the validity of the player paramater
    private boolean validPlayer(String name) {
        try {
            // Bukkit.getPlayer returns null when no online player matches, so the call on it
            // throws and the name is rejected; the boolean from isOnline is unused.
            Bukkit.getPlayer(name).isOnline();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //Return new Location with specified values.
    private Location getLocation(World world, double x, double y, double z) {
        return new Location(world, x, y, z);
    }
}
