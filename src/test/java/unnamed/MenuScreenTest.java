/*
 * Tests the menu screen by driving a GameHost only through the Game helpers and then reading the
 * painted image, the screen fields and the static GameConfig and KeyState fields. Each test gets
 * its host from Game.start or Game.menu, sends key codes, and checks the result by pixel colour or
 * by shared state. Because the music, saves and key mask are static, a test reads whatever the
 * earlier calls in it left there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

public class MenuScreenTest {
	/**
	 * Colour that the tests expect wherever a panel area is left undrawn.
	 */
	private static final int PANEL = 0x003A42;

	/** The menu label is cell menuIndex of text.png, whose cells are shaded 60 + 25 * index. */
	private static int entry(GameHost host) {
		// For example, a red channel of 110 gives (110 - 60) / 25 = 2, so entry 2.
		return ((Game.pixel(Game.paint(host), 100, 290) >> 16) - 60) / 25;
	}

	@Test
	public void opensOnTheMenuAndStartsItsMusicAtTick16() throws Exception {
		GameHost host = Game.start();
		Player before = GameConfig.music.player;
		assertTrue(host.screen instanceof MenuScreen);
		// The loop thread may have run a few ticks before the test took over.
		Game.ticks(host, 16 - host.screen.tick);
		assertSame(before, GameConfig.music.player);
		// The tick that follows tick 16 is the one that replaces the player.
		host.step();
		assertNotSame(before, GameConfig.music.player);
		assertEquals("1.mid", GameConfig.music.musicFile);
		assertEquals(Player.STARTED, GameConfig.music.player.getState());
		assertEquals(0, entry(host));
	}

	@Test
	public void entriesWrapAtBothEndsWithArrowsAndDigits() throws Exception {
		GameHost host = Game.menu();
		// Each pair is a key and the entry expected after it, starting at 0. -1 on entry 0 wraps
		// to 6 and -2 on 6 wraps to 0, so there are seven entries. The digits 50 and 56 repeat
		// that wrap, and 54 and 52 step down and back up one entry.
		int[][] moves = { { -1, 6 }, { -2, 0 }, { -3, 6 }, { -4, 0 }, { 50, 6 }, { 56, 0 }, { 54, 1 }, { 52, 0 } };
		for (int i = 0; i < moves.length; i++) {
			Game.key(host, moves[i][0]);
			assertEquals(moves[i][1], entry(host));
		}
	}

	@Test
	public void settingsSwitchSoundAndMusicAtOnce() throws Exception {
		GameHost host = Game.menu();
		// Passing -2 with a count of 3 lands on entry 3; the entry checks below bear out that
		// count.
		Game.keys(host, -2, 3);
		Game.key(host, -5);
		// Sound begins on, so even indexes turn it off with the player PREFETCHED and odd indexes
		// turn it back on with the player STARTED.
		int[] toggles = { -5, 53, -6, -5 };
		for (int i = 0; i < toggles.length; i++) {
			Game.key(host, toggles[i]);
			assertEquals(i % 2 == 1, GameConfig.soundOn);
			assertEquals(i % 2 == 1 ? Player.STARTED : Player.PREFETCHED, GameConfig.music.player.getState());
		}
		// -7 leaves settings on entry 3, so the -2 after it reaches 4.
		Game.key(host, -7);
		Game.key(host, -2);
		assertEquals(4, entry(host));
	}

	@Test
	public void helpAndAboutWrapTo140PixelsAndPageWithinBounds() throws Exception {
		GameHost host = Game.menu();
		for (int menuEntry = 4; menuEntry <= 5; menuEntry++) {
			Game.keys(host, -2, menuEntry == 4 ? 4 : 1);
			Game.key(host, -5);
			MenuScreen menu = (MenuScreen) host.screen;
			assertEquals(1, menu.page);
			assertTrue(menu.pageCount >= 1);
			Game.key(host, -3);
			assertEquals(1, menu.page);
			for (int page = 1; page <= menu.pageCount; page++) {
				assertEquals(page, menu.page);
				// The text starts at x 47 on screen: nothing is drawn past 47 + 140.
				Image img = Game.paint(host);
				// Columns 188 to 205 lie just past 47 + 140 = 187.
				for (int y = 90; y < 228; y++) {
					for (int x = 188; x < 206; x++) {
						assertEquals(PANEL, Game.pixel(img, x, y));
					}
				}
				Game.key(host, -4);
			}
			assertEquals(menu.pageCount, menu.page);
			Game.key(host, -7);
			assertEquals(menuEntry, entry(host));
		}
		// The text of entry 5, paged last, fits on a single page.
		assertTrue(((MenuScreen) host.screen).pageCount == 1);
	}

	@Test
	public void quitAsksThenEndsFromTheClosingScreen() throws Exception {
		for (int closingKey = -7; closingKey <= -6; closingKey++) {
			GameHost host = Game.menu();
			// -1 wraps to entry 6, which is opened and closed before the quit steps.
			Game.key(host, -1);
			Game.key(host, -5);
			Game.key(host, -7);
			Game.key(host, -1);
			assertEquals(5, entry(host));
			Game.key(host, -2);
			Game.key(host, -5);
			Game.key(host, -6);
			assertFalse(Game.ended());
			// The test runs once with each of the two closing keys, -7 and -6.
			Game.key(host, closingKey);
			assertTrue(Game.ended());
		}
	}

	@Test
	public void entry2ClosesTheMenuAndEnds() throws Exception {
		GameHost host = Game.menu();
		Game.keys(host, -2, 2);
		Game.key(host, -5);
		assertTrue(Player.STARTED != GameConfig.music.player.getState());
		assertTrue(Game.ended());
	}

	@Test
	public void loadListWrapsAndRefusesEmptySlots() throws Exception {
		GameHost host = Game.menu();
		Game.key(host, -2);
		Game.key(host, -5);
		MenuScreen menu = (MenuScreen) host.screen;
		// From slot 0, -1 wraps to 2, so the list has three slots.
		int[][] moves = { { -1, 2 }, { -2, 0 }, { -2, 1 } };
		for (int i = 0; i < moves.length; i++) {
			Game.key(host, moves[i][0]);
			assertEquals(moves[i][1], menu.slotIndex);
		}
		assertEquals("无记录", GameConfig.saves[1][0]);
		Game.key(host, -5);
		// Selecting an empty slot draws nothing at (40, 70).
		assertEquals(PANEL, Game.pixel(Game.paint(host), 40, 70));
		GameConfig.saves[1] = new String[] { "第2号记录", "金钱:5", "位置:1,1" };
		Game.key(host, -5);
		// Once the slot is filled, the same selection draws black there.
		assertEquals(0, Game.pixel(Game.paint(host), 40, 70));
		Game.key(host, -7);
		assertEquals(PANEL, Game.pixel(Game.paint(host), 40, 70));
		// Leaving the list puts slotIndex back at 0 and the menu on entry 1.
		Game.key(host, -7);
		assertEquals(0, menu.slotIndex);
		Game.key(host, -2);
		assertEquals(2, entry(host));
	}

	@Test
	public void keyStateKeepsTheHeldMaskForEveryAlias() throws Exception {
		GameHost host = Game.menu();
		// In each row, the arrow code, the digit and the 500xx code all set the same bit, and each
		// normalizes to the arrow code.
		int[][] aliases = { { -1, 50, 50002 }, { -2, 56, 50008 }, { -3, 52, 50004 }, { -4, 54, 50006 }, { -5, 53, 50005 } };
		for (int bit = 0; bit < aliases.length; bit++) {
			for (int i = 0; i < 3; i++) {
				// Pressing -7 first shows that the mask afterwards holds only the alias's bit.
				host.keyPressed(-7);
				host.keyPressed(aliases[bit][i]);
				assertEquals(1 << bit, KeyState.pressedMask);
				assertEquals(aliases[bit][0], KeyState.normalizeKey(aliases[bit][i]));
				host.keyReleased(aliases[bit][i]);
				assertEquals(0, KeyState.pressedMask);
			}
		}
		// Any other 500xx code folds to the digit 48 + xx, for example 50003 to 51. Plain digits
		// and -6 stay unchanged, while 99 folds to 0.
		int[][] folds = { { 50000, 48 }, { 49, 49 }, { 50003, 51 }, { 50007, 55 }, { 57, 57 }, { 35, 35 }, { -6, -6 }, { 99, 0 } };
		for (int i = 0; i < folds.length; i++) {
			assertEquals(folds[i][1], KeyState.normalizeKey(folds[i][0]));
		}
	}
}
