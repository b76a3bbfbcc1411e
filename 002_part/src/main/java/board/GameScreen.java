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
	  *  game house, hospital, jail. */
	 public byte[] walkableTiles = {}, markedTiles = {0}, specialTiles = {}, firstTileSet = {},
			 secondTileSet = {}, thirdTileSet = {}, fourthTileSet = {}, fifthTileSet = {},
			 baseTileSet = {}, pathBlock = {}, bridgeBlock = {};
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
	 }

	 public final void releaseMapBuffers() {
	 }

	 public final void resetSession() {
	 }

	 public final void releaseUnitPanels() {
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
