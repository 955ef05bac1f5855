/*
 * Holds the screen size and its center, sound and music, progress fields and the three save-slot
 * summaries that menus read; GameHost calls init once with the canvas size before any screen is
 * made.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

/**
 * Settings and state shared by every screen.
 */
public final class GameConfig {
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	public static int centerX = 120;
	public static int centerY = 160;
	public static boolean soundOn = true;
	public static Music music = new Music();
	public static int chapter = 0;
	public static int stage = 0;
	public static int difficulty = 0;
	// Three summary lines per save slot; an empty slot reads 无记录.
	public static String[][] saves = new String[3][3];

	public static void init(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		// The center is half the size by shift: a 240 x 320 screen gives (120, 160).
		centerX = width >> 1;
		centerY = height >> 1;
		for (int i = 0; i < saves.length; i++) {
			try {
				RecordStore rs = RecordStore.openRecordStore("save" + i, false);
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				for (int j = 0; j < 3; j++) {
					saves[i][j] = in.readUTF();
				}
				rs.closeRecordStore();
			} catch (Exception e) {
				// Any failure, such as a missing store or a short record, replaces the whole row,
				// so lines already read are dropped.
				saves[i] = new String[] { "无记录", "", "" };
			}
		}
	}
}
