package board;

/**
 * Board overlay state for four players: it holds turn and round data, the shop lists, a number
 * keypad and on-map targeting. All input goes through handleKey.
 */
public final class BoardOverlay {
    static int instanceCount = 0;
    static byte[] actionState = new byte[4];
    private FishingCanvas cursorImage;
    private FishingCanvas highlightImage;
    private FishingCanvas bankImage;
    public FishingCanvas[] cardImages;
    private FishingCanvas backgroundImage;
    private FishingCanvas calculatorDigitsImage;
    FishingCanvas backImage;
    /**
     * moveFromX and effectTrack hold the source column and row of a marker that is being moved.
     */
    int     moveFromX = 0;
    int     effectTrack = 0;
    /**
     * In selection mode 2 this holds the index of the picked piece in game.pieces.
     */
    byte    difficulty = 0;
    /**
     * This records what step 8 picked up: 0 is a character, 1 is a slot/prop/card entry, 2 is a
     * piece and 3 is a marker.
     */
    byte    selectionMode = 0;
    /**
     * Each entry is a pixel position: index 0 is x and index 1 is y.
     */
    public int[][] immortals;
    public byte[] actionStates;
    public byte[] iconIds;
    public byte[] labels;
    public byte commandCode;
    private boolean gameOver;
    public boolean needsRedraw;
    public int roundCount;
    public int[] coins;
    int selectedDirection;
    public int[] drawMode;
    /**
     * Character positions are in pixels; dividing by 32 gives the tile.
     */
    public int[] cellX;
    public int[] cellY;
    public byte[] cellDirections;
    public byte[] characterIds;
    public int currentIndex;
    public boolean dirty;
    int panelWidth;
    int panelHeight;
    boolean boardVisible;
    int     actionCooldown;
    byte    eventPlayer;
    int     countdown;
    byte    bounceKind;
    byte    bounceLevel;
    int     bounceCount;
    boolean bounceActive;
    boolean bounceLocked;
    int     bounceLimit;
    private int[] costsA;
    byte cueLevel;
    byte cueIndex;
    int     cueCount;
    private int[] cardCosts;
    private byte    matchIndex;
    boolean effectDone;
    boolean downRequested;
    boolean effectVisible;
    boolean effectRepeat;
    int     effectCount;
    int     effectLimit;
    boolean effectPaused;
    byte    dropKind;
    boolean dropQueued;
    private SmsInviteScreen game;

