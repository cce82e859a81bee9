package net.talderex.smartcurrency.storage;

import java.util.Map;
import java.util.UUID;

/** The plug-in's access to its storage provider, with the balance rules and the cached top list. */
public class StorageManager {

    private final StorageProvider provider;
    // Replaced as a whole by the timer's thread, so a reader gets either the old or the new map.
    private volatile Map<String, Double> topBalances = Map.of();

    public StorageManager(StorageProvider provider) {
        this.provider = provider;
    }

    public void init() {
        provider.init();
    }

    public void shutdown() {
        provider.shutdown();
    }

    public boolean hasAccount(UUID uuid) {
        return provider.hasAccount(uuid);
    }

    public void createAccount(UUID uuid, String name) {
        provider.createAccount(uuid, name);
    }

    public double getBalance(UUID uuid) {
        return provider.getBalance(uuid);
    }

    public void setBalance(UUID uuid, double balance) {
        provider.setBalance(uuid, balance);
    }

    public void deposit(UUID uuid, double amount) {
        // No cap and no sign check: a negative amount lowers the balance.
        provider.setBalance(uuid, provider.getBalance(uuid) + amount);
    }

    /** A withdrawal beyond the balance empties the account: no balance goes below 0. */
    public void withdraw(UUID uuid, double amount) {
        // Balance 30, withdraw 50: the stored balance is 0, not -20.
        provider.setBalance(uuid, Math.max(0, provider.getBalance(uuid) - amount));
    }

    public long getDailyCooldown(UUID uuid) {
        return provider.getDailyCooldown(uuid);
    }

    public void setDailyCooldown(UUID uuid, long time) {
        provider.setDailyCooldown(uuid, time);
    }

    public void refreshTopBalances(int limit) {
        // Runs the provider's query on the caller's thread; readers keep the previous list until
        // it returns.
        topBalances = provider.getTopBalances(limit);
    }

    public Map<String, Double> getTopBalances() {
        // Empty until the first refresh.
        return topBalances;
    }
}
