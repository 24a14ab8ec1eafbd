/*
 * Runs the title menu. onEnter loads the art, resets the shared player state in GameScreen to
 * new-game values and starts the music. paint draws either the menu, with falling snowflakes and
 * any open overlay, or the news page. handleKey sends each key to whichever overlay is open before
 * moving the eight-entry cursor, and it often only sets a flag that update acts on in the next
 * tick. Starting a game works this way through startGamePending, the popup's key result through
 * buyLocked, and the news page through state 7, which queues state 8 for update to load before
 * state 9 shows it.
 */
package unnamed;

import Engine.Midlet;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Title menu with eight entries (states 0-7). State 8 loads a news item and state 9 shows it.
 */
public final class MenuScreen extends BaseScene {
    private Image backImage;
    private MenuSprite menu;
    private int state;
    /**
     * Set by FIRE on entry 0, or on entry 1 when canSkip is true; the next update consumes and
     * clears it.
     */
    private boolean startGamePending;
    /**
     * True once GameScreen.superPoints reaches 2; it lets entry 1 start a game directly instead of
     * opening the popup.
     */
    private boolean canSkip;
    /**
     * Flat list filled in update with three strings per news item: text, download URL, image name.
     */
    private Vector newsItems;
    /**
     * URL of the chosen news item; handleKey passes it to platformRequest only while buttonLabel
     * is set.
     */
    private String downloadUrl = null;
    /**
     * Image of the chosen news item, or null when its image name is empty; it decides both the
     * page background and the text color.
     */
    private Image banner = null;
    private TextView textView;
    /**
     * Geometry of the news text box, set in update before state 9 is entered and read by paint for
     * the box and the banner position.
     */
    private int boxWidth = 0;
    private int boxHeight = 0;
    private int boxX = 0;
    private int boxY = 0;
    /**
     * Label of the left soft button on the news page; null hides the button and makes FIRE and -6
     * do nothing there.
     */
    private String buttonLabel = null;
    private Snowflake[] flakes;

    public final void onEnter() {
        this.backImage = ResourceLoader.loadImage("/menuback.png");
        this.menu = new MenuSprite();
        this.menu.load("/menu.png", 1, 8, 0);
        this.state = 0;
        this.startGamePending = false;
        int index;
        // Relocks every customer; for entry 1, update later sets customer 4 again from shop item
        // 13.
        for(index = 0; index < ((GameCanvas)this.gameCanvas).gameScreen.customers.length; ++index) {
            ((GameCanvas)this.gameCanvas).gameScreen.customers[index].unlocked = false;
        }

        this.flakes = new Snowflake[30];
        index = 0;
        while(index < this.flakes.length) {
            // nextInt() % 10 lies in -9..9, so Math.abs gives 0..9 and the +2 gives 2..11;
            // likewise % 230 gives 0..229 and % 3 gives 0..2. The first two ranges match the speed
            // and x that paint assigns when a flake respawns.
            this.flakes[index] = new Snowflake("/snowflake.png", Math.abs(ResourceLoader.random.nextInt() % 10) + 2, Math.abs(ResourceLoader.random.nextInt() % 230), Math.abs(ResourceLoader.random.nextInt() % 3));
            ++index;
        }

        ((GameCanvas)this.gameCanvas).gameScreen.loadMoneyRecord();
        // With superPoints of 2 or more, entry 1 starts a game at once instead of showing the
        // popup.
        if(GameScreen.superPoints >= 2) {
            this.canSkip = true;
        }
        else {
            this.canSkip = false;
        }

        ((GameCanvas)this.gameCanvas).gameScreen.sendMessageNum = 10;

        GameState playerState;
        (playerState = GameScreen.playerState).slots = new int[4];
        playerState.selected = 0;
        playerState.stage = 0;
        playerState.day = 0;
        playerState.chefNumber = 0;
        playerState.chefUnlocked = new boolean[5];
        for(int i = 0; i < playerState.chefUnlocked.length; ++i) {
            playerState.chefUnlocked[i] = false;
        }

        for(int i = 0; i < playerState.chefNumber; ++i) {
            playerState.chefUnlocked[i + 2] = true;
        }

        playerState.chefWork = new boolean[4];
        for(int i = 0; i < playerState.chefWork.length; ++i) {
            playerState.chefWork[i] = false;
        }

        for(int i = 0; i < 4; ++i) {
            playerState.slots[i] = i;
        }

        playerState.gameTime = 0;
        playerState.hits = 0;
        playerState.misses = 0;
        playerState.streak = 0;
        playerState.patience = 60;
        playerState.score = 0;
        playerState.combo = 0;
        playerState.dishes = new Vector[4];
        for(int i = 0; i < playerState.dishes.length; ++i) {
            playerState.dishes[i] = new Vector();
        }

        // One dish per recipe, queued by the recipe's type. recipe.type must be in 0..3
        // because there are only four queues.
        for(int i = 0; i < 36; ++i) {
            OwnedDish ownedDish = new OwnedDish();
            ownedDish.init(i, 0, 0, 0);
            Recipe recipe = GameScreen.recipes[i];
            int recipeType = recipe.type;
            playerState.dishes[recipeType].addElement(ownedDish);
        }

        // One stock slot per recipe index 0..35, each initialized with 0.
        playerState.stock = new Slot[36];
        for(int i = 0; i < 36; ++i) {
            Slot slot = new Slot();
            slot.init(i, 0);
            playerState.stock[i] = slot;
        }

        // Only the first taskCounts[0] tasks are deselected.
        for(int i = 0; i < GameScreen.taskCounts[0]; ++i) {
            GameScreen.tasks[i].selected = false;
        }

        for(int i = 0; i < GameScreen.shopItems.length; ++i) {
            GameScreen.shopItems[i].bought = false;
        }

        for(int i = 0; i < playerState.chefUnlocked.length; ++i) {
            playerState.chefUnlocked[i] = false;
        }

        playerState.patience = 60;
        // Music track 0 restarts at the stored volume each time the menu is entered.
        GameScreen.soundId = 0;
        ((GameCanvas)this.gameCanvas).gameScreen.playMusic(GameScreen.soundVolume, GameScreen.soundId);
    }

