/*
 * Handles /balancetop by paging through the leaderboard cached in storage, which the plugin's
 * timer refreshes. This command only reads that cache and never asks storage for fresh totals. The
 * page size comes from balancetop.per-page, and the header, each row and the footer are rendered
 * from message templates.
 */
package net.talderex.smartcurrency.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.talderex.smartcurrency.SmartCurrency;
import net.talderex.smartcurrency.config.ConfigManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class BalanceTopCommand implements CommandExecutor {

    private final SmartCurrency plugin;

    public BalanceTopCommand(SmartCurrency plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ConfigManager config = plugin.getConfigManager();

        if (!sender.hasPermission("smartcurrency.balancetop")) {
            sender.sendMessage(config.getMessage("balancetop-no-permission"));
            return true;
        }

        int perPage = config.getConfig().getInt("balancetop.per-page", 10);
        int page = 1;

        // Arguments that are not numbers, or are below one, fall back to page 1, so "abc" and "0"
        // both show the first page.
        if (args.length > 0) {
            try {
                page = Integer.parseInt(args[0]);
                if (page < 1) page = 1;
            } catch (NumberFormatException e) {
                page = 1;
            }
        }

        Map<String, Double> topBalances = plugin.getStorageManager().getTopBalances();

        // Checked before paging because with no rows totalPages would be 0. The clamp below would
        // then set page to 0, and start would become -perPage.
        if (topBalances.isEmpty()) {
            sender.sendMessage(config.getMessage("balancetop-empty"));
            return true;
        }

        // Convert to list entries for page navigation
        List<Map.Entry<String, Double>> entries = new ArrayList<>(topBalances.entrySet());
        // Example: 23 rows at 10 per page gives ceil(2.3) = 3 pages. A request for page 7 is
        // clamped to 3, which gives start 20 and end 23.
        int totalPages = (int) Math.ceil((double) entries.size() / perPage);

        if (page > totalPages) {
            page = totalPages;
        }

        int start = (page - 1) * perPage;
        int end = Math.min(start + perPage, entries.size());

        // Send header
        sender.sendMessage(config.getMessage("balancetop-header"));

        // Send entries
        for (int i = start; i < end; i++) {
            Map.Entry<String, Double> entry = entries.get(i);
            // Positions come from the list index, so the ranks are only right if the cached map
            // iterates from the highest balance to the lowest.
            String entryMsg = config.formatMessage("balancetop-entry",
                    "{position}", String.valueOf(i + 1),
                    "{player}", entry.getKey(),
                    "{currency}", config.getCurrencySymbol(),
                    "{balance}", config.formatBalance(entry.getValue()));
            sender.sendMessage(entryMsg);
        }

        // Send footer
        sender.sendMessage(config.formatMessage("balancetop-footer",
                "{page}", String.valueOf(page),
                "{total_pages}", String.valueOf(totalPages)));

        return true;
    }
}
