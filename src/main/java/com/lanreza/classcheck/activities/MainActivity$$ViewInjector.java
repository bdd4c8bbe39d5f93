/*
 * Binds MainActivity's tab strip after the base class's bindings, and clears that reference on
 * reset; findRequiredView fails immediately if the layout lacks the tabs view.
 */
package com.lanreza.classcheck.activities;

import android.view.View;
import android.widget.TabWidget;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector<T extends MainActivity> extends com.lanreza.classcheck.activities.BaseActionBarActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // The description string names the field in the error raised when the view is missing or has
    // the wrong type.
    view = finder.findRequiredView(source, android.R.id.tabs, "field 'tabWidget'");
    target.tabWidget = (TabWidget) finder.castView(view, android.R.id.tabs, "field 'tabWidget'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Runs after the base reset so both levels drop their view references.
    target.tabWidget = null;
  }
}
