/*
 * Plays battle skills and attacks frame by frame. It covers the active hero against monsters, the
 * active monster against heroes, and a joint attack across hero slots 0 to 2. Each update method
 * moves one step per call: it reads the active actor's sequenceIndex and frameIndex, advances
 * animations, and applies damage on chosen frames. When an animation reports true from nextFrame,
 * the update queues follow-up action codes on world.actionQueue and calls
 * world.completeAction(idx). The paint methods read the same state to draw effects, and some of
 * them briefly switch animations to other sequences and back. currentSkillId, counter, turnCounter
 * and skillAnim are static, so they carry state between calls and are shared by every instance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BattleSkillHandler {

    /**
     * Id of the skill being played. updateMonsterState treats -1 as a plain attack (sequence 1)
     * and anything else as a cast (sequence 4), and finishSkill rolls a status only when the id is
     * 0 or more. startMagicCast overwrites it with the monster's stats[7]. The other methods use
     * it directly as a row of Animation.skillPower and Animation.skillEffects, so it must be a
     * valid row whenever they run.
     */
    public static int currentSkillId = -1;
    /**
     * Shared step store whose meaning depends on the branch using it. For monster action 2 it is 1
     * while skillAnim plays and 0 before that. For monster actions 4, 13 to 16 and 26 it keeps the
     * frame of a second sequence between calls. For monster action 6 it counts calls up to 14. In
     * the joint attack it counts completions of skillAnims[2] up to 5. Each branch sets it back to
     * 0 when it ends, and the paint methods read it too, so two branches must not use it at the
     * same time.
     */
    public static int counter = 0;
    /**
     * Set to world.activeMonster whenever a monster's skill or strike lands a status, in
     * finishSkill and startMagicCast.
     */
    public static int casterSlot = 0;
    /**
     * Call count for the joint-attack hit loop: hits land when it is a multiple of 3, and monsters
     * are released when the remainder is 2. It is cleared when the joint attack ends.
     */
    public static int turnCounter = 0;
    /**
     * Counts joint-attack calls that land hits, that is, the calls where turnCounter % 3 is 0.
     */
    public static int actionCount = 0;
    /**
     * Effect animation drawn over the targets of a skill. It starts null and nothing in this class
     * assigns it, yet every skill branch uses it without a check, so it must be set before a skill
     * plays. Switching its sequence picks an effect variant: 2 for hero skill 11 and for status
     * 12, 1 for the statuses marked in triggerSkillHits and in the action-2 effect phase.
     */
    public static AnimationSprite skillAnim = null;
    /**
     * Battle screen that every method reads and writes: heroes, activeHero, activeMonster,
     * skillLevel, the action queue, camera offsets and return position. Monsters are reached
     * through the static FightScreen.monsters.
     */
    public FightScreen world;

    /**
     * Keeps only the battle screen. All other state lives in static fields, so every instance
     * shares the same skill id, counter and effect animation.
     */
    public BattleSkillHandler(FightScreen w) {
        this.world = w;
    }

    /**
     * Moves the active hero's turn on by one step, choosing the branch from its current sequence.
     * Sequences 1 and 8 only pick the next sequence from hero type and skill. Sequence 2 plays a
     * plain strike, and sequences 3, 4, 5 and 11 play skills driven by skillAnim or by the hero's
     * own frames. Each finishing step either calls triggerSkillHits or queues action 23 and calls
     * world.completeAction(idx); idx itself is only handed on to those calls.
     */
    public final void updatePlayerState(int idx) {
        switch (world.heroes[world.activeHero].sequenceIndex) {
            case 0:
            default:
                break;

            // For hero type 0 the skill decides the next sequence: skills 0 to 3 and 12 go to
            // sequence 11, skill 10 goes to sequence 4, and skill 11 goes to sequence 11 with
            // skillAnim switched to its sequence 2. Types 1 and 2 always go to sequence 3, which
            // then branches on the skill itself. Any other skill id or type leaves the sequence
            // unchanged, so this branch runs again on the next call.
            case 1:
                switch (world.heroes[world.activeHero].type) {
                    case 0:
                        switch (currentSkillId) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                world.heroes[world.activeHero].setSequence(11);
                                return;

                            case 12:
                                world.heroes[world.activeHero].setSequence(11);
                                return;

                            case 10:
                                world.heroes[world.activeHero].setSequence(4);
                                return;

                            case 11:
                                world.heroes[world.activeHero].setSequence(11);
                                skillAnim.setSequence(2);
                                return;
                        }
                        return;

                    case 1:
                    case 2:
                        world.heroes[world.activeHero].setSequence(3);
                        return;
                }
                return;

            // Sequence 11 first plays the hero's own animation up to its last frame, one frame per
            // call; only then does it drive skillAnim. The else branch is the only place the hero
            // advances, so the hero holds its last frame while the effect runs.
            case 11:
                if (world.heroes[world.activeHero].frameIndex == world.heroes[world.activeHero].getFrameCount() - 1) {
                    switch (currentSkillId) {
                        // Skill 0 hits every alive monster while skillAnim shows frame 1 and
                        // returns them to sequence 0 at frame 3. The frame test comes after
                        // nextFrame, so it sees the frame just reached. triggerSkillHits runs on
                        // the call where nextFrame returns true.
                        case 0:
                            if (skillAnim.nextFrame()) {
                                triggerSkillHits(idx);
                            }
                            if (skillAnim.frameIndex == 1) {
                                for (int j = 0; j < FightScreen.monsters.length; j++) {
                                    if (FightScreen.monsters[j].alive) {
                                        applyDamage(j);
                                    }
                                }

                            } else if (skillAnim.frameIndex == 3) {
                                for (int k = 0; k < FightScreen.monsters.length; k++) {
                                    if (FightScreen.monsters[k].alive) {
                                        FightScreen.monsters[k].setSequence(0);
                                    }
                                }

                            }
                            return;

                        // Skill 2 hits each alive monster three times, on skillAnim frames 6, 8
                        // and 10, and releases them at frame 12.
                        case 2:
                            if (skillAnim.nextFrame()) {
                                triggerSkillHits(idx);
                            }
                            if (skillAnim.frameIndex == 6 || skillAnim.frameIndex == 8 || skillAnim.frameIndex == 10) {
                                for (int l = 0; l < FightScreen.monsters.length; l++) {
                                    if (FightScreen.monsters[l].alive) {
                                        applyDamage(l);
                                    }
                                }

                            } else if (skillAnim.frameIndex == 12) {
                                for (int i = 0; i < FightScreen.monsters.length; i++) {
                                    if (FightScreen.monsters[i].alive) {
                                        FightScreen.monsters[i].setSequence(0);
                                    }
                                }

                            }
                            return;

                        // Skill 1 has a single target: world.activeMonster takes hits on effect
                        // frames 2 and 4 and goes back to sequence 0 at frame 6.
                        case 1:
                            if (skillAnim.nextFrame()) {
                                triggerSkillHits(idx);
                            }
                            if (skillAnim.frameIndex == 2 || skillAnim.frameIndex == 4) {
                                applyDamage(world.activeMonster);
                            } else if (skillAnim.frameIndex == 6) {
                                FightScreen.monsters[world.activeMonster].setSequence(0);
                            }
                            return;

                        // Skill 11 hits every alive monster on three frames in a row, 4, 5 and 6,
                        // and releases them at frame 8. skillAnim was switched to sequence 2 for
                        // this skill when sequence 11 was chosen.
                        case 11:
                            if (skillAnim.nextFrame()) {
                                triggerSkillHits(idx);
                            }
                            if (skillAnim.frameIndex == 4 || skillAnim.frameIndex == 5 || skillAnim.frameIndex == 6) {
                                for (int i = 0; i < FightScreen.monsters.length; i++) {
                                    if (FightScreen.monsters[i].alive) {
                                        applyDamage(i);
                                    }
                                }

                            } else if (skillAnim.frameIndex == 8) {
                                for (int i = 0; i < FightScreen.monsters.length; i++) {
                                    if (FightScreen.monsters[i].alive) {
                                        FightScreen.monsters[i].setSequence(0);
                                    }
                                }

                            }
                            return;

                        // Skill 12 plays no effect animation in this branch: as soon as the hero
                        // reaches its last frame, the status rolls and completion run.
                        case 12:
                            triggerSkillHits(idx);
                            return;

                        // Skill 3 powers up heroes instead of hitting monsters. When skillAnim
                        // reports true, every alive hero gets attackPower equal to the caster
                        // template's basePower times skillPower[3][world.skillLevel] / 100, and
                        // attack() is called; the status rolls follow. Example: basePower 50 with
                        // an entry of 120 gives 50 * 120 / 100 = 60; with 33 and 110 the integer
                        // division gives 36.
                        case 3:
                            if (skillAnim.nextFrame()) {
                                for (int i = 0; i < world.heroes.length; i++) {
                                    if (world.heroes[i].alive) {
                                        world.heroes[i].attackPower = (GameData.heroTemplates[world.heroes[world.activeHero].type].basePower * Animation.skillPower[currentSkillId][world.skillLevel]) / 100;
                                        world.heroes[i].attack();
                                    }
                                }

                                triggerSkillHits(idx);
                            }
                            return;
                    }
                } else {
                    world.heroes[world.activeHero].nextFrame();
                }
                break;

            // Sequence 8 picks the next sequence the same way as sequence 1, with skill 12 grouped
            // with skills 0 to 3.
            case 8:
                switch (world.heroes[world.activeHero].type) {
                    case 0:
                        switch (currentSkillId) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 12:
                                world.heroes[world.activeHero].setSequence(11);
                                return;

                            case 10:
                                world.heroes[world.activeHero].setSequence(4);
                                return;

                            case 11:
                                world.heroes[world.activeHero].setSequence(11);
                                skillAnim.setSequence(2);
                                break;
                        }
                        return;

                    case 1:
                    case 2:
                        world.heroes[world.activeHero].setSequence(3);
                        return;
                }
                return;

            // Sequence 2 is a plain strike on world.activeMonster, and its timing depends on hero
            // type. Types 1 and 2 get their damage from world.calcMonsterDamage and subtract its
            // absolute value from stats[0], so even a negative result lowers it. Type 0 goes
            // through applyDamage, which scales by currentSkillId and world.skillLevel.
            case 2:
                switch (world.heroes[world.activeHero].type) {
                    case 2:
                        // Type 2 ends on the call where the hero animation reports true. The
                        // monster enters sequence 2 and is hit on hero frame 3, and goes back to
                        // sequence 0 on frame 5.
                        if (world.heroes[world.activeHero].nextFrame()) {
                            FightScreen.prependAction(23, world.actionQueue);
                            world.completeAction(idx);
                        }
                        if (world.heroes[world.activeHero].frameIndex == 3) {
                            FightScreen.monsters[world.activeMonster].setSequence(2);
                            int damage = world.calcMonsterDamage(world.activeMonster);
                            FightScreen.monsters[world.activeMonster].setDamage(damage);
                            FightScreen.monsters[world.activeMonster].stats[0] -= Math.abs(damage);
                        } else if (world.heroes[world.activeHero].frameIndex == 5) {
                            FightScreen.monsters[world.activeMonster].setSequence(0);
                        }
                        break;

                    // Type 0 ignores what nextFrame returns. The hit lands on frame 4 and the turn
                    // ends on frame 6, so the action completes only once the hero animation
                    // reaches frame 6.
                    case 0:
                        world.heroes[world.activeHero].nextFrame();
                        if (world.heroes[world.activeHero].frameIndex == 4) {
                            applyDamage(world.activeMonster);
                        }
                        if (world.heroes[world.activeHero].frameIndex == 6) {
                            FightScreen.monsters[world.activeMonster].setSequence(0);
                            FightScreen.prependAction(23, world.actionQueue);
                            world.completeAction(idx);
                        }
                        break;

                    // Type 1 ends when its animation reports true, lands the hit on frame 6 and
                    // releases the monster on frame 8.
                    case 1:
                        if (world.heroes[world.activeHero].nextFrame()) {
                            FightScreen.prependAction(23, world.actionQueue);
                            world.completeAction(idx);
                        }
                        if (world.heroes[world.activeHero].frameIndex == 6) {
                            FightScreen.monsters[world.activeMonster].setSequence(2);
                            int damage = world.calcMonsterDamage(world.activeMonster);
                            FightScreen.monsters[world.activeMonster].setDamage(damage);
                            FightScreen.monsters[world.activeMonster].stats[0] -= Math.abs(damage);
                        } else if (world.heroes[world.activeHero].frameIndex == 8) {
                            FightScreen.monsters[world.activeMonster].setSequence(0);
                        }
                        break;
                }
                break;

            // Sequence 3 serves hero types 1 and 2 for skills 4 to 9, and type 0 for a plain
            // strike. For types 1 and 2 the hero animation plays to its last frame first. After
            // that, skillAnim times the hits, and when it reports true action 23 is queued and the
            // action completed. No status roll happens in this branch, unlike sequence 11.
            case 3:
                switch (world.heroes[world.activeHero].type) {
                    case 1:
                    case 2:
                        if (world.heroes[world.activeHero].frameIndex != world.heroes[world.activeHero].getFrameCount() - 1) {
                            world.heroes[world.activeHero].nextFrame();
                        } else {
                            switch (currentSkillId) {
                                // Skill 4 hits every alive monster on effect frames 4 and 6 and
                                // releases them on frame 8.
                                case 4:
                                    if (skillAnim.nextFrame()) {
                                        FightScreen.prependAction(23, world.actionQueue);
                                        world.completeAction(idx);
                                    }
                                    switch (skillAnim.frameIndex) {
                                        case 4:
                                        case 6:
                                            for (int i = 0; i < FightScreen.monsters.length; i++) {
                                                if (FightScreen.monsters[i].alive) {
                                                    applyDamage(i);
                                                }
                                            }
                                            break;

                                        case 8:
                                            for (int j = 0; j < FightScreen.monsters.length; j++) {
                                                if (FightScreen.monsters[j].alive) {
                                                    FightScreen.monsters[j].setSequence(0);
                                                }
                                            }
                                            break;
                                    }
                                    break;

                                // Skill 5 lands six hits on every alive monster, one on each even
                                // effect frame from 2 to 12, and releases them on frame 14.
                                case 5:
                                    if (skillAnim.nextFrame()) {
                                        FightScreen.prependAction(23, world.actionQueue);
                                        world.completeAction(idx);
                                    }
                                    switch (skillAnim.frameIndex) {
                                        case 2:
                                        case 4:
                                        case 6:
                                        case 8:
                                        case 10:
                                        case 12:
                                            for (int k = 0; k < FightScreen.monsters.length; k++) {
                                                if (FightScreen.monsters[k].alive) {
                                                    applyDamage(k);
                                                }
                                            }
                                            break;

                                        case 14:
                                            for (int l = 0; l < FightScreen.monsters.length; l++) {
                                                if (FightScreen.monsters[l].alive) {
                                                    FightScreen.monsters[l].setSequence(0);
                                                }
                                            }
                                            break;
                                    }
                                    break;

                                // Skill 6 hits every alive monster on effect frames 2 and 4 and
                                // releases them on frame 6.
                                case 6:
                                    if (skillAnim.nextFrame()) {
                                        FightScreen.prependAction(23, world.actionQueue);
                                        world.completeAction(idx);
                                    }
                                    switch (skillAnim.frameIndex) {
                                        case 2:
                                        case 4:
                                            for (int i = 0; i < FightScreen.monsters.length; i++) {
                                                if (FightScreen.monsters[i].alive) {
                                                    applyDamage(i);
                                                }
                                            }
                                            break;

                                        case 6:
                                            for (int i = 0; i < FightScreen.monsters.length; i++) {
                                                if (FightScreen.monsters[i].alive) {
                                                    FightScreen.monsters[i].setSequence(0);
                                                }
                                            }
                                            break;
                                    }
                                    break;

                                // Skill 7 hits only world.activeMonster, once, on effect frame 9,
                                // and returns it to sequence 0 on frame 11.
                                case 7:
                                    System.out.println("=====1");
                                    if (skillAnim.nextFrame()) {
                                        FightScreen.prependAction(23, world.actionQueue);
                                        world.completeAction(idx);
                                    }
                                    switch (skillAnim.frameIndex) {
                                        case 9:
                                            applyDamage(world.activeMonster);
                                            return;

                                        case 11:
                                            FightScreen.monsters[world.activeMonster].setSequence(0);
                                            break;
                                    }
                                    break;

                                // Skill 8 works like skill 7 but two frames earlier: a hit on
                                // effect frame 7 and the release on frame 9.
                                case 8:
                                    if (skillAnim.nextFrame()) {
                                        FightScreen.prependAction(23, world.actionQueue);
                                        world.completeAction(idx);
                                    }
                                    switch (skillAnim.frameIndex) {
                                        case 7:
                                            applyDamage(world.activeMonster);
                                            return;

                                        case 9:
                                            FightScreen.monsters[world.activeMonster].setSequence(0);
                                            break;
                                    }
                                    break;

                                // Skill 9 sets flipped = true on the active monster at effect
                                // frame 1 and hits it on frames 2, 4, 6, 8 and 10. At frame 12 it
                                // releases the monster and clears flipped; the odd frames between
                                // do nothing.
                                case 9:
                                    if (skillAnim.nextFrame()) {
                                        FightScreen.prependAction(23, world.actionQueue);
                                        world.completeAction(idx);
                                    }
                                    switch (skillAnim.frameIndex) {
                                        case 2:
                                        case 4:
                                        case 6:
                                        case 8:
                                        case 10:
                                            applyDamage(world.activeMonster);
                                            break;

                                        case 12:
                                            FightScreen.monsters[world.activeMonster].setSequence(0);
                                            FightScreen.monsters[world.activeMonster].flipped = false;
                                            break;

                                        case 1:
                                            FightScreen.monsters[world.activeMonster].flipped = true;
                                            break;

                                        case 3:
                                        case 5:
                                        case 7:
                                        case 9:
                                        case 11:
                                        default:
                                            break;
                                    }
                                    break;
                            }
                        }
                        break;

                    // For hero type 0, sequence 3 is a plain strike with the same timing as type 1
                    // in sequence 2: the hit comes on frame 6, the release on frame 8, and the
                    // turn ends when the animation reports true.
                    case 0:
                        if (world.heroes[world.activeHero].nextFrame()) {
                            FightScreen.prependAction(23, world.actionQueue);
                            world.completeAction(idx);
                        }
                        if (world.heroes[world.activeHero].frameIndex == 6) {
                            FightScreen.monsters[world.activeMonster].setSequence(2);
                            int damage = world.calcMonsterDamage(world.activeMonster);
                            FightScreen.monsters[world.activeMonster].setDamage(damage);
                            FightScreen.monsters[world.activeMonster].stats[0] -= Math.abs(damage);
                        } else if (world.heroes[world.activeHero].frameIndex == 8) {
                            FightScreen.monsters[world.activeMonster].setSequence(0);
                        }
                        break;
                }
                break;

            // Sequence 4 is a lead-in: when it reports true, the hero moves to sequence 5. Only
            // hero type 0 with skill 10 reaches this sequence, from sequence 1 or 8.
            case 4:
                if (world.heroes[world.activeHero].nextFrame()) {
                    world.heroes[world.activeHero].setSequence(5);
                }
                break;

            // Sequence 5 hits every alive monster on the odd hero frames 1 to 9 (five hits) and
            // releases them on frame 11. The else means no hit lands on the call that reports
            // true; that call goes to triggerSkillHits instead.
            case 5:
                if (world.heroes[world.activeHero].nextFrame()) {
                    triggerSkillHits(idx);
                } else {
                    switch (world.heroes[world.activeHero].frameIndex) {
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                        case 9:
                            for (int i = 0; i < FightScreen.monsters.length; i++) {
                                if (FightScreen.monsters[i].alive) {
                                    applyDamage(i);
                                }
                            }
                            break;

                        case 11:
                            for (int i = 0; i < FightScreen.monsters.length; i++) {
                                if (FightScreen.monsters[i].alive) {
                                    FightScreen.monsters[i].setSequence(0);
                                }
                            }
                            break;

                        case 2:
                        case 4:
                        case 6:
                        case 8:
                        case 10:
                        default:
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Draws the skill effect for the active hero's current sequence. Every branch draws only while
     * the hero is on the last frame of its animation, the same point where updatePlayerState
     * starts driving skillAnim. It draws whatever frame that update left and never advances
     * skillAnim itself. The clip is reset to the whole screen first, so effects are not cut by a
     * clip left over from earlier drawing.
     */
    public final void paintPlayerState(Graphics g) {
        // 设置裁剪区域
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

        switch (world.heroes[world.activeHero].sequenceIndex) {
            case 11:
                if (world.heroes[world.activeHero].frameIndex == world.heroes[world.activeHero].getFrameCount() - 1) {
                    switch (currentSkillId) {

                        // Skill 0 draws at five fixed screen positions, so its placement does not
                        // follow the monsters' x and y.
                        case 0:
                            if (world.heroes[world.activeHero].frameIndex == world.heroes[world.activeHero].getFrameCount() - 1) {
                                skillAnim.paintFrame(g, 43, 185);
                                skillAnim.paintFrame(g, 93, 185);
                                skillAnim.paintFrame(g, 70, 222);
                                skillAnim.paintFrame(g, 25, 257);
                                skillAnim.paintFrame(g, 107, 257);
                            }
                            break;
                        // Skills 2 and 11 draw over each monster whose dead flag is false, at that
                        // monster's x and y.
                        case 2:
                            if (world.heroes[world.activeHero].frameIndex == world.heroes[world.activeHero].getFrameCount() - 1) {
                                for (int i = 0; i < FightScreen.monsters.length; i++) {
                                    if (!FightScreen.monsters[i].dead) {
                                        skillAnim.paintFrame(g, FightScreen.monsters[i].x, FightScreen.monsters[i].y);
                                    }
                                }
                            }
                            break;
                        case 11:
                            if (world.heroes[world.activeHero].frameIndex == world.heroes[world.activeHero].getFrameCount() - 1) {
                                for (int i = 0; i < FightScreen.monsters.length; i++) {
                                    if (!FightScreen.monsters[i].dead) {
                                        skillAnim.paintFrame(g, FightScreen.monsters[i].x, FightScreen.monsters[i].y);
                                    }
                                }
                            }
                            break;
                        // Skill 3 draws over every alive hero, the same set that updatePlayerState
                        // powers up.
                        case 3:
                            for (int i = 0; i < world.heroes.length; i++) {
                                if (world.heroes[i].alive) {
                                    skillAnim.paintFrame(g, world.heroes[i].x, world.heroes[i].y);
                                }
                            }
                            break;
                        // Skills 1 and 7 draw one copy over world.activeMonster.
                        case 1:
                            if (world.heroes[world.activeHero].frameIndex == world.heroes[world.activeHero].getFrameCount() - 1) {
                                skillAnim.paintFrame(g, FightScreen.monsters[world.activeMonster].x, FightScreen.monsters[world.activeMonster].y);
                            }
                            break;
                        case 7:
                            if (world.heroes[world.activeHero].frameIndex == world.heroes[world.activeHero].getFrameCount() - 1) {
                                skillAnim.paintFrame(g, FightScreen.monsters[world.activeMonster].x, FightScreen.monsters[world.activeMonster].y);
                            }
                            break;
                    }

                }
                break;
            // In sequence 3, skills 7 and 8 draw over the active monster, and skills 4 to 6 draw
            // over every monster not flagged dead. Skill 9 draws nothing here.
            case 3:
                System.out.println("iCurrrentSkillID=" + currentSkillId);
                switch (currentSkillId) {

                    case 8:
                        if (world.heroes[world.activeHero].frameIndex == world.heroes[world.activeHero].getFrameCount() - 1) {
                            skillAnim.paintFrame(g, FightScreen.monsters[world.activeMonster].x, FightScreen.monsters[world.activeMonster].y);
                        }
                        break;
                    case 7:
                        if (world.heroes[world.activeHero].frameIndex == world.heroes[world.activeHero].getFrameCount() - 1) {
                            skillAnim.paintFrame(g, FightScreen.monsters[world.activeMonster].x, FightScreen.monsters[world.activeMonster].y);
                        }
                        break;
                    case 6:
                    case 5:
                    case 4:
                        if (world.heroes[world.activeHero].frameIndex == world.heroes[world.activeHero].getFrameCount() - 1) {
                            for (int i = 0; i < FightScreen.monsters.length; i++) {
                                if (!FightScreen.monsters[i].dead) {
                                    skillAnim.paintFrame(g, FightScreen.monsters[i].x, FightScreen.monsters[i].y);
                                }
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Moves the active monster's turn on by one step, choosing the branch by its sequence and then
     * by its action field. Sequence 0 places the monster beside a hero and picks sequence 1 for a
     * plain attack, or sequence 4 when currentSkillId is not -1. Sequence 1 strikes and then calls
     * startMagicCast. Sequences 4 and 5 play skills that end in finishSkill, or in startMagicCast
     * for action 26. Many branches queue action 25 and complete the action as soon as the monster
     * moves, while its animation carries on over later calls.
     */
    public final void updateMonsterState(int idx) {
        switch (FightScreen.monsters[world.activeMonster].sequenceIndex) {
            case 0:
                switch (FightScreen.monsters[world.activeMonster].action) {
                    case 0:
                    case 17:
                    case 28:
                        // Actions 0, 17 and 28 always attack plainly. The monster is placed 65
                        // left of and 1 above the active hero before entering sequence 1.
                        FightScreen.monsters[world.activeMonster].x = world.heroes[world.activeHero].x - 65;
                        FightScreen.monsters[world.activeMonster].y = world.heroes[world.activeHero].y - 1;
                        FightScreen.monsters[world.activeMonster].setSequence(1);
                        FightScreen.prependAction(25, world.actionQueue);
                        world.completeAction(idx);
                        break;

                    // Action 1 stays where it is when casting, and moves beside the active hero
                    // (30 left, 1 below) only for a plain attack.
                    case 1:
                        if (currentSkillId != -1) {
                            FightScreen.monsters[world.activeMonster].setSequence(4);
                        } else {
                            FightScreen.monsters[world.activeMonster].x = world.heroes[world.activeHero].x - 30;
                            FightScreen.monsters[world.activeMonster].y = world.heroes[world.activeHero].y + 1;
                            FightScreen.monsters[world.activeMonster].setSequence(1);
                        }
                        FightScreen.prependAction(25, world.actionQueue);
                        world.completeAction(idx);
                        break;

                    // Action 2 runs in two phases, told apart by counter. In the first phase
                    // (counter 0) a cast enters sequence 4 and queues 25. When that sequence ends,
                    // the sequence-4 branch sends the monster back here with skillAnim on sequence
                    // 1 and counter set to 1. The second phase then plays skillAnim, hits every
                    // hero with physicalAttack(2, k) on effect frames 4 and 6, and calls
                    // finishSkill when the effect reports true.
                    case 2:
                        if (counter == 1) {
                            if (skillAnim.nextFrame()) {
                                counter = 0;
                                finishSkill(idx);
                            }
                            switch (skillAnim.frameIndex) {
                                case 4:
                                case 6:
                                    for (int k = 0; k < world.heroes.length; k++) {
                                        world.physicalAttack(2, k);
                                    }

                                    break;
                            }
                        } else {
                            if (currentSkillId != -1) {
                                counter = 0;
                                FightScreen.monsters[world.activeMonster].setSequence(4);
                            } else {
                                FightScreen.monsters[world.activeMonster].setSequence(1);
                                FightScreen.monsters[world.activeMonster].x = world.heroes[world.activeHero].x - 35;
                                FightScreen.monsters[world.activeMonster].y = world.heroes[world.activeHero].y - 1;
                            }
                            FightScreen.prependAction(25, world.actionQueue);
                            world.completeAction(idx);
                        }
                        break;

                    // These actions are placed 50 left of and 1 below the active hero whether they
                    // cast or not. They queue 25 and complete, then choose sequence 4 or 1 from
                    // currentSkillId.
                    case 3:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 21:
                    case 22:
                    case 29:
                    case 30:
                        FightScreen.monsters[world.activeMonster].x = world.heroes[world.activeHero].x - 50;
                        FightScreen.monsters[world.activeMonster].y = world.heroes[world.activeHero].y + 1;
                        FightScreen.prependAction(25, world.actionQueue);
                        world.completeAction(idx);
                        System.out.println("MagicManager.iCurrrentSkillID=" + currentSkillId);
                        if (currentSkillId != -1) {
                            FightScreen.monsters[world.activeMonster].setSequence(4);
                        } else {
                            FightScreen.monsters[world.activeMonster].setSequence(1);
                        }
                        break;

                    // Actions 4 and 23 stay in place when casting. A plain attack moves them
                    // beside heroes[0] (65 left, 1 below) rather than beside the active hero.
                    case 4:
                    case 23:
                        FightScreen.prependAction(25, world.actionQueue);
                        world.completeAction(idx);
                        if (currentSkillId != -1) {
                            FightScreen.monsters[world.activeMonster].setSequence(4);
                        } else {
                            FightScreen.monsters[world.activeMonster].x = world.heroes[0].x - 65;
                            FightScreen.monsters[world.activeMonster].y = world.heroes[0].y + 1;
                            FightScreen.monsters[world.activeMonster].setSequence(1);
                        }
                        break;

                    // Actions 5 and 13 behave like actions 4 and 23, but a plain attack places
                    // them 50 left of heroes[0].
                    case 5:
                    case 13:
                        FightScreen.prependAction(25, world.actionQueue);
                        world.completeAction(idx);
                        if (currentSkillId != -1) {
                            FightScreen.monsters[world.activeMonster].setSequence(4);
                        } else {
                            FightScreen.monsters[world.activeMonster].x = world.heroes[0].x - 50;
                            FightScreen.monsters[world.activeMonster].y = world.heroes[0].y + 1;
                            FightScreen.monsters[world.activeMonster].setSequence(1);
                        }
                        break;

                    // Action 6's cast moves the monster down by 100 and sets offsetY to -100.
                    // Sequence 5's action-6 branch reverses both when its counter reaches 14, so
                    // the two changes must stay paired or the monster keeps the shift.
                    case 6:
                        FightScreen.prependAction(25, world.actionQueue);
                        world.completeAction(idx);
                        if (currentSkillId != -1) {
                            FightScreen.monsters[world.activeMonster].setSequence(4);
                            FightScreen.monsters[world.activeMonster].y += 100;
                            FightScreen.monsters[world.activeMonster].offsetY = -100;
                        } else {
                            FightScreen.monsters[world.activeMonster].x = world.heroes[0].x - 40;
                            FightScreen.monsters[world.activeMonster].y = world.heroes[0].y + 1;
                            FightScreen.monsters[world.activeMonster].setSequence(1);
                        }
                        break;

                    // Action 8 always moves before queuing 25: beside heroes[0] for a cast, beside
                    // the active hero for a plain attack, 50 left and 1 below in both cases.
                    case 8:
                        if (currentSkillId != -1) {
                            FightScreen.monsters[world.activeMonster].x = world.heroes[0].x - 50;
                            FightScreen.monsters[world.activeMonster].y = world.heroes[0].y + 1;
                            FightScreen.monsters[world.activeMonster].setSequence(4);
                        } else {
                            FightScreen.monsters[world.activeMonster].x = world.heroes[world.activeHero].x - 50;
                            FightScreen.monsters[world.activeMonster].y = world.heroes[world.activeHero].y + 1;
                            FightScreen.monsters[world.activeMonster].setSequence(1);
                        }
                        FightScreen.prependAction(25, world.actionQueue);
                        world.completeAction(idx);
                        break;

                    // Actions 18 to 20 always attack plainly, placed 30 left of and 1 below the
                    // active hero.
                    case 18:
                    case 19:
                    case 20:
                        FightScreen.monsters[world.activeMonster].x = world.heroes[world.activeHero].x - 30;
                        FightScreen.monsters[world.activeMonster].y = world.heroes[world.activeHero].y + 1;
                        FightScreen.monsters[world.activeMonster].setSequence(1);
                        FightScreen.prependAction(25, world.actionQueue);
                        world.completeAction(idx);
                        break;

                    // Actions 24, 25 and 27 start a plain attack without queuing 25 or completing
                    // the action here. Their completion comes from startMagicCast when sequence 1
                    // ends.
                    case 24:
                    case 25:
                    case 27:
                        FightScreen.monsters[world.activeMonster].setSequence(1);
                        FightScreen.monsters[world.activeMonster].x = world.heroes[world.activeHero].x - 35;
                        FightScreen.monsters[world.activeMonster].y = world.heroes[world.activeHero].y - 1;
                        break;

                    // Actions 7 and 26 go straight to sequence 4 whatever currentSkillId is, again
                    // without queuing 25. Action 7 completes through finishSkill, and action 26
                    // through startMagicCast after its sequence-5 phase.
                    case 7:
                        FightScreen.monsters[world.activeMonster].setSequence(4);
                        break;

                    // Actions 14 to 16 cast from where they stand. A plain attack moves them 65
                    // left of and 1 above the active hero.
                    case 14:
                    case 15:
                    case 16:
                        if (currentSkillId != -1) {
                            FightScreen.monsters[world.activeMonster].setSequence(4);
                        } else {
                            FightScreen.monsters[world.activeMonster].setSequence(1);
                            FightScreen.monsters[world.activeMonster].x = world.heroes[world.activeHero].x - 65;
                            FightScreen.monsters[world.activeMonster].y = world.heroes[world.activeHero].y - 1;
                        }
                        FightScreen.prependAction(25, world.actionQueue);
                        world.completeAction(idx);
                        break;

                    case 26:
                        FightScreen.monsters[world.activeMonster].setSequence(4);
                        break;
                }
                break;

            // Sequence 1 is the plain strike. On one frame, which depends on the action,
            // world.physicalAttack(1, activeHero) is called; when the animation reports true,
            // startMagicCast ends the turn and may add the monster's status. For every action
            // except 4, the frame test runs before nextFrame, so it sees the frame shown since the
            // previous call.
            case 1:
                switch (FightScreen.monsters[world.activeMonster].action) {
                    case 0:
                    case 28:
                        if (FightScreen.monsters[world.activeMonster].frameIndex == 5) {
                            world.physicalAttack(1, world.activeHero);
                        }
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            startMagicCast(idx);
                        }
                        break;

                    // Action 1 strikes twice, on frames 2 and 5.
                    case 1:
                        if (FightScreen.monsters[world.activeMonster].frameIndex == 2 || FightScreen.monsters[world.activeMonster].frameIndex == 5) {
                            world.physicalAttack(1, world.activeHero);
                        }
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            startMagicCast(idx);
                        }
                        break;

                    case 2:
                    case 3:
                    case 9:
                    case 12:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 24:
                    case 25:
                    case 27:
                    case 29:
                    case 30:
                        if (FightScreen.monsters[world.activeMonster].frameIndex == 2) {
                            world.physicalAttack(1, world.activeHero);
                        }
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            startMagicCast(idx);
                        }
                        break;

                    // Action 4 hits every hero on frame 7 and shakes the view vertically: cameraY
                    // goes 10, -7, 4 and then 0 over frames 7 to 10. Here nextFrame runs first, so
                    // the frame tests see the new frame.
                    case 4:
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            startMagicCast(idx);
                        }
                        switch (FightScreen.monsters[world.activeMonster].frameIndex) {
                            case 7:
                                for (int m = 0; m < world.heroes.length; m++) {
                                    world.physicalAttack(1, m);
                                }
                                world.cameraY = 10;
                                break;

                            case 8:
                                world.cameraY = -7;
                                break;

                            case 9:
                                world.cameraY = 4;
                                break;

                            case 10:
                                world.cameraY = 0;
                                break;
                        }
                        break;

                    case 5:
                    case 6:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 23:
                        if (FightScreen.monsters[world.activeMonster].frameIndex == 3) {
                            world.physicalAttack(1, world.activeHero);
                        }
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            startMagicCast(idx);
                        }
                        break;

                    // Action 8 shakes the camera around its hit: cameraY is 10 on frame 5, -10
                    // together with the hit on frame 6, 10 on frame 7 and back to 0 on frame 8.
                    case 8:
                        switch (FightScreen.monsters[world.activeMonster].frameIndex) {
                            case 5:
                            case 7:
                                world.cameraY = 10;
                                break;

                            case 6:
                                world.cameraY = -10;
                                world.physicalAttack(1, world.activeHero);
                                break;

                            case 8:
                                world.cameraY = 0;
                                break;
                        }
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            startMagicCast(idx);
                        }
                        break;

                    // Action 10 strikes on frame 4.
                    case 10:
                        if (FightScreen.monsters[world.activeMonster].frameIndex == 4) {
                            world.physicalAttack(1, world.activeHero);
                        }
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            startMagicCast(idx);
                        }
                        break;

                    // Action 11 strikes on frame 5.
                    case 11:
                        if (FightScreen.monsters[world.activeMonster].frameIndex == 5) {
                            world.physicalAttack(1, world.activeHero);
                        }
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            startMagicCast(idx);
                        }
                        break;
                }
                break;

            // Sequence 5 plays the main part of a skill for actions 1, 4, 5, 6 and 26.
            case 5:
                switch (FightScreen.monsters[world.activeMonster].action) {
                    // Action 1 hits every hero with physicalAttack(3, m) on frames 12, 13 and 14.
                    // On the call that reports true, finishSkill runs and the break skips the
                    // frame test.
                    case 1:
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            finishSkill(idx);
                            counter = 0;
                            break;
                        }
                        switch (FightScreen.monsters[world.activeMonster].frameIndex) {
                            case 12:
                            case 13:
                            case 14:
                                for (int m = 0; m < world.heroes.length; m++) {
                                    world.physicalAttack(3, m);
                                }
                                break;
                        }
                        break;

                    // Action 4 drives sequence 6 while the monster otherwise sits in sequence 5.
                    // Each call switches to 6, restores that sequence's frame from counter,
                    // advances it, stores the new frame back in counter and switches back to 5.
                    // Every hero is hit with physicalAttack(4, i) on sequence-6 frames 2, 4, 6 and
                    // 12. On completion, finishSkill returns the monster to sequence 0 and counter
                    // is cleared, so the next use starts from frame 0.
                    case 4:
                        FightScreen.monsters[world.activeMonster].setSequence(6);
                        FightScreen.monsters[world.activeMonster].setFrame(counter);
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            finishSkill(idx);
                            counter = 0;
                            break;
                        }
                        switch (FightScreen.monsters[world.activeMonster].frameIndex) {
                            case 2:
                            case 4:
                            case 6:
                                for (int i = 0; i < world.heroes.length; i++) {
                                    world.physicalAttack(4, i);
                                }
                                break;

                            case 12:
                                for (int i = 0; i < world.heroes.length; i++) {
                                    world.physicalAttack(4, i);
                                }
                                break;
                        }

                        counter = FightScreen.monsters[world.activeMonster].frameIndex;
                        FightScreen.monsters[world.activeMonster].setSequence(5);
                        break;

                    // Action 26 handles sequence 6 the same way but ends in startMagicCast. It
                    // hits only the active hero, with physicalAttack(4, ...), when the saved
                    // counter is 1, 3, 5 or 7. On the finishing call counter is set to 0 before
                    // the test, so no hit lands then.
                    case 26:
                        FightScreen.monsters[world.activeMonster].setSequence(6);
                        FightScreen.monsters[world.activeMonster].setFrame(counter);
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            startMagicCast(idx);
                            counter = 0;
                        } else {
                            counter = FightScreen.monsters[world.activeMonster].frameIndex;
                            FightScreen.monsters[world.activeMonster].setSequence(5);
                        }
                        switch (counter) {
                            case 1:
                            case 3:
                            case 5:
                            case 7:
                                world.physicalAttack(4, world.activeHero);
                                break;
                        }
                        break;

                    // Action 5 hits every hero with physicalAttack(3, i) on frames 3, 5 and 7,
                    // with cameraY -10 on those frames, 10 on frames 4 and 6, and 0 on frame 8.
                    // finishSkill runs when the animation reports true.
                    case 5:
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            finishSkill(idx);
                            counter = 0;
                        }
                        switch (FightScreen.monsters[world.activeMonster].frameIndex) {
                            case 3:
                            case 5:
                            case 7:
                                world.cameraY = -10;
                                for (int i = 0; i < world.heroes.length; i++) {
                                    world.physicalAttack(3, i);
                                }
                                break;
                            case 4:
                            case 6:
                                world.cameraY = 10;
                                break;

                            case 8:
                                world.cameraY = 0;
                                break;
                        }
                        break;

                    // Action 6 counts calls instead of reading frame numbers. counter rises by one
                    // per call; cameraX is 5 on odd counts and -5 on even counts; every hero is
                    // hit whenever counter is a multiple of 3. Counts 3, 6, 9 and 12 give four
                    // hits. At 14 the skill finishes, cameraX is recentred, and the y shift of 100
                    // and offsetY set in sequence 0 are undone.
                    case 6:
                        FightScreen.monsters[world.activeMonster].nextFrame();
                        counter++;
                        if (counter % 2 == 0) {
                            world.cameraX = -5;
                        } else {
                            world.cameraX = 5;
                        }
                        if (counter % 3 == 0) {
                            for (int i = 0; i < world.heroes.length; i++) {
                                world.physicalAttack(4, i);
                            }
                        }
                        if (counter == 14) {
                            finishSkill(idx);
                            world.cameraX = 0;
                            counter = 0;
                            FightScreen.monsters[world.activeMonster].y -= 100;
                            FightScreen.monsters[world.activeMonster].offsetY = 0;
                        }
                        break;
                }
                break;

            // Sequence 4 is a skill's opening part. Depending on the action, it either plays on
            // its own or hands over to sequence 5.
            case 4:
                switch (FightScreen.monsters[world.activeMonster].action) {
                    // When action 1's opening ends, the monster moves 50 left of and 1 below
                    // heroes[0] and goes on to sequence 5.
                    case 1:
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            FightScreen.monsters[world.activeMonster].x = world.heroes[0].x - 50;
                            FightScreen.monsters[world.activeMonster].y = world.heroes[0].y + 1;
                            FightScreen.monsters[world.activeMonster].setSequence(5);
                        }
                        break;

                    // When action 2's opening ends, the monster returns to sequence 0 with
                    // skillAnim on sequence 1 and counter at 1. That sends sequence 0's action-2
                    // branch into its effect phase.
                    case 2:
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            FightScreen.monsters[world.activeMonster].setSequence(0);
                            skillAnim.setSequence(1);
                            counter = 1;
                        }
                        break;

                    // Actions 13 to 16 play two sequences at once. Sequence 4 is advanced and the
                    // frame it lands on is kept in a local. Sequence 5 is then set to the frame
                    // saved in counter, tested for hits and advanced. If it has not reported true,
                    // its new frame goes back into counter and sequence 4 is restored at the kept
                    // frame. Hits read sequence 5's frame; for action 13, every hero takes
                    // physicalAttack(2, i) on frames 3 and 5.
                    case 13:
                        FightScreen.monsters[world.activeMonster].nextFrame();
                        int j = FightScreen.monsters[world.activeMonster].frameIndex;
                        FightScreen.monsters[world.activeMonster].setSequence(5);
                        FightScreen.monsters[world.activeMonster].setFrame(counter);
                        switch (FightScreen.monsters[world.activeMonster].frameIndex) {
                            case 3:
                            case 5:
                                for (int i = 0; i < world.heroes.length; i++) {
                                    world.physicalAttack(2, i);
                                }
                                break;
                        }
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            finishSkill(idx);
                            counter = 0;
                        } else {
                            counter = FightScreen.monsters[world.activeMonster].frameIndex;
                            FightScreen.monsters[world.activeMonster].setSequence(4);
                            FightScreen.monsters[world.activeMonster].setFrame(j);
                        }
                        break;

                    // Action 3 hits the active hero with physicalAttack(5, ...) on frames 3, 5, 7
                    // and 9. On frame 18 it hits every hero with cameraY at -10, then sets cameraY
                    // to 10 on frame 19 and 0 on frame 20; paintMonsterState draws skillAnim at
                    // the monster on frames 18 and 19. finishSkill and a camera reset follow when
                    // the animation reports true.
                    case 3:
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            finishSkill(idx);
                            world.cameraY = 0;
                        }
                        switch (FightScreen.monsters[world.activeMonster].frameIndex) {
                            case 3:
                            case 5:
                            case 7:
                            case 9:
                                world.physicalAttack(5, world.activeHero);
                                break;

                            case 18:
                                for (int i = 0; i < world.heroes.length; i++) {
                                    world.physicalAttack(5, i);
                                    world.cameraY = -10;
                                }
                                break;

                            case 19:
                                world.cameraY = 10;
                                break;

                            case 20:
                                world.cameraY = 0;
                                break;

                            case 4:
                            case 6:
                            case 8:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                            case 17:
                            default:
                                break;
                        }
                        break;

                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 21:
                    case 29:
                    case 30:
                        break;

                    // Actions 4 to 6 use sequence 4 only as a lead-in and move to sequence 5 when
                    // it reports true.
                    case 4:
                    case 5:
                    case 6:
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            FightScreen.monsters[world.activeMonster].setSequence(5);
                        }
                        break;

                    // Action 7 hits every hero with physicalAttack(1, i) on frame 5, read before
                    // the advance, and finishes when the animation reports true. paintMonsterState
                    // draws the same frame of sequence 5 over each hero.
                    case 7:
                        if (FightScreen.monsters[world.activeMonster].frameIndex == 5) {
                            for (int i = 0; i < world.heroes.length; i++) {
                                System.out.println("=====1");
                                world.physicalAttack(1, i);
                            }
                        }
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            finishSkill(idx);
                        }
                        break;

                    // Action 8 hits every hero on frame 4 and finishes when the animation reports
                    // true. Unlike action 7, it has no overlay drawing.
                    case 8:
                        if (FightScreen.monsters[world.activeMonster].frameIndex == 4) {
                            for (int i = 0; i < world.heroes.length; i++) {
                                world.physicalAttack(1, i);
                            }
                        }
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            finishSkill(idx);
                        }
                        break;

                    // Action 14 follows the same two-sequence pattern as action 13. It hits every
                    // hero on sequence-5 frames 3 and 10. It also jitters cameraY, +5 on even
                    // frames and -5 on odd frames from 0 to 12, and recentres both camera axes on
                    // frame 13.
                    case 14:
                        FightScreen.monsters[world.activeMonster].nextFrame();
                        int k = FightScreen.monsters[world.activeMonster].frameIndex;
                        FightScreen.monsters[world.activeMonster].setSequence(5);
                        FightScreen.monsters[world.activeMonster].setFrame(counter);
                        switch (FightScreen.monsters[world.activeMonster].frameIndex) {
                            case 3:
                            case 10:
                                for (int i = 0; i < world.heroes.length; i++) {
                                    world.physicalAttack(2, i);
                                }
                                break;
                        }
                        switch (FightScreen.monsters[world.activeMonster].frameIndex) {
                            case 0:
                            case 2:
                            case 4:
                            case 6:
                            case 8:
                            case 10:
                            case 12:
                                world.cameraY = 5;
                                break;

                            case 1:
                            case 3:
                            case 5:
                            case 7:
                            case 9:
                            case 11:
                                world.cameraY = -5;
                                break;

                            case 13:
                                world.cameraX = 0;
                                world.cameraY = 0;
                                break;
                        }
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            finishSkill(idx);
                            counter = 0;
                        } else {
                            counter = FightScreen.monsters[world.activeMonster].frameIndex;
                            FightScreen.monsters[world.activeMonster].setSequence(4);
                            FightScreen.monsters[world.activeMonster].setFrame(k);
                        }
                        break;

                    // Action 15 uses the same pattern, with physicalAttack(3, i) on every hero on
                    // frames 1, 3 and 5, a ±5 cameraY jitter over frames 0 to 6, and a recentre on
                    // frame 7.
                    case 15:
                        FightScreen.monsters[world.activeMonster].nextFrame();
                        int l = FightScreen.monsters[world.activeMonster].frameIndex;
                        FightScreen.monsters[world.activeMonster].setSequence(5);
                        FightScreen.monsters[world.activeMonster].setFrame(counter);
                        switch (FightScreen.monsters[world.activeMonster].frameIndex) {
                            case 1:
                            case 3:
                            case 5:
                                for (int i = 0; i < world.heroes.length; i++) {
                                    world.physicalAttack(3, i);
                                }
                                break;
                        }
                        switch (FightScreen.monsters[world.activeMonster].frameIndex) {
                            case 0:
                            case 2:
                            case 4:
                            case 6:
                                world.cameraY = 5;
                                break;

                            case 1:
                            case 3:
                            case 5:
                                world.cameraY = -5;
                                break;

                            case 7:
                                world.cameraX = 0;
                                world.cameraY = 0;
                                break;
                        }
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            finishSkill(idx);
                            counter = 0;
                        } else {
                            counter = FightScreen.monsters[world.activeMonster].frameIndex;
                            FightScreen.monsters[world.activeMonster].setSequence(4);
                            FightScreen.monsters[world.activeMonster].setFrame(l);
                        }
                        break;

                    // Action 16 is action 15 without the camera jitter: every hero is hit on
                    // sequence-5 frames 1, 3 and 5.
                    case 16:
                        FightScreen.monsters[world.activeMonster].nextFrame();
                        int i1 = FightScreen.monsters[world.activeMonster].frameIndex;
                        FightScreen.monsters[world.activeMonster].setSequence(5);
                        FightScreen.monsters[world.activeMonster].setFrame(counter);
                        switch (FightScreen.monsters[world.activeMonster].frameIndex) {
                            case 1:
                            case 3:
                            case 5:
                                for (int i = 0; i < world.heroes.length; i++) {
                                    world.physicalAttack(3, i);
                                }
                                break;
                        }
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            finishSkill(idx);
                            counter = 0;
                        } else {
                            counter = FightScreen.monsters[world.activeMonster].frameIndex;
                            FightScreen.monsters[world.activeMonster].setSequence(4);
                            FightScreen.monsters[world.activeMonster].setFrame(i1);
                        }
                        break;

                    // Action 22 follows skillAnim rather than the monster's frames. Every hero is
                    // hit with physicalAttack(6, i) on effect frames 2, 4, 6, 8, 10 and 12, and
                    // finishSkill runs when the effect reports true. The effect is drawn 30 left
                    // of heroes[0].
                    case 22:
                        if (skillAnim.nextFrame()) {
                            finishSkill(idx);
                        }
                        switch (skillAnim.frameIndex) {
                            case 2:
                            case 4:
                            case 6:
                            case 8:
                            case 10:
                            case 12:
                                for (int i = 0; i < world.heroes.length; i++) {
                                    world.physicalAttack(6, i);
                                }
                                break;
                        }
                        break;

                    // Action 23 shakes the camera diagonally, alternating (5, -5) and (-5, 5) over
                    // frames 0 to 4. It hits every hero on frame 2, then recentres both axes
                    // before finishSkill. The frame is read before nextFrame.
                    case 23:
                        switch (FightScreen.monsters[world.activeMonster].frameIndex) {
                            case 0:
                                world.cameraX = 5;
                                world.cameraY = -5;
                                break;

                            case 1:
                                world.cameraX = -5;
                                world.cameraY = 5;
                                break;

                            case 2:
                                if (FightScreen.monsters[world.activeMonster].frameIndex == 2) {
                                    for (int i = 0; i < world.heroes.length; i++) {
                                        world.physicalAttack(1, i);
                                    }
                                }

                                world.cameraX = 5;
                                world.cameraY = -5;
                                break;

                            case 3:
                                world.cameraX = -5;
                                world.cameraY = 5;
                                break;

                            case 4:
                                world.cameraX = 5;
                                world.cameraY = -5;
                                break;
                        }
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            world.cameraX = 0;
                            world.cameraY = 0;
                            finishSkill(idx);
                        }
                        break;

                    // Action 26 moves on to sequence 5 with counter at 0. Its sequence-5 branch
                    // uses that value as the starting frame of sequence 6.
                    case 26:
                        if (FightScreen.monsters[world.activeMonster].nextFrame()) {
                            FightScreen.monsters[world.activeMonster].setSequence(5);
                            counter = 0;
                        }
                        break;

                    case 0:
                    case 18:
                    case 19:
                    case 20:
                    case 24:
                    case 25:
                    case 27:
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Draws the active monster's skill effects. Several branches borrow the monster's own
     * animation: they switch it to another sequence, set a frame, paint it over heroes, then
     * switch back. That way the next updateMonsterState call finds the monster in the sequence it
     * expects.
     */
    public final void paintMonsterState(Graphics g) {
        switch (FightScreen.monsters[world.activeMonster].sequenceIndex) {
            case 0:
                switch (FightScreen.monsters[world.activeMonster].action) {
                    // In action 2's effect phase (counter 1), skillAnim is drawn over every hero,
                    // the same targets the update hits.
                    case 2:
                        if (counter == 1) {
                            for (int i = 0; i < world.heroes.length; i++) {
                                skillAnim.paintFrame(g, world.heroes[i].x, world.heroes[i].y);
                            }

                        }
                        break;
                }
                break;

            case 4:
                switch (FightScreen.monsters[world.activeMonster].action) {
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    default:
                        break;

                    // Action 23 draws sequence 5, at the same frame index as sequence 4, over each
                    // hero, then restores sequence 4 and that frame.
                    case 23:
                        int k = FightScreen.monsters[world.activeMonster].frameIndex;
                        FightScreen.monsters[world.activeMonster].setSequence(5);
                        FightScreen.monsters[world.activeMonster].setFrame(k);
                        for (int l = 0; l < world.heroes.length; l++) {
                            FightScreen.monsters[world.activeMonster].paintFrame(g, world.heroes[l].x, world.heroes[l].y);
                        }

                        FightScreen.monsters[world.activeMonster].setSequence(4);
                        FightScreen.monsters[world.activeMonster].setFrame(k);
                        break;

                    // Action 22 draws one copy of skillAnim 30 left of heroes[0].
                    case 22:
                        skillAnim.paintFrame(g, world.heroes[0].x - 30, world.heroes[0].y);
                        break;

                    // Action 3 draws skillAnim at the monster only on frames 18 and 19, the frames
                    // of its all-hero hit and the following shake.
                    case 3:
                        if (FightScreen.monsters[world.activeMonster].frameIndex == 18 || FightScreen.monsters[world.activeMonster].frameIndex == 19) {
                            skillAnim.paintFrame(g, FightScreen.monsters[world.activeMonster].x, FightScreen.monsters[world.activeMonster].y);
                        }
                        break;

                    // Action 7 draws like action 23: sequence 5 at sequence 4's frame over each
                    // hero, then restores sequence 4.
                    case 7:
                        int i = FightScreen.monsters[world.activeMonster].frameIndex;
                        FightScreen.monsters[world.activeMonster].setSequence(5);
                        FightScreen.monsters[world.activeMonster].setFrame(i);
                        for (int l = 0; l < world.heroes.length; l++) {
                            FightScreen.monsters[world.activeMonster].paintFrame(g, world.heroes[l].x, world.heroes[l].y);
                        }

                        FightScreen.monsters[world.activeMonster].setSequence(4);
                        FightScreen.monsters[world.activeMonster].setFrame(i);
                        break;

                    // Actions 13 to 16 draw sequence 5 at counter, the frame updateMonsterState
                    // saved for it, rather than at sequence 4's frame. Sequence 4 is then restored
                    // at its own frame.
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                        int j = FightScreen.monsters[world.activeMonster].frameIndex;
                        FightScreen.monsters[world.activeMonster].setSequence(5);
                        FightScreen.monsters[world.activeMonster].setFrame(counter);
                        for (int l = 0; l < world.heroes.length; l++) {
                            FightScreen.monsters[world.activeMonster].paintFrame(g, world.heroes[l].x, world.heroes[l].y);
                        }

                        FightScreen.monsters[world.activeMonster].setSequence(4);
                        FightScreen.monsters[world.activeMonster].setFrame(j);
                        break;
                }
                break;

            case 5:
                switch (FightScreen.monsters[world.activeMonster].action) {
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 27:
                    default:
                        break;

                    // Action 4 draws sequence 6 at the frame saved in counter over heroes[0], then
                    // puts the monster back into sequence 5.
                    case 4:
                        FightScreen.monsters[world.activeMonster].setSequence(6);
                        FightScreen.monsters[world.activeMonster].setFrame(counter);
                        FightScreen.monsters[world.activeMonster].paintFrame(g, world.heroes[0].x, world.heroes[0].y);
                        FightScreen.monsters[world.activeMonster].setSequence(5);
                        break;

                    // Action 5 copies sequence 5's frame into counter before drawing sequence 6 at
                    // that frame, so the overlay keeps step with the main animation.
                    // updateMonsterState clears counter when this action finishes.
                    case 5:
                        counter = FightScreen.monsters[world.activeMonster].frameIndex;
                        FightScreen.monsters[world.activeMonster].setSequence(6);
                        FightScreen.monsters[world.activeMonster].setFrame(counter);
                        FightScreen.monsters[world.activeMonster].paintFrame(g, world.heroes[0].x, world.heroes[0].y);
                        FightScreen.monsters[world.activeMonster].setSequence(5);
                        FightScreen.monsters[world.activeMonster].setFrame(counter);
                        break;

                    // Action 26 draws sequence 6 at counter over the active hero, the only hero
                    // its update hits.
                    case 26:
                        FightScreen.monsters[world.activeMonster].setSequence(6);
                        FightScreen.monsters[world.activeMonster].setFrame(counter);
                        FightScreen.monsters[world.activeMonster].paintFrame(g, world.heroes[world.activeHero].x, world.heroes[world.activeHero].y);
                        FightScreen.monsters[world.activeMonster].setSequence(5);
                        break;
                }
                break;
        }
    }

    /**
     * Ends a monster skill. It clears every hero's targeted flag, sets frameCounter and statusId
     * to -1, returns the monster to sequence 0, queues action 26 and completes the action. Then it
     * rolls the skill's status onto heroes, so those flags and statusId describe only this roll.
     */
    private void finishSkill(int idx) {
        for (int i = 0; i < world.heroes.length; i++) {
            world.heroes[i].targeted = false;
        }

        boolean landed = false;
        world.frameCounter = -1;
        FightScreen.monsters[world.activeMonster].setSequence(0);
        FightScreen.prependAction(26, world.actionQueue);
        world.completeAction(idx);
        world.statusId = -1;
        // A status is rolled only when currentSkillId is 0 or more and column 0 of its
        // skillEffects row is not -1. Column 1 being 0 rolls each hero that is not dead
        // separately; any other value rolls only the active hero.
        if (currentSkillId >= 0 && Animation.skillEffects[currentSkillId][0] != -1) {
            if (Animation.skillEffects[currentSkillId][1] == 0) {
                for (int l = 0; l < world.heroes.length; l++) {
                    if (!world.heroes[l].isDead()) {
                        // The chance is the skillPower entry at levelOf(currentSkillId) + 10,
                        // using the active hero's template, compared with Draw.random(100). For
                        // example, an entry of 30 lands on any roll below 30.
                        if (Draw.random(100) < Animation.skillPower[currentSkillId][GameData.heroTemplates[world.heroes[world.activeHero].type].levelOf(currentSkillId) + 10]) {
                            landed = true;
                            world.heroes[l].targeted = true;
                        }
                    }
                }

                // However many heroes were marked, action 41 is queued once, statusId takes column
                // 0, and casterSlot records the monster.
                if (landed) {
                    world.statusId = Animation.skillEffects[currentSkillId][0];
                    FightScreen.prependAction(41, world.actionQueue);
                    casterSlot = world.activeMonster;
                }
            } else if (!world.heroes[world.activeHero].isDead()) {
                if (Draw.random(100) < Animation.skillPower[currentSkillId][GameData.heroTemplates[world.heroes[world.activeHero].type].levelOf(currentSkillId) + 10]) {
                    world.heroes[world.activeHero].targeted = true;
                    world.statusId = Animation.skillEffects[currentSkillId][0];
                    FightScreen.prependAction(41, world.actionQueue);
                    casterSlot = world.activeMonster;
                }
            }
            // Status 12 switches skillAnim to sequence 2. This is checked after the rolls, so it
            // applies only when a status landed.
            switch (world.statusId) {
                case 12:
                    skillAnim.setSequence(2);
                    break;
            }
        }
    }

    /**
     * Ends a hero skill and rolls its status. First the hero returns to its restSequence and every
     * monster's targeted flag is cleared. Column 4 of skillEffects then picks the side being
     * rolled. Column 1 decides between every living member of that side and the single active one.
     * The chance rule is the same as in finishSkill. world.completeAction(idx) runs on every path.
     */
    private void triggerSkillHits(int idx) {
        boolean landed = false;
        for (int i = 0; i < FightScreen.monsters.length; i++) {
            FightScreen.monsters[i].targeted = false;
        }

        world.heroes[world.activeHero].setSequence(world.heroes[world.activeHero].restSequence);
        // currentSkillId is used directly as a skillEffects row here, so callers must have set it
        // to a valid skill.
        if (Animation.skillEffects[currentSkillId][0] != -1) {
            // Column 4 equal to 0 rolls monsters. A landing queues action 33; a miss queues action
            // 23.
            if (Animation.skillEffects[currentSkillId][4] == 0) {
                if (Animation.skillEffects[currentSkillId][1] == 0) {
                    for (int k = 0; k < FightScreen.monsters.length; k++) {
                        if (FightScreen.monsters[k].alive) {
                            if (Draw.random(100) < Animation.skillPower[currentSkillId][GameData.heroTemplates[world.heroes[world.activeHero].type].levelOf(currentSkillId) + 10]) {
                                landed = true;
                                FightScreen.monsters[k].targeted = true;
                            }
                        }
                    }

                } else if (Draw.random(100) < Animation.skillPower[currentSkillId][GameData.heroTemplates[world.heroes[world.activeHero].type].levelOf(currentSkillId) + 10]) {
                    landed = true;
                    FightScreen.monsters[world.activeMonster].targeted = true;
                }
                if (landed) {
                    FightScreen.prependAction(33, world.actionQueue);
                } else {
                    FightScreen.prependAction(23, world.actionQueue);
                }
            } else if (Animation.skillEffects[currentSkillId][4] == 1 || Animation.skillEffects[currentSkillId][4] == 2) {
                if (Animation.skillEffects[currentSkillId][1] == 0) {
                    for (int l = 0; l < world.heroes.length; l++) {
                        if (world.heroes[l].alive) {
                            if (Draw.random(100) < Animation.skillPower[currentSkillId][GameData.heroTemplates[world.heroes[world.activeHero].type].levelOf(currentSkillId) + 10]) {
                                landed = true;
                                world.heroes[l].targeted = true;
                            }
                        }
                    }

                } else if (Draw.random(100) < Animation.skillPower[currentSkillId][GameData.heroTemplates[world.heroes[world.activeHero].type].levelOf(currentSkillId) + 10]) {
                    landed = true;
                    world.heroes[world.activeHero].targeted = true;
                }
                if (landed) {
                    FightScreen.prependAction(41, world.actionQueue);
                }
                FightScreen.prependAction(23, world.actionQueue);
            }
            // statusId is set only when something landed, so a miss leaves the earlier statusId in
            // place. Statuses 0 to 3 switch skillAnim to sequence 1.
            if (landed) {
                world.statusId = Animation.skillEffects[currentSkillId][0];
                switch (world.statusId) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        skillAnim.setSequence(1);
                        break;
                }
            }
        } else {
            FightScreen.prependAction(23, world.actionQueue);
        }
        world.completeAction(idx);
    }

    /**
     * Ends a monster's strike. Like finishSkill, it clears every hero's targeted flag, sets
     * frameCounter to -1, returns the monster to sequence 0, queues action 26 and completes the
     * action. If the active hero is not dead, the monster may then add its own skill, chosen by
     * stats[7], with a chance taken from stats[8].
     */
    private void startMagicCast(int idx) {
        for (int i = 0; i < world.heroes.length; i++) {
            world.heroes[i].targeted = false;
        }

        world.frameCounter = -1;
        FightScreen.monsters[world.activeMonster].setSequence(0);
        FightScreen.prependAction(26, world.actionQueue);
        world.completeAction(idx);
        // A dead active hero skips the roll. The action has already been completed above, and
        // statusId is not touched on this path.
        if (world.heroes[world.activeHero].isDead()) {
            return;
        }
        // Draw.random(100) is compared with stats[8]; for example, 25 succeeds on any roll below
        // 25. On success, stats[7] becomes currentSkillId, its skillEffects column 0 goes to
        // statusId, action 41 is queued, and world.setAttackAnim receives the skill id.
        if (Draw.random(100) < FightScreen.monsters[world.activeMonster].stats[8]) {
            world.heroes[world.activeHero].targeted = true;
            FightScreen.prependAction(41, world.actionQueue);
            world.statusId = Animation.skillEffects[FightScreen.monsters[world.activeMonster].stats[7]][0];
            currentSkillId = FightScreen.monsters[world.activeMonster].stats[7];
            casterSlot = world.activeMonster;
            world.setAttackAnim(currentSkillId);
            // The status chooses the skillAnim sequence: statuses 0 and 1 use 1, status 2 uses 0,
            // and status 12 uses 2. Any other status keeps the current sequence.
            switch (world.statusId) {
                case 0:
                case 1:
                    skillAnim.setSequence(1);
                    break;

                case 2:
                    skillAnim.setSequence(0);
                    break;

                case 12:
                    skillAnim.setSequence(2);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Moves a joint attack on by one step across hero slots 0, 1 and 2. The slots are walked in
     * order on each call, so slot 1 sees the frame slot 0 reached in the same call. Slot 0 plays
     * sequence 6 to frame 25, then drives the effect animations skillAnims[2] and skillAnims[1]
     * and the hits. Slot 1 starts its own dash when slot 0 reaches frame 25, and slot 2 only
     * animates. The attack ends once skillAnims[2] has reported true five times, counted in
     * counter.
     */
    public final void updateJointAttack(int idx) {
        for (int i = 0; i < world.heroes.length; i++) {
            switch (i) {
                case 0:
                    switch (world.heroes[i].sequenceIndex) {
                        // Slot 0 in sequence 14 moves back to returnX, returnY and sequence 0 when
                        // its animation reports true. Slot 1 writes those same fields before its
                        // dash, so both slots share one return point.
                        case 14:
                            if (world.heroes[i].nextFrame()) {
                                world.heroes[i].x = world.returnX;
                                world.heroes[i].y = world.returnY;
                                world.heroes[i].setSequence(0);
                            }
                            break;

                        case 6:
                            // Before frame 25, slot 0 only advances its own animation. From frame
                            // 25 on, nextFrame is no longer called for it, so it holds that frame
                            // while the effect animations run.
                            if (world.heroes[i].frameIndex != 25) {
                                world.heroes[i].nextFrame();
                                break;
                            }
                            if (world.skillAnims[2].nextFrame()) {
                                // Once counter reaches 5, every hero and every alive monster goes
                                // back to sequence 0, counter and turnCounter are cleared, the
                                // active hero's place is saved in returnX, returnY, and action 23
                                // is queued before completing. The return skips slots 1 and 2 for
                                // this call.
                                counter++;
                                if (counter == 5) {
                                    counter = 0;
                                    turnCounter = 0;
                                    for (int j = 0; j < world.heroes.length; j++) {
                                        world.heroes[j].setSequence(0);
                                    }

                                    for (int k = 0; k < FightScreen.monsters.length; k++) {
                                        if (FightScreen.monsters[k].alive) {
                                            FightScreen.monsters[k].setSequence(0);
                                        }
                                    }

                                    world.returnX = world.heroes[world.activeHero].x;
                                    world.returnY = world.heroes[world.activeHero].y;
                                    FightScreen.prependAction(23, world.actionQueue);
                                    world.completeAction(idx);
                                    return;
                                }
                            }
                            world.skillAnims[1].nextFrame();
                            // Hits follow turnCounter, one step per call. A remainder of 0 puts
                            // each alive monster into sequence 2, shows 99999 through setDamage
                            // and takes 99999 from stats[0]. A remainder of 2 returns them to
                            // sequence 0. Example: turnCounter 0, 3 and 6 hit, 2 and 5 release,
                            // and 1 and 4 do nothing.
                            if (turnCounter % 3 == 0) {
                                actionCount++;
                                for (int l = 0; l < FightScreen.monsters.length; l++) {
                                    if (FightScreen.monsters[l].alive) {
                                        FightScreen.monsters[l].setSequence(2);
                                        FightScreen.monsters[l].setDamage(99999);
                                        FightScreen.monsters[l].stats[0] -= Math.abs(99999);
                                    }
                                }

                            } else if (turnCounter % 3 == 2) {
                                for (int j = 0; j < FightScreen.monsters.length; j++) {
                                    if (FightScreen.monsters[j].alive) {
                                        FightScreen.monsters[j].setSequence(0);
                                    }
                                }

                            }
                            turnCounter++;
                            break;
                    }
                    break;

                case 1:
                    switch (world.heroes[i].sequenceIndex) {
                        case 0:
                            // Slot 1 starts its sequence 6 only when slot 0 is on frame 25 and
                            // counter is still 0, that is, before skillAnims[2] has first reported
                            // true.
                            if (world.heroes[0].frameIndex == 25 && counter == 0) {
                                world.heroes[i].setSequence(6);
                            }
                            break;

                        case 6:
                            // When its sequence 6 ends, slot 1 saves its place in returnX,
                            // returnY, switches to sequence 14, restarts skillAnims[16] and jumps
                            // beside a random alive monster.
                            if (world.heroes[i].nextFrame()) {
                                world.returnX = world.heroes[i].x;
                                world.returnY = world.heroes[i].y;
                                world.heroes[i].setSequence(14);
                                world.skillAnims[16].setSequence(0);
                                chooseTargetPosition();
                            }
                            break;

                        case 14:
                            // During sequence 14, slot 1 jumps beside a newly chosen alive monster
                            // on every call while skillAnims[16] plays. When the hero animation
                            // reports true, it returns to the saved place and sequence 0.
                            chooseTargetPosition();
                            world.skillAnims[16].nextFrame();
                            if (world.heroes[i].nextFrame()) {
                                world.heroes[i].x = world.returnX;
                                world.heroes[i].y = world.returnY;
                                world.heroes[i].setSequence(0);
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                case 2:
                    // Slot 2 has no part in the attack beyond playing its current animation.
                    world.heroes[i].nextFrame();
                    break;
            }
        }

    }

    /**
     * Draws the joint-attack effects at each alive monster. While slot 0 is on frame 25, it draws
     * skillAnims[2] once and skillAnims[1] several times at staggered frames. While slot 1 is in
     * sequence 14, it draws skillAnims[16].
     */
    public final void paintJointAttack(Graphics g) {
        for (int i = 0; i < world.heroes.length; i++) {
            switch (i) {
                case 0:
                    if (world.heroes[i].frameIndex == 25) {
                        for (int l = 0; l < FightScreen.monsters.length; l++) {
                            if (FightScreen.monsters[l].alive) {
                                world.skillAnims[2].paintFrame(g, FightScreen.monsters[l].x, FightScreen.monsters[l].y);
                                // skillAnims[1] is drawn at its current frame and then at that
                                // frame plus 0, 3 and 6, so the current frame appears twice; frame
                                // 2, for example, paints 2, 2, 5 and 8. The frame is set back
                                // afterwards, so updateJointAttack keeps advancing from where it
                                // was.
                                int frame = world.skillAnims[1].frameIndex;
                                world.skillAnims[1].paintFrame(g, FightScreen.monsters[l].x, FightScreen.monsters[l].y);
                                for (int j = 0; j < 3; j++) {
                                    world.skillAnims[1].setFrame(frame + j * 3);
                                    world.skillAnims[1].paintFrame(g, FightScreen.monsters[l].x, FightScreen.monsters[l].y);
                                }

                                world.skillAnims[1].setFrame(frame);
                            }
                        }

                    }
                    break;

                case 1:
                    switch (world.heroes[i].sequenceIndex) {
                        case 14:
                            for (int j = 0; j < FightScreen.monsters.length; j++) {
                                if (FightScreen.monsters[j].alive) {
                                    world.skillAnims[16].paintFrame(g, FightScreen.monsters[j].x, FightScreen.monsters[j].y);
                                }
                            }

                            break;
                    }
                    break;
            }
        }

    }

    /**
     * Places hero slot 1 beside a random alive monster, 30 right of and 1 below it. It counts the
     * alive monsters and sets pick to Draw.random(aliveCount) + 1. It then counts down through the
     * alive monsters only, placing the hero when pick reaches 0; after that pick stays below 0, so
     * the hero is placed at most once. Example: with alive monsters at indices 0, 2 and 3, a
     * random result of 1 gives pick 2, which reaches 0 at index 2. With no alive monster the walk
     * places nothing.
     */
    private void chooseTargetPosition() {
        int aliveCount = 0;
        for (int j = 0; j < FightScreen.monsters.length; j++) {
            if (FightScreen.monsters[j].alive) {
                aliveCount++;
            }
        }

        int pick = Draw.random(aliveCount) + 1;
        for (int l = 0; l < FightScreen.monsters.length; l++) {
            if (!FightScreen.monsters[l].alive) {
                continue;
            }
            pick--;
            if (pick == 0) {
                world.heroes[1].x = FightScreen.monsters[l].x + 30;
                world.heroes[1].y = FightScreen.monsters[l].y + 1;
            }
        }

    }

    /**
     * Hits monster idx with the current skill and puts it into sequence 2. The power is the
     * basePower of GameData.heroTemplates[world.activeHero] times
     * skillPower[currentSkillId][world.skillLevel], divided by 100 before world.calcHeroDamage
     * turns it into damage. Example: basePower 40 and an entry of 150 pass 40 * 150 / 100 = 60; 33
     * and 110 pass 36 after integer division.
     */
    private void applyDamage(int idx) {
        FightScreen.monsters[idx].setSequence(2);
        int power = GameData.heroTemplates[world.activeHero].basePower * Animation.skillPower[currentSkillId][world.skillLevel];
        int damage = world.calcHeroDamage(power / 100, idx);
        System.out.println("value=" + damage);
        FightScreen.monsters[idx].setDamage(damage);
        // setDamage receives the signed value, but stats[0] loses its absolute value, so it only
        // ever falls, even when calcHeroDamage returns a negative number.
        FightScreen.monsters[idx].stats[0] -= Math.abs(damage);
    }
}
