/*
 * Holds the game's shared static state and fixed tables: progress counters, item and skill counts,
 * button coordinates, net and fish tables, a per-level map table, aim settings and font metrics,
 * plus a text helper. Every member is static, so any class reads and writes the same values
 * directly without an instance. wrapText uses the font and charWidth fields declared at the end to
 * split help and info strings into lines that fit a pixel width.
 */
import com.mobile.api.ui.Font;
import java.util.Vector;

public final class GameData {
    public static int[] buffer;

    public static int[] levelOpen = new int[16];
    public static byte state = 0;
    public static int cannonX = 310;
    public static int cannonY = 330;
    public static int levelProgress = 0;
    public static int levelTarget = 0;
    public static int endlessScore = 0;
    public static int[] itemCounts = new int[16];
    public static int[] skillCounts = new int[1 + 17];
    public static byte[] skillLevels = {0, 0, 0, 0, 0};
    public static int[][] buttonPositions = {
        {160, 270},
        {160, 180},
        {160, 90},
        {320, 90},
        {480, 90},
        {480, 180},
        {480, 270},
        {320, 180}
    };
    /**
     * Built from buttonPositions, so it must stay declared after that array; it takes the x values
     * of entries 0, 3 and 4, giving {160, 320, 480}.
     */
    public static int[] columnX = {
        buttonPositions[0][0],
        buttonPositions[3][0],
        buttonPositions[4][0]
    };
    public static int netSpriteId = 4;
    public static int coinSpriteId = 7;
    public static int panelSpriteId = 5;
    public static int iconSpriteId = 6;
    public static int skillKey = 16;
    public static int menuKey = 17;
    public static int weaponSpriteId = 25;
    public static int menuSpriteId = 33;
    /**
     * Five rows, matching maxNetLevel; the second column runs 1, 3, 5, 7, 9, the same coin costs
     * per cannon level that helpText lists.
     */
    public static final int[][] netPowerTable = {{1, 1}, {2, 3}, {3, 5}, {29, 7}, {30, 9}};
    public static final byte[] netOffsets = {0, 2, 4, 6, 8};
    /**
     * Row i lists the ids 1 through i + 1, so row 0 is {1} and row 4 is {1, 2, 3, 4, 5}.
     */
    public static final int[][] netLevelIds = {{1}, {1, 2}, {1, 2, 3}, {1, 2, 3, 4}, {1, 2, 3, 4, 5}};
    public static int netLevel = 2;

