// Stand-in for Bukkit's static access to the server: only what SmartCurrency calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /** The online or known player of that name, else an offline player with the offline-mode UUID. */
    public static OfflinePlayer getOfflinePlayer(String name) {
        Player known = server.players.get(name.toLowerCase());
        return known != null ? known : new OfflinePlayer(name);
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.online;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static BukkitScheduler getScheduler() {
        return server.scheduler;
    }
}
