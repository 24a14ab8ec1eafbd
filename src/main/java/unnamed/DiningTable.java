package unnamed;

import java.util.Random;
import java.util.Vector;

/**
 * One restaurant table: its seated guests, the dishes they ordered and the cooking of those
 * dishes one after another by the assigned chef. The order is paid when its last dish is
 * served (the scene pays the dishes already served when a table gives up).
 */
public final class DiningTable {
    // Minutes a finished table keeps its guests (long enough for the money effect).
    private static final int LINGER_MINUTES = 5;

    public int number;
    public boolean seated;
    public boolean hasOrder;
    public boolean finished;
    public boolean showEffect;
    public int effectFrames;
    // Guest sprite id per seat, -1 for an empty chair.
    public int[] guestIds = new int[4];
    // Global recipe index per ordered dish.
    public int[] orders = new int[0];
    // Per dish: its cooking started.
    public boolean[] hasTimer = new boolean[4];
    public int dishesStarted;
    public int dishReadyTime;
    public int chef;
    private int guests;
    private int endTime;

    public DiningTable(int number) {
        this.number = number;
        clear();
    }

    public final void seatGuests(int guests, Random random, int now) {
        this.seated = true;
        this.finished = false;
        this.guests = guests;
        for (int i = 0; i < this.guestIds.length; i++) {
            if (i < guests) {
                this.guestIds[i] = Math.abs(random.nextInt() % 8);
            } else {
                this.guestIds[i] = -1;
            }
        }
        this.endTime = now + GameScreen.playerState.patience;
    }

    /**
     * One dish per guest, picked from the recipes of the current tavern's category.
     */
    public final void chooseDishes(Random random) {
        Vector list = GameScreen.playerState.dishes[GameScreen.playerState.hotelIndex];
        this.orders = new int[this.guests];
        for (int i = 0; i < this.orders.length; i++) {
            this.orders[i] = ((OwnedDish) list.elementAt(Math.abs(random.nextInt() % list.size()))).recipeIndex;
        }
    }

    public final void startCooking(int now, int chef) {
        this.chef = chef;
        this.hasOrder = true;
        this.finished = false;
        this.dishesStarted = 0;
        for (int i = 0; i < this.hasTimer.length; i++) {
            this.hasTimer[i] = false;
        }
        startNextDish(now);
    }

    public final void assignChef(int chef) {
        this.chef = chef;
    }

    // Index into orders of the dish being cooked.
    public final int currentDishIndex() {
        return this.dishesStarted - 1;
    }

    /**
     * Serves the current dish when its time is up, then starts the next one. After the last
     * dish the order is paid, the chef is freed and the table is finished.
     */
    public final void updateCooking(int now, int chef) {
        if (!this.hasOrder || this.dishesStarted <= 0) {
            return;
        }
        if (!this.hasTimer[this.dishesStarted - 1] || now < this.dishReadyTime) {
            return;
        }
        GameState player = GameScreen.playerState;
        player.progress++;
        if (this.dishesStarted < this.orders.length) {
            startNextDish(now);
            return;
        }
        for (int i = 0; i < this.orders.length; i++) {
            Recipe recipe = GameScreen.recipes[this.orders[i]];
            int sale = recipe.prices[findDish(this.orders[i]).level - 1];
            player.gold += sale;
            if (player.gold > 999999) {
                player.gold = 999999;
            }
            player.cost += recipe.cost;
            player.profit += sale - recipe.cost;
        }
        this.showEffect = true;
        this.effectFrames = 0;
        this.hasOrder = false;
        this.finished = true;
        player.chefWork[chef] = false;
        this.endTime = now + LINGER_MINUTES;
    }

    /**
     * Minute at which a finished table is cleared; a table whose dish cannot be cooked gives up
     * patience - 5 minutes before it.
     */
    public final int getEndTime() {
        return this.endTime;
    }

    public final void finishOrder(int now) {
        this.endTime = now;
    }

    public final void clear() {
        this.seated = false;
        this.hasOrder = false;
        this.guests = 0;
        for (int i = 0; i < this.guestIds.length; i++) {
            this.guestIds[i] = -1;
        }
        this.orders = new int[0];
        this.dishesStarted = 0;
        for (int i = 0; i < this.hasTimer.length; i++) {
            this.hasTimer[i] = false;
        }
    }

    // Counts the next dish as started, then starts it. Without the recipe studied or without its
    // ingredients the dish gets no timer and the table waits.
    private void startNextDish(int now) {
        this.dishesStarted++;
        int recipeIndex = this.orders[this.dishesStarted - 1];
        this.hasTimer[this.dishesStarted - 1] = takeIngredients(recipeIndex);
        if (this.hasTimer[this.dishesStarted - 1]) {
            this.dishReadyTime = now + GameScreen.recipes[recipeIndex].cookTime * GameScreen.chefs[this.chef].cookTimePercent / 100;
        } else {
            this.endTime = now + GameScreen.playerState.patience;
        }
    }

    private boolean takeIngredients(int recipeIndex) {
        OwnedDish dish = findDish(recipeIndex);
        if (!dish.studied) {
            return false;
        }
        Recipe recipe = GameScreen.recipes[recipeIndex];
        Slot[] stock = GameScreen.playerState.stock;
        for (int i = 0; i < recipe.ingredientIds.length; i++) {
            if (stock[recipe.ingredientIds[i]].count < recipe.amounts[i]) {
                return false;
            }
        }
        for (int i = 0; i < recipe.ingredientIds.length; i++) {
            stock[recipe.ingredientIds[i]].count -= recipe.amounts[i];
        }
        return true;
    }

    private static OwnedDish findDish(int recipeIndex) {
        Vector dishes = GameScreen.playerState.dishes[GameScreen.recipes[recipeIndex].type];
        for (int i = 0; i < dishes.size(); i++) {
            OwnedDish dish = (OwnedDish) dishes.elementAt(i);
            if (dish.recipeIndex == recipeIndex) {
                return dish;
            }
        }
        return null;
    }
}
