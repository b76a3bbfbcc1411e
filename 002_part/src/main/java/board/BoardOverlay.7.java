package board;

import com.port.midp.lcdui.Font;
import com.port.midp.lcdui.Graphics;
import com.port.midp.lcdui.Image;

import java.io.IOException;

public final class BoardOverlay {
    private Image cardNpcImage;
    public Image[] cardImages;
    public int lastTileX;
    public int lastTileY;
    private Image cursorImage;
    private Image propImage;
    public int[][] immortals;
    private byte propSpeed;
    public int[] coins;
    public int[] playerX;
    public int[] playerY;
    public byte[] playerDirection;
    public int currentIndex;
    int panelWidth;
    int panelHeight;
    int npcOffsetX;
    int npcOffsetY;
    byte blinkTimer;
    byte listTop;
    byte selectedRow;
    int marqueeOffset;
    private int[] cardCosts;
    private byte immortalIndex;
    int propX;
    int propY;
    byte propDirection;
    int propStepsLeft;
    boolean cursorUp;
    boolean cursorDown;
    boolean cursorLeft;
    boolean cursorRight;
    int cursorX;
    int cursorY;
    boolean cursorActive;
    private byte cursorSpeed;
    private Game game;

    // Draws the card shop: three visible cards, a scrolling description of the selected one and the player's points.
    private void drawCardShop(Graphics g) {
        int charWidth = Font.getFont(0, 0, 8).stringWidth("\u6211");
        String[] descriptions = {"      \u529f\u80fd\uff1a\u6709\u4e09\u6b21\u53ea\u8d70\u4e00\u6b65\u7684\u673a\u4f1a\u3002\u4ef7\u683c\uff1a70\u70b9",
                "      \u529f\u80fd\uff1a\u4f7f\u7528\u540e\u81ea\u5df1\u6216\u5bf9\u624b\u7acb\u5373\u6389\u5934\u5411\u540e\u8f6c\u3002\u4ef7\u683c\uff1a20\u70b9",
                "      \u529f\u80fd\uff1a\u4f7f\u6240\u6709\u5bf9\u624b\u505c\u7559\u539f\u5730\u7761\u77205\u5929\u3002\u4ef7\u683c\uff1a100\u70b9",
                "      \u529f\u80fd\uff1a\u5f53\u5bf9\u624b\u5bf9\u4f60\u8fdb\u884c\u9677\u5bb3\u7684\u65f6\u5019\uff0c\u4f7f\u7528\u5b83\u53ef\u4ee5\u62a5\u590d\u3002\u4ef7\u683c\uff1a20\u70b9",
                "      \u529f\u80fd\uff1a\u6307\u5b9a\u81ea\u5df1\u6216\u5bf9\u624b\u539f\u5730\u505c\u8d70\u4e00\u6b21\u3002\u4ef7\u683c\uff1a20\u70b9",
                "      \u529f\u80fd\uff1a\u7ed9\u81ea\u5df1\u7684\u623f\u5c4b\u52a0\u5efa\u4e00\u5c42\u3002\u4ef7\u683c\uff1a25\u70b9",
                "      \u529f\u80fd\uff1a\u5728\u6307\u5b9a\u5bf9\u624b\u5904\u62a2\u5f97\u9053\u5177\u6216\u5361\u7247\u3002\u4ef7\u683c\uff1a25\u70b9",
                "      \u529f\u80fd\uff1a\u4f7f\u6307\u5b9a\u5bf9\u624b\u7acb\u523b\u5165\u72f1\u6216\u5230\u533b\u9662\u68c0\u67e5\u3002\u4ef7\u683c\uff1a25\u70b9",
                "      \u529f\u80fd\uff1a\u7acb\u5373\u8bf7\u5230\u8eab\u8fb9\u7684\u795e\u4ed9\u3002\u4ef7\u683c\uff1a15\u70b9",
                "      \u529f\u80fd\uff1a\u547d\u4ee4\u673a\u5668\u5de5\u4eba\u62c6\u9664\u4e00\u5c42\u623f\u5c4b\u3002\u4ef7\u683c\uff1a15\u70b9",
                "      \u529f\u80fd\uff1a\u9047\u5230\u574f\u795e\u4ed9\u53ef\u9a6c\u4e0a\u9001\u8d70\uff0c\u6446\u8131\u9a9a\u6270\u3002\u4ef7\u683c\uff1a10\u70b9",
                "      \u529f\u80fd\uff1a\u5f53\u9762\u4e34\u7262\u72f1\u4e4b\u707e\u65f6\uff0c\u5982\u679c\u6709\u514d\u7f6a\u5361\u5373\u53ef\u62b5\u6d88\u5f92\u5211\u4e00\u6b21\u3002\u4ef7\u683c\uff1a50\u70b9",
                "      \u529f\u80fd\uff1a\u8d70\u5230\u5bf9\u624b\u7684\u623f\u5c4b\u6216\u5546\u4e1a\u697c\u65f6\uff0c\u53ef\u7acb\u5373\u8d2d\u4e70\u4e0b\u6765\u3002\u4ef7\u683c\uff1a35\u70b9",
                "      \u529f\u80fd\uff1a\u5c06\u6240\u6709\u4eba\u7684\u73b0\u91d1\u5e73\u5206\u3002\u4ef7\u683c\uff1a200\u70b9",
                "      \u529f\u80fd\uff1a\u9047\u5230\u9700\u8981\u4ed8\u9ad8\u989d\u8d39\u7528\u65f6\uff0c\u53ef\u5ac1\u7978\u7ed9\u4f60\u9009\u62e9\u7684\u5bf9\u624b\u3002\u4ef7\u683c\uff1a40\u70b9",
                "      \u529f\u80fd\uff1a\u623f\u4ef7\u3001\u5730\u4ef7\u6216\u5546\u4e1a\u5927\u697c\u7684\u8d39\u7528\u589e\u503c\u3002\u4ef7\u683c\uff1a35\u70b9"};
        String[] names = {"\u4e4c\u9f9f\u5361", "\u8f6c\u5411\u5361", "\u51ac\u7720\u5361", "\u590d\u4ec7\u5361",
                "\u505c\u7559\u5361", "\u5efa\u623f\u5361", "\u62a2\u593a\u5361", "\u9677\u5bb3\u5361",
                "\u8bf7\u795e\u7b26", "\u62c6\u9664\u5361", "\u9001\u795e\u7b26", "\u514d\u7f6a\u5361",
                "\u8d2d\u5730\u5361", "\u5747\u5bcc\u5361", "\u5ac1\u7978\u5361", "\u6da8\u4ef7\u5361"};
        g.setClip(0, 0, game.screenSize.width, game.screenSize.height);
        g.setColor(0);
        if (game.panelImage == null) {
            // The marquee restarts whenever the panel image has to be loaded.
            marqueeOffset = 0;
            try {
                game.panelImage = Image.createImage("/ui/jiu.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (cardNpcImage == null) {
            cardImages = null;
            // A fresh shop keeper image also resets the selection and forces every card image to
            // load again.
            selectedRow = 0;
            listTop = 0;
            try {
                cardNpcImage = Image.createImage("/npc/Card.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (cardImages == null) {
            cardImages = new Image[16];
            // One failed load leaves that entry and all later ones null. The array itself is no
            // longer null, so those loads are not tried again.
            try {
                cardImages[0] = Image.createImage("/card/01.png");
                cardImages[1] = Image.createImage("/card/02.png");
                cardImages[2] = Image.createImage("/card/03.png");
                cardImages[3] = Image.createImage("/card/04.png");
                cardImages[4] = Image.createImage("/card/05.png");
                cardImages[5] = Image.createImage("/card/06.png");
                cardImages[6] = Image.createImage("/card/07.png");
                cardImages[7] = Image.createImage("/card/08.png");
                cardImages[8] = Image.createImage("/card/09.png");
                cardImages[9] = Image.createImage("/card/10.png");
                cardImages[10] = Image.createImage("/card/11.png");
                cardImages[11] = Image.createImage("/card/12.png");
                cardImages[12] = Image.createImage("/card/13.png");
                cardImages[13] = Image.createImage("/card/14.png");
                cardImages[14] = Image.createImage("/card/15.png");
                cardImages[15] = Image.createImage("/card/16.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The panel grows to its full size and the shop keeper slides in over a few frames.
        if (panelWidth < 166) {
            // The panel grows from 0 to a width of 166 in six frames (30, 60, ..., 150, 166) and
            // to a height of 200 in five.
            panelWidth += 30;
            if (panelWidth > 166) {
                panelWidth = 166;
            }
        }
        if (panelHeight < 200) {
            panelHeight += 40;
            if (panelHeight > 200) {
                panelHeight = 200;
            }
        }
        if (npcOffsetX < cardNpcImage.getWidth()) {
            // The shop keeper slides in 10 pixels a frame until its whole image width is showing.
            npcOffsetX += 10;
            if (npcOffsetX > cardNpcImage.getWidth()) {
                npcOffsetX = cardNpcImage.getWidth();
            }
        }
        game.drawPanel(g, game.panelImage, 5, 4, panelWidth, panelHeight, 16770433);
        g.setClip(5, 4, panelWidth, panelHeight);
        drawCardSlot(g, 25, 21);
        drawCardSlot(g, 25, 64);
        drawCardSlot(g, 25, 107);
        drawScrollBar(g, 11, 21, 127, names.length, 3, selectedRow + listTop - selectedRow);
        // blinkTimer counts from 0 to 40 and wraps. The frame colour changes every two frames:
        // values 0 and 1 use one colour, 2 and 3 the other.
        if (blinkTimer < 40) {
            blinkTimer++;
        } else {
            blinkTimer = 0;
        }
        if (blinkTimer % 4 >= 2) {
            g.setColor(6881023);
        } else {
            g.setColor(11954431);
        }
        // Rows sit 43 pixels apart at y = 21, 64 and 107, the same places as the three card slots.
        g.drawRect(25, selectedRow * 43 + 21, 125, 40);
        // listTop must stay between 0 and 13, because three cards from listTop are read out of the
        // 16 entries here and in cardCosts.
        g.drawImage(cardImages[listTop], 38, 42, 3);
        g.drawImage(cardImages[listTop + 1], 38, 85, 3);
        g.drawImage(cardImages[listTop + 2], 38, 128, 3);
        // The clip shrinks with the panel: at the full width of 166 it is 83 + 16 = 99 pixels
        // wide, and at a width of 136 it is 69, so the text never spills past a panel that is
        // still growing.
        g.setClip(51, selectedRow * 43 + 21, 83 - (166 - panelWidth) + 16, 36);
        // Scroll the description of the selected card and restart it once it has passed by.
        if (marqueeOffset > descriptions[selectedRow + listTop].length() * charWidth) {
            marqueeOffset = -99;
        }
        marqueeOffset += 3;
        // A card the current player cannot afford with their points is shown in red.
        if (coins[currentIndex] >= cardCosts[listTop + selectedRow]) {
            g.setColor(0);
        } else {
            g.setColor(255, 0, 0);
        }
        // The description is drawn on the baseline the card name would use (row * 43 + 51), so on
        // the selected row it takes the name's place; the loop below skips that row's name.
        g.drawString(descriptions[selectedRow + listTop], 63 - marqueeOffset, selectedRow * 43 + 21 + 30, 36);
        g.setClip(5, 4, panelWidth, panelHeight);
        for (int row = 0; row < 3; row++) {
            if (selectedRow != row) {
                if (coins[currentIndex] >= cardCosts[listTop + row]) {
                    g.setColor(0);
                } else {
                    g.setColor(255, 0, 0);
                }
                g.drawString(names[listTop + row], 103, row * 43 + 51, 33);
            }
        }
        g.setColor(0);
        g.drawString(new StringBuffer("\u70b9\u5238\uff1a").append(coins[currentIndex]).toString(), 88, 165, 17);
        g.setClip(0, 0, game.screenSize.width, game.screenSize.height);
        // Drawn from the right edge at screenSize.width - npcOffsetX, so the figure is fully on
        // screen once the offset equals the image width.
        g.drawImage(cardNpcImage, game.screenSize.width - npcOffsetX, game.screenSize.height - npcOffsetY, 36);
    }

    /**
     * Linear search; an empty markedTiles array gives false.
     */
    private boolean isMarkedTile(int tile) {
        boolean found = false;
        for (int n = 0; n < game.map.markedTiles.length; n++) {
            if (game.map.markedTiles[n] == tile) {
                found = true;
                break;
            }
        }
        return found;
    }

    // Moves the walking prop along the road one step per frame; returns whether it is active.
    private boolean drawMovableProp(Graphics g) {
        boolean active = false;
        if (game.propWalking) {
            if (propImage == null) {
                propImage = game.imageCache.getImage("/props/07.png");
                // The walk starts from the current player's position and facing and is given 10
                // steps.
                this.propX = playerX[currentIndex];
                this.propY = playerY[currentIndex];
                propDirection = playerDirection[currentIndex];
                propStepsLeft = 10;
            }
            int tileX = this.propX / 32;
            int tileY = this.propY / 32;
            int[][] frames = {
                    {0, 0, 32, 34},
                    {0, 34, 32, 34},
                    {0, 68, 32, 37},
                    {0, 105, 32, 37}};
            // Frame rows are indexed by direction 0 to 3: up, down, left, right, judging by how
            // each case moves the position. The last two frames are 37 pixels tall instead of 34.
            game.painter.drawRegion(g, propImage, this.propX + game.mapScrollX, this.propY + game.mapScrollY, frames[propDirection], 33);
            switch (propDirection) {
                case 0:
                    // The neighbour lookups read tiles[y][x] one tile past the prop, so the prop
                    // must never stand on an outer row or column of the map.
                    if (!isWalkable(game.map.tiles[tileY - 1][tileX])) {
                        // The map scroll moves opposite to the prop by the same amount, so the
                        // prop keeps its place on screen while the map slides under it.
                        this.propY -= propSpeed;
                        game.mapScrollY += propSpeed;
                        if (this.propY < tileY * 32 + 24) {
                            // Tiles are stopped on at 24 pixels down in Y and 16 across in X. The
                            // prop snaps there before turning, so it never turns between tiles.
                            this.propY = tileY * 32 + 24;
                            chooseDirection();
                        }
                        break;
                    }
                    // The walk ends only once propStepsLeft has fallen below zero, on reaching
                    // that tile's stopping point; propImage is cleared so the next walk starts
                    // again from the current player.
                    if (propStepsLeft < 0) {
                        this.propY -= propSpeed;
                        game.mapScrollY += propSpeed;
                        if (this.propY < tileY * 32 + 24) {
                            this.propY = tileY * 32 + 24;
                            game.propWalking = false;
                            propImage = null;
                        }
                        break;
                    }
                    this.propY -= propSpeed;
                    game.mapScrollY += propSpeed;
                    break;
                case 1:
                    if (!isWalkable(game.map.tiles[tileY + 1][tileX])) {
                        this.propY += propSpeed;
                        game.mapScrollY -= propSpeed;
                        if (this.propY > tileY * 32 + 24) {
                            this.propY = tileY * 32 + 24;
                            chooseDirection();
                        }
                        break;
                    }
                    if (propStepsLeft < 0) {
                        this.propY += propSpeed;
                        game.mapScrollY -= propSpeed;
                        if (this.propY > tileY * 32 + 24) {
                            this.propY = tileY * 32 + 24;
                            game.propWalking = false;
                            propImage = null;
                        }
                        break;
                    }
                    game.mapScrollY -= propSpeed;
                    this.propY += propSpeed;
                    break;
                case 2:
                    if (!isWalkable(game.map.tiles[tileY][tileX - 1])) {
                        this.propX -= propSpeed;
                        game.mapScrollX += propSpeed;
                        if (this.propX < tileX * 32 + 16) {
                            this.propX = tileX * 32 + 16;
                            chooseDirection();
                        }
                        break;
                    }
                    if (propStepsLeft < 0) {
                        this.propX -= propSpeed;
                        game.mapScrollX += propSpeed;
                        if (this.propX < tileX * 32 + 16) {
                            this.propX = tileX * 32 + 16;
                            game.propWalking = false;
                            propImage = null;
                        }
                        break;
                    }
                    game.mapScrollX += propSpeed;
                    this.propX -= propSpeed;
                    break;
                case 3:
                    if (!isWalkable(game.map.tiles[tileY][tileX + 1])) {
                        this.propX += propSpeed;
                        game.mapScrollX -= propSpeed;
                        if (this.propX > tileX * 32 + 16) {
                            this.propX = tileX * 32 + 16;
                            chooseDirection();
                        }
                        break;
                    }
                    if (propStepsLeft < 0) {
                        game.mapScrollX -= propSpeed;
                        this.propX += propSpeed;
                        if (this.propX > tileX * 32 + 16) {
                            this.propX = tileX * 32 + 16;
                            game.propWalking = false;
                            propImage = null;
                        }
                        break;
                    }
                    game.mapScrollX -= propSpeed;
                    this.propX += propSpeed;
                    break;
                default:
                    break;
            }
            // Entering a new tile uses up a step and clears what lies on it.
            if (lastTileX != tileX || lastTileY != tileY) {
                propStepsLeft--;
                lastTileX = tileX;
                lastTileY = tileY;
                if (findSlot(tileX, tileY) || findPropTile(tileX, tileY) || findEventTile(tileX, tileY)) {
                    immortals[immortalIndex][2] = 0;
                }
                // Any hit region whose pixel position falls on the entered tile is removed from
                // the list.
                for (int n = 0; n < game.hitRegions.size(); n++) {
                    int objectTileX = ((MapObject) game.hitRegions.elementAt(n)).pixelX / 32;
                    int objectTileY = ((MapObject) game.hitRegions.elementAt(n)).pixelY / 32;
                    if (tileX == objectTileX && tileY == objectTileY) {
                        game.hitRegions.removeElementAt(n);
                    }
                }
            }
            active = true;
        }
        return active;
    }

    /**
     * Linear search; an empty specialTiles array gives false.
     */
    private boolean isSpecialTile(int tile) {
        boolean found = false;
        for (int n = 0; n < game.map.specialTiles.length; n++) {
            if (game.map.specialTiles[n] == tile) {
                found = true;
                break;
            }
        }
        return found;
    }

    // Moves the selection cursor over the map, scrolling the map when it reaches a screen edge.
    private boolean drawCursor(Graphics g) {
        boolean active = true;
        if (cursorActive) {
            if (cursorImage == null) {
                try {
                    cursorImage = Image.createImage("/ui/ui6.png");
                    // The cursor starts at the current player's screen position, 14 pixels higher,
                    // with no direction held. If the image fails to load, this runs again on the
                    // next frame.
                    cursorX = playerX[currentIndex] + game.mapScrollX;
                    cursorY = playerY[currentIndex] + game.mapScrollY - 14;
                    cursorUp = false;
                    cursorDown = false;
                    cursorLeft = false;
                    cursorRight = false;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Only one direction is applied per frame, checked in the order up, down, left, right.
            if (cursorUp) {
                // The cursor moves freely inside the screen. At an edge the map scrolls instead,
                // and only while the scroll offset stays at or below zero.
                if (cursorY - cursorSpeed > 0) {
                    cursorY -= cursorSpeed;
                } else if (game.mapScrollY + cursorSpeed < 0) {
                    game.mapScrollY += cursorSpeed;
                }
            } else if (cursorDown) {
                if (cursorY + cursorSpeed < game.screenSize.height) {
                    cursorY += cursorSpeed;
                } else {
                    int scrolled = game.mapScrollY - cursorSpeed;
                    int length = game.map.tiles[0].length;
                    if (scrolled > -(length * 32) + cursorY) {
                        game.mapScrollY -= cursorSpeed;
                    }
                }
            } else if (cursorLeft) {
                if (cursorX - cursorSpeed > 0) {
                    cursorX -= cursorSpeed;
                } else if (game.mapScrollX + cursorSpeed < 0) {
                    game.mapScrollX += cursorSpeed;
                }
            } else if (cursorRight) {
                if (cursorX + cursorSpeed < game.screenSize.width) {
                    cursorX += cursorSpeed;
                } else {
                    int scrolled = game.mapScrollX - cursorSpeed;
                    int length = game.map.tiles.length;
                    if (scrolled > -(length * 32) + cursorX) {
                        game.mapScrollX -= cursorSpeed;
                    }
                }
            }
            int frame = game.blinkOn ? 1 : 0;
            game.painter.drawRegion(g, cursorImage, cursorX, cursorY, game.cursorFrames[frame], 20);
        } else {
            if (cursorImage != null) {
                // Dropping the image makes the next activation place the cursor on the player
                // again.
                cursorImage = null;
            }
            active = false;
        }
        return active;
    }
}
