// Stand-in for the Android support library's Toolbar (not served by the registries here): the
// framework's Toolbar under the name that layouts and the app's code use.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
