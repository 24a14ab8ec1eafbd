/*
 * Runs a maze mini-game screen. onEnter resets the round fields and loads the backdrop, and
 * afterwards the host's calls to update, paint and handleKey all share the state field and a few
 * flags: roundActive, resultDialogOpen, dialogShown and timerRunning. The player buys a level from
 * the list, then picks a gate at each step. A success runs the column wipe and then shows that
 * step's reward. A failure opens a dialog, and once it is closed the flow moves to the prompt.
 * Maze images are loaded by the draw helpers when they are null, keyed by imageSet, and released
 * by clearImages. Gold, the notice popup, the billing flags and the level data all live on the
 * GameScreen reached through gameCanvas.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Maze screen driven by state: 0 is the level list, 1 the gate choice, 2 the article result with
 * its timer, 3 the column wipe before the result, 4 the paid-message prompt and 5 its send
 * outcome. Keys change state in handleKey, update advances timers and texts, and paint draws
 * whichever state is current.
 */
public final class MazeScreen extends BaseScene {
   private Image backImage;
   /**
    * This and the other maze images are loaded on first draw from files suffixed with imageSet,
    * and set back to null by clearImages. backImage is loaded once in onEnter instead.
    */
   private Image topImage;
   private Image wallImage;
   private Image floorImage;
   private Image leftWallImage;
   private Image rightWallImage;
   private Image articleImage;
   private Image gateImage;
   /**
    * In state 0 this is the highlighted list row, from 0 to customerCount-1 and wrapped by
    * UP/DOWN. In state 1 it is the highlighted gate, from 0 to gateCounts[stepIndex]-1 and wrapped
    * by LEFT/RIGHT. It is reset to 0 on entering a level and on any key in state 2.
    */
   private int selectedIndex;
   /**
    * Takes the values 0 to 5 listed on the class; paint and handleKey both switch on it.
    */
   private int state;
   /**
    * Set by key -7 on the list. update then switches to hubScene and clears it, so the switch
    * happens once.
    */
   private boolean exitRequested;
   /**
    * Three ints from a Choice option. [0] picks the kind (0 ingredient, 1 recipe, 2 money, going
    * by the text built in update), [1] is the amount shown for money, and [2] is the ingredient or
    * recipe index. The whole array goes to applyTaskEffect and drawArticleResult.
    */
   private int[] reward;
   /**
    * Index into customers and mazeBuckets for the level in play. It starts at
    * playerState.hotelIndex and becomes the chosen list row when FIRE enters a level.
    */
   private int levelIndex;
   /**
    * Current step of the level. gateCounts[stepIndex] gives the gate count of the step and
    * options[stepIndex] its reward. A step counts as existing only while its gateCounts entry is
    * non-zero.
    */
   private int stepIndex;
   /**
    * Which Choice of mazeBuckets[levelIndex] this run uses. It is drawn at random when a level is
    * entered and reset to 0 by -7 after a round.
    */
   private int choiceIndex;
   /**
    * Outcome of the last gate pick. It is read only right after handleKey sets it.
    */
   private boolean succeeded;
   /**
    * True while the state-2 result is still running. It is cleared when frameCount reaches 50,
    * when drawArticleResult returns false, or by a key when scrollSpeed is 0.
    */
   private boolean timerRunning;
   /**
    * Shared frame counter. In state 0 it times the list message, which hides at 30. In state 2 it
    * times the result, which stops at 50.
    */
   private int frameCount;
   /**
    * Holds the last return of popup.handleKey for the intro dialog. While it is false, paint draws
    * the popup in state 1 and update rebuilds the intro text.
    */
   private boolean dialogShown;
   /**
    * String handed to popup.draw. update rewrites it each frame from noticeBuckets, using the
    * state and flags to pick the line.
    */
   private String text;
   /**
    * Set when a failure, or the level's last result, needs a closing dialog. It is cleared once
    * popup.handleKey reports that dialog handled, or by a reset.
    */
   private boolean resultDialogOpen;
   /**
    * Cleared when a round ends, either by a failure or on the last step. While it is false,
    * handleKey's first branch takes keys, and update can move state 1 on to the prompt.
    */
   private boolean roundActive;
   /**
    * Which list rows FIRE may enter. The array has customerCount entries; onEnter sets rows 0 to 4
    * from hotelIndex and customers[4].unlocked.
    */
   private boolean[] unlocked;
   /**
    * Current height in pixels of each wipe column, one entry per cellWidth-wide strip of the
    * screen width.
    */
   private int[] effectHeights;
   /**
    * Width of each wipe column. updateEffects also knocks a column down by this amount to start it
    * shrinking.
    */
   private static int cellWidth = 8;
   /**
    * Suffix of every maze image file name, copied from the entered customer's imageSet.
    */
   private int imageSet;
   /**
    * Left x of the list panels; the selected panel is drawn 5 px further left.
    */
   private int listX;
   /**
    * Shows the can't-enter panel in state 0 after FIRE on a locked row, until 30 frames pass or
    * any key is pressed.
    */
   private boolean messageVisible;

   /**
    * Resets all round fields and takes the player's hotelIndex as the starting level. The maze
    * images stay null here, so the draw helpers load the set for the imageSet chosen later.
    */
   public final void onEnter() {
      this.exitRequested = false;
      this.backImage = ResourceLoader.loadImage("/mazeback.png");
      this.topImage = null;
      this.wallImage = null;
      this.floorImage = null;
      this.leftWallImage = null;
      this.rightWallImage = null;
      this.articleImage = null;
      this.gateImage = null;
      this.selectedIndex = 0;
      this.dialogShown = false;
      this.levelIndex = GameScreen.playerState.hotelIndex;
      this.stepIndex = 0;
      this.choiceIndex = 0;
      this.frameCount = 0;
      this.timerRunning = true;
      this.text = "";
      this.resultDialogOpen = false;
      this.roundActive = true;
      // The loop below writes indices 0 to 4, so customerCount must be at least 5 here.
      this.unlocked = new boolean[((GameCanvas)this.gameCanvas).gameScreen.customerCount];

      for(int i = 0; i < 5; ++i) {
         // Rows up to hotelIndex are unlocked; for example, hotelIndex 2 unlocks rows 0, 1 and 2.
         this.unlocked[i] = i <= GameScreen.playerState.hotelIndex;
      }

      // Row 4 is also unlocked when its customer entry is already flagged unlocked on the shared
      // GameScreen.
      if (((GameCanvas)this.gameCanvas).gameScreen.customers[4].unlocked) {
         this.unlocked[4] = true;
      }

      // One column per cellWidth pixels: 240 / 8 gives 30 columns.
      this.effectHeights = new int[ResourceLoader.SCREEN_WIDTH / cellWidth];
      ((GameCanvas)this.gameCanvas).gameScreen.resetScrollSpeed();
      GameScreen.popup.dirty = true;
      // 240 puts the list panels past the right edge. paint slides them in to 160.
      this.listX = ResourceLoader.SCREEN_WIDTH;

      // Also flags the customers up to levelIndex as unlocked. paint reads these flags for the
      // panel and text colours.
      for(int i = 0; i <= this.levelIndex; ++i) {
         ((GameCanvas)this.gameCanvas).gameScreen.customers[i].unlocked = true;
      }

      this.messageVisible = false;
      // Selects track 3 and starts it at the shared volume.
      GameScreen.soundId = 3;
      ((GameCanvas)this.gameCanvas).gameScreen.playMusic(GameScreen.soundVolume, GameScreen.soundId);
   }

