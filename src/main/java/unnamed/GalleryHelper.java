/*
 * Shared static helpers and state for the image screens. Two media-store queries feed the gallery:
 * loadImageBuckets returns one entry per image folder, and loadBucketImagePaths then lists the
 * file paths inside a chosen folder by its bucket id. sampleSize reads only a file's dimensions to
 * pick a decode scale, and the two small checks ask the package manager and the connectivity
 * service. The public static fields are process-wide slots that callers read and write to share
 * bitmaps, paths, counters and settings, and the int arrays hold drawable resource ids for each
 * set of images.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import com.syneno.manhairstyle.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryHelper {



    /**
     * The static fields below last as long as the process and are shared by every caller. No
     * method in this class assigns any of them, so each stays null or 0 until outside code sets
     * it.
     */
    public static Uri photoUriA;
    public static Uri savedImageUri;

    public static Bitmap savedBitmap;
    public static Bitmap cutOutBitmap;
    public static Bitmap stickerBitmap;

    public static Bitmap cropBitmap;
    public static Bitmap creationBitmap;

    public static String creationPath;
    public static String cropPath;


    public static int cropCount;
    public static int cropIndex;

    public static String selectedPath;

    /**
     * These start as empty lists rather than null. The loader methods return new lists instead of
     * filling these, so they change only when a caller stores a result here.
     */
    public static List<ImageBucket> bucketList = new ArrayList<>();
    public static List<String> pathList = new ArrayList<>();

    public static String adUnitIdFirst = "AD_UNIT_ID_1";
    public static String adUnitIdSecond = "AD_UNIT_ID_2";
    public static String adUnitIdThird = "AD_UNIT_ID_3";
    public static String adUnitIdFourth = "AD_UNIT_ID_4";

    public static String appTitle = "Man Hair Mustache Style PRO";

    public static String appUrlAnimalFrame = "https://play.google.com/store/apps/details?id=com.example.apps.first";
    public static String appUrlPhotoMixer = "https://play.google.com/store/apps/details?id=com.example.apps.third";
    public static String appUrlHoardings = "https://play.google.com/store/apps/details?id=com.example.apps.second";

    /**
     * Base address used by RetrofitClient; it ends with a slash, which Retrofit requires of a base
     * URL that has a path.
     */
    public static String jsonBaseUrl = "http://api.example/json_data/";
    public static String siteUrl = "https://sites.google.com/view/example-site";

    /**
     * Answers by asking for the package's info. An unknown name throws NameNotFoundException,
     * which maps to false, and any successful return means true. GET_ACTIVITIES only widens what
     * is fetched.
     */
    public static boolean isPackageInstalled(Context context, String targetPackage) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(targetPackage,PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * With no active network, getActiveNetworkInfo returns null and the result is false; otherwise
     * the answer is whether that network is connected right now.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null) {
            return activeNetwork.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Returns one ImageBucket per media-store folder, ordered by DATE_MODIFIED ascending, or null
     * when the resolver gives no cursor; an empty store gives an empty list.
     */
    public static List<ImageBucket> loadImageBuckets(Context context) {
        // The selection text closes the parenthesis the provider wraps around it and appends GROUP
        // BY BUCKET_ID, so the query yields one row per bucket. COUNT(1) then counts that bucket's
        // images, and _ID and DATA come from one row of the group. Example: a folder of 12 photos
        // gives a single row with count 12.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        "COUNT(1) AS count"
                },
                "0==0) GROUP BY (" + MediaStore.Images.Media.BUCKET_ID,
                null,
                MediaStore.Images.Media.DATE_MODIFIED
        );

        // A null cursor gives null rather than an empty list, so callers must check for both.
        if (cursor == null)
            return null;

        Log.i("cursor.getCount()) :", cursor.getCount() + "");

        List<ImageBucket> result = new ArrayList<>(cursor.getCount());

        // moveToFirst returns false when there are no rows, so the loop body never runs and the
        // list stays empty.
        if (cursor.moveToFirst()) {
            do {
                // Columns are looked up by name on each row; "count" resolves through the AS alias
                // in the projection.
                result.add(new ImageBucket(
                        cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)),
                        cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)),
                        cursor.getInt(cursor.getColumnIndex("count"))
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }


    /**
     * Lists the file paths of images in one bucket, newest DATE_ADDED first, or returns null if
     * the resolver gives no cursor.
     */
    public static List<String> loadBucketImagePaths(Context context, int bucketId) {
        Uri uri = Uri
                .parse("content://media/external/images/media");

        // The bucket id is compared as quoted text. DATE_TAKEN >= 0 drops rows whose DATE_TAKEN is
        // NULL or negative, because a NULL comparison is never true in SQL, so such images are
        // left out even when they sit in the bucket.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_TAKEN,
                        MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media._ID
                },
                MediaStore.Images.Media.BUCKET_ID + " = '" + bucketId + "' and " +
                        MediaStore.Images.Media.DATE_TAKEN + " >= 0",
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
        );

        if (cursor != null) {
            List<String> result = new ArrayList<>(cursor.getCount());
            Log.d("query", "" + cursor.getCount());


            if (cursor.moveToFirst()) {

                do {
                    // Only the DATA column, the file path, is copied out of each row.
                    result.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                } while (cursor.moveToNext());
            }
            cursor.close();

            return result;
        }
        else
            return null;
    }

    /**
     * The power of two by which the picture at path is decoded so that it fits the screen's
     * longer side; a full-size camera photo would not fit in memory.
     */
    public static int sampleSize(Context context, String path) {
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight, so no pixel memory is allocated.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        // Comparing longer sides makes the result independent of orientation. Example: a 4000x3000
        // photo on a 1080x1920 screen compares 4000 with 1920, then 2000 with 1920, and stops at 4
        // because 1000 fits. A file that can't be decoded leaves both bounds at -1 and yields 1.
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample
                > Math.max(screen.widthPixels, screen.heightPixels)) {
            sample *= 2;
        }
        return sample;
    }





    /**
     * frameThumbIds and frameIds both hold 20 entries.
     */
    public static int[] frameThumbIds = new int[] {
            R.drawable.frame_1_thumb, R.drawable.frame_2_thumb, R.drawable.frame_3_thumb,
            R.drawable.frame_4_thumb, R.drawable.frame_5_thumb, R.drawable.frame_6_thumb,
            R.drawable.frame_7_thumb, R.drawable.frame_8_thumb, R.drawable.frame_9_thumb,
            R.drawable.frame_10_thumb, R.drawable.frame_11_thumb, R.drawable.frame_12_thumb,
            R.drawable.frame_13_thumb, R.drawable.frame_14_thumb, R.drawable.frame_15_thumb,
            R.drawable.frame_16_thumb, R.drawable.frame_17_thumb, R.drawable.frame_18_thumb,
            R.drawable.frame_19_thumb, R.drawable.frame_20_thumb
    };

    /**
     * These are the full-size frames, in the same order as frameThumbIds, so index i in one array
     * matches index i in the other.
     */
    public static int[] frameIds = new int[] {
            R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3, R.drawable.frame_4,
            R.drawable.frame_5, R.drawable.frame_6, R.drawable.frame_7, R.drawable.frame_8,
            R.drawable.frame_9, R.drawable.frame_10, R.drawable.frame_11, R.drawable.frame_12,
            R.drawable.frame_13, R.drawable.frame_14, R.drawable.frame_15, R.drawable.frame_16,
            R.drawable.frame_17, R.drawable.frame_18, R.drawable.frame_19, R.drawable.frame_20
    };

    /**
     * hairThumbIds and hairIds both hold 30 entries.
     */
    public static int[] hairThumbIds = new int[] {
            R.drawable.hair_1_thumb, R.drawable.hair_2_thumb, R.drawable.hair_3_thumb,
            R.drawable.hair_4_thumb, R.drawable.hair_5_thumb, R.drawable.hair_6_thumb,
            R.drawable.hair_7_thumb, R.drawable.hair_8_thumb, R.drawable.hair_9_thumb,
            R.drawable.hair_10_thumb, R.drawable.hair_11_thumb, R.drawable.hair_12_thumb,
            R.drawable.hair_13_thumb, R.drawable.hair_14_thumb, R.drawable.hair_15_thumb,
            R.drawable.hair_16_thumb, R.drawable.hair_17_thumb, R.drawable.hair_18_thumb,
            R.drawable.hair_19_thumb, R.drawable.hair_20_thumb, R.drawable.hair_21_thumb,
            R.drawable.hair_22_thumb, R.drawable.hair_23_thumb, R.drawable.hair_24_thumb,
            R.drawable.hair_25_thumb, R.drawable.hair_26_thumb, R.drawable.hair_27_thumb,
            R.drawable.hair_28_thumb, R.drawable.hair_29_thumb, R.drawable.hair_30_thumb
    };

    /**
     * These are in the same order as hairThumbIds, so a thumbnail's index picks its full-size
     * image.
     */
    public static int[] hairIds = new int[] {
            R.drawable.hair_1, R.drawable.hair_2, R.drawable.hair_3, R.drawable.hair_4,
            R.drawable.hair_5, R.drawable.hair_6, R.drawable.hair_7, R.drawable.hair_8,
            R.drawable.hair_9, R.drawable.hair_10, R.drawable.hair_11, R.drawable.hair_12,
            R.drawable.hair_13, R.drawable.hair_14, R.drawable.hair_15, R.drawable.hair_16,
            R.drawable.hair_17, R.drawable.hair_18, R.drawable.hair_19, R.drawable.hair_20,
            R.drawable.hair_21, R.drawable.hair_22, R.drawable.hair_23, R.drawable.hair_24,
            R.drawable.hair_25, R.drawable.hair_26, R.drawable.hair_27, R.drawable.hair_28,
            R.drawable.hair_29, R.drawable.hair_30
    };

    /**
     * These 40 entries are not in numeric order: names numbered 1, 12, 23, 34 and 36 to 40 come
     * first, then the rest ascending. An index is therefore not the number in a resource name.
     */
    public static int[] mustacheIds = new int[] {
            R.drawable.mustache_1, R.drawable.mustache_12, R.drawable.mustache_23,
            R.drawable.mustache_34, R.drawable.mustache_36, R.drawable.mustache_37,
            R.drawable.mustache_38, R.drawable.mustache_39, R.drawable.mustache_40,
            R.drawable.mustache_2, R.drawable.mustache_3, R.drawable.mustache_4,
            R.drawable.mustache_5, R.drawable.mustache_6, R.drawable.mustache_7,
            R.drawable.mustache_8, R.drawable.mustache_9, R.drawable.mustache_10,
            R.drawable.mustache_11, R.drawable.mustache_13, R.drawable.mustache_14,
            R.drawable.mustache_15, R.drawable.mustache_16, R.drawable.mustache_17,
            R.drawable.mustache_18, R.drawable.mustache_19, R.drawable.mustache_20,
            R.drawable.mustache_21, R.drawable.mustache_22, R.drawable.mustache_24,
            R.drawable.mustache_25, R.drawable.mustache_26, R.drawable.mustache_27,
            R.drawable.mustache_28, R.drawable.mustache_29, R.drawable.mustache_30,
            R.drawable.mustache_31, R.drawable.mustache_32, R.drawable.mustache_33,
            R.drawable.mustache_35
    };

    /**
     * These 40 entries follow the same order as mustacheIds: 1, 12, 23, 34, 36 to 40, then the
     * others ascending.
     */
    public static int[] beardIds = new int[] {
            R.drawable.beard_1, R.drawable.beard_12, R.drawable.beard_23, R.drawable.beard_34,
            R.drawable.beard_36, R.drawable.beard_37, R.drawable.beard_38, R.drawable.beard_39,
            R.drawable.beard_40, R.drawable.beard_2, R.drawable.beard_3, R.drawable.beard_4,
            R.drawable.beard_5, R.drawable.beard_6, R.drawable.beard_7, R.drawable.beard_8,
            R.drawable.beard_9, R.drawable.beard_10, R.drawable.beard_11, R.drawable.beard_13,
            R.drawable.beard_14, R.drawable.beard_15, R.drawable.beard_16, R.drawable.beard_17,
            R.drawable.beard_18, R.drawable.beard_19, R.drawable.beard_20, R.drawable.beard_21,
            R.drawable.beard_22, R.drawable.beard_24, R.drawable.beard_25, R.drawable.beard_26,
            R.drawable.beard_27, R.drawable.beard_28, R.drawable.beard_29, R.drawable.beard_30,
            R.drawable.beard_31, R.drawable.beard_32, R.drawable.beard_33, R.drawable.beard_35
    };

    /**
     * These 40 glasses resources follow the same order as mustacheIds and beardIds.
     */
    public static int[] eyeIds = new int[] {
            R.drawable.glasses_1, R.drawable.glasses_12, R.drawable.glasses_23,
            R.drawable.glasses_34, R.drawable.glasses_36, R.drawable.glasses_37,
            R.drawable.glasses_38, R.drawable.glasses_39, R.drawable.glasses_40,
            R.drawable.glasses_2, R.drawable.glasses_3, R.drawable.glasses_4, R.drawable.glasses_5,
            R.drawable.glasses_6, R.drawable.glasses_7, R.drawable.glasses_8, R.drawable.glasses_9,
            R.drawable.glasses_10, R.drawable.glasses_11, R.drawable.glasses_13,
            R.drawable.glasses_14, R.drawable.glasses_15, R.drawable.glasses_16,
            R.drawable.glasses_17, R.drawable.glasses_18, R.drawable.glasses_19,
            R.drawable.glasses_20, R.drawable.glasses_21, R.drawable.glasses_22,
            R.drawable.glasses_24, R.drawable.glasses_25, R.drawable.glasses_26,
            R.drawable.glasses_27, R.drawable.glasses_28, R.drawable.glasses_29,
            R.drawable.glasses_30, R.drawable.glasses_31, R.drawable.glasses_32,
            R.drawable.glasses_33, R.drawable.glasses_35
    };

    /**
     * These 36 entries use a different order: 1, 12, 23 and 31 to 36 first, then the rest
     * ascending. Indexes 36 to 39 exist only in the other three accessory arrays.
     */
    public static int[] hatIds = new int[] {
            R.drawable.hat_1, R.drawable.hat_12, R.drawable.hat_23, R.drawable.hat_31,
            R.drawable.hat_32, R.drawable.hat_33, R.drawable.hat_34, R.drawable.hat_35,
            R.drawable.hat_36, R.drawable.hat_2, R.drawable.hat_3, R.drawable.hat_4,
            R.drawable.hat_5, R.drawable.hat_6, R.drawable.hat_7, R.drawable.hat_8,
            R.drawable.hat_9, R.drawable.hat_10, R.drawable.hat_11, R.drawable.hat_13,
            R.drawable.hat_14, R.drawable.hat_15, R.drawable.hat_16, R.drawable.hat_17,
            R.drawable.hat_18, R.drawable.hat_19, R.drawable.hat_20, R.drawable.hat_21,
            R.drawable.hat_22, R.drawable.hat_24, R.drawable.hat_25, R.drawable.hat_26,
            R.drawable.hat_27, R.drawable.hat_28, R.drawable.hat_29, R.drawable.hat_30
    };
}
