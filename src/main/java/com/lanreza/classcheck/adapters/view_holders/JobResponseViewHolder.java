/*
 * Holds the icon and title views of one job or response row, which ButterKnife injects from the
 * row's layout, and reports a tap on the row to the listener as the row's current position.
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

/**
 * One row for a pending job or a submitted response: a status icon and its title.
 */
public class JobResponseViewHolder extends RecyclerView.ViewHolder {

	@InjectView(R.id.image_view)
	public  ImageView   imageView;

	@InjectView(R.id.response_title)
	public  TextView    responseTitle;

	public JobResponseViewHolder(View itemView, final ViewHolderClickListener clickListener) {
		super(itemView);
		ButterKnife.inject(this, itemView);

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener the row still takes taps but reports none; the position is
				// read at tap time, so a reused row gives the item it shows now.
				if (clickListener != null) {
					clickListener.onItemClick(getPosition());
				}
			}
		});
	}
}
