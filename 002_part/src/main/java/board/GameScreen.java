package board;

import com.mobile.api.ui.Image;

public  final class GameScreen{
	 public SmsInviteScreen mapHeight;
	 
	 public GameScreen(SmsInviteScreen map)  
	 {
		 this.mapHeight = map;
	 }
	 /**
	  * These start at zero and nothing in this class changes them.
	  */
	 int imageCache = 0;
	 int tileColumns = 0;
	 byte tileData = 0;

	 /** The map of the stage being played, [row][column], 32 px a cell: its tile codes. */
	 public byte[][] tiles;
	 /** Plots: owner (-(player + 1) when owned, else markedTiles[0]), house level 0..3, price. */
	 public byte[][] owners;
	 public byte[][] levels;
	 public int[][] prices;
	 /** Tile codes: road, unowned plot, flight, bank, no building, mall, prop shop, card shop,
	  *  game house, hospital, jail. Roads and plain ground are those of stage 4's map; the
	  *  buildings and the flight cell are the codes stage 4 leaves unused, in the maps of stages
	  *  0 to 3 (/map/map0.txt to map3.txt). */
	 public byte[] walkableTiles = {2, 11, 12, 29, 30, 41, 42, 43, 44, 52}, markedTiles = {48}, specialTiles = {52},
			 firstTileSet = {3}, secondTileSet = {40, 8, 51}, thirdTileSet = {4}, fourthTileSet = {5},
			 fifthTileSet = {6}, baseTileSet = {7}, pathBlock = {8}, bridgeBlock = {51};
	 /** The building image of each player. */
	 public Image[] tileLoadState;
	 /** Special cells (value enemyImages[0]) and the object layer drawn over the terrain. */
	 public byte[][] resourceStream;
	 public byte[][] isPaused;
	 /** Per-game grids, rebuilt by each load: owner per cell, and the value of each special cell. */
	 public byte[][] currentStage;
	 public int[][] currentMode2;
	 /** Tile codes of the stage; [0] is the code of the special cells. */
	 public byte[] enemyImages = {48};
	 /** The stage whose map is in use, and the one whose tile codes are in use. */
	 public byte mode;
	 public byte mode2;

	 /** Build the grids of stages 0 to 3 (stage 4 is built by LevelLoader itself). */
	 public final void advanceLoadStep() {
		 loadMap(0);
	 }

	 public final void releaseMapBuffers() {
		 loadMap(1);
	 }

	 public final void resetSession() {
		 loadMap(2);
	 }

	 public final void releaseUnitPanels() {
		 loadMap(3);
	 }

	 /**
	  * Reads /map/map{stage}.txt: the tile grid, a blank line, then the special-cell grid (48 on a
	  * plot), one row a line, codes separated by spaces. The object layer stays empty.
	  */
	 private void loadMap(int stage) {
		 java.util.Vector<byte[]> rows = new java.util.Vector<byte[]>();
		 try {
			 java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
					 org.meteoroid.core.ApplicationManager.openStream("/map/map" + stage + ".txt")));
			 for (String line = in.readLine(); line != null; line = in.readLine()) {
				 String[] codes = line.trim().split(" ");
				 byte[] row = new byte[line.trim().length() == 0 ? 0 : codes.length];
				 for (int i = 0; i < row.length; i++) {
					 row[i] = Byte.parseByte(codes[i]);
				 }
				 rows.addElement(row);
			 }
			 in.close();
		 } catch (java.io.IOException e) {
			 Bullet.log("读取地图出错! " + e);
		 }
		 int h = 0;
		 while (rows.elementAt(h).length > 0) {
			 h++;
		 }
		 tiles = new byte[h][];
		 resourceStream = new byte[h][];
		 for (int i = 0; i < h; i++) {
			 tiles[i] = rows.elementAt(i);
			 resourceStream[i] = rows.elementAt(h + 1 + i);
		 }
		 isPaused = new byte[h][tiles[0].length];
	 }

	 public final void setMode(byte stage) {
		 mode = stage;
	 }

	 public final void setMode2(byte stage) {
		 mode2 = stage;
	 }

	 /** Called after each load, once the stage and the board's images are set. */
	 public final void releaseScene() {
	 }

	 public final void releaseTiles() {
		 tiles = null;
	 }

	 public final void releaseLayers() {
		 resourceStream = null;
		 isPaused = null;
	 }

	 public final void releaseEffects() {
		 currentMode2 = null;
	 }

	 public final void releaseImages() {
		 tileLoadState = null;
	 }

	 public final void releaseMap() {
		 currentStage = null;
	 }

	 public final void releaseData() {
		 mode = 0;
		 mode2 = 0;
	 }
}
