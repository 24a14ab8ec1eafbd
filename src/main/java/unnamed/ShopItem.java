package unnamed;

/**
 * One SMS shop item from hostel.bin.
 */
public final class ShopItem {
    public String name;
    public String description;
    // Selects the SMS-Intro<n> and SMS-Billing-Code<n> properties.
    public int smsIndex;
    public boolean bought;
}
