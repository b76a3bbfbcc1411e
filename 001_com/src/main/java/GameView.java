/*
 * Loads a level's event script, a list of byte records plus a string table, and interprets it one
 * record at a time. scriptPc points at the current record, and byte 0 of each record is its
 * opcode. advance moves to the next record and sets running, so runScript keeps executing until an
 * opcode clears running or leaves the loop with running still set. findTriggeredEvent, seekEvent
 * and startIdleEvent choose where execution starts by scanning for header records. tickTimedWait
 * and tickBlink are polled tick by tick, and tickTimedWait resumes the script through advance when
 * its countdown ends. The interpreter acts through static state on FishingCanvas and GameMain,
 * matching extra sprites by getTaskId.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.enhance.MIDPHelper;

public final class GameView {
    private static byte[] actorDirY;

    private static byte[] actorDirX;

    /**
     * For each actor slot of the last opcode-51 record, the index into GameMain.extraSprites.
     */
    private static int[] actorSpriteIndex;

    /**
     * Number of records in scriptCode; every scan stops here.
     */
    private static int scriptLength;

    /**
     * Signed per-actor step on x: the record's step, negated when the sprite starts beyond its
     * target.
     */
    private static int[] actorStepX;

    private static int[] actorStepY;

    /**
     * Target coordinates, each built from two record bytes with LevelLoader.combineBytes.
     */
    private static int[] actorTargetX;

    /**
     * Strings from the script file, indexed by the text and menu opcodes.
     */
    private static String[] stringTable;

    /**
     * One byte array per record; byte 0 is the opcode and the remaining bytes are its operands.
     */
    private static byte[][] scriptCode;

    private static boolean[] actorArrived;

    private static boolean[] actorMovingX;

    private static boolean[] actorMovingY;

    private static int[] actorTargetY;

    private static byte[] actorSpeed;

    public static String[] textLines;

    private static int stringCount;

    /**
     * Index of the current record; -1 after loading and again when seekEvent enters no header.
     */
    private static int scriptPc = -1;

    /**
     * Byte 1 of the last header record read by runScript or seekEvent, or 1 for events started by
     * the trigger scans; -1 after loading.
     */
    private static byte scriptMode = -1;

    private static int taskFloor = 0;

    private static String currentText = "";

    /**
     * runScript loops while this is true; advance sets it, and the stopping opcodes clear it.
     */
    private static boolean running = false;

    /**
     * True while opcode 13 shows extraSpriteA; hidePopup and resetState clear it.
     */
    private static boolean popupShown = false;

    private static boolean moveWaiting = false;

    /**
     * Cleared by setFlagsAndReset when a pausing record runs outside instant mode.
     */
    private static boolean[] axisReset = new boolean[1];

    private static byte lastFlags = -1;

    private static final byte[][] dirOffsets = { { 0, -14 }, { -23, 0 }, { 23, 0 }, { 0, 14 } };

    private static final byte[][] zeroOffsets = { { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };

    private static int blinkCounter = 0;

    private static boolean blinking = false;

    public static boolean blinkOn = false;

    private static boolean timedWait = false;

    /**
     * Countdown for opcode 6, decremented once per tickTimedWait call.
     */
    private static int waitTicks = -1;

    /**
     * Advances the blink counter.
     *
     * Returns true while blinking is active.
     */
    public static boolean tickBlink() {
        if (blinking) {
            if (blinkOn) {
                // While blinkOn holds, the counter runs 1..9 and then back to 0; once blinkOn is
                // false, the next call ends blinking.
                if (++blinkCounter > 9) {
                    blinkCounter = 0;
                }
            } else {
                blinking = false;
            }
        }
        return blinking;
    }

    /**
     * Manage active action wait (ticks until advancing).
     *
     * Returns true if a timed wait is still active.
     */
    public static boolean tickTimedWait() {
        if (timedWait) {
            // extraSpriteB is polled only while a timed wait is active, so ending the wait early leaves
            // it shown.
            if (moveWaiting && GameMain.extraSpriteB.waitTicks(1)) {
                GameMain.extraSpriteB.setVisible(false);
                moveWaiting = false;
            }
            // A wait of 3 counts down 2, 1, 0 and ends on the fourth call, when the count drops to
            // -1; a negative operand ends on the first call.
            if (--waitTicks < 0) {
                timedWait = false;
                advance();
            }
        }
        return timedWait;
    }

    /**
     * Finds the trigger event matching the current scene and level and starts
     * it.
     */
    public static void findTriggeredEvent() {
        // Ignored while a mode-1 event is running. The first opcode-3 record matching switchedScene,
        // with a level byte equal to taskId or -1 as a wildcard, wins. Execution starts at the
        // record after it.
        if (scriptMode == 1) {
            return;
        }
        for (int i = 0; i < scriptLength; ++i) {
            if (scriptCode[i][0] == 3 && scriptCode[i][1] == FishingCanvas.switchedScene && (scriptCode[i][2] == FishingCanvas.taskId || scriptCode[i][2] == -1)) {
                scriptPc = i;
                advance();
                return;
            }
        }
    }

    /**
     * Run script
     */
    public static void runScript() {
        // Opcodes that call advance and then break the switch go straight on to the next record in
        // this call. Those ending in break scriptLoop leave running set, so the next runScript
        // call resumes at the new record.
        scriptLoop:
        while (running) {
            // The 10 ms pause comes before every record, so a chain of records runs at that pace.
            FishingCanvas.sleepMs(10);
            switch (scriptCode[scriptPc][0]) {
                case 0:
                    // Header record: byte 1 is the event mode and is kept in scriptMode.
                    switch (scriptMode = scriptCode[scriptPc][1]) {
                        case 0:
                            FishingCanvas.switchScene(10);
                            running = false;
                            break scriptLoop;
                        case 1:
                            // Byte 2 is the task the event belongs to, with -1 matching any; a
                            // mismatch jumps to a later header through seekEvent.
                            if (scriptCode[scriptPc][2] == FishingCanvas.taskId || scriptCode[scriptPc][2] == -1) {
                                FishingCanvas.switchScene(9);
                                advance();
                            } else {
                                seekEvent(false);
                            }
                            break scriptLoop;
                        case 2:
                            FishingCanvas.sceneFlag = true;
                            FishingCanvas.startTransition((byte) 7);
                            advance();
                            break scriptLoop;
                    }
                    break;

                case 1:
                    // Three-byte records test byte 2 and longer ones byte 5: a positive value
                    // halts here, while zero or negative moves on.
                    if ((scriptCode[scriptPc].length == 3 ? scriptCode[scriptPc][2] : scriptCode[scriptPc][5]) > 0) {
                        running = false;
                    } else {
                        advance();
                    }
                    break;

                case 2:
                    // Bytes 2 and 3 give the string index and byte 1 is passed along to showText;
                    // the script then stops with scriptPc still on this record.
                    currentText = stringTable[LevelLoader.combineBytes(scriptCode[scriptPc][2], scriptCode[scriptPc][3])];
                    if (scriptMode == 0 && scriptCode[scriptPc][1] == 0xf) {
                        FishingCanvas.pendingEffect = true;
                    }
                    FishingCanvas.showText(currentText, scriptCode[scriptPc][1]);
                    FishingCanvas.inputReady = true;
                    running = false;
                    break;

                case 4:
                    if (scriptMode != 0) {
                        scriptMode = 0;
                    }
                    // End of event: returns to scene 10 in mode 0 and blocks input.
                    FishingCanvas.switchScene(10);
                    FishingCanvas.inputReady = false;
                    running = false;
                    break;

                case 6:
                    // Timed wait of byte 1 ticks; tickTimedWait calls advance when the countdown
                    // runs out.
                    waitTicks = scriptCode[scriptPc][1];
                    timedWait = true;
                    running = false;
                    break;

                case 7:
                    // taskFloor is only ever 0, so this branch is taken only for a negative byte
                    // 1. Otherwise byte 1 becomes the new task id.
                    if (scriptCode[scriptPc][1] < taskFloor) {
                        System.out.println("nowTaskId===" + FishingCanvas.taskId);
                        if (FishingCanvas.taskId == 0x1c) {
                            FishingCanvas.lastLevelFlag = true;
                        }
                        FishingCanvas.inputReady = true;
                        running = false;
                    } else {
                        FishingCanvas.taskId = scriptCode[scriptPc][1];
                        advance();
                        break scriptLoop;
                    }
                    break;

                case 8:
                    // Byte 3 is a task threshold: while it exceeds taskId the record is passed
                    // over; otherwise byte 2 becomes currentLevel and a transition starts.
                    if (scriptCode[scriptPc][3] > FishingCanvas.taskId) {
                        advance();
                    } else {
                        FishingCanvas.currentLevel = scriptCode[scriptPc][2];
                        FishingCanvas.startTransition((byte) 7);
                        running = false;
                    }
                    break;

                case 9:
                    // Shows the first extra sprite whose task id equals byte 1, first setting
                    // action byte 2 unless it is negative, and stops.
                    for (int i = 0; i < GameMain.extraSpriteCount; ++i) {
                        if (GameMain.extraSprites[i].getTaskId() == scriptCode[scriptPc][1]) {
                            if (scriptCode[scriptPc][2] >= 0) {
                                GameMain.extraSprites[i].setAction(scriptCode[scriptPc][2]);
                            }
                            GameMain.extraSprites[i].setVisible(true);
                            running = false;
                            break;
                        }
                    }
                    break;

                case 11:
                    // Jump: bytes 1 and 2 give a record index, and the advance that follows
                    // resumes at the record after it, so target 40 runs record 41 next.
                    scriptPc = LevelLoader.combineBytes(scriptCode[scriptPc][1], scriptCode[scriptPc][2]);
                    System.out.println("Event_Index===" + scriptPc + "EA[Event_Index][0]======" + scriptCode[scriptPc][0]);
                    advance();
                    break;

                case 12:
                case 16:
                    // A nonzero byte 5 pauses the script here and zero continues; byte 6 is stored
                    // in lastFlags.
                    setFlagsAndReset(scriptCode[scriptPc][5], scriptCode[scriptPc][6]);
                    if (scriptCode[scriptPc][5] == 0) {
                        advance();
                    } else {
                        running = false;
                    }
                    break;

                case 13:
                    for (byte i = 0; i < GameMain.extraSpriteCount; ++i) {
                        if (GameMain.extraSprites[i].getTaskId() == scriptCode[scriptPc][1]) {
                            GameConstants sprite = GameMain.extraSprites[i];
                            byte actionId = scriptCode[scriptPc][2];
                            // extraSpriteA appears 10 left of and 45 above the matched sprite,
                            // playing action byte 2, until hidePopup hides it.
                            GameMain.extraSpriteA.place(sprite.posX - 10, sprite.posY - 45, actionId);
                            GameMain.extraSpriteA.setVisible(true);
                            popupShown = true;
                            running = false;
                            break;
                        }
                    }
                    break;

                case 15:
                    // Hides the first matching sprite, then advances and leaves the loop, so the
                    // next runScript call continues.
                    for (int i = 0; i < GameMain.extraSpriteCount; ++i) {
                        if (GameMain.extraSprites[i].getTaskId() == scriptCode[scriptPc][1]) {
                            GameMain.extraSprites[i].setVisible(false);
                            advance();
                            break scriptLoop;
                        }
                    }
                    break;

                case 17:
                case 18:
                case 26:
                case 27:
                case 45:
                case 49:
                case 50:
                case 54:
                    // These opcodes are passed over without effect.
                    advance();
                    break;

                case 20:
                    // Byte 1 of 1 or 2 ends the event, with transition 15 or scene 19; any other
                    // value is stored as levelResult and the script goes on.
                    if (scriptCode[scriptPc][1] == 1) {
                        FishingCanvas.startTransition((byte) 0xf);
                        running = false;
                        scriptMode = 0;
                    } else if (scriptCode[scriptPc][1] == 2) {
                        FishingCanvas.switchScene(19);
                        running = false;
                        scriptMode = 0;
                    } else {
                        FishingCanvas.levelResult = scriptCode[scriptPc][1];
                        advance();
                    }
                    break;

                case 21:
                    for (byte i = 0; i < GameMain.extraSpriteCount; ++i) {
                        if (GameMain.extraSprites[i].getTaskId() == scriptCode[scriptPc][1]) {
                            GameConstants sprite = GameMain.extraSprites[i];
                            byte actionId = scriptCode[scriptPc][2];
                            // extraSpriteB is shown at the sprite's position. tickTimedWait hides it
                            // once extraSpriteB.waitTicks(1) reports a finished animation cycle.
                            GameMain.extraSpriteB.place(sprite.posX, sprite.posY, actionId);
                            GameMain.extraSpriteB.setVisible(true);
                            moveWaiting = true;
                            advance();
                            break scriptLoop;
                        }
                    }
                    break;

                case 29:
                    // Builds a menu of byte 1 items from consecutive strings starting at the index
                    // in bytes 2 and 3; 3 items from index 10 use strings 10, 11 and 12.
                    String[] items = new String[scriptCode[scriptPc][1]];
                    for (int i = 0; i < scriptCode[scriptPc][1]; ++i) {
                        items[i] = stringTable[LevelLoader.combineBytes(scriptCode[scriptPc][2], scriptCode[scriptPc][3]) + i];
                    }
                    FishingCanvas.setMenuItems(items);
                    running = false;
                    break;

                case 30:
                    // When flag byte 1 is not clear, byte 2 records are skipped: from record 20
                    // with byte 2 = 4, the next record run is 25, otherwise 21.
                    if (!FishingCanvas.isFlagClear(scriptCode[scriptPc][1])) {
                        scriptPc += scriptCode[scriptPc][2];
                    }
                    advance();
                    break;

                case 31:
                    // Branches on the menu choice: cursor position c reads its offset from byte c
                    // + 1, so cursor 0 uses byte 1.
                    scriptPc += scriptCode[scriptPc][FishingCanvas.itemListCursor + 1];
                    advance();
                    break;

                case 32:
                    scriptMode = 0;
                    FishingCanvas.switchScene(10);
                    running = false;
                    break;

                case 35:
                    // Stops without advancing, so scriptPc stays on this record.
                    running = false;
                    break;

                case 38:
                    running = false;
                    FishingCanvas.startTransition((byte) 0xd);
                    break;

                case 39:
                    running = false;
                    break;

                case 51:
                    // Movement setup: byte 1 is the actor count and byte 2 the stride between
                    // actor entries, which start at byte 3. Each array is reallocated, which drops
                    // the previous movement state.
                    actorSpriteIndex = new int[scriptCode[scriptPc][1]];
                    actorTargetX = new int[scriptCode[scriptPc][1]];
                    actorTargetY = new int[scriptCode[scriptPc][1]];
                    int[] steps = new int[scriptCode[scriptPc][1]];
                    actorStepX = new int[scriptCode[scriptPc][1]];
                    actorStepY = new int[scriptCode[scriptPc][1]];
                    actorArrived = new boolean[scriptCode[scriptPc][1]];
                    actorMovingX = new boolean[scriptCode[scriptPc][1]];
                    actorMovingY = new boolean[scriptCode[scriptPc][1]];
                    actorSpeed = new byte[scriptCode[scriptPc][1]];
                    actorDirY = new byte[scriptCode[scriptPc][1]];
                    actorDirX = new byte[scriptCode[scriptPc][1]];
                    byte stride = scriptCode[scriptPc][2];
                    for (int i = 0; i < scriptCode[scriptPc][1]; ++i) {
                        for (int j = 0; j < GameMain.extraSpriteCount; ++j) {
                            // Entry layout from offset i * stride + 3: task id, target x (two
                            // bytes), target y (two bytes), two bytes whose roles depend on the
                            // axis byte, step, speed, then the axis byte.
                            if (GameMain.extraSprites[j].getTaskId() == scriptCode[scriptPc][i * stride + 3]) {
                                actorTargetX[i] = LevelLoader.combineBytes(scriptCode[scriptPc][i * stride + 4], scriptCode[scriptPc][i * stride + 5]);
                                actorTargetY[i] = LevelLoader.combineBytes(scriptCode[scriptPc][i * stride + 6], scriptCode[scriptPc][i * stride + 7]);
                                // Axis byte 1 moves along x, with byte 8 as the action and byte 9
                                // as the stored x direction; otherwise y, with those roles
                                // swapped. The action is set only when it is non-negative and the
                                // sprite is not already on the target.
                                if (scriptCode[scriptPc][i * stride + 12] == 1) {
                                    actorMovingX[i] = true;
                                    actorMovingY[i] = false;
                                    if (scriptCode[scriptPc][i * stride + 8] >= 0 && GameMain.extraSprites[j].posX != actorTargetX[i]) {
                                        GameMain.extraSprites[j].setAction(scriptCode[scriptPc][i * stride + 8]);
                                    }
                                    actorDirX[i] = scriptCode[scriptPc][i * stride + 9];
                                } else {
                                    actorMovingY[i] = true;
                                    actorMovingX[i] = false;
                                    if (scriptCode[scriptPc][i * stride + 9] >= 0 && GameMain.extraSprites[j].posY != actorTargetY[i]) {
                                        GameMain.extraSprites[j].setAction(scriptCode[scriptPc][i * stride + 9]);
                                    }
                                    actorDirY[i] = scriptCode[scriptPc][i * stride + 8];
                                }
                                steps[i] = scriptCode[scriptPc][i * stride + 10];
                                actorStepX[i] = steps[i];
                                // The step sign points toward the target: posX 100, target 40 and
                                // step 3 give -3, while equal positions keep +3.
                                if (GameMain.extraSprites[j].posX - actorTargetX[i] > 0) {
                                    actorStepX[i] = -steps[i];
                                }
                                actorStepY[i] = steps[i];
                                if (GameMain.extraSprites[j].posY - actorTargetY[i] > 0) {
                                    actorStepY[i] = -steps[i];
                                }
                                // Stores the index into extraSprites, not the task id. If several
                                // sprites share the task id, the last one wins. A slot with no
                                // matching sprite keeps zero defaults.
                                actorSpriteIndex[i] = j;
                                actorSpeed[i] = scriptCode[scriptPc][i * stride + 11];
                                actorArrived[i] = false;
                            }
                        }
                    }
                    running = false;
                    break;

                case 52:
                    // Matches like opcode 9, but advances and leaves the loop instead of stopping.
                    for (int i = 0; i < GameMain.extraSpriteCount; ++i) {
                        if (GameMain.extraSprites[i].getTaskId() == scriptCode[scriptPc][1]) {
                            if (scriptCode[scriptPc][2] >= 0) {
                                GameMain.extraSprites[i].setAction(scriptCode[scriptPc][2]);
                            }
                            GameMain.extraSprites[i].setVisible(true);
                            advance();
                            break scriptLoop;
                        }
                    }
                    break;

                case 58:
                    System.out.println("加鱼" + scriptCode[scriptPc][1] + "数==" + scriptCode[scriptPc][2]);
                    // A negative byte 1 skips the initFishWith call, but the record is still
                    // passed.
                    if (scriptCode[scriptPc][1] >= 0) {
                        GameMain.initFishWith(scriptCode[scriptPc][1], scriptCode[scriptPc][2]);
                    }
                    advance();
                    break;

                case 61:
                    FishingCanvas.pendingStart = true;
                    FishingCanvas.startTransition((byte) 0x7);
                    running = false;
                    break;

                case 60:
                    // Levels 0 and 17 enter through tier 2; every other level enters through tier
                    // 0 and also reloads its stage with GameMain.loadStage.
                    if (FishingCanvas.currentLevel == 0) {
                        FishingCanvas.tutorialFlag = false;
                        FishingCanvas.enterLevelFromTier((byte) 0x2);
                    } else {
                        FishingCanvas.tutorialFlag = false;
                        if (FishingCanvas.currentLevel != 0x11) {
                            FishingCanvas.enterLevelFromTier((byte) 0);
                            GameMain.loadStage(FishingCanvas.currentLevel);
                        } else {
                            FishingCanvas.enterLevelFromTier((byte) 0x2);
                        }
                    }
                    advance();
                    break;

                case 0x63:
                    // When checkExitKey accepts byte 1, execution jumps two records ahead,
                    // skipping the next one. Otherwise the script stops on this record, so the
                    // next runScript call checks it again.
                    if (FishingCanvas.checkExitKey(scriptCode[scriptPc][1])) {
                        scriptPc += 2;
                        running = true;
                        continue;
                    }
                    running = false;
                    break;

                case 98:
                    advance();
                    break;

                case 100:
                    advance();
                    break;
            }
        }
    }

    /**
     * Loads the script of the current level.
     */
    public static void loadCurrentScript() {
        System.out.println("脚本===" + FishingCanvas.currentLevel);
        // Level 5, for example, reads resource /s/e5.hy.
        loadScript("e" + FishingCanvas.currentLevel);
    }

    /**
     * Hides the popup sprite if it is shown.
     */
    public static void hidePopup() {
        if (popupShown) {
            // setVisible(false) hides the sprite; see GameConstants.setVisible.
            GameMain.extraSpriteA.setVisible(false);
            popupShown = false;
        }
    }

    /**
     * Resets game flags and state variables
     */
    public static void resetState() {
        // Clears the waiting flags only; sprites already shown stay visible.
        timedWait = false;
        popupShown = false;
        moveWaiting = false;
    }

    /**
     * Also used from outside the loop to resume a stopped script before runScript is called again.
     */
    public static void advance() {
        ++scriptPc;
        running = true;
    }

    private static void setFlagsAndReset(int pause, byte flag) {
        lastFlags = flag;
        // A pause of 0 leaves axisReset untouched, and so does instant mode.
        if (!FishingCanvas.instantMode && pause != 0) {
            for (int j = 0; j < axisReset.length; ++j) {
                axisReset[j] = false;
            }
        }
    }

    private static void loadScript(String name) {
        int i = 0;
        timedWait = false;
        // With scriptPc and scriptMode at -1, no event runs until one of the scans enters one.
        scriptPc = -1;
        scriptMode = -1;
        try {
            // File layout: an int record count, then each record as an unsigned length byte
            // followed by that many bytes, then an int string count and that many UTF strings.
            DataInputStream is = new DataInputStream(MIDPHelper.getResourceAsStream("/s/" + name + ".hy"));
            scriptCode = new byte[scriptLength = is.readInt()][];
            for (int j = 0; j < scriptLength; ++j) {
                scriptCode[j] = new byte[is.readUnsignedByte()];
                for (int k = 0; k < scriptCode[j].length; ++k) {
                    scriptCode[j][k] = is.readByte();
                }
            }
            stringTable = new String[stringCount = is.readInt()];
            while (i < stringCount) {
                stringTable[i] = is.readUTF();
                ++i;
            }
            is.close();
            System.gc();
        } catch (IOException ignored) {
        }
    }

    /**
     * Searches forward for the next scene header and enters it.
     */
    public static void seekEvent(boolean restart) {
        // The scan starts after the current record. A mode-1 header needs an exact taskId match
        // here, with no -1 wildcard; a non-matching one is kept in scriptPc and the scan goes on.
        // A mode-0 header stops on scene 10 with scriptPc on it, and other modes only update
        // scriptMode.
        for (int i = scriptPc + 1; i < scriptLength; ++i) {
            if (scriptCode[i][0] == 0) {
                switch (scriptMode = scriptCode[i][1]) {
                    case 1:
                        if (scriptCode[i][2] == FishingCanvas.taskId) {
                            System.out.println("第一次进入脚本");
                            FishingCanvas.switchScene(9);
                            scriptPc = i;
                            advance();
                            return;
                        }
                        scriptPc = i;
                        break;

                    case 0:
                        System.out.println("没进脚本");
                        scriptPc = i;
                        FishingCanvas.switchScene(10);
                        running = false;
                        return;
                }
            }
        }
        // Reached only when the scan enters no header.
        scriptPc = -1;
    }

    public static void startIdleEvent(byte trigger) {
        for (int i = 0; i < scriptLength; ++i) {
            // The first record with opcode 14 and byte 1 = 0 runs in mode 1, starting at the
            // record after it; if there is none, nothing changes.
            if (scriptCode[i][0] == 0xe && scriptCode[i][1] == 0) {
                scriptMode = 1;
                FishingCanvas.switchScene(9);
                scriptPc = i;
                advance();
                break;
            }
        }
    }

    public static void stopRunning() {
        running = false;
    }
}
