/*
 * An animated sprite that keeps a position, a current action and a frame counter, and draws one
 * frame each time draw is called. draw picks a frame index from actionTable[action][frame >> 1].
 * It copies that frame's hit-box and bounding-box offsets from its first two rows and draws the
 * remaining rows as image pieces. It then advances the frame and applies any queued action when
 * the sequence wraps. The getHit* and getBound* accessors add those offsets to posX/posY, so they
 * reflect the last frame drawn. place and setAction restart the animation, and waitTicks counts
 * frame-0 polls for callers timing a sequence.
 */
import com.mobile.api.ui.Image;
import com.mobile.api.ui.Painter;
import com.nokia.mid.ui.DirectGraphics;

public class GameConstants {
    /**
     * Counts waitTicks calls made at frame 0; reset by setAction and each time the requested count
     * is reached.
     */
    private int tick;

    public byte facing = 0;

    /**
     * A draw counter, not a frame index: each action-table entry is shown for two draw calls, so
     * the entry used is frame >> 1.
     */
    public byte frame = 0;

    public short posX = 0;

    public short posY = 0;

    public byte action = 0;

    private boolean drawable = false;

    public boolean hidden = false;

    private boolean animating = false;

    private boolean hasTask = false;

    /**
     * getTaskId returns the sentinel -127 instead of this value whenever neither hasTask nor
     * animating is set.
     */
    private byte taskId = -127;

    /**
     * Set by queueAction and consumed by draw the next time the current action's sequence wraps.
     */
    private boolean actionQueued = false;

    private byte queuedAction = 0;

    public byte spriteId = -1;

    /**
     * The four margins shift the on-screen test in draw; they start at zero and no method in this
     * class changes them.
     */
    private short topMargin = 0;

    private short rightMargin = 0;

    private short leftMargin = 0;

    private short bottomMargin = 0;

    /**
     * Hit-box offsets from posX/posY; these defaults apply until the first draw replaces them with
     * row 0 of the current frame.
     */
    private short hitBottomOffset = 0;

    private short hitLeftOffset = -6;

    private short hitRightOffset = 6;

    private short hitTopOffset = -5;

    /**
     * Bounding-box offsets, loaded from row 1 of the current frame in draw.
     */
    private short boundBottomOffset = 0;

    private short boundLeftOffset = 0;

    private short boundRightOffset = 0;

    private short boundTopOffset = 0;

    private int drawFlags = 0;

    public Image graphicsSet;

    /**
     * Per-image records: byte 0 is subtracted from y on a vertical flip, byte 1 from x on a
     * horizontal flip, and bytes 2, 3, 1, 0 are passed in that order to
     * Hud.drawImageClippedToScreen.
     */
    public byte[][] imageData;

    /**
     * Frames indexed by values from actionTable: row 0 holds hit offsets and row 1 bound offsets,
     * each ordered bottom, left, right, top; each later row is a piece of image index, flip mode,
     * x offset, y offset.
     */
    public byte[][][] frameData;

    /**
     * One row per action, listing frame indices into frameData.
     */
    public byte[][] actionTable;

    public GameConstants(Image _gfx, byte[][] _imgData, byte[][][] _frameData, byte[][] _actions) {
        frame = 0;
        posX = 0;
        posY = 0;
        action = 0;
        graphicsSet = _gfx;
        imageData = _imgData;
        frameData = _frameData;
        actionTable = _actions;
    }

    /**
     * The copy shares the source's image and table references but starts at position 0,0, action
     * 0, frame 0, visible, with default offsets.
     */
    public static GameConstants copy(GameConstants _source) {
        return new GameConstants(_source.graphicsSet, _source.imageData, _source.frameData, _source.actionTable);
    }

    public final boolean isVisible() {
        return !hidden;
    }

    public final int getBoundLeft() {
        return posX + boundLeftOffset;
    }

    public final int getBoundTop() {
        return posY + boundTopOffset;
    }

    public final int getBoundRight() {
        return posX + boundRightOffset;
    }

    public final int getBoundBottom() {
        return posY + boundBottomOffset;
    }

    public final int getHitLeft() {
        return posX + hitLeftOffset;
    }

    /**
     * The sprite id doubles as the action number, so the animation restarts on that action.
     */
    public final void place(int _x, int _y, byte _spriteId) {
        posX = (short) _x;
        posY = (short) _y;
        spriteId = _spriteId;
        setAction(_spriteId);
    }

    public final void setVisible(boolean _visible) {
        hidden = !_visible;
    }

