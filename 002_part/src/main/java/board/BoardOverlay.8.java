package board;

import com.game.lcdui.core.GameGraphics;
import com.game.lcdui.core.GameImage;
import java.util.Random;

/**
 * Per-piece movement state, kept in parallel arrays indexed by piece number. Index 0 is the piece
 * whose direction the player chooses at junctions; every other index picks a random open exit.
 */
public final class BoardOverlay {
    /**
     * This array is static, so all instances share these four entries, one per piece index 0 to 3.
     * currentIndex must stay below 4 wherever this array is used.
     */
    static byte[] playerStatus = new byte[4];
    private int lastMover;
    public int lastTileX;
    public int lastTileY;
    private GameImage arrowImage;
    /**
     * Twelve flags, all starting true. The status-3 expiry sets index 10 back to true.
     */
    boolean[] alertFlags = {true, true, true, true, true, true, true, true, true, true, true, true};
    public byte[] actionStates;
    public byte[] statusType;
    public byte[] statusTurns;
    public byte commandCode;
    public boolean activeFlag;
    private byte flySpeed;
    public int[] moveState;
    public int[] cellX;
    public int[] cellY;
    public byte[] cellDirections;
    private int[] directionTicks;
    private int[] directionSteps;
    public int currentIndex;
    public int moveBudget;
    public boolean turnPending;
    private Random random;
    int turnTimer;
    boolean eventPending;
    byte hintKind;
    byte eventPlayer;
    boolean[] turnDone;
    byte usedItemSlot;
    boolean itemUsed;
    boolean junctionCheck;
    boolean awaitingChoice;
    private byte arrowBounce;
    byte dropTarget;
    boolean stopRequested;
    private int[][][][] frameOffsets;
    private GameView view;

