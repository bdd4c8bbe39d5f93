/*
 * Binds the six view fields of AttendanceRecordViewHolder to views in a row. inject looks up each
 * required view by id and casts it to its field's type, and reset nulls all six fields again. The
 * ids and field types here must match the @InjectView annotations on the holder.
 */
package com.lanreza.classcheck.adapters.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanreza.classcheck.R;

public class AttendanceRecordViewHolder$$ViewInjector<T extends AttendanceRecordViewHolder> implements ButterKnife.Injector<T> {
  /**
   * The description strings name the target field, so a lookup or cast failure points at that
   * field. findRequiredView requires each id to be present in the source view.
   */
  @Override public final void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.start_time, "field 'startTime'");
    target.startTime = (TextView) finder.castView(view, R.id.start_time, "field 'startTime'");
    view = finder.findRequiredView(source, R.id.am_pm_indicator, "field 'amPmIndicator'");
    target.amPmIndicator = (TextView) finder.castView(view, R.id.am_pm_indicator, "field 'amPmIndicator'");
    view = finder.findRequiredView(source, R.id.class_name, "field 'className'");
    target.className = (TextView) finder.castView(view, R.id.class_name, "field 'className'");
    view = finder.findRequiredView(source, R.id.building_name, "field 'buildingName'");
    target.buildingName = (TextView) finder.castView(view, R.id.building_name, "field 'buildingName'");
    view = finder.findRequiredView(source, R.id.building_room, "field 'buildingRoom'");
    target.buildingRoom = (TextView) finder.castView(view, R.id.building_room, "field 'buildingRoom'");
    view = finder.findRequiredView(source, R.id.status_indicator, "field 'statusIndicator'");
    target.statusIndicator = (ImageView) finder.castView(view, R.id.status_indicator, "field 'statusIndicator'");
  }

  /**
   * Clears every bound field so the holder no longer references the row's views.
   */
  @Override public void reset(T target) {
    target.startTime = null;
    target.amPmIndicator = null;
    target.className = null;
    target.buildingName = null;
    target.buildingRoom = null;
    target.statusIndicator = null;
  }
}
