/*
 * Shows a question's photo answer as a tappable image row in a RecyclerView list. The constructor
 * binds the image view and reports each tap by adapter position to an optional click listener.
 * setPhotoValue loads the image with Picasso, either from the server or from a local file.
 */
package com.lanreza.classcheck.adapters.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanreza.classcheck.Constants;
import com.lanreza.classcheck.R;
import com.lanreza.classcheck.helperClasses.ViewHolderClickListener;
import com.lanreza.classcheck.models.QuestionResponse;
import com.squareup.picasso.Picasso;

import java.io.File;

public class QuestionPhotoViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.photo_image_view) public ImageView photoImageView;

    public QuestionPhotoViewHolder(View itemView, final ViewHolderClickListener clickListener) {
        super(itemView);
        ButterKnife.inject(this, itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (clickListener != null){
                    clickListener.onItemClick(getPosition());
                }
            }
        });
    }

    /**
     * The server URL wins when both URLs are set; with neither, nothing is loaded and the view is
     * cleared.
     */
    public void setPhotoValue(QuestionResponse questionResponse) {
        // When the response has a media url stored on the server.
        if (questionResponse.getResponseMediaUrl() != null) {
            // The stored URL is appended to the base server string to form the address that is
            // loaded.
            String mediaUrl = Constants.BASE_SERVER_STRING +questionResponse.getResponseMediaUrl();
            Picasso.with(photoImageView.getContext())
                    .load(mediaUrl)
                    .into(photoImageView);
        }

        // When the media is a local file.
        else if (questionResponse.getLocalMediaUrl() != null) {
            File file = new File(questionResponse.getLocalMediaUrl());
            // Local images are scaled to fit inside the view and keep their aspect ratio.
            Picasso.with(photoImageView.getContext())
                    .load(file)
                    .fit()
                    .centerInside()
                    .into(photoImageView);
        } else {
            // Cancelling first stops an earlier load into this recycled view from filling it after
            // it has been cleared.
            Picasso.with(photoImageView.getContext()).cancelRequest(photoImageView);
            photoImageView.setImageDrawable(null);
        }
    }

}
