import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's screen and loop: holds the frame tables that Sprite reads, and moves, animates and
 * paints the player once a tick on the thread CApp starts.
 */
public class GameCanvas extends Canvas implements Runnable {

    // Per frame: size, and the row length of its strip of animation columns.
    static byte[] frameWidths = {16, 8};
    static byte[] frameHeights = {16, 8};
    static short[] scanLengths = {64, 8};
    // Frames below frameLimit have a hit box here, four bytes each: x, y, width, height.
    static int frameLimit = 1;
    static byte[] hitBoxes = {2, 2, 12, 12};
    // 4444 ARGB pixel strips, scanLengths wide and frameHeights high; a one-colour placeholder.
    static short[][] frameData = new short[2][];
    // drawPixels manipulation per Sprite.type, mirroring as collidesWith mirrors hit boxes.
    static int[] manipulations = {
        0, DirectGraphics.FLIP_HORIZONTAL, DirectGraphics.FLIP_VERTICAL,
        DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.FLIP_VERTICAL
    };

    static {
        short[] colours = {(short) 0xFFC0, (short) 0xF0CF};
        for (int f = 0; f < frameData.length; f++) {
            frameData[f] = new short[scanLengths[f] * frameHeights[f]];
            for (int i = 0; i < frameData[f].length; i++) {
                frameData[f][i] = colours[f];
            }
        }
    }

    private static final int TICK = 50;
    private static final int SPEED = 4;
    // the right soft key, which a full-screen canvas gets as a key code
    private static final int KEY_QUIT = -7;

    Sprite player;
    private volatile boolean running = true;
    private volatile boolean paused;

    public GameCanvas() {
        this.setFullScreenMode(true);
        this.player = new Sprite(new int[4]);
        // the middle of the 240 by 320 screen that Sprite.isOffScreen takes
        this.player.setAnimation(0, 120, 160, 0, 0, 0);
    }

    public void run() {
        while (this.running) {
            if (!this.paused) {
                this.player.move();
                this.player.nextFrame();
                this.repaint();
            }
            try {
                Thread.sleep(TICK);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        this.player.paint(DirectUtils.getDirectGraphics(g));
    }

    protected void keyPressed(int keyCode) {
        if (keyCode == KEY_QUIT) {
            this.running = false;
            CApp.quit();
            return;
        }
        switch (this.getGameAction(keyCode)) {
            case UP:
                this.player.setHeading(0, SPEED);
                break;
            case RIGHT:
                this.player.setHeading(4, SPEED);
                break;
            case DOWN:
                this.player.setHeading(8, SPEED);
                break;
            case LEFT:
                this.player.setHeading(12, SPEED);
                break;
        }
    }

    protected void showNotify() {
        this.paused = false;
    }

    protected void hideNotify() {
        this.paused = true;
    }
}
