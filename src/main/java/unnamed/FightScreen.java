package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A battle (screen 5). Each round the player picks, for each living hero, an attack or a skill of
 * its type and a target, or the joint attack while all three stand; then the heroes act and the
 * monsters act. actionQueue holds Integer codes, element 0 playing: HERO_ACTS + hero,
 * MONSTER_ACTS + monster and JOINT_ATTACK are queued here, 23, 25, 26, 33 and 41 by the
 * BattleSkillHandler.
 */
public final class FightScreen extends Screen {
	public static final int HERO_ACTS = 100;
	public static final int MONSTER_ACTS = 200;
	public static final int JOINT_ATTACK = 300;
	// The five monster places, and the three hero places.
	public static final int[] MONSTER_X = { 43, 93, 70, 25, 107 };
	public static final int[] MONSTER_Y = { 185, 185, 222, 257, 257 };
	public static final int[] HERO_X = { 185, 205, 185 };
	public static final int[] HERO_Y = { 185, 222, 257 };
	// Per attack pattern: 0 never casts its skill, 1 may, 2 always does.
	public static final int[] SKILL_USE = { 0, 1, 1, 1, 1, 1, 1, 2, 1, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, 0, 1, 1, 0,
			0, 2, 0, 0, 0, 0 };
	public static final int[] TYPE0_OPTIONS = { -1, 0, 1, 2, 3, 10, 11, 12 };
	public static final int[] TYPE12_OPTIONS = { -1, 4, 5, 6, 7, 8, 9 };
	public static final String[] SKILL_NAMES = { "剑气纵横", "破天一击", "万剑归宗", "回春术", "冰封千里", "雷动九天", "风卷残云",
			"烈火焚心", "天雷破", "幻影剑", "天地同寿", "剑舞乾坤", "封印术" };

	public static Animation[] monsters = null;
	public static Chaser chaser = null; // the Chaser whose catch started this battle
	public Animation[] heroes = null;
	public int activeHero = 0;
	public int activeMonster = 0;
	public Vector actionQueue = new Vector();
	public int skillLevel = 0;
	public int cameraX = 0;
	public int cameraY = 0;
	public int frameCounter = -1;
	public int statusId = -1; // the status of the skill that landed, -1 none
	public int returnX = 0;
	public int returnY = 0;
	public AnimationSprite[] skillAnims = null;
	public BattleSkillHandler handler = null;
	public int chooser = -1; // the hero choosing, -1 none
	public int menuIndex = 0;
	public boolean targeting = false;
	public int target = 0;
	public int[] choices = new int[3]; // -1 attack, else a skill id
	public int[] targets = new int[3];

	public FightScreen(GameHost host) {
		this.host = host;
	}

	public final boolean update() {
		heroes = GameData.heroes;
		for (int i = 0; i < heroes.length; i++) {
			heroes[i].x = HERO_X[i];
			heroes[i].y = HERO_Y[i];
			heroes[i].setSequence(heroes[i].restSequence);
			heroes[i].alive = !heroes[i].isDead();
			heroes[i].dead = !heroes[i].alive;
			heroes[i].targeted = false;
			heroes[i].stats[6] = 0;
		}
		monsters = new Animation[Draw.random(5) + 1];
		for (int i = 0; i < monsters.length; i++) {
			monsters[i] = monster(Draw.random(Animation.monsterTable.length), i);
		}
		skillAnims = new AnimationSprite[Animation.skillEffects.length];
		for (int i = 0; i < skillAnims.length; i++) {
			skillAnims[i] = new AnimationSprite("/animationFile/skill", 0);
		}
		handler = new BattleSkillHandler(this);
		BattleSkillHandler.currentSkillId = -1;
		BattleSkillHandler.counter = 0;
		BattleSkillHandler.turnCounter = 0;
		BattleSkillHandler.skillAnim = skillAnims[0];
		return true;
	}

