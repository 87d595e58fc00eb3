/*
 * Splits a slash-separated path into its non-empty segments; for example "/users//ada/" becomes
 * [users, ada].
 */
package repo;

import java.util.ArrayList;

public final class NodePath {
    private final ArrayList<String> segments = new ArrayList<>();

    public NodePath(String path) {
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
    }

    /**
     * Returns a copy, so callers cannot alter the segments.
     */
    public ArrayList<String> toList() {
        return new ArrayList<>(segments);
    }
}
