/*
 * Drives one enemy sprite that enters from beyond the left or right edge of a 640 by 360 field and
 * crosses it along one of six headings held in spriteId: 0 to 2 travel leftward and 3 to 5
 * rightward, with 1 and 4 purely horizontal. spawn stores the per-enemy settings (variant,
 * spawnBase, kind, turnChance, speed) and has to run before steer or respawn, which read them.
 * steer is the per-frame update: it may turn at random within the current side's headings, then
 * moves by step on diagonals or by speed horizontally, and calls respawn once the sprite passes
 * the margin spawnBase beyond an edge. reactTo and setSpeed change heading or pace from outside,
 * and position, heading and animation go through the inherited fields, place and setAction.
 */
import com.mobile.api.ui.Image;

public final class Enemy extends GameConstants {
    /**
     * When 1, steer makes no random turns and no edge check triggers a respawn, so the sprite
     * keeps moving past the margins; spawn resets it to 0.
     */
    public int frozen = 0;
    /**
     * Picks which headings may be chosen. 0 allows all three of a side, 1 only the first two (0
     * and 1, or 4 and 5), and 2 only the horizontal one. In steer, 0 turns to a neighbouring
     * heading, 1 picks within its pair, and 2 never turns.
     */
    private int variant = 0;
    /**
     * Compared against a 0..100 roll in steer, so 0 disables turning and 101 or more lets every
     * first roll that passes turn.
     */
    private int turnChance = 0;
    /**
     * Margin in pixels beyond each edge. Spawns are placed past it, and leaving past it triggers a
     * respawn; above 500 the spawn band is 100 px wide beyond the margin.
     */
    private int spawnBase = 0;
    /**
     * 0 spawns on the right and uses headings 0..2, and 1 spawns on the left and uses 3..5. It is
     * drawn at random at every spawn and respawn.
     */
    public int direction = 0;
    /**
     * Kinds 15 and 16 only enter on the horizontal headings 1 and 4, and kind 15 also ignores
     * diagonals when moving and is never turned by reactTo. Kind 24 always gets speed 3, and so do
     * 15 and 16 after a respawn.
     */
    private int kind = 0;
    /**
     * Pixels per frame on the horizontal headings; step, derived from it, is used on the
     * diagonals.
     */
    public int speed = 0;
    public int step = 0;
    public int frameCount = 0;
    /**
     * When 1, steer may still turn but skips movement; spawn and respawn reset it to 0.
     */
    public int pauseState = 0;

    /**
     * Moves left by speed. Once past the left margin the sprite respawns that frame instead of
     * moving, unless it is frozen.
     */
    private void moveLeftWrap() {
        if (this.frozen != 1 && this.posX < -this.spawnBase) {
            this.respawn();
        } else {
            this.posX -= this.speed;
        }
    }

    /**
     * Rightward mirror with the threshold spawnBase + 640. For example, spawnBase 40 respawns once
     * posX exceeds 680.
     */
    private void moveRightWrap() {
        if (this.frozen != 1 && this.posX > this.spawnBase + 640) {
            this.respawn();
        } else {
            this.posX += this.speed;
        }
    }

    private void moveRight() {
        this.posX += this.speed;
    }

    private void moveLeft() {
        this.posX -= this.speed;
    }

    /**
     * Moves the sprite one frame in the opposite sense of what steer applies for the same heading,
     * with no edge check or respawn. For example, heading 0 adds step to both x and y, while steer
     * subtracts it. Kind 15 moves only horizontally by speed, and ids outside 0..5 do nothing.
     */
    public final void moveByType() {
        switch (this.spriteId) {
            case 0:
                if (this.kind == 15) {
                    this.moveRight();
                } else {
                    this.posX += this.step;
                    this.posY += this.step;
                }

                return;
            case 1:
                this.moveRight();
                return;
            case 2:
                if (this.kind == 15) {
                    this.moveRight();
                } else {
                    this.posX += this.step;
                    this.posY -= this.step;
                }

                return;
            case 3:
                if (this.kind == 15) {
                    this.moveLeft();
                } else {
                    this.posX -= this.step;
                    this.posY -= this.step;
                }

                return;
            case 4:
                this.moveLeft();
                return;
            case 5:
                if (this.kind == 15) {
                    this.moveLeft();
                } else {
                    this.posX -= this.step;
                    this.posY += this.step;
                }

                return;
            default:
        }
    }

