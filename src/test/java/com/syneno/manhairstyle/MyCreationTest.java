package com.syneno.manhairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.GalleryHelper;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    /** The host's MediaStore (authority "media"): one SQLite table of file rows. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Set in onCreate, and read by tearDown to close the database after each test.
         */
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            // A null path gives a memory-backed database, so each provider built in setUp starts
            // with an empty table.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // The Uri is ignored: every query reads the one files table with the caller's
            // projection, selection and order, and no grouping.
            return db.query("files", p, s, a, null, null, o);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // db.insert returns the new row id, or -1 on failure, and that id is appended to the
            // caller's Uri; the first save in a test yields id 1.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }
        @Override public int delete(Uri uri, String s, String[] a) {
            // Returns how many rows matched the selection, such as the "_data=?" form used by
            // rows.
            return db.delete("files", s, a);
        }
        /**
         * Updates change nothing and report 0 rows; these tests only insert, query and delete.
         */
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    private File folder;
    private MediaProvider media;

    @Before
    public void setUp() {
        // Registering under "media" makes MediaStore.Files.getContentUri("external") resolve to
        // this provider, so the app's queries and deletes reach the same table that save fills.
        media = Robolectric.buildContentProvider(MediaProvider.class).create("media").get();
        // The folder save writes into; it is named by GalleryHelper.appTitle under external
        // storage.
        folder = new File(Environment.getExternalStorageDirectory(), GalleryHelper.appTitle);
    }

    @After
    public void tearDown() {
        // Releases the in-memory table; a fresh provider is created before the next test.
        media.db.close();
    }

    /** Saves a picture the way the editor does, and has the scanner record it. */
    private File save(String name, int color) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        // 40x30 px, so the share preview check can test width 40 and the centre pixel (20, 15).
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        // Stores the canonical path; rows matches on the canonical path too, so a save and a later
        // count see the same string.
        row.put(MediaStore.Files.FileColumns.DATA, file.getCanonicalPath());
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Files.getContentUri("external"), row);
        return file;
    }

    private int rows(File file) throws Exception {
        // The cursor is closed by try-with-resources once its count has been read; an unmatched
        // path gives 0.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Files.getContentUri("external"), null, "_data=?",
                new String[] {file.getCanonicalPath()}, null)) {
            return c.getCount();
        }
    }

    private static int positionOf(GridView grid, File file) {
        // Grid order is not assumed: each item is compared with the file's absolute path, and an
        // AssertionError is thrown when no cell matches.
        for (int i = 0; i < grid.getCount(); i++) {
            if (file.getAbsolutePath().equals(grid.getItemAtPosition(i))) return i;
        }
        throw new AssertionError("no cell for " + file);
    }

    @Test
    public void savedPicturesFillTheGridAndATapSharesOne() throws Exception {
        File red = save("a.png", Color.RED);
        save("b.png", Color.BLUE);
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs any posted loading so both cells exist.
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.gridview);
        assertEquals(2, grid.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.not_found).getVisibility());
        // Writes target/screens/mycreation.png for a visual check of the filled grid.
        Screens.save(activity, "mycreation");

        int i = positionOf(grid, red);
        // Passes the cell view, its position and its adapter id, as a real tap on the grid would.
        grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), next.getComponent().getClassName());
        // The extra "key2" set to 2 is the same value ShareTest passes when it expects the My
        // Creations picture.
        assertEquals(2, next.getIntExtra("key2", 0));

        // Opens the share screen with the very intent the tap started.
        Share_Activity share = Robolectric.buildActivity(Share_Activity.class, next).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.preview_img)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        // The red centre pixel shows the tapped a.png was handed over, not b.png.
        assertEquals(Color.RED, shown.getPixel(20, 15));
    }

    @Test
    public void noPicturesShowNotFoundAndAConfirmedDeleteRemovesRowAndCell() throws Exception {
        // Built before any save in this test, so the empty state is shown and the grid has no
        // items.
        MyCreationActivity empty = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.not_found).getVisibility());
        assertEquals(0, ((GridView) empty.findViewById(R.id.gridview)).getCount());

        File red = save("a.png", Color.RED);
        File blue = save("b.png", Color.BLUE);
        // A new activity is needed to list the two pictures saved after the empty one was built.
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.gridview);

        // "No" keeps the picture.
        grid.getChildAt(positionOf(grid, red)).findViewById(R.id.frames_button_delete).performClick();
        // The negative button must leave both the grid item and the media row in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getCount());
        assertEquals(1, rows(red));

        // The position is looked up again before the second tap rather than reused.
        grid.getChildAt(positionOf(grid, red)).findViewById(R.id.frames_button_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is expected to carry the app's "yes" string.
        assertEquals(activity.getString(R.string.yes), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming deletes only the red picture's row; the blue row remains.
        assertEquals(0, rows(red));
        assertEquals(1, rows(blue));
        assertEquals(1, grid.getCount());
        assertEquals(1, grid.getChildCount());
        // The one remaining item is the blue picture's absolute path, and its cell label shows the
        // bare file name.
        assertEquals(blue.getAbsolutePath(), grid.getItemAtPosition(0));
        assertEquals("b.png", ((TextView) grid.getChildAt(0).findViewById(R.id.button_file_name)).getText().toString());
        // The confirm click is expected to close the dialog as well.
        assertFalse(dialog.isShowing());
    }
}