    /**
     * A queued value of 1 starts the next action at the next wrap; any other value v starts action
     * + v, but only when the current action is below v.
     */
    public final void queueAction(boolean _advance, byte _action) {
        actionQueued = true;
        queuedAction = _action;
    }

    public final int getHitTop() {
        return posY + hitTopOffset;
    }

    public final int getHitRight() {
        return posX + hitRightOffset;
    }

    public final int getHitBottom() {
        return posY + hitBottomOffset;
    }

    public final int getTaskId() {
        return !hasTask && !animating ? -127 : taskId;
    }

    public final void setAction(byte _action) {
        frame = 0;
        tick = 0;
        action = _action;
    }

    /**
     * While hidden or outside x -150..790 and y 0..360, draw does nothing, so the frame does not
     * advance and the hit and bound offsets keep their previous values.
     */
    public final void draw(Painter _p) {
        drawable = !hidden && leftMargin + posX >= -150 && rightMargin + posX <= 790 && topMargin + posY >= 0 && bottomMargin + posY <= 360;
        if (drawable) {
            if (actionTable.length <= action) {
                System.out.println("花花数组越界...");
            }
            // The entry for the current draw pair picks the frame; frame 5, for example, reads
            // entry 2.
            short _idx = LevelLoader.unsignedByte(actionTable[action][frame >> 1]);
            hitBottomOffset = frameData[_idx][0][0];
            hitLeftOffset = frameData[_idx][0][1];
            hitRightOffset = frameData[_idx][0][2];
            hitTopOffset = frameData[_idx][0][3];
            boundBottomOffset = frameData[_idx][1][0];
            boundLeftOffset = frameData[_idx][1][1];
            boundRightOffset = frameData[_idx][1][2];
            boundTopOffset = frameData[_idx][1][3];
            int _spriteCount = frameData[_idx].length;
            for (int _i = 2; _i < _spriteCount; ++_i) {
                int _x = posX + frameData[_idx][_i][2];
                int _y = posY + frameData[_idx][_i][3];
                // Flip modes 1 to 3 move the draw position back by byte 0 (vertical) and/or byte 1
                // (horizontal) of the image record; a mode outside 0..3 reuses the flags left from
                // the previous piece.
                switch (frameData[_idx][_i][1]) {
                    case 0:
                        drawFlags = 0;
                        break;
                    case 1:
                        drawFlags = DirectGraphics.FLIP_VERTICAL;
                        _y -= LevelLoader.unsignedByte(imageData[frameData[_idx][_i][0]][0]);
                        break;
                    case 2:
                        drawFlags = DirectGraphics.FLIP_HORIZONTAL;
                        _x -= LevelLoader.unsignedByte(imageData[frameData[_idx][_i][0]][1]);
                        break;
                    case 3:
                        drawFlags = DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.FLIP_VERTICAL;
                        _x -= LevelLoader.unsignedByte(imageData[frameData[_idx][_i][0]][1]);
                        _y -= LevelLoader.unsignedByte(imageData[frameData[_idx][_i][0]][0]);
                        break;
                }
                Hud.drawImageClippedToScreen(_p, graphicsSet, LevelLoader.unsignedByte(imageData[frameData[_idx][_i][0]][2]), LevelLoader.unsignedByte(imageData[frameData[_idx][_i][0]][3]), LevelLoader.unsignedByte(imageData[frameData[_idx][_i][0]][1]), LevelLoader.unsignedByte(imageData[frameData[_idx][_i][0]][0]), drawFlags, _x, _y);
            }
            ++frame;
            // The sequence wraps after twice its entry count: with three entries frame runs 0..5
            // and wraps on reaching 6. With a queued 3, action 2 moves to action 5, while action 4
            // stays on 4.
            if (frame >= actionTable[action].length << 1) {
                if (actionQueued) {
                    actionQueued = false;
                    if (queuedAction == 1) {
                        setAction((byte) (action + queuedAction));
                    } else if (action < queuedAction) {
                        setAction((byte) (action + queuedAction));
                    }
                }
                frame = 0;
            }
        }
    }

    public final void setPosition(int _x, int _y) {
        posX = (short) _x;
        posY = (short) _y;
    }

    /**
     * Counts only calls made while the last draw was on screen and the frame sits at 0; returns
     * true on the _ticks-th such call, so waitTicks(1) is true on the first qualifying call.
     */
    public final boolean waitTicks(int _ticks) {
        boolean _arrived = false;
        if (drawable && frame == 0) {
            ++tick;
            if (tick >= _ticks) {
                tick = 0;
                _arrived = true;
            }
        }
        return _arrived;
    }
}
