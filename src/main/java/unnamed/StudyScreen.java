/*
 * Runs a timed key-matching minigame for learning a dish, both in free study and in task mode,
 * which is on when gameScreen.solicitationActive is set. One int state drives paint, update and
 * handleKey together: 0 picks a dish from the cook window, 1 waits to start, 2 plays a countdown
 * and then scrolls up to five ingredient icons leftward while the player presses keys 1 to 6, 3
 * and 4 show the free-study and task results, and 5 shows a purchase notice. loadCourse fills and
 * shuffles the six key slots from a recipe, resetCountdown sets the beat timing, and
 * createGameRoll empties the scroll slots. handleKey only records a press in keyHit and
 * pressedKey, and update judges it on its next tick. Much of the state lives on the shared
 * GameScreen: the cook window cursor, owned dishes and billing flags.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * onEnter must run before paint or update, because the sprites, the background and, in task mode,
 * questionSolved are only created there.
 */
public final class StudyScreen extends BaseScene {
	 //基类里有 canvas
	/** 背景 */
	private Image background;
	/** 倒计时帧 */
	private MenuSprite countdownSprite;
	/** 按钮特效帧 */
	private MenuSprite buttonSprite;
	/** 按键数字 */
	private DigitSprite numberSprite;
	/** 进行状态 */
	private int state;
	/** 正确次数 */
	private int solvedCount;
	/** 剩余秒数 */
	private int countdownLeft;
	/** 帧号 */
	private int frameIndex;
	/** 总帧数 */
	private int framesPerBeat;
	/** 剩余节拍 */
	private int stepsLeft;
	/** 从右向左移动的 stuff */
	private int[] itemIds;
	/**
	 * Parallel to itemIds: the x coordinate of each slot's icon. It moves 4 pixels left per tick
	 * while the slot's id is not -1, and a slot is free for a new item once x is at or below minus
	 * one icon width.
	 */
	private int[] itemPositions;
	/** stuff 的间隔 */
	private int spawnCooldown;
	/** 按压状态 */
	private boolean keyHit;
	/** 选中哪个 */
	private int pressedKey;
	/** 课程 */
	private int courseIndex;
	/**
	 * Index into the current task's courseIds of the question being played; only task mode reads
	 * or changes it.
	 */
	private int questionIndex;
	/**
	 * One flag per course of the current task, set when that question is won. It is allocated only
	 * in onEnter's task branch, so it stays null in free study.
	 */
	private boolean[] questionSolved;
	/** 答对部分 */
	private boolean allSolved;
	/** 按压特效 */
	private boolean showEffect;
	/**6 种菜 */
	private int[] keyItemIds;
	{
		// Fixed sizes: update, paint and createGameRoll loop over 5 scroll slots, and drawStatus
		// and loadCourse over 6 key slots, by literal counts.
		this.itemIds = new int[5];
		this.itemPositions = new int[5];
		this.keyItemIds = new int[6];
	}

	/**
	 * Loads the images and opens the cook window for dish choice in state 0. In task mode the
	 * choice is skipped: the task's first course is loaded with a fresh countdown and the screen
	 * goes straight to state 1.
	 */
	public final void onEnter() {
		this.background = ResourceLoader.loadImage("/studyback.png");
		this.countdownSprite = new MenuSprite();
		// paint draws frames 0 to 8 of this sprite, three for each countdown value.
		this.countdownSprite.load("/countdown.png", 3, 3, 0);
		this.buttonSprite = new MenuSprite();
		this.buttonSprite.load("/buttoneffect.png", 5, 1, 0);
		Image numberImage = ResourceLoader.loadImage("/pressnumber.png");
		this.numberSprite = new DigitSprite(numberImage, 6);
		this.state = 0;
		this.solvedCount = 0;
		this.keyHit = false;
		this.pressedKey = 0;
		((GameCanvas) this.gameCanvas).gameScreen.openCookChoice((byte) 0);
		((GameCanvas) this.gameCanvas).gameScreen.refreshCookWindow();
		System.out.println("m_Manager.m_global.m_Solicitation = " + ((GameCanvas) this.gameCanvas).gameScreen.solicitationActive);
		int index;
		if (((GameCanvas) this.gameCanvas).gameScreen.solicitationActive) {
			this.questionIndex = 0;
			this.resetCountdown();
			this.loadCourse(GameScreen.tasks[GameScreen.currentTaskIndex].courseIds[this.questionIndex]);
			this.state = 1;
			System.out.println("m_Manager.m_global.task[" + GameScreen.currentTaskIndex + "].getBilloffare() = " + GameScreen.tasks[GameScreen.currentTaskIndex].courseIds);
			this.questionSolved = new boolean[GameScreen.tasks[GameScreen.currentTaskIndex].courseIds.length];
			index = 0;
			while (true) {
				if (index >= this.questionSolved.length) {
					// A task starts with allSolved false; update in state 4 recomputes it before
					// handleKey reads it.
					this.allSolved = false;
					break;
				}

				this.questionSolved[index] = false;
				++index;
			}
		}
		//购买短信索引
		((GameCanvas) this.gameCanvas).gameScreen.sendMessageNum = 1;
		((GameCanvas) this.gameCanvas).gameScreen.showPopup = false;
		this.showEffect = false;
		// Track 4 plays outside active play. Starting a round in handleKey switches to track 5,
		// and ending or leaving the round switches back to 4.
		GameScreen.soundId = 4;
		((GameCanvas) this.gameCanvas).gameScreen.playMusic(GameScreen.soundVolume, GameScreen.soundId);
	}

