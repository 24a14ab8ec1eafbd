/*
 * JUnit tests that drive the inn hub from a new game, or from the locked hub, using only key
 * presses and frame steps on the Game harness. They check the results on GameScreen's static and
 * instance fields, on the player's GameState and on scene fields read by name. Each test moves
 * through the hub's modes and through the kitchen, market, shop, soft-key and system windows, so
 * the order of keys matters: every press lands on whatever window the presses before it opened.
 * Billing is checked through SmsBilling's static send counter and last message body. The save
 * tests write to the real record stores and read them back after a fresh start.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import billing.SmsBilling;

/** The inn hub (MainMenuScreen) and its windows, played from a new game. */
public class InnHubTest {

    /**
     * Reads the hub scene's m_Mode field by name. The tests expect 0 to 3 for the menu levels and
     * 5 for the entry transition.
     */
    private static int mode(Game g) throws Exception {
        return g.sceneInt("m_Mode");
    }

    @Test
    public void lockOpensPopup11AndUnpaidConfirmKeepsIt() throws Exception {
        // Game.lockedHub starts at the hub before the purchase lock is lifted. Here the right soft
        // key opens purchase notice 11 instead of the shop message window that
        // rightSoftKeyShopOffersItemsBySms expects.
        Game g = Game.lockedHub();
        GameScreen s = g.screen();
        g.press(Game.SOFT_RIGHT);
        assertTrue(s.showPopup);
        assertEquals(11, s.sendMessageNum);
        assertFalse(s.messageWindowOpen);
        // The count is read before the send so the check is relative: SmsBilling's fields are
        // static and keep whatever earlier tests sent.
        int sent = SmsBilling.sendCount;
        g.press(Game.SOFT_LEFT);
        assertEquals(sent + 1, SmsBilling.sendCount);
        assertEquals("GAME11", SmsBilling.lastBody);
        // The send is not answered as paid, so extraValue stays 0, FIRE leaves the popup up and
        // the hub stays in mode 0. The lock holds until payment.
        assertEquals(0, GameScreen.extraValue);
        g.press(Game.FIRE);
        assertTrue(s.showPopup);
        assertEquals(0, mode(g));
    }