   /**
    * Drops every image reference. The next onEnter reloads backImage, and the draw helpers reload
    * the others.
    */
   public final void onExit() {
      this.backImage = null;
      this.clearImages();
   }

   /**
    * Nulls each maze image so the next drawGateRow or drawArticleScene reloads it. update calls
    * this every frame in state 0, so a new imageSet picked on entering a level takes effect.
    */
   private void clearImages() {
      if (this.topImage != null) {
         this.topImage = null;
      }

      if (this.wallImage != null) {
         this.wallImage = null;
      }

      if (this.floorImage != null) {
         this.floorImage = null;
      }

      if (this.leftWallImage != null) {
         this.leftWallImage = null;
      }

      if (this.rightWallImage != null) {
         this.rightWallImage = null;
      }

      if (this.articleImage != null) {
         this.articleImage = null;
      }

      if (this.gateImage != null) {
         this.gateImage = null;
      }

   }

   /**
    * Clears the screen to palette[9], then draws the current state. Each state draws its scene,
    * then the footer bar with its icons and the centred gold readout.
    */
   public final void paint(Graphics g) {
      g.setColor(GameScreen.palette[9]);
      g.fillRect(0, 0, ResourceLoader.SCREEN_WIDTH, ResourceLoader.SCREEN_HEIGHT);
      String message;
      switch(this.state) {
         case 0:
            g.drawImage(this.backImage, 0, 0, 20);
            // entryMode 1 starts one of three random actions at the origin, once. Until that
            // action finishes, the return below skips the rest of state 0.
            if (((GameCanvas)this.gameCanvas).gameScreen.entryMode == 1) {
               // nextInt() % 3 lies in -2..2, so abs gives 0, 1 or 2.
               int action = Math.abs(ResourceLoader.random.nextInt() % 3);
               ((GameCanvas)this.gameCanvas).gameScreen.actionHandler.start(action, 0, 0, 16, 16);
               ((GameCanvas)this.gameCanvas).gameScreen.entryMode = 0;
            }

            if (!((GameCanvas)this.gameCanvas).gameScreen.actionHandler.finished) {
               ((GameCanvas)this.gameCanvas).gameScreen.actionHandler.draw(g);
               return;
            }

            this.dialogShown = false;
            if (!this.dialogShown) {
               // The list popup shows text, which update fills from noticeBuckets[0] for the
               // selected row.
               GameScreen.popup.draw(g, false, this.text, 0, 18, 0, 3);
            }

            g.setColor(GameScreen.palette[5]);
            // Slides the panels left 10 px per frame, from 240 to 160 in 8 frames. handleKey
            // accepts a level only once listX has reached 160.
            if (160 < this.listX) {
               this.listX -= 10;
            }

            // Five panels 28 px apart starting at y=40, so the rows sit at 40, 68, 96, 124 and
            // 152.
            for(int i = 0; i < 5; ++i) {
               int x = this.listX;
               if (i == this.selectedIndex) {
                  x = this.listX - 5;
               }

               int y = 40 + 28 * i;
               int panelColor;
               if (((GameCanvas)this.gameCanvas).gameScreen.customers[i].unlocked) {
                  panelColor = -2;
               } else {
                  panelColor = GameScreen.palette[15];
               }

               GameScreen.drawPatchedPanel(g, GameScreen.panelBackLarge, x, y, 70, 24, 0, panelColor);
               int textColor;
               if (((GameCanvas)this.gameCanvas).gameScreen.customers[i].unlocked) {
                  textColor = GameScreen.palette[5];
               } else {
                  textColor = GameScreen.palette[9];
               }

               String name = ((GameCanvas)this.gameCanvas).gameScreen.customers[i].name;
               g.setColor(textColor);
               g.drawString(name, 8 + x, y + 3, 20);
            }

            GameScreen.drawTiledFrame(g, GameScreen.footerBar, 0, 302, ResourceLoader.SCREEN_WIDTH, 18, 0);
            GameScreen.storeMenuIcon.draw(g, 2, 16, 305);
            GameScreen.storeMenuIcon.draw(g, 3, 198, 305);
            // The gold number is centred: with gold 1234 and glyph width w, x = (240 - 4w) / 2.
            // The icon sits 3 px plus its own width to the left of that and is centred on the
            // glyph height.
            g.drawImage(GameScreen.moneyIcon, (ResourceLoader.SCREEN_WIDTH - GameScreen.bigNumbers.glyphWidth * String.valueOf(GameScreen.playerState.gold).toCharArray().length) / 2 - 3 - GameScreen.moneyIcon.getWidth(), 305 + (GameScreen.bigNumbers.glyphHeight - GameScreen.moneyIcon.getHeight()) / 2, 20);
            GameScreen.bigNumbers.drawNumber(g, (ResourceLoader.SCREEN_WIDTH - GameScreen.bigNumbers.glyphWidth * String.valueOf(GameScreen.playerState.gold).toCharArray().length) / 2, 305, GameScreen.playerState.gold, false, 1);
            // The first message is used for rows 0 to 3 and the second for row 4. It is centred in
            // a panel 36 px wider than the text, and frameCount counts its frames until the check
            // below hides it at 30.
            if (this.messageVisible) {
               if (this.selectedIndex < 4) {
                  message = "当前等级无法进入";
               } else {
                  message = "请进入商城开启此关卡";
               }

               GameScreen.drawPatchedPanel(g, GameScreen.panelBack, (ResourceLoader.SCREEN_WIDTH - ResourceLoader.font.stringWidth(message)) / 2 - 18, 133, ResourceLoader.font.stringWidth(message) + 36, 54, 0, -2);
               g.setColor(GameScreen.palette[5]);
               g.drawString(message, (ResourceLoader.SCREEN_WIDTH - ResourceLoader.font.stringWidth(message)) / 2, 151, 20);
               ++this.frameCount;
            }

            if (this.frameCount >= 30) {
               this.messageVisible = false;
            }

            // While showPopup is set, this overlays the notice keyed by sendMessageNum, for
            // example SMS-Intro9 after a failed fee check.
            if (((GameCanvas)this.gameCanvas).gameScreen.showPopup) {
               message = Localizer.getProperty("SMS-Intro" + ((GameCanvas)this.gameCanvas).gameScreen.sendMessageNum, this.gameCanvas);
               ((GameCanvas)this.gameCanvas).gameScreen.drawNotice(g, message);
            }
            break;
         case 1:
            // Gate choice: the intro popup shows until dialogShown is true, and the failure popup
            // shows while resultDialogOpen is set.
            this.drawGateRow(g);
            if (!this.dialogShown) {
               GameScreen.popup.draw(g, false, this.text, 0, 18, 0, 3);
            }

            if (this.resultDialogOpen) {
               GameScreen.popup.draw(g, false, this.text, 0, 18, 0, 3);
            }

            GameScreen.drawTiledFrame(g, GameScreen.footerBar, 0, 302, ResourceLoader.SCREEN_WIDTH, 18, 0);
            GameScreen.storeMenuIcon.draw(g, 2, 16, 305);
            GameScreen.storeMenuIcon.draw(g, 3, 198, 305);
            g.drawImage(GameScreen.moneyIcon, (ResourceLoader.SCREEN_WIDTH - GameScreen.bigNumbers.glyphWidth * String.valueOf(GameScreen.playerState.gold).toCharArray().length) / 2 - 3 - GameScreen.moneyIcon.getWidth(), 305 + (GameScreen.bigNumbers.glyphHeight - GameScreen.moneyIcon.getHeight()) / 2, 20);
            GameScreen.bigNumbers.drawNumber(g, (ResourceLoader.SCREEN_WIDTH - GameScreen.bigNumbers.glyphWidth * String.valueOf(GameScreen.playerState.gold).toCharArray().length) / 2, 305, GameScreen.playerState.gold, false, 1);
            break;
         case 2:
            this.drawArticleScene(g);
            if (this.timerRunning) {
               // drawArticleResult's return decides whether the timer keeps running. After it
               // stops, the closing dialog shows if update flagged this as the last step.
               this.timerRunning = ((GameCanvas)this.gameCanvas).gameScreen.drawArticleResult(g, this.reward);
            } else if (this.resultDialogOpen) {
               GameScreen.popup.draw(g, false, this.text, 0, 18, 0, 3);
            }

            GameScreen.drawTiledFrame(g, GameScreen.footerBar, 0, 302, ResourceLoader.SCREEN_WIDTH, 18, 0);
            GameScreen.storeMenuIcon.draw(g, 2, 16, 305);
            GameScreen.storeMenuIcon.draw(g, 3, 198, 305);
            g.drawImage(GameScreen.moneyIcon, (ResourceLoader.SCREEN_WIDTH - GameScreen.bigNumbers.glyphWidth * String.valueOf(GameScreen.playerState.gold).toCharArray().length) / 2 - 3 - GameScreen.moneyIcon.getWidth(), 305 + (GameScreen.bigNumbers.glyphHeight - GameScreen.moneyIcon.getHeight()) / 2, 20);
            GameScreen.bigNumbers.drawNumber(g, (ResourceLoader.SCREEN_WIDTH - GameScreen.bigNumbers.glyphWidth * String.valueOf(GameScreen.playerState.gold).toCharArray().length) / 2, 305, GameScreen.playerState.gold, false, 1);
            break;
         case 3:
            // Wipe: the article scene with the columns drawn over it. drawEffects also advances
            // the columns each time it paints.
            this.drawArticleScene(g);
            GameScreen.drawTiledFrame(g, GameScreen.footerBar, 0, 302, ResourceLoader.SCREEN_WIDTH, 18, 0);
            GameScreen.storeMenuIcon.draw(g, 2, 16, 305);
            GameScreen.storeMenuIcon.draw(g, 3, 198, 305);
            g.drawImage(GameScreen.moneyIcon, (ResourceLoader.SCREEN_WIDTH - GameScreen.bigNumbers.glyphWidth * String.valueOf(GameScreen.playerState.gold).toCharArray().length) / 2 - 3 - GameScreen.moneyIcon.getWidth(), 305 + (GameScreen.bigNumbers.glyphHeight - GameScreen.moneyIcon.getHeight()) / 2, 20);
            GameScreen.bigNumbers.drawNumber(g, (ResourceLoader.SCREEN_WIDTH - GameScreen.bigNumbers.glyphWidth * String.valueOf(GameScreen.playerState.gold).toCharArray().length) / 2, 305, GameScreen.playerState.gold, false, 1);
            this.drawEffects(g);
            break;
         case 4:
            // While the notice is up it replaces the footer. Otherwise the left footer icon is 10
            // rather than the 2 used in other states.
            this.drawGateRow(g);
            if (((GameCanvas)this.gameCanvas).gameScreen.showPopup) {
               ((GameCanvas)this.gameCanvas).gameScreen.noticeText = Localizer.getProperty("SMS-Intro" + ((GameCanvas)this.gameCanvas).gameScreen.sendMessageNum, this.gameCanvas);
               ((GameCanvas)this.gameCanvas).gameScreen.drawNotice(g, ((GameCanvas)this.gameCanvas).gameScreen.noticeText);
            } else {
               GameScreen.drawTiledFrame(g, GameScreen.footerBar, 0, 302, ResourceLoader.SCREEN_WIDTH, 18, 0);
               GameScreen.storeMenuIcon.draw(g, 10, 16, 305);
               GameScreen.storeMenuIcon.draw(g, 3, 198, 305);
               g.drawImage(GameScreen.moneyIcon, (ResourceLoader.SCREEN_WIDTH - GameScreen.bigNumbers.glyphWidth * String.valueOf(GameScreen.playerState.gold).toCharArray().length) / 2 - 3 - GameScreen.moneyIcon.getWidth(), 305 + (GameScreen.bigNumbers.glyphHeight - GameScreen.moneyIcon.getHeight()) / 2, 20);
               GameScreen.bigNumbers.drawNumber(g, (ResourceLoader.SCREEN_WIDTH - GameScreen.bigNumbers.glyphWidth * String.valueOf(GameScreen.playerState.gold).toCharArray().length) / 2, 305, GameScreen.playerState.gold, false, 1);
            }
            break;
         case 5:
            this.drawGateRow(g);
            GameScreen.drawTiledFrame(g, GameScreen.footerBar, 0, 302, ResourceLoader.SCREEN_WIDTH, 18, 0);
            GameScreen.storeMenuIcon.draw(g, 3, 198, 305);
            g.drawImage(GameScreen.moneyIcon, (ResourceLoader.SCREEN_WIDTH - GameScreen.bigNumbers.glyphWidth * String.valueOf(GameScreen.playerState.gold).toCharArray().length) / 2 - 3 - GameScreen.moneyIcon.getWidth(), 305 + (GameScreen.bigNumbers.glyphHeight - GameScreen.moneyIcon.getHeight()) / 2, 20);
            GameScreen.bigNumbers.drawNumber(g, (ResourceLoader.SCREEN_WIDTH - GameScreen.bigNumbers.glyphWidth * String.valueOf(GameScreen.playerState.gold).toCharArray().length) / 2, 305, GameScreen.playerState.gold, false, 1);
            // Both outcome texts are centred by the width of the first one. billingDone picks
            // which one is drawn.
            int panelX = (ResourceLoader.SCREEN_WIDTH - ResourceLoader.font.stringWidth("发送成功") - 36) / 2;
            int panelWidth = ResourceLoader.font.stringWidth("发送成功") + 36;
            GameScreen.drawPatchedPanel(g, GameScreen.panelBack, panelX, 133, panelWidth, 54, 0, GameScreen.palette[15]);
            g.setColor(GameScreen.palette[9]);
            int textX = (ResourceLoader.SCREEN_WIDTH - ResourceLoader.font.stringWidth("发送成功")) / 2;
            if (((GameCanvas)this.gameCanvas).gameScreen.billingDone) {
               g.drawString("发送成功", textX, 151, 20);
            } else {
               g.drawString("发送失败", textX, 151, 20);
            }
      }

   }

