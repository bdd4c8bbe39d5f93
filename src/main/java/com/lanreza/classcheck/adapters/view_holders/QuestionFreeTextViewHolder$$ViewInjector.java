/*
 * Assigns the answer EditText of a QuestionFreeTextViewHolder by id when injection runs. reset
 * nulls it again.
 */
package com.lanreza.classcheck.adapters.view_holders;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.lanreza.classcheck.R;

public class QuestionFreeTextViewHolder$$ViewInjector<T extends com.lanreza.classcheck.adapters.view_holders.QuestionFreeTextViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup fails, naming the field, when the layout lacks the view.
    view = finder.findRequiredView(source, R.id.response_text, "field 'responseText'");
    target.responseText = (EditText) finder.castView(view, R.id.response_text, "field 'responseText'");
  }

    @Override public void reset(T target) {
    target.responseText = null;
  }
}
