package unnamed;

/**
 * One maze notice text from maze.bin.
 */
public final class DialogLine {
    public String text;
}
