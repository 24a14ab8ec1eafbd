package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap number font: n + 1 glyphs side by side in one image, glyph i = digit i for 0..9, then
 * 10 = minus, 11 = times sign, 12 = slash and 13 = a spare symbol where the image has them.
 * n is the last glyph index (bignumber.png 13, number.png 12, pressnumber.png 6).
 */
public class DigitSprite {
    public static final int MINUS = 10;

    public int glyphWidth;
    public int glyphHeight;
    private Image image;
    private int count;

    public DigitSprite(Image image, int n) {
        this.image = image;
        this.count = n + 1;
        if (image != null) {
            this.glyphWidth = image.getWidth() / this.count;
            this.glyphHeight = image.getHeight();
        }
    }

    /**
     * Draws value with at least minDigits digits (zero-padded). With rightAlign, x is the right
     * edge of the number, otherwise its left edge. A negative value gets the minus glyph when the
     * image has one.
     */
    public void drawNumber(Graphics g, int x, int y, int value, boolean rightAlign, int minDigits) {
        String digits = String.valueOf(value < 0 ? -(long) value : value);
        while (digits.length() < minDigits) {
            digits = "0" + digits;
        }
        boolean minus = value < 0 && MINUS < this.count;
        int glyphs = digits.length() + (minus ? 1 : 0);
        int left = rightAlign ? x - glyphs * this.glyphWidth : x;
        if (minus) {
            drawSymbol(g, left, y, MINUS);
            left += this.glyphWidth;
        }
        for (int i = 0; i < digits.length(); i++) {
            drawSymbol(g, left + i * this.glyphWidth, y, digits.charAt(i) - '0');
        }
    }

    /** Draws glyph index with its top-left corner at (x, y); an index outside the image draws nothing. */
    public void drawSymbol(Graphics g, int x, int y, int index) {
        if (this.image == null || index < 0 || index >= this.count || this.glyphWidth <= 0) {
            return;
        }
        g.drawRegion(this.image, index * this.glyphWidth, 0, this.glyphWidth, this.glyphHeight,
                Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
