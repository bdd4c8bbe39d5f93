/*
 * Wires TermScheduleActivity's term name label and schedule list after the base bindings, and
 * nulls both on reset. A missing id or wrong view type fails during inject.
 */
package com.lanreza.classcheck.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanreza.classcheck.R;

public class TermScheduleActivity$$ViewInjector<T extends TermScheduleActivity> extends com.lanreza.classcheck.activities.BaseActionBarActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // The string names the field reported in any lookup or cast error.
    view = finder.findRequiredView(source, R.id.school_term_name, "field 'schoolTermName'");
    target.schoolTermName = (TextView) finder.castView(view, R.id.school_term_name, "field 'schoolTermName'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Runs after the base reset so both levels release their views.
    target.schoolTermName = null;
    target.recyclerView = null;
  }
}
