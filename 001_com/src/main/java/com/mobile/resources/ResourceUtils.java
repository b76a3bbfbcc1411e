/*
 * Loads bitmaps and resource ids, and parses geometry and path strings. loadBitmap reads a PNG
 * file under the prefix set by setBasePath. With no prefix set, it reads a packaged drawable whose
 * id comes from reflecting on a field of the generated R class. Either way the bitmap is cached
 * under the name as given until clearCache runs. loadBitmaps passes each comma-separated name
 * through loadBitmap.
 */
package com.mobile.resources;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import com.belbero.g6xjwqcnbest2.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.meteoroid.core.ApplicationManager;
import org.meteoroid.core.GraphicsManager;

public final class ResourceUtils {

    public static final String LOG_TAG = "ResourceUtils";
    private static String basePath;
    /**
     * Keyed by the exact name string, so a cached bitmap is still returned after setBasePath
     * switches the source.
     */
    private static final HashMap bitmapCache = new HashMap();

    private static int getDrawableId(java.lang.String resName) throws IOException {
        int ret = 0;
        try {
            ret = ResourceUtils.getResourceId(R.drawable.class, resName);
        } catch (Exception ex) {
            // Any reflection failure, such as an unknown name, becomes an IOException naming the
            // resource.
            throw new IOException("Fail to get resource id:" + resName);
        }
        return ret;
    }

    public static int getRawId(java.lang.String resName) throws IOException {
        int ret = 0;
        try {
            ret = ResourceUtils.getResourceId(R.raw.class, resName);
        } catch (Exception ex) {
            throw new IOException("Fail to get raw id:" + resName);
        }
        return ret;
    }

    public static Rect parseRect(java.lang.String rectStr) {
        Rect rect;
        if (rectStr == null) {
            Log.w(LOG_TAG, "Rect string couldn't be null.");
            rect = null;
        } else {
            String[] parts = rectStr.split(",");
            // Exactly four parts are required; a non-integer part makes parseInt throw
            // NumberFormatException.
            if (parts.length != 4) {
                throw new IllegalArgumentException("Invalid rect string:" + rectStr);
            }
            int x = Integer.parseInt(parts[0].trim());
            int y = Integer.parseInt(parts[1].trim());
            int w = Integer.parseInt(parts[2].trim());
            int h = Integer.parseInt(parts[3].trim());
            // Parts are x, y, width and height while Rect takes edges, so "10,20,30,40" gives left
            // 10, top 20, right 40, bottom 60.
            rect = new Rect(x, y, x + w, y + h);
        }
        return rect;
    }

    public static Bitmap loadBitmap(java.lang.String bitmapStr) throws IOException {

        Bitmap bitmap = null;
        // Null and blank names both return null; only null is logged, and neither one touches the
        // cache.
        if (bitmapStr == null) {
            Log.e(LOG_TAG, "Bitmap string couldn't be null.");
        } else if (bitmapStr.trim().length() == 0) {
            bitmap = null;
        } else if (bitmapCache.containsKey(bitmapStr)) {
            bitmap = (Bitmap) bitmapCache.get(bitmapStr);
        } else {
            if (basePath != null) {
                // With basePath "img/" and name "hero" this opens "img/hero.png"; unlike the
                // drawable branch, the name is not trimmed here.
                bitmap = GraphicsManager.decodeBitmap(ApplicationManager.openStream((new StringBuilder()).append(basePath).append(bitmapStr).append(".png").toString()));
                bitmapCache.put(bitmapStr, bitmap);
            } else {
                Resources res = ApplicationManager.getActivity().getResources();
                try {
                    // Failures here, whether from the id lookup or from decoding, are rethrown as
                    // an IOException carrying the cause's text.
                    bitmap = BitmapFactory.decodeResource(res, getDrawableId(bitmapStr.trim()));
                    bitmapCache.put(bitmapStr, bitmap);
                } catch (Exception ex) {
                    throw new IOException("Fail to load bitmap " + bitmapStr + ":" + ex.toString());
                }
            }
        }
        return bitmap;
    }

    public static Bitmap[] loadBitmaps(java.lang.String bitmapListStr) throws IOException {
        Bitmap[] bitmapAry = null;
        if (bitmapListStr == null) {
            Log.e(LOG_TAG, "Bitmap string couldn't be null.");
        } else {
            String[] names = bitmapListStr.split(",");
            int len = names.length;
            // A string of only commas splits into no names and returns null; an empty string
            // yields one blank name, which loads as null.
            if (len > 0) {
                bitmapAry = new Bitmap[len];
                for (int i = 0; i < len; i++) {
                    bitmapAry[i] = loadBitmap(names[i].trim());
                }
            }
        }
        return bitmapAry;
    }

    public final static String getDirectory(String path) {
        // "a/b/c.png" gives "a/b/" with the separator kept; a path with no separator gives an
        // empty string.
        int i = path.lastIndexOf(File.separator);
        return i != -1 ? path.substring(0, i + 1) : "";
    }


    public final static String getFileName(String path) {
        // "a/b/c.png" gives "c.png"; a path without a separator comes back unchanged.
        int i = path.lastIndexOf(File.separator);
        if (i != -1) {
            path = path.substring(i + 1);
        }
        return path;
    }


    private static int getResourceId(java.lang.Class rClass, java.lang.String name)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = rClass.getField(name);
        // The null receiver works because R fields are static; getField only sees public fields.
        return field.getInt(null);
    }

    public static void clearCache() {
        bitmapCache.clear();
    }

    /**
     * Stores the prefix with a trailing separator; null sends loadBitmap back to packaged
     * drawables. Cached bitmaps are kept until clearCache.
     */
    public static void setBasePath(java.lang.String path) {
        if (path != null) {
            basePath = (new StringBuilder()).append(path).append(File.separator).toString();
        } else {
            basePath = null;
        }
    }

    public final static String getAbResourcePath(String name) {
        return (new StringBuilder()).append("abresource").append(File.separator).append(name).toString();
    }

}
