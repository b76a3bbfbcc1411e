package board;

import java.io.IOException;
import java.util.Random;

public final class BoardOverlay {
    private boolean locked = false;
    
    public int[] animModes;
    public byte[] iconValues;
    public byte[] characterIds;
    public byte[] facing;
    public byte[] iconIds;
    public byte[] drawOrder;
    public int[] money;
    public int[] posX;
    public int[] posY;
    public boolean[] active;
    public int currentPlayer;
    private int[] frameIndex;
    public FishingCanvas[] sprites;
    private int[] frameDelay;
    private int[] frameTicks;
    public int cellX;
    public int cellY;
    private Random random;
    public int rounds;
    
    boolean[] visible;
    private FishingCanvas[] iconImages;
    private int[][][][] primaryFrames;
    private int[][][][] secondaryFrames;
    
    private SmsInviteScreen game;

    // In fixed-opponent mode the second seat gets the chosen character and
    // character 5 is kept out of the randomly filled seats.
    public final void setupPlayers(int choice) {
    	// characterIds[0] must already be set, because every seat below is drawn to differ from
    	// it.
    	this.money[0] = 150000;
        this.money[1] = 150000;
        this.money[2] = 150000;
        this.money[3] = 150000;
        switch(choice) {
        case 0:
            if(this.game.fixedOpponentMode)
            {
                // Seat 1 gets choice + 1, so choices 0..4 map to characters 1..5. For any other
                // choice no case matches, and seats 1 to 3 keep their earlier ids.
                this.characterIds[1] = 1;

                do {
                    // Math.abs(nextInt() % 6) gives 0..5, e.g. -7 % 6 = -1, then abs gives 1.
                    // Redrawing until distinct always ends, since at most four of the six ids are
                    // excluded.
                    this.characterIds[2] = (byte)Math.abs(this.random.nextInt() % 6);
                } while(this.characterIds[2] == this.characterIds[0] || this.characterIds[2] == this.characterIds[1] || this.characterIds[2] == 5);

                do {
                    this.characterIds[3] = (byte)Math.abs(this.random.nextInt() % 6);
                } while(this.characterIds[3] == this.characterIds[0] || this.characterIds[3] == this.characterIds[1] || this.characterIds[3] == this.characterIds[2] || this.characterIds[3] == 5);
                break;
            }

            do {
                this.characterIds[1] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[1] == this.characterIds[0]);

            do {
                this.characterIds[2] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[2] == this.characterIds[0] || this.characterIds[2] == this.characterIds[1]);

            do {
                this.characterIds[3] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[3] == this.characterIds[0] || this.characterIds[3] == this.characterIds[1] || this.characterIds[3] == this.characterIds[2]);
            break;
        case 1:
            if(this.game.fixedOpponentMode)
            {
                this.characterIds[1] = 2;

                do {
                    this.characterIds[2] = (byte)Math.abs(this.random.nextInt() % 6);
                } while(this.characterIds[2] == this.characterIds[0] || this.characterIds[2] == this.characterIds[1] || this.characterIds[2] == 5);

                do {
                    this.characterIds[3] = (byte)Math.abs(this.random.nextInt() % 6);
                } while(this.characterIds[3] == this.characterIds[0] || this.characterIds[3] == this.characterIds[1] || this.characterIds[3] == this.characterIds[2] || this.characterIds[3] == 5);
                break;
            }

            do {
                this.characterIds[1] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[1] == this.characterIds[0]);

            do {
                this.characterIds[2] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[2] == this.characterIds[0] || this.characterIds[2] == this.characterIds[1]);

            do {
                this.characterIds[3] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[3] == this.characterIds[0] || this.characterIds[3] == this.characterIds[1] || this.characterIds[3] == this.characterIds[2]);
            break;
        case 2:
            if(this.game.fixedOpponentMode)
            {
                this.characterIds[1] = 3;

                do {
                    this.characterIds[2] = (byte)Math.abs(this.random.nextInt() % 6);
                } while(this.characterIds[2] == this.characterIds[0] || this.characterIds[2] == this.characterIds[1] || this.characterIds[2] == 5);

                do {
                    this.characterIds[3] = (byte)Math.abs(this.random.nextInt() % 6);
                } while(this.characterIds[3] == this.characterIds[0] || this.characterIds[3] == this.characterIds[1] || this.characterIds[3] == this.characterIds[2] || this.characterIds[3] == 5);
                break;
            }

            do {
                this.characterIds[1] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[1] == this.characterIds[0]);

            do {
                this.characterIds[2] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[2] == this.characterIds[0] || this.characterIds[2] == this.characterIds[1]);

            do {
                this.characterIds[3] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[3] == this.characterIds[0] || this.characterIds[3] == this.characterIds[1] || this.characterIds[3] == this.characterIds[2]);
            break;
        case 3:
            if(this.game.fixedOpponentMode)
            {
                this.characterIds[1] = 4;

                do {
                    this.characterIds[2] = (byte)Math.abs(this.random.nextInt() % 6);
                } while(this.characterIds[2] == this.characterIds[0] || this.characterIds[2] == this.characterIds[1] || this.characterIds[2] == 5);

                do {
                    this.characterIds[3] = (byte)Math.abs(this.random.nextInt() % 6);
                } while(this.characterIds[3] == this.characterIds[0] || this.characterIds[3] == this.characterIds[1] || this.characterIds[3] == this.characterIds[2] || this.characterIds[3] == 5);
                break;
            }

            do {
                this.characterIds[1] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[1] == this.characterIds[0]);

            do {
                this.characterIds[2] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[2] == this.characterIds[0] || this.characterIds[2] == this.characterIds[1]);

            do {
                this.characterIds[3] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[3] == this.characterIds[0] || this.characterIds[3] == this.characterIds[1] || this.characterIds[3] == this.characterIds[2]);
            break;
        case 4:
            if(this.game.fixedOpponentMode)
            {
                this.characterIds[1] = 5;

                do {
                    this.characterIds[2] = (byte)Math.abs(this.random.nextInt() % 6);
                } while(this.characterIds[2] == this.characterIds[0] || this.characterIds[2] == this.characterIds[1] || this.characterIds[2] == 5);

                do {
                    this.characterIds[3] = (byte)Math.abs(this.random.nextInt() % 6);
                } while(this.characterIds[3] == this.characterIds[0] || this.characterIds[3] == this.characterIds[1] || this.characterIds[3] == this.characterIds[2] || this.characterIds[3] == 5);
                break;
            }

            do {
                this.characterIds[1] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[1] == this.characterIds[0]);

            do {
                this.characterIds[2] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[2] == this.characterIds[0] || this.characterIds[2] == this.characterIds[1]);

            do {
                this.characterIds[3] = (byte)Math.abs(this.random.nextInt() % 6);
            } while(this.characterIds[3] == this.characterIds[0] || this.characterIds[3] == this.characterIds[1] || this.characterIds[3] == this.characterIds[2]);
        }

        int player;
        for(player = 0; player < 4; ++player) {
            this.cellY = Math.abs(this.random.nextInt() % this.game.map.tiles.length);
            this.cellX = Math.abs(this.random.nextInt() % this.game.map.tiles[0].length);

            // Redraws until the tile is walkable. If the map has no walkable tile, this never
            // ends. Players may share a cell, since occupied cells are not checked.
            while(!this.isWalkable(this.game.map.tiles[this.cellY][this.cellX])) {
                this.cellY = Math.abs(this.random.nextInt() % this.game.map.tiles.length);
                this.cellX = Math.abs(this.random.nextInt() % this.game.map.tiles[0].length);
            }

            // Tiles are 32 px; a player stands at the tile's horizontal centre, 8 px below its vertical centre.
            this.posX[player] = this.cellX * 32 + 16;
            this.posY[player] = this.cellY * 32 + 24;
            // The camera is always centred on player 0, whichever seat is being placed. For
            // example, cellX 3 gives posX 112, and with a width of 240 that makes offsetX = -112 +
            // 120 = 8.
            this.game.offsetX = -this.posX[0] + this.game.screen.width / 2;
            this.game.offsetY = -this.posY[0] + this.game.screen.height / 2;
            // Face the first walkable neighbour.
            if(this.isWalkable(this.game.map.tiles[this.cellY][this.cellX + 1])) {
                this.facing[player] = 3;
            } else if(this.isWalkable(this.game.map.tiles[this.cellY][this.cellX - 1])) {
                this.facing[player] = 2;
            } else if(this.isWalkable(this.game.map.tiles[this.cellY + 1][this.cellX])) {
                this.facing[player] = 1;
            } else if(this.isWalkable(this.game.map.tiles[this.cellY - 1][this.cellX])) {
                this.facing[player] = 0;
            }
        }

        // Runs after characters and facings are chosen.
        this.loadImages();
    }
    
