package board;

/**
 * Draws scripted board events for one player at a time and moves the game's camera, programCounter
 * and cameraY, to follow that player.
 */
public final class BoardOverlay {
    /**
     * This is static, so all instances share it. It is indexed by eventPlayer, which must be below
     * 4.
     */
    static byte[] eventOccupants = new byte[4];
    private FishingCanvas menuImage;
    private FishingCanvas buttonImage;
    private FishingCanvas monsterBuff;
    private FishingCanvas flyImage;
    byte legacyMode = 0;
    /**
     * There are twelve flags, and index 10 is re-enabled when the case 3 drop finishes.
     */
    boolean[] enabledFlags = {true, true, true, true, true, true, true, true, true, true, true, true};
    public byte[] actionState;
    private byte fallSpeed;
    private byte approachSpeed;
    /**
     * This is used as the x coordinate per player index, and monsterXYs holds the matching y.
     */
    public int[] playerXYs;
    public int[] monsterXYs;
    public byte[] eventFlags;
    public int currentIndex2;
    boolean status;
    byte hintKind;
    byte eventPlayer;
    int dropOffset;
    int wingOffsetX;
    private int moveStep;
    int frame;
    private int[][] dropAnim;
    private int[][] scene;
    private int[][] punch;
    int attackFrame;
    boolean exiting;
    private int fallOffset;
    private boolean directionVec;
    boolean[] eventId;
    int eventStep;
    private SmsInviteScreen game;

