/*
 * Turns player input into cannon aiming, net-level changes and shots, and draws the cannon with
 * the shared shot entities. handleInput runs each frame: keys or the pointer set
 * GameData.aimIndex, which indexes aimActions, fireActions and aimAngles alike. A shot takes the
 * entity at nextSlot in GameMain.entities, fires it from the muzzle and charges gold through
 * chargeShot. Two timers gate repeats, aimCooldown for key aiming and fireCooldown for shots, and
 * this class only clears their expired flags. render draws every entity, the cannon sprite and the
 * current net-level icon.
 */
import com.mobile.api.ui.Painter;

public final class PlayerController {
    /**
     * Cannon sprite; its action shows the current aim and the firing animation.
     */
    private GameConstants sprite;
    /**
     * Round-robin index into GameMain.entities for the next shot; with 4 slots it runs 0, 1, 2, 3,
     * 0.
     */
    private int nextSlot = 0;

    /**
     * Timer started at 100 ms; a held aim key steps only while its expired flag is set.
     */
    private GameScreen aimCooldown;

    /**
     * Timer started at 800 ms; both fire paths need its expired flag and clear it on a shot.
     */
    private GameScreen fireCooldown;

    /**
     * Loads sprite 0 as the cannon and places it at the cannon base showing the aim already stored
     * in GameData, so the aim state carries over to a new controller.
     */
    public PlayerController() {
        if (sprite == null) {
            sprite = GameMain.loadSprite(0);
        }

        sprite.place(GameData.cannonX, GameData.cannonY, GameData.aimActions[GameData.aimIndex]);

        aimCooldown = new GameScreen();
        aimCooldown.startMillis(100);

        fireCooldown = new GameScreen();
        fireCooldown.startMillis(800);
    }

