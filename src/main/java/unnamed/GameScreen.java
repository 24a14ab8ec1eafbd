/*
 * Loads the game's data tables and runs the in-game menu layer on top of the play screen. The
 * constructor reads the sound setting from the "setting" record store, fills static arrays from
 * the bundled .bin resources and loads the sprites. It also builds one CookbookScreen whose
 * cursor, scroll and dialog fields are shared by the stuff, cookbook, message, help and chef
 * windows. handleKeyPress and paintCurrentScreen check those window flags in the same order
 * (stuff, cookbook, message, help, chef list), so a key and the next paint act on the same window.
 * Task popups advance through taskElapsed, taskResult and taskResultTimer, and SMS purchase totals
 * persist in the "noteMoney" store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Mixes static state (tables, sprites, menu flags) with per-instance window flags. The constructor
 * must run before the static drawing helpers: drawPatchedPanel with background -2 tiles
 * dialogBack, and the menus draw sprites that the constructor loads.
 */
public final class GameScreen {

    //音量
    public static int soundVolume = 0;
    /**
     * Volume step that cancel in onVolumeKey returns to. It starts at the step loaded from
     * "setting" and changes only when the volume window is confirmed.
     */
    private static int savedVolume = 0;
    /**
     * Track number handed to onVolumeKey from the system menu; cancel and RIGHT restart it when
     * they unmute the player.
     */
    public static int soundId = 0;
    /**
     * The loader passed to the constructor. Several methods cast it to GameCanvas to reach
     * gameScreen and the scenes, so a loader of any other type makes those paths throw
     * ClassCastException.
     */
    private ResourceLoader gameCanvas;
    //弹出窗口
    public static StringTable popup;
    /**
     * footerBar through storeBackground are 3 by 3 frame sheets. drawTiledFrame and
     * drawPatchedPanel read frames 0 to 8 row by row: corners 0, 2, 6 and 8, top and bottom edges
     * 1 and 7, sides 3 and 5, and the middle 4.
     */
    public static MenuSprite footerBar;
    public static MenuSprite headerBar;
    public static MenuSprite panelBack;
    public static MenuSprite panelBackLarge;
    public static MenuSprite storeBackground;
    public static MenuSprite stuffIcon;
    /**
     * A 1 by 5 sheet with one frame per main menu entry; frameCount() sets how many entries are
     * drawn and where the cursor wraps.
     */
    private static MenuSprite mainMenuItems;
    /**
     * Same layout for the system menu, whose FIRE cases map cursor positions 0 to 4.
     */
    private static MenuSprite systemMenuItems;
    /**
     * Frame 0 serves as the selection marker beside menu rows, save slots and shop rows.
     */
    public static MenuSprite pointEffect;
    public static MenuSprite arrowButton;
    public static MenuSprite arrowHead;
    public static MenuSprite storeMenuIcon;
    /**
     * Digit sprite for the gold and stage figures; its glyphWidth times the digit count gives the
     * width used to centre the gold figure in the message window.
     */
    public static DigitSprite bigNumbers;
    public static DigitSprite smallNumbers;
    public static Image moneyIcon;
    /**
     * Tile image used when drawPatchedPanel receives -2 as its background; it is tiled and clipped
     * to the area inside the border.
     */
    private static Image dialogBack;
    //当前事件索引
    public static int currentTaskIndex;
    //事件持续时间
    public static int taskDuration;
    //事件进度
    public static int taskElapsed;
    //事件结束时间
    public static int taskResultTimer;
    //事件结束图
    public static int taskResult;
    //是在系统菜单界面
    public static boolean systemMenuOpen;
    //是在存档/读档界面
    public static boolean storeMenuOpen;
    //判断是否开启主菜单
    public static boolean mainMenuOpen;
    //是在 物品窗口界面
    public boolean stuffWindowOpen;
    //是在 菜谱窗口界面
    public boolean cookWindowOpen;
    //是在 短信界面
    public boolean messageWindowOpen;
    //是在 帮助窗口界面
    public boolean helpWindowOpen;
    //是在 厨师列表界面
    private boolean chefListOpen;
    //菜单图标序号
    public static int menuCursor;
    /**
     * Created in the constructor after the sprites; its dayLength is set to 90 there.
     */
    public static GameState playerState;
    //音量设置窗口
    public static boolean volumeAdjustOpen;
    //事件进行中
    public boolean taskRunning;
    //事件请求标志
    public boolean solicitationActive;
    //事件请求索引：0, 任意; 1,解锁店铺; 2,短信
    public byte taskKind;
    //用来判断玩家是否接受任务
    public boolean taskSucceeded;
    //记录是否提示
    public boolean showPopup;
    //传递短信文本
    public String noticeText;
    //短信号码
    public int sendMessageNum;
    /**
     * While true, the message window ignores navigation and purchase keys, though a key can still
     * dismiss the refreshNeeded and paused dialogs.
     */
    public boolean buyLocked;
    //billing短信是否发送成功
    public boolean billingDone;
    //短信第一次发送标志位
    public boolean smsSent;
    //事件结果序号
    public static int articleIndex;
    //菜谱窗口
    public CookbookScreen cookWindow;
    public ActionHandler actionHandler;
    /**
     * Set to 1 before switching to hubScene after a load and before studyScene when a kind-1 task
     * request finishes; the constructor sets 0.
     */
    public byte entryMode;
    //客栈级别：-1, 空存档
    public static byte[] innLevels = {-1, -1, -1};
    //存档日期
    public static byte[] innDates = {-1, -1, -1};
    // The ending EndingScene shows: 0 the inn failed, 1 last level without the last task, 2 with it
    public int endingOutcome;
    //短信累计金额
    public static byte money;
    /**
     * superPoints, firstUnlocked, secondUnlocked and extraValue are stored with money in the
     * noteMoney record, in that order after money.
     */
    public static byte superPoints;
    /**
     * Checked together with stage 10 when a kind-2 request finishes; secondUnlocked plays the same
     * role at stage 16.
     */
    public static boolean firstUnlocked;
    public static boolean secondUnlocked;
    public static byte extraValue;
    //调色板
    public static final int[] palette = {6515630, 3355494, 12965740, 16772971, 8695039, 16777215, 6515630, 16777168,
            14648631, 0, 8421504, 16754276, 12968317, 13274229, 11160386, 15917757, 4555186, 3874304, 16711680,
            10391235, 801284};
    /**
     * Panel size set by setPanelSize and read by drawPanel; both start at 0 in the constructor.
     */
    private static int panelWidth;
    private static int panelHeight;
    //材料
    public static Ingredient[] ingredients;
    private static int ingredientCount;
    /**
     * Frame grid of stufficon.png, read from the stuff.bin header. loadStuffData must run before
     * stuffIcon is loaded, which the constructor's call order keeps.
     */
    private static int tileW;
    private static int tileH;
    //游戏帮助数据存取
    private static int helpEntryCount;
    /**
     * helpTexts holds one Vector of strings per help group, in file order; resetHelpWindow picks
     * which group the help window paints.
     */
    private static int helpGroupCount;
    private static Vector[] helpTexts;
    //菜谱
    public static Recipe[] recipes;
    /**
     * Dish count per category 0 to 3. Categories are contiguous in recipes, so running sums of
     * these counts turn a global recipe index into a category and an offset, as findRecipeRef
     * does.
     */
    public static int[] recipeCounts;
    private static int recipeCount;
    //客栈
    public static Room[] rooms;
    //短信商店
    public static ShopItem[] shopItems;
    /**
     * Number of rooms read from hostel.bin.
     */
    public static int roomCount;
    //厨师名单
    public static Chef[] chefs;
    /**
     * Chef count; the chef list cursor wraps between 0 and chefCount - 1.
     */
    private static int chefCount;
    //迷宫
    private Choice[] mazeArticles;
    private int mazeArticleCount;
    public Customer[] customers;
    public int customerCount;
    private DialogLine[] notices;
    private int noticeCount;
    /**
     * Maze choices grouped by their bucket index 0 to 4; noticeBuckets below groups notices by 0
     * to 3.
     */
    public Vector[] mazeBuckets;
    public Vector[] noticeBuckets;
    //事件
    private static int taskCount;
    public static TaskArticle[] tasks;
    /**
     * Task group sizes: entries 0 to 2 count tasks whose group text is "0", "1" and "2", entry 3
     * the rest. pickRandomTask draws from index taskCounts[0] onward, so group-1 tasks must
     * directly follow the group-0 ones in task.bin.
     */
    public static int[] taskCounts;
    //短信
    private MessageEntry[] messages;
    //滚动速度
    public int scrollSpeed = 0;

    /**
     * The order matters: the sound setting is read first so savedVolume starts from the stored
     * step, the table loaders run before the sprites so stuffIcon can use tileW and tileH, and
     * cookWindow is built before resetMessage. Each loader catches and prints its own exception,
     * so a damaged resource leaves its arrays null or partly filled instead of stopping
     * construction.
     */
    public GameScreen(ResourceLoader canvas) {
        soundVolume = 0;
        savedVolume = 0;
        gameCanvas = canvas;
        panelWidth = 0;
        panelHeight = 0;

        //载入音量设置
        saveVolumeSetting(false, canvas, -1);
        savedVolume = soundVolume;
        //载入材料
        loadStuffData();
        //载入菜谱
        loadBillData();
        //任务
        loadTaskData();
        //客栈
        loadHostelData();
        //游戏帮助
        loadHelpData();
        //厨师
        loadChefData();
        //迷宫
        loadMazeData();
        //载入短信
        loadMessageData();
        //载入事件结果文本
        loadNoteData();

        // popup is static and created here, so each new GameScreen replaces the popup the task
        // methods use.
        popup = new StringTable();
        popup.init();
        //载入玩家初始数据
        playerState = new GameState();
        Image bigNumber = ResourceLoader.loadImage("/bignumber.png");
        bigNumbers = new DigitSprite(bigNumber, 13);
        Image smallNumber = ResourceLoader.loadImage("/number.png");
        smallNumbers = new DigitSprite(smallNumber, 12);
        footerBar = new MenuSprite();
        footerBar.load("/storemenuback1.png", 3, 3, 0);
        headerBar = new MenuSprite();
        headerBar.load("/storemenuback2.png", 3, 3, 0);
        panelBack = new MenuSprite();
        panelBack.load("/storemenuback3.png", 3, 3, 0);
        panelBackLarge = new MenuSprite();
        panelBackLarge.load("/storemenuback4.png", 3, 3, 0);
        storeBackground = new MenuSprite();
        storeBackground.load("/storemenuback5.png", 3, 3, 0);

        stuffIcon = new MenuSprite();
        stuffIcon.load("/stufficon.png", tileW, tileH, 0);
        mainMenuItems = new MenuSprite();
        mainMenuItems.load("/windowtext1.png", 1, 5, 0);
        systemMenuItems = new MenuSprite();
        systemMenuItems.load("/system.png", 1, 5, 0);
        arrowButton = new MenuSprite();
        arrowButton.load("/arrowbutton.png", 1, 2, 0);
        arrowHead = new MenuSprite();
        arrowHead.load("/arrowhead.png", 2, 1, 0);
        storeMenuIcon = new MenuSprite();
        storeMenuIcon.load("/storemenu.png", 1, 14, 0);
        pointEffect = new MenuSprite();
        pointEffect.load("/pointeffect.png", 6, 1, 0);
        moneyIcon = ResourceLoader.loadImage("/moneyicon.png");
        dialogBack = ResourceLoader.loadImage("/dialogback.png");

        taskResultTimer = 0;
        volumeAdjustOpen = false;

        systemMenuOpen = false;//系统菜单
        storeMenuOpen = false;//存档菜单
        mainMenuOpen = false;
        stuffWindowOpen = false;//购买材料选项
        cookWindowOpen = false;//学习菜谱选项
        messageWindowOpen = false;//发短信选项
        helpWindowOpen = false;//游戏帮助选项
        chefListOpen = false;//厨师列表

        taskRunning = false;

        menuCursor = 0;
        cookWindow = new CookbookScreen();
        cookWindow.scrollOffset = 0;
        cookWindow.tabIndex = 0;
        //当前光标位置
        cookWindow.selectedSlot = 0;
        //定时器
        cookWindow.dialogTimer = 50;
        cookWindow.tabLabels = new MenuSprite();
        cookWindow.tabLabels.load("/distinction.png", 1, 4, 0);
        cookWindow.categoryIcon = new MenuSprite();
        cookWindow.categoryIcon.load("/bookicon.png", 4, 1, 0);
        cookWindow.titleSprite = new MenuSprite();
        cookWindow.titleSprite.load("/helpMenu.png", 1, 3, 0);
        cookWindow.cursor = new MenuSprite();
        cookWindow.cursor.load("/selectact.png", 4, 1, 0);
        cookWindow.starImage = ResourceLoader.loadImage("/star.png");
        cookWindow.inputTextImage = ResourceLoader.loadImage("/inputtext.png");
        cookWindow.valueTextImage = ResourceLoader.loadImage("/valuetext.png");
        cookWindow.slotImage = ResourceLoader.loadImage("/stufftradeback.png");

        cookWindow.hotelImage = null;
        cookWindow.chefPortrait = null;
        // SMS-MaxCount is decoded and parsed as an int; a non-numeric value throws
        // NumberFormatException out of the constructor, since this line is outside any try.
        CookbookScreen.smsLimit = Integer.parseInt(Localizer.decode(Localizer.getProperty("SMS-MaxCount", gameCanvas)));
        System.out.println("CWindow.WINDOW_NOTE_MAX = " + CookbookScreen.smsLimit);
        actionHandler = new ActionHandler();

        playerState.dayLength = 90;
        //事件请求
        solicitationActive = true;
        showPopup = false;
        noticeText = null;
        sendMessageNum = 0;
        taskResult = 0;

        buyLocked = false;
        billingDone = false;
        articleIndex = 0;
        entryMode = 0;
        cookWindow.resetMessage();

    }