    /** True when every opaque pixel of bignumber glyph d matches the screen at (x, 0). */
    private static boolean digitAt(Game g, int x, int d) throws Exception {
        // Glyph d sits at x offset d * w in the one-row bignumber sheet, so digit 3 is read from
        // columns 3w to 4w - 1. Only pixels with alpha 255 are compared, so the frame's background
        // behind transparent glyph pixels never matters.
        DigitSprite n = GameScreen.bigNumbers;
        int w = n.glyphWidth, h = n.glyphHeight;
        int[] glyph = new int[w * h];
        ((Image) Game.get(n, "image")).getRGB(glyph, 0, w, d * w, 0, w, h);
        int[] screen = new int[w * h];
        ((Image) Game.get(g.canvas, "frame")).getRGB(screen, 0, w, x, 0, w, h);
        for (int i = 0; i < glyph.length; i++) {
            // The unsigned shift by 24 keeps only the alpha byte of the ARGB pixel, as a value
            // from 0 to 255.
            if (glyph[i] >>> 24 == 255 && screen[i] != glyph[i]) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void hubShowsDateAndEntersInModeOfEntryMode() throws Exception {
        Game g = Game.newGameInHub();
        // gameTime is set before a single step so the hub draws the date from it. The comment
        // below gives the expected year, month and day.
        GameScreen.playerState.gameTime = 400;
        g.step(1);
        // year 1120, month 2, day 11; month and day right-aligned in two digits after each label
        int gw = GameScreen.bigNumbers.glyphWidth;
        int label = ((MenuSprite) Game.get(g.scene(), "m_Date")).frameWidth(0);
        // The layout runs along the row. Four year digits take 4gw, then a label, then two month
        // digits, so the month ends at 6gw + label and its last digit starts at monthEnd - gw. The
        // day ends one more label and two digits later.
        int monthEnd = 4 * gw + label + 2 * gw, dayEnd = monthEnd + label + 2 * gw;
        assertTrue(digitAt(g, 0, 1) && digitAt(g, gw, 1) && digitAt(g, 2 * gw, 2) && digitAt(g, 3 * gw, 0));
        // This is a negative check: the same position must not match digit 9. It shows that
        // digitAt can fail, so the positive checks mean something.
        assertFalse(digitAt(g, 3 * gw, 9));
        assertTrue(digitAt(g, monthEnd - gw, 2) && digitAt(g, dayEnd - 2 * gw, 1) && digitAt(g, dayEnd - gw, 1));
        // the maze door, and back from the maze (entryMode 3): mode 1 with the cursor on the maze
        g.press(Game.FIRE);
        // From mode 1, two RIGHT presses put the cursor on option 2, the maze entry, as the return
        // check below confirms.
        g.press(Game.RIGHT, 2);
        g.press(Game.FIRE);
        g.stepUntil(MazeScreen.class, 1);
        // The maze scene's action handler must still be running right after the switch. Forty
        // steps pass before the right soft key leaves.
        assertFalse(g.screen().actionHandler.finished);
        g.step(40);
        g.press(Game.SOFT_RIGHT);
        g.stepUntil(MainMenuScreen.class, 1);
        // Coming back with entryMode 3 puts the hub straight into mode 1 with m_OptionCursor 2,
        // not back at mode 0.
        assertEquals(1, mode(g));
        assertEquals(2, g.sceneInt("m_OptionCursor"));
    }

    @Test
    public void mode0EntersSubMenusOrOpensForBusiness() throws Exception {
        Game g = Game.newGameInHub();
        // FIRE on mode 0's first option enters mode 1. LEFT then FIRE in mode 1 returns to mode 0,
        // and from there RIGHT then FIRE opens the restaurant scene.
        g.press(Game.FIRE);
        assertEquals(1, mode(g));
        g.press(Game.LEFT);
        g.press(Game.FIRE);
        assertEquals(0, mode(g));
        g.press(Game.RIGHT);
        g.press(Game.FIRE);
        g.stepUntil(RestaurantScene.class, 1);
    }

    @Test
    public void mode1OpensKitchenMarketHelpAndGoesBack() throws Exception {
        Game g = Game.newGameInHub();
        GameScreen s = g.screen();
        // Two FIREs go from mode 0 to mode 1, then through mode 1's first option to mode 2.
        g.press(Game.FIRE);
        g.press(Game.FIRE);
        assertEquals(2, mode(g));
        g.press(Game.LEFT);
        g.press(Game.FIRE);
        assertEquals(1, mode(g));
        // RIGHT moves to the second option, which opens mode 3.
        g.press(Game.RIGHT);
        g.press(Game.FIRE);
        assertEquals(3, mode(g));
        g.press(Game.LEFT);
        g.press(Game.FIRE);
        assertEquals(1, mode(g));
        // Three RIGHTs reach mode 1's help option, whose window uses help group 3.
        g.press(Game.RIGHT, 3);
        g.press(Game.FIRE);
        assertTrue(s.helpWindowOpen);
        assertEquals(3, s.cookWindow.helpGroup);
        g.press(Game.DOWN);
        g.press(Game.SOFT_RIGHT);
        assertFalse(s.helpWindowOpen);
        // After the help window closes, one more RIGHT reaches the option that returns to mode 0.
        g.press(Game.RIGHT);
        g.press(Game.FIRE);
        assertEquals(0, mode(g));
    }

    @Test
    public void kitchenBuysUpgradesHelpsAndStudies() throws Exception {
        Game g = Game.newGameInHub();
        GameScreen s = g.screen();
        GameState p = GameScreen.playerState;
        // Three FIREs go to mode 1, then mode 2, then the kitchen's first option, which opens the
        // cook window with menuType 1.
        g.press(Game.FIRE);
        g.press(Game.FIRE);
        g.press(Game.FIRE);
        assertTrue(s.cookWindowOpen);
        assertEquals(1, s.cookWindow.menuType);
        int item = s.cookWindow.selectedItem;
        // The preselected recipe starts at level 0, so buying it is a real change.
        assertEquals(0, GameScreen.recipes[item].level);
        assertEquals(0, GameScreen.recipes[item].type);
        // Gold is set to the exact cost plus 5, so a successful buy leaves 5 and proves exactly
        // buyCost was charged.
        p.gold = GameScreen.recipes[item].buyCost + 5;
        // FIRE opens the confirm, LEFT moves its choice and FIRE accepts. Every purchase and
        // upgrade below uses this same three-key pattern.
        g.press(Game.FIRE);
        g.press(Game.LEFT);
        g.press(Game.FIRE);
        assertEquals(5, p.gold);
        assertTrue(g.dish(item).owned);
        g.press(Game.FIRE);
        // too little gold: the purchase fails, then the SMS-Intro9 notice
        g.press(Game.DOWN);
        // With 5 gold left the next item cannot be paid for, so resultSuccess is false. After 50
        // steps notice 9 pops up, and declining it with the right soft key changes no gold.
        g.press(Game.FIRE);
        g.press(Game.LEFT);
        g.press(Game.FIRE);
        assertFalse(s.cookWindow.resultSuccess);
        g.step(50);
        assertTrue(s.showPopup);
        assertEquals(9, s.sendMessageNum);
        g.press(Game.SOFT_RIGHT);
        assertFalse(s.showPopup);
        assertEquals(5, p.gold);
        g.press(Game.SOFT_RIGHT);
        assertFalse(s.cookWindowOpen);
        // upgrade the bought dish once studied
        g.dish(item).studied = true;
        p.gold = 100000;
        // Two RIGHTs from the buy option reach the upgrade option, menuType 2.
        g.press(Game.RIGHT, 2);
        g.press(Game.FIRE);
        assertEquals(2, s.cookWindow.menuType);
        g.press(Game.FIRE);
        g.press(Game.LEFT);
        g.press(Game.FIRE);
        assertEquals(1, g.dish(item).level);
        // Going from level 0 to level 1 costs prices[0] times 1, the first case of the rule tested
        // in upgradeCostsLevelTimesNextLevelAndStopsAtThree.
        assertEquals(100000 - GameScreen.recipes[item].prices[0], p.gold);
        g.press(Game.FIRE);
        g.press(Game.SOFT_RIGHT);
        // One more RIGHT reaches the kitchen help, whose group is 0.
        g.press(Game.RIGHT);
        g.press(Game.FIRE);
        assertTrue(s.helpWindowOpen);
        assertEquals(0, s.cookWindow.helpGroup);
        g.press(Game.SOFT_RIGHT);
        // free study, and back from it (entryMode 4): mode 2 with the cursor on study
        g.press(Game.LEFT, 2);
        g.press(Game.FIRE);
        g.stepUntil(StudyScreen.class, 1);
        g.press(Game.SOFT_RIGHT);
        g.stepUntil(MainMenuScreen.class, 1);
        assertEquals(2, mode(g));
        assertEquals(1, g.sceneInt("m_OptionCursor"));
        // From study (cursor 1), three RIGHTs reach the kitchen's option that returns to mode 1.
        g.press(Game.RIGHT, 3);
        g.press(Game.FIRE);
        assertEquals(1, mode(g));
    }

    @Test
    public void upgradeCostsLevelTimesNextLevelAndStopsAtThree() throws Exception {
        Game g = Game.newGameInHub();
        GameScreen s = g.screen();
        GameState p = GameScreen.playerState;
        // The first dish of group 0 is the one the upgrade list shows once it is owned and
        // studied.
        OwnedDish d = (OwnedDish) p.dishes[0].elementAt(0);
        int[] costs = GameScreen.recipes[d.recipeIndex].prices;
        g.press(Game.FIRE);
        g.press(Game.FIRE);
        g.press(Game.FIRE);
        g.press(Game.RIGHT, 3);
        g.press(Game.SOFT_RIGHT);
        // nothing studied: the empty upgrade list offers nothing (the buy list's last pick is stale)
        g.press(Game.RIGHT, 2);
        g.press(Game.FIRE);
        g.press(Game.FIRE);
        assertFalse(s.cookWindow.confirmPending);
        g.press(Game.SOFT_RIGHT);
        // The dish is changed directly while the upgrade list is closed. The next FIRE opens the
        // list again, now with this dish at level 1.
        d.owned = true;
        d.studied = true;
        d.level = 1;
        g.press(Game.FIRE);
        // Going from level 1 to level 2 costs costs[1] * 2. With one gold short, both level and
        // gold stay as they were.
        p.gold = costs[1] * 2 - 1;
        g.press(Game.FIRE);
        g.press(Game.LEFT);
        g.press(Game.FIRE);
        assertEquals(1, d.level);
        assertEquals(costs[1] * 2 - 1, p.gold);
        g.step(50);
        // This is exactly enough for both remaining steps: costs[1] * 2 to reach level 2, then
        // costs[2] * 3 to reach level 3, so gold ends at 0.
        p.gold = costs[1] * 2 + costs[2] * 3;
        for (int i = 0; i < 2; i++) {
            g.press(Game.FIRE);
            g.press(Game.LEFT);
            g.press(Game.FIRE);
            // The fourth FIRE in each round clears the purchase result before the next round
            // starts.
            g.press(Game.FIRE);
        }
        assertEquals(3, d.level);
        assertEquals(0, p.gold);
        // At level 3, FIRE no longer asks for confirmation, so upgrades stop there.
        g.press(Game.FIRE);
        assertFalse(s.cookWindow.confirmPending);
    }

    @Test
    public void marketBuysSellsAndHelps() throws Exception {
        Game g = Game.newGameInHub();
        GameScreen s = g.screen();
        GameState p = GameScreen.playerState;
        int price = GameScreen.ingredients[0].price;
        p.gold = 1000;
        // Starting from 1000 gold and an empty stock of ingredient 0 gives exact expected values
        // for buying 3 and selling 1.
        p.stock[0].count = 0;
        g.press(Game.FIRE);
        g.press(Game.RIGHT);
        g.press(Game.FIRE);
        assertEquals(3, mode(g));
        g.press(Game.FIRE);
        assertTrue(s.stuffWindowOpen);
        // The market's buy option opens the stuff window with payMode 1. The sell option opens it
        // with payMode 2, and the left soft menu's view opens it with payMode 0.
        assertEquals(1, s.cookWindow.payMode);
        g.press(Game.FIRE);
        g.press(Game.UP, 3);
        g.press(Game.FIRE);
        assertEquals(3, p.stock[0].count);
        assertEquals(1000 - 3 * price, p.gold);
        g.press(Game.SOFT_RIGHT);
        g.press(Game.RIGHT);
        g.press(Game.FIRE);
        assertEquals(2, s.cookWindow.payMode);
        g.press(Game.FIRE);
        g.press(Game.UP);
        g.press(Game.FIRE);
        assertEquals(2, p.stock[0].count);
        // Selling one pays half the price, rounded down by integer division.
        assertEquals(1000 - 3 * price + price / 2, p.gold);
        g.press(Game.SOFT_RIGHT);
        // RIGHT from sell reaches the market help (group 1), and one more RIGHT reaches the option
        // that returns to mode 1.
        g.press(Game.RIGHT);
        g.press(Game.FIRE);
        assertTrue(s.helpWindowOpen);
        assertEquals(1, s.cookWindow.helpGroup);
        g.press(Game.SOFT_RIGHT);
        g.press(Game.RIGHT);
        g.press(Game.FIRE);
        assertEquals(1, mode(g));
    }

    @Test
    public void buyingKeepsToBagLimitAndGoldSellingPaysHalf() throws Exception {
        Game g = Game.newGameInHub();
        GameScreen s = g.screen();
        GameState p = GameScreen.playerState;
        int slot = 0;
        // Picks the first ingredient with an odd price so that the half-price sale shows the
        // rounding. For example, price 7 sells 3 for 21 / 2 = 10.
        while (GameScreen.ingredients[slot].price % 2 == 0) {
            slot++;
        }
        int price = GameScreen.ingredients[slot].price;
        g.press(Game.FIRE);
        g.press(Game.RIGHT);
        g.press(Game.FIRE);
        g.press(Game.FIRE);
        // The list has 12 rows per column, so slot 14 would take one RIGHT and two DOWNs.
        g.press(Game.RIGHT, slot / 12);
        g.press(Game.DOWN, slot % 12);
        // amount: steps of 10 wrap to 0 past the free room, and below 0 to the free room
        g.press(Game.FIRE);
        g.press(Game.LEFT);
        g.press(Game.UP, 2);
        // Two UPs give 20, a third wraps to 0, and DOWN from 0 goes back to 20. So 20 is the
        // largest step of 10 that fits the bag's free room.
        assertEquals(20, s.cookWindow.tradeAmount);
        g.press(Game.UP);
        assertEquals(0, s.cookWindow.tradeAmount);
        g.press(Game.DOWN);
        assertEquals(20, s.cookWindow.tradeAmount);
        // With one gold short of 20 units, nothing is bought and purchaseFailed is set.
        p.gold = 20 * price - 1;
        g.press(Game.FIRE);
        assertEquals(0, p.stock[slot].count);
        assertEquals(20 * price - 1, p.gold);
        assertTrue(s.cookWindow.purchaseFailed);
        g.step(1);
        g.press(Game.SOFT_RIGHT);
        // With exactly 20 * price the purchase goes through and gold ends at 0.
        p.gold = 20 * price;
        g.press(Game.FIRE);
        g.press(Game.RIGHT);
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        assertEquals(20, p.stock[slot].count);
        assertEquals(0, p.gold);
        g.press(Game.FIRE);
        assertFalse(s.cookWindow.showDetail);
        // selling 3 pays 3 * price / 2, rounded down
        g.press(Game.SOFT_RIGHT);
        g.press(Game.RIGHT);
        g.press(Game.FIRE);
        g.press(Game.RIGHT, slot / 12);
        g.press(Game.DOWN, slot % 12);
        g.press(Game.FIRE);
        g.press(Game.UP, 3);
        g.press(Game.FIRE);
        // Selling 3 of the 20 leaves 17 and raises gold from 0 to 3 * price / 2.
        assertEquals(17, p.stock[slot].count);
        assertEquals(3 * price / 2, p.gold);
    }

    @Test
    public void leftSoftKeyMenuShowsViewsChefsAndSystemMenu() throws Exception {
        Game g = Game.newGameInHub();
        GameScreen s = g.screen();
        // The left soft key opens the main menu. Its entries are then tried in order down the
        // list, and each window is closed with the right soft key before the next DOWN.
        g.press(Game.SOFT_LEFT);
        assertTrue(GameScreen.mainMenuOpen);
        g.press(Game.FIRE);
        assertTrue(s.stuffWindowOpen);
        assertEquals(0, s.cookWindow.payMode);
        // FIRE in the view-only stuff list (payMode 0) opens no detail.
        g.press(Game.FIRE);
        assertFalse(s.cookWindow.showDetail);
        g.press(Game.SOFT_RIGHT);
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        assertTrue(s.cookWindowOpen);
        assertEquals(0, s.cookWindow.menuType);
        g.press(Game.DOWN, 3);
        g.press(Game.SOFT_RIGHT);
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        assertTrue(s.messageWindowOpen);
        // The message window opened from this menu has counter 1. The one opened by the right soft
        // key in the hub has counter 0.
        assertEquals(1, s.cookWindow.counter);
        g.press(Game.FIRE);
        assertFalse(s.showPopup);
        g.press(Game.SOFT_RIGHT);
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        // selectedSlot starts at 4, and five RIGHT presses leave it at 4.
        assertEquals(4, s.cookWindow.selectedSlot);
        for (int i = 0; i < 5; i++) {
            g.press(Game.RIGHT);
        }
        assertEquals(4, s.cookWindow.selectedSlot);
        g.press(Game.SOFT_RIGHT);
        // system menu: continue, save, volume, help page, exit
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        assertTrue(GameScreen.systemMenuOpen);
        // FIRE on continue closes the system menu and goes back to the main menu.
        g.press(Game.FIRE);
        assertTrue(GameScreen.mainMenuOpen);
        g.press(Game.UP);
        g.press(Game.FIRE);
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        assertTrue(GameScreen.storeMenuOpen);
        // Saving into the third slot writes innLevels[2] as 0 for this stage-0 game.
        g.press(Game.DOWN, 2);
        g.press(Game.FIRE);
        assertTrue(GameScreen.playerState.showSaveResult);
        assertTrue(GameScreen.playerState.saveSuccess);
        assertEquals(0, GameScreen.innLevels[2]);
        g.press(Game.FIRE);
        assertFalse(GameScreen.playerState.showSaveResult);
        // Closing the slot list goes back to the system menu with menuCursor 2, where FIRE opens
        // the volume control.
        g.press(Game.SOFT_RIGHT);
        assertTrue(GameScreen.systemMenuOpen);
        assertEquals(2, GameScreen.menuCursor);
        g.press(Game.FIRE);
        assertTrue(GameScreen.volumeAdjustOpen);
        int volume = GameScreen.soundVolume;
        // One LEFT then FIRE lowers soundVolume by one step and closes the control.
        g.press(Game.LEFT);
        g.press(Game.FIRE);
        assertFalse(GameScreen.volumeAdjustOpen);
        assertEquals(volume - 1, GameScreen.soundVolume);
        g.press(Game.DOWN);
        // The next entry opens help page 1, and FIRE returns to page 0.
        g.press(Game.FIRE);
        assertEquals(1, Game.getInt(g.canvas, "page"));
        g.press(Game.FIRE);
        assertEquals(0, Game.getInt(g.canvas, "page"));
        g.press(Game.DOWN);
        // The last entry leaves the hub for the title MenuScreen.
        g.press(Game.FIRE);
        g.stepUntil(MenuScreen.class, 1);
    }

    @Test
    public void rightSoftKeyShopOffersItemsBySms() throws Exception {
        Game g = Game.newGameInHub();
        GameScreen s = g.screen();
        g.press(Game.SOFT_RIGHT);
        assertTrue(s.messageWindowOpen);
        assertEquals(0, s.cookWindow.counter);
        g.press(Game.FIRE);
        assertTrue(s.showPopup);
        // The notice text is the localized SMS-Intro entry numbered by shopItems[3].smsIndex, and
        // the SMS body below uses the same index.
        assertEquals(Localizer.getProperty("SMS-Intro" + GameScreen.shopItems[3].smsIndex, null), s.noticeText);
        int sent = SmsBilling.sendCount;
        g.press(Game.SOFT_LEFT);
        assertEquals(sent + 1, SmsBilling.sendCount);
        assertEquals("GAME" + GameScreen.shopItems[3].smsIndex, SmsBilling.lastBody);
        // The send is not confirmed as paid. The chef stays locked, the window pauses with
        // smsSuccess false, and FIRE resumes it.
        assertFalse(GameScreen.playerState.chefUnlocked[0]);
        assertTrue(s.cookWindow.paused);
        assertFalse(s.cookWindow.smsSuccess);
        g.press(Game.FIRE);
        assertFalse(s.cookWindow.paused);
        // a reward already held shows the row's own message
        GameScreen.playerState.chefUnlocked[1] = true;
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        // With the reward already held, no purchase popup appears and refreshNeeded is set
        // instead.
        assertFalse(s.showPopup);
        assertTrue(s.cookWindow.refreshNeeded);
        g.press(Game.FIRE);
        g.press(Game.SOFT_RIGHT);
        assertFalse(s.messageWindowOpen);
    }

    @Test
    public void saveIsRefusedWithNegativeGold() throws Exception {
        Game g = Game.newGameInHub();
        GameState p = GameScreen.playerState;
        // Negative gold makes the save fail. readSlots then rereads the slot summaries from
        // storage to show that slot 2 was not written.
        p.gold = -1;
        g.press(Game.SOFT_LEFT);
        g.press(Game.UP);
        g.press(Game.FIRE);
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        g.press(Game.UP);
        // The value is read before the attempt, so the check holds whether or not slot 2 already
        // held an earlier save.
        byte before = GameScreen.innLevels[2];
        g.press(Game.FIRE);
        assertTrue(p.showSaveResult);
        assertFalse(p.saveSuccess);
        p.readSlots();
        assertEquals(before, GameScreen.innLevels[2]);
    }

    @Test
    public void saveLoadedFromTitleAfterRestartRestoresGoldStockDishesStageAndTasks() throws Exception {
        Game g = Game.newGameInHub();
        GameState p = GameScreen.playerState;
        // Gold, the stock of slot 5, dish 2 of group 1 and gameTime are set to distinct values,
        // and each is checked after the reload.
        p.gold = 4321;
        p.stock[5].count = 7;
        OwnedDish d = (OwnedDish) p.dishes[1].elementAt(2);
        d.owned = true;
        d.level = 2;
        p.gameTime = 45;
        g.press(Game.SOFT_LEFT);
        g.press(Game.UP);
        g.press(Game.FIRE);
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        // One DOWN selects slot 1, the slot that loadSlot1AfterRestart loads.
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        assertTrue(p.saveSuccess);
        // A restart as the MIDlet makes it: a new canvas and GameScreen over the same record stores.
        g = loadSlot1AfterRestart();
        p = GameScreen.playerState;
        assertEquals(4321, p.gold);
        assertEquals(7, p.stock[5].count);
        d = (OwnedDish) p.dishes[1].elementAt(2);
        assertTrue(d.owned);
        assertEquals(2, d.level);
        assertEquals(0, p.stage);
        assertFalse("the stage-0 story task ran before the save", g.screen().taskRunning);
        // entered with entryMode 1: the transition, then mode 0
        assertEquals(5, mode(g));
        g.step(40);
        assertEquals(0, mode(g));
        // Saved at a stage whose task has not run yet: the task still comes after a restart.
        p.stage = 1;
        // save((byte) 1) writes slot 1 directly, without the menu, and must return true.
        assertTrue(p.save((byte) 1));
        g = loadSlot1AfterRestart();
        assertEquals(1, GameScreen.playerState.stage);
        assertTrue(g.screen().taskRunning);
    }

    private static Game loadSlot1AfterRestart() throws Exception {
        // Game.fresh rebuilds the canvas and GameScreen. The stock of slot 5 being back at 0 shows
        // that the restored values can only come from the record store.
        Game g = Game.fresh();
        assertEquals(0, GameScreen.playerState.stock[5].count);
        // On the title, DOWN twice then FIRE opens the load slots. innDates[1] equal to 45
        // confirms that slot 1 holds the save made with gameTime 45.
        g.press(Game.DOWN, 2);
        g.press(Game.FIRE);
        assertTrue(GameScreen.storeMenuOpen);
        assertEquals(45, GameScreen.innDates[1]);
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        // Loading returns the hub scene, and callers check its mode and task state.
        g.stepUntil(MainMenuScreen.class, 1);
        return g;
    }
}
