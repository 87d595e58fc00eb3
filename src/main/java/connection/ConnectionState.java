/*
 * States of a server connection; ServerConnection starts Disconnected and returns there when idle.
 */
package connection;

public enum ConnectionState {
    Disconnected,
    Connecting,
    Connected
}
