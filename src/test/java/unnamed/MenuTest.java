/*
 * JUnit tests that start each title-menu entry as a player would, from a fresh Game, and check the
 * results on GameScreen, the record stores and the MIDlet. Some tests write stored state, such as
 * super points, settings and saves, so they reset it afterwards with Game.seeded or delete a store
 * first. The calls that would leave the headless emulator, platformRequest and notifyDestroyed,
 * are caught by a java.lang.reflect.Proxy put in place of the MicroEmulator. The proxy records
 * them by name and passes every other call to the real one. The real emulator is restored in
 * finally blocks, and for the exit presses the MIDlet's context too.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;

import Engine.Midlet;

/** The title menu's eight entries, each started from the title screen as a player would. */
public class MenuTest {

    @Test
    public void newGameGoesToHubWithStageZeroTask() throws Exception {
        Game g = Game.fresh();
        // The flag is set beforehand to show that a new game clears it.
        GameScreen.shopItems[13].bought = true;
        g.press(Game.FIRE);
        g.stepUntil(MainMenuScreen.class, 1);
        assertFalse(GameScreen.shopItems[13].bought);
        assertEquals(0, GameScreen.playerState.stage);
        // A new game starts with 2000 gold and task 0 with its popup active.
        assertEquals(2000, GameScreen.playerState.gold);
        assertEquals(0, GameScreen.currentTaskIndex);
        assertTrue(GameScreen.popup.active);
    }

    @Test
    public void continueWithTwoPointsStartsPaidGame() throws Exception {
        // The first argument to seeded is checked below as the stored superPoints, and two is
        // enough to continue.
        Game g = Game.seeded(2, 0, false, false);
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        g.stepUntil(MainMenuScreen.class, 1);
        assertTrue(GameScreen.shopItems[13].bought);
        assertTrue(g.screen().customers[4].unlocked);
        assertEquals(2000, GameScreen.playerState.gold);
        // Resets the stored points to 0 so later tests start without them.
        Game.seeded(0, 0, false, false);
    }

    /** Below two points FIRE opens the purchase; unpaid adds nothing, paid counts up to two. */
    @Test
    public void continueNeedsTwoPoints() throws Exception {
        Game g = Game.seeded(1, 0, false, false);
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        assertTrue(g.screen().showPopup);
        int sent = billing.SmsBilling.sendCount;
        g.press(Game.SOFT_LEFT);
        assertEquals(sent + 1, billing.SmsBilling.sendCount);
        // This is notice 10's SMS. Unpaid, the points stay at 1 and the popup stays until the
        // right soft key closes it.
        assertEquals("GAME10", billing.SmsBilling.lastBody);
        assertEquals(1, GameScreen.superPoints);
        assertTrue(g.screen().showPopup);
        g.press(Game.SOFT_RIGHT);
        assertFalse(g.screen().showPopup);
        // FIRE with one point reopens the purchase on the title.
        g.press(Game.FIRE);
        assertTrue(g.scene() instanceof MenuScreen);
        assertTrue(g.screen().showPopup);

        // g.buy pays, so the points reach two and the popup closes.
        g.buy();
        assertEquals(2, GameScreen.superPoints);
        assertFalse(g.screen().showPopup);
        g.press(Game.FIRE);
        g.stepUntil(MainMenuScreen.class, 1);
        // A fresh start reads the points back from storage.
        Game.fresh();
        assertEquals("the point is stored", 2, GameScreen.superPoints);
        Game.seeded(0, 0, false, false);
    }

    @Test
    public void loadOpensSlotsAndLoadsSavedGameIntoHub() throws Exception {
        Game g = Game.fresh();
        GameState p = GameScreen.playerState;
        p.stage = 1;
        p.gameTime = 45;
        p.gold = 1234;
        // Saves straight to slot 0, then changes stage and gold so the load must restore them.
        assertTrue(p.save((byte) 0));
        p.stage = 0;
        p.gold = 0;
        g.press(Game.DOWN, 2);
        g.press(Game.FIRE);
        assertTrue(GameScreen.storeMenuOpen);
        // The slot summaries show level 1 and date 45 for slot 0.
        assertEquals(1, GameScreen.innLevels[0]);
        assertEquals(45, GameScreen.innDates[0]);
        g.press(Game.FIRE);
        g.stepUntil(MainMenuScreen.class, 1);
        assertFalse(GameScreen.storeMenuOpen);
        assertEquals(1, p.stage);
        assertEquals(1234, p.gold);
        assertEquals("entry transition", 5, g.sceneInt("m_Mode"));
    }

