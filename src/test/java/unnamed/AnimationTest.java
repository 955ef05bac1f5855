/*
 * JUnit tests, run against a game started once in the headless emulator, for the animation
 * classes. They cover data shared by resource name and released by reference count, frame parts
 * painted under eight transforms with and without a clip window, frame and sequence stepping with
 * hit boxes, and a fighter's damage number and death check. Painted pixels are counted by the
 * effect colour 0xFAFAFA or by yellow.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class AnimationTest {
	private static final int EFFECT = 0xFAFAFA;

	@BeforeClass
	public static void startGame() throws Exception {
		Game.start();
	}

	/**
	 * Scans the parallel sharedNames and sharedCounts arrays for a short name such as "monster";
	 * an absent name, or no pool yet, counts as 0.
	 */
	private static int pooled(String name) {
		for (int i = 0; AnimationData.sharedNames != null && i < AnimationData.sharedNames.length; i++) {
			if (AnimationData.sharedNames[i].equals(name)) {
				return AnimationData.sharedCounts[i];
			}
		}
		return 0;
	}

	/**
	 * Counts effect-coloured pixels from (x0, y0) inclusive to (x1, y1) exclusive, ignoring alpha
	 * through the 0xFFFFFF mask.
	 */
	private static int count(Image img, int x0, int y0, int x1, int y1) {
		int[] rgb = new int[(x1 - x0) * (y1 - y0)];
		img.getRGB(rgb, 0, x1 - x0, x0, y0, x1 - x0, y1 - y0);
		int n = 0;
		for (int i = 0; i < rgb.length; i++) {
			n += (rgb[i] & 0xFFFFFF) == EFFECT ? 1 : 0;
		}
		return n;
	}

	@Test
	public void loadsSharesAndReleasesByName() {
		String name = "/animationFile/monster";
		Animation first = new Animation(name, 0, 0);
		AnimationData data = first.animData;
		// The cache is keyed by the full resource path, while the pool uses the file's short name.
		assertSame(data, AnimationSprite.cache.get(name));
		assertEquals(1, data.refCount);
		assertEquals(7, data.frames.length);
		assertEquals(1, pooled("monster"));
		Animation second = new Animation(name, 0, 0);
		assertSame(data, second.animData);
		assertEquals(2, data.refCount);
		// The map's Chaser draws with the monster's image, so the pool counts it twice.
		Chaser chaser = new Chaser("/animationFile/chaser", 0, 0);
		assertEquals(2, pooled("monster"));
		first.release();
		assertTrue(AnimationSprite.cache.containsKey(name));
		second.release();
		// Only the last release drops the shared data from the cache and clears its images.
		assertFalse(AnimationSprite.cache.containsKey(name));
		assertNull(data.images);
		assertEquals(1, pooled("monster"));
		chaser.release();
		assertEquals(0, pooled("monster"));
	}

	@Test
	public void paintsEveryTransformInItsOwnBoxAndTrimsToAWindow() {
		AnimationSprite effect = new AnimationSprite("/animationFile/skill", 0);
		Image img = Image.createImage(240, 320);
		effect.paintFrame(img.getGraphics(), 120, 160);
		// Frame 0 shows a 16x8 region in transforms 0..7; 4..7 turn it to 8x16.
		int[][] boxes = { { -40, -24, 16, 8 }, { -20, -24, 16, 8 }, { 0, -24, 16, 8 }, { 20, -24, 16, 8 }, { -40, 0, 8, 16 },
				{ -20, 0, 8, 16 }, { 0, 0, 8, 16 }, { 20, 0, 8, 16 } };
		for (int t = 0; t < boxes.length; t++) {
			int x = 120 + boxes[t][0];
			int y = 160 + boxes[t][1];
			assertEquals("transform " + t, 128, count(img, x, y, x + boxes[t][2], y + boxes[t][3]));
		}
		assertEquals(8 * 128, count(img, 0, 0, 240, 320));

		img = Image.createImage(240, 320);
		effect.paintClipped(img.getGraphics(), 120, 160, -30, -20, 10, 10);
		// The window runs from offsets (-30, -20) to (10, 10) around (120, 160), that is x 90..130
		// and y 140..170, and nothing is drawn outside it.
		assertEquals(count(img, 90, 140, 130, 170), count(img, 0, 0, 240, 320));
		// Each box keeps its part inside x 90..130, y 140..170.
		assertEquals(6 * 4 + 16 * 4 + 10 * 4 + 8 * 10 + 8 * 10, count(img, 0, 0, 240, 320));

		img = Image.createImage(240, 320);
		effect.setFrame(1);
		effect.x = 100;
		effect.y = 100;
		effect.offsetX = 10;
		effect.offsetY = 5;
		effect.paint(img.getGraphics());
		// The 32x32 frame's corner is the position minus 16 plus the offset: 100 - 16 + 10 = 94
		// and 100 - 16 + 5 = 89.
		assertEquals(32 * 32, count(img, 94, 89, 126, 121));
		assertEquals(32 * 32, count(img, 0, 0, 240, 320));
		effect.release();
	}

	@Test
	public void playsRowsAndFrames() {
		AnimationSprite effect = new AnimationSprite("/animationFile/skill", 0);
		effect.setFrame(5);
		effect.setSequence(4);
		assertEquals(1, effect.sequenceIndex);
		assertTrue(effect.isAtStart());
		assertEquals(16, effect.getFrameCount());
		effect.setFrame(17);
		// Frame 17 of 16 wraps to 1, and nextFrame returns true only when it wraps from the last
		// frame back to the start.
		assertEquals(1, effect.frameIndex);
		assertFalse(effect.nextFrame());
		effect.setFrame(15);
		assertTrue(effect.nextFrame());
		assertTrue(effect.isAtStart());
		effect.setPosition(100, 50);
		// The hit box around (100, 50) spans x 89..111 and y 42..58 inclusive; one pixel beyond in
		// any direction is outside.
		assertTrue(effect.contains(89, 42) && effect.contains(111, 58));
		assertFalse(effect.contains(88, 50) || effect.contains(112, 50) || effect.contains(100, 41) || effect.contains(100, 59));
		effect.release();
	}

	@Test
	public void aDamagedFighterShowsItsNumberAndDiesAtZero() {
		Animation hero = new Animation("/animationFile/hero01", 0, 0);
		hero.x = 120;
		hero.y = 200;
		hero.stats[1] = 100;
		hero.stats[0] = 95;
		hero.attackPower = 10;
		hero.attack();
		// After attack(), current HP reads 100, the maximum in stats[1], even though 95 + 10 would
		// pass it.
		assertEquals(100, hero.stats[0]);
		hero.setDamage(7);
		Image img = Image.createImage(240, 320);
		hero.paint(img.getGraphics());
		int yellow = 0;
		for (int y = 100; y < 168; y++) {
			for (int x = 100; x < 140; x++) {
				yellow += Game.pixel(img, x, y) == 0xFFFF00 ? 1 : 0;
			}
		}
		assertTrue(yellow > 0);
		assertFalse(hero.isDead());
		hero.stats[0] = 0;
		assertTrue(hero.isDead());
		hero.release();
	}
}