    /**
     * The image and the frame, animation and bound tables are passed straight to the superclass.
     */
    public Enemy(Image sprites, byte[][] frames, byte[][][] animations, byte[][] bounds) {
        super(sprites, frames, animations, bounds);
    }

    /**
     * Starts a fresh pass by re-rolling side, position, heading and speed, while variant, kind,
     * spawnBase and turnChance stay as spawn set them. Speed is 1..3 unless the kind forces 3.
     */
    public final void respawn() {
        this.pauseState = 0;
        this.frameCount = 0;
        this.direction = LevelLoader.randomInRange(0, 1);
        this.speed = LevelLoader.randomInRange(1, 3);
        // step is the speed scaled by sin(45) in 10-bit fixed point
        this.step = this.speed * LevelLoader.sine(45) >> 10;

        switch (this.kind) {
            default: break;
            case 15:
                this.speed = 3;
                this.step = 3 * LevelLoader.sine(45) >> 10;
                break;
            case 16:
                this.speed = 3;
                this.step = 3 * LevelLoader.sine(45) >> 10;
                break;
            case 24:
                this.speed = 3;
                this.step = 3 * LevelLoader.sine(45) >> 10;
                break;
        }
        // With sin(45) near 724/1024, speed 1 gives 724>>10 = 0, which is raised to 1 here; speed
        // 2 gives 1 and speed 3 gives 2. Without this floor a diagonal heading would not move.
        if (this.step == 0) {
            this.step = 1;
        }

        switch (this.direction) {
            case 0:
                // Above 500 the sprite starts in a 100 px band beyond the right margin; otherwise
                // x is drawn between the margin and 690.
                if (this.spawnBase > 500) {
                    this.posX = (short) LevelLoader.randomInRange(640 + this.spawnBase,
                            640 + this.spawnBase + 100);
                    this.posY = (short) LevelLoader.randomInRange(90, 270);
                } else {
                    this.posX = (short) LevelLoader.randomInRange(640 + this.spawnBase, 690);
                    this.posY = (short) LevelLoader.randomInRange(90, 270);
                }

                // Kinds 15 and 16 always enter on the horizontal heading.
                if (this.kind == 16 || this.kind == 15) {
                    this.spriteId = 1;
                } else {
                    switch (this.variant) {
                        default: break;
                        case 0:
                            // The nested roll first picks an upper bound of 1 or 2. With inclusive
                            // bounds, headings 0 and 1 each come up 5/12 of the time and heading 2
                            // only 1/6.
                            this.spriteId = (byte) LevelLoader.randomInRange(0,
                                    LevelLoader.randomInRange(1, 2)); break;
                        case 1:
                            this.spriteId = (byte) LevelLoader.randomInRange(0, 1); break;
                        case 2:
                            this.spriteId = 1; break;
                    }
                }
                break;
            case 1:
                if (this.spawnBase > 500) {
                    this.posX = (short) LevelLoader.randomInRange(-100 - this.spawnBase, -this.spawnBase);
                    this.posY = (short) LevelLoader.randomInRange(90, 270);
                } else {
                    this.posX = (short) LevelLoader.randomInRange(-50, -this.spawnBase);
                    this.posY = (short) LevelLoader.randomInRange(90, 270);
                }

                if (this.kind == 16 || this.kind == 15) {
                    this.spriteId = 4;
                } else {
                    switch (this.variant) {
                        default: break;
                        case 0:
                            this.spriteId = (byte) LevelLoader.randomInRange(5, LevelLoader.randomInRange(4, 3)); break;
                        case 1:
                            this.spriteId = (byte) LevelLoader.randomInRange(4, 5); break;
                        case 2:
                            this.spriteId = 4; break;
                    }
                }
        }

        // The new position and heading are handed to the inherited place together.
        this.place(this.posX, this.posY, this.spriteId);
    }

