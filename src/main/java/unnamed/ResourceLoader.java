package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The engine's canvas: shared font, random source and image loading, the scene switch, key
 * queue and game loop, and the help/about pages. Each loop step (tick) applies a pending scene
 * switch, hands queued keys to the scene, updates it and paints it once. GameCanvas adds the
 * game's scenes.
 */
public abstract class ResourceLoader extends Canvas implements Runnable {
    /** Every layout is made for this screen size. */
    public static final int SCREEN_WIDTH = 240;
    public static final int SCREEN_HEIGHT = 320;
    /** About 15 frames a second. */
    public static final int FRAME_MS = 66;

    public static Font font;
    public static Random random;
    public SoundPlayer soundPlayer;

    private static final String[] HELP_PAGE = {
        "\u6e38\u620f\u5e2e\u52a9",
        "\u7ecf\u8425\u4f60\u7684\u5ba2\u6808\uff1a\u91c7\u8d2d\u6750\u6599\u3001\u5b66\u4e60\u83dc\u8c31\u3001\u62db\u5f85\u5ba2\u4eba\uff0c\u8d5a\u53d6\u7eb9\u94f6\uff0c\u628a\u5ba2\u6808\u5347\u5230\u6700\u9ad8\u7b49\u7ea7\u3002",
        "\u65b9\u5411\u952e\uff1a\u79fb\u52a8\u5149\u6807",
        "\u786e\u5b9a\u952e\uff1a\u9009\u62e9",
        "\u5de6\u8f6f\u952e\uff1a\u83dc\u5355/\u786e\u5b9a",
        "\u53f3\u8f6f\u952e\uff1a\u8fd4\u56de",
    };
    private static final String[] ABOUT_PAGE = {
        "\u5173\u4e8e",
        "\u5ba2\u6808\u7ecf\u8425\u6e38\u620f",
        "\u7248\u672c 1.0",
    };
    private static final String PAGE_FOOTER = "\u6309\u4efb\u610f\u952e\u8fd4\u56de";

    private final Object lock = new Object();
    private final Vector keys = new Vector();
    private BaseScene current;
    private BaseScene next;
    private boolean updatedSinceEnter;
    private boolean frameDue;
    /** 0 = no page, 1 = help, 2 = about. */
    private int page;
    private Image frame;
    private boolean noFrameImage;
    private Thread loop;

    /** Loads an image; null on any failure (after a garbage collection, so callers may retry). */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Throwable t) {
            System.gc();
            return null;
        }
    }

    /** Splits s into lines no wider than width pixels, per character, also at each '\n'. */
    public static Vector wrapText(String s, int width) {
        Vector lines = new Vector();
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\n') {
                lines.addElement(s.substring(start, i));
                start = i + 1;
            } else if (i > start && font.substringWidth(s, start, i - start + 1) > width) {
                lines.addElement(s.substring(start, i));
                start = i;
            }
        }
        if (start < s.length()) {
            lines.addElement(s.substring(start));
        }
        return lines;
    }

    /** Switches to s at the start of the next tick (old onExit, then s.onEnter). */
    public void setScene(BaseScene s) {
        this.next = s;
    }

    public BaseScene currentScene() {
        return this.current;
    }

    /** Shows the help page (true) or the about page (false); any key returns to the scene. */
    public void openPage(boolean help) {
        this.page = help ? 1 : 2;
    }

    /**
     * Soft keys -6/-7 and already translated actions (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8) come
     * back unchanged; other codes go through the platform mapping (0 when it has none).
     */
    public int getGameAction(int keyCode) {
        switch (keyCode) {
            case -6:
            case -7:
            case UP:
            case LEFT:
            case RIGHT:
            case DOWN:
            case FIRE:
                return keyCode;
            default:
                try {
                    return super.getGameAction(keyCode);
                } catch (Throwable t) {
                    return 0;
                }
        }
    }

    protected void keyPressed(int keyCode) {
        this.keys.addElement(new Integer(keyCode));
    }

    /**
     * One loop step: apply a pending switch (repeated while onEnter asks for another), hand the
     * queued keys to the scene (or close the page), update the scene, then paint once.
     */
    public void tick() {
        synchronized (this.lock) {
            for (int i = 0; this.next != null && i < 8; i++) {
                BaseScene old = this.current;
                BaseScene s = this.next;
                this.next = null;
                if (old != null) {
                    old.onExit();
                }
                this.current = s;
                this.updatedSinceEnter = false;
                s.onEnter();
            }
            while (this.keys.size() > 0) {
                int key = ((Integer) this.keys.elementAt(0)).intValue();
                this.keys.removeElementAt(0);
                if (this.page != 0) {
                    this.page = 0;
                } else if (this.current != null && this.next == null) {
                    this.current.handleKey(key);
                }
            }
            if (this.current != null && this.page == 0) {
                this.current.update();
                this.updatedSinceEnter = true;
            }
            this.frameDue = true;
        }
        repaint();
        serviceRepaints();
    }

    /**
     * Renders the scene (or page) once per tick into a screen-sized image and shows that image;
     * extra system repaints only show it again, so a scene paints exactly once per update.
     */
    protected void paint(Graphics g) {
        synchronized (this.lock) {
            if (this.frame == null && !this.noFrameImage) {
                try {
                    this.frame = Image.createImage(SCREEN_WIDTH, SCREEN_HEIGHT);
                } catch (Throwable t) {
                    this.noFrameImage = true;
                }
            }
            if (this.frameDue) {
                this.frameDue = false;
                render(this.frame != null ? this.frame.getGraphics() : g);
            }
            if (this.frame != null) {
                g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                g.drawImage(this.frame, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    private void render(Graphics g) {
        g.setFont(font);
        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        if (this.page != 0) {
            drawPage(g, this.page == 1 ? HELP_PAGE : ABOUT_PAGE);
        } else if (this.current != null && this.updatedSinceEnter) {
            this.current.paint(g);
        }
    }

    private void drawPage(Graphics g, String[] text) {
        g.setColor(0x1E140A);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        g.setColor(0xFFE0A0);
        g.drawString(text[0], (SCREEN_WIDTH - font.stringWidth(text[0])) / 2, 10, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFFFFFF);
        int y = 40;
        int lineHeight = font.getHeight() + 4;
        for (int i = 1; i < text.length; i++) {
            Vector lines = wrapText(text[i], SCREEN_WIDTH - 20);
            for (int j = 0; j < lines.size(); j++) {
                g.drawString((String) lines.elementAt(j), 10, y, Graphics.TOP | Graphics.LEFT);
                y += lineHeight;
            }
            y += 4;
        }
        g.setColor(0xFFE0A0);
        g.drawString(PAGE_FOOTER, (SCREEN_WIDTH - font.stringWidth(PAGE_FOOTER)) / 2,
                SCREEN_HEIGHT - font.getHeight() - 6, Graphics.TOP | Graphics.LEFT);
    }

    /** Starts the loop thread (again after stopLoop). */
    public void startLoop() {
        if (this.loop == null) {
            this.loop = new Thread(this);
            this.loop.start();
        }
    }

    /** Ends the loop thread after its current step. */
    public void stopLoop() {
        this.loop = null;
    }

    public void run() {
        Thread self = Thread.currentThread();
        while (this.loop == self) {
            long start = System.currentTimeMillis();
            try {
                tick();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            long wait = FRAME_MS - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException e) {
            }
        }
    }
}
