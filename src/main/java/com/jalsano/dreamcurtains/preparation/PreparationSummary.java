/*
 * Shows the image file held by EnvironmentImages as a read-only step, decoding it synchronously
 * through setImageURI. Its only check is whether a drawable loaded, and continuing commits
 * nothing.
 */
package com.jalsano.dreamcurtains.preparation;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.helpers.EnvironmentImages;
import com.jalsano.dreamcurtains.helpers.ScreenLevel2;

public class PreparationSummary  extends Fragment implements ScreenLevel2  {

    ImageView localImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preparation_summary, container, false);
        localImageView = view.findViewById(R.id.summary_imageView);

        if(EnvironmentImages.getImage()!=null)
        {
            localImageView.setImageURI(null);
            localImageView.setImageURI(Uri.fromFile(EnvironmentImages.getImage()));
        }

        return view;
    }

    @Override
    public boolean hasErrors() {
        // False once setImageURI produced a drawable; a missing or unreadable file leaves the
        // drawable null.
        return localImageView.getDrawable() == null;
    }

    @Override
    public void onContinueToNextStep() {

    }

    @Override
    public String getTitle() {
        return DCApplication.getInstance().getApplicationContext().getString(R.string.label_summary);
    }

    /**
     * Returns the same fixed text whatever failed; it is a literal, not a string resource, so it
     * does not follow the preferred language.
     */
    @Override
    public String errors() {
        return "Nje error ka okuruar!";
    }

    @Override
    public int getResIcon() {
        return R.drawable.ic_launcher;
    }
}
