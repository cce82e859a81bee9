/*
 * Handles /daily, which lets a player claim a configured amount once per cooldown window. The time
 * of the last claim is kept in storage as epoch milliseconds, and a claim is refused while the
 * window is still open. Otherwise the amount is deposited, capped at the configured maximum
 * balance, and the claim time is recorded. formatDuration renders the time left for the cooldown
 * message.
 */
package net.talderex.smartcurrency.commands;

import java.util.concurrent.TimeUnit;

import net.talderex.smartcurrency.SmartCurrency;
import net.talderex.smartcurrency.config.ConfigManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DailyCommand implements CommandExecutor {

    private final SmartCurrency plugin;

    public DailyCommand(SmartCurrency plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ConfigManager config = plugin.getConfigManager();

        if (!(sender instanceof Player)) {
            sender.sendMessage(config.getMessage("no-console"));
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission("smartcurrency.daily")) {
            player.sendMessage(config.getMessage("daily-no-permission"));
            return true;
        }

        if (!config.getConfig().getBoolean("daily.enabled", true)) {
            player.sendMessage(config.getMessage("daily-disabled"));
            return true;
        }

        // Check cooldown
        long cooldownHours = config.getConfig().getLong("daily.cooldown-hours", 24);
        // Converts hours to milliseconds, so the default 24 gives 86,400,000 ms.
        long cooldownMillis = cooldownHours * 60L * 60L * 1000L;
        long lastClaimed = plugin.getStorageManager().getDailyCooldown(player.getUniqueId());
        long now = System.currentTimeMillis();

        // A stored value of 0 or less is treated as never claimed. Example: a claim 20 hours ago
        // under a 24-hour cooldown leaves 4 hours, which is reported as "4h 0s".
        if (lastClaimed > 0 && (now - lastClaimed) < cooldownMillis) {
            long remaining = cooldownMillis - (now - lastClaimed);
            String timeStr = formatDuration(remaining);
            player.sendMessage(config.formatMessage("daily-cooldown", "{time}", timeStr));
            return true;
        }

        double amount = config.getConfig().getDouble("daily.amount", 500.0);

        // Check max balance
        double maxBalance = config.getMaxBalance();
        double currentBalance = plugin.getStorageManager().getBalance(player.getUniqueId());
        // A max balance of 0 or less means there is no cap. Example: with a max of 1000, a balance
        // of 800 and an amount of 500, only 200 is paid. At a balance of 1000 or more the claim is
        // refused with the shared max-balance message naming "You", and no cooldown is recorded.
        if (maxBalance > 0 && (currentBalance + amount) > maxBalance) {
            amount = maxBalance - currentBalance;
            if (amount <= 0) {
                player.sendMessage(config.formatMessage("pay-max-balance", "{player}", "You"));
                return true;
            }
        }

        // Deposit and set cooldown
        plugin.getStorageManager().deposit(player.getUniqueId(), amount);
        // Uses the time captured before the checks and is written only after the deposit, so a
        // refused claim leaves the cooldown untouched.
        plugin.getStorageManager().setDailyCooldown(player.getUniqueId(), now);

        player.sendMessage(config.formatMessage("daily-claimed",
                "{currency}", config.getCurrencySymbol(),
                "{amount}", config.formatBalance(amount)));

        return true;
    }

    /**
     * Hours are not wrapped into days, zero hours and zero minutes are left out, and seconds are
     * always shown. For example, 3,725,000 ms gives "1h 2m 5s" and 59,000 ms gives "59s".
     */
    private String formatDuration(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;

        StringBuilder sb = new StringBuilder();
        if (hours > 0) sb.append(hours).append("h ");
        if (minutes > 0) sb.append(minutes).append("m ");
        sb.append(seconds).append("s");
        return sb.toString().trim();
    }
}
