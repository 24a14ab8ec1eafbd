/*
 * Runs the inn hub scene that sits between play sessions. onEnter() loads the sprites, matches the
 * task index to the stage, restarts the task message count and picks the starting mode from
 * gameScreen.entryMode; it may also switch to the ending scene. Each frame, update() moves the
 * task message and article sequence forward, applies billing and shop results, and acts on the
 * restaurant request that handleKey() left in m_OpenRestaurantPending. paint() then draws the
 * background, the animated scenery, the date, the button panel for m_Mode, the task messages,
 * popups and the footer. Progress lives in static GameScreen fields shared with other scenes,
 * while the menu mode, cursor and option count belong to this class; paint() needs the sprites
 * that onEnter() loads.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Inn hub scene. m_Mode 0 is the top menu (2 buttons), 1 to 3 are sub-menus, 4 and 5 show no
 * menu and ignore keys. Mode 5 runs the entry wipe (gameScreen.actionHandler) and returns to
 * mode 0 when it finishes.
 */
public final class MainMenuScreen extends BaseScene
{

    /**
     * Runs each time the scene becomes current. It calls setScene for the ending when the last
     * room has been reached or when gold is negative, and it can do this twice, but it still runs
     * to its last line, so music and flags are set even then.
     */
    public final void onEnter()
    {
        // With the background cleared, the next paint() loads mainback0 or mainback1 to suit
        // whichever mode is chosen below.
        m_Background = null;
        m_ButtonText = new MenuSprite();
        // drawMenuItems takes frames from this sheet by index. Mode 0 uses frames 0 and 1, mode 1
        // uses 2 to 5, mode 2 uses 6 to 9 and mode 3 uses 10 to 12. The back buttons use the last
        // frame (mode 1) or the second to last (modes 2 and 3).
        m_ButtonText.load("/buttontext.png", 1, 15, 0);
        m_Lantern = new MenuSprite();
        // paint() switches between frames 0 and 1 of this sprite as the clouds move.
        m_Lantern.load("/lantern.png", 2, 1, 0);
        m_Cloud0 = ResourceLoader.loadImage("/cloud0.png");
        m_Cloud1 = ResourceLoader.loadImage("/cloud1.png");
        m_Date = new MenuSprite();
        // paint() draws frames 0, 1 and 2 as the marks after the year, month and day numbers.
        m_Date.load("/date.png", 1, 3, 0);
        m_Character0 = new MenuSprite();
        // Each of the five character sprites is moved to its next frame at random in paint(), and
        // each is drawn at its own fixed position.
        m_Character0.load("/character0.png", 2, 1, 0);
        m_Character1 = new MenuSprite();
        m_Character1.load("/character1.png", 2, 1, 0);
        m_Character2 = new MenuSprite();
        m_Character2.load("/character2.png", 2, 1, 0);
        m_Character3 = new MenuSprite();
        m_Character3.load("/character3.png", 2, 1, 0);
        m_Character4 = new MenuSprite();
        m_Character4.load("/character4.png", 2, 1, 0);
        // These values suit the two-button top menu. The entryMode branches below replace them for
        // modes 1 and 2.
        m_OptionCursor = 0;
        m_OptionCount = 2;
        // Clearing this stops a FIRE from an earlier visit from switching to the restaurant on the
        // first update().
        m_OpenRestaurantPending = false;
        // The tasks array is read with both currentTaskIndex and stage, and they match after
        // this line. Each branch below restarts the message count from the list that paint() will
        // read: messageIds when soliciting, successMessageIds once started, otherwise failureMessageIds.
        GameScreen.currentTaskIndex = GameScreen.playerState.stage;
        // Only this branch changes taskRunning, storing the result of tryStartTask(). The success
        // and failure branches keep whatever taskRunning was before.
        if (((GameCanvas) gameCanvas).gameScreen.solicitationActive) {
            ((GameCanvas) gameCanvas).gameScreen.taskRunning = ((GameCanvas) gameCanvas).gameScreen.tryStartTask();
            GameScreen.taskElapsed = 0;
            GameScreen.taskDuration = GameScreen.tasks[GameScreen.currentTaskIndex].messageIds.length;
        }
        else if (((GameCanvas) gameCanvas).gameScreen.taskSucceeded) {
            GameScreen.taskElapsed = 0;
            GameScreen.taskDuration = GameScreen.tasks[GameScreen.playerState.stage].successMessageIds.length;
            // At the last room the scene switches to the ending with endingOutcome 2 (succeeded)
            // or 1. onEnter() still runs to the end after setScene.
            if (GameScreen.playerState.stage >= GameScreen.roomCount - 1) {
                ((GameCanvas) gameCanvas).gameScreen.endingOutcome = 2;
                gameCanvas.setScene(((GameCanvas) gameCanvas).endingScene);
            }
        }
        else {
            GameScreen.taskElapsed = 0;
            GameScreen.taskDuration = GameScreen.tasks[GameScreen.playerState.stage].failureMessageIds.length;
            if (GameScreen.playerState.stage >= GameScreen.roomCount - 1) {
                ((GameCanvas) gameCanvas).gameScreen.endingOutcome = 1;
                gameCanvas.setScene(((GameCanvas) gameCanvas).endingScene);
            }
        }
        // entryMode picks the starting mode: 4 gives mode 2 with cursor 1, 3 gives mode 1 with
        // cursor 2, 2 gives mode 4 and 1 gives mode 5. Any value outside 0..4 keeps the mode from
        // the previous visit.
        if (((GameCanvas) gameCanvas).gameScreen.entryMode == 4) {
            m_Mode = 2;
            m_OptionCursor = 1;
            m_OptionCount = 5;
        }
        else if (((GameCanvas) gameCanvas).gameScreen.entryMode == 3)
        {
            m_Mode = 1;
            m_OptionCursor = 2;
            m_OptionCount = 5;
        }
        else if (((GameCanvas) gameCanvas).gameScreen.entryMode == 2)
        {
            // Mode 4 shows mainback1 with no buttons, and handleKey() returns at once. Within this
            // class only a later onEnter() moves the scene out of mode 4.
            m_Mode = 4;
        }
        else if (((GameCanvas) gameCanvas).gameScreen.entryMode == 1)
        {

            // Mode 5 waits for paint() to start the wipe. paint() can tell this first frame apart
            // only while entryMode is still 1.
            m_Mode = 5;
        }
        else if
                (((GameCanvas) gameCanvas).gameScreen.entryMode == 0) {
            m_Mode = 0;
        }
        // The clouds restart at x 320 on each visit and drift right by one pixel per paint().
        m_CloudX = 320;
        // All menus start closed. articleIndex starts at zero so the article sequence in update()
        // counts from the first article.
        GameScreen.systemMenuOpen = false;
        GameScreen.mainMenuOpen = false;
        GameScreen.articleIndex = 0;
        ((GameCanvas) gameCanvas).gameScreen.showPopup = false;
        ((GameCanvas) gameCanvas).gameScreen.smsSent = true;
        // Negative money sends the player to the ending with endingOutcome 0.
        if (GameScreen.playerState.gold < 0)
        {
            ((GameCanvas) gameCanvas).gameScreen.endingOutcome = 0;
            gameCanvas.setScene(((GameCanvas) gameCanvas).endingScene);
        }

        ((GameCanvas) gameCanvas).gameScreen.cookWindow.resetMessage(); 
        // Sound 1 is stored in the shared soundId before playMusic() receives it with the current
        // volume.
        GameScreen.soundId = 1;
        ((GameCanvas) gameCanvas).gameScreen.playMusic(GameScreen.soundVolume, GameScreen.soundId);
    }