    public static final int[][] fishTable = {
        {1, 0, 0, 0, 2, 1, 22, 1, 0, 50, 120, 0},
        {3, 0, 0, 0, 2, 1, 9, 2, 0, 50, 110, 0},
        {2, 0, 0, 10, 1, 1, 11, 2, 0, 50, 120, 0},
        {2, 0, 0, 0, 2, 1, 17, 1, 0, 50, 120, 0},
        {5, 0, 0, 10, 0, 1, 39, 1, 0, 50, 105, 0},
        {8, 0, 0, 10, 0, 1, 40, 1, 0, 50, 100, 0},
        {4, 0, 0, 10, 1, 1, 10, 2, 0, 50, 110, 0},
        {6, 0, 0, 10, 0, 1, 41, 1, 0, 50, 105, 0},
        {5, 0, 0, 0, 2, 1, 20, 3, 0, 100, 75, 0},
        {40, 0, 0, 10, 0, 1, 21, 4, 0, 100, 30, 0},
        {7, 0, 0, 0, 2, 1, 13, 3, 0, 100, 70, 0},
        {10, 0, 0, 0, 2, 1, 27, 3, 0, 100, 65, 0},
        {30, 0, 0, 0, 2, 1, 18, 4, 0, 100, 40, 0},
        {40, 0, 0, 0, 2, 1, 28, 4, 0, 100, 30, 0},
        {20, 0, 0, 0, 2, 1, 14, 3, 0, 100, 55, 0},
        {50, 0, 0, 0, 2, 5, 24, 4, 0, 500, 35, 0},
        {100, 0, 0, 0, 2, 3, 15, 5, 0, 700, 15, 0},
        {100, 0, 0, 0, 2, 3, 16, 5, 0, 900, 15, 0},
        {1, 0, 0, 10, 0, 1, 12, 1, 0, 50, 100, 0},
        {2, 0, 0, 0, 2, 1, 23, 1, 0, 50, 100, 0},
        {5, 0, 0, 10, 1, 1, 10, 2, 0, 100, 10, 0},
        {8, 0, 0, 0, 2, 1, 13, 3, 0, 40, 10, 0},
        {40, 0, 0, 10, 0, 1, 21, 3, 0, 10, 10, 0},
        {50, 0, 0, 0, 2, 1, 28, 4, 0, 10, 10, 0},
        {30, 0, 0, 0, 2, 1, 14, 4, 0, 100, 10, 0},
        {100, 0, 0, 0, 2, 3, 44, 5, 0, 70, 15, 0},
        {1, 0, 0, 0, 2, 1, 43, 1, 0, 50, 120, 0}
    };
    public static byte maxNetLevel = 5;
    /**
     * Seventeen rows of 25 entries each, one row more than the 16 slots of levelOpen.
     */
    public static int[][] mapTable = {
        {2, 25, 10, 14, 2, 10, 0, 4, 26, 10, 4, 0, 10, 0, 26, 0, 10, 4, 0, 10, 0, 10, 4, 0, 25},
        {1, 4, 25, 10, 6, 1, 6, 0, 14, 10, 1, 6, 14, 26, 6, 6, 1, 6, 25, 14, 6, 1, 26, 0, 14},
        {2, 5, 25, 10, 14, 5, 10, 14, 0, 1, 6, 2, 26, 5, 6, 0, 1, 6, 2, 10, 0, 1, 6, 26, 10},
        {1, 6, 8, 10, 25, 8, 14, 6, 26, 8, 1, 14, 25, 8, 6, 1, 8, 1, 14, 10, 1, 8, 1, 26, 10},
        {0, 5, 9, 26, 14, 2, 5, 9, 10, 0, 4, 3, 7, 25, 14, 9, 10, 0, 4, 3, 9, 10, 0, 4, 3},
        {3, 5, 7, 26, 14, 9, 10, 25, 0, 1, 3, 7, 9, 14, 5, 0, 1, 25, 7, 9, 0, 1, 3, 7, 9},
        {2, 7, 9, 26, 8, 7, 2, 25, 8, 9, 7, 9, 26, 14, 10, 8, 9, 7, 9, 10, 8, 9, 7, 9, 10},
        {3, 25, 9, 11, 11, 6, 11, 26, 0, 9, 0, 3, 6, 9, 11, 0, 9, 25, 3, 6, 0, 9, 0, 3, 6},
        {2, 6, 9, 25, 11, 6, 9, 2, 26, 2, 10, 11, 6, 9, 2, 26, 2, 10, 11, 6, 10, 2, 10, 25, 6},
        {5, 25, 12, 13, 12, 5, 10, 12, 26, 12, 13, 5, 5, 5, 12, 10, 12, 13, 26, 5, 10, 12, 13, 5, 5},
        {5, 9, 13, 14, 26, 13, 10, 5, 9, 13, 5, 10, 9, 26, 13, 14, 10, 13, 25, 5, 14, 10, 13, 10, 5},
        {6, 8, 9, 26, 13, 2, 13, 8, 9, 6, 13, 2, 2, 6, 9, 2, 13, 8, 25, 6, 2, 13, 8, 9, 6},
        {2, 10, 26, 13, 9, 10, 12, 13, 9, 2, 10, 2, 12, 13, 26, 10, 12, 13, 9, 25, 10, 12, 13, 9, 2},
        {9, 10, 26, 14, 15, 15, 9, 10, 25, 13, 10, 15, 9, 9, 14, 14, 25, 15, 9, 10, 14, 15, 15, 9, 10},
        {4, 10, 9, 26, 15, 4, 9, 10, 13, 15, 9, 10, 25, 4, 13, 4, 9, 10, 13, 15, 4, 9, 25, 13, 15},
        {10, 26, 14, 15, 9, 10, 9, 13, 10, 14, 9, 15, 26, 14, 10, 10, 9, 13, 25, 14, 10, 9, 13, 26, 14},
        {3, 25, 9, 0, 0, 2, 0, 0, 26, 9, 0, 3, 2, 9, 0, 2, 25, 0, 0, 9, 2, 0, 26, 0, 9}
    };