	/**
	 * A monster of the table row at one of the five places.
	 */
	public static Animation monster(int row, int place) {
		Animation m = new Animation("/animationFile/monster", 0, 0);
		m.stats[0] = m.stats[1] = Animation.monsterTable[row][0];
		m.stats[2] = Animation.monsterTable[row][1];
		m.action = Animation.monsterTable[row][2];
		m.stats[7] = Animation.monsterTable[row][3];
		m.stats[8] = Animation.monsterTable[row][4];
		m.x = MONSTER_X[place];
		m.y = MONSTER_Y[place];
		return m;
	}

	/**
	 * Puts code first among the waiting actions, right after the playing one.
	 */
	public static void prependAction(int code, Vector queue) {
		queue.insertElementAt(new Integer(code), 1);
	}

	/**
	 * The playing action at idx ends.
	 */
	public final void completeAction(int idx) {
		actionQueue.removeElementAt(idx);
		frameCounter = -1;
	}

	public final void setAttackAnim(int id) {
		BattleSkillHandler.skillAnim = skillAnims[id];
		skillAnims[id].setSequence(0);
	}

	/**
	 * A hero's plain attack on monster m.
	 */
	public final int calcMonsterDamage(int m) {
		return heroes[activeHero].stats[2];
	}

	/**
	 * A skill's damage on monster m.
	 */
	public final int calcHeroDamage(int base, int m) {
		return base;
	}

	/**
	 * The acting monster hurts hero h, kind times its attack.
	 */
	public final void physicalAttack(int kind, int h) {
		if (heroes[h].alive) {
			int damage = monsters[activeMonster].stats[2] * kind;
			heroes[h].setDamage(damage);
			heroes[h].stats[0] -= damage;
		}
	}

	public final void tickIdle() {
		if (actionQueue.isEmpty()) {
			if (chooser < 0) {
				chooser = nextChooser(-1);
				menuIndex = 0;
				targeting = false;
				if (chooser < 0) {
					queueRound(false);
				}
			}
			return;
		}
		int code = ((Integer) actionQueue.elementAt(0)).intValue();
		boolean first = ++frameCounter == 0;
		switch (code) {
		case 23:
			endHeroAction();
			break;
		case 25:
			handler.updateMonsterState(0);
			break;
		case 26:
			endMonsterAction();
			break;
		case 33:
		case 41:
			if (first) {
				BattleSkillHandler.skillAnim.setFrame(0);
			}
			if (BattleSkillHandler.skillAnim.nextFrame()) {
				Animation[] marked = code == 33 ? monsters : heroes;
				for (int i = 0; i < marked.length; i++) {
					if (marked[i].targeted) {
						marked[i].stats[6] = 1;
						marked[i].targeted = false;
					}
				}
				if (code == 33) {
					endHeroAction();
				} else {
					completeAction(0);
				}
			}
			break;
		case JOINT_ATTACK:
			if (first) {
				activeHero = 0;
				BattleSkillHandler.currentSkillId = -1;
				BattleSkillHandler.counter = 0;
				BattleSkillHandler.turnCounter = 0;
				heroes[0].setSequence(6);
				heroes[1].setSequence(0);
				heroes[2].setSequence(6);
				skillAnims[1].setSequence(0);
				skillAnims[2].setSequence(0);
			}
			handler.updateJointAttack(0);
			break;
		default:
			if (code >= MONSTER_ACTS) {
				if (first && !startMonster(code - MONSTER_ACTS)) {
					completeAction(0);
				} else {
					handler.updateMonsterState(0);
				}
			} else if (first && !startHero(code - HERO_ACTS)) {
				completeAction(0);
			} else {
				handler.updatePlayerState(0);
			}
		}
	}

	private boolean startHero(int h) {
		if (!heroes[h].alive) {
			return false;
		}
		activeHero = h;
		activeMonster = monsters[targets[h]].alive ? targets[h] : nextMonster(-1, 1);
		BattleSkillHandler.currentSkillId = choices[h];
		if (choices[h] >= 0) {
			skillLevel = GameData.heroTemplates[heroes[h].type].levelOf(choices[h]);
			setAttackAnim(choices[h]);
			heroes[h].setSequence(1);
		} else {
			heroes[h].setSequence(heroes[h].type == 0 ? 3 : 2);
		}
		return true;
	}

