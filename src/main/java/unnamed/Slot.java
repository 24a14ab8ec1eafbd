package unnamed;

/**
 * One ingredient counter of GameState.stock: the ingredient's index and how many units are held.
 */
public final class Slot {
    public int index;
    public int count;

    public final void init(int index, int count) {
        this.index = index;
        this.count = count;
    }
}
