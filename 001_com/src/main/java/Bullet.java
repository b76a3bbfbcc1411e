/*
 * Moves one reusable projectile: the constructor and recycle park it at a fixed start point in
 * mode 0, fire places it at a given point and angle in mode 1, and update steps it only in mode 1
 * until it passes the left, top or right limit, where it is parked again.
 */
import com.mobile.api.ui.Image;

public final class Bullet extends GameConstants {
    private int speed = 13;
    public int mode = 0;
    private int startX = 320;
    private int startY = 860;
    private int angle = GameData.aimAngles[GameData.aimIndex];

    public Bullet(Image image, byte[][] spriteSet, byte[][][] frameSet, byte[][] effectSet) {
        super(image, spriteSet, frameSet, effectSet);
        initBullet(startX, startY, angle, 0);
    }

    private void initBullet(int x,int y, int angle, int mode) {
        place(x, y, (byte) 0);
        this.angle = angle;
       this.mode = mode;
    }

    public final void recycle() {
        initBullet(startX, startY, angle, 0);
    }

    public final void fire(int x, int y, int angle) {
        initBullet(x, y, angle, 1);
    }

    public final void update() {
        if (mode == 1) {
            // The product is shifted right 10 bits, dividing it by 1024, before it is subtracted.
            posX -= LevelLoader.cosine(angle) * speed >> 10;
            posY -= LevelLoader.sine(angle) * speed >> 10;
        }
        if (posX < 2 || posY < 2 || posX > 638) {
            recycle();
        }
    }
}
