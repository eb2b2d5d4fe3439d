// Stand-in for the Bukkit API (not the real Bukkit): common item materials and the admin-only ones in banned.yml.
package org.bukkit;

public enum Material {
    STONE, DIRT, GRASS_BLOCK, COBBLESTONE, SAND, GRAVEL, GLASS, OAK_LOG, OAK_PLANKS, STICK, TORCH, CHEST,
    COAL, IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD, NETHERITE_INGOT, APPLE, BREAD, BOOK, TNT,
    WOODEN_SWORD, STONE_SWORD, IRON_SWORD, GOLDEN_SWORD, DIAMOND_SWORD, NETHERITE_SWORD,
    IRON_PICKAXE, DIAMOND_PICKAXE, DIAMOND_AXE, DIAMOND_SHOVEL, BOW, CROSSBOW, ARROW, TRIDENT, SHIELD, FISHING_ROD,
    DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS, ELYTRA,
    BEDROCK, BARRIER, COMMAND_BLOCK, STRUCTURE_BLOCK, SPAWNER;

    /** The exact name, or null. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }

    /** Any case, spaces for underscores, with or without the "minecraft:" prefix. */
    public static Material matchMaterial(String name) {
        String filtered = name.toUpperCase().replaceFirst("^MINECRAFT:", "").trim().replaceAll("\\s+", "_");
        return getMaterial(filtered);
    }
}
