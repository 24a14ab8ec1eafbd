package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The restaurant day (RestaurantScene, DiningTable, OrderSlot), opened from a new game's hub. */
public class RestaurantTest {
    /**
     * The hub past the purchase lock (Game.newGameInHub), then "open for business". Every random
     * draw of the day answers {@code draw}: 2 gives no random event, 3 guests per ticket and the
     * tavern's third recipe.
     */
    private static Game openDay(int stage, int hotel, int progress, int draw) throws Exception {
        Game g = Game.newGameInHub();
        GameScreen.playerState.stage = stage;
        GameScreen.playerState.hotelIndex = hotel;
        GameScreen.playerState.progress = progress;
        g.press(Game.RIGHT);
        g.press(Game.FIRE);
        ResourceLoader.random = new Random() {
            public int nextInt() {
                return draw;
            }
        };
        g.stepUntil(RestaurantScene.class, 1);
        return g;
    }

    private static int minute(Game g) throws Exception {
        return g.sceneInt("timeMinutes");
    }

    private static void untilMinute(Game g, int minute) throws Exception {
        while (minute(g) < minute) {
            g.step(1);
        }
    }

    private static OrderSlot slot(Game g, int i) throws Exception {
        return ((OrderSlot[]) Game.get(g.scene(), "orderSlots"))[i];
    }

    private static DiningTable table(Game g, int i) throws Exception {
        return ((DiningTable[]) Game.get(g.scene(), "tables"))[i];
    }

    /** Every dish of the tavern's category learned at this level; ingredients as given. */
    private static void learn(int hotel, int level, int units) {
        GameState p = GameScreen.playerState;
        for (int i = 0; i < p.dishes[hotel].size(); i++) {
            OwnedDish d = (OwnedDish) p.dishes[hotel].elementAt(i);
            d.owned = true;
            d.studied = true;
            d.level = level;
        }
        for (int i = 0; i < p.stock.length; i++) {
            p.stock[i].count = units;
        }
    }

    @Test
    public void ticketTableChefCookAndPay() throws Exception {
        // Inn level 6: three tables, chefs 2 and 3; tavern 1 sells soups (recipe 11 for draw 2).
        Game g = openDay(5, 1, 0, 2);
        GameState p = GameScreen.playerState;
        learn(1, 2, 10);
        int gold = p.gold;
        untilMinute(g, 545);
        assertTrue(slot(g, 0).active);
        assertEquals(3, slot(g, 0).guests);
        g.press(Game.FIRE);
        assertEquals(1, g.sceneInt("state"));
        g.press(Game.RIGHT);
        g.press(Game.FIRE);
        assertTrue(table(g, 1).seated);
        assertFalse(slot(g, 0).active);
        assertEquals(2, g.sceneInt("state"));
        g.press(Game.RIGHT);
        g.press(Game.FIRE);
        DiningTable t = table(g, 1);
        assertEquals(3, t.chef);
        assertTrue(p.chefWork[3]);
        assertEquals(11, t.orders[0]);
        assertTrue(t.hasTimer[0]);
        assertEquals(9, p.stock[7].count);
        // Cook time 15 minutes at chef 3's 90 percent is 13 minutes a dish.
        assertEquals(545 + 13, t.dishReadyTime);
        untilMinute(g, 545 + 13);
        assertEquals(1, p.progress);
        assertEquals(gold, p.gold);
        untilMinute(g, 545 + 39);
        // Three soups at level 2 sell for 60 each and cost 15 each.
        assertEquals(gold + 180, p.gold);
        assertEquals(45, p.cost);
        assertEquals(135, p.profit);
        assertEquals(3, p.progress);
        assertTrue(t.finished && t.showEffect);
        assertFalse(p.chefWork[3]);
        untilMinute(g, 545 + 39 + 5);
        assertFalse(t.seated);
    }