   /**
    * Per-frame step. It handles a pending exit, then, by state, rebuilds popup text, runs billing,
    * counts the result timer, advances the wipe or applies a paid result.
    */
   public final void update() {
      // A closed failure dialog (resultDialogOpen cleared by the popup) with roundActive false moves
      // the gate choice on to the paid prompt.
      if (this.state == 1 && !this.resultDialogOpen && !this.roundActive) {
         this.state = 4;
         this.roundActive = true;
      }

      // Debug trace of the state and flags, printed on every update.
      System.out.println("action = " + this.state);
      System.out.println("m_DialogSucceed = " + this.resultDialogOpen);
      System.out.println("m_Key = " + this.roundActive);
      System.out.println("m_Dialog = " + this.dialogShown);
      // Leaves to the inn hub on the update after the exit key, dropping any pending popup
      // first.
      if (this.exitRequested) {
         this.exitRequested = false;
         ((GameCanvas)this.gameCanvas).gameScreen.entryMode = 3;
         ((GameCanvas)this.gameCanvas).gameScreen.showPopup = false;
         this.gameCanvas.setScene(((GameCanvas)this.gameCanvas).hubScene);
      }

      switch(this.state) {
         case 0:
            // buyLocked comes from handleLockKey when the notice is confirmed. Billing is
            // attempted and the flag cleared, so it runs once, and 10000 gold is added when
            // billingDone is set.
            if (((GameCanvas)this.gameCanvas).gameScreen.buyLocked) {
               ((GameCanvas)this.gameCanvas).gameScreen.showPopup = false;
               ((GameCanvas)this.gameCanvas).gameScreen.sendBillingSms();
               ((GameCanvas)this.gameCanvas).gameScreen.buyLocked = false;
               if (((GameCanvas)this.gameCanvas).gameScreen.billingDone) {
                  GameScreen.playerState.gold += 10000;
               }
            } else {
               // Otherwise the images are released and the popup text is set to the selected row's
               // line from noticeBuckets[0].
               this.clearImages();
               this.text = ((DialogLine)((GameCanvas)this.gameCanvas).gameScreen.noticeBuckets[0].elementAt(this.selectedIndex)).text;
            }
            break;
         case 1:
            if (!this.dialogShown) {
               // The intro is noticeBuckets[1][0] followed by the name of the reward of the
               // level's last step.
               this.text = ((DialogLine)((GameCanvas)this.gameCanvas).gameScreen.noticeBuckets[1].elementAt(0)).text;

               // lastStepIndex becomes the index of the last step before the first zero step, or
               // stays 3 when no step is zero.
               int lastStepIndex = 3;
               for(int i = 0; i < ((GameCanvas)this.gameCanvas).gameScreen.customers[this.levelIndex].gateCounts.length; ++i) {
                  if (((GameCanvas)this.gameCanvas).gameScreen.customers[this.levelIndex].gateCounts[i] == 0) {
                     lastStepIndex = i - 1;
                     break;
                  }
               }

               // For example, gateCounts {3, 2, 0, 0} hits zero at i=2, giving lastStepIndex 1, so
               // options[1] names the reward.
               this.reward = ((Choice)((GameCanvas)this.gameCanvas).gameScreen.mazeBuckets[this.levelIndex].elementAt(this.choiceIndex)).options[lastStepIndex];
               // Appends the item by kind: an ingredient name, a recipe name with a suffix, or the
               // money amount with a unit. Any other kind leaves the text unchanged.
               switch(this.reward[0]) {
                  case 0:
                     this.text = this.text + GameScreen.ingredients[this.reward[2]].name + "。";
                     break;
                  case 1:
                     this.text = this.text + GameScreen.recipes[this.reward[2]].name + "菜谱。";
                     break;
                  case 2:
                     this.text = this.text + this.reward[1] + "两";
               }
            }

            if (this.resultDialogOpen) {
               // After a failure the popup text becomes noticeBuckets[2][0].
               this.text = ((DialogLine)((GameCanvas)this.gameCanvas).gameScreen.noticeBuckets[2].elementAt(0)).text;
            }
            break;
         case 2:
            if (this.timerRunning) {
               // The timer counts while timerRunning and stops at exactly 50, that is, 50 updates
               // after it is started.
               ++this.frameCount;
            }

            if (this.frameCount == 50) {
               this.timerRunning = false;
            }

            if (this.resultDialogOpen) {
               // The closing line of the last step comes from noticeBuckets[3][0].
               this.text = ((DialogLine)((GameCanvas)this.gameCanvas).gameScreen.noticeBuckets[3].elementAt(0)).text;
            }
            break;
         case 3:
            // When updateEffects reports every column emptied, the reward in options[stepIndex] is
            // applied, popup 187 is shown and state 2 starts with a fresh timer.
            if (!this.updateEffects()) {
               this.state = 2;
               ((GameCanvas)this.gameCanvas).gameScreen.resetScrollSpeed();
               GameScreen.popup.show(187);
               this.timerRunning = true;
               this.reward = ((Choice)((GameCanvas)this.gameCanvas).gameScreen.mazeBuckets[this.levelIndex].elementAt(this.choiceIndex)).options[this.stepIndex];
               GameScreen.articleIndex = 0;
               ((GameCanvas)this.gameCanvas).gameScreen.applyTaskEffect(this.reward[0], this.reward[1], this.reward[2]);
               this.frameCount = 0;
               this.resultDialogOpen = false;
               // The closing dialog is flagged only on the last step, meaning the next index is
               // past gateCounts or its count is 0.
               if (this.stepIndex + 1 >= ((GameCanvas)this.gameCanvas).gameScreen.customers[this.levelIndex].gateCounts.length || ((GameCanvas)this.gameCanvas).gameScreen.customers[this.levelIndex].gateCounts[this.stepIndex + 1] == 0) {
                  this.resultDialogOpen = true;
               }
            }
            break;
         case 4:
            // Once the notice is confirmed, billing runs. On success, stepIndex jumps to the last
            // non-zero step and the columns are refilled, so a key in state 5 leads to the wipe
            // and that step's reward.
            if (((GameCanvas)this.gameCanvas).gameScreen.buyLocked) {
               ((GameCanvas)this.gameCanvas).gameScreen.sendBillingSms();
               if (((GameCanvas)this.gameCanvas).gameScreen.billingDone) {
                  this.state = 5;
                  this.resultDialogOpen = false;

                  // For example, gateCounts {3, 2, 4, 0} stops at i=3 and leaves stepIndex 2. At
                  // most the first four entries are checked.
                  for(int i = 0; i < 4 && ((GameCanvas)this.gameCanvas).gameScreen.customers[this.levelIndex].gateCounts[i] != 0; ++i) {
                     this.stepIndex = i;
                  }

                  for(int i = 0; i < ResourceLoader.SCREEN_WIDTH / cellWidth; ++i) {
                     // Refilling every column to the full height lets updateEffects start the wipe
                     // from scratch.
                     this.effectHeights[i] = ResourceLoader.SCREEN_HEIGHT;
                  }
               } else {
                  this.state = 5;
               }

               ((GameCanvas)this.gameCanvas).gameScreen.buyLocked = false;
            }
      }

   }

