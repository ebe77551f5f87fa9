/*
 * Robolectric tests for Share_Activity. CompletingScanner replaces
 * MediaScannerConnection.scanFile: it records each path in a static list and posts a completion
 * carrying an image Uri whose id is the list size, so the first scan in a test returns id 1 and
 * the second id 2. The tests set GalleryHelper's static paths the way the editor or My Creations
 * would, build the activity, click its share buttons and idle the main looper so posted
 * completions run before the started intent is read. Each test clears the scan list first because
 * it outlives a single test.
 */
package com.syneno.manhairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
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
import java.util.ArrayList;
import java.util.List;

import unnamed.GalleryHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareTest.CompletingScanner.class)
public class ShareTest {

    /** The host's media scanner: records each path and completes its scan with a media Uri. */
    @Implements(MediaScannerConnection.class)
    public static class CompletingScanner {
        /**
         * Static, so it keeps entries from earlier tests until a test clears it.
         */
        static final List<String> scanned = new ArrayList<>();

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                scanned.add(path);
                // The id is the list size after adding, giving 1 for the first path scanned and 2
                // for the second.
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, scanned.size());
                // The completion is posted rather than called directly, so it runs only when the
                // test idles the main looper.
                new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, uri));
            }
        }
    }

    /**
     * 60x40 px, so (30, 20) is the centre pixel that preview checks.
     */
    private static File savePicture(String name, int color) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), GalleryHelper.appTitle);
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Bitmap preview(Share_Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.preview_img)).getDrawable()).getBitmap();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The shadow package manager then reports the package as installed, which the WhatsApp
        // button needs in order to send rather than toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void savedPictureIsShownAndSharedToWhatsappAndTheChooser() throws Exception {
        CompletingScanner.scanned.clear();
        // Only WhatsApp is installed, so its button sends an intent.
        install("com.whatsapp");
        // What the editor's Save leaves behind.
        File saved = savePicture("MainHair 1.jpg", Color.GREEN);
        // Static state the editor's Save leaves for the share screen: the file's path and a file
        // Uri.
        GalleryHelper.selectedPath = saved.getPath();
        GalleryHelper.savedImageUri = Uri.fromFile(saved);

        Share_Activity activity = Robolectric.buildActivity(Share_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a "key2" extra the preview is expected to show the editor's green picture.
        assertEquals(Color.GREEN, preview(activity).getPixel(30, 20));
        Screens.save(activity, "share");

        activity.findViewById(R.id.whatsapp_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The WhatsApp click scans the saved file first; the idle above ran the posted completion.
        assertEquals(saved.getPath(), CompletingScanner.scanned.get(0));
        // The intent carries the content Uri from that first scan (id 1), not the file Uri.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1),
                sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // The generic share scans again, so its inner intent carries id 2.
        activity.findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent under EXTRA_INTENT.
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2),
                inner.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.home_share).performClick();
        assertEquals(Start.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The back button is expected to finish the screen.
        activity.findViewById(R.id.back_mycreations).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myCreationsPictureWithoutTheAppsGivesToasts() throws Exception {
        CompletingScanner.scanned.clear();
        // The editor's picture is green and the My Creations picture blue, so the preview colour
        // shows which one was chosen.
        GalleryHelper.savedImageUri = Uri.fromFile(savePicture("MainHair 1.jpg", Color.GREEN));
        GalleryHelper.creationPath = savePicture("mine.png", Color.BLUE).getAbsolutePath();
        // "key2" set to 2 selects GalleryHelper.creationPath, as the My Creations tap does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Share_Activity.class).putExtra("key2", 2);
        Share_Activity activity = Robolectric.buildActivity(Share_Activity.class, intent).setup().get();
        assertEquals(Color.BLUE, preview(activity).getPixel(30, 20));

        // buttons[i] pairs with toasts[i]: each social button is expected to give its own "Not
        // Installed." toast.
        int[] buttons = {R.id.fb_share, R.id.whatsapp_share, R.id.instagram_share};
        String[] toasts = {"Facebook Not Installed.", "Whatsapp Not Installed.", "Instagram Not Installed."};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // No app was installed, so none of the three clicks starts an activity or scans a file.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(CompletingScanner.scanned.isEmpty());

        // The generic share sends the My Creations picture, not the editor's.
        activity.findViewById(R.id.share).performClick();
        // The path is recorded synchronously in scanFile, so no idle is needed before reading it.
        assertEquals(GalleryHelper.creationPath, CompletingScanner.scanned.get(0));
    }
}
