/*
 * Static 2D drawing helpers for a 640 × 360 screen: digits cut from number image strips, a 12 × 12
 * bitmap font read from GameMain.glyphBitmaps, framed boxes, translucent fills and fixed HUD
 * panels built from GameMain images and GameData values. Most image draws go through drawImage,
 * which resets the clip, or drawImageClipped, which leaves the clip set to its cell. Any draw
 * after a clipped one therefore needs resetClip or its own clip. Flipped draws use the Nokia
 * DirectGraphics extension, with the source rectangle mirrored to match. A popup and a dialog
 * share message, messageColor and animFrame: showPopup or showDialog arms one, and updatePopup or
 * updateDialog, called each frame, grows its box, draws its text and closes it once
 * FishingCanvas.pointerX is not -1.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.mobile.api.ui.Image;
import com.mobile.api.ui.Painter;

public final class Hud {
   /**
    * Number of digit slots drawDigits pads to; countDigits never returns more than 5, so the
    * padding count stays between 0 and 4.
    */
   private static int maxSlots = 5;
   /**
    * Scratch value written by drawDigits just before it is used there.
    */
   private static int digitCount = 0;
   /**
    * X of the scrolling banner in drawInfoPanel; it starts at 640, the right edge, and returns
    * there once the text has fully left on the left.
    */
   public static int slideX = 640;
   // per digit size: clip width, clip height, advance
   private static byte[][] digitMetrics = {{20, 24, 20}, {24, 31, 24}, {20, 31, 20}};
   /**
    * One screen-wide row reused by fillTranslucent, whose loop fills all 640 entries.
    */
   private static int[] rowPixels = new int[640];
   /**
    * True from showPopup until updatePopup closes the popup.
    */
   public static boolean popupActive = false;
   /**
    * Box-growth mode for updatePopup: 0 grows the height, 1 grows the width, and any other value
    * grows both.
    */
   private static int popupStyle = 0;
   /**
    * Text colour used by updatePopup and updateDialog, set by showPopup and showDialog.
    */
   private static int messageColor = 0;
   /**
    * Frame counter shared by popup and dialog; both show methods zero it, so opening either
    * restarts the growth animation.
    */
   private static int animFrame = 0;
   /**
    * Horizontal advance of one bitmap glyph in drawGlyphString, also used there for vertical
    * alignment offsets and for the banner's off-screen test.
    */
   private static byte charWidth = 12;
   /**
    * True from showDialog until updateDialog closes the dialog.
    */
   public static boolean dialogActive = false;
   /**
    * Line step used when drawGlyphString wraps.
    */
   private static byte charHeight = 12;
   /**
    * Text shared by popup and dialog; each show call overwrites it.
    */
   private static String message = "";
   /**
    * Second line, drawn only by updateDialog; it stays null until showDialog sets it.
    */
   private static String subtitle;

   /**
    * Draws value with digits from GameMain.numberImages[imageIndex] at size sizeIndex of
    * digitMetrics, with (x, y) as the anchor point named by align, and returns the digit count.
    * The counting loop gives 1 for 0 and 3 for 305.
    */
   public static int drawNumber(Painter painter, int value, int x, int y, int sizeIndex, int imageIndex, int align) {
      int digits = 0;
      int rest = value;

      do {
         ++digits;
         rest /= 10;
      } while(rest != 0);

      // x is moved to the right edge of the number, since digits are drawn leftwards from there,
      // and y is moved to its top. 0 and LEFT anchors take x as the left edge, HCENTER centres
      // it, and RIGHT or any unlisted value takes x as the right edge. * binds before >>, so three
      // size-2 digits are 60 px wide and centring adds 30.
      switch (align) {
         case 0:
         case Painter.TOP | Painter.LEFT:
            x += digitMetrics[sizeIndex][2] * digits;
            break;
         case Painter.HCENTER | Painter.VCENTER:
            x += digitMetrics[sizeIndex][2] * digits >> 1;
            y -= digitMetrics[sizeIndex][1] >> 1;
            break;
         case Painter.VCENTER | Painter.LEFT:
            x += digitMetrics[sizeIndex][2] * digits;
            y -= digitMetrics[sizeIndex][1] >> 1;
            break;
         case Painter.VCENTER | Painter.RIGHT:
            y -= digitMetrics[sizeIndex][1] >> 1;
            break;
         case Painter.TOP | Painter.HCENTER:
            x += digitMetrics[sizeIndex][2] * digits >> 1;
            break;
         case Painter.BOTTOM | Painter.HCENTER:
            x += digitMetrics[sizeIndex][2] * digits >> 1;
            y -= digitMetrics[sizeIndex][1];
            break;
         case Painter.BOTTOM | Painter.LEFT:
            x += digitMetrics[sizeIndex][2] * digits;
            y -= digitMetrics[sizeIndex][1];
            break;
         case Painter.BOTTOM | Painter.RIGHT:
            y -= digitMetrics[sizeIndex][1];
            break;
         default:
            break;
      }

      // digits are drawn right to left, each clipped out of a horizontal strip of 0-9
      do {
         // Stepping x before drawing makes each digit occupy x to x + advance. Shifting the strip
         // left by digit × clip width puts that digit's cell under the clip: for 305 at size 2
         // with x 0, the 5 is drawn at 40 with the strip at -60.
         x -= digitMetrics[sizeIndex][2];
         painter.setClip(x, y, digitMetrics[sizeIndex][0], digitMetrics[sizeIndex][1]);
         painter.drawImage(GameMain.numberImages[imageIndex], x - value % 10 * digitMetrics[sizeIndex][0], y, 20);
         value /= 10;
      } while(value != 0);

      return digits;
   }

   /**
    * Draws the top bar at x, then, 280 px to its right, the stars and rank row chosen by
    * GameData.endlessScore, the padded gold count, and the score at a fixed point.
    */
   public static void drawRankPanel(Painter painter, int x, int y) {
      resetClip(painter);
      drawImage(painter, GameMain.topBarImage, 0, x, 0, 0);
      // From here x is the rank row's left edge, and stars sit at negative offsets from it.
      x += 280;
      resetClip(painter);
      // GameData.endlessScore picks one of six 37-px rows of rankImage (sy 0 to 185) and a set of icons.
      // From 4000 up, each higher tier swaps one more emptyStarImage for starImage from the left.
      // An endless score of 5000 uses sy 74.
      if (GameData.endlessScore >= 13500) {
         drawImage(painter, GameMain.starImage, 0, x - 75, 2, 17);
         drawImage(painter, GameMain.starImage, 0, x - 50, 2, 17);
         drawImage(painter, GameMain.starImage, 0, x - 25, 2, 17);
         drawImageClipped(painter, GameMain.rankImage, 0, 185, 73, 37, 0, x, 2);
      } else if (GameData.endlessScore >= 9500) {
         drawImage(painter, GameMain.starImage, 0, x - 75, 2, 17);
         drawImage(painter, GameMain.starImage, 0, x - 50, 2, 17);
         drawImage(painter, GameMain.emptyStarImage, 0, x - 25, 2, 17);
         drawImageClipped(painter, GameMain.rankImage, 0, 148, 73, 37, 0, x, 2);
      } else if (GameData.endlessScore >= 6500) {
         drawImage(painter, GameMain.starImage, 0, x - 75, 2, 17);
         drawImage(painter, GameMain.emptyStarImage, 0, x - 50, 2, 17);
         drawImage(painter, GameMain.emptyStarImage, 0, x - 25, 2, 17);
         drawImageClipped(painter, GameMain.rankImage, 0, 111, 73, 37, 0, x, 2);
      } else if (GameData.endlessScore >= 4000) {
         drawImage(painter, GameMain.emptyStarImage, 0, x - 75, 2, 17);
         drawImage(painter, GameMain.emptyStarImage, 0, x - 50, 2, 17);
         drawImage(painter, GameMain.emptyStarImage, 0, x - 25, 2, 17);
         drawImageClipped(painter, GameMain.rankImage, 0, 74, 73, 37, 0, x, 2);
      } else if (GameData.endlessScore >= 2000) {
         // The 2000 tier has two stars 30 px apart; the lowest tier has one star at x - 50.
         drawImage(painter, GameMain.emptyStarImage, 0, x - 60, 2, 17);
         drawImage(painter, GameMain.emptyStarImage, 0, x - 30, 2, 17);
         drawImageClipped(painter, GameMain.rankImage, 0, 37, 73, 37, 0, x, 2);
      } else {
         drawImage(painter, GameMain.emptyStarImage, 0, x - 50, 2, 17);
         drawImageClipped(painter, GameMain.rankImage, 0, 0, 73, 37, 0, x, 2);
      }

      // Gold icon, then GameMain.gold padded to five digits, starting 22 px to its right.
      drawImage(painter, GameMain.goldImage, 0, x + 167, 2, 20);
      drawDigits(painter, GameMain.gold, x + 167 + 22, 15, 1);
      // Score at (30, 2), size 2 from strip 2, whatever x was.
      drawNumber(painter, GameData.endlessScore, 30, 2, 2, 2, 0);
   }

   /**
    * Draws the top bar and a width-wide slice of panelImage, gold as in drawRankPanel, then
    * levelProgress, a separator and levelTarget in size-2 digits. While GameData.state is 1 it
    * also advances a scrolling banner.
    */
   public static void drawInfoPanel(Painter painter, int left, int top, int width) {
      resetClip(painter);
      drawImage(painter, GameMain.topBarImage, 0, left, 0, 0);
      drawImageClipped(painter, GameMain.panelImage, 0, 0, width, 21, 0, left + 232, 10);
      resetClip(painter);
      drawImage(painter, GameMain.goldImage, 0, left + 447, 2, 20);
      drawDigits(painter, GameMain.gold, left + 447 + 22, 15, 1);
      int coins = GameData.levelProgress;
      int killCount = GameData.levelTarget;
      int textX = left + 10;
      drawNumber(painter, coins, textX, 2, 2, 2, 0);
      // countDigits matches the width drawNumber used. For 12 and 30 the first number spans textX
      // to textX + 40, the separator sits at textX + 40, and 30 starts at textX + 60.
      int coinDigits = countDigits(coins);
      // separator glyph, the eleventh cell of the digit strip
      drawImageClipped(painter, GameMain.numberImages[2], digitMetrics[2][0] * 10, 0, digitMetrics[2][0], digitMetrics[2][1], 0, textX + digitMetrics[2][0] * coinDigits, 2);
      resetClip(painter);
      drawNumber(painter, killCount, textX + 20 + coinDigits * digitMetrics[2][0], 2, 2, 2, 0);
      // State 1 scrolls glyphTexts[23] left 2 px per call.
      if (GameData.state == 1) {
         slideX -= 2;
         // Full-width band at alpha 76 behind the banner text.
         fillTranslucent(painter, 0, 30, 640, 20, 0, 76);
         drawGlyphString(painter, GameMain.glyphTexts[23], slideX, 35, 15790320, 986895, 0, false, false, 10, false);
         // The banner is gone once its right end passes 0. With 30 glyphs that means slideX below
         // -360, 501 calls after 640, and then state and slideX are put back.
         if (slideX < 0 - charWidth * GameMain.glyphTexts[23].length) {
            GameData.state = 0;
            slideX = 640;
         }
      }
   }

   public static void drawLabeledSprite(Painter painter, int x, int y, int labelIndex, int flipMode) {
      // A vertical flip, alone or with a horizontal one, gets a different overlay and label
      // placement.
      if (flipMode != DirectGraphics.FLIP_VERTICAL && flipMode != (DirectGraphics.FLIP_VERTICAL | DirectGraphics.FLIP_HORIZONTAL)) {
         drawImage(painter, GameMain.trailerImage, flipMode, x, y, 0);
         drawImage(painter, GameMain.trailer2Image, 0, x, y - 12, 0);
         drawGlyphString(painter, GameMain.glyphTexts[labelIndex], x + 15, y + 10, 15790320, 986895, 0, false, true, 10, false);
      } else {
         drawImage(painter, GameMain.trailerImage, flipMode, x, y, 0);
         drawImage(painter, GameMain.trailer2Image, 0, x + 40, y + 7, 0);
         drawGlyphString(painter, GameMain.glyphTexts[labelIndex], x + 13, y + 28, 15790320, 986895, 0, false, true, 10, false);
      }
   }

   /**
    * Draws value at (300, 5), size 0 from strip 0, left-aligned, whatever the other arguments
    * hold.
    */
   public static void drawTopNumber(Painter painter, int value, int x, int y, int sizeIndex, int imageIndex) {
      drawNumber(painter, value, 300, 5, 0, 0, 0);
   }

   public static void drawArrows(Painter painter, int leftX, int y, int width, int gap, boolean flipped) {
      // Both arrows come from one 14 × 11 cell. By default the left one is mirrored, and
      // flipped moves it to the right one. Each sits gap px outside leftX to leftX + width.
      drawImageClipped(painter, GameMain.arrowImage, 0, 0, 14, 11, !flipped ? DirectGraphics.FLIP_HORIZONTAL : 0, leftX - 14 - gap, y);
      // For leftX 100, width 200 and gap 4, the arrows start at 82 and 304.
      drawImageClipped(painter, GameMain.arrowImage, 0, 0, 14, 11, !flipped ? 0 : DirectGraphics.FLIP_HORIZONTAL, leftX + width + gap, y);
   }

   /**
    * Resets the clip first so an earlier clipped draw cannot cut this image. flipMode 0 uses the
    * plain Painter call, and any other value goes to DirectGraphics with that flip.
    */
   public static void drawImage(Painter painter, Image image, int flipMode, int x, int y, int anchor) {
      resetClip(painter);
      if (flipMode == 0) {
         painter.drawImage(image, x, y, anchor);
      } else {
         DirectUtils.getDirectGraphics(painter).drawImage(image, x, y, anchor, flipMode);
      }
   }

   /**
    * Draws the w × h cell at (sx, sy) of image with its top-left at (dx, dy). The clip is set to
    * the destination rectangle and the whole image is offset so the cell lands under it, and the
    * clip stays set afterwards.
    */
   public static void drawImageClipped(Painter painter, Image image, int sx, int sy, int w, int h, int flipMode, int dx, int dy) {
      setClip(painter, dx, dy, w, h);
      if (flipMode == 0) {
         painter.drawImage(image, dx - sx, dy - sy, 0);
      } else {
         // mirror the source rectangle for horizontal / vertical flips
         if ((flipMode & DirectGraphics.FLIP_HORIZONTAL) != 0) {
            // A flipped image mirrors as a whole, so the cell's source position mirrors too. In a
            // 28-px-wide image, the cell at sx 0 with w 14 comes from sx 14 when flipped
            // horizontally.
            sx = image.getWidth() - sx - w;
         }

         if ((flipMode & DirectGraphics.FLIP_VERTICAL) != 0) {
            sy = image.getHeight() - sy - h;
         }

         DirectUtils.getDirectGraphics(painter).drawImage(image, dx - sx, dy - sy, 0, flipMode);
      }
   }

   /**
    * Draws image alone at x 320 on row y with anchor 3.
    */
   public static void drawImageRow(Painter painter, Image image, Image image2, boolean flag, int cx, int y, int size) {
      drawImage(painter, image, 0, 320, y, 3);
   }

   public static void drawImageCentered(Painter painter, Image image, boolean visible) {
      if (visible) {
         drawImage(painter, image, 0, 320, 160, 3);
      }

   }

   public static void drawText(Painter painter, String text, int x, int y, int anchor, int color) {
      resetClip(painter);
      // VCENTER is replaced by BOTTOM, with y moved down by GameData.halfHeight to
      // compensate.
      if ((anchor & Painter.VCENTER) != 0) {
         y += GameData.halfHeight;
         anchor = anchor & ~Painter.VCENTER | Painter.BOTTOM;
      }

      // Font and colour are set on every call, since other helpers here change the painter's
      // colour.
      painter.setFont(GameData.font);
      painter.setColor(color);
      painter.drawString(text, x, y, anchor);
   }

   /**
    * Draws text char by char in GameData.font, each in bgColor and again in textColor one pixel
    * left and up, with per-character hops timed by tick.
    */
   public static void drawWaveText(Painter painter, String text, int x, int y, int anchor, int bgColor, int textColor, int tick, int startIndex) {
      resetClip(painter);
      char[] chars = text.toCharArray();
      if ((anchor & Painter.VCENTER) != 0) {
         y += GameData.halfHeight;
         anchor = anchor & ~Painter.VCENTER | Painter.BOTTOM;
      }

      painter.setFont(GameData.font);
      painter.setColor(bgColor);

      // Characters keep their slot from the whole string, so starting at startIndex leaves the first
      // startIndex slots blank. Each one lifts 5 px on ticks divisible by i + 20: every 20th for index
      // 0, every 25th for index 5. startIndex must not be negative.
      for(int i = startIndex; i <= text.length() - 1; ++i) {
         painter.drawChar(chars[i], x + GameData.charWidth * i, y - (tick % (i + 20) == 0 ? 5 : 0), 0);
         // Colour switches to textColor for the offset copy, then back to bgColor so the next
         // character's first copy uses it.
         painter.setColor(textColor);
         painter.drawChar(chars[i], GameData.charWidth * i + (x - 1), y - 1 - (tick % (i + 20) == 0 ? 5 : 0), 0);
         painter.setColor(bgColor);
      }

   }

   public static void drawTwoTexts(Painter painter, String leftText, String rightText, int color) {
      drawText(painter, leftText, 62, 298, 36, color);
      drawText(painter, rightText, 578, 298, 40, color);
   }

   public static void drawButtons(Painter painter, boolean leftPressed, boolean rightPressed) {
      resetClip(painter);
      drawImage(painter, GameMain.leftButtonImage, 0, 229, 311, 36);
      drawImage(painter, GameMain.rightButtonImage, 0, 411, 311, 40);
   }

   // 12 rows of 16 pixels, two bytes per row, plotted as single-pixel lines
   private static void drawGlyph(Painter painter, byte[] bitmap, int x, int y) {
      // 128 >> bit tests bits from the high one down, so the high bit of each byte is the leftmost
      // of its 8 pixels. bitmap needs at least 24 bytes, and pixels take the painter's current
      // colour.
      for(int row = 0; row < 12; ++row) {
         for(int byteIndex = 0; byteIndex < 2; ++byteIndex) {
            for(int bit = 0; bit < 8; ++bit) {
               if ((bitmap[row * 2 + byteIndex] & 128 >> bit) != 0) {
                  painter.drawLine(byteIndex * 8 + x + bit, y + row, byteIndex * 8 + x + bit, y + row);
               }
            }
         }
      }

   }

   /**
    * Glyph bitmaps sit in GameMain.glyphBitmaps at index × 24, and every index must lie inside that
    * array. A first pass paints every glyph in bgColor. With shadow, a second pass repaints them
    * one pixel right and down in textColor. highlight acts only in that second pass, turning
    * glyphs 8 and 9 to 16711680.
    */
   public static void drawGlyphString(Painter painter, short[] indices, int x, int y, int bgColor, int textColor, int align, boolean wrap, boolean shadow, int glyphsPerLine, boolean highlight) {
      // Unlisted align values, 0 included, keep x and y as the top-left. Vertical offsets use
      // charWidth, which equals charHeight at 12. For HCENTER | VCENTER with 10 glyphs, x moves 60
      // left and y 6 up.
      int length = indices.length;
      switch (align) {
         case Painter.HCENTER | Painter.VCENTER:
            x -= charWidth * length >> 1;
            y -= charWidth >> 1;
            break;
         case Painter.VCENTER | Painter.LEFT:
            y -= charWidth >> 1;
            break;
         case Painter.VCENTER | Painter.RIGHT:
            x -= charWidth * length;
            y -= charWidth >> 1;
            break;
         case Painter.TOP | Painter.HCENTER:
            x -= charWidth * length >> 1;
            break;
         case Painter.TOP | Painter.RIGHT:
            x -= charWidth * length;
            break;
         case Painter.BOTTOM | Painter.HCENTER:
            x -= charWidth * length >> 1;
            y -= charWidth;
            break;
         case Painter.BOTTOM | Painter.LEFT:
            y -= charWidth;
            break;
         case Painter.BOTTOM | Painter.RIGHT:
            x -= charWidth * length;
            y -= charWidth;
      }

      // One 24-byte buffer is refilled for each glyph in both passes.
      byte[] bitmap = new byte[24];
      resetClip(painter);
      painter.setColor(bgColor);

      int index;
      for(index = 0; index < length; ++index) {
         System.arraycopy(GameMain.glyphBitmaps, indices[index] * 24, bitmap, 0, 24);
         // With wrap, glyphsPerLine glyphs fill a line before the next starts charHeight lower. glyphsPerLine must
         // then be non-zero, or % throws ArithmeticException.
         if (wrap) {
            // With glyphsPerLine 10, index 13 goes to column 3, row 1: x + 36, y + 12.
            drawGlyph(painter, bitmap, x + index % glyphsPerLine * charWidth, y + index / glyphsPerLine * charHeight);
         } else {
            drawGlyph(painter, bitmap, charWidth * index + x, y);
         }
      }

      if (shadow) {
         painter.setColor(textColor);

         for(index = 0; index < length; ++index) {
            System.arraycopy(GameMain.glyphBitmaps, indices[index] * 24, bitmap, 0, 24);
            // Colour is picked per glyph here, so the glyph after 9 goes back to textColor.
            if (highlight) {
               switch (index) {
                  case 8:
                  case 9:
                     painter.setColor(16711680);
                     break;
                  default:
                     painter.setColor(textColor);
               }
            }

            if (wrap) {
               drawGlyph(painter, bitmap, x + 1 + index % glyphsPerLine * charWidth, y + 1 + index / glyphsPerLine * charHeight);
            } else {
               drawGlyph(painter, bitmap, x + 1 + charWidth * index, y + 1);
            }
         }
      }

   }

   /**
    * Lays out footer images on rows 360 and 358 with anchor 36, each x built from the widths of
    * images before it, so all those GameMain images must be loaded. The two icon rows draw
    * skillCounts 0 and 1, then 2 and 3.
    */
   public static void drawFooter(Painter painter) {
      drawImage(painter, GameMain.logoImage, 0, 0, 360, 36);
      drawImage(painter, GameMain.rewardImageF, 0, GameMain.menuButtonImage.getWidth() + 144, 360, 36);
      drawImage(painter, GameMain.hudImageA, 0, GameMain.menuButtonImage.getWidth() + GameMain.goldImage.getWidth() + GameMain.rewardImageF.getWidth() + 2, 358, 36);
      drawImage(painter, GameMain.hudImageB, 0, GameMain.menuButtonImage.getWidth() + GameMain.goldImage.getWidth() + GameMain.rewardImageF.getWidth() + GameMain.hudImageA.getWidth() + 4, 358, 36);
      drawImage(painter, GameMain.hudImageC, 0, GameMain.menuButtonImage.getWidth() + 2, 358, 36);
      drawImage(painter, GameMain.hudImageD, 0, GameMain.menuButtonImage.getWidth() + GameMain.hudImageC.getWidth() + 4, 358, 36);
      drawIconRow(painter, GameMain.menuButtonImage.getWidth() + GameMain.goldImage.getWidth() + GameMain.rewardImageF.getWidth() + 8, 325, 66, 2, 0);
      // With startIndex 2, entries land at menu button width - 124 + 132 and + 198, 8 and 74 px
      // past that width.
      drawIconRow(painter, GameMain.menuButtonImage.getWidth() - 124, 325, 66, 4, 2);
   }

   public static void fillScreen(Painter painter, int color) {
      resetClip(painter);
      painter.setColor(color);
      painter.fillRect(0, 0, 640, 360);
   }

   /**
    * Second 18 × 19 cell of tipImageB; drawIconAt draws the first.
    */
   public static void drawBadge(Painter painter, int x, int y) {
      resetClip(painter);
      drawImageClipped(painter, GameMain.tipImageB, 18, 0, 18, 19, 0, x, y);
   }

   // pads the value with leading zeros up to maxSlots digits
   private static void drawDigits(Painter painter, int value, int x, int y, int zeroIndex) {
      // countDigits returns 1 to 5, so zeroCount is 0 to 4. With no zeros the value starts at x +
      // 15 with no gap.
      digitCount = countDigits(value);
      int zeroCount = maxSlots - digitCount;
      int lastX = 0;
      if (zeroCount == 0) {
         lastX = x + 15;
      }

      // The zeroIndex parameter is reused as the loop counter. For 42 at size 1, zeros go at x+15,
      // x+39 and x+63, and the value starts at x+89, after a 2-px gap.
      for(zeroIndex = 0; zeroIndex < zeroCount; ++zeroIndex) {
         drawNumber(painter, 0, x + 15 + digitMetrics[1][0] * zeroIndex, y, 1, 1, 0);
         lastX = x + 15 + 2 + digitMetrics[1][0] * zeroIndex + digitMetrics[1][0];
      }

      // Zeros and value are all size-1 digits from strip 1; only lastX depends on the loop.
      drawNumber(painter, value, lastX, y, 1, 1, 0);
   }

   private static void drawIconRow(Painter painter, int startX, int y, int w, int endIndex, int startIndex) {
      // endIndex is one past the last, and x uses i itself: startIndex 2 with endIndex 4 puts
      // entries at startX + 132 and + 198. GameData.skillCounts needs endIndex entries.
      for(int i = startIndex; i < endIndex; ++i) {
         drawNumber(painter, GameData.skillCounts[i], startX + i * 66, 325, 2, 2, 0);
      }

   }

   private static void fillTranslucent(Painter painter, int x, int y, int w, int h, int color, int alpha) {
      resetClip(painter);

      // The alpha byte is ORed above color, so color must fit in 24 bits, or its higher bits mix
      // into the alpha. The shared row is refilled on every call because each call may use a
      // different colour.
      for(int i = 0; i < 640; ++i) {
         rowPixels[i] = alpha << 24 | color;
      }

      // scan length 0 repeats the single ARGB row on every line
      painter.drawRGB(rowPixels, 0, 0, x, y, 640, h, true);
   }

   /**
    * Works like drawImageClipped, but the clip is first trimmed to the 640 × 360 screen, while the
    * image offset still uses the untrimmed dx and dy. Only the visible part is cut: for dx -10 and
    * w 50 the clip is x 0 and width 40, and for dy 340 and h 40 its height is 20.
    */
   public static void drawImageClippedToScreen(Painter painter, Image image, int sx, int sy, int w, int h, int flipMode, int dx, int dy) {
      int clipY = dy;
      int topTrimmedH = h;
      if (dy < 0) {
         clipY = 0;
         topTrimmedH = h + dy;
      }

      int clipH = topTrimmedH;
      if (clipY + topTrimmedH > 360) {
         clipH = 360 - clipY;
      }

      int clipX = dx;
      int leftTrimmedW = w;
      if (dx < 0) {
         clipX = 0;
         leftTrimmedW = w + dx;
      }

      int clipW = leftTrimmedW;
      if (clipX + leftTrimmedW > 640) {
         clipW = 640 - clipX;
      }

      setClip(painter, clipX, clipY, clipW, clipH);
      if (flipMode == 0) {
         painter.drawImage(image, dx - sx, dy - sy, 0);
      } else {
         if ((flipMode & DirectGraphics.FLIP_HORIZONTAL) != 0) {
            sx = image.getWidth() - sx - w;
         }

         if ((flipMode & DirectGraphics.FLIP_VERTICAL) != 0) {
            sy = image.getHeight() - sy - h;
         }

         DirectUtils.getDirectGraphics(painter).drawImage(image, dx - sx, dy - sy, 0, flipMode);
      }

   }

   /**
    * Arms the dialog with two lines and a colour for updateDialog. Input is reset and animFrame
    * zeroed so the box grows from nothing.
    */
   public static void showDialog(String message, String subtitle, int color) {
      dialogActive = true;
      Hud.message = message;
      Hud.subtitle = subtitle;
      messageColor = color;
      FishingCanvas.resetInput();
      animFrame = 0;
   }

   /**
    * Arms the popup with colour 3085102 and a growth mode from LevelLoader.randomInRange(0, 2) for
    * updatePopup, resetting input and animFrame as showDialog does.
    */
   public static void showPopup(String message, int style) {
      popupActive = true;
      Hud.message = message;
      messageColor = 3085102;
      FishingCanvas.resetInput();
      animFrame = 0;
      popupStyle = LevelLoader.randomInRange(0, 2);
   }

   public static void drawIconAt(Painter painter, int x, int y) {
      resetClip(painter);
      drawImageClipped(painter, GameMain.tipImageB, 0, 0, 18, 19, 0, x, y);
   }

   /**
    * The cell at sx 200 lies ten 20-px cells into strip 0, as the separator does in drawInfoPanel;
    * value follows 15 px to the right.
    */
   public static void drawHeaderBar(Painter painter, int value, int x, int y, int maxVal) {
      drawImageClipped(painter, GameMain.numberImages[0], 200, 0, 20, 24, 0, x, y);
      drawNumber(painter, value, x + 15, y, 0, 0, 0);
   }

   public static void drawCornerFrame(Painter painter, int x, int y, int w, int h, int inset) {
      resetClip(painter);
      if (GameMain.cornerImage != null) {
         // One corner image is mirrored into all four corners, each inset by inset. Nothing is
         // drawn while GameMain.cornerImage is null.
         drawImage(painter, GameMain.cornerImage, 0, x + inset, y + inset, Painter.TOP | Painter.LEFT);
         drawImage(painter, GameMain.cornerImage, DirectGraphics.FLIP_HORIZONTAL, x + w - inset, y + inset, Painter.TOP | Painter.RIGHT);
         drawImage(painter, GameMain.cornerImage, DirectGraphics.FLIP_VERTICAL, x + inset, y + h - inset, Painter.BOTTOM | Painter.LEFT);
         drawImage(painter, GameMain.cornerImage, DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.FLIP_VERTICAL, x + w - inset, y + h - inset, Painter.BOTTOM | Painter.RIGHT);
      }

   }

   /**
    * Clips from the origin, 640 wide and 520 high, so a clip left by drawImageClipped or
    * drawNumber does not cut later draws.
    */
   public static void resetClip(Painter painter) {
      painter.setClip(0, 0, 640, 520);
   }

   /**
    * Translucent fill over the whole 640 × 360 area.
    */
   public static void fillBackdrop(Painter painter, int color, int alpha) {
      fillTranslucent(painter, 0, 0, 640, 360, color, alpha);
   }

   private static void setClip(Painter painter, int x, int y, int w, int h) {
      painter.setClip(x, y, w, h);
   }

   public static void drawBoxClipped(Painter painter, int x, int y, int w, int h, int style) {
      drawStyledBox(painter, x, y, w, h, style);
   }

   /**
    * Draws only while FishingCanvas.timeStopActive: the remaining seconds, a 12 × 18 cell from
    * strip 1 at sx 141, then the number 10, all around x 308 to 320.
    */
   public static void drawTimeStopCountdown(Painter painter, int x, int y) {
      if (FishingCanvas.timeStopActive) {
         drawNumber(painter, FishingCanvas.timeStopSeconds, 308, 10, 1, 1, 24);
         drawImageClipped(painter, GameMain.numberImages[1], 141, 0, 12, 18, 0, 308, 10);
         drawNumber(painter, 10, 320, 10, 1, 1, 20);
      }

   }

   /**
    * Each style stacks up to three drawFramedRect layers, each 1 px further in on every side:
    * style 0 at 100 × 40 gives 100 × 40, 98 × 38 and 96 × 36. Style 2 draws only the innermost
    * layer, and a style outside 0 to 6 draws nothing.
    */
   public static void drawStyledBox(Painter painter, int x, int y, int w, int h, int style) {
      resetClip(painter);
      switch (style) {
         case 0:
            drawFramedRect(painter, x, y, w, h, 16759296);
            drawFramedRect(painter, x + 1, y + 1, w - 2, h - 2, 16774079);
            drawFramedRect(painter, x + 2, y + 2, w - 4, h - 4, 16774079);
            break;
         case 1:
            drawFramedRect(painter, x, y, w, h, 22404);
            drawFramedRect(painter, x + 1, y + 1, w - 2, h - 2, 16765440);
            drawFramedRect(painter, x + 2, y + 2, w - 4, h - 4, 22404);
            break;
         case 2:
            drawFramedRect(painter, x + 2, y + 2, w - 4, h - 4, 15552849);
            break;
         case 3:
            drawFramedRect(painter, x, y, w, h, 60652);
            break;
         case 4:
            drawFramedRect(painter, x, y, w, h, 51967);
            drawFramedRect(painter, x + 1, y + 1, w - 2, h - 2, 33924);
            drawFramedRect(painter, x + 2, y + 2, w - 4, h - 4, 51967);
            break;
         case 5:
            drawFramedRect(painter, x, y, w, h, 38588);
            drawFramedRect(painter, x + 1, y + 1, w - 2, h - 2, 10018801);
            drawFramedRect(painter, x + 2, y + 2, w - 4, h - 4, 11858175);
            break;
         case 6:
            drawFramedRect(painter, x, y, w, h, 592383);
      }

   }

   // rectangle with cut corners
   public static void drawFramedRect(Painter painter, int x, int y, int w, int h, int color) {
      // Three overlapping fills cut 2-px steps off each corner. For w and h of 10, the top and
      // bottom rows span x + 2 to x + 7, the next rows x + 1 to x + 8, and the middle six rows the
      // full width.
      painter.setColor(color);
      painter.fillRect(x, y + 2, w, h - 4);
      painter.fillRect(x + 1, y + 1, w - 2, h - 2);
      painter.fillRect(x + 2, y, w - 4, h);
   }

   private static int countDigits(int value) {
      // Values of 10000 and up count as 5 and every negative value as 2, so the result always fits
      // drawDigits's five slots.
      return value >= 0 && value < 10 ? 1 : (value < 100 ? 2 : (value < 1000 ? 3 : (value < 10000 ? 4 : 5)));
   }

   /**
    * Draws a track image at x 400 with a vertically flipped copy below it. If total is not 0, it
    * then draws zibgImage at y + height × value / total. Nothing is drawn for a negative value.
    */
   public static void drawProgressBar(Painter painter, int x, int y, int height, int total, int value) {
      if (value >= 0) {
         drawImage(painter, GameMain.shopItemImageA, 0, 400, y, 0);
         drawImage(painter, GameMain.shopItemImageA, DirectGraphics.FLIP_VERTICAL, 400, y + GameMain.shopItemImageA.getHeight(), 0);
         if (total != 0) {
            // Integer maths: height 200, value 3 and total 4 put the marker at y + 150. height ×
            // 10000 × value must stay below 2147483648 to avoid int overflow.
            int barY = y + height * 10000 * value / total / 10000;
            drawImage(painter, GameMain.zibgImage, 0, 400, barY, 0);
         }
      }

   }

   /**
    * Draws a 6-px style-1 track at x 625 and a style-5 marker at x 626, one segment high plus 3,
    * placed by filledSegments out of numSegments. Nothing is drawn for negative filledSegments,
    * and no marker when numSegments is 0.
    */
   public static void drawBarLine(Painter painter, int baseX, int baseY, int totalHeight, int numSegments, int filledSegments) {
      if (filledSegments >= 0) {
         drawStyledBox(painter, 625, baseY, 6, totalHeight, 1);
         if (numSegments != 0) {
            // For totalHeight 206, numSegments 4 and filledSegments 1, filledHeight is 51, so the
            // marker starts at baseY + 49 and is 53 high.
            int filledHeight = totalHeight * 10000 * filledSegments / numSegments / 10000;
            drawStyledBox(painter, 626, baseY + filledHeight - 2, 4, (totalHeight - 6) / numSegments + 1 + 2, 5);
         }
      }

   }

   public static void fillRectColor(Painter painter, int x, int y, int w, int h, int color) {
      resetClip(painter);
      painter.setColor(color);
      painter.fillRect(x, y, w, h);
   }

   public static void drawBottomBar(Painter painter) {
      resetClip(painter);
      drawImage(painter, GameMain.menuButtonImage, 0, 2, 350, 36);
      drawImage(painter, GameMain.pauseImage, 0, 640, 350, 40);
   }

   /**
    * Same layout as drawFooter, except that hudImageA and hudImageB are drawn again in the slots
    * drawFooter gives hudImageC and hudImageD. The second icon row draws skillCounts 0 and 1 at
    * the menu button's width plus 10 and plus 76.
    */
   public static void drawFooterAlt(Painter painter) {
      drawImage(painter, GameMain.logoImage, 0, 0, 360, 36);
      drawImage(painter, GameMain.rewardImageF, 0, GameMain.menuButtonImage.getWidth() + 144, 360, 36);
      drawImage(painter, GameMain.hudImageA, 0, GameMain.menuButtonImage.getWidth() + GameMain.goldImage.getWidth() + GameMain.rewardImageF.getWidth() + 2, 358, 36);
      drawImage(painter, GameMain.hudImageB, 0, GameMain.menuButtonImage.getWidth() + GameMain.goldImage.getWidth() + GameMain.rewardImageF.getWidth() + GameMain.hudImageA.getWidth() + 4, 358, 36);
      drawImage(painter, GameMain.hudImageA, 0, GameMain.menuButtonImage.getWidth() + 2, 358, 36);
      drawImage(painter, GameMain.hudImageB, 0, GameMain.menuButtonImage.getWidth() + GameMain.hudImageC.getWidth() + 4, 358, 36);
      drawIconRow(painter, GameMain.menuButtonImage.getWidth() + GameMain.goldImage.getWidth() + GameMain.rewardImageF.getWidth() + 8, 325, 66, 2, 0);
      drawIconRow(painter, GameMain.menuButtonImage.getWidth() + 10, 325, 66, 2, 0);
   }

   /**
    * Called once per frame. While popupActive, the first four calls raise animFrame from 1 to 4
    * and grow the box about centre (320, 180) by popupStyle. After that, each call draws the full
    * 170 × 40 box and the message.
    */
   public static void updatePopup(Painter painter) {
      if (popupActive) {
         if (animFrame < 4) {
            ++animFrame;
            switch (popupStyle) {
               case 0:
                  // At frame 4, style 0 already matches the final box. The other modes reach x 236
                  // and width 168, 1 px in from each side.
                  drawBoxClipped(painter, 235, 180 - animFrame * 5, 170, animFrame * 10, 0);
                  break;
               case 1:
                  drawBoxClipped(painter, 320 - animFrame * 21, 160, animFrame * 42, 40, 0);
                  break;
               default:
                  drawBoxClipped(painter, 320 - animFrame * 21, 180 - animFrame * 5, animFrame * 42, animFrame * 10, 0);
            }
         } else {
            drawBoxClipped(painter, 235, 160, 170, 40, 0);
            drawText(painter, message, 320, 180 - GameData.halfHeight, 17, messageColor);
            // Messages with this ending ignore taps and close by themselves when animFrame reaches
            // 40, 36 calls after the box is full. Other messages close once FishingCanvas.pointerX is
            // not -1.
            if (!message.endsWith("没有存档")) {
               if (FishingCanvas.pointerX != -1) {
                  popupActive = false;
                  FishingCanvas.resetInput();
               }
            } else if (++animFrame >= 40) {
               popupActive = false;
               FishingCanvas.resetInput();
            }
         }
      }

   }

   /**
    * Same scheme as updatePopup over six calls. The 230-wide box, centred on x 320, grows 10 px
    * per call about y 180 until it reaches 205, 150, 230 × 60. It then shows message and subtitle
    * 20 px apart and closes once FishingCanvas.pointerX is not -1.
    */
   public static void updateDialog(Painter painter) {
      if (dialogActive) {
         if (animFrame < 6) {
            ++animFrame;
            drawBoxClipped(painter, 205, 180 - animFrame * 5, 230, animFrame * 10, 0);
         } else {
            drawBoxClipped(painter, 205, 150, 230, 60, 0);
            drawText(painter, message, 320, 170 - GameData.halfHeight, 17, messageColor);
            drawText(painter, subtitle, 320, 190 - GameData.halfHeight, 17, messageColor);
            if (FishingCanvas.pointerX != -1) {
               dialogActive = false;
               FishingCanvas.resetInput();
            }
         }
      }

   }

}