	/**
	 * onEnter must run again before the next paint.
	 */
	public final void onExit() {
		this.background = null;
		this.countdownSprite = null;
		this.buttonSprite = null;
		this.numberSprite = null;
	}

	/**
	 * Clears to palette[9] and then draws by state. States 3 and 4 also write game state while
	 * drawing, so that work repeats on every repaint.
	 */
	public final void paint(Graphics g) {
		g.setColor(GameScreen.palette[9]);
		g.fillRect(0, 0, ResourceLoader.SCREEN_WIDTH, ResourceLoader.SCREEN_HEIGHT);
		switch (this.state) {
			case 0:
				((GameCanvas) this.gameCanvas).gameScreen.cookWindow.drawCategoryList(g);
				break;
			case 1:
				System.out.println("STUDY_STATUS_PLAY");
				this.drawStatus(g);
				// Right-corner frame 3 is left out in task mode, where the -7 key in handleKey
				// does nothing in this state.
				GameScreen.storeMenuIcon.draw(g, 8, 10, ResourceLoader.SCREEN_HEIGHT - GameScreen.storeMenuIcon.frameHeight(0) - 3);
				if (!((GameCanvas) this.gameCanvas).gameScreen.solicitationActive) {
					GameScreen.storeMenuIcon.draw(g, 3, ResourceLoader.SCREEN_WIDTH - GameScreen.storeMenuIcon.frameWidth(0) - 10, ResourceLoader.SCREEN_HEIGHT - GameScreen.storeMenuIcon.frameHeight(0) - 3);
				}
				break;
			case 2:
				this.drawStatus(g);
				if (!((GameCanvas) this.gameCanvas).gameScreen.solicitationActive) {
					GameScreen.storeMenuIcon.draw(g, 3, ResourceLoader.SCREEN_WIDTH - GameScreen.storeMenuIcon.frameWidth(0) - 10, ResourceLoader.SCREEN_HEIGHT - GameScreen.storeMenuIcon.frameHeight(0) - 3);
				}

				int index;
				if (this.countdownLeft > 0) {
					index = 0;
					// framesPerBeat / 5 is 3 for the 15-frame cycle, so frameIndex / 3 runs 0..4 and
					// maps to 2,1,0,1,2. Each digit pulses through its three frames and back.
					switch (this.frameIndex / (this.framesPerBeat / 5)) {
						case 0:
							index = 2;
							break;
						case 1:
							index = 1;
							break;
						case 2:
							index = 0;
							break;
						case 3:
							index = 1;
							break;
						case 4:
							index = 2;
					}

					// (3 - countdownLeft) * 3 picks the digit's block: countdownLeft 3 gives
					// frames 0 to 2, and 1 gives frames 6 to 8. The position is centred using the
					// size of frame countdownLeft.
					this.countdownSprite.draw(g, (3 - this.countdownLeft) * 3 + index, (ResourceLoader.SCREEN_WIDTH - this.countdownSprite.frameWidth(this.countdownLeft)) / 2, (ResourceLoader.SCREEN_HEIGHT - this.countdownSprite.frameHeight(this.countdownLeft)) / 2);
				} else {
					// Once the countdown is over, each active slot (id 0 or more) draws its icon
					// at its own x and a fixed y of 50.
					for (index = 0; index < 5; ++index) {
						if (this.itemIds[index] >= 0) {
							GameScreen.stuffIcon.draw(g, this.itemIds[index], this.itemPositions[index], 50);
						}
					}
				}
				break;
			case 3:
				this.drawStatus(g);
				String message;
				if (this.solvedCount >= GameScreen.recipes[this.courseIndex].requiredCount) {
					// Same marking that update does at round end in free study. It also runs when
					// state 5's billing jumps to state 3, because billing sets solvedCount to the
					// requirement first.
					if (!((OwnedDish) GameScreen.playerState.dishes[((GameCanvas) this.gameCanvas).gameScreen.cookWindow.tabIndex].elementAt(((GameCanvas) this.gameCanvas).gameScreen.cookWindow.selectedItem)).studied) {
						((OwnedDish) GameScreen.playerState.dishes[((GameCanvas) this.gameCanvas).gameScreen.cookWindow.tabIndex].elementAt(((GameCanvas) this.gameCanvas).gameScreen.cookWindow.selectedItem)).studied = true;
						((OwnedDish) GameScreen.playerState.dishes[((GameCanvas) this.gameCanvas).gameScreen.cookWindow.tabIndex].elementAt(((GameCanvas) this.gameCanvas).gameScreen.cookWindow.selectedItem)).level = 1;
					}

					message = GameScreen.recipes[this.courseIndex].name + "学习成功";
				} else {
					message = GameScreen.recipes[this.courseIndex].name + "学习失败";
				}

				GameScreen.drawPatchedPanel(g, GameScreen.panelBack, (ResourceLoader.SCREEN_WIDTH - ResourceLoader.font.stringWidth(message)) / 2 - 10, (ResourceLoader.SCREEN_HEIGHT - ResourceLoader.font.getHeight()) / 2 - 10, ResourceLoader.font.stringWidth(message) + 20, ResourceLoader.font.getHeight() + 20, 0, -2);
				g.setColor(GameScreen.palette[5]);
				g.drawString(message, (ResourceLoader.SCREEN_WIDTH - ResourceLoader.font.stringWidth(message)) / 2, (ResourceLoader.SCREEN_HEIGHT - ResourceLoader.font.getHeight()) / 2, 20);
				// Frame 10 shows only for an unstudied dish with a short score. That is the case
				// in which the -6 key in handleKey opens the purchase popup rather than returning
				// to state 1.
				if (!((OwnedDish) GameScreen.playerState.dishes[((GameCanvas) this.gameCanvas).gameScreen.cookWindow.tabIndex].elementAt(((GameCanvas) this.gameCanvas).gameScreen.cookWindow.selectedItem)).studied && this.solvedCount < GameScreen.recipes[this.courseIndex].requiredCount) {
					GameScreen.storeMenuIcon.draw(g, 10, 10, ResourceLoader.SCREEN_HEIGHT - GameScreen.storeMenuIcon.frameHeight(0) - 3);
				} else {
					GameScreen.storeMenuIcon.draw(g, 8, 10, ResourceLoader.SCREEN_HEIGHT - GameScreen.storeMenuIcon.frameHeight(0) - 3);
				}

				GameScreen.storeMenuIcon.draw(g, 3, ResourceLoader.SCREEN_WIDTH - GameScreen.storeMenuIcon.frameWidth(0) - 10, ResourceLoader.SCREEN_HEIGHT - GameScreen.storeMenuIcon.frameHeight(0) - 3);
				break;
			case 4:
				this.drawStatus(g);
				if (this.solvedCount >= GameScreen.recipes[this.courseIndex].requiredCount) {
					// This branch records the result as well as drawing it. The current question
					// is marked solved, or taskSucceeded is cleared on failure.
					message = "获胜";
					// Bounds check, so a questionIndex past the last course writes nothing.
					if (this.questionIndex < this.questionSolved.length) {
						this.questionSolved[this.questionIndex] = true;
					}
				} else {
					message = "失败";
					((GameCanvas) this.gameCanvas).gameScreen.taskSucceeded = false;
				}

				GameScreen.drawPatchedPanel(g, GameScreen.panelBack, (ResourceLoader.SCREEN_WIDTH - ResourceLoader.font.stringWidth(message)) / 2 - 10, (ResourceLoader.SCREEN_HEIGHT - ResourceLoader.font.getHeight()) / 2 - 10, ResourceLoader.font.stringWidth(message) + 20, ResourceLoader.font.getHeight() + 20, 0, -2);
				g.setColor(GameScreen.palette[5]);
				g.drawString(message, (ResourceLoader.SCREEN_WIDTH - ResourceLoader.font.stringWidth(message)) / 2, (ResourceLoader.SCREEN_HEIGHT - ResourceLoader.font.getHeight()) / 2, 20);
				// The left icon shows only while the task as a whole has not succeeded. Frame 9
				// means this question passed, and frame 10 means it failed.
				if (!((GameCanvas) this.gameCanvas).gameScreen.taskSucceeded) {
					if (this.solvedCount >= GameScreen.recipes[this.courseIndex].requiredCount) {
						GameScreen.storeMenuIcon.draw(g, 9, 10, ResourceLoader.SCREEN_HEIGHT - GameScreen.storeMenuIcon.frameHeight(0) - 3);
					} else {
						GameScreen.storeMenuIcon.draw(g, 10, 10, ResourceLoader.SCREEN_HEIGHT - GameScreen.storeMenuIcon.frameHeight(0) - 3);
					}
				}

				GameScreen.storeMenuIcon.draw(g, 3, ResourceLoader.SCREEN_WIDTH - GameScreen.storeMenuIcon.frameWidth(0) - 10, ResourceLoader.SCREEN_HEIGHT - GameScreen.storeMenuIcon.frameHeight(0) - 3);
				break;
			case 5:
				this.drawStatus(g);
				// noticeText is rebuilt on each frame from the property key "SMS-Intro" followed
				// by sendMessageNum.
				if (((GameCanvas) this.gameCanvas).gameScreen.showPopup) {
					((GameCanvas) this.gameCanvas).gameScreen.noticeText = Localizer.getProperty("SMS-Intro" + ((GameCanvas) this.gameCanvas).gameScreen.sendMessageNum, this.gameCanvas);
					((GameCanvas) this.gameCanvas).gameScreen.drawNotice(g, ((GameCanvas) this.gameCanvas).gameScreen.noticeText);
				}
		}
	}

