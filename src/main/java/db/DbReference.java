/*
 * Reference to a database location, given by its parsed path.
 */
package db;

import repo.NodePath;

public final class DbReference {
    public final NodePath path;

    public DbReference(NodePath path) {
        this.path = path;
    }
}
