package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start: the MIDlet builds the canvas, the title menu is the first scene and keys reach it. */
public class StartTest {
    @Test
    public void midletShowsTitleMenuAndDownMovesSelection() throws Exception {
        Game g = Game.midlet();
        // The loop may be stopped before its first tick has switched to the first scene.
        g.step(1);
        assertTrue(g.scene() instanceof MenuScreen);
        int before = Game.getInt(g.scene(), "state");
        g.press(Game.DOWN);
        assertEquals((before + 1) % 8, Game.getInt(g.scene(), "state"));
    }
}