    /**
     * Reads or rewrites the two-byte "setting" record: byte 0 is 1 for sound on, byte 1 the volume
     * step. Mode -1 supplies defaults 1 and 5; any other mode stores the mode and the current
     * soundVolume. The finally block applies the array even when the store failed, so a failed
     * open still applies the requested values. Example with an existing store: confirming at step
     * 3 passes mode 1, writes {1, 3} and leaves soundVolume 3; confirming at 0 passes mode 0,
     * writes {0, 0}, mutes and sets soundVolume 0.
     */
    private void saveVolumeSetting(boolean forceRewrite, ResourceLoader canvas, int mode) {
        RecordStore recordstore = null;
        byte settings[] = {
            0, 0, 0
        };
        if (mode == -1) {
            settings[0] = 1;
            settings[1] = 5;
        } else {
            settings[0] = (byte) mode;
            settings[1] = (byte) soundVolume;
        }
        try {
            recordstore = RecordStore.openRecordStore("setting", true);
            // getNextRecordID() - 1 is the number of record IDs issued so far; a store created by
            // the open above gives 0.
            int recordCount = recordstore.getNextRecordID() - 1;
            // Rewriting deletes and recreates the store so the new record gets ID 1 again, the ID
            // the read branch fetches.
            if (forceRewrite || recordCount == 0) {
                recordstore.closeRecordStore();
                RecordStore.deleteRecordStore("setting");
                recordstore = RecordStore.openRecordStore("setting", true);
                // A store with no issued IDs gets the defaults 1 and 5, whatever mode was passed.
                if (recordCount == 0) {
                    settings[0] = 1;
                    settings[1] = 5;
                }
                // Only the first two bytes are written; the third array slot never reaches the
                // store.
                recordstore.addRecord(settings, 0, 2);
                recordstore.closeRecordStore();
            } else {
                recordstore.getRecord(1, settings, 0);
                recordstore.closeRecordStore();
            }
        } catch (Exception ignored) {
        } finally {
            // Any byte-0 value other than 1 counts as muted and forces the step to 0.
            if (settings[0] == 1) {
                canvas.soundPlayer.setMuted(false);
                soundVolume = settings[1];
            } else {
                canvas.soundPlayer.setMuted(true);
                soundVolume = 0;
                settings[1] = 0;
            }
        }
    }

    /**
     * Draws three nested rectangles from x - 1 at y 295: an outer colors[0] outline 41 by 25, an
     * inner colors[2] outline and a colors[1] fill. Any exception, such as a colors array shorter
     * than three, makes it return quietly.
     */
    public static void drawSoftKeyButton(Graphics g, int x, int y, int width, int height, int colors[]) {
        try {
            g.setColor(colors[0]);
            g.drawRect(x - 1, 295, 41, 25);
            g.setColor(colors[2]);
            g.drawRect(x, 296, 39, 23);
            g.setColor(colors[1]);
            g.fillRect(x + 1, 297, 38, 22);
        } catch (Exception _ex) {
            return;
        }
    }

    /**
     * Draws the volume window as a panel at 56, 134 sized 128 by 52 with the dialogBack fill, a
     * title, the two end labels and a slider. The window is drawn over the main or system menu by
     * drawMainMenu.
     */
    public static void drawSoundMenu(Graphics graphics) {
        graphics.setClip(0, 0, ResourceLoader.SCREEN_WIDTH, ResourceLoader.SCREEN_HEIGHT);
        drawPatchedPanel(graphics, headerBar, 56, 134, 128, 52, 2, -2);
        graphics.setColor(palette[5]);
        graphics.drawString("声音设置", 120, 139, 17);
        graphics.drawString("小", 61, 159, 20);
        graphics.drawString("大", 179, 159, 24);
        graphics.setColor(palette[7]);
        graphics.fillRect(82, 167, 76, 2);
        graphics.setColor(palette[18]);
        // The knob maps steps 0 to 9 onto the 76-pixel track: step 5 gives 5 * 76 / 9 = 42, so the
        // 4-pixel knob starts at x 122 and spans 122 to 125.
        graphics.fillRect(82 + (soundVolume * 76) / 9 - 2, 166, 4, 4);
    }

    /**
     * Calls update() first, then, unless the player reports disabled, sets its volume to volume *
     * 10 and starts soundId when volume is above 0; volume 0 only sets the volume.
     */
    public final void playMusic(int volume, int soundId) {
        gameCanvas.soundPlayer.update();
        if (!gameCanvas.soundPlayer.isDisabled()) {
            gameCanvas.soundPlayer.setVolume(volume * 10);
            if (volume > 0) {
                gameCanvas.soundPlayer.play(soundId, -1);
            }
        }
    }

    /**
     * Handles one action in the volume window and returns true when the window should close.
     * Confirm persists the level and cancel rolls back to savedVolume. LEFT and RIGHT step the
     * level down and up within 0..9.
     */
    public final boolean onVolumeKey(int action, int sound) {
        System.out.println("action = " + action + "sound_id = " + sound);
        switch (action) {
            case -6:
            case Canvas.FIRE:
                // Step 0 is stored as mode 0 (muted) and any other step as mode 1 with its level.
                // savedVolume then follows, so a later cancel returns to the step just confirmed.
                if (soundVolume == 0) {
                    saveVolumeSetting(true, gameCanvas, 0);
                } else {
                    saveVolumeSetting(true, gameCanvas, 1);
                }
                savedVolume = soundVolume;
                return true;

            case Canvas.LEFT:
                if (soundVolume > 0) {
                    soundVolume--;
                    gameCanvas.soundPlayer.setVolume(soundVolume * 10);
                }
                // Reaching 0 mutes, stops playback and writes the muted setting at once, before
                // any confirm.
                if (soundVolume <= 0 && !gameCanvas.soundPlayer.isMuted()) {
                    gameCanvas.soundPlayer.setMuted(true);
                    gameCanvas.soundPlayer.stop();
                    saveVolumeSetting(true, gameCanvas, 0);
                }
                break;

            case -7:
                // Cancel restores the last confirmed step and, if the player was muted on the way
                // down, unmutes it and restarts the track.
                soundVolume = savedVolume;
                gameCanvas.soundPlayer.setVolume(savedVolume * 10);
                if (gameCanvas.soundPlayer.isMuted()) {
                    gameCanvas.soundPlayer.setMuted(false);
                    gameCanvas.soundPlayer.play(sound, -1);
                }
                return true;

            case Canvas.RIGHT:
                // Steps stop at 9, player volume 90. Any RIGHT press unmutes a muted player and
                // restarts the track, even when the step is already 9.
                if (soundVolume < 9) {
                    soundVolume++;
                    gameCanvas.soundPlayer.setVolume(soundVolume * 10);
                }
                if (gameCanvas.soundPlayer.isMuted()) {
                    gameCanvas.soundPlayer.setMuted(false);
                    gameCanvas.soundPlayer.play(sound, -1);
                }
                break;
        }
        System.out.println("m_Manager.m_global.m_nVolume = " + soundVolume);
        // Steps and unhandled actions keep the window open.
        return false;
    }

    //绘制消息框背景，高度固定为30
    public static void drawPanelFrame(Graphics graphics, int x, int y, int w, int h, int colorInner, int colorFill, int colorBorder, int colorSelectedBorder) {
        //菜单背景颜色
        graphics.setColor(colorFill);
        // Arc sizes of 0 give square corners. The fill spans w pixels by 30 rows, while each
        // outline spans one pixel more each way, as drawRoundRect covers width + 1 by height + 1.
        graphics.fillRoundRect(x, y, w, 30, 0, 0);
        //外边框
        graphics.setColor(colorBorder);
        graphics.drawRoundRect(x, y, w, 30, 0, 0);
        //内边框
        graphics.drawRoundRect(x + 2, y + 2, w - 4, 26, 0, 0);
        //选中边框
        graphics.setColor(colorSelectedBorder);
        // The selected border lies between the outer and inner outlines, one pixel in, and is
        // drawn last so neither covers it.
        graphics.drawRoundRect(x + 1, y + 1, w - 2, 28, 0, 0);
    }

    //绘制固定为屏宽240、高18的横条
    public static void drawTiledFrame(Graphics graphics, MenuSprite strip, int x, int y, int width, int height, int frame) {
        // Frame 1's size is taken as the tile size for all nine frames. The strip always starts at
        // x 0 and spans the screen width and 18 rows below y.
        int tileWidth = strip.frameWidth(1);
        int tileHeight = strip.frameHeight(1);
        // Tile counts round up: with 8 by 6 frames on a 240-wide screen, columns is 30 and rows is
        // 3.
        int columns = ResourceLoader.SCREEN_WIDTH / tileWidth;
        int rows = 18 / tileHeight;
        if (ResourceLoader.SCREEN_WIDTH % tileWidth != 0) {
            columns++;
        }
        if (18 % tileHeight != 0) {
            rows++;
        }
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                // Inner columns: the top row uses frame 1 at y, the bottom row frame 7 flush with
                // y + 18, and middle rows frame 4 counted up from the bottom. With 6-pixel tiles
                // and 3 rows, row 1 lands at y + 6. When 18 is not a multiple of the tile height
                // the bottom row overlaps the row above. With a single row, the first branch wins
                // and frame 1 fills it.
                if (row == 0 && col != 0 && col != columns - 1) {
                    strip.draw(graphics, 1, tileWidth * col, y);
                } else if (row == rows - 1 && col != 0 && col != columns - 1) {
                    strip.draw(graphics, 7, tileWidth * col, y + 18 - tileHeight);
                } else if (col != 0 && col != columns - 1) {
                    strip.draw(graphics, 4, tileWidth * col, y + 18 - tileHeight * (row + 1));
                }
            }

