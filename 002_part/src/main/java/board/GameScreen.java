package board;

import com.mobile.api.ui.Image;

public  final class GameScreen{
	 public SmsInviteScreen game;
	 
	 public GameScreen(SmsInviteScreen game)  
	 {
		 this.game = game;
	 }
	 /**
	  * A map object's pixel position and type, as placeObject sets them.
	  * These start at zero and nothing in this class changes them.
	  */
	 int objectX = 0;
	 int objectY = 0;
	 byte objectType = 0;

	 /** The map of the stage being played, [row][column], 32 px a cell: its tile codes. */
	 public byte[][] tiles;
	 /** Plots: owner (-(player + 1) when owned, else unownedTiles[0]), house level 0..3, price. */
	 public byte[][] owners;
	 public byte[][] levels;
	 public int[][] prices;
	 /** Tile codes: road, unowned plot, flight, bank, no building, mall, prop shop, card shop,
	  *  game house, hospital, jail. Roads and plain ground are those of stage 4's map; the
	  *  buildings and the flight cell are the codes stage 4 leaves unused, in the maps of stages
	  *  0 to 3 (/map/map0.txt to map3.txt). */
	 public byte[] walkableTiles = {2, 11, 12, 29, 30, 41, 42, 43, 44, 52}, unownedTiles = {48}, flightTiles = {52},
			 bankTiles = {3}, neutralTiles = {40, 8, 51}, mallTiles = {4}, propShopTiles = {5},
			 cardShopTiles = {6}, gameHouseTiles = {7}, hospitalTiles = {8}, jailTiles = {51};
	 /** The building image of each player. */
	 public Image[] buildingImages;
	 /** As loaded: the owner code of each cell (plotCodes[0] on a plot), and the object layer drawn over the terrain. */
	 public byte[][] loadedOwners;
	 public byte[][] objectLayer;
	 /** Per-game grids, rebuilt by each load: house level per cell, and the price of each plot. */
	 public byte[][] loadedLevels;
	 public int[][] loadedPrices;
	 /** Tile codes of the stage; [0] is the code of an unowned plot. */
	 public byte[] plotCodes = {48};
	 /** The stage whose map is in use, and the one whose tile codes are in use. */
	 public byte mapStage;
	 public byte tileStage;

	 /** Build the grids of stages 0 to 3 (stage 4 is built by LevelLoader itself). */
	 public final void loadMap0() {
		 loadMap(0);
	 }

	 public final void loadMap1() {
		 loadMap(1);
	 }

	 public final void loadMap2() {
		 loadMap(2);
	 }

	 public final void loadMap3() {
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
		 loadedOwners = new byte[h][];
		 for (int i = 0; i < h; i++) {
			 tiles[i] = rows.elementAt(i);
			 loadedOwners[i] = rows.elementAt(h + 1 + i);
		 }
		 objectLayer = new byte[h][tiles[0].length];
	 }

	 public final void setMapStage(byte stage) {
		 mapStage = stage;
	 }

	 public final void setTileStage(byte stage) {
		 tileStage = stage;
	 }

	 /** Called after each load, once the stage and the board's images are set. */
	 public final void releaseScene() {
	 }

	 public final void releaseTiles() {
		 tiles = null;
	 }

	 public final void releaseLayers() {
		 loadedOwners = null;
		 objectLayer = null;
	 }

	 public final void releasePrices() {
		 loadedPrices = null;
	 }

	 public final void releaseImages() {
		 buildingImages = null;
	 }

	 public final void releaseLevels() {
		 loadedLevels = null;
	 }

	 public final void resetStages() {
		 mapStage = 0;
		 tileStage = 0;
	 }
}
