/*
 * Holds one drawable game object: its frame in the GameCanvas tables, top-left position and
 * velocity as shorts, one of 16 headings, and a hit box. setAnimation fills size, half sizes, hit
 * box and strip layout from those tables, which centring, collision and painting then read.
 * directionOf turns a vector into a heading by bucketing its slope, and setHeading turns a heading
 * and speed back into a velocity through directionSteps. move adds velocity to position, nextFrame
 * cycles the strip column, and paint draws that column with DirectGraphics unless the sprite lies
 * outside a 240 by 320 area.
 */
import com.nokia.mid.ui.DirectGraphics;

public final class Sprite {
    
    // x/y steps for the 16 headings, fixed point with 8 fractional bits
    private static final short[] directionSteps = {
        0, -256, 98, -237, 181, -181, 237, -98,
        256, 0, 237, 98, 181, 181, 98, 237,
        0, 256, -98, 237, -181, 181, -237, 98,
        -256, 0, -237, -98, -181, -181, -98, -237
    };
    
    final short[] unitVectors;
    /**
     * Selects how collidesWith mirrors this sprite's hit box when it is the other sprite (1
     * horizontal, 2 vertical, 3 both), and which manipulations entry paint uses.
     */
    public byte type;
    /**
     * Heading from 0 to 15, as returned by directionOf; setHeading masks its input into this
     * range.
     */
    public byte direction;
    public byte frame;
    public byte width;
    public byte height;
    /**
     * Top-left corner of the sprite; centerX and centerY add the half sizes to get its middle.
     */
    public short posX;
    public short posY;
    public short velX;
    public short velY;
    byte halfWidth;
    byte halfHeight;
    /**
     * Hit box offset and size relative to posX and posY, stored as bytes, so values above 127 wrap
     * when cast in setHitBox.
     */
    byte hitX;
    byte hitY;
    byte hitWidth;
    byte hitHeight;
    public byte frameCount;
    /**
     * Strip column that paint draws, cycled by nextFrame; a negative value keeps paint from
     * drawing the sprite.
     */
    public int frameIndex;
    public short layer;
    int[] values;

    public Sprite(int[] values) {
        int[] powersOfTwo = {
            0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80,
            0x100, 0x200, 0x400, 0x800, 0x1000, 0x2000, 0x4000, 0x8000,
            0x10000, 0x20000, 0x40000, 0x80000, 0x100000, 0x200000, 0x400000, 0x800000,
            0x1000000, 0x2000000, 0x4000000, 0x8000000, 0x10000000, 0x20000000, 0x40000000, 0x80000000
        };
        this.unitVectors = new short[] {
            256, 0, 251, 50, 237, 98, 213, 142, 181, 181, 142, 213, 98, 237, 50, 251,
            0, 256, -50, 251, -98, 237, -142, 213, -181, 181, -213, 142, -237, 98, -251, 50,
            -256, 0, -251, -50, -237, -98, -213, -142, -181, -181, -142, -213, -98, -237, -50, -251,
            0, -256, 50, -251, 98, -237, 142, -213, 181, -181, 213, -142, 237, -98, 251, -50
        };
        // The array is kept by reference, so swapValue and takeValue change the caller's array
        // too.
        this.values = values;
    }

    /**
     * Loads size, hit box and strip layout for the frame from the GameCanvas tables, then places
     * the sprite so that the given posX and posY become its centre.
     */
    public final void setAnimation(int frame, int posX, int posY, int velX, int velY, int layer) {
        this.velX = (short) velX;
        this.velY = (short) velY;
        this.layer = (short) layer;
        this.width = GameCanvas.frameWidths[frame];
        this.height = GameCanvas.frameHeights[frame];
        this.frame = (byte) frame;
        // Frames below frameLimit have four hitBoxes bytes each, at frame*4 (x, y, width, height);
        // all other frames collide over their full width and height.
        if (this.frame < GameCanvas.frameLimit) {
            this.hitX = GameCanvas.hitBoxes[frame << 2];
            this.hitY = GameCanvas.hitBoxes[(frame << 2) + 1];
            this.hitWidth = GameCanvas.hitBoxes[(frame << 2) + 2];
            this.hitHeight = GameCanvas.hitBoxes[(frame << 2) + 3];
        } else {
            this.hitX = 0;
            this.hitY = 0;
            this.hitWidth = this.width;
            this.hitHeight = this.height;
        }
        // The halves must be set before setCenter, which subtracts them; for example, width 16 and
        // centre x 100 give posX 92.
        this.halfWidth = (byte) (this.width >> 1);
        this.halfHeight = (byte) (this.height >> 1);
        // Uses the velX and velY set above; when both are zero, the previous direction is kept.
        this.direction = this.computeDirection();
        this.setCenter(posX, posY);
        // Frames sit side by side in one strip whose row length is scanLengths, e.g. 64 over
        // width 16 gives 4 frames, and never fewer than 1.
        int count = GameCanvas.scanLengths[this.frame] / this.width;
        if (count <= 0) {
            count = 1;
        }
        this.frameCount = (byte) count;
        this.frameIndex = 0;
    }

