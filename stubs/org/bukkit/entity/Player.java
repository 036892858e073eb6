// Stand-in for Bukkit's Player
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends Entity, CommandSender {

    String getName();

    boolean isOp();

    boolean hasPermission(String name);

    boolean isOnline();
}
