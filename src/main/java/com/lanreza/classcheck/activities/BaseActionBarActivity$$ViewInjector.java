/*
 * Binds the toolbar view into BaseActionBarActivity and nulls it on reset. The attendance and
 * cumulative class binders extend this one and call it first, so their layouts must contain the
 * toolbar id.
 */
package com.lanreza.classcheck.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.lanreza.classcheck.R;

public class BaseActionBarActivity$$ViewInjector<T extends com.lanreza.classcheck.activities.BaseActionBarActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void reset(T target) {
    target.toolbar = null;
  }
}