    public final void setPosition(short posX, short posY) {
        this.posX = posX;
        this.posY = posY;
    }

    /**
     * Stores value at index and returns what was there before.
     */
    public final int swapValue(int index, int value) {
        int old = this.values[index];
        this.values[index] = value;
        return old;
    }

    /**
     * Returns the current value and leaves it one higher; for example, 5 is returned and 6 is
     * stored.
     */
    public final int takeValue(int index) {
        int value = this.values[index];
        this.values[index]++;
        return value;
    }

    public final void setHitBox(int hitX, int hitY, int hitWidth, int hitHeight) {
        this.hitX = (byte) hitX;
        this.hitY = (byte) hitY;
        this.hitWidth = (byte) hitWidth;
        this.hitHeight = (byte) hitHeight;
    }

    public final int centerX() {
        return this.posX + this.halfWidth;
    }

    public final int centerY() {
        return this.posY + this.halfHeight;
    }

    public final void setCenter(int posX, int posY) {
        this.posX = (short) (posX - this.halfWidth);
        this.posY = (short) (posY - this.halfHeight);
    }

    // the other sprite's type selects how its hit box is mirrored
    public final boolean collidesWith(Sprite other) {
        // This sprite's own hit box is never mirrored; the other's is flipped inside its width or
        // height. For example, with width 20, hitX 2 and hitWidth 6, the box spans 12 to 18 from
        // posX instead of 2 to 8. A box whose left edge equals the other's right edge collides,
        // but one whose right edge equals the other's left edge does not.
        switch (other.type) {
            case 1:
                if (this.posX + this.hitX + this.hitWidth > other.posX + other.width - other.hitX - other.hitWidth && this.posX + this.hitX <= other.posX + other.width - other.hitX && this.posY + this.hitY + this.hitHeight > other.posY + other.hitY && this.posY + this.hitY <= other.posY + other.hitY + other.hitHeight) {
                    return true;
                }
                break;
            case 2:
                if (this.posX + this.hitX + this.hitWidth > other.posX + other.hitX && this.posX + this.hitX <= other.posX + other.hitX + other.hitWidth && this.posY + this.hitY + this.hitHeight > other.posY + other.height - other.hitY - other.hitHeight && this.posY + this.hitY <= other.posY + other.height - other.hitY) {
                    return true;
                }
                break;
            case 3:
                if (this.posX + this.hitX + this.hitWidth > other.posX + other.width - other.hitX - other.hitWidth && this.posX + this.hitX <= other.posX + other.width - other.hitX && this.posY + this.hitY + this.hitHeight > other.posY + other.height - other.hitY - other.hitHeight && this.posY + this.hitY <= other.posY + other.height - other.hitY) {
                    return true;
                }
                break;
            default:
                if (this.posX + this.hitX + this.hitWidth > other.posX + other.hitX && this.posX + this.hitX <= other.posX + other.hitX + other.hitWidth && this.posY + this.hitY + this.hitHeight > other.posY + other.hitY && this.posY + this.hitY <= other.posY + other.hitY + other.hitHeight) {
                    return true;
                }
        }
        return false;
    }

    /**
     * Same unmirrored test as the default case of collidesWith, applied to a plain rectangle.
     */
    public final boolean overlapsRect(int x, int y, int width, int height) {
        if (this.posX + this.hitX + this.hitWidth > x && this.posX + this.hitX <= x + width && this.posY + this.hitY + this.hitHeight > y && this.posY + this.hitY <= y + height) {
            return true;
        }
        return false;
    }

    /**
     * Wraps to 0 at frameCount, so a single-frame strip stays at column 0.
     */
    public final void nextFrame() {
        this.frameIndex++;
        if (this.frameIndex >= this.frameCount) {
            this.frameIndex = 0;
        }
    }

    public final void aimAt(Sprite target, int speed) {
        setHeading(directionTo(target), speed);
    }

