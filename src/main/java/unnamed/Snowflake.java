package unnamed;

/**
 * One falling snowflake of the title screen. It owns its sprite (the image is a strip of 3
 * frames side by side); the title screen moves it by changing x, y and speed.
 */
public class Snowflake {
    public MenuSprite sprite;
    public int frame;
    public int x;
    public int y;
    public int speed;

    public Snowflake(String path, int speed, int x, int frame) {
        this.sprite = new MenuSprite();
        this.sprite.load(path, 3, 1, 0);
        this.speed = speed;
        this.x = x;
        this.frame = frame;
        // Flakes start spread over the screen; later ones re-enter from the top.
        if (ResourceLoader.random != null) {
            this.y = Math.abs(ResourceLoader.random.nextInt() % ResourceLoader.SCREEN_HEIGHT);
        } else {
            this.y = -this.sprite.frameHeight(0);
        }
    }
}
