/*
 * Callback interface whose single method, onConnectGDrive, signals a connect request.
 */
package logic.listeners;

public interface OnConnectDriveListener {
    void onConnectGDrive();
}
