/*
 * Boots the host without Kamen Rider Craft and checks that kick reports it missing while kick mode
 * and its HUD line still work.
 */
package com.example.generichenshin;

import static example.World.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.generichenshin.compat.KrcCompat;
import example.Host;
import java.util.List;
import org.junit.jupiter.api.Test;

class NoKrcTest {
    @Test
    void modsLoadWithoutKrcAndSayItIsMissing() throws Exception {
        Host.boot(false);
        assertFalse(KrcCompat.quickCheck());
        assertEquals("Kamen Rider Craft is not loaded.", say(Host.player, "kick"));
        assertEquals("Kick mode ON", say(Host.player, "kickmode"));
        assertEquals(List.of("KICK MODE"), hud());
        // Runs every tick handler with KRC absent; the test passes only if none throws.
        Host.tick(20);
    }
}
