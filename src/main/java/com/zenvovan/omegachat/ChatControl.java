/*
 * Handles the clear-chat and lock-chat commands for senders holding the matching permission, and
 * replies with the configured no-permission text otherwise. Locking flips the static lock flag
 * held by the events class. It then announces the new state to online players, with %player%
 * replaced by the sender's name.
 */
package com.zenvovan.omegachat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class ChatControl implements CommandExecutor{
	static FileConfiguration config = Bukkit.getPluginManager().getPlugin("OmegaChat").getConfig();
	String prefix = ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix"));
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {	
			CommandSender p = sender;
			String c = cmd.getName();
			if (c.equalsIgnoreCase("clearchat") || c.equalsIgnoreCase("cc")) {
				if (p.hasPermission("omegachat.clearchat")) {				
					// 150 blank broadcast lines push earlier chat out of each client's visible
					// chat window.
					for (int i = 0; i < 150; i++) {
						Bukkit.broadcastMessage("");
					}
				} else {
					p.sendMessage(prefix+ChatColor.translateAlternateColorCodes('&', config.getString("messages.no-permission")));
				}
			}
			if (c.equalsIgnoreCase("lockchat") || c.equalsIgnoreCase("lc")) {
				if (p.hasPermission("omegachat.lockchat")) {
         boolean locked = Events.locked;
				// The announcement follows the state before the flip: while unlocked the lock text
				// is sent, while locked the unlock text.
				if ( locked == false) {
					for(Player online : Bukkit.getOnlinePlayers()) {
					online.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.lock").replaceAll("%player%", p.getName())));
				}
				Events.locked = !locked;
				return true;
				}
				for(Player online : Bukkit.getOnlinePlayers()) {
					online.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.unlock").replaceAll("%player%", p.getName())));
				}
				Events.locked = !locked;
				return true;
			} else {
				p.sendMessage(prefix+ChatColor.translateAlternateColorCodes('&', config.getString("messages.no-permission").replaceAll("%player%", p.getName())));

			}}
			
 // Every path returns true, so Bukkit never prints the usage text for these commands.
 return true;
			
	}
	
	}
