/*
 * Static calls to the attendance server that each queue an asynchronous request on the shared
 * authenticated HTTP client and report the outcome only by posting events on the default EventBus,
 * never by return value. Login fills the Student singleton and the private preferences file, then
 * uses newTosUrl to choose between a terms-updated event and a success event. The attendance
 * import parses records and reschedules local reminder alarms before its event is posted.
 * cancelAllAlarms works from the records the Student already holds, while new alarms come from the
 * freshly parsed list. All callbacks run on the HTTP client's background threads, so event
 * subscribers see events from those threads.
 */
package com.lanreza.classcheck.api;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.lanreza.classcheck.ClassCheckApplication;
import com.lanreza.classcheck.Constants;
import com.lanreza.classcheck.R;
import com.lanreza.classcheck.activities.AttendanceRecordActivity;
import com.lanreza.classcheck.api.events.AttendanceDataDownloadCompleteEvent;
import com.lanreza.classcheck.api.events.ImportAttendanceFailureEvent;
import com.lanreza.classcheck.api.events.ImportScheduleFailureEvent;
import com.lanreza.classcheck.api.events.LoginFailedEvent;
import com.lanreza.classcheck.api.events.LoginSuccessfulEvent;
import com.lanreza.classcheck.api.events.ScheduleDataDownloadCompleteEvent;
import com.lanreza.classcheck.api.events.SchoolTermsDataDownloadCompleteEvent;
import com.lanreza.classcheck.api.events.TermsUpdatedEvent;
import com.lanreza.classcheck.helperClasses.AuthHttpClientProvider;
import com.lanreza.classcheck.helperClasses.DateStringParser;
import com.lanreza.classcheck.helperClasses.DayAttendanceRecords;
import com.lanreza.classcheck.models.AttendanceRecord;
import com.lanreza.classcheck.models.ClassTime;
import com.lanreza.classcheck.models.SchoolTerm;
import com.lanreza.classcheck.models.Student;
import com.lanreza.classcheck.models.TermClassTime;
import com.lanreza.classcheck.notifications.NotificationPublisher;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiHelper {
    /**
     * Preference key under which login stores the last login name that succeeded, in the same
     * private preferences file that newTosUrl reads.
     */
    public static String lastLoginNameKey = "last_login_name_key";

    /**
     * A null user or password fails at once with LoginFailedEvent and makes no request. A
     * transport error, a status code other than 200 and unparsable JSON all post the same
     * LoginFailedEvent, so subscribers cannot tell them apart.
     */
    public static void login(final String user, final String password) {
        if (user == null || password == null) {
            EventBus.getDefault().post(new LoginFailedEvent());
            return;
        }

        RequestBody formBody = new FormBody.Builder().add("email", user).add("password", password).build();

        Request request = new Request.Builder().url(Constants.BASE_SERVER_STRING + "/mobile/api/students/login").post(formBody).build();

        AuthHttpClientProvider.getInstance().getSharedClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                EventBus.getDefault().post(new LoginFailedEvent());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(responseText);

                    // Success is judged by the "status.code" field of the JSON body, not by the
                    // HTTP status. A missing "status" object throws JSONException and is handled
                    // as a failure. A missing code reads as 0, which also fails.
                    if (jsonObject.getJSONObject("status").optInt("code") == 200) {
                        // success, store credentials and student data
                        Student student = Student.getInstance();
                        // Credentials are set before initWithJson, so the login id is already on
                        // the singleton when newTosUrl is called with it below.
                        student.setPassword(password);
                        student.setLoginId(user);
                        student.initWithJson(jsonObject.optJSONObject("data"));

                        // save the last successful login name for next time
                        SharedPreferences sharedPref = ClassCheckApplication.getAppContext().getSharedPreferences("com.lanreza.classcheck.preference_file_key", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString(lastLoginNameKey, user);
                        // commit writes synchronously, which is acceptable here because this
                        // callback does not run on the main thread.
                        editor.commit();

                        String tosUrl = newTosUrl(jsonObject.optJSONObject("data"), student.getLoginId());
                        // An empty string means there is no agreement to show. On a successful
                        // login exactly one of TermsUpdatedEvent and LoginSuccessfulEvent is
                        // posted.
                        if (!tosUrl.equals("")) {
                            EventBus.getDefault().post(new TermsUpdatedEvent(tosUrl, student.getLoginId()));
                        } else {
                            EventBus.getDefault().post(new LoginSuccessfulEvent());
                        }

                    } else {
                        EventBus.getDefault().post(new LoginFailedEvent());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new LoginFailedEvent());
                }

            }
        });
    }

    /**
     * On success this posts no event and only replaces the password held by the Student singleton.
     * The local student at 138 shadows the parameter, which supplies only the email. Both failure
     * paths post LoginFailedEvent, the same event a failed login posts.
     */
    public static void changePassword(Student student,String old_password, final String new_password) {

        RequestBody formBody = new FormBody.Builder().add("email", student.getEmail()).add("curr_password", old_password).add("new_password", new_password).build();

        Request request = new Request.Builder().url(Constants.BASE_SERVER_STRING + "/mobile/api/students/passwordreset").post(formBody).build();

        AuthHttpClientProvider.getInstance().getSharedClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                EventBus.getDefault().post(new LoginFailedEvent());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(responseText);

                    if (jsonObject.getJSONObject("status").optInt("code") == 200) {
                        // success, store the new password
                        Student student = Student.getInstance();
                        student.setPassword(new_password);
                    } else {
                        EventBus.getDefault().post(new LoginFailedEvent());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new LoginFailedEvent());
                }

            }
        });
    }

    /**
     * Returns the participation agreement URL the student should see, or "" when there is none. It
     * walks data → cms_settings → legal → participation_agreement, and any missing level returns
     * "". If no non-empty agreement date is stored for this student, it returns the published URL
     * unconditionally. Otherwise it returns the URL only when the published date is strictly later
     * than the stored one.
     */
    private static String newTosUrl(JSONObject info, String studentId) {
        if (info == null) return "";

        JSONObject cmsSettings = info.optJSONObject("cms_settings");
        if (cmsSettings == null || cmsSettings.optJSONObject("legal") == null) return "";

        JSONObject legalObj = cmsSettings.optJSONObject("legal");
        if (legalObj == null || legalObj.optJSONObject("participation_agreement") == null) return "";

        SharedPreferences sharedPref = ClassCheckApplication.getAppContext().getSharedPreferences("com.lanreza.classcheck.preference_file_key", Context.MODE_PRIVATE);
        // The key is built per login id, so each account that signs in on the device is tracked
        // separately. This method only reads the key.
        String studentTosKey = "tos_last_agreed_" + studentId;
        if (sharedPref.contains(studentTosKey) && !sharedPref.getString(studentTosKey,"").equals("")) {
            try {
                Date lastAgreedDate = DateStringParser.dateFromString(sharedPref.getString(studentTosKey, ""));
                JSONObject latestTosInfo = legalObj.optJSONObject("participation_agreement");

                if (latestTosInfo == null) return "";

                Date latestTosDate = DateStringParser.dateFromString(latestTosInfo.optString("date"));
                // after() is strict, so a stored date equal to the published date returns "" and
                // shows nothing. If either date fails to parse, the catch below also returns "".
                if (latestTosDate.after(lastAgreedDate)) {
                    return latestTosInfo.optString("url","");
                } else {
                    return "";
                }
            } catch (ParseException e) {
                return "";
            }
        } else {
            // no recorded agreement yet, show the published one (the default when none is named)
            return legalObj.optJSONObject("participation_agreement").optString("url", "http://attendance-portal.example/participation-agreement");
        }
    }

    /**
     * Non-200 status codes are mapped to the Authentication reason, while transport errors and
     * JSON errors are mapped to General. On success, both parsed lists travel together in one
     * AttendanceDataDownloadCompleteEvent.
     */
    public static void importAttendanceData(Student student) {
        // The student's numeric id is placed in the path, so getId must return a whole-number type
        // for %d.
        String urlString = String.format("%s/mobile/api/students/%d/attendance/v3", Constants.BASE_SERVER_STRING, student.getId());

        Request request = new Request.Builder().url(urlString).build();

        AuthHttpClientProvider.getInstance().getSharedClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                EventBus.getDefault().post(new ImportAttendanceFailureEvent(ImportAttendanceFailureEvent.FailureReason.General));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseText = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseText);

                    if (jsonObject.getJSONObject("status").optInt("code") != 200) {
                        EventBus.getDefault().post(new ImportAttendanceFailureEvent(ImportAttendanceFailureEvent.FailureReason.Authentication));
                    } else {
                        // Parsing the records also cancels and reschedules alarms right away. If
                        // "study_hall_classes" is then missing, the JSONException posts a General
                        // failure after the alarms have already been changed.
                        List<AttendanceRecord> attendanceRecords = processAttendanceResponse(jsonObject.getJSONObject("data").getJSONArray("attendance_records"));
                        List<TermClassTime> cumulativeClassTimes = processCumulativeAttendanceResponses(jsonObject.getJSONObject("data").getJSONArray("study_hall_classes"));

                        EventBus.getDefault().post(new AttendanceDataDownloadCompleteEvent(attendanceRecords, cumulativeClassTimes));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new ImportAttendanceFailureEvent(ImportAttendanceFailureEvent.FailureReason.General));
                }
            }
        });
    }

    /**
     * Same pattern as the attendance import, except that "data" is itself the array of class
     * times. Failures post ImportScheduleFailureEvent.
     */
    public static void importScheduleData(Student student) {
        String urlString = String.format("%s/mobile/api/students/%d/schedule", Constants.BASE_SERVER_STRING, student.getId());

        Request request = new Request.Builder().url(urlString).build();

        AuthHttpClientProvider.getInstance().getSharedClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                EventBus.getDefault().post(new ImportScheduleFailureEvent(ImportScheduleFailureEvent.FailureReason.General));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseText = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseText);

                    if (jsonObject.getJSONObject("status").optInt("code") != 200) {
                        EventBus.getDefault().post(new ImportScheduleFailureEvent(ImportScheduleFailureEvent.FailureReason.Authentication));
                    } else {
                        List<ClassTime> classTimes = ClassTime.objectsFromJsonArray(jsonObject.getJSONArray("data"));

                        EventBus.getDefault().post(new ScheduleDataDownloadCompleteEvent(classTimes));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new ImportScheduleFailureEvent(ImportScheduleFailureEvent.FailureReason.General));
                }
            }
        });
    }

    /**
     * Posts the same ImportScheduleFailureEvent types as importScheduleData, so a subscriber
     * cannot tell which schedule import failed.
     */
    public static void importScheduleDataByTerm(Student student) {
        String urlString = String.format("%s/mobile/api/students/%d/schedule-by-term", Constants.BASE_SERVER_STRING, student.getId());

        Request request = new Request.Builder().url(urlString).build();

        AuthHttpClientProvider.getInstance().getSharedClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                EventBus.getDefault().post(new ImportScheduleFailureEvent(ImportScheduleFailureEvent.FailureReason.General));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseText = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseText);

                    if (jsonObject.getJSONObject("status").optInt("code") != 200) {
                        EventBus.getDefault().post(new ImportScheduleFailureEvent(ImportScheduleFailureEvent.FailureReason.Authentication));
                    } else {
                        List<SchoolTerm> upcomingTerms = SchoolTerm.objectsFromJsonArray(jsonObject.getJSONArray("data"));
                        List<SchoolTerm> filteredTerms = new ArrayList<>();
                        // Drops terms that have no class times. For example, terms with 2, 0 and 5
                        // class times yield an event carrying 2 terms.
                        for (SchoolTerm term : upcomingTerms) {
                            if (term.getClassTimes().size() != 0) {
                                filteredTerms.add(term);
                            }
                        }

                        EventBus.getDefault().post(new SchoolTermsDataDownloadCompleteEvent(filteredTerms));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new ImportScheduleFailureEvent(ImportScheduleFailureEvent.FailureReason.General));
                }
            }
        });
    }

    /**
     * The alarms are rebuilt from this new list. cancelAllAlarms, however, cancels by the records
     * already stored on the Student, so only those ids are cleared first.
     */
    private static List<AttendanceRecord> processAttendanceResponse(JSONArray attendanceArray) {
        List<AttendanceRecord> attendanceRecords = AttendanceRecord.objectsFromJsonArray(attendanceArray);

        registerNotificationAlarms(attendanceRecords);

        return attendanceRecords;
    }

    private static List<TermClassTime> processCumulativeAttendanceResponses(JSONArray classTimesArray) {
        return TermClassTime.objectsFromJsonArray(classTimesArray);
    }

    /**
     * Cancels the reminder broadcast (request code = record id) of each record of the last import
     * the student holds. Any exception from AlarmManager is logged and not rethrown.
     */
    public static void cancelAllAlarms() {
        Context context = ClassCheckApplication.getAppContext();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Alarm cancellation matches the component and request code and ignores extras, so this
        // bare intent matches the broadcasts scheduled with notification extras in
        // registerNotificationAlarms.
        Intent resultIntent = new Intent(context, NotificationPublisher.class);

        // Before any attendance has been stored on the Student, the map is null and there is
        // nothing to cancel.
        if (Student.getInstance().getDailyAttendanceRecords() == null) return;

        for (DayAttendanceRecords dayRecords : Student.getInstance().getDailyAttendanceRecords().values()) {
            for (AttendanceRecord attendanceRecord : dayRecords.getAttendanceRecords()) {
                PendingIntent pendingResultIntent = PendingIntent.getBroadcast(context, attendanceRecord.getId(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    alarmManager.cancel(pendingResultIntent);
                } catch (Exception e) {
                    Log.e("cancelAllAlarms", "AlarmManager update was not canceled. " + e.toString());
                }
            }
        }
    }

    /**
     * Schedules at most one alarm for each record that is not exempt. A check-in reminder is
     * chosen first, and a checkout reminder only when the check-in branch does not apply. Both
     * kinds use the record id as request code on the same receiver, so setting one replaces any
     * earlier alarm for that record.
     */
    private static void registerNotificationAlarms(List<AttendanceRecord> attendanceRecords) {
        Context context = ClassCheckApplication.getAppContext();

        cancelAllAlarms();

        for (AttendanceRecord attendanceRecord : attendanceRecords) {

            if(attendanceRecord.getIsExempt()) {
                continue;
            }

            long recordTime = attendanceRecord.getDate().getTime();
            long endTime = attendanceRecord.getEndDate().getTime();
            // The current time is read again for each record, so a long list is compared against
            // slightly later times.
            long nowTime = Calendar.getInstance().getTimeInMillis();
            long classReminderInterval = TimeUnit.MINUTES.toMillis(10);
            long classCheckoutRemindInterval = TimeUnit.MINUTES.toMillis(5);

            // The comparison is strict. For example, a class starting in 30 minutes with no
            // check-in answers gets an alarm 20 minutes from now. A class starting in exactly 10
            // or in 8 minutes falls through to the checkout test.
            if (recordTime - nowTime > classReminderInterval && (attendanceRecord.getCheckInJobResponse() == null || attendanceRecord.getCheckInJobResponse().getQuestionResponses() == null || attendanceRecord.getCheckInJobResponse().getQuestionResponses().size() == 0)) {

                String title = attendanceRecord.getOrgClass().getName();
                // The minute count in the text is derived from classReminderInterval, so changing
                // the interval keeps the message consistent.
                String text = attendanceRecord.getOrgClass().getName() + " starts in " + TimeUnit.MILLISECONDS.toMinutes(classReminderInterval) + " minutes at " + attendanceRecord.getOrgClass().getBuilding().getName();

                Intent resultIntent = AttendanceRecordActivity.getIntent(context, attendanceRecord);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

                stackBuilder.addNextIntent(resultIntent);
                // The record id is the request code, and FLAG_UPDATE_CURRENT replaces the extras
                // of a matching pending intent. A re-import therefore opens the latest record
                // data.
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(attendanceRecord.getId(), PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle(title);
                bigTextStyle.bigText(text);

                Notification notification = new NotificationCompat.Builder(context)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setVibrate(new long[]{0, 500, 500, 500, -1})
                        .setSmallIcon(R.drawable.ic_action_schedule)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setStyle(bigTextStyle)
                        .setContentIntent(resultPendingIntent)
                        .build();

                Intent notificationIntent = new Intent(context, NotificationPublisher.class);
                // NotificationPublisher receives the fully built notification and the record id as
                // extras when the alarm fires.
                notificationIntent.putExtra("notification_id", attendanceRecord.getId());
                notificationIntent.putExtra("notification", notification);

                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, attendanceRecord.getId(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // The alarm fires 10 minutes before the recorded start time.
                long alarmTime = recordTime - classReminderInterval;

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // From KitKat onward, set() may be delivered inexactly, so setExact is used to
                // fire at the intended minute. Older versions deliver set() exactly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
                }
            } else if (endTime - nowTime > classCheckoutRemindInterval && (attendanceRecord.getCheckOutJobResponse() == null || attendanceRecord.getCheckOutJobResponse().getQuestionResponses() == null || attendanceRecord.getCheckOutJobResponse().getQuestionResponses().size() == 0)) {
                String title = attendanceRecord.getOrgClass().getName();
                String text = "Don't forget to checkout of " + attendanceRecord.getOrgClass().getName();

                Intent resultIntent = AttendanceRecordActivity.getIntent(context, attendanceRecord);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

                stackBuilder.addNextIntent(resultIntent);
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(attendanceRecord.getId(), PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle(title);
                bigTextStyle.bigText(text);

                Notification notification = new NotificationCompat.Builder(context)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setVibrate(new long[]{0, 500, 500, 500, -1})
                        .setSmallIcon(R.drawable.ic_action_schedule)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setStyle(bigTextStyle)
                        .setContentIntent(resultPendingIntent)
                        .build();

                Intent notificationIntent = new Intent(context, NotificationPublisher.class);
                notificationIntent.putExtra("notification_id", attendanceRecord.getId());
                notificationIntent.putExtra("notification", notification);

                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, attendanceRecord.getId(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Measured from the class end: 5 minutes before it.
                long alarmTime = endTime - classCheckoutRemindInterval;

                // Same exact and inexact choice as for the check-in reminder above.
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
                }
            }

        }
    }

}
