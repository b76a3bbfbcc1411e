package board;

import com.game.engine.graphics.Graphics;
import com.game.engine.graphics.Image;

import java.io.IOException;

/**
 * Draws the popup for each board event and, while the bank screen is up, moves money between a
 * player's cash and bank balance. Per-player arrays are indexed either by currentIndex (the player
 * acting) or by selectedDirection (the other player involved).
 */
public final class BoardOverlay {
    private GameScreen game;

    /**
     * Set true after any known state is drawn and false for an unknown one, matching the return
     * value of drawState.
     */
    public boolean needsRedraw;
    /**
     * Used as the player index of the other party in the toll and loss dialogs, so it must be a
     * valid index into characterIds.
     */
    int selectedDirection;
    /**
     * One entry per player. Values 0 to 5 pick a name and a set of dialog lines, and any other
     * value gives a blank dialog line.
     */
    public byte[] characterIds;
    /**
     * Current popup size. Each draw grows it toward 128 by 80 and the growth is clamped, so it
     * never passes the full size.
     */
    int panelWidth;
    int panelHeight;
    /**
     * Grows by 10 per draw until it equals the bank image width. bankSlideY is only read, never
     * changed, in drawState.
     */
    int bankSlideX;
    int bankSlideY;
    /**
     * Picks which answer of the buy prompt is redrawn in red: true marks the left answer, false
     * the right.
     */
    boolean boardVisible;
    /**
     * Stage of a multi-step popup. 0 shows the notice panel, 1 and 2 show character dialogs, and
     * any other value draws nothing while still reporting the state as drawn.
     */
    int actionCooldown;
    /**
     * Picks one of four lines per character. Values other than 0 to 3 produce a single space.
     */
    int dialogTone;
    /**
     * Indexed by player. The bank screen only moves amounts between these two arrays, so each
     * player's combined total is unchanged by it.
     */
    public int[] cashOnHand;
    public int[] bankBalance;
    /**
     * Remaining days shown in the status popup, indexed by player.
     */
    public byte[] actionStates;
    public int currentIndex;
    /**
     * Static, so every instance shares these four entries. It holds the status kind read by the
     * status popup.
     */
    static byte[] actionState = new byte[4];
    /**
     * Amount shown in the toll panel.
     */
    int pendingPower;
    /**
     * Column and row of the keypad cursor. Each column step moves the cursor 21 px right and each
     * row step 15 px down.
     */
    byte bounceKind;
    byte bounceLevel;
    /**
     * Amount typed on the calculator. It goes back to 0 only after a transfer succeeds.
     */
    int bounceCount;
    /**
     * A deposit request when set. bounceLocked is the matching withdrawal request. Each is cleared
     * after one attempt.
     */
    boolean bounceActive;
    boolean bounceLocked;
    /**
     * Loaded once, lazily, when the bank screen is first drawn.
     */
    Image backImage;

    private Image bankImage, calculatorDigitsImage, backgroundImage;

