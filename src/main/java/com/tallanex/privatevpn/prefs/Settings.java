/*
 * Reads and writes two values directly in SharedPreferences: the start-on-boot flag and the
 * OpenVPN port, which is stored as its Port constant's name. Writes use apply, so reads see the
 * new value at once while the disk write finishes in the background.
 */
package com.tallanex.privatevpn.prefs;

import android.content.SharedPreferences;

import com.tallanex.privatevpn.ui.protocol.port.Port;

/**
 * Start on boot and the OpenVPN port, kept in SharedPreferences across starts.
 */
public class Settings {
    private static final String START_ON_BOOT_KEY = "start_on_boot";
    private static final String OPENVPN_PORT_KEY = "openvpn_port";

    private final SharedPreferences sharedPreferences;
    private final SettingsPreference settingsPreference;
    private final StickyPreference stickyPreference;

    public Settings(SharedPreferences sharedPreferences, SettingsPreference settingsPreference,
                    StickyPreference stickyPreference) {
        this.sharedPreferences = sharedPreferences;
        this.settingsPreference = settingsPreference;
        this.stickyPreference = stickyPreference;
    }

    /**
     * Off until the user turns it on.
     */
    public boolean isStartOnBootEnabled() {
        return sharedPreferences.getBoolean(START_ON_BOOT_KEY, false);
    }

    public void enableStartOnBoot(boolean enabled) {
        sharedPreferences.edit().putBoolean(START_ON_BOOT_KEY, enabled).apply();
    }

    /**
     * UDP 1194 until another port is set.
     */
    public Port getOpenVPNPort() {
        // A stored string that names no Port constant makes valueOf throw
        // IllegalArgumentException. Renaming a constant therefore breaks reading values saved
        // under the old name.
        return Port.valueOf(sharedPreferences.getString(OPENVPN_PORT_KEY, Port.UDP_1194.name()));
    }

    public void setOpenVPNPort(Port port) {
        sharedPreferences.edit().putString(OPENVPN_PORT_KEY, port.name()).apply();
    }
}
