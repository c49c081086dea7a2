// Stand-in for the Android support library's IntentCompat (not served by the registries here).
package android.support.v4.content;

import android.content.ComponentName;
import android.content.Intent;

public class IntentCompat {

    public static Intent makeRestartActivityTask(ComponentName mainActivity) {
        return Intent.makeRestartActivityTask(mainActivity);
    }
}
