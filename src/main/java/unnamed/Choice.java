package unnamed;

/**
 * One maze article from maze.bin: four rows of (type, amount, id) and its enabled flag.
 */
public final class Choice {
    public int[][] options;
    public boolean enabled;

    /**
     * Parses comma-separated ints.
     */
    public final int[] parseRow(String s) {
        return TaskArticle.parseIntList(s);
    }
}
