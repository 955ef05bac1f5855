/*
 * Runs the title menu as a state machine keyed on screenState: 8 is the main list, 3 sound
 * settings, 4 help, 5 about, 6 the quit prompt, 7 save slots and 999 a closing page. update loads
 * the images on its first call and starts music once its inherited tick reaches 16. paint draws
 * the background and the current item label, then a 176×200 panel for any state other than 8.
 * handleKey moves between states, and starting or loading a game rebuilds the shared static heroes
 * and hands control to host screen 4.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Screen {
	private int screenState = 0;
	private Image[] images = null;
	/**
	 * Help or about text after wrapping to 140 px, shown seven lines per page.
	 */
	private Vector lines = new Vector();
	/**
	 * In the slot list, 0 means picking a slot and 2 means confirming a load.
	 */
	private int subState = 0;
	/**
	 * Main list position 0-6, wrapping at both ends; it also selects which region of the label
	 * image is drawn.
	 */
	private int menuIndex = 0;
	private String confirmText = "";
	/**
	 * Shared with GameData.heroes after a new game, and replaced whenever a game is started or
	 * loaded.
	 */
	public static Animation[] heroes = null;
	public boolean quitMode = false;
	/**
	 * Save slot 0-2, wrapping at both ends.
	 */
	public int slotIndex = 0;
	/**
	 * 1-based page of lines being shown.
	 */
	public int page = 0;
	public int pageCount = 0;
	/**
	 * Reset to 120 whenever the main list moves; tickIdle counts it up.
	 */
	private int idleTimer = 0;
	/**
	 * Each entry is wrapped on its own, so every heading begins a new line.
	 */
	public static String[] helpTexts = {
			"剧情介绍：", "天地玄黄，宇宙洪荒！上古以来即有修真炼道之士，苦苦钻研，以求长生。"
					+ "然天地万物有灵，人心无极，为求捷径，无数修真者堕入魔道，正邪之别，日见雏形。"
					+ "十八年前，正邪大战终究爆发，无亟天门主“赤皇”绝天率领修真各派，战邪教"
					+ "影长生“女帝”凌羽卿于修罗狱四魔道，场面悲壮惨烈，惊天动地。"
					+ "经此一役，正邪重创，然正邪争战，经久未歇，冥冥之中自有天意，乱世终将再临，传说终又再起……",
			"游戏规则：",
			"本游戏采用经典回合制，在游戏中闯荡三界时空，探寻幕后黑手，体验仙侣红颜的仙界历练来完成游戏。",
			"游戏操作：",
			"方向键上(或数字键2)：向上移动",
			"方向键下(或数字键8)：向下移动",
			"方向键左(或数字键4)：向左移动",
			"方向键右(或数字键6)：向右移动",
			"中键(或数字键5)：确定",
			"左软键：确定或弹出菜单功能",
			"右软键：返回"
		};
		public static String[] aboutTexts = {
			"公司名称：示例游戏工作室",
			"客服邮箱：support@mail.example",
			"客服电话：0000000000"
	    };

	public MenuScreen(GameHost host) {
		this.host = host;
	}

	public final boolean update() {
		// Driven by the inherited tick counter; ticks 1 to 15 only count up.
		switch (this.tick) {
		case 0:
			this.idleTimer = 120;
			this.loadImages();
			// Loading leads straight to the main list.
			this.screenState = 8;
			break;

		// Returns before incrementing, so tick stays at 16 and every later call runs this branch
		// again and returns true.
		case 16:
			GameConfig.music.musicFile = "1.mid";
			Dialog.pageIndex = 0;
			if (GameConfig.soundOn) {
				GameConfig.music.play(-1);
				GameConfig.music.start();
			}
			return true;
		}
		tick++;
		return false;
	}

	private final void loadImages() {
		// Only slots 0, 1 and 3 are filled: the background, the closing-page picture and the menu
		// label strip.
		images = new Image[10];
		images[0] = Draw.loadImage("/mainmenu/bgUp.png");
		images[3] = Draw.loadImage("/mainmenu/text.png");
		images[1] = Draw.loadImage("/logo/last.png");
	}

	public final void paint(Graphics gra) {
		gra.setColor(0);
		gra.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		gra.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		gra.drawImage(images[0], GameConfig.centerX, 50, Graphics.TOP| Graphics.HCENTER);
		Draw.drawRegion(gra, images[3], menuIndex, GameConfig.centerX- 39, GameConfig.screenHeight - 33, 78, 18);
		// Shifts the origin so the 176×200 panel is centered; the last line of paint shifts it
		// back.
		gra.translate(GameConfig.centerX - 88, GameConfig.centerY - 100);
		// State 8 draws nothing beyond the background and label.
		if (screenState != 8) {
			gra.setClip(0, 0, 188, 220);
			gra.setClip(0, 0, 176, 200);
			gra.setColor(0x001E2B);
			// The three nested fills leave a 1 px dark edge, a 1 px light ring and a dark inside.
			gra.fillRect(0, 0, 176, 200);
			gra.setColor(0x67948D);
			gra.fillRect(1, 1, 174, 198);
			gra.setColor(0x003A42);
			gra.fillRect(2, 2, 172, 196);
			gra.setFont(Draw.font);
			switch (screenState) {
			case 3:
				gra.setColor(0xFFFFFF);
				gra.drawString("游戏设置", 88, 10, Graphics.TOP| Graphics.HCENTER);
				gra.drawString("声音:" + (GameConfig.soundOn ? "开" : "关"), 88, 100, Graphics.TOP | Graphics.HCENTER);
				break;

			case 5:
				gra.setColor(0xFFFFFF);
				gra.drawString("游戏关于", 88, 10, Graphics.TOP| Graphics.HCENTER);
				for (int i = 0; i < 7 && (page - 1) * 7 + i < lines.size(); i++)
					gra.drawString((String) lines.elementAt((page - 1) * 7 + i), 15, 30 + i * 20, Graphics.TOP | Graphics.LEFT);
				gra.drawString(page + "/" + pageCount,88, 170, Graphics.TOP | Graphics.HCENTER);
				break;

			case 4:
				gra.setColor(0xFFFFFF);
				gra.drawString("游戏帮助", 88, 10, Graphics.TOP| Graphics.HCENTER);
				for (int i = 0; i < 7 && (page - 1) * 7 + i < lines.size(); i++)
					gra.drawString((String) lines.elementAt((page - 1) * 7 + i), 15, 30 + i * 20, Graphics.TOP | Graphics.LEFT);
				gra.drawString(page + "/" + pageCount,88, 170, Graphics.TOP | Graphics.HCENTER);
				break;

			case 6:
				gra.setColor(0xFFFFFF);
				gra.drawString("是否退出游戏", 88, 70, Graphics.TOP | Graphics.HCENTER);
				gra.drawString("是", 10, 195, Graphics.BOTTOM| Graphics.LEFT);
				gra.drawString("否", 166, 195, Graphics.BOTTOM| Graphics.RIGHT);
				break;

			case 7:
				// Three slots are drawn 63 px apart; an empty (null) slot shows only its frame.
				for (int i = 0; i < 3; i++) {
					if (GameConfig.saves[i][0] != null) {
						gra.setColor(0xC3CE8E);
						gra.drawString(GameConfig.saves[i][0], 88,10 + i * 63,Graphics.TOP| Graphics.HCENTER);
						gra.drawString(GameConfig.saves[i][1], 88,29 + i * 63,Graphics.TOP| Graphics.HCENTER);
						gra.drawString(GameConfig.saves[i][2],88,48 + i * 63,Graphics.TOP| Graphics.HCENTER);
					}
					gra.setColor(0x67948D);
					gra.drawRect(10, 10 + i * 63 - 3, 156, 60);
				}
				// The selected slot gets a yellow frame drawn over the grey one.
				if (subState == 0) {
					gra.setColor(0xF2FA1A);
					gra.drawRect(10, 10 + slotIndex * 63 - 3, 156, 60);
				} else {
					// The confirm prompt fills the whole screen, so the panel offset is undone
					// here and restored afterwards, which keeps the final translate balanced.
					gra.translate(-(GameConfig.centerX - 88),-(GameConfig.centerY - 100));
					gra.setClip(0, 0, GameConfig.screenWidth,GameConfig.screenHeight);
					gra.setColor(0);
					gra.fillRect(0, 0, GameConfig.screenWidth,GameConfig.screenHeight);
					gra.setColor(-1);
					gra.drawString(confirmText, GameConfig.centerX,GameConfig.centerY,Graphics.TOP| Graphics.HCENTER);
					gra.drawString("是", 0, GameConfig.screenHeight,Graphics.BOTTOM| Graphics.LEFT);
					gra.drawString("否", GameConfig.screenWidth,GameConfig.screenHeight,Graphics.BOTTOM| Graphics.RIGHT);
					gra.translate(GameConfig.centerX - 88,GameConfig.centerY - 100);
				}
				break;

			case 999:
				// The closing page also fills the whole screen, with the same undo and restore of
				// the panel offset.
				gra.translate(-(GameConfig.centerX - 88),-(GameConfig.centerY - 100));
				gra.setColor(0);
				gra.setClip(0, 0, GameConfig.screenWidth,GameConfig.screenHeight);
				gra.fillRect(0, 0, GameConfig.screenWidth,GameConfig.screenHeight);
				gra.setColor(-1);
				gra.drawImage(images[1], GameConfig.centerX,GameConfig.centerY,Graphics.VCENTER| Graphics.HCENTER);
				gra.drawString("更多精彩游戏", GameConfig.centerX,GameConfig.centerY- Draw.font.getHeight(),Graphics.BOTTOM | Graphics.HCENTER);
				gra.drawString("尽在游戏频道", GameConfig.centerX,GameConfig.centerY- (Draw.font.getHeight() >> 1),Graphics.TOP| Graphics.HCENTER);
				gra.drawString("wap.portal.example", GameConfig.centerX,GameConfig.centerY+ Draw.font.getHeight(),Graphics.TOP| Graphics.HCENTER);
				gra.drawString("确定", 0, GameConfig.screenHeight,Graphics.BOTTOM | Graphics.LEFT);
				// The right soft label depends on quitMode, which only the quit prompt sets.
				gra.drawString(quitMode ? "退出" : "返回",GameConfig.screenWidth, GameConfig.screenHeight,Graphics.BOTTOM | Graphics.RIGHT);
				gra.translate(GameConfig.centerX - 88, GameConfig.centerY- 100);
				break;
			}
		}
		gra.translate(-GameConfig.centerX + 88, -GameConfig.centerY + 100);
	}

	public final void tickIdle() {
		// Wraps to 0 past 100000 so the counter cannot overflow.
		if (++this.idleTimer > 100000)
			this.idleTimer = 0;
	}

	public final void handleKey(int keyCode) {
		switch (this.screenState) {
		case 4:
		case 5:
			// Left and right turn pages, clamped to 1..pageCount, and -7 returns to the main list.
			switch (KeyState.normalizeKey(keyCode)) {
				case -3:
					this.page -= 1;
					this.page = (this.page < 1) ? 1 : this.page;
					break;
				case -4:
					this.page += 1;
					this.page = (this.page > this.pageCount) ? this.pageCount: this.page;
					break;
				case -7:
					this.screenState = 8;
					this.page -= 1;
					this.page = (this.page < 1) ? 1 : this.page;
					break;
			}
			break;

        case 3:
            switch (KeyState.normalizeKey(keyCode)) {
                case -5:
                case -6:
                    // Either confirm key toggles sound and starts or stops the music to match.
                    GameConfig.soundOn = !GameConfig.soundOn;
                    if (GameConfig.soundOn) {
                        GameConfig.music.play(-1);
                        GameConfig.music.start();
                    } else {
                        GameConfig.music.stop();
                    }
                    break;
                case -7:
                    this.screenState = 8;
                    break;
            }
            break;
		case 6:
			switch (KeyState.normalizeKey(keyCode)) {

			// -6 accepts quitting and shows the closing page in quit mode.
			case -6:
				this.quitMode = true;
				this.screenState = 999;
				break;
			case -7:
				this.screenState = 8;
				break;
			}
			break;

		case 7:
			switch (this.subState) {
			case 0:
				// Raw key codes are matched here, unlike in most states, so only the negative
				// codes act in the slot list.
				switch (keyCode) {
				case -1:
					this.slotIndex -= 1;
					// The slot wraps from 0 to 2 going up and from 2 to 0 going down.
					this.slotIndex = (this.slotIndex < 0) ? 2 : this.slotIndex;
					break;
				case -2:
					this.slotIndex += 1;
					this.slotIndex = (this.slotIndex > 2) ? 0 : this.slotIndex;
					break;
				case -5:
					// Slots whose name equals the empty-record marker cannot be loaded.
					if (!GameConfig.saves[this.slotIndex][0].equals("无记录")) {
						this.confirmText = "是否读取记录";
						this.subState = 2;
					}
					break;
				case -7:
					this.slotIndex = 0;
					this.screenState = 8;
				}
				break;

			case 2:
				switch (keyCode) {
				case -7:
					this.subState = 0;
					break;
				case -6:
				case -5:
					// Old heroes are released before being replaced; unlike a new game, the new
					// ones are neither loaded nor copied into GameData here.
					if (heroes != null) {
						heroes[0].release();
						heroes[0] = null;
						heroes[1].release();
						heroes[1] = null;
						heroes[2].release();
						heroes[2] = null;
						heroes = null;
					}
					heroes = new Animation[3];
					heroes[0] = new Animation("/animationFile/hero01", 0, 0);
					heroes[1] = new Animation("/animationFile/hero02", 0, 1);
					heroes[2] = new Animation("/animationFile/hero03", 0, 2);
					// The chosen slot index plus 2 goes to GameConfig.chapter before switching to
					// host screen 4.
					GameConfig.chapter = this.slotIndex + 2;

                    host.switchScreen(4);
					break;
				}
				break;
			}

			break;

		case 8:
			switch (KeyState.normalizeKey(keyCode)) {

			case -1:
			case -3:

				// Any move restarts the idle timer at 120. The list has seven entries and wraps,
				// so moving up from 0 gives 6.
				this.idleTimer = 120;
				this.menuIndex -= 1;
				this.menuIndex = (this.menuIndex < 0) ? 6 : this.menuIndex;
				break;

			case -2:
			case -4:

				this.idleTimer = 120;
				this.menuIndex += 1;
				this.menuIndex = (this.menuIndex > 6) ? 0 : this.menuIndex;
				break;

			case -5:
			case -6:

				switch (this.menuIndex) {
				case 0:

					// A new game releases any previous heroes, then builds, loads and enables all
					// three and shares the same objects through GameData.heroes.
					if (heroes != null) {
						heroes[0].release();
						heroes[0] = null;
						heroes[1].release();
						heroes[1] = null;
						heroes[2].release();
						heroes[2] = null;
						heroes = null;
					}
					heroes = new Animation[3];
					heroes[0] = new Animation("/animationFile/hero01", 0, 0);
					heroes[1] = new Animation("/animationFile/hero02", 0, 1);
					heroes[2] = new Animation("/animationFile/hero03", 0, 2);
					heroes[0].load();
					heroes[1].load();
					heroes[2].load();
					heroes[0].enabled = true;
					heroes[1].enabled = true;
					heroes[2].enabled = true;

					GameData.heroes = new Animation[3];
					GameData.heroes[0] = heroes[0];
					GameData.heroes[1] = heroes[1];
					GameData.heroes[2] = heroes[2];

					// Game data is dropped and reinitialized before the starting chapter, stage,
					// gold, difficulty and ten of item 151 are set.
					GameData.enemies = null;
					GameData.items = null;
					GameData.mapData = null;
					GameData.npcs = null;

					GameData.init();
					GameData.reset();
					Inventory.reset();
					GameConfig.chapter = 0;
					GameConfig.stage = 0;
					Inventory.gold = 10000;
					GameConfig.difficulty = 1;
					Inventory.addItem(151, 10);

                    // counters may be null, so it is zeroed only when present.
                    if (GameData.counters != null) {
                        for (int i = 0; i < GameData.counters.length; i++) {
                            GameData.counters[i] = 0;
                        }
                    }

                    host.switchScreen(4);

                    break;
                case 1:
                    this.subState = 0;
                    this.screenState = 7;
                    break;
                case 2:
                    // This entry closes the menu and resumes the host, as -6 does on the closing
                    // page.
                    host.closeMenu();
                    host.resume();
                    break;
                case 3:
                    this.screenState = 3;
                    break;
                case 4:
                    this.lines.removeAllElements();
                    for (int i = 0; i < helpTexts.length; i++) {
                        Draw.addWrappedLine(this.lines, helpTexts[i], 140, 0);
                    }
                    this.page = 1;
                    // The page count is the ceiling of lines over 7. For example, 15 lines give 2
                    // full pages plus 1, so 3 pages.
                    this.pageCount = this.lines.size() % 7 == 0 ? this.lines.size() / 7 : this.lines.size() / 7 + 1;
                    this.screenState = 4;
                    break;

                case 5:
                    this.screenState = 5;
                    this.lines.removeAllElements();
                    for (int i = 0; i < aboutTexts.length; i++) {
                        Draw.addWrappedLine(this.lines, aboutTexts[i], 140, 0);
                    }
                    this.page = 1;
                    this.pageCount = this.lines.size() % 7 == 0 ? this.lines.size() / 7 : this.lines.size() / 7 + 1;
                    break;
                case 6:
                    this.screenState = 6;
                    break;
            }
            break;
			}
			break;

        // Raw codes again: -6 closes and resumes, while -7 resumes only in quit mode and otherwise
        // returns to the main list.
        case 999:
            switch (keyCode) {
                case -6:
                    host.closeMenu();
                    host.resume();
                    break;
                case -7:
                    if (this.quitMode) {
                        host.resume();
                    } else {
                        this.screenState = 8;
                    }
                    break;
            }
            break;
	}

    }

	public final void keyReleased(int i) {
	}

	/**
	 * Needs loadImages to have run, because it walks the images array; it also stops the music.
	 */
	public final void releaseImages() {
		for (int i = 0; i < this.images.length; i++) {
			this.images[i] = null;
		}
		this.images = null;
		GameConfig.music.stop();
	}
}
