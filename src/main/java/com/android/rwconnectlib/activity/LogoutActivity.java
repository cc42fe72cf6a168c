package com.android.rwconnectlib.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import rwconnect.lib.core.data.SessionStore;
import rwconnect.lib.core.network.AccountClient;

/**
 * Activity that sends a logout request and clears the stored session on success.
 */

public class LogoutActivity extends Activity {

    /**
     * Created in startLogout and dismissed in onLogoutResult.
     */
    private ProgressDialog logoutDialog;

    private Context context;

    /**
     * Starts a logout network request through {@link AccountClient} class.
     */
    private void startLogout() {
        logoutDialog = new ProgressDialog(context);
        logoutDialog.setCancelable(true);
        logoutDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        logoutDialog.setMessage("Logging out...");
        logoutDialog.show();
        AccountClient accountClient = new AccountClient(this);
        accountClient.logout();
    }


    /**
     * Called back when the logout request is finished.
     *
     * @param success true if the logout request succeeded.
     */

    public void onLogoutResult(Boolean success) {
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
        }
        if (success) {
            SessionStore.clear(context);
            Toast.makeText(context, "logged out", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Please try later", Toast.LENGTH_SHORT).show();
        }
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        startLogout();
    }
}