    public final void onExit()
    {
        // Drops the images so they can be collected. onEnter() reloads the sprites, and paint()
        // reloads the background because it is null.
        m_Background = null;
        m_Cloud0 = null;
        m_Cloud1 = null;
        m_ButtonText = null;
        m_Date = null;
        m_Lantern = null;
        m_Character0 = null;
        m_Character1 = null;
        m_Character2 = null;
        m_Character3 = null;
        m_Character4 = null;
        // A restaurant request that was still pending must not run after the scene is left, so it
        // is dropped here as well as in onEnter().
        m_OpenRestaurantPending = false;
    }

    /**
     * Draws in a fixed order where each layer covers the last one: the fill, the shared screen,
     * the background and scenery, the date, the buttons, the wipe or task messages, the notice,
     * the article result, the footer and the main menu. The wipe and the notice each end the frame
     * early.
     */
    public final void paint(Graphics graphics)
    {
        graphics.setColor(GameScreen.palette[9]);
        graphics.fillRect(0, 0, ResourceLoader.SCREEN_WIDTH, ResourceLoader.SCREEN_HEIGHT);
        // If paintCurrentScreen() returns false, only the palette fill is left on screen for this
        // frame.
        if (!((GameCanvas) gameCanvas).gameScreen.paintCurrentScreen(graphics))
        {
            return;
        }
        // Modes 0, 4 and 5 use mainback1 and the rest use mainback0. The image is cached, so any
        // mode change that crosses the two groups must null m_Background first, as handleKey does
        // for 0 to 1 and 1 to 0.
        switch (m_Mode)
        {
            case 0:
            case 4:
            case 5:
                // The load is repeated until it returns an image, so drawImage below never gets a
                // null background.
                while (m_Background == null)
                {
                    m_Background = ResourceLoader.loadImage("/mainback1.png");
                   
                }
                break;

            default:
                // Moves one pixel per frame. Past 480 the cloud jumps to minus its own width so it
                // slides in again from the left. For example, a cloud 100 wide goes from 481 to
                // -100.
                m_CloudX++;
                if (m_CloudX > 480)
                {
                    m_CloudX = -m_Cloud0.getWidth();
                }
                while (m_Background == null)
                {
                    m_Background = ResourceLoader.loadImage("/mainback0.png");
                }
                break;

           
        }
        // Anchor 20 is Graphics.TOP | Graphics.LEFT. The x value lines up the right edge of the
        // background with the right edge of the screen, so a wider image is cut off on the left.
        graphics.drawImage(m_Background, ResourceLoader.SCREEN_WIDTH - m_Background.getWidth(), 0, 20);
        if (m_Mode != 0 && m_Mode != 4 && m_Mode != 5)
        {
        	graphics.drawImage(m_Cloud0, m_CloudX, 2, 20);
            // The second cloud trails the first by 240 pixels, so both move together.
            graphics.drawImage(m_Cloud1, m_CloudX - 240, 2, 20);
            // The frame changes every 8 pixels of cloud travel. For example, m_CloudX 0 to 7 gives
            // frame 0 and 8 to 15 gives frame 1. For -8 the result is |-1| % 2 = 1.
            m_Lantern.draw(graphics, Math.abs(m_CloudX / 8) % 2, 154, 145);
            // Every fifth cloud step, each character gets a coin flip. nextInt() % 2 is -1, 0 or
            // 1, so its absolute value is 0 on about half the calls, and a 0 moves that character
            // to its next frame.
            if (m_CloudX % 5 == 0)
            {
                for (int i = 0; i < 5; i++)
                {
                    int coin = Math.abs(ResourceLoader.random.nextInt() % 2);
                    if (coin == 0)
                    {
                        switch (i)
                        {
                        default:
                            break;

                        case 0:
                            m_Character0.advance();
                            break;

                        case 1:
                            m_Character1.advance();
                            break;

                        case 2:
                            m_Character2.advance();
                            break;

                        case 3:
                            m_Character3.advance();
                            break;

                        case 4:
                            m_Character4.advance();
                            break;
                        }
                    }
                }

            }
            // The characters are drawn every frame in the scenery modes, not only on the frames
            // where they are moved on.
            m_Character0.draw(graphics, 39, 166);
            m_Character1.draw(graphics, 143, 73);
            m_Character2.draw(graphics, 131, 151);
            m_Character3.draw(graphics, 108, 93);
            m_Character4.draw(graphics, 100, 150);
        }
        // in-game date: year, month and day drawn left to right at the top
        int panelY = 0;
        int dateX = 0;
        // The date uses 360 units per year and 30 per month and day. For example, gameTime 400
        // shows year 1 + 1119 = 1120, month 400 / 30 = 13, 13 % 12 + 1 = 2, and day 400 % 30 + 1 =
        // 11.
        int yearPart = GameScreen.playerState.gameTime / 360;
GameScreen.bigNumbers.drawNumber(graphics, dateX, 0, yearPart + 1119, false, 1);
// Leaves room for four glyphs of the year before the first date mark.
dateX += GameScreen.bigNumbers.glyphWidth << 2;

m_Date.draw(graphics, 0, dateX, 0);
// Moves past the mark and then two glyph widths for the next number. The width of frame 0 is used
// for every mark, so the steps are equal whichever mark was drawn.
dateX += m_Date.frameWidth(0) + (GameScreen.bigNumbers.glyphWidth << 1);
int monthPart = GameScreen.playerState.gameTime / 30 % 12 + 1;
GameScreen.bigNumbers.drawNumber(graphics, dateX, 0, monthPart, true, 1);

m_Date.draw(graphics, 1, dateX, 0);
dateX += m_Date.frameWidth(0) + (GameScreen.bigNumbers.glyphWidth << 1);
int dayOfMonth = (GameScreen.playerState.gameTime % 30) + 1;
GameScreen.bigNumbers.drawNumber(graphics, dateX, 0, dayOfMonth, true, 1);

m_Date.draw(graphics, 2, dateX, 0);
        
        
        
        // The panel has rows = m_OptionCount / 3 + 1, a height of 10 * (rows + 1) + rows *
        // buttonHeight, and ends at y 302, right above the footer. For example, 2 options give a
        // height of 20 + h and 5 options give 30 + 2h.
        panelY = 302 - (10 * ((m_OptionCount / 3) + 2) + ((m_OptionCount / 3) + 1) * m_ButtonText.frameHeight(0));
        switch (m_Mode)
        {
        	case 0:
                // The top menu is hidden while a running task still has messages to show. That
                // keeps the panel from being drawn beneath the message popup.
                if (!((GameCanvas) gameCanvas).gameScreen.taskRunning || GameScreen.taskElapsed >= GameScreen.taskDuration)
                {
                    drawMenuItems(graphics, m_OptionCount, 0, panelY, ResourceLoader.SCREEN_WIDTH, 10 * ((m_OptionCount / 3) + 2) + ((m_OptionCount / 3) + 1) * m_ButtonText.frameHeight(0), 10, false);
                }
                break;

        // Sub-menus pass true so their last slot is drawn as the back button rather than a
        // numbered frame.
        case 1:
                drawMenuItems(graphics, m_OptionCount, 0, panelY, ResourceLoader.SCREEN_WIDTH, 10 * ((m_OptionCount / 3) + 2) + ((m_OptionCount / 3) + 1) * m_ButtonText.frameHeight(0), 10, true);
                break;

            case 2:
                drawMenuItems(graphics, m_OptionCount, 0, panelY, ResourceLoader.SCREEN_WIDTH, 10 * ((m_OptionCount / 3) + 2) + ((m_OptionCount / 3) + 1) * m_ButtonText.frameHeight(0), 10, true);
                break;

            case 3:
                drawMenuItems(graphics, m_OptionCount, 0, panelY, ResourceLoader.SCREEN_WIDTH, 10 * ((m_OptionCount / 3) + 2) + ((m_OptionCount / 3) + 1) * m_ButtonText.frameHeight(0), 10, true);
                break;
        }
        // The first paint with entryMode 1 starts actionHandler with a random 0..2 and clears entryMode,
        // so it starts only once. While it runs, the rest of paint (messages, footer) is skipped.
        // Mode 0 shares mainback1, so the cached background stays valid.
        if (m_Mode == 5)
        {
            if (((GameCanvas) gameCanvas).gameScreen.entryMode == 1) {
                // Math.abs of nextInt() % 3 gives a style of 0, 1 or 2.
                int style = Math.abs(ResourceLoader.random.nextInt() % 3);
                ((GameCanvas) gameCanvas).gameScreen.actionHandler.start(style, 0, 0, 16, 16);
                ((GameCanvas) gameCanvas).gameScreen.entryMode = 0;
            }
            // While the wipe runs it is the last thing drawn. Once it has finished, this frame
            // draws nothing more and the next paint() shows the top menu.
            if (!((GameCanvas) gameCanvas).gameScreen.actionHandler.finished) {
                ((GameCanvas) gameCanvas).gameScreen.actionHandler.draw(graphics);
                return;
            } else {
                m_Mode = 0;
                return;
                    } }
        // taskElapsed indexes the id list and is below its length here. Text is looked up through
        // stage and the value through currentTaskIndex, which onEnter() sets equal. Kinds 1
        // and 2 pick the list the same way onEnter() does.
        if (((GameCanvas) gameCanvas).gameScreen.taskRunning && GameScreen.taskElapsed < GameScreen.taskDuration)
        {
            String text = null;
            // Passed as the last argument of popup.draw. Like the text, it is read from the popup
            // tables through the chosen message id.
            int minLines = 0;
            switch (((GameCanvas) gameCanvas).gameScreen.taskKind)
            {
                case 0 :
                    text = GameScreen.popup.texts[GameScreen.tasks[GameScreen.playerState.stage].messageIds[GameScreen.taskElapsed]];
                    minLines = GameScreen.popup.values[GameScreen.tasks[GameScreen.currentTaskIndex].messageIds[GameScreen.taskElapsed]];
                    break;

                case 2 :
                    // Writes flag values to standard output. This has no effect on what is drawn.
                    System.out.println("m_Manager.m_global.message = " + ((GameCanvas) gameCanvas).gameScreen.buyLocked);
                    System.out.println("m_Manager.m_global.m_Solicitation = " + ((GameCanvas) gameCanvas).gameScreen.solicitationActive);
                    System.out.println("m_Manager.m_global.sendMessageNoteResult = " + ((GameCanvas) gameCanvas).gameScreen.smsSent);
                    System.out.println("m_Manager.m_global.m_SendMessage = " + ((GameCanvas) gameCanvas).gameScreen.showPopup);
                    if(((GameCanvas) gameCanvas).gameScreen.solicitationActive)
                    {
                        text = GameScreen.popup.texts[GameScreen.tasks[GameScreen.playerState.stage].messageIds[GameScreen.taskElapsed]];
                        minLines = GameScreen.popup.values[GameScreen.tasks[GameScreen.currentTaskIndex].messageIds[GameScreen.taskElapsed]];
                    }
                    else
                    {
                        System.out.println("m_Manager.m_global.m_Succeed = " + ((GameCanvas) gameCanvas).gameScreen.taskSucceeded);
                        if(((GameCanvas) gameCanvas).gameScreen.taskSucceeded)
                        {
                            text = GameScreen.popup.texts[GameScreen.tasks[GameScreen.playerState.stage].successMessageIds[GameScreen.taskElapsed]];
                            minLines = GameScreen.popup.values[GameScreen.tasks[GameScreen.currentTaskIndex].successMessageIds[GameScreen.taskElapsed]];
                        }
                        else
                        {
                            text = GameScreen.popup.texts[GameScreen.tasks[GameScreen.playerState.stage].failureMessageIds[GameScreen.taskElapsed]];
                            minLines = GameScreen.popup.values[GameScreen.tasks[GameScreen.currentTaskIndex].failureMessageIds[GameScreen.taskElapsed]];
                        }
                    }
                    break;

                 case 1 :
                    if(((GameCanvas) gameCanvas).gameScreen.solicitationActive)
                    {
                        text = GameScreen.popup.texts[GameScreen.tasks[GameScreen.playerState.stage].messageIds[GameScreen.taskElapsed]];
                        minLines = GameScreen.popup.values[GameScreen.tasks[GameScreen.currentTaskIndex].messageIds[GameScreen.taskElapsed]];
                    }
                    else
                    {
                        if(((GameCanvas) gameCanvas).gameScreen.taskSucceeded)
                        {
                            text = GameScreen.popup.texts[GameScreen.tasks[GameScreen.playerState.stage].successMessageIds[GameScreen.taskElapsed]];
                            minLines = GameScreen.popup.values[GameScreen.tasks[GameScreen.currentTaskIndex].successMessageIds[GameScreen.taskElapsed]];
                        }
                        else
                        {
                            text = GameScreen.popup.texts[GameScreen.tasks[GameScreen.playerState.stage].failureMessageIds[GameScreen.taskElapsed]];
                            minLines = GameScreen.popup.values[GameScreen.tasks[GameScreen.currentTaskIndex].failureMessageIds[GameScreen.taskElapsed]];
                        }
                    }
                    break;
            }
           
              // For a taskKind outside 0 to 2, text stays null and minLines stays 0 when they
              // reach popup.draw.
              GameScreen.popup.draw(graphics, false, text, 0, 18, 0, minLines);
        }
        // While the notice is up it replaces the bottom of the screen. The return below skips the
        // article result, footer and main menu.
        if(((GameCanvas) gameCanvas).gameScreen.showPopup)
        {
            // Calls resetMessage() on the cook window while its textScroll is at or below
            // textScrollLimit.
            if(((GameCanvas) gameCanvas).gameScreen.cookWindow.textScroll <= ((GameCanvas) gameCanvas).gameScreen.cookWindow.textScrollLimit)
            {
                ((GameCanvas) gameCanvas).gameScreen.cookWindow.resetMessage();
            }
        
            // Notice 11 goes through the placeholder loop below. Any other number shows the
            // SMS-Intro text for that number as it is.
            if(((GameCanvas) gameCanvas).gameScreen.sendMessageNum == 11)
            {
                String s = Localizer.getProperty("SMS-Intro" + ((GameCanvas) gameCanvas).gameScreen.sendMessageNum,gameCanvas);
                char ac[] = null;
                ac = s.toCharArray();
                // the '%' placeholder is replaced by the first digit of the unlock count
                for(int i1 = 0; i1 < ac.length; i1++)
                {
                    // Each '%' gets the first character of extraValue's decimal text, so
                    // extraValue 12 gives '1'. noticeText is set only inside the loop, so a text
                    // with no '%' leaves the last noticeText on screen.
                    if(String.valueOf(ac[i1]).equals("%"))
                    {
                        ac[i1] = String.valueOf(GameScreen.extraValue).charAt(0);
                        ((GameCanvas) gameCanvas).gameScreen.noticeText = String.valueOf(ac);
                    }
                }

            }
            else
            {
                ((GameCanvas) gameCanvas).gameScreen.noticeText = Localizer.getProperty("SMS-Intro" + ((GameCanvas) gameCanvas).gameScreen.sendMessageNum,gameCanvas);
            }
            ((GameCanvas) gameCanvas).gameScreen.drawNotice(graphics, ((GameCanvas) gameCanvas).gameScreen.noticeText);
            // Ending here keeps the footer and menus from being drawn over the notice.
            return;
        }
        // The result panel is drawn only while update()'s 50-tick timer is running and the current
        // article result is positive.
        if(GameScreen.taskResultTimer > 0 && GameScreen.taskResult > 0)
        {
            ((GameCanvas) gameCanvas).gameScreen.drawArticleResult(graphics, GameScreen.tasks[GameScreen.playerState.stage].effects);
        }
        // The footer strip starts at y 302 and is 18 high, which is the same line the button panel
        // uses as its bottom edge.
        GameScreen.drawTiledFrame(graphics, GameScreen.footerBar, 0, 302, ResourceLoader.SCREEN_WIDTH, 18, 0);
        // Footer icon frames 0 and 1 go at x 16 and x 198.
        GameScreen.storeMenuIcon.draw(graphics, 0, 16, 305);
        GameScreen.storeMenuIcon.draw(graphics, 1, 198, 305);
        ((GameCanvas) gameCanvas).gameScreen.drawMainMenu(graphics);
    }

