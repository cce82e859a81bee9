// Stand-in for PlaceholderAPI's PlaceholderExpansion: register() makes the expansion known to the
// stand-in server, which fills %identifier_params% placeholders through onRequest.
package me.clip.placeholderapi.expansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    /** The placeholder's value, or null when the expansion does not know it. */
    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    public boolean register() {
        return Bukkit.getServer().registerExpansion(this);
    }
}
