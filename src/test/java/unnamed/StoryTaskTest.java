/*
 * Runs story tasks through the Game driver and checks the static GameScreen state they change:
 * popup text, task flags, gold, stock, dishes, the two unlock flags and the money record. Each
 * scene test starts from a seeded hub or restaurant, presses keys or steps updates, then reads
 * those statics directly. The scene tests cover three task kinds: plain messages with effects,
 * kind 1 that opens the study, and kind 2 that asks for an SMS purchase and branches on its
 * answer. Two tests call applyTaskEffect and TaskArticle.nextResult directly, and the shared
 * articleIndex is put back to 0 afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Story tasks of the three kinds from a new game, and the rules they rest on. */
public class StoryTaskTest {
    /**
     * Expected text comes from the same popup.texts table the task reads, through its message id
     * list, so the test never hard-codes message strings.
     */
    static String note(int[] ids, int i) {
        return GameScreen.popup.texts[ids[i]];
    }

    @Test
    public void stageZeroTaskShowsMessagesAppliesEffectsAndShowsEachResult() throws Exception {
        Game g = Game.seededHub(0, false, false);
        TaskArticle t = GameScreen.tasks[0];
        assertTrue(g.screen().taskRunning);
        assertEquals(note(t.messageIds, 0), GameScreen.popup.text);
        // Two FIRE presses take the popup from one message to the next.
        g.press(Game.FIRE, 2);
        assertEquals(note(t.messageIds, 1), GameScreen.popup.text);
        g.press(Game.FIRE, 2);
        GameState p = GameScreen.playerState;
        // Once the last message is read, the task's effects are already applied: gold, two stock
        // counts and ownership of dish 0.
        assertEquals(2300, p.gold);
        assertEquals(10, p.stock[0].count);
        assertEquals(10, p.stock[29].count);
        assertTrue(g.dish(0).owned);
        // four results slide in one after another, 50 updates each, then the task ends
        for (int i = 0; i < 4; i++) {
            assertEquals(i, GameScreen.articleIndex);
            // Each result starts at the same popup offset when its turn comes, and 50 updates
            // later the next one takes its place.
            assertEquals(187 - 13, GameScreen.popup.offsetY);
            g.step(50);
        }
        assertFalse(g.screen().taskRunning);
        // Clearing pending marks the task as done for this stage.
        assertFalse(t.pending);
    }

    @Test
    public void closingAfterALevelUpStartsTheNextStagesStoryTask() throws Exception {
        Game g = Game.seededRestaurant();
        GameScreen.playerState.progress = GameScreen.rooms[0].requiredProgress; // enough guests served
        Game.set(g.scene(), "hour", 13); // closing time
        // Progress equal to the room's requirement is enough: one update at closing time raises
        // the stage from 0 to 1.
        g.step(1);
        assertEquals(1, GameScreen.playerState.stage);
        // The third closing option leaves for the hub, where the stage-1 task starts after the
        // entry transition.
        g.press(Game.RIGHT, 2);
        g.press(Game.FIRE); // leave for the hub
        g.step(60); // its entry transition
        assertTrue(g.screen().taskRunning);
        assertEquals(note(GameScreen.tasks[1].messageIds, 0), GameScreen.popup.text);
    }

    @Test
    public void unlockTaskOpensStudyInTaskMode() throws Exception {
        Game g = Game.seededHub(2, false, false);
        // Stage 2's task is kind 1; after its messages it opens the study with solicitationActive
        // set and skips the recipe choice, so state is 1.
        assertEquals(1, g.screen().taskKind);
        g.readMessages(GameScreen.tasks[2].messageIds.length);
        g.stepUntil(StudyScreen.class, 1);
        assertTrue(g.screen().solicitationActive);
        assertEquals(1, g.sceneInt("state"));
    }

    @Test
    public void unpaidSmsTaskRunsFallbackMessagesThenEndingZeroThenTitle() throws Exception {
        Game g = Game.seededHub(10, false, false);
        TaskArticle t = GameScreen.tasks[10];
        // Kind 2: after its messages the purchase prompt opens with the SMS-Intro0 notice.
        assertEquals(2, g.screen().taskKind);
        g.readMessages(t.messageIds.length);
        assertTrue(g.screen().showPopup);
        assertEquals(Localizer.getProperty("SMS-Intro0", g.canvas), g.screen().noticeText);
        int sent = billing.SmsBilling.sendCount;
        // The send is counted with body GAME0, but the first flag stays clear and the failure
        // messages follow.
        g.press(Game.SOFT_LEFT);
        assertEquals(sent + 1, billing.SmsBilling.sendCount);
        assertEquals("GAME0", billing.SmsBilling.lastBody);
        assertFalse(GameScreen.firstUnlocked);
        assertEquals(note(t.failureMessageIds, 0), GameScreen.popup.text);
        g.readMessages(t.failureMessageIds.length);
        // After the failure messages the ending opens with outcome 0, and FIRE there returns to
        // the title menu.
        g.step(3);
        assertTrue(g.scene() instanceof EndingScene);
        assertEquals(0, g.sceneInt("outcome"));
        assertEquals(2000, GameScreen.playerState.gold);
        g.press(Game.FIRE);
        g.stepUntil(MenuScreen.class, 1);
    }

