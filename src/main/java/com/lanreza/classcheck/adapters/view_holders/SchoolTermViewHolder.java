/*
 * Holds the term name view of one term row, which ButterKnife injects from the row's layout, and
 * reports a tap on the row to the listener as the row's position at that moment, or nothing when
 * no listener is given.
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
 * One school term row, showing the term's name.
 */
public class SchoolTermViewHolder extends RecyclerView.ViewHolder {

	@InjectView(R.id.term_name)
	public  TextView    termName;

	public SchoolTermViewHolder(View itemView, final ViewHolderClickListener clickListener) {
		super(itemView);
		ButterKnife.inject(this, itemView);

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onItemClick(getPosition());
				}
			}
		});
	}
}
