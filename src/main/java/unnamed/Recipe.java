package unnamed;

/**
 * One recipe from billoffare.bin. dishIds and amounts are parsed from piecesA and piecesB: the
 * ingredient ids the dish uses and how many units of each one it uses up.
 */
public final class Recipe {
    public String name;
    public String description;
    public String piecesA;
    public String piecesB;
    // Recipe category 0..3 (the tavern it is sold in).
    public int type;
    public int level;
    // Correct presses the study game needs.
    public int energy;
    // Cost of the ingredients of one dish.
    public int price;
    // Price of the recipe in the shop.
    public int buyCost;
    // Cook time in game minutes (before the chef's percent).
    public int timeA;
    // Steps of one study round.
    public int timeB;
    // Sale price of one dish at level 1..3 (indexed level - 1).
    public int[] upgradeCosts;
    public int[] dishIds;
    public int[] amounts;

    /** Parses comma-separated ints into dishIds (first) or amounts (!first). */
    public final void parsePieces(String s, boolean first) {
        if (first) {
            this.dishIds = TaskArticle.parseIntList(s);
        } else {
            this.amounts = TaskArticle.parseIntList(s);
        }
    }
}