    public final void onExit() {
        this.backImage = null;
        this.menu = null;
        int index;
        for(index = 0; index < this.flakes.length; ++index) {
            this.flakes[index].sprite = null;
            this.flakes[index] = null;
        }

        this.startGamePending = false;
    }

    public final void paint(Graphics graphics) {
        // Clears the whole screen with palette color 9 before either view is drawn.
        graphics.setColor(GameScreen.palette[9]);
        graphics.fillRect(0, 0, ResourceLoader.SCREEN_WIDTH, ResourceLoader.SCREEN_HEIGHT);
        if(this.state == 9) {
            graphics.setClip(0, 0, ResourceLoader.SCREEN_WIDTH, ResourceLoader.SCREEN_HEIGHT);
            if(this.banner != null) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, ResourceLoader.SCREEN_WIDTH, ResourceLoader.SCREEN_HEIGHT);
                // The y expression reduces to (boxY - bannerHeight) / 2, which centers the banner
                // in the area above the text box. For example, with a screen height of 320, boxY
                // is 214 and a 100-pixel banner is drawn at y 57. Anchor 20 is TOP | LEFT.
                graphics.drawImage(this.banner, (ResourceLoader.SCREEN_WIDTH - this.banner.getWidth()) / 2, (ResourceLoader.SCREEN_HEIGHT - (ResourceLoader.SCREEN_HEIGHT - this.boxY) - this.banner.getHeight()) / 2, 20);
            }
            else {
                graphics.setColor(GameScreen.palette[9]);
                // Without a banner, the area behind the text is filled and outlined in white,
                // starting two pixels above boxY.
                graphics.fillRect(0, this.boxY - 2, 239, this.boxHeight + 2);
                graphics.setColor(16777215);
                graphics.drawRect(0, this.boxY - 2, 239, this.boxHeight + 2);
            }