    /**
     * Advances and draws one step of the active overlay. It returns true whenever status is set,
     * even when hintKind has no case.
     */
    private boolean draw(LevelLoader canvas) {
        boolean handled = false;
        if (this.status) {
            switch (this.hintKind) {
                case 1:
                    // Scroll the camera until the event player is centred on screen.
                    if (this.playerXYs[this.eventPlayer] + game.programCounter < game.activitys.width / 2) {
                        // Moving in approachSpeed steps and snapping once within one step lands
                        // exactly on the target, which the equality test below needs. With target
                        // 100, position 95 and speed 8, it is set to 100 rather than 103.
                        if (this.playerXYs[this.eventPlayer] + game.programCounter + this.approachSpeed >= game.activitys.width / 2) {
                            game.programCounter = game.activitys.width / 2 - this.playerXYs[this.eventPlayer];
                        } else {
                            game.programCounter += this.approachSpeed;
                        }
                    } else if (this.playerXYs[this.eventPlayer] + game.programCounter - this.approachSpeed <= game.activitys.width / 2) {
                        game.programCounter = game.activitys.width / 2 - this.playerXYs[this.eventPlayer];
                    } else {
                        game.programCounter -= this.approachSpeed;
                    }
                    if (this.monsterXYs[this.eventPlayer] + game.cameraY < game.activitys.height / 2) {
                        if (this.monsterXYs[this.eventPlayer] + game.cameraY + this.approachSpeed >= game.activitys.height / 2) {
                            game.cameraY = game.activitys.height / 2 - this.monsterXYs[this.eventPlayer];
                        } else {
                            game.cameraY += this.approachSpeed;
                        }
                    } else if (this.monsterXYs[this.eventPlayer] + game.cameraY - this.approachSpeed <= game.activitys.height / 2) {
                        game.cameraY = game.activitys.height / 2 - this.monsterXYs[this.eventPlayer];
                    } else {
                        game.cameraY -= this.approachSpeed;
                    }
                    // Everything below waits until both axes have settled exactly on the target.
                    if (game.cameraY == game.activitys.height / 2 - this.monsterXYs[this.eventPlayer] && game.programCounter == game.activitys.width / 2 - this.playerXYs[this.eventPlayer]) {
                        if (this.monsterBuff == null) {
                            this.monsterBuff = game.gameResources.loadImage("/props/110120.png");
                        }
                        // The sprite slides in until wingOffsetX is within one step of half the
                        // width, holds there for 10 calls, then exits.
                        if (this.wingOffsetX + this.moveStep < game.activitys.width / 2) {
                            this.wingOffsetX += this.moveStep;
                        } else if (this.attackFrame < 10) {
                            this.attackFrame++;
                        } else {
                            this.exiting = true;
                            // The event is cleared when the exit starts, not when it ends.
                            this.eventId[this.eventPlayer] = false;
                        }
                        // This is checked in the same call that sets exiting, so the exit slide
                        // starts at once.
                        if (this.exiting) {
                            // The exit ends once the offset has passed the screen width plus the
                            // width of the scene frame.
                            if (this.wingOffsetX + this.moveStep >= game.activitys.width + this.scene[0][2]) {
                                // Place the player beside a path tile that has ground next to it.
                                for (int col = 0; col < game.env.mapChat[0].length; col++) {
                                    for (int row = 0; row < game.env.mapChat.length; row++) {
                                        byte mapCode = game.env.mapData[row][col];
                                        boolean found = false;
                                        for (int s = 0; s < game.env.pathBlock.length; s++) {
                                            if (game.env.pathBlock[s] == mapCode) {
                                                found = true;
                                                break;
                                            }
                                        }
                                        if (!found) {
                                            continue;
                                        }
                                        // A match needs a row below it. The second test also needs
                                        // a row above and a column to the right, so a path tile on
                                        // the top or bottom row or in the last column would index
                                        // outside mapChat. Placement uses 32-pixel tiles: col 3,
                                        // row 5 gives x 112, y 216.
                                        if (isGround(game.env.mapChat[row + 1][col])) {
                                            this.playerXYs[this.eventPlayer] = col * 32 + 16;
                                            this.monsterXYs[this.eventPlayer] = (row + 1) * 32 + 24;
                                            break;
                                        }
                                        if (isGround(game.env.mapChat[row - 1][col + 1])) {
                                            this.playerXYs[this.eventPlayer] = (col + 1) * 32 + 16;
                                            this.monsterXYs[this.eventPlayer] = row * 32 + 24;
                                        }
                                        break;
                                    }
                                }
                                // Clearing status ends the overlay, so draw returns false from the
                                // next call on.
                                this.attackFrame = 0;
                                this.status = false;
                                this.wingOffsetX = 0;
                                this.exiting = false;
                                this.legacyMode = 2;
                                game.sceneTimer = 0;
                                this.eventStep = 0;
                            } else {
                                this.wingOffsetX += this.moveStep;
                            }
                        }
                        // frame counts 0 to 20, and its parity picks the punch frame.
                        if (this.frame < 20) {
                            this.frame++;
                        } else {
                            this.frame = 0;
                        }
                        GameView altChat = game.gameVA;
                        FishingCanvas monsterBuff = this.monsterBuff;
                        // With the camera centred, programCounter equals width / 2 - player x, so
                        // lx reduces to width - wingOffsetX. On a 240-wide screen the sprite
                        // enters at 240 and moves left by moveStep each call.
                        int lx = this.playerXYs[this.eventPlayer] + game.activitys.width / 2 + game.programCounter - this.wingOffsetX;
                        int ty = this.monsterXYs[this.eventPlayer];
                        altChat.drawFrame(canvas, monsterBuff, lx, game.cameraY + ty, this.scene[0], 33);
                        game.gameVA.drawFrame(canvas, this.monsterBuff,
                                this.playerXYs[this.eventPlayer] + game.activitys.width / 2 + game.programCounter - this.wingOffsetX - this.scene[0][2] / 2 + this.punch[this.frame % 2][2] / 2 + 11,
                                this.monsterXYs[this.eventPlayer] + game.cameraY - 29, this.punch[this.frame % 2], 33);
                    }
                    break;
                case 2:
                    if (this.playerXYs[this.eventPlayer] + game.programCounter < game.activitys.width / 2) {
                        if (this.playerXYs[this.eventPlayer] + game.programCounter + this.approachSpeed >= game.activitys.width / 2) {
                            game.programCounter = game.activitys.width / 2 - this.playerXYs[this.eventPlayer];
                        } else {
                            game.programCounter += this.approachSpeed;
                        }
                    } else if (this.playerXYs[this.eventPlayer] + game.programCounter - this.approachSpeed <= game.activitys.width / 2) {
                        game.programCounter = game.activitys.width / 2 - this.playerXYs[this.eventPlayer];
                    } else {
                        game.programCounter -= this.approachSpeed;
                    }
                    if (this.monsterXYs[this.eventPlayer] + game.cameraY < game.activitys.height / 2) {
                        if (this.monsterXYs[this.eventPlayer] + game.cameraY + this.approachSpeed >= game.activitys.height / 2) {
                            game.cameraY = game.activitys.height / 2 - this.monsterXYs[this.eventPlayer];
                        } else {
                            game.cameraY += this.approachSpeed;
                        }
                    } else if (this.monsterXYs[this.eventPlayer] + game.cameraY - this.approachSpeed <= game.activitys.height / 2) {
                        game.cameraY = game.activitys.height / 2 - this.monsterXYs[this.eventPlayer];
                    } else {
                        game.cameraY -= this.approachSpeed;
                    }
                    if (game.cameraY == game.activitys.height / 2 - this.monsterXYs[this.eventPlayer] && game.programCounter == game.activitys.width / 2 - this.playerXYs[this.eventPlayer]) {
                        if (this.monsterBuff == null) {
                            this.monsterBuff = game.gameResources.loadImage("/props/110120.png");
                        }
                        if (this.wingOffsetX + this.moveStep < game.activitys.width / 2) {
                            this.wingOffsetX += this.moveStep;
                        } else if (this.attackFrame < 10) {
                            this.attackFrame++;
                        } else {
                            this.exiting = true;
                            this.eventId[this.eventPlayer] = false;
                        }
                        if (this.exiting) {
                            // This is the same exit as case 1, but it searches bridge tiles and
                            // sets legacyMode to 3.
                            if (this.wingOffsetX + this.moveStep >= game.activitys.width + this.scene[0][2]) {
                                // Place the player beside a bridge tile that has ground next to it.
                                for (int col = 0; col < game.env.mapChat[0].length; col++) {
                                    for (int row = 0; row < game.env.mapChat.length; row++) {
                                        byte mapCode = game.env.mapData[row][col];
                                        boolean found = false;
                                        for (int s = 0; s < game.env.bridgeBlock.length; s++) {
                                            if (game.env.bridgeBlock[s] == mapCode) {
                                                found = true;
                                                break;
                                            }
                                        }
                                        if (!found) {
                                            continue;
                                        }
                                        if (isGround(game.env.mapChat[row + 1][col])) {
                                            this.playerXYs[this.eventPlayer] = col * 32 + 16;
                                            this.monsterXYs[this.eventPlayer] = (row + 1) * 32 + 24;
                                            break;
                                        }
                                        if (isGround(game.env.mapChat[row - 1][col + 1])) {
                                            this.playerXYs[this.eventPlayer] = (col + 1) * 32 + 16;
                                            this.monsterXYs[this.eventPlayer] = row * 32 + 24;
                                        }
                                        break;
                                    }
                                }
                                this.status = false;
                                this.attackFrame = 0;
                                this.wingOffsetX = 0;
                                this.exiting = false;
                                this.legacyMode = 3;
                                game.sceneTimer = 0;
                                this.eventStep = 0;
                            } else {
                                this.wingOffsetX += this.moveStep;
                            }
                        }
                        if (this.frame < 20) {
                            this.frame++;
                        } else {
                            this.frame = 0;
                        }
                        GameView altChat = game.gameVA;
                        FishingCanvas monsterBuff = this.monsterBuff;
                        int lx = this.playerXYs[this.eventPlayer] + game.activitys.width / 2 + game.programCounter - this.wingOffsetX;
                        int ty = this.monsterXYs[this.eventPlayer];
                        // Case 2 draws one fixed 47 by 39 region, so frame advances but selects
                        // nothing here.
                        altChat.drawRegion(canvas, monsterBuff, lx, game.cameraY + ty, 0, 0, 47, 39, 33);
                    }
                    break;
                case 3:
                    if (this.menuImage == null) {
                        this.menuImage = game.gameResources.loadImage("/props/4.png");
                    }
                    if (this.buttonImage == null) {
                        this.buttonImage = game.gameResources.loadImage("/props/yan.png");
                    }
                    if (this.playerXYs[this.eventPlayer] + game.programCounter < game.activitys.width / 2) {
                        if (this.playerXYs[this.eventPlayer] + game.programCounter + this.approachSpeed >= game.activitys.width / 2) {
                            game.programCounter = game.activitys.width / 2 - this.playerXYs[this.eventPlayer];
                        } else {
                            game.programCounter += this.approachSpeed;
                        }
                    } else if (this.playerXYs[this.eventPlayer] + game.programCounter - this.approachSpeed <= game.activitys.width / 2) {
                        game.programCounter = game.activitys.width / 2 - this.playerXYs[this.eventPlayer];
                    } else {
                        game.programCounter -= this.approachSpeed;
                    }
                    if (this.monsterXYs[this.eventPlayer] + game.cameraY < game.activitys.height / 2) {
                        if (this.monsterXYs[this.eventPlayer] + game.cameraY + this.approachSpeed >= game.activitys.height / 2) {
                            game.cameraY = game.activitys.height / 2 - this.monsterXYs[this.eventPlayer];
                        } else {
                            game.cameraY += this.approachSpeed;
                        }
                    } else if (this.monsterXYs[this.eventPlayer] + game.cameraY - this.approachSpeed <= game.activitys.height / 2) {
                        game.cameraY = game.activitys.height / 2 - this.monsterXYs[this.eventPlayer];
                    } else {
                        game.cameraY -= this.approachSpeed;
                    }
                    if (game.cameraY == game.activitys.height / 2 - this.monsterXYs[this.eventPlayer] && game.programCounter == game.activitys.width / 2 - this.playerXYs[this.eventPlayer]) {
                        // Once centred, the drawn y reduces to dropOffset, so the image falls from
                        // the top of the screen toward its middle: a height of 320 runs dropOffset
                        // from 0 to 160. The early break skips the animation, and frame stays 0 so
                        // the sequence later starts at its first frame.
                        if (this.dropOffset + this.moveStep < game.activitys.height / 2) {
                            this.dropOffset += this.moveStep;
                            canvas.drawImage(this.menuImage, this.playerXYs[this.eventPlayer] + game.programCounter, this.monsterXYs[this.eventPlayer] + this.dropOffset + game.cameraY - game.activitys.height / 2, 33);
                            this.frame = 0;
                            break;
                        }
                        // The clamp makes the animation frames draw exactly at the screen centre.
                        this.dropOffset = game.activitys.height / 2;
                        System.out.println(this.frame);
                        GameView altChat = game.gameVA;
                        FishingCanvas buttonImage = this.buttonImage;
                        int lx = this.playerXYs[this.eventPlayer];
                        altChat.drawFrame(canvas, buttonImage, game.programCounter + lx, this.monsterXYs[this.eventPlayer] + this.dropOffset + game.cameraY - game.activitys.height / 2, this.dropAnim[this.frame], 3);
                        // Each call advances one frame and nudges cameraY by one pixel in
                        // alternating directions. The last frame falls through to the hand-off
                        // below.
                        if (this.frame < this.dropAnim.length - 1) {
                            this.frame++;
                            // Shake the camera while the animation plays.
                            if (this.frame % 2 == 0) {
                                game.cameraY--;
                                break;
                            }
                            game.cameraY++;
                            break;
                        }
                        // status stays set and hintKind switches to 1, so the next call runs the
                        // case 1 camera and fly-in for the same player. The images are dropped
                        // here and reloaded on the next case 3.
                        this.actionState[this.eventPlayer] = 5;
                        eventOccupants[this.eventPlayer] = 2;
                        this.dropOffset = 0;
                        this.hintKind = 1;
                        this.enabledFlags[10] = true;
                        this.frame = 0;
                        this.menuImage = null;
                        this.buttonImage = null;
                    }
                    break;
                case 5: {
                    // game.fallImageType must be 1 or 2, because any other value leaves pigPic
                    // empty and pigPic[this.frame] throws.
                    int[][] pigPic = new int[0][];
                    if (game.fallImageType == 1) {
                        pigPic = new int[][]{{0, 0, 39, 39}, {39, 0, 39, 39}, {78, 0, 39, 39}};
                        this.flyImage = game.gameResources.loadImage("/map/fei2.png");
                    } else if (game.fallImageType == 2) {
                        pigPic = new int[][]{{0, 0, 41, 29}};
                        this.flyImage = game.gameResources.loadImage("/map/fei3.png");
                    }
                    // This also resets a frame left over from another case that is out of range
                    // for this table.
                    if (this.frame < pigPic.length - 1) {
                        this.frame++;
                    } else {
                        this.frame = 0;
                    }
                    game.gameVA.drawFrame(canvas, this.flyImage, this.playerXYs[this.currentIndex2] + game.programCounter, game.activitys.height - this.fallOffset, pigPic[this.frame], 17);
                    // The sprite rises from the bottom edge until it sits 5 pixels above the
                    // player's screen y, and the clamp stops it from passing that point. With a
                    // height of 320, a target of 200 and fallSpeed 10, fallOffset goes from 120 to
                    // 125, not 130.
                    if (game.activitys.height - this.fallOffset > this.monsterXYs[this.currentIndex2] + game.cameraY - 5) {
                        this.fallOffset += this.fallSpeed;
                        if (game.activitys.height - this.fallOffset < this.monsterXYs[this.currentIndex2] + game.cameraY - 5) {
                            this.fallOffset = game.activitys.height - (this.monsterXYs[this.currentIndex2] + game.cameraY - 5);
                        }
                        break;
                    }
                    // This runs on every call after landing, not just once, until the walk below
                    // ends.
                    onLanded();
                    // Tiles are read at the position from before this call's move.
                    int tileX = this.playerXYs[this.currentIndex2] / 32;
                    int tileY = this.monsterXYs[this.currentIndex2] / 32;
                    switch (this.eventFlags[this.currentIndex2]) {
                        case 2:
                            // While directionVec is set, the player keeps moving off a dangerous
                            // tile. After that the walk continues until it reaches one, which ends
                            // the event.
                            if (this.directionVec) {
                                this.playerXYs[this.currentIndex2] -= this.fallSpeed;
                                if (!isDangerous(game.env.mapChat[tileY][tileX])) {
                                    this.directionVec = false;
                                }
                                break;
                            }
                            if (!isDangerous(game.env.mapChat[tileY][tileX])) {
                                this.playerXYs[this.currentIndex2] -= this.fallSpeed;
                                break;
                            }
                            this.status = false;
                            this.hintKind = 0;
                            this.fallOffset = 0;
                            // It is re-armed so the next run starts with the move-off phase.
                            this.directionVec = true;
                            this.frame = 0;
                            break;
                        case 3:
                            if (this.directionVec) {
                                this.playerXYs[this.currentIndex2] += this.fallSpeed;
                                if (!isDangerous(game.env.mapChat[tileY][tileX])) {
                                    this.directionVec = false;
                                }
                                break;
                            }
                            if (!isDangerous(game.env.mapChat[tileY][tileX])) {
                                this.playerXYs[this.currentIndex2] += this.fallSpeed;
                                break;
                            }
                            this.status = false;
                            this.hintKind = 0;
                            this.fallOffset = 0;
                            this.directionVec = true;
                            this.frame = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
            handled = true;
        }
        return handled;
    }
}
