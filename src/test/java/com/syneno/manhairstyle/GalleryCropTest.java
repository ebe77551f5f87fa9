/*
 * Tests the gallery, the crop screen and the hand-off between them, against a MediaStore images
 * table served from an in-memory SQLite database. Before each test, setUp rebuilds the table and
 * registers MediaProvider under the authority "media". addImage writes a two-colour PNG to a
 * temporary folder and inserts its row, so pictures are added before the activity that reads them
 * is built. The getBitmap shadow lets the code under test decode the real files. Results are read
 * from views, from started intents and from the static GalleryHelper fields pathList and
 * cropBitmap.
 */
package com.syneno.manhairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;
import com.syneno.manhairstyle.backremove.CutOutActivity;
import com.syneno.manhairstyle.gallery.PhotoBaseCustomeGalleryActivity;
import com.syneno.manhairstyle.hcrop.CropActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.GalleryHelper;

/**
 * The Config swaps RealGetBitmap in for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryCropTest.RealGetBitmap.class)
public class GalleryCropTest {

    /** The host's getBitmap gives a blank 100x100 bitmap; Android's decodes the Uri's stream. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealGetBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
            // try-with-resources closes the stream after decoding; data that is not an image
            // decodes to null, which is returned as is.
            try (InputStream in = cr.openInputStream(url)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** The host's MediaStore images table, stood up over SQLite the way a real provider queries it. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; setUp replaces it
         * before each test.
         */
        static SQLiteDatabase db;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("images");
            return qb.query(db, projection, selection, args, null, null, sort);
        }

        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are not served: insert returns null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Holds the PNG files and is removed after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A null path gives an in-memory database, so each test starts with an empty table.
        MediaProvider.db = SQLiteDatabase.create(null);
        MediaProvider.db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, date_modified INTEGER, datetaken INTEGER, date_added INTEGER)");
        // Registering under "media", the authority MediaStore Uris use, routes image queries to
        // this provider.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        // Cleared so that a bitmap left by an earlier test cannot satisfy the assertions.
        GalleryHelper.cropBitmap = null;
    }

    /** Width of the next pictures; the host's screen is 320x470 px. */
    private int width = 60;

    /** A picture of width x 2/3 width, left half {@code left}, right half {@code right}, filed in MediaStore. */
    private String addImage(String album, int bucketId, long date, int left, int right) throws Exception {
        // Integer maths: width 60 gives 60x40, width 1200 gives 1200x800.
        Bitmap bitmap = Bitmap.createBitmap(width, width * 2 / 3, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The first clip covers columns 0 to width/2; the right half needs a fresh Canvas because
        // clipRect can only narrow the clip, never widen it.
        canvas.clipRect(0, 0, width / 2, width);
        canvas.drawColor(left);
        canvas = new Canvas(bitmap);
        canvas.clipRect(width / 2, 0, width, width);
        canvas.drawColor(right);
        File dir = new File(tmp.getRoot(), album);
        dir.mkdirs();
        // Files are named by date, so two pictures in one album need different dates.
        File file = new File(dir, "img" + date + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the colours exact, which the pixel checks rely on.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("bucket_id", bucketId);
        row.put("bucket_display_name", album);
        // All three date columns get the same value, so a larger date means newer whichever column
        // is sorted on.
        row.put("date_modified", date);
        row.put("datetaken", date);
        row.put("date_added", date);
        MediaProvider.db.insert("images", null, row);
        return file.getPath();
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void galleryListsAlbumsAndTappedImageOpensCrop() throws Exception {
        addImage("Dogs", 7, 100, Color.GREEN, Color.GREEN);
        // 1200 / 4 = 300, the cropBitmap width expected at the end.
        width = 1200; // a camera photo, decoded at a quarter so that it fits the screen
        String older = addImage("Cats", 3, 200, Color.RED, Color.BLUE);
        String newer = addImage("Cats", 3, 300, Color.BLUE, Color.BLUE);

        PhotoBaseCustomeGalleryActivity gallery =
                Robolectric.buildActivity(PhotoBaseCustomeGalleryActivity.class).setup().get();
        idle();
        RecyclerView albums = gallery.findViewById(R.id.galleries);
        RecyclerView grid = gallery.findViewById(R.id.path_holder);
        // Three rows make two albums: both Cats rows share bucket 3 and are counted together.
        assertEquals(2, albums.getChildCount());
        assertEquals("Dogs", text(albums.getChildAt(0), R.id.image_bucket_name));
        assertEquals("(1)", text(albums.getChildAt(0), R.id.image_bucket_count));
        assertEquals("Cats", text(albums.getChildAt(1), R.id.image_bucket_name));
        assertEquals("(2)", text(albums.getChildAt(1), R.id.image_bucket_count));
        assertEquals(1, grid.getAdapter().getItemCount()); // the first album is shown at start

        albums.getChildAt(1).performClick();
        idle();
        assertEquals(2, grid.getChildCount()); // newest first, three to a row
        // pathList holds the open album's paths in grid order, date 300 before date 200.
        assertEquals(java.util.Arrays.asList(newer, older), GalleryHelper.pathList);
        // Equal tops and a width of a third of the grid, within 1 px, place both cells in one row
        // of three.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        assertEquals(grid.getWidth() / 3, grid.getChildAt(0).getWidth(), 1);
        // Real time plus a looper drain before the screenshot, so work that finishes within 300 ms
        // is drawn in it.
        Thread.sleep(300);
        idle();
        Screens.save(gallery, "gallery");

        // Child 1 is the older picture, red on the left.
        grid.getChildAt(1).performClick();
        assertNull(shadowOf(gallery).getNextStartedActivity()); // waits for the interstitial
        idle();
        Intent crop = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen gets the file path in the extra named "position", and cropBitmap is
        // already set.
        assertEquals(older, crop.getStringExtra("position"));
        assertEquals(300, GalleryHelper.cropBitmap.getWidth());
    }

    @Test
    public void cropRotatesAndHandsASquareOfThePictureToCutOut() throws Exception {
        // 60x40: red on columns 0 to 29, blue on 30 to 59.
        String path = addImage("Cats", 3, 200, Color.RED, Color.BLUE);
        CropActivity activity = Robolectric.buildActivity(CropActivity.class,
                new Intent(context, CropActivity.class).putExtra("position", path)).setup().get();
        idle();
        CropImageView view = activity.findViewById(R.id.cropImageView);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(5, 20));
        Screens.save(activity, "crop");

        activity.findViewById(R.id.buttonRotateRight).performClick();
        activity.findViewById(R.id.buttonCrop).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CutOutActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The file on disk is not rewritten: it still decodes at its original width of 60.
        assertEquals(60, BitmapFactory.decodeFile(path).getWidth()); // the picked picture stays whole
        Bitmap cut = GalleryHelper.cropBitmap;
        // Turned right, 60x40 becomes 40x60, and the 40x40 square covers rows 10 to 49.
        assertEquals(40, cut.getWidth());
        assertEquals(40, cut.getHeight());
        // Turned right, the red left half is on top: the crop is the middle 40x40 of that.
        assertTrue(Color.red(cut.getPixel(20, 5)) > 200 && Color.blue(cut.getPixel(20, 5)) < 50);
        // In the cut, y = 5 is row 15 of the turned picture, inside the red top 30 rows, and y =
        // 35 is row 45, inside the blue bottom half.
        assertTrue(Color.blue(cut.getPixel(20, 35)) > 200 && Color.red(cut.getPixel(20, 35)) < 50);
    }

    @Test
    public void emptyMediaStoreShowsNoAlbumsAndOfflineTapOpensCropAtOnce() throws Exception {
        PhotoBaseCustomeGalleryActivity empty =
                Robolectric.buildActivity(PhotoBaseCustomeGalleryActivity.class).setup().get();
        idle();
        // With no rows both adapters are empty, and the activity is still built without failing.
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.galleries)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.path_holder)).getAdapter().getItemCount());

        width = 1200;
        String path = addImage("Cats", 3, 200, Color.RED, Color.BLUE);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the tap below opens the crop screen without any looper drain.
        shadowOf(cm).setActiveNetworkInfo(null);
        PhotoBaseCustomeGalleryActivity gallery =
                Robolectric.buildActivity(PhotoBaseCustomeGalleryActivity.class).setup().get();
        idle();
        ((RecyclerView) gallery.findViewById(R.id.path_holder)).getChildAt(0).performClick();
        Intent crop = shadowOf(gallery).getNextStartedActivity();
        assertEquals(path, crop.getStringExtra("position"));
        assertEquals(300, GalleryHelper.cropBitmap.getWidth());
    }

    @Test
    public void cropWithoutAPictureSaysSoAndGoesNowhere() {
        // Built without the "position" extra.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        assertEquals("Select Image First", ShadowToast.getTextOfLatestToast());
        // With no picture loaded, rotating and cropping do nothing: no screen starts and the
        // activity stays open.
        activity.findViewById(R.id.buttonRotateLeft).performClick();
        activity.findViewById(R.id.buttonCrop).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
