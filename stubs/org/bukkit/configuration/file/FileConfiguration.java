/* Stand-in for the Bukkit API's FileConfiguration: YAML read and written by SnakeYAML, over defaults. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
	private ConfigurationSection defaults;
	private boolean copyDefaults;

	/** A path that is not set is looked up in the defaults. */
	@Override
	public Object get(String path) {
		Object value = super.get(path);
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public void setDefaults(ConfigurationSection defaults) {
		this.defaults = defaults;
	}

	/** Bukkit gives an options object here; the stand-in holds its one option itself. */
	public FileConfiguration options() {
		return this;
	}

	/** With true, save() writes the defaults that are not set too. */
	public FileConfiguration copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	public void load(File file) throws IOException {
		try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
			load(reader);
		}
	}

	public void load(Reader reader) {
		for (String key : getKeys(false)) {
			set(key, null);
		}
		Object values = new Yaml().load(reader);
		// YAML whose top level is a list or a scalar leaves the configuration empty here, whereas
		// Bukkit's YamlConfiguration throws InvalidConfigurationException.
		if (values instanceof Map) {
			read(this, (Map<?, ?>) values);
		}
	}

	private static void read(ConfigurationSection section, Map<?, ?> values) {
		values.forEach((key, value) -> {
			if (value instanceof Map) {
				read(section.createSection(String.valueOf(key)), (Map<?, ?>) value);
			} else {
				section.set(String.valueOf(key), value);
			}
		});
	}

	public void save(File file) throws IOException {
		if (copyDefaults && defaults != null) {
			for (String path : defaults.getKeys(true)) {
				if (super.get(path) == null && !(defaults.get(path) instanceof ConfigurationSection)) {
					set(path, defaults.get(path));
				}
			}
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
			new Yaml(options).dump(write(this), writer);
		}
	}

	private static Map<String, Object> write(ConfigurationSection section) {
		Map<String, Object> values = new LinkedHashMap<>();
		for (String key : section.getKeys(false)) {
			Object value = section.get(key);
			values.put(key, value instanceof ConfigurationSection ? write((ConfigurationSection) value) : value);
		}
		return values;
	}
}