    /**
     * Runs once per tick in this order: task progress if a task is running (or start and ending
     * checks for the task kind if not), then the shop purchase, the pending restaurant switch, the
     * purchaseFailed billing and finally the unlock billing. Several blocks read and clear
     * buyLocked, so the first block that matches takes that key press.
     */
    public final void update()
    {
        if(((GameCanvas) gameCanvas).gameScreen.taskRunning)
        {
            // Once every message has been shown, the task moves on to its article results and then
            // to its end check.
            if(GameScreen.taskElapsed >= GameScreen.taskDuration)
            {
                // Article sequence after the last message. Once the 50-tick timer runs out, the
                // next article is fetched and the timer restarts if nextResult() returned a positive
                // value.
                if (GameScreen.taskResult != 0 && GameScreen.taskResultTimer <= 0) {
                    System.out.println("1");
                    // The index is raised before nextResult() is called, so drawArticleResult
                    // counts articles from 1 on each visit.
                    GameScreen.articleIndex++;
                    GameScreen.taskResult = GameScreen.tasks[GameScreen.currentTaskIndex].nextResult(GameScreen.taskResult);
                    if (GameScreen.taskResult > 0) {
                        GameScreen.taskResultTimer = 50;
                    }

                }
                // This runs in the same update that set the timer to 50, so the result panel starts
                // its slide-in (offset 187) at once. The timer then drops to 49, so the slide is not
                // restarted.
                if (GameScreen.taskResult != 0 && GameScreen.taskResultTimer > 0) {
                    if (GameScreen.taskResultTimer == 50) {
                        GameScreen.popup.show(187);
                        ((GameCanvas) gameCanvas).gameScreen.resetScrollSpeed();
                    }
                    System.out.println("2");
                    // One tick is used per update, so each article stays on screen for 50 updates.
                    GameScreen.taskResultTimer--;
                }

                // With no article left and the task still pending, nextResult(1) decides the end. A
                // result of 0 leaves task mode and zeroes the counters, but pending is cleared
                // only for kind 0 or when the task was started.
                if (GameScreen.taskResult == 0 && GameScreen.tasks[GameScreen.currentTaskIndex].pending) {
                    // Asking nextResult(1) on a pending task either gives a new article, which the
                    // first block then shows once the timer is 0, or gives 0, which ends the task.
                    GameScreen.taskResult = GameScreen.tasks[GameScreen.currentTaskIndex].nextResult(1);
                    if (GameScreen.taskResult == 0) {
                        System.out.println("3");
                        ((GameCanvas) gameCanvas).gameScreen.taskRunning = false;
                        // pending cleared means the task is finished. Kind 1 or 2 without success
                        // keeps it pending, so the same task can be offered again.
                        switch (((GameCanvas) gameCanvas).gameScreen.taskKind) {
                            case 0 :
                                GameScreen.tasks[GameScreen.currentTaskIndex].pending = false;
                                break;
                            case 1 :
                                if(((GameCanvas) gameCanvas).gameScreen.taskSucceeded)
                                {
                                    GameScreen.tasks[GameScreen.currentTaskIndex].pending = false;
                                }
                                break;
                            case 2 :
                                // Kind 2 ending without a started task leaves for the ending scene
                                // with endingOutcome 0.
                                if(((GameCanvas) gameCanvas).gameScreen.taskSucceeded)
                                {
                                    GameScreen.tasks[GameScreen.currentTaskIndex].pending = false;
                                }
                                else
                                {
                                    System.out.println("XXXXXXXXXXXXX");
                                    ((GameCanvas) gameCanvas).gameScreen.endingOutcome = 0;
                                    gameCanvas.setScene(((GameCanvas) gameCanvas).endingScene);
                                }
                                break;
                        }
                        // Zeroed counters mean the next task or message list starts from its
                        // beginning. They also keep this block from running again in a way that
                        // matters.
                        GameScreen.taskDuration = 0;
                        GameScreen.taskElapsed = 0;
                        GameScreen.taskResultTimer = 0;
                    }
                }
                // buyLocked is set in handleKey by handleLockKey while the popup is up and is
                // acted on here on the next update. On success the first then the second unlock
                // flag is set and saved, and messages restart from the alt list. On failure they
                // restart from the fallback list.
                if (((GameCanvas) gameCanvas).gameScreen.buyLocked) {
                    ((GameCanvas) gameCanvas).gameScreen.sendBillingSms();
                    ((GameCanvas) gameCanvas).gameScreen.buyLocked = false;
                    System.out.println("m_Manager.m_global.sendMessageResult = " + ((GameCanvas) gameCanvas).gameScreen.billingDone);
                    // popup.show(0) runs before the billing result is checked, so both outcomes
                    // start from the same popup state.
                    GameScreen.popup.show(0);
                    if (((GameCanvas) gameCanvas).gameScreen.billingDone) {
                        // Each successful billing sets at most one flag, the first one before the
                        // second. Once both are set, success only ends the task and switches to
                        // the success messages.
                        if (!GameScreen.firstUnlocked) {
                            GameScreen.firstUnlocked = true;
                            ((GameCanvas) gameCanvas).gameScreen.saveMoneyRecord();
                        } else if (!GameScreen.secondUnlocked) {
                            GameScreen.secondUnlocked = true;
                            ((GameCanvas) gameCanvas).gameScreen.saveMoneyRecord();
                        }
                        ((GameCanvas) gameCanvas).gameScreen.taskSucceeded = true;
                        ((GameCanvas) gameCanvas).gameScreen.solicitationActive = false;
                        GameScreen.tasks[GameScreen.currentTaskIndex].pending = false;

                        GameScreen.taskElapsed = 0;
                        // A success message list whose first entry is -1 has no messages; popup 0 is shown
                        // and taskDuration is left as it was.
                        if(GameScreen.tasks[GameScreen.playerState.stage].successMessageIds[0] != -1)
                        {
                            GameScreen.taskDuration = GameScreen.tasks[GameScreen.playerState.stage].successMessageIds.length;
                        }
                        else
                        {
                            GameScreen.popup.show(0);

                        }

                    } else {
                        ((GameCanvas) gameCanvas).gameScreen.taskSucceeded = false;
                        ((GameCanvas) gameCanvas).gameScreen.solicitationActive = false;

                        GameScreen.taskElapsed = 0;
                        ((GameCanvas) gameCanvas).gameScreen.buyLocked = false;
                        // As on success, a list that starts with -1 counts as empty and only popup
                        // 0 is shown. smsSent is cleared in both cases.
                        if(GameScreen.tasks[GameScreen.playerState.stage].failureMessageIds[0] != -1)
                        {
                            GameScreen.taskDuration = GameScreen.tasks[GameScreen.playerState.stage].failureMessageIds.length;
                            ((GameCanvas) gameCanvas).gameScreen.smsSent = false;
                        }
                        else
                        {
                            GameScreen.popup.show(0);
                            ((GameCanvas) gameCanvas).gameScreen.smsSent = false;
                        }

                    }
                }

            }

        }
        else
        {
            // With no task running, kind 1 checks whether the last room ends the game, and kind 2
            // starts a pending task as a solicitation.
            switch (((GameCanvas) gameCanvas).gameScreen.taskKind)
            {
                case 1 :
                    // Only runs once the solicitation has ended. The outcome depends on
                    // taskSucceeded, the same way onEnter() decides it.
                    if(!((GameCanvas) gameCanvas).gameScreen.solicitationActive)
                    {
                        System.out.println("m_Manager.m_global.player.hostelLevel = " + GameScreen.playerState.stage);
                        System.out.println("m_Manager.m_global.LevelMax = " + GameScreen.roomCount);
                        System.out.println("m_Manager.m_global.m_Succeed = " + ((GameCanvas) gameCanvas).gameScreen.taskSucceeded);
                        if(((GameCanvas) gameCanvas).gameScreen.taskSucceeded)
                        {
                            if(GameScreen.playerState.stage >= GameScreen.roomCount -1)
                            {
                                ((GameCanvas) gameCanvas).gameScreen.endingOutcome = 2;
                                gameCanvas.setScene(((GameCanvas) gameCanvas).endingScene);
                            }
                        }
                        else
                        {
                            if(GameScreen.playerState.stage >= GameScreen.roomCount -1)
                            {
                                ((GameCanvas) gameCanvas).gameScreen.endingOutcome = 1;
                                gameCanvas.setScene(((GameCanvas) gameCanvas).endingScene);
                            }
                        }
                    }
                    break;
                 case 2 :
                    // Turning a pending kind 2 task into a running solicitation makes paint() read
                    // messageIds. The first branch of update() then takes over from the next tick.
                    if(GameScreen.tasks[GameScreen.currentTaskIndex].pending)
                    {
                        GameScreen.tasks[GameScreen.currentTaskIndex].pending = false;
                        ((GameCanvas) gameCanvas).gameScreen.taskRunning = true;
                        GameScreen.taskElapsed = 0;
                       GameScreen.taskDuration = GameScreen.tasks[GameScreen.currentTaskIndex].messageIds.length;
                        ((GameCanvas) gameCanvas).gameScreen.solicitationActive = true;
                    }
                    break;
            }

        }

        // Shop purchase. The shop item index is 3 + scrollOffset + selectedSlot, and the switch
        // uses scrollOffset + selectedSlot, so case n marks shopItems[3 + n].
        if(((GameCanvas) gameCanvas).gameScreen.messageWindowOpen && ((GameCanvas) gameCanvas).gameScreen.buyLocked)
        {
            ((GameCanvas) gameCanvas).gameScreen.sendMessageNum = GameScreen.shopItems[3 + ((GameCanvas) gameCanvas).gameScreen.cookWindow.scrollOffset + ((GameCanvas) gameCanvas).gameScreen.cookWindow.selectedSlot].smsIndex;
            ((GameCanvas) gameCanvas).gameScreen.sendBillingSms();
            ((GameCanvas) gameCanvas).gameScreen.cookWindow.lastIndex = 0;
            if(((GameCanvas) gameCanvas).gameScreen.billingDone)
            {
                ((GameCanvas) gameCanvas).gameScreen.cookWindow.smsSuccess = true;
                ((GameCanvas) gameCanvas).gameScreen.cookWindow.paused = true;
                // For example, scrollOffset 2 and selectedSlot 1 give case 3, the fortune item,
                // which sets shopItems[6].bought.
                switch(((GameCanvas) gameCanvas).gameScreen.cookWindow.scrollOffset + ((GameCanvas) gameCanvas).gameScreen.cookWindow.selectedSlot)
                {
                    case 0 :
                        // Each unlock only takes effect while its slot is still locked, so buying
                        // it again does not raise chefNumber a second time.
                        if(!GameScreen.playerState.chefUnlocked[0])
                        {
                            GameScreen.playerState.chefUnlocked[0] = true;
                            GameScreen.playerState.chefNumber++;
                            GameScreen.shopItems[3].bought = true;
                        }
                        break;

                    case 1 :
                        if(!GameScreen.playerState.chefUnlocked[1])
                        {
                            GameScreen.playerState.chefUnlocked[1] = true;
                            GameScreen.playerState.chefNumber++;
                            GameScreen.shopItems[4].bought = true;
                        }
                        break;

                    case 2 :
                        // Case 2 uses slot 4 of chefUnlocked, not slot 2, and sets patience to 120
                        // once.
                        if(!GameScreen.playerState.chefUnlocked[4])
                        {
                            GameScreen.playerState.chefUnlocked[4] = true;
                            GameScreen.playerState.patience = 120;
                            GameScreen.shopItems[5].bought = true;
                        }
                        break;

                    case 3 :
                        // Adds 50 only while fortune is below 100, so the most it can reach is
                        // 149. For example, 60 becomes 110 and a further purchase changes nothing.
                        if(GameScreen.playerState.fortune < 100)
                        {
                            GameScreen.playerState.fortune += 50;
                            GameScreen.shopItems[6].bought = true;
                        }
                        break;

                    case 4 :
                        // Adds 20 while below 100 and then caps at 99. For example, 90 goes to 110
                        // and then 99, and 80 goes to 100 and then 99.
                        if(GameScreen.playerState.bagCapacity < 100)
                        {
                            GameScreen.playerState.bagCapacity += 20;
                            GameScreen.shopItems[7].bought = true;
                        }
                        if(GameScreen.playerState.bagCapacity >= 100)
                        {
                            GameScreen.playerState.bagCapacity = 99;
                        }
                        break;

                    case 5 :
                        // Adds 8888 only below 999999 and then caps the result. For example,
                        // 995000 goes to 1003888 and then 999999.
                        if(GameScreen.playerState.gold < 999999)
                        {
                            GameScreen.playerState.gold += 8888;
                            GameScreen.shopItems[8].bought = true;
                        }
                        if(GameScreen.playerState.gold > 999999)
                        {
                            GameScreen.playerState.gold = 999999;
                        }
                        break;

                    case 6 :
                        ((GameCanvas) gameCanvas).gameScreen.markRecipeOwned(20);
                        GameScreen.shopItems[9].bought = true;
                        break;

                    case 7 :
                        ((GameCanvas) gameCanvas).gameScreen.markRecipeOwned(28);
                        GameScreen.shopItems[10].bought = true;
                        break;

                    case 8 :
                        ((GameCanvas) gameCanvas).gameScreen.markRecipeOwned(33);
                        GameScreen.shopItems[11].bought = true;
                        break;

                    case 9 :
                        ((GameCanvas) gameCanvas).gameScreen.markRecipeOwned(35);
                        GameScreen.shopItems[12].bought = true;
                        break;

                    case 10 :
                        // Customer 4 is unlocked only once, in the same way as the chef slots.
                        if(!((GameCanvas) gameCanvas).gameScreen.customers[4].unlocked)
                        {
                            ((GameCanvas) gameCanvas).gameScreen.customers[4].unlocked = true;
                            GameScreen.shopItems[13].bought = true;
                        }
                        break;
                }
            }
            else
            {
                ((GameCanvas) gameCanvas).gameScreen.cookWindow.smsSuccess = false;
                ((GameCanvas) gameCanvas).gameScreen.cookWindow.paused = true;
            }
            ((GameCanvas) gameCanvas).gameScreen.buyLocked = false;

        }
        if(m_OpenRestaurantPending)
        {
            m_OpenRestaurantPending = false;
            // Both cursor values go to the restaurant scene. Any other cursor value drops the
            // request without changing scene.
            switch(m_OptionCursor)
            {
                case 0 :
                	gameCanvas.setScene(((GameCanvas) gameCanvas).restaurantScene);
                    break;

                case 1 :
                	gameCanvas.setScene(((GameCanvas) gameCanvas).restaurantScene);
                    break;
                    
            }
        }
// When a purchase has failed and the popup key was confirmed, one billing attempt runs. Success
// adds 10000 gold, and this path applies no cap.
if(((GameCanvas) gameCanvas).gameScreen.cookWindow.purchaseFailed && ((GameCanvas) gameCanvas).gameScreen.buyLocked)
{
    ((GameCanvas) gameCanvas).gameScreen.showPopup = false;
    ((GameCanvas) gameCanvas).gameScreen.cookWindow.purchaseFailed = false;
    ((GameCanvas) gameCanvas).gameScreen.sendBillingSms();
    ((GameCanvas) gameCanvas).gameScreen.buyLocked = false;
    if(((GameCanvas) gameCanvas).gameScreen.billingDone)
    {
        GameScreen.playerState.gold += 10000;
    }
}
if(!((GameCanvas) gameCanvas).gameScreen.taskRunning)
{
    // The Unlock-Num property is decoded and parsed on every update with no task running. parseInt
    // throws NumberFormatException if the decoded text is not a decimal integer.
    if(GameScreen.extraValue < Integer.parseInt(Localizer.decode(Localizer.getProperty("Unlock-Num", gameCanvas))))
    {
if(((GameCanvas) gameCanvas).gameScreen.buyLocked)
{
    ((GameCanvas) gameCanvas).gameScreen.showPopup = false;
    ((GameCanvas) gameCanvas).gameScreen.cookWindow.purchaseFailed = false;
    ((GameCanvas) gameCanvas).gameScreen.sendBillingSms();
    ((GameCanvas) gameCanvas).gameScreen.buyLocked = false;
    if(((GameCanvas) gameCanvas).gameScreen.billingDone)
    {
        // The new count is saved straight away. While it is still below the threshold, notice 11
        // opens again and the return skips the rest of the tick.
        GameScreen.extraValue++;
        ((GameCanvas) gameCanvas).gameScreen.saveMoneyRecord();

        if(GameScreen.extraValue < Integer.parseInt(Localizer.decode(Localizer.getProperty("Unlock-Num", gameCanvas))))
        {
            ((GameCanvas) gameCanvas).gameScreen.showPopup = true;
            ((GameCanvas) gameCanvas).gameScreen.sendMessageNum = 11;
            return;
        }
        ((GameCanvas) gameCanvas).gameScreen.showPopup = false;
    }
}
    }

}
    }