    /**
     * Velocity is speed times the heading's step, shifted down by 8 bits. For example, heading 2
     * at speed 4 gives (724>>8, -724>>8) = (2, -3), since the arithmetic shift rounds negative
     * values down.
     */
    public final void setHeading(int dir, int speed) {
        dir &= 0xF;
        this.direction = (byte) dir;
        this.velX = (short) ((speed * directionSteps[(dir << 1)]) >> 8);
        this.velY = (short) ((speed * directionSteps[(dir << 1) + 1]) >> 8);
    }

    /**
     * Heading from this sprite's centre to the target's centre.
     */
    public final int directionTo(Sprite target) {
        return directionOf(this.posX + this.halfWidth, this.posY + this.halfHeight,
                target.posX + target.halfWidth, target.posY + target.halfHeight);
    }

    public final byte computeDirection() {
        if (this.velX != 0 || this.velY != 0) {
            this.direction = directionOf(0, 0, this.velX << 2, this.velY << 2);
        }
        return this.direction;
    }

    // maps the vector between two points to one of 16 headings (0 = up, 4 = right, 8 = down, 12 = left)
    private static byte directionOf(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        // Vertical vectors are handled here so the division below never sees zero; a zero vector
        // yields 12, which is left.
        if (dx == 0) {
            if (dy > 0) return 0x8;
            if (dy < 0) return 0x0;
            return 0xC;
        }
        // ratio is the slope dy/dx with 8 fractional bits, bucketed by fixed limits. For example,
        // dx 10 and dy 3 give 768/10 = 76, which is above 51 and at most 171, so the heading is 5.
        int ratio = (dy << 8) / dx;
        if (dx > 0) {
            if (ratio <= 51 && ratio >= -51) return 0x4;
            if (ratio <= 171 && ratio > 0) return 0x5;
            if (ratio >= -171 && ratio < 0) return 0x3;
            if (ratio <= 383 && ratio > 0) return 0x6;
            if (ratio >= -383 && ratio < 0) return 0x2;
            if (ratio <= 1287 && ratio > 0) return 0x7;
            if (ratio >= -1287 && ratio < 0) return 0x1;
            if (ratio > 0) return 0x8;
            return 0x0;
        }
        // For negative dx the sign of ratio is the opposite of dy's, so a positive ratio here
        // means up-left. For example, dx -10 and dy -3 give 76 and heading 13.
        if (ratio <= 51 && ratio >= -51) return 0xC;
        if (ratio <= 171 && ratio > 0) return 0xD;
        if (ratio >= -171 && ratio < 0) return 0xB;
        if (ratio <= 383 && ratio > 0) return 0xE;
        if (ratio >= -383 && ratio < 0) return 0xA;
        if (ratio <= 1287 && ratio > 0) return 0xF;
        if (ratio >= -1287 && ratio < 0) return 0x9;
        if (ratio > 0) return 0x0;
        return 0x8;
    }

    /**
     * Position fields are shorts, so a position past 32767 wraps.
     */
    public final void move() {
        this.posX += this.velX;
        this.posY += this.velY;
    }

    /**
     * Squared centre-to-centre distance with no square root; for example, offsets of 3 and 4 give
     * 25.
     */
    public final int distanceSquared(Sprite other) {
        return (other.centerX() - this.posX - this.halfWidth) * (other.centerX() - this.posX - this.halfWidth)
                + (other.centerY() - this.posY - this.halfHeight) * (other.centerY() - this.posY - this.halfHeight);
    }

    public final void paint(DirectGraphics g) {
        int frameIndex = this.frameIndex;
        if (!this.isOffScreen() && frameIndex >= 0) {
            // The manipulations entry for type is passed as the drawPixels manipulation argument;
            // pixels are read as 4444 ARGB shorts starting at the current frame's column.
            g.drawPixels(GameCanvas.frameData[this.frame], true, frameIndex * this.width,
                    GameCanvas.scanLengths[this.frame], this.posX, this.posY, this.width, this.height,
                    GameCanvas.manipulations[this.type], DirectGraphics.TYPE_USHORT_4444_ARGB);
        }
    }

    /**
     * Tests against a 240 by 320 area. A sprite whose right edge is exactly at 0 still counts as
     * on screen; for example, posX -16 with width 16 gives 0, which is not below 0.
     */
    public final boolean isOffScreen() {
        if (this.posX + this.width < 0 || this.posY + this.height < 0 || this.posX >= 240 || this.posY >= 320) {
            return true;
        }
        return false;
    }
}
