package unnamed;

import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Engine.Midlet;

/**
 * Test helper: starts Engine.Midlet once in MicroEmulator (headless, in-memory record stores,
 * game.jad's properties), stops its loop thread so a test steps the loop itself, and gives
 * keys, ticks and private fields.
 */
final class Game {
    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT,
            FIRE = Canvas.FIRE, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    final GameCanvas canvas;
    private final Graphics screen = Image.createImage(240, 320).getGraphics();

    private Game(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /** The canvas the MIDlet itself built and showed, with its loop stopped. */
    static synchronized Game midlet() throws Exception {
        if (Midlet.midlet == null) {
            System.setProperty("java.awt.headless", "true");
            String jad = new File("game.jad").getAbsolutePath();
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--propertiesjad", jad, "Engine.Midlet"});
        }
        GameCanvas c = null;
        for (int i = 0; i < 200 && c == null; i++) {
            Object shown = Midlet.midlet == null ? null : Display.getDisplay(Midlet.midlet).getCurrent();
            if (shown instanceof GameCanvas) {
                c = (GameCanvas) shown;
            } else {
                Thread.sleep(50);
            }
        }
        c.stopLoop();
        Thread.sleep(200);
        return new Game(c);
    }

    /** A new canvas as the MIDlet builds it (fresh GameScreen and scenes), on the title screen. */
    static Game fresh() throws Exception {
        midlet();
        billing.SmsBilling.paid = false;
        Game g = new Game(new GameCanvas());
        g.step(1);
        return g;
    }

    GameScreen screen() {
        return this.canvas.gameScreen;
    }

    BaseScene scene() {
        return this.canvas.currentScene();
    }

    /** One loop step and its paint. */
    void step(int n) {
        for (int i = 0; i < n; i++) {
            this.canvas.tick();
            this.canvas.paint(this.screen);
        }
    }

    /** Presses the key for a game action (or a soft key / raw key code) and steps once. */
    void press(int action) {
        int code = action;
        if (action > 0 && action < 10) {
            code = this.canvas.getKeyCode(action);
        }
        this.canvas.keyPressed(code);
        step(1);
    }

    void press(int action, int times) {
        for (int i = 0; i < times; i++) {
            press(action);
        }
    }

    static Object get(Object o, String name) throws Exception {
        Field f = field(o.getClass(), name);
        return f.get(o);
    }

    static int getInt(Object o, String name) throws Exception {
        return ((Number) get(o, name)).intValue();
    }

    static void set(Object o, String name, Object value) throws Exception {
        field(o.getClass(), name).set(o, value);
    }

    private static Field field(Class c, String name) throws Exception {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
