package unnamed;

/**
 * One maze level (a customer) from maze.bin.
 */
public final class Customer {
    public String name;
    // Gate count per maze step; 0 ends the list.
    public int[] gateCounts;
    // Gold paid to enter the level.
    public int entryFee;
    // Picks the /maze*<N>.png image set.
    public int imageSet;
    public boolean unlocked;
}
