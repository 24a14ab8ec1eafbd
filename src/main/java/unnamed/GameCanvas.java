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
    public MenuScreen titleScene;
    /** Inn hub. */
    public MainMenuScreen hubScene;
    /** Business day in the restaurant. */
    public RestaurantScene restaurantScene;
    /** Maze (ingredient hunt). */
    public MazeScreen mazeScene;
    /** Recipe study. */
    public StudyScreen studyScene;
    /** Ending / game over. */
    public EndingScene endingScene;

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

        this.titleScene = new MenuScreen();
        this.hubScene = new MainMenuScreen();
        this.restaurantScene = new RestaurantScene();
        this.mazeScene = new MazeScreen();
        this.studyScene = new StudyScreen();
        this.endingScene = new EndingScene();
        this.titleScene.gameCanvas = this;
        this.hubScene.gameCanvas = this;
        this.restaurantScene.gameCanvas = this;
        this.mazeScene.gameCanvas = this;
        this.studyScene.gameCanvas = this;
        this.endingScene.gameCanvas = this;

        setScene(this.titleScene);
    }
}
