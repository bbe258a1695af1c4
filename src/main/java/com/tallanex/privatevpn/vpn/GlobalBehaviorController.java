/*
 * Sits between the two tunnel libraries and the app. It listens to OpenVPN directly and to
 * WireGuard through ConfigManager, maps each reported state to a ConnectionState and passes it to
 * every VpnStateListener. Each change also updates the cached last state, which late subscribers
 * receive, and the timestamp behind getConnectionTime. Connecting picks the tunnel from
 * ProtocolController, while disconnecting checks both tunnels.
 */
package com.tallanex.privatevpn.vpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.tallanex.privatevpn.prefs.ProfileStorage;
import com.tallanex.privatevpn.ui.connect.ConnectionState;
import com.tallanex.privatevpn.util.FileUtils;
import com.tallanex.privatevpn.vpn.controller.VpnStateListener;
import com.tallanex.privatevpn.vpn.wireguard.ConfigManager;
import com.wireguard.android.model.Tunnel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * Starts and stops the tunnel of the chosen protocol (OpenVPN or WireGuard) and passes the states
 * the tunnels report on to the app's listeners, writing each to the connection log.
 */
public class GlobalBehaviorController implements VpnStatus.StateListener, Tunnel.OnStateChangedListener {

    private final Context context;
    private final ProtocolController protocolController;
    private final ConfigManager configManager;

    /**
     * Copy-on-write, so listeners can be added from any thread while a callback iterates. A
     * listener added during an iteration misses only that delivery.
     */
    private final List<VpnStateListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * SystemClock.elapsedRealtime() when the tunnel reported connected; 0 while not connected.
     */
    private volatile long connectedSince;

    /**
     * The last state the tunnels reported; null while none was reported.
     */
    private volatile ConnectionState lastState;

    /**
     * The preferences are not read here: ProtocolController alone holds the protocol. appModule
     * passes them all the same.
     */
    public GlobalBehaviorController(Context context, SharedPreferences sharedPreferences,
                                    ProtocolController protocolController, ConfigManager configManager) {
        this.context = context;
        this.protocolController = protocolController;
        this.configManager = configManager;
    }

    /**
     * Starts listening to both tunnels. Must run before the WireGuard tunnel is created, since
     * ConfigManager hands its listener to the tunnel only then.
     */
    public void init() {
        VpnStatus.addStateListener(this);
        configManager.setListener(this);
    }

    /**
     * Adds the listener and hands it the last state the tunnels reported, if any.
     */
    public void addVpnStateListener(VpnStateListener listener) {
        listeners.add(listener);
        // Read once into a local so the null check and the delivery see the same value. A state
        // that arrives between the add and this read reaches the listener twice.
        ConnectionState state = lastState;
        if (state != null) {
            listener.onConnectionStateChanged(state);
        }
    }

    /**
     * Connects with the OpenVPN profile that ProfileStorage holds. Nothing happens while none is
     * stored.
     */
    public void connectionActionByUser() {
        VpnProfile profile = ProfileStorage.readProfile(context);
        if (profile == null) {
            return;
        }
        VPNLaunchHelper.startOpenVpn(profile, context);
    }

    /**
     * With connect set, connects to the updated server: WireGuard with the config stored for it
     * when that is the chosen protocol, OpenVPN otherwise.
     */
    public void onServerUpdated(boolean connect) {
        if (!connect) {
            return;
        }
        if (isWireGuard()) {
            configManager.startWireGuard();
        } else {
            connectionActionByUser();
        }
    }

    /**
     * Stops whichever tunnel runs.
     */
    public void disconnect() {
        // Each tunnel is checked on its own, so one call stops both when both are up.
        if (VpnStatus.isVPNActive()) {
            VPNLaunchHelper.stopOpenVpn();
        }
        if (isWireGuardUp()) {
            configManager.stopWireGuard();
        }
    }

    public boolean isVpnActive() {
        return VpnStatus.isVPNActive() || isWireGuardUp();
    }

    /**
     * Milliseconds since the tunnel connected; 0 while not connected.
     */
    public long getConnectionTime() {
        long since = connectedSince;
        // Example: connected at elapsedRealtime 10000 and asked at 70000 gives 60000 ms.
        // elapsedRealtime keeps counting through deep sleep.
        return since == 0 ? 0 : SystemClock.elapsedRealtime() - since;
    }

    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level) {
        // Every OpenVPN callback is appended to the log before its state is mapped and passed on.
        FileUtils.appendLog("OpenVPN " + state + ": " + logmessage);
        onConnectionStateChanged(toConnectionState(level));
        // An auth failure reaches listeners twice: first as NOT_CONNECTED through the state path,
        // then as onAuthFailed.
        if (level == ConnectionStatus.LEVEL_AUTH_FAILED) {
            for (VpnStateListener listener : listeners) {
                listener.onAuthFailed();
            }
        }
    }

    @Override
    public void setConnectedVPN(String uuid) {
    }

    @Override
    public void onStateChanged(Tunnel.State newState) {
        FileUtils.appendLog("WireGuard " + newState);
        onConnectionStateChanged(toConnectionState(newState));
    }

    private void onConnectionStateChanged(ConnectionState state) {
        lastState = state;
        // Repeated CONNECTED reports leave the first timestamp in place, and any other state
        // resets it to 0, so a reconnect starts counting afresh.
        if (state != ConnectionState.CONNECTED) {
            connectedSince = 0;
        } else if (connectedSince == 0) {
            connectedSince = SystemClock.elapsedRealtime();
        }
        for (VpnStateListener listener : listeners) {
            listener.onConnectionStateChanged(state);
        }
    }

    private static ConnectionState toConnectionState(ConnectionStatus level) {
        // Both connecting phases, before and after the server's first reply, count as CONNECTING.
        // Having no network and failing to authenticate both count as NOT_CONNECTED.
        switch (level) {
            case LEVEL_CONNECTED:
                return ConnectionState.CONNECTED;
            case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
            case LEVEL_CONNECTING_SERVER_REPLIED:
                return ConnectionState.CONNECTING;
            case LEVEL_NOTCONNECTED:
            case LEVEL_NONETWORK:
            case LEVEL_AUTH_FAILED:
                return ConnectionState.NOT_CONNECTED;
            default:
                return null;
        }
    }

    private static ConnectionState toConnectionState(Tunnel.State state) {
        // TOGGLE maps to CONNECTING; every other state, DOWN included, maps to NOT_CONNECTED.
        switch (state) {
            case UP:
                return ConnectionState.CONNECTED;
            case TOGGLE:
                return ConnectionState.CONNECTING;
            default:
                return ConnectionState.NOT_CONNECTED;
        }
    }

    private boolean isWireGuard() {
        return protocolController.getCurrentProtocol() == Protocol.WIREGUARD;
    }

    private boolean isWireGuardUp() {
        // With no tunnel from ConfigManager, WireGuard counts as down, so disconnect and
        // isVpnActive skip it.
        Tunnel tunnel = configManager.getTunnel();
        return tunnel != null && tunnel.getState() == Tunnel.State.UP;
    }
}
