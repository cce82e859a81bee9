/*
 * Keeps the accounts in data.yml, loaded once into memory by init. Each account is a section under
 * its UUID string, holding balance, name and last-daily. Each setter and createAccount writes the
 * whole file straight away. Every public method locks on this instance, so the timer's top-list
 * read cannot overlap a write from the main thread. init must run before the other methods,
 * because file and data are null until it does.
 */
package net.talderex.smartcurrency.storage.impl;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.talderex.smartcurrency.SmartCurrency;
import net.talderex.smartcurrency.storage.StorageProvider;

import org.bukkit.configuration.file.YamlConfiguration;

/** Keeps the accounts in data.yml, written at each change; the timer reads from its own thread. */
public class YamlStorage implements StorageProvider {

    private final SmartCurrency plugin;
    private File file;
    private YamlConfiguration data;

    public YamlStorage(SmartCurrency plugin) {
        this.plugin = plugin;
    }

    @Override
    public synchronized void init() {
        file = new File(plugin.getDataFolder(), "data.yml");
        data = YamlConfiguration.loadConfiguration(file);
    }

    @Override
    public synchronized void shutdown() {
        save();
    }

    @Override
    public synchronized boolean hasAccount(UUID uuid) {
        // Any value stored under the UUID key counts as an account.
        return data.get(uuid.toString()) != null;
    }

    @Override
    public synchronized void createAccount(UUID uuid, String name) {
        // A balance that already exists is kept, while the name is always replaced.
        if (!hasAccount(uuid)) {
            data.set(uuid + ".balance", 0.0);
        }
        data.set(uuid + ".name", name);
        save();
    }

    @Override
    public synchronized double getBalance(UUID uuid) {
        return data.getDouble(uuid + ".balance", 0);
    }

    @Override
    public synchronized void setBalance(UUID uuid, double balance) {
        data.set(uuid + ".balance", balance);
        save();
    }

    @Override
    public synchronized long getDailyCooldown(UUID uuid) {
        return data.getLong(uuid + ".last-daily", 0);
    }

    @Override
    public synchronized void setDailyCooldown(UUID uuid, long time) {
        data.set(uuid + ".last-daily", time);
        save();
    }

    @Override
    public synchronized Map<String, Double> getTopBalances(int limit) {
        Map<String, Double> top = new LinkedHashMap<>();
        // Sorts every top-level UUID key by balance, highest first, then keeps the first limit
        // entries. For balances B 30, C 20 and A 0 with limit 2, it gives B then C. A section
        // without a name falls back to its UUID as the key.
        data.getKeys(false).stream()
                .sorted(Comparator.comparingDouble((String uuid) -> data.getDouble(uuid + ".balance", 0)).reversed())
                .limit(limit)
                .forEach(uuid -> top.put(data.getString(uuid + ".name", uuid), data.getDouble(uuid + ".balance", 0)));
        return top;
    }

    private void save() {
        try {
            data.save(file);
        } catch (IOException e) {
            // The in-memory change stays even when the write fails, so the next successful save
            // writes it to the file.
            plugin.getLogger().severe("Could not save " + file + ": " + e.getMessage());
        }
    }
}
