/*
 * Tests the plug-in end to end. A Server is built on a temporary plugins folder and driven by text
 * lines such as "join Steve", "op Steve", "Steve /pay Alex 100", "console /economy reload", "tab
 * ..." and "papi ...". Each line's output is concatenated, with every message prefixed by its
 * recipient, and the tests compare that text. Vault consumers are tested through the registered
 * Economy service. The config is edited as text before start or before a reload.
 */
package net.talderex.smartcurrency;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SmartCurrencyTest {

    @TempDir
    Path plugins;
    Server server;

    /**
     * The first call copies the bundled config.yml into SmartCurrency/. After that, the arguments
     * are applied as pairs of text to find and its replacement.
     */
    void edit(String... edits) throws Exception {
        Path config = plugins.resolve("SmartCurrency/config.yml");
        if (Files.notExists(config)) {
            Files.createDirectories(config.getParent());
            Files.copy(getClass().getResourceAsStream("/config.yml"), config);
        }
        String text = Files.readString(config);
        for (int i = 0; i < edits.length; i += 2) {
            text = text.replace(edits[i], edits[i + 1]);
        }
        Files.writeString(config, text);
    }

    /**
     * Builds a fresh server on the same folder each time. A second start after stop therefore
     * reads the data and config written before.
     */
    String start(String... lines) throws Exception {
        server = new Server(plugins.toFile());
        return run(lines);
    }

    String run(String... lines) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append(server.handle(line));
        }
        return out.toString();
    }

    Economy economy() {
        return Bukkit.getServer().getServicesManager().getRegistration(Economy.class).getProvider();
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void enableRegistersAndDisableUnregisters() throws Exception {
        start("join Steve", "console /economy give Steve 25");
        // A known placeholder becomes the formatted balance without the symbol, and the unknown
        // one stays unchanged.
        assertEquals("25.00 %smartcurrency_x%\n", run("papi Steve %smartcurrency_balance% %smartcurrency_x%"));
        assertTrue(economy().hasAccount("Steve"));
        server.stop();
        // After stop, the Economy service is no longer registered.
        assertNull(Bukkit.getServer().getServicesManager().getRegistration(Economy.class));
    }

    @Test
    void balance() throws Exception {
        String out = start("join Steve", "join Alex", "Steve /balance", "Steve /balance Alex", "op Steve",
                "Steve /balance Alex", "Steve /balance Nobody", "console /balance");
        assertTrue(out.startsWith("[Steve] [SmartCurrency] Your balance: $0.00\n[Steve] [SmartCurrency] No permission."));
        assertTrue(out.endsWith("Alex's balance: $0.00\n[Steve] [SmartCurrency] Player Nobody was not found.\n"
                + "[console] [SmartCurrency] Only players can use this command.\n"));
    }

    @Test
    void payTakesTaxAndChecksTheAmount() throws Exception {
        // With 5% tax and a 150 cap, Steve sends 100 and pays 5 tax, so Alex receives 95. A
        // further 60 would push Alex past 150, and 96 is more than Alex's 95. Only the first
        // payment succeeds, so Steve ends at 300 - 100 = 200. "steve" in lower case still counts
        // as paying oneself.
        edit("tax-percentage: 0.0", "tax-percentage: 5.0", "max-balance: 0", "max-balance: 150");
        String out = start("join Steve", "join Alex", "console /economy give Steve 300", "Steve /pay Alex 100");
        assertTrue(out.endsWith("You sent $100.00 to Alex.\n[Steve] [SmartCurrency] Tax paid: $5.00 (5.0%)\n"
                + "[Alex] [SmartCurrency] You received $95.00 from Steve.\n"));
        assertTrue(run("Steve /pay Alex 60").contains("Alex would exceed the maximum balance."));
        assertTrue(run("Alex /pay Steve 96").contains("Your balance is only $95.00."));
        assertTrue(run("Steve /pay Alex abc").contains("Invalid amount."));
        assertTrue(run("Steve /pay steve 5").contains("You cannot pay yourself."));
        assertEquals(200, economy().getBalance("Steve"));
    }

    @Test
    void balanceTopPagesTheTimersList() throws Exception {
        // The top list is empty until the timer first refreshes it. The wait gives it time to do
        // so. Afterwards, with one entry per page, B 30, C 20 and A 0 give page 2 of 3, which
        // holds C.
        edit("per-page: 10", "per-page: 1");
        assertTrue(start("join A", "join B", "join C", "console /economy give B 30", "console /economy give C 20",
                "A /balancetop").contains("No balances yet."));
        Thread.sleep(5500);
        assertTrue(run("A /balancetop 2").contains("[A] 2. C: $20.00\n[A] --- Page 2 of 3 ---"));
    }

    @Test
    void dailyIsTrimmedToTheCapThenCoolsDown() throws Exception {
        // The daily reward is cut down to the 300 cap. A second claim straight away is refused
        // with almost a full day left.
        edit("max-balance: 0", "max-balance: 300");
        String out = start("join Steve", "Steve /daily", "Steve /daily");
        assertTrue(out.contains("reward: $300.00\n[Steve] [SmartCurrency] You can claim again in 23h 59m"));
    }

    @Test
    void economyGiveTakeSet() throws Exception {
        // Taking 250 from 100 leaves 0, because withdrawals stop at 0. A negative amount is
        // rejected, "pay" is not a subcommand, and the non-op Alex gets No permission.
        String out = start("join Steve", "op Steve", "Steve /economy give Steve 100", "Steve /economy take Steve 250",
                "Steve /economy set Steve 42", "Steve /economy give Steve -1", "Steve /economy give Nobody 1",
                "Steve /economy pay", "join Alex", "Alex /economy");
        assertTrue(out.contains("Gave $100.00 to Steve. Balance: $100.00"));
        assertTrue(out.endsWith("Took $250.00 from Steve. Balance: $0.00\n"
                + "[Steve] [SmartCurrency] Set Steve's balance to $42.00.\n[Steve] [SmartCurrency] Invalid amount.\n"
                + "[Steve] [SmartCurrency] Player Nobody was not found.\n[Steve] [SmartCurrency] Unknown subcommand.\n"
                + "[Alex] [SmartCurrency] No permission.\n"));
    }

    @Test
    void reloadReadsTheConfigAnew() throws Exception {
        start("join Steve");
        // The symbol is changed on disk after start, so only the reload can bring "C" into the
        // output.
        edit("symbol: \"$\"", "symbol: \"C\"");
        assertTrue(run("console /economy reload", "Steve /balance").endsWith("Your balance: C0.00\n"));
    }

    @Test
    void tabCompletesEconomy() throws Exception {
        // The first argument completes to a subcommand, and the second to online player names
        // starting with "S", in the order the players joined.
        assertEquals("[Steve] give\n", start("join Steve", "join Sam", "op Steve", "tab Steve /economy gi"));
        assertEquals("[Steve] Steve, Sam\n", run("tab Steve /economy give S"));
    }

    @Test
    void vaultConsumerChangesBalances() throws Exception {
        start("join Steve");
        Economy economy = economy();
        // 50 deposited minus 20 withdrawn leaves 30, so withdrawing 31 fails. Alex never joined,
        // so Alex has no account and the deposit fails.
        assertTrue(economy.depositPlayer("Steve", 50).transactionSuccess());
        assertTrue(economy.withdrawPlayer("Steve", 20).transactionSuccess());
        assertFalse(economy.withdrawPlayer("Steve", 31).transactionSuccess());
        assertFalse(economy.depositPlayer("Alex", 1).transactionSuccess());
        assertTrue(run("Steve /balance").endsWith(": $30.00\n"));
    }

    @Test
    void yamlKeepsBalancesAcrossRestart() throws Exception {
        // The 7 given plus the daily reward makes 507 after the restart, and the claim time also
        // survives the restart.
        start("join Steve", "console /economy give Steve 7", "Steve /daily");
        server.stop();
        String out = start("Steve /balance", "Steve /daily");
        assertTrue(out.contains("Your balance: $507.00\n[Steve] [SmartCurrency] You can claim again"));
    }

    @Test
    void mysqlKeepsBalancesAcrossReload() throws Exception {
        // Needs a local MySQL database with these credentials. The table is dropped first so that
        // every run starts empty.
        try (var connection = DriverManager.getConnection("jdbc:mysql://localhost/smartcurrency", "smartcurrency",
                "smartcurrency")) {
            connection.createStatement().execute("DROP TABLE IF EXISTS smartcurrency_accounts");
        }
        edit("type: yaml", "type: mysql");
        start("join Steve", "join Alex", "console /economy give Steve 100", "Steve /pay Alex 40", "Steve /daily",
                "console /economy reload");
        // Refreshes the list directly instead of waiting for the timer. Steve holds 100 - 40 + 500
        // = 560 and Alex 40, since the default tax is 0.
        SmartCurrency.getInstance().getStorageManager().refreshTopBalances(10);
        String out = run("Steve /balancetop", "Steve /daily");
        assertTrue(out.contains("1. Steve: $560.00\n[Steve] 2. Alex: $40.00"));
        assertTrue(out.contains("You can claim again"));
    }
}
