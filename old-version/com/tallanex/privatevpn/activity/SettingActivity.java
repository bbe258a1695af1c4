/*
 * Shows a settings screen where each row reads or writes one value in the app's default
 * SharedPreferences. onCreate gives each row container and its title text the same click handler,
 * then sets four switches from the stored booleans. The port, encryption, IPv6 and stealth
 * handlers first ask VpnStatus whether a VPN is active. If none is, they store the new value at
 * once. If one is, they open a confirmation dialog that stores the value only on the positive
 * button, then sets RESULT_OK and finishes. The connect-on-boot and notification toggles are
 * stored at once in every case.
 */
package com.tallanex.privatevpn.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import com.tallanex.privatevpn.R;

import de.blinkt.openvpn.core.VpnStatus;

public class SettingActivity extends BaseActivity {
    /**
     * Assigned only near the end of onCreate. The click handlers use it, so they rely on onCreate
     * having finished before any click arrives.
     */
    SharedPreferences sharedPreferences;
    /**
     * For the IPv6 and stealth switches, the displayed state changes only after the value is
     * stored, so a cancelled confirmation leaves the switch unchanged.
     */
    SwitchCompat ipv6LeakSwitch;
    SwitchCompat connectOnBootSwitch;
    SwitchCompat showNotificationSwitch;
    SwitchCompat stealthVpnSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ipv6LeakSwitch = findViewById(R.id.ipv6_leak_switch);
        connectOnBootSwitch = findViewById(R.id.connect_on_boot_switch);
        showNotificationSwitch = findViewById(R.id.show_notification_switch);
        stealthVpnSwitch = findViewById(R.id.stealth_vpn_switch);

