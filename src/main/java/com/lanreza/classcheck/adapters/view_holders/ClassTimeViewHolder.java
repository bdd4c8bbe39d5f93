/*
 * Row holder for one class time in the week schedule, exposing four text views that
 * ScheduleAdapter fills directly.
 */
package com.lanreza.classcheck.adapters.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanreza.classcheck.R;

public class ClassTimeViewHolder extends RecyclerView.ViewHolder {

	@InjectView(R.id.start_time)
	public  TextView     startTime;

	@InjectView(R.id.end_time)
	public  TextView     endTime;

	@InjectView(R.id.class_name)
	public  TextView     className;

	@InjectView(R.id.building_location)
	public  TextView buildingLocation;

	public ClassTimeViewHolder(View itemView) {
		super(itemView);
		// Fills the annotated fields from itemView, so the row layout must contain all four ids.
		ButterKnife.inject(this, itemView);
	}
}
