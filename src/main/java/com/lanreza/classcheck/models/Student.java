/*
 * Holds the signed-in student's profile as a process-wide single instance and mirrors part of it
 * to the app's private shared preferences. getInstance lazily builds the instance from stored
 * preferences. initWithJson fills it from a server JSON object and writes the result back.
 * clearLocalStorage wipes the stored keys and drops the instance, so the next getInstance starts
 * fresh. The cumulative check-in and check-out job getters choose between the organization's study
 * hall jobs and the profile's own jobs.
 */
package com.lanreza.classcheck.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanreza.classcheck.ClassCheckApplication;
import com.lanreza.classcheck.helperClasses.DayAttendanceRecords;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * このシングルトンクラスは、サインインしたユーザーのプロファイル情報を格納します。
 */
public class Student extends BaseModel
{
    /**
     * Set on the first getInstance call and reset to null by clearLocalStorage; the public JSON
     * constructor does not touch it.
     */
    private static Student instance = null;

    private int id, orgPrimaryColor;
    private String email, password, firstName, middleName, lastName, loginId;
    private Date tosLastAgreed;
    private AttCheckpointProfile attCheckpointProfile;
    private Organization organization;

    /**
     * These lists and the attendance map are set only through setters in this class, never loaded
     * from preferences or JSON.
     */
    private List<SchoolTerm> schoolTerms;
    private List<TermClassTime> cumulativeClasses;
    private HashMap<String, DayAttendanceRecords> dailyAttendanceRecords;

    /**
     * getInstance uses this constructor, so a new singleton starts with only the stored values:
     * id, password, login id, terms-of-service date and color.
     */
    protected Student()
    {
        loadFromLocalStorage();
	}

	public static Student getInstance()
    {
		if(instance == null)
        {
            instance = new Student();
		}
        return instance;
	}

    /**
     * Builds a standalone Student from JSON that is not registered as the singleton and skips the
     * preference load, yet initWithJson still overwrites the shared stored values.
     */
    public Student(JSONObject info)
    {
        this.initWithJson(info);
    }

    /**
     * このメソッドは提供JSONを生徒に初期化します
     *
     * @param info
     */
    public void initWithJson(JSONObject info)
    {
        // A null object leaves every field as it was and writes nothing to storage.
        if(info != null) // データが読み取られるかどうかを確認する
        {
            // -1 marks a missing id, matching the default used when reading it back from
            // preferences.
            this.id = info.optInt("id", -1);
            this.firstName = info.optString("first_name");
            this.middleName = info.optString("middle_name");
            this.lastName = info.optString("last_name");
            this.email = info.optString("email");

            this.attCheckpointProfile = new AttCheckpointProfile(info.optJSONObject("att_checkpoint_profile"));

            this.organization = new Organization(info.optJSONObject("organization"));
            // The color is copied out of the organization so it can be stored and restored on its
            // own.
            this.orgPrimaryColor = this.organization.getPrimaryColorInt();

            // Saving here keeps the stored profile in step with the latest server data; password
            // and loginId are written as they currently stand, since this JSON does not supply
            // them.
            saveToLocalStorage();
        }
    }

