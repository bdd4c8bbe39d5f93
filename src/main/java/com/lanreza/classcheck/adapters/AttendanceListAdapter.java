/*
 * Builds a seven-day list that starts with today, where each day gets a header string with its
 * date followed by that day's AttendanceRecord rows or a "No Classes" placeholder. Today's section
 * also gets the cumulative TermClassTime rows. The flat Object list is built in the constructor
 * and rebuilt by setWeekAttendanceRecsPlusCumulativeClasses. View types come from each entry's
 * runtime class and, for strings, from whether the string equals "No Classes". Taps come back
 * through onItemClick, which uses the stored context to open a detail activity for a record or a
 * cumulative class.
 */
package com.lanreza.classcheck.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanreza.classcheck.R;
import com.lanreza.classcheck.activities.AttendanceRecordActivity;
import com.lanreza.classcheck.activities.CumulativeClassDetailActivity;
import com.lanreza.classcheck.adapters.view_holders.AttendanceRecordViewHolder;
import com.lanreza.classcheck.adapters.view_holders.GenericHeaderViewHolder;
import com.lanreza.classcheck.helperClasses.DayAttendanceRecords;
import com.lanreza.classcheck.helperClasses.ViewHolderClickListener;
import com.lanreza.classcheck.models.AttendanceRecord;
import com.lanreza.classcheck.models.TermClassTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AttendanceListAdapter extends RecyclerView.Adapter implements ViewHolderClickListener {
    /**
     * Entries in display order: header strings, placeholder strings, AttendanceRecord objects and
     * TermClassTime objects.
     */
    private List<Object> weekAttendanceRecs;
    private static int VIEW_TYPE_SECTION_HEADER = 0;
    private static int VIEW_TYPE_SECTION_ATTENDANCE_RECORD = 1;
    private static int VIEW_TYPE_SECTION_EMPTY = 2;
    private static int VIEW_TYPE_SECTION_CUMULATIVE_CLASS = 3;
    /**
     * Used only to start activities from onItemClick.
     */
    private Context context;

    public AttendanceListAdapter(Context context, HashMap<String, DayAttendanceRecords> dailyAttendanceRecs,
                                 List<TermClassTime> cumulativeClassTimes) {
        this.context = context;
        weekAttendanceRecs = parseDailyAttendanceRecs(dailyAttendanceRecs, cumulativeClassTimes);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Empty rows and header rows share GenericHeaderViewHolder with different layouts; record
        // rows and cumulative rows share AttendanceRecordViewHolder and its layout and differ only
        // in how they are bound.
        return viewType == VIEW_TYPE_SECTION_EMPTY ? new GenericHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty_cell_placeholder, parent, false))
                : viewType == VIEW_TYPE_SECTION_HEADER ? new GenericHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_generic_header, parent, false))
                : viewType == VIEW_TYPE_SECTION_ATTENDANCE_RECORD ? new AttendanceRecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance_record, parent, false), this)
                : viewType == VIEW_TYPE_SECTION_CUMULATIVE_CLASS ? new AttendanceRecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance_record, parent, false), this)
                : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == VIEW_TYPE_SECTION_EMPTY) {
            GenericHeaderViewHolder vh = (GenericHeaderViewHolder) holder;
            vh.title.setText((String) weekAttendanceRecs.get(position));

        } else if (viewType == VIEW_TYPE_SECTION_HEADER) {
            GenericHeaderViewHolder vh = (GenericHeaderViewHolder) holder;
            vh.title.setText((String) weekAttendanceRecs.get(position));

        } else if (viewType == VIEW_TYPE_SECTION_ATTENDANCE_RECORD) {
            AttendanceRecord rec = (AttendanceRecord) weekAttendanceRecs.get(position);
            ((AttendanceRecordViewHolder) holder).setupDisplayForAttendanceRecord(rec, false);

        } else if (viewType == VIEW_TYPE_SECTION_CUMULATIVE_CLASS) {
            TermClassTime rec = (TermClassTime) weekAttendanceRecs.get(position);
            AttendanceRecordViewHolder vh = (AttendanceRecordViewHolder) holder;
            vh.setupDisplayForCumulativeClass(rec);
        }

    }

    @Override
    public int getItemCount() {
        return weekAttendanceRecs.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = weekAttendanceRecs.get(position);

        // A string equal to "No Classes" is the placeholder; any other string is a day header. A
        // header always begins with a weekday name, so it can never match the placeholder.
        return item.getClass().equals(String.class) ? ((String) item).equals("No Classes") ? VIEW_TYPE_SECTION_EMPTY : VIEW_TYPE_SECTION_HEADER :
                item.getClass().equals(AttendanceRecord.class) ? VIEW_TYPE_SECTION_ATTENDANCE_RECORD :
                        item.getClass().equals(TermClassTime.class) ? VIEW_TYPE_SECTION_CUMULATIVE_CLASS : super.getItemViewType(position);
    }

    private List<Object> parseDailyAttendanceRecs(HashMap<String, DayAttendanceRecords> dailyRecords,
                                                  List<TermClassTime> cumulativeClassTimes) {
        List<Object> records = new ArrayList<>();
        // Today comes first and the week wraps around; on a Thursday the order is Thursday,
        // Friday, Saturday, Sunday, Monday, Tuesday, Wednesday.
        List<String> weekDays = weekStartingWithDay(nameOfCurrentDay());
        // The leading " - " is part of the pattern, so a header reads as the weekday name, a dash,
        // then the month abbreviation, day and year in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(" - MMM d, yyyy");
        // The calendar starts at the current moment and is moved forward one day per pass, so each
        // header's date matches its weekday name.
        Calendar c = Calendar.getInstance();
        Date dayDate = new Date(c.getTimeInMillis());
        Boolean isFirstDay = true;

        for (String day : weekDays) {
            records.add(day + sdf.format(dayDate));
            // dailyRecords is keyed by English weekday name; a missing key and an empty record
            // list both give a single "No Classes" row.
            DayAttendanceRecords currentDay = dailyRecords.get(day);

            if ((currentDay == null) || (currentDay.getAttendanceRecords().size() == 0)) {
                records.add("No Classes");
            } else {
                for (AttendanceRecord rec : currentDay.getAttendanceRecords()) {
                    records.add(rec);
                }
            }
            // Only the first pass, which is today, appends the cumulative rows, and it does so
            // after today's records; a null or empty list adds nothing.
            if (isFirstDay && (cumulativeClassTimes != null) && (cumulativeClassTimes.size() != 0)) {
                // okay to add cumulative class data
                for (int i = 0; i < cumulativeClassTimes.size(); i++) {
                    records.add(cumulativeClassTimes.get(i));
                }
            }
            // we should not add additional cumulative class rows to tomorrow
            // even if the user has multiple classes today
            isFirstDay = false;
            c.add(Calendar.DATE, 1);
            dayDate = new Date(c.getTimeInMillis());

        }

        return records;
    }

    /**
     * Replaces the whole list and redraws every row; the week order is worked out again from the
     * current day, so a call made on a later day starts from that day.
     */
    public void setWeekAttendanceRecsPlusCumulativeClasses(HashMap<String, DayAttendanceRecords> dailyRecs,
                                                           List<TermClassTime> cumulativeClassTimes) {
        weekAttendanceRecs = parseDailyAttendanceRecs(dailyRecs, cumulativeClassTimes);
        notifyDataSetChanged();
    }

    private List<String> weekStartingWithDay(String dayName) {
        // The start index is looked up in this list; nameOfCurrentDay formats with Locale.ENGLISH
        // so that its result is one of these names.
        List<String> weekdays = new ArrayList<>(Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"));
        int startingPoint = weekdays.indexOf(dayName);

        // For Thursday, index 3, the first part is Thursday to Sunday and the second is Monday to
        // Wednesday, and the second part is appended after the first.
        List<String> firstPart = new ArrayList<>(weekdays.subList(startingPoint, 7));
        List<String> secondPart = new ArrayList<>(weekdays.subList(0, startingPoint));
        firstPart.addAll(secondPart);

        return firstPart;
    }

    private String nameOfCurrentDay() {
        // English day names, to match the names used in weekStartingWithDay
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        Date date = calendar.getTime();

        return sdf.format(date);
    }

    @Override
    public void onItemClick(int position) {
        Object rec = weekAttendanceRecs.get(position);

        if (rec.getClass().equals(AttendanceRecord.class)) {
            AttendanceRecord attRec = (AttendanceRecord) rec;

            // A record for which afterCheckInStart() is false opens nothing when tapped.
            if (attRec.afterCheckInStart()) {
                context.startActivity(AttendanceRecordActivity.getIntent(context, attRec));
            }
        } else if (rec.getClass().equals(TermClassTime.class)) {
            // A tap on a cumulative class always opens its detail screen.
            context.startActivity(CumulativeClassDetailActivity.getIntent(context, (TermClassTime) rec));
        }
    }
}
