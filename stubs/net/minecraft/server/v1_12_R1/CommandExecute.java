// Stand-in for the Minecraft server's /execute command class, which Commands extends
package net.minecraft.server.v1_12_R1;

public class CommandExecute {
}
