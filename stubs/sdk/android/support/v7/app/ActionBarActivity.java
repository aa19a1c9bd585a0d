/*
 * Stand-in for the support library's android.support.v7.app.ActionBarActivity (its AAR would bring
 * a second support-v4 and the AppCompat theme): support-v4's FragmentActivity, as the app's one
 * subclass needs nothing more.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
}
