import java.util.Random;

/**
 * Math, byte and random helpers.
 */
public final class LevelLoader
{
    // Sine table for 0-90 degrees, scaled by 1024
    private static int[] sinTable = new int[]{0, 17, 35, 53, 71, 89, 107, 124, 142, 160,
            177, 195, 212, 230, 247, 265, 282, 299, 316, 333,
            350, 366, 383, 400, 416, 432, 448, 464, 480, 496,
            511, 527, 542, 557, 572, 587, 601, 616, 630, 644,
            658, 671, 685, 698, 711, 724, 736, 748, 760, 772,
            784, 795, 806, 817, 828, 838, 848, 858, 868, 877,
            886, 895, 904, 912, 920, 928, 935, 942, 949, 955,
            962, 968, 973, 979, 984, 989, 993, 997, 1001, 1005,
            1008, 1011, 1014, 1016, 1018, 1020, 1021, 1022, 1023, 1023, 1024};
    
    // Tangent table for 0-45 degrees, scaled by 1024
    private static short[] tanTable = new short[]{0, 17, 35, 53, 71, 89, 107, 125, 143, 162,
            180, 199, 217, 236, 255, 274, 293, 313, 332, 352,
            372, 393, 413, 434, 455, 477, 499, 521, 544, 567,
            591, 615, 639, 664, 690, 717, 743, 771, 800, 829,
            859, 890, 922, 954, 988, 1024};
    
    private static Random random = new Random();
    
    /**
     * Combines two bytes into a single value.
     */
    public static int combineBytes(byte high, byte low)
    {
        // Masking keeps sign bits out of the result: high 1 and low -1 give 256 + 255 = 511.
        return (high & 255) << 8 | (low & 255);
    }
    
    /**
     * Converts a signed byte to an unsigned short value.
     */
    public static short unsignedByte(byte value)
    {
        // E.g. -1 gives 255.
        return (short) (value & 255);
    }
    
    /**
     * Angle in degrees from the base point to (x, y), using the tangent table.
     */
    public static final int angleBetween(int x, int y)
    {
        byte row = 6;
        // Absolute differences give points above and below the base the same angle.
        int dx = Math.abs(GameData.cannonX - x);
        int dy = Math.abs(GameData.cannonY - y);
        
        int resultDegrees;
        // A zero x difference, the base point itself included, gives 90.
        if (dx == 0)
        {
            resultDegrees = 90;
        }
        else if (dx < dy)
        {
            // Ratio scaled by 1024: dx 10, dy 20 gives 512, found between tanTable[26] = 499 and
            // tanTable[27] = 521, so 90 - 27 = 63.
            resultDegrees = (dx << 10) / dy;
            
            // A coarse scan over every sixth entry picks the start, then a fine scan finds the
            // first entry above the ratio.
            for (; row >= 0; row--)
            {
                if (resultDegrees >= tanTable[row * 6])
                {
                    for (int k = row * 6; k < 46; k++)
                    {
                        if (resultDegrees < tanTable[k])
                        {
                            resultDegrees = 90 - k;
                            break;
                        }
                    }
                    break;
                }
            }
        }
        else if (dx > dy)
        {
            resultDegrees = (dy << 10) / dx;
            
            for (byte b = 6; b >= 0; b--)
            {
                if (resultDegrees >= tanTable[b * 6])
                {
                    for (int m = b * 6; m < 46; m++)
                    {
                        if (resultDegrees < tanTable[m])
                        {
                            if (x > GameData.cannonX)
                            {
                                resultDegrees = 180 - m;
                            }
                            else
                            {
                                resultDegrees = m;
                            }
                            // Returns directly, so the x > cannonX mirror below is not applied a
                            // second time.
                            return resultDegrees;
                        }
                    }
                    break;
                }
            }
        }
        else
        {
            resultDegrees = 45;
        }
        
        if (x > GameData.cannonX)
        {
            resultDegrees = 180 - resultDegrees;
        }
        
        return resultDegrees;
    }
    
    /**
     * Returns a random number between the two bounds (inclusive), in either order.
     */
    public static int randomInRange(int min, int max)
    {
        // Bounds may come in either order; equal bounds return min without drawing.
        if (max != min)
        {
            int low = max;
            int high = min;
            if (max >= min)
            {
                low = min;
                high = max;
            }
            
            int val = random.nextInt();
            if (val < 0)
            {
                val = -val;
            }
            
            // E.g. (40, 100): the remainder is 0..60, so the result is 40..100.
            val %= high - low + 1;
            return low + val;
        }
        return min;
    }
    
    /**
     * Returns the larger of two values.
     */
    public static int max(int a, int b)
    {
        return a < b ? b : a;
    }
    
    /**
     * Returns the smaller of two values.
     */
    public static int min(int a, int b)
    {
        return a > b ? b : a;
    }
    
    /**
     * Cosine lookup using table for degrees 0-360.
     * Table only covers 0-90 degrees; other quadrants use reflections.
     */
    public static final int cosine(int degrees)
    {
        if (degrees < 0)
        {
            // cos(-v) = cos v.
            return cosine(-degrees);
        }
        if (degrees <= 90)
        {
            // cos v = sin(90 - v): 60 gives sinTable[30] = 511, about 0.5 × 1024.
            return sinTable[90 - degrees];
        }
        if (degrees <= 180)
        {
            // E.g. 120 gives -sinTable[30] = -511.
            return -sinTable[degrees - 90];
        }
        if (degrees <= 270)
        {
            return -sinTable[270 - degrees];
        }
        if (degrees <= 360)
        {
            return sinTable[degrees - 270];
        }
        
        // Angles above 360 are not wrapped; they print a message and give 0.
        System.out.println("cos出界了");
        return 0;
    }
    
    /**
     * Sine lookup using table for degrees 0-360.
     * Table only covers 0-90 degrees; other quadrants use reflections.
     */
    public static final int sine(int degrees)
    {
        if (degrees < 0)
        {
            // sin(-v) = -sin v: -30 gives -511.
            return -sine(-degrees);
        }
        if (degrees <= 90)
        {
            return sinTable[degrees];
        }
        if (degrees <= 180)
        {
            return sinTable[180 - degrees];
        }
        if (degrees <= 270)
        {
            // E.g. 200 gives -sinTable[20] = -350, about -0.342 × 1024.
            return -sinTable[degrees - 180];
        }
        if (degrees <= 360)
        {
            return -sinTable[360 - degrees];
        }
        
        System.out.println("sin出界了");
        return 0;
    }
}
