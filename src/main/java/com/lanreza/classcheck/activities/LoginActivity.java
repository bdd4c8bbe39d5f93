/*
 * Collects an e-mail and password and passes them to ApiHelper.login, then reacts to the result
 * events. A successful sign-in or a terms update both open MainActivity and finish this screen. A
 * failed sign-in shows a dialog and leaves the typed fields as they are.
 */
package com.lanreza.classcheck.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

import com.lanreza.classcheck.R;
import com.lanreza.classcheck.api.ApiHelper;
import com.lanreza.classcheck.api.events.LoginFailedEvent;
import com.lanreza.classcheck.api.events.LoginSuccessfulEvent;
import com.lanreza.classcheck.api.events.TermsUpdatedEvent;

import de.greenrobot.event.EventBus;

/**
 * The sign-in screen. The e-mail of the last successful sign-in is filled in; a successful sign-in
 * opens the main screen, which asks for a new agreement itself.
 */
public class LoginActivity extends ActionBarActivity {

    private EditText emailText;
    private EditText passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailText = (EditText) findViewById(R.id.email);
        passwordText = (EditText) findViewById(R.id.password);

        // Reads the app's private preference file under ApiHelper.lastLoginNameKey. It falls back
        // to an empty field when nothing is stored.
        emailText.setText(getSharedPreferences("com.lanreza.classcheck.preference_file_key", Context.MODE_PRIVATE).getString(ApiHelper.lastLoginNameKey, ""));

        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No checks happen here, so empty fields go straight to ApiHelper.login.
                ApiHelper.login(emailText.getText().toString(), passwordText.getText().toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Handlers run only while this screen is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginSuccessfulEvent event) {
        showMainScreen();
    }

    /**
     * A terms update leads to the same place as a successful sign-in.
     */
    public void onEventMainThread(TermsUpdatedEvent event) {
        showMainScreen();
    }

    public void onEventMainThread(LoginFailedEvent event) {
        new AlertDialog.Builder(this)
                .setTitle("Sign In Failed")
                .setMessage("Check your e-mail and password and try again.")
                .setPositiveButton(android.R.string.ok, null).show();
    }

    private void showMainScreen() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing here means Back from the main screen does not return to sign-in.
        finish();
    }
}
