package unnamed;

/**
 * One customer ticket of the restaurant's ticket rail.
 */
public final class OrderSlot {
    public boolean active;
    // Guests, 1..4.
    public int guests;
    // headportrait.png frame.
    public int portrait;
    // Holds the wait length until the ticket spawns; then the minute at which it expires.
    public int deadline;

    public OrderSlot() {
        this.deadline = GameScreen.playerState.patience;
    }
}
