/*
 * Runs one working day of a shop. update() moves a minute clock from 540 up to the closing hour,
 * spawns customer tickets into a five-slot rail, expires them, times each table's dishes and pays
 * out, while handleKey() walks the player from a ticket to a free table and then to a free chef. A
 * local state number drives both input and drawing: 0 is the ticket rail, 1 the table cursor, 2
 * the chef picker, 3 the end-of-day summary menu and 4 the list of unstudied recipes. paint()
 * draws the shop every frame, advances several effect animations itself and hands the top layer to
 * paintState(). Money, stress, progress, stage and chef work flags live in the shared GameScreen
 * player state and are changed by both update() and handleKey(). onEnter() must run first, and the
 * floor image that paint() draws is loaded by update().
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Restaurant scene: the working day of one shop.
 *
 * <p>The scene owns:
 * <ul>
 *   <li>drawing the shop header, table map, customer ticket rail, task
 *       messages, the day clock and the end-of-day menus;</li>
 *   <li>the day clock, customer spawning and the cooking timers of the
 *       tables;</li>
 *   <li>ticket, table and chef cursor state and the end-of-day menu state.</li>
 * </ul></p>
 */
public final class RestaurantScene extends BaseScene {
    /**
     * Most of these images and sprites are loaded in onEnter() and dropped in onExit().
     * groundImage and headIconImage start as null and are loaded on demand, and tableSprite is
     * loaded by paint().
     */
    private Image customerNumberImage;
    private Image chairImage;
    private Image tableClockImage;
    private Image checkImage;
    private Image tableBackImage;
    private Image workTimeImage;
    private MenuSprite workTextSprite;
    private MenuSprite headPortrait;
    private MenuSprite headSprite;
    private MenuSprite tableSprite;
    private MenuSprite guestSprite;
    private MenuSprite groundEffect;
    private MenuSprite moneyEffect;
    private MenuSprite blastEffect;
    private Image groundImage;
    /**
     * One effect slot per table, indexed like tables. paint() points each slot at either
     * blastEffect or moneyEffect before drawing it.
     */
    private MenuSprite[] tableEffects;
    private Image headIconImage;
    /**
     * Hour of day, derived as (timeMinutes / 60) % 24, so 540 gives 9 and 600 gives 10.
     */
    private int hour;
    /**
     * The day ends once hour is no longer below this value. onEnter() sets it to the opening hour
     * plus 4, which is 13 for the default 540 start.
     */
    private int closingHour;
    /**
     * Counts updates in which the clock may run. It resets to 0 each time a minute passes, and
     * paint() uses it modulo ANIMATION_TICK_MOD to pace the effect sprites.
     */
    private int tickCounter;
    /**
     * Number of counted updates per game minute, set to 5 in onEnter().
     */
    private int ticksPerMinute;
    /**
     * Game time in minutes since midnight. It starts at 540 and rises by one every ticksPerMinute
     * counted updates.
     */
    private int timeMinutes;
    /**
     * The minute that last spawned a ticket or that was not a spawn minute. It lets a spawn minute
     * produce only one ticket even though update() runs several times in that minute.
     */
    private int lastSpawnTime;
    /**
     * Customer tickets. Active ones are kept packed toward the front, because removeOrder() shifts
     * later entries down.
     */
    private OrderSlot[] orderSlots;
    /**
     * Holds the array size only during onEnter(). After that it is one more than the index of the
     * most recently spawned slot, and handleKey() uses it to limit scrolling to the right.
     */
    private int orderCount;
    /**
     * Number of rail positions drawn at once. Rail position i shows orderSlots[i +
     * slotScrollOffset].
     */
    private int visibleSlots;
    private int slotScrollOffset;
    /**
     * A rail position from 0 to visibleSlots - 1, not a slot index. The selected ticket is
     * orderSlots[slotScrollOffset + selectedSlot].
     */
    private int selectedSlot;
    /**
     * 0 is ticket selection, 1 table selection, 2 chef selection, 3 the end-of-day menu and 4 the
     * missing-recipe list.
     */
    private int state;
    /**
     * Index into tables. Column is tableCursor % 2 and row is tableCursor / 2, matching the
     * two-column table grid.
     */
    private int tableCursor;
    private DiningTable[] tables;
    /**
     * Size of the tables array. The update, paint and input loops are bounded by the current
     * room's tableCount instead.
     */
    private int tableCount;
    /**
     * Position among the currently free chefs, that is, an index into the array returned by
     * availableChefIndices().
     */
    private int chefCursor;
    /**
     * Activation indices of the chefs on today's roster, in ascending order, with chefNumber
     * entries.
     */
    private int[] chefIndices;
    /**
     * End-of-day menu item from 0 to 2: recipe list, upgrade, and leave.
     */
    private int closingMenuCursor;
    private int recipeScroll;
    /**
     * Largest allowed recipeScroll. paintState() recomputes it each time the recipe list is drawn.
     */
    private int recipeScrollMax;
    /**
     * The task picked for this day, or null when pickRandomTask() returned false.
     */
    private TaskArticle currentTask;
    /**
     * The stage value that the level-up animation has caught up with.
     */
    private int shownStage;
    /**
     * How many stage raises update() may still make today. onEnter() sets it to 1.
     */
    private int levelUpsLeft;
    /**
     * Cleared once the end-of-day notice has been answered. handleKey() then moves a shop with
     * negative gold to the ending scene instead of showing the notice again.
     */
    private boolean active;

    /**
     * Loads scene resources and resets the day clock, order slots, tables and
     * the chef roster for the current shop.
     */
    public final void onEnter() {
        this.customerNumberImage = ResourceLoader.loadImage("/customernumber.png");
        this.chairImage = ResourceLoader.loadImage("/chair.png");
        this.tableClockImage = ResourceLoader.loadImage("/tableclock.png");
        this.checkImage = ResourceLoader.loadImage("/check.png");
        this.tableBackImage = ResourceLoader.loadImage("/tableback.png");
        this.workTimeImage = ResourceLoader.loadImage("/worktime.png");
        // headIconImage and groundImage are left null here. paintState() and update() load them
        // when they are first needed.
        this.headIconImage = null;
        this.workTextSprite = new MenuSprite();
        this.workTextSprite.load("/worktext.png", 1, 6, 0);
        this.headPortrait = new MenuSprite();
        this.headPortrait.load("/headportrait.png", 2, 1, 0);
        this.headSprite = new MenuSprite();
        this.headSprite.load("/head.png", 6, 1, 0);
        this.tableSprite = null;
        this.guestSprite = new MenuSprite();
        this.guestSprite.load("/guest.png", 4, 8, 0);
        this.groundEffect = new MenuSprite();
        this.groundEffect.load("/groundeffect.png", 6, 1, 0);
        this.moneyEffect = new MenuSprite();
        this.moneyEffect.load("/moneyeffect.png", 3, 1, 0);
        this.blastEffect = new MenuSprite();
        this.blastEffect.load("/blasteffect.png", 3, 1, 0);
        // Four effect slots, one for each of the four DiningTable objects created below.
        this.tableEffects = new MenuSprite[4];
        this.groundImage = null;
        // 540 minutes is 9:00, so hour becomes 9 and closingHour 13. That makes a 240-minute day,
        // which lasts 1200 counted updates at 5 ticks per minute.
        this.timeMinutes = 540;
        // Starting lastSpawnTime at the opening minute means no ticket spawns in minute 540, even
        // when 540 is a multiple of the spawn interval.
        this.lastSpawnTime = this.timeMinutes;
        this.hour = (this.timeMinutes / 60) % 24;
        this.closingHour = this.hour + 4;
        this.ticksPerMinute = 5;
        this.tickCounter = 0;
        // The value 5 only sizes the slot array. orderCount is set back to 0 once the slots exist.
        this.orderCount = 5;
        this.visibleSlots = 3;
        this.orderSlots = new OrderSlot[this.orderCount];
        for (int i = 0; i < this.orderCount; i++) {
            this.orderSlots[i] = new OrderSlot();
        }
        this.selectedSlot = 0;
        this.slotScrollOffset = 0;
        this.orderCount = 0;
        this.state = 0;
        this.tableCursor = 0;
        // Four tables are always created, numbered 1 to 4, whatever the current room's table count
        // is.
        this.tableCount = 4;
        this.tables = new DiningTable[this.tableCount];
        for (int i = 0; i < this.tables.length; i++) {
            this.tables[i] = new DiningTable(i + 1);
        }
        this.chefCursor = 0;
        this.closingMenuCursor = 0;
        // Stress starts each day at its maximum, and cost and profit start at 0 because they are
        // this day's totals shown on the summary.
        GameScreen.playerState.stress = GameScreen.playerState.maxStress;
        GameScreen.playerState.cost = 0;
        GameScreen.playerState.profit = 0;
        int availableChefs = 0;
        // chefNumber starts at the room's chefSlots, and activation entries 2 to chefSlots + 1 are
        // switched on. Entries 0 and 1 each add one more if already active. Example: chefSlots 2
        // with only entry 0 active gives chefNumber 3 and entries 0, 2 and 3 active.
        GameScreen.playerState.chefNumber =
                GameScreen.rooms[GameScreen.playerState.stage].chefSlots;
        for (int i = 0; i < GameScreen.rooms[GameScreen.playerState.stage].chefSlots; i++) {
            GameScreen.playerState.chefUnlocked[i + 2] = true;
        }
        if (GameScreen.playerState.chefUnlocked[0]) {
            GameScreen.playerState.chefNumber++;
        }
        // These println calls only print diagnostics to standard output.
        System.out.println(
                "CGlobal.player.chefActivation[2] = "
                        + GameScreen.playerState.chefUnlocked[2]);
        if (GameScreen.playerState.chefUnlocked[1]) {
            GameScreen.playerState.chefNumber++;
        }
        System.out.println(
                "CGlobal.player.chefActivation[3] = "
                        + GameScreen.playerState.chefUnlocked[3]);
        System.out.println(
                "CGlobal.player.chefNumber = " + GameScreen.playerState.chefNumber);
        // The roster is filled from the first four activation entries in order, so the example
        // above gives chefIndices {0, 2, 3}.
        this.chefIndices = new int[GameScreen.playerState.chefNumber];
        for (int i = 0; i < 4; i++) {
            System.out.println(
                    "CGlobal.chef["
                            + i
                            + "].chefName = "
                            + GameScreen.chefs[i].name);
            if (GameScreen.playerState.chefUnlocked[i]) {
                System.out.println("i = " + i);
                this.chefIndices[availableChefs] = i;
                // Every chef on the roster starts the day free.
                GameScreen.playerState.chefWork[i] = false;
                System.out.println(
                        "CGlobal.player.chefWork["
                                + i
                                + "] = "
                                + GameScreen.playerState.chefWork[i]);
                availableChefs++;
            }
        }
        this.currentTask = null;
        // When a task is picked, its message list sets taskDuration, and taskElapsed counts the
        // messages shown so far.
        if (((GameCanvas) gameCanvas).gameScreen.pickRandomTask()) {
            this.currentTask = GameScreen.tasks[GameScreen.currentTaskIndex];
            GameScreen.taskElapsed = 0;
            GameScreen.taskDuration = this.currentTask.messageIds.length;
            System.out.println("task");
            ((GameCanvas) gameCanvas).gameScreen.taskKind = 0;
            ((GameCanvas) gameCanvas).gameScreen.solicitationActive = false;
        }
        // articleIndex counts the task results shown. update() raises it once for each result.
        GameScreen.articleIndex = 0;
        this.recipeScroll = 0;
        this.recipeScrollMax = 0;
        // Matching stage here means the level-up animation in paint() stays idle. It plays
        // only after update() raises stage during the day.
        this.shownStage = GameScreen.playerState.stage;
        // At most one stage raise is allowed during the day.
        this.levelUpsLeft = 1;
        // A progress value exactly at the current room's threshold is lowered by 10. That keeps
        // both the mid-day level-up in update() and isLevelComplete() from firing until progress
        // reaches the threshold again.
        if (GameScreen.playerState.progress
                == GameScreen.rooms[GameScreen.playerState.stage].requiredProgress) {
            GameScreen.playerState.progress -= 10;
        }
        // The end-of-day notice may be shown while this is true.
        this.active = true;
        GameScreen.soundId = 2;
        ((GameCanvas) gameCanvas).gameScreen.playMusic(
                GameScreen.soundVolume,
                GameScreen.soundId);
    }

