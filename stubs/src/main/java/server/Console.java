/*
 * Installs itself as the Bukkit server, registers one PluginCommand per command in plugin.yml and
 * builds the main class reflectively, so setExecutor in onEnable lands in that map. All players
 * share one world named world, and tp with three numbers teleports instead of dispatching,
 * printing the new position.
 */
package server;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Minecraft server, not one: it starts the plug-in that plugin.yml names, then runs
 * each input line "<player> <command> [args...]" as that player and prints what players are told.
 */
public class Console {

    private final World world = () -> "world";
    private final Map<String, Player> online = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final File folder;
    private final PrintStream out;

    public Console(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        new Console(new File("."), new PrintStream(System.out, true, UTF_8))
                .run(new BufferedReader(new InputStreamReader(System.in, UTF_8)));
    }

    @SuppressWarnings("unchecked")
    public void run(BufferedReader in) throws Exception {
        Bukkit.setServer(this);
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        ((Map<String, ?>) description.get("commands")).keySet().forEach(name -> commands.put(name, new PluginCommand()));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + description.get("name")));
        plugin.onEnable();

        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            String[] words = line.trim().split("\\s+");
            // A player comes online at his first line.
            Player player = online.computeIfAbsent(words[0], this::player);
            if (words.length < 2) continue;
            String[] args = Arrays.copyOfRange(words, 2, words.length);
            PluginCommand command = commands.get(words[1]);
            if (words[1].equals("tp") && args.length == 3) {
                player.teleport(new Location(world, Double.parseDouble(args[0]),
                        Double.parseDouble(args[1]), Double.parseDouble(args[2]), 0, 0));
            } else if (command != null && command.getExecutor() != null) {
                command.getExecutor().onCommand(player, command, words[1], args);
            } else {
                player.sendMessage("Unknown command: " + words[1]);
            }
        }
        plugin.onDisable();
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Player getPlayerExact(String name) {
        return online.get(name);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        // An id with no online player gives one whose name is null.
        return online.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst()
                .orElse(new ConsolePlayer(null, id));
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        return online.containsKey(name) ? online.get(name) : player(name);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    private ConsolePlayer player(String name) {
        // The offline-mode UUID, so a name is the same player after a restart.
        return new ConsolePlayer(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8)));
    }

    private class ConsolePlayer implements Player {

        private final String name;
        private final UUID id;
        private Location location = new Location(world, 0, 64, 0, 0, 0);

        ConsolePlayer(String name, UUID id) {
            this.name = name;
            this.id = id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public UUID getUniqueId() {
            return id;
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public boolean teleport(Location to) {
            location = to;
            out.println(name + " stands at " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " " + to.getZ());
            return true;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }
    }
}