    /**
     * Index into aimAngles, where the default 7 selects 90. fireActions and aimActions each hold 15
     * entries, the same count as aimAngles.
     */
    public static int aimIndex = 7;
    public static final byte[] fireActions = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
    public static final byte[] aimActions = {15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29};
    /**
     * Angles step by 10, so index i gives 20 + 10 * i: index 0 gives 20 and index 14 gives 160.
     */
    public static final int[] aimAngles = {20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160};

    // Splits text into lines: '$' starts a new line, '&' starts an indented line,
    // and long lines wrap at the given pixel width. The first character is a marker and is skipped.
    public static String[] wrapText(String text, int width) {
        // Both cursors begin at 1 because index 0 only picks the first line's indent; text must
        // hold at least one character or charAt(0) throws.
        int start = 1;
        int end = 1;
        // The indent is the width of two of the wide characters measured into charWidth.
        int indent = charWidth * 2;
        Vector vector = new Vector();
        int offset = text.charAt(0) == '&' ? indent : 0;
        int lines = 0;
        while (end < text.length()) {
            // Consecutive '$' markers each close a line, so "$$" yields an empty line, which
            // helpText uses for spacing.
            if (text.charAt(end) == '$') {
                vector.addElement(text.substring(start, end));
                start = end + 1;
                lines++;
                offset = 0;
                end++;
            } else if (text.charAt(end) == '&') {
                vector.addElement(text.substring(start, end));
                start = end + 1;
                lines++;
                offset = indent;
                end++;
            } else if (font.substringWidth(text, start, end - start + 1) + offset > width) {
                vector.addElement(text.substring(start, end));
                lines++;
                offset = 0;
                start = end;
                end++;
            } else {
                end++;
            }
        }
        // The remainder is always added, so there is at least one entry; "$ab$c" gives {"ab", "c"}
        // when both fit, and a one-character text gives one empty string.
        vector.addElement(text.substring(start));
        lines++;
        // lines always equals the vector's size, so the copy fills every slot.
        String[] result = new String[lines];
        int i = 0;
        while (i < lines) {
            result[i] = (String) vector.elementAt(i);
            i++;
        }
        return result;
    }

    /**
     * The first '$' is skipped as the marker and the second yields one leading empty line.
     */
    public static String helpText = "$$【游戏帮助】$$游戏操作:$发射网炮：点击屏幕$$切换网炮：点击炮台两侧的+,–符号$$特殊武器使用：点击技能图标$$系统操作：点击系统$$商店操作：点击商店$$返回操作：点击返回$炮的说明：$1级网炮消耗1个金币$2级网炮消耗3个金币$3级网炮消耗5个金币$4级网炮消耗7个金币$5级网炮消耗9个金币$$$特殊武器说明：$激光炮：发出三道激光，在激光束范围内的鱼，全部被捕捉$时间静止：时间静止10秒$鱼群静止：鱼群全部静止游动5秒$超级炸弹：破坏力超强的炸弹$（发炮、使用道具$时有一定概率出现随机事件。）";

    /**
     * Indexes 0 to 2 pick one of three tips; any other index returns the same text as 0.
     */
    public static String getHelpText(int index) {
        switch (index) {
            case 0:
                return "超级技能数量有限，用完后可去商店购买";
            case 1:
                return "炮的等级越高消耗金币越多，金币为0时不能发炮，可去商店购买金币";
            case 2:
                return "关卡开启后请开通无尽模式，无尽模式中会有更多的乐趣哦！";
            default:
                return "超级技能数量有限，用完后可去商店购买";
        }
    }

    /**
     * Also begins with a '$' marker; the three trailing '$' end the last line and leave three
     * empty lines after it.
     */
    public static String developerInfo = "$<游戏开发商>$示例软件工作室$<客服电话>$000-00000000$<QQ群>$000000000$<客服邮箱>$service@studio.example$$$";
    public static final Font font = Font.getFont(0, 0, 8);
    /**
     * lineHeight adds 2 pixels of spacing, and halfHeight halves the height by a right shift, so a
     * height of 15 gives 7.
     */
    public static final byte fontHeight = (byte) font.getHeight();
    public static final byte charWidth = (byte) font.charWidth('我');
    public static final byte halfHeight = (byte) (fontHeight >> 1);
    public static final byte lineHeight = (byte) (fontHeight + 2);
}