    /**
     * Draws the popup for the given board event; returns false when the event has none.
     */
    private boolean drawState(Graphics g, int state) {
        // Stays null unless a dialog stage fills it. Every dialog branch ends non-null because the
        // fallbacks use a single space.
        String block = null;
        switch (state) {
            // Buy prompt. Only player index 0 gets anything drawn here. For other indexes this
            // state draws nothing yet still returns true.
            case 1:
                switch (this.currentIndex) {
                    case 0:
                        // The panel image is stored on the game so all popups share one copy. A
                        // failed load only prints the trace and leaves it null, so the next draw
                        // tries again.
                        if (this.game.panelImage == null) {
                            try {
                                this.game.panelImage = Image.createImage("/ui/jiu.png");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Grows 14 px per draw and clamps at 128. Example: starting at 40 it goes
                        // 54, 68, 82, 96, 110, 124, then 138 clamps to 128, so full width after 7
                        // draws.
                        if (this.panelWidth < 128) {
                            this.panelWidth += 14;
                            if (this.panelWidth > 128) {
                                this.panelWidth = 128;
                            }
                        }
                        // Grows 8 px per draw up to 80. Starting at 40 it reaches 80 after 5
                        // draws, before the width does.
                        if (this.panelHeight < 80) {
                            this.panelHeight += 8;
                            if (this.panelHeight > 80) {
                                this.panelHeight = 80;
                            }
                        }
                        // The panel is centred at its current size, so it opens outward from the
                        // middle of the screen.
                        this.game.drawPanel(g, this.game.panelImage, (this.game.screen.width / 2) - (this.panelWidth / 2), (this.game.screen.height / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight, 16770433);
                        g.setColor(0);
                        // Clipping to the panel cuts the text off while the panel is still smaller
                        // than its full size.
                        g.setClip((this.game.screen.width / 2) - (this.panelWidth / 2), (this.game.screen.height / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight);
                        // The question sits 2 px above the centre line. The two answers sit 2 px
                        // below it, 5 px to either side of the middle.
                        g.drawString("是否购买此地", this.game.screen.width / 2, (this.game.screen.height / 2) - 2, 33);
                        g.drawString("YSE", (this.game.screen.width / 2) - 5, (this.game.screen.height / 2) + 2, 24);
                        g.drawString("NO", (this.game.screen.width / 2) + 5, (this.game.screen.height / 2) + 2, 20);
                        // Both answers were drawn in black above. The chosen one is drawn again in
                        // red on top of its black copy.
                        g.setRgbColor(255, 0, 0);
                        if (this.boardVisible) {
                            g.drawString("YSE", (this.game.screen.width / 2) - 5, (this.game.screen.height / 2) + 2, 24);
                        } else {
                            g.drawString("NO", (this.game.screen.width / 2) + 5, (this.game.screen.height / 2) + 2, 20);
                        }
                        if (state == 0 && this.game.panelImage != null) {
                            this.game.panelImage = null;
                            this.panelWidth = 40;
                            this.panelHeight = 40;
                            break;
                        }
                }
                break;
            // Toll event. Stage 0 shows the owner and the amount, and stage 1 shows the owner's
            // remark.
            case 2:
                if (this.game.panelImage == null) {
                    try {
                        this.game.panelImage = Image.createImage("/ui/jiu.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Name table indexed by character id. An id outside 0 to 5 throws when the toll
                // text is built, while the dialog stage falls back to a blank line.
                String[] curBlock = {"唐僧", "孙悟空", "白龙马", "猪八戒", "沙憎", "白骨精"};
                switch (this.actionCooldown) {
                    case 0:
                        if (this.panelWidth < 128) {
                            this.panelWidth += 14;
                            if (this.panelWidth > 128) {
                                this.panelWidth = 128;
                            }
                        }
                        if (this.panelHeight < 80) {
                            this.panelHeight += 8;
                            if (this.panelHeight > 80) {
                                this.panelHeight = 80;
                            }
                        }
                        this.game.drawPanel(g, this.game.panelImage, (this.game.screen.width / 2) - (this.panelWidth / 2), (this.game.screen.height / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight, 16770433);
                        g.setColor(0);
                        g.setClip((this.game.screen.width / 2) - (this.panelWidth / 2), (this.game.screen.height / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight);
                        // The owner named here is the player at selectedDirection, not the player
                        // whose turn it is.
                        g.drawString(new StringBuffer("本地属于").append(curBlock[this.characterIds[this.selectedDirection]]).toString(), this.game.screen.width / 2, (this.game.screen.height / 2) - 2, 33);
                        g.drawString(new StringBuffer("交").append(this.pendingPower).append("过路费").toString(), this.game.screen.width / 2, (this.game.screen.height / 2) + 2, 17);
                        break;
                    case 1:
                        // Every break below leaves only this switch on the character id, never the
                        // outer one, so drawDialog always runs after a line is chosen.
                        switch (this.characterIds[this.selectedDirection]) {
                            case 0:
                                // Tones 0 to 3 each have a line. Any other tone gives a single
                                // space, so the dialog still opens with blank text instead of
                                // being skipped.
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "哈哈哈，贫僧的钱包越来越鼓了。";
                                                break;
                                            }
                                        } else {
                                            block = "嘿嘿，大唐西天旅游团感谢你赞助。";
                                            break;
                                        }
                                    } else {
                                        block = "佛祖会保佑你的~~~~如果你多光顾几次";
                                        break;
                                    }
                                } else {
                                    block = "施主，多施舍点吧！这点钱还不够塞牙缝呢~~~";
                                    break;
                                }
                            case 1:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "这点钱你不会在乎吧。";
                                                break;
                                            }
                                        } else {
                                            block = "兄弟多，花销大，这点钱不够呀。";
                                            break;
                                        }
                                    } else {
                                        block = "带这么少也敢逛街";
                                        break;
                                    }
                                } else {
                                    block = "我的名字叫作齐天大－－－圣！不要再叫错喽！";
                                    break;
                                }
                            case 2:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "怎么不多给点！";
                                                break;
                                            }
                                        } else {
                                            block = "人生太美妙了！";
                                            break;
                                        }
                                    } else {
                                        block = "多来几次吧！奔驰也不远了";
                                        break;
                                    }
                                } else {
                                    block = "赚翻了,今夜做梦也会笑！~~~呜哈哈哈哈哈";
                                    break;
                                }
                            case 3:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "哈哈哈哈，又赚到了！我为什么要说又呢？";
                                                break;
                                            }
                                        } else {
                                            block = "哈哈哈哈，赚到了！";
                                            break;
                                        }
                                    } else {
                                        block = "别动哦！俺老猪打劫！老规矩劫财不劫色。";
                                        break;
                                    }
                                } else {
                                    block = "好吃的，好玩的，值钱的全都是我的~";
                                    break;
                                }
                            case 4:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "再多点，再多点。";
                                                break;
                                            }
                                        } else {
                                            block = "不断努力的我，终于有回报了。";
                                            break;
                                        }
                                    } else {
                                        block = "积少成多！";
                                        break;
                                    }
                                } else {
                                    block = "此路是我开,此树是我栽！";
                                    break;
                                }
                            case 5:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "你讨好人家也没用啦！";
                                                break;
                                            }
                                        } else {
                                            block = "不给钱可不行呦！";
                                            break;
                                        }
                                    } else {
                                        block = "本公主的一切费用你包啦";
                                        break;
                                    }
                                } else {
                                    block = "人家真能干！";
                                    break;
                                }
                            default:
                                block = " ";
                                break;
                        }
                        // The speaker is the owner at selectedDirection, the same player named in
                        // stage 0.
                        drawDialog(g, this.characterIds[this.selectedDirection], block);
                        break;
                }
                break;
            // Upgrade notice: a single panel with no dialog stages.
            case 3:
                if (this.game.panelImage == null) {
                    try {
                        this.game.panelImage = Image.createImage("/ui/jiu.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (this.panelWidth < 128) {
                    this.panelWidth += 14;
                    if (this.panelWidth > 128) {
                        this.panelWidth = 128;
                    }
                }
                if (this.panelHeight < 80) {
                    this.panelHeight += 8;
                    if (this.panelHeight > 80) {
                        this.panelHeight = 80;
                    }
                }
                this.game.drawPanel(g, this.game.panelImage, (this.game.screen.width / 2) - (this.panelWidth / 2), (this.game.screen.height / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight, 16770433);
                g.setColor(0);
                g.setClip((this.game.screen.width / 2) - (this.panelWidth / 2), (this.game.screen.height / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight);
                g.drawString("升级房子", this.game.screen.width / 2, this.game.screen.height / 2, 33);
                if (state == 0 && this.game.panelImage != null) {
                    this.game.panelImage = null;
                }
                break;
            case 4:
                // The bank screen loads its images once and keeps them on this instance. Three go
                // through imageCache and the bank picture is created directly.
                if (this.backgroundImage == null) {
                    this.backgroundImage = this.game.imageCache.load("/ui/jisuanji.png");
                }
                if (this.calculatorDigitsImage == null) {
                    this.calculatorDigitsImage = this.game.imageCache.load("/ui/jisuanjinum.png");
                }
                if (this.bankImage == null) {
                    try {
                        this.bankImage = Image.createImage("/npc/bank.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (this.backImage == null) {
                    this.backImage = this.game.imageCache.load("/ui/fanhui.png");
                }
                // Slides the bank picture in 10 px per draw. Example: width 64 gives 10, 20, …,
                // 60, then 70 clamps to 64, so it is fully shown after 7 draws.
                if (this.bankSlideX < this.bankImage.getWidth()) {
                    this.bankSlideX += 10;
                    if (this.bankSlideX > this.bankImage.getWidth()) {
                        this.bankSlideX = this.bankImage.getWidth();
                    }
                }
                // The clip is set to the whole screen because the panel popups narrow it to their
                // panel.
                g.setClip(0, 0, this.game.screen.width, this.game.screen.height);
                g.setColor(0);
                // The whole calculator is shifted 25 px up and left of centre. The same -25 terms
                // on the cursor and the digits keep them lined up with it.
                g.drawImage(this.backgroundImage, (this.game.screen.width / 2) - 25, ((this.game.screen.height / 2) - 2) - 25, 3);
                // Cursor placed from the keypad grid. Example: column 2, row 1 puts it 42 px right
                // and 15 px down from the first key.
                this.game.spriteRenderer.draw(g, this.game.sprites[6], ((this.game.screen.width / 2) - 5) + (this.bounceKind * 21) - 25, ((this.game.screen.height / 2) - 15) + (this.bounceLevel * 15) - 25, this.game.frames[0], 24);
                // Shows the amount currently entered.
                GameScreen.drawNumber(g, this.calculatorDigitsImage, this.bounceCount, ((this.game.screen.width / 2) + 40) - 25, ((this.game.screen.height / 2) - 41) - 25, 5, 9, 5, 24);
                // The transfer runs inside drawing, so a request set between frames is applied on
                // the next draw of this screen. The deposit flag is checked first, so if both
                // flags are set, only the deposit happens now and the withdrawal waits for the
                // following draw.
                if (this.bounceActive) {
                    // Move the entered amount from cash into the bank.
                    if (this.cashOnHand[this.currentIndex] >= this.bounceCount) {
                        int[] cash = this.cashOnHand;
                        int player = this.currentIndex;
                        cash[player] = cash[player] - this.bounceCount;
                        int[] bank = this.bankBalance;
                        int account = this.currentIndex;
                        bank[account] = bank[account] + this.bounceCount;
                        // The amount is cleared only after a successful move. An amount larger
                        // than the cash stays on the display so it can be changed.
                        this.bounceCount = 0;
                    }
                    // The flag is cleared whether or not money moved, so a refused request is
                    // tried once and not again on every frame. Example: cash 500, bank 100, amount
                    // 200 gives cash 300, bank 300, amount 0. With cash 150 nothing moves and 200
                    // stays entered.
                    this.bounceActive = false;
                } else if (this.bounceLocked) {
                    // Move the entered amount from the bank back to cash.
                    if (this.bankBalance[this.currentIndex] >= this.bounceCount) {
                        int[] bank = this.bankBalance;
                        int account = this.currentIndex;
                        bank[account] = bank[account] - this.bounceCount;
                        int[] cash = this.cashOnHand;
                        int player = this.currentIndex;
                        cash[player] = cash[player] + this.bounceCount;
                        // As with a deposit, the amount resets only when the bank holds at least
                        // that much. The player's cash plus bank total is the same before and
                        // after.
                        this.bounceCount = 0;
                    }
                    // Cleared even when the balance was too low, so each request is attempted
                    // once.
                    this.bounceLocked = false;
                }
                g.setClip(0, 0, this.game.screen.width, this.game.screen.height);
                // The x position is the screen width minus the slide distance, so the picture
                // enters from the right edge as bankSlideX grows.
                g.drawImage(this.bankImage, this.game.screen.width - this.bankSlideX, this.game.screen.height - this.bankSlideY, 36);
                break;
            case 5:
                // Caption only, with a full-screen clip and no panel. State 9 works the same way.
                g.setClip(0, 0, this.game.screen.width, this.game.screen.height);
                g.setColor(0);
                g.drawString("魔法屋", this.game.screen.width / 2, (this.game.screen.height / 2) - 2, 33);
                break;
            // Shop, props and cards each draw through their own method.
            case 6:
                drawShop(g);
                break;
            case 7:
                drawPropsView(g);
                break;
            case 8:
                paintCards(g);
                break;
            case 9:
                g.setClip(0, 0, this.game.screen.width, this.game.screen.height);
                g.setColor(0);
                g.drawString("游乐场", this.game.screen.width / 2, (this.game.screen.height / 2) - 2, 33);
                break;
            // The current player takes the land. Stage 0 is the notice, stage 1 is the current
            // player's remark, and stage 2 is the previous owner's remark.
            case 10:
                if (this.game.panelImage == null) {
                    try {
                        this.game.panelImage = Image.createImage("/ui/jiu.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                switch (this.actionCooldown) {
                    case 0:
                        if (this.panelWidth < 128) {
                            this.panelWidth += 14;
                            if (this.panelWidth > 128) {
                                this.panelWidth = 128;
                            }
                        }
                        if (this.panelHeight < 80) {
                            this.panelHeight += 8;
                            if (this.panelHeight > 80) {
                                this.panelHeight = 80;
                            }
                        }
                        this.game.drawPanel(g, this.game.panelImage, (this.game.screen.width / 2) - (this.panelWidth / 2), (this.game.screen.height / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight, 16770433);
                        g.setColor(0);
                        g.setClip((this.game.screen.width / 2) - (this.panelWidth / 2), (this.game.screen.height / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight);
                        g.drawString("土地公公显灵", this.game.screen.width / 2, (this.game.screen.height / 2) - 2, 33);
                        g.drawString("此地占为己有", this.game.screen.width / 2, (this.game.screen.height / 2) + 2, 17);
                        break;
                    case 1:
                        // Here each character says the same line whatever the tone.
                        switch (this.characterIds[this.currentIndex]) {
                            case 0:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "阿弥陀佛，这块地我要了。";
                                                break;
                                            }
                                        } else {
                                            block = "阿弥陀佛，这块地我要了。";
                                            break;
                                        }
                                    } else {
                                        block = "阿弥陀佛，这块地我要了。";
                                        break;
                                    }
                                } else {
                                    block = "阿弥陀佛，这块地我要了。";
                                    break;
                                }
                            case 1:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "我的，都是我的，哇哈哈哈哈！";
                                                break;
                                            }
                                        } else {
                                            block = "我的，都是我的，哇哈哈哈哈！";
                                            break;
                                        }
                                    } else {
                                        block = "我的，都是我的，哇哈哈哈哈！";
                                        break;
                                    }
                                } else {
                                    block = "我的，都是我的，哇哈哈哈哈！";
                                    break;
                                }
                            case 2:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "我的，都是我的，哇哈哈哈哈！";
                                                break;
                                            }
                                        } else {
                                            block = "我的，都是我的，哇哈哈哈哈！";
                                            break;
                                        }
                                    } else {
                                        block = "我的，都是我的，哇哈哈哈哈！";
                                        break;
                                    }
                                } else {
                                    block = "我的，都是我的，哇哈哈哈哈！";
                                    break;
                                }
                            case 3:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "早就想要这块地了。";
                                                break;
                                            }
                                        } else {
                                            block = "早就想要这块地了。";
                                            break;
                                        }
                                    } else {
                                        block = "早就想要这块地了。";
                                        break;
                                    }
                                } else {
                                    block = "早就想要这块地了。";
                                    break;
                                }
                            case 4:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "哈哈哈，太刺激了！";
                                                break;
                                            }
                                        } else {
                                            block = "哈哈哈，太刺激了！";
                                            break;
                                        }
                                    } else {
                                        block = "哈哈哈，太刺激了！";
                                        break;
                                    }
                                } else {
                                    block = "哈哈哈，太刺激了！";
                                    break;
                                }
                            case 5:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "嘿嘿，人家买地都不用花钱。";
                                                break;
                                            }
                                        } else {
                                            block = "嘿嘿，人家买地都不用花钱。";
                                            break;
                                        }
                                    } else {
                                        block = "嘿嘿，人家买地都不用花钱。";
                                        break;
                                    }
                                } else {
                                    block = "嘿嘿，人家买地都不用花钱。";
                                    break;
                                }
                            default:
                                block = " ";
                                break;
                        }
                        drawDialog(g, this.characterIds[this.currentIndex], block);
                        break;
                    case 2:
                        // The speaker switches to the player at selectedDirection, the one who
                        // lost the land.
                        switch (this.characterIds[this.selectedDirection]) {
                            case 0:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "佛祖，观音，上帝呀……";
                                                break;
                                            }
                                        } else {
                                            block = "佛祖，观音，上帝呀……";
                                            break;
                                        }
                                    } else {
                                        block = "佛祖，观音，上帝呀……";
                                        break;
                                    }
                                } else {
                                    block = "佛祖，观音，上帝呀……";
                                    break;
                                }
                            case 1:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "等我来报复你吧！";
                                                break;
                                            }
                                        } else {
                                            block = "等我来报复你吧！";
                                            break;
                                        }
                                    } else {
                                        block = "等我来报复你吧！";
                                        break;
                                    }
                                } else {
                                    block = "等我来报复你吧！";
                                    break;
                                }
                            case 2:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "我记住你了！";
                                                break;
                                            }
                                        } else {
                                            block = "我记住你了！";
                                            break;
                                        }
                                    } else {
                                        block = "我记住你了！";
                                        break;
                                    }
                                } else {
                                    block = "我记住你了！";
                                    break;
                                }
                            case 3:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "还给我，那是我留给嫦娥的。";
                                                break;
                                            }
                                        } else {
                                            block = "还给我，那是我留给嫦娥的。";
                                            break;
                                        }
                                    } else {
                                        block = "还给我，那是我留给嫦娥的。";
                                        break;
                                    }
                                } else {
                                    block = "还给我，那是我留给嫦娥的。";
                                    break;
                                }
                            case 4:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "我顶你个肺~~~~！";
                                                break;
                                            }
                                        } else {
                                            block = "我顶你个肺~~~~！";
                                            break;
                                        }
                                    } else {
                                        block = "我顶你个肺~~~~！";
                                        break;
                                    }
                                } else {
                                    block = "我顶你个肺~~~~！";
                                    break;
                                }
                            case 5:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "这不公平啦！";
                                                break;
                                            }
                                        } else {
                                            block = "这不公平啦！";
                                            break;
                                        }
                                    } else {
                                        block = "这不公平啦！";
                                        break;
                                    }
                                } else {
                                    block = "这不公平啦！";
                                    break;
                                }
                            default:
                                block = " ";
                                break;
                        }
                        drawDialog(g, this.characterIds[this.selectedDirection], block);
                        break;
                }
                break;
            // Toll waived. Only stages 0 and 1 exist, so stage 2 draws nothing.
            case 11:
                if (this.game.panelImage == null) {
                    try {
                        this.game.panelImage = Image.createImage("/ui/jiu.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                switch (this.actionCooldown) {
                    case 0:
                        if (this.panelWidth < 128) {
                            this.panelWidth += 14;
                            if (this.panelWidth > 128) {
                                this.panelWidth = 128;
                            }
                        }
                        if (this.panelHeight < 80) {
                            this.panelHeight += 8;
                            if (this.panelHeight > 80) {
                                this.panelHeight = 80;
                            }
                        }
                        this.game.drawPanel(g, this.game.panelImage, (this.game.screen.width / 2) - (this.panelWidth / 2), (this.game.screen.height / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight, 16770433);
                        g.setColor(0);
                        g.setClip((this.game.screen.width / 2) - (this.panelWidth / 2), (this.game.screen.height / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight);
                        g.drawString("财神显灵", this.game.screen.width / 2, (this.game.screen.height / 2) - 2, 33);
                        g.drawString("免过路费", this.game.screen.width / 2, (this.game.screen.height / 2) + 2, 17);
                        break;
                    case 1:
                        // For some characters tones 0 and 1 share one line and tones 2 and 3 share
                        // another.
                        switch (this.characterIds[this.currentIndex]) {
                            case 0:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "感谢佛祖，我又省下了。";
                                                break;
                                            }
                                        } else {
                                            block = "感谢佛祖，我又省下了。";
                                            break;
                                        }
                                    } else {
                                        block = "佛祖保佑，上天有好生之德!喃呒阿弥陀佛";
                                        break;
                                    }
                                } else {
                                    block = "佛祖保佑，上天有好生之德!喃呒阿弥陀佛";
                                    break;
                                }
                            case 1:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "免费？不找你收钱就是好事。";
                                                break;
                                            }
                                        } else {
                                            block = "免费？不找你收钱就是好事。";
                                            break;
                                        }
                                    } else {
                                        block = "免费？不找你收钱就是好事。";
                                        break;
                                    }
                                } else {
                                    block = "免费？不找你收钱就是好事。";
                                    break;
                                }
                            case 2:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "啊哈哈哈哈哈哈";
                                                break;
                                            }
                                        } else {
                                            block = "啊哈哈哈哈哈哈";
                                            break;
                                        }
                                    } else {
                                        block = "嘿嘿，能省点是点。";
                                        break;
                                    }
                                } else {
                                    block = "嘿嘿，能省点是点。";
                                    break;
                                }
                            case 3:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "好大的棉花糖啊！";
                                                break;
                                            }
                                        } else {
                                            block = "好大的棉花糖啊！";
                                            break;
                                        }
                                    } else {
                                        block = "嘿嘿，省起来了。";
                                        break;
                                    }
                                } else {
                                    block = "嘿嘿，省起来了。";
                                    break;
                                }
                            case 4:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "谢谢！谢谢！";
                                                break;
                                            }
                                        } else {
                                            block = "谢谢！谢谢！";
                                            break;
                                        }
                                    } else {
                                        block = "嘿嘿，好事年年有，今年特别多。";
                                        break;
                                    }
                                } else {
                                    block = "嘿嘿，好事年年有，今年特别多。";
                                    break;
                                }
                            case 5:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "你的是我的，我的还是我的！";
                                                break;
                                            }
                                        } else {
                                            block = "你的是我的，我的还是我的！";
                                            break;
                                        }
                                    } else {
                                        block = "真体谅人家。";
                                        break;
                                    }
                                } else {
                                    block = "真体谅人家。";
                                    break;
                                }
                            default:
                                block = " ";
                                break;
                        }
                        drawDialog(g, this.characterIds[this.currentIndex], block);
                        break;
                }
                break;
            // Failed bid. Stage 0 is the notice and stage 1 is the current player's remark.
            case 12:
                if (this.game.panelImage == null) {
                    try {
                        this.game.panelImage = Image.createImage("/ui/jiu.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                switch (this.actionCooldown) {
                    case 0:
                        if (this.panelWidth < 128) {
                            this.panelWidth += 14;
                            if (this.panelWidth > 128) {
                                this.panelWidth = 128;
                            }
                        }
                        if (this.panelHeight < 80) {
                            this.panelHeight += 8;
                            if (this.panelHeight > 80) {
                                this.panelHeight = 80;
                            }
                        }
                        this.game.drawPanel(g, this.game.panelImage, (this.game.screen.width / 2) - (this.panelWidth / 2), (this.game.screen.height / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight, 16770433);
                        g.setColor(0);
                        g.setClip((this.game.screen.width / 2) - (this.panelWidth / 2), (this.game.screen.height / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight);
                        g.drawString("衰神显灵", this.game.screen.width / 2, (this.game.screen.height / 2) - 2, 33);
                        g.drawString("竞标失败", this.game.screen.width / 2, (this.game.screen.height / 2) + 2, 17);
                        break;
                    case 1:
                        switch (this.characterIds[this.currentIndex]) {
                            case 0:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "佛祖，我，我……";
                                                break;
                                            }
                                        } else {
                                            block = "佛祖，我，我……";
                                            break;
                                        }
                                    } else {
                                        block = "佛祖，我，我……";
                                        break;
                                    }
                                } else {
                                    block = "佛祖，我，我……";
                                    break;
                                }
                            case 1:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "啊，我不信，这不是真的。";
                                                break;
                                            }
                                        } else {
                                            block = "啊，我不信，这不是真的。";
                                            break;
                                        }
                                    } else {
                                        block = "啊，我不信，这不是真的。";
                                        break;
                                    }
                                } else {
                                    block = "啊，我不信，这不是真的。";
                                    break;
                                }
                            case 2:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "啊，生不如死呀~~~！";
                                                break;
                                            }
                                        } else {
                                            block = "啊，生不如死呀~~~！";
                                            break;
                                        }
                                    } else {
                                        block = "啊，生不如死呀~~~！";
                                        break;
                                    }
                                } else {
                                    block = "啊，生不如死呀~~~！";
                                    break;
                                }
                            case 3:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "真的好衰呀。";
                                                break;
                                            }
                                        } else {
                                            block = "真的好衰呀。";
                                            break;
                                        }
                                    } else {
                                        block = "真的好衰呀。";
                                        break;
                                    }
                                } else {
                                    block = "真的好衰呀。";
                                    break;
                                }
                            case 4:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "欺负老实人呀~~~！";
                                                break;
                                            }
                                        } else {
                                            block = "欺负老实人呀~~~！";
                                            break;
                                        }
                                    } else {
                                        block = "欺负老实人呀~~~！";
                                        break;
                                    }
                                } else {
                                    block = "欺负老实人呀~~~！";
                                    break;
                                }
                            case 5:
                                if (this.dialogTone != 0) {
                                    if (this.dialogTone != 1) {
                                        if (this.dialogTone != 2) {
                                            if (this.dialogTone != 3) {
                                                block = " ";
                                                break;
                                            } else {
                                                block = "人家不服啦~~~~！";
                                                break;
                                            }
                                        } else {
                                            block = "人家不服啦~~~~！";
                                            break;
                                        }
                                    } else {
                                        block = "人家不服啦~~~~！";
                                        break;
                                    }
                                } else {
                                    block = "人家不服啦~~~~！";
                                    break;
                                }
                            default:
                                block = " ";
                                break;
                        }
                        drawDialog(g, this.characterIds[this.currentIndex], block);
                        break;
                }
                break;
            // Status popup: a panel with the player's name, their status and the days left.
            case 13:
                if (this.game.panelImage == null) {
                    try {
                        this.game.panelImage = Image.createImage("/ui/jiu.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (this.panelWidth < 128) {
                    this.panelWidth += 14;
                    if (this.panelWidth > 128) {
                        this.panelWidth = 128;
                    }
                }
                if (this.panelHeight < 80) {
                    this.panelHeight += 8;
                    if (this.panelHeight > 80) {
                        this.panelHeight = 80;
                    }
                }
                this.game.drawPanel(g, this.game.panelImage, (this.game.screen.width / 2) - (this.panelWidth / 2), (this.game.screen.height / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight, 16770433);
                g.setColor(0);
                g.setClip((this.game.screen.width / 2) - (this.panelWidth / 2), (this.game.screen.height / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight);
                // Same id-to-name table as the toll panel. The current player's id must be 0 to 5.
                String[] curBlock3 = {"唐僧", "孙悟空", "白龙马", "猪八戒", "沙憎", "白骨精"};
                // The status kind comes from the static four-entry array, so currentIndex must be
                // 0 to 3 here. Kinds 1 to 4 pick the status word. Any other kind leaves the panel
                // empty but still counts as drawn.
                switch (actionState[this.currentIndex]) {
                    case 1:
                        g.drawString(new StringBuffer(String.valueOf(curBlock3[this.characterIds[this.currentIndex]])).append("冬眠中").toString(), this.game.screen.width / 2, (this.game.screen.height / 2) - 2, 33);
                        // The number of days comes from the per-instance actionStates, not from
                        // the static actionState used to pick the status kind.
                        g.drawString(new StringBuffer("还剩").append(this.actionStates[this.currentIndex]).append("天").toString(), this.game.screen.width / 2, (this.game.screen.height / 2) + 2, 17);
                        break;
                    case 2:
                        g.drawString(new StringBuffer(String.valueOf(curBlock3[this.characterIds[this.currentIndex]])).append("住院中").toString(), this.game.screen.width / 2, (this.game.screen.height / 2) - 2, 33);
                        g.drawString(new StringBuffer("还剩").append(this.actionStates[this.currentIndex]).append("天").toString(), this.game.screen.width / 2, (this.game.screen.height / 2) + 2, 17);
                        break;
                    case 3:
                        g.drawString(new StringBuffer(String.valueOf(curBlock3[this.characterIds[this.currentIndex]])).append("坐牢中").toString(), this.game.screen.width / 2, (this.game.screen.height / 2) - 2, 33);
                        g.drawString(new StringBuffer("还剩").append(this.actionStates[this.currentIndex]).append("天").toString(), this.game.screen.width / 2, (this.game.screen.height / 2) + 2, 17);
                        break;
                    case 4:
                        g.drawString(new StringBuffer(String.valueOf(curBlock3[this.characterIds[this.currentIndex]])).append("休息中").toString(), this.game.screen.width / 2, (this.game.screen.height / 2) - 2, 33);
                        g.drawString(new StringBuffer("还剩").append(this.actionStates[this.currentIndex]).append("天").toString(), this.game.screen.width / 2, (this.game.screen.height / 2) + 2, 17);
                        break;
                    default:
                        break;
                }
                break;
            // Not-enough-money notice, a single panel.
            case 14:
                if (this.game.panelImage == null) {
                    try {
                        this.game.panelImage = Image.createImage("/ui/jiu.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (this.panelWidth < 128) {
                    this.panelWidth += 14;
                    if (this.panelWidth > 128) {
                        this.panelWidth = 128;
                    }
                }
                if (this.panelHeight < 80) {
                    this.panelHeight += 8;
                    if (this.panelHeight > 80) {
                        this.panelHeight = 80;
                    }
                }
                this.game.drawPanel(g, this.game.panelImage, (this.game.screen.width / 2) - (this.panelWidth / 2), (this.game.screen.height / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight, 16770433);
                g.setColor(0);
                g.setClip((this.game.screen.width / 2) - (this.panelWidth / 2), (this.game.screen.height / 2) - (this.panelHeight / 2), this.panelWidth, this.panelHeight);
                g.drawString("金钱不足", this.game.screen.width / 2, this.game.screen.height / 2, 33);
                if (state == 0 && this.game.panelImage != null) {
                    this.game.panelImage = null;
                }
                break;
            // Unknown states draw nothing and report false so the caller knows no popup is up.
            default:
                this.needsRedraw = false;
                return false;
        }
        // Every handled state counts as drawn, even a branch that drew nothing.
        this.needsRedraw = true;
        return true;
    }

}
