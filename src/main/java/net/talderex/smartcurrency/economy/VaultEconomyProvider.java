/*
 * Exposes the plug-in's balances to plug-ins that use Vault by sending every Economy call to the
 * storage and config managers, which it fetches anew from the plug-in on each call. The name and
 * world overloads all lead to the OfflinePlayer forms. A name is resolved through
 * Bukkit.getOfflinePlayer and then handled by its UUID, and a world argument is dropped. A
 * withdrawal checks the balance before it changes storage, and a deposit checks that the account
 * exists. Every bank operation gives the same NOT_IMPLEMENTED reply.
 */
package net.talderex.smartcurrency.economy;

import java.util.List;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;
import net.talderex.smartcurrency.SmartCurrency;
import net.talderex.smartcurrency.config.ConfigManager;
import net.talderex.smartcurrency.storage.StorageManager;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/** The balances for plug-ins that use Vault; not kept per world, and no banks. */
public class VaultEconomyProvider implements Economy {

    private final SmartCurrency plugin;

    public VaultEconomyProvider(SmartCurrency plugin) {
        this.plugin = plugin;
    }

    // Looked up on each call, to follow reload().
    private StorageManager storage() {
        return plugin.getStorageManager();
    }

    private ConfigManager config() {
        return plugin.getConfigManager();
    }

    @Override
    public boolean isEnabled() {
        return plugin.isEnabled();
    }

    @Override
    public String getName() {
        return plugin.getName();
    }

    @Override
    public boolean hasBankSupport() {
        return false;
    }

    @Override
    public int fractionalDigits() {
        String format = config().getConfig().getString("currency.format", "#,##0.00");
        // Counts the characters after the first dot in the number pattern. With the default
        // "#,##0.00", the length is 8 and the dot is at index 5, so 8 - 5 - 1 gives 2 digits. A
        // pattern with no dot gives 0.
        return format.contains(".") ? format.length() - format.indexOf('.') - 1 : 0;
    }

    @Override
    public String format(double amount) {
        // Puts the symbol before the number that the config pattern formats. With the defaults,
        // 1234.5 becomes "$1,234.50" in a locale that groups with a comma and uses a dot for
        // decimals.
        return config().getCurrencySymbol() + config().formatBalance(amount);
    }

    @Override
    public String currencyNamePlural() {
        return config().getConfig().getString("currency.name-plural", "Dollars");
    }

    @Override
    public String currencyNameSingular() {
        return config().getConfig().getString("currency.name-singular", "Dollar");
    }

