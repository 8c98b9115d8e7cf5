/*
 * Sends the configured login notification to a joining player whose reward day has rolled over
 * since their last claim, judged by the same reset time and TimeUtil check that the click listener
 * uses.
 */
package com.torreria.sDailyRewards.listeners;

import com.torreria.sDailyRewards.PlayerDataManager;
import com.torreria.sDailyRewards.SDailyRewards;
import com.torreria.sDailyRewards.utils.ColorUtil;
import com.torreria.sDailyRewards.utils.TimeUtil;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {
    private final SDailyRewards plugin;
    private final PlayerDataManager playerDataManager;

    public PlayerJoinListener(SDailyRewards plugin) {
        this.plugin = plugin;
        this.playerDataManager = plugin.getPlayerDataManager();
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        long lastClaimTimestamp = playerDataManager.getLastClaimTimestamp(player.getUniqueId());
        LocalTime resetTime = LocalTime.parse(plugin.getConfig().getString("daily_reset_time", "00:00"), DateTimeFormatter.ISO_LOCAL_TIME);

        // A timestamp of 0 makes isNewDay true, so players who have never claimed also receive the
        // message.
        if (TimeUtil.isNewDay(lastClaimTimestamp, resetTime)) {
            String message = plugin.getConfig().getString("notifications.login_message");
            // A missing or empty message turns the notification off without any other setting.
            if (message != null && !message.isEmpty()) {
                player.sendMessage(ColorUtil.translate(message));
            }
        }
    }
}
