// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.plugin;

public record PluginDescriptionFile(String getName, String getVersion) {}
