/*
 * Binds the photoImageView field of a photo question holder to the view with id photo_image_view,
 * and sets it back to null on reset.
 */
package com.lanreza.classcheck.adapters.view_holders;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lanreza.classcheck.R;

public class QuestionPhotoViewHolder$$ViewInjector<T extends com.lanreza.classcheck.adapters.view_holders.QuestionPhotoViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with a message naming the field if the layout has no such view.
    view = finder.findRequiredView(source, R.id.photo_image_view, "field 'photoImageView'");
    target.photoImageView = finder.castView(view, R.id.photo_image_view, "field 'photoImageView'");
  }

    @Override public void reset(T target) {
    target.photoImageView = null;
  }
}
