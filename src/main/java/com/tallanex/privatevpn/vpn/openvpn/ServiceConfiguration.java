/*
 * Bundles the context, the app settings and the preference store into one object built by its
 * constructor. It offers no accessors or setters, so the three final fields keep the values passed
 * in.
 */
package com.tallanex.privatevpn.vpn.openvpn;

import android.content.Context;

import com.tallanex.privatevpn.prefs.Preference;
import com.tallanex.privatevpn.prefs.Settings;

/**
 * Holds what the OpenVPN service side is configured from.
 */
public class ServiceConfiguration {
    private final Context context;
    private final Settings settings;
    private final Preference preference;

    public ServiceConfiguration(Context context, Settings settings, Preference preference) {
        this.context = context;
        this.settings = settings;
        this.preference = preference;
    }
}
