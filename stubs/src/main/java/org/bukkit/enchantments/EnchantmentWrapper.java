// Stand-in for the Bukkit API (not the real Bukkit): the plugin finds enchantments through this class.
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;

public class EnchantmentWrapper extends Enchantment {
    EnchantmentWrapper(NamespacedKey key) {
        super(key);
    }
}
