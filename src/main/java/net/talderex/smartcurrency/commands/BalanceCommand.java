/*
 * Handles /balance. With no argument, a player sees their own balance; with a name, a sender
 * holding the extra permission sees that account's balance. Balances come from the shared
 * StorageManager, and all text comes from ConfigManager templates with {currency}, {balance} and
 * {player} filled in.
 */
package net.talderex.smartcurrency.commands;

import net.talderex.smartcurrency.SmartCurrency;
import net.talderex.smartcurrency.config.ConfigManager;
import net.talderex.smartcurrency.storage.StorageManager;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BalanceCommand implements CommandExecutor {

    private final SmartCurrency plugin;

    public BalanceCommand(SmartCurrency plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ConfigManager config = plugin.getConfigManager();
        StorageManager storage = plugin.getStorageManager();

        // The base permission is required even for looking up others, so that path needs both
        // balance and balance.others.
        if (!sender.hasPermission("smartcurrency.balance")) {
            sender.sendMessage(config.getMessage("balance-no-permission"));
            return true;
        }

        if (args.length == 0) {
            // Check own balance
            if (!(sender instanceof Player)) {
                sender.sendMessage(config.getMessage("no-console"));
                return true;
            }

            Player player = (Player) sender;
            double balance = storage.getBalance(player.getUniqueId());
            sender.sendMessage(config.formatMessage("balance-self",
                    "{currency}", config.getCurrencySymbol(),
                    "{balance}", config.formatBalance(balance)));

        } else {
            // Check another player's balance
            if (!sender.hasPermission("smartcurrency.balance.others")) {
                sender.sendMessage(config.getMessage("balance-no-permission"));
                return true;
            }

            String targetName = args[0];
            // A lookup by name returns an object even for a name the server has never seen. The
            // storage account check below is therefore what decides whether the player exists.
            OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);

            if (!storage.hasAccount(target.getUniqueId())) {
                sender.sendMessage(config.formatMessage("player-not-found", "{player}", targetName));
                return true;
            }

            double balance = storage.getBalance(target.getUniqueId());
            // When the server has no stored name for the player, the name as typed is shown
            // instead.
            String displayName = target.getName() != null ? target.getName() : targetName;
            sender.sendMessage(config.formatMessage("balance-other",
                    "{player}", displayName,
                    "{currency}", config.getCurrencySymbol(),
                    "{balance}", config.formatBalance(balance)));
        }

        return true;
    }
}
