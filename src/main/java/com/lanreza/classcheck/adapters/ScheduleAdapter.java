/*
 * Turns a map of day schedules into one flat, scrollable week list for a RecyclerView.
 * parseDailySchedules walks Monday to Sunday and appends each day name, followed by either that
 * day's ClassTime entries or a "No Classes" placeholder. getItemViewType classifies each entry by
 * its runtime class and value. onCreateViewHolder and onBindViewHolder then inflate and fill the
 * matching row. The constructor and setWeekClassSchedule are the only places that rebuild the
 * list.
 */
package com.lanreza.classcheck.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.classcheck.R;
import com.lanreza.classcheck.adapters.view_holders.ClassTimeViewHolder;
import com.lanreza.classcheck.adapters.view_holders.GenericHeaderViewHolder;
import com.lanreza.classcheck.helperClasses.DaySchedule;
import com.lanreza.classcheck.models.ClassTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter {

	/**
	 * View type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder. Headers
	 * use 0, which is also the value RecyclerView's default getItemViewType returns.
	 */
	private static int VIEW_TYPE_SECTION_HEADER    = 0;
	private static int VIEW_TYPE_SECTION_CLASSTIME = 1;
	private static int VIEW_TYPE_SECTION_EMPTY     = 2;

	private Context  context;

	/**
	 * Holds the week in display order and is indexed directly by adapter position. Entries are
	 * String day headers, String "No Classes" placeholders and ClassTime rows.
	 */
	private List<Object>  weekClassSchedule;

	public ScheduleAdapter(Context context, HashMap<String, DaySchedule> dailySchedules) {
		this.context = context;
		weekClassSchedule = parseDailySchedules(dailySchedules);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh = null;

		if (viewType == VIEW_TYPE_SECTION_CLASSTIME) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_schedule_classtime, parent, false);
			vh = new ClassTimeViewHolder(v);
		}else if (viewType == VIEW_TYPE_SECTION_HEADER) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_generic_header, parent, false);
			vh = new GenericHeaderViewHolder(v);
		} else if (viewType == VIEW_TYPE_SECTION_EMPTY) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_empty_cell_placeholder, parent, false);
			vh = new GenericHeaderViewHolder(v);
		}

		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType(position);

		if (viewType == VIEW_TYPE_SECTION_HEADER) {
			GenericHeaderViewHolder vh = (GenericHeaderViewHolder) holder;
			// Header and placeholder entries are the display text itself, so the entry is cast to
			// String and shown as is.
			String dayOfWeek = (String) weekClassSchedule.get(position);
			vh.title.setText(dayOfWeek);
		} else if (viewType == VIEW_TYPE_SECTION_EMPTY) {
			GenericHeaderViewHolder vh = (GenericHeaderViewHolder) holder;
			String dayOfWeek = (String) weekClassSchedule.get(position);
			vh.title.setText(dayOfWeek);
		} else if (viewType == VIEW_TYPE_SECTION_CLASSTIME) {

			ClassTime ct = (ClassTime) weekClassSchedule.get(position);
			ClassTimeViewHolder vh = (ClassTimeViewHolder) holder;

			// The "h:mm a" pattern shows hour, minutes and marker, e.g. 14:05 becomes 2:05 PM.
			SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
			vh.startTime.setText(sdf.format(ct.getStartTime()));
			vh.endTime.setText(sdf.format(ct.getEndTime()));

			vh.className.setText(ct.getOrgClass().getName());

			// For a building named X and room 12, this produces "X - Room: 12".
			String buildingLocation = String.format("%s - Room: %s",
					ct.getOrgClass().getBuilding().getName(),
					ct.getOrgClass().getRoomNumber());
			vh.buildingLocation.setText(buildingLocation);
		}
	}

	/**
	 * Rebuilds the whole flattened list and redraws every row, because adding or removing classes
	 * shifts the positions of all later entries.
	 */
	public void setWeekClassSchedule(HashMap<String, DaySchedule> dailySchedules) {
		weekClassSchedule = parseDailySchedules(dailySchedules);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return weekClassSchedule.size();
	}

	@Override
	public int getItemViewType(int position) {
		Object obj = weekClassSchedule.get(position);
		// Matches exact runtime classes only. A placeholder is told apart from a day name by its
		// value, not by its type.
		if (obj.getClass().equals(String.class)) {
			if (((String) obj).equals("No Classes")) {
				return VIEW_TYPE_SECTION_EMPTY;
			}
			return VIEW_TYPE_SECTION_HEADER;
		} else if (obj.getClass().equals(ClassTime.class)) {
			return VIEW_TYPE_SECTION_CLASSTIME;
		}
		return super.getItemViewType(position);
	}

	/**
	 * Example: Monday with two classes and every other day empty gives 1 + 2 + 6 × 2 = 15 entries.
	 */
	private List<Object> parseDailySchedules(HashMap<String, DaySchedule> dailySchedules) {
		List<Object> schedule = new ArrayList<Object>();

		String[] weekDays = new String[] {"Monday", "Tuesday", "Wednesday",
										  "Thursday", "Friday", "Saturday", "Sunday"};

		for (String day: weekDays) {
			schedule.add(day);

			// Keys must be the English day names above. A missing key or an empty class list both
			// produce the "No Classes" placeholder, and a null map fails here.
			DaySchedule currentDay = dailySchedules.get(day);
			if (currentDay == null || currentDay.getClassTimes().size() == 0) {
				schedule.add("No Classes");
			} else {
				for (ClassTime ct: currentDay.getClassTimes()) {
					schedule.add(ct);
				}
			}
		}
		return schedule;
	}
}
