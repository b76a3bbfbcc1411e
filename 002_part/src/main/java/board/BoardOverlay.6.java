package board;

import com.game.engine.gfx.FishingCanvas;
import com.game.engine.gfx.GameFont;
import com.game.engine.gfx.LevelLoader;

import java.io.IOException;

/**
 * Draws the shop overlays and keeps their selection, scroll and open-animation state between
 * frames.
 */
public final class BoardOverlay {
    private FishingCanvas bankImage;
    public FishingCanvas[] cardImages;
    public int[][] immortals;
    public int[] coins;
    public int currentIndex;
    int panelWidth;
    int panelHeight;
    int bankSlideX;
    int bankSlideY;
    int bounceLimit;
    private int[] costsA;
    byte blinkTimer;
    byte cueLevel;
    byte cueIndex;
    int cueCount;
    private int[] cardCosts;
    private byte matchIndex;
    private SmsInviteScreen game;

    // Shop panel: props when bounceLimit is 0, cards when it is 1.
    private void drawShop(LevelLoader g) {
        // The width of one CJK glyph, used per character to estimate a description's pixel length.
        int charW = GameFont.getFont(0, 0, 8).stringWidth("我");
        String[] descs = null;
        String[] names = null;

        if (this.bounceLimit == 0) {
            descs = new String[]{
                "      功能：可将地图上的人物、神明、房屋、物品，瞬间移动到指定的地方。价格：200点",
                "      功能：放地雷害人，也可能害到自己。价格：70点",
                "      功能：在六步之内想走哪就走哪。价格：50点",
                "      功能：发射飞弹害人威力范围内人屋俱毁。价格：300点",
                "      功能：附身后，走满了38步后会自动爆炸，碰到别人时可将炸弹转给他。价格：100点",
                "      功能：可挡住任何人的去路。价格：40点",
                "      功能：清除10步内路上的障碍。价格：50点"
            };
            names = new String[]{"传送器", "地雷", "遥控筛子", "飞弹", "定时炸弹", "路障", "机器娃娃"};
            // cardImages holds either the 7 prop images or the 16 card images. A cached array of
            // the other length is dropped so the right set reloads. Otherwise cueLevel + 2 could
            // index past a 7-entry array, or prop images would show as cards.
            if (cardImages != null && cardImages.length != 7) {
                cardImages = null;
            }
            if (cardImages == null) {
                cardImages = new FishingCanvas[7];
                // One try covers all loads, so the first failure leaves that entry and every later
                // one null.
                try {
                    cardImages[0] = FishingCanvas.createImage("/props/1.png");
                    cardImages[1] = FishingCanvas.createImage("/props/2.png");
                    cardImages[2] = FishingCanvas.createImage("/props/3.png");
                    cardImages[3] = FishingCanvas.createImage("/props/4.png");
                    cardImages[4] = FishingCanvas.createImage("/props/5.png");
                    cardImages[5] = FishingCanvas.createImage("/props/6.png");
                    cardImages[6] = FishingCanvas.createImage("/props/7.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (this.bounceLimit == 1) {
            descs = new String[]{
                "      功能：有三次只走一步的机会。价格：70点",
                "      功能：使用后自己或对手立即掉头向后转。价格：20点",
                "      功能：使所有对手停留原地睡眠5天。价格：100点",
                "      功能：当对手对你进行陷害的时候，使用它可以报复。价格：20点",
                "      功能：指定自己或对手原地停走一次。价格：20点",
                "      功能：给自己的房屋加建一层。价格：25点",
                "      功能：在指定对手处抢得道具或卡片。价格：25点",
                "      功能：使指定对手立刻入狱或到医院检查。价格：25点",
                "      功能：立即请到身边的神仙。价格：15点",
                "      功能：命令机器工人拆除一层房屋。价格：15点",
                "      功能：遇到坏神仙可马上送走，摆脱骚扰。价格：10点",
                "      功能：当面临牢狱之灾时，如果有免罪卡即可抵消徒刑一次。价格：50点",
                "      功能：走到对手的房屋或商业楼时，可立即购买下来。价格：35点",
                "      功能：将所有人的现金平分。价格：200点",
                "      功能：遇到需要付高额费用时，可嫁祸给你选择的对手。价格：40点",
                "      功能：房价、地价或商业大楼的费用增值。价格：35点"
            };
            names = new String[]{"乌龟卡", "转向卡", "冬眠卡", "复仇卡", "停留卡", "建房卡", "抢夺卡", "陷害卡", "请神符", "拆除卡", "送神符", "免罪卡", "购地卡", "均富卡", "嫁祸卡", "涨价卡"};
            if (cardImages != null && cardImages.length != 16) {
                cardImages = null;
            }
            if (cardImages == null) {
                cardImages = new FishingCanvas[16];
                // As with props, a failed load leaves the remaining entries null.
                try {
                    cardImages[0] = FishingCanvas.createImage("/card/01.png");
                    cardImages[1] = FishingCanvas.createImage("/card/02.png");
                    cardImages[2] = FishingCanvas.createImage("/card/03.png");
                    cardImages[3] = FishingCanvas.createImage("/card/04.png");
                    cardImages[4] = FishingCanvas.createImage("/card/05.png");
                    cardImages[5] = FishingCanvas.createImage("/card/06.png");
                    cardImages[6] = FishingCanvas.createImage("/card/07.png");
                    cardImages[7] = FishingCanvas.createImage("/card/08.png");
                    cardImages[8] = FishingCanvas.createImage("/card/09.png");
                    cardImages[9] = FishingCanvas.createImage("/card/10.png");
                    cardImages[10] = FishingCanvas.createImage("/card/11.png");
                    cardImages[11] = FishingCanvas.createImage("/card/12.png");
                    cardImages[12] = FishingCanvas.createImage("/card/13.png");
                    cardImages[13] = FishingCanvas.createImage("/card/14.png");
                    cardImages[14] = FishingCanvas.createImage("/card/15.png");
                    cardImages[15] = FishingCanvas.createImage("/card/16.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // One-entry fallback so names.length stays valid for the scroll bar. Only the frame,
            // scroll bar and coin count are drawn for this value.
            descs = new String[]{"      "};
            names = new String[]{""};
        }

        // A full-screen clip, since a previous frame may have left a narrow one.
        g.setClip(0, 0, this.game.display.width, this.game.display.height);
        g.setColor(0);

        // The marquee offset is reset only when the frame image is first loaded.
        if (this.game.frameImage == null) {
            this.cueCount = 0;
            try {
                this.game.frameImage = FishingCanvas.createImage("/ui/jiu.png");
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        if (this.bankImage == null) {
            try {
                this.bankImage = FishingCanvas.createImage("/npc/ds.png");
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
        // Open animation: 30 px per frame up to 166, so from 0 the widths run 30, 60, ..., 150,
        // 166. The height grows 40 px per frame and reaches 200 after five frames from 0.
        if (this.panelWidth < 166) {
            this.panelWidth += 30;
            if (this.panelWidth > 166) {
                this.panelWidth = 166;
            }
        }
        if (this.panelHeight < 200) {
            this.panelHeight += 40;
            if (this.panelHeight > 200) {
                this.panelHeight = 200;
            }
        }
        // Relies on bankImage having loaded above. The image slides in 10 px per frame until its
        // full width shows.
        if (this.bankSlideX < this.bankImage.getWidth()) {
            this.bankSlideX += 10;
            if (this.bankSlideX > this.bankImage.getWidth()) {
                this.bankSlideX = this.bankImage.getWidth();
            }
        }
        this.game.drawPanel(g, this.game.frameImage, 5, 4, this.panelWidth, this.panelHeight, 16770433);
        g.setClip(5, 4, this.panelWidth, this.panelHeight);
        if (this.bounceLimit == 0) {
            drawFrame(g, 25, 21);
            drawFrame(g, 25, 64);
            drawFrame(g, 25, 107);
            // blinkTimer cycles through 0..40, 41 frames. With % 4 >= 2, the highlight colour
            // switches every two frames.
            if (this.blinkTimer < 40) {
                this.blinkTimer = (byte)(this.blinkTimer + 1);
            } else {
                this.blinkTimer = 0;
            }
            if (this.blinkTimer % 4 >= 2) {
                g.setColor(6881023);
            } else {
                g.setColor(11954431);
            }
            // Rows are 43 px apart, starting at y 21. cueIndex (0..2) picks the visible row and
            // cueLevel is the scroll offset, so the item is cueLevel + cueIndex. cueLevel must
            // stay at or below length - 3, which is 4 for props and 13 for cards.
            g.drawRect(25, this.cueIndex * 43 + 21, 125, 40);
            g.drawImage(this.cardImages[this.cueLevel], 45, 41, 3);
            g.drawImage(this.cardImages[this.cueLevel + 1], 45, 84, 3);
            g.drawImage(this.cardImages[this.cueLevel + 2], 45, 127, 3);
            // Price check for the selected item. It is drawn black when the current player's coins
            // cover the cost and red otherwise. costsA is indexed like the prop list.
            if (this.coins[this.currentIndex] >= this.costsA[this.cueLevel + this.cueIndex]) {
                g.setColor(0);
            } else {
                g.setColorRgb(255, 0, 0);
            }
            // The clip narrows while the panel grows. At panelWidth 150 it is 83 - 16 = 67 px
            // wide, and at full width 166 it is 83 px.
            g.setClip(67, this.cueIndex * 43 + 21, 83 - (166 - this.panelWidth), 40);
            // Marquee scroll: once the offset passes the text width, estimated as length() times
            // one glyph's width, it restarts at -83. That is the clip width, so the text re-enters
            // from the right edge and then moves 3 px per frame.
            if (this.cueCount > descs[this.cueIndex + this.cueLevel].length() * charW) {
                this.cueCount = -83;
            }
            this.cueCount += 3;
            g.drawString(descs[this.cueIndex + this.cueLevel], 67 - this.cueCount, this.cueIndex * 43 + 21 + 30, 36);

            // 列表文字
            g.setClip(5, 4, this.panelWidth, this.panelHeight);
            for (int k = 0; k < 3; k++) {
                // The selected row shows its scrolling description instead of its name.
                if (this.cueIndex != k) {
                    if (this.coins[this.currentIndex] >= this.costsA[this.cueLevel + k]) {
                        g.setColor(0);
                    } else {
                        g.setColorRgb(255, 0, 0);
                    }
                    g.drawString(names[this.cueLevel + k], 103, k * 43 + 51, 33);
                }
            }
        }
        else if (this.bounceLimit == 1) {
            drawSlot(g, 25, 21);
            drawSlot(g, 25, 64);
            drawSlot(g, 25, 107);
            if (this.blinkTimer < 40) {
                this.blinkTimer = (byte)(this.blinkTimer + 1);
            } else {
                this.blinkTimer = 0;
            }
            if (this.blinkTimer % 4 >= 2) {
                g.setColor(6881023);
            } else {
                g.setColor(11954431);
            }
            g.drawRect(25, this.cueIndex * 43 + 21, 125, 40);
            g.drawImage(this.cardImages[this.cueLevel], 38, 42, 3);
            g.drawImage(this.cardImages[this.cueLevel + 1], 38, 85, 3);
            g.drawImage(this.cardImages[this.cueLevel + 2], 38, 128, 3);
            // Same check against cardCosts, indexed like the card list.
            if (this.coins[this.currentIndex] >= this.cardCosts[this.cueLevel + this.cueIndex]) {
                g.setColor(0);
            } else {
                g.setColorRgb(255, 0, 0);
            }
            g.setClip(51, this.cueIndex * 43 + 21, 83 - (166 - this.panelWidth) + 16, 36);
            if (this.cueCount > descs[this.cueIndex + this.cueLevel].length() * charW) {
                // -99 matches this branch's wider clip of 83 + 16 px.
                this.cueCount = -99;
            }
            this.cueCount += 3;
            // The text starts 12 px inside the clip, which begins at 51.
            g.drawString(descs[this.cueIndex + this.cueLevel], 63 - this.cueCount, this.cueIndex * 43 + 21 + 30, 36);

            // 列表文字
            g.setClip(5, 4, this.panelWidth, this.panelHeight);
            for (int k = 0; k < 3; k++) {
                if (this.cueIndex != k) {
                    if (this.coins[this.currentIndex] >= this.cardCosts[this.cueLevel + k]) {
                        g.setColor(0);
                    } else {
                        g.setColorRgb(255, 0, 0);
                    }
                    g.drawString(names[this.cueLevel + k], 103, k * 43 + 51, 33);
                }
            }
        }

        // 滚动条
        g.setClip(5, 4, this.panelWidth, this.panelHeight);
        // The last argument reduces to cueLevel, the scroll offset of the top visible row.
        // names.length is 7, 16 or 1.
        drawScrollBar(g, 11, 21, 127, names.length, 3, this.cueIndex + this.cueLevel - this.cueIndex);

        // 点券
        g.setClip(5, 4, this.panelWidth, this.panelHeight);
        g.setColor(0);
        g.drawString("点券：" + this.coins[this.currentIndex], 88, 165, 17);

        // The clip is widened again because the bank image is drawn outside the panel.
        g.setClip(0, 0, this.game.display.width, this.game.display.height);
        g.drawImage(this.bankImage, this.game.display.width - this.bankSlideX, this.game.display.height - this.bankSlideY, 36);
    }

    // Looks for an active entry of kind 1 on the given tile (32 px tiles).
    private boolean findPropTile(int x, int y) {
        boolean found = false;
        for (int idx = 0; idx < this.immortals.length; idx++) {
            int mx = this.immortals[idx][0];
            int tx = mx / 32;
            int my = this.immortals[idx][1];
            int ty = my / 32;
            // Entry layout as used here: [0] x px, [1] y px, [2] 1 when active, [3] kind.
            if (this.immortals[idx][3] == 1 && this.immortals[idx][2] == 1 && x == tx && y == ty) {
                // Only the first match is kept. The byte cast wraps indices above 127 to
                // negatives. matchIndex is left unchanged when nothing matches.
                this.matchIndex = (byte)idx;
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Props-only view. It uses the same row layout, marquee and price colouring as drawShop when
     * bounceLimit is 0.
     */
    private void drawPropsView(LevelLoader g) {
        int charW = GameFont.getFont(0, 0, 8).stringWidth("我");
        String[] descs = {"      功能：可将地图上的人物、神明、房屋、物品，瞬间移动到指定的地方。价格：200点",
                          "      功能：放地雷害人，也可能害到自己。价格：70点",
                          "      功能：在六步之内想走哪就走哪。价格：50点",
                          "      功能：发射飞弹害人威力范围内人屋俱毁。价格：300点",
                          "      功能：附身后，走满了38步后会自动爆炸，碰到别人时可将炸弹转给他。价格：100点",
                          "      功能：可挡住任何人的去路。价格：40点",
                          "      功能：清除10步内路上的障碍。价格：50点"};
        String[] names = {"传送器", "地雷", "遥控筛子", "飞弹", "定时炸弹", "路障", "机器娃娃"};
        g.setClip(0, 0, this.game.display.width, this.game.display.height);
        g.setColor(0);

        if (this.game.frameImage == null) {
            this.cueCount = 0;
            try {
                this.game.frameImage = FishingCanvas.createImage("/ui/jiu.png");
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        if (this.bankImage == null) {
            try {
                // bankImage is shared with drawShop, so this reset runs only while the field is
                // null. It then also drops cardImages, which may hold the 16 card images, and
                // restarts the selection at the first prop.
                this.cardImages = null;
                this.cueIndex = 0;
                this.cueLevel = 0;
                this.bankImage = FishingCanvas.createImage("/npc/Props.png");
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
        if (this.cardImages == null) {
            this.cardImages = new FishingCanvas[7];
            try {
                this.cardImages[0] = FishingCanvas.createImage("/props/1.png");
                this.cardImages[1] = FishingCanvas.createImage("/props/2.png");
                this.cardImages[2] = FishingCanvas.createImage("/props/3.png");
                this.cardImages[3] = FishingCanvas.createImage("/props/4.png");
                this.cardImages[4] = FishingCanvas.createImage("/props/5.png");
                this.cardImages[5] = FishingCanvas.createImage("/props/6.png");
                this.cardImages[6] = FishingCanvas.createImage("/props/7.png");
            } catch (IOException e4) {
                e4.printStackTrace();
            }
        }
        if (this.panelWidth < 166) {
            this.panelWidth += 30;
            if (this.panelWidth > 166) {
                this.panelWidth = 166;
            }
        }
        if (this.panelHeight < 200) {
            this.panelHeight += 40;
            if (this.panelHeight > 200) {
                this.panelHeight = 200;
            }
        }
        if (this.bankSlideX < this.bankImage.getWidth()) {
            this.bankSlideX += 10;
            if (this.bankSlideX > this.bankImage.getWidth()) {
                this.bankSlideX = this.bankImage.getWidth();
            }
        }
        this.game.drawPanel(g, this.game.frameImage, 5, 4, this.panelWidth, this.panelHeight, 16770433);
        g.setClip(5, 4, this.panelWidth, this.panelHeight);
        drawFrame(g, 25, 21);
        drawFrame(g, 25, 64);
        drawFrame(g, 25, 107);
        // Here the scroll bar is drawn before the rows and highlight, so it sits beneath them.
        drawScrollBar(g, 11, 21, 127, names.length, 3, this.cueIndex + this.cueLevel - this.cueIndex);
        if (this.blinkTimer < 40) {
            this.blinkTimer = (byte)(this.blinkTimer + 1);
        } else {
            this.blinkTimer = 0;
        }
        if (this.blinkTimer % 4 >= 2) {
            g.setColor(6881023);
        } else {
            g.setColor(11954431);
        }
        g.drawRect(25, this.cueIndex * 43 + 21, 125, 40);
        g.drawImage(this.cardImages[this.cueLevel], 45, 41, 3);
        g.drawImage(this.cardImages[this.cueLevel + 1], 45, 84, 3);
        g.drawImage(this.cardImages[this.cueLevel + 2], 45, 127, 3);
        g.setClip(67, this.cueIndex * 43 + 21, 83 - (166 - this.panelWidth), 40);
        if (this.cueCount > descs[this.cueIndex + this.cueLevel].length() * charW) {
            this.cueCount = -83;
        }
        this.cueCount += 3;
        if (this.coins[this.currentIndex] >= this.costsA[this.cueLevel + this.cueIndex]) {
            g.setColor(0);
        } else {
            g.setColorRgb(255, 0, 0);
        }
        g.drawString(descs[this.cueIndex + this.cueLevel], 67 - this.cueCount, this.cueIndex * 43 + 21 + 30, 36);

        // 列表文字
        g.setClip(5, 4, this.panelWidth, this.panelHeight);
        for (int k = 0; k < 3; k++) {
            if (this.cueIndex != k) {
                if (this.coins[this.currentIndex] >= this.costsA[this.cueLevel + k]) {
                    g.setColor(0);
                } else {
                    g.setColorRgb(255, 0, 0);
                }
                g.drawString(names[this.cueLevel + k], 103, k * 43 + 51, 33);
            }
        }

        // 点券
        g.setColor(0);
        g.drawString("点券：" + this.coins[this.currentIndex], 88, 165, 17);

        g.setClip(0, 0, this.game.display.width, this.game.display.height);
        g.drawImage(this.bankImage, this.game.display.width - this.bankSlideX, this.game.display.height - this.bankSlideY, 36);
    }

    // Looks for an active entry of kind 2 on the given tile (32 px tiles).
    private boolean findCardTile(int x, int y) {
        boolean found = false;
        for (int idx = 0; idx < this.immortals.length; idx++) {
            int mx = this.immortals[idx][0];
            int tx = mx / 32;
            int my = this.immortals[idx][1];
            int ty = my / 32;
            if (this.immortals[idx][3] == 2 && this.immortals[idx][2] == 1 && x == tx && y == ty) {
                // The first match wins. The same byte wrap applies above index 127.
                this.matchIndex = (byte)idx;
                found = true;
                break;
            }
        }
        return found;
    }

}
