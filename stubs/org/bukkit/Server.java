// Stand-in for a Minecraft server with Vault and PlaceholderAPI: its main enables the plug-in of
// plugin.yml, runs typed lines (see README.md) and disables the plug-in when the input ends.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private static final Pattern PLACEHOLDER = Pattern.compile("%([^_%]+)_([^%]+)%");

    final Map<String, Player> players = new HashMap<>();
    final Set<Player> online = new LinkedHashSet<>();
    final BukkitScheduler scheduler = new BukkitScheduler();
    private final Set<Player> ops = new LinkedHashSet<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, PlaceholderExpansion> expansions = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, Object> description;
    private final JavaPlugin plugin;
    private final StringBuilder out = new StringBuilder();
    private final CommandSender console = new CommandSender() {
        public String getName() {
            return "console";
        }

        public void sendMessage(String message) {
            send(this, message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    };

    @SuppressWarnings("unchecked")
    public Server(File pluginsFolder) throws ReflectiveOperationException {
        // A second Server quietly replaces the first here, while Bukkit refuses to redefine its
        // server once set.
        Bukkit.server = this;
        description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        ((Map<String, Object>) description.get("commands")).keySet().forEach(name -> commands.put(name, new Command(name)));
        pluginManager.addPlugin(() -> "Vault");
        pluginManager.addPlugin(() -> "PlaceholderAPI");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        PluginDescriptionFile file = new PluginDescriptionFile(description);
        plugin.init(file, new File(pluginsFolder, file.getName()));
        pluginManager.addPlugin(plugin);
        plugin.setEnabled(true);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            System.out.print(server.handle(line));
        }
        server.stop();
    }

    /** Runs a typed line; answers what it printed, each message a sender got as [NAME] text. */
    public String handle(String line) {
        out.setLength(0);
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        try {
            switch (words[0]) {
                case "join" -> {
                    online.add(player(rest));
                    pluginManager.callEvent(new PlayerJoinEvent(player(rest)));
                }
                case "quit" -> online.remove(player(rest));
                case "op" -> ops.add(player(rest));
                case "tab" -> {
                    String[] parts = rest.split(" ", 2);
                    String[] args = parts[1].substring(1).split(" ", -1);
                    send(sender(parts[0]), String.join(", ", command(args[0]).tabComplete(sender(parts[0]), args[0],
                            Arrays.copyOfRange(args, 1, args.length))));
                }
                case "papi" -> {
                    String[] parts = rest.split(" ", 2);
                    out.append(PLACEHOLDER.matcher(parts[1]).replaceAll(match -> {
                        PlaceholderExpansion expansion = expansions.get(match.group(1).toLowerCase());
                        String value = expansion == null ? null
                                : expansion.onRequest(Bukkit.getOfflinePlayer(parts[0]), match.group(2));
                        return Matcher.quoteReplacement(value != null ? value : match.group());
                    })).append('\n');
                }
                default -> {
                    String[] args = rest.trim().substring(1).split(" +");
                    command(args[0]).execute(sender(words[0]), args[0], Arrays.copyOfRange(args, 1, args.length));
                }
            }
        } catch (Exception e) {
            out.append("[server] An internal error occurred: ").append(e).append('\n');
        }
        return out.toString();
    }

    public void stop() {
        plugin.setEnabled(false);
        scheduler.cancelTasks(plugin);
    }

    private Player player(String name) {
        return players.computeIfAbsent(name.toLowerCase(), key -> new Player(name));
    }

    private CommandSender sender(String name) {
        return name.equals("console") ? console : player(name);
    }

    private Command command(String name) {
        return Objects.requireNonNull(commands.get(name), "Unknown command /" + name);
    }

    public void send(CommandSender to, String message) {
        out.append('[').append(to.getName()).append("] ").append(message.replaceAll("\u00a7.", "")).append('\n');
    }

    /** Ops hold every permission, other players those that plugin.yml gives by default. */
    @SuppressWarnings("unchecked")
    public boolean hasPermission(Player player, String permission) {
        Map<String, Object> declared = ((Map<String, Map<String, Object>>) description.get("permissions")).get(permission);
        // Ops pass every check here, even one whose plugin.yml default is false, which Bukkit
        // denies them; a default of "not op" grants nothing here, and child permissions are never
        // followed.
        return ops.contains(player) || declared != null && Boolean.TRUE.equals(declared.get("default"));
    }

    public boolean registerExpansion(PlaceholderExpansion expansion) {
        return expansions.putIfAbsent(expansion.getIdentifier().toLowerCase(), expansion) == null;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }
}
