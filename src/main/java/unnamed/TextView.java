package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A scrolling block of wrapped text in a fixed box (the title screen's news item). The text is
 * broken per character to the box width; UP and DOWN scroll it one line.
 */
public class TextView {
    private Vector lines = new Vector();
    private int x;
    private int y;
    private int width;
    private int height;
    private int lineGap;
    private int color;
    private int anchor;
    private int firstLine;

    /**
     * Sets the text and its box: (x, y, w, h), lineGap extra pixels between lines, color, anchor
     * for drawString (20 = TOP | LEFT) and wrap (false keeps each '\n' line whole).
     */
    public void setText(String text, int x, int y, int w, int h, int lineGap, int color, int anchor, boolean wrap) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.lineGap = lineGap;
        this.color = color;
        this.anchor = anchor;
        this.firstLine = 0;
        if (text == null) {
            this.lines = new Vector();
            return;
        }
        this.lines = ResourceLoader.wrapText(text, wrap ? w - 4 : Integer.MAX_VALUE);
    }

    /** Draws the visible lines in color, clipped to the box (the clip is left set). */
    public void render(Graphics g) {
        g.setClip(this.x, this.y, this.width, this.height);
        g.setColor(this.color);
        int lineHeight = lineHeight();
        for (int i = this.firstLine; i < this.lines.size(); i++) {
            int ly = this.y + 2 + (i - this.firstLine) * lineHeight;
            if (ly >= this.y + this.height) {
                break;
            }
            g.drawString((String) this.lines.elementAt(i), this.x + 2, ly, this.anchor);
        }
    }

    /** UP and DOWN scroll one line while there is more text that way. */
    public void handleKey(int gameAction) {
        int visible = this.height / lineHeight();
        if (visible < 1) {
            visible = 1;
        }
        if (gameAction == Canvas.UP && this.firstLine > 0) {
            this.firstLine--;
        } else if (gameAction == Canvas.DOWN && this.firstLine + visible < this.lines.size()) {
            this.firstLine++;
        }
    }

    private int lineHeight() {
        return ResourceLoader.font.getHeight() + this.lineGap;
    }
}
