package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;

/**
 * The game's canvas: builds the shared GameScreen and the six scenes, one field per scene, and
 * starts on the title screen.
 */
public class GameCanvas extends ResourceLoader {
    public GameScreen gameScreen;
    /** Title screen. */
    public MenuScreen menuState;
    /** Inn hub. */
    public MainMenuScreen playState;
    /** Business day in the restaurant. */
    public RestaurantScene continueScene;
    /** Maze (ingredient hunt). */
    public MazeScreen ingredientScene;
    /** Recipe study. */
    public StudyScreen cookScene;
    /** Ending / game over. */
    public EndingScene homeScene;

    public GameCanvas() {
        try {
            setFullScreenMode(true);
        } catch (Throwable t) {
            System.out.println("setFullScreenMode: " + t.toString());
        }
        // GameScreen's constructor needs the font, the random source and the sound player.
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        random = new Random();
        this.soundPlayer = new SoundPlayer();
        this.gameScreen = new GameScreen(this);

        this.menuState = new MenuScreen();
        this.playState = new MainMenuScreen();
        this.continueScene = new RestaurantScene();
        this.ingredientScene = new MazeScreen();
        this.cookScene = new StudyScreen();
        this.homeScene = new EndingScene();
        this.menuState.gameCanvas = this;
        this.playState.gameCanvas = this;
        this.continueScene.gameCanvas = this;
        this.ingredientScene.gameCanvas = this;
        this.cookScene.gameCanvas = this;
        this.homeScene.gameCanvas = this;

        setScene(this.menuState);
    }
}
