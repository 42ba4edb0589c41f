package bailey.gesture.lock.extra;

import android.graphics.Bitmap;

import bailey.gesture.lock.utils.Const;

/**
 * What CropMyPhoto hands between its steps; selectedImageUri is the one in Const.
 */
public class Util extends Const {
	public static String camera;
	public static Bitmap bits;
	public static int h, w;
}
