/*
 * Binds the cumulative class screen's labels and attendance list into the activity's public fields
 * after the parent binds the toolbar, and nulls them on reset. Each lookup is required, so a
 * layout that lacks one of these ids fails at injection, with the field named in the message. A
 * view of another type fails the same way.
 */
package com.lanreza.classcheck.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanreza.classcheck.R;

public class CumulativeClassDetailActivity$$ViewInjector<T extends com.lanreza.classcheck.activities.CumulativeClassDetailActivity> extends com.lanreza.classcheck.activities.BaseActionBarActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.class_name, "field 'className'");
    target.className = (TextView) finder.castView(view, R.id.class_name, "field 'className'");
    view = finder.findRequiredView(source, R.id.building_number, "field 'buildingNumber'");
    target.buildingNumber = (TextView) finder.castView(view, R.id.building_number, "field 'buildingNumber'");
    view = finder.findRequiredView(source, R.id.instructor_name, "field 'instructorName'");
    target.instructorName = (TextView) finder.castView(view, R.id.instructor_name, "field 'instructorName'");
    view = finder.findRequiredView(source, R.id.hours_required_weekly, "field 'hoursRequiredWeekly'");
    target.hoursRequiredWeekly = (TextView) finder.castView(view, R.id.hours_required_weekly, "field 'hoursRequiredWeekly'");
    // The list comes from attendance_recycler_view, not recycler_view as on the attendance record
    // screen.
    view = finder.findRequiredView(source, R.id.attendance_recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.attendance_recycler_view, "field 'recyclerView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Reset drops these references so the activity no longer holds the views after unbinding.
    target.className = null;
    target.buildingNumber = null;
    target.instructorName = null;
    target.hoursRequiredWeekly = null;
    target.recyclerView = null;
  }
}
