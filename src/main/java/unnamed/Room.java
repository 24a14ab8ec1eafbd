package unnamed;

/**
 * One inn level from hostel.bin.
 */
public final class Room {
    // Progress needed to reach the next level.
    public int cost;
    // Number of tables (at most 4).
    public int capacity;
    // Chefs that come with the room (chef slots 2 and up).
    public int income;
    // Charged at the end of each day.
    public int rent;
    // 1 when the room is upgraded from the end-of-day menu, else automatically.
    public int duration;
}
