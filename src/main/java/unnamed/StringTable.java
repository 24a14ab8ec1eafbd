package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The dialog box (GameScreen.popup) plus the note texts from /note.bin. draw shows one text in a
 * box below the top bar and reveals it a few characters per frame; hiddenChars holds the
 * characters still hidden. offsetY is the slide offset of GameScreen's result panel, set by show.
 */
public class StringTable {
    /** Characters revealed per drawn frame. */
    private static final int REVEAL_STEP = 2;
    private static final int BOX_COLOR = 0x2A1A0C;
    private static final int BORDER_COLOR = 0xD8B878;
    private static final int TEXT_COLOR = 0xFFFFFF;

    /** Note texts and their values (the value is the box's line count), in note.bin order. */
    public String[] texts = new String[0];
    public int[] values = new int[0];
    /** Set while a dialog sequence is showing; cleared when a confirm key closes a text. */
    public boolean active;
    /** When set, the next draw restarts the reveal even for the same text. */
    public boolean dirty;
    /** Characters of the current text still to reveal; 0 when it is fully shown. */
    public int hiddenChars;
    /** Slide offset of the result panel GameScreen draws. */
    public int offsetY;
    /** The text being shown; null forces the next draw to start over. */
    public String text;
    private Vector lines = new Vector();

    /** Loads /note.bin: short count; per entry a UTF text and a UTF decimal value. */
    public void init() {
        this.active = false;
        this.dirty = true;
        this.hiddenChars = 0;
        this.offsetY = 0;
        this.text = null;
        try {
            InputStream in = getClass().getResourceAsStream("/note.bin");
            DataInputStream data = new DataInputStream(in);
            int count = data.readShort();
            String[] t = new String[count];
            int[] v = new int[count];
            for (int i = 0; i < count; i++) {
                t[i] = data.readUTF();
                String value = data.readUTF().trim();
                try {
                    v[i] = value.length() > 0 ? Integer.parseInt(value) : 0;
                } catch (NumberFormatException e) {
                    v[i] = 0;
                }
            }
            data.close();
            this.texts = t;
            this.values = v;
        } catch (Exception e) {
            System.out.println("note.bin: " + e.toString());
        }
    }

    /** Sets the result panel's slide offset and makes the next draw restart its reveal. */
    public void show(int offset) {
        this.offsetY = offset;
        this.dirty = true;
    }

    /**
     * Draws s in a box from (x, y) to the right screen edge less x, at least minLines lines high
     * (it grows to fit the text). A new text, a null text field or dirty restarts the reveal,
     * which instant skips. style is reserved (callers pass 0).
     */
    public void draw(Graphics g, boolean instant, String s, int x, int y, int style, int minLines) {
        if (s == null) {
            s = "";
        }
        int width = ResourceLoader.SCREEN_WIDTH - 2 * x;
        if (this.dirty || this.text == null || !this.text.equals(s)) {
            this.text = s;
            this.dirty = false;
            this.active = true;
            this.lines = ResourceLoader.wrapText(s, width - 12);
            this.hiddenChars = instant ? 0 : s.length();
        }
        if (s.length() == 0) {
            this.hiddenChars = 0;
            return;
        }
        int lineHeight = ResourceLoader.font.getHeight() + 2;
        int shownLines = this.lines.size() > minLines ? this.lines.size() : minLines;
        int height = shownLines * lineHeight + 10;
        g.setColor(BOX_COLOR);
        g.fillRect(x, y, width, height);
        g.setColor(BORDER_COLOR);
        g.drawRect(x + 1, y + 1, width - 3, height - 3);
        g.setColor(TEXT_COLOR);
        int left = s.length() - this.hiddenChars;
        for (int i = 0; i < this.lines.size() && left > 0; i++) {
            String line = (String) this.lines.elementAt(i);
            if (line.length() > left) {
                line = line.substring(0, left);
            }
            g.drawString(line, x + 6, y + 5 + i * lineHeight, Graphics.TOP | Graphics.LEFT);
            left -= line.length();
        }
        if (this.hiddenChars > 0) {
            this.hiddenChars -= REVEAL_STEP;
            if (this.hiddenChars < 0) {
                this.hiddenChars = 0;
            }
        }
    }

    /**
     * A key for the box, as a game action. While the text is still revealing, the key shows it
     * all and returns false. Once it is shown, FIRE or the left soft key (-6) confirms it: returns
     * true; a modal call also arms the next draw to start over, while a non-modal one (a list
     * that keeps showing its notice and takes the keys) leaves the shown text as it is.
     */
    public boolean handleKey(boolean modal, int gameAction) {
        if (this.hiddenChars > 0) {
            this.hiddenChars = 0;
            return false;
        }
        if (gameAction == Canvas.FIRE || gameAction == -6) {
            if (modal) {
                this.dirty = true;
            }
            this.active = false;
            return true;
        }
        return false;
    }
}
