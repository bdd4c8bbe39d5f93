/*
 * Row holder for attendance-related lists. It binds its views with ButterKnife and forwards row
 * taps to an optional listener. setupDisplayForAttendanceRecord fills the row from an attendance
 * record and sets a status icon derived from the record's check-in window, its related jobs or
 * responses, and its exemption flag. setupDisplayForCumulativeClass reuses the same views for a
 * class summary, showing either weekly hours or the latest check-in time.
 */
package com.lanreza.classcheck.adapters.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanreza.classcheck.R;
import com.lanreza.classcheck.helperClasses.ViewHolderClickListener;
import com.lanreza.classcheck.models.AttendanceRecord;
import com.lanreza.classcheck.models.Job;
import com.lanreza.classcheck.models.TermClassTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AttendanceRecordViewHolder extends RecyclerView.ViewHolder {

	@InjectView(R.id.start_time)
	public  TextView    startTime;

	@InjectView(R.id.am_pm_indicator)
	public TextView     amPmIndicator;

	@InjectView(R.id.class_name)
	public  TextView    className;

	@InjectView(R.id.building_name)
	public  TextView    buildingName;

	@InjectView(R.id.building_room)
	public  TextView    buildingRoom;

	@InjectView(R.id.status_indicator)
	public      ImageView statusIndicator;


	/**
	 * clickListener may be null, in which case taps are ignored.
	 */
	public AttendanceRecordViewHolder(View itemView, final ViewHolderClickListener clickListener) {
		super(itemView);
		ButterKnife.inject(this, itemView);

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					// getPosition is read at tap time, so it reflects the row's current adapter
					// position.
					clickListener.onItemClick(getPosition());
				}
			}
		});
	}

	public void setupDisplayForAttendanceRecord(AttendanceRecord rec, boolean cumulativeClassRecord) {
		// Time and AM/PM marker go to separate views, e.g. 14:05 gives "2:05" and "PM". The marker
		// is uppercased before display.
		SimpleDateFormat sdf = new SimpleDateFormat("h:mm");
		startTime.setText(sdf.format(rec.getDate()));

		sdf.applyPattern("a");
		amPmIndicator.setText(sdf.format(rec.getDate()).toUpperCase());
		className.setText(rec.getOrgClass().getName());

		buildingName.setText(rec.getOrgClass().getBuilding().getName());

		String roomString = String.format("Room: %s", rec.getOrgClass().getRoomNumber());
		buildingRoom.setText(roomString);

		// Cumulative records overwrite three of the fields just set: name becomes the date (e.g.
		// "Mon - Jan 5, 2015"), building becomes the check-out time, and room becomes hours.
		if (cumulativeClassRecord) {

			sdf.applyPattern("EEE - MMM d, yyyy");
			className.setText(sdf.format(rec.getDate()));

			sdf.applyPattern("h:mm a");
			buildingName.setText("Checked out: " + sdf.format(rec.getEndDate()));

			// "%2.2f" keeps two decimals with a minimum width of two, so 3.5 hours shows as "3.50
			// hrs".
			String hoursSpan = String.format("%2.2f hrs", rec.checkedInTimeHours());
			buildingRoom.setText(hoursSpan);
		}

		// Before check-in opens, a dimmed lock icon is shown and jobs and exemption are not
		// examined.
		if (!rec.afterCheckInStart()) {
			statusIndicator.setImageResource(R.drawable.icon_lock);
			statusIndicator.setAlpha(0.5f);
		} else {
			ArrayList<Object> jobsOrResponses = rec.relevantJobs();
			boolean foundJob = false;
			boolean foundResponse = false;

			// Entries whose class is exactly Job count as jobs; every other entry counts as a
			// response.
			for (Object jobOrResponse: jobsOrResponses) {
				if (jobOrResponse.getClass() == Job.class) {
					foundJob = true;
				} else {
					foundResponse = true;
				}
			}

			// When neither is found, the row shows no icon.
			if (foundJob && foundResponse) {
				statusIndicator.setImageResource(R.drawable.icon_circle_dot);
			} else if (foundJob) {
				statusIndicator.setImageResource(R.drawable.icon_circle_dashed);
			} else if (foundResponse) {
				statusIndicator.setImageResource(R.drawable.icon_circle_checked);
			} else {
				statusIndicator.setImageDrawable(null);
			}

			// Exemption is checked last, so its icon replaces whichever status icon was chosen
			// above.
			if (rec.getIsExempt()) {
				statusIndicator.setImageResource(R.drawable.icon_bookmark_2);
			}

			statusIndicator.setAlpha(0.7f);
		}
	}

	/**
	 * Fills the row from a class summary instead of a single record. The start-time slot shows
	 * either this week's hours or the latest check-in time.
	 */
	public void setupDisplayForCumulativeClass(TermClassTime rec) {
		className.setText(rec.getName());
		buildingName.setText(rec.getBuilding());
		String roomString = String.format("Room: %s", rec.getRoom());
		buildingRoom.setText(roomString);

		// Shows weekly hours when there is no latest record, its id is 0, it has no check-in
		// response, or it has both check-in and check-out responses. Only a record that is checked
		// in but not yet checked out takes the other branch.
		if (rec.getLatestAttendanceRecord() == null
			|| rec.getLatestAttendanceRecord().getId() == 0
			|| rec.getLatestAttendanceRecord().getCheckInJobResponse() == null
			|| rec.getLatestAttendanceRecord().getCheckInJobResponse() != null &&
			rec.getLatestAttendanceRecord().getCheckOutJobResponse() != null) {

			String hoursSpan = String.format("%2.2f", rec.hoursThisWeek());
			startTime.setText(hoursSpan);
			amPmIndicator.setText("HRS");

			statusIndicator.setImageResource(R.drawable.icon_circle_dashed);
		} else {
			// Shows when the open check-in started, split into time and uppercased marker, with
			// the filled dot icon.
			SimpleDateFormat sdf = new SimpleDateFormat("h:mm");
			startTime.setText(sdf.format(rec.getLatestAttendanceRecord().getDate()));

			sdf.applyPattern("a");
			amPmIndicator.setText(sdf.format(rec.getLatestAttendanceRecord().getDate()).toUpperCase());

			statusIndicator.setImageResource(R.drawable.icon_circle_dot);
		}

		statusIndicator.setAlpha(0.7f);


	}

}
