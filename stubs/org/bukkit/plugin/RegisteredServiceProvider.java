/* Stand-in for the Bukkit API's RegisteredServiceProvider. */
package org.bukkit.plugin;

public interface RegisteredServiceProvider<T> {
	T getProvider();
}