    /**
     * Drops scene-owned resources before another screen or gameplay scene takes
     * over the shared resource cache.
     */
    public final void onExit() {
        // groundImage and tableSprite are reset to null too, so update() and paint() reload them
        // with the next shop's hotelIndex.
        this.customerNumberImage = null;
        this.chairImage = null;
        this.tableClockImage = null;
        this.checkImage = null;
        this.tableBackImage = null;
        this.workTimeImage = null;
        this.headIconImage = null;
        // tableEffects only aliases blastEffect and moneyEffect, so clearing it drops references
        // and frees nothing of its own.
        for (int i = 0; i < this.tableEffects.length; i++) {
            this.tableEffects[i] = null;
        }
        this.workTextSprite = null;
        this.headPortrait = null;
        this.headSprite = null;
        this.tableSprite = null;
        this.guestSprite = null;
        this.groundEffect = null;
        this.moneyEffect = null;
        this.blastEffect = null;
        this.groundImage = null;
    }

    /**
     * Draws the tables, ticket rail, task messages, day clock and the layer of
     * the current local state.
     */
    public final void paint(Graphics graphics) {
        // When the shared screen handler returns false, none of the shop is drawn this frame.
        if (!((GameCanvas) gameCanvas).gameScreen.paintCurrentScreen(graphics)) {
            return;
        }
        graphics.setColor(GameScreen.palette[5]);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y give the image's top-left corner.
        graphics.drawImage(this.groundImage, 0, 0, 20);
        // The footer bar tiles are reused as a full-width band across the top of the screen.
        GameScreen.drawTiledFrame(
                graphics,
                GameScreen.footerBar,
                0,
                0,
                ResourceLoader.SCREEN_WIDTH,
                FOOTER_HEIGHT,
                0);
        // The header column is HEADER_HEIGHT / frameHeight(3) tiles at x 72. Each tile is placed 2
        // pixels higher than the last, so neighbours overlap.
        for (int i = 0;
                i < HEADER_HEIGHT / GameScreen.headerBar.frameHeight(3);
                i++) {
            GameScreen.headerBar.draw(
                    graphics,
                    3,
                    72,
                    HEADER_CONTENT_Y + i * (GameScreen.headerBar.frameHeight(3) - 2));
        }
        // Five head slots. Slot i shows frame i when activation entry i is on and frame 5 when it
        // is off, at x = 3 + i * (head width + 2).
        for (int i = 0; i < 5; i++) {
            if (GameScreen.playerState.chefUnlocked[i]) {
                this.headSprite.draw(
                        graphics,
                        i,
                        3 + i * (this.headSprite.frameWidth(0) + 2),
                        0);
            } else {
                this.headSprite.draw(
                        graphics,
                        5,
                        3 + i * (this.headSprite.frameWidth(0) + 2),
                        0);
            }
        }
        // The stage is stored from 0 but shown from 1.
        GameScreen.bigNumbers.drawNumber(
                graphics,
                HUD_LEVEL_X,
                HUD_LEVEL_Y,
                GameScreen.playerState.stage + 1,
                false,
                1);
        graphics.drawImage(GameScreen.moneyIcon, 162, 5, 20);
        GameScreen.bigNumbers.drawNumber(
                graphics,
                HUD_MONEY_X,
                HUD_MONEY_Y,
                GameScreen.playerState.gold,
                false,
                1);
        // The ticket rail background runs from x -3 with width 246 at the rail's y.
        GameScreen.drawPatchedPanel(
                graphics,
                GameScreen.storeBackground,
                -3,
                TICKET_Y,
                246,
                18,
                2,
                GameScreen.palette[2]);
        // The table sprite depends on hotelIndex, so it is loaded lazily and retried until load
        // gives a non-null sprite. onExit() sets it back to null for the next shop.
        while (this.tableSprite == null) {
            this.tableSprite = new MenuSprite();
            this.tableSprite.load(
                    "/table" + GameScreen.playerState.hotelIndex + ".png",
                    2,
                    1,
                    0);
        }
        // Tables sit in two columns: table % 2 picks the column and table / 2 the row. Table 3 is
        // drawn at (60 + 84, 105 + 71) = (144, 176).
        for (int table = 0;
                table < GameScreen.rooms[GameScreen.playerState.stage].tableCount;
                table++) {
            int x = TABLE_GRID_X + TABLE_CELL_WIDTH * (table % 2);
            int y = TABLE_GRID_Y + TABLE_CELL_HEIGHT * (table / 2);
            // A table that has finished eating uses frame 1 of the table sprite, and any other
            // table uses frame 0.
            if (this.tables[table].finished) {
                this.tableSprite.draw(graphics, 1, x, y);
            } else {
                this.tableSprite.draw(graphics, 0, x, y);
            }
            // Four chairs per table in a 2 by 2 pattern. Seat 3 of table 0 sits at (49 + 54, 100 +
            // 40) = (103, 140).
            for (int seat = 0; seat < 4; seat++) {
                int seatX =
                        CHAIR_FIRST_OFFSET_X
                                + CHAIR_GRID_OFFSET_X * (seat % 2)
                                + TABLE_CELL_WIDTH * (table % 2);
                int seatY =
                        CHAIR_FIRST_OFFSET_Y
                                + CHAIR_GRID_OFFSET_Y * (seat / 2)
                                + TABLE_CELL_HEIGHT * (table / 2);
                graphics.drawImage(this.chairImage, seatX, seatY, 20);
                // Empty seats hold INVALID_ID. An occupied seat draws its guest 15 pixels above
                // the chair.
                if (this.tables[table].guestIds[seat] != INVALID_ID) {
                    // The guest frame is guestId * 4 + seat, so each id owns four consecutive
                    // frames, one per seat.
                    this.guestSprite.draw(
                            graphics,
                            (this.tables[table].guestIds[seat] << 2) + seat,
                            seatX,
                            seatY - CHAIR_GUEST_OVERLAP_Y);
                }
            }
            // A table with an order shows a cook-progress bar, the current dish or a problem
            // message, and possibly the blast effect. A table without one may show the money
            // effect instead.
            if (this.tables[table].hasOrder) {
                int timerX =
                        ORDER_TIMER_FRAME_OFFSET_X
                                + this.tableClockImage.getWidth()
                                + TABLE_CELL_WIDTH * (table % 2);
                int timerY =
                        ORDER_TIMER_FRAME_OFFSET_Y
                                + this.tableClockImage.getHeight()
                                - ORDER_TIMER_FRAME_OVERLAP_Y
                                + TABLE_CELL_HEIGHT * (table / 2);
                graphics.drawImage(this.tableBackImage, timerX, timerY, 20);
                if (this.tables[table].hasOrder) {
                    Recipe recipe =
                            GameScreen.recipes[
                                    this.tables[table].orders[
                                            this.tables[table].currentDishIndex()]];
                    // The chef's cookTimePercent scales the recipe's cook time. Example: cookTime
                    // 20 with percent 50 gives a duration of 10 minutes.
                    int duration =
                            recipe.cookTime
                                    * GameScreen.chefs[this.tables[table].chef].cookTimePercent
                                    / 100;
                    int width = 0;
                    // This index needs dishesStarted to be at least 1 whenever hasOrder is set.
                    if (this.tables[table]
                            .hasTimer[this.tables[table].dishesStarted - 1]) {
                        // The bar fills as the ready time nears. Example: duration 10, ready at
                        // 600 and now 596 leaves 4 minutes, so the width is 36 * 6 / 10 = 21
                        // pixels. A dish with no timer gets a width of 0.
                        width =
                                ORDER_TIMER_BAR_WIDTH
                                        * (duration
                                                - (this.tables[table].dishReadyTime
                                                        - this.timeMinutes))
                                        / duration;
                    }
                    // Two adjacent lines give the bar a thickness of 2 pixels.
                    graphics.setColor(GameScreen.palette[4]);
                    graphics.drawLine(
                            timerX,
                            timerY + ORDER_TIMER_BAR_OFFSET_Y,
                            timerX + width,
                            timerY + ORDER_TIMER_BAR_OFFSET_Y);
                    graphics.drawLine(
                            timerX,
                            timerY + ORDER_TIMER_BAR_OFFSET_Y + 1,
                            timerX + width,
                            timerY + ORDER_TIMER_BAR_OFFSET_Y + 1);
                }
                int orderX =
                        ORDER_FRAME_OFFSET_X + TABLE_CELL_WIDTH * (table % 2);
                int orderY =
                        ORDER_FRAME_OFFSET_Y + TABLE_CELL_HEIGHT * (table / 2);
                graphics.drawImage(this.tableClockImage, orderX, orderY, 20);
                int textColor;
                String message;
                // A dish that is cooking shows its recipe name. A dish that cannot start shows one
                // of two short messages, chosen from the player's copy of that recipe.
                if (this.tables[table]
                        .hasTimer[this.tables[table].dishesStarted - 1]) {
                    textColor = GameScreen.palette[15];
                    Recipe recipe =
                            GameScreen.recipes[
                                    this.tables[table].orders[
                                            this.tables[table].currentDishIndex()]];
                    message = recipe.name;
                } else {
                    textColor = GameScreen.palette[10];
                    int[] dish =
                            ((GameCanvas) gameCanvas).gameScreen.findRecipeRef(
                                    this.tables[table].orders[
                                            this.tables[table].currentDishIndex()]);
                    // findRecipeRef gives a group and a position within it. A learned dish gets the
                    // no-ingredients text, and an unlearned one gets the not-learned text.
                    if (((OwnedDish)
                                    GameScreen.playerState.dishes[dish[0]]
                                            .elementAt(dish[1]))
                            .studied) {
                        message = "无食材";
                    } else {
                        message = "不会做";
                    }
                }
                // Each character is counted as 18 pixels plus 6 of padding, so a three-character
                // message is 60 wide. It is centred over the table sprite's frame width.
                int messageWidth = message.toCharArray().length * 18 + 6;
                int messageX =
                        TABLE_GRID_X
                                + TABLE_CELL_WIDTH * (table % 2)
                                + (this.tableSprite.frameWidth(0) - messageWidth) / 2;
                int messageY =
                        TABLE_GRID_Y
                                + TABLE_CELL_HEIGHT * (table / 2)
                                - ORDER_MESSAGE_OVERLAP_Y;
                // The frame reaches 3 pixels beyond the text box on every side.
                GameScreen.drawPanelFrame(
                        graphics,
                        messageX - 3,
                        messageY - 3,
                        messageWidth + 6,
                        ORDER_MESSAGE_FRAME_HEIGHT,
                        0,
                        textColor,
                        GameScreen.palette[5],
                        GameScreen.palette[9]);
                if (this.tables[table]
                        .hasTimer[this.tables[table].dishesStarted - 1]) {
                    graphics.setColor(GameScreen.palette[9]);
                } else {
                    graphics.setColor(GameScreen.palette[5]);
                }
                graphics.drawString(
                        message,
                        messageX + ORDER_TEXT_OFFSET_X,
                        messageY + ORDER_TEXT_OFFSET_Y,
                        20);
                // The blast effect marks a table whose current dish has no timer. It is centred
                // over the message box.
                if (!this
                        .tables[table]
                        .hasTimer[this.tables[table].dishesStarted - 1]) {
                    // tableEffects entries are references to the shared blastEffect and moneyEffect
                    // sprites, not copies. Advancing the frame for one table moves the same sprite
                    // for every table showing it.
                    this.tableEffects[table] = this.blastEffect;
                    this.tableEffects[table].draw(
                            graphics,
                            messageX
                                    + (messageWidth
                                            - this.tableEffects[table].frameWidth(0))
                                            / 2,
                            messageY);
                    // Frames advance only on updates where tickCounter is a multiple of
                    // ANIMATION_TICK_MOD and no task is running.
                    if (this.tickCounter % ANIMATION_TICK_MOD == 0
                            && !((GameCanvas) gameCanvas).gameScreen.taskRunning) {
                        this.tableEffects[table].advance();
                        if (this.tables[table].effectFrames
                                >= this.tableEffects[table].frameCount()) {
                            this.tables[table].showEffect = false;
                            this.tables[table].effectFrames = 0;
                        }
                    }
                }
            } else {
                // The money effect is centred over the table sprite at the same height as the
                // order message.
                int effectX =
                        TABLE_GRID_X
                                + TABLE_CELL_WIDTH * (table % 2)
                                + (this.tableSprite.frameWidth(0)
                                        - this.moneyEffect.frameWidth(0))
                                        / 2;
                int effectY =
                        TABLE_GRID_Y
                                + TABLE_CELL_HEIGHT * (table / 2)
                                - ORDER_MESSAGE_OVERLAP_Y;
                // The money effect runs once through its frames. effectFrames counts the steps, and
                // showEffect turns off at the last one.
                if (this.tables[table].showEffect) {
                    this.tableEffects[table] = this.moneyEffect;
                    this.tableEffects[table].draw(graphics, effectX, effectY);
                    if (this.tickCounter % ANIMATION_TICK_MOD == 0
                            && !((GameCanvas) gameCanvas).gameScreen.taskRunning) {
                        this.tables[table].effectFrames++;
                        this.tableEffects[table].advance();
                        if (this.tables[table].effectFrames
                                >= this.tableEffects[table].frameCount()) {
                            this.tables[table].showEffect = false;
                            this.tables[table].effectFrames = 0;
                        }
                    }
                }
            }
        }
        // Two arrow frames flank the ticket rail at x 30 and x 154.
        GameScreen.arrowHead.draw(graphics, 0, 30, 286);
        GameScreen.arrowHead.draw(graphics, 1, 154, 286);
        // After stage changes, the point and ground effects play until pointEffect reaches
        // its last frame. Then shownStage catches up and the still frame 0 is drawn again.
        if (this.shownStage == GameScreen.playerState.stage) {
            // Frame 0 is drawn as a still image while no level-up is playing.
            GameScreen.pointEffect.draw(graphics, 0, 102, 0);
        } else {
            if (this.tickCounter % ANIMATION_TICK_MOD == 0
                    && !((GameCanvas) gameCanvas).gameScreen.taskRunning) {
                GameScreen.pointEffect.advance();
                this.groundEffect.advance();
            }
            if (GameScreen.pointEffect.currentFrame()
                    == GameScreen.pointEffect.frameCount() - 1) {
                this.shownStage = GameScreen.playerState.stage;
            }
            // Without a frame argument, the point effect draws its current animation frame.
            GameScreen.pointEffect.draw(graphics, 102, 0);
            this.groundEffect.draw(
                    graphics,
                    (ResourceLoader.SCREEN_WIDTH - this.groundEffect.frameWidth(0)) / 2,
                    (ResourceLoader.SCREEN_HEIGHT - this.groundEffect.frameHeight(0)) / 2);
        }
        // Unselected tickets first, the selected one is drawn on top.
        for (int i = 0; i < this.visibleSlots; i++) {
            // Rail position i shows slot i + slotScrollOffset.
            if (this.selectedSlot != i && this.orderSlots[i + this.slotScrollOffset].active) {
                this.paintTicket(graphics, i, GameScreen.palette[15]);
            }
        }
        // The selected ticket is drawn after the others so it overlaps them. The break stops after
        // that one ticket.
        for (int i = 0; i < this.visibleSlots; i++) {
            if (this.selectedSlot == i && this.orderSlots[i + this.slotScrollOffset].active) {
                this.paintTicket(graphics, i, GameScreen.palette[4]);
                break;
            }
        }
        graphics.drawImage(
                this.customerNumberImage,
                ResourceLoader.SCREEN_WIDTH - this.customerNumberImage.getWidth() - 10,
                285,
                20);
        // All five slots are counted, including tickets scrolled off the three visible positions.
        int activeCount = 0;
        for (int i = 0; i < this.orderSlots.length; i++) {
            if (this.orderSlots[i].active) {
                activeCount++;
            }
        }
        GameScreen.smallNumbers.drawNumber(
                graphics,
                ResourceLoader.SCREEN_WIDTH
                        - this.customerNumberImage.getWidth() / 3
                        - GameScreen.smallNumbers.glyphWidth
                        - 3,
                287,
                activeCount,
                false,
                1);
        // Task messages are shown only during the hour closingHour - 2, which is 11:00 to 11:59 on
        // a day that opens at 9:00, and only while messages remain.
        if (this.currentTask != null
                && this.hour == this.closingHour - 2
                && GameScreen.taskElapsed < GameScreen.taskDuration) {
            int textIndex = this.currentTask.messageIds[GameScreen.taskElapsed];
            String text = GameScreen.popup.texts[textIndex];
            int linesIndex =
                    GameScreen.tasks[
                            GameScreen.currentTaskIndex].messageIds[
                                    GameScreen.taskElapsed];
            // The minimum line count for the popup is read from popup.values with the same message
            // id as the text.
            int minLines = GameScreen.popup.values[linesIndex];
            GameScreen.popup.draw(graphics, false, text, 0, 18, 0, minLines);
        }
        // The result panel is drawn for as long as update() keeps taskResultTimer above 0 for a
        // positive result.
        if (GameScreen.taskResultTimer > 0
                && GameScreen.taskResult > 0) {
            // The popup is raised on the first frame of each result display.
            if (GameScreen.taskResultTimer == TASK_RESULT_DURATION_TICKS) {
                GameScreen.popup.show(187);
            }
            ((GameCanvas) gameCanvas).gameScreen.drawArticleResult(
                    graphics,
                    this.currentTask.effects);
        }
        GameScreen.drawTiledFrame(
                graphics,
                GameScreen.footerBar,
                0,
                302,
                ResourceLoader.SCREEN_WIDTH,
                FOOTER_HEIGHT,
                0);
        GameScreen.storeMenuIcon.draw(graphics, 0, 16, 305);
        graphics.drawImage(this.workTimeImage, 50, 304, 20);
        graphics.setColor(GameScreen.palette[15]);
        // The remaining-time bar shrinks from its left end over the 240-minute day. At minute 600
        // the width is 94 * 180 / 240 = 70, drawn from x 63 + 24 = 87. At minute 780 it is 0.
        int remaining = (FOOTER_TIME_BAR_WIDTH
                        * (240 - (this.timeMinutes - 540)))
                / 240;
        graphics.fillRect(
                63 + (FOOTER_TIME_BAR_WIDTH - remaining),
                309,
                FOOTER_TIME_BAR_WIDTH - (FOOTER_TIME_BAR_WIDTH - remaining),
                3);
        // The layer for the current state is drawn over the shop, and the end-of-day states cover
        // it with their own background.
        this.paintState(graphics, this.state);
        switch (this.state) {
            case 3:
                // While the end-of-day notice is up, its text is looked up by "SMS-Intro" plus
                // sendMessageNum and drawn. The early return skips drawMainMenu() for that frame.
                if (((GameCanvas) gameCanvas).gameScreen.showPopup) {
                    ((GameCanvas) gameCanvas).gameScreen.noticeText = Localizer.getProperty(
                            "SMS-Intro"
                                    + ((GameCanvas) gameCanvas).gameScreen.sendMessageNum,
                            gameCanvas);
                    ((GameCanvas) gameCanvas).gameScreen.drawNotice(
                            graphics,
                            ((GameCanvas) gameCanvas).gameScreen.noticeText);
                    return;
                }
                break;

            default:
                break;
        }
        ((GameCanvas) gameCanvas).gameScreen.drawMainMenu(graphics);
    }

