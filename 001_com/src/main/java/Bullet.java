import com.mobile.api.ui.Image;

public final class Bullet extends GameConstants {
    private int speedScale = 13;
    public int mode = 0;
    private int startX = 320;
    private int startY = 860;
    /**
     * This is read once, at construction, and gives 90 with the default index. After that, recycle
     * keeps whatever value fire last set.
     */
    private int speedLevel = GameData.aimAngles[GameData.aimIndex];

    public Bullet(Image image, byte[][] spriteSet, byte[][][] frameSet, byte[][] effectSet) {
        super(image, spriteSet, frameSet, effectSet);
        initBullet(startX, startY, speedLevel, 0);
    }

    private void initBullet(int x,int y, int speed, int mode) {
        place(x, y, (byte) 0);
        speedLevel = speed;
       this.mode = mode;
    }

    public final void recycle() {
        initBullet(startX, startY, speedLevel, 0);
    }

    public final void fire(int x, int y, int speed) {
        initBullet(x, y, speed, 1);
    }

    /**
     * Only mode 1 moves. The shift applies after the multiplication, so each step is the
     * LevelLoader result times 13, divided by 1024 and rounded down. posY has no upper check, so
     * the rest point at y 860 is never recycled.
     */
    public final void update2() {
        if (mode == 1) {
            posX -= LevelLoader.cosine(speedLevel) * speedScale >> 10;
            posY -= LevelLoader.sine(speedLevel) * speedScale >> 10;
        }
        if (posX < 2 || posY < 2 || posX > 638) {
            recycle();
        }
    }
}
