/* Stand-in for the Bukkit API's ServicesManager: no economy plug-in, nor any other service, runs on the stand-in server. */
package org.bukkit.plugin;

public class ServicesManager {
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return null;
	}
}
