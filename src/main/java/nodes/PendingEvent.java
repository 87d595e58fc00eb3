/*
 * An event that is queued and fires when it is raised.
 */
package nodes;

public interface PendingEvent {
    void fire();
}
