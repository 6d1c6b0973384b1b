/*
 * Shows the locally stored vendors in a list, with a search field that filters the list, and fills
 * a detail pane for the vendor the user taps. onCreateView inflates the layout, reads all vendors,
 * wires the filter and click listeners, and re-applies a position chosen earlier.
 * setSelectedVendor is the one place that reveals the detail views and records vendorId and
 * vendorName. As a ScreenLevel2 step, hasErrors reports a missing choice while vendorId is still
 * 0, and onContinueToNextStep passes the chosen id and name to CatalogDataTransfer, so it should
 * follow a selection.
 */
package com.jalsano.dreamcurtains.catalog;

import android.app.Fragment;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.adapters.CatalogVendorsAdapter;
import com.jalsano.dreamcurtains.helpers.CatalogDataTransfer;
import com.jalsano.dreamcurtains.helpers.ScreenLevel2;
import com.jalsano.dreamcurtains.sync.data.Vendor;
import com.jalsano.dreamcurtains.sync.models.VendorModel;

import java.util.List;

public class CatalogVendorsFragment extends Fragment implements ScreenLevel2{

	protected ImageView vendorImageView;
	/**
	 * Detail-pane views are filled by setSelectedVendor; noDataVendors is shown instead when no
	 * vendors are stored.
	 */
	protected TextView vendorNameTextView, vendorAddressTextView, vendorFaxTextView, vendorTeTextView,
			vendorEmailTextView, vendorWebTextView, vendorDescriptionTextView, noDataVendors;
	
	/**
	 * Icons beside the contact lines, which setSelectedVendor makes visible on every selection.
	 */
	ImageView vendorTelImg, vendorFaxImg, emailImg, webImg, locationImg;
	View horizontalView;
	ScrollView scrollView;
	public ListView vendorsListView;
	/**
	 * Stays null when Vendor.getAll returns null; the text watcher checks for that before
	 * filtering.
	 */
	CatalogVendorsAdapter vendorsAdapter;
	/**
	 * Whole unfiltered vendor list; a tapped row of the filtered adapter is mapped back to it with
	 * indexOf.
	 */
	List<VendorModel> vendorsList;
	
	/**
	 * Id of the chosen vendor; hasErrors treats the default 0 as no choice made.
	 */
	int vendorId;
	String vendorName;