    /** An empty slot shows as empty, loads nothing and the screen stays; right soft key closes. */
    @Test
    public void loadingAnEmptySlotStays() throws Exception {
        // Deleting the save1 store makes slot 1 empty whatever earlier tests did, so its summaries
        // read -1.
        Game.deleteStore("save1");
        Game g = Game.fresh();
        GameScreen.playerState.gold = 777;
        g.press(Game.DOWN, 2);
        g.press(Game.FIRE);
        assertEquals(-1, GameScreen.innLevels[1]);
        assertEquals(-1, GameScreen.innDates[1]);
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        g.stepUntil(MenuScreen.class, 1);
        assertTrue(GameScreen.storeMenuOpen);
        assertEquals(777, GameScreen.playerState.gold);
        g.press(Game.SOFT_RIGHT);
        assertFalse(GameScreen.storeMenuOpen);
        // Closing the slot list leaves the title on state 2, the load entry.
        assertEquals(2, g.sceneInt("state"));
    }

    /** Entries 3 and 4 take the same path: a page, and any key returns to the title. */
    @Test
    public void helpAndAboutPagesReturnToTitle() throws Exception {
        Game g = Game.fresh();
        g.press(Game.DOWN, 3);
        g.press(Game.FIRE);
        // Three DOWNs reach help (page 1) and one more reaches about (page 2). FIRE or the right
        // soft key returns to page 0.
        assertEquals(1, Game.getInt(g.canvas, "page"));
        g.press(Game.FIRE);
        assertEquals(0, Game.getInt(g.canvas, "page"));
        g.press(Game.DOWN);
        g.press(Game.FIRE);
        assertEquals(2, Game.getInt(g.canvas, "page"));
        g.press(Game.SOFT_RIGHT);
        assertEquals(0, Game.getInt(g.canvas, "page"));
        assertTrue(g.scene() instanceof MenuScreen);
        assertEquals(4, g.sceneInt("state"));
    }

    @Test
    public void volumeConfirmIsStoredAndCancelRestores() throws Exception {
        Game g = Game.fresh();
        int start = GameScreen.soundVolume;
        // Three LEFT presses move back from the first entry, wrapping round, to the volume entry.
        g.press(Game.LEFT, 3);
        g.press(Game.FIRE);
        assertTrue(GameScreen.volumeAdjustOpen);
        // Moves one step in whichever direction stays within 0 to 9, so the volume always changes.
        g.press(start < 9 ? Game.RIGHT : Game.LEFT);
        int chosen = GameScreen.soundVolume;
        // The right soft key cancels and restores the value held when the control opened.
        g.press(Game.SOFT_RIGHT);
        assertFalse(GameScreen.volumeAdjustOpen);
        assertEquals("cancel restores the step before", start, GameScreen.soundVolume);
        g.press(Game.FIRE);
        g.press(start < 9 ? Game.RIGHT : Game.LEFT);
        g.press(Game.FIRE);
        assertFalse(GameScreen.volumeAdjustOpen);
        assertEquals(chosen, GameScreen.soundVolume);
        // Game.fresh reads the stored volume back.
        g = Game.fresh();
        assertEquals("survives a restart", chosen, GameScreen.soundVolume);
    }

    /** LEFT stops at 0, which mutes and is stored at once; RIGHT stops at 9 and unmutes. */
    @Test
    public void volumeStopsAtZeroAndNine() throws Exception {
        Game g = Game.fresh();
        g.press(Game.LEFT, 3);
        g.press(Game.FIRE);
        // Ten presses each way run past both ends, showing that LEFT stops at 0 and RIGHT stops at
        // 9.
        g.press(Game.LEFT, 10);
        assertEquals(0, GameScreen.soundVolume);
        assertTrue(g.canvas.soundPlayer.isMuted());
        // Muting writes the setting record at once, so byte 0 is 0 before any confirm.
        assertEquals(0, setting()[0]);
        g.press(Game.RIGHT, 10);
        assertEquals(9, GameScreen.soundVolume);
        assertFalse(g.canvas.soundPlayer.isMuted());
        g.press(Game.FIRE);
        // After the confirm, byte 0 is 1 and byte 1 holds the volume 9.
        assertEquals(1, setting()[0]);
        assertEquals(9, setting()[1]);
    }

