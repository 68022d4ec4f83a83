/*
 * Receives network changes, either as a bare notice or with one of three enum connection types.
 */
package unnamed;

public interface NetworkListener {

    public enum NetworkType{
        WIFI,
        TWO_G,
        THREE_G,
    }

    void onNetworkTypeChanged(NetworkType type);

    /**
     * 网络变化通知
     */
    void onNetworkChanged();
}
