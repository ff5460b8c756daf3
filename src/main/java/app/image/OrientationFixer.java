/*
 * Rotates or mirrors a bitmap to match the orientation recorded for its source Uri. rotateBitmap
 * first resolves a file path. getExifMatrix then turns that file's Exif orientation into a matrix,
 * falling back to the provider's orientation column and then to ExifReader on the raw stream.
 * Finally the bitmap is redrawn through the matrix.
 */
package app.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

public class OrientationFixer {


	public static Bitmap rotateBitmap(Context context, Uri selectedImage, Bitmap scaledBitmap) {
		String path = null;
		try {
			// If this media-store lookup throws, FilePathResolver.getPath tries its own strategies
			// instead, and may return null.
			path = getRealPathFromUri(context, selectedImage);
		} catch (Exception e) {
			path = FilePathResolver.getPath(context, selectedImage);
		}

		Matrix transMatrix = getExifMatrix(path, context, selectedImage);

		int width = scaledBitmap.getWidth();
		int height = scaledBitmap.getHeight();
		Bitmap rotated = Bitmap.createBitmap(scaledBitmap, 0, 0, width, height, transMatrix, true);
		// createBitmap may return its input unchanged, so the input is recycled only when a
		// distinct bitmap came back.
		if (scaledBitmap != rotated) {
			scaledBitmap.recycle();
		}
		return rotated;
	}

	public static String getRealPathFromUri(Context c, Uri uri) {
		// Reads the first column of the Uri's first row as a document id. The text after its last
		// colon, or the whole value when there is none, becomes the _id looked up in external
		// images. A null cursor falls back to the Uri's own path.
		Cursor cursor = c.getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		} else {
			// The finally closes whichever cursor is open when a lookup throws.
			try {
				cursor.moveToFirst();
				String documentID = cursor.getString(0);
				String id = documentID.substring(documentID.lastIndexOf(":") + 1);
				cursor.close();
				cursor = c.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{id}, null);
				cursor.moveToFirst();
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				return path;
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
	}

	public static Matrix getExifMatrix(String file, Context context, Uri selectedImage) {

		Matrix m = new Matrix();
		// Any exception in this block, such as an unreadable file or a null cursor, is swallowed,
		// and the matrix built so far is returned.
		try {
			ExifInterface exif = new ExifInterface(file);
			// A missing tag defaults to 1 (normal). The provider fallback below therefore runs
			// only when the tag is present with the value 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					m.setRotate(90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					m.setRotate(180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					m.setRotate(-90);
					break;
				// Without a break this falls into the next case: rotating 180 degrees and then
				// mirroring left to right gives a vertical flip.
				case ExifInterface.ORIENTATION_FLIP_VERTICAL:
					m.setRotate(180);
				case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
					m.postScale(-1, 1);
					break;
				case ExifInterface.ORIENTATION_TRANSVERSE:
					m.setRotate(-90);
					m.postScale(-1, 1);
					break;
				case ExifInterface.ORIENTATION_TRANSPOSE:
					m.setRotate(90);
					m.postScale(-1, 1);
					break;
				case ExifInterface.ORIENTATION_NORMAL:
				default:
					break;
			}

			if (orientation == 0) {
				if(context != null && selectedImage != null) {
					// Fall back to the orientation column of the content provider
					String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
					// The provider's degree value is used when it is non-zero. Otherwise
					// ExifReader parses the raw JPEG stream and returns 0, 90, 180 or 270.
					Cursor cur = context.getContentResolver().query(selectedImage, orientationColumn, null, null, null);
					try {
						if (cur.moveToFirst()) {
							m.postRotate(
									cur.getInt(0) != 0 ? cur.getInt(0) :
											ExifReader.readOrientation(context.getContentResolver().openInputStream(selectedImage))
							);
						}
					} finally {
						cur.close();
					}
				}
			}

		} catch (Exception e) {
		}
		
		return m;
	}
}
