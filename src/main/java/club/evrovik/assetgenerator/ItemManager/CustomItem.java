/*
 * Describes one generated item: material, custom model data, display name, lore, enchantments, a
 * level and a metaData string. Items can be built from values, from a JSON object from the
 * generation service, or from an id that is either a vanilla material name or a YAML file under
 * items/. getItemStack turns the description into a real stack, and saveToConfig and
 * loadFromConfig round-trip it through items/<CustomModelData>.yml. toJson gives the comparison
 * form used by equals.
 */
package club.evrovik.assetgenerator.ItemManager;

import club.evrovik.assetgenerator.Asset_Generator;
import club.evrovik.assetgenerator.utils.ConfigUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import kong.unirest.json.JSONObject;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentWrapper;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class CustomItem {

    private int lvl;
    private int CustomModelData;
    private String material;
    /**
     * Keys are lowercase enchantment names in the minecraft namespace, such as "sharpness"; values
     * are levels.
     */
    private HashMap<String, Integer> enchants;
    private String lore;
    private String name;
    /**
     * Written into the stack's persistent data under the plugin's "id" key.
     */
    private String metaData;

    public CustomItem(int lvl, int CustomModelData, String material, HashMap<String, Integer> enchants, String lore, String name, String metaData) {
        this.lvl = lvl;
        this.CustomModelData = CustomModelData;
        this.material = material;
        this.enchants = enchants;
        this.lore = lore;
        this.name = name;
        this.metaData = metaData;
    }
    /**
     * Level starts at 0 and metaData at "", as for a freshly generated item.
     */
    public CustomItem(int CustomModelData, String material, HashMap<String, Integer> enchants, String lore, String name) {
        this.lvl = 0;
        this.CustomModelData = CustomModelData;
        this.material = material;
        this.enchants = enchants;
        this.lore = lore;
        this.name = name;
        this.metaData = "";
    }

    /**
     * Every optional field first gets a default, so a JSON object holding only material and
     * enchantments still yields a complete item.
     */
    public CustomItem(JSONObject data) {
        Asset_Generator.getPlugin().getLogger().info("Loading item from json : " + data.toString());
        metaData = "";
        lvl = 0;
        lore = "";
        name = "";
        CustomModelData = 0;

        if (data.has("lvl")) {
            lvl = (int) data.get("lvl");
        }

        if (data.has("CustomModelData")) {
            CustomModelData = (int) data.get("CustomModelData");
        }
        material = (String) data.get("material");
        if (data.has("lore")) {
            lore = (String) data.get("lore");
        }
        if (data.has("name")) {
            name = (String) data.get("name");
        }

        // Keys are lowercased to match the minecraft namespace lookup in getItemStack; values go
        // through toString, so both 3 and "3" parse to 3.
        JSONObject enchants_data = (JSONObject) data.get("enchantments");
        enchants = new HashMap<>();
        for (String key : enchants_data.keySet()) {
            String lowerCaseKey = key.toLowerCase();
            Asset_Generator.getPlugin().getLogger().info("Enchant key: " + lowerCaseKey);
            enchants.put(lowerCaseKey, Integer.parseInt(enchants_data.get(key).toString()));
        }

        if (data.has("metaData")) {
            metaData = (String) data.get("metaData");
        }
    }

    public static boolean isValidMaterial(String materialName) {
        return Material.getMaterial(materialName) != null;
    }
    /**
     * The id is uppercased first, so "diamond_sword" matches Material DIAMOND_SWORD and gives a
     * plain item, while "42" stays "42" and loads items/42.yml.
     */
    public CustomItem(String id) {
        id = id.toUpperCase();
        if (isValidMaterial(id)) {
            defaultItem(id);
        } else {
            loadFromConfig(id);
        }
    }

    public int getLvl() {
        return lvl;
    }

    public void setLvl(int lvl) {
        this.lvl = lvl;
    }

    public int getCustomModelData() {
        return CustomModelData;
    }

    public void setCustomModelData(int customModelData) {
        CustomModelData = customModelData;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public HashMap<String, Integer> getEnchants() {
        return enchants;
    }

    public void setEnchants(HashMap<String, Integer> enchants) {
        this.enchants = enchants;
    }

    public String getLore() {
        return lore;
    }

    public void setLore(String lore) {
        this.lore = lore;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The object carries no metaData key, so equals compares items without it.
     */
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        data.put("lvl", lvl);
        data.put("CustomModelData", CustomModelData);
        data.put("material", material);
        data.put("lore", lore);
        data.put("name", name);
        JSONObject enchants_data = new JSONObject();
        for (String key : enchants.keySet()) {
            enchants_data.put(key, enchants.get(key));
        }
        data.put("enchantments", enchants_data);
        return data;
    }

    public boolean equals(CustomItem item) {
        return this.toJson().equals(item.toJson());
    }

    /**
     * requireNonNull throws when material is not a Material name, so callers learn of a bad
     * material here.
     */
    public ItemStack getItemStack() {
        ItemStack item = new ItemStack(Objects.requireNonNull(Material.getMaterial(material)), 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        // Each newline starts a new lore line; empty lore gives a single empty line.
        meta.setLore(Arrays.asList(lore.split("\n")));
        meta.setCustomModelData(CustomModelData);
        for (String key : enchants.keySet()) {
            Enchantment enchantment = EnchantmentWrapper.getByKey(NamespacedKey.minecraft(key));
            // A key with no enchantment, such as an unknown name from the service, is skipped.
            if (enchantment == null) {
                continue;
            }
            // The true flag lifts the vanilla level cap, so levels above an enchantment's normal
            // maximum are kept.
            meta.addEnchant(enchantment, enchants.get(key), true);
        }
        NamespacedKey key = new NamespacedKey(Asset_Generator.getPlugin(), "id");
        meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, metaData);

        item.setItemMeta(meta);
        return item;
    }

    /**
     * The file is named by custom model data, so saving another item with the same value
     * overwrites it.
     */
    public void saveToConfig() {
        ConfigUtil configUtil = new ConfigUtil(Asset_Generator.getPlugin(), "items/" + CustomModelData + ".yml");
        configUtil.getConfig().set("level", lvl);
        configUtil.getConfig().set("CustomModelData", CustomModelData);
        configUtil.getConfig().set("material", material);
        configUtil.getConfig().set("lore", lore);
        configUtil.getConfig().set("name", name);
        JSONObject enchants_data = new JSONObject();
        for (String key : enchants.keySet()) {
            enchants_data.put(key, enchants.get(key));
        }
        // Stored as a plain map so loadFromConfig can read it back as a configuration section of
        // name-to-level pairs.
        configUtil.getConfig().set("enchants", enchants_data.toMap());
        configUtil.getConfig().set("metaData", metaData);
        configUtil.save();
    }
    /**
     * The "level" key marks whether the file exists; when it is absent, fields keep their Java
     * defaults, with null strings and map.
     */
    public void loadFromConfig(String id) {
        ConfigUtil configUtil = new ConfigUtil(Asset_Generator.getPlugin(), "items/" + id + ".yml");
        if (!configUtil.getConfig().contains("level")) {
            Asset_Generator.getPlugin().getLogger().info("Item with id: " + id + " does not exist");
            return;
        }
        lvl = configUtil.getConfig().getInt("level");
        CustomModelData = configUtil.getConfig().getInt("CustomModelData");
        material = configUtil.getConfig().getString("material");
        lore = configUtil.getConfig().getString("lore");
        name = configUtil.getConfig().getString("name");
        enchants = new HashMap<>();
        ConfigurationSection enchantsSection = configUtil.getConfig().getConfigurationSection("enchants");
        if (enchantsSection != null) {
            for (String key : enchantsSection.getKeys(false)) {
                int level = enchantsSection.getInt(key);
                enchants.put(key, level);
            }
        }
        metaData = configUtil.getConfig().getString("metaData");

    }
    public void defaultItem(String material) {
        lvl = 0;
        CustomModelData = 0;
        this.material = material;
        enchants = new HashMap<>();
        lore = "";
        name = "";
        metaData = "";
    }
}
