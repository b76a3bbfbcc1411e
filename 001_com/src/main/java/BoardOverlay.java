/**
 * Collision checks between drop areas, entities and field sprites,
 * plus score bookkeeping for defeated entities.
 */
public final class BoardOverlay
{
    // Recently assigned field sprite values
    private static byte[] recentRolls = new byte[7];
    /**
     * Next slot in recentRolls, wrapping 0..6 after each hit. The array starts at zero, so
     * allRecentHigh stays false until seven values of 40 or more are stored.
     */
    private static byte recentRollsIndex = 0;
    /**
     * Both start at 120, so bothLastTwoLow is false until two values below 40 arrive in a row.
     */
    private static byte[] lastTwoRolls = new byte[]{120, 120};
    private static byte lastTwoIndex = 0;
    /**
     * Next reward sprite per score value: 30 alternates 0-1, 40 alternates 2-3, 50 alternates 4-5,
     * so rewardSprites needs at least six entries.
     */
    private static int reward30Index = 0;
    private static int reward40Index = 2;
    private static int reward50Index = 4;
    
    /**
     * Returns true when none of the recent values is below 40.
     */
    private static boolean allRecentHigh()
    {
        // True only when every entry is 40 or more; any zero left by clearRecentRolls makes it
        // false.
        for (int idx = 0; idx < recentRolls.length; idx++)
        {
            if (recentRolls[idx] < 40)
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Checks if BOTH short recent values are below 40.
     */
    private static boolean bothLastTwoLow()
    {
        return lastTwoRolls[0] < 40 && lastTwoRolls[1] < 40;
    }
    
    /**
     * Resets short recent values to 120.
     */
    private static void resetLastTwoRolls()
    {
        for (int idx = 0; idx < lastTwoRolls.length; idx++)
        {
            lastTwoRolls[idx] = 120;
        }
    }
    
    /**
     * Advances every animator whose pending flag is set.
     */
    public static void updateCaughtFish()
    {
        // Each call moves every pending animator one step; processDefeated scores it on the fifth
        // step unless collideShot zeroes its counter first.
        for (int idx = 0; idx < GameMain.fish.length; idx++)
        {
            if (GameMain.fish[idx].frozen == 1)
            {
                processDefeated(idx);
            }
        }
    }
    
    /**
     * Collision detection between a shot and the fish.
     *
     * @param shot The shot to test against
     */
    public static void collideShot(Bullet shot)
    {
        for (int idx = 0; idx < GameMain.fish.length; idx++)
        {
            GameConstants fish = GameMain.fish[idx];
            // Strict comparisons mean boxes that only touch edges do not overlap, and zero-width
            // or zero-height fish are skipped.
            boolean overlaps = !fish.hidden
                    && fish.getBoundLeft() < shot.getBoundRight()
                    && fish.getBoundTop() < shot.getBoundBottom()
                    && fish.getBoundRight() > shot.getBoundLeft()
                    && fish.getBoundBottom() > shot.getBoundTop()
                    && fish.getBoundLeft() != fish.getBoundRight()
                    && fish.getBoundTop() != fish.getBoundBottom();
            
            if (overlaps)
            {
                // Flag entities exempt from the hit
                switch (FishingCanvas.exemptMode)
                {
                    // Substate 0 exempts every overlapped animator; substate 1 exempts only those
                    // whose column 7 id is listed for the current net level.
                    case 0:
                        GameMain.fishInfo[idx][8] = 1;
                        break;
                    case 1:
                        for (int idIdx = 0; idIdx < GameData.netLevelIds[GameData.netLevel].length; idIdx++)
                        {
                            if (GameMain.fishInfo[idx][7] == GameData.netLevelIds[GameData.netLevel][idIdx])
                            {
                                GameMain.fishInfo[idx][8] = 1;
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                
                // Exemption only skips the hit; the drop sprite is still placed and the selected
                // index still advances.
                if (GameMain.fishInfo[idx][8] == 0)
                {
                    GameMain.fish[idx].reactTo(shot);
                    GameData.state = 1;
                }
                
                // Place the drop sprite at the shot
                GameMain.netSprites[GameMain.nextNet].place(shot.posX, shot.posY, GameData.netOffsets[GameData.netLevel]);
                GameMain.netSprites[GameMain.nextNet].setVisible(true);
                GameMain.netSprites[GameMain.nextNet].queueAction(true, (byte) 1);
                
                // Level 17 has special logic
                if (FishingCanvas.currentLevel == 17)
                {
                    // Below wave 15 the value follows gold, which processDefeated copies from
                    // endlessGold on this level; from wave 15 on, the ranges in the else branch
                    // apply.
                    if (FishingCanvas.waveIndex < 15)
                    {
                        // Value depends on the current score
                        if (GameMain.gold < 200)
                        {
                            // Below 200 points no ring check runs here; the shared update after
                            // this block still applies.
                            GameMain.netSprites[GameMain.nextNet].facing = (byte) LevelLoader.randomInRange(0, 60);
                        }
                        else
                        {
                            // Every range stays within -20..120, so the byte cast never wraps.
                            switch (GameData.netLevel)
                            {
                                case 0:
                                    GameMain.netSprites[GameMain.nextNet].facing = (byte) LevelLoader.randomInRange(50, 120);
                                    break;
                                case 1:
                                    GameMain.netSprites[GameMain.nextNet].facing = (byte) LevelLoader.randomInRange(45, 120);
                                    break;
                                case 2:
                                    GameMain.netSprites[GameMain.nextNet].facing = (byte) LevelLoader.randomInRange(40, 120);
                                    break;
                                case 3:
                                    GameMain.netSprites[GameMain.nextNet].facing = (byte) LevelLoader.randomInRange(35, 120);
                                    break;
                                case 4:
                                    // -20..9 is 30 of 141 outcomes, all turned into 80, so 80
                                    // comes up far more often than any other value.
                                    GameMain.netSprites[GameMain.nextNet].facing = (byte) LevelLoader.randomInRange(-20, 120);
                                    if (GameMain.netSprites[GameMain.nextNet].facing < 10)
                                    {
                                        GameMain.netSprites[GameMain.nextNet].facing = 80;
                                    }
                                    break;
                            }
                            
                            // Update recent values
                            recentRolls[recentRollsIndex] = GameMain.netSprites[GameMain.nextNet].facing;
                            // After seven stored values of 40 or more, the newest becomes 30 and
                            // the ring is emptied, so seven more are needed before this fires
                            // again.
                            if (allRecentHigh())
                            {
                                GameMain.netSprites[GameMain.nextNet].facing = 30;
                                clearRecentRolls();
                            }
                            // The short ring takes the possibly replaced value; two below 40 in a
                            // row turn the newest into 120.
                            lastTwoRolls[lastTwoIndex] = GameMain.netSprites[GameMain.nextNet].facing;
                            if (bothLastTwoLow())
                            {
                                GameMain.netSprites[GameMain.nextNet].facing = 120;
                                resetLastTwoRolls();
                            }
                        }
                    }
                    else
                    {
                        // randomInRange(0, 100) has 101 outcomes, so 0 is chosen 5 times in 101.
                        if (LevelLoader.randomInRange(0, 100) < 5)
                        {
                            GameMain.netSprites[GameMain.nextNet].facing = 0;
                        }
                        else
                        {
                            GameMain.netSprites[GameMain.nextNet].facing = (byte) LevelLoader.randomInRange(40, 100);
                        }
                    }
                    
                    // Always update recent values for level 17
                    recentRolls[recentRollsIndex] = GameMain.netSprites[GameMain.nextNet].facing;
                    if (allRecentHigh())
                    {
                        GameMain.netSprites[GameMain.nextNet].facing = 30;
                        clearRecentRolls();
                    }
                    lastTwoRolls[lastTwoIndex] = GameMain.netSprites[GameMain.nextNet].facing;
                    if (bothLastTwoLow())
                    {
                        GameMain.netSprites[GameMain.nextNet].facing = 120;
                        resetLastTwoRolls();
                    }
                    
                    // One advance per hit: 6 wraps to 0 in the long ring, 1 wraps to 0 in the
                    // short one.
                    recentRollsIndex = ++recentRollsIndex > recentRolls.length - 1 ? (byte) 0 : recentRollsIndex;
                    lastTwoIndex = ++lastTwoIndex > lastTwoRolls.length - 1 ? (byte) 0 : lastTwoIndex;
                }
                else
                {
                    // Normal level logic
                    switch (GameData.netLevel)
                    {
                        case 0:
                            GameMain.netSprites[GameMain.nextNet].facing = (byte) LevelLoader.randomInRange(50, 120);
                            break;
                        case 1:
                            GameMain.netSprites[GameMain.nextNet].facing = (byte) LevelLoader.randomInRange(45, 120);
                            break;
                        case 2:
                            GameMain.netSprites[GameMain.nextNet].facing = (byte) LevelLoader.randomInRange(40, 120);
                            break;
                        case 3:
                            GameMain.netSprites[GameMain.nextNet].facing = (byte) LevelLoader.randomInRange(35, 120);
                            break;
                        case 4:
                            GameMain.netSprites[GameMain.nextNet].facing = (byte) LevelLoader.randomInRange(-20, 120);
                            if (GameMain.netSprites[GameMain.nextNet].facing < 10)
                            {
                                GameMain.netSprites[GameMain.nextNet].facing = 80;
                            }
                            break;
                    }
                    
                    recentRolls[recentRollsIndex] = GameMain.netSprites[GameMain.nextNet].facing;
                    if (allRecentHigh())
                    {
                        // Normal levels use 20 here rather than 30. With net level 0 (50..120) no
                        // value falls below 40, so every seventh placement gets 20.
                        GameMain.netSprites[GameMain.nextNet].facing = 20;
                        clearRecentRolls();
                    }
                    lastTwoRolls[lastTwoIndex] = GameMain.netSprites[GameMain.nextNet].facing;
                    if (bothLastTwoLow())
                    {
                        GameMain.netSprites[GameMain.nextNet].facing = 120;
                        resetLastTwoRolls();
                    }
                    recentRollsIndex = ++recentRollsIndex > recentRolls.length - 1 ? (byte) 0 : recentRollsIndex;
                    lastTwoIndex = ++lastTwoIndex > lastTwoRolls.length - 1 ? (byte) 0 : lastTwoIndex;
                }
                
                // Mark the sprite as active
                GameMain.netInfo[GameMain.nextNet][2] = 1;
                GameMain.netInfo[GameMain.nextNet][1] = 0;
                
                // Reset pending counters for all entities
                for (int k = 0; k < GameMain.fish.length; k++)
                {
                    // Zeroing column 1 restarts every pending animator's count toward five in
                    // processDefeated.
                    if (GameMain.fishInfo[k][1] != 0)
                    {
                        GameMain.fishInfo[k][1] = 0;
                    }
                }
                
                // Recycle the fired shot and cycle to next drop sprite
                shot.recycle();
                // Field sprites are used round-robin; a new hit takes the next one even if its
                // ten-tick wait has not finished.
                if (++GameMain.nextNet >= GameMain.netSprites.length)
                {
                    GameMain.nextNet = 0;
                }
            }
            
            // Cleared for every animator each pass, so an exemption never carries into the next
            // call.
            GameMain.fishInfo[idx][8] = 0;
        }
    }
    
    /**
     * Handles collision of a net with the fish.
     *
     * @param net The net that triggered the collision
     */
    public static void collideNet(GameConstants net)
    {
        // Check collision against all fish
        for (int idx = 0; idx < GameMain.fish.length; idx++)
        {
            GameConstants target = GameMain.fish[idx];
            // Only odd source frame values test, so collisions are checked every other tick.
            // Overlap uses hit boxes; the zero-size check uses only the target's bound box.
            boolean overlaps = !target.hidden
                    && !net.hidden
                    && target.getBoundLeft() != target.getBoundRight()
                    && target.getBoundTop() != target.getBoundBottom()
                    && !(net.frame % 2 == 0)
                    && target.getHitLeft() < net.getHitRight()
                    && target.getHitTop() < net.getHitBottom()
                    && target.getHitRight() > net.getHitLeft()
                    && target.getHitBottom() > net.getHitTop();
            
            if (overlaps)
            {
                // Check if the source value is low enough for the target
                if (net.facing <= GameMain.fishInfo[idx][10])
                {
                    switch (FishingCanvas.exemptMode)
                    {
                        case 0:
                            GameMain.fishInfo[idx][8] = 1;
                            break;
                        case 1:
                            for (int idIdx = 0; idIdx < GameData.netLevelIds[GameData.netLevel].length; idIdx++)
                            {
                                if (GameMain.fishInfo[idx][7] == GameData.netLevelIds[GameData.netLevel][idIdx])
                                {
                                    GameMain.fishInfo[idx][8] = 1;
                                    break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    
                    if (GameMain.fishInfo[idx][8] == 0)
                    {
                        GameMain.fish[idx].setSpeed(5);
                        GameData.state = 1;
                    }
                    
                    // Pending is set even for exempt fish, so updateCaughtFish still scores
                    // them; exemption only skips setSpeed and the state change.
                    GameMain.fish[idx].frozen = 1;
                    GameMain.fishInfo[idx][8] = 0;
                    
                    // Flag encounters with types 15 and 16
                    if (FishingCanvas.currentLevel != 16)
                    {
                        if (GameMain.fishInfo[idx][6] == 15)
                        {
                            if (FishingCanvas.kind15Hit != 1)
                            {
                                FishingCanvas.kind15Hit = 1;
                            }
                        }
                        else if (GameMain.fishInfo[idx][6] == 16)
                        {
                            if (FishingCanvas.kind16Hit != 1)
                            {
                                FishingCanvas.kind16Hit = 1;
                            }
                        }
                    }
                }
                else
                {
                    // Source value too high - still flag the type
                    if (FishingCanvas.currentLevel != 16)
                    {
                        if (GameMain.fishInfo[idx][6] == 15)
                        {
                            if (FishingCanvas.kind15Hit != 1)
                            {
                                FishingCanvas.kind15Hit = 1;
                            }
                        }
                        else if (GameMain.fishInfo[idx][6] == 16)
                        {
                            if (FishingCanvas.kind16Hit != 1)
                            {
                                FishingCanvas.kind16Hit = 1;
                            }
                        }
                    }
                }
            }
        }
        
        // Now handle drop animation completion
        for (int idx = 0; idx < GameMain.netSprites.length; idx++)
        {
            // Once waitTicks(10) reports done, the row is cleared and the sprite parked at (1000,
            // 1000).
            if (GameMain.netInfo[idx][2] == 1 && GameMain.netSprites[idx].waitTicks(10))
            {
                GameMain.netInfo[idx][2] = 0;
                GameMain.netInfo[idx][1] = 0;
                GameMain.netSprites[idx].setVisible(false);
                GameMain.netSprites[idx].place(1000, 1000, (byte) 1);
            }
        }
    }
    
    /**
     * Processes a pending entity and scores it once its counter reaches 5.
     *
     * @param idx Index of the entity
     */
    private static void processDefeated(int idx)
    {
        // Increment pending counter
        GameMain.fishInfo[idx][1]++;
        
        // Each step calls moveByType except for type 15 during the tutorial, or while
        // fishHeld is set.
        if (!FishingCanvas.tutorialFlag || GameMain.fishInfo[idx][6] != 15)
        {
            if (!FishingCanvas.fishHeld && GameMain.fishInfo[idx][1] >= 0)
            {
                GameMain.fish[idx].moveByType();
            }
        }
        
        // Score the entity once the counter reaches 5
        if (GameMain.fishInfo[idx][1] >= 5)
        {
            // The counter restarts, so a later pending phase again needs five steps.
            GameMain.fishInfo[idx][1] = 0;
            GameMain.coinInfo[idx][0] = GameMain.fish[idx].posX;
            GameMain.coinInfo[idx][1] = GameMain.fish[idx].posY;
            GameMain.coinInfo[idx][2] = 1;
            // Subtraction binds before the shift: x 220 gives (540 - 220) >> 5 = 10; x 600 gives
            // -60 >> 5 = -2, since the shift floors.
            GameMain.coinInfo[idx][3] = 540 - GameMain.coinInfo[idx][0] >> 5;
            // E.g. y 100 gives 100 >> 5 = 3.
            GameMain.coinInfo[idx][4] = GameMain.coinInfo[idx][1] >> 5;
            GameMain.coinSprites[idx].setVisible(true);
            
            // Place score sprite based on screen position
            if (GameMain.coinInfo[idx][0] < 450)
            {
                GameMain.coinSprites[idx].place(GameMain.coinInfo[idx][0], GameMain.coinInfo[idx][1], (byte) 2);
            }
            else if (GameMain.coinInfo[idx][0] <= 640 && GameMain.coinInfo[idx][0] >= 450)
            {
                GameMain.coinSprites[idx].place(GameMain.coinInfo[idx][0], GameMain.coinInfo[idx][1], (byte) 1);
            }
            else
            {
                GameMain.coinSprites[idx].place(GameMain.coinInfo[idx][0], GameMain.coinInfo[idx][1], (byte) 0);
            }
            
            // Place reward sprites based on score
            switch (GameMain.fishInfo[idx][0])
            {
                case 30:
                    GameMain.rewardSprites[reward30Index].place(GameMain.fish[idx].posX, GameMain.fish[idx].posY, (byte) 0);
                    GameMain.rewardSprites[reward30Index].setVisible(true);
                    reward30Index = ++reward30Index > 1 ? 0 : reward30Index;
                    break;
                case 40:
                    GameMain.rewardSprites[reward40Index].place(GameMain.fish[idx].posX, GameMain.fish[idx].posY, (byte) 0);
                    GameMain.rewardSprites[reward40Index].setVisible(true);
                    reward40Index = ++reward40Index > 3 ? 2 : reward40Index;
                    break;
                case 50:
                    GameMain.rewardSprites[reward50Index].place(GameMain.fish[idx].posX, GameMain.fish[idx].posY, (byte) 0);
                    GameMain.rewardSprites[reward50Index].setVisible(true);
                    reward50Index = ++reward50Index > 5 ? 4 : reward50Index;
                    break;
                // Only values other than 30, 40 and 50 fill columns 0-2 of the scorePopups row; for
                // those three the row keeps its earlier contents there.
                default:
                    GameMain.scorePopups[GameMain.nextScorePopup][0] = 1;
                    GameMain.scorePopups[GameMain.nextScorePopup][1] = GameMain.fish[idx].posX;
                    GameMain.scorePopups[GameMain.nextScorePopup][2] = GameMain.fish[idx].posY;
                    break;
            }
            
            // Apply multiplier
            if (FishingCanvas.scoreMultiplier != 0)
            {
                // E.g. value 40 with scoreMultiplier 2 stores 80.
                GameMain.scorePopups[GameMain.nextScorePopup][3] = GameMain.fishInfo[idx][0] * FishingCanvas.scoreMultiplier;
            }
            else
            {
                GameMain.scorePopups[GameMain.nextScorePopup][3] = GameMain.fishInfo[idx][0];
            }
            
            // Update score buffers
            int totalScore;
            switch (FishingCanvas.currentLevel)
            {
                case 17:
                    // Level 17 totals in endlessGold and others in normalGold; both stop at 99999.
                    // gold copies whichever was used, for the 200-point check in collideShot.
                    if ((GameMain.endlessGold += GameMain.scorePopups[GameMain.nextScorePopup][3]) >= 99999)
                    {
                        GameMain.endlessGold = 99999;
                    }
                    totalScore = GameMain.endlessGold;
                    break;
                default:
                    if ((GameMain.normalGold += GameMain.scorePopups[GameMain.nextScorePopup][3]) >= 99999)
                    {
                        GameMain.normalGold = 99999;
                    }
                    totalScore = GameMain.normalGold;
                    break;
            }
            GameMain.gold = totalScore;
            
            // Update levelProgress/endlessScore based on level
            switch (FishingCanvas.currentLevel)
            {
                // Odd levels 3 to 15 pay one coin only for their listed type and nothing for
                // score; level 17 adds the score to endlessScore instead.
                case 3:
                    if (GameMain.fishInfo[idx][6] == 20)
                    {
                        GameData.levelProgress++;
                    }
                    break;
                case 5:
                    if (GameMain.fishInfo[idx][6] == 21)
                    {
                        GameData.levelProgress++;
                    }
                    break;
                case 7:
                    if (GameMain.fishInfo[idx][6] == 27)
                    {
                        GameData.levelProgress++;
                    }
                    break;
                case 9:
                    if (GameMain.fishInfo[idx][6] == 18)
                    {
                        GameData.levelProgress++;
                    }
                    break;
                case 11:
                    if (GameMain.fishInfo[idx][6] == 28)
                    {
                        GameData.levelProgress++;
                    }
                    break;
                case 13:
                    if (GameMain.fishInfo[idx][6] == 24)
                    {
                        GameData.levelProgress++;
                    }
                    break;
                case 15:
                    if (GameMain.fishInfo[idx][6] == 15)
                    {
                        GameData.levelProgress++;
                    }
                    break;
                case 17:
                    if (FishingCanvas.scoreMultiplier == 2)
                    {
                        GameData.endlessScore += GameMain.scorePopups[GameMain.nextScorePopup][3] >> 1;
                    }
                    else
                    {
                        GameData.endlessScore += GameMain.scorePopups[GameMain.nextScorePopup][3];
                    }
                    break;
                default:
                    // At scoreMultiplier 2 the payout is halved, undoing the doubling: value 40
                    // stores 80 and adds 40.
                    if (FishingCanvas.scoreMultiplier == 2)
                    {
                        GameData.levelProgress += GameMain.scorePopups[GameMain.nextScorePopup][3] >> 1;
                    }
                    else
                    {
                        GameData.levelProgress += GameMain.scorePopups[GameMain.nextScorePopup][3];
                    }
                    break;
            }
            
            // Cycle to the next score popup
            GameMain.nextScorePopup = ++GameMain.nextScorePopup > GameMain.scorePopups.length - 1 ? 0 : GameMain.nextScorePopup;
            
            // Types 15 and 16 clear the big-fish hit flags
            if (GameMain.fishInfo[idx][6] == 15 || GameMain.fishInfo[idx][6] == 16)
            {
                FishingCanvas.clearBigFishHits();
            }
            
            // Reset entity or remove it
            if (FishingCanvas.tutorialFlag)
            {
                GameMain.fish[idx].respawn();
            }
            else
            {
                GameMain.fish[idx].setVisible(false);
            }
            
            // Clearing pending stops updateCaughtFish from stepping this animator again.
            GameMain.fish[idx].frozen = 0;
        }
    }
    
    /**
     * Hit test of an attacking entity against all fish.
     *
     * @param attackEntity The attacking entity
     */
    public static void applyHitArea(GameConstants attackEntity)
    {
        // Check collision against all fish
        for (int idx = 0; idx < GameMain.fish.length; idx++)
        {
            GameConstants target = GameMain.fish[idx];
            // Both boxes must have nonzero width and height; edges that only touch do not count.
            boolean overlaps = !target.hidden
                    && !attackEntity.hidden
                    && target.getBoundLeft() < attackEntity.getBoundRight()
                    && target.getBoundTop() < attackEntity.getBoundBottom()
                    && target.getBoundRight() > attackEntity.getBoundLeft()
                    && target.getBoundBottom() > attackEntity.getBoundTop()
                    && target.getBoundLeft() != target.getBoundRight()
                    && target.getBoundTop() != target.getBoundBottom()
                    && attackEntity.getBoundLeft() != attackEntity.getBoundRight()
                    && attackEntity.getBoundTop() != attackEntity.getBoundBottom();
            
            if (overlaps)
            {
                // With hitMode 0, fish with spriteId 0-5 only get a pause and an action;
                // all others take one processDefeated step at once.
                if (FishingCanvas.hitMode == 0)
                {
                    GameMain.fish[idx].pauseState = 2;
                    switch (GameMain.fish[idx].spriteId)
                    {
                        case 0:
                        case 1:
                        case 2:
                            GameMain.fish[idx].setAction((byte) 6);
                            break;
                        case 3:
                        case 4:
                        case 5:
                            GameMain.fish[idx].setAction((byte) 7);
                            break;
                        default:
                            processDefeated(idx);
                            break;
                    }
                    FishingCanvas.stunHit = true;
                }
                else
                {
                    // -1 still differs from 0, so every further overlapped animator in this pass
                    // also takes this branch.
                    FishingCanvas.hitMode = -1;
                    processDefeated(idx);
                }
            }
        }
    }
    
    /**
     * Clears the recent value array.
     */
    private static void clearRecentRolls()
    {
        for (int idx = 0; idx < recentRolls.length; idx++)
        {
            recentRolls[idx] = 0;
        }
    }
}
