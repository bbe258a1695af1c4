package com.tallanex.privatevpn.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.tallanex.privatevpn.App;
import com.tallanex.privatevpn.AppExecutors;
import com.tallanex.privatevpn.R;

import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * Shows the stored account details and handles logout, which also stops a running VPN.
 */
public class AccountActivity extends BaseActivity {

    TextView emailText;
    TextView typeText;
    TextView expirationDateText;

    private AppExecutors appExecutors = new AppExecutors();
    private App app;
    private SharedPreferences sharedPreferences;

    private IOpenVPNServiceInternal mService;
    /**
     * mService is null until binding completes and again after the service disconnects, so every
     * use has to check for null first.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder service) {
            mService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account);

        emailText = findViewById(R.id.email_text);
        typeText = findViewById(R.id.type_text);
        expirationDateText = findViewById(R.id.expiration_date_text);
        Button logoutButton = findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(v -> AccountActivity.this.onLogoutButtonClick());

        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        // BIND_AUTO_CREATE creates the service if it is not running. This bind is paired with
        // unbindService in onDestroy.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        app = (App) getApplication();
        // The account may not be loaded yet. In that case it is loaded on the disk I/O thread, and
        // the views are updated back on the main thread, since views may only be touched there.
        if (app.account != null) {
            updateUI();
        } else {
            appExecutors.diskIO().execute(() -> {
                app.account = app.loadAccount();
                appExecutors.mainThread().execute(() -> updateUI());
            });
        }
    }

    @Override
    protected void onDestroy() {
        unbindService(mConnection);
        super.onDestroy();
    }

    public void onBackButtonClick (View view) {
        finish();
    }

    public void onLogoutButtonClick () {
        // Only these keys are cleared. Every other preference survives logout. apply() writes
        // asynchronously, so the next screen can start before the disk write finishes.
        sharedPreferences.edit().remove("email").apply();
        sharedPreferences.edit().remove("password").apply();
        sharedPreferences.edit().remove("auto_reconnect").apply();
        sharedPreferences.edit().remove("ipv6_leak").apply();
        sharedPreferences.edit().remove("connect_on_boot").apply();
        sharedPreferences.edit().remove("show_notification").apply();
        sharedPreferences.edit().remove("stealth_vpn").apply();
        sharedPreferences.edit().remove("openvpn_port").apply();
        sharedPreferences.edit().remove("openvpn_encryption").apply();

        // stop vpn
        if (mService != null) {
            // If the bind has not completed yet, logout continues without stopping the VPN. A
            // RemoteException is only logged and does not stop the logout.
            try {
                mService.stopVPN(false);
            } catch (RemoteException e) {
                VpnStatus.logException(e);
            }
        }

        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK drops the existing back stack, so Back from the login
        // screen cannot return to account screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Requires app.account to be non-null and the views to be bound from onCreate.
     */
    private void updateUI () {
        emailText.setText(app.account.getEmail());
        if (app.account.isPremium()) {
            typeText.setText(R.string.paid);
        } else {
            typeText.setText(R.string.expired);
        }

        expirationDateText.setText(app.account.getExpirationDate());
    }

    private void showLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void showWelcomeActivity() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }
}
