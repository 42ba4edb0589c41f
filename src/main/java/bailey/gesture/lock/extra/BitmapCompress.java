/*
 * Loads images at a reduced size and turns them upright by their EXIF orientation. Each decode
 * first reads only the bounds, picks a power-of-two sample size with sampleSize, and then decodes
 * for real. rotate applies 90, 180 or 270 degrees, or returns the bitmap unchanged. The Uri path
 * opens the content stream three times, once for the bounds, once for the pixels and once for
 * EXIF, since each read consumes its stream.
 */
package bailey.gesture.lock.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes photos scaled down towards the screen's size and turned upright by their EXIF orientation.
 */
public class BitmapCompress {

	public static Bitmap getCorrectlyOrientedImage(Context context, Uri uri, int maxSide) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();

		// maxSide bounds both sides. A 4000 by 3000 photo with maxSide 1000 gets size 2 and
		// decodes at 2000 by 1500, because halving again would leave 750 on the short side.
		options.inSampleSize = sampleSize(options, maxSide, maxSide);
		options.inJustDecodeBounds = false;
		in = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();

		in = context.getContentResolver().openInputStream(uri);
		ExifInterface exif = new ExifInterface(in);
		in.close();
		return rotate(bitmap, exif);
	}

	public static Bitmap decodeFile(File file, int height, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		// The height and width arguments are compared with outHeight and outWidth in that order.
		options.inSampleSize = sampleSize(options, height, width);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	public static Bitmap adjustImageOrientation(File file, Bitmap bitmap) throws IOException {
		return rotate(bitmap, new ExifInterface(file.getPath()));
	}

	/** The largest power of two that keeps the decoded image at least height by width. */
	private static int sampleSize(BitmapFactory.Options options, int height, int width) {
		int size = 1;
		// The loop doubles while one more halving still leaves both sides at or above the target.
		// A 1200 by 800 image against 300 by 300 stops at 2, since 800/4 = 200 is under 300. An
		// image smaller than the target keeps size 1 and is never scaled up.
		while (options.outHeight / (size * 2) >= height && options.outWidth / (size * 2) >= width) {
			size *= 2;
		}
		return size;
	}

	private static Bitmap rotate(Bitmap bitmap, ExifInterface exif) {
		int degrees;
		// A missing tag reads as ORIENTATION_NORMAL, and mirrored orientations fall to default, so
		// they come back unrotated.
		switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		default:
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// filter true smooths the rotated pixels, and the result is a new bitmap sized to the
		// rotated bounds.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
