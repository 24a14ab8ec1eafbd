package unnamed;

/**
 * One inn level from hostel.bin.
 */
public final class Room {
    // Progress needed to reach the next level.
    public int requiredProgress;
    // Number of tables (at most 4).
    public int tableCount;
    // Chefs that come with the room (chef slots 2 and up).
    public int chefSlots;
    // Charged at the end of each day.
    public int rent;
    // 1 when the room is upgraded from the end-of-day menu, else automatically.
    public int upgradeMode;
}
