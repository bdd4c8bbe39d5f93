/*
 * Looks up the status image and title views by id and assigns them to a JobResponseViewHolder.
 * reset nulls both references.
 */
package com.lanreza.classcheck.adapters.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanreza.classcheck.R;

public class JobResponseViewHolder$$ViewInjector<T extends JobResponseViewHolder> implements ButterKnife.Injector<T> {
  @Override public final void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup is required, and the quoted field name appears in the error when the id is
    // missing.
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = (ImageView) finder.castView(view, R.id.image_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.response_title, "field 'responseTitle'");
    target.responseTitle = (TextView) finder.castView(view, R.id.response_title, "field 'responseTitle'");
  }

  @Override public void reset(T target) {
    target.imageView = null;
    target.responseTitle = null;
  }
}
