package com.jalsano.dreamcurtains.adapters;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalsano.dreamcurtains.sync.models.ProductModel;

import java.util.List;

/**
 * Products with their first picture, searchable by name.
 */
public class CatalogProductsAdapter extends CatalogListAdapter<ProductModel> {

    public CatalogProductsAdapter(Context context, List<ProductModel> productsList) {
        super(context, productsList, false);
    }

    /**
     * The products shown now, that is after the search filter.
     */
    public List<ProductModel> getProductsList() {
        return getShownItems();
    }

    @Override
    String getName(ProductModel product) {
        return product.getProductName();
    }

    @Override
    String getPicturePath(ProductModel product) {
        return product.getLocalProductFirstImagePath();
    }

    @Override
    void showPicture(ProductModel product, ImageView pictureImageView) {
        // The local path is a file:// address, as the product screen gives it to the same loader.
        ImageLoader.getInstance().displayImage(getPicturePath(product), pictureImageView);
    }
}
