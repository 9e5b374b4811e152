/*
 * Backs the media store for Robolectric tests. insert makes a path under the cache folder, records
 * it in saved, takes an id from add and registers an output stream for that uri, so the app's
 * openOutputStream writes into that file. A test seeds a picked image with add, and query maps the
 * uri's id back to the file's path. Both lists are static and shared by all instances, and images
 * is never emptied here, so ids keep growing across tests in one process.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Android's media store, which Robolectric lacks: an inserted image is a file under the app's
 * cache folder media/, named by its DISPLAY_NAME and RELATIVE_PATH; a picked image is one added
 * to the store; a query of an image gives its file path (DATA).
 */
public class MediaStoreProvider extends ContentProvider {
    public static final List<File> saved = new ArrayList<>();
    /**
     * A uri's id is its index in this list, so the first image added gets id 0.
     */
    private static final List<File> images = new ArrayList<>();

    /** Adds an image file to the store, as a gallery holds it, and gives its uri. */
    public static Uri add(File file) {
        images.add(file);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.size() - 1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A missing RELATIVE_PATH gives the folder media/null, since Java string concatenation
        // prints null.
        File dir = new File(getContext().getCacheDir(), "media/" + values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        dir.mkdirs();
        // The file is not created here; it appears only when the app first writes through the
        // stream registered below.
        File file = new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        saved.add(file);
        Uri item = add(file);
        // Robolectric's content resolver opens output streams registered for a uri
        shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
            try {
                // Each open makes a new FileOutputStream, which truncates the file, so a second
                // write replaces the first.
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return item;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // Only the uri's id is read; projection and selection are ignored. An id never handed out
        // throws IndexOutOfBoundsException from the list.
        cursor.addRow(new Object[]{images.get((int) ContentUris.parseId(uri)).getPath()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