    public final void draw(LevelLoader graphics) {
    	int i;
        int j;
        
        byte swap;
        
        // Sort by y so that players further down are drawn on top.
        for(i = 0; i < this.drawOrder.length; ++i) {
            for(j = i; j < this.drawOrder.length; ++j) {
                // The strict > leaves players with equal y in their current order. drawOrder holds
                // player indices, not positions.
                if(this.posY[this.drawOrder[i]] > this.posY[this.drawOrder[j]]) {
                    swap = this.drawOrder[i];
                    this.drawOrder[i] = this.drawOrder[j];
                    this.drawOrder[j] = swap;
                }
            }
        }

        for(i = 0; i < this.drawOrder.length; ++i) {
            // A player is drawn only when both active and visible.
            if(this.active[this.drawOrder[i]] && this.visible[this.drawOrder[i]]) {
                // An icon id of -1 means no icon is shown.
                if(this.iconIds[this.drawOrder[i]] != -1) {
                    // Each icon is loaded on first use, e.g. id 3 loads "/ui/icon03.png". If
                    // loading fails, the slot stays null and the load is tried again on the next
                    // draw.
                    if(this.iconImages[this.iconIds[this.drawOrder[i]]] == null) {
                        try {
                            this.iconImages[this.iconIds[this.drawOrder[i]]] = FishingCanvas.createImage("/ui/icon0" + this.iconIds[this.drawOrder[i]] + ".png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The icon sits above the sprite, raised by element 3 of the first frame for
                    // the current character and facing, plus iconOffsetY and 1 more pixel.
                    graphics.drawImage(this.iconImages[this.iconIds[this.drawOrder[i]]], this.posX[this.drawOrder[i]] + this.game.offsetX, this.posY[this.drawOrder[i]] + this.game.offsetY - this.primaryFrames[this.characterIds[this.drawOrder[i]]][this.facing[this.drawOrder[i]]][0][3] - this.game.iconOffsetY - 1, 33);
                    graphics.setColor(255, 255, 255);
                    // Only icon 3 shows iconValues as a number, drawn at the icon's anchor.
                    if(this.iconIds[this.drawOrder[i]] == 3) {
                        graphics.drawString((new StringBuffer()).append(this.iconValues[this.drawOrder[i]]).toString(), this.posX[this.drawOrder[i]] + this.game.offsetX, this.posY[this.drawOrder[i]] + this.game.offsetY - this.primaryFrames[this.characterIds[this.drawOrder[i]]][this.facing[this.drawOrder[i]]][0][3] - this.game.iconOffsetY - 1, 33);
                    }
                }

                // Draw the current frame, then advance it once the tick count reaches the frame delay.
                switch(this.animModes[this.drawOrder[i]]) {
                case 0:
                    this.game.spriteRenderer.drawFrame(graphics, this.sprites[this.drawOrder[i]], this.posX[this.drawOrder[i]] + this.game.offsetX, this.posY[this.drawOrder[i]] + this.game.offsetY, this.primaryFrames[this.characterIds[this.drawOrder[i]]][this.facing[this.drawOrder[i]]][this.frameIndex[this.drawOrder[i]]], 33);
                    if(this.frameIndex[this.drawOrder[i]] < this.primaryFrames[this.characterIds[this.drawOrder[i]]][this.facing[this.drawOrder[i]]].length - 1) {
                        // Ticks count from 0 up to frameDelay before the frame changes, so each
                        // frame lasts frameDelay + 1 draws. For example, a delay of 2 shows each
                        // frame for 3 draws.
                        if(this.frameTicks[this.drawOrder[i]] >= this.frameDelay[this.drawOrder[i]]) {
                            this.frameTicks[this.drawOrder[i]] = 0;
                            ++this.frameIndex[this.drawOrder[i]];
                        } else {
                            ++this.frameTicks[this.drawOrder[i]];
                        }
                    } else if(this.frameTicks[this.drawOrder[i]] >= this.frameDelay[this.drawOrder[i]]) {
                        this.frameTicks[this.drawOrder[i]] = 0;
                        this.frameIndex[this.drawOrder[i]] = 0;
                    } else {
                        ++this.frameTicks[this.drawOrder[i]];
                    }
                break;
                case 1:
                    this.game.spriteRenderer.drawFrame(graphics, this.sprites[this.drawOrder[i]], this.posX[this.drawOrder[i]] + this.game.offsetX, this.posY[this.drawOrder[i]] + this.game.offsetY, this.secondaryFrames[this.characterIds[this.drawOrder[i]]][this.facing[this.drawOrder[i]]][this.frameIndex[this.drawOrder[i]]], 33);
                    if(this.frameIndex[this.drawOrder[i]] < this.secondaryFrames[this.characterIds[this.drawOrder[i]]][this.facing[this.drawOrder[i]]].length - 1) {
                        if(this.frameTicks[this.drawOrder[i]] >= this.frameDelay[this.drawOrder[i]]) {
                            this.frameTicks[this.drawOrder[i]] = 0;
                            ++this.frameIndex[this.drawOrder[i]];
                        } else {
                            ++this.frameTicks[this.drawOrder[i]];
                        }
                    } else if(this.frameTicks[this.drawOrder[i]] >= this.frameDelay[this.drawOrder[i]]) {
                        this.frameTicks[this.drawOrder[i]] = 0;
                        this.frameIndex[this.drawOrder[i]] = 0;
                    } else {
                        ++this.frameTicks[this.drawOrder[i]];
                    }
                }
            }
        }

        if(this.active[this.currentPlayer]) {
            // Short-circuit order matters: once locked, moveProp or updateAndDraw returns true,
            // the later calls do not run or draw this frame. The player moves only when
            // paintMarker returns true, or when updateDice, updateCamera and allRecentLow all
            // return true.
            if(this.locked || this.moveProp(graphics) || this.updateAndDraw(graphics) || !this.paintMarker(graphics) && (!this.game.updateDice(graphics) || !this.game.updateCamera(graphics) || !this.allRecentLow())) {
                return;
            }

            this.moveAndDrawPlayer(graphics);
        } else {
            // Skip inactive players; after the fourth seat a new round starts.
            ++this.currentPlayer;
            this.game.turnInProgress = false;
            if(this.currentPlayer > 3) {
                this.currentPlayer = 0;
                ++this.rounds;
            }
        }
    }
    
    final boolean isWalkable(int tile) {
        boolean walkable = false;

        // A linear search over walkableTiles. If the list is empty, every tile is unwalkable.
        for(int i = 0; i < this.game.map.walkableTiles.length; ++i) {
            if(this.game.map.walkableTiles[i] == tile) {
                walkable = true;
                break;
            }
        }
        return walkable;
    }
}