    /**
     * Draws one customer ticket of the rail with its portrait, guest count and
     * patience bar.
     */
    private void paintTicket(Graphics graphics, int railPosition, int color) {
        // Ticket x is 39 + railPosition * 38, so rail position 2 starts at x 115.
        GameScreen.drawPatchedPanel(
                graphics,
                GameScreen.storeBackground,
                TICKET_FIRST_X + railPosition * TICKET_WIDTH,
                TICKET_Y,
                TICKET_WIDTH,
                TICKET_HEIGHT,
                2,
                color);
        // The portrait frame is the value chosen when the ticket spawned, which is 0 or 1.
        this.headPortrait.draw(
                graphics,
                this.orderSlots[railPosition + this.slotScrollOffset].portrait,
                TICKET_FIRST_X + railPosition * TICKET_WIDTH + TICKET_PORTRAIT_OFFSET_X,
                TICKET_Y);
        // A times symbol followed by the guest count, placed one glyph width to its right.
        GameScreen.smallNumbers.drawSymbol(
                graphics,
                TICKET_FIRST_X + railPosition * TICKET_WIDTH + TICKET_LABEL_OFFSET_X,
                293,
                TIMES_GLYPH);
        GameScreen.smallNumbers.drawNumber(
                graphics,
                TICKET_FIRST_X
                        + railPosition * TICKET_WIDTH
                        + TICKET_LABEL_OFFSET_X
                        + GameScreen.smallNumbers.glyphWidth,
                293,
                this.orderSlots[railPosition + this.slotScrollOffset].guests,
                false,
                1);
        // The patience bar is a 3-pixel-high outline with a 1-pixel inner track, then a coloured
        // line that grows toward the deadline.
        graphics.setColor(GameScreen.palette[17]);
        int barX = TICKET_FIRST_X + railPosition * TICKET_WIDTH + TICKET_LABEL_OFFSET_X;
        graphics.fillRect(barX, 289, TICKET_TIMER_BAR_WIDTH, 3);
        graphics.setColor(GameScreen.palette[5]);
        graphics.drawLine(barX + 1, 290, barX + TICKET_TIMER_BAR_WIDTH - 2, 290);
        graphics.setColor(GameScreen.palette[18]);
        // Length = 14 * (patience - (deadline - now) + 1) / patience. With patience 30, a ticket
        // 30 minutes from its deadline draws 14 * 1 / 30 = 0 pixels, and at its deadline 14 * 31 /
        // 30 = 14.
        graphics.drawLine(
                barX + 1,
                290,
                barX + 1
                        + TICKET_TIMER_VALUE_WIDTH
                        * (GameScreen.playerState.patience
                                - (this.orderSlots[railPosition + this.slotScrollOffset].deadline
                                        - this.timeMinutes)
                                + 1)
                        / GameScreen.playerState.patience,
                290);
    }

