package com.torreria.sDailyRewards.utils;

import org.bukkit.ChatColor;

public class ColorUtil {

    /**
     * Turns '&' colour codes into the server's colour codes. A null text comes back null.
     */
    public static String translate(String text) {
        return text == null ? null : ChatColor.translateAlternateColorCodes('&', text);
    }
}
