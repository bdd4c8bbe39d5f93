/*
 * Binds the attendance screen's header labels, exempt notice and job list from the layout into the
 * activity's fields, and clears them again on reset. Each view is looked up as required, so a
 * layout that lacks one of these ids fails at injection with the quoted field name in the message.
 * A view of another type fails the same way.
 */
package com.lanreza.classcheck.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanreza.classcheck.R;

public class AttendanceRecordActivity$$ViewInjector<T extends com.lanreza.classcheck.activities.AttendanceRecordActivity> extends com.lanreza.classcheck.activities.BaseActionBarActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds the toolbar first, so the activity's toolbar is set along with these
    // fields.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.class_name, "field 'className'");
    target.className = (TextView) finder.castView(view, R.id.class_name, "field 'className'");
    view = finder.findRequiredView(source, R.id.instructor_name, "field 'instructorName'");
    target.instructorName = (TextView) finder.castView(view, R.id.instructor_name, "field 'instructorName'");
    view = finder.findRequiredView(source, R.id.class_day_date, "field 'classDayDate'");
    target.classDayDate = (TextView) finder.castView(view, R.id.class_day_date, "field 'classDayDate'");
    view = finder.findRequiredView(source, R.id.class_times, "field 'classTimes'");
    target.classTimes = (TextView) finder.castView(view, R.id.class_times, "field 'classTimes'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.exempt_notice, "field 'exemptNotice'");
    target.exemptNotice = (TextView) finder.castView(view, R.id.exempt_notice, "field 'exemptNotice'");
  }

  @Override public void reset(T target) {
    // Nulling the fields after the parent's reset drops every reference this binder set to the
    // screen's views.
    super.reset(target);

    target.className = null;
    target.instructorName = null;
    target.classDayDate = null;
    target.classTimes = null;
    target.recyclerView = null;
    target.exemptNotice = null;
  }
}
