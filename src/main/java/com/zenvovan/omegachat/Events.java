package com.zenvovan.omegachat;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Holds chat back while it is locked, and sends each line in the first format under formats,
 * in the config's order, whose omegachat.format.<name> permission the player holds. A player
 * holding none chats as the server does.
 */
public class Events implements Listener {
	
	public static boolean locked = false;
	
	public static FileConfiguration config = Bukkit.getPluginManager().getPlugin("OmegaChat").getConfig();
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		if(locked) {
			e.setCancelled(true);
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix") + config.getString("messages.chat-locked")));
			return;
		}
		for(String format : config.getConfigurationSection("formats").getKeys(false)) {
			if(p.hasPermission("omegachat.format." + format)) {
				e.setCancelled(true);
				BaseComponent line = Omega.formatLine(p, format, e.getMessage());
				for(Player recipient : e.getRecipients()) {
					recipient.spigot().sendMessage(line);
				}
				return;
			}
		}
	}
}
