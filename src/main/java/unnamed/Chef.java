package unnamed;

/**
 * One chef from chef.bin.
 */
public final class Chef {
    public String name;
    public String title;
    public String story;
    public String description;
    // Percent applied to a recipe's cook time.
    public int cookTimePercent;
}
