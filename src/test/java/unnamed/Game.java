package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import Engine.Midlet;

/**
 * Test helper: starts Engine.Midlet once in MicroEmulator (headless, in-memory record stores,
 * game.jad's properties), stops its loop thread so a test steps the loop itself, and gives
 * keys, ticks and private fields.
 */
final class Game {
    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT,
            FIRE = Canvas.FIRE, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    final GameCanvas canvas;
    private final Graphics screen = Image.createImage(240, 320).getGraphics();

    private Game(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /** The canvas the MIDlet itself built and showed, with its loop stopped. */
    static synchronized Game midlet() throws Exception {
        if (Midlet.midlet == null) {
            System.setProperty("java.awt.headless", "true");
            String jad = new File("game.jad").getAbsolutePath();
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--propertiesjad", jad, "Engine.Midlet"});
        }
        GameCanvas c = null;
        for (int i = 0; i < 200 && c == null; i++) {
            Object shown = Midlet.midlet == null ? null : Display.getDisplay(Midlet.midlet).getCurrent();
            if (shown instanceof GameCanvas) {
                c = (GameCanvas) shown;
            } else {
                Thread.sleep(50);
            }
        }
        c.stopLoop();
        Thread.sleep(200);
        return new Game(c);
    }

    /** A new canvas as the MIDlet builds it (fresh GameScreen and scenes), on the title screen. */
    static Game fresh() throws Exception {
        midlet();
        billing.SmsBilling.paid = false;
        Game g = new Game(new GameCanvas());
        g.step(1);
        return g;
    }

    /** Deletes a record store if there is one. */
    static void deleteStore(String name) throws Exception {
        midlet();
        try {
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreNotFoundException e) {
        }
    }

    /** The title as on a new phone: no "noteMoney" record, so nothing bought and the hub locked. */
    static Game unpaid() throws Exception {
        deleteStore("noteMoney");
        return fresh();
    }

    /** The title after loading the "noteMoney" record the game itself saved with these values (money 0). */
    static Game seeded(int superPoints, int extraValue, boolean first, boolean second) throws Exception {
        Game g = fresh();
        GameScreen.money = 0;
        GameScreen.superPoints = (byte) superPoints;
        GameScreen.extraValue = (byte) extraValue;
        GameScreen.firstUnlocked = first;
        GameScreen.secondUnlocked = second;
        g.screen().saveMoneyRecord();
        return fresh();
    }

    /** The title's new game; the inn is at stage when the hub is entered (its story task starts). */
    Game newGame(int stage) {
        press(FIRE);
        GameScreen.playerState.stage = stage;
        stepUntil(MainMenuScreen.class, 1);
        return this;
    }

    /** New game from a title that loaded a seeded noteMoney record (hub unlocked, unlock flags as given). */
    static Game seededHub(int stage, boolean first, boolean second) throws Exception {
        return seeded(0, 1, first, second).newGame(stage);
    }

    /** The restaurant opened from a seeded hub once its stage-0 story task has run. */
    static Game seededRestaurant() throws Exception {
        Game g = seededHub(0, false, false);
        g.readMessages(2);
        g.step(210);
        g.press(RIGHT);
        g.press(FIRE); // open for business
        g.step(1);
        return g;
    }

    /** A new game's hub with the stage-0 story task stepped through: behind the purchase lock. */
    static Game lockedHub() throws Exception {
        Game g = unpaid().newGame(0);
        g.stepStoryTask();
        assertEquals(0, GameScreen.extraValue);
        return g;
    }

    /** The locked hub passed through the game's own popup 11 with the billing stand-in paid. */
    static Game newGameInHub() throws Exception {
        Game g = lockedHub();
        g.press(FIRE);
        assertTrue(g.screen().showPopup);
        assertEquals(11, g.screen().sendMessageNum);
        g.buy();
        assertEquals(1, GameScreen.extraValue);
        assertFalse(g.screen().showPopup);
        return g;
    }

    /** Confirms the open purchase popup with the billing stand-in paid, then sets it back to unpaid. */
    void buy() {
        billing.SmsBilling.paid = true;
        press(SOFT_LEFT);
        billing.SmsBilling.paid = false;
    }

    /** Presses FIRE through the story task's messages and results until the game runs again. */
    void stepStoryTask() {
        for (int i = 0; i < 100 && screen().taskRunning; i++) {
            press(FIRE);
            step(10);
        }
        assertFalse(screen().taskRunning);
    }

    /** Shows and confirms each task message (one key reveals a text, the next confirms it). */
    void readMessages(int count) {
        press(FIRE, 2 * count);
    }

    /** From hub mode 0: sub-menu, the maze (with its entry transition), and back with the right soft key. */
    void toMazeAndBack() {
        press(FIRE);
        press(RIGHT, 2);
        press(FIRE);
        step(60);
        press(SOFT_RIGHT);
        step(2);
    }

    /** Steps at least once and until scene is current (at most max steps); fails if it is not. */
    void stepUntil(Class scene, int max) {
        for (int i = 0; i < max; i++) {
            step(1);
            if (scene.isInstance(scene())) {
                return;
            }
        }
        throw new AssertionError(scene.getName() + " not current but " + scene());
    }

    int sceneInt(String name) throws Exception {
        return getInt(scene(), name);
    }

    /** The player's dish of a recipe, found as the game finds it. */
    OwnedDish dish(int recipe) {
        int[] ref = screen().findRecipeRef(recipe);
        return (OwnedDish) GameScreen.playerState.dishes[ref[0]].elementAt(ref[1]);
    }

    GameScreen screen() {
        return this.canvas.gameScreen;
    }

    BaseScene scene() {
        return this.canvas.currentScene();
    }

    /** One loop step and its paint. */
    void step(int n) {
        for (int i = 0; i < n; i++) {
            this.canvas.tick();
            this.canvas.paint(this.screen);
        }
    }

    /** Presses the key for a game action (or a soft key / raw key code) and steps once. */
    void press(int action) {
        int code = action;
        if (action > 0 && action < 10) {
            code = this.canvas.getKeyCode(action);
        }
        this.canvas.keyPressed(code);
        step(1);
    }

    void press(int action, int times) {
        for (int i = 0; i < times; i++) {
            press(action);
        }
    }

    static Object get(Object o, String name) throws Exception {
        Field f = field(o.getClass(), name);
        return f.get(o);
    }

    static int getInt(Object o, String name) throws Exception {
        return ((Number) get(o, name)).intValue();
    }

    static void set(Object o, String name, Object value) throws Exception {
        field(o.getClass(), name).set(o, value);
    }

    private static Field field(Class c, String name) throws Exception {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
