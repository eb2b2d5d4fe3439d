// Stand-in for the Bukkit API (not the real Bukkit): the vanilla enchantments, found by key.
package org.bukkit.enchantments;

import java.util.List;

import org.bukkit.NamespacedKey;

public class Enchantment {
    private static final List<String> VANILLA = List.of("protection", "fire_protection", "feather_falling",
            "blast_protection", "projectile_protection", "respiration", "aqua_affinity", "thorns", "depth_strider",
            "frost_walker", "binding_curse", "soul_speed", "swift_sneak", "sharpness", "smite", "bane_of_arthropods",
            "knockback", "fire_aspect", "looting", "sweeping", "efficiency", "silk_touch", "unbreaking", "fortune",
            "power", "punch", "flame", "infinity", "luck_of_the_sea", "lure", "loyalty", "impaling", "riptide",
            "channeling", "multishot", "quick_charge", "piercing", "mending", "vanishing_curse");
    private final NamespacedKey key;

    protected Enchantment(NamespacedKey key) {
        this.key = key;
    }

    /** A vanilla enchantment, or null for an unknown key. */
    public static Enchantment getByKey(NamespacedKey key) {
        boolean known = key != null && key.getNamespace().equals("minecraft") && VANILLA.contains(key.getKey());
        // Each call makes a new object with Object's equals, so repeated lookups of one key
        // differ, whereas Bukkit returns the one registered instance.
        return known ? new EnchantmentWrapper(key) : null;
    }

    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key.getKey();
    }
}
