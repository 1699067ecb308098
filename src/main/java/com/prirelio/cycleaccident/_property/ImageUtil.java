/*
 * A first decode reads only the bounds and picks a power-of-two sample size. A second decode loads
 * the reduced bitmap, which is written with Const.COMPRESS_TYPE at quality 80. Any failure, and
 * any undecodable file, returns the original path, so callers can always upload what they get
 * back.
 */
package com.prirelio.cycleaccident._property;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Makes a scaled-down JPEG copy of a picture in the app's own folder. The copy's name comes from
 * the source path, so the same source always gives the same copy path.
 */
public class ImageUtil {

    private static final int MAX_SIDE = 1024;
    private static final int QUALITY = 80;

    private Context mContext;

    public ImageUtil(Context context) {
        mContext = context;
    }

    public String compressImage(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sampleSize = 1;
            // Example: 4000x3000 gives 4000/1 > 1024, then 4000/2 = 2000 > 1024, then 4000/4 =
            // 1000, so the sample size is 4 and the copy is about 1000x750. If the bounds can't be
            // read, the loop doesn't run.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return path;
            }
            // The external folder is null when shared storage is unavailable; internal storage is
            // used instead.
            File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = mContext.getFilesDir();
            }
            dir = new File(dir, "compressed");
            dir.mkdirs();
            // Saving the same source again overwrites its earlier copy.
            File file = new File(dir, "IMG_" + Integer.toHexString(path.hashCode()) + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Const.COMPRESS_TYPE, QUALITY, out);
            out.close();
            // Frees the bitmap's pixels once the file is written; the bitmap must not be used
            // after this.
            bitmap.recycle();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
    }
}
