package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The endings: endingOutcome 0 (negative gold at the hub, failed rescue at closing), 1 (last room). */
public class EndingTest {
    static int outcome(Game g) throws Exception {
        assertTrue(g.scene() instanceof EndingScene);
        return g.sceneInt("outcome");
    }

    @Test
    public void negativeGoldAtTheHubEndsWithZero() throws Exception {
        Game g = Game.seededHub(0, false, false);
        g.readMessages(2);
        g.step(210);
        GameScreen.playerState.gold = -1;
        g.toMazeAndBack();
        assertEquals(0, outcome(g));
    }

    @Test
    public void unpaidRescueAtClosingEndsWithZero() throws Exception {
        Game g = Game.seededRestaurant();
        GameScreen.playerState.gold = 10;
        Game.set(g.scene(), "hour", 13); // closing time; the rent makes gold negative
        g.step(1);
        g.press(Game.RIGHT, 2);
        g.press(Game.FIRE); // leave
        assertEquals(9, g.screen().sendMessageNum);
        assertTrue(g.screen().showPopup);
        g.press(Game.SOFT_LEFT); // the rescue purchase, unpaid (the same key opens the in-game menu)
        g.press(Game.SOFT_RIGHT); // closes that menu
        g.press(Game.FIRE); // leave again
        g.step(1);
        assertEquals(0, outcome(g));
    }

    @Test
    public void lastRoomWithoutTheTaskEndsWithOne() throws Exception {
        Game g = Game.seededHub(GameScreen.roomCount - 1, false, false);
        g.readMessages(GameScreen.tasks[GameScreen.roomCount - 1].messageIds.length);
        g.step(60);
        g.toMazeAndBack();
        assertEquals(1, outcome(g));
    }
}
