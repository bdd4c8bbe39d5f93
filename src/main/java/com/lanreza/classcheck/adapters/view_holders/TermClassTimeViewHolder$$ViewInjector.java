/*
 * Binds the weekday and classTimes text fields of a class-time holder to the views with ids
 * weekday and class_times. Each view is looked up as required and cast to TextView. reset nulls
 * both fields, so the holder no longer references those views.
 */
package com.lanreza.classcheck.adapters.view_holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanreza.classcheck.R;

public class TermClassTimeViewHolder$$ViewInjector<T extends com.lanreza.classcheck.adapters.view_holders.TermClassTimeViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.weekday, "field 'weekday'");
    target.weekday = finder.castView(view, R.id.weekday, "field 'weekday'");
    view = finder.findRequiredView(source, R.id.class_times, "field 'classTimes'");
    target.classTimes = finder.castView(view, R.id.class_times, "field 'classTimes'");
  }

    @Override public void reset(T target) {
    target.weekday = null;
    target.classTimes = null;
  }
}
