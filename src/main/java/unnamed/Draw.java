package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static drawing and helper calls.
 */
public final class Draw {
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	private static Random rand = new Random();

	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			System.out.println(path + "加载图片错误");
			return null;
		}
	}

	/**
	 * A number from 0 to n - 1.
	 */
	public static int random(int n) {
		return (rand.nextInt() >>> 1) % n;
	}

	/**
	 * Draws cell index of a vertical strip of w x h cells at (x, y).
	 */
	public static void drawRegion(Graphics g, Image img, int index, int x, int y, int w, int h) {
		g.drawRegion(img, 0, index * h, w, h, 0, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws a region with a Sprite transform 0..7, its top-left corner at (dx, dy).
	 */
	public static void drawRegion(Graphics g, Image img, int sx, int sy, int sw, int sh, int dx, int dy, int transform) {
		g.drawRegion(img, sx, sy, sw, sh, transform, dx, dy, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Appends text from index start to lines, broken into lines no wider than width in font.
	 */
	public static void addWrappedLine(Vector lines, String text, int width, int start) {
		while (start < text.length()) {
			int end = start + 1;
			while (end < text.length() && font.substringWidth(text, start, end + 1 - start) <= width) {
				end++;
			}
			lines.addElement(text.substring(start, end));
			start = end;
		}
	}
}
