/*
 * Wraps a node object; instances are made only through the from factory.
 */
package nodes;

public final class IndexedNode {
    public final Object node;

    private IndexedNode(Object node) {
        this.node = node;
    }

    public static IndexedNode from(Object node) {
        return new IndexedNode(node);
    }
}
