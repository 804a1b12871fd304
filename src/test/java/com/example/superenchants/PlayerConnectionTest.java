/*
 * Covers what the plug-in does when players join and quit. It records carried enchants as
 * discoveries and tells ops once about a newer release served by ModrinthStandIn. It also forgets
 * a shop purchase that was waiting for its second click.
 */
package com.example.superenchants;

import static org.junit.jupiter.api.Assertions.*;

import com.example.standin.host.StandInServer;
import com.example.standin.modrinth.ModrinthStandIn;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PlayerConnectionTest extends PluginTest {

    /**
     * Only tests that call enableServing set this; it is stopped after each test.
     */
    private ModrinthStandIn modrinth;

    @AfterEach
    void stopModrinth() {
        if (modrinth != null) {
            modrinth.stop();
        }
    }

    /**
     * Points the update check at the served versions before enabling, then waits up to 10_000 for
     * the plug-in's async work, so the check has finished before anyone joins.
     */
    private void enableServing(String... versions) throws Exception {
        modrinth = ModrinthStandIn.start(0, "YOUR_MODRINTH_PROJECT_ID", versions);
        setConfig("updateChecker.apiBaseUrl", modrinth.baseUrl());
        enable();
        assertTrue(host.awaitAsync(10_000));
    }

    /**
     * Counts the update notices a player has received.
     */
    private static long notices(Player player) {
        return player.getMessages().stream().filter(message -> message.contains("Update available")).count();
    }

    @Test
    void joinAddsCarriedEnchantsToJournal() {
        enable();
        // The player is built by hand and added without host.join, so the sword is already in the
        // inventory when the join event is fired below.
        Player player = new Player("Steve", StandInServer.offlineId("Steve"), new Location(host.world(), 0, 64, 0));
        player.getInventory().addItem(enchanted(Material.DIAMOND_SWORD, "lifesteal", 2));
        host.server().addPlayer(player);
        host.callEvent(new PlayerJoinEvent(player));

        assertTrue(plugin.getDataStore().hasDiscoveredEnchant(player.getUniqueId(), "lifesteal"));
    }

    @Test
    void updateNoticeGoesOnlyToAdminsAndOnlyOnce() throws Exception {
        // 9.9.9 is newer than 1.0.0, which the last test treats as the plug-in's own version.
        enableServing("1.0.0", "9.9.9");
        Player player = host.join("Bob");
        Player admin = op("Admin");
        assertTrue(host.tickUntil(() -> notices(admin) > 0, 10_000));
        // Five more ticks show that no second notice arrives.
        host.tick(5);
        assertEquals(1, notices(admin));
        assertEquals(0, notices(player));

        host.quit(admin);
        // Rejoining as an op brings nothing, so the notice is sent once per run, not once per
        // join.
        Player again = op("Admin");
        host.tick(5);
        assertEquals(0, notices(again));
    }

    @Test
    void servingOnlyThePluginsOwnVersionTellsNobody() throws Exception {
        enableServing("1.0.0");
        // Exactly one request reached the served versions.
        assertEquals(1, modrinth.served());
        Player admin = op("Admin");
        host.tick(5);
        assertEquals(0, notices(admin));
    }

    @Test
    void quitDropsPendingShopPurchase() {
        enable();
        Player player = op("Steve");
        host.dispatch(player, "senchant shop");
        // The first click on slot 1 only arms the confirmation. Quitting must clear it, so after
        // rejoining the first click asks again and spends no levels.
        host.click(player, 1);
        host.quit(player);

        Player back = op("Steve");
        back.setLevel(1000);
        host.dispatch(back, "senchant shop");
        host.click(back, 1);
        assertEquals(1000, back.getLevel());
        assertTrue(told(back, "Click again"));
    }
}
