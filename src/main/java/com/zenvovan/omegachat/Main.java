/*
 * Plugin entry point that wires the other classes together. On enable it stores itself in the
 * static plugin field, looks up an economy provider and writes default config values to disk. It
 * then registers the event listener, binds each chat command to a fresh executor, creates the
 * player data file and starts the auto-message timer. Two seconds later it runs console commands
 * that download placeholder expansions for each hook enabled in config. Player data lives in the
 * static data configuration that the message executor also uses, and it is written back to
 * players.yml on disable.
 */
package com.zenvovan.omegachat;

import java.io.File;
import java.io.IOException;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener, CommandExecutor{
	/**
	 * Set first in onEnable because the auto-message timer passes it to the scheduler; cleared on
	 * disable.
	 */
	public static Main plugin;
	FileConfiguration config = getConfig();
	/**
	 * The path is relative to the server's working directory, and the file is loaded when the
	 * class initializes, before setup can create it.
	 */
	static final File datafile = new File("plugins/OmegaChat/players.yml");
	public static FileConfiguration data = YamlConfiguration.loadConfiguration(datafile);
    static Economy econ = null;
    /**
     * Stores the provider of the registered economy service, if any, and reports whether one was
     * found; onEnable ignores the result, so econ stays null when no provider is registered.
     */
    private boolean setupEconomy() {
        RegisteredServiceProvider<Economy> economyProvider = Bukkit.getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider != null) {
            econ = economyProvider.getProvider();
        }

        return (econ != null);
    }
	  public String prefix = ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix"));
	  public String noperm = ChatColor.translateAlternateColorCodes('&', config.getString("messages.no-permission"));
		public void onEnable(){
			plugin = this;
			setupEconomy();
			FileConfiguration config = getConfig();
			// Copies defaults from the bundled config into the loaded one so that saveConfig
			// writes any missing keys to disk.
			config.options().copyDefaults(true);
			saveConfig();
			registerEvents(this, new Events());
			// Each alias gets its own executor instance, so per-instance state in the message
			// executor is not shared between aliases.
			getCommand("msg").setExecutor(new Msg());
			getCommand("w").setExecutor(new Msg());
			getCommand("whisper").setExecutor(new Msg());
			getCommand("r").setExecutor(new Msg());
			getCommand("reply").setExecutor(new Msg());
			getCommand("pm").setExecutor(new Msg());
			getCommand("socialspy").setExecutor(new SocialSpy());
			getCommand("omegachat").setExecutor(new Omega(this));
			getCommand("cc").setExecutor(new ChatControl());
			getCommand("clearchat").setExecutor(new ChatControl());
			getCommand("lc").setExecutor(new ChatControl());
			getCommand("lockchat").setExecutor(new ChatControl());
  			Bukkit.getPluginManager().registerEvents(this, this);
  			setup();

			getLogger().info("Omega Chat Loaded!");
			// Must come after plugin = this, since the constructor schedules its task through
			// Main.plugin.
			startAutoMessages();
			// Runs once, 40 ticks (about two seconds at 20 ticks per second) after enable.
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
	            @Override
	            public void run() {
                	if (config.getBoolean("hooks.AcidIsland")) {
                		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download acidisland");}
                	if (config.getBoolean("hooks.ASkyBlock")) {
                		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download askyblock");}
                	if (config.getBoolean("hooks.DeluxeTags")) {
                		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download deluxetags");}
                	if (config.getBoolean("hooks.Essentials")) {
                		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download essentials");}
                	if (config.getBoolean("hooks.EZRanksPro")) {
                		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download ezrankspro");}
                	if (config.getBoolean("hooks.Factions")) {
                		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download factions");}
                	if (config.getBoolean("hooks.killStats")) {
                		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download killstats");}
                	if (config.getBoolean("hooks.marriage")) {
                		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download marriage");}
                	if (config.getBoolean("hooks.Multiverse")) {
                		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download multiverse");}
                	if (config.getBoolean("hooks.Vault")) {
                		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download vault");}
                		// These three commands run regardless of the hook settings.
                		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download player");
                		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download server");
                		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi reload");
					}
	 		},40L ); }
		public void startAutoMessages() {
			new AutoMessages();
		}
		/**
		 * Persists all changes made to the player data during the session; a failed write is only
		 * printed.
		 */
		public void onDisable(){
			try 
	        {data.save(datafile);} 
	        catch (IOException e) 
	        {e.printStackTrace();}
			plugin = null;
			getLogger().info("OmegaChat Disabled!");
		}
		/**
		 * Acts only on exactly one argument, reload or rl; any other input does nothing and is
		 * still reported as handled.
		 */
		public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) { 	
		if ((cmd.getName().equalsIgnoreCase("omegachat")) && args.length == 1) {
	        if (args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("rl")) {
	        	reloadConfig();
	    		// The other classes captured the config in static fields, and reloadConfig loads a
	    		// fresh configuration object. Each of those fields must therefore be reassigned,
	    		// or it keeps reading the old values.
	    		config = getConfig();
	    		Events.config = config;
	    		AutoMessages.config = config;
	    		Msg.config = config;
	    		SocialSpy.config = config;
	    		ChatControl.config = config;
	    		Omega.config = config;
        	// Repeats the startup hook downloads right away so newly enabled hooks are fetched,
        	// then reports success to the sender.
        	if (config.getBoolean("hooks.AcidIsland")) {
        		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download acidisland");}
        	if (config.getBoolean("hooks.ASkyBlock")) {
        		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download askyblock");}
        	if (config.getBoolean("hooks.DeluxeTags")) {
        		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download deluxetags");}
        	if (config.getBoolean("hooks.Essentials")) {
        		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download essentials");}
        	if (config.getBoolean("hooks.EZRanksPro")) {
        		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download ezrankspro");}
        	if (config.getBoolean("hooks.Factions")) {
        		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download factions");}
        	if (config.getBoolean("hooks.killStats")) {
        		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download killstats");}
        	if (config.getBoolean("hooks.marriage")) {
        		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download marriage");}
        	if (config.getBoolean("hooks.Multiverse")) {
        		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download multiverse");}
        	if (config.getBoolean("hooks.Vault")) {
        		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download vault");}
        		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download player");
        		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi ecloud download server");
        		Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "papi reload");
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix") + config.getString("messages.reload")));
		
      }
} return true;
}
/**
 * Registers every given listener under the same owning plugin.
 */
public static void registerEvents(Plugin plugin, Listener... listeners) {
	   for (Listener listener : listeners) {
	   	Bukkit.getServer().getPluginManager().registerEvents(listener, plugin);
	   }
	  }
	 
	public static Plugin getPlugin() {
		return plugin;
	}
	  /**
	   * Creates an empty players.yml on first run, then loads and saves it through the static data
	   * object; when the file already exists nothing happens.
	   */
	  public void setup() {
			if (!datafile.exists()) {
		      try {
		        datafile.createNewFile();
		        Main.data.load(datafile);
		        data.save(datafile);

		      } catch (Exception e) {
		        e.printStackTrace();
		        System.out.print(e);
		      }

		} }
	  }
