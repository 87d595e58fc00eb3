/*
 * Reports a named event with a label, given an Android context.
 */
package reporting;

import android.content.Context;

public interface EventReporter {
    void report(Context context, String name, String label);
}
