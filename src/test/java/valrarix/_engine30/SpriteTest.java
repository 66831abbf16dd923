package valrarix._engine30;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpriteTest {

    @Test
    public void intervalSpawningGoesOnThroughLongFramesThatPreAgeParticlesPastTheirLife() {
        Sprite sprite = new Sprite();
        sprite.spawnJitter = 0;
        // Each 3.5 s step spawns three particles a second apart; the earliest is already past
        // its one-second life.
        for (int step = 0; step < 60; step++) {
            sprite.update(3.5f);
            int active = 0;
            for (Tween p : sprite.particles) {
                if (p.active) active++;
            }
            assertTrue("step " + step, active > 0);
        }
    }
}
