/*
 * Plays the study minigame through the Game driver, reading the scene's private fields by name.
 * Free study comes from the kitchen: a dish is chosen in state 0, and a win marks it studied at
 * level 1. Task study comes from stage 2's story task and opens at state 1 with the task's course;
 * a win sets taskSucceeded and the task's effects are paid back in the hub, while one hit short
 * offers a purchase that still leaves the task failed. The helpers find the ingredient in the
 * target box (x 13 to 35) and press KEY_NUM1 plus that ingredient's index in keyItemIds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The study minigame (studyScene): free study from the kitchen and task study from a kind-1 story task. */
public class StudyTest {
    @Test
    public void freeStudyFromTheKitchenTeachesAnOwnedDish() throws Exception {
        Game g = kitchenStudy();
        StudyScreen s = (StudyScreen) g.scene();
        OwnedDish dish = g.dish(0);
        assertTrue(dish.owned && !dish.studied);
        // Choosing owned dish 0 moves to state 1, with a key bound to each of the recipe's
        // ingredients.
        g.press(Game.FIRE);
        assertEquals(1, state(s));
        assertEquals(sorted(GameScreen.recipes[0].ingredientIds), keysInUse(s));
        // SOFT_LEFT starts the countdown; 14 updates later it reads 2.
        g.press(Game.SOFT_LEFT);
        g.step(14);
        assertEquals(2, Game.getInt(s, "countdownLeft"));
        playRound(g, Integer.MAX_VALUE);
        assertEquals(3, state(s));
        // A full round scores exactly the recipe's requiredCount and ends in the free-study
        // result, state 3.
        assertEquals(GameScreen.recipes[0].requiredCount, Game.getInt(s, "solvedCount"));
        assertTrue(dish.studied);
        assertEquals(1, dish.level);
        // Two SOFT_RIGHT presses leave for the main menu in mode 2 with cursor 1.
        g.press(Game.SOFT_RIGHT);
        g.press(Game.SOFT_RIGHT);
        g.stepUntil(MainMenuScreen.class, 1);
        assertEquals(2, g.sceneInt("m_Mode"));
        assertEquals(1, g.sceneInt("m_OptionCursor"));
    }

    @Test
    public void taskStudyFromTheStageTwoTaskWinsTheTask() throws Exception {
        Game g = taskStudy();
        StudyScreen s = (StudyScreen) g.scene();
        assertEquals(1, state(s));
        assertEquals(GameScreen.tasks[2].courseIds[0], Game.getInt(s, "courseIndex"));
        // In task mode SOFT_RIGHT does not leave the ready state.
        g.press(Game.SOFT_RIGHT);
        assertEquals(1, state(s));
        g.press(Game.SOFT_LEFT);
        playRound(g, Integer.MAX_VALUE);
        g.step(1);
        assertEquals(4, state(s));
        assertTrue(g.screen().taskSucceeded);
        // On success SOFT_LEFT keeps the result state 4; the purchase offer is only for a failure.
        g.press(Game.SOFT_LEFT);
        assertEquals(4, state(s));
        int gold = GameScreen.playerState.gold;
        g.press(Game.SOFT_RIGHT);
        g.stepUntil(MainMenuScreen.class, 1);
        // The reward comes when the task finishes in the hub: gold rises by the first effect
        // amount and dish 1 becomes owned.
        g.stepStoryTask();
        assertEquals(gold + GameScreen.tasks[2].effects[1], GameScreen.playerState.gold);
        assertTrue(g.dish(1).owned);
    }

    @Test
    public void freeStudyRefusesAnUnownedRecipeAndCountsOnlyHits() throws Exception {
        Game g = kitchenStudy();
        StudyScreen s = (StudyScreen) g.scene();
        g.press(Game.DOWN);
        assertFalse(g.dish(1).owned);
        // FIRE on unowned dish 1 keeps the choice state 0.
        g.press(Game.FIRE);
        assertEquals(0, state(s));
        g.press(Game.UP);
        g.press(Game.FIRE);
        g.press(Game.SOFT_LEFT);
        int[] keys = (int[]) Game.get(s, "keyItemIds");
        int[] ids = (int[]) Game.get(s, "itemIds");
        // The wrong key while an ingredient is in the target box.
        while (item(s, 13, 35) < 0 && state(s) == 2) {
            g.step(1);
        }
        int id = ids[item(s, 13, 35)];
        int wrong = 0;
        // Picks a key slot that is in use and bound to an ingredient other than the one in the
        // box.
        while (keys[wrong] == -1 || keys[wrong] == id) {
            wrong++;
        }
        g.press(Canvas.KEY_NUM1 + wrong);
        // The right key while its ingredient is still on its way to the box.
        while ((item(s, 40, 100) < 0 || item(s, 13, 35) >= 0) && state(s) == 2) {
            g.step(1);
        }
        g.press(Canvas.KEY_NUM1 + key(s, ids[item(s, 40, 100)]));
        // Both the wrong key and the early right key leave solvedCount at 0 and the round running.
        assertEquals(2, state(s));
        assertEquals(0, Game.getInt(s, "solvedCount"));
    }

