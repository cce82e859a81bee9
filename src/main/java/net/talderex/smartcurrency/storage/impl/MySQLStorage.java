/*
 * Keeps the accounts in a MySQL table reached through one JDBC connection. init opens that
 * connection, and every later call runs on it. Each operation is a prepared statement that goes
 * through the synchronized query method, so statements from the main thread and the top-list timer
 * thread take turns on the shared connection. A missing row reads as 0, and any SQL failure is
 * raised as an IllegalStateException. init must run before any other method, because the
 * connection is null until then.
 */
package net.talderex.smartcurrency.storage.impl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.talderex.smartcurrency.SmartCurrency;
import net.talderex.smartcurrency.storage.StorageProvider;

import org.bukkit.configuration.file.FileConfiguration;

/** Keeps the accounts in one MySQL table, with the connection settings of config.yml's storage.mysql. */
public class MySQLStorage implements StorageProvider {

    /**
     * Works like a Function whose body may throw SQLException, so lambdas and ResultSet::next can
     * read results inside query's error handling.
     */
    private interface ResultReader<T> {
        T read(ResultSet result) throws SQLException;
    }

    private final SmartCurrency plugin;
    /**
     * Null until init; closed by shutdown.
     */
    private Connection connection;

    public MySQLStorage(SmartCurrency plugin) {
        this.plugin = plugin;
    }

    @Override
    public void init() {
        FileConfiguration config = plugin.getConfigManager().getConfig();
        String url = "jdbc:mysql://" + config.getString("storage.mysql.host", "localhost") + ":"
                + config.getInt("storage.mysql.port", 3306) + "/" + config.getString("storage.mysql.database", "smartcurrency");
        try {
            connection = DriverManager.getConnection(url, config.getString("storage.mysql.username", "smartcurrency"),
                    config.getString("storage.mysql.password", ""));
        } catch (SQLException e) {
            // The exception is unchecked so that start-up fails at once. Its message names the URL
            // but not the credentials.
            throw new IllegalStateException("Could not connect to MySQL at " + url, e);
        }
        // balance and last_daily default to 0, so an account inserted with only uuid and name
        // starts empty and never claimed.
        update("CREATE TABLE IF NOT EXISTS smartcurrency_accounts (uuid CHAR(36) PRIMARY KEY, name VARCHAR(16),"
                + " balance DOUBLE NOT NULL DEFAULT 0, last_daily BIGINT NOT NULL DEFAULT 0)");
    }

    @Override
    public void shutdown() {
        try {
            connection.close();
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not close the MySQL connection: " + e.getMessage());
        }
    }

    @Override
    public boolean hasAccount(UUID uuid) {
        // next() is true only when a row exists for the UUID.
        return query("SELECT 1 FROM smartcurrency_accounts WHERE uuid = ?", ResultSet::next, uuid.toString());
    }

    @Override
    public void createAccount(UUID uuid, String name) {
        // Inserts a new row, or for a known UUID changes only the name. Balance and last_daily
        // stay as stored, so calling this on every join is harmless.
        update("INSERT INTO smartcurrency_accounts (uuid, name) VALUES (?, ?) ON DUPLICATE KEY UPDATE name = VALUES(name)",
                uuid.toString(), name);
    }

    @Override
    public double getBalance(UUID uuid) {
        // An unknown UUID gives 0.0 rather than an error.
        return query("SELECT balance FROM smartcurrency_accounts WHERE uuid = ?",
                result -> result.next() ? result.getDouble(1) : 0.0, uuid.toString());
    }

    @Override
    public void setBalance(UUID uuid, double balance) {
        // For a UUID with no row, the UPDATE matches nothing, so nothing is stored and no error is
        // raised.
        update("UPDATE smartcurrency_accounts SET balance = ? WHERE uuid = ?", balance, uuid.toString());
    }

    @Override
    public long getDailyCooldown(UUID uuid) {
        return query("SELECT last_daily FROM smartcurrency_accounts WHERE uuid = ?",
                result -> result.next() ? result.getLong(1) : 0L, uuid.toString());
    }

    @Override
    public void setDailyCooldown(UUID uuid, long time) {
        update("UPDATE smartcurrency_accounts SET last_daily = ? WHERE uuid = ?", time, uuid.toString());
    }

    @Override
    public Map<String, Double> getTopBalances(int limit) {
        return query("SELECT name, balance FROM smartcurrency_accounts ORDER BY balance DESC LIMIT ?", result -> {
            // The LinkedHashMap keeps the row order of ORDER BY balance DESC, so iteration runs
            // from the highest balance down.
            Map<String, Double> top = new LinkedHashMap<>();
            while (result.next()) {
                top.put(result.getString(1), result.getDouble(2));
            }
            return top;
        }, limit);
    }

    private void update(String sql, Object... params) {
        // A null reader tells query to run executeUpdate and return null.
        query(sql, null, params);
    }

    // A null reader runs an update.
    private synchronized <T> T query(String sql, ResultReader<T> reader, Object... params) {
        // JDBC parameters are 1-based. setObject maps each Java type (String, Double, Long,
        // Integer) to the matching SQL type.
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            if (reader == null) {
                statement.executeUpdate();
                return null;
            }
            // try-with-resources closes the result and the statement even when the reader throws.
            try (ResultSet result = statement.executeQuery()) {
                return reader.read(result);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("MySQL storage failed: " + e.getMessage(), e);
        }
    }
}
