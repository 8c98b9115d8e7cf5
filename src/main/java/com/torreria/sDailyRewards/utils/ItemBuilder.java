/*
 * Builds Bukkit item stacks through chained setters that edit a separate ItemMeta object held
 * beside the stack. The meta is written back to the stack only in build(), so every setter except
 * setAmount has no effect on the stack until then. Each meta setter returns unchanged when the
 * material gave no meta, which lets a chain run on any material.
 */
package com.torreria.sDailyRewards.utils;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemBuilder {
    private ItemStack itemStack;
    /**
     * Held apart from itemStack and applied only in build(), so the order of the setter calls does
     * not matter, but build must come last.
     */
    private ItemMeta itemMeta;

    public ItemBuilder(Material material) {
        this.itemStack = new ItemStack(material);
        this.itemMeta = this.itemStack.getItemMeta();
    }

    public ItemBuilder(Material material, int amount) {
        this.itemStack = new ItemStack(material, amount);
        this.itemMeta = this.itemStack.getItemMeta();
    }

    public ItemBuilder(ItemStack itemStack) {
        if (itemStack == null) { // Defensive check
            this.itemStack = new ItemStack(Material.STONE); // Avoid NullPointerException
            this.itemMeta = this.itemStack.getItemMeta();
            System.err.println("ItemBuilder received a null ItemStack, defaulting to STONE.");
            return;
        }
        // Cloned so that later edits never change the stack the caller passed in.
        this.itemStack = itemStack.clone(); 
        this.itemMeta = this.itemStack.getItemMeta(); 
    }

    public ItemBuilder setName(String name) {
        if (itemMeta == null) return this;
        if (name != null) {
            itemMeta.setDisplayName(ColorUtil.translate(name));
        }
        return this;
    }

    public ItemBuilder setLore(List<String> lore) {
        if (itemMeta == null) return this;
        // A null list leaves the lore unchanged, while an empty list sets an empty lore that
        // replaces any existing one.
        if (lore != null && !lore.isEmpty()) {
            itemMeta.setLore(lore.stream().map(ColorUtil::translate).collect(Collectors.toList()));
        } else if (lore != null && lore.isEmpty()) {
             itemMeta.setLore(Arrays.asList()); 
        }
        return this;
    }
    
    public ItemBuilder setLore(String... lore) {
        return setLore(Arrays.asList(lore));
    }

    public ItemBuilder addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (itemMeta == null) return this;
        itemMeta.addEnchant(ench, level, ignoreLevelRestriction);
        return this;
    }

    public ItemBuilder setGlowing(boolean glow) {
        if (itemMeta == null) return this;
        if (glow) {
            itemMeta.addEnchant(Enchantment.DURABILITY, 1, true);
            itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        } else {
            // Only a level-1 Unbreaking enchant is treated as the glow marker; the hide flag is
            // cleared only when no other enchant was present, so other enchants stay hidden.
            if (itemMeta.hasEnchant(Enchantment.DURABILITY) && itemMeta.getEnchantLevel(Enchantment.DURABILITY) == 1) {
                boolean onlyDummyEnchant = true;
                for(Enchantment currentEnch : itemMeta.getEnchants().keySet()){ 
                    if(!currentEnch.equals(Enchantment.DURABILITY)){
                        onlyDummyEnchant = false; 
                        break;
                    }
                }
                itemMeta.removeEnchant(Enchantment.DURABILITY);
                if(onlyDummyEnchant) { 
                    itemMeta.removeItemFlags(ItemFlag.HIDE_ENCHANTS);
                }
            }
        }
        return this;
    }

    public ItemBuilder addItemFlags(ItemFlag... flags) {
        if (itemMeta == null) return this;
        itemMeta.addItemFlags(flags);
        return this;
    }
    
    public ItemBuilder removeItemFlags(ItemFlag... flags) {
        if (itemMeta == null) return this;
        itemMeta.removeItemFlags(flags);
        return this;
    }

    public ItemBuilder setAmount(int amount) {
        // Clamp between 1 and the material's max stack size
        this.itemStack.setAmount(Math.max(1, Math.min(amount, this.itemStack.getMaxStackSize())));
        return this;
    }

    public ItemBuilder setUnbreakable(boolean unbreakable) {
        if (itemMeta == null) return this;
        itemMeta.setUnbreakable(unbreakable);
        return this;
    }
    
    public ItemBuilder setCustomModelData(Integer modelData) {
        if (itemMeta == null) return this;
        // The reflective lookup ends the method quietly when the server's ItemMeta lacks this
        // method.
        try { // Check if the method exists to avoid errors on older versions
            ItemMeta.class.getMethod("setCustomModelData", Integer.class);
            itemMeta.setCustomModelData(modelData);
        } catch (NoSuchMethodException e) {
            // Not supported on this server version
        }
        return this;
    }

    public ItemStack build() {
        if (itemMeta != null) {
            itemStack.setItemMeta(itemMeta);
        }
        return itemStack;
    }
}
