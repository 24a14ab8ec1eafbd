package unnamed;

import Engine.Midlet;

import billing.SmsBilling;

/**
 * Application properties (SMS prompt texts, billing codes, limits) and the SMS purchase. A
 * property comes from the MIDlet (JAD or manifest). Sending goes to the billing service
 * stand-in.
 */
public final class Localizer {
    /** Destination and body of the next billing SMS, filled by parseBillingCode. */
    public static String address;
    public static String content;

    /** The application property named key, or null when it is not set. */
    public static String getProperty(String key, ResourceLoader canvas) {
        return Midlet.midlet.getProperty(key);
    }

    /** Numeric properties are stored as plain decimals, so this only trims. */
    public static String decode(String s) {
        return s == null ? null : s.trim();
    }

    /**
     * Splits a billing code "address,content" into address and content. Returns false (and
     * clears both) when the code is missing or has no comma.
     */
    public static boolean parseBillingCode(String code) {
        address = null;
        content = null;
        if (code == null) {
            return false;
        }
        int comma = code.indexOf(',');
        if (comma < 0) {
            return false;
        }
        address = code.substring(0, comma).trim();
        content = code.substring(comma + 1).trim();
        return true;
    }

    /** Sends one billing SMS; true only when the billing service reports it paid. */
    public static boolean sendMessage(String address, String body) {
        if (address == null || body == null) {
            return false;
        }
        try {
            return SmsBilling.send(address, body);
        } catch (Throwable t) {
            return false;
        }
    }
}
