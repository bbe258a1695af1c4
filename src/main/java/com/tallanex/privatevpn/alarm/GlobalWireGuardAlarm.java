/*
 * Bundles a Context, a SharedPreferences store and a ConfigManager in one object; the constructor
 * sets all three final fields once, so they cannot be replaced later.
 */
package com.tallanex.privatevpn.alarm;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallanex.privatevpn.vpn.wireguard.ConfigManager;

/**
 * Holds what the WireGuard alarm works with.
 */
public class GlobalWireGuardAlarm {
    private final Context context;
    private final SharedPreferences sharedPreferences;
    private final ConfigManager configManager;

    public GlobalWireGuardAlarm(Context context, SharedPreferences sharedPreferences,
                                ConfigManager configManager) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
        this.configManager = configManager;
    }
}
