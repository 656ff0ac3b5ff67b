/*
 * Toggles social spy for players holding omegachat.socialspy and stores the flag in Main's shared
 * data file under the player's name. Console senders get the players-only message, and players
 * without the permission get no reply.
 */
package com.zenvovan.omegachat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class SocialSpy implements CommandExecutor {
	
	public FileConfiguration data = Main.data;
	
	public static FileConfiguration config = Bukkit.getPluginManager().getPlugin("OmegaChat").getConfig();
	
	private String prefix = ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix"));
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("socialspy")) {
			if(!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + config.getString("messages.players-only")));
				return true;
			}
			Player p = (Player) sender;
			if(p.hasPermission("omegachat.socialspy")) {
				// A player with no entry yet gets reply and socialspy created, with reply left
				// null and spy turned on, and no message is sent for this first toggle.
				if(!data.contains(p.getName())) {
					data.createSection(p.getName() + ".reply");
					data.createSection(p.getName() + ".socialspy");
					data.set(p.getName() + ".reply", null);
					data.set(p.getName() + ".socialspy", true);
				} else {
					// For an existing entry the stored flag is flipped and the matching enable or
					// disable message is sent.
					boolean spy = data.getBoolean(p.getName() + ".socialspy");
					if(spy) {
						data.set(p.getName() + ".socialspy", false);
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + config.getString("messages.disablespy")));
					} else {
						data.set(p.getName() + ".socialspy", true);
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + config.getString("messages.enablespy")));
					}
				}
			}
			return true;
		}
		return false;
	}

}
