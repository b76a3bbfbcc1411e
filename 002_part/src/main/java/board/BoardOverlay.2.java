package board;

import com.game.engine.gfx.GameFont;
import com.game.engine.gfx.GameGraphics;

public final class BoardOverlay {

	// cell positions
	public int[] cellX, cellY;
	// cell directions for pieces
	public byte[] cellDirections;
	// current cell
	public int currentIndex;
	// effect position in pixels
	int effectX, effectY;
	// current direction of effect move
	byte direction;
	// effect at target
	boolean atTarget;
	// move direction correction
	boolean blockedH, blockedV;
	// current camera move speed
	private byte approachSpeed;
	private boolean blocked;
	private SmsInviteScreen game;

	private static int charWidth(char character, int size) {
		return GameFont.getFont(0, 0, size).charWidth(character);
	}

	// turns the effect into a walkable side tile (tile size is 32 pixels)
	private void chooseDirection() {
		// Pixel coordinates map to tiles by integer division, for example effectX 70 gives tileX
		// 2. The neighbour lookups need the effect at least one tile in from every map edge, or
		// the array index goes out of range.
		int tileX = effectX / 32;
		int tileY = effectY / 32;
		switch (direction) {
		default:
			break;
		// A vertical move (0 or 1) tries the left tile first, then the right. A horizontal move (2
		// or 3) tries the tile above first, then below. If no side is walkable, the direction
		// stays unchanged.
		case 0:
		case 1:
			if (isWalkable(game.tileMap.tiles[tileY][tileX - 1])) {
				direction = 2;
			} else if (isWalkable(game.tileMap.tiles[tileY][tileX + 1])) {
				direction = 3;
			}
			break;
		case 2:
		case 3:
			if (isWalkable(game.tileMap.tiles[tileY - 1][tileX])) {
				direction = 0;
			} else if (isWalkable(game.tileMap.tiles[tileY + 1][tileX])) {
				direction = 1;
			}
			break;
		}
	}

	public static void drawFrame(GameGraphics graphics, int x, int y) {
		graphics.setColor(16773303);
		graphics.fillRect(25, y, 40, 40);
		// The width 150 - 67 = 83 puts this box's right edge at x 150, matching the top line
		// below.
		graphics.fillRect(67, y, 150 - 67, 40);
		graphics.setColorRgb(255, 255, 255);
		graphics.drawRect(25, y, 40, 40);
		graphics.drawRect(67, y, 150 - 67, 40);
		graphics.setColor(12758628);

		graphics.drawLine(25, y, 25 + 40, y);
		graphics.drawLine(67, y, 67 + 83, y);

		graphics.drawLine(25, y, 25, y + 40 + 2);
		graphics.drawLine(67, y, 67, y + 40 + 2);
	}

	// turns the current cell's piece into a walkable side tile (tile size is 32 pixels)
	private void updateCellDirection() {
		// Both corrections are cleared before a new turn is picked.
		blockedH = false;
		blockedV = false;
		int tileX = cellX[this.currentIndex] / 32;
		int tileY = cellY[this.currentIndex] / 32;
		switch (cellDirections[this.currentIndex]) {
		default:
			break;
		case 0:
		case 1:
			if (isWalkable(game.tileMap.tiles[tileY][tileX - 1])) {
				cellDirections[this.currentIndex] = 2;
			} else if (isWalkable(game.tileMap.tiles[tileY][tileX + 1])) {
				cellDirections[this.currentIndex] = 3;
			}
			break;
		case 2:
		case 3:
			if (isWalkable(game.tileMap.tiles[tileY - 1][tileX])) {
				cellDirections[this.currentIndex] = 0;
			} else if (isWalkable(game.tileMap.tiles[tileY + 1][tileX])) {
				cellDirections[this.currentIndex] = 1;
			}
		}

	}

	private boolean allRecentLow() {
		// move the camera step by step until the current cell is centered on screen
		if (game.cameraX > -cellX[currentIndex] + game.screen.width / 2) {
			if (game.cameraX - approachSpeed > -cellX[currentIndex] + game.screen.width / 2) {
				game.cameraX -= approachSpeed;
			} else {
				game.cameraX = -cellX[currentIndex] + game.screen.width / 2;
			}
		} else if (game.cameraX < -cellX[currentIndex] + game.screen.width / 2) {

			if (game.cameraX + approachSpeed < -cellX[currentIndex] + game.screen.width / 2) {
				game.cameraX += approachSpeed;
			} else {
				game.cameraX = -cellX[currentIndex] + game.screen.width / 2;
			}
		}

		if (game.cameraY > -cellY[currentIndex] + game.screen.height / 2) {
			if (game.cameraY - approachSpeed > -cellY[currentIndex] + game.screen.height / 2) {
				game.cameraY -= approachSpeed;
			} else {
				game.cameraY = -cellY[currentIndex] + game.screen.height / 2;
			}
		} else if (game.cameraY < -cellY[currentIndex] + game.screen.height / 2) {

			if (game.cameraY + approachSpeed < -cellY[currentIndex] + game.screen.height / 2) {
				game.cameraY += approachSpeed;
			} else {
				game.cameraY = -cellY[currentIndex] + game.screen.height / 2;
			}
		}

		atTarget = game.cameraX == -cellX[currentIndex] + game.screen.width / 2
				&& game.cameraY == -cellY[currentIndex] + game.screen.height / 2;

		return atTarget;
	}
}