    /** Headless MicroEmulator's platformRequest only logs, so a failing one is put in its place. */
    @Test
    public void moreGamesRequestsWapUrlAndAFailureLeavesTheMenu() throws Exception {
        Game g = Game.fresh();
        // Two UPs from the first entry wrap round to entry 6.
        g.press(Game.UP, 2);
        List<String> calls = new ArrayList<>();
        // This recording emulator throws from platformRequest, so the test shows the menu survives
        // a failed request.
        MicroEmulator real = recordEmulator(calls, true);
        try {
            g.press(Game.FIRE);
        } finally {
            // Restored in finally so an exception cannot leave the proxy in place for later tests.
            MIDletBridge.setMicroEmulator(real);
        }
        assertEquals("[platformRequest " + Midlet.midlet.getProperty("WAPURL") + "]", calls.toString());
        assertTrue(g.scene() instanceof MenuScreen);
        assertEquals(6, g.sceneInt("state"));
        // After the failure nothing is left open and the cursor stays on entry 6, and DOWN moves
        // it to 7.
        assertFalse(g.screen().showPopup || GameScreen.storeMenuOpen || GameScreen.volumeAdjustOpen);
        g.press(Game.DOWN);
        assertEquals(7, g.sceneInt("state"));
    }

    /**
     * In headless MicroEmulator notifyDestroyed does not end the JVM, but it starts its launcher
     * and drops the MIDlet's context, which every later test needs. So the emulator is replaced
     * by one that records the calls, and the MIDlet's context is put back afterwards. The news
     * item is random: /news holds one without a link (0) and one with a link (1).
     */
    @Test
    public void exitShowsNewsAndQuits() throws Exception {
        // News item 0 has no link, so its scene has no button label.
        Game g = openNews(0);
        assertNull(Game.get(g.scene(), "buttonLabel"));
        List<String> calls = new ArrayList<>();
        pressWithRecordedEmulator(g, Game.FIRE, calls);
        assertEquals("no link: FIRE does nothing", "[]", calls.toString());
        pressWithRecordedEmulator(g, Game.SOFT_RIGHT, calls);
        assertEquals("[notifyDestroyed]", calls.toString());

        g = openNews(1);
        calls.clear();
        pressWithRecordedEmulator(g, Game.SOFT_LEFT, calls);
        // With a link, the left soft key requests the download URL first and then quits, in that
        // order.
        assertEquals("[platformRequest " + Game.get(g.scene(), "downloadUrl") + ", notifyDestroyed]", calls.toString());
    }

    /** From the title, entry 7 with the news pick fixed to item. */
    private static Game openNews(final int item) throws Exception {
        Game g = Game.fresh();
        g.press(Game.UP);
        // The anonymous Random returns item from every nextInt() call, which fixes the news item
        // shown.
        ResourceLoader.random = new Random() {
            public int nextInt() {
                return item;
            }
        };
        g.press(Game.FIRE);
        // State 9 is the news screen reached from the entry above the first.
        assertEquals(9, g.sceneInt("state"));
        return g;
    }

    private static void pressWithRecordedEmulator(Game g, int key, List<String> calls) throws Exception {
        // The context is saved before the press and registered again afterwards, because
        // notifyDestroyed may drop it.
        MIDletContext context = MIDletBridge.getMIDletContext(Midlet.midlet);
        MicroEmulator real = recordEmulator(calls, false);
        try {
            g.press(key);
        } finally {
            MIDletBridge.setMicroEmulator(real);
            MIDletBridge.registerMIDletContext(context);
            // The MIDlet's private destroyed flag is set back to false through reflection so the
            // MIDlet counts as live for later tests.
            Field destroyed = MIDlet.class.getDeclaredField("destroyed");
            destroyed.setAccessible(true);
            destroyed.set(Midlet.midlet, false);
        }
    }

    /** Puts a recording emulator in place (platformRequest fails when asked); returns the real one. */
    private static MicroEmulator recordEmulator(List<String> calls, boolean requestFails) {
        MicroEmulator real = MIDletBridge.getMicroEmulator();
        // A dynamic proxy implements MicroEmulator, and the lambda chooses what to do from each
        // call's method name.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MenuTest.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "platformRequest":
                            calls.add("platformRequest " + args[0]);
                            if (requestFails) {
                                throw new IllegalStateException("no browser");
                            }
                            // platformRequest returns a boolean, so the handler returns false:
                            // returning null for a primitive return type would throw
                            // NullPointerException.
                            return false;
                        case "notifyDestroyed":
                            calls.add("notifyDestroyed");
                            return null;
                        case "destroyMIDletContext":
                            // The call is swallowed so the MIDlet's context is not dropped.
                            return null;
                        default:
                            // Every other method goes to the real emulator.
                            return m.invoke(real, args);
                    }
                }));
        return real;
    }

    private static byte[] setting() throws Exception {
        // With false the store must already exist, and openRecordStore throws
        // RecordStoreNotFoundException otherwise. Record IDs start at 1, so this reads the first
        // record added.
        RecordStore rs = RecordStore.openRecordStore("setting", false);
        byte[] d = rs.getRecord(1);
        rs.closeRecordStore();
        return d;
    }
}
