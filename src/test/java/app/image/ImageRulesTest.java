/*
 * Checks the image helpers under Robolectric with native graphics. It covers sample and scaled
 * sizes, saving a JPEG to the saved directory, orientation degrees from ExifReader,
 * OrientationFixer's rotation matrix and FilePathResolver's lookup. The Exif reads use byte
 * streams from jpeg(), so no image file is needed for them.
 */
package app.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The image rules that the gallery and camera jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRulesTest {

    /**
     * Fills only the out sizes, as a bounds-only decode would.
     */
    private static BitmapFactory.Options bounds(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return options;
    }

    @Test
    public void sampleAndScaledSizesFollowTheLongerSide() {
        assertEquals(4, BitmapUtils.calculateInSampleSize(bounds(4000, 3000)));
        assertEquals(4, BitmapUtils.calculateInSampleSize(bounds(3000, 4000)));
        assertEquals(1, BitmapUtils.calculateInSampleSize(bounds(1080, 700)));

        // Scaling fits the longer side to 1080 and keeps the ratio: 3000 * 1080 / 4000 = 810. An
        // 800 x 600 image is already within 1080 and stays unchanged.
        assertArrayEquals(new int[]{1080, 810}, BitmapUtils.calculateScaledSize(4000, 3000, 1080));
        assertArrayEquals(new int[]{810, 1080}, BitmapUtils.calculateScaledSize(3000, 4000, 1080));
        assertArrayEquals(new int[]{800, 600}, BitmapUtils.calculateScaledSize(800, 600, 1080));
    }

    @Test
    public void saveToFileWritesAJpegAndReturnsItsPath() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        String path = BitmapUtils.saveToFile(context, bitmap, "saved.jpg");

        // The returned path is absolute under getSavedDir. A bounds-only decode proves a JPEG of
        // the original width was written.
        assertEquals(new File(BitmapUtils.getSavedDir(context), "saved.jpg").getAbsolutePath(), path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(30, options.outWidth);
    }

    /** A JPEG head whose Exif holds one IFD entry, then the start of scan. */
    private static byte[] jpeg(boolean littleEndian, int tag, int value) {
        // Both arrays hold the same single entry with fields in opposite byte order. The first has
        // the tag low byte first, the second high byte first.
        byte[] tiff = littleEndian
                ? new byte[]{'I', 'I', 42, 0, 8, 0, 0, 0, 1, 0, (byte) tag, (byte) (tag >> 8), 3, 0, 1, 0, 0, 0, (byte) value, 0, 0, 0, 0, 0, 0, 0}
                : new byte[]{'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, (byte) (tag >> 8), (byte) tag, 0, 3, 0, 0, 0, 1, 0, (byte) value, 0, 0, 0, 0, 0, 0};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The length counts the two length bytes, the six-byte Exif header and the block; with the
        // 26-byte blocks here it is 34.
        int length = 2 + 6 + tiff.length;
        out.writeBytes(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, (byte) (length >> 8), (byte) length});
        out.writeBytes(new byte[]{'E', 'x', 'i', 'f', 0, 0});
        out.writeBytes(tiff);
        out.writeBytes(new byte[]{(byte) 0xFF, (byte) 0xDA, 0, 2});
        return out.toByteArray();
    }

    private static int orientation(byte[] data) {
        return ExifReader.readOrientation(new ByteArrayInputStream(data));
    }

    @Test
    public void readOrientationReadsEachSupportedValue() {
        // Stored values 1, 3, 6 and 8 give 0, 180, 90 and 270 degrees in either byte order, and 2
        // gives 0.
        assertEquals(0, orientation(jpeg(false, 0x0112, 1)));
        assertEquals(180, orientation(jpeg(false, 0x0112, 3)));
        assertEquals(90, orientation(jpeg(false, 0x0112, 6)));
        assertEquals(270, orientation(jpeg(false, 0x0112, 8)));
        assertEquals(90, orientation(jpeg(true, 0x0112, 6)));
        assertEquals(0, orientation(jpeg(false, 0x0112, 2)));

        // a stream that reads and skips at most three bytes a call, with an APP0 segment first
        ByteArrayOutputStream app0First = new ByteArrayOutputStream();
        app0First.writeBytes(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 10, 'J', 'F', 'I', 'F', 0, 1, 1, 0});
        app0First.writeBytes(jpeg(false, 0x0112, 6));
        // Capping every read and skip at three bytes means the reader passes only if it keeps
        // reading until it has what it needs and skips the leading segment in full.
        assertEquals(90, ExifReader.readOrientation(new ByteArrayInputStream(app0First.toByteArray()) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 3));
            }

            @Override
            public synchronized long skip(long n) {
                return super.skip(Math.min(n, 3));
            }
        }));
    }

    @Test
    public void readOrientationGivesZeroWithoutTheTagOrForOtherData() {
        // A different tag, a stream that reaches the scan marker right after the start, plain text
        // and a null stream each give 0 without throwing.
        assertEquals(0, orientation(jpeg(false, 0x010F, 6)));
        assertEquals(0, orientation(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xDA}));
        assertEquals(0, orientation("GIF89a plain text".getBytes()));
        assertEquals(0, ExifReader.readOrientation(null));
    }

    @Test
    public void exifMatrixTurnsBySavedOrientation() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String path = BitmapUtils.saveToFile(context, Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888), "turned.jpg");
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
        exif.saveAttributes();

        // The saved image is tagged with a 270 degree turn, and (1, 0) mapping to (0, -1) is that
        // turn, as cos 270 = 0 and sin 270 = -1.
        float[] point = {1, 0};
        OrientationFixer.getExifMatrix(path, context, Uri.fromFile(new File(path))).mapPoints(point);
        assertArrayEquals(new float[]{0, -1}, point, 1e-5f);

        float[] unchanged = {1, 0};
        // An unreadable path with null context and uri still returns a matrix, and it leaves
        // points unchanged.
        OrientationFixer.getExifMatrix("/no/such/file.jpg", null, null).mapPoints(unchanged);
        assertArrayEquals(new float[]{1, 0}, unchanged, 1e-5f);
    }

    @Test
    public void filePathResolverReadsFileUrisAndGivesNullForUnresolvedContent() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("/sdcard/photo.jpg", FilePathResolver.getPath(context, Uri.parse("file:///sdcard/photo.jpg")));
        // A content uri whose provider does not exist gives null.
        assertNull(FilePathResolver.getPath(context, Uri.parse("content://no.such.provider/images/7")));
    }
}
