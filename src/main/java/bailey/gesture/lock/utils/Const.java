/*
 * Holds shared temp image file names and a static slot for a selected image Uri.
 */
package bailey.gesture.lock.utils;

import android.net.Uri;

public class Const {
	public static final String TEMP_FILE_NAME = "temp.jpg";
	public static final String TEMP_GALLERY_FILE = "gallery.jpg";

	public static Uri selectedImageUri;
}
