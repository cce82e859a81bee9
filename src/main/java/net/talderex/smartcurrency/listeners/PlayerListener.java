package net.talderex.smartcurrency.listeners;

import net.talderex.smartcurrency.SmartCurrency;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerListener implements Listener {

    private final SmartCurrency plugin;

    public PlayerListener(SmartCurrency plugin) {
        this.plugin = plugin;
    }

    /** Gives a new player an account, and keeps a known player's stored name current for /balancetop. */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // A join never resets a balance: both storages set it only when the account is missing.
        plugin.getStorageManager().createAccount(player.getUniqueId(), player.getName());
    }
}
