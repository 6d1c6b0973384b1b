/*
 * Lists the products of one category in a filterable list and, when a row is tapped, fills a
 * detail panel with that product's images, texts and type buttons. It then turns the typed
 * measurements and price into a quantity and total, and records them as a line of an order. The
 * category id is read once in onCreate, and the list is loaded at the end of onCreateView. A row
 * tap sets selectedProduct, which the calculation, preview-image and cart methods all read; it
 * stays null until the first tap, so they do nothing before then. Preview bitmaps are built by
 * tiling the product's pattern file over design drawables, and are kept in two fields shared by
 * the image radio buttons and the full-screen viewer.
 */
package com.jalsano.dreamcurtains.catalog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.adapters.CatalogProductsAdapter;
import com.jalsano.dreamcurtains.adapters.GalleryAdapter;
import com.jalsano.dreamcurtains.fragments.MainScreenFragment;
import com.jalsano.dreamcurtains.helpers.CatalogDataTransfer;
import com.jalsano.dreamcurtains.helpers.ScreenLevel2;
import com.jalsano.dreamcurtains.sync.data.Order;
import com.jalsano.dreamcurtains.sync.data.Product;
import com.jalsano.dreamcurtains.sync.models.OrderDetailModel;
import com.jalsano.dreamcurtains.sync.models.ProductModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;

/**
 * The ScreenLevel2 methods at the end return fixed values; the real work happens in the listeners
 * wired up in onCreateView.
 */
public class CatalogProductsFragment extends Fragment implements ScreenLevel2 {
    LinearLayout dataListLinearLayout;
    LinearLayout selectionLinearLayout;
    TextView noDataTextView;
    EditText filterEditText;
    ListView mainDataListView;
    LayoutInflater mInflater;

    //Selected Controls Start
    ImageView spMainImageView;
    ImageView spOthersImageView;
    TextView spProductNameTextView;
    TextView spPathTextView;
    TextView spPropertiesTextView;

    RadioGroup radioGroupProperies;
    RadioButton curtainRadioButton;
    RadioButton zebraRadioButton;
    RadioButton accessoryRadioButton;
    EditText spWidthEditText;
    EditText spHeightEditText;
    EditText spSewingEditText;
    TextView spQtyTextView;
    EditText spQtyEditText;
    EditText spPriceEditText;
    TextView spTotalTextView;
    EditText spNoteEditText;

    BootstrapButton addToCartButton;
    private int categoryId;
    ProductModel selectedProduct;
    CatalogProductsAdapter productsDataAdapter;

    /**
     * Each constant is one product type the user can pick. The property radio listener maps the
     * checked button to one of them, or to null when the group is cleared.
     */
    enum curtains_properties {
        curtain,
        zebra,
        accessory
    }

    /**
     * These hold the last numbers parsed and computed by makeCalculations. addProductToCart copies
     * them into the order detail, and clearPropertyControls zeroes them.
     */
    float width;
    float height;
    float sewing;
    float qty = 0f;
    float price;
    float total = 0f;

    RadioButton firstImageRadioButton, secondImageRadioButton;

