/*
 * Stand-in for the Bukkit API's JavaPlugin. Its name comes from the plugin.yml on its class path;
 * getConfig() is plugins/<name>/config.yml over the defaults of the config.yml there.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private final String name = resource("plugin.yml").getString("name");
	private final File configFile = new File("plugins/" + name, "config.yml");
	private FileConfiguration config;

	public String getName() {
		return name;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(configFile);
		config.setDefaults(resource("config.yml"));
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			getLogger().severe("Could not save " + configFile + ": " + e);
		}
	}

	public PluginCommand getCommand(String name) {
		return Bukkit.getServer().getPluginCommand(name);
	}

	public Logger getLogger() {
		return Logger.getLogger(name);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	private YamlConfiguration resource(String file) {
		// A file missing from the class path makes the InputStreamReader throw
		// NullPointerException. Bukkit's reloadConfig instead just leaves the defaults unset when
		// config.yml is absent.
		return YamlConfiguration.loadConfiguration(new InputStreamReader(getClass().getClassLoader().getResourceAsStream(file), StandardCharsets.UTF_8));
	}
}
