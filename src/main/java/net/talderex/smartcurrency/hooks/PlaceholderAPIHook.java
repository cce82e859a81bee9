/*
 * Registers with PlaceholderAPI under the identifier "smartcurrency" and resolves only the
 * "balance" parameter. It reads the stored balance by UUID and formats it with the config pattern,
 * without the currency symbol, so 25 gives "25.00". Any other parameter, or a null player, returns
 * null, which leaves the placeholder text as written.
 */
package net.talderex.smartcurrency.hooks;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import net.talderex.smartcurrency.SmartCurrency;

import org.bukkit.OfflinePlayer;

/** Fills %smartcurrency_balance% with the player's balance. */
public class PlaceholderAPIHook extends PlaceholderExpansion {

    private final SmartCurrency plugin;

    public PlaceholderAPIHook(SmartCurrency plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "smartcurrency";
    }

    @Override
    public String getAuthor() {
        // Reports the authors from the plug-in description, joined with commas, for example "A,
        // B".
        return String.join(", ", plugin.getDescription().getAuthors());
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    // The plug-in registers the hook once at start, so it must outlive PlaceholderAPI reloads.
    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        if (player == null || !params.equals("balance")) {
            return null;
        }
        return plugin.getConfigManager().formatBalance(plugin.getStorageManager().getBalance(player.getUniqueId()));
    }
}
