/*
 * Broadcasts a rotating list of configured chat messages to every online player on a fixed timer.
 * The constructor runs once. It collects message names from the auto-messages section and
 * schedules a repeating sync task. On each run the task builds one clickable, hoverable component
 * from that entry's message, tooltip, link and suggest values, then advances a counter kept on the
 * instance. The task reads the static config field on every run, so reassigning it changes what
 * later runs see.
 */
package com.zenvovan.omegachat;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class AutoMessages {
	public static FileConfiguration config = Bukkit.getPluginManager().getPlugin("OmegaChat").getConfig();
    /**
     * Index of the next message to send; it lives on the instance so its value carries over
     * between task runs.
     */
    Integer MsgNum = 0;
	public AutoMessages() {
		if (config.getBoolean("auto-message")) {
		List <String> keys = new ArrayList<String>();
		ConfigurationSection messages = config.getConfigurationSection("auto-messages");
		Integer i = 0;
		// Deep keys: every message entry is followed by its four sub-keys, so only every fifth key is a message name
		for (String name : messages.getKeys(true)) {
			if (i == 5) {i = 0;}
			if (i == 0) {
			keys.add(name);
			}
			i++;
		}
		// The configured delay is in seconds, and times 20 gives server ticks; for example 30
		// becomes 600, used as both the initial delay and the period.
		Integer delay = config.getInt("delay")*20;
		Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.plugin,  new Runnable() {
			@Override
			public void run() {
				// Wraps the index back to the start, so with three keys the order sent is 0, 1, 2,
				// 0, 1.
				if (MsgNum == keys.size()) { MsgNum = 0;}
				String key = keys.get(MsgNum);
				String tooltip = "";
				String link = config.getString("auto-messages."+key+".link");
				String suggest = config.getString("auto-messages."+key+".suggest");
		 		String msg = ChatColor.translateAlternateColorCodes('&', config.getString("auto-messages."+key+".message"));
		 		List <String> tooltipLines = config.getStringList("auto-messages."+key+".tooltip");
				Integer i = 0;
		 		// Joins tooltip lines with newlines only between them, so lines a and b give
		 		// "a\nb".
		 		for (String tool : tooltipLines) {
		 			i++;
		 			if (i != 1) {
		 				tooltip+="\n";
		 			}
		 			tooltip+=ChatColor.translateAlternateColorCodes('&', tool);
		 		}
		 		 BaseComponent message = new TextComponent( TextComponent.fromLegacyText( msg ) );
		 		 if (!config.getStringList("auto-messages."+key+".tooltip").isEmpty()) {			
		 			message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(tooltip).create()));
		 		 }
		 		 if (link != null && !link.isEmpty()) { message.setClickEvent( new ClickEvent( ClickEvent.Action.OPEN_URL, link )); }
		 		 // Set after the link, so an entry with both ends up suggesting the command rather
		 		 // than opening the URL.
		 		 if (suggest != null && !suggest.isEmpty()) { message.setClickEvent( new ClickEvent( ClickEvent.Action.SUGGEST_COMMAND, suggest )); }
		 		 for(Player online : Bukkit.getOnlinePlayers()) {
		 			online.spigot().sendMessage( message );
		 		 }
                MsgNum++;
		}
		},delay,delay);
	}}
}