	/**
	 * Asks the input method service to hide the soft keyboard tied to the view's window; flags 0
	 * requests no special hide behaviour.
	 */
	public static void hideKeyboard(View view, Context mContext) {
		// hide virtual keyboard
		InputMethodManager inputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	//keep track of selected vendor's listview position
	int selectedPosition = -1;
	
	//set selected vendor properties
	private void setSelectedVendor(int position){
		// The detail widgets are made visible on every call, so the first selection is what makes
		// the pane appear.
		horizontalView.setVisibility(View.VISIBLE);
		locationImg.setVisibility(View.VISIBLE);
		vendorTelImg.setVisibility(View.VISIBLE);
		vendorFaxImg.setVisibility(View.VISIBLE);
		emailImg.setVisibility(View.VISIBLE);
		webImg.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.VISIBLE);
		// position indexes the adapter, which after filtering can differ from vendorsList; on
		// restore, onCreateView passes a vendorsList index to a fresh unfiltered adapter, where
		// the two agree.
		VendorModel selectedVendor = vendorsAdapter.getItem(position);
		// decodeFile returns null for a missing or undecodable logo file, which leaves the image
		// view empty.
		vendorImageView.setImageBitmap(BitmapFactory.decodeFile(selectedVendor.getLocalVendorLogoPath()));
		vendorNameTextView.setText(selectedVendor.getVendorName());
		vendorAddressTextView.setText(selectedVendor.getVendorAddress());
		// Each contact line gets a fixed label prefix; a null field formats as the text null, e.g.
		// FAX: null.
		vendorFaxTextView.setText(String.format("FAX: %s", selectedVendor.getVendorFax()));
		vendorTeTextView.setText(String.format("TEL: %s", selectedVendor.getVendorTel()));
		vendorEmailTextView.setText(String.format("Email: %s", selectedVendor.getVendorEmail()));
		vendorWebTextView.setText(String.format("WEB: %s", selectedVendor.getVendorWeb()));
		vendorDescriptionTextView.setText(selectedVendor.getVendorDescription());
		// Kept for hasErrors and onContinueToNextStep.
		vendorId = selectedVendor.getVendorId();
		vendorName = selectedVendor.getVendorName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching, because the framework adds the returned view to container
		// itself.
		View prodhuesitView = inflater.inflate(R.layout.catalog_vendors, container, false);
		EditText edditext = prodhuesitView.findViewById(R.id.autoCompleteTextView1);
		
		horizontalView = prodhuesitView.findViewById(R.id.horizontal_view);
		locationImg = prodhuesitView.findViewById(R.id.location_img);
		vendorTelImg = prodhuesitView.findViewById(R.id.prodhusi_tel_img);
		vendorFaxImg = prodhuesitView.findViewById(R.id.prodhusi_fax_img);
		emailImg = prodhuesitView.findViewById(R.id.email_img);
		webImg = prodhuesitView.findViewById(R.id.web_img);
		scrollView = prodhuesitView.findViewById(R.id.scroll_view);
		vendorsListView = prodhuesitView.findViewById(R.id.katalogu_prodhuesi_gridview);
		vendorImageView = prodhuesitView.findViewById(R.id.logo_prodhuesit);
		vendorNameTextView = prodhuesitView.findViewById(R.id.prodhusi_name_tv);
		vendorAddressTextView = prodhuesitView.findViewById(R.id.prodhusi_location_tv);
		vendorFaxTextView = prodhuesitView.findViewById(R.id.prodhusi_fax_tv);
		vendorTeTextView = prodhuesitView.findViewById(R.id.prodhusi_tel_tv);
		vendorEmailTextView = prodhuesitView.findViewById(R.id.prodhusi_email_tv);
		vendorWebTextView = prodhuesitView.findViewById(R.id.prodhusi_web_tv);
		vendorDescriptionTextView = prodhuesitView.findViewById(R.id.prodhuesi_description);
		// Reloaded each time the view is built; a null result and an empty list both count as no
		// data on the next line.
		vendorsList = Vendor.getAll();
		noDataVendors = prodhuesitView.findViewById(R.id.no_vendors_data);
		noDataVendors.setVisibility(vendorsList == null || vendorsList.isEmpty() ? View.VISIBLE : View.GONE);
		
		edditext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hides the keyboard once the search field loses focus.
				if (hasFocus == false)
					hideKeyboard(v, getActivity());
			}
		});

		edditext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {	
				// The adapter is refiltered on every edit. Clearing the field passes an empty
				// string. There is no adapter when the vendors could not be read.
				if (vendorsAdapter != null)
					vendorsAdapter.getFilter().filter(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// With a null list neither an adapter nor a click listener is set, so the list view stays
		// empty and untappable.
		if(vendorsList != null){
			vendorsAdapter= new CatalogVendorsAdapter(getActivity(), vendorsList);
			vendorsListView.setAdapter(vendorsAdapter); 
			
			vendorsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					setSelectedVendor(position);
					// The position lives only in a field, not in the Bundle. It survives a rebuilt
					// view only while this fragment instance survives. It is kept in the whole list,
					// which the rebuilt view starts with, not in the filtered one.
					selectedPosition = vendorsList.indexOf(vendorsAdapter.getItem(position));
					// Marks the tapped row view as selected.
					view.setSelected(true);
				}
			});
		}
		
		// Restores a choice made before the view was rebuilt: e.g. tapping the third unfiltered
		// row stores 2, and the next onCreateView scrolls to row 2 and refills the pane from the
		// new adapter's item 2.
		if(selectedPosition > -1){
			vendorsListView.setSelection(selectedPosition);
			setSelectedVendor(selectedPosition);
		}
		
		return prodhuesitView;
	}

	@Override
	public boolean hasErrors() {
		// True until a vendor is chosen, since only setSelectedVendor changes vendorId from its
		// default 0.
		return vendorId == 0;
	}

	@Override
	public String errors() {
		// Message for the only error hasErrors can report.
		return getString(R.string.select_vendor);
	}

	@Override
	public void onContinueToNextStep() {
		// Copies the choice into CatalogDataTransfer for later steps; with no selection it passes
		// 0 and a null name.
		CatalogDataTransfer.setVendorId(vendorId);
		CatalogDataTransfer.setVendorName(vendorName);
	}

	@Override
	public String getTitle() {
		// Reads the string through the application context, which works whether or not the
		// fragment is attached.
		return DCApplication.getInstance().getApplicationContext().getString(R.string.label_vendors);
	}

	@Override
	public int getResIcon() {
		return R.drawable.ic_launcher;
	}
}