    /**
     * Configures the enemy and puts it just outside the field. Unlike respawn, the speed comes
     * from the caller, only kind 24 is forced to 3, frozen is cleared, and x bands run to 650 or
     * from -10. When spawnBase is above 500, y is drawn from 90..180 instead of 90..270.
     */
    public final void spawn(int turnChance, int speed, int variant, int spawnBase, int kind) {
        this.variant = variant;
        this.spawnBase = spawnBase;
        this.kind = kind;
        this.frozen = 0;
        this.pauseState = 0;
        this.frameCount = 0;
        this.direction = LevelLoader.randomInRange(0, 1);
        switch (this.direction) {
            case 0:
                if (this.spawnBase > 500) {
                    this.posX = (short) LevelLoader.randomInRange(640 + this.spawnBase,
                            640 + this.spawnBase + 100);
                    this.posY = (short) LevelLoader.randomInRange(90, 180);
                } else {
                    this.posX = (short) LevelLoader.randomInRange(640 + this.spawnBase, 650);
                    this.posY = (short) LevelLoader.randomInRange(90, 270);
                }

                if (this.kind == 16 || this.kind == 15) {
                    this.spriteId = 1;
                } else {
                    switch (this.variant) {
                        default: break;
                        case 0:
                            this.spriteId = (byte) LevelLoader.randomInRange(0,
                                    LevelLoader.randomInRange(1, 2)); break;
                        case 1:
                            this.spriteId = (byte) LevelLoader.randomInRange(0, 1); break;
                        case 2:
                            this.spriteId = 1; break;
                    }
                }
                break;
            case 1:
                if (this.spawnBase > 500) {
                    this.posX = (short) LevelLoader.randomInRange(-100 - this.spawnBase, -this.spawnBase);
                    this.posY = (short) LevelLoader.randomInRange(90, 180);
                } else {
                    this.posX = (short) LevelLoader.randomInRange(-10, -this.spawnBase);
                    this.posY = (short) LevelLoader.randomInRange(90, 270);
                }

                if (this.kind == 16 || this.kind == 15) {
                    this.spriteId = 4;
                } else {
                    switch (this.variant) {
                        default: break;
                        case 0:
                            this.spriteId = (byte) LevelLoader.randomInRange(5, LevelLoader.randomInRange(4, 3)); break;
                        case 1:
                            this.spriteId = (byte) LevelLoader.randomInRange(4, 5); break;
                        case 2:
                            this.spriteId = 4; break;
                    }
                }
        }

        this.turnChance = turnChance;
        this.speed = speed;
        this.step = speed * LevelLoader.sine(45) >> 10;
        if (this.kind == 24) {
            this.speed = 3;
            this.step = 3 * LevelLoader.sine(45) >> 10;
        }

        // Same floor as in respawn: a speed of 1 would otherwise give step 0.
        if (this.step == 0) {
            this.step = 1;
        }

        this.place(this.posX, this.posY, this.spriteId);
    }

