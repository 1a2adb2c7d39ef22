// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.command;

public interface CommandSender {
    String getName();
    void sendMessage(String message);
}