    /**
     * Asks the system InputMethodManager to hide the soft keyboard of the window that holds the
     * given view; flag 0 adds no extra conditions.
     */
    public static void hideKeyboard(View view, Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is captured only here, so a later change in CatalogDataTransfer is not seen until
        // a new instance of this fragment is created.
        categoryId = CatalogDataTransfer.getCategoryId();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // The layout is inflated without attaching it, because the framework adds the returned
        // view itself. The inflater is kept so makeOthersImageFullScreen can inflate the viewer
        // layout later.
        View v = mInflater.inflate(R.layout.catalog_products, container, false);
        dataListLinearLayout = v.findViewById(R.id.catalog_product_list_linearLayout);
        selectionLinearLayout = v.findViewById(R.id.catalog_product_selection_linearLayout);
        noDataTextView = v.findViewById(R.id.catalog_product_no_data_textView);
        //filtering
        filterEditText = v.findViewById(R.id.catalog_product_filter_editText);
        filterEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is hidden only when the filter field loses focus, not while the
                // user is typing.
                if (!hasFocus) {
                    hideKeyboard(v, getActivity());
                }
            }
        });
        filterEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change reruns the adapter's filter with the whole current text. The
                // adapter exists by then, because getData runs at the end of onCreateView, before
                // the user can type.
                productsDataAdapter.getFilter().filter(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });
        //Listview data
        mainDataListView = v.findViewById(R.id.catalog_product_data_listView);

        //Selected controls
        spMainImageView = v.findViewById(R.id.catalog_product_main_imageView);

        spOthersImageView = v.findViewById(R.id.catalog_product_others_imageView);
        spOthersImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container from onCreateView is captured and used as the layout parent when
                // inflating the full-screen pager.
                makeOthersImageFullScreen(container);
            }
        });

        spProductNameTextView = v.findViewById(R.id.catalog_product_name_textView);
        spPathTextView = v.findViewById(R.id.catalog_product_path_textView);
        spPropertiesTextView = v.findViewById(R.id.catalog_product_properties_textView);

        firstImageRadioButton = v.findViewById(R.id.catalog_product_others_1_button);
        secondImageRadioButton = v.findViewById(R.id.catalog_product_others_2_button);
        RadioGroup radioGroupImages = v.findViewById(R.id.catalog_product_images_radioButtonsGroup);
        radioGroupImages.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two image button ids switch the preview. Any other id, such as the -1
                // passed when the group is cleared, leaves the shown image as it is.
                switch (checkedId) {
                    case R.id.catalog_product_others_1_button:
                        makeOtherImageVisible(1);
                        break;
                    case R.id.catalog_product_others_2_button:
                        makeOtherImageVisible(2);
                        break;
                    default:
                        break;
                }
            }
        });

        radioGroupProperies = v.findViewById(R.id.catalog_product_radioButtonsGroup);
        radioGroupProperies.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This stays null when clearCheck fires the listener with -1.
                // makeSelectedControlsVisible then hides every type-specific field, because
                // EnumSet.contains(null) is false.
                curtains_properties selectedProperty = null;
                switch (checkedId) {
                    case R.id.catalog_product_curtain_radioButton:
                        selectedProperty = curtains_properties.curtain;
                        break;
                    case R.id.catalog_product_zebra_radioButton:
                        selectedProperty = curtains_properties.zebra;
                        break;
                    case R.id.catalog_product_accessory_radioButton:
                        selectedProperty = curtains_properties.accessory;
                        break;
                }
                makeSelectedControlsVisible(selectedProperty);
                // The quantity formula depends on the type, so the totals are recomputed as soon
                // as the type changes.
                makeCalculations();
            }
        });
        curtainRadioButton = v.findViewById(R.id.catalog_product_curtain_radioButton);
        zebraRadioButton = v.findViewById(R.id.catalog_product_zebra_radioButton);
        accessoryRadioButton = v.findViewById(R.id.catalog_product_accessory_radioButton);

        spWidthEditText = v.findViewById(R.id.catalog_product_width_editText);
        // One watcher is shared by the width and height fields. Recalculation runs in
        // afterTextChanged, once the new text is in place.
        TextWatcher calculateOnChange = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." becomes "0." so that Float.parseFloat receives a number. The insert
                // re-enters this watcher with "0.", which no longer matches, so it runs only once.
                if (s.toString().contentEquals(".")) {
                    s.insert(0, "0");
                }
                makeCalculations();
            }
        };
        spWidthEditText.addTextChangedListener(calculateOnChange);

        spHeightEditText = v.findViewById(R.id.catalog_product_height_editText);
        spHeightEditText.addTextChangedListener(calculateOnChange);
        spSewingEditText = v.findViewById(R.id.catalog_product_sewing_editText);
        // Sewing has its own watcher but follows the same rule: a lone dot is prefixed with 0,
        // then the totals are recomputed.
        spSewingEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().contentEquals(".")) {
                    s.insert(0, "0");
                }
                makeCalculations();
            }
        });
        spQtyTextView = v.findViewById(R.id.catalog_product_qty_textView);
        spQtyEditText = v.findViewById(R.id.catalog_product_qty_editText);
        // For accessory products the typed quantity drives the total, so every edit recalculates.
        spQtyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().contentEquals(".")) {
                    s.insert(0, "0");
                }
                makeCalculations();
            }
        });

        spPriceEditText = v.findViewById(R.id.catalog_product_price_editText);
        // The price multiplies the quantity for every type, so each change to it updates the
        // total.
        spPriceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().contentEquals(".")) {
                    s.insert(0, "0");
                }
                makeCalculations();
            }
        });
        spTotalTextView = v.findViewById(R.id.catalog_product_total_textView);
        spNoteEditText = v.findViewById(R.id.catalog_product_note_editText);

        addToCartButton = v.findViewById(R.id.catalog_product_addToCart_button);
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addProductToCart();
            }
        });

        // The list is loaded last because getData uses noDataTextView and mainDataListView, which
        // are only found above.
        getData();

        return v;
    }

    /**
     * Collects the generated preview bitmaps that are not null (zero, one or two) into a ViewPager
     * shown in a full-screen dialog. Any exception is printed and the viewer is simply not shown.
     */
    private void makeOthersImageFullScreen(ViewGroup container) {
        try {
            final ArrayList<Bitmap> patternsBitmaps = new ArrayList<Bitmap>();
            if (generatedImage1Bitmap != null)
                patternsBitmaps.add(generatedImage1Bitmap);
            if (generatedImage2Bitmap != null)
                patternsBitmaps.add(generatedImage2Bitmap);
            final View imageViewPagerLayout = mInflater.inflate(R.layout.catalog_image_fullscreen, container, false);
            final ViewPager viewPager = imageViewPagerLayout.findViewById(R.id.catalog_image_full_screen_viewPager);

            new AlertDialog.Builder(getActivity())
                    .setView(imageViewPagerLayout);
            viewPager.setAdapter(new GalleryAdapter(patternsBitmaps));

            // This theme makes the dialog cover the whole screen without a title bar. The pager
            // layout becomes its only content.
            Dialog mDialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            mDialog.setContentView(imageViewPagerLayout);
            mDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Option 1 shows the first generated bitmap and any other value shows the second. Either may
     * be null, which leaves the image view empty.
     */
    private void makeOtherImageVisible(int option) {
        if (selectedProduct == null) {
            return;
        }
        if (option == 1) {
            spOthersImageView.setImageBitmap(null);
            spOthersImageView.setImageBitmap(generatedImage1Bitmap);
        } else {
            spOthersImageView.setImageBitmap(null);
            spOthersImageView.setImageBitmap(generatedImage2Bitmap);
        }
    }

    /**
     * Only a missing product gives the user a message. Each later check returns silently when a
     * required field is empty, so nothing is saved and the inputs are kept.
     */
    private void addProductToCart() {
        if (selectedProduct == null) {
            Toast.makeText(getActivity(), getString(R.string.select_product_for_cart), Toast.LENGTH_SHORT).show();
            return;
        }
        //checking if all fields are ok
        // The chosen type decides. With none chosen the product counts as accessory or other.
        boolean isThisProductPerde = curtainRadioButton.isChecked();
        boolean isThisProductZebra = zebraRadioButton.isChecked();
        boolean isThisProductAccessory = accessoryRadioButton.isChecked();
        boolean isThisProductOther = !isThisProductPerde && !isThisProductZebra;
        // The code stored in the order detail: 1 for perde, 2 for zebra, 3 for everything else.
        byte propertyType = 0;

        //1 - perde, 2 - zebra, 3 - accessory or other
        if (isThisProductPerde) {
            propertyType = 1;
        } else if (isThisProductZebra) {
            propertyType = 2;
        } else {
            propertyType = 3;
        }

        // Width and height are required for curtain and zebra, sewing only for curtain, quantity
        // for accessory or no type, and price in every case.
        if ((isThisProductPerde || isThisProductZebra) && spWidthEditText.getText().toString().isEmpty()) {
            return;
        }
        if ((isThisProductPerde || isThisProductZebra) && spHeightEditText.getText().toString().isEmpty()) {
            return;
        }
        if (isThisProductPerde && spSewingEditText.getText().toString().isEmpty()) {
            return;
        }
        if (((isThisProductOther || isThisProductAccessory) && spQtyEditText.getText().toString().isEmpty())) {
            return;
        }
        if (spPriceEditText.getText().toString().isEmpty()) {
            return;
        }
        // The totals are recomputed right before saving so the stored numbers match the current
        // text. For example, a curtain with width 2, sewing 2.5 and price 10 stores qty 5 and
        // total 50.
        makeCalculations();

        Order orderModel = new Order();
        OrderDetailModel detailModel = new OrderDetailModel();
        // The order id comes from registerOrder on a new Order, and that same object then stores
        // the detail.
        detailModel.setOrderId(orderModel.registerOrder());
        detailModel.setProductId(selectedProduct.getProductId());
        detailModel.setProductName(selectedProduct.getProductName());
        detailModel.setProductType(propertyType);
        detailModel.setWidth(width);
        detailModel.setHeight(height);
        detailModel.setSewing(sewing);
        detailModel.setQty(qty);
        detailModel.setPrice(price);
        detailModel.setTotal(total);
        detailModel.setNotes(spNoteEditText.getText().toString());
        // The registration time is the device's current time at the moment of adding.
        detailModel.setRegistrationDate(Calendar.getInstance().getTime());

        orderModel.registerProduct(detailModel);

        // After saving, the badge is refreshed and the inputs are emptied. The selected product
        // and its type stay chosen, so another line can be entered right away.
        MainScreenFragment.showBadge();

        clearPropertyControls();
    }

    /**
     * Empty fields are read as 0. With no product selected nothing is parsed and the labels stay
     * unchanged.
     */
    private void makeCalculations() {
        if (selectedProduct == null) {
            return;
        }
        width = Float.parseFloat(spWidthEditText.getText().toString().isEmpty() ? "0" : spWidthEditText.getText().toString());
        height = Float.parseFloat(spHeightEditText.getText().toString().isEmpty() ? "0" : spHeightEditText.getText().toString());
        sewing = Float.parseFloat(spSewingEditText.getText().toString().isEmpty() ? "0" : spSewingEditText.getText().toString());
        price = Float.parseFloat(spPriceEditText.getText().toString().isEmpty() ? "0" : spPriceEditText.getText().toString());
        // Quantity and total start from 0, so a zero width or height keeps no earlier sum.
        qty = 0;
        total = 0;

        if (curtainRadioButton.isChecked()) {
            // Returning early leaves both labels at their previous values.
            if (width == 0 || height == 0) {
                return;
            }
            // For a curtain, height only has to be nonzero and does not enter the sum. For
            // example, width 3 and sewing 2 give qty 6, and with price 15 the total is 90.
            qty = width * sewing;
            total = qty * price;
        }

        if (zebraRadioButton.isChecked()) {
            if (width == 0 || height == 0) {
                return;
            }
            // zebra is charged for at least 1 x 2
            float zebraWidth = width < 1 ? 1f : width;
            // For example, width 0.8 and height 1.5 are charged as 1 x 2, so qty is 2, and with
            // price 40 the total is 80.
            float zebraHeight = height < 2 ? 2f : height;
            qty = zebraWidth * zebraHeight;
            total = qty * price;
        }

        // Only the chosen type's block runs, since one type button at most is checked.
        if (accessoryRadioButton.isChecked()) {
            // For accessories the quantity is typed directly, and width, height and sewing are
            // ignored.
            qty = Float.parseFloat(spQtyEditText.getText().toString().isEmpty() ? "0" : spQtyEditText.getText().toString());
            total = qty * price;
        }

        // String.format without a locale uses the device's default format locale, so the decimal
        // separator follows the device settings.
        spQtyTextView.setText(String.format("%.2f", qty));
        spTotalTextView.setText(String.format("%.2f", total));
    }


    /**
     * Width and height are shown for curtain and zebra, sewing only for curtain, and the computed
     * quantity label for curtain and zebra. The quantity input is shown only for accessory. The
     * second image button is hidden only for accessory, which gets one preview image. With a null
     * type every field is hidden, but the second image button is shown.
     */
    private void makeSelectedControlsVisible(curtains_properties property) {
        spWidthEditText.setVisibility(EnumSet.of(curtains_properties.curtain, curtains_properties.zebra).contains(property) ? View.VISIBLE : View.GONE);
        spHeightEditText.setVisibility(EnumSet.of(curtains_properties.curtain, curtains_properties.zebra).contains(property) ? View.VISIBLE : View.GONE);
        spSewingEditText.setVisibility(EnumSet.of(curtains_properties.curtain).contains(property) ? View.VISIBLE : View.GONE);
        spQtyTextView.setVisibility(EnumSet.of(curtains_properties.curtain, curtains_properties.zebra).contains(property) ? View.VISIBLE : View.GONE);
        spQtyEditText.setVisibility(EnumSet.of(curtains_properties.accessory).contains(property) ? View.VISIBLE : View.GONE);
        secondImageRadioButton.setVisibility(EnumSet.of(curtains_properties.accessory).contains(property) ? View.GONE : View.VISIBLE);
    }

    /**
     * Decodes the pattern file and a mutable ARGB_8888 copy of the design drawable. It scales one
     * pattern tile from the repeat size in the file name, then tiles it over the design with
     * multiply blending. The design base sizes depend on the product and drawable: 100x200 for
     * zebra, 70x265 for design 1, 290x260 for design 2, and 300x300 otherwise. Any exception, such
     * as a name without the expected size part, is printed and null is returned.
     */
    public Bitmap getPattern(int designId, String selectedImage) {
        try {
            String selectedImageName = new File(selectedImage).getName();
            Bitmap source = BitmapFactory.decodeFile(selectedImage);

            Bitmap target = BitmapFactory.decodeResource(DCApplication.getInstance().getResources(), designId)
                    .copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(target);

            int designBaseWidth = 300;
            int designBaseHeight = 300;
            if (selectedProduct.getIsZebra()) {
                designBaseWidth = 100;
                designBaseHeight = 200;
            } else {
                if (designId == R.drawable.ic_product_design_1) {
                    designBaseWidth = 70;
                    designBaseHeight = 265;
                } else if (designId == R.drawable.ic_product_design_2) {
                    designBaseWidth = 290;
                    designBaseHeight = 260;
                }
            }

            int canvasHeight = target.getHeight();
            int canvasWidth = target.getWidth();

            // file name holds the repeat size as "<a>-<b>-<width>x<height>..."
            int horizontalIteration = Integer.valueOf(selectedImageName.split("-")[2].split("x")[0]);
            int verticalIteration = Integer.valueOf(selectedImageName.split("-")[2].split("x")[1]);

            // The tile size in pixels is the canvas size times the repeat size, divided by the
            // design base. For example, a 600 px wide canvas with repeat 40 and base 300 gives an
            // 80 px tile; integer division drops any fraction.
            int bitmapBaseWidth = canvasWidth * horizontalIteration / designBaseWidth;
            int bitmapBaseHeight = canvasHeight * verticalIteration / designBaseHeight;

            Bitmap selectedBitmap = fitBitmap(source, bitmapBaseWidth, bitmapBaseHeight);

            Shader shader = new BitmapShader(selectedBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            Paint paint = new Paint();
            // MULTIPLY keeps the dark shading of the design drawable visible through the pattern.
            // With a shader set, the paint colour is used only for its alpha, so 255 keeps it
            // opaque.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            paint.setShader(shader);
            paint.setColor(Color.WHITE);
            paint.setAlpha(255);
            paint.setStyle(Paint.Style.FILL);

            // drawPaint fills the whole canvas anyway. The translation only shifts the shader's
            // origin, so a tile edge lines up with the bottom edge of the design.
            canvas.translate(0, target.getHeight() - bitmapBaseHeight);
            canvas.drawPaint(paint);


            if (selectedProduct.getIsZebra()) {
                //       ic_product_design_4 gölgelendirme olacak
                Bitmap zebraShadingBitmap = BitmapFactory.decodeResource(DCApplication.getInstance().getResources(), R.drawable.ic_product_design_4);
                // Scaling the shading bitmap to its own size gives a copy at scale 1. It is then
                // tiled from the top-left over the same target with normal blending at full alpha.
                Bitmap shadedTarget = fitBitmap(zebraShadingBitmap, zebraShadingBitmap.getWidth(), zebraShadingBitmap.getHeight());
                Canvas canvasShaded = new Canvas(target);
                Shader shaderShade = new BitmapShader(shadedTarget, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                Paint paintShaded = new Paint();
                paintShaded.setAntiAlias(true);
                paintShaded.setShader(shaderShade);
                paintShaded.setColor(Color.TRANSPARENT);
                paintShaded.setAlpha(255);
                canvasShaded.drawPaint(paintShaded);
            }
            return target;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void setPattern(int designId, String selectedImage) {
        try {
            new File(selectedImage).getName();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scales each axis on its own to reach newWidth x newHeight, so the aspect ratio is not kept.
     * For example, 200x100 to 80x160 uses scales 0.4 and 1.6. Filtering is off, so pixels are not
     * smoothed.
     */
    public Bitmap fitBitmap(Bitmap bitmapOrg, int newWidth, int newHeight) {
        int width = bitmapOrg.getWidth();
        int height = bitmapOrg.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(
                bitmapOrg, 0, 0, width, height, matrix, false);
    }

    /**
     * Loads the products of categoryId, shows the no-data text only when that initial list is
     * empty, and wires row taps to fill the detail panel.
     */
    private void getData() {
        List<ProductModel> productModels = new Product().getByCategory(categoryId);
        productsDataAdapter = new CatalogProductsAdapter(getActivity(), productModels);
        noDataTextView.setVisibility(productModels.isEmpty() ? View.VISIBLE : View.GONE);
        mainDataListView.setAdapter(productsDataAdapter);
        mainDataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row as selected so it can show as highlighted.
                view.setSelected(true);
                selectedProduct = productsDataAdapter.getItem(position);
                setSelectedProduct(selectedProduct);
            }
        });

    }

    /**
     * Placeholders are set first and then the real values. The preview bitmaps are generated
     * before makeOtherImageVisible(1), so the first one is ready to show. That call is made
     * directly because setChecked on an already checked button fires no change callback.
     */
    private void setSelectedProduct(ProductModel product) {
        if (product == null) {
            return;
        }
        selectionLinearLayout.setVisibility(View.VISIBLE);
        setInitialDataToSelectionControls();
        ImageLoader.getInstance().displayImage(product.getLocalProductFirstImagePath(), spMainImageView);
        spProductNameTextView.setText(product.getProductName());
        spPathTextView.setText(CatalogDataTransfer.getProductPath());
        spPropertiesTextView.setText(product.getProductProperties());
        generateOtherImageBitmaps();
        makeOtherImageVisible(1);
        firstImageRadioButton.setChecked(true);
        curtainRadioButton.setVisibility(product.getIsPerde() ? View.VISIBLE : View.GONE);
        zebraRadioButton.setVisibility(product.getIsZebra() ? View.VISIBLE : View.GONE);
        // The accessory button stands for both accessory and other products.
        accessoryRadioButton.setVisibility(product.getIsAksesuar() || product.getIsOther() ? View.VISIBLE : View.GONE);
        // A choice is checked automatically only when exactly one type button is visible. With two
        // or more visible, the user must pick; until then no type is checked and its fields stay
        // hidden.
        radioGroupProperies.clearCheck();
        if ((zebraRadioButton.getVisibility() == View.GONE) && (accessoryRadioButton.getVisibility() == View.GONE)) {
            curtainRadioButton.setChecked(true);
        }
        if ((curtainRadioButton.getVisibility() == View.GONE) && (accessoryRadioButton.getVisibility() == View.GONE)) {
            zebraRadioButton.setChecked(true);
        }
        if ((curtainRadioButton.getVisibility() == View.GONE) && (zebraRadioButton.getVisibility() == View.GONE)) {
            accessoryRadioButton.setChecked(true);
        }
        clearPropertyControls();
        // This only allows the width field to take focus; it does not move focus there.
        spWidthEditText.setFocusable(true);
    }

    /**
     * Empties every input, puts the label strings back in place of the numbers, and zeroes the
     * numeric fields. The selected product and the checked type are left as they are.
     */
    private void clearPropertyControls() {
        spWidthEditText.setText("");
        spHeightEditText.setText("");
        spSewingEditText.setText("");
        spQtyEditText.setText("");
        spQtyTextView.setText(getString(R.string.label_qty));
        spPriceEditText.setText("");
        spTotalTextView.setText(getString(R.string.label_total));
        spNoteEditText.setText("");
        width = 0;
        height = 0;
        sewing = 0;
        qty = 0;
        price = 0;
        total = 0;
    }

    private void setInitialDataToSelectionControls() {
        // Clearing the main image keeps the previous product's picture from showing while
        // ImageLoader loads the new one.
        spMainImageView.setImageDrawable(null);
        spProductNameTextView.setText(R.string.famous_three_dots);
        spPathTextView.setText(R.string.famous_three_dots);
        spPropertiesTextView.setText(R.string.famous_three_dots);
    }

    /**
     * The first and second preview images. Either is null when it was not generated for this
     * product type or when getPattern failed.
     */
    Bitmap generatedImage1Bitmap;
    Bitmap generatedImage2Bitmap;

    /**
     * The checks run in order and later ones overwrite earlier ones. Perde products render the
     * pattern or fallta image on designs 2 and 1, and zebra renders on designs 3 and zebra2. Other
     * and accessory products replace only the first image with the product photo, loaded
     * synchronously, so the second keeps whatever an earlier branch set.
     */
    private void generateOtherImageBitmaps() {
        generatedImage1Bitmap = null;
        generatedImage2Bitmap = null;
        if (selectedProduct.getIsPerde() && !selectedProduct.getIsFallta()) {
            generatedImage1Bitmap = getPattern(R.drawable.ic_product_design_2, selectedProduct.getLocalProductPatternImagePath());
            generatedImage2Bitmap = getPattern(R.drawable.ic_product_design_1, selectedProduct.getLocalProductPatternImagePath());
        }
        if (selectedProduct.getIsPerde() && selectedProduct.getIsFallta()) {
            generatedImage1Bitmap = getPattern(R.drawable.ic_product_design_2, selectedProduct.getLocalProductFalltaImagePath());
            generatedImage2Bitmap = getPattern(R.drawable.ic_product_design_1, selectedProduct.getLocalProductFalltaImagePath());
        }

        if (selectedProduct.getIsZebra()) {
            generatedImage1Bitmap = getPattern(R.drawable.ic_product_design_3, selectedProduct.getLocalProductPatternImagePath());
            generatedImage2Bitmap = getPattern(R.drawable.ic_product_design_zebra2, selectedProduct.getLocalProductPatternImagePath());
        }
        if (selectedProduct.getIsOther() || selectedProduct.getIsAksesuar()) {
            generatedImage1Bitmap = ImageLoader.getInstance().loadImageSync(selectedProduct.getLocalProductFirstImagePath());
        }
    }

    /**
     * These ScreenLevel2 methods return fixed values: the launcher icon and a fixed title.
     */
    @Override
    public int getResIcon() {
        return R.drawable.ic_launcher;
    }

    @Override
    public String getTitle() {
        return "Product";
    }

    @Override
    public boolean hasErrors() {
        return false;
    }

    @Override
    public String errors() {
        return null;
    }

    @Override
    public void onContinueToNextStep() {

    }
}
