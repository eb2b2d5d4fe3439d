package club.evrovik.assetgenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class CreditsTest extends PluginTestBase {
    @Test
    void enableCopiesTheDefaultFiles() throws Exception {
        start();
        assertTrue(yaml("banned.yml").getStringList("materials").contains("BEDROCK"));
        assertEquals(300, yaml("config.yml").getInt("updateTime"));
    }

    @Test
    void checkCreditsShowsOwnBalanceAndLetsOpsNameAnOnlinePlayer() throws Exception {
        start();
        Player steve = server.join("Steve", false, "xg.asset.creds.5");
        Player admin = server.join("Admin", true);
        run(steve, "/updateCredits");
        assertTrue(run(steve, "/checkCredits Admin").endsWith("Remaining credits: 5\nCredit permission: 5"));
        assertTrue(run(admin, "/checkCredits Steve").contains("Remaining credits Steve: 5"));
        assertTrue(run(server.getConsole(), "/checkCredits Bob").contains("Player 'Bob' not found."));
    }

    @Test
    void updateCreditsFollowsTheCreditPermission() throws Exception {
        start();
        Player steve = server.join("Steve", false, "xg.asset.creds.20", "xg.asset.creds.5");
        assertTrue(run(steve, "/updateCredits").endsWith("Remaining credits: 5\nCredit permission: 5"));
        server.getOnlinePlayers().remove(steve);
        steve = server.join("Steve", false, "xg.asset.creds.7");
        assertTrue(run(steve, "/updateCredits").endsWith("Permissions changed. Your credits are set to 7\n"
                + "Remaining credits: 7\nCredit permission: 7"));
    }

    @Test
    void addCreditsAddsAWholeNumberForOpsAndTheConsoleOnly() throws Exception {
        start();
        Player steve = server.join("Steve", false, "xg.asset.creds.5");
        CommandSender console = server.getConsole();
        run(steve, "/updateCredits");
        assertTrue(run(console, "/addcredits Steve 3").contains("Remaining credits Steve: 8"));
        assertTrue(run(console, "/addcredits Steve x").contains("Amount must be a number: x"));
        assertTrue(run(steve, "/addcredits Steve 4").contains("You do not have permission"));
        assertTrue(run(console, "/addcredits Bob 4").contains("Player 'Bob' not found."));
        assertEquals(8, creds(steve));
    }

    @Test
    void resetCreditsPutsOneOrEveryBalanceBackToItsPermission() throws Exception {
        start();
        Player steve = server.join("Steve", false, "xg.asset.creds.5");
        Player alex = server.join("Alex", false, "xg.asset.creds.2");
        CommandSender console = server.getConsole();
        run(steve, "/updateCredits");
        run(alex, "/updateCredits");
        run(console, "/addcredits Steve 3");
        run(console, "/addcredits Alex 3");
        assertTrue(run(console, "/resetCredits Steve").endsWith("Remaining credits Steve: 5"));
        assertEquals(5, creds(alex));
        run(console, "/addcredits Steve 3");
        run(console, "/resetAllCredits");
        assertEquals(5, creds(steve));
        assertEquals(2, creds(alex));
    }

    @Test
    void quickgenStoresOnOrOffAndRefusesOtherWords() throws Exception {
        start();
        Player steve = server.join("Steve", false);
        run(steve, "/quickgen on");
        assertEquals("on", yaml("quickgen.yml").getString("Steve"));
        run(steve, "/quickgen OFF");
        assertTrue(run(steve, "/quickgen maybe").endsWith("Please provide setting (On/Off)\n/quickgen <on|off>"));
        assertEquals("OFF", yaml("quickgen.yml").getString("Steve"));
    }

    @Test
    void dailyResetSetsEveryBalanceToDefaultCredsAtMidnight() throws Exception {
        start("default-creds: 3", "daily-reset: true", "reset-time-zone: Asia/Tokyo");
        Player steve = server.join("Steve", false, "xg.asset.creds.5");
        Player alex = server.join("Alex", false, "xg.asset.creds.9");
        run(steve, "/updateCredits");
        run(alex, "/updateCredits");
        server.getScheduler().tick(1);
        assertEquals(5, creds(steve));
        server.getScheduler().tick(24 * 60 * 60 * 20);
        assertEquals(3, creds(steve));
        assertEquals(3, creds(alex));
    }

    @Test
    void withoutDailyResetBalancesStay() throws Exception {
        start("default-creds: 3", "daily-reset: false");
        Player steve = server.join("Steve", false, "xg.asset.creds.5");
        run(steve, "/updateCredits");
        server.getScheduler().tick(2 * 24 * 60 * 60 * 20);
        assertEquals(5, creds(steve));
    }
}
