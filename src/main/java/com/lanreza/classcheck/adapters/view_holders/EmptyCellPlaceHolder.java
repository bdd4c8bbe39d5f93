/*
 * Holder with a single title text view, bound by ButterKnife from the row it wraps.
 */
package com.lanreza.classcheck.adapters.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanreza.classcheck.R;

public class EmptyCellPlaceHolder extends RecyclerView.ViewHolder {

	@InjectView(R.id.title)
	public  TextView title;

	public EmptyCellPlaceHolder(View itemView) {
		super(itemView);
		// The wrapped layout must contain the title id for this binding.
		ButterKnife.inject(this, itemView);
	}
}