    @Test
    public void railScrollsToTheFourthTicketAndShowsIt() throws Exception {
        Game g = openDay(0, 0, 0, 2);
        untilMinute(g, 600);
        // Five tickets from 545 to 565, each waiting 60 minutes.
        assertEquals(620, slot(g, 3).deadline);
        g.press(Game.RIGHT, 3);
        assertEquals(2, g.sceneInt("selectedSlot"));
        assertEquals(1, g.sceneInt("slotScrollOffset"));
        // Rail position 2 shows ticket 3: its wait bar (red) is 14 * 41 / 60 = 9 px long, ticket
        // 2's would be 10.
        Image screen = Image.createImage(240, 320);
        g.scene().paint(screen.getGraphics());
        int barX = 39 + 2 * 38 + 17;
        assertEquals(0xFF0000, pixel(screen, barX + 1 + 9, 290));
        assertEquals(0xFFFFFF, pixel(screen, barX + 1 + 10, 290));
        g.press(Game.FIRE);
        g.press(Game.FIRE);
        assertTrue(table(g, 0).seated);
        // Ticket 3 was taken; ticket 4 moved up into its place.
        assertEquals(625, slot(g, 3).deadline);
        assertEquals(620 - 5, slot(g, 2).deadline);
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void idleRailSpawnsByStressAndExpiredTicketsCostStress() throws Exception {
        Game g = openDay(0, 0, 0, 2);
        GameState p = GameScreen.playerState;
        // Stress 100: a ticket every 5 minutes until all five slots are taken.
        untilMinute(g, 564);
        assertEquals(4, activeTickets(g));
        untilMinute(g, 565);
        assertEquals(5, activeTickets(g));
        // Each waits 60 minutes, then expires for 10 stress.
        untilMinute(g, 605);
        assertEquals(90, p.stress);
        assertEquals(4, activeTickets(g));
        // Stress 50 (625): every 5 + 20 * 50 / 100 = 15 minutes, so the next one at 630.
        untilMinute(g, 629);
        assertEquals(50, p.stress);
        assertEquals(4, activeTickets(g));
        untilMinute(g, 630);
        assertEquals(5, activeTickets(g));
        // Stress 0 (690): every 25 minutes; later expiries cost nothing more.
        untilMinute(g, 699);
        assertEquals(0, p.stress);
        assertEquals(1, activeTickets(g));
        untilMinute(g, 700);
        assertEquals(2, activeTickets(g));
        // At 750 the ticket of 690 expires (those of 700, 725 and 750 wait).
        untilMinute(g, 750);
        assertEquals(3, activeTickets(g));
        assertEquals(0, p.stress);
    }

    private static int activeTickets(Game g) throws Exception {
        int active = 0;
        for (int i = 0; i < 5; i++) {
            active += slot(g, i).active ? 1 : 0;
        }
        return active;
    }

    @Test
    public void tableWithoutIngredientsGivesUpAndPaysEarlierDishes() throws Exception {
        Game g = openDay(0, 0, 0, 2);
        GameState p = GameScreen.playerState;
        // Recipe 2 needs 2 of ingredient 3 and one each of 12 and 33: enough for two of three.
        learn(0, 3, 4);
        int gold = p.gold;
        untilMinute(g, 545);
        g.press(Game.FIRE, 3);
        DiningTable t = table(g, 0);
        untilMinute(g, 545 + 24);
        assertTrue(t.hasOrder);
        assertFalse(t.hasTimer[2]);
        assertEquals(2, p.progress);
        assertEquals(gold, p.gold);
        // Five minutes later the guests leave: the two served dishes at level 3 (68 each) are
        // paid, the third is not, and stress drops by 10.
        untilMinute(g, 545 + 24 + 5);
        assertFalse(t.seated);
        assertEquals(gold + 136, p.gold);
        assertEquals(30, p.cost);
        assertEquals(106, p.profit);
        assertEquals(90, p.stress);
        assertFalse(p.chefWork[2]);
    }

    @Test
    public void randomEventStopsTheClockAndAppliesItsEffect() throws Exception {
        // Draw 0 picks task 20 of tavern 0: one message, then 50 silver.
        Game g = openDay(0, 0, 0, 0);
        GameState p = GameScreen.playerState;
        assertNotNull(Game.get(g.scene(), "currentTask"));
        int gold = p.gold;
        untilMinute(g, 660);
        g.step(50);
        assertEquals(660, minute(g));
        assertTrue(g.screen().taskRunning);
        g.press(Game.FIRE);
        assertEquals(gold + 50, p.gold);
        assertTrue(GameScreen.taskResultTimer > 0 && GameScreen.taskResult > 0);
        g.step(60);
        assertFalse(g.screen().taskRunning);
        untilMinute(g, 661);
    }

    @Test
    public void leftSoftKeyOpensTheMenuAndStopsTheClock() throws Exception {
        Game g = openDay(0, 0, 0, 2);
        untilMinute(g, 550);
        g.press(Game.SOFT_LEFT);
        assertTrue(GameScreen.mainMenuOpen);
        g.step(50);
        assertEquals(550, minute(g));
        g.press(Game.SOFT_RIGHT);
        assertFalse(GameScreen.mainMenuOpen);
        untilMinute(g, 551);
    }

    @Test
    public void closingChargesRentListsMissingRecipesAndUpgradesTheRoom() throws Exception {
        // Inn level 5 is upgraded from the closing menu once its 1500 progress is reached.
        Game g = openDay(4, 0, 1500 + 5, 2);
        GameState p = GameScreen.playerState;
        int gold = p.gold;
        untilMinute(g, 780);
        g.step(1);
        RestaurantScene r = (RestaurantScene) g.scene();
        assertEquals(3, Game.getInt(r, "state"));
        assertEquals(4, p.stage);
        assertEquals(gold - 60, p.gold);
        assertEquals(-60, p.profit);
        // Option 0: the nine recipes of tavern 0 not yet learned, eight lines at a time.
        g.press(Game.FIRE);
        assertEquals(4, Game.getInt(r, "state"));
        g.press(Game.DOWN, 2);
        assertEquals(1, Game.getInt(r, "recipeScroll"));
        g.press(Game.FIRE);
        assertEquals(3, Game.getInt(r, "state"));
        g.press(Game.RIGHT);
        g.press(Game.FIRE);
        assertEquals(5, p.stage);
        assertEquals(1, p.hotelIndex);
        assertEquals(1, p.gameTime);
        g.step(1);
        assertSame(g.canvas.hubScene, g.scene());
        assertEquals(5, g.sceneInt("m_Mode"));
    }

    @Test
    public void negativeGoldAtClosingOffersTheRescueThenTheEnding() throws Exception {
        Game g = openDay(0, 0, 0, 2);
        GameScreen.playerState.gold = 10;
        untilMinute(g, 780);
        g.step(1);
        assertEquals(-10, GameScreen.playerState.gold);
        g.press(Game.LEFT);
        g.press(Game.FIRE);
        assertTrue(g.screen().showPopup);
        assertEquals(9, g.screen().sendMessageNum);
        // The left soft key answers the message only (the stand-in answers unpaid).
        g.press(Game.SOFT_LEFT);
        assertFalse(g.screen().showPopup);
        assertFalse(GameScreen.mainMenuOpen);
        assertEquals(-10, GameScreen.playerState.gold);
        g.press(Game.FIRE);
        g.step(1);
        assertSame(g.canvas.endingScene, g.scene());
        assertEquals(0, g.screen().endingOutcome);
    }

    @Test
    public void levelUpComesWithProgressOncePerDayAndNotFromTheClosingMenu() throws Exception {
        // Progress exactly on inn level 1's 100 is pulled 10 below it when the day opens.
        Game g = openDay(0, 0, 100, 2);
        GameState p = GameScreen.playerState;
        assertEquals(90, p.progress);
        learn(0, 1, 10);
        p.progress = 99;
        untilMinute(g, 545);
        g.press(Game.FIRE, 3);
        untilMinute(g, 545 + 12);
        g.step(1);
        assertEquals(100, p.progress);
        assertEquals(1, p.stage);
        // One level a day: reaching level 2's 300 waits for the next day.
        p.progress = 300;
        g.step(10);
        assertEquals(1, p.stage);
        // Inn level 2 levels up by itself, so option 1 of the closing menu does nothing.
        untilMinute(g, 780);
        g.step(1);
        g.press(Game.RIGHT);
        g.press(Game.FIRE);
        assertEquals(1, p.stage);
        assertEquals(3, g.sceneInt("state"));
    }
}