    public void saveToLocalStorage()
    {
        // Each method here opens the same private preferences file, so the name must stay
        // identical across them.
        SharedPreferences sharedPref = ClassCheckApplication.getAppContext().getSharedPreferences("com.lanreza.classcheck.preference_file_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt("student_id", this.id);
        editor.putString("student_first_name", this.firstName);
        editor.putString("student_email", this.email);
        editor.putString("student_password", this.password);
        editor.putString("student_loginid", this.loginId);
        editor.putInt("student_org_primary_color", this.getOrgPrimaryColor());

        // commit writes synchronously and returns only after the write finishes.
        editor.commit();
    }

    public void loadFromLocalStorage()
    {
        SharedPreferences sharedPref = ClassCheckApplication.getAppContext().getSharedPreferences("com.lanreza.classcheck.preference_file_key", Context.MODE_PRIVATE);

        // Without a stored id nothing is read, leaving all fields at their current values.
        if(sharedPref.contains("student_id"))
        {
            // Only id, password and login id, plus the optional terms date and color below, are
            // read back; first name and email are saved but not restored here.
            this.setId(sharedPref.getInt("student_id", -1));
            this.password = sharedPref.getString("student_password", "");
            this.loginId = sharedPref.getString("student_loginid", "");

            if(sharedPref.contains("tos_last_agreed"))
            {
                try
                {
                    // The stored terms date must match this pattern with a numeric zone offset
                    // such as -0500; on a parse failure tosLastAgreed keeps its previous value.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                    this.tosLastAgreed = sdf.parse(sharedPref.getString("tos_last_agreed", "2000-01-01T12:00:00-0500"));
                }
                catch(ParseException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                this.tosLastAgreed = null;
            }

            if(sharedPref.contains("student_org_primary_color"))
            {
                this.orgPrimaryColor = sharedPref.getInt("student_org_primary_color", 0);
            }
        }
    }

    /**
     * 保存された学生情報を消去し、シングルトンインスタンスをリセットします。
     */
    public static void clearLocalStorage()
    {
        SharedPreferences sharedPref = ClassCheckApplication.getAppContext().getSharedPreferences("com.lanreza.classcheck.preference_file_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.remove("student_id");
        editor.remove("student_password");
        editor.remove("student_loginid");
        editor.remove("student_email");
        editor.remove("student_org_primary_color");
        editor.remove("student_first_name");

        editor.commit();

        // Dropping the instance makes the next getInstance rebuild from the cleared preferences,
        // giving id 0 and null fields; the tos_last_agreed key is not among those removed.
        instance = null;
    }

    ///////////////////////////////////////////////////////////////////////////
    //	アクセサ	 //
    ///////////////////////////////////////////////////////////////////////////

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public String getMiddleName()
    {
        return middleName;
    }

    public void setMiddleName(String middleName)
    {
        this.middleName = middleName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getLoginId()
    {
        return loginId;
    }

    public void setLoginId(String loginId)
    {
        this.loginId = loginId;
    }

    public int getOrgPrimaryColor()
    {
        return orgPrimaryColor;
    }

    public void setOrgPrimaryColor(int orgPrimaryColor)
    {
        this.orgPrimaryColor = orgPrimaryColor;
    }

    public Date getTosLastAgreed()
    {
        return tosLastAgreed;
    }

    public void setTosLastAgreed(Date tosLastAgreed)
    {
        this.tosLastAgreed = tosLastAgreed;
    }

    public AttCheckpointProfile getAttCheckpointProfile()
    {
        return attCheckpointProfile;
    }

    public void setAttCheckpointProfile(AttCheckpointProfile attCheckpointProfile)
    {
        this.attCheckpointProfile = attCheckpointProfile;
    }

    public Organization getOrganization()
    {
        return organization;
    }

    public void setOrganization(Organization organization)
    {
        this.organization = organization;
    }

    public HashMap<String, DayAttendanceRecords> getDailyAttendanceRecords()
    {
        return dailyAttendanceRecords;
    }

    public void setDailyAttendanceRecords(HashMap<String, DayAttendanceRecords> dailyAttendanceRecords)
    {
        this.dailyAttendanceRecords = dailyAttendanceRecords;
    }

    public List<SchoolTerm> getSchoolTerms()
    {
        return schoolTerms;
    }

    public void setSchoolTerms(List<SchoolTerm> schoolTerms)
    {
        this.schoolTerms = schoolTerms;
    }

    public List<TermClassTime> getCumulativeClasses()
    {
        return cumulativeClasses;
    }

    public void setCumulativeClasses(List<TermClassTime> cumulativeClasses)
    {
        this.cumulativeClasses = cumulativeClasses;
    }

    /**
     * Organization.studyHallCheckinJob が存在する場合、それは attCheckpointProfile.checkinJob の代わりに cumulativeCheckInJobとして使用されるべきです。
     */
    public Job getCumulativeCheckInJob()
    {
        // organization and attCheckpointProfile are set only by initWithJson or their setters, so
        // one of those must have run before this is called.
        return (organization.getStudyHallCheckInJob() != null ? organization.getStudyHallCheckInJob() : attCheckpointProfile.getCheckinJob());
    }

    /**
     * Organization.studyHallCheckOutJob が存在する場合、それは attCheckpointProfile.checkOutJob ではなく cumulativeCheckOutJob として使用されるべきです。
     */
    public Job getCumulativeCheckOutJob()
    {
        return (organization.getStudyHallCheckOutJob() != null ? organization.getStudyHallCheckOutJob() : attCheckpointProfile.getCheckOutJob());
    }
}
