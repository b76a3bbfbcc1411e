/**
 * Collision checks between drop areas, entities and field sprites,
 * plus score bookkeeping for defeated entities.
 */
public final class BoardOverlay
{
    // Recently assigned field sprite values
    private static byte[] recentDelays = new byte[7];
    /**
     * Next slot in recentDelays, wrapping 0..6 after each hit. The array starts at zero, so
     * allRecentLow stays false until seven values of 40 or more are stored.
     */
    private static byte recentDelaysIndex = 0;
    /**
     * Both start at 120, so bothShortLow is false until two values below 40 arrive in a row.
     */
    private static byte[] shortRecentDelays = new byte[]{120, 120};
    private static byte shortRecentIndex = 0;
    /**
     * Next reward sprite per score value: 30 alternates 0-1, 40 alternates 2-3, 50 alternates 4-5,
     * so rewardSprites needs at least six entries.
     */
    private static int slot30Index = 0;
    private static int slot40Index = 2;
    private static int slot50Index = 4;
    
    /**
     * Returns true when none of the recent values is below 40.
     */
    private static boolean allRecentLow()
    {
        // True only when every entry is 40 or more; any zero left by clearRecentDelays makes it
        // false.
        boolean allLow = false;
        for (int idx = 0; idx < recentDelays.length; idx++)
        {
            if (recentDelays[idx] < 40)
            {
                return allLow;
            }
        }
        allLow = true;
        return allLow;
    }
    
    /**
     * Checks if BOTH short recent values are below 40.
     */
    private static boolean bothShortLow()
    {
        return shortRecentDelays[0] < 40 && shortRecentDelays[1] < 40;
    }
    
    /**
     * Resets short recent values to 120.
     */
    private static void resetShortRecent()
    {
        for (int idx = 0; idx < shortRecentDelays.length; idx++)
        {
            shortRecentDelays[idx] = 120;
        }
    }
    
    /**
     * Advances every animator whose pending flag is set.
     */
    public static void updateSpawnTimers()
    {
        // Each call moves every pending animator one step; processDefeated scores it on the fifth
        // step unless spawnAtArea zeroes its counter first.
        for (int idx = 0; idx < GameMain.fish.length; idx++)
        {
            if (GameMain.fish[idx].frozen == 1)
            {
                processDefeated(idx);
            }
        }
    }
    
