/*
 * Shows catalogue counts for vendors, collections, categories, products and parts, taken from
 * DcStaticData.getStatsData. Each count appears in its own text view, formatted through its string
 * resource. A button starts a background check for parts not yet downloaded. That button is
 * disabled once pressed, or from the start when RequestManager reports requests in progress;
 * nothing in this fragment turns it back on. The ScreenLevel1 methods have empty bodies, and
 * getContainerId returns 0.
 */
package com.jalsano.dreamcurtains.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.data.DcStaticData;
import com.jalsano.dreamcurtains.helpers.ScreenLevel1;
import com.jalsano.dreamcurtains.models.AboutStatsData;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.data.Product;

/**
 * A simple {@link Fragment} subclass.
 */
public class AboutAppDataFragment extends Fragment implements ScreenLevel1 {

    /**
     * Found in onCreateView, so these fields are null before the view is created and showData must
     * not run earlier.
     */
    TextView vendorsTextView;
    TextView collectionsTextView;
    TextView categoriesTextView;
    TextView productsTextView;
    TextView partsTextView;
    Button checkSyncButton;

    public AboutAppDataFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.about_app_data_fragment, container, false);

        vendorsTextView = v.findViewById(R.id.about_vendors_textView);
        collectionsTextView = v.findViewById(R.id.about_collections_textView);
        categoriesTextView = v.findViewById(R.id.about_categories_textView);
        productsTextView = v.findViewById(R.id.about_products_textView);
        partsTextView = v.findViewById(R.id.about_parts_textView);

        checkSyncButton = v.findViewById(R.id.about_sync_again_button);
        checkSyncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs on a new plain thread so the click handler returns at once; no
                // result comes back to this fragment.
                new Thread(){public void run(){new Product().checkForNonDownloadedParts();}}.start();
                // Disabled right after starting, so repeated taps do not start overlapping checks.
                checkSyncButton.setEnabled(false);
            }
        });

        // Checked once at view creation; a sync that finishes later does not re-enable the button
        // here.
        if(RequestManager.getInstance().requestsInProgress())checkSyncButton.setEnabled(false);
        showData();
        return v;
    }

    /**
     * Fills each count into its resource pattern with String.format; for example, a pattern
     * holding %d with a product count of 12 shows that pattern with 12 in place.
     */
    private void showData(){

        AboutStatsData stats = DcStaticData.getStatsData();
        vendorsTextView.setText(String.format(getString(R.string.about_vendors), stats.getVendorsNo()));
        collectionsTextView.setText(String.format(getString(R.string.about_collections), stats.getCollectionsNo()));
        categoriesTextView.setText(String.format(getString(R.string.about_categories), stats.getCategoriesNo()));
        productsTextView.setText(String.format(getString(R.string.about_products), stats.getProductsNo()));
        partsTextView.setText(String.format(getString(R.string.about_parts), stats.getPartsNo()));

    }

    @Override
    public void makeStepBack() {
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public void setCurrentObject(int curObject) {
    }

    @Override
    public void setLastStepManually(int step) {
    }

}
