/*
 * Feeds ConnectivityManager network events into a NetworkLiveData: availability pushes true, while
 * loss or unavailability pushes false, and each event is logged first.
 */
package app.network;

import android.net.ConnectivityManager;
import android.net.Network;

import app.helpers.CompatHelper;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkLiveData target;

    public NetworkStateCallback(NetworkLiveData target) {
        this.target = target;
    }

    @Override
    public final void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        // The base handler runs before the state changes, and in every callback logging comes
        // before the update.
        super.onAvailable(network);
        CompatHelper.logError("connectivityManagerCallback, onAvailable()");
        this.target.updateState(Boolean.TRUE);
    }

    @Override
    public final void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        super.onLost(network);
        CompatHelper.logError("connectivityManagerCallback, onLost()");
        this.target.updateState(Boolean.FALSE);
    }

    @Override
    public final void onUnavailable() {
        // There is no Network argument here, so nothing is null-checked before reporting false.
        super.onUnavailable();
        CompatHelper.logError("connectivityManagerCallback, onUnavailable()");
        this.target.updateState(Boolean.FALSE);
    }
}
