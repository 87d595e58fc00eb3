/*
 * Formats task paths and state codes as text for display.
 */
package util;

public final class TextFormatter {
    public static String nameOf(String path) {
        // lastIndexOf gives -1 when there is no slash, so the whole string is kept;
        // "images/cat.png" gives "cat.png".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String labelOf(int state) {
        switch (state) {
            case 0:
                return "queued";
            case 1:
                return "in progress";
            case 2:
                return "paused";
            case 3:
                return "succeeded";
            case 4:
                return "failed";
            case 5:
                return "canceled";
            default:
                return "unknown";
        }
    }
}