    /**
     * Collision detection between a drop area and the fish.
     *
     * @param dropArea The area to test against
     */
    public static void spawnAtArea(Bullet dropArea)
    {
        for (int idx = 0; idx < GameMain.fish.length; idx++)
        {
            GameConstants entity = GameMain.fish[idx];
            // Strict comparisons mean boxes that only touch edges do not overlap, and zero-width
            // or zero-height fish are skipped.
            boolean hasDeadEntity = !entity.hidden
                    && entity.getBoundLeft() < dropArea.getBoundRight()
                    && entity.getBoundTop() < dropArea.getBoundBottom()
                    && entity.getBoundRight() > dropArea.getBoundLeft()
                    && entity.getBoundBottom() > dropArea.getBoundTop()
                    && entity.getBoundLeft() != entity.getBoundRight()
                    && entity.getBoundTop() != entity.getBoundBottom();
            
            if (hasDeadEntity)
            {
                // Flag entities exempt from the hit
                switch (FishingCanvas.sceneSubState)
                {
                    // Substate 0 exempts every overlapped animator; substate 1 exempts only those
                    // whose column 7 id is listed for the current net level.
                    case 0:
                        GameMain.fishInfo[idx][8] = 1;
                        break;
                    case 1:
                        for (int gameIdx = 0; gameIdx < GameData.netLevelIds[GameData.netLevel].length; gameIdx++)
                        {
                            if (GameMain.fishInfo[idx][7] == GameData.netLevelIds[GameData.netLevel][gameIdx])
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
                    GameMain.fish[idx].reactTo(dropArea);
                    GameData.state = 1;
                }
                
                // Place the drop sprite at the area
                GameMain.netSprites[GameMain.nextNet].place(dropArea.posX, dropArea.posY, GameData.netOffsets[GameData.netLevel]);
                GameMain.netSprites[GameMain.nextNet].setVisible(true);
                GameMain.netSprites[GameMain.nextNet].queueAction(true, (byte) 1);
                
                // Level 17 has special logic
                if (FishingCanvas.currentLevel == 17)
                {
                    // Below 15 lines the value follows gold, which processDefeated copies from
                    // endlessGold on this level; from 15 lines on, the ranges in the else branch
                    // apply.
                    if (FishingCanvas.lineCount < 15)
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
                            recentDelays[recentDelaysIndex] = GameMain.netSprites[GameMain.nextNet].facing;
                            // After seven stored values of 40 or more, the newest becomes 30 and
                            // the ring is emptied, so seven more are needed before this fires
                            // again.
                            if (allRecentLow())
                            {
                                GameMain.netSprites[GameMain.nextNet].facing = 30;
                                clearRecentDelays();
                            }
                            // The short ring takes the possibly replaced value; two below 40 in a
                            // row turn the newest into 120.
                            shortRecentDelays[shortRecentIndex] = GameMain.netSprites[GameMain.nextNet].facing;
                            if (bothShortLow())
                            {
                                GameMain.netSprites[GameMain.nextNet].facing = 120;
                                resetShortRecent();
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
                    recentDelays[recentDelaysIndex] = GameMain.netSprites[GameMain.nextNet].facing;
                    if (allRecentLow())
                    {
                        GameMain.netSprites[GameMain.nextNet].facing = 30;
                        clearRecentDelays();
                    }
                    shortRecentDelays[shortRecentIndex] = GameMain.netSprites[GameMain.nextNet].facing;
                    if (bothShortLow())
                    {
                        GameMain.netSprites[GameMain.nextNet].facing = 120;
                        resetShortRecent();
                    }
                    
                    // One advance per hit: 6 wraps to 0 in the long ring, 1 wraps to 0 in the
                    // short one.
                    recentDelaysIndex = ++recentDelaysIndex > recentDelays.length - 1 ? (byte) 0 : recentDelaysIndex;
                    shortRecentIndex = ++shortRecentIndex > shortRecentDelays.length - 1 ? (byte) 0 : shortRecentIndex;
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
                    
                    recentDelays[recentDelaysIndex] = GameMain.netSprites[GameMain.nextNet].facing;
                    if (allRecentLow())
                    {
                        // Normal levels use 20 here rather than 30. With net level 0 (50..120) no
                        // value falls below 40, so every seventh placement gets 20.
                        GameMain.netSprites[GameMain.nextNet].facing = 20;
                        clearRecentDelays();
                    }
                    shortRecentDelays[shortRecentIndex] = GameMain.netSprites[GameMain.nextNet].facing;
                    if (bothShortLow())
                    {
                        GameMain.netSprites[GameMain.nextNet].facing = 120;
                        resetShortRecent();
                    }
                    recentDelaysIndex = ++recentDelaysIndex > recentDelays.length - 1 ? (byte) 0 : recentDelaysIndex;
                    shortRecentIndex = ++shortRecentIndex > shortRecentDelays.length - 1 ? (byte) 0 : shortRecentIndex;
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
                
                // Deactivate the drop area and cycle to next drop sprite
                dropArea.recycle();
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
     * Handles collision of an entity with the fish.
     *
     * @param sourceEntity The moving entity that triggered the collision
     */
    public static void collideEntities(GameConstants sourceEntity)
    {
        // Check collision against all fish
        for (int idx = 0; idx < GameMain.fish.length; idx++)
        {
            GameConstants target = GameMain.fish[idx];
            // Only odd source frame values test, so collisions are checked every other tick.
            // Overlap uses hit boxes; the zero-size check uses only the target's bound box.
            boolean hasDeadEntity = !target.hidden
                    && !sourceEntity.hidden
                    && target.getBoundLeft() != target.getBoundRight()
                    && target.getBoundTop() != target.getBoundBottom()
                    && !(sourceEntity.frame % 2 == 0)
                    && target.getHitLeft() < sourceEntity.getHitRight()
                    && target.getHitTop() < sourceEntity.getHitBottom()
                    && target.getHitRight() > sourceEntity.getHitLeft()
                    && target.getHitBottom() > sourceEntity.getHitTop();
            
            if (hasDeadEntity)
            {
                // Check if the source value is low enough for the target
                if (sourceEntity.facing <= GameMain.fishInfo[idx][10])
                {
                    switch (FishingCanvas.sceneSubState)
                    {
                        case 0:
                            GameMain.fishInfo[idx][8] = 1;
                            break;
                        case 1:
                            for (int gameIdx = 0; gameIdx < GameData.netLevelIds[GameData.netLevel].length; gameIdx++)
                            {
                                if (GameMain.fishInfo[idx][7] == GameData.netLevelIds[GameData.netLevel][gameIdx])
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
                    
                    // Pending is set even for exempt fish, so updateSpawnTimers still scores
                    // them; exemption only skips setSpeed and the state change.
                    GameMain.fish[idx].frozen = 1;
                    GameMain.fishInfo[idx][8] = 0;
                    
                    // Flag encounters with types 15 and 16
                    if (FishingCanvas.currentLevel != 16)
                    {
                        if (GameMain.fishInfo[idx][6] == 15)
                        {
                            if (FishingCanvas.rewardFlagB != 1)
                            {
                                FishingCanvas.rewardFlagB = 1;
                            }
                        }
                        else if (GameMain.fishInfo[idx][6] == 16)
                        {
                            if (FishingCanvas.rewardFlagC != 1)
                            {
                                FishingCanvas.rewardFlagC = 1;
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
                            if (FishingCanvas.rewardFlagB != 1)
                            {
                                FishingCanvas.rewardFlagB = 1;
                            }
                        }
                        else if (GameMain.fishInfo[idx][6] == 16)
                        {
                            if (FishingCanvas.rewardFlagC != 1)
                            {
                                FishingCanvas.rewardFlagC = 1;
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
        
        // Each step calls resetState except for type 15 during the tutorial, or while
        // randomFishActive is set.
        if (!FishingCanvas.tutorialFlag || GameMain.fishInfo[idx][6] != 15)
        {
            if (!FishingCanvas.randomFishActive && GameMain.fishInfo[idx][1] >= 0)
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
                    GameMain.rewardSprites[slot30Index].place(GameMain.fish[idx].posX, GameMain.fish[idx].posY, (byte) 0);
                    GameMain.rewardSprites[slot30Index].setVisible(true);
                    slot30Index = ++slot30Index > 1 ? 0 : slot30Index;
                    break;
                case 40:
                    GameMain.rewardSprites[slot40Index].place(GameMain.fish[idx].posX, GameMain.fish[idx].posY, (byte) 0);
                    GameMain.rewardSprites[slot40Index].setVisible(true);
                    slot40Index = ++slot40Index > 3 ? 2 : slot40Index;
                    break;
                case 50:
                    GameMain.rewardSprites[slot50Index].place(GameMain.fish[idx].posX, GameMain.fish[idx].posY, (byte) 0);
                    GameMain.rewardSprites[slot50Index].setVisible(true);
                    slot50Index = ++slot50Index > 5 ? 4 : slot50Index;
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
            if (FishingCanvas.bigAnimState != 0)
            {
                // E.g. value 40 with bigAnimState 2 stores 80.
                GameMain.scorePopups[GameMain.nextScorePopup][3] = GameMain.fishInfo[idx][0] * FishingCanvas.bigAnimState;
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
                    // gold copies whichever was used, for the 200-point check in spawnAtArea.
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
                    if (FishingCanvas.bigAnimState == 2)
                    {
                        GameData.endlessScore += GameMain.scorePopups[GameMain.nextScorePopup][3] >> 1;
                    }
                    else
                    {
                        GameData.endlessScore += GameMain.scorePopups[GameMain.nextScorePopup][3];
                    }
                    break;
                default:
                    // At bigAnimState 2 the payout is halved, undoing the doubling: value 40
                    // stores 80 and adds 40.
                    if (FishingCanvas.bigAnimState == 2)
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
            
            // Types 15 and 16 reset the fish sprites
            if (GameMain.fishInfo[idx][6] == 15 || GameMain.fishInfo[idx][6] == 16)
            {
                FishingCanvas.resetFishSprites();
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
            
            // Clearing pending stops updateSpawnTimers from stepping this animator again.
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
            boolean hasDeadEntity = !target.hidden
                    && !attackEntity.hidden
                    && target.getBoundLeft() < attackEntity.getBoundRight()
                    && target.getBoundTop() < attackEntity.getBoundBottom()
                    && target.getBoundRight() > attackEntity.getBoundLeft()
                    && target.getBoundBottom() > attackEntity.getBoundTop()
                    && target.getBoundLeft() != target.getBoundRight()
                    && target.getBoundTop() != target.getBoundBottom()
                    && attackEntity.getBoundLeft() != attackEntity.getBoundRight()
                    && attackEntity.getBoundTop() != attackEntity.getBoundBottom();
            
            if (hasDeadEntity)
            {
                // With targetIndex 0, fish with spriteId 0-5 only get a pause and an action;
                // all others take one processDefeated step at once.
                if (FishingCanvas.targetIndex == 0)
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
                    FishingCanvas.ruleFlag = true;
                }
                else
                {
                    // -1 still differs from 0, so every further overlapped animator in this pass
                    // also takes this branch.
                    FishingCanvas.targetIndex = -1;
                    processDefeated(idx);
                }
            }
        }
    }
    
    /**
     * Clears the recent value array.
     */
    private static void clearRecentDelays()
    {
        for (int idx = 0; idx < recentDelays.length; idx++)
        {
            recentDelays[idx] = 0;
        }
    }
}