   /**
    * Keys are ignored while the popup still has hiddenChars. After a round ends, a key either
    * resets the round or feeds the closing dialog. During a round, the key first feeds the intro
    * dialog and then goes to the current state.
    */
   public final void handleKey(int keyCode) {
      int gameAction = this.gameCanvas.getGameAction(keyCode);
      if (GameScreen.popup.hiddenChars != 0) {
         return;
      } else {
         // Without roundActive and with no result dialog open, any key resets the round. The state
         // chosen below decides between the list and the prompt.
         if (!this.roundActive) {
            if (!this.resultDialogOpen) {
               // A further step leads to the prompt. With no further step, state 2 returns to the
               // list and any other state leads to the prompt; so after a failure on the last step
               // the prompt still opens.
               if (this.stepIndex + 1 < ((GameCanvas)this.gameCanvas).gameScreen.customers[this.levelIndex].gateCounts.length && ((GameCanvas)this.gameCanvas).gameScreen.customers[this.levelIndex].gateCounts[this.stepIndex + 1] != 0) {
                  this.state = 4;
                  ((GameCanvas)this.gameCanvas).gameScreen.showPopup = true;
                  ((GameCanvas)this.gameCanvas).gameScreen.cookWindow.resetMessage();
                  ((GameCanvas)this.gameCanvas).gameScreen.sendMessageNum = 2;
                  ((GameCanvas)this.gameCanvas).gameScreen.buyLocked = false;
               } else if (this.state == 2) {
                  this.state = 0;
               } else {
                  this.state = 4;
                  ((GameCanvas)this.gameCanvas).gameScreen.showPopup = true;
                  ((GameCanvas)this.gameCanvas).gameScreen.cookWindow.resetMessage();
                  ((GameCanvas)this.gameCanvas).gameScreen.sendMessageNum = 2;
                  ((GameCanvas)this.gameCanvas).gameScreen.buyLocked = false;
               }

               this.selectedIndex = 0;
               ((GameCanvas)this.gameCanvas).gameScreen.showPopup = false;
               ((GameCanvas)this.gameCanvas).gameScreen.buyLocked = false;
               if (this.state != 0) {
                  GameScreen.popup.dirty = true;
               }

               // Going back to the list starts again at level 0, step 0.
               if (this.state == 0) {
                  this.levelIndex = 0;
                  this.stepIndex = 0;
               }

               // frameCount is reset only when scrollSpeed is 0.
               if (((GameCanvas)this.gameCanvas).gameScreen.scrollSpeed == 0) {
                  this.frameCount = 0;
               }

               this.timerRunning = true;
               this.text = "";
               this.resultDialogOpen = false;
               this.roundActive = true;
               // The panels move back to 240 so the list slides in again.
               this.listX = ResourceLoader.SCREEN_WIDTH;
               return;
            }

            System.out.println("m_DialogSucceed = " + this.resultDialogOpen);
            switch(gameAction) {
               case -7:
                  // -7 abandons the ended round and returns to the list, resetting the same fields
                  // as a fresh round.
                  this.state = 0;
                  this.selectedIndex = 0;
                  this.dialogShown = false;
                  if (this.state != 0) {
                     GameScreen.popup.dirty = true;
                  }

                  ((GameCanvas)this.gameCanvas).gameScreen.showPopup = false;
                  ((GameCanvas)this.gameCanvas).gameScreen.buyLocked = false;
                  this.levelIndex = 0;
                  this.stepIndex = 0;
                  this.choiceIndex = 0;
                  this.frameCount = 0;
                  this.timerRunning = true;
                  this.text = "";
                  this.resultDialogOpen = false;
                  this.roundActive = true;
                  this.listX = ResourceLoader.SCREEN_WIDTH;
                  return;
               case -6:
               case Canvas.FIRE:
                  System.out.println("m_Manager.m_global.dialog.dialogBuffer = " + GameScreen.popup.hiddenChars);
                  // This key goes to the popup only in state 1, or in state 2 after the timer has
                  // stopped.
                  if (this.resultDialogOpen && this.state == 1) {
                     System.out.println("m_DialogSucceed = !CGlobal.dialog.keyPressed(true);");
                     // resultDialogOpen stays true until popup.handleKey reports the dialog
                     // handled.
                     this.resultDialogOpen = !GameScreen.popup.handleKey(true, gameAction);
                     return;
                  }

                  if (this.resultDialogOpen && !this.timerRunning && this.state == 2) {
                     System.out.println("m_DialogSucceed = !CGlobal.dialog.keyPressed(true);");
                     this.resultDialogOpen = !GameScreen.popup.handleKey(true, gameAction);
                     return;
                  }

                  // Otherwise, with scrollSpeed 0, the key stops the result timer.
                  if (((GameCanvas)this.gameCanvas).gameScreen.scrollSpeed == 0) {
                     this.timerRunning = false;
                     return;
                  }
               default:
                  return;
            }
         } else {
            // Until dialogShown is true, keys go to the popup first. Outside the list the popup is
            // marked dirty and the key is used up. On the list the key still falls through to the
            // list handling below.
            if (!this.dialogShown) {
               if (this.state != 0) {
                  if (GameScreen.popup.hiddenChars == 0) {
                     GameScreen.popup.dirty = true;
                     System.out.println("m_Dialog = CGlobal.dialog.keyPressed(true);");
                     this.dialogShown = GameScreen.popup.handleKey(true, gameAction);
                     return;
                  }
               } else {
                  System.out.println("m_Dialog = CGlobal.dialog.keyPressed(false);");
                  this.dialogShown = GameScreen.popup.handleKey(false, gameAction);
               }
            }

            switch(this.state) {
               case 0:
                  // While the notice is up, keys go to handleLockKey. Its result arms the billing
                  // that update performs.
                  if (((GameCanvas)this.gameCanvas).gameScreen.showPopup) {
                     ((GameCanvas)this.gameCanvas).gameScreen.buyLocked = ((GameCanvas)this.gameCanvas).gameScreen.handleLockKey(gameAction);
                     System.out.println("m_Manager.m_global.message = " + ((GameCanvas)this.gameCanvas).gameScreen.buyLocked);
                  } else if (this.messageVisible) {
                     // A key while the message is showing only hides it and resets its counter.
                     this.messageVisible = false;
                     this.frameCount = 0;
                  } else {
                     switch(gameAction) {
                        case -7:
                           this.exitRequested = true;
                           break;
                        case -6:
                        case Canvas.FIRE:
                           // Entering a level needs no hidden popup text, an unlocked row, the
                           // list settled at 160, and gold that covers entryFee. For example, gold
                           // 300 against a fee of 500 fails and the branch below opens notice 9.
                           if (GameScreen.popup.hiddenChars == 0 && this.unlocked[this.selectedIndex] && 160 >= this.listX && GameScreen.playerState.gold - ((GameCanvas)this.gameCanvas).gameScreen.customers[this.selectedIndex].entryFee >= 0) {
                              this.imageSet = ((GameCanvas)this.gameCanvas).gameScreen.customers[this.selectedIndex].imageSet;
                              // The fee is deducted when the level is entered, before the gate
                              // choice shows.
                              GameScreen.playerState.gold -= ((GameCanvas)this.gameCanvas).gameScreen.customers[this.selectedIndex].entryFee;
                              this.state = 1;
                              this.levelIndex = this.selectedIndex;
                              this.stepIndex = 0;
                              this.selectedIndex = 0;
                              this.dialogShown = false;
                              if (this.state != 0) {
                                 GameScreen.popup.dirty = true;
                              }

                              // Picks a Choice index in 0..size-1 of the level's bucket. abs is
                              // applied before the modulo, so the remainder is not negative for
                              // ordinary draws.
                              this.choiceIndex = Math.abs(ResourceLoader.random.nextInt()) % ((GameCanvas)this.gameCanvas).gameScreen.mazeBuckets[this.levelIndex].size();
                           } else if (GameScreen.playerState.gold - ((GameCanvas)this.gameCanvas).gameScreen.customers[this.selectedIndex].entryFee < 0) {
                              ((GameCanvas)this.gameCanvas).gameScreen.cookWindow.resetMessage();
                              ((GameCanvas)this.gameCanvas).gameScreen.sendMessageNum = 9;
                              ((GameCanvas)this.gameCanvas).gameScreen.showPopup = true;
                           }

                           // A locked row starts the 30-frame message, whether or not the gold
                           // check also opened the notice.
                           if (!this.unlocked[this.selectedIndex]) {
                              this.messageVisible = true;
                              this.frameCount = 0;
                           }

                           System.out.println("m_Article = " + this.choiceIndex);
                           return;
                        case Canvas.UP:
                           // UP and DOWN wrap over customerCount rows: UP from row 0 goes to the
                           // last row. Clearing dialogShown routes the next key to the popup
                           // again.
                           --this.selectedIndex;
                           if (this.selectedIndex == -1) {
                              this.selectedIndex = ((GameCanvas)this.gameCanvas).gameScreen.customerCount - 1;
                           }

                           this.dialogShown = false;
                           if (this.state != 0) {
                              GameScreen.popup.dirty = true;
                           }

                           return;
                        case Canvas.DOWN:
                           ++this.selectedIndex;
                           if (this.selectedIndex > ((GameCanvas)this.gameCanvas).gameScreen.customerCount - 1) {
                              this.selectedIndex = 0;
                           }

                           this.dialogShown = false;
                           if (this.state != 0) {
                              GameScreen.popup.dirty = true;
                           }
                     }
                  }

                  return;
               case 1:
                  switch(gameAction) {
                     case -7:
                        // -7 returns to the list with the panels off-screen so they slide in
                        // again. levelIndex and stepIndex are kept.
                        this.state = 0;
                        this.selectedIndex = 0;
                        this.listX = ResourceLoader.SCREEN_WIDTH;
                        break;
                     case -6:
                     case Canvas.FIRE:
                        if (this.roundActive) {
                           this.succeeded = false;
                           // When a further step exists, a coin flip decides: abs(nextInt) % 2
                           // gives 0 or 1, and 0 wins. On the last step the Choice's correct flag
                           // decides. In both cases selectedIndex plays no part.
                           if (this.stepIndex + 1 < ((GameCanvas)this.gameCanvas).gameScreen.customers[this.levelIndex].gateCounts.length && ((GameCanvas)this.gameCanvas).gameScreen.customers[this.levelIndex].gateCounts[this.stepIndex + 1] != 0) {
                              int coin = Math.abs(ResourceLoader.random.nextInt()) % 2;
                              System.out.println("tmp = " + coin);
                              if (coin == 0) {
                                 this.succeeded = true;
                              }
                           } else {
                              this.succeeded = ((Choice)((GameCanvas)this.gameCanvas).gameScreen.mazeBuckets[this.levelIndex].elementAt(this.choiceIndex)).correct;
                           }

                           System.out.println("m_Succeed = " + this.succeeded);
                           // This outcome runs the column wipe through state 3 before the result.
                           // The other outcome shows a dialog and clears roundActive.
                           if (this.succeeded) {
                              System.out.println("成功");
                              this.state = 3;

                              // Every column starts at full height, so updateEffects sees them all
                              // as not yet started.
                              for(int i = 0; i < ResourceLoader.SCREEN_WIDTH / cellWidth; ++i) {
                                 this.effectHeights[i] = ResourceLoader.SCREEN_HEIGHT;
                                 System.out.println("m_Effect[" + i + "] = " + this.effectHeights[i]);
                              }

                              return;
                           }

                           // Failure: the dialog opens and roundActive is cleared. Once
                           // popup.handleKey closes it, update moves state 1 to the prompt.
                           this.resultDialogOpen = true;
                           System.out.println("失败");
                           this.roundActive = false;
                           return;
                        }
                        break;
                     case Canvas.LEFT:
                        // LEFT and RIGHT wrap the selection over the gateCounts[stepIndex] gates of the
                        // current step.
                        --this.selectedIndex;
                        if (this.selectedIndex < 0) {
                           // With 3 gates, LEFT from 0 gives 2 and RIGHT from 2 gives 0.
                           this.selectedIndex = ((GameCanvas)this.gameCanvas).gameScreen.customers[this.levelIndex].gateCounts[this.stepIndex] - 1;
                           return;
                        }
                        break;
                     case Canvas.RIGHT:
                        ++this.selectedIndex;
                        if (this.selectedIndex > ((GameCanvas)this.gameCanvas).gameScreen.customers[this.levelIndex].gateCounts[this.stepIndex] - 1) {
                           this.selectedIndex = 0;
                           return;
                        }
                  }

                  return;
               case 2:
                  this.selectedIndex = 0;
                  // Once the timer stops, any key moves on to the next step's gate choice. On the
                  // last step it flags the final dialog and clears roundActive.
                  if (this.stepIndex + 1 < ((GameCanvas)this.gameCanvas).gameScreen.customers[this.levelIndex].gateCounts.length && ((GameCanvas)this.gameCanvas).gameScreen.customers[this.levelIndex].gateCounts[this.stepIndex + 1] != 0) {
                     if (!this.timerRunning) {
                        this.state = 1;
                        ++this.stepIndex;
                     }
                  } else {
                     this.resultDialogOpen = true;
                     this.roundActive = false;
                  }

                  // With scrollSpeed 0, a key while the timer runs stops it; the next key then
                  // advances.
                  if (((GameCanvas)this.gameCanvas).gameScreen.scrollSpeed == 0) {
                     this.timerRunning = false;
                     return;
                  }
                  break;
               case 3:
                  // Keys are ignored during the wipe.
                  return;
               case 4:
                  System.out.println("m_Manager.m_global.m_SendMessage = " + ((GameCanvas)this.gameCanvas).gameScreen.showPopup);
                  // While the notice is up, keys go to handleLockKey. Otherwise, -7 returns to the
                  // list, and -6 or 8 (the value of Canvas.FIRE) reopen notice 2.
                  if (((GameCanvas)this.gameCanvas).gameScreen.showPopup) {
                     ((GameCanvas)this.gameCanvas).gameScreen.buyLocked = ((GameCanvas)this.gameCanvas).gameScreen.handleLockKey(gameAction);
                     return;
                  }

                  System.out.println("m_Manager.m_global.message = " + ((GameCanvas)this.gameCanvas).gameScreen.buyLocked);
                  if (!((GameCanvas)this.gameCanvas).gameScreen.buyLocked) {
                     switch(gameAction) {
                        case -7:
                           this.state = 0;
                           break;
                        case -6:
                        case 8:
                           ((GameCanvas)this.gameCanvas).gameScreen.cookWindow.resetMessage();
                           ((GameCanvas)this.gameCanvas).gameScreen.sendMessageNum = 2;
                           ((GameCanvas)this.gameCanvas).gameScreen.showPopup = true;
                           ((GameCanvas)this.gameCanvas).gameScreen.buyLocked = false;
                        default:
                           return;
                     }
                     return;
                  }
                  break;
               case 5:
                  // Any key leaves the outcome: to the wipe after billingDone, or back to the
                  // prompt otherwise.
                  int nextState = ((GameCanvas)this.gameCanvas).gameScreen.billingDone ? 3 : 4;
                  this.state = nextState;
            }

         }
      }
   }

