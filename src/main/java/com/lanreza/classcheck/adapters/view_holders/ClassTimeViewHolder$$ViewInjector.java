/*
 * Binds the four text fields of ClassTimeViewHolder to views in a row, and reset clears them. Each
 * id and field must match the holder's @InjectView annotations.
 */
package com.lanreza.classcheck.adapters.view_holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanreza.classcheck.R;

public class ClassTimeViewHolder$$ViewInjector<T extends ClassTimeViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up as required and cast to TextView. The description string names the
   * field in any failure.
   */
  @Override public final void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.start_time, "field 'startTime'");
    target.startTime = (TextView) finder.castView(view, R.id.start_time, "field 'startTime'");
    view = finder.findRequiredView(source, R.id.end_time, "field 'endTime'");
    target.endTime = (TextView) finder.castView(view, R.id.end_time, "field 'endTime'");
    view = finder.findRequiredView(source, R.id.class_name, "field 'className'");
    target.className = (TextView) finder.castView(view, R.id.class_name, "field 'className'");
    view = finder.findRequiredView(source, R.id.building_location, "field 'buildingLocation'");
    target.buildingLocation = (TextView) finder.castView(view, R.id.building_location, "field 'buildingLocation'");
  }

  /**
   * Nulls every bound field so the holder drops its references to the row's views.
   */
  @Override public void reset(T target) {
    target.startTime = null;
    target.endTime = null;
    target.className = null;
    target.buildingLocation = null;
  }
}
