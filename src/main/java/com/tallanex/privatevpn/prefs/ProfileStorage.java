/*
 * Keeps one VpnProfile behind two static synchronized methods, which share the in-memory copy and
 * the file. Writing sets the in-memory copy first, then serializes it with Java object streams.
 * Reading prefers that copy and otherwise deserializes the file, caching what it reads. After one
 * non-null result, later reads skip the file.
 */
package com.tallanex.privatevpn.prefs;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import de.blinkt.openvpn.VpnProfile;

/**
 * Keeps the OpenVPN profile the user last connected with: in memory, and serialized to one file in
 * the app's files folder, so a start after boot finds it too.
 */
public class ProfileStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProfileStorage.class);
    private static final String PROFILE_FILE = "profile.vp";

    private static VpnProfile profile;

    public static synchronized void writeProfile(VpnProfile profile, Context context) {
        ProfileStorage.profile = profile;
        // The in-memory copy is already set, so a failed write still leaves this process using the
        // new profile. Only a later process would read the old file.
        try (ObjectOutputStream out = new ObjectOutputStream(
                new FileOutputStream(new File(context.getFilesDir(), PROFILE_FILE)))) {
            out.writeObject(profile);
        } catch (IOException e) {
            LOGGER.error("Failed to write the profile", e);
        }
    }

    /**
     * Returns null while no profile was ever written.
     */
    public static synchronized VpnProfile readProfile(Context context) {
        if (profile != null) {
            return profile;
        }
        File file = new File(context.getFilesDir(), PROFILE_FILE);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // If this read fails, the error is logged and profile stays null, so the caller gets
            // null just as if no file existed.
            profile = (VpnProfile) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            LOGGER.error("Failed to read the profile", e);
        }
        return profile;
    }
}
