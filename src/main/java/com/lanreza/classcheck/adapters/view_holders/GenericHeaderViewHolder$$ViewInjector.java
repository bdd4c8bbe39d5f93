/*
 * Binds the single title field of GenericHeaderViewHolder to its view by id, and reset clears it
 * again.
 */
package com.lanreza.classcheck.adapters.view_holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanreza.classcheck.R;

public class GenericHeaderViewHolder$$ViewInjector<T extends GenericHeaderViewHolder> implements ButterKnife.Injector<T> {
  @Override public final void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    // The cast requires the title view to be a TextView.
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void reset(T target) {
    target.title = null;
  }
}