    // Moves the current piece along the board. At a junction an AI piece picks a random
    // open direction, the player is asked to choose, and arrows mark the open directions.
    private void updateMovement(GameGraphics g) {
        // Tile indices are taken once, before this frame's move. Every neighbour test and the
        // new-tile check below therefore see the tile the piece stood on when the frame began.
        // Integer division truncates toward zero, so positions must stay non-negative. The piece
        // must never stand on the outermost row or column, because the neighbour tests index
        // tileX±1 and tileY±1.
        int tileX = cellX[currentIndex] / 32;
        int tileY = cellY[currentIndex] / 32;
        // moveState 0 waits for a turn or a move request, and 1 walks the piece. Any other value
        // leaves the piece untouched for the frame.
        switch (moveState[currentIndex]) {
            case 0:
                if (actionStates[currentIndex] > 0) {
                    int slot = 0;
                    while (slot < view.itemSlots[currentIndex].length) {
                        // A slot counts only when it holds value 11 and the piece's playerStatus
                        // is 3. With any other status every slot is skipped and runCommand runs
                        // instead. Only the first matching slot is used.
                        if (view.itemSlots[currentIndex][slot] != 11 || playerStatus[currentIndex] != 3) {
                            slot++;
                            continue;
                        }
                        // actionStates is zeroed with the item use, so the next frame in state 0
                        // goes to the else branch instead of searching again.
                        view.itemActivated = true;
                        view.itemMenuOpen = true;
                        view.itemMenuRefresh = true;
                        actionStates[currentIndex] = 0;
                        usedItemSlot = (byte) slot;
                        itemUsed = true;
                        break;
                    }
                    // itemUsed is not cleared anywhere in this method. Once it is true, it keeps
                    // suppressing runCommand here on later frames for as long as it stays true.
                    if (!itemUsed) {
                        // commandCode keeps 13 until the turn wrap-up in the else branch reads and
                        // resets it.
                        commandCode = 13;
                        runCommand(g, commandCode);
                    }
                } else {
                    // Only pieces other than index 0 close their turn here, and only once per
                    // pending turn, since turnPending is cleared at the end.
                    if (currentIndex != 0 && turnPending) {
                        // commandCode must be read before it is reset below it. A turn that ended
                        // through command 13 is left unmarked in turnDone.
                        if (commandCode != 13) {
                            turnDone[currentIndex] = true;
                        }
                        turnTimer = 0;
                        commandCode = 0;
                        view.turnChanged = true;
                        view.needsRedraw = true;
                        turnPending = false;
                    }
                    if (view.moveRequested) {
                        moveState[currentIndex] = 1;
                        // lastTileX and lastTileY get pixel positions here, but state 1 compares
                        // them with tile indices. So the new-tile step at the end of state 1 runs
                        // on the very first moving frame. Example: a piece resting at cellX 80 is
                        // on tile 2, and 80 differs from 2, so moveBudget drops by one before the
                        // piece leaves its starting tile.
                        lastTileX = cellX[currentIndex];
                        lastTileY = cellY[currentIndex];
                        view.moveRequested = false;
                    }
                }
                // Leaving state 0 zeroes the four per-direction tick and step counters, so a new
                // walk never starts with counts left from the previous one.
                if (moveState[currentIndex] != 0) {
                    directionTicks[0] = 0;
                    directionTicks[1] = 0;
                    directionTicks[2] = 0;
                    directionTicks[3] = 0;
                    directionSteps[0] = 0;
                    directionSteps[1] = 0;
                    directionSteps[2] = 0;
                    directionSteps[3] = 0;
                }
                break;
            case 1:
                // updateWalkFrame gets the heading from before this frame's step and before any
                // turn chosen below.
                updateWalkFrame(cellDirections[currentIndex]);
                // With the budget spent, no junction is offered. Every branch below then walks the
                // piece to the centre of its current tile and calls finishMove there.
                if (moveBudget < 0) {
                    junctionCheck = false;
                }
                switch (cellDirections[currentIndex]) {
                    case 0:
                        // This first pass looks at the tile behind the piece, opposite its
                        // heading. Heading up (0) checks the tile below; heading left (2) checks
                        // the tile to the right. If that tile is not walkable, the junction test
                        // stays disarmed until the next tile change arms it again.
                        if (!isWalkable(view.tileMap.tiles[tileY + 1][tileX])) {
                            junctionCheck = false;
                        }
                        break;
                    case 1:
                        if (!isWalkable(view.tileMap.tiles[tileY - 1][tileX])) {
                            junctionCheck = false;
                        }
                        break;
                    case 2:
                        if (!isWalkable(view.tileMap.tiles[tileY][tileX + 1])) {
                            junctionCheck = false;
                        }
                        break;
                    case 3:
                        if (!isWalkable(view.tileMap.tiles[tileY][tileX - 1])) {
                            junctionCheck = false;
                        }
                        break;
                    default:
                        break;
                }
                switch (cellDirections[currentIndex]) {
                    case 0:
                        // The tile ahead is not walkable, so the piece comes to rest at this
                        // tile's centre. There it either finishes the move (budget spent), turns
                        // at a junction, or calls keepDirection().
                        if (!isWalkable(view.tileMap.tiles[tileY - 1][tileX])) {
                            // This runs on every frame the piece spends in this branch, not just
                            // once, so eventPending and hintKind 5 are set again each frame while
                            // the piece is held here.
                            if (isEventTile(view.tileMap.tiles[tileY][tileX])) {
                                eventPending = true;
                                hintKind = 5;
                            }
                            if (moveBudget < 0) {
                                cellY[currentIndex] -= flySpeed;
                                // The vertical resting point is 24 pixels into the tile. Example:
                                // tile row 2 spans y 64 to 95 and rests at 88. A piece heading up
                                // enters at 95 and needs only 7 pixels; one heading down enters at
                                // 64 and needs 24. Overshoot is clamped back onto 88. Because the
                                // comparison is strict, a piece landing exactly on 88 is clamped,
                                // and finishMove called, only on the following frame.
                                if (cellY[currentIndex] < tileY * 32 + 24) {
                                    cellY[currentIndex] = tileY * 32 + 24;
                                    finishMove(g, cellDirections[currentIndex]);
                                }
                            } else {
                                cellY[currentIndex] -= flySpeed;
                                if (cellY[currentIndex] < tileY * 32 + 24) {
                                    cellY[currentIndex] = tileY * 32 + 24;
                                    if (junctionCheck) {
                                        int exits = 0;
                                        boolean upOpen = false;
                                        // The exit the piece came through is never counted.
                                        // Heading down (1) excludes up, heading up (0) excludes
                                        // down, heading right (3) excludes left, and heading left
                                        // (2) excludes right. So exits counts only onward choices,
                                        // and two or more of them make a junction.
                                        if (isWalkable(view.tileMap.tiles[tileY - 1][tileX]) && cellDirections[currentIndex] != 1) {
                                            exits = 1;
                                            upOpen = true;
                                            // dropTarget is filled only while it is -1, so the
                                            // first open exit in the order up, down, left, right
                                            // becomes the default marked arrow. A value already
                                            // present, from an earlier frame or set elsewhere, is
                                            // kept. That is why a waiting player's marked arrow
                                            // does not jump back on every frame.
                                            if (dropTarget == -1) {
                                                dropTarget = 0;
                                            }
                                        }
                                        boolean downOpen = false;
                                        if (isWalkable(view.tileMap.tiles[tileY + 1][tileX]) && cellDirections[currentIndex] != 0) {
                                            exits++;
                                            if (dropTarget == -1) {
                                                dropTarget = 1;
                                            }
                                            downOpen = true;
                                        }
                                        boolean leftOpen = false;
                                        if (isWalkable(view.tileMap.tiles[tileY][tileX - 1]) && cellDirections[currentIndex] != 3) {
                                            exits++;
                                            if (dropTarget == -1) {
                                                dropTarget = 2;
                                            }
                                            leftOpen = true;
                                        }
                                        boolean rightOpen = false;
                                        if (isWalkable(view.tileMap.tiles[tileY][tileX + 1]) && cellDirections[currentIndex] != 2) {
                                            exits++;
                                            if (dropTarget == -1) {
                                                dropTarget = 3;
                                            }
                                            rightOpen = true;
                                        }
                                        if (exits >= 2) {
                                            // The piece already sits on the centre here. With a
                                            // positive flySpeed this extra step always passes the
                                            // centre and the clamp puts it back, so the piece
                                            // holds still while the choice is made. With a
                                            // flySpeed of 0 the comparison never succeeds and no
                                            // choice is ever made.
                                            cellY[currentIndex] -= flySpeed;
                                            if (cellY[currentIndex] < tileY * 32 + 24) {
                                                cellY[currentIndex] = tileY * 32 + 24;
                                                chooseTurn:
                                                {
                                                    // Pieces other than index 0 pick a direction at once
                                                    // and disarm the junction test. For index 0,
                                                    // junctionCheck stays set, so every frame comes back
                                                    // here. The step-and-clamp above keeps the piece on
                                                    // the centre, and the arrows are redrawn for as long
                                                    // as junctionCheck remains set.
                                                    if (currentIndex != 0) {
                                                        // dropTarget is set to the pick below, so a computer
                                                        // piece's marked arrow shows the exit it took on the
                                                        // one frame its arrows are drawn.
                                                        awaitingChoice = false;
                                                        byte choice;
                                                        do {
                                                            // The draw is repeated until it names an open exit,
                                                            // so each open exit is about equally likely. The
                                                            // remainder is taken before Math.abs, so the result
                                                            // is always in 0..3, even when nextInt returns
                                                            // Integer.MIN_VALUE. The loop ends because this
                                                            // block is reached only with at least two open
                                                            // exits.
                                                            choice = (byte) Math.abs(random.nextInt() % 4);
                                                            if (choice == 0 && upOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                dropTarget = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                            if (choice == 1 && downOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                dropTarget = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                            if (choice == 2 && leftOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                dropTarget = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                        } while (choice != 3 || !rightOpen);
                                                        // This is reached only when the draw is 3 and the
                                                        // right exit is open. Draws of 0 to 2 that name an
                                                        // open exit leave through break chooseTurn instead.
                                                        cellDirections[currentIndex] = choice;
                                                        dropTarget = choice;
                                                        junctionCheck = false;
                                                    } else {
                                                        // the player chooses the direction
                                                        awaitingChoice = true;
                                                    }
                                                }
                                                // The arrow image is loaded on the first junction
                                                // frame and the reference is dropped at every tile
                                                // change. So it is only held while a piece stands at
                                                // a junction.
                                                if (this.arrowImage == null) {
                                                    this.arrowImage = view.resources.loadImage("/ui/jiantou.png");
                                                }
                                                // Only open exits get an arrow. The arrow matching
                                                // dropTarget is drawn with a different source
                                                // offset: 20 instead of 0 for up and down, 23
                                                // instead of 3 for left and right. It is also
                                                // shifted outward by arrowBounce. The other arrows
                                                // stay still.
                                                if (upOpen) {
                                                    if (dropTarget == 0) {
                                                        // The up arrow is raised above the sprite by
                                                        // frameOffsets for the piece's current heading, plus
                                                        // 19 pixels. For a computer piece that heading is
                                                        // already the newly chosen one. Subtracting
                                                        // arrowBounce pushes the marked arrow further up.
                                                        // Throughout these calls the x offset comes from
                                                        // view.top and the y offset from view.left.
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] - frameOffsets[currentIndex][cellDirections[currentIndex]][0][3]
                                                                + view.left - 19 - arrowBounce, 15, 20, 14, 19, 0);
                                                    } else {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] - frameOffsets[currentIndex][cellDirections[currentIndex]][0][3]
                                                                + view.left - 19, 15, 0, 14, 19, 0);
                                                    }
                                                }
                                                if (downOpen) {
                                                    if (dropTarget == 1) {
                                                        // The marked down arrow is pushed downward by
                                                        // arrowBounce, away from the piece.
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                                arrowBounce + (cellY[currentIndex] + view.left + 9), 0, 20, 14, 19, 0);
                                                    } else {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] + view.left + 9, 0, 0, 14, 19, 0);
                                                    }
                                                }
                                                if (leftOpen) {
                                                    if (dropTarget == 2) {
                                                        // Left arrows sit one tile (32 pixels) left of the
                                                        // piece, less 9. The marked one moves further left
                                                        // by arrowBounce.
                                                        view.renderer.drawAligned(g, this.arrowImage, cellX[currentIndex] - 32 - 9 + view.top - arrowBounce,
                                                                view.left + (cellY[currentIndex] - 14), 50, 23, 19, 14, 0);
                                                    } else {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 32 - 9),
                                                                view.left + (cellY[currentIndex] - 14), 50, 3, 19, 14, 0);
                                                    }
                                                }
                                                if (rightOpen) {
                                                    if (dropTarget == 3) {
                                                        // Right arrows sit one tile right of the piece, less
                                                        // 9. The marked one moves further right by
                                                        // arrowBounce.
                                                        view.renderer.drawAligned(g, this.arrowImage, arrowBounce + (cellX[currentIndex] + 32 - 9 + view.top),
                                                                view.left + (cellY[currentIndex] - 14), 30, 23, 19, 14, 0);
                                                    } else {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] + 32 - 9),
                                                                view.left + (cellY[currentIndex] - 14), 30, 3, 19, 14, 0);
                                                    }
                                                }
                                                // arrowBounce runs 0, 1, …, 8 and then back to 0, a
                                                // nine-frame cycle. It advances only on frames where
                                                // arrows are drawn.
                                                if (arrowBounce < 8) {
                                                    arrowBounce++;
                                                } else {
                                                    arrowBounce = 0;
                                                }
                                            }
                                        } else {
                                            // Fewer than two onward exits means a dead end or a
                                            // single bend. keepDirection() is called instead of
                                            // showing arrows.
                                            keepDirection();
                                        }
                                    } else {
                                        // The junction test is disarmed, so keepDirection() is
                                        // called without counting exits.
                                        keepDirection();
                                    }
                                }
                            }
                            stopRequested = false;
                            break;
                        }
                        // The tile ahead is open but the budget is spent, so the piece still stops
                        // at this tile's centre and finishes the move.
                        if (moveBudget < 0) {
                            cellY[currentIndex] -= flySpeed;
                            if (cellY[currentIndex] < tileY * 32 + 24) {
                                cellY[currentIndex] = tileY * 32 + 24;
                                finishMove(g, cellDirections[currentIndex]);
                            }
                            break;
                        }
                        // This is the junction test while the way ahead is open, using the same
                        // counting as the blocked case. A junction here holds the piece at the
                        // centre, even though it could carry straight on.
                        if (junctionCheck) {
                            int exits = 0;
                            boolean upOpen = false;
                            if (isWalkable(view.tileMap.tiles[tileY - 1][tileX]) && cellDirections[currentIndex] != 1) {
                                exits = 1;
                                upOpen = true;
                                if (dropTarget == -1) {
                                    dropTarget = 0;
                                }
                            }
                            boolean downOpen = false;
                            if (isWalkable(view.tileMap.tiles[tileY + 1][tileX]) && cellDirections[currentIndex] != 0) {
                                exits++;
                                if (dropTarget == -1) {
                                    dropTarget = 1;
                                }
                                downOpen = true;
                            }
                            boolean leftOpen = false;
                            if (isWalkable(view.tileMap.tiles[tileY][tileX - 1]) && cellDirections[currentIndex] != 3) {
                                exits++;
                                if (dropTarget == -1) {
                                    dropTarget = 2;
                                }
                                leftOpen = true;
                            }
                            boolean rightOpen = false;
                            if (isWalkable(view.tileMap.tiles[tileY][tileX + 1]) && cellDirections[currentIndex] != 2) {
                                exits++;
                                if (dropTarget == -1) {
                                    dropTarget = 3;
                                }
                                rightOpen = true;
                            }
                            if (exits >= 2) {
                                // Until the centre is reached, the piece keeps walking toward it
                                // and the frame ends at the break below.
                                cellY[currentIndex] -= flySpeed;
                                if (cellY[currentIndex] < tileY * 32 + 24) {
                                    cellY[currentIndex] = tileY * 32 + 24;
                                    chooseTurn:
                                    {
                                        if (currentIndex != 0) {
                                            awaitingChoice = false;
                                            byte choice;
                                            do {
                                                choice = (byte) Math.abs(random.nextInt() % 4);
                                                if (choice == 0 && upOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    dropTarget = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                                if (choice == 1 && downOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    dropTarget = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                                if (choice == 2 && leftOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    dropTarget = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                            } while (choice != 3 || !rightOpen);
                                            cellDirections[currentIndex] = choice;
                                            dropTarget = choice;
                                            junctionCheck = false;
                                        } else {
                                            // the player chooses the direction
                                            awaitingChoice = true;
                                        }
                                    }
                                    if (this.arrowImage == null) {
                                        this.arrowImage = view.resources.loadImage("/ui/jiantou.png");
                                    }
                                    if (upOpen) {
                                        if (dropTarget == 0) {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] - frameOffsets[currentIndex][cellDirections[currentIndex]][0][3]
                                                    + view.left - 19 - arrowBounce, 15, 20, 14, 19, 0);
                                        } else {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] - frameOffsets[currentIndex][cellDirections[currentIndex]][0][3]
                                                    + view.left - 19, 15, 0, 14, 19, 0);
                                        }
                                    }
                                    if (downOpen) {
                                        if (dropTarget == 1) {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                    arrowBounce + (cellY[currentIndex] + view.left + 9), 0, 20, 14, 19, 0);
                                        } else {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] + view.left + 9, 0, 0, 14, 19, 0);
                                        }
                                    }
                                    if (leftOpen) {
                                        if (dropTarget == 2) {
                                            view.renderer.drawAligned(g, this.arrowImage, cellX[currentIndex] - 32 - 9 + view.top - arrowBounce,
                                                    view.left + (cellY[currentIndex] - 14), 50, 23, 19, 14, 0);
                                        } else {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 32 - 9),
                                                    view.left + (cellY[currentIndex] - 14), 50, 3, 19, 14, 0);
                                        }
                                    }
                                    if (rightOpen) {
                                        if (dropTarget == 3) {
                                            view.renderer.drawAligned(g, this.arrowImage, arrowBounce + (cellX[currentIndex] + 32 - 9 + view.top),
                                                    view.left + (cellY[currentIndex] - 14), 30, 23, 19, 14, 0);
                                        } else {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] + 32 - 9),
                                                    view.left + (cellY[currentIndex] - 14), 30, 3, 19, 14, 0);
                                        }
                                    }
                                    if (arrowBounce < 8) {
                                        arrowBounce++;
                                    } else {
                                        arrowBounce = 0;
                                    }
                                }
                                break;
                            }
                            stopRequested = false;
                            cellY[currentIndex] -= flySpeed;
                            break;
                        }
                        // No junction is pending, so the piece takes a plain step toward the open
                        // tile ahead.
                        stopRequested = false;
                        cellY[currentIndex] -= flySpeed;
                        break;
                    case 1:
                        // This mirrors the upward case for a piece heading down. Here the resting
                        // point is approached from above, so the test is > instead of <.
                        if (!isWalkable(view.tileMap.tiles[tileY + 1][tileX])) {
                            if (isEventTile(view.tileMap.tiles[tileY][tileX])) {
                                eventPending = true;
                                hintKind = 5;
                            }
                            if (moveBudget < 0) {
                                cellY[currentIndex] += flySpeed;
                                // Heading down, the piece enters a tile at offset 0 and travels 24
                                // pixels to its resting point. Example: row 2 is entered at y 64
                                // and rests at 88.
                                if (cellY[currentIndex] > tileY * 32 + 24) {
                                    cellY[currentIndex] = tileY * 32 + 24;
                                    finishMove(g, cellDirections[currentIndex]);
                                }
                            } else {
                                cellY[currentIndex] += flySpeed;
                                if (cellY[currentIndex] > tileY * 32 + 24) {
                                    cellY[currentIndex] = tileY * 32 + 24;
                                    if (junctionCheck) {
                                        int exits = 0;
                                        boolean upOpen = false;
                                        if (isWalkable(view.tileMap.tiles[tileY - 1][tileX]) && cellDirections[currentIndex] != 1) {
                                            exits = 1;
                                            upOpen = true;
                                            if (dropTarget == -1) {
                                                dropTarget = 0;
                                            }
                                        }
                                        boolean downOpen = false;
                                        if (isWalkable(view.tileMap.tiles[tileY + 1][tileX]) && cellDirections[currentIndex] != 0) {
                                            exits++;
                                            if (dropTarget == -1) {
                                                dropTarget = 1;
                                            }
                                            downOpen = true;
                                        }
                                        boolean leftOpen = false;
                                        if (isWalkable(view.tileMap.tiles[tileY][tileX - 1]) && cellDirections[currentIndex] != 3) {
                                            exits++;
                                            if (dropTarget == -1) {
                                                dropTarget = 2;
                                            }
                                            leftOpen = true;
                                        }
                                        boolean rightOpen = false;
                                        if (isWalkable(view.tileMap.tiles[tileY][tileX + 1]) && cellDirections[currentIndex] != 2) {
                                            exits++;
                                            if (dropTarget == -1) {
                                                dropTarget = 3;
                                            }
                                            rightOpen = true;
                                        }
                                        if (exits >= 2) {
                                            // This is the same hold-at-centre step as the upward
                                            // case, pushing down and clamping back.
                                            cellY[currentIndex] += flySpeed;
                                            if (cellY[currentIndex] > tileY * 32 + 24) {
                                                cellY[currentIndex] = tileY * 32 + 24;
                                                chooseTurn:
                                                {
                                                    if (currentIndex != 0) {
                                                        awaitingChoice = false;
                                                        byte choice;
                                                        do {
                                                            choice = (byte) Math.abs(random.nextInt() % 4);
                                                            if (choice == 0 && upOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                dropTarget = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                            if (choice == 1 && downOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                dropTarget = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                            if (choice == 2 && leftOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                dropTarget = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                        } while (choice != 3 || !rightOpen);
                                                        cellDirections[currentIndex] = choice;
                                                        dropTarget = choice;
                                                        junctionCheck = false;
                                                    } else {
                                                        // the player chooses the direction
                                                        awaitingChoice = true;
                                                    }
                                                }
                                                if (this.arrowImage == null) {
                                                    this.arrowImage = view.resources.loadImage("/ui/jiantou.png");
                                                }
                                                if (upOpen) {
                                                    if (dropTarget == 0) {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] - frameOffsets[currentIndex][cellDirections[currentIndex]][0][3]
                                                                + view.left - 19 - arrowBounce, 15, 20, 14, 19, 0);
                                                    } else {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] - frameOffsets[currentIndex][cellDirections[currentIndex]][0][3]
                                                                + view.left - 19, 15, 0, 14, 19, 0);
                                                    }
                                                }
                                                if (downOpen) {
                                                    if (dropTarget == 1) {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                                arrowBounce + (cellY[currentIndex] + view.left + 9), 0, 20, 14, 19, 0);
                                                    } else {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] + view.left + 9, 0, 0, 14, 19, 0);
                                                    }
                                                }
                                                if (leftOpen) {
                                                    if (dropTarget == 2) {
                                                        view.renderer.drawAligned(g, this.arrowImage, cellX[currentIndex] - 32 - 9 + view.top - arrowBounce,
                                                                view.left + (cellY[currentIndex] - 14), 50, 23, 19, 14, 0);
                                                    } else {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 32 - 9),
                                                                view.left + (cellY[currentIndex] - 14), 50, 3, 19, 14, 0);
                                                    }
                                                }
                                                if (rightOpen) {
                                                    if (dropTarget == 3) {
                                                        view.renderer.drawAligned(g, this.arrowImage, arrowBounce + (cellX[currentIndex] + 32 - 9 + view.top),
                                                                view.left + (cellY[currentIndex] - 14), 30, 23, 19, 14, 0);
                                                    } else {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] + 32 - 9),
                                                                view.left + (cellY[currentIndex] - 14), 30, 3, 19, 14, 0);
                                                    }
                                                }
                                                if (arrowBounce < 8) {
                                                    arrowBounce++;
                                                } else {
                                                    arrowBounce = 0;
                                                }
                                            }
                                        } else {
                                            keepDirection();
                                        }
                                    } else {
                                        keepDirection();
                                    }
                                }
                            }
                            stopRequested = false;
                            break;
                        }
                        // The way down is open but the budget is spent, so the piece stops at this
                        // tile's centre.
                        if (moveBudget < 0) {
                            cellY[currentIndex] += flySpeed;
                            if (cellY[currentIndex] > tileY * 32 + 24) {
                                cellY[currentIndex] = tileY * 32 + 24;
                                finishMove(g, cellDirections[currentIndex]);
                            }
                            break;
                        }
                        // This is the junction test while heading down with the way ahead open.
                        if (junctionCheck) {
                            int exits = 0;
                            boolean upOpen = false;
                            if (isWalkable(view.tileMap.tiles[tileY - 1][tileX]) && cellDirections[currentIndex] != 1) {
                                exits = 1;
                                upOpen = true;
                                if (dropTarget == -1) {
                                    dropTarget = 0;
                                }
                            }
                            boolean downOpen = false;
                            if (isWalkable(view.tileMap.tiles[tileY + 1][tileX]) && cellDirections[currentIndex] != 0) {
                                exits++;
                                if (dropTarget == -1) {
                                    dropTarget = 1;
                                }
                                downOpen = true;
                            }
                            boolean leftOpen = false;
                            if (isWalkable(view.tileMap.tiles[tileY][tileX - 1]) && cellDirections[currentIndex] != 3) {
                                exits++;
                                if (dropTarget == -1) {
                                    dropTarget = 2;
                                }
                                leftOpen = true;
                            }
                            boolean rightOpen = false;
                            if (isWalkable(view.tileMap.tiles[tileY][tileX + 1]) && cellDirections[currentIndex] != 2) {
                                exits++;
                                if (dropTarget == -1) {
                                    dropTarget = 3;
                                }
                                rightOpen = true;
                            }
                            if (exits >= 2) {
                                // This approaches the centre from above; until the centre is
                                // reached the frame ends at the break below.
                                cellY[currentIndex] += flySpeed;
                                if (cellY[currentIndex] > tileY * 32 + 24) {
                                    cellY[currentIndex] = tileY * 32 + 24;
                                    chooseTurn:
                                    {
                                        if (currentIndex != 0) {
                                            awaitingChoice = false;
                                            byte choice;
                                            do {
                                                choice = (byte) Math.abs(random.nextInt() % 4);
                                                if (choice == 0 && upOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    dropTarget = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                                if (choice == 1 && downOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    dropTarget = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                                if (choice == 2 && leftOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    dropTarget = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                            } while (choice != 3 || !rightOpen);
                                            cellDirections[currentIndex] = choice;
                                            dropTarget = choice;
                                            junctionCheck = false;
                                        } else {
                                            // the player chooses the direction
                                            awaitingChoice = true;
                                        }
                                    }
                                    if (this.arrowImage == null) {
                                        this.arrowImage = view.resources.loadImage("/ui/jiantou.png");
                                    }
                                    if (upOpen) {
                                        if (dropTarget == 0) {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] - frameOffsets[currentIndex][cellDirections[currentIndex]][0][3]
                                                    + view.left - 19 - arrowBounce, 15, 20, 14, 19, 0);
                                        } else {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] - frameOffsets[currentIndex][cellDirections[currentIndex]][0][3]
                                                    + view.left - 19, 15, 0, 14, 19, 0);
                                        }
                                    }
                                    if (downOpen) {
                                        if (dropTarget == 1) {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                    arrowBounce + (cellY[currentIndex] + view.left + 9), 0, 20, 14, 19, 0);
                                        } else {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] + view.left + 9, 0, 0, 14, 19, 0);
                                        }
                                    }
                                    if (leftOpen) {
                                        if (dropTarget == 2) {
                                            view.renderer.drawAligned(g, this.arrowImage, cellX[currentIndex] - 32 - 9 + view.top - arrowBounce,
                                                    view.left + (cellY[currentIndex] - 14), 50, 23, 19, 14, 0);
                                        } else {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 32 - 9),
                                                    view.left + (cellY[currentIndex] - 14), 50, 3, 19, 14, 0);
                                        }
                                    }
                                    if (rightOpen) {
                                        if (dropTarget == 3) {
                                            view.renderer.drawAligned(g, this.arrowImage, arrowBounce + (cellX[currentIndex] + 32 - 9 + view.top),
                                                    view.left + (cellY[currentIndex] - 14), 30, 23, 19, 14, 0);
                                        } else {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] + 32 - 9),
                                                    view.left + (cellY[currentIndex] - 14), 30, 3, 19, 14, 0);
                                        }
                                    }
                                    if (arrowBounce < 8) {
                                        arrowBounce++;
                                    } else {
                                        arrowBounce = 0;
                                    }
                                }
                                break;
                            }
                            stopRequested = false;
                            cellY[currentIndex] += flySpeed;
                            break;
                        }
                        stopRequested = false;
                        cellY[currentIndex] += flySpeed;
                        break;
                    case 2:
                        // This mirrors the upward case for a piece heading left. The horizontal
                        // resting point is the middle of the tile, tileX*32+16.
                        if (!isWalkable(view.tileMap.tiles[tileY][tileX - 1])) {
                            if (isEventTile(view.tileMap.tiles[tileY][tileX])) {
                                eventPending = true;
                                hintKind = 5;
                            }
                            if (moveBudget < 0) {
                                cellX[currentIndex] -= flySpeed;
                                // Example: tile column 3 spans x 96 to 127 and rests at 112.
                                // Entering from the right at 127 with flySpeed 4 gives 123, 119,
                                // 115, then 111, which is clamped to 112.
                                if (cellX[currentIndex] < tileX * 32 + 16) {
                                    cellX[currentIndex] = tileX * 32 + 16;
                                    finishMove(g, cellDirections[currentIndex]);
                                }
                            } else {
                                cellX[currentIndex] -= flySpeed;
                                if (cellX[currentIndex] < tileX * 32 + 16) {
                                    cellX[currentIndex] = tileX * 32 + 16;
                                    if (junctionCheck) {
                                        int exits = 0;
                                        boolean upOpen = false;
                                        if (isWalkable(view.tileMap.tiles[tileY - 1][tileX]) && cellDirections[currentIndex] != 1) {
                                            exits = 1;
                                            upOpen = true;
                                            if (dropTarget == -1) {
                                                dropTarget = 0;
                                            }
                                        }
                                        boolean downOpen = false;
                                        if (isWalkable(view.tileMap.tiles[tileY + 1][tileX]) && cellDirections[currentIndex] != 0) {
                                            exits++;
                                            if (dropTarget == -1) {
                                                dropTarget = 1;
                                            }
                                            downOpen = true;
                                        }
                                        boolean leftOpen = false;
                                        if (isWalkable(view.tileMap.tiles[tileY][tileX - 1]) && cellDirections[currentIndex] != 3) {
                                            exits++;
                                            if (dropTarget == -1) {
                                                dropTarget = 2;
                                            }
                                            leftOpen = true;
                                        }
                                        boolean rightOpen = false;
                                        if (isWalkable(view.tileMap.tiles[tileY][tileX + 1]) && cellDirections[currentIndex] != 2) {
                                            exits++;
                                            if (dropTarget == -1) {
                                                dropTarget = 3;
                                            }
                                            rightOpen = true;
                                        }
                                        if (exits >= 2) {
                                            // This is the hold-at-centre step for a piece heading
                                            // left, pushing left and clamping back.
                                            cellX[currentIndex] -= flySpeed;
                                            if (cellX[currentIndex] < tileX * 32 + 16) {
                                                cellX[currentIndex] = tileX * 32 + 16;
                                                chooseTurn:
                                                {
                                                    if (currentIndex != 0) {
                                                        awaitingChoice = false;
                                                        byte choice;
                                                        do {
                                                            choice = (byte) Math.abs(random.nextInt() % 4);
                                                            if (choice == 0 && upOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                dropTarget = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                            if (choice == 1 && downOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                dropTarget = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                            if (choice == 2 && leftOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                dropTarget = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                        } while (choice != 3 || !rightOpen);
                                                        cellDirections[currentIndex] = choice;
                                                        dropTarget = choice;
                                                        junctionCheck = false;
                                                    } else {
                                                        // the player chooses the direction
                                                        awaitingChoice = true;
                                                    }
                                                }
                                                if (this.arrowImage == null) {
                                                    this.arrowImage = view.resources.loadImage("/ui/jiantou.png");
                                                }
                                                if (upOpen) {
                                                    if (dropTarget == 0) {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] - frameOffsets[currentIndex][cellDirections[currentIndex]][0][3]
                                                                + view.left - 19 - arrowBounce, 15, 20, 14, 19, 0);
                                                    } else {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] - frameOffsets[currentIndex][cellDirections[currentIndex]][0][3]
                                                                + view.left - 19, 15, 0, 14, 19, 0);
                                                    }
                                                }
                                                if (downOpen) {
                                                    if (dropTarget == 1) {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                                arrowBounce + (cellY[currentIndex] + view.left + 9), 0, 20, 14, 19, 0);
                                                    } else {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] + view.left + 9, 0, 0, 14, 19, 0);
                                                    }
                                                }
                                                if (leftOpen) {
                                                    if (dropTarget == 2) {
                                                        view.renderer.drawAligned(g, this.arrowImage, cellX[currentIndex] - 32 - 9 + view.top - arrowBounce,
                                                                view.left + (cellY[currentIndex] - 14), 50, 23, 19, 14, 0);
                                                    } else {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 32 - 9),
                                                                view.left + (cellY[currentIndex] - 14), 50, 3, 19, 14, 0);
                                                    }
                                                }
                                                if (rightOpen) {
                                                    if (dropTarget == 3) {
                                                        view.renderer.drawAligned(g, this.arrowImage, arrowBounce + (cellX[currentIndex] + 32 - 9 + view.top),
                                                                view.left + (cellY[currentIndex] - 14), 30, 23, 19, 14, 0);
                                                    } else {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] + 32 - 9),
                                                                view.left + (cellY[currentIndex] - 14), 30, 3, 19, 14, 0);
                                                    }
                                                }
                                                if (arrowBounce < 8) {
                                                    arrowBounce++;
                                                } else {
                                                    arrowBounce = 0;
                                                }
                                            }
                                        } else {
                                            keepDirection();
                                        }
                                    } else {
                                        keepDirection();
                                    }
                                }
                            }
                            stopRequested = false;
                            break;
                        }
                        // The way left is open but the budget is spent, so the piece stops at this
                        // tile's centre.
                        if (moveBudget < 0) {
                            cellX[currentIndex] -= flySpeed;
                            if (cellX[currentIndex] < tileX * 32 + 16) {
                                cellX[currentIndex] = tileX * 32 + 16;
                                finishMove(g, cellDirections[currentIndex]);
                            }
                            break;
                        }
                        // This is the junction test while heading left with the way ahead open.
                        if (junctionCheck) {
                            int exits = 0;
                            boolean upOpen = false;
                            if (isWalkable(view.tileMap.tiles[tileY - 1][tileX]) && cellDirections[currentIndex] != 1) {
                                exits = 1;
                                upOpen = true;
                                if (dropTarget == -1) {
                                    dropTarget = 0;
                                }
                            }
                            boolean downOpen = false;
                            if (isWalkable(view.tileMap.tiles[tileY + 1][tileX]) && cellDirections[currentIndex] != 0) {
                                exits++;
                                if (dropTarget == -1) {
                                    dropTarget = 1;
                                }
                                downOpen = true;
                            }
                            boolean leftOpen = false;
                            if (isWalkable(view.tileMap.tiles[tileY][tileX - 1]) && cellDirections[currentIndex] != 3) {
                                exits++;
                                if (dropTarget == -1) {
                                    dropTarget = 2;
                                }
                                leftOpen = true;
                            }
                            boolean rightOpen = false;
                            if (isWalkable(view.tileMap.tiles[tileY][tileX + 1]) && cellDirections[currentIndex] != 2) {
                                exits++;
                                if (dropTarget == -1) {
                                    dropTarget = 3;
                                }
                                rightOpen = true;
                            }
                            if (exits >= 2) {
                                // This approaches the centre from the right; until it is reached
                                // the frame ends at the break below.
                                cellX[currentIndex] -= flySpeed;
                                if (cellX[currentIndex] < tileX * 32 + 16) {
                                    cellX[currentIndex] = tileX * 32 + 16;
                                    chooseTurn:
                                    {
                                        if (currentIndex != 0) {
                                            awaitingChoice = false;
                                            byte choice;
                                            do {
                                                choice = (byte) Math.abs(random.nextInt() % 4);
                                                if (choice == 0 && upOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    dropTarget = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                                if (choice == 1 && downOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    dropTarget = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                                if (choice == 2 && leftOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    dropTarget = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                            } while (choice != 3 || !rightOpen);
                                            cellDirections[currentIndex] = choice;
                                            dropTarget = choice;
                                            junctionCheck = false;
                                        } else {
                                            // the player chooses the direction
                                            awaitingChoice = true;
                                        }
                                    }
                                    if (this.arrowImage == null) {
                                        this.arrowImage = view.resources.loadImage("/ui/jiantou.png");
                                    }
                                    if (upOpen) {
                                        if (dropTarget == 0) {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] - frameOffsets[currentIndex][cellDirections[currentIndex]][0][3]
                                                    + view.left - 19 - arrowBounce, 15, 20, 14, 19, 0);
                                        } else {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] - frameOffsets[currentIndex][cellDirections[currentIndex]][0][3]
                                                    + view.left - 19, 15, 0, 14, 19, 0);
                                        }
                                    }
                                    if (downOpen) {
                                        if (dropTarget == 1) {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                    arrowBounce + (cellY[currentIndex] + view.left + 9), 0, 20, 14, 19, 0);
                                        } else {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] + view.left + 9, 0, 0, 14, 19, 0);
                                        }
                                    }
                                    if (leftOpen) {
                                        if (dropTarget == 2) {
                                            view.renderer.drawAligned(g, this.arrowImage, cellX[currentIndex] - 32 - 9 + view.top - arrowBounce,
                                                    view.left + (cellY[currentIndex] - 14), 50, 23, 19, 14, 0);
                                        } else {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 32 - 9),
                                                    view.left + (cellY[currentIndex] - 14), 50, 3, 19, 14, 0);
                                        }
                                    }
                                    if (rightOpen) {
                                        if (dropTarget == 3) {
                                            view.renderer.drawAligned(g, this.arrowImage, arrowBounce + (cellX[currentIndex] + 32 - 9 + view.top),
                                                    view.left + (cellY[currentIndex] - 14), 30, 23, 19, 14, 0);
                                        } else {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] + 32 - 9),
                                                    view.left + (cellY[currentIndex] - 14), 30, 3, 19, 14, 0);
                                        }
                                    }
                                    if (arrowBounce < 8) {
                                        arrowBounce++;
                                    } else {
                                        arrowBounce = 0;
                                    }
                                }
                                break;
                            }
                            stopRequested = false;
                            cellX[currentIndex] -= flySpeed;
                            break;
                        }
                        stopRequested = false;
                        cellX[currentIndex] -= flySpeed;
                        break;
                    case 3:
                        // This mirrors the upward case for a piece heading right. The middle of
                        // the tile is approached from the left, so the test is >.
                        if (!isWalkable(view.tileMap.tiles[tileY][tileX + 1])) {
                            if (isEventTile(view.tileMap.tiles[tileY][tileX])) {
                                eventPending = true;
                                hintKind = 5;
                            }
                            if (moveBudget < 0) {
                                cellX[currentIndex] += flySpeed;
                                // Heading right, the piece enters at offset 0 and travels 16
                                // pixels. Example: column 3 is entered at x 96 and rests at 112.
                                if (cellX[currentIndex] > tileX * 32 + 16) {
                                    cellX[currentIndex] = tileX * 32 + 16;
                                    finishMove(g, cellDirections[currentIndex]);
                                }
                            } else {
                                cellX[currentIndex] += flySpeed;
                                if (cellX[currentIndex] > tileX * 32 + 16) {
                                    cellX[currentIndex] = tileX * 32 + 16;
                                    if (junctionCheck) {
                                        int exits = 0;
                                        boolean upOpen = false;
                                        if (isWalkable(view.tileMap.tiles[tileY - 1][tileX]) && cellDirections[currentIndex] != 1) {
                                            exits = 1;
                                            upOpen = true;
                                            if (dropTarget == -1) {
                                                dropTarget = 0;
                                            }
                                        }
                                        boolean downOpen = false;
                                        if (isWalkable(view.tileMap.tiles[tileY + 1][tileX]) && cellDirections[currentIndex] != 0) {
                                            exits++;
                                            if (dropTarget == -1) {
                                                dropTarget = 1;
                                            }
                                            downOpen = true;
                                        }
                                        boolean leftOpen = false;
                                        if (isWalkable(view.tileMap.tiles[tileY][tileX - 1]) && cellDirections[currentIndex] != 3) {
                                            exits++;
                                            if (dropTarget == -1) {
                                                dropTarget = 2;
                                            }
                                            leftOpen = true;
                                        }
                                        boolean rightOpen = false;
                                        if (isWalkable(view.tileMap.tiles[tileY][tileX + 1]) && cellDirections[currentIndex] != 2) {
                                            exits++;
                                            if (dropTarget == -1) {
                                                dropTarget = 3;
                                            }
                                            rightOpen = true;
                                        }
                                        if (exits >= 2) {
                                            // This is the hold-at-centre step for a piece heading
                                            // right, pushing right and clamping back.
                                            cellX[currentIndex] += flySpeed;
                                            if (cellX[currentIndex] > tileX * 32 + 16) {
                                                cellX[currentIndex] = tileX * 32 + 16;
                                                chooseTurn:
                                                {
                                                    if (currentIndex != 0) {
                                                        awaitingChoice = false;
                                                        byte choice;
                                                        do {
                                                            choice = (byte) Math.abs(random.nextInt() % 4);
                                                            if (choice == 0 && upOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                dropTarget = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                            if (choice == 1 && downOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                dropTarget = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                            if (choice == 2 && leftOpen) {
                                                                cellDirections[currentIndex] = choice;
                                                                dropTarget = choice;
                                                                junctionCheck = false;
                                                                break chooseTurn;
                                                            }
                                                        } while (choice != 3 || !rightOpen);
                                                        cellDirections[currentIndex] = choice;
                                                        dropTarget = choice;
                                                        junctionCheck = false;
                                                    } else {
                                                        // the player chooses the direction
                                                        awaitingChoice = true;
                                                    }
                                                }
                                                if (this.arrowImage == null) {
                                                    this.arrowImage = view.resources.loadImage("/ui/jiantou.png");
                                                }
                                                if (upOpen) {
                                                    if (dropTarget == 0) {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] - frameOffsets[currentIndex][cellDirections[currentIndex]][0][3]
                                                                + view.left - 19 - arrowBounce, 15, 20, 14, 19, 0);
                                                    } else {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] - frameOffsets[currentIndex][cellDirections[currentIndex]][0][3]
                                                                + view.left - 19, 15, 0, 14, 19, 0);
                                                    }
                                                }
                                                if (downOpen) {
                                                    if (dropTarget == 1) {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                                arrowBounce + (cellY[currentIndex] + view.left + 9), 0, 20, 14, 19, 0);
                                                    } else {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                                cellY[currentIndex] + view.left + 9, 0, 0, 14, 19, 0);
                                                    }
                                                }
                                                if (leftOpen) {
                                                    if (dropTarget == 2) {
                                                        view.renderer.drawAligned(g, this.arrowImage, cellX[currentIndex] - 32 - 9 + view.top - arrowBounce,
                                                                view.left + (cellY[currentIndex] - 14), 50, 23, 19, 14, 0);
                                                    } else {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 32 - 9),
                                                                view.left + (cellY[currentIndex] - 14), 50, 3, 19, 14, 0);
                                                    }
                                                }
                                                if (rightOpen) {
                                                    if (dropTarget == 3) {
                                                        view.renderer.drawAligned(g, this.arrowImage, arrowBounce + (cellX[currentIndex] + 32 - 9 + view.top),
                                                                view.left + (cellY[currentIndex] - 14), 30, 23, 19, 14, 0);
                                                    } else {
                                                        view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] + 32 - 9),
                                                                view.left + (cellY[currentIndex] - 14), 30, 3, 19, 14, 0);
                                                    }
                                                }
                                                if (arrowBounce < 8) {
                                                    arrowBounce++;
                                                } else {
                                                    arrowBounce = 0;
                                                }
                                            }
                                        } else {
                                            keepDirection();
                                        }
                                    } else {
                                        keepDirection();
                                    }
                                }
                            }
                            stopRequested = false;
                            break;
                        }
                        // The way right is open but the budget is spent, so the piece stops at
                        // this tile's centre.
                        if (moveBudget < 0) {
                            cellX[currentIndex] += flySpeed;
                            if (cellX[currentIndex] > tileX * 32 + 16) {
                                cellX[currentIndex] = tileX * 32 + 16;
                                finishMove(g, cellDirections[currentIndex]);
                            }
                            break;
                        }
                        // This is the junction test while heading right with the way ahead open.
                        if (junctionCheck) {
                            int exits = 0;
                            boolean upOpen = false;
                            if (isWalkable(view.tileMap.tiles[tileY - 1][tileX]) && cellDirections[currentIndex] != 1) {
                                exits = 1;
                                upOpen = true;
                                if (dropTarget == -1) {
                                    dropTarget = 0;
                                }
                            }
                            boolean downOpen = false;
                            if (isWalkable(view.tileMap.tiles[tileY + 1][tileX]) && cellDirections[currentIndex] != 0) {
                                exits++;
                                if (dropTarget == -1) {
                                    dropTarget = 1;
                                }
                                downOpen = true;
                            }
                            boolean leftOpen = false;
                            if (isWalkable(view.tileMap.tiles[tileY][tileX - 1]) && cellDirections[currentIndex] != 3) {
                                exits++;
                                if (dropTarget == -1) {
                                    dropTarget = 2;
                                }
                                leftOpen = true;
                            }
                            boolean rightOpen = false;
                            if (isWalkable(view.tileMap.tiles[tileY][tileX + 1]) && cellDirections[currentIndex] != 2) {
                                exits++;
                                if (dropTarget == -1) {
                                    dropTarget = 3;
                                }
                                rightOpen = true;
                            }
                            if (exits >= 2) {
                                // This approaches the centre from the left; until it is reached
                                // the frame ends at the break below.
                                cellX[currentIndex] += flySpeed;
                                if (cellX[currentIndex] > tileX * 32 + 16) {
                                    cellX[currentIndex] = tileX * 32 + 16;
                                    chooseTurn:
                                    {
                                        if (currentIndex != 0) {
                                            awaitingChoice = false;
                                            byte choice;
                                            do {
                                                choice = (byte) Math.abs(random.nextInt() % 4);
                                                if (choice == 0 && upOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    dropTarget = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                                if (choice == 1 && downOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    dropTarget = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                                if (choice == 2 && leftOpen) {
                                                    cellDirections[currentIndex] = choice;
                                                    dropTarget = choice;
                                                    junctionCheck = false;
                                                    break chooseTurn;
                                                }
                                            } while (choice != 3 || !rightOpen);
                                            cellDirections[currentIndex] = choice;
                                            dropTarget = choice;
                                            junctionCheck = false;
                                        } else {
                                            // the player chooses the direction
                                            awaitingChoice = true;
                                        }
                                    }
                                    if (this.arrowImage == null) {
                                        this.arrowImage = view.resources.loadImage("/ui/jiantou.png");
                                    }
                                    if (upOpen) {
                                        if (dropTarget == 0) {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] - frameOffsets[currentIndex][cellDirections[currentIndex]][0][3]
                                                    + view.left - 19 - arrowBounce, 15, 20, 14, 19, 0);
                                        } else {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] - frameOffsets[currentIndex][cellDirections[currentIndex]][0][3]
                                                    + view.left - 19, 15, 0, 14, 19, 0);
                                        }
                                    }
                                    if (downOpen) {
                                        if (dropTarget == 1) {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                    arrowBounce + (cellY[currentIndex] + view.left + 9), 0, 20, 14, 19, 0);
                                        } else {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 7),
                                                    cellY[currentIndex] + view.left + 9, 0, 0, 14, 19, 0);
                                        }
                                    }
                                    if (leftOpen) {
                                        if (dropTarget == 2) {
                                            view.renderer.drawAligned(g, this.arrowImage, cellX[currentIndex] - 32 - 9 + view.top - arrowBounce,
                                                    view.left + (cellY[currentIndex] - 14), 50, 23, 19, 14, 0);
                                        } else {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] - 32 - 9),
                                                    view.left + (cellY[currentIndex] - 14), 50, 3, 19, 14, 0);
                                        }
                                    }
                                    if (rightOpen) {
                                        if (dropTarget == 3) {
                                            view.renderer.drawAligned(g, this.arrowImage, arrowBounce + (cellX[currentIndex] + 32 - 9 + view.top),
                                                    view.left + (cellY[currentIndex] - 14), 30, 23, 19, 14, 0);
                                        } else {
                                            view.renderer.drawAligned(g, this.arrowImage, view.top + (cellX[currentIndex] + 32 - 9),
                                                    view.left + (cellY[currentIndex] - 14), 30, 3, 19, 14, 0);
                                        }
                                    }
                                    if (arrowBounce < 8) {
                                        arrowBounce++;
                                    } else {
                                        arrowBounce = 0;
                                    }
                                }
                                break;
                            }
                            stopRequested = false;
                            cellX[currentIndex] += flySpeed;
                            break;
                        }
                        stopRequested = false;
                        cellX[currentIndex] += flySpeed;
                        break;
                    default:
                        break;
                }
                // entered a new tile
                if (lastTileX != tileX || lastTileY != tileY) {
                    // One unit is spent per tile change, plus the one spent on the first moving
                    // frame. Example: with moveBudget 3, the first frame takes it to 2. The next
                    // three tiles entered take it to 1, 0 and -1, and at -1 the piece stops at the
                    // centre of that third tile through finishMove.
                    moveBudget--;
                    // The junction test is armed only when the same piece also made the previous
                    // tile change. After another piece has moved, the first-frame step here just
                    // records the new mover, so its starting tile is never treated as a junction.
                    // A piece that moves twice in a row gets the test from its first frame.
                    if (lastMover == currentIndex) {
                        junctionCheck = true;
                    }
                    // Dropping the arrow image here pairs with the load at junctions. The next
                    // junction loads it again.
                    this.arrowImage = null;
                    // From here on lastTileX and lastTileY hold tile indices, unlike the pixel
                    // values seeded when the move began.
                    lastTileX = tileX;
                    lastTileY = tileY;
                    // lastMover is updated only after the comparison above, so that comparison
                    // always sees the piece that moved before.
                    lastMover = currentIndex;
                    // Status type 3 counts down one tile at a time. Example: with statusTurns 2,
                    // the first two tiles entered take it to 1 and then 0, and the third tile
                    // triggers the block below.
                    if (statusType[currentIndex] == 3) {
                        if (statusTurns[currentIndex] > 0) {
                            statusTurns[currentIndex]--;
                        } else {
                            // Setting the budget to 0 rather than below it lets the piece still
                            // reach one more tile. That tile change takes the budget to -1, and
                            // the piece then stops at that tile's centre.
                            moveBudget = 0;
                            // Clearing statusType to -1 makes sure this block runs only once per
                            // status.
                            statusType[currentIndex] = -1;
                            eventPending = true;
                            hintKind = 1;
                            alertFlags[10] = true;
                            // eventPlayer records which piece's status ran out, alongside
                            // eventPending and hintKind 1.
                            eventPlayer = (byte) currentIndex;
                            statusTurns[currentIndex] = 0;
                            // A positive actionStates makes state 0 take the item or command
                            // branch instead of waiting for moveRequested.
                            actionStates[currentIndex] = 5;
                            playerStatus[currentIndex] = 2;
                        }
                    }
                }
                // The same counters are zeroed whenever the piece is no longer in state 1 after
                // this frame, for example when a call above has changed moveState.
                if (moveState[currentIndex] != 1) {
                    directionTicks[0] = 0;
                    directionTicks[1] = 0;
                    directionTicks[2] = 0;
                    directionTicks[3] = 0;
                    directionSteps[0] = 0;
                    directionSteps[1] = 0;
                    directionSteps[2] = 0;
                    directionSteps[3] = 0;
                }
                break;
            default:
                break;
        }
    }
}