            // Any exception from rendering the text or the buttons is caught, so the frame still
            // finishes.
            try {
                this.textView.render(graphics);
                graphics.setClip(0, 0, ResourceLoader.SCREEN_WIDTH, ResourceLoader.SCREEN_HEIGHT);
                if(this.buttonLabel != null) {
                    GameScreen.drawSoftKeyButton(graphics, 0, 297, 40, 23, new int[]{GameScreen.palette[5], GameScreen.palette[9], GameScreen.palette[7]});
                }

                // The right button is drawn on every news frame, the left one only when
                // buttonLabel is set.
                GameScreen.drawSoftKeyButton(graphics, 200, 297, 40, 23, new int[]{GameScreen.palette[5], GameScreen.palette[9], GameScreen.palette[7]});
                graphics.setColor(GameScreen.palette[5]);
                if(this.buttonLabel != null) {
                    graphics.drawString(this.buttonLabel, 2, 299, 20);
                }

                graphics.drawString("\u9000\u51fa", 202, 299, 20);
            }
            catch(Exception e) {
            }
        }
        else {
            graphics.drawImage(this.backImage, 0, 0, 20);
            // draw receives state as the frame index, so each of the eight entries shows its own
            // frame.
            this.menu.draw(graphics, this.state, 97, 281);
            // nextInt() % 4 is in -3..3 and / 2 truncates it to -1..1, so the arrows shift by up
            // to one pixel each frame. Frame 0 is drawn on the left and frame 1 on the right, both
            // centered vertically on the menu frame.
            int wobble = ResourceLoader.random.nextInt() % 4 / 2;
            GameScreen.arrowHead.draw(graphics, 0, 97 - GameScreen.arrowHead.frameWidth(0) - 5 - wobble, 281 + (this.menu.frameHeight(0) - GameScreen.arrowHead.frameHeight(0)) / 2);
            GameScreen.arrowHead.draw(graphics, 1, 97 + this.menu.frameWidth(0) + 5 + wobble, 281 + (this.menu.frameHeight(0) - GameScreen.arrowHead.frameHeight(0)) / 2);
            // Draw order sets layering: the volume overlay, then save slots, then snowflakes, and
            // the popup last, on top.
            if(GameScreen.volumeAdjustOpen) {
                GameScreen.drawSoundMenu(graphics);
            }

            if(GameScreen.storeMenuOpen) {
                GameScreen.drawSaveSlotScreen(graphics);
            }

            int index;
            for(index = 0; index < this.flakes.length; ++index) {
                Snowflake flake = this.flakes[index];
                flake.sprite.draw(graphics, flake.frame, flake.x, flake.y);
                // Sideways drift is -3..3 pixels per frame, while each fall step adds the flake's
                // own speed.
                int drift = Math.abs(ResourceLoader.random.nextInt() % 7) - 3;
                flake.y += flake.speed;
                flake.x += drift;
                // respawn at the top once the flake has fallen off the screen
                if(flake.y >= ResourceLoader.SCREEN_HEIGHT) {
                    int speed = Math.abs(ResourceLoader.random.nextInt() % 10) + 2;
                    int x = Math.abs(ResourceLoader.random.nextInt() % 230);
                    flake.x = x;
                    // Setting y one frame height above zero makes the flake slide in from outside
                    // the screen instead of appearing at once.
                    flake.y = -flake.sprite.frameHeight(0);
                    flake.speed = speed;
                }
            }

            if(((GameCanvas)this.gameCanvas).gameScreen.showPopup) {
                GameScreen screen = ((GameCanvas)this.gameCanvas).gameScreen;
                if(screen.cookWindow.textScroll <= screen.cookWindow.textScrollLimit) {
                    screen.cookWindow.resetMessage();
                }

                // The message key is SMS-Intro followed by sendMessageNum, which onEnter sets to
                // 10.
                String message = Localizer.getProperty("SMS-Intro" + screen.sendMessageNum, this.gameCanvas);
                char[] chars = message.toCharArray();
                for(index = 0; index < chars.length; ++index) {
                    // Each % becomes only the first digit of superPoints: with superPoints 12, the
                    // character '1' is inserted.
                    if(String.valueOf(chars[index]).equals("%")) {
                        chars[index] = String.valueOf(GameScreen.superPoints).charAt(0);
                        message = String.valueOf(chars);
                    }
                }

                screen.drawNotice(graphics, message);
            }
        }
    }

    /**
     * A pending start (entry 0 or 1) sets the new game's starting values with save(boolean) and
     * switches to the inn hub; the switch is applied on the next tick.
     */
    public final void update() {
        DataInputStream in;
        if(this.startGamePending) {
            if(this.state == 1) {
                // Entry 1 saves with true and then sets customer 4 from shop item 13; entry 0
                // saves with false.
                GameScreen.playerState.save(true);
                ((GameCanvas)this.gameCanvas).gameScreen.customers[4].unlocked = GameScreen.shopItems[13].bought;
            }
            else {
                GameScreen.playerState.save(false);
            }

            ((GameCanvas)this.gameCanvas).hubScene.active = true;
            (this.gameCanvas).setScene(((GameCanvas)this.gameCanvas).hubScene);
            this.startGamePending = false;
        }

        // buyLocked is set by handleKey from handleLockKey while the popup is open. The billing
        // request is sent here once, and the flag is cleared so the next tick does not send it
        // again.
        if(((GameCanvas)this.gameCanvas).gameScreen.buyLocked) {
            ((GameCanvas)this.gameCanvas).gameScreen.sendBillingSms();
            ((GameCanvas)this.gameCanvas).gameScreen.buyLocked = false;
            // On success superPoints grows by one and is stored with saveMoneyRecord; billingDone
            // is cleared so one success counts once.
            if(((GameCanvas)this.gameCanvas).gameScreen.billingDone) {
                ++GameScreen.superPoints;
                ((GameCanvas)this.gameCanvas).gameScreen.billingDone = false;
                ((GameCanvas)this.gameCanvas).gameScreen.saveMoneyRecord();
            }

            // Reaching 2 closes the popup and allows a direct start; below 2 the popup stays open
            // with its message restarted.
            if(GameScreen.superPoints >= 2) {
                ((GameCanvas)this.gameCanvas).gameScreen.showPopup = false;
                this.canSkip = true;
            }
            else {
                ((GameCanvas)this.gameCanvas).gameScreen.cookWindow.resetMessage();
                ((GameCanvas)this.gameCanvas).gameScreen.showPopup = true;
            }
        }

        // Keeps canSkip in step with superPoints on every tick, not only after billing.
        if(GameScreen.superPoints >= 2 && !this.canSkip) {
            this.canSkip = true;
        }

        switch(this.state) {
        case 8: {
            // /news holds a byte count followed by that many triples of UTF strings: text, URL,
            // image name. A failed read is ignored.
            try {
                in = new DataInputStream(this.getClass().getResourceAsStream("/news"));
                byte count = in.readByte();
                this.newsItems = new Vector();
                for(byte i = 0; i < count; ++i) {
                    this.newsItems.addElement(in.readUTF());
                    this.newsItems.addElement(in.readUTF());
                    this.newsItems.addElement(in.readUTF());
                }
                in.close();
            }
            catch(Exception e) {
            }

            int textColor = GameScreen.palette[5];
            this.textView = new TextView();
            this.boxWidth = 238;
            this.boxHeight = 76;
            this.boxX = 2;
            // boxY is the screen height minus 106, which is 214 for a height of 320.
            this.boxY = ResourceLoader.SCREEN_HEIGHT - this.boxHeight - 2 - 18 - 10;
            // nextInt() % n lies in -(n-1)..n-1, so abs picks an item 0..n-1, where n = size / 3.
            // With 4 items, a raw value of -7 gives -3, so pick is 3 and its strings sit at
            // indexes 9, 10 and 11.
            int pick = Math.abs(ResourceLoader.random.nextInt() % (this.newsItems.size() / 3));

            try {
                String imageName;
                // A non-empty image name loads the banner and turns the text white over the black
                // background that paint draws; an empty name keeps palette color 5.
                if((imageName = ((String)this.newsItems.elementAt(pick * 3 + 2))).length() > 0) {
                    this.banner = Image.createImage("/" + imageName);
                    textColor = 16777215;
                }
                else {
                    this.banner = null;
                    textColor = GameScreen.palette[5];
                }
            }
            catch(Exception e) {
            }

            this.downloadUrl = ((String)this.newsItems.elementAt(pick * 3 + 1));
            // The label survives only when the URL is non-null and non-empty, so an empty URL
            // hides the download button.
            if(this.downloadUrl != null) {
                this.buttonLabel = "\u4e0b\u8f7d";
            }
            else {
                this.buttonLabel = null;
            }

            if(this.downloadUrl.length() <= 0) {
                this.buttonLabel = null;
            }

            String text = ((String)this.newsItems.elementAt(pick * 3));
            this.textView.setText(text, this.boxX, this.boxY, this.boxWidth, this.boxHeight, 1, textColor, 20, true);
            // Moving to 9 makes this load run once; case 8 then falls through to default and
            // returns.
            this.state = 9;
        }
        default: {
            return;
        }
        }
    }

    public final void handleKey(int key) {
        int action = gameCanvas.getGameAction(key);
        // Keys are checked in priority order: news page, volume overlay, popup, save-slot screen,
        // then menu navigation. Each branch returns, so a key reaches only one consumer.
        if(this.state == 9) {
            switch(action) {
                // Action -7 quits the application from the news page.
                case -7: {
                    Midlet.exit();
                    return;
                }
                case -6: 
                case Canvas.FIRE: {
                    // With a label shown, -6 or FIRE opens the news URL and then exits even if the
                    // request threw; without a label the key does nothing.
                    if(this.buttonLabel != null) {
                        try {
                            Midlet.midlet.platformRequest(this.downloadUrl);
                        } catch (Exception e) {}
                        Midlet.exit();
                        return;
                    }
                    break;
                }
                case Canvas.UP: 
                case Canvas.DOWN: {
                    // UP and DOWN scroll the news text.
                    this.textView.handleKey(action);
                    break;
                }
            }
            return;
        }

        if(GameScreen.volumeAdjustOpen) {
            // onVolumeKey returning true closes the overlay.
            if(((GameCanvas)this.gameCanvas).gameScreen.onVolumeKey(action, GameScreen.soundId))
                GameScreen.volumeAdjustOpen = false;
            return;
        }

        if(((GameCanvas)this.gameCanvas).gameScreen.showPopup) {
            ((GameCanvas)this.gameCanvas).gameScreen.buyLocked = ((GameCanvas)this.gameCanvas).gameScreen.handleLockKey(action);
            return;
        }

        if(GameScreen.storeMenuOpen) {
            ((GameCanvas)this.gameCanvas).gameScreen.handleSaveSlotKey(action, false);
            return;
        }

        switch(action) {
        case Canvas.UP: 
        case Canvas.LEFT: {
            // The cursor wraps: UP or LEFT from 0 goes to 7, and RIGHT or DOWN from 7 goes back to
            // 0.
            if(this.state == 0)
                this.state = 7;
            else
                this.state--;
            return;
        }
        case Canvas.RIGHT: 
        case Canvas.DOWN: {
            if(this.state == 7)
                this.state = 0;
            else
                this.state++;
            return;
        }
        case Canvas.FIRE: {
            switch(this.state) {
            case 0: {
                // Clears shop selections before starting. update then sets the starting values and
                // switches to the inn hub on the next frame.
                for(int i = 0; i < GameScreen.shopItems.length; ++i) {
                    GameScreen.shopItems[i].bought = false;
                }

                this.startGamePending = true;
                return;
            }
            case 1: {
                // With canSkip, entry 1 clears shop selections and starts like entry 0, except
                // that update saves with true. Otherwise the popup opens with its message reset.
                if(this.canSkip) {
                    int i = 0;
                    while(true) {
                        if(i < GameScreen.shopItems.length) {
                            GameScreen.shopItems[i].bought = false;
                            ++i;
                            continue;
                        }

                        this.startGamePending = true;
                        return;
                    }
                }

                ((GameCanvas)this.gameCanvas).gameScreen.cookWindow.resetMessage();
                ((GameCanvas)this.gameCanvas).gameScreen.showPopup = true;
                return;
            }
            case 2: {
                // Opens the save-slot screen with its cursor at the top and loads slot data into
                // playerState.
                GameScreen.storeMenuOpen = true;
                GameScreen.menuCursor = 0;
                GameScreen.playerState.readSlots();
                return;
            }
            case 3: {
                (this.gameCanvas).openPage(true);
                return;
            }
            case 4: {
                (this.gameCanvas).openPage(false);
                return;
            }
            case 5: {
                GameScreen.volumeAdjustOpen = true;
                return;
            }
            case 6: {
                try {
                    System.out.println("GS_QQPOINT");
                    // Entry 6 reads the WAPURL property and hands it to platformRequest; any
                    // failure is ignored.
                    String url = Midlet.midlet.getProperty("WAPURL");
                    System.out.println("str = " + url);

                    Midlet.midlet.platformRequest(url);

                }
                catch(Exception e) {
                }
                return;
            }
            case 7: {
                // Entry 7 only sets state 8; the next update loads the news.
                this.state = 8;
                return;
            }
            }
        }
        }
    }
}
