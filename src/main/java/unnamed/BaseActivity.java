package unnamed;

import android.app.Activity;

/**
 * Common parent of the app's launch screen.
 */
public class BaseActivity extends Activity {
}
