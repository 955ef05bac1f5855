package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A fighter: a hero (type 0, 1 or 2) or a monster. stats holds 0 HP, 1 maximum HP, 2 attack,
 * 6 turns to sit out, 7 a monster's skill id and 8 the percent chance that its attack inflicts
 * that skill's status.
 */
public final class Animation extends AnimationSprite {
	public int type = 0;
	public boolean alive = true;
	public boolean dead = false;
	public boolean targeted = false;
	public boolean flipped = false;
	public int action = 0; // 怪物攻击方式 0..30
	public int attackPower = 0;
	public int restSequence = 0;
	public int[] stats = new int[9];
	private int damage = 0;
	private int damageTicks = 0;

	/**
	 * [skill][k]: k 0..9 the power percent at skill level k, k 10..19 the percent chance to
	 * inflict the skill's status at level k - 10.
	 */
	public static int[][] skillPower = {
		{ 100, 110, 120, 130, 140, 150, 160, 170, 180, 190, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75 },
		{ 200, 220, 240, 260, 280, 300, 320, 340, 360, 380, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 80, 90, 100, 110, 120, 130, 140, 150, 160, 170, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75 },
		{ 100, 110, 120, 130, 140, 150, 160, 170, 180, 190, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 90, 100, 110, 120, 130, 140, 150, 160, 170, 180, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 100, 110, 120, 130, 140, 150, 160, 170, 180, 190, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 250, 270, 290, 310, 330, 350, 370, 390, 410, 430, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 220, 240, 260, 280, 300, 320, 340, 360, 380, 400, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
		{ 70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70 },
		{ 90, 100, 110, 120, 130, 140, 150, 160, 170, 180, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75 },
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 50, 55, 60, 65, 70, 75, 80, 85, 90, 95 },
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75 },
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75 },
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75 },
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75 }
	};

	/**
	 * [skill]: 0 status id (-1 none), 1 0 = every target else one, 4 0 = the status falls on
	 * monsters, 1 or 2 = on heroes. Skills 0..3 and 10..12 are hero type 0's, 4..9 types 1 and
	 * 2's, 13..16 the monsters'.
	 */
	public static int[][] skillEffects = {
		{ 0, 0, 0, 0, 0 },
		{ -1, 1, 0, 0, 0 },
		{ 1, 0, 0, 0, 0 },
		{ -1, 0, 0, 0, 1 },
		{ -1, 0, 0, 0, 0 },
		{ -1, 0, 0, 0, 0 },
		{ -1, 0, 0, 0, 0 },
		{ -1, 1, 0, 0, 0 },
		{ -1, 1, 0, 0, 0 },
		{ -1, 1, 0, 0, 0 },
		{ 2, 0, 0, 0, 0 },
		{ 3, 0, 0, 0, 0 },
		{ 3, 1, 0, 0, 0 },
		{ 0, 1, 0, 0, 1 },
		{ 1, 0, 0, 0, 1 },
		{ 2, 1, 0, 0, 1 },
		{ 12, 0, 0, 0, 1 }
	};

	/**
	 * A monster for each attack pattern: HP, attack, action, skill id, status chance.
	 */
	public static int[][] monsterTable = {
		{ 120, 8, 0, 13, 20 }, { 150, 9, 1, 14, 20 }, { 140, 9, 2, 15, 20 }, { 160, 10, 3, 16, 20 },
		{ 180, 10, 4, 13, 25 }, { 170, 11, 5, 14, 25 }, { 190, 11, 6, 15, 25 }, { 200, 12, 7, 16, 25 },
		{ 150, 12, 8, 13, 30 }, { 130, 9, 9, 14, 20 }, { 140, 10, 10, 15, 20 }, { 150, 10, 11, 16, 20 },
		{ 160, 11, 12, 13, 20 }, { 200, 12, 13, 14, 30 }, { 210, 12, 14, 15, 30 }, { 220, 13, 15, 16, 30 },
		{ 230, 13, 16, 13, 30 }, { 140, 9, 17, 14, 20 }, { 150, 10, 18, 15, 20 }, { 160, 10, 19, 16, 20 },
		{ 170, 11, 20, 13, 20 }, { 180, 11, 21, 14, 20 }, { 240, 14, 22, 15, 35 }, { 250, 14, 23, 16, 35 },
		{ 160, 10, 24, 13, 20 }, { 170, 11, 25, 14, 20 }, { 260, 15, 26, 15, 35 }, { 180, 11, 27, 16, 20 },
		{ 190, 12, 28, 13, 20 }, { 200, 12, 29, 14, 20 }, { 210, 13, 30, 15, 20 }
	};

	public Animation(String res, int layer, int type) {
		super(res, layer);
		this.type = type;
	}

	/**
	 * Shows the number over the fighter for a few ticks.
	 */
	public final void setDamage(int value) {
		damage = value;
		damageTicks = 8;
	}

	/**
	 * Heals by attackPower, up to the maximum HP, and shows the amount.
	 */
	public final void attack() {
		stats[0] = Math.min(stats[0] + attackPower, stats[1]);
		setDamage(attackPower);
	}

	public final boolean isDead() {
		return stats[0] <= 0;
	}

	public final void paint(Graphics g) {
		super.paint(g);
		if (damageTicks > 0) {
			damageTicks--;
			g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			g.setFont(Draw.font);
			g.setColor(0xFFFF00);
			g.drawString(String.valueOf(damage), x, y - 40 - damageTicks * 2, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}
}
