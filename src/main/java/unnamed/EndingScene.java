package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The ending: a plain screen with the outcome for gameScreen.endingOutcome (0 the inn failed,
 * 1 the last inn level reached without the last task, 2 reached with it). Any key returns to the
 * title screen once the ending has been shown (a key queued before its first frame is ignored).
 */
public final class EndingScene extends BaseScene {
    /** Titles and texts by outcome: failure, top level without the last task, with it. */
    private static final String[] TITLES = {
        "\u7ecf\u8425\u5931\u8d25",
        "\u5ba2\u6808\u5df2\u5347\u81f3\u6700\u9ad8\u7b49\u7ea7",
        "\u606d\u559c\u901a\u5173",
    };
    private static final String[] TEXTS = {
        "\u5ba2\u6808\u7ecf\u8425\u4e0d\u5584\uff0c\u53ea\u597d\u5173\u95e8\u6b47\u4e1a\u3002\u6e38\u620f\u7ed3\u675f\u3002",
        "\u4f60\u628a\u5ba2\u6808\u7ecf\u8425\u5230\u4e86\u6700\u9ad8\u7b49\u7ea7\uff0c\u53ef\u60dc\u6ca1\u6709\u63a5\u4e0b\u6700\u540e\u7684\u59d4\u6258\u3002",
        "\u4f60\u628a\u5ba2\u6808\u7ecf\u8425\u5230\u4e86\u6700\u9ad8\u7b49\u7ea7\uff0c\u5e76\u5b8c\u6210\u4e86\u6700\u540e\u7684\u59d4\u6258\uff0c\u540d\u6ee1\u5929\u4e0b\uff01",
    };
    /** "Press any key to return". */
    private static final String FOOTER = "\u6309\u4efb\u610f\u952e\u8fd4\u56de";

    private int outcome;
    private boolean shown;

    public void onEnter() {
        this.outcome = ((GameCanvas) this.gameCanvas).gameScreen.endingOutcome;
        if (this.outcome < 0 || this.outcome >= TITLES.length) {
            this.outcome = 0;
        }
        this.shown = false;
        this.gameCanvas.soundPlayer.stop();
    }

    public void onExit() {
    }

    public void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, ResourceLoader.SCREEN_WIDTH, ResourceLoader.SCREEN_HEIGHT);
        g.setColor(0xFFE0A0);
        String title = TITLES[this.outcome];
        g.drawString(title, (ResourceLoader.SCREEN_WIDTH - ResourceLoader.font.stringWidth(title)) / 2, 100, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFFFFFF);
        Vector lines = ResourceLoader.wrapText(TEXTS[this.outcome], 220);
        int y = 140;
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), 10, y, Graphics.TOP | Graphics.LEFT);
            y += ResourceLoader.font.getHeight() + 4;
        }
        g.drawString(FOOTER, (ResourceLoader.SCREEN_WIDTH - ResourceLoader.font.stringWidth(FOOTER)) / 2, 280, Graphics.TOP | Graphics.LEFT);
    }

    public void update() {
        this.shown = true;
    }

    public void handleKey(int keyCode) {
        if (this.shown) {
            this.gameCanvas.setScene(((GameCanvas) this.gameCanvas).titleScene);
        }
    }
}
