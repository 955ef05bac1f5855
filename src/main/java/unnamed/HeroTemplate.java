package unnamed;

/**
 * Fixed data of one hero type: attack power, maximum HP and a level per skill id.
 */
public final class HeroTemplate {
	public int basePower = 0;
	public int maxHp = 0;
	public int[] skillLevels = null;

	public HeroTemplate(int basePower, int maxHp, int[] skillLevels) {
		this.basePower = basePower;
		this.maxHp = maxHp;
		this.skillLevels = skillLevels;
	}

	public final int levelOf(int skillId) {
		return skillLevels[skillId];
	}
}
