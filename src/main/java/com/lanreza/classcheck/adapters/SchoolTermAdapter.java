/*
 * Lists school terms by name and opens a term's schedule when its row is tapped. Each row's holder
 * receives this adapter as its click listener and reports the tapped position back to onItemClick.
 * onItemClick looks up the term and starts TermScheduleActivity with an intent built from it.
 */
package com.lanreza.classcheck.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.classcheck.R;
import com.lanreza.classcheck.activities.TermScheduleActivity;
import com.lanreza.classcheck.adapters.view_holders.SchoolTermViewHolder;
import com.lanreza.classcheck.helperClasses.ViewHolderClickListener;
import com.lanreza.classcheck.models.SchoolTerm;

import java.util.List;

public class SchoolTermAdapter
		extends RecyclerView.Adapter
		implements ViewHolderClickListener {

	/**
	 * Only one row type exists, so getItemViewType always returns this code.
	 */
	private static int VIEW_TYPE_SCHOOL_TERM = 0;
	/**
	 * Used both to start the schedule screen and to build its intent in onItemClick.
	 */
	private Context  context;

	private List<SchoolTerm>  schoolTerms;

	public SchoolTermAdapter(Context context, List<SchoolTerm> schoolTerms) {
		this.context = context;
		this.schoolTerms = schoolTerms;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh = null;

		if (viewType == VIEW_TYPE_SCHOOL_TERM) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_school_term, parent, false);
			// Passing this adapter wires row taps back to onItemClick.
			vh = new SchoolTermViewHolder(v, this);
		}

		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType(position);

		if (viewType == VIEW_TYPE_SCHOOL_TERM) {
			SchoolTermViewHolder vh = (SchoolTermViewHolder) holder;
			vh.termName.setText(schoolTerms.get(position).getName());
		}
	}

	/**
	 * Replaces the list reference itself and redraws every row. Later changes made to the passed
	 * list show up in this adapter.
	 */
	public void setSchoolTerms(List<SchoolTerm> schoolTerms) {
		this.schoolTerms = schoolTerms;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return VIEW_TYPE_SCHOOL_TERM;
	}

	@Override
	public int getItemCount() {
		return schoolTerms.size();
	}

	@Override
	public void onItemClick(int position) {
		// The position comes from the holder at tap time, so it indexes the current schoolTerms
		// list.
		SchoolTerm term = schoolTerms.get(position);
		context.startActivity(TermScheduleActivity.getIntent(context, term));
	}
}
