package dev.rendador;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.RemoteConsoleCommandSender;
import org.bukkit.entity.Player;

final class Access {
    private Access() {}

    /**
     * Online players need op or rendador.admin. Of the other senders, only the console and
     * remote console pass.
     */
    static boolean allowed(CommandSender sender) {
        if (sender instanceof Player player) {
            return player.isOnline()
                    && (player.isOp() || player.hasPermission("rendador.admin"));
        }
        return sender instanceof ConsoleCommandSender
                || sender instanceof RemoteConsoleCommandSender;
    }

    /**
     * Any sender that is not a player always counts as present.
     */
    static boolean present(CommandSender sender) {
        return !(sender instanceof Player player) || player.isOnline();
    }
}
