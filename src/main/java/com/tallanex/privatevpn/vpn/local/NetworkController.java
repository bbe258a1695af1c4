/*
 * Stores the context, the behaviour controller and the network-protection and package preferences
 * it is built with, each final and set once in the constructor. init() has an empty body, so
 * calling it before or after anything else changes no state.
 */
package com.tallanex.privatevpn.vpn.local;

import android.content.Context;

import com.tallanex.privatevpn.prefs.NetworkProtectionPreference;
import com.tallanex.privatevpn.prefs.PackagesPreference;
import com.tallanex.privatevpn.vpn.GlobalBehaviorController;

/**
 * Holds the collaborators of the device's network side of the VPN.
 */
public class NetworkController {
    private final Context context;
    private final GlobalBehaviorController globalBehaviorController;
    private final NetworkProtectionPreference networkProtectionPreference;
    private final PackagesPreference packagesPreference;

    /**
     * Every collaborator arrives here at construction, and nothing in this class checks them for
     * null.
     */
    public NetworkController(Context context, GlobalBehaviorController globalBehaviorController,
                             NetworkProtectionPreference networkProtectionPreference,
                             PackagesPreference packagesPreference) {
        this.context = context;
        this.globalBehaviorController = globalBehaviorController;
        this.networkProtectionPreference = networkProtectionPreference;
        this.packagesPreference = packagesPreference;
    }

    /**
     * Called at app start; it sets nothing up.
     */
    public void init() {
    }
}
