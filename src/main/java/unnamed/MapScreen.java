package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The map (screen 4): hero 0 walks it, its Chasers wander and chase, a catch starts a battle.
 * The left soft key saves, the right one goes back to the main menu.
 */
public final class MapScreen extends Screen {
	public static int slot = -1; // the save slot the game was loaded from

	public MapScreen(GameHost host) {
		this.host = host;
	}

	/**
	 * A new game (chapter 0) starts at the start cell, chapter 2..4 loads slot chapter - 2, and
	 * chapter 1 comes back from a battle.
	 */
	public final boolean update() {
		if (GameConfig.chapter == 0) {
			slot = -1;
		} else if (GameConfig.chapter >= 2) {
			slot = GameConfig.chapter - 2;
			GameData.heroes = MenuScreen.heroes;
			GameData.enemies = null;
			GameData.init();
			GameData.load(slot);
		}
		if (GameConfig.chapter != 1) {
			Tilemap.mapCol = Tilemap.mapRow = Tilemap.originX = Tilemap.originY = 0;
		}
		GameConfig.chapter = 1;
		GameData.gameState = 0;
		placeHero();
		if (GameData.enemies == null) {
			Vector list = new Vector();
			for (int row = 0; row < GameData.mapData.length; row++) {
				for (int col = 0; col < GameData.mapData[row].length(); col++) {
					int kind = GameData.mapData[row].charAt(col) - '0';
					if (kind >= 0 && kind <= 3) {
						Chaser c = new Chaser("/animationFile/chaser", 0, kind);
						c.setPosition(col, row);
						list.addElement(c);
					}
				}
			}
			GameData.enemies = new Chaser[list.size()];
			list.copyInto(GameData.enemies);
		}
		return true;
	}

	/**
	 * Scrolls the window to hero 0 and puts him on screen.
	 */
	private void placeHero() {
		Tilemap.scroll(GameData.heroX, GameData.heroY);
		GameData.heroes[0].x = GameData.heroX - Tilemap.mapCol * 24 + Tilemap.originX;
		GameData.heroes[0].y = GameData.heroY - Tilemap.mapRow * 24 + Tilemap.originY;
	}

	/**
	 * Hero 0 walks 4 pixels a tick while a direction is held, within the map. Each active Chaser
	 * in the window advances a frame and, unless it is closing, catches the hero in its box.
	 */
	public final void tickIdle() {
		int mask = KeyState.pressedMask;
		GameData.heroX += ((mask & 8) != 0 ? 4 : 0) - ((mask & 4) != 0 ? 4 : 0);
		GameData.heroY += ((mask & 2) != 0 ? 4 : 0) - ((mask & 1) != 0 ? 4 : 0);
		GameData.heroX = Math.max(12, Math.min(GameData.heroX, GameData.mapData[0].length() * 24 - 12));
		GameData.heroY = Math.max(12, Math.min(GameData.heroY, GameData.mapData.length * 24 - 12));
		placeHero();
		if ((mask & 15) != 0) {
			GameData.heroes[0].nextFrame();
		}
		for (int i = 0; i < GameData.enemies.length; i++) {
			Chaser c = GameData.enemies[i];
			boolean closing = c.finishing;
			c.visible = c.update();
			if (c.visible) {
				c.nextFrame();
				if (!closing && c.contains(GameData.heroes[0].x, GameData.heroes[0].y)) {
					FightScreen.chaser = c;
					GameData.gameState = 1;
					host.switchScreen(5);
					return;
				}
			}
		}
	}

	public final void paint(Graphics g) {
		Tilemap.paint(g);
		for (int i = 0; i < GameData.enemies.length; i++) {
			if (GameData.enemies[i].visible) {
				GameData.enemies[i].paint(g);
			}
		}
		GameData.heroes[0].paint(g);
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setFont(Draw.font);
		g.setColor(0xFFFFFF);
		g.drawString("保存", 0, GameConfig.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("返回", GameConfig.screenWidth, GameConfig.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * Left soft key: saves to the slot the game was loaded from, else the first 无记录 slot, else
	 * slot 0. Right soft key: back to the main menu.
	 */
	public final void handleKey(int keyCode) {
		switch (KeyState.normalizeKey(keyCode)) {
		case -6:
			int s = slot;
			for (int i = GameConfig.saves.length - 1; slot < 0 && i >= 0; i--) {
				if (GameConfig.saves[i][0].equals("无记录")) {
					s = i;
				}
			}
			GameData.save(s < 0 ? 0 : s);
			break;
		case -7:
			host.switchScreen(0);
			break;
		}
	}

	public final void keyReleased(int keyCode) {
	}

	public final void releaseImages() {
	}
}
