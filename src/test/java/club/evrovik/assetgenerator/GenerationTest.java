package club.evrovik.assetgenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import club.evrovik.assetgenerator.utils.Server;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.GenerationService;

/** Generation against the service stand-in on a free port of this machine. */
class GenerationTest extends PluginTestBase {
    private final GenerationService service;

    GenerationTest() throws Exception {
        service = new GenerationService(0);
    }

    @AfterEach
    void stopService() {
        service.stop();
    }

    private void start(boolean autoUpdate) throws Exception {
        String address = service.address();
        start("default-creds: 0", "autoUpdate: " + autoUpdate, "updateTime: 1", "generateURL: " + address + "/generate",
                "rpURL: " + address + "/getRP", "quickGenURL: " + address + "/getItem");
    }

    private static ItemMeta lastItem(Player player) {
        List<ItemStack> items = player.getInventory().items;
        return items.get(items.size() - 1).getItemMeta();
    }

    @Test
    void generateGivesTheItemSpendsACreditAndSendsThePack() throws Exception {
        start(false);
        Player alex = server.join("Alex", false, "xg.asset.use", "xg.asset.creds.3", "xg.asset.enchantment.level.2");
        run(alex, "/generate blazing diamond sword fire_aspect=5 sharpness=1 glow=2");
        ItemStack item = alex.getInventory().items.get(0);
        assertEquals(Material.DIAMOND_SWORD, item.getType());
        assertEquals("\u00a7bBlazing Diamond Sword", item.getItemMeta().getDisplayName());
        assertEquals("\u00a77Made for Alex", item.getItemMeta().getLore().get(0));
        assertTrue(item.getItemMeta().getCustomModelData() > 0);
        String enchants = item.getItemMeta().getEnchants().toString();
        assertTrue(enchants.contains("fire_aspect=2") && enchants.contains("sharpness=1"));
        assertEquals(2, creds(alex));
        String serverID = yaml("config.yml").getString("serverID");
        assertEquals(List.of(yaml("config.yml").getString("downloadURL")), alex.resourcePacks);
        assertTrue(alex.resourcePacks.get(0).contains(serverID));
        assertEquals(40, yaml("config.yml").getString("sha1").length());

        run(alex, "/generate iron sword");
        assertEquals(serverID, yaml("config.yml").getString("serverID"));
        assertTrue(alex.resourcePacks.get(1).endsWith(serverID + "/2"));
    }

    @Test
    void enchantmentsAreUnclampedForOpsAndDroppedWhenClampedToZero() throws Exception {
        start(false);
        Player op = server.join("Admin", true);
        Player alex = server.join("Alex", false, "xg.asset.use", "xg.asset.creds.3");
        run(op, "/generate bow power=9");
        assertEquals("{power=9}", lastItem(op).getEnchants().toString());
        run(alex, "/generate bow power=9");
        assertTrue(lastItem(alex).getEnchants().isEmpty());
    }

    @Test
    void aSavedItemLoadsBackWithItsEnchantments() throws Exception {
        start(false);
        Class<?> type = plugin.getClass().getClassLoader().loadClass("club.evrovik.assetgenerator.ItemManager.CustomItem");
        Object bow = type.getConstructor(int.class, String.class, HashMap.class, String.class, String.class)
                .newInstance(7, "BOW", new HashMap<>(Map.of("power", 3)), "", "Bow");
        type.getMethod("saveToConfig").invoke(bow);
        assertEquals(Map.of("power", 3), type.getMethod("getEnchants").invoke(type.getConstructor(String.class).newInstance("7")));
    }

    @Test
    void updateAndPackDataRequestsThatFailGiveNoAnswer() throws Exception {
        start(false);
        assertFalse(Server.checkUpdate());
        assertNull(Server.fetchRpData());
    }

    @Test
    void aBannedMaterialOrAFailedReplyGivesNothingAndCostsNothing() throws Exception {
        start(false);
        Player alex = server.join("Alex", false, "xg.asset.use", "xg.asset.creds.3");
        assertTrue(run(alex, "/generate bedrock").contains("BEDROCK\u00a7c is banned"));
        run(alex, "/generate shiny thing");
        assertTrue(alex.getInventory().items.isEmpty());
        assertTrue(alex.resourcePacks.isEmpty());
        assertEquals(3, creds(alex));
    }

    @Test
    void noCreditsOrNoPermissionIsRefusedBeforeAnyRequest() throws Exception {
        start(false);
        Player poor = server.join("Poor", false, "xg.asset.use");
        Player guest = server.join("Guest", false, "xg.asset.creds.3");
        assertFalse(run(poor, "/generate iron sword").contains("Generating"));
        assertTrue(run(guest, "/generate iron sword").contains("ask an admin for xg.asset.use"));
        run(server.getConsole(), "/addcredits Poor 0");
        assertTrue(run(poor, "/generate iron sword").contains("You do not have enough credits"));
        assertTrue(poor.getInventory().items.isEmpty() && guest.getInventory().items.isEmpty());
        assertFalse(yaml("config.yml").contains("serverID"));
    }

    @Test
    void quickModeGivesAVanillaStackOrSaysInvalidMaterial() throws Exception {
        start(false);
        Player alex = server.join("Alex", false, "xg.asset.use", "xg.asset.creds.3");
        run(alex, "/quickgen on");
        run(alex, "/generate 16 oak planks");
        ItemStack stack = alex.getInventory().items.get(0);
        assertEquals(Material.OAK_PLANKS, stack.getType());
        assertEquals(16, stack.getAmount());
        assertEquals(2, creds(alex));
        assertTrue(run(alex, "/generate 3 shiny thing").endsWith("\u00a7cInvalid Material"));
        assertEquals(2, creds(alex));
    }

    @Test
    void joinAndRepackSendTheCurrentPack() throws Exception {
        start(false);
        Player alex = server.join("Alex", false, "xg.asset.use", "xg.asset.creds.3");
        run(alex, "/generate iron sword");
        run(alex, "/repack");
        assertEquals(2, alex.resourcePacks.size());
        assertEquals(alex.resourcePacks.get(0), alex.resourcePacks.get(1));
        run(alex, "/generate golden sword");
        String current = alex.resourcePacks.get(2);

        server.stop();
        start();
        alex = server.join("Alex", false, "xg.asset.use", "xg.asset.creds.3");
        assertTrue(String.join("\n", alex.messages).contains("Remaining Asset credits: 1"));
        assertFalse(current.equals(alex.resourcePacks.get(0)));
        run(alex, "/repack");
        assertEquals(current, alex.resourcePacks.get(1));
    }

    @Test
    void autoUpdateSendsANewPackToEveryoneOnTheNextRun() throws Exception {
        start(true);
        Player alex = server.join("Alex", false, "xg.asset.use", "xg.asset.creds.3");
        Player bob = server.join("Bob", false);
        server.getScheduler().tick(1);
        server.getScheduler().settle();
        run(alex, "/generate iron sword");
        assertTrue(bob.resourcePacks.isEmpty());
        server.getScheduler().tick(20);
        server.getScheduler().settle();
        assertEquals(alex.resourcePacks.subList(0, 1), bob.resourcePacks);
    }
}
