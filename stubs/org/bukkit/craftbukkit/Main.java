// Stand-in for the server's console: starts the stand-in server with the plug-in and reads lines from standard input
package org.bukkit.craftbukkit;

import java.io.File;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Location;

public class Main {

    private static volatile boolean ended;

    /**
     * Starts only this server, with the working directory as its folder, and ignores args;
     * CraftBukkit's Main parses command-line options.
     */
    public static void main(String[] args) throws Exception {
        CraftServer server = new CraftServer(new File("."), System.out::println);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine())
                lines.add(in.nextLine().trim());
            ended = true;
        }).start();

        // Twenty ticks a second; typed lines run between them, on this thread
        for (long next = System.currentTimeMillis(); !ended || !lines.isEmpty() || server.hasTasks(); ) {
            String line = lines.poll(Math.max(0, next - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            if (line != null) {
                run(server, line);
            } else {
                server.tick();
                next += 50;
            }
        }
    }

    private static void run(CraftServer server, String line) {
        String[] w = line.split("\\s+");
        try {
            CraftPlayer player = server.getPlayer(w[w[0].matches("op|perm|move") ? 1 : 0]);
            if (w[0].equals("join"))
                server.join(w[1], w.length == 2 ? new Location(server.world, 0, 64, 0) : place(server, w));
            else if (w[0].equals("op"))
                player.setOp(true);
            else if (w[0].equals("perm"))
                player.addPermission(w[2]);
            else if (w[0].equals("move"))
                player.teleport(place(server, w));
            else if (w[0].equals("list"))
                server.getOnlinePlayers().forEach(p -> System.out.println(p.getName() + " " + p.getLocation()));
            else if (w[0].startsWith("/") || player != null && w[1].startsWith("/"))
                server.dispatch(player == null ? server.getConsoleSender() : player, line.substring(line.indexOf('/') + 1));
            else
                throw new IllegalArgumentException();
        } catch (RuntimeException e) {
            System.out.println("Not understood: " + line);
        }
    }

    private static Location place(CraftServer server, String[] w) {
        return new Location(server.world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
    }
}