	/**
	 * Advances one tick. State 0 does nothing, states 1 and 3 empty the scroll slots on every tick
	 * so a round begins with no items, 2 runs the round, 4 tallies the task results and 5 polls
	 * billing.
	 */
	public final void update() {
		int slot;
		System.out.println("action ====================== " + this.state);
		switch (this.state) {
			case 0:
				return;
			case 1:
				this.createGameRoll();
				break;
			case 2:
				// frameIndex cycles 0..framesPerBeat-1, and every return to 0 ends one beat. With 15
				// frames and a countdown of 3, the countdown lasts 45 updates before play starts.
				if (this.frameIndex % this.framesPerBeat != this.framesPerBeat - 1) {
					++this.frameIndex;
				} else {
					this.frameIndex = 0;
				}

				if (this.countdownLeft > 0) {
					if (this.frameIndex == 0) {
						--this.countdownLeft;
					}

					// stepsLeft is refilled on each countdown tick, so it is exactly stepLimit
					// when play begins.
					this.stepsLeft = GameScreen.recipes[this.courseIndex].stepLimit;
					return;
				}

				// Each later beat removes one step. With stepLimit 10 and 15 frames per beat, play
				// lasts about 150 updates after the countdown.
				if (this.frameIndex == 0) {
					--this.stepsLeft;
				}

				// stepsLeft reaching 0 ends the round: task mode moves to state 4 and free study
				// to state 3. The rest of this tick still runs, including spawning, movement and
				// key checks.
				if (this.stepsLeft == 0) {
					if (((GameCanvas) this.gameCanvas).gameScreen.solicitationActive) {
						this.state = 4;
					} else {
						// In free study a pass marks the owned dish studied, with level 1.
						// paint state 3 does the same marking.
						if (this.solvedCount >= GameScreen.recipes[this.courseIndex].requiredCount && !((OwnedDish) GameScreen.playerState.dishes[((GameCanvas) this.gameCanvas).gameScreen.cookWindow.tabIndex].elementAt(((GameCanvas) this.gameCanvas).gameScreen.cookWindow.selectedItem)).studied) {
							((OwnedDish) GameScreen.playerState.dishes[((GameCanvas) this.gameCanvas).gameScreen.cookWindow.tabIndex].elementAt(((GameCanvas) this.gameCanvas).gameScreen.cookWindow.selectedItem)).studied = true;
							((OwnedDish) GameScreen.playerState.dishes[((GameCanvas) this.gameCanvas).gameScreen.cookWindow.tabIndex].elementAt(((GameCanvas) this.gameCanvas).gameScreen.cookWindow.selectedItem)).level = 1;
						}

						this.state = 3;
					}

					GameScreen.soundId = 4;
					((GameCanvas) this.gameCanvas).gameScreen.playMusic(GameScreen.soundVolume, GameScreen.soundId);
				}

				// Spawns at most one item per tick and only when spawnCooldown is 0. The first
				// free slot gets a random ingredient of the course at the right edge, and the
				// cooldown becomes 10 to 14 ticks.
				for (slot = 0; slot < 5; ++slot) {
					if (this.itemPositions[slot] > 0 - GameScreen.stuffIcon.frameWidth(0) || this.spawnCooldown != 0) {
						continue;
					}

					// The % result can be negative, so Math.abs keeps the index in 0..length-1.
					// ingredientIds must not be empty, or % throws.
					int pick = Math.abs(ResourceLoader.random.nextInt() % GameScreen.recipes[this.courseIndex].ingredientIds.length);
					this.itemIds[slot] = GameScreen.recipes[this.courseIndex].ingredientIds[pick];
					this.itemPositions[slot] = ResourceLoader.SCREEN_WIDTH;
					this.spawnCooldown = 10 + Math.abs(ResourceLoader.random.nextInt() % 5);
					break;
				}

				// -1 marks a slot never used since createGameRoll. Used slots keep moving left
				// after leaving the screen, so they stay free for reuse.
				for (slot = 0; slot < 5; ++slot) {
					if (this.itemIds[slot] != -1) {
						this.itemPositions[slot] -= 4;
					}
				}

				// The cooldown counts down once per tick and is clamped at 0, the value the spawn
				// check needs.
				--this.spawnCooldown;
				if (this.spawnCooldown <= 0) {
					this.spawnCooldown = 0;
				}

				if (!this.keyHit) {
					break;
				}

				// The hit zone is x strictly between 24 minus and 24 plus half the icon height,
				// around the box that drawStatus draws at x 24. With a 30-pixel icon, x values 10
				// to 38 count. The first test only starts the press effect. The second also needs
				// x > 0, sends the item off-screen to free its slot, and adds one success up to
				// requiredCount. Only the first matching slot scores per press.
				slot = 0;
				while (true) {
					if (slot >= 5) {
						// A press lasts one tick: keyHit is cleared whether or not anything
						// was hit.
						this.keyHit = false;
						return;
					}

					if (this.itemPositions[slot] < 24 + GameScreen.stuffIcon.frameHeight(0) / 2 && this.itemPositions[slot] > 24 - GameScreen.stuffIcon.frameHeight(0) / 2 && this.keyItemIds[this.pressedKey] == this.itemIds[slot]) {
						this.showEffect = true;
					}

					if (this.itemPositions[slot] < 24 + GameScreen.stuffIcon.frameHeight(0) / 2 && this.itemPositions[slot] > 24 - GameScreen.stuffIcon.frameHeight(0) / 2 && this.itemPositions[slot] > 0 && this.keyItemIds[this.pressedKey] == this.itemIds[slot]) {
						this.itemPositions[slot] = 0 - GameScreen.stuffIcon.frameWidth(0);
						if (this.solvedCount < GameScreen.recipes[this.courseIndex].requiredCount) {
							++this.solvedCount;
						}
						break;
					}

					++slot;
				}
				// keyHit is also cleared after a hit, so a press can score at most once.
				this.keyHit = false;
				break;
			case 3:
				System.out.println("STUDY_STATUS_OVER = " + 3);
				this.createGameRoll();
				break;
			case 4:
				((GameCanvas) this.gameCanvas).gameScreen.taskSucceeded = true;

				// taskSucceeded stays true only if every question of the task is solved.
				for (int n = 0; n < this.questionSolved.length; ++n) {
					if (!this.questionSolved[n]) {
						((GameCanvas) this.gameCanvas).gameScreen.taskSucceeded = false;
					}
				}

				// allSolved becomes true only if questions 0 through questionIndex are all solved.
				// handleKey reads it to choose between moving to the next question and offering
				// the purchase.
				this.allSolved = true;
				slot = 0;

				while (true) {
					if (slot > this.questionIndex) {
						this.allSolved = true;
						break;
					}

					if (!this.questionSolved[slot]) {
						this.allSolved = false;
						break;
					}

					++slot;
				}

				break;
			case 5:
				// buyLocked, set by handleKey from handleLockKey, triggers one sendBillingSms call
				// per tick and is then cleared. If billing is done, the purchase grants the pass.
				// Free study sets the score to the requirement and shows result 3. Task mode marks
				// every question solved, moves questionIndex to the last course and shows result
				// 4.
				if (((GameCanvas) this.gameCanvas).gameScreen.buyLocked) {
					((GameCanvas) this.gameCanvas).gameScreen.sendBillingSms();
					if (((GameCanvas) this.gameCanvas).gameScreen.billingDone) {
						if (((GameCanvas) this.gameCanvas).gameScreen.solicitationActive) {
							this.solvedCount = GameScreen.recipes[this.courseIndex].requiredCount;

							for (int n = 0; n < this.questionSolved.length; ++n) {
								this.questionSolved[n] = true;
							}

							this.allSolved = true;
							((GameCanvas) this.gameCanvas).gameScreen.taskSucceeded = true;
							this.questionIndex = this.questionSolved.length - 1;
							this.state = 4;
							((GameCanvas) this.gameCanvas).gameScreen.billingDone = false;
						} else {
							this.solvedCount = GameScreen.recipes[this.courseIndex].requiredCount;
							this.state = 3;
							((GameCanvas) this.gameCanvas).gameScreen.billingDone = false;
						}
					}

					((GameCanvas) this.gameCanvas).gameScreen.buyLocked = false;
				}

				// Once the popup is closed, the screen goes back to the matching result state
				// whether or not billing completed.
				if (!((GameCanvas) this.gameCanvas).gameScreen.showPopup) {
					if (((GameCanvas) this.gameCanvas).gameScreen.solicitationActive) {
						this.state = 4;
					} else {
						this.state = 3;
					}
				}
		}
	}

