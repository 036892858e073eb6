// Stand-in for Bukkit's FileConfigurationOptions
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

    // Nothing here adds defaults, so there is nothing to copy
    public FileConfigurationOptions copyDefaults(boolean value) {
        return this;
    }
}
