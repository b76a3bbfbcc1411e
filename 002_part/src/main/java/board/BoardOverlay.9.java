package board;

import java.io.IOException;

/**
 * Draws board overlays: player sprites, immortals, tip dialogs and a scroll bar. It also holds
 * per-player arrays indexed 0 to 3.
 */
public final class BoardOverlay {
    public FishingCanvas[] sprites;
    private FishingCanvas cursorImage;
    private FishingCanvas introImage;
    private FishingCanvas caishenImage;
    private FishingCanvas logoImage;
    private boolean dialogOpen = false;
    byte alertCode = 0;
    public int[][] immortals;
    public byte[] actionStates;
    int selectedDirection;
    /**
     * cellX and cellY are pixel positions; dividing by 32 gives the tile.
     */
    public int[] cellX;
    public int[] cellY;
    public byte[] characterIds;
    public int currentIndex;
    public int moveBudget;
    byte imageReload;
    /**
     * Page number of the dialog text being shown.
     */
    int countdown;
    private SmsInviteScreen game;

    /**
     * Linear search over the board's set, and an empty set yields false. The five methods below
     * differ only in which board array they read.
     */
    private boolean isInFirstTileSet(int value) {
        boolean exordium = false;

        for (int i = 0; i < this.game.board.firstTileSet.length; ++i) {
            if (this.game.board.firstTileSet[i] == value) {
                exordium = true;
                break;
            }
        }

        return exordium;
    }

    private boolean isInSecondTileSet(int value) {
        boolean exordium = false;

        for (int i = 0; i < this.game.board.secondTileSet.length; ++i) {
            if (this.game.board.secondTileSet[i] == value) {
                exordium = true;
                break;
            }
        }

        return exordium;
    }

    private boolean isInThirdTileSet(int value) {
        boolean exordium = false;

        for (int i = 0; i < this.game.board.thirdTileSet.length; ++i) {
            if (this.game.board.thirdTileSet[i] == value) {
                exordium = true;
                break;
            }
        }

        return exordium;
    }

    private boolean isInFourthTileSet(int value) {
        boolean exordium = false;

        for (int i = 0; i < this.game.board.fourthTileSet.length; ++i) {
            if (this.game.board.fourthTileSet[i] == value) {
                exordium = true;
                break;
            }
        }

        return exordium;
    }

    private boolean isInFifthTileSet(int value) {
        boolean exordium = false;

        for (int i = 0; i < this.game.board.fifthTileSet.length; ++i) {
            if (this.game.board.fifthTileSet[i] == value) {
                exordium = true;
                break;
            }
        }

        return exordium;
    }

    private boolean isInBaseTileSet(int value) {
        boolean exordium = false;

        for (int i = 0; i < this.game.board.baseTileSet.length; ++i) {
            if (this.game.board.baseTileSet[i] == value) {
                exordium = true;
                break;
            }
        }

        return exordium;
    }