    @Override
    public boolean hasAccount(OfflinePlayer player) {
        return storage().hasAccount(player.getUniqueId());
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return storage().getBalance(player.getUniqueId());
    }

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        // Both storage implementations return 0 for a UUID without an account, so such a player
        // counts as holding 0 here.
        return getBalance(player) >= amount;
    }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        // On failure nothing is taken, and the reply carries amount 0 and the current balance.
        // Balance 10 with a request of 31 gives FAILURE, 0, 10, "Insufficient funds".
        if (!has(player, amount)) {
            return new EconomyResponse(0, getBalance(player), ResponseType.FAILURE, "Insufficient funds");
        }
        storage().withdraw(player.getUniqueId(), amount);
        // The balance is read again after the change, so the reply shows what storage now holds.
        return new EconomyResponse(amount, getBalance(player), ResponseType.SUCCESS, null);
    }

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        // Storage stores a balance by updating an existing record, and MySQL's UPDATE changes no
        // row for an unknown UUID. A missing account is therefore refused here instead of
        // reporting a deposit that was never stored.
        if (!hasAccount(player)) {
            return new EconomyResponse(0, 0, ResponseType.FAILURE, "No account");
        }
        storage().deposit(player.getUniqueId(), amount);
        return new EconomyResponse(amount, getBalance(player), ResponseType.SUCCESS, null);
    }

    @Override
    public boolean createPlayerAccount(OfflinePlayer player) {
        // An existing account gives false and is left alone, name included. Only a new account
        // stores player.getName().
        if (hasAccount(player)) {
            return false;
        }
        storage().createAccount(player.getUniqueId(), player.getName());
        return true;
    }

    @Override
    public boolean hasAccount(String playerName) {
        // Each String overload resolves the name to an OfflinePlayer and then works by that
        // player's UUID, not by the name that storage keeps.
        return hasAccount(Bukkit.getOfflinePlayer(playerName));
    }

    @Override
    public boolean hasAccount(String playerName, String worldName) {
        // The world is ignored, because balances are not kept per world.
        return hasAccount(playerName);
    }

    @Override
    public boolean hasAccount(OfflinePlayer player, String worldName) {
        return hasAccount(player);
    }

    @Override
    public double getBalance(String playerName) {
        return getBalance(Bukkit.getOfflinePlayer(playerName));
    }

    @Override
    public double getBalance(String playerName, String world) {
        return getBalance(playerName);
    }

    @Override
    public double getBalance(OfflinePlayer player, String world) {
        return getBalance(player);
    }

    @Override
    public boolean has(String playerName, double amount) {
        return has(Bukkit.getOfflinePlayer(playerName), amount);
    }

    @Override
    public boolean has(String playerName, String worldName, double amount) {
        return has(playerName, amount);
    }

    @Override
    public boolean has(OfflinePlayer player, String worldName, double amount) {
        return has(player, amount);
    }

    @Override
    public EconomyResponse withdrawPlayer(String playerName, double amount) {
        return withdrawPlayer(Bukkit.getOfflinePlayer(playerName), amount);
    }

    @Override
    public EconomyResponse withdrawPlayer(String playerName, String worldName, double amount) {
        return withdrawPlayer(playerName, amount);
    }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, String worldName, double amount) {
        return withdrawPlayer(player, amount);
    }

    @Override
    public EconomyResponse depositPlayer(String playerName, double amount) {
        return depositPlayer(Bukkit.getOfflinePlayer(playerName), amount);
    }

    @Override
    public EconomyResponse depositPlayer(String playerName, String worldName, double amount) {
        return depositPlayer(playerName, amount);
    }

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, String worldName, double amount) {
        return depositPlayer(player, amount);
    }

    @Override
    public boolean createPlayerAccount(String playerName) {
        return createPlayerAccount(Bukkit.getOfflinePlayer(playerName));
    }

    @Override
    public boolean createPlayerAccount(String playerName, String worldName) {
        return createPlayerAccount(playerName);
    }

    @Override
    public boolean createPlayerAccount(OfflinePlayer player, String worldName) {
        return createPlayerAccount(player);
    }

    /**
     * The shared reply for every bank call: NOT_IMPLEMENTED, with amount and balance both 0.
     */
    private EconomyResponse noBanks() {
        return new EconomyResponse(0, 0, ResponseType.NOT_IMPLEMENTED, "SmartCurrency does not support banks");
    }

    @Override
    public EconomyResponse createBank(String name, String player) {
        return noBanks();
    }

    @Override
    public EconomyResponse createBank(String name, OfflinePlayer player) {
        return noBanks();
    }

    @Override
    public EconomyResponse deleteBank(String name) {
        return noBanks();
    }

    @Override
    public EconomyResponse bankBalance(String name) {
        return noBanks();
    }

    @Override
    public EconomyResponse bankHas(String name, double amount) {
        return noBanks();
    }

    @Override
    public EconomyResponse bankWithdraw(String name, double amount) {
        return noBanks();
    }

    @Override
    public EconomyResponse bankDeposit(String name, double amount) {
        return noBanks();
    }

    @Override
    public EconomyResponse isBankOwner(String name, String playerName) {
        return noBanks();
    }

    @Override
    public EconomyResponse isBankOwner(String name, OfflinePlayer player) {
        return noBanks();
    }

    @Override
    public EconomyResponse isBankMember(String name, String playerName) {
        return noBanks();
    }

    @Override
    public EconomyResponse isBankMember(String name, OfflinePlayer player) {
        return noBanks();
    }

    @Override
    public List<String> getBanks() {
        // An empty, unmodifiable list, since no bank ever exists.
        return List.of();
    }
}
