/*
 * Lets the signed-in student change their password. changePassword checks the three fields, then a
 * background task posts the email with the current and new passwords to the server, and
 * passwordChangeFinished reports the result. The task writes statusCode and statusMessage, which
 * passwordChangeFinished reads on the main thread once the task ends. A non-null mChangeTask marks
 * a request in flight. On a 200 status the new password is also stored on the shared Student
 * instance.
 */
package com.lanreza.classcheck.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanreza.classcheck.Constants;
import com.lanreza.classcheck.R;
import com.lanreza.classcheck.helperClasses.AuthHttpClientProvider;
import com.lanreza.classcheck.models.Student;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActionBarActivity {

    /**
     * Views here are found with findViewById rather than injected, and this screen colours its own
     * action_bar view instead of the inherited toolbar.
     */
    View actionBar;
    Button changePasswordButton;
    EditText currPasswordText;
    EditText newPasswordText;
    EditText confirmPasswordText;
    Student activeStudent;
    /**
     * Non-null while a request is in flight; passwordChangeFinished clears it so the next tap can
     * start a new task.
     */
    ChangePasswordTask mChangeTask;
    /**
     * Hold the submitted values for doInBackground; old_password is sent as curr_password.
     */
    String old_password;
    String new_password;

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        final View backButton = findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        actionBar = findViewById(R.id.action_bar);
        currPasswordText = (EditText) findViewById(R.id.current_user_password);
        newPasswordText = (EditText) findViewById(R.id.new_password);
        confirmPasswordText = (EditText) findViewById(R.id.confirm_password);
        changePasswordButton = (Button) findViewById(R.id.changePasswordButton);
        activeStudent = Student.getInstance();

        // Only recolours the action bar when the organization and its colour hex are both present;
        // otherwise the layout's own colour stays.
        styleWithStudent(activeStudent);

    }

    /**
     * Public with a single View parameter, the shape Android needs for a layout onClick handler.
     */
    public void cancel(View view) {
        finish();
    }

    /**
     * Empty fields are checked first, then the mismatch; the request starts only when both pass.
     * The old and new values are kept in fields so the background task can read them. A tap while
     * a change is being sent is ignored, so the answer shown is that change's.
     */
    public void changePassword(View view) {
        old_password = currPasswordText.getText().toString();
        new_password = newPasswordText.getText().toString();
        String confirm_password = confirmPasswordText.getText().toString();

        // A field holding only spaces passes this check, since the lengths are not trimmed.
        if(old_password.length() < 1 || new_password.length() < 1 || confirm_password.length() < 1) {
            new AlertDialog.Builder(this)
                    .setTitle("Missing Fields")
                    .setMessage("All three fields are required.")
                    .setPositiveButton(android.R.string.ok, null).show();
        } else if (!new_password.equals(confirm_password)) {
            new AlertDialog.Builder(this)
                    .setTitle("Check Password")
                    .setMessage("The new password and confirmation password do not match.")
                    .setPositiveButton(android.R.string.ok, null).show();
        } else if (mChangeTask == null) {
            //do reset here
            mChangeTask = new ChangePasswordTask();
            mChangeTask.execute((Void) null);

        }
    }

    private void styleWithStudent(Student student) {
        if (student.getOrganization() != null && student.getOrganization().getPrimaryColorHex() != null) {
            actionBar.setBackgroundColor(Color.parseColor(student.getOrganization().getPrimaryColorHex()));
        }
    }
    public class ChangePasswordTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Stays 0 when the request or the parsing fails, which passwordChangeFinished treats as an
         * error, like any code other than 200.
         */
        public int statusCode;
        public String statusMessage;
        public ChangePasswordTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Built on the background thread from the fields changePassword set just before
            // execute.
            RequestBody formBody = new FormBody.Builder()
                    .add("email", activeStudent.getEmail())
                    .add("curr_password", old_password)
                    .add("new_password", new_password)
                    .build();

            Request request = new Request.Builder()
                    .url(Constants.BASE_SERVER_STRING + "/mobile/api/students/passwordreset")
                    .post(formBody)
                    .build();

            try {
                OkHttpClient client = AuthHttpClientProvider.getInstance().getSharedClient();
                Response response = client.newCall(request).execute();
                try {
                    // Expects a body with a status object holding code and message. A missing
                    // status object throws JSONException, while optInt and optString fall back to
                    // 0 and an empty message.
                    JSONObject json = new JSONObject(response.body().string());

                    // check the response
                    statusCode = json.getJSONObject("status").optInt("code");
                    statusMessage = json.getJSONObject("status").optString("message");

                    //password is reset
                    if (statusCode == 200) {
                        Student student = Student.getInstance();
                        student.setPassword(new_password);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    statusMessage = "Your password could not be changed. Please try again.";
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("", "", e);
                // A network failure leaves statusCode at 0, so the error dialog shows this
                // message.
                statusMessage = "Your password could not be changed. Please try again.";
            }

            // The result is always true; success is judged from statusCode, not from this value.
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            // Runs on the main thread, so the dialogs can be shown from here.
            passwordChangeFinished();
        }
    }
    public void passwordChangeFinished() {
        //show error if not success
        if (mChangeTask.statusCode != 200) {
            new AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage(mChangeTask.statusMessage)
                    .setPositiveButton(android.R.string.ok, null).show();
        } else {
            new AlertDialog.Builder(this)
            .setTitle("")
            .setMessage("Your password is changed")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                           finish();
                        }
                    }).show();
        }
        // Cleared after either outcome so the student can try again.
        mChangeTask = null;
    }
}
