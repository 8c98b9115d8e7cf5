// Stand-in for the Bukkit API (stubs/), not the real server: only what sDailyRewards calls.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public final class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new HashMap<>();
    public static final Enchantment DURABILITY = new Enchantment("DURABILITY");
    public static final Enchantment UNBREAKING = new Enchantment("UNBREAKING");
    public static final Enchantment SHARPNESS = new Enchantment("SHARPNESS");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
        BY_NAME.put(name, this);
    }

    /** The enchantment of that name, or null for an unknown name. */
    public static Enchantment getByName(String name) {
        return BY_NAME.get(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
