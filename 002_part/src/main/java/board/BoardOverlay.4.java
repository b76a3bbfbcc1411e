package board;

import java.util.Random;
import java.util.Vector;

// Turn logic of the board game: resolves what happens when a player lands on a tile.
public final class BoardOverlay {
    /**
     * Written by wrapText with the number of lines it last returned.
     */
    static int lastLineCount = 0;
    /**
     * Static and sized for four players, so it is shared by every BoardOverlay.
     */
    static byte[] playerItemFlags = new byte[4];
    private FishingCanvas activeSprite;
    public FishingCanvas[] sprites;
    FishingCanvas extraSprite;
    byte hintId = 0;
    /**
     * One flag per hint slot (0..11). Landing code reads entries 1 to 8, and a type 1 item sets
     * entry 10.
     */
    boolean[] hintsEnabled = { true, true, true, true, true, true, true, true, true, true, true, true };
    public int[][] powerUps;
    public byte[] playerStatus;
    public byte[] activeEffect;
    public byte[] effectTurns;
    public byte landingAction;
    private boolean cannotAfford;
    private boolean actionBlocked;
    public boolean waitingForInput;
    public int roundCount;
    public int[] money;
    int rentReceiver;
    public int[] moveSteps;
    public int[] playerX;
    public int[] playerY;
    public int currentPlayer;
    public boolean turnChanged;
    private Random random;
    int viewX;
    int viewY;
    int viewDx;
    int viewDy;
    boolean purchaseConfirmed;
    int actionTimer;
    int randomChoice;
    int rentAmount;
    boolean specialItemActive;
    byte specialItemStage;
    byte specialItemHolder;
    int landingDelay;
    int viewFrame;
    byte animStep;
    byte animPhase;
    byte animDir;
    int animTime;
    private byte pickedPowerUp;
    boolean actionDone;
    private SmsInviteScreen game;

