package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen-entry transition: the screen starts covered by a grid of black cells that open one
 * step per frame (style 0 column by column from the left, 1 row by row from the top, 2 along the
 * diagonals, two per frame). Each draw paints over what the caller has already drawn and advances one step.
 */
public class ActionHandler {
    /** True when no transition is running. */
    public boolean finished = true;
    private int style;
    private int originX;
    private int originY;
    private int cols;
    private int rows;
    private int step;
    private int steps;

    /** Starts a transition of the given style (0..2) over a cols x rows grid offset by (x, y). */
    public void start(int style, int x, int y, int cols, int rows) {
        this.style = style;
        this.originX = x;
        this.originY = y;
        this.cols = cols < 1 ? 1 : cols;
        this.rows = rows < 1 ? 1 : rows;
        this.step = 0;
        if (style == 0) {
            this.steps = this.cols;
        } else if (style == 1) {
            this.steps = this.rows;
        } else {
            this.steps = this.cols + this.rows - 1;
        }
        this.finished = false;
    }

    /** Paints the cells still closed, then opens the next step; sets finished after the last. */
    public void draw(Graphics g) {
        if (this.finished) {
            return;
        }
        int cellW = (ResourceLoader.SCREEN_WIDTH + this.cols - 1) / this.cols;
        int cellH = (ResourceLoader.SCREEN_HEIGHT + this.rows - 1) / this.rows;
        g.setColor(0);
        for (int r = 0; r < this.rows; r++) {
            for (int c = 0; c < this.cols; c++) {
                int order;
                if (this.style == 0) {
                    order = c;
                } else if (this.style == 1) {
                    order = r;
                } else {
                    order = r + c;
                }
                if (order >= this.step) {
                    g.fillRect(this.originX + c * cellW, this.originY + r * cellH, cellW, cellH);
                }
            }
        }
        // The diagonal sweep has twice as many steps, so it opens two per frame.
        this.step += this.style == 2 ? 2 : 1;
        if (this.step > this.steps) {
            this.finished = true;
        }
    }
}
