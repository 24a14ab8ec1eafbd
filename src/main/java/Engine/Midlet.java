package Engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * The MIDlet the phone starts (MIDlet-1 in the JAD). The first startApp builds the game canvas,
 * shows it and starts its loop; pause and destroy stop the loop and the music.
 */
public class Midlet extends MIDlet {
    public static Midlet midlet;
    private GameCanvas canvas;

    protected void startApp() {
        if (this.canvas == null) {
            midlet = this;
            this.canvas = new GameCanvas();
        }
        Display.getDisplay(this).setCurrent(this.canvas);
        this.canvas.startLoop();
    }

    protected void pauseApp() {
        stop();
    }

    protected void destroyApp(boolean unconditional) {
        stop();
    }

    /** An application property from the JAD or manifest. */
    public String getProperty(String key) {
        return getAppProperty(key);
    }

    /** Stops the loop and the music, then ends the MIDlet. */
    public static void exit() {
        if (midlet != null) {
            midlet.stop();
            midlet.notifyDestroyed();
        }
    }

    private void stop() {
        if (this.canvas != null) {
            this.canvas.stopLoop();
            this.canvas.soundPlayer.stop();
        }
    }
}
