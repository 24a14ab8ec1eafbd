package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every scene the canvas shows. The canvas sets gameCanvas right after it builds the
 * scene, then calls onEnter/onExit on a switch, and update, paint and handleKey once per tick.
 */
public abstract class BaseScene {
    /** The canvas that shows this scene; set by GameCanvas before the first onEnter. */
    public ResourceLoader gameCanvas;
    /** A flag other scenes may set on this one before switching to it. */
    public boolean active;

    public abstract void onEnter();

    public abstract void onExit();

    public abstract void paint(Graphics g);

    public abstract void update();

    /** Gets the raw key code; the scene translates it with gameCanvas.getGameAction. */
    public abstract void handleKey(int keyCode);
}
