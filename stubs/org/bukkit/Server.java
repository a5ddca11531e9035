/*
 * Unlike Bukkit's Server, which is an interface, this class holds the players itself, loads only
 * the plug-in named by the plugin.yml on the classpath, and BOSEconomy when asked, instead of
 * scanning a plugins folder, and runs scripted console lines.
 */
package org.bukkit;

import cosine.boseconomy.BOSEconomy;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit server, with its console: loads the plug-in that plugin.yml names
 * and hands it the commands typed on the console. Not a Minecraft server.
 */
public class Server {
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final Set<String> defaultPermissions = new HashSet<String>();
	private final CommandSender console;
	private final Map<String, Map<String, Object>> commands;
	private final Plugin plugin;

	/** Starts the server; with economy, BOSEconomy is enabled before the plug-in. */
	@SuppressWarnings("unchecked")
	public Server(PrintStream out, boolean economy) throws Exception {
		this.out = out;
		this.console = new CommandSender("console", out);
		Bukkit.server = this;
		if (economy) {
			pluginManager.enablePlugin("BOSEconomy", new BOSEconomy());
		}
		Map<String, Object> yml = (Map<String, Object>) new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Map<String, Object>>) yml.get("commands");
		Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) yml.get("permissions");
		for (Map.Entry<String, Map<String, Object>> permission : permissions.entrySet()) {
			if (Boolean.TRUE.equals(permission.getValue().get("default"))) {
				defaultPermissions.add(permission.getKey());
			}
		}
		plugin = (Plugin) Class.forName((String) yml.get("main")).newInstance();
		pluginManager.enablePlugin((String) yml.get("name"), plugin);
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** Carries out one console line; see the README. */
	public void console(String line) {
		String[] words = line.trim().split(" +");
		BOSEconomy economy = (BOSEconomy) pluginManager.getPlugin("BOSEconomy");
		if (words[0].startsWith("/")) {
			dispatch(console, words);
		} else if (words.length > 1 && words[1].startsWith("/")) {
			dispatch(players.get(words[0]), Arrays.copyOfRange(words, 1, words.length));
		} else if (words[0].equals("join")) {
			players.put(words[1], new Player(words[1], out, defaultPermissions));
		} else if (words[0].equals("give")) {
			players.get(words[1]).getInventory().addItem(new ItemStack(Material.matchMaterial(words[2]), Integer.parseInt(words[3])));
		} else if (words[0].equals("money")) {
			economy.addPlayerMoney(words[1], Double.parseDouble(words[2]), false);
		} else if (words[0].equals("inv")) {
			out.println(words[1] + ": " + players.get(words[1]).getInventory()
					+ (economy == null ? "" : "; " + economy.getPlayerMoneyDouble(words[1]) + " " + economy.getMoneyNamePlural()));
		} else {
			out.println("Unknown console line: " + line);
		}
	}

	/** The sender types /COMMAND ARGS...: only a command that plugin.yml declares reaches the plug-in. */
	public void dispatch(CommandSender sender, String[] words) {
		// Unlike Bukkit, this stub never checks a permission that a plugin.yml command declares;
		// only the plug-in's own checks apply.
		String name = words[0].substring(1);
		Map<String, Object> command = commands.get(name);
		if (command == null) {
			sender.sendMessage("Unknown command");
			return;
		}
		try {
			if (!plugin.onCommand(sender, new Command(name), name, Arrays.copyOfRange(words, 1, words.length))) {
				sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", name));
			}
		} catch (Exception e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}

	/** Reads console lines until stop or the end of input; the argument BOSEconomy adds the economy. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out, Arrays.asList(args).contains("BOSEconomy"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			server.console(line);
		}
		server.plugin.onDisable();
	}
}
