// Stand-in for Bukkit's PluginDescriptionFile: what a plug-in's plugin.yml says (name, version, main, commands, dependencies).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands;
    private final Map<String, Map<String, Object>> permissions;
    private final List<String> depend;
    private final List<String> softDepend;

    /** Reads a plugin.yml; name and main are required. */
    public PluginDescriptionFile(InputStream pluginYml) {
        Object loaded = new Yaml().load(pluginYml);
        if (!(loaded instanceof Map<?, ?> map)) {
            throw new IllegalArgumentException("plugin.yml is not a mapping");
        }
        name = required(map, "name");
        main = required(map, "main");
        version = map.get("version") == null ? "" : String.valueOf(map.get("version"));
        commands = sections(map.get("commands"));
        permissions = sections(map.get("permissions"));
        depend = strings(map.get("depend"));
        softDepend = strings(map.get("softdepend"));
    }

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.commands = new LinkedHashMap<>();
        this.permissions = new LinkedHashMap<>();
        this.depend = new ArrayList<>();
        this.softDepend = new ArrayList<>();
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

    /** Command name to its settings (aliases, permission, usage ...). */
    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }

    /** Permission name to its settings (default, description ...). */
    public Map<String, Map<String, Object>> getPermissions() {
        return permissions;
    }

    public List<String> getDepend() {
        return depend;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }

    private static String required(Map<?, ?> map, String key) {
        Object value = map.get(key);
        if (value == null) {
            throw new IllegalArgumentException("plugin.yml has no " + key);
        }
        return String.valueOf(value);
    }

    private static Map<String, Map<String, Object>> sections(Object value) {
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        if (value instanceof Map<?, ?> map) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Map<String, Object> settings = new LinkedHashMap<>();
                if (entry.getValue() instanceof Map<?, ?> inner) {
                    inner.forEach((k, v) -> settings.put(String.valueOf(k), v));
                }
                result.put(String.valueOf(entry.getKey()), settings);
            }
        }
        return result;
    }

    /** A list, or a single string, as a list of strings. */
    static List<String> strings(Object value) {
        List<String> result = new ArrayList<>();
        if (value instanceof List<?> list) {
            list.forEach(item -> result.add(String.valueOf(item)));
        } else if (value != null) {
            result.add(String.valueOf(value));
        }
        return result;
    }
}
