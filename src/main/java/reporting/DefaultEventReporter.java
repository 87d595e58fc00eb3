package reporting;

import android.content.Context;
import android.util.Log;

// Logs each event under the app's package name.
public class DefaultEventReporter implements EventReporter {
    @Override
    public void report(Context context, String name, String label) {
        // Logged as "name: label" under the package name, e.g. "cat.png: succeeded".
        Log.i(context.getPackageName(), name + ": " + label);
    }
}
