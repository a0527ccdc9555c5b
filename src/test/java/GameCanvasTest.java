/*
 * Boots CApp once in a headless MicroEmulator and drives the live GameCanvas from outside, sending
 * keys and lifecycle calls and sampling the player's heading and posX while the game thread ticks
 * every 50 ms. A second test swaps a patterned strip into GameCanvas.frameData[0], paints a Sprite
 * onto an image and reads pixels back, then restores the shipped strip in a finally block.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.nokia.mid.ui.DirectUtils;

public class GameCanvasTest {

    private static MIDlet midlet;

    @BeforeClass
    public static void startInMicroEmulator() throws InterruptedException {
        System.setProperty("java.awt.headless", "true");
        // The system class loader makes the app's classes the test's own, which the cast to
        // GameCanvas and the writes to frameData need.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "CApp"});
        midlet = MIDletBridge.getCurrentMIDlet();
        // startApp runs on the host's own thread
        for (int i = 0; i < 100 && Display.getDisplay(midlet).getCurrent() == null; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void startSteerPauseResumeQuit() throws Exception {
        assertTrue(midlet instanceof CApp);
        GameCanvas game = (GameCanvas) Display.getDisplay(midlet).getCurrent();
        MIDletAccess host = MIDletBridge.getMIDletAccess(midlet);
        DisplayAccess keys = host.getDisplayAccess();
        Sprite player = game.player;
        int[] actions = {Canvas.DOWN, Canvas.LEFT, Canvas.UP, Canvas.RIGHT};
        int[] headings = {8, 12, 0, 4};
        for (int i = 0; i < actions.length; i++) {
            // the host hands keys on from its own event thread
            keys.keyPressed(game.getKeyCode(actions[i]));
            Thread.sleep(100);
            assertEquals(headings[i], player.direction);
        }
        // The last key was RIGHT, heading 4, so a few ticks must raise posX.
        int x = player.posX;
        Thread.sleep(300);
        assertTrue(player.posX > x);

        host.pauseApp();
        // a tick already past its pause check may still move the player once
        Thread.sleep(100);
        x = player.posX;
        Thread.sleep(300);
        assertEquals(x, player.posX);
        host.startApp();
        Thread.sleep(300);
        assertTrue(player.posX > x);

        // -7 is GameCanvas.KEY_QUIT, which clears the loop's running flag, so posX then stays put.
        keys.keyPressed(-7);
        Thread.sleep(100);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        x = player.posX;
        Thread.sleep(200);
        assertEquals(x, player.posX);
    }

    @Test
    public void paintDrawsTheFrameColumnMirroredByType() {
        short[] shipped = GameCanvas.frameData[0];
        // red is the strip's column of 16, blue the pixel within it
        short[] strip = new short[64 * 16];
        for (int i = 0; i < strip.length; i++) {
            // For i = 37: column 37 >> 4 is 2 and pixel 37 % 16 is 5, giving 0xF205, which paints
            // as 0xFF220055.
            strip[i] = (short) (0xF000 | (i % 64 >> 4) << 8 | i % 16);
        }
        GameCanvas.frameData[0] = strip;
        try {
            Sprite sprite = new Sprite(null);
            sprite.setAnimation(0, 0, 0, 0, 0, 0);
            sprite.frameIndex = 2;
            // Frame index 2 picks column 2, red 0x22; x 10 at posX 10 is its first pixel, blue 0,
            // x 25 its last, blue 0xFF, and at posX -4, x 0 is pixel 4, blue 0x44.
            assertEquals(0xFF220000, pixelAfterPaint(sprite, 10, 20, 10));
            assertEquals(0xFF2200FF, pixelAfterPaint(sprite, 10, 20, 25));
            assertEquals(0xFF220044, pixelAfterPaint(sprite, -4, 20, 0));
            sprite.type = 1;
            // Type 1 flips horizontally, so the first pixel shows the column's last.
            assertEquals(0xFF2200FF, pixelAfterPaint(sprite, 10, 20, 10));
            sprite.frameIndex = -1;
            // A new mutable image is white, so white means nothing was drawn there.
            assertEquals(0xFFFFFFFF, pixelAfterPaint(sprite, 10, 20, 10));
            sprite.frameIndex = 0;
            assertEquals(0xFFFFFFFF, pixelAfterPaint(sprite, 240, 20, 240));
        } finally {
            GameCanvas.frameData[0] = shipped;
        }
    }

    // paints the sprite at (posX, posY) on a blank 256 by 336 image and reads the pixel at (x, posY)
    private static int pixelAfterPaint(Sprite sprite, int posX, int posY, int x) {
        // Larger than the 240 by 320 screen, so x 240 still lies inside the image.
        Image image = Image.createImage(256, 336);
        sprite.setPosition((short) posX, (short) posY);
        sprite.paint(DirectUtils.getDirectGraphics(image.getGraphics()));
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, posY, 1, 1);
        return pixel[0];
    }
}