    // Removes a type-4 event from the tile beside the current player; the argument picks the side:
    // 0 above, 1 below, 2 left, 3 right.
    private void removeEventsAtOffset(int startX) {
        int playerX = this.cellX[this.currentIndex];
        int tileX = playerX / 32;
        int playerY = this.cellY[this.currentIndex];
        int tileY = playerY / 32;

        int index;
        int eventTileX;
        int eventTileY;
        // Player and event pixel positions become tiles by dividing by 32. Each case shifts the
        // event's tile by one before comparing. For case 0, a player at y 200 (tile 6) matches an
        // event at y 160 (tile 5, plus 1).
        switch (startX) {
        case 0:
            for (index = 0; index < this.game.events.size(); ++index) {
                eventTileX = ((GameScreen) this.game.events.elementAt(index)).x;
                eventTileX /= 32;
                eventTileY = ((GameScreen) this.game.events.elementAt(index)).y;
                eventTileY = eventTileY / 32 + 1;
                if (eventTileX == tileX && eventTileY == tileY) {
                    switch (((GameScreen) this.game.events.elementAt(index)).type) {
                    case 4:
                        // Reaching a type-4 event cancels the rest of the move and clears the
                        // game's active event along with the list entry.
                        this.moveBudget = 0;
                        this.game.activeEvent = null;
                        this.game.events.removeElementAt(index);
                    default:
                    }
                }
            }
            break;
        case 1:
            for (index = 0; index < this.game.events.size(); ++index) {
                eventTileX = ((GameScreen) this.game.events.elementAt(index)).x;
                eventTileX /= 32;
                eventTileY = ((GameScreen) this.game.events.elementAt(index)).y;
                eventTileY = eventTileY / 32 - 1;
                if (eventTileX == tileX && eventTileY == tileY) {
                    switch (((GameScreen) this.game.events.elementAt(index)).type) {
                    case 4:
                        this.moveBudget = 0;
                        this.game.activeEvent = null;
                        this.game.events.removeElementAt(index);
                    default:
                    }
                }
            }

            break;
        case 2:
            for (index = 0; index < this.game.events.size(); ++index) {
                eventTileX = ((GameScreen) this.game.events.elementAt(index)).x;
                eventTileX = eventTileX / 32 + 1;
                eventTileY = ((GameScreen) this.game.events.elementAt(index)).y;
                eventTileY /= 32;
                if (eventTileX == tileX && eventTileY == tileY) {
                    switch (((GameScreen) this.game.events.elementAt(index)).type) {
                    case 4:
                        this.moveBudget = 0;
                        this.game.activeEvent = null;
                        this.game.events.removeElementAt(index);
                    default:
                    }
                }
            }

            break;
        case 3:
            for (index = 0; index < this.game.events.size(); ++index) {
                eventTileX = ((GameScreen) this.game.events.elementAt(index)).x;
                eventTileX = eventTileX / 32 - 1;
                eventTileY = ((GameScreen) this.game.events.elementAt(index)).y;
                eventTileY /= 32;
                if (eventTileX == tileX && eventTileY == tileY) {
                    switch (((GameScreen) this.game.events.elementAt(index)).type) {
                    case 4:
                        this.moveBudget = 0;
                        this.game.activeEvent = null;
                        this.game.events.removeElementAt(index);
                    default:
                    }
                }
            }
        }

    }

    public final void unloadPlayerImages() {
        // Only the player sprites are released; the building images on the board stay loaded.
        this.sprites = null;
    }

