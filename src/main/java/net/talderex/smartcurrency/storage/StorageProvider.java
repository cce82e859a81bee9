package net.talderex.smartcurrency.storage;

import java.util.Map;
import java.util.UUID;

/** Where accounts are kept: each player's name, balance and last daily claim. */
public interface StorageProvider {

    void init();

    void shutdown();

    boolean hasAccount(UUID uuid);

    /** Creates the account when missing, and stores the name. */
    void createAccount(UUID uuid, String name);

    /**
     * Both implementations give 0 for an account that does not exist.
     */
    double getBalance(UUID uuid);

    void setBalance(UUID uuid, double balance);

    /** The last daily claim in milliseconds, 0 when never claimed. */
    long getDailyCooldown(UUID uuid);

    void setDailyCooldown(UUID uuid, long time);

    /** Name to balance, highest first. */
    Map<String, Double> getTopBalances(int limit);
}
