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

import java.util.ArrayList;
import java.util.List;

/**
 * Static state shared across screens, plus MediaStore and device helpers. Every field is a mutable
 * static that any class can change.
 */
public class GalleryHelper {



    public static Uri photoUriA;
    public static Uri photoUriF;

    public static Bitmap bitmapSlotB;
    public static Bitmap bitmapSlotC;
    public static Bitmap bitmapSlotD;

    public static Bitmap cropBitmap;
    public static Bitmap overlayBitmap;

    public static String overlayName;
    public static String cropName;


    public static int cropCount;
    public static int cropIndex;

    public static String selectedPath;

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
     * Used as the Retrofit base URL, which must end in "/" for relative endpoints to resolve.
     */
    public static String jsonBaseUrl = "http://api.example/json_data/";
    public static String siteUrl = "https://sites.google.com/view/example-site";

    /**
     * NameNotFoundException means the package is not installed. Any other outcome counts as
     * installed.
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

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network means no connection, so the method returns false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null) {
            return activeNetwork.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Returns one entry per image folder (bucket) with that folder's image count. Returns null
     * when the query gives no cursor, and an empty list when there are no images.
     */
    public static List<ImageBucket> loadImageBuckets(Context context) {
        // ContentResolver.query has no group-by argument. The selection therefore closes the WHERE
        // clause early and appends GROUP BY, relying on the provider to wrap the selection in
        // parentheses. The result is WHERE (0==0) GROUP BY (bucket_id). COUNT(1) then counts the
        // rows per bucket. _ID and DATA come from one row of each group.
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

        if (cursor == null)
            return null;

        Log.i("cursor.getCount()) :", cursor.getCount() + "");

        List<ImageBucket> result = new ArrayList<>(cursor.getCount());

        if (cursor.moveToFirst()) {
            do {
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
     * Returns the file paths of one bucket, newest added first. Returns null when no cursor is
     * returned.
     */
    public static List<String> loadBucketImagePaths(Context context, int bucketId) {
        Uri uri = Uri
                .parse("content://media/external/images/media");

        // DATE_TAKEN >= 0 also drops rows whose DATE_TAKEN is NULL, because a comparison with NULL
        // is never true.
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
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample
                > Math.max(screen.widthPixels, screen.heightPixels)) {
            sample *= 2;
        }
        return sample;
    }





    /**
     * frameIdsSetA and frameIdsSetB both hold 20 entries.
     */
    public static int[] frameIdsSetA = new int[] {
            2131165533, 2131165535, 2131165537, 2131165539, 2131165541, 2131165543, 2131165545,
            2131165547, 2131165549, 2131165551, 2131165553, 2131165555, 2131165557, 2131165559,
            2131165561, 2131165563, 2131165565, 2131165567, 2131165569, 2131165571
    };

    public static int[] frameIdsSetB = new int[] {
            2131165534, 2131165536, 2131165538, 2131165540, 2131165542, 2131165544, 2131165546,
            2131165548, 2131165550, 2131165552, 2131165554, 2131165556, 2131165558, 2131165560,
            2131165562, 2131165564, 2131165566, 2131165568, 2131165570, 2131165572
    };

    /**
     * hairIdsSetA and hairIdsSetB both hold 30 entries.
     */
    public static int[] hairIdsSetA = new int[] {
            2131165573, 2131165575, 2131165577, 2131165579, 2131165581, 2131165583, 2131165585,
            2131165587, 2131165589, 2131165591, 2131165593, 2131165595, 2131165597, 2131165599,
            2131165601, 2131165603, 2131165605, 2131165607, 2131165609, 2131165611, 2131165613,
            2131165615, 2131165617, 2131165619, 2131165621, 2131165623, 2131165625, 2131165627,
            2131165629, 2131165631
    };

    public static int[] hairIdsSetB = new int[] {
            2131165574, 2131165576, 2131165578, 2131165580, 2131165582, 2131165584, 2131165586,
            2131165588, 2131165590, 2131165592, 2131165594, 2131165596, 2131165598, 2131165600,
            2131165602, 2131165604, 2131165606, 2131165608, 2131165610, 2131165612, 2131165614,
            2131165616, 2131165618, 2131165620, 2131165622, 2131165624, 2131165626, 2131165628,
            2131165630, 2131165632
    };

    public static int[] mustacheIds = new int[] {
            2131165280, 2131165291, 2131165302, 2131165313, 2131165315, 2131165316,
            2131165317, 2131165318, 2131165319, 2131165281, 2131165282, 2131165283, 2131165284,
            2131165285, 2131165286, 2131165287, 2131165288, 2131165289, 2131165290, 2131165292,
            2131165293, 2131165294, 2131165295, 2131165296, 2131165297, 2131165298, 2131165299,
            2131165300, 2131165301, 2131165303, 2131165304, 2131165305, 2131165306, 2131165307,
            2131165308, 2131165309, 2131165310, 2131165311, 2131165312, 2131165314
    };

    public static int[] beardIds = new int[] {
            2131165352, 2131165363, 2131165374, 2131165385, 2131165387, 2131165388, 2131165389,
            2131165390, 2131165391, 2131165353, 2131165354, 2131165355, 2131165356, 2131165357,
            2131165358, 2131165359, 2131165360, 2131165361, 2131165362, 2131165364, 2131165365,
            2131165366, 2131165367, 2131165368, 2131165369, 2131165370, 2131165371, 2131165372,
            2131165373, 2131165375, 2131165376, 2131165377, 2131165378, 2131165379, 2131165380,
            2131165381, 2131165382, 2131165383, 2131165384, 2131165386
    };

    public static int[] eyeIds = new int[] {
            2131165741, 2131165752, 2131165763, 2131165774, 2131165776, 2131165777, 2131165778,
            2131165779, 2131165780, 2131165742, 2131165743, 2131165744, 2131165745, 2131165746,
            2131165747, 2131165748, 2131165749, 2131165750, 2131165751, 2131165753, 2131165754,
            2131165755, 2131165756, 2131165757, 2131165758, 2131165759, 2131165760, 2131165761,
            2131165762, 2131165764, 2131165765, 2131165766, 2131165767, 2131165768, 2131165769,
            2131165770, 2131165771, 2131165772, 2131165773, 2131165775
    };

    public static int[] hatIds = new int[] {
            2131165689, 2131165700, 2131165711, 2131165719, 2131165720, 2131165721, 2131165722,
            2131165723, 2131165724, 2131165690, 2131165691, 2131165692, 2131165693, 2131165694,
            2131165695, 2131165696, 2131165697, 2131165698, 2131165699, 2131165701, 2131165702,
            2131165703, 2131165704, 2131165705, 2131165706, 2131165707, 2131165708, 2131165709,
            2131165710, 2131165712, 2131165713, 2131165714, 2131165715, 2131165716, 2131165717,
            2131165718
    };
}