    public final void loadImages() {
        this.sprites = new FishingCanvas[4];

        // A failed load ends this batch, and the remaining slots stay null.
        try {
            // Player sprite files are numbered from 1 (id 0 loads player1.png), while building
            // files below use the id itself (edifice0.png).
            this.sprites[0] = FishingCanvas.createImage("/player/player" + (this.characterIds[0] + 1) + ".png");
            this.sprites[1] = FishingCanvas.createImage("/player/player" + (this.characterIds[1] + 1) + ".png");
            this.sprites[2] = FishingCanvas.createImage("/player/player" + (this.characterIds[2] + 1) + ".png");
            this.sprites[3] = FishingCanvas.createImage("/player/player" + (this.characterIds[3] + 1) + ".png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A new array replaces the board's building images on every call.
        this.game.board.tileLoadState = new FishingCanvas[4];

        try {
            this.game.board.tileLoadState[0] = FishingCanvas.createImage("/edifice/edifice" + this.characterIds[0] + ".png");
            this.game.board.tileLoadState[1] = FishingCanvas.createImage("/edifice/edifice" + this.characterIds[1] + ".png");
            this.game.board.tileLoadState[2] = FishingCanvas.createImage("/edifice/edifice" + this.characterIds[2] + ".png");
            this.game.board.tileLoadState[3] = FishingCanvas.createImage("/edifice/edifice" + this.characterIds[3] + ".png");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public final void drawTip(LevelLoader graphics) {
        graphics.setRgbColor(255, 255, 255);
        String[] lines;
        // Every tip has one page. tipCount is set to lines.length, so tipIndex must stay below it.
        // Codes above 12 draw nothing and leave dialogOpen unchanged.
        switch (this.alertCode) {
        case 0:
            this.dialogOpen = false;
            break;
        case 1:
            lines = new String[]{"右上方有三个图标，点色子就会开始迈出你的第一步，当然步数是随机的。当你拥有卡牌时，可以点击卡牌图标进行使用。点击像齿轮一样的图标可以进行存档、读档、设置等。"};
            this.game.tipCount = lines.length;
            // Portrait 10 is drawn beside the text, while 11 shows the box without a portrait.
            this.drawDialog(graphics, (byte) 10, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 2:
            String[] injuredNames = new String[]{"唐僧", "孙悟空", "白龙马", "猪八戒", "沙憎", "白骨精"};
            // imageReload is used as a player index here. That player's character id picks from
            // six names, so ids must be 0 to 5.
            lines = new String[]{injuredNames[this.characterIds[this.imageReload]] + "受伤需要住院" + this.actionStates[this.imageReload] + "天"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 11, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 3:
            String[] jailedNames = new String[]{"唐僧", "孙悟空", "白龙马", "猪八戒", "沙憎", "白骨精"};
            // currentIndex names the player who frames and imageReload the player who is jailed.
            // Both go through the same six-name table.
            lines = new String[]{jailedNames[this.characterIds[this.currentIndex]] + "陷害" + jailedNames[this.characterIds[this.imageReload]] + "入狱" + this.actionStates[this.imageReload] + "天"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 11, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 4:
            lines = new String[]{"这里是卡牌商店，可以用点卷购买卡牌。"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 10, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 5:
            lines = new String[]{"这里是道具商店，可以用点卷购买道具。"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 10, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 6:
            lines = new String[]{"这里是商场，只要你有点卷，即可购买卡牌也可以购买点卷。"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 10, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 7:
            lines = new String[]{"这里是游戏屋，在这里进行小游戏，可以得到点卷。"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 10, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 8:
            lines = new String[]{"这里是银行，可以进行存取款的操作，游戏中要经常保持现金和存款的平衡呀。"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 10, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 9:
            lines = new String[]{"现在这里是一片空地，你可以买下所有权，其他人走到这里的时候就要交过路费，这将是你的主要收入手段。"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 10, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 10:
            lines = new String[]{"这里是你的地盘，你可以在这里加盖建筑，其他人走到这里时，过路费会更高。"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 10, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 11:
            lines = new String[]{"你终于收到第一笔过路费了，继续努力吧。提示你一下，同一条街上如果你有多处住房或空地，其他人走到任何一处，需要缴纳同一条街上所有你地盘的过路费。"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 10, lines[this.game.tipIndex]);
            this.dialogOpen = true;
            break;
        case 12:
            lines = new String[]{"前面这一段路是不计入步数之内的，游戏中有很多这样的路，请注意游戏中有很多这样的道路。"};
            this.game.tipCount = lines.length;
            this.drawDialog(graphics, (byte) 10, lines[this.game.tipIndex]);
            this.dialogOpen = true;
        }

    }

    // Draws the bottom text box; a portrait other than 11 is shown at its left, and two wrapped
    // lines of the current page are printed.
    public final void drawDialog(LevelLoader graphics, byte portrait, String text) {
        // The frame image is loaded once and shared through the game.
        if (this.game.dialogFrame == null) {
            try {
                this.game.dialogFrame = FishingCanvas.createImage("/ui/jiu.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The portrait is cleared first, so it is always loaded for the portrait given in this
        // call rather than kept from an earlier one.
        this.cursorImage = null;
        if (portrait != 11 && this.cursorImage == null) {
            try {
                // Portrait files are numbered one above the code, so portrait 10 loads 11.png.
                this.cursorImage = FishingCanvas.createImage("/player/" + (portrait + 1) + ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (portrait != 11) {
            graphics.setClip(0, 0, this.game.screen.width, this.game.screen.height);
            graphics.drawImage(this.cursorImage, 0, this.game.screen.height - 70 + 5, 36);
        }

        this.game.drawPanel(graphics, this.game.dialogFrame, 0, this.game.screen.height - 70, this.game.screen.width, 70, 16770433);
        graphics.setColor(0);
        graphics.drawString(splitWrapped(text, 0, this.game.screen.width - 16)[this.countdown * 2], this.game.screen.width / 2, this.game.screen.height - 35 - 2, 33);
        // The second line is drawn only when the text has one for this page.
        if (splitWrapped(text, 0, this.game.screen.width - 16).length - 1 >= this.countdown * 2 + 1) {
            // Both lines sit 2px from y = height - 35, the middle of the 70px box.
            graphics.drawString(splitWrapped(text, 0, this.game.screen.width - 16)[this.countdown * 2 + 1], this.game.screen.width / 2, this.game.screen.height - 35 + 2, 17);
        }

    }

    // Draws a vertical scroll bar at the left edge; the thumb sits at the bottom once the position
    // reaches the item count minus three.
    public final void drawScrollBar(LevelLoader graphics, int formWidth, int eastWest, int formHeigt, int percentCompleted, int barWidth, int itemIndex) {
        if (this.game.arrowImages == null) {
            this.game.arrowImages = new FishingCanvas[4];

            try {
                this.game.arrowImages[0] = FishingCanvas.createImage("/ui/up.png");
                this.game.arrowImages[1] = FishingCanvas.createImage("/ui/down.png");
                this.game.arrowImages[2] = FishingCanvas.createImage("/ui/left.png");
                this.game.arrowImages[3] = FishingCanvas.createImage("/ui/right.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Thumb height is the track length split into (item count - 3) steps, so the count must be
        // above 3 or this divides by zero or goes negative. With formHeigt 200, 16px arrows and 10
        // items: (200 - 32 - 2) / 7 = 23.
        int thumbHeight = (formHeigt - this.game.arrowImages[0].getHeight() * 2 - 2) / (percentCompleted - 3);
        graphics.drawImage(this.game.arrowImages[0], 11, 21, 0);
        graphics.drawImage(this.game.arrowImages[1], 11, formHeigt + 21 - this.game.arrowImages[0].getHeight(), 0);
        graphics.setColor(16238418);
        graphics.fillRect(12, this.game.arrowImages[0].getHeight() + 21 + 1, this.game.arrowImages[0].getWidth() - 3, formHeigt + 21 - this.game.arrowImages[0].getHeight() * 2 - 2 - 21);
        graphics.setRgbColor(255, 255, 255);
        graphics.drawRect(12, this.game.arrowImages[0].getHeight() + 21 + 1, this.game.arrowImages[0].getWidth() - 3, formHeigt + 21 - this.game.arrowImages[0].getHeight() * 2 - 2 - 21);
        graphics.setColor(16036922);
        graphics.drawLine(12, this.game.arrowImages[0].getHeight() + 21 + 1, 12, this.game.arrowImages[0].getHeight() + 21 + 1 + formHeigt - this.game.arrowImages[0].getHeight() * 2 - 2);
        graphics.drawLine(12, this.game.arrowImages[0].getHeight() + 21 + 1, this.game.arrowImages[0].getWidth() + 12 - 3, this.game.arrowImages[0].getHeight() + 21 + 1);
        graphics.setColor(16770433);
        // At the last position the thumb is pinned to the bottom of the track, so any remainder
        // lost in the integer division does not leave a gap below it.
        if (itemIndex == percentCompleted - 3) {
            graphics.setColor(16770433);
            graphics.fillRect(12, formHeigt + 21 - thumbHeight - this.game.arrowImages[0].getHeight() - 1, this.game.arrowImages[0].getWidth() - 3, thumbHeight);
            graphics.setColor(12298854);
            graphics.drawRect(12, formHeigt + 21 - thumbHeight - this.game.arrowImages[0].getHeight() - 1, this.game.arrowImages[0].getWidth() - 3, thumbHeight);
            graphics.setRgbColor(255, 255, 255);
            graphics.drawLine(12, formHeigt + 21 - thumbHeight - this.game.arrowImages[0].getHeight() - 1, this.game.arrowImages[0].getWidth() + 12 - 3, formHeigt + 21 - thumbHeight - this.game.arrowImages[0].getHeight() - 1);
            graphics.drawLine(12, formHeigt + 21 - thumbHeight - this.game.arrowImages[0].getHeight() - 1, 12, thumbHeight + (formHeigt + 21 - thumbHeight - this.game.arrowImages[0].getHeight() - 1));
        } else {
            graphics.setColor(16770433);
            // Other positions are placed from the top of the track, one thumb height per step.
            graphics.fillRect(12, this.game.arrowImages[0].getHeight() + 21 + 1 + itemIndex * thumbHeight, this.game.arrowImages[0].getWidth() - 3, thumbHeight);
            graphics.setColor(12298854);
            graphics.drawRect(12, this.game.arrowImages[0].getHeight() + 21 + 1 + itemIndex * thumbHeight, this.game.arrowImages[0].getWidth() - 3, thumbHeight);
            graphics.setRgbColor(255, 255, 255);
            graphics.drawLine(12, this.game.arrowImages[0].getHeight() + 21 + 1 + itemIndex * thumbHeight, this.game.arrowImages[0].getWidth() + 12 - 3, this.game.arrowImages[0].getHeight() + 21 + 1 + itemIndex * thumbHeight);
            graphics.drawLine(12, this.game.arrowImages[0].getHeight() + 21 + 1 + itemIndex * thumbHeight, 12, thumbHeight + (this.game.arrowImages[0].getHeight() + 21 + 1 + itemIndex * thumbHeight));
        }

    }

    // A negative code -(n + 1) refers to player n; stores that player unless it is the excluded one.
    final boolean matchDirection(int code, int excludedIndex) {
        boolean found = false;

        // Only players 0 to 3 are checked. When nothing matches, selectedDirection keeps its old
        // value.
        for (int i = 0; i < 4; ++i) {
            if (excludedIndex != i && (i + 1) * -1 == code) {
                this.selectedDirection = i;
                found = true;
                break;
            }
        }

        return found;
    }

    public final void drawImmortals(LevelLoader graphics) {
        for (int i = 0; i < this.immortals.length; ++i) {
            // Rows are {x, y, shown flag, kind}. Only rows whose flag is 1 are drawn, and kinds
            // other than 0 to 2 are skipped.
            if (this.immortals[i][2] == 1) {
                switch (this.immortals[i][3]) {
                case 0:
                    // Each kind's image is loaded on first use and kept for later frames.
                    if (this.introImage == null) {
                        try {
                            this.introImage = FishingCanvas.createImage("/immortal/tudi.png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The clip is reset to the whole screen so the sprite is not cut by any clip
                    // set earlier.
                    graphics.setClip(0, 0, this.game.screen.width, this.game.screen.height);
                    // Map coordinates are shifted by the map scroll offset plus the vertical float
                    // offset.
                    graphics.drawImage(this.introImage, this.immortals[i][0] + this.game.mapOffsetX, this.immortals[i][1] + this.game.mapOffsetY + this.game.floatOffsetY, 33);
                    break;
                case 1:
                    if (this.caishenImage == null) {
                        try {
                            this.caishenImage = FishingCanvas.createImage("/immortal/caishen.png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    graphics.setClip(0, 0, this.game.screen.width, this.game.screen.height);
                    graphics.drawImage(this.caishenImage, this.immortals[i][0] + this.game.mapOffsetX, this.immortals[i][1] + this.game.mapOffsetY + this.game.floatOffsetY, 33);
                    break;
                case 2:
                    if (this.logoImage == null) {
                        try {
                            this.logoImage = FishingCanvas.createImage("/immortal/shuaishen.png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    graphics.setClip(0, 0, this.game.screen.width, this.game.screen.height);
                    graphics.drawImage(this.logoImage, this.immortals[i][0] + this.game.mapOffsetX, this.immortals[i][1] + this.game.mapOffsetY + this.game.floatOffsetY, 33);
                }
            }
        }

    }

}