    /**
     * Advances local clocks, order spawning, seat timers, task callbacks and
     * state transitions.
     */
    public final void update() {
        // The floor image also depends on hotelIndex and is loaded on the first update of the day.
        if (this.groundImage == null) {
            this.groundImage =
                    ResourceLoader.loadImage("/ground" + GameScreen.playerState.hotelIndex + ".png");
        }
        // The summary layers in paintState() set the panel size to 160 by 200, so each update sets
        // it back to 240 by 20.
        GameScreen.setPanelSize(240, 20);
        // During the task hour, taskRunning freezes the clock below and pauses the effect
        // animations in paint().
        if (this.currentTask != null
                && this.hour == this.closingHour - 2
                && GameScreen.taskElapsed < GameScreen.taskDuration) {
            ((GameCanvas) gameCanvas).gameScreen.taskRunning = true;
        }
        // This is the result sequence after all task messages have been shown. nextResult returns
        // a positive value while there is another result to show. Each one is held for
        // TASK_RESULT_DURATION_TICKS (50) updates, and the result panel's slide-in (offset 187)
        // restarts on the first of them. A 0 from nextResult(1) ends the task and resets its counters.
        if (((GameCanvas) gameCanvas).gameScreen.taskRunning
                && GameScreen.taskElapsed >= GameScreen.taskDuration) {
            if (GameScreen.taskResult != 0
                    && GameScreen.taskResultTimer <= 0) {
                System.out.println("1");
                // articleIndex rises once for each result fetched.
                GameScreen.articleIndex++;
                GameScreen.taskResult =
                        this.currentTask.nextResult(GameScreen.taskResult);
                if (GameScreen.taskResult > 0) {
                    // Only a positive result starts the display timer. A negative one skips the
                    // display and is passed back to nextResult() on the next update.
                    GameScreen.taskResultTimer = TASK_RESULT_DURATION_TICKS;
                }
            }
            if (GameScreen.taskResult != 0
                    && GameScreen.taskResultTimer > 0) {
                if (GameScreen.taskResultTimer == TASK_RESULT_DURATION_TICKS) {
                    GameScreen.popup.show(187);
                    ((GameCanvas) gameCanvas).gameScreen.resetScrollSpeed();
                }
                // Prints a diagnostic marker to standard output.
                System.out.println("2");
                GameScreen.taskResultTimer--;
            }
            if (GameScreen.taskResult == 0
                    && this.currentTask.pending) {
                GameScreen.taskResult = this.currentTask.nextResult(1);
                if (GameScreen.taskResult == 0) {
                    System.out.println("3");
                    ((GameCanvas) gameCanvas).gameScreen.taskRunning = false;
                    this.currentTask.pending = true;
                    GameScreen.taskDuration = 0;
                    GameScreen.taskElapsed = 0;
                    GameScreen.taskResultTimer = 0;
                }
            }
        }
        // Tickets with no guests left are switched off, and a negative guest count is clamped to
        // 0.
        for (int i = 0; i < this.orderSlots.length; i++) {
            if (this.orderSlots[i].guests <= 0) {
                this.orderSlots[i].guests = 0;
                this.orderSlots[i].active = false;
            }
        }
        // The clock counts only before closing, and only while no main, system or store menu is
        // open and no task is running.
        if (this.closingHour > this.hour) {
            if (!GameScreen.mainMenuOpen
                    && !GameScreen.systemMenuOpen
                    && !GameScreen.storeMenuOpen
                    && !((GameCanvas) gameCanvas).gameScreen.taskRunning) {
                this.tickCounter++;
            }
        } else if (this.state < 3) {
            this.state = 3;
            GameScreen.playerState.profit -=
                    GameScreen.rooms[GameScreen.playerState.stage].rent;
            GameScreen.playerState.gold -=
                    GameScreen.rooms[GameScreen.playerState.stage].rent;
            if (this.groundImage != null) {
                this.groundImage = null;
            }
            // The end-of-day layers draw this image as their full-screen background.
            this.groundImage = ResourceLoader.loadImage("/mainback1.png");
            this.closingMenuCursor = 0;
        }
        // Five counted updates make one minute. Moving from 599 to 600 also moves hour from 9 to
        // 10.
        if (this.tickCounter >= this.ticksPerMinute) {
            this.timeMinutes++;
            this.hour = (this.timeMinutes / 60) % 24;
            this.tickCounter = 0;
        }
        // The spawn interval is 5 + 20 * (100 - stress) / 100 minutes. Stress 100 gives 5, stress
        // 50 gives 15 and stress 0 gives 25, so lower stress means fewer customers. A ticket
        // spawns only on a minute divisible by the interval, into the first inactive slot.
        for (int i = 0; i < this.orderSlots.length; i++) {
            if (this.timeMinutes
                            % (ORDER_SPAWN_DELAY_BASE_MINUTES
                                            + ORDER_SPAWN_DELAY_STRESS_MINUTES
                                                    * (ORDER_SPAWN_PERCENT
                                                            - GameScreen
                                                                    .playerState
                                                                    .stress)
                                                    / CUSTOMER_WEIGHT_SCALE)
                    == 0
                    && !this.orderSlots[i].active
                    && this.lastSpawnTime != this.timeMinutes) {
                OrderSlot slot = this.orderSlots[i];
                // 1 to 4 guests and portrait 0 or 1. Math.abs keeps the remainder from going
                // negative for ordinary negative random values.
                int guests = Math.abs(ResourceLoader.random.nextInt()) % 4 + 1;
                int portrait =
                        Math.abs(ResourceLoader.random.nextInt())
                                % ORDER_SPAWN_PORTRAIT_COUNT;
                slot.active = true;
                // The new deadline is the current minute plus whatever deadline value the slot
                // already held.
                slot.deadline = this.timeMinutes + slot.deadline;
                slot.guests = guests;
                slot.portrait = portrait;
                // Recording this minute blocks further spawns in the same minute, and the break
                // limits each update to one new ticket.
                this.lastSpawnTime = this.timeMinutes;
                this.orderCount = i + 1;
                break;
            }
        }
        // On any minute that is not a spawn minute, lastSpawnTime follows the clock. The next
        // spawn minute therefore differs from it and can spawn once.
        if (this.timeMinutes
                        % (ORDER_SPAWN_DELAY_BASE_MINUTES
                                        + ORDER_SPAWN_DELAY_STRESS_MINUTES
                                                * (ORDER_SPAWN_PERCENT
                                                        - GameScreen
                                                                .playerState
                                                                .stress)
                                                / CUSTOMER_WEIGHT_SCALE)
                != 0) {
            this.lastSpawnTime = this.timeMinutes;
        }
        // A ticket still waiting at its deadline leaves: stress drops by 10 if it is above 0, and
        // the ticket is removed.
        for (int i = 0; i < this.orderSlots.length; i++) {
            OrderSlot slot = this.orderSlots[i];
            if (this.timeMinutes >= slot.deadline
                    && this.orderSlots[i].active) {
                if (GameScreen.playerState.stress > 0) {
                    GameScreen.playerState.stress -= ORDER_FAIL_STRESS_PENALTY;
                }
                // removeOrder() shifts the later tickets down one place, so the ticket moved into
                // slot i is checked on the next update rather than this one.
                this.removeOrder(i);
                // A table choice in progress is dropped back to ticket selection, since the
                // selected ticket may have changed.
                if (this.state == 1) {
                    this.state = 0;
                }
            }
        }
        for (int i = 0;
                i < GameScreen.rooms[GameScreen.playerState.stage].tableCount;
                i++) {
            if (this.tables[i].hasOrder) {
                // A table whose current dish has no timer gives up once the time reaches endTime -
                // (patience - 5). Example: patience 30 and endTime 700 means it leaves at minute
                // 675.
                if (!this.tables[i]
                                .hasTimer[this.tables[i].dishesStarted - 1]
                        && this.timeMinutes
                                >= this.tables[i].getEndTime()
                                        - (GameScreen.playerState.patience - 5)) {
                    this.tables[i].hasOrder = false;
                    this.tables[i].finished = true;
                    if (GameScreen.playerState.stress > 0) {
                        GameScreen.playerState.stress -= ORDER_FAIL_STRESS_PENALTY;
                    }
                    if (!this.tables[i]
                            .hasTimer[this.tables[i].dishesStarted - 1]) {
                        // The loop stops before dishesStarted - 1, so only the dishes ordered before
                        // the last one are paid for and counted in cost and profit.
                        for (int j = 0;
                                j < this.tables[i].dishesStarted - 1;
                                j++) {
                            // The flat recipe index is turned into a group and a position by
                            // subtracting each group's recipe count. Example: counts {6, 5} and
                            // index 8 give 8 - 6 = 2 in group 1, so the dish level is read from
                            // element 2 of dishes[1].
                            int dishIndex = this.tables[i].orders[j];
                            int level = 0;
                            for (int group = 0;
                                    group < GameScreen.recipeCounts.length;
                                    group++) {
                                if (dishIndex - GameScreen.recipeCounts[group]
                                        < 0) {
                                    level =
                                            ((OwnedDish) GameScreen.playerState
                                                            .dishes[group]
                                                            .elementAt(dishIndex))
                                                    .level;
                                    break;
                                }
                                dishIndex -= GameScreen.recipeCounts[group];
                            }

                            // Each paid dish adds its level price to gold, its cost to cost, and
                            // price minus cost to profit.
                            GameScreen.playerState.gold +=
                                    GameScreen.recipes[this.tables[i].orders[j]].prices[level - 1];
                            GameScreen.playerState.cost +=
                                    GameScreen.recipes[this.tables[i].orders[j]].cost;
                            int gain =
                                    GameScreen.recipes[this.tables[i].orders[j]].prices[
                                                    level - 1]
                                            - GameScreen.recipes[this.tables[i].orders[j]].cost;
                            GameScreen.playerState.profit += gain;
                            // Gold is capped at 999999 after each dish.
                            if (GameScreen.playerState.gold > 999999) {
                                GameScreen.playerState.gold = 999999;
                            }
                        }
                    }
                    // The table's chef is marked free before the table is reset.
                    GameScreen.playerState.chefWork[this.tables[i].chef] = false;
                    this.tables[i].finishOrder(this.timeMinutes);
                    this.tables[i].finished = false;
                    this.tables[i].clear();
                    this.tables[i].effectFrames = 0;
                } else {
                    // Tables still progressing pass the current minute and their chef to
                    // updateCooking().
                    this.tables[i].updateCooking(
                            this.timeMinutes,
                            this.tables[i].chef);
                }
            }
            // After a table finishes normally, it is cleared once its end time is reached.
            if (this.tables[i].finished
                    && this.timeMinutes >= this.tables[i].getEndTime()) {
                this.tables[i].finished = false;
                this.tables[i].clear();
            }
        }
        // A mid-day stage raise needs progress at or above the current room's threshold, but below
        // the last room's, in a room whose upgradeMode is not 1. It also needs levelUpsLeft, so it
        // happens at most once a day. Rooms with upgradeMode 1 are upgraded from the end-of-day
        // menu instead.
        if (GameScreen.playerState.progress
                        < GameScreen.rooms[GameScreen.rooms.length - 1].requiredProgress
                && GameScreen.playerState.progress
                        >= GameScreen.rooms[GameScreen.playerState.stage].requiredProgress
                && GameScreen.rooms[GameScreen.playerState.stage].upgradeMode != 1
                && this.levelUpsLeft > 0) {
            GameScreen.playerState.stage++;
            this.levelUpsLeft--;
        }
        switch (this.state) {
            case 3:
                // handleKey() sets buyLocked from the notice's key handling. Here it triggers
                // sendBillingSms(), ends the notice, and adds 10000 gold if billingDone is set.
                if (((GameCanvas) gameCanvas).gameScreen.buyLocked) {
                    ((GameCanvas) gameCanvas).gameScreen.showPopup = false;
                    ((GameCanvas) gameCanvas).gameScreen.sendBillingSms();
                    ((GameCanvas) gameCanvas).gameScreen.buyLocked = false;
                    this.active = false;
                    if (((GameCanvas) gameCanvas).gameScreen.billingDone) {
                        GameScreen.playerState.gold += 10000;
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Routes input to ticket selection, table selection, chef assignment, the
     * end-of-day menu and the missing recipe list.
     */
    public final void handleKey(int keyCode) {
        // The key code is reduced to a game action such as LEFT, RIGHT or FIRE.
        int action = gameCanvas.getGameAction(keyCode);
        // The end-of-day message takes its keys before the in-game menu, as in the hub.
        if (!(this.state == 3 && ((GameCanvas) gameCanvas).gameScreen.showPopup)
                && !((GameCanvas) gameCanvas).gameScreen.handleKeyPress(keyCode)) {
            // A false result from handleKeyPress ends handling here. While the end-of-day notice
            // is showing, handleKeyPress is not called at all, because the && short-circuits.
            return;
        }
        switch (this.state) {
            case 0:
                switch (action) {
                    // LEFT moves the selection within the rail first. At rail position 0 it
                    // scrolls the window left while slotScrollOffset is above 0.
                    case Canvas.LEFT:
                        if (this.selectedSlot > 0) {
                            this.selectedSlot--;
                            return;
                        }
                        if (this.slotScrollOffset + this.selectedSlot > 0) {
                            this.slotScrollOffset--;
                            return;
                        }
                        break;

                    case Canvas.RIGHT:
                        // RIGHT moves the selection up to the last rail position, 2, onto an
                        // active ticket with guests. After that it scrolls while the selected slot
                        // index is below orderCount - 1.
                        if (this.selectedSlot < 2
                                && this.orderSlots[this.selectedSlot + 1].active
                                && this.orderSlots[
                                                this.selectedSlot
                                                        + 1
                                                        + this.slotScrollOffset].guests
                                        != 0) {
                            this.selectedSlot++;
                            return;
                        }
                        if (this.slotScrollOffset + this.selectedSlot
                                        < this.orderCount - 1
                                && this.orderSlots[
                                                this.selectedSlot
                                                        + 1
                                                        + this.slotScrollOffset].guests
                                        != 0) {
                            this.slotScrollOffset++;
                            return;
                        }
                        break;

                    case Canvas.FIRE:
                        // A ticket can be taken only when it is active, a chef is free and at
                        // least one of the room's tables is unseated.
                        if (this.orderSlots[
                                        this.slotScrollOffset
                                                + this.selectedSlot].active
                                && this.countAvailableChefs() > 0) {
                            boolean freeTable = false;
                            for (int table = 0;
                                    table
                                            < GameScreen.rooms[GameScreen.playerState.stage].tableCount;
                                    table++) {
                                if (!this.tables[table].seated) {
                                    freeTable = true;
                                    break;
                                }
                            }

                            if (freeTable) {
                                this.state = 1;
                            }
                        }
                        break;

                    default:
                        break;
                }
                return;

            case 1:
                switch (action) {
                    case Canvas.UP:
                        // UP switches rows by 2. Any overshoot is clamped to the last table.
                        // Example with 3 tables: cursor 1 goes to 3 and is clamped to 2.
                        if (this.tableCursor > 1) {
                            this.tableCursor -= 2;
                        } else {
                            this.tableCursor += 2;
                        }
                        if (this.tableCursor
                                > GameScreen.rooms[GameScreen.playerState.stage].tableCount
                                        - 1) {
                            this.tableCursor =
                                    GameScreen.rooms[GameScreen.playerState.stage].tableCount
                                            - 1;
                        }
                        if (this.tableCursor < 0) {
                            this.tableCursor = 0;
                            return;
                        }
                        break;

                    case Canvas.LEFT:
                        // LEFT wraps from table 0 to the room's last table.
                        if (this.tableCursor > 0) {
                            this.tableCursor--;
                        } else {
                            this.tableCursor =
                                    GameScreen.rooms[GameScreen.playerState.stage].tableCount
                                            - 1;
                        }
                        if (this.tableCursor
                                > GameScreen.rooms[GameScreen.playerState.stage].tableCount
                                        - 1) {
                            this.tableCursor =
                                    GameScreen.rooms[GameScreen.playerState.stage].tableCount
                                            - 1;
                        }
                        if (this.tableCursor < 0) {
                            this.tableCursor = 0;
                            return;
                        }
                        break;

                    case Canvas.RIGHT:
                        // RIGHT wraps from the last table back to 0.
                        if (this.tableCursor
                                < GameScreen.rooms[GameScreen.playerState.stage].tableCount
                                        - 1) {
                            this.tableCursor++;
                        } else {
                            this.tableCursor = 0;
                        }
                        if (this.tableCursor
                                > GameScreen.rooms[GameScreen.playerState.stage].tableCount
                                        - 1) {
                            this.tableCursor =
                                    GameScreen.rooms[GameScreen.playerState.stage].tableCount
                                            - 1;
                        }
                        if (this.tableCursor < 0) {
                            this.tableCursor = 0;
                            return;
                        }
                        break;

                    case Canvas.DOWN:
                        // Because << binds tighter than <, the limit is ((tableCount - 1) / 2) <<
                        // 1. With 4 tables that is 2, so cursors 0 and 1 move down to 2 and 3, and
                        // cursors 2 and 3 move back up to 0 and 1.
                        if (this.tableCursor
                                < (GameScreen.rooms[GameScreen.playerState.stage].tableCount
                                                        - 1)
                                                / 2
                                                << 1) {
                            this.tableCursor += 2;
                        } else {
                            this.tableCursor -= 2;
                        }
                        if (this.tableCursor
                                > GameScreen.rooms[GameScreen.playerState.stage].tableCount
                                        - 1) {
                            this.tableCursor =
                                    GameScreen.rooms[GameScreen.playerState.stage].tableCount
                                            - 1;
                        }
                        if (this.tableCursor < 0) {
                            this.tableCursor = 0;
                            return;
                        }
                        break;

                    case Canvas.FIRE:
                        // Guests are seated before the ticket is removed, because removeOrder()
                        // shifts another ticket into the selected slot. Chef selection then starts
                        // from the first free chef.
                        if (!this.tables[this.tableCursor].seated) {
                            this.tables[this.tableCursor].seatGuests(
                                    this.orderSlots[
                                                    this.slotScrollOffset
                                                            + this.selectedSlot].guests,
                                    ResourceLoader.random,
                                    this.timeMinutes);
                            this.removeOrder(
                                    this.slotScrollOffset + this.selectedSlot);
                            this.state = 2;
                            this.chefCursor = 0;
                        }
                        break;

                    default:
                        break;
                }
                return;

            case 2:
                switch (action) {
                    case Canvas.LEFT:
                        if (this.chefCursor > 0) {
                            this.chefCursor--;
                            return;
                        }
                        break;

                    case Canvas.RIGHT:
                        // The upper limit is the number of chefs free right now.
                        if (this.chefCursor < this.countAvailableChefs() - 1) {
                            this.chefCursor++;
                            return;
                        }
                        break;

                    case Canvas.FIRE: {
                        // available holds positions into chefIndices, not chef ids.
                        // chefIndices[available[chefCursor]] gives the chef's activation index.
                        int[] available = this.availableChefIndices();
                        // The chef is marked working, then the table chooses its dishes and starts
                        // cooking at the current minute with that chef. Afterward input returns to
                        // ticket selection.
                        GameScreen.playerState.chefWork[
                                this.chefIndices[available[this.chefCursor]]] =
                                true;
                        this.tables[this.tableCursor].chooseDishes(ResourceLoader.random);
                        this.tables[this.tableCursor].startCooking(
                                this.timeMinutes,
                                this.chefIndices[available[this.chefCursor]]);
                        this.tables[this.tableCursor].assignChef(
                                this.chefIndices[available[this.chefCursor]]);
                        this.state = 0;
                        break;
                    }

                    default:
                        break;
                }
                return;

            case 3:
                // While the notice is showing, keys go to handleLockKey(). When the notice closes,
                // active is cleared so it is not raised again.
                if (((GameCanvas) gameCanvas).gameScreen.showPopup
                        && this.active) {
                    ((GameCanvas) gameCanvas).gameScreen.buyLocked =
                            ((GameCanvas) gameCanvas).gameScreen.handleLockKey(action);
                    if (!((GameCanvas) gameCanvas).gameScreen.showPopup) {
                        this.active = false;
                    }
                    System.out.println(
                            "m_Manager.m_global.message = "
                                    + ((GameCanvas) gameCanvas).gameScreen.buyLocked);
                    return;
                }
                switch (action) {
                    // LEFT and RIGHT cycle the three menu items with wraparound, so 0 goes to 2
                    // and 2 goes to 0.
                    case Canvas.LEFT:
                        if (this.closingMenuCursor > 0) {
                            this.closingMenuCursor--;
                            return;
                        }
                        this.closingMenuCursor = 2;
                        return;

                    case Canvas.RIGHT:
                        if (this.closingMenuCursor < 2) {
                            this.closingMenuCursor++;
                            return;
                        }
                        this.closingMenuCursor = 0;
                        return;

                    case Canvas.FIRE:
                        switch (this.closingMenuCursor) {
                            case 0:
                                // The missing-recipe list opens at the top.
                                this.recipeScroll = 0;
                                this.state = 4;
                                return;

                            case 1:
                                // Upgrading works only when isLevelComplete() holds. It raises
                                // both the stage and hotelIndex, and the hub is told it is active.
                                if (this.isLevelComplete()) {
                                    GameScreen.playerState.stage++;
                                    GameScreen.playerState.hotelIndex++;
                                    ((GameCanvas) gameCanvas).gameScreen.solicitationActive = true;
                                    ((GameCanvas) gameCanvas).gameScreen.entryMode = 1;
                                    ((GameCanvas) gameCanvas).hubScene.active = true;
                                    // With negative gold, the first confirmation shows notice 9.
                                    // Once that notice has been answered, active is false, so
                                    // confirming again while gold is still below 0 goes to the
                                    // ending scene with outcome 0. A successful purchase adds
                                    // 10000 gold and may lift gold to 0 or more, which leads to
                                    // the hub.
                                    if (GameScreen.playerState.gold < 0
                                            && this.active) {
                                        ((GameCanvas) gameCanvas).gameScreen.cookWindow.resetMessage();
                                        ((GameCanvas) gameCanvas).gameScreen.sendMessageNum = 9;
                                        ((GameCanvas) gameCanvas).gameScreen.showPopup = true;
                                    } else if (GameScreen.playerState.gold < 0
                                            && !this.active) {
                                        ((GameCanvas) gameCanvas).gameScreen.endingOutcome = 0;
                                        gameCanvas.setScene(((GameCanvas) gameCanvas).endingScene);
                                    } else {
                                        gameCanvas.setScene(((GameCanvas) gameCanvas).hubScene);
                                    }
                                    // Each day that is left through this menu adds 1 to gameTime.
                                    GameScreen.playerState.gameTime++;
                                    return;
                                }
                                return;

                            // Leaving without upgrading follows the same gold checks, but marks
                            // the hub as not active.
                            case 2:
                                ((GameCanvas) gameCanvas).gameScreen.solicitationActive = true;
                                ((GameCanvas) gameCanvas).gameScreen.entryMode = 1;
                                ((GameCanvas) gameCanvas).hubScene.active = false;
                                if (GameScreen.playerState.gold < 0 && this.active) {
                                    ((GameCanvas) gameCanvas).gameScreen.cookWindow.resetMessage();
                                    ((GameCanvas) gameCanvas).gameScreen.sendMessageNum = 9;
                                    ((GameCanvas) gameCanvas).gameScreen.showPopup = true;
                                } else if (GameScreen.playerState.gold < 0
                                        && !this.active) {
                                    ((GameCanvas) gameCanvas).gameScreen.endingOutcome = 0;
                                    gameCanvas.setScene(((GameCanvas) gameCanvas).endingScene);
                                } else {
                                    gameCanvas.setScene(((GameCanvas) gameCanvas).hubScene);
                                }
                                GameScreen.playerState.gameTime++;
                                return;

                            default:
                                return;
                        }

                    default:
                        break;
                }
                return;

            case 4:
                switch (action) {
                    // FIRE, or action value -6, returns to the end-of-day menu with its first item
                    // selected.
                    case -6:
                    case Canvas.FIRE:
                        this.closingMenuCursor = 0;
                        this.state = 3;
                        break;

                    case Canvas.UP:
                        if (this.recipeScroll > 0) {
                            this.recipeScroll--;
                            return;
                        }
                        break;

                    case Canvas.DOWN:
                        // recipeScrollMax comes from the last time paintState() drew the list.
                        if (this.recipeScroll < this.recipeScrollMax) {
                            this.recipeScroll++;
                            return;
                        }
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Draws the cursor/modal layer for the current local state.
     *
     * @param graphics Graphics context
     * @param localState current state as a numeric value
     */
    private void paintState(Graphics graphics, int localState) {
        switch (localState) {
            case 0:
                return;

            case 1:
                // The table cursor arrow sits over the selected grid cell. It bobs up by 0 to 4
                // pixels as tickCounter % 5 changes.
                GameScreen.arrowButton.draw(
                        graphics,
                        1,
                        TABLE_CURSOR_FIRST_X + this.tableCursor % 2 * TABLE_CELL_WIDTH,
                        TABLE_CURSOR_Y
                                - Math.abs(this.tickCounter) % TABLE_CURSOR_BOB_COUNT
                                + this.tableCursor / 2 * TABLE_CELL_HEIGHT);
                return;

            case 2: {
                // The chef picker shows one cell per free chef, placed beside the selected table's
                // column and row.
                int[] available = this.availableChefIndices();
                if (available.length != 0) {
                    // Each cell holds an arrow, a 2-pixel gap and a head. Example: an 8-pixel
                    // arrow and a 16-pixel head give 26-pixel cells, so 3 free chefs need 26 * 3 +
                    // 6 = 84 pixels.
                    int cellWidth = GameScreen.arrowHead.frameWidth(0)
                            + MENU_ICON_GAP
                            + this.headSprite.frameWidth(0);
                    // The panel is at least as wide as the two-character sample string plus
                    // padding, so the name label below fits.
                    int panelWidth = ResourceLoader.font.stringWidth("俩字")
                            + MENU_TEXT_PADDING;
                    if (cellWidth * available.length + MENU_SIDE_PADDING > panelWidth) {
                        panelWidth = cellWidth * available.length + MENU_SIDE_PADDING;
                    }
                    int left;
                    // Tables in column 0 open the picker at x 38. Tables in column 1 align it to
                    // the right edge with the same margin.
                    if (this.tableCursor % 2 == 0) {
                        left = MENU_LEFT_X;
                    } else {
                        left = ResourceLoader.SCREEN_WIDTH - panelWidth - MENU_LEFT_X;
                    }
                    int top;
                    // Row 0 tables put the picker at y 96, and others at y 167.
                    if (this.tableCursor / 2 == 0) {
                        top = MENU_TOP_Y;
                    } else {
                        top = MENU_BOTTOM_Y;
                    }
                    GameScreen.drawPatchedPanel(
                            graphics,
                            GameScreen.headerBar,
                            left - 1 - MENU_PANEL_LEFT_PAD,
                            top - MENU_PANEL_TOP_PAD,
                            cellWidth * available.length + MENU_SIDE_PADDING + 6,
                            24,
                            2,
                            GameScreen.palette[15]);
                    int drawn = 0;
                    // Free chefs are drawn in roster order, which matches the order of
                    // availableChefIndices(). So cell n shows the chef that chefCursor n selects.
                    for (int chef = 0;
                            chef < GameScreen.playerState.chefNumber;
                            chef++) {
                        if (!GameScreen.playerState.chefWork[
                                this.chefIndices[chef]]) {
                            this.headSprite.draw(
                                    graphics,
                                    this.chefIndices[chef],
                                    left + 1 + cellWidth * (drawn + 1) - this.headSprite.frameWidth(0),
                                    top + 1);
                            drawn++;
                        }
                    }

                    // The arrow sits just left of the head in the cell at chefCursor.
                    GameScreen.arrowHead.draw(
                            graphics,
                            1,
                            left + 1 + cellWidth * (this.chefCursor + 1)
                                    - this.headSprite.frameWidth(0)
                                    - GameScreen.arrowHead.frameWidth(0)
                                    - 1,
                            top + 2);
                    // A second panel under the picker holds the selected chef's name.
                    GameScreen.drawPatchedPanel(
                            graphics,
                            GameScreen.headerBar,
                            left - MENU_PANEL_LEFT_PAD,
                            top + MENU_PANEL_BOTTOM_OFFSET,
                            ResourceLoader.font.stringWidth("俩字") + MENU_LABEL_PADDING_X,
                            ResourceLoader.font.getHeight()
                                    + MENU_PANEL_CONTENT_HEIGHT_PAD,
                            0,
                            GameScreen.palette[15]);
                    graphics.setColor(GameScreen.palette[9]);
                    graphics.drawString(
                            GameScreen.chefs[
                                            this.chefIndices[available[this.chefCursor]]].name,
                            left + 4,
                            top
                                    + MENU_PANEL_BOTTOM_OFFSET
                                    + MENU_PANEL_TOP_PAD,
                            20);
                }
                return;
            }

            case 3: {
                graphics.drawImage(this.groundImage, 0, 0, 20);
                // The portrait image is loaded here on first use. The loop repeats the load until
                // it returns a non-null image.
                while (this.headIconImage == null) {
                    this.headIconImage =
                            ResourceLoader.loadImage("/headicon6.png");
                }
                GameScreen.drawTiledFrame(
                        graphics,
                        GameScreen.footerBar,
                        0,
                        302,
                        ResourceLoader.SCREEN_WIDTH,
                        FOOTER_HEIGHT,
                        0);
                GameScreen.storeMenuIcon.draw(graphics, 0, 16, 305);
                // The action band sits just above the footer, at y 302 and upward, with the height
                // of the menu text plus 20.
                GameScreen.drawPatchedPanel(
                        graphics,
                        GameScreen.panelBack,
                        0,
                        302
                                - (this.workTextSprite.frameHeight(0)
                                        + SUMMARY_ACTION_PANEL_HEIGHT),
                        ResourceLoader.SCREEN_WIDTH,
                        this.workTextSprite.frameHeight(0)
                                + SUMMARY_ACTION_PANEL_HEIGHT,
                        0,
                        -2);
                // Three items with four equal gaps. If the screen is 240 wide and each item 60,
                // the gap is 15 and the items start at 15, 90 and 165.
                int spacing =
                        (ResourceLoader.SCREEN_WIDTH - this.workTextSprite.frameWidth(0) * 3)
                                / 4;
                // nextInt() % 4 lies between -3 and 3, and dividing by 2 truncates that to -1, 0
                // or 1. This gives the selection arrows a one-pixel shake each frame.
                int jitter = ResourceLoader.random.nextInt()
                        % ACTION_CURSOR_JITTER_RANGE
                        / 2;
                for (int item = 0; item < 3; item++) {
                    int itemX =
                            spacing * (item + 1)
                                    + this.workTextSprite.frameWidth(0) * item;
                    int itemY =
                            302 - (this.workTextSprite.frameHeight(0) + 10);
                    // Item 1, the upgrade, uses the alternate frame 4 while isLevelComplete() is
                    // false.
                    if (item == 1 && !this.isLevelComplete()) {
                        this.workTextSprite.draw(graphics, item + 3, itemX, itemY);
                    } else {
                        this.workTextSprite.draw(graphics, item, itemX, itemY);
                    }
                    if (this.closingMenuCursor == item) {
                        GameScreen.arrowHead.draw(
                                graphics,
                                0,
                                itemX
                                        - GameScreen.arrowHead.frameWidth(0)
                                        - 3
                                        - jitter,
                                itemY
                                        + (this.workTextSprite.frameHeight(0)
                                                        - GameScreen.arrowHead.frameHeight(0))
                                                / 2);
                        GameScreen.arrowHead.draw(
                                graphics,
                                1,
                                itemX
                                        + this.workTextSprite.frameWidth(0)
                                        + 3
                                        + jitter,
                                itemY
                                        + (this.workTextSprite.frameHeight(0)
                                                        - GameScreen.arrowHead.frameHeight(0))
                                                / 2);
                    }
                }

                // The summary panel's top is 200 pixels above the band that starts 20 pixels over
                // the menu text.
                int panelTop =
                        302
                                - (this.workTextSprite.frameHeight(0) + 20)
                                - SUMMARY_PANEL_HEIGHT;
                GameScreen.setPanelSize(160, 200);
                GameScreen.drawPanel(
                        graphics,
                        GameScreen.panelBackLarge,
                        80,
                        panelTop,
                        2,
                        GameScreen.palette[15]);
                graphics.drawImage(
                        this.headIconImage,
                        -55,
                        302
                                - (this.workTextSprite.frameHeight(0)
                                                + SUMMARY_ACTION_PANEL_HEIGHT)
                                - this.headIconImage.getHeight(),
                        20);
                // Rows are spaced by the font height: the check image on row 1, then cost, profit
                // and gold on rows 3, 4 and 5.
                int lineHeight = ResourceLoader.font.getHeight();
                // Centres the check image in the span that starts at x 80 and is getPanelWidth()
                // wide.
                int checkX =
                        80
                                + (GameScreen.getPanelWidth()
                                                - this.checkImage.getWidth())
                                        / 2;
                int checkY = panelTop + lineHeight;
                graphics.setColor(GameScreen.palette[9]);
                graphics.drawImage(this.checkImage, checkX, checkY, 20);
                graphics.drawString(
                        "成本：",
                        91,
                        panelTop + lineHeight * 3,
                        20);
                // 96 - 5 is the label's x of 91, so each value starts right where its label ends.
                int costX =
                        96
                                + ResourceLoader.font.stringWidth("成本：")
                                - 5;
                int costY = panelTop + lineHeight * 3;
                graphics.drawString(
                        String.valueOf(GameScreen.playerState.cost)
                                + "两",
                        costX,
                        costY,
                        20);
                graphics.drawString(
                        "盈利：",
                        91,
                        panelTop + (lineHeight << 2),
                        20);
                int profitX =
                        96
                                + ResourceLoader.font.stringWidth("盈利：")
                                - 5;
                int profitY = panelTop + (lineHeight << 2);
                graphics.drawString(
                        String.valueOf(GameScreen.playerState.profit)
                                + "两",
                        profitX,
                        profitY,
                        20);
                graphics.drawString(
                        "资金：",
                        91,
                        panelTop + lineHeight * 5,
                        20);
                int moneyX =
                        96
                                + ResourceLoader.font.stringWidth("资金：")
                                - 5;
                int moneyY = panelTop + lineHeight * 5;
                graphics.drawString(
                        String.valueOf(GameScreen.playerState.gold)
                                + "两",
                        moneyX,
                        moneyY,
                        20);
                return;
            }

            case 4: {
                // This layer uses the same background, footer and three-item band as state 3, and
                // replaces the summary with the list of recipes not yet studied in the current
                // hotel's group.
                while (this.headIconImage == null) {
                    this.headIconImage =
                            ResourceLoader.loadImage("/headicon6.png");
                }
                graphics.drawImage(this.groundImage, 0, 0, 20);
                GameScreen.drawTiledFrame(
                        graphics,
                        GameScreen.footerBar,
                        0,
                        302,
                        ResourceLoader.SCREEN_WIDTH,
                        FOOTER_HEIGHT,
                        0);
                GameScreen.storeMenuIcon.draw(graphics, 0, 16, 305);
                GameScreen.drawPatchedPanel(
                        graphics,
                        GameScreen.panelBack,
                        0,
                        302
                                - (this.workTextSprite.frameHeight(0)
                                        + SUMMARY_ACTION_PANEL_HEIGHT),
                        ResourceLoader.SCREEN_WIDTH,
                        this.workTextSprite.frameHeight(0)
                                + SUMMARY_ACTION_PANEL_HEIGHT,
                        0,
                        -2);
                int spacing =
                        (ResourceLoader.SCREEN_WIDTH - this.workTextSprite.frameWidth(0) * 3)
                                / 4;
                int jitter = ResourceLoader.random.nextInt()
                        % ACTION_CURSOR_JITTER_RANGE
                        / 2;
                for (int item = 0; item < 3; item++) {
                    int itemX =
                            spacing * (item + 1)
                                    + this.workTextSprite.frameWidth(0) * item;
                    int itemY =
                            302 - (this.workTextSprite.frameHeight(0) + 10);
                    if (item == 1 && !this.isLevelComplete()) {
                        this.workTextSprite.draw(graphics, item + 3, itemX, itemY);
                    } else {
                        this.workTextSprite.draw(graphics, item, itemX, itemY);
                    }
                    if (this.closingMenuCursor == item) {
                        GameScreen.arrowHead.draw(
                                graphics,
                                0,
                                itemX
                                        - GameScreen.arrowHead.frameWidth(0)
                                        - 3
                                        - jitter,
                                itemY
                                        + (this.workTextSprite.frameHeight(0)
                                                        - GameScreen.arrowHead.frameHeight(0))
                                                / 2);
                        GameScreen.arrowHead.draw(
                                graphics,
                                1,
                                itemX
                                        + this.workTextSprite.frameWidth(0)
                                        + 3
                                        + jitter,
                                itemY
                                        + (this.workTextSprite.frameHeight(0)
                                                        - GameScreen.arrowHead.frameHeight(0))
                                                / 2);
                    }
                }

                int panelTop =
                        302
                                - (this.workTextSprite.frameHeight(0) + 20)
                                - SUMMARY_PANEL_HEIGHT;
                GameScreen.setPanelSize(160, 200);
                GameScreen.drawPanel(
                        graphics,
                        GameScreen.panelBackLarge,
                        80,
                        panelTop,
                        2,
                        GameScreen.palette[15]);
                graphics.setColor(GameScreen.palette[9]);
                // Two passes over the hotel's dishes: the first counts the unstudied ones to size
                // the array, and the second records their recipe indices in order.
                int missing = 0;
                for (int dish = 0;
                        dish
                                < GameScreen.playerState.dishes[
                                                GameScreen.playerState.hotelIndex].size();
                        dish++) {
                    if (!((OwnedDish) GameScreen.playerState.dishes[
                                            GameScreen.playerState.hotelIndex].elementAt(dish))
                            .studied) {
                        missing++;
                    }
                }

                this.recipeScrollMax = missing;
                int[] missingRecipes = new int[this.recipeScrollMax];
                int filled = 0;
                for (int dish = 0;
                        dish
                                < GameScreen.playerState.dishes[
                                                GameScreen.playerState.hotelIndex].size();
                        dish++) {
                    if (!((OwnedDish) GameScreen.playerState.dishes[
                                            GameScreen.playerState.hotelIndex].elementAt(dish))
                            .studied) {
                        missingRecipes[filled] =
                                ((OwnedDish) GameScreen.playerState.dishes[
                                                        GameScreen.playerState.hotelIndex].elementAt(dish))
                                        .recipeIndex;
                        filled++;
                    }
                }

                int lineHeight = ResourceLoader.font.getHeight();
                // A title line and a hint line are centred in the panel span that starts at x 80.
                graphics.drawString(
                        "暂缺菜谱明细",
                        80
                                + (GameScreen.getPanelWidth()
                                                - ResourceLoader.font.stringWidth("暂缺菜谱明细"))
                                        / 2,
                        302
                                - (this.workTextSprite.frameHeight(0) + 30)
                                - SUMMARY_PANEL_HEIGHT
                                + lineHeight
                                - 3,
                        20);
                graphics.drawString(
                        "确认键退出",
                        80
                                + (GameScreen.getPanelWidth()
                                                - ResourceLoader.font.stringWidth("确认键退出"))
                                        / 2,
                        302
                                - (this.workTextSprite.frameHeight(0) + 30)
                                - 32
                                + lineHeight
                                - 3,
                        20);
                graphics.drawImage(
                        this.headIconImage,
                        -55,
                        302
                                - (this.workTextSprite.frameHeight(0)
                                                + SUMMARY_ACTION_PANEL_HEIGHT)
                                - this.headIconImage.getHeight(),
                        20);
                // Up to 8 lines are shown, so the scroll limit is the missing count minus 8, never
                // below 0. Example: 11 missing recipes give a limit of 3, and scroll 3 shows
                // entries 4 to 11.
                this.recipeScrollMax -= MAX_RECIPE_LINES_WITH_SCROLL_PANEL;
                if (this.recipeScrollMax < 0) {
                    this.recipeScrollMax = 0;
                }
                // Lines are 18 pixels apart from y 102. Each shows its 1-based number, including
                // the scroll offset, and the recipe name.
                for (int line = 0;
                        line < MAX_RECIPE_LINES_WITH_SCROLL_PANEL
                                && line < missingRecipes.length;
                        line++) {
                    graphics.drawString(
                            String.valueOf(line + 1 + this.recipeScroll)
                                    + ":",
                            88,
                            32 + line * 18 + 70,
                            20);
                    graphics.drawString(
                            GameScreen.recipes[missingRecipes[line + this.recipeScroll]].name,
                            112,
                            32 + line * 18 + 70,
                            20);
                }

                break;
            }

            default:
                break;
        }
    }

    /**
     * Counts chefs that are not currently working.
     */
    private int countAvailableChefs() {
        // Only the first chefNumber roster entries are checked, which is the number onEnter() used
        // to size chefIndices.
        int i = 0;
        for (int j = 0; j < GameScreen.playerState.chefNumber; j++) {
            if (!GameScreen.playerState.chefWork[this.chefIndices[j]]) {
                i++;
            }
        }

        return i;
    }

    /**
     * Returns chef slot indices whose work flag is clear.
     */
    private int[] availableChefIndices() {
        // The result holds roster positions j rather than activation indices, in roster order, so
        // callers must look them up through chefIndices.
        int[] available =
                new int[this.countAvailableChefs()];
        int i = 0;
        for (int j = 0; j < GameScreen.playerState.chefNumber; j++) {
            if (!GameScreen.playerState.chefWork[this.chefIndices[j]]) {
                available[i] = j;
                i++;
            }
        }

        return available;
    }

    /**
     * Removes one order slot and shifts later slots forward for compact display.
     *
     * @param slotIndex ticket or slot index
     */
    private void removeOrder(int slotIndex) {
        // Tickets after slotIndex move down one place and the last slot gets a fresh OrderSlot.
        // Example: removing 1 from [a, b, c, d, e] gives [a, c, d, e, new]. orderCount is left
        // unchanged.
        for (int j = slotIndex; j < this.orderSlots.length; j++) {
            if (j + 1 < this.orderSlots.length) {
                this.orderSlots[j] = this.orderSlots[j + 1];
            } else {
                this.orderSlots[j] = new OrderSlot();
            }
        }

    }

    /**
     * Checks whether the progress threshold of a shop that is upgraded from
     * the end-of-day menu has been reached.
     */
    private boolean isLevelComplete() {
        // This uses the same progress window as the mid-day level-up in update(), but only for
        // rooms whose upgradeMode is 1.
        return GameScreen.playerState.progress
                        < GameScreen.rooms[GameScreen.rooms.length - 1].requiredProgress
                && GameScreen.playerState.progress
                        >= GameScreen.rooms[GameScreen.playerState.stage].requiredProgress
                && GameScreen.rooms[GameScreen.playerState.stage].upgradeMode
                        == 1;
    }

    /**
     * Height of the header column drawn in paint(). It is divided by the header tile's height to
     * get the tile count.
     */
    private static final int HEADER_HEIGHT = 16;

    private static final int HEADER_CONTENT_Y = 2;

    private static final int HUD_LEVEL_X = 124;

    private static final int HUD_LEVEL_Y = 3;

    private static final int HUD_MONEY_X = 170;

    private static final int HUD_MONEY_Y = 3;

    private static final int TABLE_GRID_X = 60;

    private static final int TABLE_GRID_Y = 105;

    private static final int TABLE_CELL_WIDTH = 84;

    private static final int TABLE_CELL_HEIGHT = 71;

    /**
     * Resolves to (49, 100), the top-left chair of table 0.
     */
    private static final int CHAIR_FIRST_OFFSET_X = TABLE_GRID_X - 11;

    private static final int CHAIR_FIRST_OFFSET_Y = TABLE_GRID_Y - 5;

    /**
     * Chair spacing inside one table: 54 pixels across and 40 down.
     */
    private static final int CHAIR_GRID_OFFSET_X = TABLE_CELL_WIDTH - 30;

    private static final int CHAIR_GRID_OFFSET_Y = TABLE_CELL_HEIGHT - 31;

    private static final int CHAIR_GUEST_OVERLAP_Y = 15;

    /**
     * Seat value meaning no guest.
     */
    private static final int INVALID_ID = -1;

    private static final int ORDER_TIMER_FRAME_OFFSET_X = TABLE_GRID_X + 2;

    private static final int ORDER_TIMER_FRAME_OFFSET_Y = TABLE_GRID_Y + 25;

    private static final int ORDER_TIMER_FRAME_OVERLAP_Y = 5;

    /**
     * Full width, in pixels, of a table's cook-progress bar.
     */
    private static final int ORDER_TIMER_BAR_WIDTH = 36;

    private static final int ORDER_TIMER_BAR_OFFSET_Y = 2;

    private static final int ORDER_FRAME_OFFSET_X = TABLE_GRID_X + 2;

    private static final int ORDER_FRAME_OFFSET_Y = TABLE_GRID_Y + 25;

    private static final int ORDER_MESSAGE_FRAME_HEIGHT = 30;

    private static final int ORDER_MESSAGE_OVERLAP_Y = 6;

    private static final int ORDER_TEXT_OFFSET_X = 3;

    private static final int ORDER_TEXT_OFFSET_Y = 2;

    /**
     * Effects advance on every fifth value of tickCounter.
     */
    private static final int ANIMATION_TICK_MOD = 5;

    private static final int TICKET_FIRST_X = 39;

    private static final int TICKET_WIDTH = 38;

    private static final int TICKET_HEIGHT = 18;

    private static final int TICKET_Y = 284;

    private static final int TICKET_PORTRAIT_OFFSET_X = 4;

    private static final int TICKET_LABEL_OFFSET_X = 17;

    private static final int TICKET_TIMER_BAR_WIDTH = 17;

    private static final int TICKET_TIMER_VALUE_WIDTH = 14;

    private static final int TIMES_GLYPH = 11;

    /**
     * 50 updates for each shown task result.
     */
    private static final int TASK_RESULT_DURATION_TICKS = 5 * 10;

    private static final int FOOTER_HEIGHT = 18;

    /**
     * Full width of the footer's remaining-time bar.
     */
    private static final int FOOTER_TIME_BAR_WIDTH = 94;

    private static final int CUSTOMER_WEIGHT_SCALE = 100;

    private static final int ORDER_SPAWN_DELAY_BASE_MINUTES = 5;

    private static final int ORDER_SPAWN_DELAY_STRESS_MINUTES = 20;

    /**
     * Equal to CUSTOMER_WEIGHT_SCALE, so the spawn interval grows with 100 - stress as a
     * percentage of 20 minutes.
     */
    private static final int ORDER_SPAWN_PERCENT = CUSTOMER_WEIGHT_SCALE;

    private static final int ORDER_SPAWN_PORTRAIT_COUNT = 2;

    private static final int SUMMARY_PANEL_HEIGHT = 200;

    /**
     * Stress lost for each ticket that expires and each table that gives up.
     */
    private static final int ORDER_FAIL_STRESS_PENALTY = 10;

    /**
     * Number of visible lines in the missing-recipe list.
     */
    private static final int MAX_RECIPE_LINES_WITH_SCROLL_PANEL = 8;

    private static final int ACTION_CURSOR_JITTER_RANGE = 4;

    /**
     * Resolves to 20, the extra height of the action band over the menu text.
     */
    private static final int SUMMARY_ACTION_PANEL_HEIGHT = HEADER_HEIGHT + 4;

    private static final int MENU_LEFT_X = TABLE_GRID_X - 22;

    private static final int MENU_TOP_Y = TABLE_GRID_Y - 9;

    /**
     * Resolves to 167, the picker's y for tables in row 1.
     */
    private static final int MENU_BOTTOM_Y = TABLE_GRID_Y + 62;

    private static final int MENU_ICON_GAP = 2;

    private static final int MENU_TEXT_PADDING = 6;

    private static final int MENU_SIDE_PADDING = 6;

    private static final int MENU_PANEL_LEFT_PAD = 3;

    private static final int MENU_PANEL_TOP_PAD = 3;

    private static final int MENU_PANEL_BOTTOM_OFFSET = 18;

    private static final int MENU_PANEL_CONTENT_HEIGHT_PAD = 6;

    /**
     * Resolves to 14 pixels added to the sample string's width for the chef name panel.
     */
    private static final int MENU_LABEL_PADDING_X = 8 + MENU_SIDE_PADDING;

    private static final int TABLE_CURSOR_FIRST_X = 77;

    private static final int TABLE_CURSOR_Y = TABLE_GRID_Y - 9;

    /**
     * The table cursor arrow cycles through 5 vertical offsets.
     */
    private static final int TABLE_CURSOR_BOB_COUNT = 5;
}