   /**
    * Stacks the top, wall and floor images down from y=0. It then places gateCount gates with
    * their bottoms on the top edge of the floor, centred with 8 px gaps. The highlighted gate gets
    * a palette[4] outline one pixel outside it.
    */
   private void drawGateRow(Graphics g) {
      // Retries until ResourceLoader.loadImage returns an image. It returns only when loaded, since the
      // draws below need the image's size.
      while(this.topImage == null) {
         this.topImage = ResourceLoader.loadImage("/mazetop" + this.imageSet + ".png");
      }

      g.drawImage(this.topImage, 0, 0, 20);

      while(this.wallImage == null) {
         this.wallImage = ResourceLoader.loadImage("/mazewall" + this.imageSet + ".png");
      }

      int floorY = this.topImage.getHeight();
      g.drawImage(this.wallImage, 0, floorY, 20);

      while(this.floorImage == null) {
         this.floorImage = ResourceLoader.loadImage("/mazefloor" + this.imageSet + ".png");
      }

      floorY += this.wallImage.getHeight();
      g.drawImage(this.floorImage, 0, floorY, 20);

      while(this.gateImage == null) {
         this.gateImage = ResourceLoader.loadImage("/mazegate" + this.imageSet + ".png");
      }

      int gateCount = ((GameCanvas)this.gameCanvas).gameScreen.customers[this.levelIndex].gateCounts[this.stepIndex];
      // Row width is gateCount gate widths plus gateCount+1 gaps of 8. For example, 3 gates 40 px
      // wide give 120 + 32 = 152, so startX = (240 - 152) / 2 = 44.
      int startX = (ResourceLoader.SCREEN_WIDTH - (this.gateImage.getWidth() * gateCount + 8 * (gateCount + 1))) / 2;
      int gateY = floorY - this.gateImage.getHeight();

      for(int i = 0; i < gateCount; ++i) {
         // (i + 1 << 3) is (i + 1) * 8, the gaps before gate i. In that example gate 1 sits at 44
         // + 16 + 40 = 100.
         g.drawImage(this.gateImage, startX + (i + 1 << 3) + i * this.gateImage.getWidth(), gateY, 20);
         if (i == this.selectedIndex) {
            g.setColor(GameScreen.palette[4]);
            g.drawRect(startX + (i + 1 << 3) + i * this.gateImage.getWidth() - 1, gateY - 1, this.gateImage.getWidth() + 2, this.gateImage.getHeight() + 2);
         }
      }

   }

