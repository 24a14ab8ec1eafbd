/*
 * JUnit tests of the maze outing, entered from the hub's mode 1 and driven by key presses and
 * frame steps on the Game harness. The scene's private state field tracks its phase as the tests
 * observe it: 0 on the level list, 1 after paying entry, 3 while a run plays out, 2 at its result,
 * 4 at a failed gate and 5 after an unpaid continue request. Outcomes that depend on luck are
 * fixed by replacing ResourceLoader.random with a seeded Random before the draw. Popups reveal
 * their text over several steps and the maze drops keys until then, so most presses go through
 * key, which waits first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/** The maze outing (MazeScreen, the hub's mode 1 entry 2) and the rules it rests on. */
public class MazeTest {

    /** The hub past the purchase lock (Game.newGameInHub), then its maze entry: on the slid-in level list. */
    private static Game maze() throws Exception {
        // FIRE enters mode 1, two RIGHTs reach option 2, FIRE opens the maze, and 40 steps let the
        // level list slide in.
        Game g = Game.newGameInHub();
        g.press(Game.FIRE);
        g.press(Game.RIGHT, 2);
        g.press(Game.FIRE);
        g.step(40);
        assertTrue(g.scene() instanceof MazeScreen);
        return g;
    }

    /** Presses a key once the popup has shown all its text (the maze drops keys until then). */
    private static void key(Game g, int k) {
        waitText(g);
        g.press(k);
    }

    private static void waitText(Game g) {
        // The wait is capped at 100 single steps, so a popup that never finishes ends the wait
        // instead of hanging the test.
        for (int i = 0; i < 100 && GameScreen.popup.hiddenChars != 0; i++) {
            g.step(1);
        }
    }

    private static int state(Game g) throws Exception {
        return g.sceneInt("state");
    }

    @Test
    public void outingPaysEntryAppliesTheArticleAndReturnsToTheHub() throws Exception {
        Game g = maze();
        int gold = GameScreen.playerState.gold;
        int stock = GameScreen.playerState.stock[4].count;
        // Luck: with seed 1 the level's first draw picks article 0, whose last gate pays 3 of
        // ingredient 4.
        ResourceLoader.random = new Random(1);
        // FIRE on level 0 pays its entry cost of 100 and moves to state 1.
        key(g, Game.FIRE);
        assertEquals(1, state(g));
        assertEquals(gold - 100, GameScreen.playerState.gold);
        key(g, Game.FIRE);
        // RIGHT moves selectedIndex from 0 to 1 before FIRE starts the run in state 3.
        key(g, Game.RIGHT);
        assertEquals(1, g.sceneInt("selectedIndex"));
        key(g, Game.FIRE);
        assertEquals(3, state(g));
        // The run gets up to 200 steps to reach state 2, by which time 3 of ingredient 4 have been
        // added to stock.
        for (int i = 0; i < 200 && state(g) == 3; i++) {
            g.step(1);
        }
        assertEquals(2, state(g));
        assertEquals(stock + 3, GameScreen.playerState.stock[4].count);
        // Each remaining result screen needs some steps and a FIRE. Ten rounds bound the loop
        // before state 0 is required.
        for (int i = 0; i < 10 && state(g) != 0; i++) {
            g.step(20);
            key(g, Game.FIRE);
        }
        assertEquals(0, state(g));
        // The right soft key leaves the list, and two steps later the hub is back in mode 1 on the
        // maze option.
        key(g, Game.SOFT_RIGHT);
        g.step(2);
        assertTrue(g.scene() instanceof MainMenuScreen);
        assertEquals(1, g.sceneInt("m_Mode"));
        assertEquals(2, g.sceneInt("m_OptionCursor"));
    }

    @Test
    public void entryNeedsTheCostInGoldAndTheNoticeSellsSilver() throws Exception {
        Game g = maze();
        // 99 is one short of the 100 entry cost, so the state stays 0 and notice 9 opens instead.
        GameScreen.playerState.gold = 99;
        key(g, Game.FIRE);
        assertEquals(0, state(g));
        assertTrue(g.screen().showPopup);
        assertEquals(9, g.screen().sendMessageNum);
        g.press(Game.SOFT_LEFT);
        assertFalse(g.screen().showPopup);
        assertEquals(99, GameScreen.playerState.gold);
        key(g, Game.FIRE);
        waitText(g);
        // g.buy completes the purchase and adds 10000 gold. Entry then takes 100, leaving 9999.
        g.buy();
        assertEquals(10099, GameScreen.playerState.gold);
        key(g, Game.FIRE);
        assertEquals(1, state(g));
        assertEquals(9999, GameScreen.playerState.gold);
    }

