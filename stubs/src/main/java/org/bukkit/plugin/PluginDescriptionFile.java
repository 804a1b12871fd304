// Stand-in for Bukkit's PluginDescriptionFile: what a plug-in's plugin.yml says (name, version, main, commands).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> commands;

    /** Reads a plugin.yml; name and main are required. */
    public PluginDescriptionFile(InputStream pluginYml) {
        Object loaded = new Yaml().load(pluginYml);
        if (!(loaded instanceof Map<?, ?> map)) {
            // Bukkit reports a bad plugin.yml with InvalidDescriptionException, not
            // IllegalArgumentException.
            throw new IllegalArgumentException("plugin.yml is not a mapping");
        }
        name = required(map, "name");
        main = required(map, "main");
        // A missing version gives an empty string here, whereas Bukkit rejects such a file as
        // invalid.
        version = map.get("version") == null ? "" : String.valueOf(map.get("version"));
        commands = map.get("commands") instanceof Map<?, ?> declared
                ? declared.keySet().stream().map(String::valueOf).toList() : List.of();
    }

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.commands = List.of();
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    /** The names of the commands it declares. */
    public List<String> getCommands() {
        return commands;
    }

    private static String required(Map<?, ?> map, String key) {
        Object value = map.get(key);
        if (value == null) {
            throw new IllegalArgumentException("plugin.yml has no " + key);
        }
        return String.valueOf(value);
    }
}