   /**
    * Draws the same top, wall and floor band, then the side walls flush with the left and right
    * edges, and the article centred horizontally.
    */
   private void drawArticleScene(Graphics g) {
      while(this.topImage == null) {
         this.topImage = ResourceLoader.loadImage("/mazetop" + this.imageSet + ".png");
      }

      g.drawImage(this.topImage, 0, 0, 20);

      while(this.wallImage == null) {
         this.wallImage = ResourceLoader.loadImage("/mazewall" + this.imageSet + ".png");
      }

      int floorY = this.topImage.getHeight();
      g.drawImage(this.wallImage, 0, floorY, 20);

      while(this.floorImage == null) {
         this.floorImage = ResourceLoader.loadImage("/mazefloor" + this.imageSet + ".png");
      }

      floorY += this.wallImage.getHeight();
      g.drawImage(this.floorImage, 0, floorY, 20);

      while(this.leftWallImage == null) {
         this.leftWallImage = ResourceLoader.loadImage("/mazeleftwall" + this.imageSet + ".png");
      }

      g.drawImage(this.leftWallImage, 0, 0, 20);

      while(this.rightWallImage == null) {
         this.rightWallImage = ResourceLoader.loadImage("/mazerightwall" + this.imageSet + ".png");
      }

      g.drawImage(this.rightWallImage, ResourceLoader.SCREEN_WIDTH - this.rightWallImage.getWidth(), 0, 20);

      while(this.articleImage == null) {
         this.articleImage = ResourceLoader.loadImage("/mazearticle" + this.imageSet + ".png");
      }

      // The article's y is the top of the floor minus a third of the article's width, so a 60 px
      // wide article is raised 20 px above the floor line.
      g.drawImage(this.articleImage, (ResourceLoader.SCREEN_WIDTH - this.articleImage.getWidth()) / 2, this.topImage.getHeight() + this.wallImage.getHeight() - this.articleImage.getWidth() / 3, 20);
   }

