package com.tallanex.privatevpn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.tallanex.privatevpn.R;

import de.blinkt.openvpn.core.VpnStatus;

/**
 * Asks for VPN permission, then moves on to notification setup or the main screen.
 */
public class ConfigureActivity extends BaseActivity {

    SharedPreferences sharedPreferences;

    /**
     * Request code for the consent dialog. It only has to be unique among the requests this
     * activity makes.
     */
    private static final int VPN_PREPARE = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_configure);
        Button allowButton = findViewById(R.id.allow_button);
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAllowButtonClicked();
            }
        });

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    public void onAllowButtonClicked() {
        Intent intent;
        try {
            // prepare returns null when permission is already granted. Otherwise it returns an
            // intent for the system consent dialog. A failure here shows an error and the screen
            // stays open.
            intent = VpnService.prepare(ConfigureActivity.this);
        } catch (Exception e) {
            VpnStatus.logException(e);
            Toast.makeText(ConfigureActivity.this, R.string.configure_vpn_error, Toast.LENGTH_LONG).show();
            return;
        }

        if (intent == null) {
            // When permission is already granted, the result handler is called directly, so both
            // paths continue through the same code.
            onActivityResult(VPN_PREPARE, Activity.RESULT_OK, null);
        } else {
            try {
                startActivityForResult(intent, VPN_PREPARE);
            } catch (Exception e) {
                VpnStatus.logException(e);
                Toast.makeText(ConfigureActivity.this, R.string.configure_vpn_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Moves on for any request code and result, so a declined consent dialog also leads to the
        // next screen.
        showNextActivity();
    }

    private void showNextActivity() {
        // Whether the key exists decides the route, not its value. NotificationActivity appears
        // only until some value has been stored under the key.
        if (!sharedPreferences.contains("show_notification")) {
            startActivity(new Intent(this, NotificationActivity.class));
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }

        // Finished so that Back from the next screen does not return to the permission prompt.
        finish();
    }
}
