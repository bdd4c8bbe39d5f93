/*
 * Holds the weekday and class-times text views for one class-time row in a RecyclerView list. The
 * constructor only binds them, and callers set their text.
 */
package com.lanreza.classcheck.adapters.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanreza.classcheck.R;

public class TermClassTimeViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.class_times) public TextView classTimes;
    @InjectView(R.id.weekday) public TextView weekday;

    public TermClassTimeViewHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }

}
