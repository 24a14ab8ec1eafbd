package billing;

/**
 * Stand-in for the phone's SMS billing service (the real one sends a paid SMS through the
 * handset). It sends nothing: it records the last message and answers with paid, which is
 * false, so every purchase counts as unpaid. Only test code may set paid to true.
 */
public class SmsBilling {
    /** The answer send gives. Only test code may change it. */
    public static boolean paid = false;
    /** The last message handed to send, and how many were handed over. */
    public static String lastAddress;
    public static String lastBody;
    public static int sendCount;

    public static boolean send(String address, String body) {
        lastAddress = address;
        lastBody = body;
        sendCount++;
        return paid;
    }
}
