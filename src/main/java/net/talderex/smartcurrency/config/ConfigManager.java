package net.talderex.smartcurrency.config;

import java.io.File;
import java.text.DecimalFormat;

import net.talderex.smartcurrency.SmartCurrency;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    private final SmartCurrency plugin;
    private FileConfiguration config;

    public ConfigManager(SmartCurrency plugin) {
        this.plugin = plugin;
    }

    /** Writes the default config.yml when the data folder has none, then reads the file anew. */
    public void load() {
        plugin.saveDefaultConfig();
        config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml"));
    }

    public FileConfiguration getConfig() {
        return config;
    }

    /** The message as written in config.yml; the key itself when it is missing. */
    public String getRawMessage(String key) {
        return config.getString("messages." + key, key);
    }

    public String getMessage(String key) {
        // The prefix goes in before colouring, so colour codes written inside the prefix are
        // translated as well.
        return colorize(getRawMessage(key).replace("{prefix}", getRawMessage("prefix")));
    }

    /** Pairs of placeholder and value, replaced after colouring. */
    public String formatMessage(String key, String... placeholdersAndValues) {
        String message = getMessage(key);
        // An unpaired last argument has no value and is ignored, because i + 1 must stay below the
        // length.
        for (int i = 0; i + 1 < placeholdersAndValues.length; i += 2) {
            message = message.replace(placeholdersAndValues[i], placeholdersAndValues[i + 1]);
        }
        return message;
    }

    public String getCurrencySymbol() {
        return config.getString("currency.symbol", "$");
    }

    public String formatBalance(double balance) {
        // The pattern sets the decimals and grouping: 1234.5 under "#,##0.00" gives "1,234.50" in
        // an English locale.
        return new DecimalFormat(config.getString("currency.format", "#,##0.00")).format(balance);
    }

    /** 0 or less means no cap. */
    public double getMaxBalance() {
        return config.getDouble("currency.max-balance", 0);
    }

    public static String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
