/*
 * Shows the signed-in login id and wires two buttons: one opens the password change screen, the
 * other signs the student out. The login id is read from Student once, when the view is built.
 */
package com.lanreza.classcheck.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanreza.classcheck.ClassCheckApplication;
import com.lanreza.classcheck.R;
import com.lanreza.classcheck.activities.ChangePasswordActivity;
import com.lanreza.classcheck.models.Student;

/**
 * Who is signed in, with the change password and sign out buttons.
 */
public class AccountFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);

        ((TextView) view.findViewById(R.id.student_login)).setText(Student.getInstance().getLoginId());

        // Starts the password change screen on top of the hosting activity.
        view.findViewById(R.id.change_password_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ChangePasswordActivity.getIntent(getActivity()));
            }
        });

        view.findViewById(R.id.sign_out_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signing out replaces every screen with the sign-in screen.
                ClassCheckApplication.logout();
            }
        });
        return view;
    }
}