	/**
	 * Empties all five scroll slots: id -1 and x one icon width left of 0, which update treats as
	 * free.
	 */
	private void createGameRoll() {
		System.out.println("createGameRoll");

		for (int slot = 0; slot < 5; ++slot) {
			this.itemIds[slot] = -1;
			this.itemPositions[slot] = 0 - GameScreen.stuffIcon.frameWidth(0);
		}
	}

	/**
	 * Needed before each round so the beat counter starts at 0. It is called on dish choice, on
	 * round start and for each new task question.
	 */
	private void resetCountdown() {
		this.countdownLeft = 3;
		this.frameIndex = 0;
		this.framesPerBeat = 15;
	}

	/**
	 * The menu states switch on the game action k. State 2 switches on the raw keyCode so that the
	 * number keys 1 to 6 reach their key slots.
	 */
	public final void handleKey(int keyCode) {
		final int k = this.gameCanvas.getGameAction(keyCode);
		switch (this.state) {
			case 0: {
				switch (k) {
					case -6:
					case Canvas.FIRE: {
						// 检查当前选中的菜品是否拥有
						final boolean available = ((OwnedDish) GameScreen.playerState.dishes[((GameCanvas) this.gameCanvas).gameScreen.cookWindow.tabIndex].elementAt(((GameCanvas) this.gameCanvas).gameScreen.cookWindow.selectedItem)).owned;
						System.out.println("m_Manager.m_global.cw.courseIndex = " + ((GameCanvas) this.gameCanvas).gameScreen.cookWindow.selectedItem);
						// An unowned dish ignores the confirm key and stays in state 0.
						if (available) {
							this.resetCountdown();
							this.loadCourse(((OwnedDish) GameScreen.playerState.dishes[((GameCanvas) this.gameCanvas).gameScreen.cookWindow.tabIndex].elementAt(((GameCanvas) this.gameCanvas).gameScreen.cookWindow.selectedItem)).recipeIndex);
							this.state = 1;
						}
						break;
					}
					// Leaves study for the hub scene with entryMode 4.
					case -7: {
						((GameCanvas) this.gameCanvas).gameScreen.entryMode = 4;
						this.gameCanvas.setScene(((GameCanvas) this.gameCanvas).hubScene);
						break;
					}
					// UP moves the cursor up first, then scrolls the list up.
					case Canvas.UP: {
						if (((GameCanvas) this.gameCanvas).gameScreen.cookWindow.selectedSlot > 0) {
							--((GameCanvas) this.gameCanvas).gameScreen.cookWindow.selectedSlot;
							break;
						} else {
							if (((GameCanvas) this.gameCanvas).gameScreen.cookWindow.scrollOffset > 0) {
								--((GameCanvas) this.gameCanvas).gameScreen.cookWindow.scrollOffset;
								break;
							}
							break;
						}
					}
					case Canvas.LEFT: {
						if (((GameCanvas) this.gameCanvas).gameScreen.cookWindow.tabIndex > 0) {
							--((GameCanvas) this.gameCanvas).gameScreen.cookWindow.tabIndex;
							((GameCanvas) this.gameCanvas).gameScreen.cookWindow.selectedSlot = 0;
							((GameCanvas) this.gameCanvas).gameScreen.cookWindow.scrollOffset = 0;
							((GameCanvas) this.gameCanvas).gameScreen.cookWindow.updateScrollRange();
							break;
						}
						break;
					}
					case Canvas.RIGHT: {
						// tabIndex stays in 0..3. Changing tab resets the cursor and reloads the
						// window.
						if (((GameCanvas) this.gameCanvas).gameScreen.cookWindow.tabIndex < 3) {
							++((GameCanvas) this.gameCanvas).gameScreen.cookWindow.tabIndex;
							((GameCanvas) this.gameCanvas).gameScreen.cookWindow.selectedSlot = 0;
							((GameCanvas) this.gameCanvas).gameScreen.cookWindow.scrollOffset = 0;
							((GameCanvas) this.gameCanvas).gameScreen.cookWindow.updateScrollRange();
							break;
						}
						break;
					}
					case Canvas.DOWN: {
						// The cursor moves down within visibleRows and then scrolls until
						// scrollOffset reaches scrollRange, which LEFT and RIGHT refresh through
						// updateScrollRange.
						if (((GameCanvas) this.gameCanvas).gameScreen.cookWindow.selectedSlot < ((GameCanvas) this.gameCanvas).gameScreen.cookWindow.visibleRows - 1) {
							++((GameCanvas) this.gameCanvas).gameScreen.cookWindow.selectedSlot;
							break;
						} else {
							if (((GameCanvas) this.gameCanvas).gameScreen.cookWindow.scrollOffset < ((GameCanvas) this.gameCanvas).gameScreen.cookWindow.scrollRange) {
								++((GameCanvas) this.gameCanvas).gameScreen.cookWindow.scrollOffset;
								break;
							}
							break;
						}
					}
				}
				break;
			}
			case 1: {
				System.out.println("k = " + k);
				switch (k) {
					// The score resets here and not in createGameRoll, so a result screen keeps
					// the last score until the next start.
					case -6: {
						this.resetCountdown();
						this.solvedCount = 0;
						this.state = 2;
						GameScreen.soundId = 5;
						((GameCanvas) this.gameCanvas).gameScreen.playMusic(GameScreen.soundVolume, GameScreen.soundId);
						break;
					}
					case -7: {
						// Going back to the dish list is allowed only in free study; during a task
						// this key does nothing.
						if (!((GameCanvas) this.gameCanvas).gameScreen.solicitationActive) {
							this.state = 0;
							break;
						}
						break;
					}
				}
				break;
			}
			case 2: {
				switch (keyCode) {
					// A number key counts only if its slot holds an ingredient, since slots beyond
					// the recipe's list are -1 after loadCourse. The press is stored for update to
					// judge on its next tick.
					case Canvas.KEY_NUM1: {
						if (this.keyItemIds[0] != -1) {
							this.pressedKey = 0;
							this.keyHit = true;
							break;
						}
						break;
					}
					case Canvas.KEY_NUM2: {
						if (this.keyItemIds[1] != -1) {
							this.pressedKey = 1;
							this.keyHit = true;
							break;
						}
						break;
					}
					case Canvas.KEY_NUM3: {
						if (this.keyItemIds[2] != -1) {
							this.pressedKey = 2;
							this.keyHit = true;
							break;
						}
						break;
					}
					case Canvas.KEY_NUM4: {
						if (this.keyItemIds[3] != -1) {
							this.pressedKey = 3;
							this.keyHit = true;
							break;
						}
						break;
					}
					case Canvas.KEY_NUM5: {
						if (this.keyItemIds[4] != -1) {
							this.pressedKey = 4;
							this.keyHit = true;
							break;
						}
						break;
					}
					case Canvas.KEY_NUM6: {
						if (this.keyItemIds[5] != -1) {
							this.pressedKey = 5;
							this.keyHit = true;
							break;
						}
						break;
					}
					case 8: {
						return;
					}
					case -7: {
						if (!((GameCanvas) this.gameCanvas).gameScreen.solicitationActive) {
							this.state = 0;
							GameScreen.soundId = 4;
							((GameCanvas) this.gameCanvas).gameScreen.playMusic(GameScreen.soundVolume, GameScreen.soundId);
							break;
						}
						break;
					}
				}
				break;
			}
			case 3: {
				switch (k) {
					case -6: {
						System.out.println("((PlayerCourse) CGlobal.player.courseBag[" + ((GameCanvas) this.gameCanvas).gameScreen.cookWindow.tabIndex + "].elementAt(" + ((GameCanvas) this.gameCanvas).gameScreen.cookWindow.selectedItem + ")).playerCourseStudy = " + ((OwnedDish) GameScreen.playerState.dishes[((GameCanvas) this.gameCanvas).gameScreen.cookWindow.tabIndex].elementAt(((GameCanvas) this.gameCanvas).gameScreen.cookWindow.selectedItem)).studied);
						System.out.println("scrollbarNum = " + this.solvedCount);
						System.out.println("CGlobal.course[" + this.courseIndex + "].getStuff() = " + GameScreen.recipes[this.courseIndex].requiredCount);
						// A studied dish or a passing score returns to state 1 for another round.
						// An unstudied dish with a short score opens the purchase popup in state
						// 5.
						if (!((OwnedDish) GameScreen.playerState.dishes[((GameCanvas) this.gameCanvas).gameScreen.cookWindow.tabIndex].elementAt(((GameCanvas) this.gameCanvas).gameScreen.cookWindow.selectedItem)).studied) {
							if (this.solvedCount >= GameScreen.recipes[this.courseIndex].requiredCount) {
								this.state = 1;
							} else {
								((GameCanvas) this.gameCanvas).gameScreen.cookWindow.resetMessage();
								((GameCanvas) this.gameCanvas).gameScreen.sendMessageNum = 1;
								((GameCanvas) this.gameCanvas).gameScreen.showPopup = true;
								((GameCanvas) this.gameCanvas).gameScreen.buyLocked = false;
								this.state = 5;
							}
						} else {
							this.state = 1;
						}
						break;
					}
					case -7: {
						if (!((GameCanvas) this.gameCanvas).gameScreen.solicitationActive) {
							this.state = 0;
							break;
						}
						break;
					}
				}
				break;
			}
			case 4: {
				switch (k) {
					case -6: {
						if (((GameCanvas) this.gameCanvas).gameScreen.solicitationActive) {
							// A solved question moves questionIndex on. An unsolved one reloads
							// the same course and shows the purchase popup.
							if (this.allSolved) {
								++this.questionIndex;
							}

							if (this.questionIndex < GameScreen.tasks[GameScreen.currentTaskIndex].courseIds.length || this.solvedCount < GameScreen.recipes[this.courseIndex].requiredCount) {
								this.resetCountdown();
								this.loadCourse(GameScreen.tasks[GameScreen.currentTaskIndex].courseIds[this.questionIndex]);
								if (this.allSolved) {
									this.state = 1;
								} else {
									((GameCanvas) this.gameCanvas).gameScreen.cookWindow.resetMessage();
									((GameCanvas) this.gameCanvas).gameScreen.showPopup = true;
									((GameCanvas) this.gameCanvas).gameScreen.buyLocked = false;
									this.state = 5;
								}
							} else {
								// Past the last question with a passing score, the index steps
								// back so it stays a valid courseIds index, and the screen stays
								// on the result.
								--this.questionIndex;
							}
						}
						break;
					}
					case -7: {
						((GameCanvas) this.gameCanvas).gameScreen.entryMode = 1;
						this.gameCanvas.setScene(((GameCanvas) this.gameCanvas).hubScene);
						((GameCanvas) this.gameCanvas).gameScreen.solicitationActive = false;
						((GameCanvas) this.gameCanvas).gameScreen.taskRunning = true;
						GameScreen.popup.active = true;
						break;
					}
				}
				break;
			}
			case 5: {
				// While the popup shows, every key goes to handleLockKey, and its result becomes
				// buyLocked for update to act on.
				if (((GameCanvas) this.gameCanvas).gameScreen.showPopup) {
					((GameCanvas) this.gameCanvas).gameScreen.buyLocked = ((GameCanvas) this.gameCanvas).gameScreen.handleLockKey(k);
				} else if (!((GameCanvas) this.gameCanvas).gameScreen.buyLocked) {
					switch (k) {
						case -7: {
							if (((GameCanvas) this.gameCanvas).gameScreen.showPopup) {
								((GameCanvas) this.gameCanvas).gameScreen.buyLocked = true;
							}
							break;
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Draws the backdrop shared by states 1 to 5: the course name, the required count, the hit box
	 * at (24, 49), the press effect, the six key slots and two 69-pixel progress bars.
	 */
	private void drawStatus(Graphics g) {
		g.drawImage(this.background, 0, 0, 20);
		g.setColor(GameScreen.palette[5]);
		g.drawString(GameScreen.recipes[this.courseIndex].name, 94, 18, 20);
		g.setColor(GameScreen.palette[5]);
		g.drawString("要求成功操作数:" + GameScreen.recipes[this.courseIndex].requiredCount, (ResourceLoader.SCREEN_WIDTH - ResourceLoader.font.stringWidth("要求成功操作数:" + GameScreen.recipes[this.courseIndex].requiredCount)) / 2, 277, 20);
		g.setColor(GameScreen.palette[7]);
		g.drawRect(24, 49, GameScreen.stuffIcon.frameHeight(0), GameScreen.stuffIcon.frameHeight(0));
		if (this.showEffect) {
			// The effect advances one frame per repaint and is turned off at its last frame, so
			// its speed follows the paint rate.
			this.buttonSprite.draw(g, 24 + (GameScreen.stuffIcon.frameHeight(0) - this.buttonSprite.frameWidth(0)) / 2, 49 + (GameScreen.stuffIcon.frameHeight(0) - this.buttonSprite.frameHeight(0)) / 2);
			this.buttonSprite.advance();
			if (this.buttonSprite.currentFrame() >= this.buttonSprite.frameCount() - 1) {
				this.showEffect = false;
			}
		}

		g.setColor(GameScreen.palette[8]);

		int slot;
		for (slot = 0; slot < 6; ++slot) {
			// The slots form a 3 by 2 grid spaced 71 by 53 pixels. bigNumbers draws each digit,
			// and numberSprite draws it again over the icon only for filled slots.
			GameScreen.bigNumbers.drawNumber(g, 68 + slot % 3 * 71, 137 + slot / 3 * 53, slot + 1, false, 1);
			if (this.keyItemIds[slot] != -1) {
				GameScreen.stuffIcon.draw(g, this.keyItemIds[slot], 28 + slot % 3 * 71, 123 + slot / 3 * 53);
				this.numberSprite.drawNumber(g, 68 + slot % 3 * 71, 137 + slot / 3 * 53, slot + 1, false, 1);
			}
		}

		g.setColor(GameScreen.palette[11]);
		// The time bar grows as stepsLeft falls: with stepLimit 10 and 4 steps left it is (10 - 4)
		// * 69 / 10 = 41 pixels. stepLimit must not be 0, or the division throws.
		g.fillRect(21, 247, (GameScreen.recipes[this.courseIndex].stepLimit - this.stepsLeft) * 69 / GameScreen.recipes[this.courseIndex].stepLimit, 2);
		g.setColor(GameScreen.palette[12]);
		// The score bar is full at the requirement. update caps solvedCount there, and billing
		// sets it to exactly that value.
		g.fillRect(148, 247, this.solvedCount * 69 / GameScreen.recipes[this.courseIndex].requiredCount, 2);
	}

	/**
	 * Sets courseIndex and builds the six key slots from the recipe's ingredient list, padding
	 * with -1, then shuffles them so the key numbers change each time. Callers pass either a
	 * task's course id or an owned dish's recipeIndex, and both index GameScreen.recipes.
	 */
	private void loadCourse(final int courseIndex) {
		this.courseIndex = courseIndex;
		for (int i = 0; i < 6; ++i) {
			// Only the first six ingredientIds get a key. A recipe with more dishes can spawn items that
			// no key matches.
			if (i < GameScreen.recipes[courseIndex].ingredientIds.length) {
				this.keyItemIds[i] = GameScreen.recipes[courseIndex].ingredientIds[i];
			} else {
				this.keyItemIds[i] = -1;
			}
		}
		// 打乱六个格子的顺序
		for (int j = 0; j < this.keyItemIds.length; ++j) {
			// Each position swaps with a random position from 0 to 5. -1 slots are shuffled too,
			// so an empty key can land on any number.
			final int swapIndex = Math.abs(ResourceLoader.random.nextInt() % this.keyItemIds.length);
			final int swapped = this.keyItemIds[swapIndex];
			this.keyItemIds[swapIndex] = this.keyItemIds[j];
			this.keyItemIds[j] = swapped;
		}
	}
}