    /**
     * Raises the speed to 5, so step becomes 3 (5*724>>10). Unless the kind is 15, it then swaps
     * the heading by where the other sprite lies. Headings 1, 2, 3 and 4 switch to 4, 5, 0 and 1,
     * while 0 and 5 switch to 2 only for variant 0. Headings 0 to 2 switch when other.posX is at
     * or left of this one, 3 and 4 when it is strictly left, and 5 when it is strictly right.
     * direction is not changed.
     */
    public final void reactTo(GameConstants other) {
        this.setSpeed(5);
        if (this.kind != 15) {
            switch (this.spriteId) {
                default: break;
                case 0:
                    if (other.posX <= this.posX) {
                        switch (this.variant) {
                            default: break;
                            case 0:
                                this.setAction((byte) 2); this.spriteId = 2; break;
                        }
                    }
                    break;
                case 1:
                    if (other.posX <= this.posX) {
                        this.setAction((byte) 4); this.spriteId = 4;
                    }
                    break;
                case 2:
                    if (other.posX <= this.posX) {
                        this.setAction((byte) 5); this.spriteId = 5;
                    }
                    break;
                case 3:
                    if (other.posX < this.posX) {
                        this.setAction((byte) 0); this.spriteId = 0;
                    }
                    break;
                case 4:
                    if (other.posX < this.posX) {
                        this.setAction((byte) 1); this.spriteId = 1;
                    }
                    break;
                case 5:
                    if (other.posX > this.posX) {
                        switch (this.variant) {
                            default: break;
                            case 0:
                                this.setAction((byte) 2); this.spriteId = 2; break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * A turn needs state != 2, not frozen, and fish not held. Both rolls span 0..100 (101
     * values). With turnChance 50, the odds per call are 20/101 * 50/101, about 9.8%.
     */
    public final void steer(int state) {
        if (state != 2 && this.frozen != 1 && !FishingCanvas.fishHeld
                && LevelLoader.randomInRange(0, 100) < 20
                && LevelLoader.randomInRange(0, 100) < this.turnChance) {

            switch (this.direction) {
                default: break;
                case 0:
                    switch (this.variant) {
                        default: break;
                        case 0: {
                            // pick a new heading next to the current one, kept within 0..2
                            byte low = (--this.spriteId) >= 0 ? this.spriteId : 0;
                            this.spriteId = low;
                            byte high = (++this.spriteId) <= 2 ? this.spriteId : 2;
                            this.spriteId = high;
                            this.spriteId = (byte) LevelLoader.randomInRange(low, high);
                            break;
                        }
                        case 1:
                            // Variant 1 re-rolls between headings 0 and 1; variant 2 keeps its
                            // heading.
                            this.spriteId = (byte) LevelLoader.randomInRange(0, 1);
                    }
                break;
                case 1:
                    switch (this.variant) {
                        default: break;
                        case 0: {
                            // pick a new heading next to the current one, kept within 3..5
                            byte low = (--this.spriteId) < 3 ? 3 : this.spriteId;
                            this.spriteId = low;
                            byte high = (++this.spriteId) > 5 ? 5 : this.spriteId;
                            this.spriteId = high;
                            this.spriteId = (byte) LevelLoader.randomInRange(low, high);
                            break;
                        }
                        case 1:
                            this.spriteId = (byte) LevelLoader.randomInRange(4, 5);
                    }
            }

            // Actions 6 and 7 are kept across a turn; any other action is replaced by the new
            // heading's number.
            if (this.action != 6 && this.action != 7) {
                this.setAction(this.spriteId);
            }
        }

        // pauseState 1 stops only the movement, since a turn above has already been applied.
        if (this.pauseState == 1) return;
        switch (this.spriteId) {
            default: break;
            // Up-left diagonal with y decreasing. It respawns past the left or top margin, while
            // kind 15 moves straight left by speed instead.
            case 0:
                if (this.kind == 15) {
                    this.moveLeftWrap();
                } else if (this.frozen != 1 && (this.posX < -this.spawnBase
                        || this.posY < -this.spawnBase)) {
                    this.respawn();
                } else {
                    this.posX -= this.step;
                    this.posY -= this.step;
                }
                break;

            case 1:
                this.moveLeftWrap(); break;
            // Down-left diagonal. The bottom limit is spawnBase + 360; for example, spawnBase 40
            // respawns once posY exceeds 400.
            case 2:
                if (this.kind == 15) {
                    this.moveLeftWrap();
                } else if (this.frozen != 1 && (this.posX < -this.spawnBase
                        || this.posY > this.spawnBase + 360)) {
                    this.respawn();
                } else {
                    this.posX -= this.step;
                    this.posY += this.step;
                }
                break;

            // Down-right diagonal, bounded by the right and bottom margins.
            case 3:
                if (this.kind == 15) {
                    this.moveRightWrap();
                } else if (this.frozen != 1 && (this.posX > this.spawnBase + 640
                        || this.posY > this.spawnBase + 360)) {
                    this.respawn();
                } else {
                    this.posX += this.step;
                    this.posY += this.step;
                }
                break;

            case 4:
                this.moveRightWrap(); break;
            // Up-right diagonal. The right test here uses >=, so posX equal to spawnBase + 640
            // already respawns.
            case 5:
                if (this.kind == 15) {
                    this.moveRightWrap();
                } else if (this.frozen != 1 && (this.posX >= this.spawnBase + 640
                        || this.posY < -this.spawnBase)) {
                    this.respawn();
                } else {
                    this.posX += this.step;
                    this.posY -= this.step;
                }
        }
    }
    /**
     * Unlike spawn and respawn, no floor is put on step. setSpeed(1) leaves step 0, so diagonal
     * headings stop while horizontal ones still move by 1.
     */
    public final void setSpeed(int speed) {
        this.speed = speed;
        this.step = speed * LevelLoader.sine(45) >> 10;
    }
}
