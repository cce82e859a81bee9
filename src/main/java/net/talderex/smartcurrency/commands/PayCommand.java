/*
 * Handles /pay, which moves money from the sending player to another account. The request passes a
 * chain of checks, and a failed check sends a message and changes nothing: console sender,
 * permission, argument count, self-payment, recipient account and online rule, amount format,
 * configured minimum, sender funds and the recipient cap. A configured percentage tax then comes
 * out of the transfer: the full amount is withdrawn from the sender, only the remainder is
 * deposited, and each side is told its own figure.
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

public class PayCommand implements CommandExecutor {

    private final SmartCurrency plugin;

    public PayCommand(SmartCurrency plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ConfigManager config = plugin.getConfigManager();
        StorageManager storage = plugin.getStorageManager();

        if (!(sender instanceof Player)) {
            sender.sendMessage(config.getMessage("no-console"));
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("smartcurrency.pay")) {
            player.sendMessage(config.getMessage("pay-no-permission"));
            return true;
        }

        // Two lines are sent. The first is the admin usage template with its /economy form swapped
        // for the /pay form; the second is a prefixed red usage line built from the raw prefix.
        if (args.length < 2) {
            player.sendMessage(config.formatMessage("admin-usage")
                    .replace("/economy <give|take|set|reload>", "/pay <player> <amount>"));
            player.sendMessage(ConfigManager.colorize(config.getRawMessage("prefix")
                    .replace("{prefix}", "") + "&cUsage: /pay <player> <amount>"));
            return true;
        }

        String targetName = args[0];
        OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);

        // Compared by UUID rather than by name, and done before any account lookup.
        if (target.getUniqueId().equals(player.getUniqueId())) {
            player.sendMessage(config.getMessage("pay-self"));
            return true;
        }

        // Defaults to true. When it is false, a recipient who has an account but is offline gets
        // the same player-not-found message as a missing one.
        boolean allowOffline = config.getConfig().getBoolean("pay.allow-offline", true);
        if (!storage.hasAccount(target.getUniqueId())) {
            player.sendMessage(config.formatMessage("player-not-found", "{player}", targetName));
            return true;
        }

        if (!allowOffline && !target.isOnline()) {
            player.sendMessage(config.formatMessage("player-not-found", "{player}", targetName));
            return true;
        }

        double amount;
        try {
            amount = Double.parseDouble(args[1]);
        } catch (NumberFormatException e) {
            player.sendMessage(config.getMessage("pay-invalid-amount"));
            return true;
        }

        // NaN needs its own test because it fails every comparison.
        if (amount <= 0 || Double.isNaN(amount)) {
            player.sendMessage(config.getMessage("pay-invalid-amount"));
            return true;
        }

        double minimum = config.getConfig().getDouble("pay.minimum-amount", 1.0);
        // Example: with the default minimum of 1.0, a payment of 0.5 is refused.
        if (amount < minimum) {
            player.sendMessage(config.formatMessage("pay-minimum",
                    "{currency}", config.getCurrencySymbol(),
                    "{minimum}", config.formatBalance(minimum)));
            return true;
        }

        double senderBalance = storage.getBalance(player.getUniqueId());
        // Compared against the full amount, because the tax comes out of what the sender pays
        // rather than being added on top.
        if (senderBalance < amount) {
            player.sendMessage(config.formatMessage("pay-insufficient-funds",
                    "{currency}", config.getCurrencySymbol(),
                    "{balance}", config.formatBalance(senderBalance)));
            return true;
        }

        // Check max balance for recipient
        double maxBalance = config.getMaxBalance();
        double receiverBalance = storage.getBalance(target.getUniqueId());
        // Checked against the full amount before tax is subtracted, so a payment is refused
        // whenever amount plus balance exceeds the cap, even if the taxed amount would fit. A
        // maximum of 0 or less turns the check off.
        if (maxBalance > 0 && (receiverBalance + amount) > maxBalance) {
            String displayName = target.getName() != null ? target.getName() : targetName;
            player.sendMessage(config.formatMessage("pay-max-balance", "{player}", displayName));
            return true;
        }

        // Calculate tax
        double taxPercent = config.getConfig().getDouble("pay.tax-percentage", 0.0);
        double tax = 0.0;
        double receivedAmount = amount;
        if (taxPercent > 0) {
            // Example: paying 200 at 5% tax gives a tax of 10, so the sender loses 200 and the
            // recipient gains 190. The tax is not credited to any account here.
            tax = amount * (taxPercent / 100.0);
            receivedAmount = amount - tax;
        }

        // Process transaction
        storage.withdraw(player.getUniqueId(), amount);
        storage.deposit(target.getUniqueId(), receivedAmount);

        String displayName = target.getName() != null ? target.getName() : targetName;

        // Send sender message
        player.sendMessage(config.formatMessage("pay-sent",
                "{currency}", config.getCurrencySymbol(),
                "{amount}", config.formatBalance(amount),
                "{player}", displayName));

        // Send tax info if applicable
        if (tax > 0) {
            // String.valueOf prints the configured double, so a setting of 5 shows as "5.0".
            player.sendMessage(config.formatMessage("pay-tax-info",
                    "{currency}", config.getCurrencySymbol(),
                    "{tax}", config.formatBalance(tax),
                    "{tax_percent}", String.valueOf(taxPercent)));
        }

        // Send to receiver if online
        if (target.isOnline()) {
            // The recipient is told the net amount after tax, while the sender's message shows the
            // gross amount. getPlayer is still null-checked even after isOnline.
            Player targetPlayer = target.getPlayer();
            if (targetPlayer != null) {
                targetPlayer.sendMessage(config.formatMessage("pay-received",
                        "{currency}", config.getCurrencySymbol(),
                        "{amount}", config.formatBalance(receivedAmount),
                        "{player}", player.getName()));
            }
        }

        return true;
    }
}
