/*
 * Sends private messages between players and lets either side answer the last partner without
 * naming them. A direct command takes the target name as its first argument, while a reply command
 * looks the partner up under name.reply in the player data. The message words are substituted into
 * three configured formats: one for the receiver, one for the sender and one for social-spy
 * watchers. Both players' reply entries are then updated so the next reply goes back the other
 * way.
 */
package com.zenvovan.omegachat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class Msg implements CommandExecutor{
	public static FileConfiguration config = Bukkit.getPluginManager().getPlugin("OmegaChat").getConfig();
	private String prefix = ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix"));
	/**
	 * The placeholder maps live on the instance and are refilled on each call. The same three keys
	 * are overwritten every time, so no value from an earlier message survives.
	 */
	Map<String, String> placeholders_receiver = new HashMap<>();
	Map<String, String> placeholders_sender = new HashMap<>();
	Map<String, String> placeholders_spy = new HashMap<>();
	/**
	 * Same object as Main.data, so writes here are what onDisable saves.
	 */
	public FileConfiguration data = Main.data;
	/**
	 * Index of the first message word in args: 1 when args[0] is the target name, 0 for replies.
	 */
	Integer messageStart = 1;
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
	if (cmd.getName().equalsIgnoreCase("msg") || cmd.getName().equalsIgnoreCase("w") || cmd.getName().equalsIgnoreCase("whisper") || cmd.getName().equalsIgnoreCase("pm") || cmd.getName().equalsIgnoreCase("r") || cmd.getName().equalsIgnoreCase("reply")) { // If the player typed /msg, /w, /whisper, /pm, /r or /reply then do the following...
		CommandSender p = sender;        
		if (cmd.getName().equalsIgnoreCase("r") || cmd.getName().equalsIgnoreCase("reply")) {messageStart = 0;}
			if(p.hasPermission("omegachat.msg")) {
			  // Direct messages need a name plus at least one word (two args), while replies need
			  // only one word.
			  if(args.length > messageStart) {
				  Player target = Bukkit.getPlayer(args[0]);
				  // An online sender naming themselves gets the message-yourself text from the
				  // else branch.
				  if(target != p) {
					  if (cmd.getName().equalsIgnoreCase("r") || cmd.getName().equalsIgnoreCase("reply")) {
						  String partner = data.getString(p.getName()+".reply");
						  // For replies the lookup by argument is discarded; an unset or offline
						  // partner leaves target null.
						  target = partner == null ? null : Bukkit.getPlayer(partner);
					  }
					  if (target == null) { p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+ config.getString("messages.not-online"))); return true; }
					  String format_receiver = ChatColor.translateAlternateColorCodes('&', config.getString("messages.sentmessage"));
					  String format_sender = ChatColor.translateAlternateColorCodes('&', config.getString("messages.receivedmessage"));
					  String format_spy = ChatColor.translateAlternateColorCodes('&', config.getString("messages.spymessage"));
		               		  placeholders_receiver.put("%sender%", p.getName());
		               		  placeholders_sender.put("%receiver%", target.getName());
	               		  placeholders_receiver.put("%receiver%", target.getName());
	               		  placeholders_sender.put("%sender%", p.getName());

	               		  placeholders_spy.put("%receiver%", target.getName());
	               		  placeholders_spy.put("%sender%", p.getName());
	               		  String message = "";
	               		  // Each word is followed by a space, so args hi and there give "hi there
	               		  // " with a trailing space.
	               		  for(Integer l = messageStart ; l < args.length; l++) {
		                message +=  args[l] + " ";	
	               }
	               		placeholders_sender.put("%message%", message);
	               		placeholders_receiver.put("%message%", message);
	               		placeholders_spy.put("%message%", message);
	               	    Iterator<Map.Entry<String, String>> entries_receiver = placeholders_receiver.entrySet().iterator();
	               	    Iterator<Map.Entry<String, String>> entries_sender = placeholders_receiver.entrySet().iterator();
	               	    Iterator<Map.Entry<String, String>> entries_spy = placeholders_spy.entrySet().iterator();
	               	    while (entries_receiver.hasNext()) {
	               	    Map.Entry<String, String> entry = entries_receiver.next();
	               	    String key = entry.getKey();
	               	    String value = entry.getValue();
	               	    format_receiver = format_receiver.replace(key, value);
	               	    }
	               	     while (entries_sender.hasNext()) {
	                  	    Map.Entry<String, String> entry = entries_sender.next();
	                  	    String key = entry.getKey();
	                  	    String value = entry.getValue();
	                  	format_sender = format_sender.replace(key, value);
	                  	    }
	               	     while (entries_spy.hasNext()) {
	                    	    Map.Entry<String, String> entry = entries_spy.next();
	                    	    String key = entry.getKey();
	                    	    String value = entry.getValue();
	                    	    format_spy = format_spy.replace(key, value);
	               	     }
	               	     // First contact creates the player's entry with socialspy off; both
	               	     // branches set the reply partner to the other player.
	               	     if (!data.contains(p.getName())) {
	               	    	data.createSection(p.getName()+".reply");
	               	        data.createSection(p.getName()+".socialspy");
	               	        data.set(p.getName()+".socialspy", false);
	               	        data.set(p.getName()+".reply", target.getName());
	               	   }	else {
	               	        data.set(p.getName()+".reply", target.getName());
	               	   }
	               	    // Mirrors the step above so the target can reply straight back to the
	               	    // sender.
	               	    if (!data.contains(target.getName())) {
	               	    	data.createSection(target.getName()+".reply");
	               	        data.createSection(target.getName()+".socialspy");
	               	        data.set(target.getName()+".socialspy", false);
	               	        data.set(target.getName()+".reply", p.getName());
	               	   }	else {
	               	        data.set(target.getName()+".reply", p.getName());
	               	   }
	               	     

	               	     target.sendMessage(format_receiver);
	               	     p.sendMessage(format_sender);
		               // Every online player with socialspy enabled sees the spy copy except the
		               // target; the sender is not excluded.
		               for (Player online : Bukkit.getOnlinePlayers()) {
		            		  if (data.getBoolean(online.getName() + ".socialspy")) {
		            			   if (online != target) {
		            			  online.sendMessage(format_spy);
		            			   }
		            		  }}
		                return true;
				  } else { p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+ config.getString("messages.message-yourself"))); }
			  } else { p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+ config.getString("messages.usage"))); }
			} else { p.sendMessage(ChatColor.translateAlternateColorCodes('&',prefix+ config.getString("messages.no-permission"))); }
		    return true;
		 }
	// False tells Bukkit to show the command's usage; it is reached only for command names this
	// executor does not handle.
	return false; 
}
}
