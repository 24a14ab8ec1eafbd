/*
 * Draws the cookbook screens: a 12-slot ingredient grid with a quantity and price dialog, a tabbed
 * dish list in three menu modes with a scrollbar, confirmation and result dialogs, and a scrolling
 * notice strip. The methods share state through public fields such as tabIndex, scrollOffset,
 * selectedSlot, menuType, payMode and tradeAmount, which the draw methods read each frame;
 * drawCategoryList also writes selectedItem, dialogTimer and purchaseFailed while painting.
 * updateScrollRange must run before drawCategoryList, because the list loops draw exactly
 * visibleRows rows. resetMessage must run before any ticker is drawn, because messageText is null
 * until then. spendCoins deducts from playerState.gold only when enough is held.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CookbookScreen {
    /**
     * Number of matching list entries skipped before the first drawn row. selectedSlot +
     * scrollOffset + 1 gives the 1-based list position passed to drawScrollbar.
     */
    public int scrollOffset;
    /**
     * Current category. In the ingredient grid it is 0 to 2, and each tab owns 12 ingredients, so
     * slot i maps to stock and ingredient index i + tabIndex * 12. In the dish list it is 0 to 3
     * and indexes recipeCounts and playerState.dishes.
     */
    public int tabIndex;
    MenuSprite tabLabels;          // tab label sprite
    MenuSprite categoryIcon;       // category icon sprite
    /**
     * Drawn once per dish level to the right of each list row.
     */
    Image starImage;
    /**
     * Its width centres the price dialog's labels, and its height spaces both labels and the price
     * number.
     */
    Image inputTextImage;
    Image valueTextImage;
    MenuSprite titleSprite;
    Image hotelImage;
    Image chefPortrait;
    Image slotImage;               // item slot image
    MenuSprite cursor;             // item selection cursor
    public int selectedSlot;       // selected slot / row index
    /**
     * The result dialog is drawn only while this is below 50, and each draw adds one. Setting it
     * to 0 therefore shows the dialog for 50 frames, and any value of 50 or more hides it.
     */
    public int dialogTimer;
    public int lastIndex;
    /**
     * Compared with GameScreen.money in resetMessage to choose the notice text, and embedded in
     * either text.
     */
    public static int smsLimit;

    /**
     * Selects the left soft-key frame and the price rule in drawItemGrid. Value 0 never shows the
     * dialog, 1 shows the full price and 2 shows half of it.
     */
    public byte payMode;
    /**
     * 0 puts the quantity arrows over the ones digit and 1 over the tens digit.
     */
    public byte amountDigit;
    /**
     * Quantity shown in the price dialog as two digits and multiplied by the ingredient price.
     */
    public int tradeAmount;
    public boolean showDetail;
    /**
     * Set to true by drawCategoryList on the last frame of a failed shop purchase result; nothing
     * in this class sets it back to false.
     */
    public boolean purchaseFailed;

    /**
     * All other fields keep Java defaults of zero, false and null, so messageText stays null until
     * resetMessage runs.
     */
    public CookbookScreen() {
        lastIndex = 0;
        scrollOffset = 0;
        tabIndex = 0;
    }

    public int visibleRows;        // number of rows drawn
    public int scrollRange;        // total scrollable range
    public byte menuType;          // cookbook menu mode (0-2)
    public boolean confirmPending; // confirmation dialog pending
    public boolean resultSuccess;  // purchase/upgrade success flag
    public boolean okSelected;     // ok/cancel dialog selected state
    public int selectedItem;       // index of the highlighted entry
    public byte helpGroup;
    public boolean moreTextBelow;
    public int textScroll;         // scroll animation offset
    /**
     * Set to the screen width so each pass of the ticker enters from just beyond the right edge.
     */
    private int textStartX;        // scroll start position
    public int textScrollLimit;    // scroll end position
    private String messageText;    // scrolling message text
    public boolean refreshNeeded;
    public boolean pendingExit;
    public boolean paused;
    public int counter;
    public boolean smsSuccess;

    /**
     * Draws the ingredient grid and, when shown, the quantity/price dialog.
     */
    public final void drawItemGrid(Graphics g) {
        // Layers are painted back to front: background, footer and soft keys, tabs, slots, arrows,
        // description, then the optional dialog, and finally the gold counter. That order lets the
        // dialog cover the grid and the description panel.
        g.setColor(GameScreen.palette[9]);
        g.fillRect(0, 0, ResourceLoader.SCREEN_WIDTH, ResourceLoader.SCREEN_HEIGHT);
        GameScreen.drawTiledFrame(g, GameScreen.footerBar, 0, 302, ResourceLoader.SCREEN_WIDTH, 18, 0);

        // left soft-key icon depends on pay mode
        switch (payMode) {
            // Pay modes 0, 1 and 2 use frames 2, 6 and 7. Any other value leaves the left soft key
            // blank, while the right key always uses frame 3.
            case 0: GameScreen.storeMenuIcon.draw(g, 2, 16, 305); break;
            case 1: GameScreen.storeMenuIcon.draw(g, 6, 16, 305); break;
            case 2: GameScreen.storeMenuIcon.draw(g, 7, 16, 305); break;
            default: break;
        }
        GameScreen.storeMenuIcon.draw(g, 3, 198, 305);

        // tab background strips
        for (int i = 0; i < 3; i++) {
            // Each tab is 83 px wide but spaced 78 px apart, so neighbours overlap by 5 px. The
            // selected tab is repainted afterwards in another palette colour so it sits on top of
            // that overlap.
            GameScreen.drawPatchedPanel(g, GameScreen.headerBar, 0 + i * 78, 0, 83, 18, 2, GameScreen.palette[10]);
        }
        GameScreen.drawPatchedPanel(g, GameScreen.panelBackLarge, 0, 18, ResourceLoader.SCREEN_WIDTH, 204, 0, GameScreen.palette[15]);

        // selected tab highlight
        GameScreen.drawPatchedPanel(g, GameScreen.headerBar, 0 + 78 * tabIndex, 0, 83, 18, 0, GameScreen.palette[13]);

        // tab labels
        for (int i = 0; i < 3; i++) {
            // Every label is centred using the size of frame 0, whichever frame is drawn.
            tabLabels.draw(g, i, 0 + i * 78 + (83 - tabLabels.frameWidth(0)) / 2, 0 + (18 - tabLabels.frameHeight(0)) / 2);
        }

        // ingredient slot grid (12 slots)
        for (int i = 0; i < 12; i++) {
            // Slot i sits in column i % 4 and row i / 4, with a 59 px column pitch and a 49 px row
            // pitch from (7, 48). For example, slot 6 lands at (125, 97).
            if (selectedSlot == i) {
                // The cursor is drawn 1 px up and left of the slot before the slot image, so the
                // slot image covers its inner area and only the border shows.
                cursor.draw(g, 7 + 59 * (i % 4) - 1, 48 + 49 * (i / 4) - 1);
                // Steps the cursor animation once per frame, and only for the selected slot.
                cursor.advance();
            }
            g.drawImage(slotImage, 7 + 59 * (i % 4), 48 + 49 * (i / 4), 20);
            // ingredient icon (by index within current tab)
            GameScreen.stuffIcon.draw(g, i + tabIndex * 12, 7 + 59 * (i % 4) + (49 - GameScreen.stuffIcon.frameWidth(0)) / 2, 48 + 49 * (i / 4) + (39 - GameScreen.stuffIcon.frameHeight(0)) / 2);
            // owned/total count
            int ownedCount = GameScreen.playerState.stock[i + tabIndex * 12].count;
            // The count is placed near the slot's bottom-right corner, two glyph widths plus 5 px
            // in from the 49 px slot edge. It is drawn as the owned count, symbol 12, then
            // bagCapacity one glyph further right.
            int countX = 7 + 59 * (i % 4) + 49 - (GameScreen.smallNumbers.glyphWidth << 1) - 5;
            // The number row sits at the bottom of the 39 px icon area inside the 49 px row pitch.
            int countY = 48 + 49 * (i / 4) + 39 - GameScreen.smallNumbers.glyphHeight;
            GameScreen.smallNumbers.drawNumber(g, countX, countY, ownedCount, true, 1);
            GameScreen.smallNumbers.drawSymbol(g, countX, countY, 12);
            GameScreen.smallNumbers.drawNumber(g, countX + GameScreen.smallNumbers.glyphWidth, countY, GameScreen.playerState.bagCapacity, false, 1);
        }

        // scroll arrows
        GameScreen.arrowButton.draw(g, 0, (ResourceLoader.SCREEN_WIDTH - GameScreen.arrowButton.frameWidth(0)) / 2, 21);
        // The up arrow sits just below the 18 px header, and the down arrow ends at y 219, just
        // above the description panel that starts at 222.
        GameScreen.arrowButton.draw(g, 1, (ResourceLoader.SCREEN_WIDTH - GameScreen.arrowButton.frameWidth(0)) / 2, 219 - GameScreen.arrowButton.frameHeight(0));

        // description panel at bottom
        GameScreen.drawPatchedPanel(g, GameScreen.panelBack, 0, 222, ResourceLoader.SCREEN_WIDTH, 82, 0, -2);
        // drawString does not wrap, so the selected ingredient's name is drawn one character at a
        // time, 13 per line on an 18 px grid from (3, 236). For example, character 14 lands at
        // (21, 254).
        char[] descChars = GameScreen.ingredients[selectedSlot + tabIndex * 12].name.toCharArray();
        g.setColor(GameScreen.palette[5]);
        for (int i = 0; i < descChars.length; i++) {
            g.drawString(String.valueOf(descChars[i]), 3 + 18 * (i % 13), 236 + 18 * (i / 13), 20);
        }

        // price dialog (not shown in pay mode 0)
        if (payMode != 0 && showDetail) {
            // The dialog box spans x 55 to 185 and y 122 to 197. The first label is placed half
            // its height below the top edge. The second label is placed one and a half label
            // heights above the bottom edge at 197, and both labels use inputTextImage's height.
            GameScreen.drawPatchedPanel(g, GameScreen.headerBar, 55, 122, 130, 75, 2, -2);
            int dx = 55 + (130 - inputTextImage.getWidth()) / 2;
            int dy = 122 + inputTextImage.getHeight() / 2;
            g.drawImage(inputTextImage, dx, dy, 20);
            int iy = 197 - inputTextImage.getHeight() / 2 - inputTextImage.getHeight();
            g.drawImage(valueTextImage, dx, iy, 20);
            // The price number starts one and a half valueTextImage widths right of the labels'
            // left edge.
            int numX = 55 + (130 - inputTextImage.getWidth()) / 2 + valueTextImage.getWidth() * 3 / 2;
            int numY = 197 - inputTextImage.getHeight() - GameScreen.smallNumbers.glyphHeight / 2;
            if (payMode == 1) {
                // Total price is tradeAmount times the ingredient's price. Pay mode 2 halves it with
                // integer division, so amount 3 at price 5 shows 15 in mode 1 and 7 in mode 2.
                GameScreen.smallNumbers.drawNumber(g, numX, numY, tradeAmount * GameScreen.ingredients[selectedSlot + tabIndex * 12].price, false, 1);
            } else if (payMode == 2) {
                GameScreen.smallNumbers.drawNumber(g, numX, numY, (tradeAmount * GameScreen.ingredients[selectedSlot + tabIndex * 12].price) / 2, false, 1);
            }
            // The quantity digits are centred on the screen, not on the box: the ones digit is one
            // glyph right of centre and the tens digit one glyph left. For example, 37 draws 3 on
            // the left and 7 on the right.
            int digitX = (ResourceLoader.SCREEN_WIDTH - GameScreen.smallNumbers.glyphWidth) / 2;
            int midY = (ResourceLoader.SCREEN_HEIGHT - GameScreen.smallNumbers.glyphHeight) / 2;
            // Only the ones and tens digits of tradeAmount are drawn, so only values 0 to 99 show in
            // full.
            GameScreen.smallNumbers.drawNumber(g, digitX + GameScreen.smallNumbers.glyphWidth, midY, tradeAmount % 10, false, 1);
            GameScreen.smallNumbers.drawNumber(g, digitX - GameScreen.smallNumbers.glyphWidth, midY, (tradeAmount / 10) % 10, false, 1);
            // Each side arrow is placed 10 px beyond the outer edge of the digits, using frame 0
            // on the left and frame 1 on the right.
            int arrowLX = (ResourceLoader.SCREEN_WIDTH - GameScreen.smallNumbers.glyphWidth) / 2 - GameScreen.smallNumbers.glyphWidth - 10 - GameScreen.smallNumbers.glyphWidth;
            GameScreen.arrowHead.draw(g, 0, arrowLX, midY);
            int arrowRX = (ResourceLoader.SCREEN_WIDTH + GameScreen.smallNumbers.glyphWidth) / 2 + GameScreen.smallNumbers.glyphWidth + 10;
            GameScreen.arrowHead.draw(g, 1, arrowRX, midY);
            // amountDigit picks which digit the up/down arrows sit over. 0 places them over the ones
            // digit at digitX + glyphWidth. 1 shifts them left two glyph widths, to the tens
            // digit at digitX - glyphWidth.
            int btnX = (ResourceLoader.SCREEN_WIDTH - GameScreen.smallNumbers.glyphWidth) / 2 + GameScreen.smallNumbers.glyphWidth - (amountDigit * GameScreen.smallNumbers.glyphWidth << 1);
            // The up arrow sits its own height plus 5 px above the digit row, and the down arrow
            // sits 5 px below the digits.
            int btnY = (ResourceLoader.SCREEN_HEIGHT - GameScreen.smallNumbers.glyphHeight) / 2 - 5 - GameScreen.arrowButton.frameHeight(0);
            GameScreen.arrowButton.draw(g, 0, btnX, btnY);
            btnX = (ResourceLoader.SCREEN_WIDTH - GameScreen.smallNumbers.glyphWidth) / 2 + GameScreen.smallNumbers.glyphWidth - (amountDigit * GameScreen.smallNumbers.glyphWidth << 1);
            btnY = (ResourceLoader.SCREEN_HEIGHT - GameScreen.smallNumbers.glyphHeight) / 2 + 5 + GameScreen.smallNumbers.glyphHeight;
            GameScreen.arrowButton.draw(g, 1, btnX, btnY);
        }

        // coins display
        g.drawImage(GameScreen.moneyIcon, (ResourceLoader.SCREEN_WIDTH - GameScreen.bigNumbers.glyphWidth * String.valueOf(GameScreen.playerState.gold).toCharArray().length) / 2 - 3 - GameScreen.moneyIcon.getWidth(), 305 + (GameScreen.bigNumbers.glyphHeight - GameScreen.moneyIcon.getHeight()) / 2, 20);
        GameScreen.bigNumbers.drawNumber(g, (ResourceLoader.SCREEN_WIDTH - GameScreen.bigNumbers.glyphWidth * String.valueOf(GameScreen.playerState.gold).toCharArray().length) / 2, 305, GameScreen.playerState.gold, false, 1);
    }

    /**
     * Updates visible/scroll range for the selected menu mode and tab.
     * Computes visibleRows (how many items fit on screen) and
     * scrollRange (total items minus visible).
     */
    public final void updateScrollRange() {
        // Mode 0 shows at most 10 rows, modes 1 and 2 at most 11. Mode 0 counts every recipe in
        // the tab, mode 1 only recipes with level 0, and mode 2 only dishes both owned and
        // studied. For example, 14 items in mode 1 give visibleRows 11 and scrollRange 3.
        int totalItems;
        // scrollRange counts the entries beyond those drawn, so scrollOffset values from 0 to
        // scrollRange bring every entry on screen.
        switch (menuType) {
            case 0:
                if ((totalItems = GameScreen.recipeCounts[tabIndex]) <= 10) {
                    visibleRows = totalItems;
                    scrollRange = 0;
                } else {
                    visibleRows = 10;
                    scrollRange = totalItems - visibleRows;
                }
                break;
            case 1:
                totalItems = 0;
                for (int i = 0; i < GameScreen.recipes.length; i++) {
                    // Recipes of every tab share one array, so the tab is matched against each
                    // recipe's type.
                    if (GameScreen.recipes[i].level == 0 && GameScreen.recipes[i].type == tabIndex) {
                        totalItems++;
                    }
                }
                if (totalItems <= 11) {
                    visibleRows = totalItems;
                    scrollRange = 0;
                } else {
                    visibleRows = 11;
                    scrollRange = totalItems - visibleRows;
                }
                break;
            case 2:
                totalItems = 0;
                // Dishes here come from the player's per-tab vector and must have both flags set
                // to count.
                for (int i = 0; i < GameScreen.playerState.dishes[tabIndex].size(); i++) {
                    if (((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(i)).owned &&
                        ((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(i)).studied) {
                        totalItems++;
                    }
                }
                if (totalItems <= 11) {
                    visibleRows = totalItems;
                    scrollRange = 0;
                } else {
                    visibleRows = 11;
                    scrollRange = totalItems - visibleRows;
                }
            default:
                break;
        }
    }

    /**
     * Draws the dish list/menu mode (menuType 0/1/2).
     * Shows: header with tabs, scrolling item list with icons/names/stars,
     * description panel, scroll arrows, and optional purchase/upgrade dialog.
     */
    public final void drawCategoryList(Graphics g) {
        // background
        g.setColor(GameScreen.palette[16]);
        // The description panel is painted before the list because the selected row's description
        // is drawn during the list pass. Dialogs come after the list so they cover it.
        g.fillRect(0, 0, ResourceLoader.SCREEN_WIDTH, ResourceLoader.SCREEN_HEIGHT);

        // footer bar
        GameScreen.drawTiledFrame(g, GameScreen.footerBar, 0, 302, ResourceLoader.SCREEN_WIDTH, 18, 0);
        // left soft-key icon (0=recipe book, 1=shop, 2=upgrade mode)
        switch (menuType) {
            // Menu modes 0, 1 and 2 use left soft-key frames 2, 6 and 4.
            case 0: GameScreen.storeMenuIcon.draw(g, 2, 16, 305); break;
            case 1: GameScreen.storeMenuIcon.draw(g, 6, 16, 305); break;
            case 2: GameScreen.storeMenuIcon.draw(g, 4, 16, 305); break;
            default: break;
        }
        GameScreen.storeMenuIcon.draw(g, 3, 198, 305);

        // category tab header: 4 background strips + selected highlight + labels
        for (int i = 0; i < 4; i++) {
            // Four tabs 63 px wide at a 58 px pitch, overlapping by 5 px. The highlight is painted
            // before the labels so the label stays visible.
            GameScreen.drawPatchedPanel(g, GameScreen.headerBar, 0 + i * 58, 0, 63, 18, 2, GameScreen.palette[10]);
        }
        GameScreen.drawPatchedPanel(g, GameScreen.panelBackLarge, 0, 18, ResourceLoader.SCREEN_WIDTH, 204, 2, GameScreen.palette[15]);
        GameScreen.drawPatchedPanel(g, GameScreen.headerBar, 0 + 58 * tabIndex, 0, 63, 18, 2, GameScreen.palette[13]);
        for (int i = 0; i < 4; i++) {
            tabLabels.draw(g, i, 0 + i * 58 + (63 - tabLabels.frameWidth(0)) / 2, 0 + (18 - tabLabels.frameHeight(0)) / 2);
        }

        // description panel at bottom
        GameScreen.drawPatchedPanel(g, GameScreen.panelBack, 0, 222, ResourceLoader.SCREEN_WIDTH, 82, 0, -2);

        // draw item list
        g.setColor(GameScreen.palette[5]);
        // itemCount counts matching entries seen so far, including skipped ones. startIndex is
        // where the next row's search resumes. Each outer pass draws the next match after the
        // previous one, then breaks. If no match remains, that row stays empty.
        int itemCount = 0;
        int startIndex = 0;
        switch (menuType) {
            case 0: // recipe/dish mode
                // In mode 0 every index below recipeCounts[tabIndex] matches, and dishIndex stays
                // equal to i2. With scrollOffset 2, row 0 skips indices 0 and 1 and draws dish 2,
                // then row 1 resumes at 3.
                for (int row = 0; row < visibleRows; row++) {
                    int dishIndex = startIndex;
                    for (int i2 = startIndex; i2 < GameScreen.recipeCounts[tabIndex]; i2++) {
                        if (itemCount < scrollOffset) {
                            itemCount++;
                            dishIndex++;
                        } else {
                            // category icon
                            categoryIcon.draw(g, tabIndex, 45, 24 + row * 18);
                            // Row y is 24 + 18 per row. The name colour reflects the dish state:
                            // studied uses palette 9, owned but not studied uses palette 10.
                            String dishName = GameScreen.recipes[((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(dishIndex)).recipeIndex].name;
                            if (((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(dishIndex)).studied) {
                                g.setColor(GameScreen.palette[9]);
                                g.drawString(dishName, 65, 24 + row * 18, 20);
                            } else if (((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(dishIndex)).owned) {
                                g.setColor(GameScreen.palette[10]);
                                g.drawString(dishName, 65, 24 + row * 18, 20);
                            } else {
                                g.setColor(GameScreen.palette[9]);
                                // A dish neither owned nor studied shows a placeholder instead of
                                // its name. Its description falls back to the name with a suffix.
                                g.drawString("\uff1f\uff1f\uff1f", 65, 24 + row * 18, 20);
                            }
                            if (selectedSlot == row) {
                                // selectedSlot is only a row on screen. Drawing turns it into an
                                // absolute index, so selectedItem is set as a side effect of
                                // painting and keeps the value from the last frame. In modes 0 and
                                // 2 it indexes playerState.dishes[tabIndex]; in mode 1 it indexes
                                // recipes.
                                selectedItem = dishIndex;
                                GameScreen.pointEffect.draw(g, 0, 25, 24 + row * 18);
                                // The description wraps at 13 characters on the same grid as in
                                // the ingredient screen.
                                String desc = GameScreen.recipes[((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(dishIndex)).recipeIndex].description;
                                if (!((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(dishIndex)).studied && !((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(dishIndex)).owned) {
                                    desc = GameScreen.recipes[((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(dishIndex)).recipeIndex].name + "(未取得)";
                                }
                                char[] descChars = desc.toCharArray();
                                g.setColor(GameScreen.palette[5]);
                                for (int i3 = 0; i3 < descChars.length; i3++) {
                                    g.drawString(String.valueOf(descChars[i3]), 3 + 18 * (i3 % 13), 236 + 18 * (i3 / 13), 20);
                                }
                            }
                            // One star per level, starting at x 157 and spaced star width plus 1
                            // px, centred vertically in the 18 px row. For example, with a 10 px
                            // star, level 2 draws stars at x 157 and 168.
                            for (int starIndex = 0; starIndex < ((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(dishIndex)).level; starIndex++) {
                                g.drawImage(starImage, 122 + (starImage.getWidth() + 1) * starIndex + 35, 24 + (18 - starImage.getHeight()) / 2 + row * 18, 20);
                            }
                            itemCount++;
                            startIndex = dishIndex + 1;
                            break; // draw one row per outer iteration
                        }
                    }
                }
                break;
            case 1: // shop mode
                // Mode 1 walks the whole recipes array for each row, starting at startIndex.
                for (int row = 0; row < visibleRows; row++) {
                    // iterate all recipes, skip those not in state 0 or not in this category
                    for (int recipeIndex = startIndex; recipeIndex < GameScreen.recipes.length; recipeIndex++) {
                        // Only recipes with level 0 in the current tab are listed, the same
                        // filter updateScrollRange counts.
                        if (GameScreen.recipes[recipeIndex].level != 0 || GameScreen.recipes[recipeIndex].type != tabIndex) {
                            continue;
                        }
                        if (itemCount < scrollOffset) {
                            System.out.println("count = " + startIndex);
                            itemCount++;
                            continue;
                        }
                        // map to player's dish index
                        int dishOffset = 0;
                        // Converts the global recipe index to an index into
                        // playerState.dishes[tabIndex]. This mapping holds when recipes lists tab
                        // 0's entries first, then tab 1's, and so on, with recipeCounts giving
                        // each group's size. For example, with counts 10 and 8, recipe 13 in tab 1
                        // maps to dish 3.
                        switch (tabIndex) {
                            case 0: dishOffset = 0; break;
                            case 1: dishOffset = GameScreen.recipeCounts[0]; break;
                            case 2: dishOffset = GameScreen.recipeCounts[0] + GameScreen.recipeCounts[1]; break;
                            case 3: dishOffset = GameScreen.recipeCounts[0] + GameScreen.recipeCounts[1] + GameScreen.recipeCounts[2]; break;
                            default: break;
                        }
                        String desc;
                        // The name colour comes from the player's owned flag for that dish. The
                        // buy cost is drawn at x 170 on the same row.
                        if (((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(recipeIndex - dishOffset)).owned) {
                            g.setColor(GameScreen.palette[9]);
                        } else {
                            g.setColor(GameScreen.palette[10]);
                        }
                        g.drawString(GameScreen.recipes[recipeIndex].name, 65, 24 + row * 18, 20);
                        categoryIcon.draw(g, tabIndex, 45, 24 + row * 18);
                        GameScreen.bigNumbers.drawNumber(g, 170, 24 + row * 18, GameScreen.recipes[recipeIndex].buyCost, false, 1);
                        if (selectedSlot == row) {
                            // Here selectedItem is a recipes index, and the purchase confirmation
                            // text reads it.
                            selectedItem = recipeIndex;
                            GameScreen.pointEffect.draw(g, 0, 25, 24 + row * 18);
                            desc = GameScreen.recipes[recipeIndex].description;
                            char[] descChars = desc.toCharArray();
                            g.setColor(GameScreen.palette[5]);
                            for (int i2 = 0; i2 < descChars.length; i2++) {
                                g.drawString(String.valueOf(descChars[i2]), 3 + 18 * (i2 % 13), 236 + 18 * (i2 / 13), 20);
                            }
                        }
                        itemCount++;
                        startIndex = recipeIndex + 1;
                        break; // draw one row per outer iteration
                    }
                }
                break;
            case 2: // upgrade mode
                for (int row = 0; row < visibleRows; row++) {
                    // Mode 2 walks the same index range as mode 0 but only stops on dishes that
                    // are both owned and studied.
                    for (int dishIndex = startIndex; dishIndex < GameScreen.recipeCounts[tabIndex]; dishIndex++) {
                        if (((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(dishIndex)).owned &&
                            ((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(dishIndex)).studied) {
                            if (itemCount >= scrollOffset) {
                                categoryIcon.draw(g, tabIndex, 45, 24 + row * 18);
                                if (((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(dishIndex)).studied) {
                                    g.setColor(GameScreen.palette[9]);
                                } else {
                                    g.setColor(GameScreen.palette[10]);
                                }
                                g.drawString(GameScreen.recipes[((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(dishIndex)).recipeIndex].name, 65, 24 + row * 18, 20);
                                if (selectedSlot == row) {
                                    selectedItem = dishIndex;
                                    GameScreen.pointEffect.draw(g, 0, 25, 24 + row * 18);
                                    String desc = GameScreen.recipes[((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(dishIndex)).recipeIndex].description;
                                    char[] descChars = desc.toCharArray();
                                    g.setColor(GameScreen.palette[5]);
                                    for (int i2 = 0; i2 < descChars.length; i2++) {
                                        g.drawString(String.valueOf(descChars[i2]), 3 + 18 * (i2 % 13), 236 + 18 * (i2 / 13), 20);
                                    }
                                }
                                for (int starIndex = 0; starIndex < ((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(dishIndex)).level; starIndex++) {
                                    g.drawImage(starImage, 122 + (starImage.getWidth() + 1) * starIndex + 35, 24 + (18 - starImage.getHeight()) / 2 + row * 18, 20);
                                }
                                itemCount++;
                                startIndex = dishIndex + 1;
                                break; // draw one row per outer iteration
                            }
                            // A matching entry that was scrolled past still counts toward
                            // scrollOffset. Entries that are not both owned and studied never
                            // count, matching how updateScrollRange counts mode 2.
                            itemCount++;
                        }
                    }
                }
                break;
            default:
                break;
        }

        // scroll arrows on right
        int arrowX = ResourceLoader.SCREEN_WIDTH - (GameScreen.arrowButton.frameWidth(0) << 1);
        int arrowY = 18 + GameScreen.arrowButton.frameHeight(0);
        GameScreen.arrowButton.draw(g, 0, arrowX, arrowY);
        arrowY = 222 - (GameScreen.arrowButton.frameHeight(0) << 1);
        GameScreen.arrowButton.draw(g, 1, arrowX, arrowY);

        // scrollbar
        switch (menuType) {
            case 0:
                // The position passed is the 1-based absolute index of the selection, so the thumb
                // follows the highlighted entry. The track height is 204 minus five arrow heights.
                drawScrollbar(g, GameScreen.recipeCounts[tabIndex], 1, selectedSlot + scrollOffset + 1, 204 - GameScreen.arrowButton.frameHeight(0) * 5);
                break;
            case 1:
                // Total and visible are both 3 here, so the thumb fills the whole track.
                drawScrollbar(g, 3, 3, selectedSlot + scrollOffset + 1, 204 - GameScreen.arrowButton.frameHeight(0) * 5);
                break;
            case 2:
                // The mode 2 total is recounted over recipeCounts[tabIndex] with the same
                // owned-and-studied test the list uses.
                int collectCount = 0;
                for (int i2 = 0; i2 < GameScreen.recipeCounts[tabIndex]; i2++) {
                    if (((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(i2)).owned && ((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(i2)).studied) {
                        collectCount++;
                    }
                }
                drawScrollbar(g, collectCount, 1, selectedSlot + scrollOffset + 1, 204 - GameScreen.arrowButton.frameHeight(0) * 5);
                break;
            default:
                break;
        }

        // ---- purchase/upgrade dialogs ----
        String dialogText = null;
        // The confirmation reads selectedItem as left by the previous frame's list pass. Mode 1
        // embeds the recipe name and buyCost. Mode 2 treats selectedItem as a dish index, and its
        // cost is prices[level] times (level + 1). For example, level 1 with prices[1] of 200
        // shows 400. Nothing is drawn once a dish reaches level 3.
        if (confirmPending) {
            switch (menuType) {
                case 1: // shop purchase confirm
                    dialogText = "您确定购买" + GameScreen.recipes[selectedItem].name + "菜谱？(需要花费纹银" + GameScreen.recipes[selectedItem].buyCost + "两)";
                    drawDialog(g, dialogText, (byte) 0, -2);
                    break;
                case 2: // upgrade confirm
                    int nextStar = ((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(selectedItem)).level + 1;
                    if (((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(selectedItem)).level < 3) {
                        dialogText = "您确定升级" + GameScreen.recipes[((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(selectedItem)).recipeIndex].name + "菜谱？(需要花费纹银" +
                                     GameScreen.recipes[((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(selectedItem)).recipeIndex].prices[
                                        ((OwnedDish) GameScreen.playerState.dishes[tabIndex].elementAt(selectedItem)).level] * nextStar + "两)";
                        drawDialog(g, dialogText, (byte) 0, -2);
                    }
                default:
                    break;
            }
        }
        // The result dialog follows the confirmation and uses resultSuccess to pick its text. A
        // failed shop purchase raises purchaseFailed once dialogTimer passes 48, which is its last
        // visible frame.
        if (dialogTimer < 50) {
            if (resultSuccess) {
                switch (menuType) {
                    case 1: dialogText = "购买成功"; break;
                    case 2: dialogText = "升级成功"; break;
                    default: break;
                }
            } else {
                switch (menuType) {
                    case 1: dialogText = "购买失败"; if (dialogTimer > 48) purchaseFailed = true; break;
                    case 2: dialogText = "升级失败"; break;
                    default: break;
                }
            }
            // Mode 2 draws an information box without buttons.
            drawDialog(g, dialogText, (byte) 2, -2);
            dialogTimer++;
        }

        // coins display
        g.drawImage(GameScreen.moneyIcon, (ResourceLoader.SCREEN_WIDTH - GameScreen.bigNumbers.glyphWidth * String.valueOf(GameScreen.playerState.gold).toCharArray().length) / 2 - 3 - GameScreen.moneyIcon.getWidth(), 305 + (GameScreen.bigNumbers.glyphHeight - GameScreen.moneyIcon.getHeight()) / 2, 20);
        GameScreen.bigNumbers.drawNumber(g, (ResourceLoader.SCREEN_WIDTH - GameScreen.bigNumbers.glyphWidth * String.valueOf(GameScreen.playerState.gold).toCharArray().length) / 2, 305, GameScreen.playerState.gold, false, 1);
    }

    /**
     * Draws a vertical scrollbar at a fixed position on the right side.
     */
    public final void drawScrollbar(Graphics g, int totalItems, int visible, int offset, int height) {
        // The rail is 4 px wide and centred under the arrow column. Its top is three arrow heights
        // below the header, minus half an arrow height. A 2 px strip is drawn inside it with a 1
        // px inset.
        int trackHeight = height;
        int barX = ResourceLoader.SCREEN_WIDTH - (GameScreen.arrowButton.frameWidth(0) << 1);
        int barY = GameScreen.arrowButton.frameHeight(0);
        barY = 18 + GameScreen.arrowButton.frameHeight(0) * 3 - barY / 2;
        int trackX = barX + GameScreen.arrowButton.frameWidth(0) / 2 - 2;
        int trackY = barY;
        // background rail
        g.setColor(GameScreen.palette[17]);
        g.fillRect(trackX, trackY, 4, trackHeight);
        trackX++; trackY++;
        // border
        g.setColor(GameScreen.palette[19]);
        g.fillRect(trackX, trackY, 2, trackHeight - 2);
        // calculate bar thumb
        int thumbSpace = trackHeight - 2;
        if (totalItems > visible) {
            if (offset > visible) {
                trackY += (trackHeight / totalItems) * (offset - visible);
            }
            thumbSpace = (trackHeight * visible) / totalItems;
        }
        g.setColor(GameScreen.palette[5]);
        g.fillRect(trackX, trackY, 2, thumbSpace);
    }

    /**
     * Deducts coins from player. Returns false if not enough coins.
     */
    public final boolean spendCoins(int amount) {
        // An amount equal to the current gold is allowed and leaves 0. Gold is unchanged when the
        // call returns false.
        if (GameScreen.playerState.gold >= amount) {
            GameScreen.playerState.gold -= amount;
            return true;
        }
        return false;
    }

    // ---- overlay/status methods ----

    /**
     * Sets up the scrolling SMS notice.
     * Shows either max limit reached or current send count.
     */
    public final void resetMessage() {
        // The text starts at textStartX + textScroll, and textScroll counts down from 0. The limit
        // is reached when the text's left edge is at minus its own width, so its right edge has
        // just reached x 0. For example, on a 240 px screen a 600 px message has limit -840, which
        // takes 84 frames at the 10 px step in drawScrollingMessage or 210 frames at the 4 px step
        // in drawDialog. Which text is shown depends on whether GameScreen.money has reached
        // smsLimit.
        textScroll = 0;
        textStartX = ResourceLoader.SCREEN_WIDTH;
        if (GameScreen.money >= smsLimit) {
            messageText = "本游戏已经达到" + smsLimit + "元短信上限，请放心确认，不再收取任何费用。";
        } else {
            messageText = "本游戏最多累积发送" + smsLimit + "元短信,目前已发送" + GameScreen.money + "元。";
        }
        textScrollLimit = -ResourceLoader.font.stringWidth(messageText) - ResourceLoader.SCREEN_WIDTH;
    }

    /**
     * Draws a scrolling text message in the header area.
     * Advances the scroll position each frame.
     */
    public final void drawScrollingMessage(Graphics g, String text, int extra) {
        // A full-screen panel is drawn first, then the top 23 px are refilled as the ticker strip.
        g.setColor(GameScreen.palette[9]);
        GameScreen.drawPatchedPanel(g, GameScreen.headerBar, 0, 0, ResourceLoader.SCREEN_WIDTH, ResourceLoader.SCREEN_HEIGHT, 2, -2);
        g.setColor(GameScreen.palette[5]);
        g.setColor(GameScreen.palette[9]);
        g.fillRect(0, 0, ResourceLoader.SCREEN_WIDTH, 23);
        g.setColor(GameScreen.palette[5]);
        g.drawString(messageText, textStartX + textScroll, 0, 20);
        // The ticker moves 10 px per call and restarts from the right edge through resetMessage
        // once it passes textScrollLimit.
        textScroll -= 10;
        char[] chars = text.toCharArray();
        // The body text wraps at 11 characters per line on an 18 px grid from (18, 36). For
        // example, character 12 lands at (36, 54).
        for (int i = 0; i < chars.length; i++) {
            g.drawChar(chars[i], 18 + (i % 11) * 18, 36 + (i / 11) * 18, 20);
        }
        if (textScroll <= textScrollLimit) {
            resetMessage();
        }
        GameScreen.drawTiledFrame(g, GameScreen.footerBar, 0, 302, ResourceLoader.SCREEN_WIDTH, 18, 0);
        // The soft keys here use frames 11 and 12.
        GameScreen.storeMenuIcon.draw(g, 11, 16, 305);
        GameScreen.storeMenuIcon.draw(g, 12, 198, 305);
    }

    /**
     * Draws a modal dialog with text and optional buttons.
     * Supports three modes: OK/Cancel(0), Yes/No with scrolling notice(1), info(2).
     */
    public final void drawDialog(Graphics g, String text, byte mode, int arg) {
        // Each character is taken as 18 px wide. The box is 72 px tall for modes 0 and 1 and 54 px
        // for mode 2. Text wider than 204 px adds one 18 px line per 9 characters. For example, 20
        // characters give 360 px, adding 36 px, so a mode 0 box is 108 px tall.
        int charCount = text.toCharArray().length;
        int textPixels = charCount * 18;
        int boxHeight = 72;
        if (mode == 2) boxHeight = 54;
        if (textPixels > 204) {
            boxHeight += (charCount / 9) * 18;
        }
        // The box is 204 px wide at x 18 and centred vertically on the screen.
        int boxY = (ResourceLoader.SCREEN_HEIGHT - boxHeight) / 2;
        GameScreen.drawPatchedPanel(g, GameScreen.headerBar, 18, boxY, 204, boxHeight, 2, -2);
        g.setColor(GameScreen.palette[5]);
        if (mode == 2) {
            // Text wider than 120 px, more than six characters, wraps at 9 characters per line
            // from x 36, starting one line below the box top. Shorter text is drawn whole and
            // centred horizontally, at the fixed y 151 in mode 2 or 9 px below the box top
            // otherwise. Anchor 20 is TOP | LEFT.
            if (textPixels > 120) {
                char[] chars = text.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    g.drawChar(chars[i], 36 + (i % 9) * 18, boxY + 18 * ((i / 9) + 1), 20);
                }
            } else {
                g.drawString(text, (ResourceLoader.SCREEN_WIDTH - textPixels) / 2, 151, 20);
            }
        } else {
            if (textPixels > 120) {
                char[] chars = text.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    g.drawChar(chars[i], 36 + (i % 9) * 18, boxY + 18 * ((i / 9) + 1), 20);
                }
            } else {
                g.drawString(text, (ResourceLoader.SCREEN_WIDTH - textPixels) / 2, boxY + 9, 20);
            }
        }
        if (mode == 0) {
            // confirm dialog with OK/Cancel
            g.drawString("确定", 72, boxY + boxHeight - 9, 33);
            g.drawString("取消", 186, boxY + boxHeight - 9, 33);
            // The pointer sits left of the left label when okSelected is true, and left of the
            // right label otherwise.
            if (okSelected) {
                GameScreen.pointEffect.draw(g, 0, 45 - GameScreen.pointEffect.frameWidth(0) + 4, boxY + boxHeight - 9 - GameScreen.pointEffect.frameHeight(0) - 2);
            } else {
                GameScreen.pointEffect.draw(g, 0, 159 - GameScreen.pointEffect.frameWidth(0) + 4, boxY + boxHeight - 9 - GameScreen.pointEffect.frameHeight(0) - 2);
            }
        } else if (mode == 1) {
            // scrolling text overlay
            g.setColor(GameScreen.palette[9]);
            // Mode 1 also advances the top ticker by 4 px per call and restarts it through
            // resetMessage at the limit.
            g.fillRect(0, 0, ResourceLoader.SCREEN_WIDTH, 23);
            g.setColor(GameScreen.palette[5]);
            g.drawString(messageText, textStartX + textScroll, 0, 20);
            textScroll -= 4;
            if (textScroll <= textScrollLimit) {
                resetMessage();
            }
            g.drawString("是", 72, boxY + boxHeight - 9, 33);
            g.drawString("否", 186, boxY + boxHeight - 9, 33);
            if (okSelected) {
                // The pointer x positions here are 54 and 168, 9 px further right than in mode 0.
                GameScreen.pointEffect.draw(g, 0, 54 - GameScreen.pointEffect.frameWidth(0) + 4, boxY + boxHeight - 9 - GameScreen.pointEffect.frameHeight(0) - 2);
            } else {
                GameScreen.pointEffect.draw(g, 0, 168 - GameScreen.pointEffect.frameWidth(0) + 4, boxY + boxHeight - 9 - GameScreen.pointEffect.frameHeight(0) - 2);
            }
        }
    }
}
