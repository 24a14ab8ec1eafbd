package unnamed;

/**
 * The player's record of one recipe (kept in GameState.dishes by recipe type): whether it is
 * owned and studied, and its star level 0..3.
 */
public final class OwnedDish {
    // Global index into GameScreen.recipes.
    public int recipeIndex;
    public boolean owned;
    public boolean studied;
    public int level;

    /**
     * Sets all four values; owned and studied are 1 for true.
     */
    public final void init(int recipeIndex, int owned, int studied, int level) {
        this.recipeIndex = recipeIndex;
        this.owned = owned == 1;
        this.studied = studied == 1;
        this.level = level;
    }
}
