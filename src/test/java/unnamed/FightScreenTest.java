/*
 * JUnit battle tests that start a new game and walk hero 0 onto the standing Chaser to open a
 * FightScreen. They then swap in chosen monsters and drive the ticks and keys themselves. The
 * queue head read by head() shows what is playing: HERO_ACTS plus a hero index, MONSTER_ACTS,
 * JOINT_ATTACK, or the codes 23, 25, 26, 33 and 41 seen around them. The tests cover plain
 * attacks, every hero skill, every monster pattern, status marks, the joint attack, and a lost
 * battle followed by a fresh one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class FightScreenTest {
	private static final int EFFECT = 0xFAFAFA;

	/** A new game whose hero walks into the standing Chaser; the battle holds monsters of rows. */
	static FightScreen battle(GameHost host, int[] rows, int hp) {
		// Standing on the centre of cell (22, 6), at 22 * 24 + 12 = 540, gets the hero caught
		// within the two ticks that follow.
		GameData.heroX = 22 * 24 + 12;
		GameData.heroY = 6 * 24 + 12;
		Game.ticks(host, 2);
		FightScreen f = (FightScreen) host.screen;
		// Monsters and hero HP are overwritten between the ticks that open the battle and the step
		// below, so the battle runs with these values.
		FightScreen.monsters = new Animation[rows.length];
		for (int i = 0; i < rows.length; i++) {
			FightScreen.monsters[i] = FightScreen.monster(rows[i], i);
			FightScreen.monsters[i].stats[0] = hp;
			// Plain hits inflict no status unless a test asks for one.
			FightScreen.monsters[i].stats[8] = 0;
		}
		for (int i = 0; i < 3; i++) {
			// 100000 HP for every hero means no battle is lost by accident unless a test lowers
			// it.
			GameData.heroes[i].stats[0] = GameData.heroes[i].stats[1] = 100000;
		}
		host.step();
		return f;
	}

	/** Picks option for the choosing hero and the first living monster as its target. */
	static void choose(GameHost host, int option) {
		// Each -2 moves the option cursor down one entry from the first; the two -5 presses
		// confirm the option and then the first living monster.
		Game.keys(host, -2, option);
		Game.key(host, -5);
		Game.key(host, -5);
	}

	static int head(FightScreen f) {
		// -1 stands for an empty queue; entries are stored as Integer objects.
		return f.actionQueue.isEmpty() ? -1 : ((Integer) f.actionQueue.elementAt(0)).intValue();
	}

	static boolean effectAt(Image img, Animation a) {
		// A fighter shows an effect when the pixel 10 right and 10 below its position has the
		// effect colour.
		return Game.pixel(img, a.x + 10, a.y + 10) == EFFECT;
	}

	static int heroHp() {
		return GameData.heroes[0].stats[0] + GameData.heroes[1].stats[0] + GameData.heroes[2].stats[0];
	}

	@Test
	public void plainAttacksOfEachHeroTypeHitTheTarget() throws Exception {
		GameHost host = Game.newGame();
		FightScreen f = battle(host, new int[] { 9 }, 10000);
		Animation m = FightScreen.monsters[0];
		for (int h = 0; h < 3; h++) {
			choose(host, 0);
		}
		for (int h = 0; h < 3; h++) {
			int before = m.stats[0];
			int hero = h;
			boolean[] attacking = { false };
			Game.stepWhile(host, () -> {
				// The attack pose is sequence 3 for hero 0 and 2 for the other heroes, and it must
				// show while that hero's action heads the queue.
				attacking[0] = attacking[0] || f.activeHero == hero && f.heroes[hero].sequenceIndex == (hero == 0 ? 3 : 2);
				return head(f) == FightScreen.HERO_ACTS + hero;
			});
			assertTrue(attacking[0]);
			// When a hero's action ends, 23 heads the queue and the monster has lost exactly that
			// hero's stats[2].
			assertEquals(23, head(f));
			assertEquals(before - f.heroes[h].stats[2], m.stats[0]);
			host.step();
		}
		Game.stepWhile(host, () -> f.chooser < 0);
		// At 1 HP the next round's first hit is fatal: the monster stays alive while the action
		// plays, then falls on the next step, which also returns to the map.
		m.stats[0] = 1;
		while (f.chooser >= 0) {
			choose(host, 0);
		}
		Game.stepWhile(host, () -> head(f) == FightScreen.HERO_ACTS);
		assertTrue(m.alive);
		host.step();
		assertFalse(m.alive);
		assertTrue(host.screen instanceof MapScreen);
	}

	@Test
	public void everyHeroSkillPlaysItsEffectAndDealsItsDamage() throws Exception {
		GameHost host = Game.newGame();
		FightScreen f = battle(host, new int[] { 9, 9, 9 }, 100000);
		// Seven rounds cover hero 0's options 1..7 and hero 1's options 1..6; in the last round
		// hero 1 attacks plainly, marked by skill -1.
		for (int round = 0; round < 7; round++) {
			for (int i = 0; i < 3; i++) {
				f.heroes[i].stats[0] = 50000;
				// stats[6], the mark that makes a hero sit out, is cleared each round so all three
				// heroes choose again.
				f.heroes[i].stats[6] = 0;
			}
			Game.stepWhile(host, () -> f.chooser < 0);
			int[] skills = { FightScreen.TYPE0_OPTIONS[round + 1], round < 6 ? FightScreen.TYPE12_OPTIONS[round + 1] : -1 };
			choose(host, round + 1);
			choose(host, round < 6 ? round + 1 : 0);
			choose(host, 0);
			for (int h = 0; h < 2; h++) {
				int s = skills[h];
				int hp = 0;
				for (int i = 0; i < 3; i++) {
					hp += FightScreen.monsters[i].stats[0];
				}
				int hero = h;
				Game.stepWhile(host, () -> head(f) != FightScreen.HERO_ACTS + hero);
				int healed = heroHp();
				boolean effect = false;
				String sequences = "";
				for (int t = 0; head(f) == FightScreen.HERO_ACTS + h; t++) {
					assertTrue(t < 1000);
					host.step();
					Image img = Game.paint(host);
					// Skill 3 must draw its effect over the heroes, every other skill over the
					// monsters.
					Animation[] over = s == 3 ? f.heroes : FightScreen.monsters;
					for (int i = 0; i < 3; i++) {
						effect = effect || effectAt(img, over[i]);
					}
					String seq = "," + f.heroes[h].sequenceIndex;
					// Each pose index is appended only when it differs from the last one recorded,
					// giving a string such as ",4,5".
					sequences += sequences.endsWith(seq) ? "" : seq;
				}
				for (int i = 0; i < 3; i++) {
					hp -= FightScreen.monsters[i].stats[0];
				}
				if (s < 0) {
					continue;
				}
				assertSame(f.skillAnims[s], BattleSkillHandler.skillAnim);
				int hit = GameData.heroTemplates[h].basePower * Animation.skillPower[s][0] / 100;
				// Skills 3 and 12 deal no damage; any other skill lowers the monsters' total by a
				// whole number of hits, one hit being basePower * skillPower[s][0] / 100.
				assertTrue("skill " + s, s == 3 || s == 12 ? hp == 0 : hp > 0 && hp % hit == 0);
				assertEquals("skill " + s, s != 9 && s != 10 && s != 12, effect);
				if (s == 3) {
					// Skill 3 raises the party's total HP by exactly three hits.
					assertEquals(healed + 3 * hit, heroHp());
				}
				if (s == 10) {
					assertTrue(sequences.startsWith(",4,5"));
				}
			}
			Game.stepWhile(host, () -> !f.actionQueue.isEmpty());
		}
	}

	@Test
	public void everyMonsterPatternMovesHitsShakesAndGoesBack() throws Exception {
		GameHost host = Game.newGame();
		FightScreen f = battle(host, new int[] { 0 }, 1000000);
		int[] plainShakes = { 4, 8 };
		int[] skillShakes = { 3, 5, 6, 14, 15, 23 };
		// Each of patterns 0..30 gets up to 24 turns, stopping once a plain hit and, where
		// SKILL_USE allows, a skill cast have both been seen.
		for (int p = 0; p < 31; p++) {
			FightScreen.monsters[0] = FightScreen.monster(p, 0);
			FightScreen.monsters[0].stats[0] = 1000000;
			FightScreen.monsters[0].stats[8] = 0;
			boolean plain = false;
			boolean cast = false;
			for (int turn = 0; turn < 24 && !(plain && (cast || FightScreen.SKILL_USE[p] == 0)); turn++) {
				for (int i = 0; i < 3; i++) {
					f.heroes[i].stats[0] = 100000;
				}
				Game.stepWhile(host, () -> f.chooser < 0);
				while (f.chooser >= 0) {
					choose(host, 0);
				}
				Game.stepWhile(host, () -> head(f) != FightScreen.MONSTER_ACTS);
				host.step();
				Animation m = FightScreen.monsters[0];
				int skill = BattleSkillHandler.currentSkillId;
				int hp = heroHp();
				boolean moved = false;
				boolean shook = false;
				for (int t = 0; !f.actionQueue.isEmpty(); t++) {
					assertTrue(t < 1000);
					host.step();
					moved = moved || m.x != FightScreen.MONSTER_X[0];
					shook = shook || f.cameraX != 0 || f.cameraY != 0;
				}
				assertTrue("pattern " + p, heroHp() < hp);
				// After every action the monster is back home with no vertical offset and the
				// camera is centred again.
				assertTrue(m.x == FightScreen.MONSTER_X[0] && m.y == FightScreen.MONSTER_Y[0] && m.offsetY == 0);
				assertTrue(f.cameraX == 0 && f.cameraY == 0);
				if (skill == -1) {
					plain = true;
					assertTrue("pattern " + p, moved);
					assertEquals("pattern " + p, contains(plainShakes, p), shook);
				} else {
					cast = true;
					// A cast uses the skill held in the monster's stats[7], played with that
					// skill's animation.
					assertEquals(m.stats[7], skill);
					assertSame(f.skillAnims[skill], BattleSkillHandler.skillAnim);
					assertEquals("pattern " + p, contains(skillShakes, p), shook);
				}
			}
			// SKILL_USE 0 means plain hits only, 2 means casts only, and any other value means
			// both.
			assertEquals("pattern " + p, FightScreen.SKILL_USE[p] != 2, plain);
			assertEquals("pattern " + p, FightScreen.SKILL_USE[p] != 0, cast);
		}
	}

	private static boolean contains(int[] list, int value) {
		for (int i = 0; i < list.length; i++) {
			if (list[i] == value) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aLandedStatusMarksItsTargetsWhoSitOutTheirNextTurn() throws Exception {
		GameHost host = Game.newGame();
		FightScreen f = battle(host, new int[] { 9, 9 }, 100000);
		// skillPower[s][10] acts as the chance that a status lands; it is raised to 100 for this
		// action and restored afterwards.
		int chance = Animation.skillPower[0][10];
		Animation.skillPower[0][10] = 100;
		choose(host, 1);
		choose(host, 0);
		choose(host, 0);
		Game.stepWhile(host, () -> head(f) == FightScreen.HERO_ACTS);
		Animation.skillPower[0][10] = chance;
		assertEquals(33, head(f));
		Game.stepWhile(host, () -> head(f) == 33);
		// Both monsters end up marked, with their marks summing to 2.
		assertEquals(1, FightScreen.monsters[0].stats[6] + FightScreen.monsters[1].stats[6] - 1);
		int hp = heroHp();
		Game.stepWhile(host, () -> {
			// While the marked monsters sit out, 25 never heads the queue, the heroes lose no HP,
			// and the marks are spent by the end.
			assertTrue(head(f) != 25);
			return !f.actionQueue.isEmpty();
		});
		assertEquals(hp, heroHp());
		assertEquals(0, FightScreen.monsters[0].stats[6] + FightScreen.monsters[1].stats[6]);

		// A monster's hit that lands marks the hero it hit: 26 then 41.
		FightScreen.monsters[1].alive = false;
		// stats[8] of 100 makes the monster's plain hit carry its status every time.
		FightScreen.monsters[0].stats[8] = 100;
		host.step();
		while (f.chooser >= 0) {
			choose(host, 0);
		}
		Game.stepWhile(host, () -> head(f) != 26);
		assertEquals(41, ((Integer) f.actionQueue.elementAt(1)).intValue());
		// During 26, activeHero is the hero who was hit.
		int marked = f.activeHero;
		Game.stepWhile(host, () -> !f.actionQueue.isEmpty());
		assertEquals(1, f.heroes[marked].stats[6]);
		host.step();
		while (f.chooser >= 0) {
			assertTrue(f.chooser != marked);
			choose(host, 0);
		}
		// The marked hero is skipped by the chooser and gets no action in the queue, and its mark
		// is then spent.
		assertFalse(f.actionQueue.contains(new Integer(FightScreen.HERO_ACTS + marked)));
		assertEquals(0, f.heroes[marked].stats[6]);

		// A hero's skill whose status falls on the heroes ends the action first: 23 then 41.
		FightScreen.monsters[0].stats[8] = 0;
		Game.stepWhile(host, () -> !f.actionQueue.isEmpty() || f.chooser < 0);
		int[] effects = Animation.skillEffects[3];
		// Skill 3's effects and status chance are changed before hero 0 picks option 4, then
		// restored once the hero's action is over.
		Animation.skillEffects[3] = new int[] { 0, 0, 0, 0, 1 };
		Animation.skillPower[3][10] = 100;
		choose(host, 4);
		while (f.chooser >= 0) {
			choose(host, 0);
		}
		Game.stepWhile(host, () -> head(f) == FightScreen.HERO_ACTS);
		Animation.skillEffects[3] = effects;
		Animation.skillPower[3][10] = 0;
		assertEquals(23, head(f));
		assertEquals(41, ((Integer) f.actionQueue.elementAt(1)).intValue());

		// A one-target status on the heroes marks the caster, whichever monster it was aimed at.
		Game.stepWhile(host, () -> !f.actionQueue.isEmpty() || f.chooser < 0);
		FightScreen.monsters[1].alive = true;
		// The extra -2 aims at the second monster, yet the status still marks only hero 0, the
		// caster.
		Animation.skillEffects[3] = new int[] { 0, 1, 0, 0, 1 };
		Animation.skillPower[3][10] = 100;
		Game.keys(host, -2, 4);
		Game.key(host, -5);
		Game.key(host, -2);
		Game.key(host, -5);
		while (f.chooser >= 0) {
			choose(host, 0);
		}
		Game.stepWhile(host, () -> head(f) != 41);
		Animation.skillEffects[3] = effects;
		Animation.skillPower[3][10] = 0;
		Game.stepWhile(host, () -> head(f) == 41);
		assertEquals(1, f.heroes[0].stats[6]);
		assertEquals(0, f.heroes[1].stats[6]);
	}

	@Test
	public void theJointAttackStrikesEveryMonsterFiveTimesOverThenAllGoHome() throws Exception {
		GameHost host = Game.newGame();
		FightScreen f = battle(host, new int[] { 9, 9, 9 }, 500);
		Game.key(host, -1);
		Game.key(host, -5);
		assertEquals(FightScreen.JOINT_ATTACK, head(f));
		boolean leapt = false;
		boolean effect = false;
		int ticks = 0;
		while (head(f) == FightScreen.JOINT_ATTACK) {
			assertTrue(ticks < 1000);
			host.step();
			ticks++;
			Image img = Game.paint(host);
			for (int i = 0; i < 3; i++) {
				// During the joint attack hero 1 leaps to 30 pixels right of one of the monsters.
				leapt = leapt || f.heroes[1].x == FightScreen.monsters[i].x + 30;
				effect = effect || effectAt(img, FightScreen.monsters[i]);
			}
			// For the first 25 ticks hero 0 holds pose 6.
			assertEquals(6, ticks < 26 ? f.heroes[0].sequenceIndex : 6);
		}
		assertTrue(leapt && effect);
		// The joint attack lasts 26 + 5 * 16 - 1 = 105 ticks before its entry leaves the queue.
		assertEquals(26 + 5 * 16 - 1, ticks);
		for (int i = 0; i < 3; i++) {
			assertTrue(f.heroes[i].x == FightScreen.HERO_X[i] && f.heroes[i].y == FightScreen.HERO_Y[i]);
			assertTrue(FightScreen.monsters[i].isDead());
		}
		host.step();
		assertTrue(host.screen instanceof MapScreen);
	}

	@Test
	public void allHeroesDownEndsInTheMainMenuAndASecondBattleStartsCleanly() throws Exception {
		GameHost host = Game.newGame();
		battle(host, new int[] { 9, 9, 9 }, 500);
		MapScreenTest.winBattle(host);
		// The hero is put on the Chaser at cell (20, 18) to start a second battle.
		GameData.heroX = 20 * 24 + 12;
		GameData.heroY = 18 * 24 + 12;
		for (int i = 0; i < 20 && host.screen instanceof MapScreen; i++) {
			host.step();
		}
		FightScreen second = (FightScreen) host.screen;
		Game.ticks(host, 2);
		// The second battle opens with hero 0 choosing and the skill handler's skill and counter
		// reset.
		assertEquals(0, second.chooser);
		assertEquals(-1, BattleSkillHandler.currentSkillId);
		assertEquals(0, BattleSkillHandler.counter);
		for (int i = 0; i < 3; i++) {
			assertTrue(second.heroes[i].x == FightScreen.HERO_X[i] && second.heroes[i].alive);
		}
		for (int i = 0; i < FightScreen.monsters.length; i++) {
			assertTrue(FightScreen.monsters[i].alive && !FightScreen.monsters[i].isDead());
		}

		// Pattern 4 hits every hero, with its skill too.
		FightScreen.monsters = new Animation[] { FightScreen.monster(4, 0) };
		for (int i = 0; i < 3; i++) {
			// At 1 HP each, the heroes all fall to pattern 4, which hits every hero, so the battle
			// is lost.
			second.heroes[i].stats[0] = 1;
			choose(host, 0);
		}
		for (int i = 0; i < 300 && host.screen == second; i++) {
			host.step();
		}
		assertTrue(host.screen instanceof MenuScreen);
		// A loss ends in the MenuScreen with gameState back to 0.
		assertEquals(0, GameData.gameState);
	}
}
