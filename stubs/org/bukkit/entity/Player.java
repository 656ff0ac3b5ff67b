/* Stand-in for the Bukkit API's Player: a player of the stand-in server, holding the permissions it joined with. */
package org.bukkit.entity;

import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private final List<String> permissions;

	public Player(String name, List<String> permissions) {
		super(name);
		this.permissions = permissions;
	}

	public boolean hasPermission(String name) {
		return permissions.contains(name);
	}

	public Spigot spigot() {
		return new Spigot();
	}

	public class Spigot {
		/** Printed as "[NAME] " and the component's JSON, so hover and click events show. */
		public void sendMessage(BaseComponent component) {
			System.out.println("[" + getName() + "] " + ComponentSerializer.toString(component));
		}
	}
}