    // true when no net entity is currently in mode 1
    private static boolean allSlotsFree() {
        // Null slots count as free.
        for (int i = 0; i < GameMain.entities.length; ++i) {
            if (GameMain.entities[i] != null && GameMain.entities[i].mode == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Charges the current net level's cost (column 1 of netPowerTable) to endlessGold on level 17 and
     * to normalGold otherwise. The purse is floored at 0 and its new value returned. For example,
     * normalGold 5 with cost 8 gives -3, stored and returned as 0.
     */
    private static int chargeShot(int level) {
        switch (level) {
            default:
                GameMain.normalGold -= GameData.netPowerTable[GameData.netLevel][1];
                if (GameMain.normalGold < 0) {
                    GameMain.normalGold = 0;
                }
                return GameMain.normalGold;
            case 17:
                GameMain.endlessGold -= GameData.netPowerTable[GameData.netLevel][1];
                if (GameMain.endlessGold < 0) {
                    GameMain.endlessGold = 0;
                }
                return GameMain.endlessGold;
        }
    }

    /**
     * Left, right, the two net buttons and the fire key form one else-if chain in that order of
     * priority, so at most one of them acts per call. The pointer block below runs on its own and
     * can fire in the same call.
     */
    public final void handleInput() {
        // A held key steps the aim once per aimCooldown period. Aiming clamps at both ends,
        // while net level wraps.
        if (FishingCanvas.isKeyHeld(FishingCanvas.MASK_LEFT)) { // 角度变小
            if (this.aimCooldown.expired) {
                --GameData.aimIndex;
                GameData.aimIndex = GameData.aimIndex < 0 ? 0 : GameData.aimIndex;
                this.sprite.setAction(GameData.aimActions[GameData.aimIndex]);
                this.aimCooldown.expired = false;
            }
        } else if (FishingCanvas.isKeyHeld(FishingCanvas.MASK_RIGHT)) { // 角度变大
            if (this.aimCooldown.expired) {
                ++GameData.aimIndex;
                GameData.aimIndex = GameData.aimIndex > GameData.aimActions.length - 1 ? GameData.aimActions.length - 1 : GameData.aimIndex;
                this.sprite.setAction(GameData.aimActions[GameData.aimIndex]);
                this.aimCooldown.expired = false;
            }
        } else if (FishingCanvas.isInside(FishingCanvas.pointerX, FishingCanvas.pointerY,
                225, 310, 50, 50)) { // 减少渔网
            // The level changes only while no shot is in mode 1. From level 0, a decrease wraps to
            // the last level. The wrap is bounded by netLevelIds, so netPowerTable needs at least
            // as many rows.
            if (PlayerController.allSlotsFree()) {
                --GameData.netLevel;
                GameData.netLevel = GameData.netLevel < 0 ? GameData.netLevelIds.length - 1 : GameData.netLevel;
                // rebuildEntities gets column 0 of the new level's row, while chargeShot charges
                // column 1.
                GameMain.rebuildEntities(GameData.netPowerTable[GameData.netLevel][0], true);
                FishingCanvas.onNetChanged();
            }
        } else if (FishingCanvas.isInside(FishingCanvas.pointerX, FishingCanvas.pointerY,
                340, 310, 50, 50)) { // 增加渔网
            if (PlayerController.allSlotsFree()) {
                ++GameData.netLevel;
                GameData.netLevel = GameData.netLevel > GameData.netLevelIds.length - 1 ? 0 : GameData.netLevel;
                GameMain.rebuildEntities(GameData.netPowerTable[GameData.netLevel][0], true);
                FishingCanvas.onNetChanged();
            }
        } else if (FishingCanvas.isKeyPressed(FishingCanvas.MASK_FIRE)) { // 键盘开火
            // The roll is drawn on every fire press, even when gold or the cooldown then blocks
            // the shot.
            int roll = LevelLoader.randomInRange(0, 9);
            // Firing needs gold. With none left, a popup is shown and the cooldown
            // is untouched.
            if (GameMain.gold > 0) {
                if (this.fireCooldown.expired) {
                    this.fireCooldown.expired = false;
                    this.sprite.queueAction(true, (byte) 15);
                    this.sprite.setAction(GameData.fireActions[GameData.aimIndex]);

                    // On a roll of 0 (1 in 10), outside currentLevel 16, the entity is not fired.
                    // It is hidden at the base in mode 0, and focusSprite is shown on it.
                    if (roll == 0 && FishingCanvas.currentLevel != 16) {
                        GameMain.entities[this.nextSlot].setVisible(false);
                        GameMain.entities[this.nextSlot].setPosition(GameData.cannonX, GameData.cannonY);
                        GameMain.entities[this.nextSlot].mode = 0;

                        GameMain.focusSprite.place(GameMain.entities[this.nextSlot].posX, GameMain.entities[this.nextSlot].posY, (byte) 0);
                        GameMain.focusSprite.setVisible(true);
                    } else GameMain.entities[this.nextSlot].fire(
                            GameData.cannonX - (LevelLoader.cosine(GameData.aimAngles[GameData.aimIndex]) * 25 >> 10),
                            GameData.cannonY - (LevelLoader.sine(GameData.aimAngles[GameData.aimIndex]) * 25 >> 10),
                            GameData.aimAngles[GameData.aimIndex]);

                    // Both branches set the fire action, advance nextSlot and charge gold, so a
                    // withheld shot costs as much as a fired one.
                    GameMain.entities[this.nextSlot].setAction(GameData.fireActions[GameData.aimIndex]);
                    // For example, with 4 slots, slot 3 becomes 4 > 3 and wraps to 0.
                    if (++this.nextSlot > GameMain.entities.length - 1) {
                        this.nextSlot = 0;
                    }

                    // gold takes the drained purse's value, so it is never negative
                    // afterwards.
                    GameMain.gold = chargeShot(FishingCanvas.currentLevel);
                }
            } else {
                Hud.showPopup("没有金币", 0x2F132E);
            }
        }

        // Any pointer position in the top 640 by 270 area both aims and fires.
        if (FishingCanvas.pointerX >= 0 && FishingCanvas.pointerX <= 640 &&
                FishingCanvas.pointerY >= 0 && FishingCanvas.pointerY <= 270) { // 鼠标开火
            // Only the pointer position is passed to angleBetween. Bands are 10 degrees wide, from
            // 25..35 for index 1 up to 145..155 for index 13, with wider end bands of 0..25 for
            // index 0 and 155..180 for index 14; for example, 90 falls in 85..95 and gives index
            // 7. An angle outside 0..180 keeps the previous index.
            int angle = LevelLoader.angleBetween(FishingCanvas.pointerX, FishingCanvas.pointerY);
            if (angle >= 0 && angle <= 25) {
                GameData.aimIndex = 0;
            } else if (angle > 25 && angle <= 35) {
                GameData.aimIndex = 1;
            } else if (angle > 35 && angle <= 45) {
                GameData.aimIndex = 2;
            } else if (angle > 45 && angle <= 55) {
                GameData.aimIndex = 3;
            } else if (angle > 55 && angle <= 65) {
                GameData.aimIndex = 4;
            } else if (angle > 65 && angle <= 75) {
                GameData.aimIndex = 5;
            } else if (angle > 75 && angle <= 85) {
                GameData.aimIndex = 6;
            } else if (angle > 85 && angle <= 95) {
                GameData.aimIndex = 7;
            } else if (angle > 95 && angle <= 105) {
                GameData.aimIndex = 8;
            } else if (angle > 105 && angle <= 115) {
                GameData.aimIndex = 9;
            } else if (angle > 115 && angle <= 125) {
                GameData.aimIndex = 10;
            } else if (angle > 125 && angle <= 135) {
                GameData.aimIndex = 11;
            } else if (angle > 135 && angle <= 145) {
                GameData.aimIndex = 12;
            } else if (angle > 145 && angle <= 155) {
                GameData.aimIndex = 13;
            } else if (angle > 155 && angle <= 180) {
                GameData.aimIndex = 14;
            }

            if (GameMain.gold > 0) {
                if (this.fireCooldown.expired) {
                    this.fireCooldown.expired = false;

                    // The aim action is applied first, since the pointer may just have changed
                    // aimIndex, and the fire animation then takes over.
                    this.sprite.setAction(GameData.aimActions[GameData.aimIndex]);

                    this.sprite.queueAction(true, (byte) 15);
                    this.sprite.setAction(GameData.fireActions[GameData.aimIndex]);

                    // 1 in 4, outside currentLevel 16: the shot is fired, then also set to mode 0
                    // hidden, with focusSprite shown on it.
                    if (LevelLoader.randomInRange(0, 3) == 0 && FishingCanvas.currentLevel != 16) {
                        // The muzzle sits 25 px back from the base along the aim angle, in 10-bit
                        // fixed point. For example, a cosine of 512 gives 512*25>>10 = 12, so x =
                        // cannonX - 12.
                        GameMain.entities[this.nextSlot].fire(
                                GameData.cannonX - (LevelLoader.cosine(GameData.aimAngles[GameData.aimIndex]) * 25 >> 10),
                                GameData.cannonY - (LevelLoader.sine(GameData.aimAngles[GameData.aimIndex]) * 25 >> 10),
                                GameData.aimAngles[GameData.aimIndex]);
                        GameMain.entities[this.nextSlot].mode = 0;
                        GameMain.entities[this.nextSlot].setVisible(false);

                        GameMain.focusSprite.place(GameMain.entities[this.nextSlot].posX, GameMain.entities[this.nextSlot].posY, (byte) 0);
                        GameMain.focusSprite.setVisible(true);
                    } else {
                        GameMain.entities[this.nextSlot].fire(
                                GameData.cannonX - (LevelLoader.cosine(GameData.aimAngles[GameData.aimIndex]) * 25 >> 10),
                                GameData.cannonY - (LevelLoader.sine(GameData.aimAngles[GameData.aimIndex]) * 25 >> 10),
                                GameData.aimAngles[GameData.aimIndex]);
                    }

                    GameMain.entities[this.nextSlot].setAction(GameData.fireActions[GameData.aimIndex]);
                    if (++this.nextSlot > GameMain.entities.length - 1) {
                        this.nextSlot = 0;
                    }

                    GameMain.gold = PlayerController.chargeShot(FishingCanvas.currentLevel);
                    if (GameMain.gold < 0) {
                        GameMain.gold = 0;
                    }
                }
            } else {
                Hud.showPopup("没有金币", 0x2F132E);
            }

            // Clearing the pointer consumes the tap, so one tap fires at most once, and a tap
            // during the cooldown or without gold is dropped.
            FishingCanvas.pointerX = -1;
            FishingCanvas.pointerY = -1;
        }
    }

    /**
     * Entities are drawn first so the cannon covers them. draw is called on every slot, so none
     * may be null when render runs.
     */
    public final void render(Painter painter) {
        for (int i = 0; i < GameMain.entities.length; ++i) {
            GameMain.entities[i].draw(painter);
        }

        this.sprite.draw(painter);

        // The clip is reset before the icon is cut 28 * netLevel along the image, for example at
        // 56 for level 2. The icon is drawn 15 px up and left of the cannon base.
        Hud.resetClip(painter);
        Hud.drawImageClipped(painter, GameMain.netLevelImage, 28 * GameData.netLevel, 0,
                28, 29, 0,
                GameData.cannonX - 15, GameData.cannonY - 15);
    }
}
