// Stand-in for a Minecraft server's console start (not the real server): loads each jar in plugins/,
// ticks 20 times a second and reads lines: "join NAME [op] [PERMISSION...]", "NAME /command args",
// "/command args" (the console types it), "stop".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;

public final class Console {
    private Console() {}

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.loadPlugin(jar);
        }
        Thread ticker = new Thread(() -> {
            try {
                while (true) {
                    server.getScheduler().tick(1);
                    // A fixed 50 ms sleep after each tick, so ticks fall behind 20 a second when
                    // tasks take time, whereas a real server subtracts the tick's own duration.
                    Thread.sleep(50);
                }
            } catch (InterruptedException stopped) {
                Thread.currentThread().interrupt();
            }
        }, "Server thread");
        ticker.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            String typed = line.trim();
            if (!typed.isEmpty()) {
                server.getScheduler().runTask(null, () -> run(server, typed));
            }
        }
        server.getScheduler().runTask(null, ticker::interrupt);
        ticker.join();
        server.stop();
    }

    private static void run(Server server, String line) {
        String[] words = line.split("\\s+");
        if (words[0].equals("join") && words.length > 1) {
            boolean op = words.length > 2 && words[2].equals("op");
            server.join(words[1], op, Arrays.copyOfRange(words, op ? 3 : 2, words.length));
        } else if (line.startsWith("/")) {
            server.dispatch(server.getConsole(), line);
        } else if (Bukkit.getPlayer(words[0]) != null && words.length > 1) {
            server.dispatch(Bukkit.getPlayer(words[0]), line.substring(words[0].length()));
        } else {
            System.out.println("Type: join NAME [op] [PERMISSION...] | NAME /command args | /command args | stop");
        }
    }
}
