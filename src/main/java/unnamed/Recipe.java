package unnamed;

/**
 * One recipe from billoffare.bin. ingredientIds and amounts are parsed from ingredientText and amountText: the
 * ingredient ids the dish uses and how many units of each one it uses up.
 */
public final class Recipe {
    public String name;
    public String description;
    public String ingredientText;
    public String amountText;
    // Recipe category 0..3 (the tavern it is sold in).
    public int type;
    public int level;
    // Correct presses the study game needs.
    public int requiredCount;
    // Cost of the ingredients of one dish.
    public int cost;
    // Price of the recipe in the shop.
    public int buyCost;
    // Cook time in game minutes (before the chef's percent).
    public int cookTime;
    // Steps of one study round.
    public int stepLimit;
    // Sale price of one dish at level 1..3 (indexed level - 1); prices[level] * (level + 1) is
    // the upgrade price from a level.
    public int[] prices;
    public int[] ingredientIds;
    public int[] amounts;

    /** Parses comma-separated ints into ingredientIds (first) or amounts (!first). */
    public final void parsePieces(String s, boolean first) {
        if (first) {
            this.ingredientIds = TaskArticle.parseIntList(s);
        } else {
            this.amounts = TaskArticle.parseIntList(s);
        }
    }
}
