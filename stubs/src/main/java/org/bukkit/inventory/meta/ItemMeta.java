// Stand-in for the Bukkit API (not the real Bukkit): an item's name, lore, model data and enchantments.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private final PersistentDataContainer data = new PersistentDataContainer();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<String> getLore() {
        return lore;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    public Integer getCustomModelData() {
        return customModelData;
    }

    public void setCustomModelData(Integer customModelData) {
        this.customModelData = customModelData;
    }

    /**
     * Gives the live map, which callers can change, unlike Bukkit's copy.
     */
    public Map<Enchantment, Integer> getEnchants() {
        return enchants;
    }

    /** A null enchantment fails, as it does on a real server. */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // Stores any level and always returns true, whereas Bukkit honours ignoreLevelRestriction.
        enchants.put(Objects.requireNonNull(enchantment, "enchantment"), level);
        return true;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public String toString() {
        return "{name=" + displayName + ", lore=" + lore + ", customModelData=" + customModelData + ", enchants=" + enchants + "}";
    }
}
