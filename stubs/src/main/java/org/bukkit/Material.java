// Stand-in for the Bukkit API (stubs/), not the real server: only what sDailyRewards calls.
package org.bukkit;

public enum Material {
    AIR, BARRIER, STONE, BOOK, CLOCK, CHEST, ENDER_CHEST, BEACON, EMERALD, NETHER_STAR, FIRE_CHARGE,
    GRAY_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE, GRAY_DYE, LIME_DYE, RED_DYE,
    BREAD, COOKED_BEEF, IRON_INGOT, GOLD_INGOT, NETHERITE_INGOT, DIAMOND, DIAMOND_BLOCK,
    GOLDEN_APPLE, DIAMOND_SWORD(1);

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    /** The constant of that name, with or without "minecraft:"; null for an unknown name. */
    public static Material matchMaterial(String name) {
        String key = name.toUpperCase().replaceFirst("^MINECRAFT:", "").replace(' ', '_');
        for (Material material : values()) {
            if (material.name().equals(key)) return material;
        }
        return null;
    }
}
