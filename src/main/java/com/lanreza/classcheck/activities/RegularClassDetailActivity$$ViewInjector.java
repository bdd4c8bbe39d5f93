/*
 * Wires RegularClassDetailActivity's four required views: class name, building and room line,
 * instructor and the class-times list. It first runs the base injector so the inherited bindings
 * exist. Each lookup fails immediately when an id is missing from the layout or the view has the
 * wrong type. reset nulls all four fields after the base reset, so the activity drops its view
 * references.
 */
package com.lanreza.classcheck.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanreza.classcheck.R;

public class RegularClassDetailActivity$$ViewInjector<T extends RegularClassDetailActivity> extends com.lanreza.classcheck.activities.BaseActionBarActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // Each required view is looked up and then cast with the same id, and the field name is used
    // in any error message.
    view = finder.findRequiredView(source, R.id.class_name, "field 'className'");
    target.className = (TextView) finder.castView(view, R.id.class_name, "field 'className'");
    view = finder.findRequiredView(source, R.id.building_number, "field 'buildingNumber'");
    target.buildingNumber = (TextView) finder.castView(view, R.id.building_number, "field 'buildingNumber'");
    view = finder.findRequiredView(source, R.id.instructor_name, "field 'instructorName'");
    target.instructorName = (TextView) finder.castView(view, R.id.instructor_name, "field 'instructorName'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  /**
   * Mirrors inject in reverse order of layers: base first, then this class's fields.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.className = null;
    target.buildingNumber = null;
    target.instructorName = null;
    target.recyclerView = null;
  }
}
