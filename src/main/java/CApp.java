/*
 * Runs the game as a MIDlet that keeps one static instance. On the first start it creates a
 * GameCanvas, shows it and runs it on its own thread, and it forwards pause and resume to that
 * canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CApp extends MIDlet {
    
    private static CApp instance;
    private GameCanvas game;
    
    protected void startApp() {
        if (instance == null) {
            instance = this;
            game = new GameCanvas();
            Display.getDisplay(this).setCurrent(game);
            new Thread(game).start();
        } else {
            // On a repeat start the canvas and its thread already exist, so only showNotify is
            // sent instead of starting a second thread.
            game.showNotify();
        }
    }
    
    protected void pauseApp() {
        game.hideNotify();
    }
    
    protected void destroyApp(boolean unconditional) {
    }

    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