	/**
	 * The monster attacks a living hero at random; a monster with a status sits this turn out.
	 */
	private boolean startMonster(int m) {
		if (!monsters[m].alive) {
			return false;
		}
		if (monsters[m].stats[6] > 0) {
			monsters[m].stats[6] = 0;
			return false;
		}
		activeMonster = m;
		int n = 0;
		for (int i = 0; i < heroes.length; i++) {
			n += heroes[i].alive ? 1 : 0;
		}
		for (int i = 0, k = Draw.random(n); i < heroes.length; i++) {
			if (heroes[i].alive && k-- == 0) {
				activeHero = i;
			}
		}
		int use = SKILL_USE[monsters[m].action];
		BattleSkillHandler.currentSkillId = use == 2 || (use == 1 && Draw.random(2) == 0) ? monsters[m].stats[7] : -1;
		if (BattleSkillHandler.currentSkillId != -1) {
			setAttackAnim(BattleSkillHandler.currentSkillId);
		}
		monsters[m].setSequence(0);
		return true;
	}

	/**
	 * Code 23: the heroes go home, the acting one in its rest sequence, and monsters at 0 HP stop
	 * being alive. With none left the battle is won.
	 */
	private void endHeroAction() {
		for (int i = 0; i < heroes.length; i++) {
			heroes[i].x = HERO_X[i];
			heroes[i].y = HERO_Y[i];
		}
		heroes[activeHero].setSequence(heroes[activeHero].restSequence);
		boolean won = fall(monsters);
		completeAction(0);
		if (won) {
			GameData.gameState = 0;
			if (chaser != null) {
				chaser.finishing = true;
			}
			host.switchScreen(4);
		}
	}

	/**
	 * Code 26: the monster goes home and heroes at 0 HP stop being alive. With none left the
	 * battle is lost.
	 */
	private void endMonsterAction() {
		monsters[activeMonster].x = MONSTER_X[activeMonster];
		monsters[activeMonster].y = MONSTER_Y[activeMonster];
		boolean lost = fall(heroes);
		completeAction(0);
		if (lost) {
			GameData.gameState = 0;
			host.switchScreen(0);
		}
	}

	/**
	 * Fighters of a side at 0 HP stop being alive; true when none is left.
	 */
	private static boolean fall(Animation[] side) {
		boolean down = true;
		for (int i = 0; i < side.length; i++) {
			if (side[i].alive && side[i].isDead()) {
				side[i].alive = false;
				side[i].dead = true;
			}
			down = down && !side[i].alive;
		}
		return down;
	}

	private int nextChooser(int from) {
		for (int i = from + 1; i < heroes.length; i++) {
			if (heroes[i].alive && heroes[i].stats[6] == 0) {
				return i;
			}
		}
		return -1;
	}

	private int nextMonster(int from, int step) {
		int i = from;
		do {
			i = (i + step + monsters.length) % monsters.length;
		} while (!monsters[i].alive);
		return i;
	}

	/**
	 * Queues the round: the joint attack or each hero's action, then each monster's. A hero with a
	 * status sits this round out.
	 */
	private void queueRound(boolean joint) {
		if (joint) {
			actionQueue.addElement(new Integer(JOINT_ATTACK));
		}
		for (int i = 0; i < heroes.length; i++) {
			if (heroes[i].stats[6] > 0) {
				heroes[i].stats[6] = 0;
			} else if (!joint && heroes[i].alive) {
				actionQueue.addElement(new Integer(HERO_ACTS + i));
			}
		}
		for (int i = 0; i < monsters.length; i++) {
			if (monsters[i].alive) {
				actionQueue.addElement(new Integer(MONSTER_ACTS + i));
			}
		}
		chooser = -1;
	}

	private int[] options() {
		int[] list = heroes[chooser].type == 0 ? TYPE0_OPTIONS : TYPE12_OPTIONS;
		if (chooser == 0 && heroes[0].alive && heroes[1].alive && heroes[2].alive) {
			int[] all = new int[list.length + 1];
			System.arraycopy(list, 0, all, 0, list.length);
			all[list.length] = JOINT_ATTACK;
			return all;
		}
		return list;
	}

