// Stand-in for the Android support library's AppCompatActivity (not served by the registries
// here): an Activity whose support action bar is the framework's.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

/**
 * Needs no AppCompat theme; the support library's throws without one.
 */
public class AppCompatActivity extends Activity {

    /** Makes the toolbar this activity's action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