        RelativeLayout connectLog = findViewById(R.id.connect_log);
        // The row and its title each get a listener, so tapping either one runs the same handler.
        // Every setting below repeats this pairing.
        connectLog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onConnectionLogClick();
            }
        });
        TextView connectTitle = findViewById(R.id.connection_log_title);
        connectTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onConnectionLogClick();
            }
        });

        RelativeLayout openvpnPort = findViewById(R.id.openvpn_port);
        openvpnPort.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onOpenVpnPortClick();
            }
        });
        TextView openvpnPortTitle = findViewById(R.id.openvpn_port_title);
        openvpnPortTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onOpenVpnPortClick();
            }
        });

        RelativeLayout encryption = findViewById(R.id.vpn_encryption);
        encryption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onOpenVpnEncryptionClick();
            }
        });
        TextView encryptionTitle = findViewById(R.id.vpn_encryption_title);
        encryptionTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onOpenVpnEncryptionClick();
            }
        });

        RelativeLayout ipv6Leak = findViewById(R.id.ipv6_leak);
        ipv6Leak.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onIpv6LeakClick();
            }
        });
        TextView ipv6LeakTitle = findViewById(R.id.ipv6_leak_title);
        ipv6LeakTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onIpv6LeakClick();
            }
        });

        RelativeLayout connectonBoot = findViewById(R.id.connect_on_boot);
        connectonBoot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onConnectOnBootClick();
            }
        });
        TextView connectonBootTitle = findViewById(R.id.connect_on_boot_title);
        connectonBootTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onConnectOnBootClick();
            }
        });

        RelativeLayout showNotification = findViewById(R.id.show_notification);
        showNotification.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onShowNotificationClick();
            }
        });
        TextView showNotificationTitle = findViewById(R.id.show_notification_title);
        showNotificationTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onShowNotificationClick();
            }
        });

        RelativeLayout stealthVpn = findViewById(R.id.stealth_vpn);
        stealthVpn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onStealthVpnClick();
            }
        });
        TextView stealthVpnTitle = findViewById(R.id.stealth_vpn_title);
        stealthVpnTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onStealthVpnClick();
            }
        });

        RelativeLayout stealthPort = findViewById(R.id.stealth_port);
        stealthPort.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onStealthPortClick();
            }
        });
        TextView stealthPortTitle = findViewById(R.id.stealth_port_title);
        stealthPortTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onStealthPortClick();
            }
        });


        // These defaults must match the ones read again in onIpv6LeakClick and onStealthVpnClick.
        // Otherwise a key that was never stored would give a switch state that differs from the
        // oldValue used there.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // IPv6 leak defaults to on and stealth defaults to off; each stored key overrides its
        // default.
        ipv6LeakSwitch.setChecked(sharedPreferences.getBoolean("ipv6_leak", true));
        connectOnBootSwitch.setChecked(sharedPreferences.getBoolean("connect_on_boot", false));
        showNotificationSwitch.setChecked(sharedPreferences.getBoolean("show_notification", true));
        stealthVpnSwitch.setChecked(sharedPreferences.getBoolean("stealth_vpn", false));
    }

    public void onBackButtonClick(View view) {
        finish();
    }

    public void onConnectionLogClick() {
        // Opens the log screen with a plain start, expecting no result.
        Intent intent = new Intent(this, LogActivity.class);
        startActivity(intent);
    }

    public void onOpenVpnPortClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Array order fixes the indexes the switch below produces, and the index passed back as
        // which. Adding an entry means adding a matching case.
        final CharSequence[] ports = {"443 TCP", "1194 UDP"};
        final int checkedItem;
        // Falls back to "1194 UDP" when nothing is stored. Any stored string other than the two
        // listed also preselects index 1 through the shared default case.
        String port = sharedPreferences.getString("openvpn_port", "1194 UDP");
        switch (port) {
            case "443 TCP":
                checkedItem = 0;
                break;
            case "1194 UDP":
            default:
                checkedItem = 1;
                break;
        }
        builder.setSingleChoiceItems(ports, checkedItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Worked example: stored "1194 UDP", VPN active. Picking "443 TCP" opens the
                // confirmation. Picking "1194 UDP" again stores nothing and just closes the list.
                String selected = ports[which].toString();
                if (VpnStatus.isVPNActive()) {
                    // Compares against the value read when the list was opened, not a fresh read.
                    if (!port.equals(selected))
                        showOpenVpnPortChangedDialog(selected);
                } else {
                    // With no active VPN the choice is stored without finishing the activity, so
                    // the screen stays open.
                    sharedPreferences.edit().putString("openvpn_port", selected).apply();
                }
                // Runs in both branches. The confirmation dialog is a separate dialog and stays up
                // after this list closes.
                dialog.dismiss();
            }
        });
        builder.setTitle(getString(R.string.openvpn_port_title));
        builder.show();
    }

    public void onOpenVpnEncryptionClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Index order matters here as in the port list: the switch below maps each stored name to
        // its position.
        final CharSequence[] encryptions = {
                "AES-128-GCM",
                "AES-256-GCM",
                "AES-128-CBC",
                "AES-256-CBC"
        };
        final int checkedItem;
        // Defaults to "AES-128-GCM". Because default shares that case, an unknown stored value
        // also preselects index 0.
        String encryption = sharedPreferences.getString("openvpn_encryption", "AES-128-GCM");
        switch (encryption) {
            case "AES-128-GCM":
            default:
                checkedItem = 0;
                break;
            case "AES-256-GCM":
                checkedItem = 1;
                break;
            case "AES-128-CBC":
                checkedItem = 2;
                break;
            case "AES-256-CBC":
                checkedItem = 3;
                break;
        }
        builder.setSingleChoiceItems(encryptions, checkedItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String selected = encryptions[which].toString();
                if (VpnStatus.isVPNActive()) {
                    // Confirmation is asked only for a real change while a VPN is active.
                    // Reselecting the current cipher just dismisses the list.
                    if (!encryption.equals(selected))
                        showOpenVpnEncryptionChangedDialog(selected);
                } else {
                    // Stored without finishing when no VPN is active.
                    sharedPreferences.edit().putString("openvpn_encryption", selected).apply();
                }
                dialog.dismiss();
            }
        });
        builder.setTitle(getString(R.string.openvpn_encryption_title));
        builder.show();
    }

    public void onIpv6LeakClick() {
        boolean oldValue = sharedPreferences.getBoolean("ipv6_leak", true);
        // The new value is the inverse of what the switch shows, not of the stored value. The
        // switch is not flipped yet, so the active-VPN path can leave it as is if the user
        // cancels.
        boolean newValue = !ipv6LeakSwitch.isChecked();

        if (VpnStatus.isVPNActive()) {
            // Example: stored true, switch checked → newValue false. The values differ, so the
            // confirmation opens. The switch and preference change only on continue.
            if (oldValue != newValue)
                showIpv6LeakChangedDialog(newValue);
        } else {
            ipv6LeakSwitch.setChecked(newValue);
            sharedPreferences.edit().putBoolean("ipv6_leak", newValue).apply();
        }
    }

    public void onConnectOnBootClick() {
        // Flips the switch first and then reads isChecked back, so the stored value always equals
        // the displayed state. There is no VpnStatus check for this setting.
        connectOnBootSwitch.setChecked(!connectOnBootSwitch.isChecked());
        sharedPreferences.edit().putBoolean("connect_on_boot", connectOnBootSwitch.isChecked()).apply();
    }

    public void onShowNotificationClick() {
        showNotificationSwitch.setChecked(!showNotificationSwitch.isChecked());
        // Same flip-then-store order as connect-on-boot; also applied regardless of VPN state.
        sharedPreferences.edit().putBoolean("show_notification", showNotificationSwitch.isChecked()).apply();
    }

    public void onStealthVpnClick() {
        boolean oldValue = sharedPreferences.getBoolean("stealth_vpn", false);
        // Reads the stored value with the same false default as onCreate, so a key that was never
        // stored compares consistently with the switch.
        boolean newValue = !stealthVpnSwitch.isChecked();

        if (VpnStatus.isVPNActive()) {
            // Asks for confirmation only when the stored value would actually change while a VPN
            // is active.
            if (oldValue != newValue)
                showStealthVpnChangedDialog(newValue);
        } else {
            // Without an active VPN the switch and the preference are updated together, with no
            // dialog.
            stealthVpnSwitch.setChecked(newValue);
            sharedPreferences.edit().putBoolean("stealth_vpn", newValue).apply();
        }
    }

    public void onStealthPortClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final CharSequence[] ports = {"22", "443"};
        final int checkedItem;
        // Falls back to "22" when nothing is stored. However, a stored value that is neither "22"
        // nor "443" preselects index 1 ("443") through the shared default case.
        String port = sharedPreferences.getString("stealth_port", "22");
        switch (port) {
            case "22":
                checkedItem = 0;
                break;
            case "443":
            default:
                checkedItem = 1;
                break;
        }
        builder.setSingleChoiceItems(ports, checkedItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String selected = ports[which].toString();
                if (VpnStatus.isVPNActive()) {
                    // Compares with the value read when the list opened. An unchanged choice
                    // during an active VPN does nothing beyond dismissing.
                    if (!port.equals(selected))
                        showStealthPortChangedDialog(selected);
                } else {
                    // Unlike the other list handlers, the path with no active VPN here also sets
                    // RESULT_OK and finishes right after storing.
                    sharedPreferences.edit().putString("stealth_port", selected).apply();
                    setResult(RESULT_OK);
                    finish();
                }
                // Still called after finish() on the path with no active VPN. It closes the list
                // before the activity goes away.
                dialog.dismiss();
            }
        });
        builder.setTitle(getString(R.string.stealth_port_title));
        builder.show();
    }


    /**
     * Shared pattern of the five show… methods. Continue stores the value, sets RESULT_OK and
     * finishes so the caller can see a setting changed. Cancel has a null listener, so the dialog
     * just closes and the preference stays as it was.
     */
    private void showOpenVpnPortChangedDialog(String s) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.server_change_title)
                .setMessage(R.string.server_change_description)
                .setPositiveButton(R.string.server_change_continue, (dialog, which) -> {
                    // The value is written only here, after the user confirms while a VPN is
                    // active.
                    sharedPreferences.edit().putString("openvpn_port", s).apply();
                    setResult(RESULT_OK);
                    finish();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void showOpenVpnEncryptionChangedDialog(String s) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.server_change_title)
                .setMessage(R.string.server_change_description)
                .setPositiveButton(R.string.server_change_continue, (dialog, which) -> {
                    // Stored only on confirmation. The earlier list already closed without writing
                    // anything.
                    sharedPreferences.edit().putString("openvpn_encryption", s).apply();
                    setResult(RESULT_OK);
                    finish();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void showIpv6LeakChangedDialog(boolean b) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.server_change_title)
                .setMessage(R.string.server_change_description)
                .setPositiveButton(R.string.server_change_continue, (dialog, which) -> {
                    // The switch is updated before finishing so it matches the stored value if the
                    // activity is shown again before it is destroyed.
                    ipv6LeakSwitch.setChecked(b);
                    sharedPreferences.edit().putBoolean("ipv6_leak", b).apply();
                    setResult(RESULT_OK);
                    finish();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void showStealthVpnChangedDialog(boolean b) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.server_change_title)
                .setMessage(R.string.server_change_description)
                .setPositiveButton(R.string.server_change_continue, (dialog, which) -> {
                    // Switch and preference change together only on continue. Cancel keeps both at
                    // their previous values.
                    stealthVpnSwitch.setChecked(b);
                    sharedPreferences.edit().putBoolean("stealth_vpn", b).apply();
                    setResult(RESULT_OK);
                    finish();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void showStealthPortChangedDialog(String s) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.server_change_title)
                .setMessage(R.string.server_change_description)
                .setPositiveButton(R.string.server_change_continue, (dialog, which) -> {
                    // On this confirmed path, a new stealth port leaves through the same RESULT_OK
                    // and finish as the path with no active VPN.
                    sharedPreferences.edit().putString("stealth_port", s).apply();
                    setResult(RESULT_OK);
                    finish();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
