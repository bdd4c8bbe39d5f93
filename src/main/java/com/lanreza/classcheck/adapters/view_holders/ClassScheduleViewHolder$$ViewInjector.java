/*
 * Sets the three TextView fields of a ClassScheduleViewHolder from views found by id when
 * ButterKnife.inject runs. reset clears them again.
 */
package com.lanreza.classcheck.adapters.view_holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanreza.classcheck.R;

public class ClassScheduleViewHolder$$ViewInjector<T extends ClassScheduleViewHolder> implements ButterKnife.Injector<T> {
  @Override public final void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required. The quoted text names the field in the error raised when the id is
    // missing from the row layout.
    view = finder.findRequiredView(source, R.id.class_name, "field 'className'");
    target.className = (TextView) finder.castView(view, R.id.class_name, "field 'className'");
    view = finder.findRequiredView(source, R.id.building_and_room, "field 'buildingAndRoom'");
    target.buildingAndRoom = (TextView) finder.castView(view, R.id.building_and_room, "field 'buildingAndRoom'");
    view = finder.findRequiredView(source, R.id.instructor_name, "field 'instructorName'");
    target.instructorName = (TextView) finder.castView(view, R.id.instructor_name, "field 'instructorName'");
  }

  /**
   * Clears the references so the holder no longer points at the row's views.
   */
  @Override public void reset(T target) {
    target.className = null;
    target.buildingAndRoom = null;
    target.instructorName = null;
  }
}
