package android.support.v4.app;

import android.app.Activity;

/** Stand-in (stubs/) for the support library's FragmentActivity, which is served only as an AAR. */
public class FragmentActivity extends Activity {
}
