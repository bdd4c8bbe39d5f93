/*
 * Represents a school term with start and end dates, a name and its classes, parsed from JSON, and
 * orders terms by start date. objectsFromJsonArray drops terms whose dates failed to parse, which
 * keeps compareTo from reaching a null start date.
 */
package com.lanreza.classcheck.models;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 授業時間を含む定義された学校期間。
 */
public class SchoolTerm extends BaseModel implements Comparable<SchoolTerm>, Serializable
{
    private String name;
    private Date startDate, endDate;
    private ArrayList<TermClassTime> classTimes;

    public SchoolTerm(JSONObject info)
    {
        try
        {
            // Dates must be plain year-month-day strings; a missing key gives an empty string,
            // which fails to parse.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // Fields are assigned in order inside the try block. A failed start date therefore
            // leaves every field null, and a failed end date leaves only startDate set, with name
            // and classTimes null.
            this.startDate = sdf.parse(info.optString("start_date"));
            this.endDate = sdf.parse(info.optString("end_date"));

            this.name = info.optString("name");

            // The nested classes array becomes TermClassTime objects, each of which sorts its own
            // class times.
            this.classTimes = TermClassTime.objectsFromJsonArray(info.optJSONArray("classes"));
        }
        catch(ParseException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * SchoolTermのオブジェクトがJSON配列から作成された新しい配列内に並べられます。
     */
    public static ArrayList<SchoolTerm> objectsFromJsonArray(JSONArray terms)
    {
        ArrayList<SchoolTerm> schoolTerms = new ArrayList<SchoolTerm>();

        for(int i = 0; i < terms.length(); i++)
        {
            SchoolTerm term = new SchoolTerm(terms.optJSONObject(i));
            // A term whose dates fail to parse is left out, as it has nothing to sort by.
            if(term.getStartDate() != null && term.getEndDate() != null)
            {
                schoolTerms.add(term);
            }
        }

        return schoolTerms;
    }

    @Override
    public int compareTo(SchoolTerm o)
    {
        // Terms with equal start dates compare as 0, whatever their end dates.
        return this.startDate.compareTo(o.startDate);
    }

    ///////////////////////////////////////////////////////////////////////////
    //	アクセサ	 //
    ///////////////////////////////////////////////////////////////////////////

    public ArrayList<TermClassTime> getClassTimes()
    {
        return classTimes;
    }

    public void setClassTimes(ArrayList<TermClassTime> classTimes)
    {
        this.classTimes = classTimes;
    }

    public Date getStartDate()
    {
        return startDate;
    }

    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }

    public Date getEndDate()
    {
        return endDate;
    }

    public void setEndDate(Date endDate)
    {
        this.endDate = endDate;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
