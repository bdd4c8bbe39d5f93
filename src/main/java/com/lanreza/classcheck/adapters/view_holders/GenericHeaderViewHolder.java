/*
 * Holder with one title text view. ScheduleAdapter uses it for both day headers and "No Classes"
 * placeholder rows.
 */
package com.lanreza.classcheck.adapters.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanreza.classcheck.R;

public class GenericHeaderViewHolder extends RecyclerView.ViewHolder {

	@InjectView(R.id.title)
	public  TextView title;

	public GenericHeaderViewHolder(View itemView) {
		super(itemView);
		// Any layout used with this holder must contain the title id.
		ButterKnife.inject(this, itemView);
	}
}
