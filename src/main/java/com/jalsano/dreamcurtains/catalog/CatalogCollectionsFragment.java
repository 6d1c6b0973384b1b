/*
 * Catalog step that lists the collections of the vendor picked earlier. When that vendor has no
 * collections, a notice is shown instead. Typing in a field filters the rows. A click shows the
 * collection's name and logo, keeps its id and name, and records its index in the full list. A
 * view rebuilt on a later visit to the same vendor uses that index to restore the pick. As a
 * ScreenLevel2 screen, it reports an error until a collection is picked. When the flow moves on,
 * it hands the id and name to CatalogDataTransfer for the categories step. onCreate fixes vendorId
 * before onCreateView loads the list.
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
import android.widget.TextView;

import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.adapters.CatalogCollectionsAdapter;
import com.jalsano.dreamcurtains.helpers.CatalogDataTransfer;
import com.jalsano.dreamcurtains.helpers.ScreenLevel2;
import com.jalsano.dreamcurtains.sync.data.Collection;
import com.jalsano.dreamcurtains.sync.models.CollectionModel;

import java.util.List;

public class CatalogCollectionsFragment extends Fragment implements ScreenLevel2 {
    private int collectionId;
    private int vendorId;
    TextView collectionNameTextView;
    TextView collectionNewCategoriesTextView;
    ImageView collectionImageView;
    TextView noDataCollections;
    ListView collectionsListView;
    /**
     * Index into the full collection list of the last clicked row; -1 when nothing is picked.
     */
    int selectedPosition = -1;
    /**
     * True when the vendor is the same as at the last onCreate.
     */
    boolean makeSelectionOnAppearance;

    CatalogCollectionsAdapter collectionsAdapter;

    /**
     * Hides the soft keyboard of the view's window; used when the filter field loses focus.
     */
    public static void hideKeyboard(View inputView, Context ctx) {
        InputMethodManager inputManager = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    /**
     * position is an adapter position, which counts only the rows left by the current filter. When
     * the logo file cannot be decoded the bitmap is null, and the image stays empty.
     */
    private void setSelectedCollection(int position) {
        CollectionModel model = collectionsAdapter.getItem(position);
        collectionNameTextView.setText(model.getCollectionName());
        collectionImageView.setImageBitmap(BitmapFactory.decodeFile(model.getLocalCollectionLogoPath()));
        collectionId = model.getCollectionId();
        collectionName = model.getCollectionName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CatalogMainFragment reuses this instance, so the fields survive between visits. A
        // changed vendor id drops the earlier selection, which belonged to the other vendor.
        int currentVendorId = CatalogDataTransfer.getVendorId();
        makeSelectionOnAppearance = vendorId == currentVendorId;
        if (!makeSelectionOnAppearance) {
            collectionId = 0;
            collectionName = null;
            selectedPosition = -1;
        }
        vendorId = currentVendorId;
    }
    
    /**
     * Published together with collectionId; null until a row is clicked or after the vendor
     * changes.
     */
    String collectionName;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View carCatalog = inflater.inflate(R.layout.catalog_collections, container,
                false);
        collectionNameTextView = (TextView) carCatalog
                .findViewById(R.id.koleksioni_emri);
        collectionNewCategoriesTextView = (TextView) carCatalog
                .findViewById(R.id.produktet_sasisa_kolekcionet);
        noDataCollections = (TextView) carCatalog
                .findViewById(R.id.no_koleksione_data);
        collectionImageView = carCatalog.findViewById(R.id.app_logo_imageView);
        Collection collection = new Collection();
        // Loaded fresh each time the view is built, for the vendor fixed in onCreate.
        List<CollectionModel> collectionModelList = collection.getAllByVendorId(vendorId);
        // The notice depends only on the vendor having no collections, not on what the filter
        // hides.
        noDataCollections.setVisibility(collectionModelList.isEmpty() ? View.VISIBLE : View.GONE);
        collectionsListView = carCatalog.findViewById(R.id.koleksionet_listview);
		collectionsAdapter = new CatalogCollectionsAdapter(getActivity(), collectionModelList);
		collectionsListView.setAdapter(collectionsAdapter);
		collectionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				setSelectedCollection(position);
				// Kept in the whole list, which a rebuilt view starts with, not in the filtered one.
				selectedPosition = collectionModelList.indexOf(collectionsAdapter.getItem(position));
				itemView.setSelected(true);
			}

		});
           
        final EditText autocomplete = ( EditText ) carCatalog.findViewById( R.id.koleksionet_autocomplete );
        autocomplete.setOnFocusChangeListener( new View.OnFocusChangeListener() {

            public void onFocusChange( View v, boolean hasFocus ) {
                if ( !hasFocus ) {
                    hideKeyboard( v, getActivity() );
                }
            }
        } );

        autocomplete.addTextChangedListener( new TextWatcher() {

            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged( CharSequence s, int start, int count,
                    int after ) {}

            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                // Filtering changes the adapter's positions, so clicks are mapped back to the full
                // list.
                collectionsAdapter.getFilter().filter( s.toString() );
            }
        } );
        // A value above -1 means a row was clicked on an earlier visit to the same vendor, or
        // before a step back. That row is scrolled to and its details shown again.
        if (selectedPosition > -1) {
        	// A fresh adapter starts unfiltered, so the stored full-list index is also a valid
        	// position.
        	collectionsListView.setSelection(selectedPosition);
        	setSelectedCollection(selectedPosition);
        }
        return carCatalog;
    }

    @Override
    public boolean hasErrors() {
        // 0 means no collection is picked, which includes a pick dropped in onCreate after a
        // vendor change.
        return collectionId == 0;
    }

    @Override
    public String errors() {
        return getString(R.string.select_collection);
    }

    @Override
    public void onContinueToNextStep() {
        // The parent calls this only after hasErrors is false.
        CatalogDataTransfer.setCollectionId(collectionId);
        CatalogDataTransfer.setCollectionName(collectionName);
    }

    @Override
    public String getTitle() {
        // Resolved through the application context instead of the fragment's own.
        return DCApplication.getInstance().getApplicationContext()
                .getString(R.string.label_collections);
    }

    @Override
    public int getResIcon() {
        return R.drawable.ic_launcher;
    }
}