    // Splits text into lines no wider than maxWidth; '#' forces a line break.
    private static String[] wrapText(String text, int mode, int maxWidth) {
        Vector<String> lines = new Vector<>(1, 1);
        int pos;
        int lineWidth;
        int lineLen;
        // text must not be empty, since charAt(0) throws on an empty string. A leading '#' is
        // skipped instead of producing an empty first line.
        if (text.charAt(0) == '#') {
            pos = 1;
            lineWidth = 0;
            lineLen = 0;
        } else {
            lineLen = 0;
            pos = 0;
            lineWidth = 0;
        }
        while (pos < text.length()) {
            if (text.charAt(pos) != '#') {
                // '#' adds no width to the line.
                lineWidth += charWidth(text.charAt(pos), 0);
            }
            if (text.charAt(pos) == '#') {
                // lineLen counts characters since the last break, so pos - lineLen is where the
                // current line began. Leading '#' are skipped, and the start is clamped to the
                // last index.
                int start = pos - lineLen;
                while (text.charAt(start) == '#') {
                    start++;
                    if (start > text.length() - 1) {
                        start = text.length() - 1;
                        break;
                    }
                }
                lines.addElement(text.substring(start, pos));
                lineLen = 0;
                lineWidth = 0;
            }
            if (pos < text.length() - 1) {
                // A line is cut once adding the next character would make it maxWidth or wider.
                if (lineWidth >= maxWidth - charWidth(text.charAt(pos + 1), 0)) {
                    int start = pos - lineLen;
                    int resume = pos;
                    while (text.charAt(start) == '#') {
                        start++;
                        pos++;
                        resume++;
                        if (start > text.length() - 1) {
                            start = text.length() - 1;
                            break;
                        }
                    }
                    lines.addElement(text.substring(start, pos));
                    // pos is restored after the '#' skip, so scanning resumes at the break point.
                    pos = resume;
                    lineWidth = 0;
                    lineLen = 0;
                }
            } else if (pos == text.length() - 1) {
                int start = pos - lineLen;
                while (text.charAt(start) == '#') {
                    start++;
                    if (start > text.length() - 1) {
                        start = text.length() - 1;
                        break;
                    }
                }
                lines.addElement(text.substring(start, text.length()));
                lineLen = 0;
                lineWidth = 0;
            }
            pos++;
            lineLen++;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        // lastLineCount is static and holds the line count of the most recent call, shared by
        // every instance.
        lastLineCount = result.length;
        return result;
    }

    // Resolves the tile the current player moved onto; direction 0/1 looks left, 2/3 looks up.
    private void resolveLanding(LevelLoader g, int direction) {
        // board tiles are 32 px wide
        int col = playerX[currentPlayer] / 32;
        // Example: x = 100 gives column 3. Directions 0/1 examine the tile to the left (col - 1)
        // and 2/3 the tile above (row - 1), so col or row must be at least 1 respectively.
        int row = playerY[currentPlayer] / 32;
        if (collectShieldBonus(col, row)) {
            // Clearing column 2 consumes the power-up. The capture lookup only matches entries
            // whose column 2 is 1, so it cannot pick the same entry twice.
            powerUps[pickedPowerUp][2] = 0;
            activeEffect[currentPlayer] = 1;
            effectTurns[currentPlayer] = 7;
        } else if (collectFreeBuildBonus(col, row)) {
            powerUps[pickedPowerUp][2] = 0;
            activeEffect[currentPlayer] = 2;
            effectTurns[currentPlayer] = 7;
        } else if (collectCaptureBonus(col, row)) {
            powerUps[pickedPowerUp][2] = 0;
            activeEffect[currentPlayer] = 0;
            effectTurns[currentPlayer] = 7;
        }
        switch (direction) {
            case 0:
            case 1:
                {
                    // While action 13 is set, the tile is not re-evaluated and the action is only
                    // shown again.
                    if (landingAction != 13) {
                        landingAction = 0;
                        // Once a purchase has failed, action 14 is shown on every call while
                        // cannotAfford stays set. actionBlocked alone skips the tile evaluation
                        // and leaves action 0.
                        if (cannotAfford) {
                            landingAction = 14;
                        } else if (!actionBlocked) {
                            if (isUnowned(game.board.owners[row][col - 1])) {
                                // Hints are raised only for player 0, and only while that hint's
                                // entry in hintsEnabled is set.
                                if (hintsEnabled[6] && currentPlayer == 0) {
                                    hintId = 9;
                                }
                                // Under effect 2, an unowned tile gives action 12 instead of the
                                // purchase action.
                                if (activeEffect[currentPlayer] == 2) {
                                    landingAction = 12;
                                } else {
                                    landingAction = 1;
                                    // Players other than 0 buy without a prompt: the purchase is
                                    // confirmed and marked done at once.
                                    if (currentPlayer != 0) {
                                        actionDone = true;
                                        purchaseConfirmed = true;
                                    }
                                }
                            } else if (isOwnedByOpponent(game.board.owners[row][col - 1], currentPlayer)) {
                                if (hintsEnabled[8] && rentReceiver == 0) {
                                    hintId = 11;
                                }
                                // Effect 0 gives action 10, which rewrites the owner. Effect 1
                                // gives action 11, which moves no money. Any other effect means
                                // rent is due.
                                if (activeEffect[currentPlayer] == 0) {
                                    landingAction = 10;
                                } else if (activeEffect[currentPlayer] == 1) {
                                    landingAction = 11;
                                } else {
                                    landingAction = 2;
                                    // Rent is price times (level + 1). A tile priced 200 at level
                                    // 2 charges 200 + 2 * 200 = 600.
                                    rentAmount = game.board.prices[row][col - 1] + game.board.levels[row][col - 1] * game.board.prices[row][col - 1];
                                }
                            } else if (isOwnedBy(game.board.owners[row][col - 1], currentPlayer)) {
                                // Buildings stop at level 3. Player 0 is offered the upgrade as
                                // action 3, while other players upgrade at once without paying.
                                if (game.board.levels[row][col - 1] < 3) {
                                    if (hintsEnabled[7] && currentPlayer == 0) {
                                        hintId = 10;
                                    }
                                    if (currentPlayer == 0) {
                                        landingAction = 3;
                                    } else if (game.board.levels[row][col - 1] < 3) {
                                        game.board.levels[row][col - 1]++;
                                    }
                                }
                            } else if (isBonusTile(game.board.tiles[row][col - 1])) {
                                if (hintsEnabled[5] && currentPlayer == 0) {
                                    hintId = 8;
                                }
                                if (currentPlayer == 0) {
                                    landingAction = 4;
                                }
                            } else if (!isNeutralTile(game.board.tiles[row][col - 1])) {
                                if (isCardTile(game.board.tiles[row][col - 1])) {
                                    if (hintsEnabled[3] && currentPlayer == 0) {
                                        hintId = 6;
                                    }
                                    if (currentPlayer == 0) {
                                        landingAction = 6;
                                    }
                                } else if (isTaxTile(game.board.tiles[row][col - 1])) {
                                    if (hintsEnabled[2] && currentPlayer == 0) {
                                        hintId = 5;
                                    }
                                    if (currentPlayer == 0) {
                                        landingAction = 7;
                                    }
                                } else if (isJailTile(game.board.tiles[row][col - 1])) {
                                    if (hintsEnabled[1] && currentPlayer == 0) {
                                        hintId = 4;
                                    }
                                    if (currentPlayer == 0) {
                                        landingAction = 8;
                                    }
                                } else if (isShopTile(game.board.tiles[row][col - 1])) {
                                    if (hintsEnabled[4] && currentPlayer == 0) {
                                        hintId = 7;
                                    }
                                    if (currentPlayer == 0) {
                                        // A shop tile switches the game state directly for player
                                        // 0 instead of setting a landing action.
                                        game.nextState = 21;
                                    }
                                }
                            }
                        }
                        landingDelay = 0;
                    }
                    showLandingAction(g, landingAction);
                    if (actionDone) {
                        waitingForInput = false;
                        actionDone = false;
                        // Actions 2, 10, 11 and 12 restart actionTimer. Actions 4 to 8 drop the
                        // sprites and popup and reset the view to 40,40 and the animation to its
                        // start.
                        if (landingAction != 2 && landingAction != 10 && landingAction != 11 && landingAction != 12) {
                            if (landingAction == 4 || landingAction == 5 || landingAction == 6 || landingAction == 7 || landingAction == 8) {
                                sprites = null;
                                activeSprite = null;
                                extraSprite = null;
                                game.popup = null;
                                animStep = 0;
                                animPhase = 0;
                                animDir = 0;
                                animTime = 0;
                                viewX = 40;
                                viewY = 40;
                                viewDx = 0;
                                viewDy = 0;
                                viewFrame = 0;
                                actionDone = true;
                                landingAction = 0;
                            }
                        } else {
                            actionTimer = 0;
                        }
                    }
                    // Whenever input is not awaited, the turn is settled on this call. The chosen
                    // action takes effect, items on the player's tile are collected and play
                    // passes to the next player.
                    if (!waitingForInput && !cannotAfford) {
                        switch (landingAction) {
                            case 1:
                                if (purchaseConfirmed && money[currentPlayer] >= game.board.prices[row][col - 1]) {
                                    // Owners are stored as -(player + 1): player 0 becomes -1 and
                                    // player 3 becomes -4.
                                    game.board.owners[row][col - 1] = (byte) ((currentPlayer + 1) * -1);
                                    money[currentPlayer] -= game.board.prices[row][col - 1];
                                } else if (purchaseConfirmed) {
                                    cannotAfford = true;
                                    actionBlocked = true;
                                    // Returning here leaves currentPlayer unchanged, so the next
                                    // call sees cannotAfford and shows action 14 for the same
                                    // player instead of passing the turn.
                                    return;
                                }
                                purchaseConfirmed = true;
                                break;
                            case 2:
                                // No affordability check is made for rent, so money can go below
                                // zero.
                                money[currentPlayer] -= rentAmount;
                                money[rentReceiver] += rentAmount;
                                break;
                            case 3:
                                if (game.board.levels[row][col - 1] < 3) {
                                    game.board.levels[row][col - 1]++;
                                }
                                break;
                            case 10:
                                // A capture takes the tile without payment and leaves its level as
                                // it was.
                                game.board.owners[row][col - 1] = (byte) ((currentPlayer + 1) * -1);
                                break;
                            default:
                                break;
                        }
                        for (int i = 0; i < game.boardItems.size(); i++) {
                            int itemX = ((BoardItem) game.boardItems.elementAt(i)).x;
                            // Items are matched on the player's own tile, not on the neighbouring
                            // tile the action used.
                            int itemCol = itemX / 32;
                            int itemY = ((BoardItem) game.boardItems.elementAt(i)).y;
                            int itemRow = itemY / 32;
                            if (itemCol == col && itemRow == row) {
                                switch (((BoardItem) game.boardItems.elementAt(i)).type) {
                                    case 1:
                                        // A type 1 item cancels any running effect and records who
                                        // holds it.
                                        specialItemHolder = (byte) currentPlayer;
                                        activeEffect[currentPlayer] = -1;
                                        effectTurns[currentPlayer] = 0;
                                        specialItemActive = true;
                                        specialItemStage = 1;
                                        playerStatus[currentPlayer] = 3;
                                        playerItemFlags[currentPlayer] = 2;
                                        hintsEnabled[10] = true;
                                        game.specialItemSprite = null;
                                        break;
                                    case 3:
                                        // Effect 3 lasts 38 turns and replaces any effect already
                                        // running.
                                        effectTurns[currentPlayer] = 38;
                                        activeEffect[currentPlayer] = 3;
                                        game.bonusItemSprite = null;
                                        break;
                                    default:
                                        break;
                                }
                                game.boardItems.removeElementAt(i);
                            }
                        }
                        moveSteps[currentPlayer] = 0;
                        turnChanged = true;
                        currentPlayer++;
                        game.turnStarted = false;
                        // Four players take turns 0..3. The round count rises each time play wraps
                        // back to player 0.
                        if (currentPlayer > 3) {
                            currentPlayer = 0;
                            roundCount++;
                        }
                        // The countdown applies to the player whose turn is starting. A 7 set on
                        // landing is decremented on that player's next 7 turns, and the effect is
                        // cleared to -1 on the turn after.
                        if (effectTurns[currentPlayer] > 0) {
                            effectTurns[currentPlayer]--;
                        } else {
                            activeEffect[currentPlayer] = -1;
                        }
                        actionTimer = 0;
                        actionDone = false;
                        landingAction = 0;
                        actionBlocked = false;
                    }
                    break;
                }
            case 2:
            case 3:
                {
                    if (landingAction != 13) {
                        landingAction = 0;
                        if (cannotAfford) {
                            landingAction = 14;
                        } else if (!actionBlocked) {
                            if (isUnowned(game.board.owners[row - 1][col])) {
                                if (hintsEnabled[6] && currentPlayer == 0) {
                                    hintId = 9;
                                }
                                if (activeEffect[currentPlayer] == 2) {
                                    landingAction = 12;
                                } else {
                                    landingAction = 1;
                                    if (currentPlayer != 0) {
                                        actionDone = true;
                                        purchaseConfirmed = true;
                                    }
                                }
                            } else if (isOwnedByOpponent(game.board.owners[row - 1][col], currentPlayer)) {
                                if (hintsEnabled[8] && rentReceiver == 0) {
                                    hintId = 11;
                                }
                                if (activeEffect[currentPlayer] == 0) {
                                    landingAction = 10;
                                } else if (activeEffect[currentPlayer] == 1) {
                                    landingAction = 11;
                                } else {
                                    landingAction = 2;
                                    // Same rent rule as the left-hand path. Price 150 charges 150
                                    // at level 0 and 600 at level 3.
                                    rentAmount = game.board.prices[row - 1][col] + game.board.levels[row - 1][col] * game.board.prices[row - 1][col];
                                }
                            } else if (isOwnedBy(game.board.owners[row - 1][col], currentPlayer)) {
                                if (game.board.levels[row - 1][col] < 3 || isOwnedBy(game.board.tiles[row - 1][col - 1], currentPlayer)
                                        || isOwnedBy(game.board.tiles[row - 1][col + 1], currentPlayer)) {
                                    if (hintsEnabled[7] && currentPlayer == 0) {
                                        hintId = 10;
                                    }
                                    if (currentPlayer == 0) {
                                        landingAction = 3;
                                    } else if (game.board.levels[row - 1][col] < 3) {
                                        game.board.levels[row - 1][col]++;
                                    }
                                }
                            } else if (isBonusTile(game.board.tiles[row - 1][col])) {
                                if (hintsEnabled[5] && currentPlayer == 0) {
                                    hintId = 8;
                                }
                                if (currentPlayer == 0) {
                                    landingAction = 4;
                                }
                            } else if (!isNeutralTile(game.board.tiles[row - 1][col])) {
                                if (isCardTile(game.board.tiles[row - 1][col])) {
                                    if (hintsEnabled[3] && currentPlayer == 0) {
                                        hintId = 6;
                                    }
                                    if (currentPlayer == 0) {
                                        landingAction = 6;
                                    }
                                } else if (isTaxTile(game.board.tiles[row - 1][col])) {
                                    if (hintsEnabled[2] && currentPlayer == 0) {
                                        hintId = 5;
                                    }
                                    if (currentPlayer == 0) {
                                        landingAction = 7;
                                    }
                                } else if (isJailTile(game.board.tiles[row - 1][col])) {
                                    if (hintsEnabled[1] && currentPlayer == 0) {
                                        hintId = 4;
                                    }
                                    if (currentPlayer == 0) {
                                        landingAction = 8;
                                    }
                                } else if (isShopTile(game.board.tiles[row - 1][col])) {
                                    if (hintsEnabled[4] && currentPlayer == 0) {
                                        hintId = 7;
                                    }
                                    if (currentPlayer == 0) {
                                        game.nextState = 21;
                                    }
                                }
                            }
                        }
                        landingDelay = 0;
                    }
                    showLandingAction(g, landingAction);
                    if (actionDone) {
                        waitingForInput = false;
                        actionDone = false;
                        // On this path actions 2 and 10 also draw a new randomChoice, while 11, 12
                        // and 14 only restart actionTimer.
                        if (landingAction != 2 && landingAction != 10) {
                            if (landingAction != 11 && landingAction != 12 && landingAction != 14) {
                                if (landingAction == 4 || landingAction == 5 || landingAction == 6 || landingAction == 7 || landingAction == 8) {
                                    sprites = null;
                                    activeSprite = null;
                                    game.popup = null;
                                    extraSprite = null;
                                    animStep = 0;
                                    animPhase = 0;
                                    animDir = 0;
                                    animTime = 0;
                                    viewX = 40;
                                    viewY = 40;
                                    viewDx = 0;
                                    viewDy = 0;
                                    viewFrame = 0;
                                    actionDone = true;
                                }
                            } else {
                                actionTimer = 0;
                            }
                        } else {
                            actionTimer = 0;
                            // nextInt() % 4 lies in -3..3, so the absolute value is always 0..3.
                            randomChoice = Math.abs(random.nextInt() % 4);
                        }
                    }
                    if (!waitingForInput && !cannotAfford) {
                        switch (landingAction) {
                            case 1:
                                if (purchaseConfirmed && money[currentPlayer] >= game.board.prices[row - 1][col]) {
                                    game.board.owners[row - 1][col] = (byte) ((currentPlayer + 1) * -1);
                                    money[currentPlayer] -= game.board.prices[row - 1][col];
                                } else if (purchaseConfirmed) {
                                    cannotAfford = true;
                                    actionBlocked = true;
                                    // As on the left-hand path, a failed purchase returns before
                                    // the turn advances, so the same player stays current and
                                    // action 14 is shown next.
                                    return;
                                }
                                purchaseConfirmed = true;
                                break;
                            case 2:
                                money[currentPlayer] -= rentAmount;
                                money[rentReceiver] += rentAmount;
                                break;
                            case 3:
                                if (game.board.levels[row - 1][col] < 3) {
                                    game.board.levels[row - 1][col]++;
                                }
                                break;
                            case 10:
                                game.board.owners[row - 1][col] = (byte) ((currentPlayer + 1) * -1);
                                break;
                            default:
                                break;
                        }
                        for (int i = 0; i < game.boardItems.size(); i++) {
                            int itemX = ((BoardItem) game.boardItems.elementAt(i)).x;
                            int itemCol = itemX / 32;
                            int itemY = ((BoardItem) game.boardItems.elementAt(i)).y;
                            int itemRow = itemY / 32;
                            if (itemCol == col && itemRow == row) {
                                switch (((BoardItem) game.boardItems.elementAt(i)).type) {
                                    case 1:
                                        specialItemHolder = (byte) currentPlayer;
                                        activeEffect[currentPlayer] = -1;
                                        effectTurns[currentPlayer] = 0;
                                        playerStatus[currentPlayer] = 3;
                                        playerItemFlags[currentPlayer] = 2;
                                        specialItemActive = true;
                                        specialItemStage = 1;
                                        hintsEnabled[10] = true;
                                        game.specialItemSprite = null;
                                        break;
                                    case 3:
                                        effectTurns[currentPlayer] = 38;
                                        activeEffect[currentPlayer] = 3;
                                        game.bonusItemSprite = null;
                                        break;
                                    default:
                                        break;
                                }
                                game.boardItems.removeElementAt(i);
                            }
                        }
                        landingAction = 0;
                        moveSteps[currentPlayer] = 0;
                        turnChanged = true;
                        currentPlayer++;
                        game.turnStarted = false;
                        if (currentPlayer > 3) {
                            currentPlayer = 0;
                            roundCount++;
                        }
                        // Unlike the left-hand path, only effects 0, 1 and 2 count down here.
                        // Effect 3 from a type 3 item keeps its remaining turns on this path.
                        if (activeEffect[currentPlayer] == 0 || activeEffect[currentPlayer] == 1 || activeEffect[currentPlayer] == 2) {
                            if (effectTurns[currentPlayer] > 0) {
                                effectTurns[currentPlayer]--;
                            } else {
                                activeEffect[currentPlayer] = -1;
                            }
                        }
                        actionTimer = 0;
                        actionDone = false;
                        actionBlocked = false;
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Draws a 24x40 box at x = 25 and a 99x40 box at x = 51, 2 px apart. Both are filled,
     * outlined, and get their top and left edges redrawn in a second color. The left lines run 2
     * px below the boxes.
     */
    public static void drawLabelBoxes(LevelLoader g, int index, int y) {
        g.setColor(16773303);
        g.fillRect(25, y, 24, 40);
        g.fillRect(51, y, 99, 40);
        g.setColor(255, 255, 255);
        g.drawRect(25, y, 24, 40);
        g.drawRect(51, y, 99, 40);
        g.setColor(12758628);
        g.drawLine(25, y, 49, y);
        g.drawLine(51, y, 150, y);
        g.drawLine(25, y, 25, y + 40 + 2);
        g.drawLine(51, y, 51, y + 40 + 2);
    }

    // Owners are stored as -(player + 1).
    static boolean isOwnedBy(int owner, int player) {
        // For example, player 2 matches only owner -3.
        return (player + 1) * -1 == owner;
    }

    // Finds an active, unused power-up on the given tile and remembers its index.
    private boolean collectCaptureBonus(int col, int row) {
        boolean found = false;
        // Entries hold pixel x and y in columns 0 and 1. The scan stops at the first entry on this
        // tile with column 2 equal to 1 and column 3 equal to 0.
        for (int i = 0; i < powerUps.length; i++) {
            int x = powerUps[i][0];
            int powerUpCol = x / 32;
            int y = powerUps[i][1];
            int powerUpRow = y / 32;
            if (powerUps[i][3] == 0 && powerUps[i][2] == 1 && col == powerUpCol && row == powerUpRow) {
                // pickedPowerUp is a byte, so only indices up to 127 are stored as is.
                pickedPowerUp = (byte) i;
                found = true;
                break;
            }
        }
        // pickedPowerUp keeps its previous value when nothing matches.
        return found;
    }
}