    /**
     * This method has two modes. With effectPaused set, keys steer on-map targeting. Otherwise
     * they act on the open command in commandCode.
     */
    public final void handleKey(int keyCode) {
        // While effectPaused is true, keys drive the on-map targeting for dropKind, and no command
        // handling runs.
        if (this.effectPaused) {
            switch (keyCode) {
                // This key leaves targeting without applying the effect. dropKind is not reset.
                case -7:
                    this.effectPaused = false;
                    return;
                // The direction keys only raise request flags; this method does not move the
                // cursor.
                case -1:
                case '2':
                    this.effectDone = true;
                    return;
                case -2:
                case '8':
                    this.downRequested = true;
                    return;
                case -3:
                case '4':
                    this.effectVisible = true;
                    return;
                case -4:
                case '6':
                    this.effectRepeat = true;
                    return;
                case -5:
                case '5': {
                    // Cursor position converted to tile coordinates (32 pixels per tile).
                    int offsetX = this.effectCount - this.game.cameraX;
                    this.game.map.getClass();
                    // Integer division truncates toward zero, so offsets from -31 to -1 also give
                    // tile 0. Example: an offset of 80 gives tile 2.
                    int tileX = offsetX / 32;
                    int offsetY = this.effectLimit - this.game.cameraY;
                    this.game.map.getClass();
                    int tileY = offsetY / 32;
                    switch (this.dropKind) {
                        case 0:
                            // The first character on the tile is used, and this step may pick the
                            // current player too.
                            for (int i = 0; i < this.characterIds.length; ++i) {
                                int cellCol = this.cellX[i];
                                this.game.map.getClass();
                                cellCol /= 32;
                                int cellRow = this.cellY[i];
                                this.game.map.getClass();
                                if (cellCol == tileX && cellRow / 32 == tileY) {
                                    this.game.needsRedraw = true;
                                    // Directions toggle in pairs, 0 and 1 and 2 and 3. Any other
                                    // value is left unchanged.
                                    if (this.cellDirections[i] == 0) {
                                        this.cellDirections[i] = 1;
                                    } else if (this.cellDirections[i] == 1) {
                                        this.cellDirections[i] = 0;
                                    } else if (this.cellDirections[i] == 2) {
                                        this.cellDirections[i] = 3;
                                    } else if (this.cellDirections[i] == 3) {
                                        this.cellDirections[i] = 2;
                                    }
                                    // Targeting ends only on a hit. A miss leaves effectPaused
                                    // true so the player can move the cursor on.
                                    this.effectPaused = false;
                                    break;
                                }
                            }
                            break;
                        case 1:
                            for (int i = 0; i < this.characterIds.length; ++i) {
                                // This step skips the acting player, so a player cannot target
                                // themselves.
                                if (this.currentIndex != i) {
                                    int cellCol = this.cellX[i];
                                    this.game.map.getClass();
                                    cellCol /= 32;
                                    int cellRow = this.cellY[i];
                                    this.game.map.getClass();
                                    if (cellCol == tileX && cellRow / 32 == tileY) {
                                        this.game.needsRedraw = true;
                                        // The static actionState and the instance actionStates
                                        // both receive 3. Index i must stay below 4 for the static
                                        // array.
                                        actionState[i] = 3;
                                        this.actionStates[i] = 3;
                                        this.eventPlayer = (byte) i;
                                        this.effectPaused = false;
                                        break;
                                    }
                                }
                            }
                            break;
                        case 2:
                            for (int i = 0; i < this.characterIds.length; ++i) {
                                int cellCol = this.cellX[i];
                                this.game.map.getClass();
                                cellCol /= 32;
                                int cellRow = this.cellY[i];
                                this.game.map.getClass();
                                if (cellCol == tileX && cellRow / 32 == tileY) {
                                    this.game.needsRedraw = true;
                                    this.actionStates[i] = 1;
                                    // The two arrays receive different values here: the instance
                                    // entry gets 1 and the static entry gets 4.
                                    actionState[i] = 4;
                                    this.effectPaused = false;
                                    break;
                                }
                            }
                            break;
                        case 3:
                            for (int i = 0; i < this.characterIds.length; ++i) {
                                if (this.currentIndex != i) {
                                    int cellCol = this.cellX[i];
                                    this.game.map.getClass();
                                    cellCol /= 32;
                                    int cellRow = this.cellY[i];
                                    this.game.map.getClass();
                                    if (cellCol == tileX && cellRow / 32 == tileY) {
                                        this.game.needsRedraw = true;
                                        // Move the first card of the target player into a free slot of the current player.
                                        for (int from = 0; from < this.game.playerCards[i].length; ++from) {
                                            if (this.game.playerCards[i][from] != -1) {
                                                for (int to = 0; to < this.game.playerCards[this.currentIndex].length; ++to) {
                                                    // If the current player has no empty slot, the card
                                                    // stays with the target. Targeting still ends at the
                                                    // step below, even when nothing moved.
                                                    if (this.game.playerCards[this.currentIndex][to] == -1) {
                                                        this.game.playerCards[this.currentIndex][to] = this.game.playerCards[i][from];
                                                        this.game.playerCards[i][from] = -1;
                                                        break;
                                                    }
                                                }
                                                // Only the first card found is taken. A target with
                                                // no cards gives nothing, but targeting still ends.
                                                break;
                                            }
                                        }
                                        this.effectPaused = false;
                                        break;
                                    }
                                }
                            }
                            break;
                        case 4:
                            // Only walkability is checked. Unlike step 9, an occupied tile is not
                            // refused. groundTiles is indexed [row][column].
                            if (this.isWalkable(this.game.map.groundTiles[tileY][tileX])) {
                                SmsInviteScreen screen = this.game;
                                this.game.map.getClass();
                                this.game.map.getClass();
                                this.game.map.getClass();
                                this.game.map.getClass();
                                // The object is placed at the tile's horizontal middle, 24 pixels
                                // down. Tile (2, 3) gives (80, 120).
                                screen.placeObject(tileX * 32 + 16, tileY * 32 + 24, (byte) 4);
                                this.game.needsRedraw = true;
                                this.effectPaused = false;
                            }
                            break;
                        case 5:
                            if (this.isWalkable(this.game.map.groundTiles[tileY][tileX])) {
                                SmsInviteScreen screen = this.game;
                                this.game.map.getClass();
                                this.game.map.getClass();
                                this.game.map.getClass();
                                this.game.map.getClass();
                                screen.placeObject(tileX * 32 + 16, tileY * 32 + 24, (byte) 3);
                                this.game.needsRedraw = true;
                                this.effectPaused = false;
                            }
                            break;
                        case 6:
                            if (this.isWalkable(this.game.map.groundTiles[tileY][tileX])) {
                                SmsInviteScreen screen = this.game;
                                this.game.map.getClass();
                                this.game.map.getClass();
                                this.game.map.getClass();
                                this.game.map.getClass();
                                screen.placeObject(tileX * 32 + 16, tileY * 32 + 24, (byte) 1);
                                this.game.needsRedraw = true;
                                this.effectPaused = false;
                            }
                            break;
                        case 7:
                            for (int i = 0; i < this.characterIds.length; ++i) {
                                if (this.currentIndex != i) {
                                    int cellCol = this.cellX[i];
                                    this.game.map.getClass();
                                    cellCol /= 32;
                                    int cellRow = this.cellY[i];
                                    this.game.map.getClass();
                                    if (cellCol == tileX && cellRow / 32 == tileY) {
                                        this.game.needsRedraw = true;
                                        this.effectPaused = false;
                                        this.eventPlayer = (byte) i;
                                        break;
                                    }
                                }
                            }
                            break;
                        case 8: {
                            // Pick up whatever stands on the tile; it is dropped in step 9.
                            int i = 0;
                            while (i < this.characterIds.length) {
                                int cellCol = this.cellX[i];
                                this.game.map.getClass();
                                cellCol /= 32;
                                int cellRow = this.cellY[i];
                                this.game.map.getClass();
                                if (cellCol != tileX || cellRow / 32 != tileY) {
                                    ++i;
                                    continue;
                                }
                                // eventPlayer records which character step 9 will move.
                                this.dropKind = 9;
                                this.selectionMode = 0;
                                this.effectPaused = true;
                                this.eventPlayer = (byte) i;
                                break;
                            }
                            // The checks run in sequence and each match overwrites selectionMode.
                            // If several things share the tile, the priority is marker (3), then
                            // piece (2), then slot/prop/card (1), then character (0).
                            if (this.findSlot(tileX, tileY) || this.findPropTile(tileX, tileY) || this.findCardTile(tileX, tileY)) {
                                this.dropKind = 9;
                                this.selectionMode = 1;
                                this.effectPaused = true;
                            }
                            for (int p = 0; p < this.game.pieces.size(); ++p) {
                                int pieceCol = ((GameScreen) this.game.pieces.elementAt(p)).imageCache;
                                this.game.map.getClass();
                                pieceCol /= 32;
                                int pieceRow = ((GameScreen) this.game.pieces.elementAt(p)).tileColumns;
                                this.game.map.getClass();
                                if (tileX == pieceCol && tileY == pieceRow / 32) {
                                    this.dropKind = 9;
                                    this.selectionMode = 2;
                                    this.effectPaused = true;
                                    // The piece index is stored as a byte, so the cast only
                                    // round-trips for indices up to 127.
                                    this.difficulty = (byte) p;
                                    break;
                                }
                            }
                            for (int player = 0; player < 4; ++player) {
                                // Player p is marked as -(p + 1): player 0 is -1 and player 3 is
                                // -4. The values are distinct, so at most one iteration matches,
                                // even though the loop does not break.
                                if (this.game.map.markerTiles[tileY][tileX] == (player + 1) * -1) {
                                    this.moveFromX = tileX;
                                    this.effectTrack = tileY;
                                    this.selectedDirection = player;
                                    this.dropKind = 9;
                                    this.selectionMode = 3;
                                    this.effectPaused = true;
                                }
                            }
                            // If nothing matched, dropKind stays 8 and effectPaused stays true, so
                            // the player can move the cursor and try another tile.
                            break;
                        }
                        case 9:
                            if (this.selectionMode == 0) {
                                if (this.isWalkable(this.game.map.groundTiles[tileY][tileX]) && !this.findSlot(tileX, tileY) && !this.findPropTile(tileX, tileY) && !this.findCardTile(tileX, tileY)) {
                                    // Mode 0 never checks other characters, so a moved character
                                    // may end up on the same tile as another character. Modes 1
                                    // and 2 do reject such tiles.
                                    boolean free = true;
                                    for (int p = 0; p < this.game.pieces.size(); ++p) {
                                        int pieceCol = ((GameScreen) this.game.pieces.elementAt(p)).imageCache;
                                        this.game.map.getClass();
                                        pieceCol /= 32;
                                        int pieceRow = ((GameScreen) this.game.pieces.elementAt(p)).tileColumns;
                                        this.game.map.getClass();
                                        if (tileX == pieceCol && tileY == pieceRow / 32) {
                                            free = false;
                                            break;
                                        }
                                    }
                                    if (free) {
                                        this.game.map.getClass();
                                        this.game.map.getClass();
                                        // eventPlayer was set in step 8. The drop point uses the
                                        // same tile-to-pixel rule as placed objects.
                                        this.cellX[this.eventPlayer] = tileX * 32 + 16;
                                        this.game.map.getClass();
                                        this.game.map.getClass();
                                        this.cellY[this.eventPlayer] = tileY * 32 + 24;
                                        this.game.needsRedraw = true;
                                        this.effectPaused = false;
                                    }
                                }
                            } else if (this.selectionMode == 1) {
                                if (this.isWalkable(this.game.map.groundTiles[tileY][tileX]) && !this.findSlot(tileX, tileY) && !this.findPropTile(tileX, tileY) && !this.findCardTile(tileX, tileY)) {
                                    boolean free = true;
                                    for (int p = 0; p < this.game.pieces.size(); ++p) {
                                        int pieceCol = ((GameScreen) this.game.pieces.elementAt(p)).imageCache;
                                        this.game.map.getClass();
                                        pieceCol /= 32;
                                        int pieceRow = ((GameScreen) this.game.pieces.elementAt(p)).tileColumns;
                                        this.game.map.getClass();
                                        if (tileX == pieceCol && tileY == pieceRow / 32) {
                                            free = false;
                                            break;
                                        }
                                    }
                                    if (free) {
                                        for (int i = 0; i < this.characterIds.length; ++i) {
                                            int cellCol = this.cellX[i];
                                            this.game.map.getClass();
                                            cellCol /= 32;
                                            int cellRow = this.cellY[i];
                                            this.game.map.getClass();
                                            if (cellCol == tileX && cellRow / 32 == tileY) {
                                                free = false;
                                                break;
                                            }
                                        }
                                    }
                                    if (free) {
                                        this.game.map.getClass();
                                        this.game.map.getClass();
                                        // matchIndex is not set anywhere in this method, so it
                                        // must already identify the entry that step 8 found before
                                        // mode 1 is used.
                                        this.immortals[this.matchIndex][0] = tileX * 32 + 16;
                                        this.game.map.getClass();
                                        this.game.map.getClass();
                                        this.immortals[this.matchIndex][1] = tileY * 32 + 24;
                                        this.game.needsRedraw = true;
                                        this.effectPaused = false;
                                    }
                                }
                            } else if (this.selectionMode == 2) {
                                if (this.isWalkable(this.game.map.groundTiles[tileY][tileX]) && !this.findSlot(tileX, tileY) && !this.findPropTile(tileX, tileY) && !this.findCardTile(tileX, tileY)) {
                                    boolean free = true;
                                    for (int p = 0; p < this.game.pieces.size(); ++p) {
                                        int pieceCol = ((GameScreen) this.game.pieces.elementAt(p)).imageCache;
                                        this.game.map.getClass();
                                        pieceCol /= 32;
                                        int pieceRow = ((GameScreen) this.game.pieces.elementAt(p)).tileColumns;
                                        this.game.map.getClass();
                                        // The picked piece still counts as occupying its own tile,
                                        // so it cannot be dropped back where it was picked up.
                                        if (tileX == pieceCol && tileY == pieceRow / 32) {
                                            free = false;
                                            break;
                                        }
                                    }
                                    if (free) {
                                        for (int i = 0; i < this.characterIds.length; ++i) {
                                            int cellCol = this.cellX[i];
                                            this.game.map.getClass();
                                            cellCol /= 32;
                                            int cellRow = this.cellY[i];
                                            this.game.map.getClass();
                                            if (cellCol == tileX && cellRow / 32 == tileY) {
                                                free = false;
                                                break;
                                            }
                                        }
                                    }
                                    if (free) {
                                        // difficulty holds the piece index recorded in step 8. The
                                        // pieces vector must not be reordered or shrunk between
                                        // the pick and the drop.
                                        GameScreen piece = (GameScreen) this.game.pieces.elementAt(this.difficulty);
                                        this.game.map.getClass();
                                        this.game.map.getClass();
                                        piece.imageCache = tileX * 32 + 16;
                                        GameScreen samePiece = (GameScreen) this.game.pieces.elementAt(this.difficulty);
                                        this.game.map.getClass();
                                        this.game.map.getClass();
                                        samePiece.tileColumns = tileY * 32 + 24;
                                        this.game.needsRedraw = true;
                                        this.effectPaused = false;
                                    }
                                }
                            } else if (this.selectionMode == 3 && this.containsExit(this.game.map.markerTiles[tileY][tileX]) && this.game.map.markerLevels[this.effectTrack][this.moveFromX] < 3) {
                                // The level is copied before the source is cleared. If the target
                                // is the source tile, the marker is cleared and then written back,
                                // so nothing changes. The source level entry itself is never
                                // reset.
                                this.game.map.markerLevels[tileY][tileX] = this.game.map.markerLevels[this.effectTrack][this.moveFromX];
                                this.game.map.markerTiles[this.effectTrack][this.moveFromX] = this.game.map.emptyTiles[0];
                                this.game.map.markerTiles[tileY][tileX] = (byte) ((this.selectedDirection + 1) * -1);
                                this.game.needsRedraw = true;
                                this.effectPaused = false;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        } else {
            // Only command 4, number entry, is handled in this first switch.
            switch (this.commandCode) {
                case 4:
                    // Number entry: bounceKind is the keypad column, bounceLevel the row.
                    switch (keyCode) {
                        // Leaving number entry releases the four images and resets the highlight,
                        // the number and both flags, so the next entry starts fresh.
                        case -7:
                            this.dropQueued = true;
                            this.backgroundImage = null;
                            this.calculatorDigitsImage = null;
                            this.backImage = null;
                            this.bankImage = null;
                            this.bounceKind = 0;
                            this.bounceLevel = 0;
                            this.bounceCount = 0;
                            this.bounceActive = false;
                            this.bounceLocked = false;
                            break;
                        case -5:
                            // Keypad layout: rows 0 to 2 hold digits 1 to 9, where digit = row * 3
                            // + column + 1 (column 2, row 1 gives 6). Row 3 holds clear, 0 and
                            // backspace, and column 3 sets the two flags.
                            if (this.bounceKind == 0 && this.bounceLevel == 0) {
                                this.bounceCount = this.bounceCount * 10 + 1;
                            } else if (this.bounceKind == 1 && this.bounceLevel == 0) {
                                this.bounceCount = this.bounceCount * 10 + 2;
                            } else if (this.bounceKind == 2 && this.bounceLevel == 0) {
                                this.bounceCount = this.bounceCount * 10 + 3;
                            } else if (this.bounceKind == 0 && this.bounceLevel == 1) {
                                this.bounceCount = this.bounceCount * 10 + 4;
                            } else if (this.bounceKind == 1 && this.bounceLevel == 1) {
                                this.bounceCount = this.bounceCount * 10 + 5;
                            } else if (this.bounceKind == 2 && this.bounceLevel == 1) {
                                this.bounceCount = this.bounceCount * 10 + 6;
                            } else if (this.bounceKind == 0 && this.bounceLevel == 2) {
                                this.bounceCount = this.bounceCount * 10 + 7;
                            } else if (this.bounceKind == 1 && this.bounceLevel == 2) {
                                this.bounceCount = this.bounceCount * 10 + 8;
                            } else if (this.bounceKind == 2 && this.bounceLevel == 2) {
                                this.bounceCount = this.bounceCount * 10 + 9;
                            } else if (this.bounceKind == 1 && this.bounceLevel == 3) {
                                this.bounceCount = this.bounceCount * 10 + 0;
                            } else if (this.bounceKind == 0 && this.bounceLevel == 3) {
                                this.bounceCount = 0;
                            } else if (this.bounceKind == 2 && this.bounceLevel == 3) {
                                this.bounceCount /= 10;
                            } else if (this.bounceKind == 3 && this.bounceLevel == 0) {
                                this.bounceActive = true;
                            } else if (this.bounceKind == 3 && this.bounceLevel == 1) {
                                this.bounceActive = true;
                            } else if (this.bounceKind == 3 && this.bounceLevel == 2) {
                                this.bounceLocked = true;
                            } else if (this.bounceKind == 3 && this.bounceLevel == 3) {
                                this.bounceLocked = true;
                            }

                            // The modulo keeps at most eight digits by dropping the leading one,
                            // so 12345678 followed by 9 becomes 23456789. 99999999 * 10 + 9 =
                            // 999999999 still fits in an int, so the product cannot overflow
                            // before the modulo is applied.
                            this.bounceCount %= 100000000;
                            break;
                        case -4:
                            // The column is clamped to 0..3, and the row keys below clamp to the
                            // same range. This keeps the highlight on the 4-by-4 keypad.
                            ++this.bounceKind;
                            if (this.bounceKind > 3) {
                                this.bounceKind = 3;
                            }
                            break;
                        case -3:
                            --this.bounceKind;
                            if (this.bounceKind < 0) {
                                this.bounceKind = 0;
                            }
                            break;
                        case -2:
                            ++this.bounceLevel;
                            if (this.bounceLevel > 3) {
                                this.bounceLevel = 3;
                            }
                            break;
                        case -1:
                            --this.bounceLevel;
                            if (this.bounceLevel < 0) {
                                this.bounceLevel = 0;
                            }
                            break;
                        // '*' clears the number and moves the highlight to the clear cell at
                        // column 0, row 3.
                        case '*':
                            this.bounceCount = 0;
                            this.bounceKind = 0;
                            this.bounceLevel = 3;
                            this.bounceCount %= 100000000;
                            break;
                        case '0':
                            // Each digit key also moves the highlight to that key's cell, so a
                            // following fire press repeats the same digit. For example, '5' puts
                            // it at column 1, row 1.
                            this.bounceCount = this.bounceCount * 10 + 0;
                            this.bounceKind = 1;
                            this.bounceLevel = 3;
                            this.bounceCount %= 100000000;
                            break;
                        case '1':
                            this.bounceCount = this.bounceCount * 10 + 1;
                            this.bounceKind = 0;
                            this.bounceLevel = 0;
                            this.bounceCount %= 100000000;
                            break;
                        case '2':
                            this.bounceCount = this.bounceCount * 10 + 2;
                            this.bounceKind = 1;
                            this.bounceLevel = 0;
                            this.bounceCount %= 100000000;
                            break;
                        case '3':
                            this.bounceCount = this.bounceCount * 10 + 3;
                            this.bounceKind = 2;
                            this.bounceLevel = 0;
                            this.bounceCount %= 100000000;
                            break;
                        case '4':
                            this.bounceCount = this.bounceCount * 10 + 4;
                            this.bounceKind = 0;
                            this.bounceLevel = 1;
                            this.bounceCount %= 100000000;
                            break;
                        case '5':
                            this.bounceCount = this.bounceCount * 10 + 5;
                            this.bounceKind = 1;
                            this.bounceLevel = 1;
                            this.bounceCount %= 100000000;
                            break;
                        case '6':
                            this.bounceCount = this.bounceCount * 10 + 6;
                            this.bounceKind = 2;
                            this.bounceLevel = 1;
                            this.bounceCount %= 100000000;
                            break;
                        case '7':
                            this.bounceCount = this.bounceCount * 10 + 7;
                            this.bounceKind = 0;
                            this.bounceLevel = 2;
                            this.bounceCount %= 100000000;
                            break;
                        case '8':
                            this.bounceCount = this.bounceCount * 10 + 8;
                            this.bounceKind = 1;
                            this.bounceLevel = 2;
                            this.bounceCount %= 100000000;
                            break;
                        case '9':
                            this.bounceCount = this.bounceCount * 10 + 9;
                            this.bounceKind = 2;
                            this.bounceLevel = 2;
                            this.bounceCount %= 100000000;
                            break;
                        // '#' acts like the backspace cell; on 0 it leaves 0.
                        case '#':
                            this.bounceCount /= 10;
                            this.bounceKind = 2;
                            this.bounceLevel = 3;
                            this.bounceCount %= 100000000;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

            // This second switch runs after the first one for every command, including 4. No
            // branch here acts on command 4, so a number-entry key is not handled twice.
            switch (keyCode) {
                case -7:
                    // This key closes the panel only for the shop commands 6, 7 and 8.
                    if (this.commandCode == 6 || this.commandCode == 7 || this.commandCode == 8) {
                        this.dropQueued = true;
                    }
                    break;
                case -5:
                case '5':
                    if (this.commandCode == 1) {
                        this.dropQueued = true;
                    } else if (this.commandCode == 13) {
                        // End of turn: hand over to the next player.
                        this.panelWidth = 40;
                        this.panelHeight = 40;
                        // The outgoing player's actionStates entry drops by one on every turn end,
                        // before currentIndex advances.
                        --this.actionStates[this.currentIndex];
                        this.drawMode[this.currentIndex] = 0;
                        this.dirty = true;
                        // The turn order assumes exactly four players: after index 3 it wraps to
                        // 0, and a full cycle adds one to roundCount.
                        ++this.currentIndex;
                        this.game.turnActed = false;
                        if (this.currentIndex > 3) {
                            this.currentIndex = 0;
                            ++this.roundCount;
                        }

                        // labels works as a countdown for the incoming player's icon. With labels
                        // 2, the icon survives two more turn starts and is cleared to -1 on the
                        // third.
                        if (this.labels[this.currentIndex] > 0) {
                            --this.labels[this.currentIndex];
                        } else {
                            this.iconIds[this.currentIndex] = -1;
                        }

                        // Per-turn panel state is reset so that the next player starts with no
                        // command open.
                        this.actionCooldown = 0;
                        this.dropQueued = false;
                        this.needsRedraw = false;
                        this.commandCode = 0;
                    } else if (this.commandCode == 2 || this.commandCode == 11 || this.commandCode == 12 || this.commandCode == 14) {
                        switch (this.actionCooldown) {
                            case 0:
                                this.actionCooldown = 1;
                                this.cursorImage = null;
                                this.gameOver = false;
                                break;
                            case 1:
                                // This pages through the list two entries at a time. With
                                // instanceCount 9, presses take countdown through 1, 2 and 3, and
                                // the fourth press closes the list because 8 > 8 is false.
                                if (instanceCount - 1 > this.countdown * 2 + 2) {
                                    ++this.countdown;
                                } else {
                                    this.dropQueued = true;
                                    this.countdown = 0;
                                    this.cursorImage = null;
                                    this.highlightImage = null;
                                    this.game.popupImage = null;
                                    // actionCooldown stays at 1 after closing. In this method,
                                    // only the end-of-turn branch puts it back to 0.
                                    this.commandCode = 0;
                                }
                                break;
                            default:
                                break;
                        }

                        this.gameOver = false;
                    } else if (this.commandCode == 10) {
                        // Command 10 has three stages. Stage 1 pages, then resets countdown and
                        // moves to stage 2, which pages again before closing.
                        switch (this.actionCooldown) {
                            case 0:
                                this.actionCooldown = 1;
                                this.cursorImage = null;
                                this.gameOver = false;
                                break;
                            case 1:
                                if (instanceCount - 1 > this.countdown * 2 + 2) {
                                    ++this.countdown;
                                } else {
                                    this.countdown = 0;
                                    this.actionCooldown = 2;
                                    this.cursorImage = null;
                                    this.highlightImage = null;
                                    this.game.popupImage = null;
                                }
                                break;
                            case 2:
                                if (instanceCount - 1 > this.countdown * 2 + 2) {
                                    ++this.countdown;
                                } else {
                                    this.dropQueued = true;
                                    this.countdown = 0;
                                    this.commandCode = 0;
                                    this.cursorImage = null;
                                    this.highlightImage = null;
                                    this.game.popupImage = null;
                                }
                                break;
                            default:
                                break;
                        }

                        this.gameOver = false;
                    } else if (this.commandCode != 3 && this.commandCode != 14) {
                        if (this.commandCode == 6) {
                            // bounceLimit selects the shop tab: 0 buys items priced from costsA, 1
                            // buys cards priced from cardCosts.
                            if (this.bounceLimit == 0) {
                                for (int slot = 0; slot < this.game.playerItems[this.currentIndex].length; ++slot) {
                                    if (this.game.playerItems[this.currentIndex][slot] == -1) {
                                        // The item is bought only when coins cover the price.
                                        // Either way the loop stops at the first empty slot, so an
                                        // unaffordable choice buys nothing. A full inventory also
                                        // buys nothing.
                                        if (this.coins[this.currentIndex] >= this.costsA[this.cueLevel + this.cueIndex]) {
                                            // The chosen entry is cueLevel + cueIndex: the list
                                            // offset plus the highlighted row. For example, offset
                                            // 4 with row 2 buys entry 6.
                                            this.game.playerItems[this.currentIndex][slot] = (byte) (this.cueLevel + this.cueIndex);
                                            this.coins[this.currentIndex] -= this.costsA[this.cueLevel + this.cueIndex];
                                        }
                                        break;
                                    }
                                }
                            } else if (this.bounceLimit == 1) {
                                for (int slot = 0; slot < this.game.playerItems[this.currentIndex].length; ++slot) {
                                    if (this.game.playerCards[this.currentIndex][slot] == -1) {
                                        if (this.coins[this.currentIndex] >= this.cardCosts[this.cueLevel + this.cueIndex]) {
                                            this.game.playerCards[this.currentIndex][slot] = (byte) (this.cueLevel + this.cueIndex);
                                            this.coins[this.currentIndex] -= this.cardCosts[this.cueLevel + this.cueIndex];
                                        }
                                        break;
                                    }
                                }
                            }
                        } else if (this.commandCode == 7) {
                            for (int slot = 0; slot < this.game.playerItems[this.currentIndex].length; ++slot) {
                                if (this.game.playerItems[this.currentIndex][slot] == -1) {
                                    if (this.coins[this.currentIndex] >= this.costsA[this.cueLevel + this.cueIndex]) {
                                        this.game.playerItems[this.currentIndex][slot] = (byte) (this.cueLevel + this.cueIndex);
                                        this.coins[this.currentIndex] -= this.costsA[this.cueLevel + this.cueIndex];
                                    }
                                    break;
                                }
                            }
                        } else if (this.commandCode == 8) {
                            for (int slot = 0; slot < this.game.playerItems[this.currentIndex].length; ++slot) {
                                if (this.game.playerCards[this.currentIndex][slot] == -1) {
                                    if (this.coins[this.currentIndex] >= this.cardCosts[this.cueLevel + this.cueIndex]) {
                                        this.game.playerCards[this.currentIndex][slot] = (byte) (this.cueLevel + this.cueIndex);
                                        this.coins[this.currentIndex] -= this.cardCosts[this.cueLevel + this.cueIndex];
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        this.dropQueued = true;
                    }
                    break;
                case -4:
                case '6':
                    if (this.commandCode == 1) {
                        this.boardVisible = false;
                    } else if (this.commandCode == 6) {
                        // The tab is clamped to 1. The selection resets only when the tab actually
                        // changed, so pressing right on tab 1 keeps the highlight.
                        ++this.bounceLimit;
                        if (this.bounceLimit > 1) {
                            this.bounceLimit = 1;
                        } else {
                            this.cueLevel = this.cueIndex = 0;
                        }
                    }
                    break;
                case -3:
                case '4':
                    if (this.commandCode == 1) {
                        this.boardVisible = true;
                    } else if (this.commandCode == 6) {
                        // Left always clears cueCount, even when the tab is already 0. The
                        // selection resets only on an actual change.
                        --this.bounceLimit;
                        this.cueCount = 0;
                        if (this.bounceLimit < 0) {
                            this.bounceLimit = 0;
                        } else {
                            this.cueLevel = this.cueIndex = 0;
                        }
                    }
                    break;
                case -2:
                case '8':
                    if (this.commandCode == 6) {
                        if (this.bounceLimit == 0) {
                            // cueIndex is the highlighted row among three visible rows (0..2).
                            // Once it reaches the bottom row, the list scrolls instead by raising
                            // cueLevel.
                            if (this.cueIndex >= 2) {
                                this.cueIndex = 2;
                                // cueLevel is capped at cardImages.length - 3, so the last
                                // reachable entry is cardImages.length - 1. With 10 images, the
                                // cap is 7 and the last entry is 7 + 2 = 9. This assumes at least
                                // three images.
                                if (this.cueLevel >= this.cardImages.length - 3) {
                                    this.cueLevel = (byte) (this.cardImages.length - 3);
                                } else {
                                    ++this.cueLevel;
                                    this.cueCount = 0;
                                }
                            } else {
                                ++this.cueIndex;
                                this.cueCount = 0;
                            }
                        } else if (this.bounceLimit == 1) {
                            if (this.cueIndex >= 2) {
                                this.cueIndex = 2;
                                if (this.cueLevel >= this.cardImages.length - 3) {
                                    this.cueLevel = (byte) (this.cardImages.length - 3);
                                } else {
                                    ++this.cueLevel;
                                    this.cueCount = 0;
                                }
                            } else {
                                ++this.cueIndex;
                                this.cueCount = 0;
                            }
                        }
                    } else if (this.commandCode == 7) {
                        if (this.cueIndex >= 2) {
                            this.cueIndex = 2;
                            if (this.cueLevel >= this.cardImages.length - 3) {
                                this.cueLevel = (byte) (this.cardImages.length - 3);
                            } else {
                                ++this.cueLevel;
                                this.cueCount = 0;
                            }
                        } else {
                            ++this.cueIndex;
                            this.cueCount = 0;
                        }
                    } else if (this.commandCode == 8) {
                        if (this.cueIndex >= 2) {
                            this.cueIndex = 2;
                            if (this.cueLevel >= this.cardImages.length - 3) {
                                this.cueLevel = (byte) (this.cardImages.length - 3);
                            } else {
                                ++this.cueLevel;
                                this.cueCount = 0;
                            }
                        } else {
                            ++this.cueIndex;
                            this.cueCount = 0;
                        }
                    }
                    break;
                case -1:
                case '2':
                    if (this.commandCode == 6) {
                        // This mirrors the down key: the row moves first, and the list scrolls
                        // back only from the top row, never below offset 0.
                        if (this.cueIndex <= 0) {
                            this.cueIndex = 0;
                            if (this.cueLevel <= 0) {
                                this.cueLevel = 0;
                            } else {
                                --this.cueLevel;
                                this.cueCount = 0;
                            }
                        } else {
                            --this.cueIndex;
                            this.cueCount = 0;
                        }
                    } else if (this.commandCode == 7) {
                        if (this.cueIndex <= 0) {
                            this.cueIndex = 0;
                            if (this.cueLevel <= 0) {
                                this.cueLevel = 0;
                            } else {
                                --this.cueLevel;
                                this.cueCount = 0;
                            }
                        } else {
                            --this.cueIndex;
                            this.cueCount = 0;
                        }
                    } else if (this.commandCode == 8) {
                        if (this.cueIndex <= 0) {
                            this.cueIndex = 0;
                            if (this.cueLevel <= 0) {
                                this.cueLevel = 0;
                            } else {
                                --this.cueLevel;
                                this.cueCount = 0;
                            }
                        } else {
                            --this.cueIndex;
                            this.cueCount = 0;
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
