/*
 * Serves files from the app's cache directory to other apps through content URIs whose authority
 * is the package name plus ".provider" and whose path is one segment naming the file. onCreate
 * builds the URI matcher that openFile and getType consult. openFile and query both resolve the
 * segment against the cache directory and pass the result through isInCacheDir before using it.
 * Served files are described as PNG, and insert, update and delete change nothing.
 */
package com.ralmelor.helpers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CachedFileProvider extends ContentProvider {
    private static final String CLASS_NAME = "CachedFileProvider";
    private UriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The "*" pattern matches exactly one path segment of any text, so nested paths fall to
        // NO_MATCH and code 1 is the only match.
        uriMatcher.addURI(this.getContext().getPackageName()+".provider", "*", 1);
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        Log.v(CLASS_NAME + " - openFile", "Called with uri: '" + uri + "'." + uri.getLastPathSegment());

		/*
		 * Files from the cache directory are always opened read-only;
		 * any uri not matched by the provider is rejected.
		 */
        if (uriMatcher.match(uri) == 1) {
            // The last segment is appended to the cache path as a bare file name; a segment such
            // as ".." resolves to the cache directory's parent, and the canonical check below
            // rejects it.
            String path = getContext().getCacheDir() + File.separator + uri.getLastPathSegment();
            File file = new File(path);
            if (!isInCacheDir(file)) {
                Log.v(CLASS_NAME + " - openFile", "Unsupported uri: '" + uri + "'.");
                throw new FileNotFoundException("Unsupported uri: " + uri.toString());
            }
            // The mode argument is ignored and the descriptor is always read-only; a file that
            // does not exist makes open throw FileNotFoundException.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } else {
            Log.v(CLASS_NAME + " - openFile", "Unsupported uri: '" + uri + "'.");
            throw new FileNotFoundException("Unsupported uri: " + uri.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        int match = uriMatcher.match(uri);
        switch (match) {
            case 1:
                // Any single-segment URI is reported as PNG, whatever the file actually holds.
                return "image/png";
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        if (projection == null) {
            projection = new String[] { MediaStore.MediaColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE, MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.MIME_TYPE };
        }
        // Read once so the date-added, date-modified and datetaken columns in the row all carry
        // the same millisecond value.
        long now = System.currentTimeMillis();

        // create a matrix cursor with the specified columns
        MatrixCursor matrixCursor = new MatrixCursor(projection);

        // Unlike openFile, no URI match is required here; only the cache-directory guard decides,
        // and a path outside it yields null instead of a cursor.
        String path = getContext().getCacheDir() + File.separator + uri.getLastPathSegment();
        File file = new File(path);
        if (!isInCacheDir(file)) {
            return null;
        }

        // fill in the row
        Object[] values = new Object[projection.length];
        // Column names are compared case-insensitively; a requested column not recognised below
        // stays null in the row, and the cursor always holds exactly one row.
        for (int i = 0, l = projection.length; i < l; i++) {
            if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.DISPLAY_NAME) == 0) {
                values[i] = uri.getLastPathSegment();
            } else if (projection[i].compareToIgnoreCase(OpenableColumns.SIZE) == 0) {
                values[i] = file.length();
            } else if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.DATA) == 0) {
                values[i] = file;
            } else if (projection[i].compareToIgnoreCase(MediaStore.MediaColumns.MIME_TYPE) == 0) {
                values[i] = "image/png";
            } else if (projection[i]
                    .compareToIgnoreCase(MediaStore.MediaColumns.DATE_ADDED) == 0
                    || projection[i]
                    .compareToIgnoreCase(MediaStore.MediaColumns.DATE_MODIFIED) == 0 ||
                    projection[i].compareToIgnoreCase("datetaken") == 0
            ) {
                values[i] = now;
            } else if (projection[i]
                    .compareToIgnoreCase(MediaStore.MediaColumns._ID) == 0) {
                values[i] = 0;
            } else if (projection[i]
                    .compareToIgnoreCase("orientation") == 0 ){
                values[i] = "vertical";
            }
        }

        matrixCursor.addRow(values);
        return matrixCursor;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links; the trailing separator
     * stops a sibling directory whose name merely starts with the cache directory's name from
     * passing the prefix test. An IOException while resolving counts as outside.
     */
    private boolean isInCacheDir(File file) {
        try {
            String base = getContext().getCacheDir().getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0; // NA
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null; // NA
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0; // NA
    }

}
