package board;

import java.lang.reflect.Array;

/**
 * Runs one stage load on the first call of run, then only counts calls; loadReady turns true once
 * more than 60 calls have been counted.
 */
final class LevelLoader extends Thread {
	/**
	 * Stage inputs such as the stage and the map object are read from the screen when run is
	 * called, not here, so the stage can still change after construction.
	 */
	LevelLoader(SmsInviteScreen game) {
		this.game = game;
	}

	@Override
	public final void run() {
		// The stage data is built on the first tick only
		if (game.loadTicks == 0) {
			// Because run only ever increments loadTicks, another load happens only if loadTicks
			// is set back to 0 before the next call.
			GameScreen gameData = game.gameScreen;
			byte buttonId = game.stage;
			// Values 0 to 3 hand the stage to GameData and 4 builds its grids here. Any other
			// value builds nothing, yet the code after the switch still needs objectLayer and
			// loadedOwners to hold earlier grids.
			switch (buttonId) 
			{
				case 0:
					gameData.loadMap0();
					break;
				case 1:
					gameData.loadMap1();
					break;
				case 2:
					gameData.loadMap2();
					break;
				case 3:
					gameData.loadMap3();
					break;
				case 4:
							// Clearing the field first lets the old grid be collected while the
							// new one is allocated, since the right-hand side is built before the
							// assignment.
							gameData.tiles = null;
							// 34 rows of 28 entries, the same shape as loadedOwners and objectLayer
							// below; keep all three the same size when editing a row.
							gameData.tiles = (new byte[][]{
	                		new byte[]
	                		{ 
	                        40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 
	                        40, 40, 40, 40, 40, 40, 40, 40, 40, 40
	                        },  
	                      new byte[]
	                      { 
	                      40, 40, 40, 40, 40, 40, 40, 40, 40, 37, 39, 39, 39, 39, 39, 39, 39, 39,
	                      38, 40, 40, 40, 40, 40, 40, 40, 40, 40
                          }, 
                             new byte[]
                                 { 
                                  40, 40, 40, 40, 40, 40, 40, 40, 40, 19, 22, 22, 22, 22, 22, 22, 22, 22,
                                             45, 40, 40, 40, 40, 40, 40, 40, 40, 40
                                 }, 
                             new byte[]
                                 { 
                                  40, 40, 40, 40, 40, 40, 40, 40, 40, 19, 22, 22, 22, 22, 22, 22, 22, 22,
                                     45, 40, 40, 40, 40, 40, 40, 40, 40, 40
                                 }, 
                             new byte[]
                                 { 
                                  40, 40, 40, 40, 40, 40, 40, 40, 40, 19, 22, 22, 22, 22, 22, 22, 22, 22,
                                             45, 40, 40, 40, 40, 40, 40, 40, 40, 40
                                 }, 
                             new byte[]
                                 { 
                                  40, 40, 40, 40, 40, 40, 40, 40, 40, 19, 21, 20, 20, 20, 21, 21, 21, 20,
                                             45, 40, 40, 40, 40, 40, 40, 40, 40, 40
                                 }, 
                             new byte[]
                                 { 
                                  14, 14, 14, 14, 14, 14, 14, 14, 14, 15, 16, 1, 1, 1, 1, 1, 1, 17,
                                             35, 36, 36, 36, 36, 36, 36, 36, 36, 36,  
                                 },  
                             new byte[]
                                 { 
                                  9, 9, 9, 9, 9, 9, 9, 9, 9, 10, 11, 2, 2, 2, 2, 2, 2, 12, 13, 9, 
                                  9, 9, 9, 9, 9, 9, 9, 9
	                          },
	                     new byte[]
	                      {
	                      31, 31, 31, 31, 31, 31, 31, 31, 50, 33, 41, 47, 47, 47, 47, 47,
	                      47, 41, 34, 49, 31, 31, 31, 31, 31, 31, 31, 31
	                   }, 
	                 new byte[]
	                		   {
	                    40, 40, 40, 40, 40, 40, 40, 40, 19, 22, 42, 22, 22, 22, 22, 22,
                        22, 42, 22, 45, 40, 40, 40, 40, 40, 40, 40, 40
	                		   }, 
	               new byte[]
	            		{
                    40, 40, 40, 40, 40, 40, 40, 40, 19, 21, 43, 20, 20, 20, 21, 20, 
                       20, 43, 20, 45, 40, 40, 40, 40, 40, 40, 40, 40
                 }, 
             new byte[]
                 {
                 14, 14, 14, 14, 14, 14, 14, 14, 15, 16, 44, 1, 1, 1, 1, 
                      1, 1, 44, 17, 35, 36, 36, 36, 36, 36, 36, 36, 36  
             }, 
             new byte[]
                 {
                 9, 9, 9, 9, 9, 9, 9, 9, 10, 11, 2, 2, 2, 2, 2, 2, 2,
                  2, 12, 13, 9, 9, 9, 9, 9, 9, 9, 9
             }, 
                 new byte[]
                         {
                         31, 31, 31, 31, 31, 31, 31, 50, 33, 41, 47, 47, 47, 47, 47, 47,
                              47, 47, 41, 34, 49, 31, 31, 31, 31, 31, 31, 31
                 }, 
                        new byte[] 
                         {
                        40, 40, 40, 40, 40, 40, 40, 19, 22, 42, 22, 22, 22, 22, 23, 24,
                              22, 22, 42, 22, 45, 40, 40, 40, 40, 40, 40, 40
                         }, 
                        new byte[]
                        {
                        40, 40, 40, 40, 40, 40, 40, 19, 21, 43, 21, 20, 20, 20, 25, 26,
                               20, 20, 43, 20, 45, 40, 40, 40, 40, 40, 40, 40
                         }, 
                        new byte[]
                         {
                         14, 14, 14, 14, 14, 14, 14, 15, 16, 44, 1, 1, 1, 1, 27, 28,
                               1, 1, 44, 17, 35, 36, 36, 36, 36, 36, 36, 36
                         }, 
                        new byte[]
                        {
                       9, 9, 9, 9, 9, 9, 9, 10, 11, 2, 2, 2, 2, 2, 29, 30, 
                                2, 2, 2, 12, 13, 9, 9, 9, 9, 9, 9, 9
                        }, 
                        new byte[] 
                        {
                        31, 31, 31, 31, 31, 31, 50, 33, 41, 47, 47, 47, 47, 47, 47, 47, 
                               47, 47, 47, 41, 34, 49, 31, 31, 31, 31, 31, 31
                       }, 
                      new byte[] 
                        {
                        40, 40, 40, 40, 40, 40, 19, 22, 42, 22, 22, 22, 22, 22, 22, 
                              22, 22, 22, 22, 42, 22, 45, 40, 40, 40, 40, 40, 40
                         }, 
                      new byte[] 
                        {
                        40, 40, 40, 40, 40, 40, 19, 20, 43, 20, 20, 20, 20, 20, 20, 
                              20, 20, 20, 20, 43, 21, 45, 40, 40, 40, 40, 40, 40
                         }, 
                      new byte[] 
                        {
                        14, 14, 14, 14, 14, 14, 15, 16, 44, 1, 1, 1, 1, 1, 1, 
                              1, 1, 1, 1, 44, 17, 35, 36, 36, 36, 36, 36, 36
                         }, 
                      new byte[] 
                        {
                        9, 9, 9, 9, 9, 9, 10, 11, 2, 2, 2, 2, 2, 2, 2, 
                              2, 2, 2, 2, 2, 12, 13, 9, 9, 9, 9, 9, 9
                         }, 
                      new byte[] 
                        {
                        31, 31, 31, 31, 31, 31, 32, 41, 47, 47, 47, 47, 47, 47, 47, 
                              47, 47, 47, 47, 47, 41, 46, 31, 31, 31, 31, 31, 31
                         }, 
                      new byte[] 
                        {
                        40, 40, 40, 40, 40, 40, 19, 42, 22, 22, 23, 24, 22, 22, 22, 
                              22, 22, 22, 22, 22, 42, 45, 40, 40, 40, 40, 40, 40
                         }, 
                      new byte[] 
                        {
                        40, 40, 40, 40, 40, 40, 19, 43, 21, 20, 25, 26, 20, 20, 20, 
                              20, 20, 20, 20, 20, 43, 45, 40, 40, 40, 40, 40, 40
                         }, 
                      new byte[] 
                        {
                        14, 14, 14, 14, 14, 14, 15, 44, 1, 1, 27, 28, 1, 1, 1, 
                              1, 1, 1, 1, 1, 44, 35, 36, 36, 36, 36, 36, 36
                         }, 
                      new byte[] 
                        {
                        9, 9, 9, 9, 9, 9, 10, 2, 2, 2, 29, 30, 2, 2, 2, 
                              2, 2, 2, 2, 2, 2, 13, 9, 9, 9, 9, 9, 9
                         }, 
                      new byte[] 
                        {
                        31, 31, 31, 31, 31, 50, 33, 47, 47, 47, 47, 47, 47, 47, 47, 
                              47, 47, 47, 47, 47, 47, 34, 49, 31, 31, 31, 31, 31
                         }, 
                      new byte[] 
                        {
                        40, 40, 40, 40, 40, 19, 22, 22, 22, 22, 22, 22, 22, 22, 22, 
                              22, 22, 22, 22, 22, 22, 22, 45, 40, 40, 40, 40, 40
                         }, 
                       new byte[]
                        {
                       40, 40, 40, 40, 40, 19, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 
                                22, 22, 22, 22, 22, 22, 45, 40, 40, 40, 40, 40
                       }, 
                      new byte[] 
                        {
                       14, 14, 14, 14, 14, 15, 22, 23, 24, 22, 22, 22, 22, 23, 24, 
                             22, 22, 22, 22, 22, 22, 22, 35, 36, 36, 36, 36, 36
                       }, 
                      new byte[] 
                        {
                       9, 9, 9, 9, 9, 10, 20, 25, 26, 20, 20, 20, 20, 25, 26, 
                              20, 20, 20, 20, 20, 20, 20, 13, 9, 9, 9, 9, 9
                        }, 
                      new byte[] 
                        {
                        9, 9, 9, 9, 9, 10, 1, 27, 28, 1, 1, 1, 1, 27, 28, 
                            1, 1, 1, 1, 1, 1, 1, 13, 9, 9, 9, 9, 9
                        }
	          	});
		  
			  // Same clear-then-assign order as tiles, for the same reason.
			  gameData.loadedOwners = null;
				// Every cell starts at 0 and only the listed cells are set to 48, which gives 28
				// nonzero bytes out of 34 × 28 = 952. Each row is its own array, so a write to one
				// row never shows up in another.
				byte resourceRows[][] = new byte[34][];
				resourceRows[0] = new byte[28];
				resourceRows[1] = new byte[28];
				resourceRows[2] = new byte[28];
				resourceRows[3] = new byte[28];
				resourceRows[4] = new byte[28];
				resourceRows[5] = new byte[28];
				byte resourceRow6[] = new byte[28];
				resourceRow6[13] = 48;
				resourceRow6[14] = 48;
				resourceRow6[15] = 48;
				resourceRow6[16] = 48;
				resourceRows[6] = resourceRow6;
				resourceRows[7] = new byte[28];
				resourceRows[8] = new byte[28];
				resourceRows[9] = new byte[28];
				resourceRows[10] = new byte[28];
				byte resourceRow11[] = new byte[28];
				resourceRow11[13] = 48;
				resourceRow11[14] = 48;
				resourceRow11[15] = 48;
				resourceRow11[16] = 48;
				resourceRows[11] = resourceRow11;
				resourceRows[12] = new byte[28];
				resourceRows[13] = new byte[28];
				resourceRows[14] = new byte[28];
				resourceRows[15] = new byte[28];
				byte resourceRow16[] = new byte[28];
				resourceRow16[10] = 48;
				resourceRow16[11] = 48;
				resourceRow16[12] = 48;
				resourceRow16[13] = 48;
				resourceRow16[16] = 48;
				resourceRow16[17] = 48;
				resourceRows[16] = resourceRow16;
				resourceRows[17] = new byte[28];
				resourceRows[18] = new byte[28];
				resourceRows[19] = new byte[28];
				resourceRows[20] = new byte[28];
				byte resourceRow21[] = new byte[28];
				resourceRow21[9] = 48;
				resourceRow21[12] = 48;
				resourceRow21[13] = 48;
				resourceRow21[14] = 48;
				resourceRow21[15] = 48;
				resourceRow21[18] = 48;
				resourceRows[21] = resourceRow21;
				resourceRows[22] = new byte[28];
				resourceRows[23] = new byte[28];
				resourceRows[24] = new byte[28];
				resourceRows[25] = new byte[28];
				byte resourceRow26[] = new byte[28];
				resourceRow26[8] = 48;
				resourceRow26[9] = 48;
				resourceRow26[12] = 48;
				resourceRow26[13] = 48;
				resourceRow26[14] = 48;
				resourceRow26[17] = 48;
				resourceRow26[18] = 48;
				resourceRow26[19] = 48;
				resourceRows[26] = resourceRow26;
				resourceRows[27] = new byte[28];
				resourceRows[28] = new byte[28];
				resourceRows[29] = new byte[28];
				resourceRows[30] = new byte[28];
				resourceRows[31] = new byte[28];
				resourceRows[32] = new byte[28];
				resourceRows[33] = new byte[28];
				gameData.loadedOwners = resourceRows;
				// objectLayer sets the size of loadedLevels and loadedPrices below: rows from its
				// length, columns from its first row, so it must have at least one row.
				gameData.objectLayer = null;
				byte pausedRows[][] = new byte[34][];
				pausedRows[0] = new byte[28];
				pausedRows[1] = new byte[28];
				pausedRows[2] = new byte[28];
				pausedRows[3] = new byte[28];
				pausedRows[4] = new byte[28];
				byte pausedRow5[] = new byte[28];
				pausedRow5[11] = 1;
				pausedRow5[12] = 2;
				pausedRows[5] = pausedRow5;
				byte pausedRow6[] = new byte[28];
				pausedRow6[11] = 5;
				pausedRow6[12] = 6;
				pausedRows[6] = pausedRow6;
				pausedRows[7] = new byte[28];
				pausedRows[8] = new byte[28];
				pausedRows[9] = new byte[28];
				byte pausedRow10[] = new byte[28];
				pausedRow10[11] = 3;
				pausedRow10[12] = 4;
				pausedRows[10] = pausedRow10;
				byte pausedRow11[] = new byte[28];
				pausedRow11[11] = 7;
				pausedRow11[12] = 8;
				pausedRows[11] = pausedRow11;
				pausedRows[12] = new byte[28];
				pausedRows[13] = new byte[28];
				pausedRows[14] = new byte[28];
				pausedRows[15] = new byte[28];
				pausedRows[16] = new byte[28];
				pausedRows[17] = new byte[28];
				pausedRows[18] = new byte[28];
				pausedRows[19] = new byte[28];
				byte pausedRow20[] = new byte[28];
				pausedRow20[10] = 19;
				pausedRow20[11] = 20;
				pausedRow20[16] = 25;
				pausedRow20[17] = 26;
				pausedRows[20] = pausedRow20;
				byte pausedRow21[] = new byte[28];
				pausedRow21[10] = 23;
				pausedRow21[11] = 24;
				pausedRow21[16] = 27;
				pausedRow21[17] = 28;
				pausedRows[21] = pausedRow21;
				pausedRows[22] = new byte[28];
				pausedRows[23] = new byte[28];
				pausedRows[24] = new byte[28];
				byte pausedRow25[] = new byte[28];
				pausedRow25[15] = 17;
				pausedRow25[16] = 18;
				pausedRows[25] = pausedRow25;
				byte pausedRow26[] = new byte[28];
				pausedRow26[15] = 21;
				pausedRow26[16] = 22;
				pausedRows[26] = pausedRow26;
				pausedRows[27] = new byte[28];
				pausedRows[28] = new byte[28];
				pausedRows[29] = new byte[28];
				pausedRows[30] = new byte[28];
				pausedRows[31] = new byte[28];
				pausedRows[32] = new byte[28];
				pausedRows[33] = new byte[28];
				gameData.objectLayer = pausedRows;
			 break;
		    default:
				 break;
		}
		// Both mode setters get buttonId for every value, including ones the switch ignores, and
		// run only after the grids are assigned.
		gameData.setMapStage(buttonId);
		gameData.setTileStage(buttonId);
		// The board loads the images of the players and their buildings, as a load from a save does.
		game.board.loadImages();
		int dimensions[] = new int[2];
		GameScreen gameData3 = game.gameScreen;
		// Runs before loadedLevels and loadedPrices are replaced.
		gameData3.releaseScene();
		// For stage 4, objectLayer is 34 × 28, so loadedLevels becomes byte[34][28]; an objectLayer with
		// no rows throws on objectLayer[0].
		dimensions[0] = gameData3.objectLayer.length;
		dimensions[1] = gameData3.objectLayer[0].length;
		gameData3.loadedLevels = (byte[][]) Array.newInstance(Byte.TYPE, dimensions);
		for (int k = 0; k < gameData3.loadedLevels.length; k++)
			for (int l = 0; l < gameData3.loadedLevels[0].length; l++)
				gameData3.loadedLevels[k][l] = 0;

		// loadedPrices gets the same shape, so the loop below can use loadedLevels's bounds for
		// it.
		int modeDimensions[] = { gameData3.objectLayer.length, gameData3.objectLayer[0].length };
		gameData3.loadedPrices = (int[][]) Array.newInstance(Integer.TYPE, modeDimensions);
		// The loop walks loadedLevels's bounds but reads loadedOwners. So loadedOwners needs
		// at least objectLayer.length rows, each at least objectLayer[0].length long, or an
		// ArrayIndexOutOfBoundsException is thrown.
		for (int i = 0; i < gameData3.loadedLevels.length; i++) {
			// Cells whose loadedOwners byte equals plotCodes[0] start at 600 and all others at
			// 0; with stage 4 data, an plotCodes[0] of 48 would give 28 cells the value 600.
			for (int j = 0; j < gameData3.loadedLevels[0].length; j++)
				if (gameData3.loadedOwners[i][j] == gameData3.plotCodes[0])
					gameData3.loadedPrices[i][j] = 600;
				else
					gameData3.loadedPrices[i][j] = 0;

		}

		// finishLoad runs once per load, only on the call that built the grids.
		game.finishLoad();
	  }
    // Counted on every call, the loading one included, so after the first call loadTicks is 1.
    game.loadTicks++;
	// loadTicks first exceeds 60 on the 61st call, so loadReady stays false for calls 1 through
	// 60.
	if (game.loadTicks > 60)
	   game.loadReady = true;
	else
	   game.loadReady = false;
	}
	private SmsInviteScreen game;
}
