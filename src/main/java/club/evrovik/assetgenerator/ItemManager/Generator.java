/*
 * Turns a player's text prompt into an item through the remote generation service and gives it to
 * the player. Each request runs on an async task so the network call does not block the server,
 * then hops back to the main thread with runTask before touching config, players or inventories.
 * generateItem produces a custom item plus a new resource pack, registering this server on its
 * first call; quickGenerate produces a stack of a vanilla material. Either way the banned-material
 * check comes before the item is given and one credit is used.
 */
package club.evrovik.assetgenerator.ItemManager;

import club.evrovik.assetgenerator.Asset_Generator;
import club.evrovik.assetgenerator.PluginManager.CreditManager;
import club.evrovik.assetgenerator.utils.ConfigUtil;
import club.evrovik.assetgenerator.utils.Server;

import java.util.HashMap;
import java.util.logging.Level;

import kong.unirest.json.JSONArray;
import kong.unirest.json.JSONObject;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class Generator {
  private Generator() {}

  /**
   * The prompt is sent together with the player's name; success and failure are both logged as one
   * JSON line tagged generateItem.
   */
  public static void generateItem(String prompt, Player player) {
    Plugin plugin = Asset_Generator.getPlugin();
    Bukkit.getScheduler()
        .runTaskAsynchronously(plugin, () -> {
          try {
            JSONObject itemObj;
            boolean serverIDWasNull;
            // A null id means this server has not yet registered, so the request without an id is
            // used and the reply's id must be stored.
            String serverID = findServerID();
              if (serverID == null) {
                Server server = new Server();
                itemObj =
                    server.itemRequest(player.getName(), prompt, true, true);
                serverIDWasNull = true;
              } else {
                serverIDWasNull = false;
                Server server = new Server();
                itemObj = server.itemRequest(player.getName(), prompt, serverID,
                    true, true);
              }

              // Everything after the network call touches Bukkit state, so it is scheduled on the
              // main thread and only captures the final locals.
              Bukkit.getScheduler().runTask(plugin, () -> {
                try {
                  // A missing reply, a missing success flag or success=false all end in the inner
                  // catch, so nothing is given or charged.
                  if (itemObj == null || !itemObj.has("success") ||
                      !itemObj.getBoolean("success")) {
                    throw new Exception(
                        "API did not return a success response.");
                  }
                  // Saving the id, pack URL and sha1 and then reloading server details makes later
                  // calls take the request path that sends the id.
                  if (serverIDWasNull && itemObj.has("serverID")) {
                    ConfigUtil configUtil =
                        new ConfigUtil(plugin, "config.yml");
                    configUtil.getConfig().set("serverID",
                        itemObj.getString("serverID"));
                    configUtil.getConfig().set("downloadURL",
                        itemObj.getString("downloadURL"));
                    configUtil.getConfig().set("sha1",
                        itemObj.getString("sha1"));
                    configUtil.save();
                    Asset_Generator.loadServerDetails();
                  }
                  // The plugin-wide pack is updated before this player's pack, so players joining
                  // afterwards get the new pack through the join handler.
                  Asset_Generator.updateRP(itemObj.getString("downloadURL"),
                                           itemObj.getString("sha1"));
                  applyResourcePack(player, itemObj.getString("downloadURL"),
                                    itemObj);

                  JSONObject success = new JSONObject();
                  success.put("prompt", prompt);
                  success.put("player", player.getName());
                  success.put("type", "generateItem");
                  success.put("serverIP", plugin.getServer().getIp());
                  plugin.getLogger().log(Level.INFO, success.toString());
                } catch (Exception e) {
                  plugin.getLogger().info("Error: " + e.getStackTrace());
                  JSONObject error = new JSONObject();
                  error.put("error", e.getMessage());
                  error.put("prompt", prompt);
                  error.put("player", player.getName());
                  error.put("type", "generateItem");
                  error.put("serverIP", plugin.getServer().getIp());
                  plugin.getLogger().log(Level.SEVERE, error.toString());
                }
              });
          } catch (Exception e) {
            plugin.getLogger().info("Error: " + e.getStackTrace());
            JSONObject error = new JSONObject();
            error.put("error", e.getMessage());
            error.put("prompt", prompt);
            error.put("player", player.getName());
            error.put("type", "generateItem");
            error.put("serverIP", plugin.getServer().getIp());
            plugin.getLogger().log(Level.SEVERE, error.toString());
          }
        });
  }
    /**
     * Builds the generated item from the service reply, drops banned materials, then gives the
     * item, charges one credit and sends the new pack. Nothing is charged when the material is
     * banned, and an unknown material throws inside getItemStack, which the caller's catch logs.
     */
    public static void applyResourcePack(Player player,
                                         String resourcePackUrl,
                                         JSONObject itemObj) {
        HashMap<String, Integer> enchants = new HashMap<>();
        ItemSanitizer itemSanitizer = new ItemSanitizer();
        if (itemObj.has("itemEnchantments") && !itemObj.getJSONArray("itemEnchantments").isEmpty()) {
            // Check for enchantments and set enchantment based on permissions
            int maxEnchantmentLevel = itemSanitizer.sanitizeEnchantLevel(255, player);
            JSONArray enchantments = itemObj.getJSONArray("itemEnchantments");
            for (int i = 0; i < enchantments.length(); i++) {
                JSONObject enchantment = enchantments.getJSONObject(i);
                String enchantmentName = enchantment.getString("enchantment");
                enchantmentName = enchantmentName.toLowerCase();
                // Names like "Fire Aspect" become "fire_aspect" to match the minecraft enchantment
                // keys CustomItem looks up.
                enchantmentName = enchantmentName.replace(" ", "_");
                int enchantmentLevel = enchantment.optInt("level", 1);

                // A level of 10 with a permission cap of 3 becomes 3 and is logged; a cap of 0
                // drops the enchantment below.
                int sanitizedLevel = Math.min(enchantmentLevel, maxEnchantmentLevel);
                if (enchantmentLevel != sanitizedLevel) {
                    Asset_Generator.getPlugin().getLogger().info("Enchantment level " +
                            enchantmentLevel + " is not allowed. Enchantment level set to " + sanitizedLevel);
                }

                if (sanitizedLevel > 0) {
                    enchants.put(enchantmentName, sanitizedLevel);
                }
            }
        }
        // Turns & color codes into the § prefix the client reads as formatting.
        String name = itemObj.getString("itemName").replace("&", "§");
        String lore = itemObj.getString("itemLore").replace("&", "§");
        CustomItem item =
                new CustomItem(itemObj.getInt("customModelData"), itemObj.getString("itemMaterial"), enchants, lore, name);
        // The stack is built once just to learn the material type for the ban check, then built
        // again for the inventory.
        Material material = item.getItemStack().getType();
        if (itemSanitizer.isBannedMaterial(material)) {
               player.sendMessage(material.name() + ChatColor.RED + " is banned");
               return;
        }
        player.getInventory().addItem(item.getItemStack());
        CreditManager creditManager = new CreditManager();
        creditManager.useCred(player);
        // Only the URL is passed here, unlike the join handler, which also sends the hash.
        player.setResourcePack(resourcePackUrl);
    }

    /**
     * Reads config.yml afresh on each call; a null result means no server id has been saved yet.
     */
    public static String findServerID() {
        ConfigUtil configUtil = new ConfigUtil(Asset_Generator.getPlugin(), "config.yml");
        if (configUtil.getConfig().contains("serverID")) {
            return configUtil.getConfig().getString("serverID");
        }
        return null;
    }

    public static void quickGenerate(String prompt, Player player) {
        Plugin plugin = Asset_Generator.getPlugin();
        Bukkit.getScheduler()
                .runTaskAsynchronously(plugin, () -> {
                    try {
                        // Unlike generateItem, this needs no server id or resource pack, since the
                        // reply names a vanilla material and a count.
                        JSONObject itemObj = Server.quickGen(player.getName(), prompt, "",true, true);
                        Bukkit.getScheduler().runTask(plugin, () -> {
                            try {
                                if (itemObj == null || !itemObj.has("success") || !itemObj.getBoolean("success")) {
                                    throw new Exception("API did not return a success response.");
                                }
                                plugin.getLogger().log(Level.INFO, itemObj.toString());
                                String material_name = itemObj.getString("itemName");
                                int item_count = itemObj.getInt("itemCount");

                                // matchMaterial accepts loose forms of the name; an unmatched name
                                // stops here, before any credit is used.
                                Material material = Material.matchMaterial(material_name);
                                if (material == null) {
                                    player.sendMessage(ChatColor.RED + "Invalid Material");
                                    return;
                                }
                                ItemSanitizer itemSanitizer = new ItemSanitizer();
                                if (itemSanitizer.isBannedMaterial(material)) {
                                    player.sendMessage(material_name + ChatColor.RED + " is banned");
                                    return;
                                }

                                // The reply's itemCount is used directly as the stack size.
                                ItemStack itemStack = new ItemStack(material, item_count);
                                player.getInventory().addItem(itemStack);
                                CreditManager creditManager = new CreditManager();
                                creditManager.useCred(player);
                            } catch (Exception e) {
                                plugin.getLogger().info("Error: " + e.getStackTrace());
                                JSONObject error = new JSONObject();
                                error.put("error", e.getMessage());
                                error.put("prompt", prompt);
                                error.put("player", player.getName());
                                error.put("type", "generateItem");
                                error.put("serverIP", plugin.getServer().getIp());
                                plugin.getLogger().log(Level.SEVERE, error.toString());
                            }
                        });
                    } catch (Exception e) {
                        plugin.getLogger().info("Error: " + e.getStackTrace());
                        JSONObject error = new JSONObject();
                        error.put("error", e.getMessage());
                        error.put("prompt", prompt);
                        error.put("player", player.getName());
                        error.put("type", "generateItem");
                        error.put("serverIP", plugin.getServer().getIp());
                        plugin.getLogger().log(Level.SEVERE, error.toString());
                    }
                });
    }
}
