package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An image cut into a grid of equal frames, numbered row by row (frame = row * cols + col).
 * Keeps a current frame for the animated draw(g, x, y) form.
 */
public class MenuSprite {
    private Image image;
    private int cols = 1;
    private int rows = 1;
    private int width = 1;
    private int height = 1;
    private int current;

    /**
     * Loads path as a cols x rows grid and starts at frame first. A file that cannot be loaded
     * leaves 1x1 frames and no image, so draw does nothing.
     */
    public void load(String path, int cols, int rows, int first) {
        this.cols = cols < 1 ? 1 : cols;
        this.rows = rows < 1 ? 1 : rows;
        this.image = null;
        for (int i = 0; i < 3 && this.image == null; i++) {
            this.image = ResourceLoader.loadImage(path);
        }
        if (this.image != null) {
            this.width = this.image.getWidth() / this.cols;
            this.height = this.image.getHeight() / this.rows;
        } else {
            System.out.println("MenuSprite: cannot load " + path);
            this.width = 1;
            this.height = 1;
        }
        this.current = first >= 0 && first < frameCount() ? first : 0;
    }

    /** Draws the given frame with its top-left corner at (x, y); the current frame is kept. */
    public void draw(Graphics g, int frame, int x, int y) {
        if (this.image == null || frame < 0 || frame >= frameCount() || this.width <= 0 || this.height <= 0) {
            return;
        }
        g.drawRegion(this.image, (frame % this.cols) * this.width, (frame / this.cols) * this.height,
                this.width, this.height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** Draws the current frame at (x, y). */
    public void draw(Graphics g, int x, int y) {
        draw(g, this.current, x, y);
    }

    /** Steps to the next frame, wrapping to 0 after the last. */
    public void advance() {
        this.current = (this.current + 1) % frameCount();
    }

    public int currentFrame() {
        return this.current;
    }

    public int frameCount() {
        return this.cols * this.rows;
    }

    /** All frames have the same size; the index is accepted for the callers' sake. */
    public int frameWidth(int frame) {
        return this.width;
    }

    public int frameHeight(int frame) {
        return this.height;
    }
}