    @Test
    public void paidSmsTaskAtStage16SetsSecondFlagRunsAcceptedMessagesAndLastRoomEndsWithTwo() throws Exception {
        Game g = Game.seededHub(16, true, false);
        TaskArticle t = GameScreen.tasks[16];
        g.readMessages(t.messageIds.length);
        // A paid purchase sets the second flag, counts 2 in money and shows the success messages
        // instead.
        g.buy();
        assertTrue(GameScreen.secondUnlocked);
        assertEquals(2, GameScreen.money);
        assertTrue(((String) Game.get(g.screen().cookWindow, "messageText")).indexOf("\u5df2\u53d1\u90012\u5143") >= 0);
        assertEquals(note(t.successMessageIds, 0), GameScreen.popup.text);
        g.readMessages(t.successMessageIds.length);
        assertEquals(3000, GameScreen.playerState.gold);
        g.step(60);
        assertFalse(g.screen().taskRunning);
        // the inn reaches the last room; the hub is entered again (back from the maze)
        GameScreen.playerState.stage = GameScreen.roomCount - 1;
        // With the stage on the last room, re-entering the hub leads to the ending with outcome 2.
        g.toMazeAndBack();
        assertTrue(g.scene() instanceof EndingScene);
        assertEquals(2, g.sceneInt("outcome"));
    }

    @Test
    public void smsPromptOnlyAtStage10And16UntilTheirFlagIsSet() throws Exception {
        // Each row is stage, first flag, second flag, expected prompt: stage 10's prompt is gone
        // once the first flag is set, stage 16's only once the second is set.
        int[][] cases = {{10, 1, 0, 0}, {16, 1, 0, 1}, {16, 1, 1, 0}};
        for (int[] c : cases) {
            Game g = Game.seededHub(c[0], c[1] == 1, c[2] == 1);
            g.readMessages(GameScreen.tasks[c[0]].messageIds.length);
            assertEquals(c[3] == 1, g.screen().showPopup);
            // without the prompt the request counts as accepted and its messages follow
            assertEquals(c[3] == 0, g.screen().taskSucceeded);
        }
    }

    /**
     * applyTaskEffect takes kind, amount and target; traced here: kind 0 adds stock capped at
     * bagCapacity (15 + 4 = 19, then 19 + 4 stops at 20), kind 2 adds gold capped at 999999, kind
     * 1 grants the target dish, kind 3 with 100 leaves gold and that stock alone.
     */
    @Test
    public void effectTriplesAndTheirCaps() throws Exception {
        Game g = Game.seededHub(0, false, false);
        GameScreen s = g.screen();
        GameState p = GameScreen.playerState;
        p.bagCapacity = 20;
        p.stock[3].count = 15;
        s.applyTaskEffect(0, 4, 3);
        assertEquals(19, p.stock[3].count);
        s.applyTaskEffect(0, 4, 3);
        assertEquals(20, p.stock[3].count);
        p.gold = 999000;
        s.applyTaskEffect(2, 5000, 0);
        assertEquals(999999, p.gold);
        s.applyTaskEffect(1, 1, 17);
        assertTrue(g.dish(17).owned);
        s.applyTaskEffect(3, 100, 0);
        assertEquals(999999, p.gold);
        assertEquals(20, p.stock[3].count);
    }

    /**
     * With articleIndex 0 and an argument above it, a set flagOne gives 1, otherwise a set flagTwo
     * gives 2, otherwise 3 if the triple at that index has a nonzero amount and 0 if not; an
     * argument not above articleIndex gives 0 whatever the flags.
     */
    @Test
    public void nextResultTriesFlagOneThenFlagTwoThenTheTripleAmount() throws Exception {
        Game.fresh();
        GameScreen.articleIndex = 0;
        assertEquals(1, article(1, 1, "2,5,0").nextResult(1));
        assertEquals(2, article(0, 1, "2,5,0").nextResult(1));
        assertEquals(3, article(0, 0, "2,5,0").nextResult(1));
        assertEquals(0, article(0, 0, "2,0,0,2,5,0").nextResult(1));
        assertEquals(0, article(1, 1, "2,5,0").nextResult(0));
        GameScreen.articleIndex = 1;
        assertEquals(3, article(0, 0, "2,0,0,2,5,0").nextResult(3));
        assertEquals(0, article(1, 1, "2,5,0").nextResult(1));
        // articleIndex is static, so it is put back for the tests that follow.
        GameScreen.articleIndex = 0;
    }

    static TaskArticle article(int flagOne, int flagTwo, String effects) {
        TaskArticle t = new TaskArticle();
        // Only the two flags and the effect string vary; every other argument is the same for each
        // article built here.
        t.load("0", (short) 0, (short) 0, (short) 0, (short) 0, "1", (short) flagOne, (short) flagTwo, effects,
                "-1", "-1", "a", "a");
        return t;
    }

    @Test
    public void noteMoneyRecordSurvivesARestartAndAMissingRecordResetsIt() throws Exception {
        // Saves money, superPoints and extraValue, clears them in memory, then checks the title
        // restores all three plus the first flag.
        Game g = Game.seeded(0, 1, true, false);
        GameScreen.money = 6;
        GameScreen.superPoints = 1;
        GameScreen.extraValue = 2;
        g.screen().saveMoneyRecord();
        GameScreen.money = 0;
        GameScreen.superPoints = 0;
        GameScreen.firstUnlocked = false;
        GameScreen.extraValue = 0;
        Game.fresh(); // the title loads the record
        assertEquals(6, GameScreen.money);
        assertEquals(1, GameScreen.superPoints);
        assertTrue(GameScreen.firstUnlocked);
        assertFalse(GameScreen.secondUnlocked);
        assertEquals(2, GameScreen.extraValue);
        // Without a stored record, money, extraValue and the first flag fall back to zero or
        // false, while superPoints keeps its value.
        Game.unpaid();
        assertEquals(0, GameScreen.money);
        assertEquals(1, GameScreen.superPoints);
        assertFalse(GameScreen.firstUnlocked);
        assertEquals(0, GameScreen.extraValue);
    }
}
