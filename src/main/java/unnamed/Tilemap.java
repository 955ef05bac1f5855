package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The window of 24-pixel map cells on screen: its first cell (mapCol, mapRow), its size in cells
 * and the screen pixel (originX, originY) of that cell's corner.
 */
public final class Tilemap {
	public static int mapCol = 0;
	public static int mapRow = 0;
	public static int mapWidth = 0;
	public static int mapHeight = 0;
	public static int originX = 0;
	public static int originY = 0;

	/**
	 * Scrolls so the map pixel (x, y) stays two cells inside the window, stopping at the map's
	 * border.
	 */
	public static void scroll(int x, int y) {
		mapWidth = GameConfig.screenWidth / 24;
		mapHeight = GameConfig.screenHeight / 24;
		int left = mapCol * 24 - originX;
		int top = mapRow * 24 - originY;
		left = Math.min(Math.max(left, x + 48 - GameConfig.screenWidth), x - 48);
		top = Math.min(Math.max(top, y + 48 - GameConfig.screenHeight), y - 48);
		left = Math.max(0, Math.min(left, GameData.mapData[0].length() * 24 - GameConfig.screenWidth));
		top = Math.max(0, Math.min(top, GameData.mapData.length * 24 - GameConfig.screenHeight));
		mapCol = left / 24;
		mapRow = top / 24;
		originX = -(left % 24);
		originY = -(top % 24);
	}

	public static void paint(Graphics g) {
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		for (int row = mapRow; row <= mapRow + mapHeight && row < GameData.mapData.length; row++) {
			for (int col = mapCol; col <= mapCol + mapWidth && col < GameData.mapData[row].length(); col++) {
				g.setColor((row + col) % 2 == 0 ? 0x3A6B35 : 0x447A3E);
				g.fillRect((col - mapCol) * 24 + originX, (row - mapRow) * 24 + originY, 24, 24);
			}
		}
	}
}
