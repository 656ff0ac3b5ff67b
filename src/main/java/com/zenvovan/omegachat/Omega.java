/*
 * Runs the /omegachat admin command and builds formatted chat lines from the formats section of
 * the plugin config. onCommand dispatches on the first argument to the help menu, the format list,
 * a format preview, or Main's own command handler for reload. formatLine resolves PlaceholderAPI
 * placeholders and colour codes for one format and joins its parts into one component with
 * optional hover tooltips. testFormat sends that line to the requesting player only.
 */
package com.zenvovan.omegachat;

import java.util.List;
import java.util.Set;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Handles /omegachat with the help, list and test subcommands, and hands reload on to Main.
 * Only senders holding omegachat.admin get any reply.
 */
public class Omega implements CommandExecutor {
	
	public FileConfiguration data = Main.data;
	/**
	 * Kept so that reload can be handed to Main's onCommand.
	 */
	public final Main main;
	public Omega(Main main) { 
		this.main = main;
	}
	
	/**
	 * Fetched once when the class loads, so the OmegaChat plugin must already be registered by
	 * then; only the prefix field uses it, and the methods reread the config through Main.plugin.
	 */
	static FileConfiguration config = Bukkit.getPluginManager().getPlugin("OmegaChat").getConfig();
	
	/**
	 * Translated once per instance, so a later change to messages.prefix is not seen by an
	 * existing Omega.
	 */
	String prefix = ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix"));
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("omegachat")) {
			CommandSender p = sender;
			// Without omegachat.admin the method still returns true, so the sender gets neither a
			// reply nor the usage text.
			if(p.hasPermission("omegachat.admin")) {
				if(args.length > 0) {
					if(args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("?")) {
						// Divider: &8&m (dark grey, strikethrough) followed by 54 dashes, sent
						// above and below the help lines.
						String message = "&8&m";
						for(Integer i = 0; i < 54; i++) {
							message += "-";
						}
						message = ChatColor.translateAlternateColorCodes('&', message);
						p.sendMessage(message);
						p.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&7Help menu."));
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/omegachat reload &f- &7Reload configuration file."));
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/omegachat list &f- &7Get list of loaded formats."));
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/omegachat test &f- &7Test format."));
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/clearchat &f- &7Clears chat."));
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c/lockchat &f- &7Locks chat."));
						p.sendMessage(message);
						return true;
					} else if(args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("rl")) {
						// The whole argument array goes to Main unchanged, so Main also sees
						// reload or rl as args[0].
						return main.onCommand(sender, cmd, label, args);
					} else if(args[0].equalsIgnoreCase("list")) {
						getList(p);
					} else if(args[0].equalsIgnoreCase("test")){
						if(!(p instanceof Player)) {
							p.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&7Only players can test formats."));
						} else if(args.length > 2) {
							String msg = "";
							for(Integer i = 2; i < args.length; i++) {
								msg += args[i] + " ";
							}
							testFormat((Player) p, args[1], msg);
							return true;
						} else {
							 p.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&7right usage: &c/omegachat test <format> <message>"));
						}
					} else {
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&7Type &c/omegachat help&7."));
					}
				} else {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&7Type &c/omegachat help&7."));
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Checks that the format key exists before building, because formatLine reads that format's
	 * keys directly.
	 */
	public void testFormat(Player p, String f, String msg) {
		FileConfiguration config = Main.plugin.getConfig();
		if(config.contains("formats." + f)) {
			p.spigot().sendMessage(formatLine(p, f, msg));
		}else {
			p.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&7That format doesn't exist!"));
		}
	}
	
	/**
	 * Builds format f as this player's chat line: testFormat previews it, Events sends it for chat.
	 */
	public static BaseComponent formatLine(Player p, String f, String msg) {
		FileConfiguration config = Main.plugin.getConfig();
		String channeltooltip = "", prefixtooltip = "", nametooltip = "", suffixtooltip = "";
		String channel = PlaceholderAPI.setPlaceholders(p, config.getString("formats." + f + ".channel"));
		// The format's prefix; the field prefix is the plugin's message prefix.
		String prefix = PlaceholderAPI.setPlaceholders(p, config.getString("formats." + f + ".prefix"));
		String suffix = PlaceholderAPI.setPlaceholders(p, config.getString("formats." + f + ".suffix"));
		// An absent tooltip list reads as empty, which leaves the matching part without a hover.
		List<String> ctc = config.getStringList("formats." + f + ".channel-tooltip");
		List<String> ptc = config.getStringList("formats." + f + ".prefix-tooltip");
		List<String> ntc = config.getStringList("formats." + f + ".name-tooltip");
		List<String> stc = config.getStringList("formats." + f + ".suffix-tooltip");
		Integer i = 0;
		// A newline goes before every line except the first, so [&aA, &bB] becomes §aA, a newline,
		// then §bB.
		for(String ctool : ctc) {
			i++;
			if(i != 1) {
				channeltooltip += "\n";
			}
			channeltooltip += PlaceholderAPI.setPlaceholders(p, ChatColor.translateAlternateColorCodes('&', ctool));
		}
		// Reset so that the next list's first line again gets no leading newline.
		i = 0;
		for(String ptool : ptc) {
			i++;
			if(i != 1) {
				prefixtooltip += "\n";
			}
			prefixtooltip += PlaceholderAPI.setPlaceholders(p, ChatColor.translateAlternateColorCodes('&', ptool));
		}
		i = 0;
		for(String ntool : ntc) {
			i++;
			if(i != 1) {
				nametooltip += "\n";
			}
			nametooltip += PlaceholderAPI.setPlaceholders(p, ChatColor.translateAlternateColorCodes('&', ntool));
		}
		i = 0;
		for(String stool : stc) {
			i++;
			if(i != 1) {
				suffixtooltip += "\n";
			}
			suffixtooltip += PlaceholderAPI.setPlaceholders(p, ChatColor.translateAlternateColorCodes('&', stool));
		}
		// Empty root whose extras are appended in the order channel, prefix, name, suffix,
		// pointer, message.
		BaseComponent output = new TextComponent("");
		// fromLegacyText splits § colour codes into styled children, wrapped in one TextComponent
		// so that a hover covers the whole part.
		BaseComponent channelComp = new TextComponent(TextComponent.fromLegacyText(channel));
		BaseComponent prefixComp = new TextComponent(TextComponent.fromLegacyText(prefix));
		// name-color is translated and placed directly before the player's name in a single text
		// component.
		BaseComponent nameComp = new TextComponent(ChatColor.translateAlternateColorCodes('&', config.getString("formats." + f + ".name-color")) + p.getName());
		BaseComponent suffixComp = new TextComponent(TextComponent.fromLegacyText(suffix));
		BaseComponent arrowComp = new TextComponent(TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&', config.getString("chat-pointer"))));
		// chat-color and the message are joined before translating, so & codes typed by the player
		// are translated too: &7 with "hi &cthere" gives grey hi, then red there.
		BaseComponent msgComp = new TextComponent(TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&', config.getString("formats." + f + ".chat-color") + msg)));
		if (!config.getStringList("formats." + f + ".channel-tooltip").isEmpty()) {
			  channelComp.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
			    new ComponentBuilder(channeltooltip).create()));
		}
		if (!config.getStringList("formats." + f + ".prefix-tooltip").isEmpty()) {
			  prefixComp.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
			    new ComponentBuilder(prefixtooltip).create()));
		}
		if (!config.getStringList("formats." + f + ".name-tooltip").isEmpty()) {
			  nameComp.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
			    new ComponentBuilder(nametooltip).create()));
		}
		if (!config.getStringList("formats." + f + ".suffix-tooltip").isEmpty()) {
			  suffixComp.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
			    new ComponentBuilder(suffixtooltip).create()));
		}
		output.addExtra(channelComp);
		output.addExtra(prefixComp);
		output.addExtra(nameComp);
		output.addExtra(suffixComp);
		output.addExtra(arrowComp);
		output.addExtra(msgComp);
		return output;
	}
	
	/**
	 * Counts only the top-level keys under formats; an s is added only above one, so 1 gives
	 * format and 3 gives formats, and each name is then sent on its own line.
	 */
	public void getList(CommandSender p) {
		FileConfiguration config = Main.plugin.getConfig();
		Set<String> formats = config.getConfigurationSection("formats").getKeys(false);
		Integer loaded = formats.size();
		String suffix = "";
		if(loaded > 1) { suffix = "s"; }
		p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Succesfully loaded &c" + loaded + " &7format" + suffix + " from config!"));
		for(String format : formats) {
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8 - &c" + format));
		}
	}
}
