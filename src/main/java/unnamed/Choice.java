package unnamed;

/**
 * One maze article from maze.bin: four rows of (type, amount, id) and its correct flag (its last gate succeeds).
 */
public final class Choice {
    public int[][] options;
    public boolean correct;

    /**
     * Parses comma-separated ints.
     */
    public final int[] parseRow(String s) {
        return TaskArticle.parseIntList(s);
    }
}
