// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.command;

public class RemoteConsoleCommandSender implements CommandSender {
    public String getName() { return "Rcon"; }
    public void sendMessage(String message) { System.out.println("[Rcon] " + message); }
}
