/*
 * Shows a flat list of class times, one row per entry, with the weekday and a formatted start–end
 * range. There is a single row type, so binding reads the entry at the position without checking
 * the view type.
 */
package com.lanreza.classcheck.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.classcheck.R;
import com.lanreza.classcheck.adapters.view_holders.TermClassTimeViewHolder;
import com.lanreza.classcheck.models.ClassTime;

import java.text.SimpleDateFormat;
import java.util.List;

public class TermClassTimesAdapter extends RecyclerView.Adapter {

	/**
	 * The only view type, returned for every position by getItemViewType.
	 */
	private static int VIEW_TYPE_SECTION_CLASSTIME = 0;

	private Context  context;

	private List<ClassTime>  classTimes;

	public TermClassTimesAdapter(Context context, List<ClassTime> classTimes) {
		this.context = context;
		this.classTimes = classTimes;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh = null;

		if (viewType == VIEW_TYPE_SECTION_CLASSTIME) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_term_class_time, parent, false);
			vh = new TermClassTimeViewHolder(v);
		}

		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Uses the same "h:mm a" pattern on both ends, so a row reads like "9:00 AM - 10:15 AM".
		SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");

		ClassTime ct = classTimes.get(position);
		TermClassTimeViewHolder vh = (TermClassTimeViewHolder) holder;
		vh.weekday.setText(ct.getDayOfWeek());
		vh.classTimes.setText(sdf.format(ct.getStartTime()) + " - " + sdf.format(ct.getEndTime()));
	}

	@Override
	public int getItemCount() {
		return classTimes.size();
	}

	@Override
	public int getItemViewType(int position) {
		return VIEW_TYPE_SECTION_CLASSTIME;
	}
}
