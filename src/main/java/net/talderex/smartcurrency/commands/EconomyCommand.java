/*
 * Implements the admin /economy command with reload, give, take and set subcommands, plus its tab
 * completion. Each money subcommand resolves the named player, requires an existing storage
 * account, parses and validates the amount, applies the change through StorageManager and reports
 * the result with a template. reload hands off to the plugin, which reloads config and rebuilds
 * storage. The smartcurrency.admin permission gates both running the command and completing it.
 */
package net.talderex.smartcurrency.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.talderex.smartcurrency.SmartCurrency;
import net.talderex.smartcurrency.config.ConfigManager;
import net.talderex.smartcurrency.storage.StorageManager;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class EconomyCommand implements CommandExecutor, TabCompleter {

    private final SmartCurrency plugin;

    public EconomyCommand(SmartCurrency plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ConfigManager config = plugin.getConfigManager();
        StorageManager storage = plugin.getStorageManager();

        if (!sender.hasPermission("smartcurrency.admin")) {
            sender.sendMessage(config.getMessage("admin-no-permission"));
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(config.getMessage("admin-usage"));
            return true;
        }

        // Lowercased so subcommands match in any case; "GIVE" runs give.
        String sub = args[0].toLowerCase();

        switch (sub) {
            // The config local still refers to the same ConfigManager that reload() loads again,
            // so the confirmation text is read after the reload.
            case "reload":
                plugin.reload();
                sender.sendMessage(config.getMessage("admin-reload"));
                break;

            case "give":
                if (args.length < 3) {
                    sender.sendMessage(config.getMessage("admin-usage"));
                    return true;
                }
                // Variables declared in this case stay in scope for the later cases of the switch.
                // That is why take and set assign targetName, target, amount, newBalance and
                // displayName without declaring them, and each case must assign them before it
                // uses them.
                String targetName = args[1];
                // A lookup by name always yields an object, so hasAccount is the real test of
                // whether the player exists.
                OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);

                if (!storage.hasAccount(target.getUniqueId())) {
                    sender.sendMessage(config.formatMessage("player-not-found", "{player}", targetName));
                    return true;
                }

                double amount;
                try {
                    amount = Double.parseDouble(args[2]);
                } catch (NumberFormatException e) {
                    sender.sendMessage(config.getMessage("admin-invalid-amount"));
                    return true;
                }

                // The NaN test is needed because every comparison with NaN is false, so the input
                // "NaN" would pass the amount <= 0 check. Zero and negative amounts are refused
                // here, and take applies the same rule.
                if (amount <= 0 || Double.isNaN(amount)) {
                    sender.sendMessage(config.getMessage("admin-invalid-amount"));
                    return true;
                }

                storage.deposit(target.getUniqueId(), amount);
                // The new balance is read back from storage after the deposit rather than
                // computed, so the message shows what storage actually holds.
                double newBalance = storage.getBalance(target.getUniqueId());
                String displayName = target.getName() != null ? target.getName() : targetName;

                sender.sendMessage(config.formatMessage("admin-give",
                        "{currency}", config.getCurrencySymbol(),
                        "{amount}", config.formatBalance(amount),
                        "{player}", displayName,
                        "{balance}", config.formatBalance(newBalance)));
                break;

            case "take":
                if (args.length < 3) {
                    sender.sendMessage(config.getMessage("admin-usage"));
                    return true;
                }
                targetName = args[1];
                target = Bukkit.getOfflinePlayer(targetName);

                if (!storage.hasAccount(target.getUniqueId())) {
                    sender.sendMessage(config.formatMessage("player-not-found", "{player}", targetName));
                    return true;
                }

                try {
                    amount = Double.parseDouble(args[2]);
                } catch (NumberFormatException e) {
                    sender.sendMessage(config.getMessage("admin-invalid-amount"));
                    return true;
                }

                if (amount <= 0 || Double.isNaN(amount)) {
                    sender.sendMessage(config.getMessage("admin-invalid-amount"));
                    return true;
                }

                // No check against the current balance is made before withdrawing. The reported
                // balance is whatever storage holds after the call.
                storage.withdraw(target.getUniqueId(), amount);
                newBalance = storage.getBalance(target.getUniqueId());
                displayName = target.getName() != null ? target.getName() : targetName;

                sender.sendMessage(config.formatMessage("admin-take",
                        "{currency}", config.getCurrencySymbol(),
                        "{amount}", config.formatBalance(amount),
                        "{player}", displayName,
                        "{balance}", config.formatBalance(newBalance)));
                break;

            case "set":
                if (args.length < 3) {
                    sender.sendMessage(config.getMessage("admin-usage"));
                    return true;
                }
                targetName = args[1];
                target = Bukkit.getOfflinePlayer(targetName);

                if (!storage.hasAccount(target.getUniqueId())) {
                    sender.sendMessage(config.formatMessage("player-not-found", "{player}", targetName));
                    return true;
                }

                try {
                    amount = Double.parseDouble(args[2]);
                } catch (NumberFormatException e) {
                    sender.sendMessage(config.getMessage("admin-invalid-amount"));
                    return true;
                }

                // 0 is accepted and clears the account.
                if (amount < 0 || Double.isNaN(amount)) {
                    sender.sendMessage(config.getMessage("admin-invalid-amount"));
                    return true;
                }
                // Overwrites the balance outright. The message echoes the requested amount instead
                // of reading storage again.
                storage.setBalance(target.getUniqueId(), amount);
                displayName = target.getName() != null ? target.getName() : targetName;

                sender.sendMessage(config.formatMessage("admin-set",
                        "{player}", displayName,
                        "{currency}", config.getCurrencySymbol(),
                        "{balance}", config.formatBalance(amount)));
                break;

            default:
                // Any other first argument gets the unknown-command message; the usage text is
                // shown only for no arguments or too few.
                sender.sendMessage(config.getMessage("unknown-command"));
                break;
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Returns an empty list rather than null, which stops Bukkit from falling back to its
        // default player-name completion for non-admins.
        if (!sender.hasPermission("smartcurrency.admin")) {
            return new ArrayList<>();
        }

        if (args.length == 1) {
            // For the first argument, offers the subcommands that start with what was typed; for
            // example, "s" offers set.
            List<String> subs = Arrays.asList("give", "take", "set", "reload");
            return subs.stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }

        // For the second argument of any subcommand except reload, offers the names of online
        // players that match the typed prefix, ignoring case. Offline accounts are not offered.
        if (args.length == 2 && !args[0].equalsIgnoreCase("reload")) {
            String input = args[1].toLowerCase();
            return Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(n -> n.toLowerCase().startsWith(input))
                    .collect(Collectors.toList());
        }

        if (args.length == 3 && !args[0].equalsIgnoreCase("reload")) {
            // Fixed suggestions for the amount argument; any number can still be typed.
            return Arrays.asList("100", "500", "1000", "5000", "10000");
        }

        return new ArrayList<>();
    }
}
