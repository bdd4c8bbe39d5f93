/*
 * Binds the spinner field of a multiple-choice question holder to the view with id spinner, and
 * sets it back to null on reset.
 */
package com.lanreza.classcheck.adapters.view_holders;

import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.lanreza.classcheck.R;

public class QuestionMultichoiceViewHolder$$ViewInjector<T extends com.lanreza.classcheck.adapters.view_holders.QuestionMultichoiceViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This is a required lookup, so injection fails with a message naming the spinner field if the
    // layout has no such view.
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
  }

    @Override public void reset(T target) {
    target.spinner = null;
  }
}