	private String label(int option) {
		return option < 0 ? "攻击" : option == JOINT_ATTACK ? "合击" : SKILL_NAMES[option];
	}

	public final void handleKey(int keyCode) {
		if (chooser < 0 || !actionQueue.isEmpty()) {
			return;
		}
		int[] list = options();
		switch (KeyState.normalizeKey(keyCode)) {
		case -1:
		case -3:
			if (targeting) {
				target = nextMonster(target, -1);
			} else {
				menuIndex = (menuIndex + list.length - 1) % list.length;
			}
			break;
		case -2:
		case -4:
			if (targeting) {
				target = nextMonster(target, 1);
			} else {
				menuIndex = (menuIndex + 1) % list.length;
			}
			break;
		case -5:
		case -6:
			if (!targeting && list[menuIndex] == JOINT_ATTACK) {
				queueRound(true);
			} else if (!targeting) {
				targeting = true;
				target = nextMonster(-1, 1);
			} else {
				choices[chooser] = list[menuIndex];
				targets[chooser] = target;
				targeting = false;
				menuIndex = 0;
				chooser = nextChooser(chooser);
				if (chooser < 0) {
					queueRound(false);
				}
			}
			break;
		case -7:
			targeting = false;
			break;
		}
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setColor(0x20303C);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.translate(cameraX, cameraY);
		for (int i = 0; i < monsters.length; i++) {
			if (monsters[i].alive) {
				monsters[i].paint(g);
			}
		}
		for (int i = 0; i < heroes.length; i++) {
			if (heroes[i].alive) {
				heroes[i].paint(g);
			}
		}
		int code = actionQueue.isEmpty() || frameCounter < 0 ? -1 : ((Integer) actionQueue.elementAt(0)).intValue();
		if (code == 33 || code == 41) {
			Animation[] marked = code == 33 ? monsters : heroes;
			for (int i = 0; i < marked.length; i++) {
				if (marked[i].targeted) {
					BattleSkillHandler.skillAnim.paintFrame(g, marked[i].x, marked[i].y);
				}
			}
		} else if (code == JOINT_ATTACK) {
			handler.paintJointAttack(g);
		} else if (code == 25 || code >= MONSTER_ACTS) {
			handler.paintMonsterState(g);
		} else if (code >= HERO_ACTS) {
			handler.paintPlayerState(g);
		}
		g.translate(-cameraX, -cameraY);
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		g.setFont(Draw.font);
		for (int i = 0; i < heroes.length; i++) {
			g.setColor(heroes[i].alive ? 0xFFFFFF : 0x808080);
			g.drawString("HP " + Math.max(0, heroes[i].stats[0]) + "/" + heroes[i].stats[1], GameConfig.screenWidth - 4,
					4 + i * (Draw.font.getHeight() + 2), Graphics.TOP | Graphics.RIGHT);
		}
		if (chooser >= 0 && actionQueue.isEmpty()) {
			int[] list = options();
			int h = Draw.font.getHeight() + 2;
			g.setColor(0x102040);
			g.fillRect(4, 4, 96, list.length * h + 4);
			for (int i = 0; i < list.length; i++) {
				g.setColor(i == menuIndex ? 0xFFFF00 : 0xFFFFFF);
				g.drawString(label(list[i]), 8, 6 + i * h, Graphics.TOP | Graphics.LEFT);
			}
			g.setColor(0xFFFF00);
			g.drawRect(HERO_X[chooser] - 14, HERO_Y[chooser] - 30, 28, 32);
			if (targeting) {
				g.drawRect(monsters[target].x - 14, monsters[target].y - 30, 28, 32);
			}
		}
	}

	public final void keyReleased(int keyCode) {
	}

	public final void releaseImages() {
		for (int i = 0; i < monsters.length; i++) {
			monsters[i].release();
		}
		for (int i = 0; i < skillAnims.length; i++) {
			skillAnims[i].release();
		}
	}
}
