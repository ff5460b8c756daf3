/*
 * Loads an image from a content Uri, scaled so neither side exceeds 1080 pixels and turned
 * upright. It can also save a bitmap as JPEG under the app's private files directory. In
 * loadScaledBitmap, decodeUri first subsamples while decoding. calculateScaledSize then picks the
 * exact target size, and OrientationFixer applies the recorded orientation.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {



	/**
	 * Divides the longer side by the limit and rounds. For 4000x3000 that is round(4000/1080) =
	 * round(3.70) = 4, decoding about 1000x750. For 1500 wide it is round(1.39) = 1, so there is
	 * no subsampling, and the exact resize is left to calculateScaledSize.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options) {
		int maxSize = getMaxSize();
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > maxSize || width > maxSize) {
			final float longerSide = width < height ? height : width;
			inSampleSize = Math.round(longerSide / maxSize);
		}
		return inSampleSize;
	}

	/**
	 * Fits the longer side to maxSize and keeps the aspect ratio, returning {width, height}. For
	 * 2000x1000 and 1080 this gives 1080x540. A square image over the limit takes the else branch
	 * and becomes maxSize on both sides.
	 */
	public static int[] calculateScaledSize(int width, int height, int maxSize) {
		int[] newSizes = new int[2];
		if (width > maxSize || height > maxSize) {
			if (width > height) {
				newSizes[1] = (int) ((float) height * (float) maxSize / (float) width);
				newSizes[0] = maxSize;
			} else {
				newSizes[0] = (int) ((float) width * (float) maxSize / (float) height);
				newSizes[1] = maxSize;
			}
		} else {
			newSizes[0] = width;
			newSizes[1] = height;
		}
		return newSizes;
	}

	/**
	 * Opens the image twice: the first pass reads only the bounds, and the second decodes with the
	 * sample size. Each stream is closed after its pass.
	 */
	private static Bitmap decodeUri(Uri selectedImage,
			Context context) throws IOException {
		Log.d("Animal", "decodeUri: "+selectedImage);
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		try (InputStream stream = context.getContentResolver().openInputStream(selectedImage)) {
			BitmapFactory.decodeStream(stream, null, o);
		}

		// Uses outWidth and outHeight filled in by the bounds-only pass above.
		o.inSampleSize = calculateInSampleSize(o);

		// Decode with inSampleSize
		o.inJustDecodeBounds = false;
		try (InputStream stream = context.getContentResolver().openInputStream(selectedImage)) {
			return BitmapFactory.decodeStream(stream, null, o);
		}
	}



	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Same directory that saveToFile writes into.
	 */
	public static File getSavedDir(Context context) {
		return new File(context.getFilesDir(), "myHummingBirdLWP");
	}

	private static int getMaxSize() {
		return 1080;
	}

	public static String saveToFile(Context context, Bitmap bitmap, String fileName) {
		File savedFile = null;
		File dir = new File(context.getFilesDir(), "myHummingBirdLWP");
		// The mkdirs result is not checked. If the directory is missing, opening the stream
		// throws, and the catch below returns null.
		dir.mkdirs();
		File photofile = new File(dir, fileName );
		try (FileOutputStream out = new FileOutputStream(photofile)) {
			// The format is always JPEG at maximum quality, whatever extension fileName has.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

			out.flush();
			savedFile = photofile;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Animal", "saveToFile: "+e.toString());
			return null;
		}
		return savedFile.getAbsolutePath();
	}

	public static Bitmap loadScaledBitmap(Uri selectedImage, Context context) {
		int maxSize = getMaxSize();
		try {
			Bitmap source = decodeUri(selectedImage, context);
			int[] newSizes = calculateScaledSize(source.getWidth(), source.getHeight(), maxSize);
			Bitmap bitmap = Bitmap.createScaledBitmap(source, newSizes[0], newSizes[1], true);
			// The source is recycled only when both sides changed, because at an unchanged size
			// createScaledBitmap may hand back the source object itself.
			if (newSizes[0] != source.getWidth() && newSizes[1] != source.getHeight()) {
				source.recycle();
			}



			// OrientationFixer recycles the scaled bitmap if it produces a new one.
			bitmap = OrientationFixer.rotateBitmap(context, selectedImage, bitmap);

			return bitmap;
		} catch (IOException e) {
			// Any IOException from opening or reading the Uri ends in a null result.
			Log.d("Animal", "Unexpected exception: "+e.toString());
			return null;
		}
	}
}
