/*
 * Stand-in for a Bukkit/Spigot game server, which no registry serves. It loads the plug-in that
 * plugin.yml on the class path names, as a real server does, then reads console lines from
 * standard input (see the README): players join, run commands and chat, and server time moves
 * on. Every message that a player gets is printed as "[NAME] text".
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final CommandSender console = new CommandSender("console");

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
		Server server = new Server();
		Bukkit.setServer(server);
		YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(Server.class.getResourceAsStream("/plugin.yml"), StandardCharsets.UTF_8));
		for (String name : description.getConfigurationSection("commands").getKeys(false)) {
			server.commands.put(name, new PluginCommand(name));
		}
		Plugin plugin = (Plugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
		server.pluginManager.enablePlugin(plugin);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			try {
				server.handle(line.split(" ", 2));
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		plugin.onDisable();
	}

	private void handle(String[] words) {
		if (words[0].equals("join")) {
			List<String> join = Arrays.asList(words[1].split(" "));
			players.put(join.get(0), new Player(join.get(0), join.subList(1, join.size())));
		} else if (words[0].equals("wait")) {
			scheduler.advance(Long.parseLong(words[1]) * 20);
		} else if (words[0].equals("console") && words.length == 2 && words[1].startsWith("/")) {
			dispatchCommand(console, words[1].substring(1));
		} else if (!players.containsKey(words[0]) || words.length < 2) {
			System.out.println("Lines: join NAME [PERMISSION ...], NAME /COMMAND ARGS, console /COMMAND ARGS, NAME TEXT, wait SECONDS, stop");
		} else if (words[1].startsWith("/")) {
			dispatchCommand(players.get(words[0]), words[1].substring(1));
		} else {
			Player player = players.get(words[0]);
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, words[1], new LinkedHashSet<>(players.values()));
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				for (Player recipient : event.getRecipients()) {
					recipient.sendMessage("<" + player.getName() + "> " + words[1]);
				}
			}
		}
	}

	/** A command to the console is printed as "[console] /COMMAND"; a player is told of an unknown one. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		if (sender == console) {
			console.sendMessage("/" + commandLine);
		}
		String[] words = commandLine.split(" ");
		// Only names listed under commands in plugin.yml are found, after lowercasing. Unlike
		// Bukkit, aliases are not resolved.
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			if (sender != console) {
				sender.sendMessage("Unknown command. Type \"/help\" for help.");
			}
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	/**
	 * Only a whole name matches, ignoring case, whereas Bukkit's getPlayer also accepts the start
	 * of an online player's name.
	 */
	public Player getPlayer(String name) {
		for (Player player : players.values()) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	/**
	 * Only joined players receive the message, whereas on Bukkit the console gets broadcasts too.
	 */
	public void broadcastMessage(String message) {
		for (Player player : players.values()) {
			player.sendMessage(message);
		}
	}

	public CommandSender getConsoleSender() {
		return console;
	}
}
