package unnamed;

/**
 * One entry of message.bin.
 */
public final class MessageEntry {
    public String type;
    public String intro;
}