    @Test
    public void taskStudyOneShortOfTheCountFailsAndOffersThePurchase() throws Exception {
        Game g = taskStudy();
        StudyScreen s = (StudyScreen) g.scene();
        int required = GameScreen.recipes[Game.getInt(s, "courseIndex")].requiredCount;
        g.press(Game.SOFT_LEFT);
        playRound(g, required - 1);
        g.step(1);
        assertEquals(required - 1, Game.getInt(s, "solvedCount"));
        assertFalse(g.screen().taskSucceeded);
        // After a failure SOFT_LEFT opens the purchase offer, state 5, with the SMS-Intro1 notice.
        g.press(Game.SOFT_LEFT);
        assertEquals(5, state(s));
        assertEquals(Localizer.getProperty("SMS-Intro1", g.canvas), g.screen().noticeText);
        int sent = billing.SmsBilling.sendCount;
        // The SMS is sent, yet the screen returns to state 4 with the task still failed, so no
        // gold or dish is given.
        g.press(Game.SOFT_LEFT);
        assertEquals(sent + 1, billing.SmsBilling.sendCount);
        assertEquals(4, state(s));
        assertFalse(g.screen().taskSucceeded);
        int gold = GameScreen.playerState.gold;
        g.press(Game.SOFT_RIGHT);
        g.step(1);
        g.stepStoryTask();
        assertEquals(gold, GameScreen.playerState.gold);
        assertFalse(g.dish(1).owned);
    }

    /** The hub past the purchase lock (Game.newGameInHub; stage 0's task gives recipe 0), the kitchen's free study. */
    private static Game kitchenStudy() throws Exception {
        Game g = Game.newGameInHub();
        g.press(Game.FIRE);
        g.press(Game.FIRE);
        g.press(Game.RIGHT);
        g.press(Game.FIRE);
        g.stepUntil(StudyScreen.class, 1);
        return g;
    }

    /** Stage 2's story task (kind 1) stepped through its messages into the study. */
    private static Game taskStudy() throws Exception {
        Game g = Game.unpaid().newGame(2);
        // FIRE and 10 updates per round until the study opens; 50 rounds bound the loop if it
        // never does.
        for (int i = 0; i < 50 && !(g.scene() instanceof StudyScreen); i++) {
            g.press(Game.FIRE);
            g.step(10);
        }
        assertTrue(g.screen().solicitationActive);
        return g;
    }

    /** Plays the round out, pressing the key of each ingredient in the target box until hits are scored. */
    private static void playRound(Game g, int hits) throws Exception {
        StudyScreen s = (StudyScreen) g.scene();
        int[] ids = (int[]) Game.get(s, "itemIds");
        // Stops pressing once solvedCount reaches hits but keeps stepping until the round leaves
        // state 2; 2000 ticks bound the loop.
        for (int i = 0; i < 2000 && state(s) == 2; i++) {
            int solved = Game.getInt(s, "solvedCount");
            if (solved < hits && item(s, 13, 35) >= 0) {
                g.press(Canvas.KEY_NUM1 + key(s, ids[item(s, 13, 35)]));
                if (Game.getInt(s, "solvedCount") > solved) {
                    assertTrue((Boolean) Game.get(s, "showEffect"));
                }
            } else {
                g.step(1);
            }
        }
    }

    /** The moving item that stands between x from and to after this tick's 4 px move, or -1. */
    private static int item(StudyScreen s, int from, int to) throws Exception {
        int[] ids = (int[]) Game.get(s, "itemIds");
        int[] x = (int[]) Game.get(s, "itemPositions");
        for (int i = 0; i < ids.length; i++) {
            // Item slots with a negative id are empty; x - 4 is the item's position after this
            // tick's move.
            if (ids[i] >= 0 && x[i] - 4 >= from && x[i] - 4 <= to) {
                return i;
            }
        }
        return -1;
    }

    private static int key(StudyScreen s, int id) throws Exception {
        // Index in keyItemIds of the ingredient id, or -1 if no key is bound to it.
        return Arrays.asList(Arrays.stream((int[]) Game.get(s, "keyItemIds")).boxed().toArray()).indexOf(id);
    }

    private static String keysInUse(StudyScreen s) throws Exception {
        // Unused key slots hold -1; sorting makes the check independent of key order.
        return sorted(Arrays.stream((int[]) Game.get(s, "keyItemIds")).filter(v -> v != -1).toArray());
    }

    private static String sorted(int[] a) {
        int[] c = a.clone();
        Arrays.sort(c);
        return Arrays.toString(c);
    }

    private static int state(StudyScreen s) throws Exception {
        return Game.getInt(s, "state");
    }
}
