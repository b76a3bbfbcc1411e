/*
 * Builds the board grids for the current stage on the first run of a loading sequence, then counts
 * run calls until loading is ready. run reads stage and gameScreen from the SmsInviteScreen it was
 * given. It lets GameScreen load stages 0 to 3 and fills tiles, loadedOwners and objectLayer
 * itself for stage 4. It then sets the stage modes, loads board images, and rebuilds loadedLevels
 * and loadedPrices in objectLayer's shape before calling finishLoad. All of this state lives on
 * that screen, and a run builds only when it sees loadTicks at 0.
 */
package board;

import java.lang.reflect.Array;

/**
 * As a Thread, run can be executed on a new thread through start or called directly; either way
 * each call counts one tick on the shared screen.
 */
final class LevelLoader extends Thread {
	/**
	 * Stage inputs such as the stage and the map object are read from the screen when run is
	 * called, not here, so the stage can still change after construction.
	 */
	LevelLoader(SmsInviteScreen game) {
		this.game = game;
	}

	/**
	 * Example with loadTicks starting at 0: the first call builds the grids and leaves loadTicks
	 * at 1 and loadReady false. Calls 2 through 60 only count. The 61st call raises loadTicks to
	 * 61 and sets loadReady true.
	 */
	@Override
	public final void run() {
		// The stage data is built on the first tick only
		if (game.loadTicks == 0) {
			// gameScreen and stage are read once into locals, so the whole build uses one
			// GameScreen and one stage value even if the screen's fields change while it runs.
			GameScreen gameScreen = game.gameScreen;
			// The same local stage is passed to both mode setters after the switch, so they always
			// agree with the branch that was taken.
			byte stage = game.stage;
			// Values 0 to 3 hand the stage to GameScreen and 4 builds its grids here. Any other
			// value builds nothing, yet the code after the switch still needs objectLayer and
			// loadedOwners to hold earlier grids.
			switch (stage) 
			{
				// For these stages the code after the switch reads whatever objectLayer,
				// loadedOwners and plotCodes the GameScreen call leaves in place.
				case 0:
					gameScreen.loadMap0();
					break;
				case 1:
					gameScreen.loadMap1();
					break;
				case 2:
					gameScreen.loadMap2();
					break;
				case 3:
					gameScreen.loadMap3();
					break;
				case 4:
							// With the field nulled first, the old grid is no longer reachable
							// through tiles while the new literal is allocated; anything that
							// reads tiles in between sees null.
							gameScreen.tiles = null;
							// 34 rows of 28 entries, the same shape as loadedOwners and objectLayer
							// below; keep all three the same size when editing a row.
							gameScreen.tiles = (new byte[][]{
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
			  gameScreen.loadedOwners = null;
				// Each row starts as 28 zeros, so only the cells set below differ from 0. In all,
				// 28 cells are set to 48: four in row 6, four in row 11, six in row 16, six in row
				// 21 and eight in row 26.
				byte plotRows[][] = new byte[34][];
				plotRows[0] = new byte[28];
				plotRows[1] = new byte[28];
				plotRows[2] = new byte[28];
				plotRows[3] = new byte[28];
				plotRows[4] = new byte[28];
				plotRows[5] = new byte[28];
				byte plotRow6[] = new byte[28];
				plotRow6[13] = 48;
				plotRow6[14] = 48;
				plotRow6[15] = 48;
				plotRow6[16] = 48;
				plotRows[6] = plotRow6;
				plotRows[7] = new byte[28];
				plotRows[8] = new byte[28];
				plotRows[9] = new byte[28];
				plotRows[10] = new byte[28];
				byte plotRow11[] = new byte[28];
				plotRow11[13] = 48;
				plotRow11[14] = 48;
				plotRow11[15] = 48;
				plotRow11[16] = 48;
				plotRows[11] = plotRow11;
				plotRows[12] = new byte[28];
				plotRows[13] = new byte[28];
				plotRows[14] = new byte[28];
				plotRows[15] = new byte[28];
				// Row 16 sets columns 10 to 13 and 16 to 17, leaving 14 and 15 at 0.
				byte plotRow16[] = new byte[28];
				plotRow16[10] = 48;
				plotRow16[11] = 48;
				plotRow16[12] = 48;
				plotRow16[13] = 48;
				plotRow16[16] = 48;
				plotRow16[17] = 48;
				plotRows[16] = plotRow16;
				plotRows[17] = new byte[28];
				plotRows[18] = new byte[28];
				plotRows[19] = new byte[28];
				plotRows[20] = new byte[28];
				byte plotRow21[] = new byte[28];
				plotRow21[9] = 48;
				plotRow21[12] = 48;
				plotRow21[13] = 48;
				plotRow21[14] = 48;
				plotRow21[15] = 48;
				plotRow21[18] = 48;
				plotRows[21] = plotRow21;
				plotRows[22] = new byte[28];
				plotRows[23] = new byte[28];
				plotRows[24] = new byte[28];
				plotRows[25] = new byte[28];
				// Row 26 holds the most 48s: columns 8 to 9, 12 to 14 and 17 to 19.
				byte plotRow26[] = new byte[28];
				plotRow26[8] = 48;
				plotRow26[9] = 48;
				plotRow26[12] = 48;
				plotRow26[13] = 48;
				plotRow26[14] = 48;
				plotRow26[17] = 48;
				plotRow26[18] = 48;
				plotRow26[19] = 48;
				plotRows[26] = plotRow26;
				plotRows[27] = new byte[28];
				plotRows[28] = new byte[28];
				plotRows[29] = new byte[28];
				plotRows[30] = new byte[28];
				plotRows[31] = new byte[28];
				plotRows[32] = new byte[28];
				plotRows[33] = new byte[28];
				// The field is assigned only once every row exists, so after the null above it
				// goes straight to a full 34 × 28 grid.
				gameScreen.loadedOwners = plotRows;
				// objectLayer sets the size of loadedLevels and loadedPrices below: rows from its
				// length, columns from its first row, so it must have at least one row.
				gameScreen.objectLayer = null;
				// Built the same way as plotRows: every cell is 0 except 20 cells set below, all
				// with different values, in rows 5, 6, 10, 11, 20, 21, 25 and 26.
				byte overlayRows[][] = new byte[34][];
				overlayRows[0] = new byte[28];
				overlayRows[1] = new byte[28];
				overlayRows[2] = new byte[28];
				overlayRows[3] = new byte[28];
				overlayRows[4] = new byte[28];
				// Rows 5 and 6 set the same two columns, 11 and 12, so their nonzero cells line up
				// one above the other.
				byte overlayRow5[] = new byte[28];
				overlayRow5[11] = 1;
				overlayRow5[12] = 2;
				overlayRows[5] = overlayRow5;
				byte overlayRow6[] = new byte[28];
				overlayRow6[11] = 5;
				overlayRow6[12] = 6;
				overlayRows[6] = overlayRow6;
				overlayRows[7] = new byte[28];
				overlayRows[8] = new byte[28];
				overlayRows[9] = new byte[28];
				byte overlayRow10[] = new byte[28];
				overlayRow10[11] = 3;
				overlayRow10[12] = 4;
				overlayRows[10] = overlayRow10;
				byte overlayRow11[] = new byte[28];
				overlayRow11[11] = 7;
				overlayRow11[12] = 8;
				overlayRows[11] = overlayRow11;
				overlayRows[12] = new byte[28];
				overlayRows[13] = new byte[28];
				overlayRows[14] = new byte[28];
				overlayRows[15] = new byte[28];
				overlayRows[16] = new byte[28];
				overlayRows[17] = new byte[28];
				overlayRows[18] = new byte[28];
				overlayRows[19] = new byte[28];
				// Rows 20 and 21 set two separate pairs, columns 10 to 11 and 16 to 17, with zeros
				// between them.
				byte overlayRow20[] = new byte[28];
				overlayRow20[10] = 19;
				overlayRow20[11] = 20;
				overlayRow20[16] = 25;
				overlayRow20[17] = 26;
				overlayRows[20] = overlayRow20;
				byte overlayRow21[] = new byte[28];
				overlayRow21[10] = 23;
				overlayRow21[11] = 24;
				overlayRow21[16] = 27;
				overlayRow21[17] = 28;
				overlayRows[21] = overlayRow21;
				overlayRows[22] = new byte[28];
				overlayRows[23] = new byte[28];
				overlayRows[24] = new byte[28];
				byte overlayRow25[] = new byte[28];
				overlayRow25[15] = 17;
				overlayRow25[16] = 18;
				overlayRows[25] = overlayRow25;
				byte overlayRow26[] = new byte[28];
				overlayRow26[15] = 21;
				overlayRow26[16] = 22;
				overlayRows[26] = overlayRow26;
				overlayRows[27] = new byte[28];
				overlayRows[28] = new byte[28];
				overlayRows[29] = new byte[28];
				overlayRows[30] = new byte[28];
				overlayRows[31] = new byte[28];
				overlayRows[32] = new byte[28];
				overlayRows[33] = new byte[28];
				gameScreen.objectLayer = overlayRows;
			 break;
		    // stage is a signed byte, so this branch also takes negative values and values from 5
		    // to 127. Nothing is cleared here, and the grids from an earlier load stay as they
		    // were.
		    default:
				 break;
		}
		// Both mode setters get stage for every value, including ones the switch ignores, and
		// run only after the grids are assigned.
		gameScreen.setMapStage(stage);
		gameScreen.setTileStage(stage);
		// The board loads the images of the players and their buildings, as a load from a save does.
		game.board.loadImages();
		// When Array.newInstance is given this two-entry array it makes a rectangular array: one
		// row per objectLayer row, each row as long as objectLayer's first row.
		int dimensions[] = new int[2];
		// Runs before loadedLevels and loadedPrices are replaced.
		gameScreen.releaseScene();
		// For stage 4, objectLayer is 34 × 28, so loadedLevels becomes byte[34][28]; an objectLayer with
		// no rows throws on objectLayer[0].
		dimensions[0] = gameScreen.objectLayer.length;
		dimensions[1] = gameScreen.objectLayer[0].length;
		// newInstance returns Object, hence the cast. Every row gets dimensions[1] entries even if
		// objectLayer's rows differ in length, and the loop below relies on this when it uses row
		// 0's length for every row.
		gameScreen.loadedLevels = (byte[][]) Array.newInstance(Byte.TYPE, dimensions);
		for (int k = 0; k < gameScreen.loadedLevels.length; k++)
			for (int l = 0; l < gameScreen.loadedLevels[0].length; l++)
				gameScreen.loadedLevels[k][l] = 0;

		// loadedPrices gets the same shape, so the loop below can use loadedLevels's bounds for
		// it.
		int modeDimensions[] = { gameScreen.objectLayer.length, gameScreen.objectLayer[0].length };
		// With stage 4 data the result is int[34][28]. Worked case for the loop below:
		// loadedOwners[6][13] is 48, so that cell becomes 600 when plotCodes[0] is 48, while
		// loadedOwners[0][0] is 0 and that cell becomes 0. If plotCodes[0] were 0 instead, the 924
		// cells holding 0 would get 600 and the 28 cells holding 48 would get 0.
		gameScreen.loadedPrices = (int[][]) Array.newInstance(Integer.TYPE, modeDimensions);
		// The loop walks loadedLevels's bounds but reads loadedOwners. So loadedOwners needs
		// at least objectLayer.length rows, each at least objectLayer[0].length long, or an
		// ArrayIndexOutOfBoundsException is thrown.
		for (int i = 0; i < gameScreen.loadedLevels.length; i++) {
			// Cells whose loadedOwners byte equals plotCodes[0] start at 600 and all others at
			// 0; with stage 4 data, an plotCodes[0] of 48 would give 28 cells the value 600.
			for (int j = 0; j < gameScreen.loadedLevels[0].length; j++)
				if (gameScreen.loadedOwners[i][j] == gameScreen.plotCodes[0])
					gameScreen.loadedPrices[i][j] = 600;
				else
					gameScreen.loadedPrices[i][j] = 0;

		}

		// finishLoad runs only on the build tick, and only after the mode setters, the image load
		// and the new loadedLevels and loadedPrices are all in place.
		game.finishLoad();
	  }
    // This step sits outside the build branch, so every call counts, including the one that built
    // the grids.
    game.loadTicks++;
	// loadReady is written on every call, so it stays false through the 60th call and turns true
	// once loadTicks passes 60.
	if (game.loadTicks > 60)
	   game.loadReady = true;
	else
	   game.loadReady = false;
	}
	/**
	 * The only state the loader holds, set once by the constructor. run reads stage and gameScreen
	 * through it, writes the grids into its gameScreen, and drives its loadTicks and loadReady.
	 */
	private SmsInviteScreen game;
}
