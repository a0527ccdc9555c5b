/*
 * Checks Sprite's arithmetic without a display: setAnimation's reading of the GameCanvas frame
 * tables, headings and aiming, collisions mirrored by the other sprite's type, and the value
 * slots. The one change to a shared table is undone in a finally block.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpriteTest {

    @Test
    public void setAnimationTakesTheFrameTables() {
        Sprite sprite = new Sprite(null);
        // Position is taken as the centre: posX is 100 minus half of width 16, posY 50 minus 8;
        // frameCount is scan length 64 over width 16.
        sprite.setAnimation(0, 100, 50, 0, -3, 2);
        assertEquals(16, sprite.width);
        assertEquals(16, sprite.height);
        assertHitBox(sprite, 2, 2, 12, 12);
        assertEquals(92, sprite.posX);
        assertEquals(42, sprite.posY);
        assertEquals(4, sprite.frameCount);
        assertEquals(0, sprite.direction);
        assertEquals(2, sprite.layer);

        short shipped = GameCanvas.scanLengths[1];
        // Scan length 4 over width 8 is 0, yet frameCount is expected to be 1; frame 1 is not
        // below frameLimit, so its hit box is the whole 8 by 8 frame.
        GameCanvas.scanLengths[1] = 4;
        try {
            sprite.setAnimation(1, 100, 50, 4, 0, 0);
        } finally {
            GameCanvas.scanLengths[1] = shipped;
        }
        assertHitBox(sprite, 0, 0, 8, 8);
        assertEquals(96, sprite.posX);
        assertEquals(1, sprite.frameCount);
        assertEquals(4, sprite.direction);
    }

    private static void assertHitBox(Sprite sprite, int x, int y, int width, int height) {
        assertEquals(x, sprite.hitX);
        assertEquals(y, sprite.hitY);
        assertEquals(width, sprite.hitWidth);
        assertEquals(height, sprite.hitHeight);
    }

    @Test
    public void headingsAndAiming() {
        Sprite sprite = new Sprite(null);
        // Headings count sixteenths of a turn clockwise, y growing down: 0 up, 4 right, 8 down, 12
        // left.
        sprite.setHeading(2, 4);
        assertEquals(2, sprite.velX);
        assertEquals(-3, sprite.velY);

        // dx, dy from this sprite's centre to the target's, and the heading between them
        int[][] cases = {
            {0, -10, 0}, {0, 10, 8}, {0, 0, 12},
            {10, 0, 4}, {10, 5, 5}, {10, -5, 3}, {10, 10, 6}, {10, -10, 2},
            {10, 30, 7}, {10, -30, 1}, {1, 10, 8}, {1, -10, 0},
            {-10, 0, 12}, {-10, -5, 13}, {-10, 5, 11}, {-10, -10, 14}, {-10, 10, 10},
            {-10, -30, 15}, {-10, 30, 9}, {-1, -10, 0}, {-1, 10, 8}
        };
        Sprite target = new Sprite(null);
        sprite.setAnimation(1, 50, 50, 0, 0, 0);
        target.setAnimation(1, 0, 0, 0, 0, 0);
        // Equal centres give 12, and a nearly vertical offset such as (1, 10) gives straight down,
        // 8.
        for (int i = 0; i < cases.length; i++) {
            target.setCenter(50 + cases[i][0], 50 + cases[i][1]);
            assertEquals("case " + i, cases[i][2], sprite.directionTo(target));
        }
        target.setCenter(60, 60);
        // The offset (10, 10) gives heading 6, and speed 4 at heading 6 gives velocity (2, 2).
        sprite.aimAt(target, 4);
        assertEquals(6, sprite.direction);
        assertEquals(2, sprite.velX);
        assertEquals(2, sprite.velY);

        sprite.velX = 0;
        sprite.velY = 0;
        // With no velocity the test expects the direction aimAt left, 6; velocity (-3, 0) gives
        // 12.
        assertEquals(6, sprite.computeDirection());
        sprite.velX = -3;
        assertEquals(12, sprite.computeDirection());

        target.setCenter(53, 54);
        // Centres 3 and 4 apart: 9 + 16 = 25.
        assertEquals(25, sprite.distanceSquared(target));
    }

    @Test
    public void collisionsMirrorTheOtherBoxByItsType() {
        // the other box, 4 by 6 at (2, 2) in a 16 by 16 sprite, lies at x 2 to 6 as it is and 10
        // to 14 mirrored, y 2 to 8 as it is and 8 to 14 mirrored
        Sprite other = new Sprite(null);
        other.width = 16;
        other.height = 16;
        other.setHitBox(2, 2, 4, 6);
        Sprite probe = new Sprite(null);
        probe.setHitBox(0, 0, 2, 2);
        int[][] probes = {{3, 3}, {11, 3}, {3, 9}, {11, 9}};
        for (int type = 0; type < 4; type++) {
            other.type = (byte) type;
            for (int p = 0; p < probes.length; p++) {
                probe.setPosition((short) probes[p][0], (short) probes[p][1]);
                // Type 0 leaves the box in place, 1 mirrors x, 2 mirrors y, 3 both, so probe p
                // hits only at type p.
                assertEquals("type " + type + " probe " + p, type == p, probe.collidesWith(other));
            }
        }

        other.type = 0;
        probe.setPosition((short) 6, (short) 8);
        // Edges count one way: a probe starting at x 6, y 8, where the box ends, hits; one ending
        // at x 2 or y 2, where it starts, misses.
        assertTrue(probe.collidesWith(other));
        probe.setPosition((short) 0, (short) 3);
        assertFalse(probe.collidesWith(other));
        probe.setPosition((short) 3, (short) 0);
        assertFalse(probe.collidesWith(other));

        probe.setPosition((short) 3, (short) 3);
        // The same rule for a rectangle: one ending at 3, where the probe starts, hits; one
        // starting at 5, where the probe ends, misses.
        assertTrue(probe.overlapsRect(-1, -1, 4, 4));
        assertFalse(probe.overlapsRect(5, 3, 4, 4));
        assertFalse(probe.overlapsRect(3, 5, 4, 4));
    }

    @Test
    public void valueSlots() {
        Sprite sprite = new Sprite(new int[] {5, 7});
        // swapValue returns the old value, 5, and stores 9; takeValue returns 7 and leaves the
        // slot one higher, 8.
        assertEquals(5, sprite.swapValue(0, 9));
        assertEquals(9, sprite.values[0]);
        assertEquals(7, sprite.takeValue(1));
        assertEquals(8, sprite.values[1]);
    }
}
