// Stand-in for Bukkit's FileConfiguration: top-level keys of a YAML file
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public Object get(String path) {
        return values.get(path);
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    public long getLong(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    public FileConfigurationOptions options() {
        return options;
    }

    public void load(File file) throws IOException {
        try (Reader reader = new FileReader(file)) {
            Map<String, Object> loaded = new Yaml().load(reader);
            if (loaded != null)
                values.putAll(loaded);
        }
    }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file)) {
            new Yaml().dump(values, writer);
        }
    }
}
