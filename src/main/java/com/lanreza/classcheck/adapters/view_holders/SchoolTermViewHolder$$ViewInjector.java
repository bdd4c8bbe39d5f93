/*
 * Finds the term name TextView by id for a SchoolTermViewHolder. reset sets it back to null.
 */
package com.lanreza.classcheck.adapters.view_holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanreza.classcheck.R;

public class SchoolTermViewHolder$$ViewInjector<T extends SchoolTermViewHolder> implements ButterKnife.Injector<T> {
  @Override public final void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.term_name, "field 'termName'");
    target.termName = (TextView) finder.castView(view, R.id.term_name, "field 'termName'");
  }

  @Override public void reset(T target) {
    target.termName = null;
  }
}
