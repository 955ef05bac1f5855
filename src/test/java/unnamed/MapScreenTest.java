/*
 * JUnit tests of the map screen, reached through the real main menu. They cover the start position
 * and party, walking and scrolling up to the map's border, Chaser wandering by kind and chasing, a
 * catch that opens a battle and the Chaser's rest after a win, saving into slots and loading back,
 * and a clean restart from the menu. START is the centre of cell 4 in map pixels: 4 * 24 + 12 =
 * 108.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MapScreenTest {
	private static final int START = 4 * 24 + 12;

	/**
	 * Finds the Chaser whose home cell is (col, row), or null if none is there.
	 */
	private static Chaser chaserAt(int col, int row) {
		for (int i = 0; i < GameData.enemies.length; i++) {
			if (GameData.enemies[i].cellCol == col && GameData.enemies[i].cellRow == row) {
				return GameData.enemies[i];
			}
		}
		return null;
	}

	/** Wins the battle on screen with the joint attack, the last entry of hero 0's menu. */
	static void winBattle(GameHost host) {
		// Two ticks let the battle open; -1 moves from the first menu entry to the last, and -5
		// confirms it.
		Game.ticks(host, 2);
		Game.key(host, -1);
		Game.key(host, -5);
		for (int i = 0; i < 500 && host.screen instanceof FightScreen; i++) {
			host.step();
		}
		host.step();
	}

	@Test
	public void newGameStartsOnTheMapAtTheStartCell() throws Exception {
		GameHost host = Game.newGame();
		assertTrue(host.screen instanceof MapScreen);
		assertSame(MenuScreen.heroes[2], GameData.heroes[2]);
		for (int i = 0; i < 3; i++) {
			assertEquals(i, GameData.heroes[i].type);
			assertTrue(GameData.heroes[i].stats[0] > 0);
		}
		assertEquals(10000, Inventory.gold);
		assertEquals(new Integer(10), Inventory.items.get(new Integer(151)));
		for (int i = 0; i < GameData.counters.length; i++) {
			assertEquals(0, GameData.counters[i]);
		}
		assertEquals(START, GameData.heroX);
		assertEquals(START, GameData.heroY);
		assertEquals(7, GameData.enemies.length);
	}

	@Test
	public void heldDirectionsWalkAndTheWindowScrollsUpToTheBorder() throws Exception {
		GameHost host = Game.newGame();
		host.keyPressed(-1);
		Game.ticks(host, 2);
		// Holding -1 walks up 4 pixels a tick: START - 8 after two ticks, then the clamp at 12
		// once 30 more ticks would pass it.
		assertEquals(START - 8, GameData.heroY);
		Game.ticks(host, 30);
		assertEquals(12, GameData.heroY);
		host.keyReleased(-1);
		host.keyPressed(-4);
		Game.ticks(host, 21);
		// At x 108 + 84 = 192 the window has not scrolled, since 192 + 48 is still within the
		// 240-pixel screen.
		assertEquals(START + 84, GameData.heroX);
		assertEquals(0, Tilemap.mapCol);
		Game.ticks(host, 10);
		// At x 232 the window's left edge is 232 + 48 - 240 = 40, giving mapCol 1, originX -(40 %
		// 24) = -16, and the hero drawn at 240 - 48.
		assertEquals(1, Tilemap.mapCol);
		assertEquals(-16, Tilemap.originX);
		assertEquals(240 - 48, GameData.heroes[0].x);
		Game.ticks(host, 200);
		// Walking stops at 30 * 24 - 12, and the window stops at left 30 * 24 - 240 = 480, which
		// is mapCol 20 with no offset.
		assertEquals(30 * 24 - 12, GameData.heroX);
		assertEquals(20, Tilemap.mapCol);
		assertEquals(0, Tilemap.originX);
		assertEquals(240 - 12, GameData.heroes[0].x);
		host.keyReleased(-4);
		assertTrue(host.screen instanceof MapScreen);
	}

	@Test
	public void chasersWanderByKindAndKindZeroChasesTheHero() throws Exception {
		GameHost host = Game.newGame();
		// For each of four Chaser home cells the hero stands 90 pixels to the right, in view but
		// out of chasing range, for 100 ticks.
		int[][] cells = { { 5, 12 }, { 14, 11 }, { 22, 6 }, { 20, 18 } };
		for (int i = 0; i < cells.length; i++) {
			Chaser c = chaserAt(cells[i][0], cells[i][1]);
			GameData.heroX = c.cellCol * 24 + 12 + 90;
			GameData.heroY = c.cellRow * 24 + 12;
			for (int t = 0; t < 100; t++) {
				host.step();
				assertTrue(c.visible);
				// Wandering stays within 32 pixels of the cell; kind 1 moves only sideways, kind 2
				// only up and down, and kind 3 stays put.
				assertTrue(Math.abs(c.cellOffsetX) <= 32 && Math.abs(c.cellOffsetY) <= 32);
				assertTrue(c.kind != 1 || c.cellOffsetY == 0);
				assertTrue(c.kind != 2 || c.cellOffsetX == 0);
				assertTrue(c.kind != 3 || c.cellOffsetX == 0 && c.cellOffsetY == 0);
				assertFalse(c.chasing);
			}
			assertTrue(host.screen instanceof MapScreen);
		}
		// Out of the window a Chaser waits at its cell.
		Chaser far = chaserAt(5, 12);
		// The Chaser at (5, 12), now out of the window, is hidden, with its position equal to its
		// target.
		assertFalse(far.visible);
		assertEquals(far.targetX, far.x);
		assertEquals(far.targetY, far.y);

		Chaser c = chaserAt(20, 18);
		// Inside the 100x100 box around its cell, out of its reach while it wanders.
		GameData.heroX = 20 * 24 + 12 + 45;
		GameData.heroY = 18 * 24 + 12 + 45;
		host.step();
		assertTrue(c.chasing);
		int distance = GameData.heroes[0].x - c.x;
		host.step();
		// Each chasing tick closes half the gap plus 2 pixels: a gap d shrinks by (d >> 1) + 2.
		assertEquals((distance >> 1) + 2, distance - (GameData.heroes[0].x - c.x));
	}

	@Test
	public void aCatchStartsABattleAndAfterAWinTheChaserRests() throws Exception {
		GameHost host = Game.newGame();
		Chaser c = chaserAt(22, 6);
		GameData.heroX = 22 * 24 + 12;
		GameData.heroY = 6 * 24 + 12;
		host.step();
		assertTrue(host.screen instanceof FightScreen);
		assertEquals(1, GameData.gameState);
		assertSame(c, FightScreen.chaser);
		winBattle(host);
		assertTrue(host.screen instanceof MapScreen);
		assertEquals(0, GameData.gameState);
		// The caught Chaser is finishing after the win: it plays its closing sequence (index 4 or
		// above), then stops and hides.
		assertTrue(c.finishing);
		boolean closing = false;
		for (int t = 0; t < 20; t++) {
			closing = closing || c.sequenceIndex >= 4;
			host.step();
		}
		assertTrue(closing);
		assertFalse(c.autoPlay || c.visible);
		assertTrue(host.screen instanceof MapScreen);
		// With stepCounter at 9998, autoPlay stays off for one more tick and comes back on the
		// second.
		c.stepCounter = 9998;
		host.step();
		assertFalse(c.autoPlay);
		host.step();
		assertTrue(c.autoPlay);
	}

	@Test
	public void savesOnTheMapAndLoadsFromTheMenu() throws Exception {
		GameHost host = Game.newGame();
		Inventory.gold = 1234;
		Inventory.addItem(7, 2);
		GameData.heroes[1].stats[0] = 77;
		GameData.counters[3] = 5;
		GameData.heroX = 300;
		GameData.heroY = 36;
		host.step();
		// With no loaded slot, the save goes to the lowest 无记录 slot, here 0, and its second field
		// shows 金钱: followed by the gold.
		Game.key(host, -6);
		assertEquals("金钱:1234", GameConfig.saves[0][1]);
		GameConfig.saves[0][1] = "";
		// Re-running GameConfig.init brings back the cleared field, so the save is kept beyond the
		// in-memory list.
		GameConfig.init(240, 320);
		assertEquals("金钱:1234", GameConfig.saves[0][1]);
		Game.key(host, -7);
		Game.ticks(host, 17);
		Game.key(host, -5);
		host.step();
		assertEquals(START, GameData.heroX);
		Game.key(host, -6);
		// A new game saves to the next free slot, 1, leaving slot 2 empty.
		assertNotEquals(GameConfig.saves[0][1], GameConfig.saves[1][1]);
		assertEquals("无记录", GameConfig.saves[2][0]);

		Game.key(host, -7);
		Game.ticks(host, 17);
		// These keys load slot 0 from the main menu, and the asserts below check that every saved
		// value came back.
		Game.key(host, -2);
		Game.key(host, -5);
		Game.key(host, -5);
		Game.key(host, -5);
		host.step();
		assertTrue(host.screen instanceof MapScreen);
		assertEquals(1234, Inventory.gold);
		assertEquals(new Integer(2), Inventory.items.get(new Integer(7)));
		assertEquals(77, GameData.heroes[1].stats[0]);
		assertEquals(5, GameData.counters[3]);
		assertEquals(300, GameData.heroX);
		assertEquals(36, GameData.heroY);
		Inventory.gold = 99;
		// A game loaded from slot 0 saves back into slot 0, leaving slot 2 untouched.
		Game.key(host, -6);
		assertEquals("金钱:99", GameConfig.saves[0][1]);
		assertEquals("无记录", GameConfig.saves[2][0]);
	}

	@Test
	public void rightSoftKeyGoesBackToTheMenuForACleanStart() throws Exception {
		GameHost host = Game.newGame();
		Inventory.gold = 5;
		host.keyPressed(-2);
		Game.ticks(host, 5);
		host.keyReleased(-2);
		Game.key(host, -7);
		assertTrue(host.screen instanceof MenuScreen);
		Game.ticks(host, 17);
		Game.key(host, -5);
		host.step();
		assertTrue(host.screen instanceof MapScreen);
		// Starting a new game again from the menu resets gold to 10000 and puts the hero back at
		// START.
		assertEquals(10000, Inventory.gold);
		assertEquals(START, GameData.heroY);
	}
}