   /**
    * Fills each column from y=0 down to its height. Any column already started, meaning below full
    * height, shrinks 8 px on each paint, so the wipe's pace follows the paint rate.
    */
   private void drawEffects(Graphics g) {
      g.setColor(GameScreen.palette[9]);

      for(int i = 0; i < ResourceLoader.SCREEN_WIDTH / cellWidth; ++i) {
         if (this.effectHeights[i] != ResourceLoader.SCREEN_HEIGHT) {
            this.effectHeights[i] -= 8;
         }

         g.fillRect(i * cellWidth, 0, cellWidth, this.effectHeights[i]);
      }

   }

   // Starts one more random column shrinking; returns false once every column has fully shrunk.
   private boolean updateEffects() {
      boolean pending = false;

      int i;
      // pending becomes true while some column still has its full height, that is, has not
      // started.
      for(i = 0; i < ResourceLoader.SCREEN_WIDTH / cellWidth; ++i) {
         if (this.effectHeights[i] >= ResourceLoader.SCREEN_HEIGHT) {
            pending = true;
            break;
         }
      }

      while(pending) {
         // Random picks retry until one hits an unstarted column. Knocking that column down by
         // cellWidth marks it as started, and drawEffects then keeps shrinking it.
         i = Math.abs(ResourceLoader.random.nextInt()) % (ResourceLoader.SCREEN_WIDTH / cellWidth);
         if (this.effectHeights[i] == ResourceLoader.SCREEN_HEIGHT) {
            this.effectHeights[i] -= cellWidth;
            break;
         }
      }

      if (!pending) {
         // Once every column has started, this keeps returning true until all heights are 0 or
         // below.
         for(i = 0; i < ResourceLoader.SCREEN_WIDTH / cellWidth; ++i) {
            if (this.effectHeights[i] > 0) {
               return true;
            }
         }
      }

      return pending;
   }
}
