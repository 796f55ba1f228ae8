/*
 * Turns every change of the default network into the same native notification. Each callback
 * passes true to nativeNetworkConfigurationChanged and ignores its Network and capabilities
 * arguments, so native code learns only that something changed, not what changed.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.belrebex.nativeframework.FeralGameActivityInterface;

/**
 * Default-network callback registered by registerNetworkConfigurationListener. A network that
 * appears, goes, or changes its capabilities is reported to native code, which then asks for the
 * network type and capabilities again.
 */
public final class NetworkConfigurationCallback extends ConnectivityManager.NetworkCallback {
    /**
     * A gain, a loss and a capability change all produce an identical call.
     */
    @Override
    public final void onAvailable(Network network) {
        FeralGameActivityInterface.nativeNetworkConfigurationChanged(true);
    }

    @Override
    public final void onLost(Network network) {
        FeralGameActivityInterface.nativeNetworkConfigurationChanged(true);
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        FeralGameActivityInterface.nativeNetworkConfigurationChanged(true);
    }
}
