/*
 * Turns a content or file Uri into a filesystem path, mostly by reading the _data column from a
 * content provider. getPath first tries getPathFromUri, which picks a lookup by API level. If that
 * throws, getPath falls back to getPathFromDocumentUri, which handles Storage Access Framework
 * document Uris for external storage, downloads and media. If both throw, the result is null. Each
 * query reads only the first row of its cursor.
 */
package app.image;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FilePathResolver {
    @SuppressLint("NewApi")
    private static String getLegacyPath(final Context context, final Uri uri) {
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader cursorLoader = new CursorLoader(context, uri, proj, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();
        if (cursor != null) {
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
            cursor.close();
        }
        return result;
    }


    @SuppressLint("NewApi")
    private static String getKitKatPath(final Context context, final Uri uri) {
        // Any host containing the media provider name is treated as a document Uri whose id is
        // type:row, for example "image:42". The part after the colon is the _id looked up in the
        // external images table. A non-document Uri or an id without a colon throws here, and
        // getPath then tries getPathFromDocumentUri.
        if (uri.getHost().contains("com.android.providers.media")) {
            final String docId = DocumentsContract.getDocumentId(uri);
            final String[] split = docId.split(":");
            final String id = split[1];

            final String[] column = {MediaStore.Images.Media.DATA};


            final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, "_id=?", new String[]{id}, null);

            // If no row matches, an empty string is returned rather than null, and getPath passes
            // it on without trying the fallback.
            String path = "";
            final int index = cursor.getColumnIndex(column[0]);
            if (cursor.moveToFirst()) {
                path = cursor.getString(index);
            }
            cursor.close();
            return path;
        }
        // Any other host is queried directly for its _data column.
        return getContentPath(context, uri);
    }

    /**
     * Queries the Uri itself for _data. try-with-resources closes the cursor even when
     * getColumnIndexOrThrow throws because the provider has no such column.
     */
    private static String getContentPath(Context context, Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};

        try (Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null)) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
    }

    /**
     * API 19 (KitKat) is the split: newer devices use the document-aware lookup, older ones use
     * the CursorLoader query.
     */
    public static String getPathFromUri(final Context context, final Uri uri) {
        final boolean afterKitKat = Build.VERSION.SDK_INT >= 19;
        if (afterKitKat) {
            return getKitKatPath(context, uri);
        } else {
            return getLegacyPath(context, uri);
        }
    }



    /**
     * Only an exception from the first lookup starts the fallback. A null or empty result from it
     * is returned as is, and a failure in the fallback becomes null.
     */
    public static String getPath(Context context, Uri uri) {
        String filePath;
        try {
            filePath = getPathFromUri(context, uri);
        } catch (Exception e) {
            try {
                filePath = getPathFromDocumentUri(context, uri);
            }
            catch (Exception ee) {
                filePath = null;
                ee.printStackTrace();
            }
        }
        return filePath;
    }
    /**
     * Get a file path from a Uri. This will get the the path for Storage Access
     * Framework Documents, as well as the _data field for the MediaStore and
     * other file-based ContentProviders.
     *
     * @param context The context.
     * @param uri     The Uri to query.
     */
    @SuppressLint("NewApi")
    public static String getPathFromDocumentUri(final Context context, Uri uri) {

        // These stay null unless a media document sets an _id filter, so other content Uris are
        // queried unfiltered.
        String selection = null;
        String[] selectionArgs = null;
        // Uri is different in versions after KITKAT (Android 4.4), we need to
        // deal with different Uris.
        final boolean afterKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        // Uris that are not documents, and devices below KitKat, go straight to the scheme check
        // below.
        if (afterKitKat && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // "primary:dir/file" resolves to a path under external storage; any other volume,
                // such as an SD card, is mounted under /storage by its id.
                return ("primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory().toString()
                        : "/storage/" + split[0]) + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                // The downloads id is parsed as a number and appended to the public downloads Uri.
                // A non-numeric id throws NumberFormatException out of this method, which getPath
                // turns into null.
                final String id = DocumentsContract.getDocumentId(uri);
                uri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // The type before the colon picks the images, video or audio table, and the number
                // after it becomes the _id filter. An unknown type keeps the document Uri but
                // still applies that filter.
                final String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            }
        }
        // Any failure inside this query, including a null cursor or a missing _data column, is
        // swallowed and ends at the null return below.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {
                    MediaStore.Images.Media.DATA
            };
            try (Cursor cursor = context.getContentResolver()
                        .query(uri, projection, selection, selectionArgs, null)) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already carries its path.
            return uri.getPath();
        }
        // Reached for other schemes, for a query with no rows, or after a swallowed query failure.
        return null;
    }
    /**
     * These three checks compare the exact authority strings of the system documents providers.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }
    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