            // Side frames 3 and 5 fill the middle rows; the corners drawn after the loop cover the
            // first and last rows at both ends.
            if (row != 0 && row != rows - 1) {
                strip.draw(graphics, 3, 0, y + tileHeight * row);
                strip.draw(graphics, 5, ResourceLoader.SCREEN_WIDTH - tileWidth, y + tileHeight * row);
            }
        }

        // Corners go last, on top of any edge tiles they overlap.
        strip.draw(graphics, 0, 0, y);
        strip.draw(graphics, 2, ResourceLoader.SCREEN_WIDTH - tileWidth, y);
        strip.draw(graphics, 6, 0, y + 18 - tileHeight);
        strip.draw(graphics, 8, ResourceLoader.SCREEN_WIDTH - tileWidth, y + 18 - tileHeight);
    }

    /**
     * Draws a panel at x, y of width by height. The background is filled first inside border
     * pixels on each side, then the nine-patch frame is laid over it, so the fill never hides the
     * frame.
     */
    public static void drawPatchedPanel(Graphics graphics, MenuSprite strip, int x, int y, int width, int height, int border, int nBackgroundColor) {
        //绘制面板,对齐方式固定为左上角
        //-2 表示用 dialogBack 图片平铺填充，-1 表示不填充，其他值为填充颜色
        if (nBackgroundColor == -2) {
            // Tile counts round up. Example: width 128, border 2 and a 40-wide dialogBack leave
            // 124 pixels, so 3 full tiles plus one; the last column's clip width is 128 - 120 - 4
            // = 4.
            int columns = (width - (border << 1)) / dialogBack.getWidth();
            int rows = (height - (border << 1)) / dialogBack.getHeight();

            if ((width - (border << 1)) % dialogBack.getWidth() != 0) {
                columns++;
            }

            if ((height - (border << 1)) % dialogBack.getHeight() != 0) {
                rows++;
            }
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < columns; col++) {
                    // The caller's clip is saved before each tile and restored after it; the
                    // tile's own clip trims the last column and row to the panel.
                    int clipX = graphics.getClipX();
                    int clipY = graphics.getClipY();
                    int clipHeight = graphics.getClipHeight();
                    int clipWidth = graphics.getClipWidth();
                    int tileWidth;
                    if (col == columns - 1) {
                        tileWidth = width - dialogBack.getWidth() * col - (border << 1);
                    } else {
                        tileWidth = dialogBack.getWidth();
                    }
                    int tileHeight;
                    if (row == rows - 1) {
                        tileHeight = height - dialogBack.getHeight() * row - (border << 1);
                    } else {
                        tileHeight = dialogBack.getHeight();
                    }
                    graphics.setClip(x + border + col * dialogBack.getWidth(), y + border + row * dialogBack.getHeight(), tileWidth, tileHeight);
                    graphics.drawImage(dialogBack, x + border + col * dialogBack.getWidth(), y + border + row * dialogBack.getHeight(), 20);
                    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                }

            }

        } else if (nBackgroundColor != -1) {
            graphics.setColor(nBackgroundColor);
            graphics.fillRect(x + border, y + border, width - (border << 1), height - (border << 1));
        }
        //边框
        int edgeWidth = strip.frameWidth(1);
        int edgeHeight = strip.frameHeight(1);
        // Edge counts leave room for the two corners. Width 96 with 8-pixel frames gives 12 - 2 =
        // 10 top tiles at x + 8 to x + 80 and the right corner at x + 88; width 92 gives 11 - 1 =
        // 10 tiles and a corner at x + 84 that overlaps the last tile by 4 pixels.
        int edgeColumns = width / edgeWidth;
        int edgeRows = height / edgeHeight;
        if (width % edgeWidth == 0) {
            edgeColumns -= 2;
        } else {
            edgeColumns--;
        }
        if (height % edgeHeight == 0) {
            edgeRows -= 2;
        } else {
            edgeRows--;
        }
        for (int frame = 0; frame < edgeColumns; frame++) {
            strip.draw(graphics, 1, x + edgeWidth * (frame + 1), y);
        }

        for (int frame = 0; frame < edgeColumns; frame++) {
            strip.draw(graphics, 7, x + edgeWidth * (frame + 1), y + height - edgeHeight);
        }

        for (int frame = 0; frame < edgeRows; frame++) {
            strip.draw(graphics, 3, x, y + edgeHeight * (frame + 1));
            strip.draw(graphics, 5, (x + width) - edgeWidth, y + edgeHeight * (frame + 1));
        }

        // Corners are drawn last so they sit over the edge tiles.
        strip.draw(graphics, 0, x, y);
        strip.draw(graphics, 2, (x + width) - edgeWidth, y);
        strip.draw(graphics, 6, x, (y + height) - edgeHeight);
        strip.draw(graphics, 8, (x + width) - edgeWidth, (y + height) - edgeHeight);
    }

    /**
     * Draws at x 80 with border 2 and the size last given to setPanelSize; setPanelSize must be
     * called first, because the constructor resets both sizes to 0.
     */
    public static void drawPanel(Graphics graphics, MenuSprite strip, int x, int y, int width, int background) {
        drawPatchedPanel(graphics, strip, 80, y, panelWidth, panelHeight, 2, background);
    }

    public static void setPanelSize(int width, int height) {
        panelWidth = width;
        panelHeight = height;
    }

    public static int getPanelWidth() {
        return panelWidth;
    }

    /**
     * stuff.bin: short count, short tileW, short tileH, then per ingredient a UTF name, three
     * skipped shorts, a short price, one more skipped short and a UTF description. Only name,
     * price and description are kept. On a read error the exception is printed and later entries
     * stay null.
     */
    private void loadStuffData() {
        try {
            InputStream inputstream = getClass().getResourceAsStream("/stuff.bin");
            DataInputStream datainputstream = new DataInputStream(inputstream);
            ingredientCount = datainputstream.readShort();
            ingredients = new Ingredient[ingredientCount];
            tileW = datainputstream.readShort();
            tileH = datainputstream.readShort();
            for (int i = 0; i < ingredientCount; i++) {
                String name = datainputstream.readUTF();
                datainputstream.readShort();
                datainputstream.readShort();
                datainputstream.readShort();
                short price = datainputstream.readShort();
                datainputstream.readShort();
                String description = datainputstream.readUTF();
                ingredients[i] = new Ingredient();
                Ingredient ingredient = ingredients[i];
                ingredient.name = name;
                ingredient.price = price;
                ingredient.description = description;
            }
            datainputstream.close();
        } catch (Exception exception) {
            System.out.println(exception.toString());
        }
    }

    /**
     * gamehelp.bin: short group count, short entry count, then per entry a short group index and a
     * UTF text. Entries are appended to their group in file order, which is the order the help
     * window paints them; an index outside 0 to group count - 1 throws and ends loading.
     */
    private void loadHelpData() {
        try {
            InputStream resourceAsStream = getClass().getResourceAsStream("/gamehelp.bin");
            DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
            helpGroupCount = dataInputStream.readShort();
            helpTexts = new Vector[helpGroupCount];
            for (int i = 0; i < helpGroupCount; i++) {
                helpTexts[i] = new Vector();
            }
            helpEntryCount = dataInputStream.readShort();
            for (int i = 0; i < helpEntryCount; i++) {
                short groupIndex = dataInputStream.readShort();
                String text = dataInputStream.readUTF();
                helpTexts[groupIndex].addElement(text);
            }
            dataInputStream.close();
        } catch (Exception exception) {
            System.out.println(exception.toString());
        }
    }

    /**
     * billoffare.bin: short count and two unused shorts. Each recipe then holds, in order: name,
     * type, level, one unused short, required count, three prices, two UTF lists (ingredient ids and
     * amounts), cost, coin price, cook time, step limit and description.
     */
    private void loadBillData() {//载入菜谱数据
        try {
            // Four categories are fixed here; findRecipeRef and the cookbook's four tabs (tabIndex
            // 0 to 3) rely on the same count.
            recipeCounts = new int[4];
            for (int i = 0; i < recipeCounts.length; i++) {
                recipeCounts[i] = 0;
            }
            InputStream inputstream = getClass().getResourceAsStream("/billoffare.bin");
            DataInputStream datainputstream = new DataInputStream(inputstream);
            recipeCount = datainputstream.readShort();
            recipes = new Recipe[recipeCount];
            datainputstream.readShort();//不再使用的属性
            datainputstream.readShort();//不再使用的属性
            // category moves up by one whenever the type changes, so types must follow 0, 1, 2, 3
            // without gaps. A jump from 0 to 2 is still counted under 1, and a fifth type throws.
            int category = 0;//当前分类，分类编号变化时切换到下一类

            for (int i = 0; i < recipeCount; i++) {
                String name = datainputstream.readUTF();
                short nTypeIndex = datainputstream.readShort();
                short nLevel = datainputstream.readShort();
                datainputstream.readShort();//不再使用的属性
                short requiredCount = datainputstream.readShort();
                short priceA = datainputstream.readShort();
                short priceB = datainputstream.readShort();
                short priceC = datainputstream.readShort();
                String ingredientText = datainputstream.readUTF();
                String amountText = datainputstream.readUTF();
                short cost = datainputstream.readShort();
                short nCoinPrice = datainputstream.readShort();
                short cookTime = datainputstream.readShort();
                short stepLimit = datainputstream.readShort();
                String description = datainputstream.readUTF();
                if (nTypeIndex != category) {
                    category++;
                }
                recipeCounts[category]++;//对应种类的菜谱数量增加1
                recipes[i] = new Recipe();
                Recipe recipe = recipes[i];
                recipe.name = name;
                recipe.type = nTypeIndex;
                recipe.level = nLevel;
                recipe.requiredCount = requiredCount;
                // prices is indexed by the dish's current level during an upgrade, which costs
                // prices[level] * (level + 1): at level 1 with prices[1] 150 the upgrade costs
                // 300.
                recipe.prices = new int[3];
                recipe.prices[0] = priceA;
                recipe.prices[1] = priceB;
                recipe.prices[2] = priceC;
                recipe.ingredientText = ingredientText;
                recipe.amountText = amountText;
                recipe.cost = cost;
                recipe.buyCost = nCoinPrice;
                recipe.cookTime = cookTime;
                recipe.stepLimit = stepLimit;
                recipe.description = description;
                // The ingredient ids are parsed with true and the amounts with false, ids first.
                recipe.parsePieces(recipe.ingredientText, true);
                recipe.parsePieces(recipe.amountText, false);
            }

            datainputstream.close();
        } catch (Exception exception) {
            System.out.println(exception.toString());
        }
    }

    /**
     * hostel.bin holds rooms, then shop items. Rooms: short count, then six shorts each (an unused
     * one, then required progress, table count, chef slots, rent, upgrade mode). Shop items: short count, then per item
     * UTF name, short SMS index and UTF description.
     */
    private void loadHostelData() {//载入客栈信息
        try {
            InputStream inputstream = getClass().getResourceAsStream("/hostel.bin");
            DataInputStream datainputstream = new DataInputStream(inputstream);
            roomCount = datainputstream.readShort();
            rooms = new Room[roomCount];
            for (int i = 0; i < roomCount; i++) {
                datainputstream.readShort();
                short requiredProgress = datainputstream.readShort();
                short tableCount = datainputstream.readShort();
                short chefSlots = datainputstream.readShort();
                short rent = datainputstream.readShort();
                short upgradeMode = datainputstream.readShort();
                rooms[i] = new Room();
                Room room = rooms[i];
                room.requiredProgress = requiredProgress;
                room.tableCount = tableCount;
                room.chefSlots = chefSlots;
                room.rent = rent;
                room.upgradeMode = upgradeMode;
            }

            // The shop item count is read right after the rooms. The message window lists items
            // from index 3 on, so entries 0 to 2 do not appear in that list.
            shopItems = new ShopItem[datainputstream.readShort()];
            for (int i = 0; i < shopItems.length; i++) {
                String itemName = datainputstream.readUTF();
                short smsIndex = datainputstream.readShort();
                String description = datainputstream.readUTF();
                shopItems[i] = new ShopItem();
                ShopItem item = shopItems[i];
                item.name = itemName;
                item.smsIndex = smsIndex;
                item.description = description;
                item.bought = false;
            }
            datainputstream.close();
        } catch (Exception exception) {
            System.out.println(exception.toString());
        }
    }

    /**
     * chef.bin: short count, then per chef four UTF strings (name, title, story, description) and
     * a short cook time percent.
     */
    private void loadChefData() {
        try {
            InputStream resourceAsStream = getClass().getResourceAsStream("/chef.bin");
            DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
            chefCount = dataInputStream.readShort();
            chefs = new Chef[chefCount];
            for (int i = 0; i < chefCount; i++) {
                String name = dataInputStream.readUTF();
                String title = dataInputStream.readUTF();
                String story = dataInputStream.readUTF();
                String description = dataInputStream.readUTF();
                short cookTimePercent = dataInputStream.readShort();
                chefs[i] = new Chef();
                Chef chef = chefs[i];
                chef.name = name;
                System.out.println("chefName = " + chef.name);
                chef.title = title;
                chef.story = story;
                chef.description = description;
                chef.cookTimePercent = cookTimePercent;
            }
            dataInputStream.close();
            // 第一位厨师移到末尾
            final Chef chef = chefs[0];
            // Shifts every chef down one slot, so A, B, C, D, E becomes B, C, D, E, A. The chef
            // list pairs slot i with headintro i and chefUnlocked[i], so this order decides which
            // text goes with which portrait. A count of 0 makes chefs[0] throw, which the catch
            // below prints.
            for (int i = 0; i < chefCount - 1; i++) {
                chefs[i] = chefs[i + 1];
            }
            chefs[chefCount - 1] = chef;
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * maze.bin holds three sections in order. Choices: bucket 0..4, four UTF rows parsed into int
     * arrays, short flag where 0 means correct. Customers: name, four gate counts, entry fee, image
     * set. Notices: one unused short, bucket 0..3, text.
     */
    private void loadMazeData() {
        try {
            InputStream inputstream = getClass().getResourceAsStream("/maze.bin");
            DataInputStream datainputstream = new DataInputStream(inputstream);
            // The buckets are created before reading, so a bucket no record names still exists as
            // an empty Vector.
            mazeBuckets = new Vector[5];
            for (int i = 0; i < mazeBuckets.length; i++) {
                mazeBuckets[i] = new Vector();
            }

            mazeArticleCount = datainputstream.readShort();
            mazeArticles = new Choice[mazeArticleCount];
            System.out.println("mazeArticleMax = " + mazeArticleCount);
            System.out.println("mazeArticle = " + mazeArticles);
            for (int i = 0; i < mazeArticleCount; i++) {
                short bucketIndex = datainputstream.readShort();
                String rowA = datainputstream.readUTF();
                String rowB = datainputstream.readUTF();
                String rowC = datainputstream.readUTF();
                String rowD = datainputstream.readUTF();
                short enabledFlag = datainputstream.readShort();
                System.out.println("temp1 = " + bucketIndex);
                System.out.println("tmp1 = " + rowA);
                System.out.println("tmp2 = " + rowB);
                System.out.println("tmp3 = " + rowC);
                System.out.println("tmp4 = " + rowD);
                System.out.println("temp2 = " + enabledFlag);
                mazeArticles[i] = new Choice();
                Choice choice = mazeArticles[i];
                choice.options = new int[4][3];
                choice.options[0] = choice.parseRow(rowA);
                choice.options[1] = choice.parseRow(rowB);
                choice.options[2] = choice.parseRow(rowC);
                choice.options[3] = choice.parseRow(rowD);
                choice.correct = enabledFlag == 0;
                // A bucket index outside 0 to 4 throws ArrayIndexOutOfBoundsException and ends
                // loading, so the customers and notices after it are not read.
                mazeBuckets[bucketIndex].addElement(mazeArticles[i]);
            }

            customerCount = datainputstream.readShort();
            customers = new Customer[customerCount];
            for (int i = 0; i < customerCount; i++) {
                String customerName = datainputstream.readUTF();
                short gatesA = datainputstream.readShort();
                short gatesB = datainputstream.readShort();
                short gatesC = datainputstream.readShort();
                short gatesD = datainputstream.readShort();
                short entryFee = datainputstream.readShort();
                short imageSet = datainputstream.readShort();
                customers[i] = new Customer();
                Customer customer = customers[i];
                customer.name = customerName;
                customer.gateCounts = new int[4];
                customer.gateCounts[0] = gatesA;
                customer.gateCounts[1] = gatesB;
                customer.gateCounts[2] = gatesC;
                customer.gateCounts[3] = gatesD;
                customer.entryFee = entryFee;
                customer.imageSet = imageSet;
                // customers[4].unlocked is later copied from shop item 13 after a load and checked
                // by row 10 of the message window.
                customer.unlocked = false;
            }

            noticeBuckets = new Vector[4];
            for (int i = 0; i < noticeBuckets.length; i++) {
                noticeBuckets[i] = new Vector();
            }

            noticeCount = datainputstream.readShort();
            notices = new DialogLine[noticeCount];
            for (int i = 0; i < noticeCount; i++) {
                datainputstream.readShort();
                short bucketIndex = datainputstream.readShort();
                String text = datainputstream.readUTF();
                notices[i] = new DialogLine();
                notices[i].text = text;
                // A notice bucket outside 0 to 3 likewise throws and ends loading.
                noticeBuckets[bucketIndex].addElement(notices[i]);
            }

            datainputstream.close();
        } catch (Exception exception) {
            System.out.println(exception.toString());
        }
    }

    private void loadNoteData() {
        try {
            InputStream inputstream = getClass().getResourceAsStream("/note.bin");
            DataInputStream datainputstream = new DataInputStream(inputstream);
            short noteCount = datainputstream.readShort();

            for (int i = 0; i < noteCount; i++) {
                datainputstream.readUTF();
                datainputstream.readUTF();
            }

            datainputstream.close();
        } catch (Exception exception) {
            System.out.println(exception.toString());
        }
    }

    private void loadTaskData() {
        try {
            InputStream inputstream = getClass().getResourceAsStream("/task.bin");
            DataInputStream datainputstream = new DataInputStream(inputstream);
            // task.bin: short count, then per task a UTF group text, four shorts (kind, slotB,
            // unusedSlot, hotel index), a UTF message id list, two flag shorts and five UTF lists,
            // all handed to TaskArticle.load in file order.
            taskCount = datainputstream.readShort();
            tasks = new TaskArticle[taskCount];
            taskCounts = new int[4];
            for (int i = 0; i < taskCounts.length; i++) {
                taskCounts[i] = 0;
            }

            for (int i = 0; i < taskCount; i++) {
                String groupText = datainputstream.readUTF();
                short kind = datainputstream.readShort();
                short slotB = datainputstream.readShort();
                short unusedSlot = datainputstream.readShort();
                short hotelIndex = datainputstream.readShort();
                String messageIdText = datainputstream.readUTF();
                short flagOne = datainputstream.readShort();
                short flagTwo = datainputstream.readShort();
                String effectText = datainputstream.readUTF();
                String successIdText = datainputstream.readUTF();
                String failureIdText = datainputstream.readUTF();
                String courseIdText = datainputstream.readUTF();
                String unusedIdText = datainputstream.readUTF();
                // Groups are matched by exact text, so only "0", "1" and "2" are counted here and
                // any other text falls into taskCounts[3].
                if (groupText.equals("0")) {
                    taskCounts[0]++;
                }
                if (groupText.equals("1")) {
                    taskCounts[1]++;
                }
                if (groupText.equals("2")) {
                    taskCounts[2]++;
                }
                tasks[i] = new TaskArticle();
                tasks[i].load(groupText, kind, slotB, unusedSlot, hotelIndex, messageIdText,
                        flagOne, flagTwo, effectText, successIdText, failureIdText,
                        courseIdText, unusedIdText);
            }
            // Example: 40 tasks with 20 in group 0, 15 in group 1 and 3 in group 2 leave
            // taskCounts[3] = 2.
            taskCounts[3] = taskCount - taskCounts[0] - taskCounts[1] - taskCounts[2];
            datainputstream.close();
        } catch (Exception exception) {
            System.out.println(exception.toString());
        }
    }

    private void loadMessageData() {
        try {
            InputStream inputstream = getClass().getResourceAsStream("/message.bin");
            DataInputStream datainputstream = new DataInputStream(inputstream);
            // message.bin: short count, then a UTF type and a UTF intro per entry.
            short messageCount = datainputstream.readShort();
            messages = new MessageEntry[messageCount];
            for (int i = 0; i < messageCount; i++) {
                String messageType = datainputstream.readUTF();
                String messageIntro = datainputstream.readUTF();
                messages[i] = new MessageEntry();
                messages[i].type = messageType;
                messages[i].intro = messageIntro;
                System.out.println("------------------------");
                System.out.println("messageType = " + messages[i].type);
                System.out.println("messageIntro = " + messages[i].intro);
            }
            datainputstream.close();
        } catch (Exception exception) {
            System.out.println(exception.toString());
        }
    }

    // Stage (story) task handling
    public final boolean tryStartTask() {
        // A stage task is looked for only when group 0 is non-empty; the task for the current
        // stage becomes the candidate. Its kind 1 makes taskKind 1; otherwise slotB 1 makes it
        // kind 2; otherwise it is kind 0 with no request. It fires only while its pending flag is
        // set and clears the flag, arming the popup with no text. Returns whether it fired.
        currentTaskIndex = taskCounts[0];
        // currentTaskIndex first holds the group-0 size just to test that the group is non-empty;
        // it is replaced by the stage before any task is read.
        taskKind = 0;
        //触发事件(非随机)
        if (currentTaskIndex != 0) {
            // The stage is used directly as a task index, so task i must be the task for stage i
            // and stage must stay below tasks.length.
            currentTaskIndex = playerState.stage;
            //任务通讯（不接受或接受更新）
            if (tasks[currentTaskIndex].kind == 1) {
                taskKind = 1;
                solicitationActive = true;
            } else {
                solicitationActive = false;
            }
            if (!solicitationActive) {
                if (tasks[currentTaskIndex].slotB == 1) {
                    taskKind = 2;
                    solicitationActive = true;
                } else {
                    solicitationActive = false;
                }
            }

            if (tasks[currentTaskIndex].pending) {
                tasks[currentTaskIndex].pending = false;
                popup.active = true;
                popup.text = null;
                return true;
            }
        }
        return false;
    }

    /**
     * Makes up to three draws from the group-1 range, taskCounts[0] up to taskCounts[0] +
     * taskCounts[1]. A draw counts only if its pending flag is set and its hotel matches the
     * player's. currentTaskIndex keeps the last draw even when all three fail. taskCounts[1] must
     * be nonzero, or % throws ArithmeticException.
     */
    public final boolean pickRandomTask() {
        for (int i = 0; i < 3; i++) {
            // Example: taskCounts[0] 20 and taskCounts[1] 15 give indices 20 to 34; a draw of 37
            // gives 37 % 15 = 7, index 27.
            currentTaskIndex = taskCounts[0] + Math.abs(ResourceLoader.random.nextInt()) % taskCounts[1];
            if (tasks[currentTaskIndex].pending && tasks[currentTaskIndex].hotelIndex == playerState.hotelIndex) {
                popup.active = true;
                popup.text = null;
                return true;
            }
        }

        return false;
    }

    /**
     * Applies one (type, value, slot) effect: 0 adds value to stock[slot] capped at bagCapacity, 1
     * marks the dish whose recipe index is slot as owned, 2 adds value to gold capped at 999999.
     * Other types do nothing.
     */
    public final void applyTaskEffect(int type, int value, int slot) {
        switch (type) {
            case 0:
                // Example: bagCapacity 30, count 25 and value 10 set the count to 30 rather than
                // 35.
                if (playerState.stock[slot].count + value >= playerState.bagCapacity) {
                    playerState.stock[slot].count = playerState.bagCapacity;
                } else {
                    playerState.stock[slot].count += value;
                }
                if (playerState.stock[slot].count > playerState.bagCapacity) {
                    playerState.stock[slot].count = playerState.bagCapacity;
                }
                return;

            case 1:
                int nTypeIndex = 0;
                int nIndex = 0;
                // Searches the first recipeCounts[i] dishes of every category for recipeIndex ==
                // slot and keeps the last match; dishes[i] must hold at least recipeCounts[i]
                // elements, or elementAt throws.
                for (int i = 0; i < recipeCounts.length; i++) {
                    for (int j = 0; j < recipeCounts[i]; j++) {
                        if (((OwnedDish) playerState.dishes[i].elementAt(j)).recipeIndex == slot) {
                            nTypeIndex = i;
                            nIndex = j;
                        }
                    }

                }

                System.out.println("tmp2 = " + nTypeIndex);
                System.out.println("tmp3 = " + nIndex);
                ((OwnedDish) playerState.dishes[nTypeIndex].elementAt(nIndex)).owned = true;
                return;

            case 2:
                playerState.gold += value;
                if (playerState.gold > 999999) {
                    playerState.gold = 999999;
                }
                return;
        }
    }

    /**
     * 13 is the starting speed for the result popup slide in drawArticleResult.
     */
    public final void resetScrollSpeed() {
        scrollSpeed = 13;
    }

    /**
     * Draws the effect at articleIndex as a one-line result box and returns true; returns false
     * without drawing when articleIndex is past the last triple or its value is 0. effects is read
     * as triples (type, value, target) as in applyTaskEffect: type 0 names ingredient target, 1
     * recipe target, 2 gold, and the sign of value picks between the two texts.
     */
    public final boolean drawArticleResult(Graphics graphics, int[] effects) {
        String message = null;
        // Example: articleIndex 2 reads effects[6] to effects[8], so a 6-entry array returns
        // false.
        int index = articleIndex * 3;
        System.out.println("article.length = " + effects.length);
        if (index >= effects.length) {
            return false;
        }
        if (effects[index + 1] == 0) {
            return false;
        }
        switch (effects[index]) {
            case 0:
                if (effects[index + 1] > 0) {
                    message = "\u5F97\u5230\u98DF\u6750" + Math.abs(effects[index + 1]) + "\u4E2A" + ingredients[effects[index + 2]].name;
                } else {
                    message = "\u4E22\u5931\u98DF\u6750" + Math.abs(effects[index + 1]) + "\u4E2A" + ingredients[effects[index + 2]].name;
                }
                break;
            case 1:
                if (effects[index + 1] > 0) {
                    message = "\u5F97\u5230" + recipes[effects[index + 2]].name + "\u83DC\u8C31";
                } else {
                    message = "\u4E22\u5931" + recipes[effects[index + 2]].name + "\u83DC\u8C31";
                }
                break;
            case 2:
                if (effects[index + 1] > 0) {
                    message = "\u5F97\u5230\u7EB9\u94F6" + Math.abs(effects[index + 1]) + "\u4E24";
                } else {
                    message = "\u4E22\u5931\u7EB9\u94F6" + Math.abs(effects[index + 1]) + "\u4E24";
                }
                break;
        }
        // The box is the text width plus 10, centred: text 100 wide on a 240-wide screen gives x
        // 65 and width 110, with the text itself at x 70.
        int panelX = (ResourceLoader.SCREEN_WIDTH - ResourceLoader.font.stringWidth(message) - 10) / 2;
        int panelWidth = ResourceLoader.font.stringWidth(message) + 10;
        //弹出框滑入，速度逐渐减小
        if (popup.offsetY < scrollSpeed && popup.offsetY > -scrollSpeed) {
            scrollSpeed--;
        }
        // The offset closes on zero by scrollSpeed each frame and overshoots while the speed
        // shrinks. Offset 9 at speed 13 goes -3, 8, -2, 7, -1, 6, 0. After that the speed keeps
        // dropping by one per frame and rests at 0, because 0 < 0 fails. handleKeyPress waits for
        // scrollSpeed == 0 before it clears taskResultTimer.
        if (popup.offsetY > 0) {
            popup.offsetY -= scrollSpeed;
        } else if (popup.offsetY < 0) {
            popup.offsetY += scrollSpeed;
        }
        drawPatchedPanel(graphics, panelBack, panelX, 133 + popup.offsetY, panelWidth, 54, 0, -2);
        graphics.setColor(palette[5]);
        graphics.drawString(message, (ResourceLoader.SCREEN_WIDTH - ResourceLoader.font.stringWidth(message)) / 2, 151 + popup.offsetY, 20);
        return true;
    }

    /**
     * Paints three slot panels 54 tall at y 44, 132 and 220, each 88 below the last, marks the
     * slot at menuCursor and prints level and date from innLevels and innDates, where -1 means an
     * empty slot.
     */
    public static void drawSaveSlotScreen(Graphics graphics) {
        for (int i = 0; i < 3; i++) {
            drawPatchedPanel(graphics, panelBack, 0, 44 + i * 34 + i * 54, ResourceLoader.SCREEN_WIDTH, 54, 0, -2);
            if (menuCursor == i) {
                pointEffect.draw(graphics, 0, 15, 44 + i * 34 + i * 54 + (54 - pointEffect.frameHeight(0)) / 2);
            }
            graphics.setColor(palette[5]);
            if (innLevels[i] != -1) {
                // Levels are stored from 0, so 1 is added for display.
                graphics.drawString("\u5ba2\u6808\u7b49\u7ea7\uff1a" + (innLevels[i] + 1), 40, 53 + i * 34 + i * 54, 20);
            } else {
                graphics.drawString("\u5ba2\u6808\u7b49\u7ea7\uff1a", 40, 53 + i * 34 + i * 54, 20);
            }
            String dateText;
            if (innDates[i] == -1) {
                dateText = "\uFF08\u7A7A\uFF09";
            } else {
                byte day = innDates[i];
                // The date splits a day count into 360-day years and 30-day months: a stored 45
                // prints 1119, 2 and 16.
                dateText = (1119 + day / 360) + "\u5e74" + (day / 30 % 12 + 1) + "\u6708" + (day % 30 + 1) + "\u65e5";
            }
            graphics.drawString(dateText, 40, 71 + i * 34 + i * 54, 20);
        }

        // The save result box is drawn over the slots until handleSaveSlotKey clears it on the next
        // key.
        if (playerState.showSaveResult) {
            String resultText;
            if (playerState.saveSuccess) {
                resultText = "\u4fdd\u5b58\u6210\u529f";
            } else {
                resultText = "\u4fdd\u5b58\u5931\u8d25";
            }
            // The result box is the text width plus 36, centred and filled with palette[15].
            int width = ResourceLoader.font.stringWidth(resultText) + 36;
            int x = (ResourceLoader.SCREEN_WIDTH - width) / 2;
            drawPatchedPanel(graphics, panelBack, x, 133, width, 54, 0, palette[15]);
            int textX = (ResourceLoader.SCREEN_WIDTH - ResourceLoader.font.stringWidth(resultText)) / 2;
            graphics.setColor(palette[9]);
            graphics.drawString(resultText, textX, 151, 20);
        }
        // Footer strip at y 302 with icon frames 2 and 3 at its left and right, as on the menus.
        drawTiledFrame(graphics, footerBar, 0, 302, ResourceLoader.SCREEN_WIDTH, 18, 0);
        storeMenuIcon.draw(graphics, 2, 16, 305);
        storeMenuIcon.draw(graphics, 3, 198, 305);
    }

    /**
     * Key handler for the three-slot save screen. saving true saves to the selected slot and
     * false loads from it. Any key while a save result is shown only dismisses it.
     */
    public final void handleSaveSlotKey(int action, boolean saving) {
        if (playerState.showSaveResult) {
            playerState.showSaveResult = false;
            return;
        }
        switch (action) {
            // UP and DOWN wrap over the three slots.
            case Canvas.UP:
                if (menuCursor > 0) {
                    menuCursor--;
                } else {
                    menuCursor = 2;
                }
                return;
            case Canvas.DOWN:
                if (menuCursor < 2) {
                    menuCursor++;
                } else {
                    menuCursor = 0;
                }
                return;
            // Cancel returns to the system menu and leaves the cursor where it was.
            case -7:
                storeMenuOpen = false;
                systemMenuOpen = true;
                return;
            case Canvas.FIRE:
            case -6:
                if (saving) {
                    //存档
                    if (playerState.gold >= 0) {
                        playerState.saveSuccess = playerState.save((byte) menuCursor);
                        playerState.showSaveResult = true;
                    } else {
                        playerState.saveSuccess = false;
                        playerState.showSaveResult = true;
                    }
                    // After a successful save the slot headers are read again. A failed save
                    // leaves the result box up, and a failed load leaves the slot screen open.
                    if (playerState.saveSuccess) {
                        playerState.readSlots();
                        return;
                    }
                } else {
                    //读档
                    System.out.println("player ========== " + playerState.fortune);
                    // After a load, customer 4's unlocked flag is taken from shop item 13. On
                    // success the game switches to hubScene with entryMode 1.
                    playerState.saveSuccess = playerState.load((byte) menuCursor);
                    ((GameCanvas) gameCanvas).gameScreen.customers[4].unlocked = shopItems[13].bought;
                    System.out.println("player.m_SaveHit = " + playerState.saveSuccess);
                    if (playerState.saveSuccess) {
                        entryMode = 1;
                        gameCanvas.setScene(((GameCanvas) gameCanvas).hubScene);
                        storeMenuOpen = false;
                        return;
                    }
                }
                break;
        }
    }

    public final void drawNotice(Graphics graphics, String noteText) {
        cookWindow.drawScrollingMessage(graphics, noteText, -2);
    }

    /**
     * Returns the grid to tab 0, slot 0 and amount 0 with the ones digit selected, and closes the
     * amount box.
     */
    public final void resetStuffWindow(byte payMode) {
        cookWindow.showDetail = false;
        cookWindow.scrollOffset = 0;
        cookWindow.tabIndex = 0;
        cookWindow.selectedSlot = 0;
        cookWindow.amountDigit = 0;
        cookWindow.tradeAmount = 0;
        // payMode 1 lets FIRE open the amount box for buying and 2 for selling; the main menu
        // passes 0, under which FIRE opens no box.
        cookWindow.payMode = payMode;
    }

    public final void openCookChoice(byte menuType) {
        cookWindow.scrollOffset = 0;
        cookWindow.tabIndex = 0;
        cookWindow.selectedSlot = 0;
        cookWindow.okSelected = false;
        cookWindow.confirmPending = false;
        cookWindow.resultSuccess = false;
        // Clearing okSelected, confirmPending and resultSuccess keeps a previous prompt from
        // carrying over into the newly opened list.
        cookWindow.menuType = menuType;
    }

    public final void refreshCookWindow() {
        cookWindow.updateScrollRange();
    }

    /**
     * helpGroup selects the help group that paintCurrentScreen shows. moreTextBelow stays false until
     * a paint finds more text below.
     */
    public final void resetHelpWindow(byte helpGroup) {
        cookWindow.helpGroup = helpGroup;
        cookWindow.moreTextBelow = false;
        cookWindow.scrollOffset = 0;
    }

    /**
     * Runs in one of three states: a result dialog while dialogTimer is below 50, list browsing,
     * or a yes/no prompt while confirmPending. A buy or upgrade sets dialogTimer to 0, so the next
     * key lands in the first state; after a failed spend it sets purchaseFailed, which makes
     * paintCurrentScreen show notice 9.
     */
    private void handleCookKey(int action) {
        if (cookWindow.dialogTimer < 50) {
            cookWindow.dialogTimer = 50;
            if (!cookWindow.resultSuccess) {
                cookWindow.purchaseFailed = true;
            }
        } else if (!cookWindow.confirmPending) {
            switch (action) {
                case Canvas.DOWN:
                    System.out.println("CourseNumber = " + cookWindow.visibleRows);
                    // DOWN moves the cursor to the last visible row, then scrolls up to
                    // scrollRange; UP mirrors it back toward 0.
                    if (cookWindow.selectedSlot < cookWindow.visibleRows - 1) {
                        cookWindow.selectedSlot++;
                    } else if (cookWindow.scrollOffset < cookWindow.scrollRange) {
                        cookWindow.scrollOffset++;
                    }
                    break;
                case Canvas.UP:
                    System.out.println("CourseNumber = " + cookWindow.visibleRows);
                    if (cookWindow.selectedSlot > 0) {
                        cookWindow.selectedSlot--;
                    } else if (cookWindow.scrollOffset > 0) {
                        cookWindow.scrollOffset--;
                    }
                    break;
                case Canvas.LEFT:
                    // Four tabs, 0 to 3. Changing tab resets cursor and scroll and recomputes
                    // scrollRange for the new category.
                    if (cookWindow.tabIndex > 0) {
                        cookWindow.tabIndex--;
                        cookWindow.selectedSlot = 0;
                        cookWindow.scrollOffset = 0;
                        cookWindow.updateScrollRange();
                    }
                    break;
                case Canvas.RIGHT:
                    if (cookWindow.tabIndex < 3) {
                        cookWindow.tabIndex++;
                        cookWindow.selectedSlot = 0;
                        cookWindow.scrollOffset = 0;
                        cookWindow.updateScrollRange();
                    }
                    break;
                case -7:
                    cookWindowOpen = false;
                    break;
                case -6:
                case Canvas.FIRE:
                    // menuType 0 only browses, 1 asks to buy and 2 asks to upgrade. An upgrade is
                    // offered only below level 3, and only when the list shows a dish (selectedItem
                    // is left from an earlier list otherwise).
                    switch (cookWindow.menuType) {
                        case 0:
                            break;
                        case 1:
                            if (!cookWindow.confirmPending) {
                                cookWindow.confirmPending = true;
                                cookWindow.okSelected = false;
                            }
                            break;
                        case 2:
                            if (!cookWindow.confirmPending && cookWindow.visibleRows > 0 && ((OwnedDish) playerState.dishes[cookWindow.tabIndex].elementAt(cookWindow.selectedItem)).level < 3) {
                                cookWindow.confirmPending = true;
                                cookWindow.okSelected = false;
                            }
                            break;
                    }
                    break;
            }
        } else {
            switch (action) {
                case Canvas.LEFT:
                    // LEFT selects the confirm option and RIGHT the cancel option; FIRE then acts
                    // on whichever is selected.
                    if (!cookWindow.okSelected) {
                        cookWindow.okSelected = true;
                    }
                    break;
                case Canvas.RIGHT:
                    if (cookWindow.okSelected) {
                        cookWindow.okSelected = false;
                    }
                    break;
                case -7:
                    if (cookWindow.confirmPending && cookWindow.dialogTimer >= 50) {
                        cookWindow.confirmPending = false;
                    }
                    break;
                case -6:
                case Canvas.FIRE:
                    switch (cookWindow.menuType) {
                        case 0:
                            break;
                        case 1:
                            //购买菜谱
                            if (cookWindow.okSelected) {
                                cookWindow.confirmPending = false;
                                cookWindow.dialogTimer = 0;
                                // The purchase spends recipes[selectedItem].buyCost. On success
                                // every dish in the current tab whose recipe name equals the
                                // bought recipe's name is marked owned, so matching is by name,
                                // not index.
                                cookWindow.resultSuccess = cookWindow.spendCoins(recipes[cookWindow.selectedItem].buyCost);
                                if (cookWindow.resultSuccess) {
                                    for (int i = 0; i < playerState.dishes[cookWindow.tabIndex].size(); i++) {
                                        if (recipes[((OwnedDish) playerState.dishes[cookWindow.tabIndex].elementAt(i)).recipeIndex].name.equals(recipes[cookWindow.selectedItem].name)) {
                                            ((OwnedDish) playerState.dishes[cookWindow.tabIndex].elementAt(i)).owned = true;
                                        }
                                    }
                                }
                            } else {
                                cookWindow.confirmPending = false;
                            }
                            break;
                        case 2:
                            //升级菜谱
                            if (cookWindow.okSelected) {
                                cookWindow.confirmPending = false;
                                cookWindow.dialogTimer = 0;
                                final int currentLevel = ((OwnedDish) playerState.dishes[cookWindow.tabIndex].elementAt(cookWindow.selectedItem)).level;
                                if (currentLevel < 3) {
                                    // Upgrade price is prices[level] * (level + 1): at level 2
                                    // with prices[2] 400 it costs 1200 and raises the level to 3,
                                    // after which no further upgrade is offered.
                                    cookWindow.resultSuccess = cookWindow.spendCoins(recipes[((OwnedDish) playerState.dishes[cookWindow.tabIndex].elementAt(cookWindow.selectedItem)).recipeIndex].prices[currentLevel] * (currentLevel + 1));
                                    if (cookWindow.resultSuccess) {
                                        ((OwnedDish) playerState.dishes[cookWindow.tabIndex].elementAt(cookWindow.selectedItem)).level++;
                                    }
                                } else {
                                    cookWindow.resultSuccess = false;
                                }
                            } else {
                                cookWindow.confirmPending = false;
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Routes one key by priority: task popup, stuff window, cookbook, message window, help, chef
     * list, then the save screen, main menu and system menu. It returns true only when no menu or
     * window is open, after handling -6 and -7 there.
     */
    public final boolean handleKeyPress(int keyCode) {

        int nGameAction = gameCanvas.getGameAction(keyCode);
        //事件
        if (taskRunning) {
            // While a task popup is up, each key that popup.handleKey accepts counts one step of
            // taskElapsed. Steps are not counted while taskResult is nonzero.
            if (popup.handleKey(true, nGameAction) && taskResult == 0) {
                // When taskElapsed reaches taskDuration the task ends. With a request still open,
                // taskKind decides: 1 enters studyScene, 2 offers a purchase or accepts. With no
                // request open, the effects apply and the result popup is set up.
                if (++taskElapsed >= taskDuration) {
                    if (solicitationActive) {
                        switch (taskKind) {
                            case 1:
                                ((GameCanvas) gameCanvas).gameScreen.entryMode = 1;
                                gameCanvas.setScene(((GameCanvas) gameCanvas).studyScene);
                                break;

                            case 2:
                                // At stage 10 without firstUnlocked, or 16 without secondUnlocked,
                                // the request turns into the purchase prompt: showPopup arms
                                // handleLockKey, message number 0 is chosen and both step counters
                                // reset.
                                if (!firstUnlocked && playerState.stage == 10) {
                                    sendMessageNum = 0;
                                    showPopup = true;
                                    solicitationActive = false;
                                    taskDuration = 0;
                                    taskElapsed = 0;
                                    sendMessageNum = 0;
                                } else if (!secondUnlocked && playerState.stage == 16) {
                                    sendMessageNum = 0;
                                    showPopup = true;
                                    solicitationActive = false;
                                    taskDuration = 0;
                                    taskElapsed = 0;
                                    sendMessageNum = 0;
                                } else {
                                    // Otherwise the request is taken as accepted: taskSucceeded is
                                    // set, the request ends, the task's pending flag is cleared
                                    // and the step count restarts.
                                    popup.show(0);
                                    ((GameCanvas) gameCanvas).gameScreen.taskSucceeded = true;
                                    ((GameCanvas) gameCanvas).gameScreen.solicitationActive = false;
                                    tasks[currentTaskIndex].pending = false;
                                    taskElapsed = 0;
                                    // A success message list starting with -1 leaves taskDuration
                                    // as it was. Otherwise the number of its entries becomes the new
                                    // step count.
                                    if (tasks[playerState.stage].successMessageIds[0] != -1) {
                                        taskDuration = tasks[playerState.stage].successMessageIds.length;
                                    } else {
                                        popup.show(0);
                                    }
                                }
                                // noticeText is reloaded for sendMessageNum after either branch.
                                // The first time this point is reached with smsSent false, the
                                // game switches to endingScene with endingOutcome 0 and sets
                                // smsSent, so that does not repeat for this GameScreen.
                                noticeText = Localizer.getProperty("SMS-Intro" + sendMessageNum, gameCanvas);
                                System.out.println("sendMessageNoteResult = " + smsSent);
                                if (!smsSent) {
                                    System.out.println("sendMessageNoteResult = sendMessageNoteResult = sendMessageNoteResult");
                                    endingOutcome = 0;
                                    gameCanvas.setScene(((GameCanvas) gameCanvas).endingScene);
                                    smsSent = true;
                                }
                                break;

                            default:
                                break;
                        }
                    } else {
                        switch (taskKind) {
                            case 0:
                                // effects is read as triples: with {2, 500, 0, 0, 3, 7} the loop
                                // adds 500 gold, then 3 of ingredient 7, capped by bagCapacity.
                                for (int i = 0; i < (tasks[currentTaskIndex].effects.length / 3); i++) {
                                    applyTaskEffect(tasks[currentTaskIndex].effects[0 + (i * 3)], tasks[currentTaskIndex].effects[1 + (i * 3)], tasks[currentTaskIndex].effects[2 + (i * 3)]);
                                }
                                break;

                            case 1:
                            case 2:
                                // Kinds 1 and 2 apply effects only after the request was accepted.
                                if (taskSucceeded) {
                                    for (int i = 0; i < (tasks[currentTaskIndex].effects.length / 3); i++) {
                                        applyTaskEffect(tasks[currentTaskIndex].effects[0 + (i * 3)], tasks[currentTaskIndex].effects[1 + (i * 3)], tasks[currentTaskIndex].effects[2 + (i * 3)]);
                                    }
                                }
                                break;

                            default:
                                break;
                        }

                        // pending is set again after the effects run, and the nextResult calls below
                        // run only while it is true.
                        tasks[currentTaskIndex].pending = true;
                        System.out.println("task[" + currentTaskIndex + "].taskHappen = " + tasks[currentTaskIndex].pending);
                        System.out.println("m_Solicitation = " + solicitationActive);
                        taskResultTimer = 0;

                        // For kinds 1 and 2 the result timer starts only once no request is open;
                        // kind 2 then also calls popup.show.
                        switch (taskKind) {
                            case 0:
                                System.out.println("task[" + currentTaskIndex + "].taskHappen = " + tasks[currentTaskIndex].pending);
                                if (tasks[currentTaskIndex].pending) {
                                    taskResult = tasks[currentTaskIndex].nextResult(1);
                                    System.out.println("taskCompleteDraw --------=--------- " + taskResult);
                                }
                                // A nonzero result from nextResult(1) sets taskResultTimer to 50.
                                if (taskResult != 0) {
                                    taskResultTimer = 50;
                                }
                                break;

                            case 1:
                                if (tasks[currentTaskIndex].pending && taskSucceeded) {
                                    taskResult = tasks[currentTaskIndex].nextResult(1);
                                }
                                if (taskResult != 0 && !solicitationActive) {
                                    taskResultTimer = 50;
                                }
                                break;

                            case 2:
                                if (tasks[currentTaskIndex].pending && taskSucceeded) {
                                    taskResult = tasks[currentTaskIndex].nextResult(1);
                                }
                                if (taskResult != 0 && !solicitationActive) {
                                    taskResultTimer = 50;
                                    System.out.println("taskArticleCount = " + articleIndex);
                                    popup.show(187);
                                }
                                break;

                            default:
                                break;
                        }
                        System.out.println("taskCompleteTime1111 ======== " + taskResultTimer);
                        System.out.println("m_Solicitation = " + solicitationActive);
                        System.out.println("taskCompleteDraw = " + taskResult);
                    }
                }
            } else if (taskResult != 0 && taskElapsed >= taskDuration && scrollSpeed == 0) {
                // Once the completion result is up, a key clears taskResultTimer only after all
                // steps are used and the result popup has stopped sliding.
                taskResultTimer = 0;
            }
            return false;
        }
        if (stuffWindowOpen) {
            System.out.println("keyPressedStuffWindow = " + nGameAction);

            // A grid of 12 slots per tab over tabs 0 to 2; the stock and ingredient index is
            // selectedSlot + tabIndex * 12, so tab 2 slot 5 is item 29.
            if (!cookWindow.showDetail) {
                switch (nGameAction) {
                    case Canvas.LEFT:
                        if (cookWindow.tabIndex > 0) {
                            cookWindow.tabIndex--;
                            cookWindow.selectedSlot = 0;
                        }
                        break;
                    case Canvas.RIGHT:
                        if (cookWindow.tabIndex < 2) {
                            cookWindow.tabIndex++;
                            cookWindow.selectedSlot = 0;
                        }
                        break;
                    case Canvas.UP:
                        if (cookWindow.selectedSlot > 0) {
                            cookWindow.selectedSlot--;
                        }
                        break;
                    case Canvas.DOWN:
                        if (cookWindow.selectedSlot < 11) {
                            cookWindow.selectedSlot++;
                        }
                        break;
                    case -7:
                        stuffWindowOpen = false;
                        break;
                    case -6:
                    case Canvas.FIRE:
                        System.out.println("cw.stuffBuy = " + cookWindow.payMode);
                        if (cookWindow.payMode == 1) {
                            // The amount box opens for buying only when the bag has room for this
                            // item, and for selling only when the item is in stock.
                            if (playerState.bagCapacity > playerState.stock[cookWindow.selectedSlot + cookWindow.tabIndex * 12].count) {
                                cookWindow.showDetail = true;
                            }
                        } else if (cookWindow.payMode == 2) {
                            if (playerState.stock[cookWindow.selectedSlot + cookWindow.tabIndex * 12].count > 0) {
                                cookWindow.showDetail = true;
                            }
                        }
                        break;
                }
            } else {
                switch (nGameAction) {
                    case -7:
                        cookWindow.showDetail = false;
                        break;
                    case -6:
                    case Canvas.FIRE:
                        cookWindow.showDetail = false;
                        switch (cookWindow.payMode) {
                            case 1:
                                //买入材料
                                int owned = playerState.stock[cookWindow.selectedSlot + cookWindow.tabIndex * 12].count;
                                // A buy succeeds when the bag has room and gold stays
                                // non-negative. A buy gold cannot cover sets purchaseFailed, which
                                // shows notice 9; one rejected only for room does nothing.
                                if (owned + cookWindow.tradeAmount <= playerState.bagCapacity && playerState.gold - cookWindow.tradeAmount * ingredients[cookWindow.selectedSlot + cookWindow.tabIndex * 12].price >= 0) {
                                    playerState.stock[cookWindow.selectedSlot + cookWindow.tabIndex * 12].count = owned + cookWindow.tradeAmount;
                                    playerState.gold -= cookWindow.tradeAmount * ingredients[cookWindow.selectedSlot + cookWindow.tabIndex * 12].price;
                                } else if (playerState.gold - cookWindow.tradeAmount * ingredients[cookWindow.selectedSlot + cookWindow.tabIndex * 12].price < 0) {
                                    cookWindow.purchaseFailed = true;
                                }
                                break;
                            case 2:
                                //半价卖出材料
                                int held = playerState.stock[cookWindow.selectedSlot + cookWindow.tabIndex * 12].count;
                                if (held - cookWindow.tradeAmount >= 0) {
                                    playerState.stock[cookWindow.selectedSlot + cookWindow.tabIndex * 12].count = held - cookWindow.tradeAmount;
                                    // Selling pays half price, rounded down after multiplying: 3
                                    // items at price 25 pay 75 / 2 = 37.
                                    playerState.gold += cookWindow.tradeAmount * ingredients[cookWindow.selectedSlot + cookWindow.tabIndex * 12].price / 2;
                                    if (playerState.gold > 999999) {
                                        playerState.gold = 999999;
                                    }
                                }
                                break;
                        }
                        // tradeAmount resets after every confirm, whether or not the trade
                        // happened.
                        cookWindow.tradeAmount = 0;
                        break;
                    case Canvas.LEFT:
                        // amountDigit is 0 or 1 and picks the step size for the amount, 1 or 10.
                        if (cookWindow.amountDigit < 1) {
                            cookWindow.amountDigit++;
                        }
                        break;
                    case Canvas.RIGHT:
                        if (cookWindow.amountDigit > 0) {
                            cookWindow.amountDigit--;
                        }
                        break;
                    case Canvas.UP:
                        if (cookWindow.amountDigit == 0) {
                            cookWindow.tradeAmount++;
                        } else {
                            cookWindow.tradeAmount += 10;
                        }
                        if (cookWindow.payMode == 1) {
                            // The amount wraps: with bagCapacity 30 and 25 held the room is 5, so
                            // UP from 5 goes to 0 and DOWN from 0 goes back to 5. Selling wraps at
                            // the count held.
                            if (cookWindow.tradeAmount > playerState.bagCapacity - playerState.stock[cookWindow.selectedSlot + cookWindow.tabIndex * 12].count) {
                                cookWindow.tradeAmount = 0;
                            }
                        } else if (cookWindow.payMode == 2 && cookWindow.tradeAmount > playerState.stock[cookWindow.selectedSlot + cookWindow.tabIndex * 12].count) {
                            cookWindow.tradeAmount = 0;
                        }
                        break;
                    case Canvas.DOWN:
                        if (cookWindow.amountDigit == 0) {
                            cookWindow.tradeAmount--;
                        } else {
                            cookWindow.tradeAmount -= 10;
                        }
                        if (cookWindow.payMode == 1) {
                            if (cookWindow.tradeAmount < 0) {
                                cookWindow.tradeAmount = playerState.bagCapacity - playerState.stock[cookWindow.selectedSlot + cookWindow.tabIndex * 12].count;
                            }
                        } else if (cookWindow.payMode == 2 && cookWindow.tradeAmount < 0) {
                            cookWindow.tradeAmount = playerState.stock[cookWindow.selectedSlot + cookWindow.tabIndex * 12].count;
                        }
                        break;
                }
            }
            return false;
        } else if (cookWindowOpen) {
            handleCookKey(nGameAction);
            return false;
        } else if (messageWindowOpen) {
            GameCanvas canvas = (GameCanvas) gameCanvas;

            // A key first dismisses an open already-owned dialog (refreshNeeded) or SMS result
            // dialog (paused) and does nothing else.
            if (canvas.gameScreen.cookWindow.refreshNeeded) {
                canvas.gameScreen.cookWindow.refreshNeeded = false;
            } else if (canvas.gameScreen.cookWindow.paused) {
                canvas.gameScreen.cookWindow.paused = false;
            } else {
                System.out.println("cw.index+cw.winNumY = " + (cookWindow.selectedSlot + cookWindow.scrollOffset));

                if (!buyLocked) {
                    switch (nGameAction) {
                        case -7:
                            messageWindowOpen = false;
                            break;

                        case -6:
                        case Canvas.FIRE:
                            // counter is set to 1 when the window is opened from the main menu, so
                            // FIRE from there does nothing; with another counter value the row is
                            // checked.
                            if (cookWindow.counter != 1) {
                                // List row r, which is selectedSlot + scrollOffset, is shop item r
                                // + 3, whose smsIndex picks the SMS-Intro text.
                                noticeText = Localizer.getProperty("SMS-Intro" + shopItems[cookWindow.selectedSlot + 3 + cookWindow.scrollOffset].smsIndex, gameCanvas);
                                cookWindow.lastIndex = 0;

                                // Each row tests whether its purchase is already held (chef
                                // unlocked, fortune at 100, bag at 99, gold at 999999, recipe
                                // owned, customer 4 unlocked). If not, showPopup arms the purchase
                                // prompt; if so, refreshNeeded shows the matching already-owned
                                // dialog. Rows past 10 do nothing here.
                                switch (cookWindow.selectedSlot + cookWindow.scrollOffset) {
                                    case 0:
                                        if (!playerState.chefUnlocked[0]) {
                                            showPopup = true;
                                            break;
                                        }
                                        canvas.gameScreen.cookWindow.refreshNeeded = true;
                                        break;
                                    case 1:
                                        if (!playerState.chefUnlocked[1]) {
                                            showPopup = true;
                                            break;
                                        }
                                        canvas.gameScreen.cookWindow.refreshNeeded = true;
                                        break;
                                    case 2:
                                        if (!playerState.chefUnlocked[4]) {
                                            showPopup = true;
                                            break;
                                        }
                                        canvas.gameScreen.cookWindow.refreshNeeded = true;
                                        break;
                                    case 3:
                                        if (playerState.fortune < 100) {
                                            showPopup = true;
                                            break;
                                        }
                                        canvas.gameScreen.cookWindow.refreshNeeded = true;
                                        break;
                                    case 4:
                                        if (playerState.bagCapacity < 99) {
                                            showPopup = true;
                                            break;
                                        }
                                        canvas.gameScreen.cookWindow.refreshNeeded = true;
                                        break;
                                    case 5:
                                        if (playerState.gold < 999999) {
                                            showPopup = true;
                                            break;
                                        }
                                        canvas.gameScreen.cookWindow.refreshNeeded = true;
                                        break;
                                    case 6:
                                        checkRecipeOwned(20);
                                        break;
                                    case 7:
                                        checkRecipeOwned(28);
                                        break;
                                    case 8:
                                        checkRecipeOwned(33);
                                        break;
                                    case 9:
                                        checkRecipeOwned(35);
                                        break;
                                    case 10:
                                        if (!customers[4].unlocked) {
                                            showPopup = true;
                                            break;
                                        }
                                        canvas.gameScreen.cookWindow.refreshNeeded = true;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;

                        case Canvas.UP:
                            if (cookWindow.selectedSlot > 0) {
                                cookWindow.selectedSlot--;
                            } else if (cookWindow.scrollOffset > 0) {
                                cookWindow.scrollOffset--;
                            }
                            break;

                        case Canvas.DOWN:
                            // The cursor runs over rows 0 to 9, then the list scrolls while
                            // scrollOffset < shopItems.length - 13, the last offset whose tenth
                            // row, item offset + 12, still exists: with 16 items scrolling stops
                            // at 3 and item 15 is shown last.
                            if (cookWindow.selectedSlot < 9) {
                                cookWindow.selectedSlot++;
                            } else if (cookWindow.scrollOffset < shopItems.length - 11 - 2) {
                                cookWindow.scrollOffset++;
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
            return false;
        } else if (helpWindowOpen) {
            System.out.println("keyPressedGameHelpWindow = " + nGameAction);
            switch (nGameAction) {
                // scrollOffset is 0 or negative here. UP moves back toward 0, the top.
                // DOWN moves further only while the last paint found text below the window.
                case Canvas.UP:
                    if (cookWindow.scrollOffset < 0) {
                        cookWindow.scrollOffset++;
                    }
                    System.out.println("DOWN");
                    break;
                case Canvas.DOWN:
                    if (cookWindow.moreTextBelow) {
                        cookWindow.scrollOffset--;
                    }
                    System.out.println("UP");
                    break;
                case -7:
                    helpWindowOpen = false;
                    break;
            }
            return false;
        } else if (chefListOpen) {
            switch (nGameAction) {
                case Canvas.LEFT:
                    // LEFT and RIGHT wrap over chefs 0 to chefCount - 1.
                    if (cookWindow.selectedSlot > 0) {
                        cookWindow.selectedSlot--;
                    } else if (cookWindow.selectedSlot <= 0) {
                        cookWindow.selectedSlot = chefCount - 1;
                    }
                    break;
                case Canvas.RIGHT:
                    if (cookWindow.selectedSlot < chefCount - 1) {
                        cookWindow.selectedSlot++;
                    } else if (cookWindow.selectedSlot >= chefCount - 1) {
                        cookWindow.selectedSlot = 0;
                    }
                    break;
                case -7:
                    chefListOpen = false;
                    break;
            }
            return false;
        }
        // Without the system menu, the save screen and then the main menu take the key; with
        // neither open, -6 opens the main menu and -7 closes it.
        if (!systemMenuOpen) {
            if (storeMenuOpen) {
                handleSaveSlotKey(nGameAction, true);
                return false;
            }
            if (mainMenuOpen) {
                //主菜单
                switch (nGameAction) {
                    case Canvas.UP:
                        if (menuCursor > 0) {
                            menuCursor--;
                        } else {
                            // The main menu has one entry per mainMenuItems frame, and the cursor
                            // wraps at both ends.
                            menuCursor = mainMenuItems.frameCount() - 1;
                        }
                        break;

                    case Canvas.DOWN:
                        if (menuCursor < mainMenuItems.frameCount() - 1) {
                            menuCursor++;
                        } else {
                            menuCursor = 0;
                        }
                        break;

                    case -7:
                        mainMenuOpen = false;
                        menuCursor = 0;
                        break;

                    case -6:
                    case Canvas.FIRE:
                        switch (menuCursor) {
                            case 0:
                                // Main menu entries: 0 the stuff grid with payMode 0, 1 the
                                // cookbook with menuType 0, 2 the message window, 3 the chef list
                                // starting at slot 4, 4 the system menu.
                                stuffWindowOpen = true;
                                resetStuffWindow((byte) 0);
                                break;

                            case 1:
                                cookWindowOpen = true;
                                openCookChoice((byte) 0);
                                cookWindow.updateScrollRange();
                                break;

                            case 2:
                                messageWindowOpen = true;
                                cookWindow.selectedSlot = 0;
                                cookWindow.scrollOffset = 0;
                                cookWindow.counter = 1;
                                break;

                            case 3:
                                cookWindow.selectedSlot = 4;
                                chefListOpen = true;
                                break;

                            case 4:
                                menuCursor = 0;
                                systemMenuOpen = true;
                                mainMenuOpen = false;
                                break;

                            default:
                                break;
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
            switch (nGameAction) {
                case -7:
                    mainMenuOpen = false;
                    menuCursor = 0;
                    break;

                case -6:
                    mainMenuOpen = true;
                    break;

                default:
                    break;
            }
            return true;
        }
        //系统菜单
        int systemAction = gameCanvas.getGameAction(keyCode);

        if (volumeAdjustOpen) {
            // While the volume window is open it takes every key until onVolumeKey reports it
            // closed.
            boolean closed = onVolumeKey(systemAction, soundId);
            if (closed) {
                volumeAdjustOpen = false;
            }
            System.out.println("m_nVolume = " + soundVolume + " x = " + closed);
        } else {
            switch (systemAction) {
                case -7:
                    systemMenuOpen = false;
                    mainMenuOpen = true;
                    menuCursor = 0;
                    break;

                case -6:
                case Canvas.FIRE:
                    // System menu entries: 0 back to the main menu, 1 the save screen after
                    // reading the slot headers, 2 the volume window, 3 openPage(true), 4 the title
                    // scene.
                    switch (menuCursor) {
                        case 0:
                            systemMenuOpen = false;
                            mainMenuOpen = true;
                            break;

                        case 1:
                            playerState.readSlots();
                            storeMenuOpen = true;
                            systemMenuOpen = false;
                            menuCursor = 0;
                            break;

                        case 2:
                            volumeAdjustOpen = true;
                            break;

                        case 3:
                            gameCanvas.openPage(true);
                            break;

                        case 4:
                            menuCursor = 0;
                            gameCanvas.setScene(((GameCanvas) gameCanvas).titleScene);
                            System.out.println("keyPressedSystemMenu ::::::::::::::::: EXIT");
                            break;

                        default:
                            break;
                    }
                    break;

                case Canvas.UP:
                    if (menuCursor > 0) {
                        menuCursor--;
                        break;
                    }
                    menuCursor = systemMenuItems.frameCount() - 1;
                    break;

                case Canvas.DOWN:
                    if (menuCursor < systemMenuItems.frameCount() - 1) {
                        menuCursor++;
                        break;
                    }
                    menuCursor = 0;
                    break;

                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Answers the purchase prompt using raw key codes, not game actions. -6 confirms and returns
     * true; -7 declines and also clears purchaseFailed. Both close the prompt and clear
     * taskSucceeded.
     */
    public final boolean handleLockKey(int keyCode) {
        if (showPopup) {
            switch (keyCode) {
                case -7:
                    showPopup = false;
                    taskSucceeded = false;
                    cookWindow.okSelected = false;
                    cookWindow.purchaseFailed = false;
                    return false;

                case -6:
                    showPopup = false;
                    taskSucceeded = false;
                    cookWindow.okSelected = false;
                    return true;

                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Draws the main menu if open, else the system menu, else the save screen; the volume window
     * is drawn over either menu.
     */
    public final void drawMainMenu(Graphics graphics) {
        if (mainMenuOpen) {
            drawPatchedPanel(graphics, panelBack, 74, 110, 92, 100, 0, -2);
            for (int i = 0; i < mainMenuItems.frameCount(); i++) {
                // x centres the frame in the 92-wide panel, then moves 12 right to leave room for
                // the marker drawn 6 pixels left of the entry.
                int itemX = 74 + (92 - mainMenuItems.frameWidth(0)) / 2 + 12;
                // Entries are stacked 3 pixels apart and centred in the 100-pixel panel: frame
                // height 14 and 5 entries give (100 - 85) / 2 = 7, so entry 0 sits at y 120 and
                // each next one 17 lower.
                int itemY = 110 + (100 - (mainMenuItems.frameHeight(0) + 3) * mainMenuItems.frameCount()) / 2 + mainMenuItems.frameHeight(0) * i + 3 * (i + 1);
                mainMenuItems.draw(graphics, i, itemX, itemY);
                if (i == menuCursor) {
                    pointEffect.draw(graphics, 0, itemX - pointEffect.frameWidth(0) - 6, itemY);
                }
            }

            if (volumeAdjustOpen) {
                drawSoundMenu(graphics);
            }
            drawTiledFrame(graphics, footerBar, 0, 302, ResourceLoader.SCREEN_WIDTH, 18, 0);
            storeMenuIcon.draw(graphics, 2, 16, 305);
            storeMenuIcon.draw(graphics, 3, 198, 305);
            return;
        }
        if (systemMenuOpen) {
            drawPatchedPanel(graphics, panelBack, 74, 110, 92, 100, 0, -2);
            for (int i = 0; i < systemMenuItems.frameCount(); i++) {
                int itemX = 74 + (92 - systemMenuItems.frameWidth(0)) / 2 + 12;
                int itemY = 110 + (100 - (systemMenuItems.frameHeight(0) + 3) * systemMenuItems.frameCount()) / 2 + systemMenuItems.frameHeight(0) * i + 3 * (i + 1);
                systemMenuItems.draw(graphics, i, itemX, itemY);
                if (i == menuCursor) {
                    pointEffect.draw(graphics, 0, itemX - pointEffect.frameWidth(0) - 6, itemY);
                }
            }

            if (volumeAdjustOpen) {
                drawSoundMenu(graphics);
            }
            drawTiledFrame(graphics, footerBar, 0, 302, ResourceLoader.SCREEN_WIDTH, 18, 0);
            storeMenuIcon.draw(graphics, 2, 16, 305);
            storeMenuIcon.draw(graphics, 3, 198, 305);
            return;
        }
        if (storeMenuOpen) {
            //存档/读档界面
            drawSaveSlotScreen(graphics);
        }
    }

    /**
     * Renders the open window; returns true when none of these windows is open.
     */
    public final boolean paintCurrentScreen(Graphics graphics) {
        if (stuffWindowOpen) {
            // A failed purchase in the stuff or cookbook window is shown as notice 9 and arms
            // showPopup, so handleLockKey answers it; its -7 clears purchaseFailed and brings the
            // list back.
            if (cookWindow.purchaseFailed) {
                sendMessageNum = 9;
                showPopup = true;
                drawNotice(graphics, Localizer.getProperty("SMS-Intro" + sendMessageNum, gameCanvas));
            } else {
                cookWindow.drawItemGrid(graphics);
            }
            return false;
        }
        if (cookWindowOpen) {
            if (cookWindow.purchaseFailed) {
                sendMessageNum = 9;
                showPopup = true;
                drawNotice(graphics, Localizer.getProperty("SMS-Intro" + sendMessageNum, gameCanvas));
            } else {
                cookWindow.drawCategoryList(graphics);
            }
            return false;
        }
        if (messageWindowOpen) {
            final CookbookScreen cw = cookWindow;
            // showPopup and noticeText are read once at the start of the paint.
            boolean messageGold = showPopup;
            final String noteText = noticeText;

            graphics.setColor(palette[16]);
            graphics.fillRect(0, 0, ResourceLoader.SCREEN_WIDTH, ResourceLoader.SCREEN_HEIGHT);
            drawTiledFrame(graphics, footerBar, 0, 302, ResourceLoader.SCREEN_WIDTH, 18, 0);
            switch (cw.menuType) {
                case 0:
                    storeMenuIcon.draw(graphics, 2, 16, 305);
                    break;
                default:
                    break;
            }
            storeMenuIcon.draw(graphics, 6, 16, 305);
            storeMenuIcon.draw(graphics, 3, 198, 305);
            drawPatchedPanel(graphics, headerBar, 0, 0, ResourceLoader.SCREEN_WIDTH, 21, 2, palette[13]);
            drawPatchedPanel(graphics, panelBackLarge, 0, 18, ResourceLoader.SCREEN_WIDTH, 204, 2, palette[15]);
            switch (cw.counter) {
                case 0:
                    cw.titleSprite.draw(graphics, 1, (ResourceLoader.SCREEN_WIDTH - cw.titleSprite.frameWidth(0)) / 2, (18 - cw.titleSprite.frameHeight(0)) / 2 + 2);
                    break;
                case 1:
                    cw.titleSprite.draw(graphics, 2, (ResourceLoader.SCREEN_WIDTH - cw.titleSprite.frameWidth(0)) / 2, (18 - cw.titleSprite.frameHeight(0)) / 2 + 2);
                    break;
                default:
                    break;
            }
            drawPatchedPanel(graphics, panelBack, 0, 222, ResourceLoader.SCREEN_WIDTH, 82, 0, -2);
            graphics.setColor(palette[5]);
            // Ten rows 18 apart from y 24 show shop items from scrollOffset + 3 on; bought items
            // use palette[9] and others palette[10].
            for (int row = 0; row < 10; row++) {
                ShopItem item = shopItems[cw.scrollOffset + 3 + row];
                if (item.bought) {
                    graphics.setColor(palette[9]);
                } else {
                    graphics.setColor(palette[10]);
                }
                graphics.drawString(shopItems[row + 3 + cw.scrollOffset].name, 45, 24 + row * 18, 20);
                if (cw.counter != 1) {
                    graphics.setColor(palette[18]);
                    graphics.drawString("\u8d2d\u4e70", 145, 24 + row * 18, 20);
                }
                if (cw.selectedSlot == row) {
                    pointEffect.draw(graphics, 0, 25, 24 + row * 18);
                    final char[] descriptionChars = shopItems[row + 3 + cw.scrollOffset].description.toCharArray();
                    graphics.setColor(palette[5]);
                    // The selected item's description wraps at 13 characters, 18 pixels apart: a
                    // 30-character text takes rows at y 236, 254 and 272.
                    for (int k = 0; k < descriptionChars.length; k++) {
                        graphics.drawString(String.valueOf(descriptionChars[k]), 3 + 18 * (k % 13), 236 + 18 * (k / 13), 20);
                    }
                }
            }

            int arrowX = ResourceLoader.SCREEN_WIDTH - (arrowButton.frameWidth(0) << 1);
            int arrowTopY = 18 + arrowButton.frameHeight(0);
            arrowButton.draw(graphics, 0, arrowX, arrowTopY);
            int arrowBottomY = 222 - (arrowButton.frameHeight(0) << 1);
            arrowButton.draw(graphics, 1, arrowX, arrowBottomY);
            // The scrollbar total is the listed item count, shopItems.length - 3, and the position
            // is the 1-based selected row.
            cw.drawScrollbar(graphics, shopItems.length - 3, 1, cw.selectedSlot + cw.scrollOffset + 1, 204 - arrowButton.frameHeight(0) * 5);

            // The gold figure is centred as digit count times glyphWidth with the icon 3 pixels to
            // its left: 1234 with 10-pixel glyphs is 40 wide and starts at x 100 on a 240-wide
            // screen.
            graphics.drawImage(
                    moneyIcon,
                    (ResourceLoader.SCREEN_WIDTH - bigNumbers.glyphWidth * String.valueOf(playerState.gold).toCharArray().length) / 2 - 3 - moneyIcon.getWidth(),
                    305 + (bigNumbers.glyphHeight - moneyIcon.getHeight()) / 2, 20);

            bigNumbers.drawNumber(graphics, (ResourceLoader.SCREEN_WIDTH - bigNumbers.glyphWidth * String.valueOf(playerState.gold).toCharArray().length) / 2, 305, playerState.gold, false, 1);

            if (messageGold) {
                cw.drawScrollingMessage(graphics, noteText, -2);
                System.out.println("messageGold = " + true);
            } else {
                String text = null;
                // While refreshNeeded is set, the already-owned text for the selected row is
                // drawn.
                if (cw.refreshNeeded) {
                    switch (cw.selectedSlot + cw.scrollOffset) {
                        case 0:
                            text = "\u60a8\u5df2\u7ecf\u62e5\u6709\u8fd9\u540d\u53a8\u5e08\u4e86\uff0c\u8bf7\u5173\u6ce8\u5176\u4ed6\u529f\u80fd\u3002";
                            break;
                        case 1:
                            text = "\u60a8\u5df2\u7ecf\u62e5\u6709\u8fd9\u540d\u53a8\u5e08\u4e86\uff0c\u8bf7\u5173\u6ce8\u5176\u4ed6\u529f\u80fd\u3002";
                            break;
                        case 2:
                            text = "\u4e00\u4f4d\u660e\u661f\u8fd8\u5acc\u4e0d\u591f\u5417\uff1f\u5feb\u70b9\u7ecf\u8425\u5ba2\u6808\u5427\uff01";
                            break;
                        case 3:
                            text = "\u8d22\u795e\u6700\u591a\u53ea\u80fd\u8d2d\u4e70\u4e24\u5c0a\uff0c\u73b0\u5728\u60a8\u7684\u5ba2\u6808\u5df2\u7ecf\u7206\u6ee1\uff0c\u4e0d\u80fd\u518d\u8fdb\u5ba2\u4eba\u4e86\u3002";
                            break;
                        case 4:
                            text = "\u80cc\u5305\u4e0a\u9650\u5df2\u8fbe\u523099\u683c\uff0c\u4e0d\u80fd\u518d\u6269\u5145\u4e86\u3002";
                            break;
                        case 5:
                            text = "\u60a8\u7684\u94b1\u5df2\u7ecf\u591f\u591a\u4e86\uff0c\u4e0d\u9700\u8981\u518d\u5151\u6362\u3002";
                            break;
                        case 6:
                            text = "\u60a8\u5df2\u7ecf\u62e5\u6709\u4e86\u8fd9\u4e2a\u83dc\u8c31\uff0c\u5982\u679c\u4e0d\u4f1a\u505a\uff0c\u662f\u4e0d\u662f\u6ca1\u6709\u5230\u7076\u738b\u658b\u5b66\u4e60\u5462\uff1f";
                            break;
                        case 7:
                            text = "\u60a8\u5df2\u7ecf\u62e5\u6709\u4e86\u8fd9\u4e2a\u83dc\u8c31\uff0c\u5982\u679c\u4e0d\u4f1a\u505a\uff0c\u662f\u4e0d\u662f\u6ca1\u6709\u5230\u7076\u738b\u658b\u5b66\u4e60\u5462\uff1f";
                            break;
                        case 8:
                            text = "\u60a8\u5df2\u7ecf\u62e5\u6709\u4e86\u8fd9\u4e2a\u83dc\u8c31\uff0c\u5982\u679c\u4e0d\u4f1a\u505a\uff0c\u662f\u4e0d\u662f\u6ca1\u6709\u5230\u7076\u738b\u658b\u5b66\u4e60\u5462\uff1f";
                            break;
                        case 9:
                            text = "\u60a8\u5df2\u7ecf\u62e5\u6709\u4e86\u8fd9\u4e2a\u83dc\u8c31\uff0c\u5982\u679c\u4e0d\u4f1a\u505a\uff0c\u662f\u4e0d\u662f\u6ca1\u6709\u5230\u7076\u738b\u658b\u5b66\u4e60\u5462\uff1f";
                            break;
                        case 10:
                            text = "\u60a8\u5df2\u7ecf\u53ef\u4ee5\u8fdb\u5165\u4ed9\u72d0\u5c45\u4e86\uff0c\u65e0\u9700\u518d\u7528\u6697\u91d1\u94a5\u5319\u4e86\uff01";
                            break;
                        case 11:
                            text = "\u6b64\u77ed\u4fe1\u5df2\u7ecf\u53d1\u9001\u8fc7\uff0c\u4e0d\u9700\u8981\u518d\u53d1\u9001\u4e86\u3002";
                            break;
                        case 12:
                            text = "\u6b64\u77ed\u4fe1\u5df2\u7ecf\u53d1\u9001\u8fc7\uff0c\u4e0d\u9700\u8981\u518d\u53d1\u9001\u4e86\u3002";
                            break;
                        default:
                            break;
                    }
                    cw.drawDialog(graphics, text, (byte) 2, -2);
                    // lastIndex counts paints from 0 and wraps after 50; a dialog closes on the
                    // paint where it reaches 50. FIRE on a row resets it to 0, so the dialog stays
                    // up for about 50 paints.
                    if (cw.lastIndex >= 50) {
                        cw.refreshNeeded = false;
                    }
                }
                if (cw.paused) {
                    if (cw.smsSuccess) {
                        cw.drawDialog(graphics,
                                "\u77ed\u4fe1\u53d1\u9001\u6210\u529f\uff0c\u8bf7\u53ca\u65f6\u5b58\u50a8\uff0c\u4ee5\u514d\u6570\u636e\u4e22\u5931\u3002",
                                (byte) 2, -2);
                    } else {
                        cw.drawDialog(graphics, "\u77ed\u4fe1\u53d1\u9001\u5931\u8d25", (byte) 2, -2);
                    }
                    if (cw.lastIndex >= 50) {
                        cw.paused = false;
                    }
                }
                cw.lastIndex++;
                if (cw.lastIndex > 50) {
                    cw.lastIndex = 0;
                }
            }
            return false;
        }
        if (helpWindowOpen) {
            final CookbookScreen cw = cookWindow;

            graphics.setColor(palette[16]);
            graphics.fillRect(0, 0, ResourceLoader.SCREEN_WIDTH, ResourceLoader.SCREEN_HEIGHT);
            drawTiledFrame(graphics, footerBar, 0, 302, ResourceLoader.SCREEN_WIDTH, 18, 0);
            storeMenuIcon.draw(graphics, 3, 198, 305);
            drawPatchedPanel(graphics, panelBackLarge, 0, 0, ResourceLoader.SCREEN_WIDTH, 21, 2, palette[2]);
            drawPatchedPanel(graphics, panelBackLarge, 0, 18, ResourceLoader.SCREEN_WIDTH, 284, 2, -2);
            cw.titleSprite.draw(graphics, 0, (ResourceLoader.SCREEN_WIDTH - cw.titleSprite.frameWidth(0)) / 2, (18 - cw.titleSprite.frameHeight(0)) / 2 + 2);
            // rowOffset is the row offset of the current entry. A negative scrollOffset shifts every
            // row up.
            int rowOffset = cw.scrollOffset;
            graphics.setColor(palette[5]);
            // moreTextBelow is recomputed on each paint and read by the next down key.
            cw.moreTextBelow = false;

            //总行数，每行10个字
            int totalRows = 0;
            // For the scrollbar each entry counts as length / 10 + 1 rows.
            for (int i = 0; i < helpTexts[cw.helpGroup].size(); i++) {
                totalRows += ((String) helpTexts[cw.helpGroup].elementAt(i)).toCharArray().length / 10 + 1;
            }

            for (int entry = 0; entry < helpTexts[cw.helpGroup].size(); entry++) {
                final char[] entryChars = ((String) helpTexts[cw.helpGroup].elementAt(entry)).toCharArray();

                for (int k = 0; k < entryChars.length; k++) {
                    // Row y is 18 + 18 * (row + 1). Rows above 36 lie under the title bar and are
                    // skipped. From 284 on, drawing of this entry stops and moreTextBelow records that
                    // text remains below.
                    if (18 + 18 * (k / 10 + 1 + rowOffset) >= 36) {
                        if (284 <= 18 + 18 * (k / 10 + 1 + rowOffset)) {
                            //还有未显示的内容，可继续向下滚动
                            cw.moreTextBelow = true;
                            break;
                        }
                        // Characters sit 18 pixels apart in ten columns starting at x 21.
                        graphics.drawChar(entryChars[k], 18 * (k % 10 + 1) + 3, 18 + 18 * (k / 10 + 1 + rowOffset), 20);
                    }
                }

                // The next entry starts below this one: 25 characters take (25 - 1) / 10 + 1 = 3
                // rows.
                rowOffset += (entryChars.length - 1) / 10 + 1;
            }

            int arrowX = ResourceLoader.SCREEN_WIDTH - (arrowButton.frameWidth(0) << 1);
            int arrowTopY = 18 + arrowButton.frameHeight(0);
            arrowButton.draw(graphics, 0, arrowX, arrowTopY);
            int arrowBottomY = 302 - (arrowButton.frameHeight(0) << 1);
            arrowButton.draw(graphics, 1, arrowX, arrowBottomY);
            // Thirteen rows fit in the window, so the scrollbar range is totalRows - 13.
            cw.drawScrollbar(graphics, totalRows - 13, 1, Math.abs(cw.scrollOffset) + 1, 284 - arrowButton.frameHeight(0) * 5);
            return false;
        }
        if (chefListOpen) {
            final CookbookScreen cw = cookWindow;
            graphics.setColor(palette[14]);
            graphics.fillRect(0, 0, ResourceLoader.SCREEN_WIDTH, ResourceLoader.SCREEN_HEIGHT);
            drawTiledFrame(graphics, footerBar, 0, 302, ResourceLoader.SCREEN_WIDTH, 18, 0);
            storeMenuIcon.draw(graphics, 3, 198, 305);
            drawPatchedPanel(graphics, panelBackLarge, 0, 0, ResourceLoader.SCREEN_WIDTH, 48, 2, palette[15]);

            while (cw.hotelImage == null) {
                cw.hotelImage = ResourceLoader.loadImage("/hotel" + playerState.hotelIndex + ".png");
            }

            graphics.drawImage(cw.hotelImage, 5, 3, 20);
            graphics.setColor(palette[9]);
            int textX = 5 + cw.hotelImage.getWidth() + 5;
            graphics.drawString("\u9152\u9986", textX, 3, 20);
            int iconX = 5 + cw.hotelImage.getWidth() + 5 + ResourceLoader.font.stringWidth("\u9152\u99861");
            pointEffect.draw(graphics, 0, iconX, 3);
            int numberX = iconX + pointEffect.frameWidth(0);
            bigNumbers.drawNumber(graphics, numberX, 5, playerState.stage + 1, false, 1);
            int moneyX = 5 + cw.hotelImage.getWidth() + 5;
            int moneyY = 3 + pointEffect.frameHeight(0) * 3 / 2;
            graphics.drawImage(moneyIcon, moneyX, moneyY, 20);
            int goldX = 5 + cw.hotelImage.getWidth() + 5 + moneyIcon.getWidth() + 2;
            int goldY = 3 + pointEffect.frameHeight(0) * 3 / 2;
            bigNumbers.drawNumber(graphics, goldX, goldY, playerState.gold, false, 1);
            drawPatchedPanel(graphics, panelBackLarge, 0, 48, ResourceLoader.SCREEN_WIDTH, 254, 2, palette[15]);

            cw.chefPortrait = null;
            while (cw.chefPortrait == null) {
                // A chef not in chefUnlocked shows the generic portrait headintro5 and the locked
                // text; slot 4 is shown as unlocked regardless, and slot i otherwise uses portrait
                // i.
                if (!playerState.chefUnlocked[cw.selectedSlot] && cw.selectedSlot != 4) {
                    cw.chefPortrait = ResourceLoader.loadImage("/headintro5.png");
                    continue;
                }
                cw.chefPortrait = ResourceLoader.loadImage("/headintro" + cw.selectedSlot + ".png");
            }

            graphics.drawImage(cw.chefPortrait, 13, 100, 20);
            if (!playerState.chefUnlocked[cw.selectedSlot] && cw.selectedSlot != 4) {
                int lineY = 100 + cw.chefPortrait.getHeight() + 5 + 20;
                graphics.setColor(palette[9]);
                graphics.drawLine(13, lineY, 227, lineY);
                graphics.drawLine(13, lineY + 2, 227, lineY + 2);
                graphics.drawString("\u53a8\u5e08\u672a\u5f00\u542f", 120, 100 + cw.chefPortrait.getHeight() + 20 + 40, 17);
            } else {
                graphics.setColor(palette[9]);
                int nameX = 13 + cw.chefPortrait.getWidth() + 15;
                graphics.drawString(chefs[cw.selectedSlot].name, nameX, 90, 20);
                int titleX = 13 + cw.chefPortrait.getWidth() + 15 + 40;
                graphics.drawString(chefs[cw.selectedSlot].title, titleX, 90, 20);
                final char[] chefDescriptionChars = chefs[cw.selectedSlot].description.toCharArray();
                int descX = 13 + cw.chefPortrait.getWidth() + 10;
                // The description wraps to as many 18-pixel characters as fit right of the
                // portrait: on a 240-wide screen with a 60-wide portrait, descX is 83 and (240 -
                // 83 - 5) / 18 gives 8 per line.
                int charsPerLine = (ResourceLoader.SCREEN_WIDTH - descX - 5) / 18;
                for (int k = 0; k < chefDescriptionChars.length; k++) {
                    graphics.drawChar(chefDescriptionChars[k], descX + 18 * (k % charsPerLine), 113 + 18 * (k / charsPerLine), 20);
                }

                int lineY = 100 + cw.chefPortrait.getHeight() + 5 + 20;
                graphics.drawLine(13, lineY, 227, lineY);
                graphics.drawLine(13, lineY + 2, 227, lineY + 2);

                final char[] storyChars = chefs[cw.selectedSlot].story.toCharArray();
                int storyY = 100 + cw.chefPortrait.getHeight() + 10 + 40;
                for (int k = 0; k < storyChars.length; k++) {
                    // The story runs below the divider at 11 characters per line from x 13.
                    graphics.drawChar(storyChars[k], 13 + 18 * (k % 11), storyY + 18 * (k / 11), 20);
                }
            }

            int arrowY = 302 - (arrowHead.frameHeight(0) << 1);
            //箭头左右抖动
            final int shake = ResourceLoader.random.nextInt() % 4 / 2;
            arrowHead.draw(graphics, 0, arrowHead.frameWidth(0) + 10 + shake, arrowY);
            arrowHead.draw(graphics, 1, ResourceLoader.SCREEN_WIDTH - (arrowHead.frameWidth(0) + 10 + shake) - arrowHead.frameWidth(0), arrowY);
            return false;
        }
        return true;
    }

    //发送计费短信
    public final void sendBillingSms() {
        System.out.println("sendMessageNum = " + sendMessageNum);
        // Once money has reached smsLimit, the send is skipped and treated as done.
        if (money >= CookbookScreen.smsLimit) {
            billingDone = true;
            return;
        }
        billingDone = Localizer.parseBillingCode(Localizer.getProperty("SMS-Billing-Code" + sendMessageNum, gameCanvas));
        // billingDone ends up as the send result. On success money grows by the decoded SMS-Money
        // amount; the record is saved either way.
        billingDone = Localizer.sendMessage(Localizer.address, Localizer.content);
        if (billingDone) {
            money += Integer.parseInt(Localizer.decode(Localizer.getProperty("SMS-Money", gameCanvas)));
        }
        cookWindow.resetMessage();
        saveMoneyRecord();
    }

    //菜谱总序号转换为 {分类, 分类内序号}
    public final int[] findRecipeRef(int index) {
        // Example: recipeCounts {10, 8, 6, 4} and index 15: the sum 10 is passed, the sum 18 is
        // not, so the category is 1 and the offset 15 - 10 = 5. An index at or beyond the total
        // leaves the result {0, index}.
        int category = 0;
        int countSoFar = 0;
        for (int i = 0; i < recipeCounts.length; i++) {
            countSoFar += recipeCounts[i];
            if (index < countSoFar) {
                category = i;
                index -= countSoFar - recipeCounts[i];
                break;
            }
        }

        return new int[]{
                    category, index
                };
    }

    public final void markRecipeOwned(int index) {
        // The global recipe index is converted first, since dishes is split by category.
        int[] ref = findRecipeRef(index);
        if (!((OwnedDish) playerState.dishes[ref[0]].elementAt(ref[1])).owned) {
            ((OwnedDish) playerState.dishes[ref[0]].elementAt(ref[1])).owned = true;
        }
    }

    /**
     * Message rows 6 to 9 use this: a recipe not yet owned arms the purchase prompt, an owned one
     * shows the already-owned dialog.
     */
    private void checkRecipeOwned(int index) {
        int[] ref = findRecipeRef(index);
        if (!((OwnedDish) playerState.dishes[ref[0]].elementAt(ref[1])).owned) {
            showPopup = true;
        } else {
            ((GameCanvas) gameCanvas).gameScreen.cookWindow.refreshNeeded = true;
        }
    }

    //记录RMS中的短信金额
    public final void saveMoneyRecord() {
        // Serialises five values to five bytes, as writeBoolean writes one byte, and stores them
        // as record 1 of "noteMoney", which loadMoneyRecord reads back.
        byte[] recordData = null;
        boolean writeOk = true;
        RecordStore recordStore = null;

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeByte(money);
            dataOutputStream.writeByte(superPoints);
            dataOutputStream.writeBoolean(firstUnlocked);
            dataOutputStream.writeBoolean(secondUnlocked);
            dataOutputStream.writeByte(extraValue);
            System.out.println("noteMoney = " + money);
            System.out.println("noteSuper = " + superPoints);
            dataOutputStream.close();
            recordData = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            // The record written is ID 1 in the "noteMoney" store, the one loadMoneyRecord reads.
            recordStore = RecordStore.openRecordStore("noteMoney", true);
        } catch (Exception exception) {
            System.out.println("RecordStore = " + exception.toString());
            writeOk = false;
        }

        //补足缺少的记录
        for (int index = 1; index <= 1; index++) {
            try {
                recordStore.getRecordSize(index);
            } catch (Exception exception2) {
                try {
                    recordStore.addRecord(null, 0, 0);
                } catch (Exception exception22) {
                    System.out.println("rc = " + exception22.toString());
                    writeOk = false;
                }
            }
        }

        if (writeOk) {
            try {
                recordStore.setRecord(1, recordData, 0, recordData.length);
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                }
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Reads record 1 in the order saveMoneyRecord writes it. A missing or short record resets
     * money, extraValue and both unlock flags; failing to open the store changes nothing.
     */
    public final void loadMoneyRecord() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("noteMoney", true);
            try {
                byte[] data = recordStore.getRecord(1);
                DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
                money = dataInputStream.readByte();
                superPoints = dataInputStream.readByte();
                firstUnlocked = dataInputStream.readBoolean();
                secondUnlocked = dataInputStream.readBoolean();
                extraValue = dataInputStream.readByte();
                dataInputStream.close();
            } catch (Exception exception2) {
                money = 0;
                firstUnlocked = false;
                secondUnlocked = false;
                extraValue = 0;
            }

            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
        } catch (Exception exception) {
        }
    }
}
