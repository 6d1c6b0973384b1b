/*
 * Catalog step that lists the categories of the collection picked in the step before. The list can
 * be filtered by typing, and a row can be picked. A click shows the row's name and logo, keeps its
 * id and name, and stores its index in the full list. With that index, a rebuilt view can restore
 * the pick. Through ScreenLevel2 the parent flow is blocked while no category is picked. When
 * moving on, the chosen id and name are published through CatalogDataTransfer. onCreate sets
 * collectionId, and onCreateView then loads the categories for it, so it depends on that order.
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
import com.jalsano.dreamcurtains.adapters.CatalogCategoriesAdapter;
import com.jalsano.dreamcurtains.helpers.CatalogDataTransfer;
import com.jalsano.dreamcurtains.helpers.ScreenLevel2;
import com.jalsano.dreamcurtains.sync.data.Category;
import com.jalsano.dreamcurtains.sync.models.CategoryModel;

import java.util.List;

public class CatalogCategoriesFragment extends Fragment implements ScreenLevel2 {
    private int categoryId;
    private int collectionId;   
    ListView categoriesListView;
    /**
     * Index into the full categories list of the last clicked row; -1 means none.
     */
    int selectedPosition = -1;
    /**
     * True when the collection id has not changed since the last onCreate.
     */
    boolean makeSelectionOnAppearance;
    TextView categoryNameTextView;
    ImageView categoryImageView;
    CatalogCategoriesAdapter adapter;
    List<CategoryModel> categories;

    /**
     * Hides the soft keyboard of the window the view belongs to; the filter field calls it when it
     * loses focus.
     */
    public static void hideKeyboard(View inputView, Context ctx) {
        InputMethodManager inputManager = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    /**
     * position indexes the adapter's current items. A null bitmap from a missing logo file leaves
     * the image empty.
     */
    private void setSelectedCategory(int position) {
        CategoryModel model = adapter.getItem(position);
        categoryNameTextView.setText(model.getCategoryName());
        categoryImageView.setImageBitmap(BitmapFactory.decodeFile(model.getLocalCategoryLogoPath()));
        categoryId = model.getCategoryId();
        categoryName = model.getCategoryName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CatalogMainFragment reuses this instance, so the fields survive between visits. A
        // changed collection id drops the earlier selection, which belonged to the other
        // collection.
        int currentCollectionId= CatalogDataTransfer.getCollectionId();
        makeSelectionOnAppearance = collectionId == currentCollectionId;
        if (!makeSelectionOnAppearance) {
            categoryId = 0;
            categoryName = null;
            selectedPosition = -1;
        }
        collectionId = currentCollectionId;
    }
    
    /**
     * Paired with categoryId; both are set on a click and cleared when the collection changes.
     */
    String categoryName;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View catCatalog = inflater.inflate(R.layout.catalog_categories, container,
                false);
        categoryNameTextView = (TextView) catCatalog
                .findViewById(R.id.kategoria_emri);
        categoryImageView = catCatalog.findViewById(R.id.kategoria_img);
        Category category = new Category();
        // Reloaded on every view creation for the collection id fixed in onCreate.
        categories = category.getAllByCollectionId(collectionId);
        
        categoriesListView = catCatalog.findViewById(R.id.catalog_categories_listview);
		adapter = new CatalogCategoriesAdapter(getActivity(), categories);
		categoriesListView.setAdapter(adapter);
		categoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				setSelectedCategory(position);
				// Kept in the whole list, which a rebuilt view starts with, not in the filtered one.
				selectedPosition = categories.indexOf(adapter.getItem(position));
				itemView.setSelected(true);
			}

		});
        
        
        final EditText autocomplete = ( EditText ) catCatalog.findViewById( R.id.kategorit_autocomplete );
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
                // Each keystroke filters the adapter again. The adapter's positions then count
                // only the matching items, which is why the click handler looks the item up in the
                // full list.
                adapter.getFilter().filter( s.toString() );
            }
        } );
        
        // A value above -1 means a row was clicked on an earlier visit to the same collection, or
        // before a step back. That row is scrolled to and its details shown again.
        if (selectedPosition > -1) {
        	// The adapter is new and unfiltered here, so the full-list index matches its position.
        	categoriesListView.setSelection(selectedPosition);
        	setSelectedCategory(selectedPosition);
        }
        return catCatalog;
    }

    @Override
    public boolean hasErrors() {
        // An id of 0 means no category was picked yet, or the pick was dropped because the
        // collection changed.
        return categoryId == 0;
    }

    @Override
    public String errors() {
        return getString(R.string.select_category);
    }

    @Override
    public void onContinueToNextStep() {
        // Runs only after hasErrors returned false, so a real id is published.
        CatalogDataTransfer.setCategoryId(categoryId);
        CatalogDataTransfer.setCategoryName(categoryName);
    }

    @Override
    public String getTitle() {
        // Read through the application context rather than the fragment's own.
        return DCApplication.getInstance().getApplicationContext()
                .getString(R.string.label_categories);
    }

    @Override
    public int getResIcon() {
        return R.drawable.ic_launcher;
    }
}
