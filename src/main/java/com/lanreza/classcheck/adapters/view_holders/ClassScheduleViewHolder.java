/*
 * Holds the three text views of one class row, which ButterKnife fills from the row's layout when
 * the holder is built, and passes a tap anywhere on the row to the given listener as the row's
 * position.
 */
package com.lanreza.classcheck.adapters.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanreza.classcheck.R;
import com.lanreza.classcheck.helperClasses.ViewHolderClickListener;

/**
 * One class of a term: its name, building and room, and instructor.
 */
public class ClassScheduleViewHolder extends RecyclerView.ViewHolder {

	@InjectView(R.id.class_name)
	public  TextView    className;

	@InjectView(R.id.building_and_room)
	public  TextView    buildingAndRoom;

	@InjectView(R.id.instructor_name)
	public  TextView    instructorName;

	public ClassScheduleViewHolder(View itemView, final ViewHolderClickListener clickListener) {
		super(itemView);
		ButterKnife.inject(this, itemView);

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					// The position is read when the row is tapped, not when the holder is built,
					// so a reused row reports the item it shows now; with no listener the tap does
					// nothing.
					clickListener.onItemClick(getPosition());
				}
			}
		});
	}
}
