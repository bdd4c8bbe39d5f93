/*
 * Lists a term's classes with their name, location and instructor. A tap opens a detail screen
 * chosen by the class's attendance type. Each holder gets this adapter as its click listener.
 * onItemClick picks RegularClassDetailActivity or CumulativeClassDetailActivity for the tapped
 * entry. setClassTimes swaps in a new list and redraws.
 */
package com.lanreza.classcheck.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.classcheck.R;
import com.lanreza.classcheck.activities.CumulativeClassDetailActivity;
import com.lanreza.classcheck.activities.RegularClassDetailActivity;
import com.lanreza.classcheck.adapters.view_holders.ClassScheduleViewHolder;
import com.lanreza.classcheck.helperClasses.ViewHolderClickListener;
import com.lanreza.classcheck.models.AttendanceType;
import com.lanreza.classcheck.models.TermClassTime;

import java.util.List;

public class TermScheduleAdapter
		extends RecyclerView.Adapter
		implements ViewHolderClickListener {

	/**
	 * The only row type, so every position maps to it.
	 */
	private static int VIEW_TYPE_CLASS_SCHEDULE = 0;
	private Context  context;

	private List<TermClassTime> classTimes;

	public TermScheduleAdapter(Context context, List<TermClassTime> classTimes) {
		this.context = context;
		this.classTimes = classTimes;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh = null;

		if (viewType == VIEW_TYPE_CLASS_SCHEDULE) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_class_schedule, parent, false);
			vh = new ClassScheduleViewHolder(v, this);
		}

		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType(position);

		if (viewType == VIEW_TYPE_CLASS_SCHEDULE) {
			ClassScheduleViewHolder vh = (ClassScheduleViewHolder) holder;

			TermClassTime ct = classTimes.get(position);

			vh.className.setText(ct.getName());
			// Joins building and room with a comma, e.g. building X and room 12 give "X, 12".
			vh.buildingAndRoom.setText(String.format("%s, %s", ct.getBuilding(), ct.getRoom()));
			vh.instructorName.setText(ct.getInstructor());
		}
	}

	@Override
	public int getItemViewType(int position) {
		return VIEW_TYPE_CLASS_SCHEDULE;
	}

	@Override
	public int getItemCount() {
		return classTimes.size();
	}

	@Override
	public void onItemClick(int position) {
		TermClassTime classTime = classTimes.get(position);

		// Only the regular and cumulative attendance types open a screen; a tap on any other type
		// does nothing.
		if (classTime.getAttendanceType() == AttendanceType.AttendanceTypeRegular) {
			context.startActivity(RegularClassDetailActivity.getIntent(context, classTime));
		} else if (classTime.getAttendanceType() == AttendanceType.AttendanceTypeCumulative) {
			context.startActivity(CumulativeClassDetailActivity.getIntent(context, classTime));
		}
	}

	/**
	 * Keeps the passed list reference and redraws all rows.
	 */
	public void setClassTimes(List<TermClassTime> classTimes) {
		this.classTimes = classTimes;
		notifyDataSetChanged();
	}
}
