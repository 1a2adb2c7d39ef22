// Stand-in for the Paper server: starts it with the plugin on the classpath and reads console commands.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main {
    private static final String END = new String("end of input");

    private Main() {}

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        Server server = new Server(Path.of("").toAbsolutePath());
        server.createWorld("world", World.Environment.NORMAL);
        server.createWorld("world_nether", World.Environment.NETHER);
        server.createWorld("world_the_end", World.Environment.THE_END);
        JavaPlugin plugin = server.load();

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
                // Input ends as it would at end of file.
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        for (String line; (line = lines.poll(50, TimeUnit.MILLISECONDS)) != END; server.getScheduler().tick()) {
            if (line != null && !line.isBlank()) server.dispatchCommand(server.getConsoleSender(), line.strip());
        }
        // A second more lets replies to the last commands, such as a finished save, arrive.
        for (int i = 0; i < 20; i++, Thread.sleep(50)) server.getScheduler().tick();
        server.getPluginManager().disablePlugin(plugin);
    }
}
