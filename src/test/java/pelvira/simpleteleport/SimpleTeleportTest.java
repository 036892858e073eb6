/*
 * Drives the teleport plug-in end to end through CraftServer: each test types command lines as
 * players, advances the clock in ticks and checks positions and every chat line. Before each test,
 * start builds a fresh server in a temporary folder, which loads and enables the plug-in named in
 * plugin.yml. Alice at x 0 and Bob at x 100 then join, each holding simpleteleport.<command> for
 * every command plugin.yml declares. Messages from all senders collect in out, prefixed with the
 * receiver's name, and said compares and empties them, so the order in which the plug-in sends
 * lines is part of each check.
 */
package pelvira.simpleteleport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.craftbukkit.CraftPlayer;
import org.bukkit.craftbukkit.CraftServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimpleTeleportTest {

    @TempDir
    File dir;
    List<String> out = new ArrayList<>();
    CraftServer server;
    CraftPlayer alice, bob;

    // Alice and Bob hold every node
    @BeforeEach
    void start() throws Exception {
        // Constructing the server also makes it Bukkit's static server and enables the plug-in,
        // which writes its config under dir.
        server = new CraftServer(dir, out::add);
        alice = join("Alice", 0);
        bob = join("Bob", 100);
        for (String c : server.commands.keySet()) {
            alice.addPermission("simpleteleport." + c);
            bob.addPermission("simpleteleport." + c);
        }
        // Drops the enable message and anything sent during the joins, so each test starts with an
        // empty log.
        out.clear();
    }

    CraftPlayer join(String name, double x) {
        return server.join(name, new Location(server.world, x, 64, x));
    }

    void type(CraftPlayer player, String line) {
        server.dispatch(player, line);
    }

    void tick(int ticks) {
        while (ticks-- > 0)
            server.tick();
    }

    void at(CraftPlayer player, double x) {
        // Location prints the world name and three doubles, so x 100 must read "world 100.0 64.0
        // 100.0".
        assertEquals("world " + x + " 64.0 " + x, player.getLocation().toString());
    }

    // The messages since the last check
    void said(String... lines) {
        assertEquals(Arrays.asList(lines), out);
        out.clear();
    }

    @Test
    void enableWritesDelayAndKeepsAnother() throws Exception {
        Path config = new File(dir, "plugins/SimpleTeleport/config.yml").toPath();
        assertTrue(new String(Files.readAllBytes(config)).contains("delay: 3"));
        Files.write(config, "delay: 1\n".getBytes());
        // Running start again builds a second server on the same folder; the file already holds
        // delay 1, and the check below expects the plug-in to keep that value rather than write 3
        // back.
        start();
        assertTrue(new String(Files.readAllBytes(config)).contains("delay: 1"));
        type(alice, "tpa Bob");
        type(bob, "tpaccept");
        assertTrue(out.contains("[Alice] Please wait 1 seconds and dont move"));
        // One second is 20 ticks, so a 1 second delay moves Alice on the twentieth tick and not
        // the nineteenth.
        tick(19);
        at(alice, 0);
        tick(1);
        at(alice, 100);
    }

    @Test
    void tpaThenTpacceptMovesRequesterAfterDelay() {
        type(alice, "tpa Bob");
        type(bob, "tpaccept");
        said("[Alice] You have requested to teleport to Bob", "[Bob] Alice has requested to teleport to you",
                "[Alice] Please wait 3 seconds and dont move");
        // The default 3 second delay is 60 ticks: Alice is still at x 0 after 59 and reaches Bob
        // on the 60th.
        tick(59);
        at(alice, 0);
        tick(1);
        at(alice, 100);
        // This second accept shows that the request was consumed when the teleport happened.
        type(bob, "tpaccept");
        said("[Alice] You have been teleported to Bob", "[Bob] Alice has been teleported to you",
                "[Bob] You have no incoming teleport requests");
    }

    @Test
    void tpahereThenOperatorAcceptsAtOnce() {
        // The test expects an operator's accept to skip the waiting period, so a single tick is
        // enough for Bob to reach Alice.
        bob.setOp(true);
        type(alice, "tpahere Bob");
        type(bob, "tpaccept");
        tick(1);
        at(bob, 0);
        said("[Alice] You have requested for Bob to teleport to you", "[Bob] Alice has requested you teleport to them",
                "[Alice] Bob has been teleported to you", "[Bob] You have been teleported to Alice");
    }

    @Test
    void tpdenyDeclinesEitherRequest() {
        type(alice, "tpa Bob");
        out.clear();
        type(bob, "tpdeny");
        said("[Bob] You have declined Alice's tpa request", "[Alice] Bob has declined your tpa request");
        type(alice, "tpahere Bob");
        out.clear();
        type(bob, "tpdeny");
        // The repeated deny finds nothing, showing that the declined request was removed.
        type(bob, "tpdeny");
        said("[Bob] You have declined Alice's tpahere request", "[Alice] Bob has declined your tpahere request",
                "[Bob] You have no incoming teleport requests");
    }

    @Test
    void tpMovesSenderToPlayer() {
        // Lower-case bob still finds Bob because the server looks players up ignoring case, and
        // the reply echoes the name as typed.
        type(alice, "tp bob");
        at(alice, 100);
        said("[Alice] You have been teleported to bob");
    }

    @Test
    void tphereMovesPlayerToSender() {
        type(alice, "tphere Bob");
        at(bob, 0);
        said("[Alice] Bob has been teleported to you");
    }

    @Test
    void tpallhereMovesEveryoneToSender() {
        // Carol joins after setup and so holds no nodes; being moved needs none.
        CraftPlayer carol = join("Carol", 50);
        type(bob, "tpallhere");
        at(alice, 100);
        at(carol, 100);
    }

    @Test
    void tpposMovesSenderToCoordinates() {
        type(bob, "tppos 5 70 -5");
        assertEquals("world 5.0 70.0 -5.0", bob.getLocation().toString());
        said("[Bob] You have been teleported to x:5 y:70 z:-5");
    }

    @Test
    void pendingRequestIsKeptWhenMovedAndBlocksAnother() {
        type(alice, "tpa Bob");
        type(bob, "tpaccept");
        // Alice moves 1.5 blocks while she waits. The messages show the plug-in notices only when
        // the delay runs out: it drops that teleport but keeps the tpa, so her tpahere is refused
        // and Bob can accept the tpa again.
        alice.teleport(new Location(server.world, 1.5, 64, 0));
        out.clear();
        type(alice, "tpahere Bob");
        tick(60);
        assertEquals("world 1.5 64.0 0.0", alice.getLocation().toString());
        type(bob, "tpaccept");
        said("[Alice] This player is currently handling other requests at the moment",
                "[Alice] You moved, please try again", "[Alice] Please wait 3 seconds and dont move");
    }

    @Test
    void refusesConsoleMissingNodeAndBadArguments() {
        server.dispatch(server.getConsoleSender(), "tp Bob");
        type(join("Carol", 50), "tp Bob");
        // An executor answering false makes the command print its plugin.yml usage with the label
        // filled in.
        type(alice, "tpa");
        type(alice, "tppos 1 2");
        type(alice, "tphere nobody");
        type(alice, "tppos a 2 3");
        said("[console] Only players can use this command", "[Carol] You do not have permission to use this command",
                "[Alice] /tpa <player>", "[Alice] /tppos <x> <y> <z>", "[Alice] Please provide a valid player name",
                "[Alice] Please provide valid coordinates");
        at(alice, 0);
        at(bob, 100);
    }
}
