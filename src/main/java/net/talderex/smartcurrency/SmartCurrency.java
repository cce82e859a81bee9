/*
 * Bootstraps the economy plugin: onEnable loads configuration, builds storage, registers a Vault
 * Economy service, wires the commands and player listener, hooks PlaceholderAPI when it is
 * installed, and starts an asynchronous timer that refreshes the cached top balances. Order
 * matters: config must be loaded before initStorage reads storage.type, and storage must exist
 * before the provider, commands and timer use it. Other components reach the shared ConfigManager,
 * StorageManager and provider through the getters here. reload() replaces config and storage in
 * place, and onDisable shuts storage down and withdraws the Vault service.
 */
package net.talderex.smartcurrency;

import net.milkbowl.vault.economy.Economy;
import net.talderex.smartcurrency.commands.BalanceCommand;
import net.talderex.smartcurrency.commands.BalanceTopCommand;
import net.talderex.smartcurrency.commands.DailyCommand;
import net.talderex.smartcurrency.commands.EconomyCommand;
import net.talderex.smartcurrency.commands.PayCommand;
import net.talderex.smartcurrency.config.ConfigManager;
import net.talderex.smartcurrency.economy.VaultEconomyProvider;
import net.talderex.smartcurrency.hooks.PlaceholderAPIHook;
import net.talderex.smartcurrency.listeners.PlayerListener;
import net.talderex.smartcurrency.storage.StorageManager;
import net.talderex.smartcurrency.storage.StorageProvider;
import net.talderex.smartcurrency.storage.impl.MySQLStorage;
import net.talderex.smartcurrency.storage.impl.YamlStorage;

import org.bukkit.Bukkit;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class SmartCurrency extends JavaPlugin {

    /**
     * Set first thing in onEnable, so objects constructed afterwards can already reach the plugin
     * through getInstance().
     */
    private static SmartCurrency instance;
    private ConfigManager configManager;
    private StorageManager storageManager;
    private VaultEconomyProvider economyProvider;

    @Override
    public void onEnable() {
        instance = this;

        // Load configuration
        configManager = new ConfigManager(this);
        configManager.load();

        // Initialize storage
        initStorage();

        // Register Vault economy provider
        economyProvider = new VaultEconomyProvider(this);
        // Registered at Highest priority, so a Vault consumer asking the services manager for an
        // Economy gets this provider ahead of any lower-priority registration.
        getServer().getServicesManager().register(
                Economy.class,
                economyProvider,
                this,
                ServicePriority.Highest
        );
        getLogger().info("Vault economy provider registered.");

        // Register commands
        registerCommands();

        // Register listeners
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);

        // Register PlaceholderAPI hook
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PlaceholderAPIHook(this).register();
            getLogger().info("PlaceholderAPI hook registered.");
        }

        // Start balancetop refresh timer
        long updateInterval = configManager.getConfig().getLong("balancetop.update-interval", 5) * 60L * 20L;
        // Runs off the main thread after a first delay of 100 ticks (5 seconds). It caches
        // per-page × 10 rows, so 10 per page gives 100 rows, which is ten pages for /balancetop.
        // The lambda reads the storageManager field on each run, so it uses whatever instance
        // reload() last built.
        Bukkit.getScheduler().runTaskTimerAsynchronously(this, () -> {
            storageManager.refreshTopBalances(
                    configManager.getConfig().getInt("balancetop.per-page", 10) * 10
            );
        }, 100L, updateInterval);

        getLogger().info("SmartCurrency v" + getDescription().getVersion() + " has been enabled!");
    }

    @Override
    public void onDisable() {
        // The null checks stop onDisable from throwing when onEnable ended before these fields
        // were assigned.
        if (storageManager != null) {
            storageManager.shutdown();
        }

        if (economyProvider != null) {
            getServer().getServicesManager().unregister(Economy.class, economyProvider);
        }

        getLogger().info("SmartCurrency has been disabled!");
    }

    private void initStorage() {
        // Any value other than mysql, compared case-insensitively, selects YAML. A misspelling
        // such as "mysq" therefore also ends up on YAML.
        String storageType = configManager.getConfig().getString("storage.type", "yaml").toLowerCase();
        StorageProvider provider;

        if (storageType.equals("mysql")) {
            provider = new MySQLStorage(this);
            getLogger().info("Using MySQL storage.");
        } else {
            provider = new YamlStorage(this);
            getLogger().info("Using YAML storage.");
        }

        storageManager = new StorageManager(provider);
        storageManager.init();
    }

    private void registerCommands() {
        // Each name must be declared in the plugin descriptor, because getCommand returns null for
        // an undeclared command and setExecutor would then throw.
        getCommand("balance").setExecutor(new BalanceCommand(this));
        getCommand("pay").setExecutor(new PayCommand(this));
        getCommand("balancetop").setExecutor(new BalanceTopCommand(this));
        getCommand("daily").setExecutor(new DailyCommand(this));

        // One instance serves as both the executor and the tab completer.
        EconomyCommand ecoCmd = new EconomyCommand(this);
        getCommand("economy").setExecutor(ecoCmd);
        getCommand("economy").setTabCompleter(ecoCmd);
    }

    /**
     * Config is reloaded before initStorage, so a changed storage.type takes effect, and the old
     * storage is shut down before the new one is built. Commands call getStorageManager() on every
     * run, so they pick up the new instance; the Vault provider and the timer are not recreated.
     */
    public void reload() {
        // Reload config
        configManager.load();

        // Re-init storage
        if (storageManager != null) {
            storageManager.shutdown();
        }
        initStorage();
    }

    public static SmartCurrency getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public StorageManager getStorageManager() {
        return storageManager;
    }

    public VaultEconomyProvider getEconomyProvider() {
        return economyProvider;
    }
}
