package unnamed;

/**
 * One maze level (a customer) from maze.bin.
 */
public final class Customer {
    public String name;
    // Gate count per maze step; 0 ends the list.
    public int[] attributes;
    // Gold paid to enter the level.
    public int patience;
    // Picks the /mazetop<N>.png image set.
    public int roomLevel;
    public boolean unlocked;
}
