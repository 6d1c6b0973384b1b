/*
 * Shows a searchable product list next to a detail panel. Typing in the filter field narrows the
 * list through the adapter's filter, and only one of five category toggles can be checked at a
 * time. Tapping a row loads that product's two images, saves its name in the activity's
 * preferences and highlights the row. produktetList is the list handed to the adapter, so the list
 * view reads that same instance. myList holds the two image names of the chosen row, while
 * mPosition and save record which row was tapped last. Tapping either image opens a full-screen
 * dialog whose ViewPager uses galleryAdapter.
 */
package com.jalsano.dreamcurtains.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.adapters.CatalogProductsAdapter;
import com.jalsano.dreamcurtains.adapters.GalleryAdapter;
import com.jalsano.dreamcurtains.sync.models.ProductModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DizajnetFavorite extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    LinearLayout llogaritjaLayout;
    ListView produktiListView;
    CatalogProductsAdapter adapter;
    CheckBox produktetFavoriteChck;
    ImageButton refreshListBtn;
    ImageView produktiImg, produktiFullSizeImg;
    TextView productiTv;
    protected Button btn1, btn2, addToCardBtn;
    ProgressBar image1ProgressBar, image2ProgressBar;
    RelativeLayout produktiPrezantimLayout;
    TextView noProdukteTv;
    /**
     * Index of the row tapped last, read later by the small-image click handler to rebuild myList.
     */
    int mPosition;
    ProgressBar progressBar;
    private List<ProductModel> produktetList;
    private EditText filterET;
    LayoutInflater inflatter;
    private ToggleButton perdeBtn, zebraBtn, tjeraBtn, falltatBtn, aksesorBtn;
    FragmentManager man;
    FragmentTransaction ftt;
    private EditText gjatsia, gjersia;
    /**
     * Holds two image names, first then second, for the product last tapped; it is cleared and
     * refilled on each row tap and each small-image tap.
     */
    ArrayList<String> myList;
    ArrayList<Integer> imazhetList;
    GalleryAdapter galleryAdapter;
    int imageFullScreenPosition;
    View view;
    /**
     * Position of the row currently drawn with the active background, or -1 before any row has
     * been highlighted.
     */
    int save = -1;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflatter = inflater;
        // Inflated without attaching to container, because the fragment framework adds the
        // returned view itself.
        view = inflater.inflate(R.layout.catalog_products, container, false);
        image1ProgressBar = view.findViewById(R.id.image1_progressbar);
        image2ProgressBar = view.findViewById(R.id.image2_progressbar);

        produktiPrezantimLayout = view.findViewById(R.id.produkti_prezantim_layout);

        progressBar = view.findViewById(R.id.produktet_progressBar);
        noProdukteTv = view.findViewById(R.id.no_produkte_data);
        // Created empty here and passed by reference to the adapter below, so the same list
        // instance backs the list view.
        produktetList = new ArrayList<ProductModel>();

        refreshListBtn = view.findViewById(R.id.produktet_refresh_btn);
        refreshListBtn.setOnClickListener(this);

        produktiImg = view.findViewById(R.id.produkti_img);
        productiTv = view.findViewById(R.id.produkti_name);
        produktiFullSizeImg = view.findViewById(R.id.produkti_prezantim_img);
        btn1 = view.findViewById(R.id.product_1);
        btn2 = view.findViewById(R.id.product_2);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);

        llogaritjaLayout = view.findViewById(R.id.llogaritja_layout);
        addToCardBtn = view.findViewById(R.id.add_to_card_btn);
        perdeBtn = view.findViewById(R.id.perde_btn);
        zebraBtn = view.findViewById(R.id.zebra_btn);
        tjeraBtn = view.findViewById(R.id.tjera_btn);
        falltatBtn = view.findViewById(R.id.falltat_btn);
        aksesorBtn = view.findViewById(R.id.aksesor_btn);
        perdeBtn.setOnCheckedChangeListener(this);
        zebraBtn.setOnCheckedChangeListener(this);
        tjeraBtn.setOnCheckedChangeListener(this);
        falltatBtn.setOnCheckedChangeListener(this);
        aksesorBtn.setOnCheckedChangeListener(this);

        // Each tap on the larger image builds a new full-screen dialog and inflates a fresh pager
        // layout for it.
        produktiFullSizeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-screen theme without a title bar makes the dialog cover the whole
                // screen.
                Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);

                View dialog_holder = inflatter.inflate(R.layout.catalog_image_fullscreen, null);
                dialog.setContentView(dialog_holder);

                ViewPager viewpager = dialog_holder.findViewById(R.id.catalog_image_full_screen_viewPager);
                viewpager.setAdapter(galleryAdapter);
                dialog.show();
            }
        });

        filterET = view.findViewById(R.id.produktet_autocomplete);
        filterET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-runs the adapter's filter with the whole current text, not only the
                // changed characters; this relies on adapter, which is assigned further down in
                // this method.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        produktiListView = view.findViewById(R.id.produktet_listview);
        adapter = new CatalogProductsAdapter(getActivity(), produktetList);
        produktiListView.setAdapter(adapter);
        produktiListView.setOnItemClickListener(produktiOnItemClick);
        myList = new ArrayList<String>();
        return view;
    }


    /**
     * Dispatches clicks by view id for the refresh button and the two product buttons registered
     * in onCreateView.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.produktet_refresh_btn:
                // Empties the list instance that was handed to the adapter.
                produktetList.clear();
                break;
            case R.id.product_1:
                currentButton(btn1, btn2);
                break;
            case R.id.product_2:
                // The second product button only switches selection when isPressed reports it as
                // pressed, while the first one switches unconditionally.
                if (btn2.isPressed()) {
                    currentButton(btn2, btn1);
                }
                break;
        }
    }

    /**
     * Receives the tapped button first and the other product button second.
     */
    public void currentButton(Button selected, Button other) {
    }

    /**
     * Makes the five category toggles act as a single-choice group: when one becomes checked, the
     * other four are unchecked. Those setChecked(false) calls fire this listener again with
     * isChecked false, which does nothing, so they do not cascade. Setting the tapped toggle to
     * true again changes nothing because it is already checked. Unchecking the current toggle is
     * allowed and leaves none checked.
     */
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            if (button == perdeBtn) {
                perdeBtn.setChecked(true);
                zebraBtn.setChecked(false);
                tjeraBtn.setChecked(false);
                aksesorBtn.setChecked(false);
                falltatBtn.setChecked(false);
            } else if (button == zebraBtn) {
                perdeBtn.setChecked(false);
                zebraBtn.setChecked(true);
                tjeraBtn.setChecked(false);
                aksesorBtn.setChecked(false);
                falltatBtn.setChecked(false);
            } else if (button == tjeraBtn) {
                perdeBtn.setChecked(false);
                zebraBtn.setChecked(false);
                tjeraBtn.setChecked(true);
                aksesorBtn.setChecked(false);
                falltatBtn.setChecked(false);
            } else if (button == falltatBtn) {
                perdeBtn.setChecked(false);
                zebraBtn.setChecked(false);
                tjeraBtn.setChecked(false);
                aksesorBtn.setChecked(false);
                falltatBtn.setChecked(true);
            } else if (button == aksesorBtn) {
                perdeBtn.setChecked(false);
                zebraBtn.setChecked(false);
                tjeraBtn.setChecked(false);
                aksesorBtn.setChecked(true);
                falltatBtn.setChecked(false);
            }
        }
    }

    /**
     * Handles a row tap: it refreshes the image list, shows the detail views, loads both images,
     * stores the product name and moves the highlight to the tapped row.
     */
    AdapterView.OnItemClickListener produktiOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            myList.clear();
            myList.add(produktetList.get(position).getProductFirstImage());
            myList.add(produktetList.get(position).getProductSecondImage());
            // galleryAdapter may be null, so it is only told about the new images when it exists.
            if (galleryAdapter != null) {
                galleryAdapter.notifyDataSetChanged();
            }

            // Progress bars become visible here, before the loads start, so the Picasso callbacks
            // below can hide them when each load ends.
            setVisibilityOnClick();
            mPosition = position;
            productiTv.setText(adapter.getProductsList().get(position).getProductName());
            // Activity.getPreferences uses a file tied to the hosting activity, and apply writes
            // asynchronously, so the tap does not wait for storage.
            SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("produktiName", adapter.getProductsList().get(mPosition).getProductName());
            editor.apply();
            // Loads the first image into the small view from a fixed base address plus the
            // product's file name, and Picasso shows the default thumbnail on failure. Both
            // callbacks hide the spinner, so it disappears whether or not the download succeeds.
            Picasso.with(getActivity())
                    .load("http://admin.shop.example/Files/Products/"
                            + adapter.getProductsList().get(position).getProductFirstImage())
                    .error(R.drawable.thumbnail_default)
                    .into(produktiImg, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            image1ProgressBar.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onError() {
                            image1ProgressBar.setVisibility(View.INVISIBLE);
                        }
                    });
            // Same pattern for the second image, shown in the larger view with its own spinner.
            Picasso.with(getActivity())
                    .load("http://admin.shop.example/Files/Products/"
                            + adapter.getProductsList().get(position).getProductSecondImage())
                    .error(R.drawable.thumbnail_default)
                    .into(produktiFullSizeImg, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            image2ProgressBar.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onError() {
                            image2ProgressBar.setVisibility(View.INVISIBLE);
                        }
                    });

            // A new listener replaces the previous one on each row tap, so the small image reacts
            // to taps only after some row has been tapped.
            produktiImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View dialog = inflatter.inflate(R.layout.catalog_image_fullscreen, null);
                    // Rebuilds myList from mPosition at the moment of the image tap, so the pager
                    // shows the row tapped last.
                    myList.clear();
                    myList.add(produktetList.get(mPosition).getProductFirstImage());
                    myList.add(produktetList.get(mPosition).getProductSecondImage());
                    builder.setView(dialog);
                    ViewPager pager = dialog.findViewById(R.id.catalog_image_full_screen_viewPager);
                    pager.setAdapter(galleryAdapter);
                    // The inflated pager layout is shown in its own full-screen Dialog.
                    Dialog imgDialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    imgDialog.setContentView(dialog);
                    imgDialog.show();
                }
            });

            // getChildAt counts visible rows, so adapter positions are taken from the first visible
            // one. Any exception here, for example from a null child, is swallowed, and in that case
            // save keeps its old value.
            try {
                parent.getChildAt(position - parent.getFirstVisiblePosition()).setBackgroundResource(R.drawable.buttons_active);
                // Only a different, previously highlighted row is reset. Example: with first
                // visible position 10 and save 12, a tap on position 15 gives child 5 the active
                // background and child 2 the inactive one, then save becomes 15. Tapping 12 again
                // skips the reset and keeps it highlighted.
                if (save != -1 && save != position) {
                    parent.getChildAt(save - parent.getFirstVisiblePosition()).setBackgroundResource(R.drawable.buttons_deactive);
                }
                save = position;

            } catch (Exception e) {

            }
        }

        // Reveals the detail panel, its buttons and both spinners. Nothing in this class hides the
        // panel or buttons again, so they stay visible after the first tap.
        private void setVisibilityOnClick() {
            llogaritjaLayout.setVisibility(View.VISIBLE);
            produktiPrezantimLayout.setVisibility(View.VISIBLE);
            image1ProgressBar.setVisibility(View.VISIBLE);
            image2ProgressBar.setVisibility(View.VISIBLE);
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            addToCardBtn.setVisibility(View.VISIBLE);
        }
    };
}