    @Test
    public void levelsOpenByTavernLevelAndLevelFourByItsShopItem() throws Exception {
        Game g = maze();
        int gold = GameScreen.playerState.gold = 5000;
        // DOWN selects the second level, which is closed at tavern level 0, so FIRE only shows a
        // message.
        key(g, Game.DOWN);
        key(g, Game.FIRE);
        assertEquals(0, state(g));
        assertTrue((Boolean) Game.get(g.scene(), "messageVisible"));
        // The list keeps its keys: the next key at once hides the message, the one after moves.
        g.press(Game.UP);
        assertFalse((Boolean) Game.get(g.scene(), "messageVisible"));
        g.press(Game.UP);
        assertEquals(0, g.sceneInt("selectedIndex"));
        key(g, Game.UP);
        key(g, Game.FIRE);
        assertEquals(0, state(g));
        assertTrue((Boolean) Game.get(g.scene(), "messageVisible"));
        // The message hides itself 31 steps later with no key pressed, and no gold is taken.
        g.step(31);
        assertFalse((Boolean) Game.get(g.scene(), "messageVisible"));
        assertEquals(gold, GameScreen.playerState.gold);
        key(g, Game.SOFT_RIGHT);
        g.step(2);
        // Tavern level 1 and the shop item (what buying it sets), then the hub's maze entry again.
        GameScreen.playerState.hotelIndex = 1;
        g.screen().customers[4].unlocked = true;
        g.press(Game.FIRE);
        g.step(40);
        key(g, Game.DOWN);
        // With tavern level 1, the second level now opens for 300.
        key(g, Game.FIRE);
        assertEquals(1, state(g));
        assertEquals(gold - 300, GameScreen.playerState.gold);
        key(g, Game.FIRE);
        key(g, Game.SOFT_RIGHT);
        g.step(20);
        // The level reached by UP here opens once customers[4] is unlocked and costs 2000.
        key(g, Game.UP);
        key(g, Game.FIRE);
        assertEquals(1, state(g));
        assertEquals(gold - 300 - 2000, GameScreen.playerState.gold);
    }

    @Test
    public void failedGateOffersThePaidContinueToTheLastPrize() throws Exception {
        Game g = maze();
        int stock = GameScreen.playerState.stock[0].count;
        // Luck: with seed 5 the level's first draw picks article 2, whose last gate fails.
        ResourceLoader.random = new Random(5);
        // Four FIREs take the run to state 4, the failed gate.
        key(g, Game.FIRE);
        key(g, Game.FIRE);
        key(g, Game.FIRE);
        key(g, Game.FIRE);
        assertEquals(4, state(g));
        // FIRE at the failed gate offers the paid continue as notice 2. Sending it unpaid with the
        // left soft key gives state 5 with billingDone false, and FIRE goes back to state 4.
        key(g, Game.FIRE);
        assertEquals(2, g.screen().sendMessageNum);
        key(g, Game.SOFT_LEFT);
        assertEquals(5, state(g));
        assertFalse(g.screen().billingDone);
        key(g, Game.FIRE);
        assertEquals(4, state(g));
        key(g, Game.FIRE);
        waitText(g);
        // Paying through g.buy lets the run go on to state 3 and then 2, adding the last prize of
        // 2 of ingredient 0.
        g.buy();
        key(g, Game.FIRE);
        assertEquals(3, state(g));
        for (int i = 0; i < 200 && state(g) == 3; i++) {
            g.step(1);
        }
        assertEquals(2, state(g));
        assertEquals(stock + 2, GameScreen.playerState.stock[0].count);
    }

    @Test
    public void articleEffectsOnStockGoldAndRecipes() throws Exception {
        Game g = Game.fresh();
        GameScreen s = g.screen();
        GameState p = GameScreen.playerState;
        // Starting two below capacity, effect 0 with amount 3 is capped at bagCapacity.
        p.stock[4].count = p.bagCapacity - 2;
        s.applyTaskEffect(0, 3, 4);
        assertEquals(p.bagCapacity, p.stock[4].count);
        // Effect 2 adds gold: 999900 + 80 gives 999980, and a second 80 would give 1000060, which
        // is held at 999999.
        p.gold = 999900;
        s.applyTaskEffect(2, 80, 0);
        assertEquals(999980, p.gold);
        s.applyTaskEffect(2, 80, 0);
        assertEquals(999999, p.gold);
        OwnedDish dish = g.dish(25);
        dish.owned = false;
        // Effect 1 grants recipe 25: the dish becomes owned and keeps recipeIndex 25.
        s.applyTaskEffect(1, 1, 25);
        assertTrue(dish.owned);
        assertEquals(25, dish.recipeIndex);
    }
}
