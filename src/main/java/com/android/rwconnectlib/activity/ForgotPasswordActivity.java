/*
 * Runs the password reset in two steps against the account API. onSendCodeClick checks the email
 * and posts it to password/forgot, and it keeps the email only if the request was queued.
 * onUpdatePasswordClick posts that kept email with the code and the new password to
 * password/reset. Replies return through the SessionListener methods, where the request tag, equal
 * to the path, tells the two steps apart. A successful forgot shows the reset fields, and a
 * successful reset shows a toast and closes the screen.
 */
package com.android.rwconnectlib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.login.api.ApiRequest;
import app.login.api.SessionListener;

import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.json.JSONObject;

import java.util.HashMap;

import rwconnect.lib.core.R;
import rwconnect.lib.core.network.AccountClient;
import rwconnect.lib.core.network.NetworkUtils;

/**
 * Forgot password: the email gets a reset code; the code and a new password then set the password.
 * Server errors show on the field they concern (1501 email, 1507 code), others as a toast.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements SessionListener {
    private EditText emailEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        // Called for its side effect, so that the configuration is loaded before the account URL
        // is read in send.
        AppConfiguration.getInstance(this);
        emailEdit = findViewById(R.id.fp_email);
        codeEdit = findViewById(R.id.fp_code);
        passwordEdit = findViewById(R.id.fp_password);
    }

    public void onSendCodeClick(View view) {
        String entered = emailEdit.getText().toString().trim();
        // An invalid email is marked on the field and no request is sent.
        if (!AccountClient.isValidEmail(entered)) {
            emailEdit.setError("Invalid email");
        } else if (send("forgot", "email", entered)) {
            email = entered;
        }
    }

    public void onUpdatePasswordClick(View view) {
        String code = codeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // Checks run in order, so only the first empty field gets an error at a time.
        if (code.isEmpty()) {
            codeEdit.setError("Enter code");
        } else if (password.isEmpty()) {
            passwordEdit.setError("Enter password");
        } else {
            send("reset", "email", email, "code", code, "password", password);
        }
    }

    /**
     * Returns false, with a toast, only when there is no network, and true once the request is
     * queued; the reply comes later.
     */
    private boolean send(String path, String... keyValues) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "No Network", Toast.LENGTH_SHORT).show();
            return false;
        }
        HashMap<String, String> params = new HashMap<>();
        // Reads alternate keys and values; a trailing key with no value is dropped, so
        // ("a","1","b") sends only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        // The path doubles as the request tag, which onResponse checks against "forgot".
        new ApiRequest(this, this).post(AppConfiguration.ACCOUNT_API + "password/" + path, path, params);
        return true;
    }

    @Override
    public void onResponse(JSONObject response, String requestToken) {
        JSONObject error = response.optJSONObject("error");
        // optBoolean gives false when status is missing, so such a reply falls through to the
        // error branches.
        if (response.optBoolean("status") && requestToken.equals("forgot")) {
            findViewById(R.id.fp_send_code).setVisibility(View.GONE);
            findViewById(R.id.fp_reset_container).setVisibility(View.VISIBLE);
        } else if (response.optBoolean("status")) {
            Toast.makeText(this, R.string.password_updated_text, Toast.LENGTH_LONG).show();
            finish();
        } else if (error != null && error.optInt("code") == 1501) {
            emailEdit.setError(error.optString("message"));
        } else if (error != null && error.optInt("code") == 1507) {
            codeEdit.setError(error.optString("message"));
        } else {
            // Codes other than 1501 and 1507 show the server's message; a reply with neither
            // status nor error shows the generic text.
            Toast.makeText(this, error == null ? "Please try later" : error.optString("message"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onVolleyError(VolleyError error, String requestToken) {
        // Network and parse errors look the same to the user, whichever step sent them.
        Toast.makeText(this, "Please try later", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestFinished() {
    }
}
