package unnamed;

/**
 * One ingredient from stuff.bin.
 */
public final class Ingredient {
    public String name;
    public String description;
    public int price;
}
