/*
 * Base for screens with a toolbar: it installs the bound toolbar as the action bar and tints it
 * and the status bar with the organization's colour. It also shows the organization's logo in the
 * toolbar and finishes the activity when Home is pressed. Views must be bound before calling
 * setupActionBar or styleWithOrganization, because both use the toolbar field.
 */
package com.lanreza.classcheck.activities;

import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;

import com.lanreza.classcheck.R;
import com.lanreza.classcheck.models.Organization;
import com.lanreza.classcheck.models.Student;
import com.squareup.picasso.Picasso;

public class BaseActionBarActivity extends ActionBarActivity {

    @InjectView(R.id.toolbar)
    public Toolbar toolbar;

    public void setupActionBar() {

        // These two lines add the toolbar into the layout
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);

        if(Student.getInstance().getOrganization() != null) {
            setTitleImageUrl(Student.getInstance().getOrganization().getPrimaryLogoUrl());
        }
    }

    /**
     * The organization must be non-null here, unlike in setupActionBar. A missing hex falls back
     * to light grey, and Color.parseColor throws on a malformed value.
     */
    public void styleWithOrganization(Organization organization) {

        int primaryColor = Color.LTGRAY;
        if(organization.getPrimaryColorHex() != null) {
            primaryColor = Color.parseColor(organization.getPrimaryColorHex());
        }

       // The status bar colour can only be set from API 21 on; older devices get just the tinted
       // toolbar.
       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(primaryColor);
        }

        this.toolbar.setBackgroundColor(primaryColor);

        // The logo is read from the signed-in student's organization, not from the argument.
        setTitleImageUrl(Student.getInstance().getOrganization().getPrimaryLogoUrl());
    }

    public void setTitleImageUrl(String url) {
        ImageView imageView = (ImageView)toolbar.findViewById(R.id.tool_image);
        imageView.setVisibility(View.VISIBLE);
        Picasso.with(this).load(url).into(imageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
