package com.lanreza.classcheck;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lanreza.classcheck.activities.LoginActivity;
import com.lanreza.classcheck.api.ApiHelper;
import com.lanreza.classcheck.models.Student;

public class ClassCheckApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity starts, so Student can reach its storage from the first call.
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Cancels the class reminders while the student still holds them, then forgets the stored
     * student and shows the sign-in screen in a new task, in place of every screen of the
     * signed-in student.
     */
    public static void logout() {
        ApiHelper.cancelAllAlarms();
        Student.clearLocalStorage();

        Intent intent = new Intent(appContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(intent);
    }
}
