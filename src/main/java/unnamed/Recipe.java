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
    public int[] dishIds = new int[0];
    public int[] amounts = new int[0];

    /**
     * Parses comma-separated ints into dishIds (first) or amounts (!first). "a" or an empty
     * string means no list.
     */
    public final void parsePieces(String s, boolean first) {
        int[] values = parseInts(s);
        if (first) {
            this.dishIds = values;
        } else {
            this.amounts = values;
        }
    }

    static int[] parseInts(String s) {
        if (s == null) {
            return new int[0];
        }
        s = s.trim();
        if (s.length() == 0 || s.equals("a")) {
            return new int[0];
        }
        int count = 1;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ',') {
                count++;
            }
        }
        int[] values = new int[count];
        int start = 0;
        int n = 0;
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || s.charAt(i) == ',') {
                values[n] = Integer.parseInt(s.substring(start, i).trim());
                n++;
                start = i + 1;
            }
        }
        return values;
    }
}
