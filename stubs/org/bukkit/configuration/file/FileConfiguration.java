// Stand-in for Bukkit's FileConfiguration: top-level keys of a YAML file
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public Object get(String path) {
        // Keys are flat here, whereas Bukkit reads dots in a path as nested sections.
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

    // A missing file loads nothing
    public void load(File file) {
        // Skipping a missing file differs from Bukkit, whose load(File) throws
        // FileNotFoundException.
        if (file.exists())
            try (Reader reader = new FileReader(file)) {
                values.putAll(new Yaml().load(reader));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
    }

    public void save(File file) {
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file)) {
            new Yaml().dump(values, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
