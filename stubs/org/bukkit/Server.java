// Stand-in for Bukkit's Server interface
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public interface Server {

    ConsoleCommandSender getConsoleSender();

    // The online player of that name, ignoring case; null when none
    Player getPlayer(String name);

    Collection<? extends Player> getOnlinePlayers();
}
