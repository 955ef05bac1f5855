/*
 * Drives one map creature that wanders around its home tile, can switch to chasing the first hero,
 * and plays a closing animation once finishing is set. The home cell (cellCol, cellRow) stays
 * fixed, and update moves only a pixel offset from that tile's center. While the tile lies within
 * one cell of the visible window, update rebuilds x and y each tick from Tilemap's scroll position
 * plus that offset. setPosition places and activates the creature; once autoPlay is off, update
 * counts idle ticks and reactivates it after 10000 of them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Chaser extends AnimationSprite {
    /**
     * Movement pattern used when a new heading is drawn: 0 uses any of four directions and may
     * start a chase, 1 moves along x only, 2 along y only, and 3 stands still.
     */
    public int kind = 0;
    /**
     * Pixel offset from the home tile's center; wandering keeps each axis within -32..32.
     */
    public int cellOffsetX = 0;
    public int cellOffsetY = 0;
    /**
     * -1 stands still, 0 and 1 step x by -4 and +4, and 2 and 3 step y by -4 and +4.
     */
    public int heading = 0;
    /**
     * Counts ticks between heading draws while autoPlay is on, and idle ticks toward the 10000
     * reactivation while it is off.
     */
    public int stepCounter = 0;
    /**
     * Screen position of the home tile's center, recomputed from Tilemap on placement, while the
     * tile is near the view, and at reactivation.
     */
    public int targetX = 0;
    public int targetY = 0;
    public boolean chasing = false;
    public boolean finishing = false;
    public boolean aggressive = false;
    /**
     * Consecutive chase ticks that have not come within 9 px of the hero on both axes.
     */
    public int stuckCount = 0;
    /**
     * Home tile in map cells; nothing here changes it after setPosition.
     */
    public int cellCol = 0;
    public int cellRow = 0;

    public Chaser(String path, int index, int kind) {
        super(path, index);
        if (Draw.random(100) < 100) {
            this.aggressive = true;
        }
        this.kind = kind;
        this.cellOffsetY = 0;
        this.cellOffsetX = 0;
        this.stepCounter = 0;
        this.heading = -1;
    }

    public final void release() {
        super.release();
    }

    public final boolean update() {
        if (this.autoPlay) {
            if (this.finishing) {
                // Sequences 0-3 are the walking directions, and adding 4 switches to the matching
                // closing sequence. This happens only once, because the new index is no longer
                // below 4.
                if (this.sequenceIndex < 4) {
                    setSequence(this.sequenceIndex + 4);
                } else if (this.frameIndex == getFrameCount() - 1) {
                    this.autoPlay = false;
                    this.finishing = false;
                    this.reversed = false;
                }
            } else if (this.chasing) {
                this.stuckCount += 1;
                // Each tick adds half the distance to the hero plus 2. For example, a hero 20 px
                // to the right raises cellOffsetX by 12. These offsets bypass the ±32 wander clamp.
                this.cellOffsetX += (GameData.heroes[0].x - this.x >> 1) + 2;
                this.cellOffsetY += (GameData.heroes[0].y - this.y >> 1) + 2;
                // Being inside the 19×19 px box around the hero counts as close and restarts the
                // stuck count.
                if ((this.x >= GameData.heroes[0].x - 9) && (this.x <= GameData.heroes[0].x + 9) && (this.y >= GameData.heroes[0].y - 9) && (this.y <= GameData.heroes[0].y + 9)) {
                    this.stuckCount = 0;
                }
                // Jump onto the hero after five steps without getting close
                if (this.stuckCount >= 5) {
                    // The offsets carry the jump, as the block below recomputes x and y from them.
                    this.x = GameData.heroes[0].x;
                    this.y = GameData.heroes[0].y;
                    this.cellOffsetX = this.x - this.targetX;
                    this.cellOffsetY = this.y - this.targetY;
                }
            } else {
                switch (this.kind) {
                    case 0:
                        // Only kind 0 watches the hero. A hero inside the 101×101 px box around
                        // the home tile center turns on chasing, which takes effect from the next
                        // tick.
                        if ((GameData.heroes[0].x >= this.targetX - 50) && (GameData.heroes[0].x <= this.targetX + 50)&& (GameData.heroes[0].y >= this.targetY - 50) && (GameData.heroes[0].y <= this.targetY + 50)) {
                            this.chasing = true;
                        }
                        break;

                }

                // A new heading is drawn every fourth tick, so one heading moves the creature at
                // most 16 px before the next draw.
                if (++this.stepCounter == 4) {
                    this.stepCounter = 0;
                    switch (this.kind) {
                        case 0:
                            this.heading = Draw.random(4);
                            break;
                        case 1:
                            this.heading = Draw.random(2);
                            break;
                        case 2:
                            this.heading = (Draw.random(2) + 2);
                            break;

                        case 3:
                            this.heading = -1;
                            break;
                    }
                }

                switch (this.heading) {
                    case 0:
                        if (this.sequenceIndex != 2) {
                            setSequence(2);
                        }
                        // Each step is 4 px and is skipped rather than shortened when it would
                        // leave -32..32. From -30, the result -34 is out of range, so the offset
                        // stays at -30.
                        this.cellOffsetX -= ((this.cellOffsetX - 4 < -32) ? 0 : 4);
                        break;
                    case 1:
                        this.cellOffsetX += ((this.cellOffsetX + 4 > 32) ? 0 : 4);
                        if (this.sequenceIndex != 3) {
                            setSequence(3);
                        }
                        break;
                    case 2:
                        if (this.sequenceIndex != 0) {
                            setSequence(0);
                        }
                        this.cellOffsetY -= ((this.cellOffsetY - 4 < -32) ? 0 : 4);
                        break;
                    case 3:
                        if (this.sequenceIndex != 1) {
                            setSequence(1);
                        }
                        this.cellOffsetY += ((this.cellOffsetY + 4 > 32) ? 0 : 4);
                        break;
                    // Standing still shows sequence 1 and keeps the current offset.
                    case -1:
                        if (this.sequenceIndex != 1) {
                            setSequence(1);
                        }
                        break;
                }
            }



            // The home tile counts as near the view from one cell before the window's first column
            // and row to one cell past its last. For example, with mapCol 10 and mapWidth 8,
            // columns 9 to 19 qualify.
            if ((this.cellCol >= Tilemap.mapCol - 1) && (this.cellRow >= Tilemap.mapRow - 1) && (this.cellCol <= Tilemap.mapCol + Tilemap.mapWidth + 1) && (this.cellRow <= Tilemap.mapRow + Tilemap.mapHeight + 1)) {
                // Tiles are 24 px and the +12 centers the position within the tile. For example,
                // cellCol 5 with mapCol 2 and originX 0 gives 3 * 24 + 12 = 84.
                this.targetX = (this.cellCol - Tilemap.mapCol) * 24 + Tilemap.originX + 12;
                this.targetY = (this.cellRow - Tilemap.mapRow) * 24 + Tilemap.originY + 12;
                this.x = (this.targetX + this.cellOffsetX);
                this.y = (this.targetY + this.cellOffsetY);
                this.looping = true;
                return true;
            }

            // Off-view creatures sit at their tile center and the tick reports false; the offset
            // is kept for when the tile comes back into view.
            snapToGrid();
        } else if (++this.stepCounter >= 10000) {
            // Reactivation repeats setPosition's reset for the current tile, except for the
            // reversed flag.
            this.targetX = (this.cellCol - Tilemap.mapCol) * 24 + Tilemap.originX + 12;
            this.targetY = (this.cellRow - Tilemap.mapRow) * 24 + Tilemap.originY + 12;
            this.x = this.targetX;
            this.y = this.targetY;
            this.cellOffsetX = 0;
            this.cellOffsetY = 0;
            this.stepCounter = 0;
            this.heading = -1;
            this.looping = true;
            this.chasing = false;
            this.autoPlay = true;
        }

        this.looping = false;
        return false;
    }

    private void snapToGrid() {
        this.targetX = (this.cellCol - Tilemap.mapCol) * 24 + Tilemap.originX + 12;
        this.targetY = (this.cellRow - Tilemap.mapRow) * 24 + Tilemap.originY + 12;
        this.x = this.targetX;
        this.y = this.targetY;
    }

    /**
     * Places the creature at the center of cell (col, row) and clears offset, heading, chase state
     * and step count. It turns autoPlay on so update starts wandering. reversed is set here and
     * cleared when the closing animation ends.
     */
    public final void setPosition(int col, int row) {
        this.reversed = true;
        this.cellCol = col;
        this.cellRow = row;
        this.targetX = (this.cellCol - Tilemap.mapCol) * 24 + Tilemap.originX + 12;
        this.targetY = (this.cellRow - Tilemap.mapRow) * 24 + Tilemap.originY + 12;
        this.x = this.targetX;
        this.y = this.targetY;
        this.cellOffsetX = 0;
        this.cellOffsetY = 0;
        this.stepCounter = 0;
        this.heading = -1;
        this.looping = true;
        this.chasing = false;
        this.autoPlay = true;
    }

    public final void paint(Graphics graphics) {
        // The creature is not drawn at all while GameData.gameState is 1.
        if (GameData.gameState == 1) {
            return;
        }
        super.paint(graphics);
    }
}