    /**
     * Modes 4 and 5 ignore keys. While the notice is up, every key goes to handleLockKey().
     * Otherwise the key goes to handleKeyPress() first, and the menu logic below runs only when
     * that call returns true.
     */
    public final void handleKey(int i)
    {
        int gameAction = gameCanvas.getGameAction(i);

        switch(m_Mode)
        {
        case 4 :
        case 5 :
            return;

        default :
            // The returned flag is kept for update(), which acts on it on the next tick.
            if(((GameCanvas) gameCanvas).gameScreen.showPopup)
            {
                ((GameCanvas) gameCanvas).gameScreen.buyLocked = ((GameCanvas) gameCanvas).gameScreen.handleLockKey(gameAction);
                System.out.println("m_Manager.m_global.message = " + ((GameCanvas) gameCanvas).gameScreen.buyLocked);
                // If the key closed the notice, the solicitation is marked active and popup 0 is
                // shown.
                if(!((GameCanvas) gameCanvas).gameScreen.showPopup)
                {
                    ((GameCanvas) gameCanvas).gameScreen.solicitationActive = true;
                  GameScreen.popup.show(0);
                }

                return;
            }
            // 0 when a system, store or main menu is open, so action -7 then does not open the
            // message window.
            byte byte0 = 1;

            if(GameScreen.systemMenuOpen || GameScreen.storeMenuOpen || GameScreen.mainMenuOpen)
            {
                byte0 = 0;
            }

            // The shared screen handles the key first. A false result means the key was used
            // elsewhere and the menu keeps its state.
            boolean ret = ((GameCanvas) gameCanvas).gameScreen.handleKeyPress(i);
            // gameAction 8 is the value of Canvas.FIRE.
            if(ret && (gameAction == 8 || gameAction == -7))
            {
                if(!((GameCanvas) gameCanvas).gameScreen.taskRunning)
                {
                    // While no task is running and extraValue is below Unlock-Num, these keys open
                    // notice 11 and nothing more. The menu below never sees them.
                    if(GameScreen.extraValue < Integer.parseInt(Localizer.decode(Localizer.getProperty("Unlock-Num", gameCanvas))))
                    {
                        ((GameCanvas) gameCanvas).gameScreen.showPopup = true;
                        ((GameCanvas) gameCanvas).gameScreen.sendMessageNum = 11;
                        return;
                    }
                }

            }
            if(ret)
            {
                if(byte0 != 0 && gameAction == -7)
                {
                    ((GameCanvas) gameCanvas).gameScreen.messageWindowOpen = true;
                    ((GameCanvas) gameCanvas).gameScreen.cookWindow.scrollOffset = 0;
                    ((GameCanvas) gameCanvas).gameScreen.cookWindow.selectedSlot = 0;
                    ((GameCanvas) gameCanvas).gameScreen.cookWindow.counter = 0;
                    ((GameCanvas) gameCanvas).gameScreen.cookWindow.paused = false;
                    ((GameCanvas) gameCanvas).gameScreen.cookWindow.refreshNeeded = false;
                }
                switch(m_Mode)
                {
                default:
                    return;

               case 0:
                    switch(gameAction)
                    {
                    default:
                            break;

                        // The cursor wraps around, for example with 5 options LEFT at 0 goes to
                        // 4 and RIGHT at 4 goes to 0.
                        case Canvas.LEFT:
                            if(m_OptionCursor > 0)
                            {
                                m_OptionCursor--;
                                return;
                            }
                            // Wraps to the last option. In the top menu, with 2 options, that is
                            // index 1.
                            m_OptionCursor = m_OptionCount - 1;
                            return;

                        case Canvas.RIGHT:
                            if(m_OptionCursor < m_OptionCount - 1)
                            {
                                m_OptionCursor++;
                                return;
                            }
                            m_OptionCursor = 0;
                            return;

                        case Canvas.FIRE:
                            switch(m_OptionCursor)
                            {
                            default:
                                return;

                            case 0:
                                // Switching from mode 0 to a sub-menu changes from mainback1 to
                                // mainback0, so the cached image is cleared.
                                m_Background = null;
                                m_OptionCount = 5;
                                m_Mode = 1;
                                m_OptionCursor = 0;
                                return;

                            case 1:
                                // The switch to the restaurant scene waits for the next update()
                                // rather than happening inside key handling.
                                m_OpenRestaurantPending = true;
                                return;
                            }
                    }
                    return;
                case 1:
                    switch(gameAction)
                    {
                    default:
                        return;

                    case Canvas.LEFT:
                        if(m_OptionCursor > 0)
                        {
                            m_OptionCursor--;
                            return;
                        }
                        m_OptionCursor = m_OptionCount - 1;
                        return;

                    case Canvas.RIGHT:
                        if(m_OptionCursor < m_OptionCount - 1)
                        {
                            m_OptionCursor++;
                            return;
                        }
                        m_OptionCursor = 0;
                        return;

                    case Canvas.FIRE:
                        switch(m_OptionCursor)
                        {
                        default:
                            return;

                        case 0:
                            // Going from mode 1 to 2 or 3 keeps mainback0, so the background cache
                            // is left alone.
                            m_OptionCount = 5;
                            m_Mode = 2;
                            m_OptionCursor = 0;
                            return;

                        case 1:
                            // Mode 3 has four options, so its panel still fits in two rows and its
                            // back button is at index 3.
                            m_OptionCount = 4;
                            m_Mode = 3;
                            m_OptionCursor = 0;
                            return;

                        // entryMode 1 makes onEnter() open in mode 5 when this scene is entered
                        // again.
                        case 2:
                            {
                                ((GameCanvas) gameCanvas).gameScreen.entryMode = 1;
                            	gameCanvas.setScene(((GameCanvas) gameCanvas).mazeScene);
                                return;
                            }

                        case 3:
                            ((GameCanvas) gameCanvas).gameScreen.helpWindowOpen = true;
                            ((GameCanvas) gameCanvas).gameScreen.resetHelpWindow((byte)3);
                            return;

                        case 4:
                            // Going back to the top menu crosses to mainback1, so the background
                            // is cleared and the option count goes back to 2.
                            m_Background = null;
                            m_OptionCount = 2;
                            m_Mode = 0;
                            m_OptionCursor = 0;
                            return;
                        }
                    }
                case 2:
                    switch(gameAction)
                    {
                    default:
                        return;

                    case Canvas.LEFT:
                        if(m_OptionCursor > 0)
                        {
                            m_OptionCursor--;
                            return;
                        }
                        m_OptionCursor = m_OptionCount - 1;
                        return;

                    case Canvas.RIGHT:
                        if(m_OptionCursor < m_OptionCount - 1)
                        {
                            m_OptionCursor++;
                            return;
                        }
                        m_OptionCursor = 0;
                        return;

                    case Canvas.FIRE:
                        switch(m_OptionCursor)
                        {
                        default:
                            return;

                        case 0:
                            ((GameCanvas) gameCanvas).gameScreen.cookWindowOpen = true;
                            ((GameCanvas) gameCanvas).gameScreen.openCookChoice((byte)1);
                            ((GameCanvas) gameCanvas).gameScreen.refreshCookWindow();
                            return;

                        case 1:
                            ((GameCanvas) gameCanvas).gameScreen.solicitationActive = false;
                            gameCanvas.setScene(((GameCanvas) gameCanvas).studyScene);
                            return;

                        case 2:
                            ((GameCanvas) gameCanvas).gameScreen.cookWindowOpen = true;
                            ((GameCanvas) gameCanvas).gameScreen.openCookChoice((byte)2);
                            ((GameCanvas) gameCanvas).gameScreen.refreshCookWindow();
                            return;

                        case 3:
                            ((GameCanvas) gameCanvas).gameScreen.helpWindowOpen = true;
                            ((GameCanvas) gameCanvas).gameScreen.resetHelpWindow((byte)0);
                            return;

                        case 4:
                            // The back button returns to mode 1 with 5 options. Mode 1 uses the
                            // same background, so the cache is kept.
                            m_OptionCount = 5;
                            m_Mode = 1;
                            m_OptionCursor = 0;
                            return;
                        }
                    }
                case 3:
                    switch(gameAction)
                    {
                    default:
                        return;

                    case Canvas.LEFT:
                        if(m_OptionCursor > 0)
                        {
                            m_OptionCursor--;
                            return;
                        }
                        m_OptionCursor = m_OptionCount - 1;
                        return;

                    case Canvas.RIGHT:
                        if(m_OptionCursor < m_OptionCount - 1)
                        {
                            m_OptionCursor++;
                            return;
                        }
                        m_OptionCursor = 0;
                        return;

                    case Canvas.FIRE:
                        switch(m_OptionCursor)
                        {
                        default:
                            return;

                        case 0:
                            ((GameCanvas) gameCanvas).gameScreen.stuffWindowOpen = true;
                            ((GameCanvas) gameCanvas).gameScreen.cookWindow.purchaseFailed = false;
                            ((GameCanvas) gameCanvas).gameScreen.resetStuffWindow((byte)1);
                            return;

                        case 1:
                            ((GameCanvas) gameCanvas).gameScreen.stuffWindowOpen = true;
                            ((GameCanvas) gameCanvas).gameScreen.cookWindow.purchaseFailed = false;
                            ((GameCanvas) gameCanvas).gameScreen.resetStuffWindow((byte)2);
                            return;

                        case 2:
                            ((GameCanvas) gameCanvas).gameScreen.helpWindowOpen = true;
                            ((GameCanvas) gameCanvas).gameScreen.resetHelpWindow((byte)1);
                            return;

                        case 3:
                            m_OptionCount = 5;
                            m_Mode = 1;
                            m_OptionCursor = 0;
                            return;
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Lays out menuCount buttons, three per row, on a panel that spans the screen. It then marks
     * the cursor with two arrowheads that shift by up to a pixel each frame. The first button
     * frame depends on m_Mode.
     */
    private void drawMenuItems(Graphics graphics, int menuCount, int startX, int startY, int width,
                               int height, int padding, boolean lastIsBack)
    {
        GameScreen.drawPatchedPanel(graphics, GameScreen.panelBack, 0, startY, ResourceLoader.SCREEN_WIDTH, height, 0,
                                    -2);
        int firstButton = 0;
        switch(m_Mode)
        {
        default:
            break;

        case 0:
            firstButton = 0;
            break;

        case 1:
            firstButton = 2;
            break;

        case 2:
            firstButton = 6;
            break;

        case 3:
            firstButton = 10;
            break;
        }
        // The padding argument is replaced so that three button widths and four equal gaps fill
        // the screen. For example, 240 pixels with 60-wide buttons gives (240 - 180) / 4 = 15.
        padding = (ResourceLoader.SCREEN_WIDTH - m_ButtonText.frameWidth(0) * 3) / 4;
        // rows = menuCount / 3 + 1, with rows + 1 gaps. With the height paint() passes in, this
        // works out to exactly 10: (10 * (rows + 1) + rows * h - rows * h) / (rows + 1) = 10.
        int rowGap = (height - m_ButtonText.frameHeight(0) * (menuCount / 3 + 1)) / (menuCount / 3 + 2);
        // nextInt() % 4 lies between -3 and 3, and integer division by 2 gives -1, 0 or 1. The
        // arrows therefore move by at most a pixel either way, which makes them wobble.
        int jitter = ResourceLoader.random.nextInt() % 4 / 2;
        for(int i = 0; i < menuCount; i++)
        {
            // The column is i % 3 and the row is i / 3. For example, i = 4 sits in column 1 of row
            // 1.
            int xPos = padding * (i % 3 + 1) + m_ButtonText.frameWidth(0) * (i % 3);
            int yPos = startY + rowGap * (i / 3 + 1) + m_ButtonText.frameHeight(0) * (i / 3);
            // Every button except a sub-menu's last one shows frame i + firstButton. The back
            // button instead uses the last frame in mode 1 and the second to last frame in modes 2
            // and 3.
            if(!lastIsBack || i != menuCount - 1)
            {
                m_ButtonText.draw(graphics, i + firstButton, xPos, yPos);
            } else
            if(m_Mode == 1)
            {
                m_ButtonText.draw(graphics, m_ButtonText.frameCount() - 1, xPos, yPos);
            } else
            {
                m_ButtonText.draw(graphics, m_ButtonText.frameCount() - 2, xPos, yPos);
            }
            if(m_OptionCursor == i)
            {
                // The arrows sit 3 pixels plus the jitter outside the button, on each side, and
                // are centred on the button's height.
                GameScreen.arrowHead.draw(graphics, 0, (xPos - GameScreen.arrowHead.frameWidth(0)) - 3 - jitter, yPos + (m_ButtonText.frameHeight(0) - GameScreen.arrowHead.frameHeight(0)) / 2);
                GameScreen.arrowHead.draw(graphics, 1, xPos + m_ButtonText.frameWidth(0) + 3 + jitter, yPos + (m_ButtonText.frameHeight(0) - GameScreen.arrowHead.frameHeight(0)) / 2);
            }
        }

    }

    /**
     * Ranges from minus the cloud width up to 481, and is reset to 320 by onEnter().
     */
    private int m_CloudX;
    /**
     * Set by FIRE on the restaurant button in handleKey(). The next update() acts on it and clears
     * it, and onEnter() and onExit() clear it as well.
     */
    private boolean m_OpenRestaurantPending;
    /**
     * Index of the highlighted button, from 0 to m_OptionCount - 1. LEFT and RIGHT wrap it around
     * at both ends.
     */
    private int m_OptionCursor;
    /**
     * Number of buttons in the current mode: 2 for mode 0, 5 for modes 1 and 2, and 4 for mode 3.
     * It also sets the panel height through m_OptionCount / 3 + 1 rows.
     */
    private byte m_OptionCount;
    /**
     * Cached background image. It must be cleared whenever m_Mode moves between the mainback1
     * modes (0, 4, 5) and the mainback0 modes (1 to 3).
     */
    private Image m_Background;
    private Image m_Cloud0;
    private Image m_Cloud1;
    private MenuSprite m_Date;
    private MenuSprite m_ButtonText;
    private MenuSprite m_Lantern;
    private MenuSprite m_Character0;
    private MenuSprite m_Character1;
    private MenuSprite m_Character2;
    private MenuSprite m_Character3;
    private MenuSprite m_Character4;
    /**
     * Current menu mode from 0 to 5. It decides the background, whether the scenery is drawn,
     * which buttons are shown and whether keys are handled.
     */
    private int m_Mode;
}
