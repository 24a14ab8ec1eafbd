package unnamed;

import Engine.Midlet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import billing.SmsBilling;

/**
 * Application properties (SMS prompt texts, billing codes, limits) and the SMS purchase. A
 * property comes from the MIDlet (JAD or manifest); with no MIDlet running, for example in a
 * test, it is read from /META-INF/MANIFEST.MF on the class path. Sending goes to the billing
 * service stand-in.
 */
public final class Localizer {
    /** Destination and body of the next billing SMS, filled by parseBillingCode. */
    public static String address;
    public static String content;

    private static Hashtable manifest;

    /** The application property named key, or null when it is not set. */
    public static String getProperty(String key, ResourceLoader canvas) {
        String value = null;
        if (Midlet.midlet != null) {
            value = Midlet.midlet.getProperty(key);
        }
        if (value == null) {
            value = (String) readManifest().get(key);
        }
        return value;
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

    /** Reads the manifest's "Key: value" lines once (a line starting with a space continues the last). */
    private static Hashtable readManifest() {
        if (manifest != null) {
            return manifest;
        }
        manifest = new Hashtable();
        try {
            InputStream in = Localizer.class.getResourceAsStream("/META-INF/MANIFEST.MF");
            if (in == null) {
                return manifest;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            byte[] all = bytes.toByteArray();
            // A continuation line (newline then one space) may split a character, so the
            // lines are joined on the bytes before decoding.
            byte[] joined = new byte[all.length];
            int length = 0;
            for (int i = 0; i < all.length; i++) {
                if (all[i] == '\r' && i + 2 < all.length && all[i + 1] == '\n' && all[i + 2] == ' ') {
                    i += 2;
                } else if (all[i] == '\n' && i + 1 < all.length && all[i + 1] == ' ') {
                    i += 1;
                } else {
                    joined[length++] = all[i];
                }
            }
            String text = new String(joined, 0, length, "UTF-8");
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                String line = text.substring(start, end);
                int colon = line.indexOf(':');
                if (colon > 0) {
                    manifest.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
                start = end + 1;
            }
        } catch (Throwable t) {
            System.out.println(t.toString());
        }
        return manifest;
    }
}
