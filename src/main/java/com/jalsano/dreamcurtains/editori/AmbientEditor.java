/*
 * Lays a CanvasView over a room photo from EnvironmentImages and lets the user place curtain parts
 * and patterns on it, reorder and hide the resulting layers, and save or share the composite. A
 * catalog browser drills from vendor to collection to category to a pattern grid. Each click
 * listener fills the list the next level reads by position (prodhuesit, collections, categories),
 * and negative ids send a level to folders on storage instead of the synced catalog. The canvas
 * layers, the names in list and the models in perdetSelected are kept in step by index, and the
 * layer list's remove, visibility and drop handlers all rely on that. Several panels and scale
 * values are static so static helpers such as hideAllLayouts and setSeekBarProgress can reach them
 * without an instance.
 */
package com.jalsano.dreamcurtains.editori;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.devsmart.android.ui.HorizontalListView;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;
import com.jalsano.dreamcurtains.AppConstants;
import com.jalsano.dreamcurtains.DreamCurtainsSharedPref;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.adapters.CatalogCategoriesAdapter;
import com.jalsano.dreamcurtains.adapters.CatalogCollectionsAdapter;
import com.jalsano.dreamcurtains.adapters.CatalogVendorsAdapter;
import com.jalsano.dreamcurtains.adapters.PartsAdapter;
import com.jalsano.dreamcurtains.adapters.PartsLlojetAdapter;
import com.jalsano.dreamcurtains.adapters.PatternsListAdapter;
import com.jalsano.dreamcurtains.data.DcStaticData;
import com.jalsano.dreamcurtains.helpers.EnvironmentImages;
import com.jalsano.dreamcurtains.helpers.SavedDesigns;
import com.jalsano.dreamcurtains.models.ImageListItem;
import com.jalsano.dreamcurtains.sync.data.Category;
import com.jalsano.dreamcurtains.sync.data.Collection;
import com.jalsano.dreamcurtains.sync.data.Part;
import com.jalsano.dreamcurtains.sync.data.Product;
import com.jalsano.dreamcurtains.sync.data.TypePart;
import com.jalsano.dreamcurtains.sync.data.Vendor;
import com.jalsano.dreamcurtains.sync.models.CategoryModel;
import com.jalsano.dreamcurtains.sync.models.CollectionModel;
import com.jalsano.dreamcurtains.sync.models.PartModel;
import com.jalsano.dreamcurtains.sync.models.ProductModel;
import com.jalsano.dreamcurtains.sync.models.TypePartModel;
import com.jalsano.dreamcurtains.sync.models.VendorModel;
import com.jalsano.dreamcurtains.util.AppSharedPref;
import com.jalsano.dreamcurtains.util.DownloadAndSaveImageHelper;
import com.jalsano.dreamcurtains.util.ImageSaveType;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements OnClickListener so one onClick can serve every button registered with
 * setOnClickListener(this), telling them apart by view id.
 */
public class AmbientEditor extends Activity implements OnClickListener {
    /**
     * Adapter for the type strip, built over perdetList in initializeViews.
     */
    PartsAdapter adapter;
    /**
     * Adapter for the part strip, rebuilt from perdetList_lloji each time a type is tapped in
     * partsOnClick.
     */
    PartsLlojetAdapter adapter_lloji;
    /**
     * Static so hideAllLayouts can reach them; they hold the views of the activity whose
     * initializeViews ran last.
     */
    private static RelativeLayout layout_types, layout_patterns;
    private static LinearLayout layout_layers, layout_parts;
    private static HorizontalListView horizontal_list_view_types, horizontal_list_view_parts;
    /**
     * Editor for the "MySharedPrefs" file, set in onCreate right after prefs is opened.
     */
    static SharedPreferences.Editor editor;
    /**
     * Drag-sort list of layers; its rows come from mAdapter, whose cursor updateListView rebuilds
     * from list.
     */
    public DragSortListView dslv;
    static ImageButton btn_hide_parts, btn_hide_layers, btn_hide_patterns, btn_hide_types;
    /**
     * Created in onCreate before initializeViews, because initializeViews reads its opacity for
     * the seekbar; it is added to rl_drawer_pane only after that view has been found.
     */
    private CanvasView canvas;
    /**
     * Part types from TypePart.getAll; a position in the type strip indexes this list directly.
     */
    private List<TypePartModel> perdetList;
    /**
     * Parts of the type tapped last; partOnClick indexes it with the part strip position.
     */
    private List<PartModel> perdetList_lloji;
    private ImageView imageView_ambient_editor_view;
    ImageView removeBtn;
    private RelativeLayout rl_drawer_pane, rl_brush_up;
    TextView btnTabFallta, btnTabPattern;
    /**
     * Static so setSeekBarProgress can set it; its progress is passed as is to canvas.setOpacity.
     */
    public static SeekBar transparentSeekbar;
    private MAdapter mAdapter;
    RelativeLayout rl_patterns_vendors, rl_patterns_collections, rl_patterns_categories;
    LinearLayout layout_grid_patterns;
    CatalogVendorsAdapter mProdhusitAdapter;
    CatalogCollectionsAdapter mCollectionsAdapter;
    CatalogCategoriesAdapter mCategoriesAdapter;
    TextView txt_search_patterns;
    List<VendorModel> prodhuesit;
    ListView left_vendor_list;
    ListView left_collection_list;
    ListView categories_list;
    GridView patternlistGrid, patternlistGrid_fallta;
    ImageButton btn_back_to_vendors, btn_back_to_collections, btn_back_to_categories, ae_duplicate_object,
            ae_flip_object, ae_rotate_pattern_left, ae_rotate_pattern_right;
    private BootstrapButton btn_save_design, btn_show_hide_brush;
    PatternsListAdapter patternGridAdapter, patternGridAdapter_fallta;
    TextView no_vendors_data, no_collections_data;
    List<CollectionModel> collections;
    List<CategoryModel> categories;
    CheckBox layerVisibility;
    SharedPreferences prefs;
    /**
     * Position of the highlighted type in the type strip; it starts at the int default of 0.
     */
    int lastTypePosition;
    int lastPartPosition = -1;
    ProgressBar progressbar;
    DcStaticData dcStaticData = new DcStaticData();
    /**
     * Both are derived from categoryIdClicked whenever a category is opened or refreshed; the
     * pattern click handlers read them to choose between adding a layer and setting a pattern, and
     * which path kind to pass.
     */
    public static boolean usingSdCardPath, usingLocalObjects;
    /**
     * Ratio of this device's screen size to the reference screen size reported by
     * EnvironmentImages, per axis.
     */
    public static float calcDimensWidth, calcDimensHeight;
    /**
     * Sizes from EnvironmentImages scaled by the ratios above and truncated to int in onCreate.
     */
    public static int width_cm, height_cm, width_px, height_px;
    public static int screenWidth, screenHeight;
    private FrameLayout frame_ambientEditor;
    private View ambientEditorView;
    /**
     * The initializer runs while the activity is constructed, so this always refers to the
     * activity itself, which the dialogs and toasts below need as their context.
     */
    private Context context = this;

    /**
     * Package name used for the install check, the launch intent and both store addresses in
     * goToPlayStore.
     */
    public static final String PACKAGE_NAME_DC_DESIGN_EDITOR = "com.dreamcurtains.designeditor";
    Dialog dialog_go_to_playstore;

    /**
     * Requires initializeViews to have run, since that is where transparentSeekbar is assigned.
     */
    public static void setSeekBarProgress(int value) {
        transparentSeekbar.setProgress(value);
    }

    /**
     * Measures the screen and derives the scale fields before any view exists, then sets a
     * full-screen layout, wires the catalog browser and search field, and builds the canvas. The
     * order of the last steps matters: canvas is created before initializeViews, which reads its
     * opacity, and added to rl_drawer_pane after it, since that pane is looked up there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSize on the default display gives the usable area in pixels, which becomes
        // screenWidth and screenHeight.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // For example, a 1920 px wide screen against a reference width of 1280 px gives
        // calcDimensWidth 1.5; the float casts keep the fraction that integer division would drop.
        calcDimensWidth = (float) screenWidth / (float) EnvironmentImages.getDimenScreenWidthPx();
        calcDimensHeight = (float) screenHeight / (float) EnvironmentImages.getDimenScreenHeightPx();

        // The cast truncates: a reference width of 200 cm at a ratio of 1.5 gives 300, while a
        // product of 133.8 gives 133.
        width_cm = (int) (EnvironmentImages.getDimenWidthCm() * calcDimensWidth);
        height_cm = (int) (EnvironmentImages.getDimenHeightCm() * calcDimensHeight);
        width_px = (int) (EnvironmentImages.getDimenWidthPx() * calcDimensWidth);
        height_px = (int) (EnvironmentImages.getDimenHeightPx() * calcDimensHeight);

        // requestWindowFeature must come before setContentView; the platform throws if a feature
        // is requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ambient_editor);

        left_vendor_list = findViewById(R.id.vendor_list);
        left_collection_list = findViewById(R.id.collection_list);
        categories_list = findViewById(R.id.categories_list);
        patternlistGrid = findViewById(R.id.pattern_lista_grid);
        patternlistGrid_fallta = findViewById(R.id.pattern_lista_grid_fallta);
        // Private preferences file opened once here; editor is derived from it on the next line.
        prefs = getSharedPreferences("MySharedPrefs", MODE_PRIVATE);
        editor = prefs.edit();
        rl_patterns_vendors = findViewById(R.id.rl_patterns_vendors);
        rl_patterns_collections = findViewById(R.id.rl_patterns_collections);
        rl_patterns_categories = findViewById(R.id.rl_patterns_categories);
        layout_grid_patterns = findViewById(R.id.layout_grid_patterns);

        // Opens the separate design editor app if it is installed, otherwise offers the dialog
        // from showDialogGoToGooglePlayDc.
        findViewById(R.id.btn_add_designs_from_editor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDCdesignEditor();
            }
        });

        findViewById(R.id.btn_refresh_patterns).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPatterns();
            }
        });

        findViewById(R.id.back_to_vendors).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backToVendors();
            }
        });

        txt_search_patterns = findViewById(R.id.txt_search_patterns);
        try {
            // Each keystroke filters both pattern grids with the same text, so switching between
            // the pattern and fallta tabs keeps the same filter; a category click clears the field
            // again.
            txt_search_patterns.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable text) {
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    patternGridAdapter_fallta.getFilter().filter(sequence.toString());
                    patternGridAdapter.getFilter().filter(sequence.toString());
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
        no_vendors_data = findViewById(R.id.no_vendors_data);
        no_collections_data = findViewById(R.id.no_collections_data);

        btn_back_to_vendors = findViewById(R.id.back_to_vendors_list_btn);
        btn_back_to_vendors.setOnClickListener(this);
        btn_back_to_collections = findViewById(R.id.back_to_collections_list_btn);
        btn_back_to_collections.setOnClickListener(this);
        btn_back_to_categories = findViewById(R.id.back_to_categories_list_btn);
        btn_back_to_categories.setOnClickListener(this);
        btnTabPattern = findViewById(R.id.btnTabPattern);
        btnTabPattern.setOnClickListener(this);
        btnTabFallta = findViewById(R.id.btnTabFallta);
        btnTabFallta.setOnClickListener(this);
        // Canvas must exist before initializeViews, which calls canvas.getSelectedObjectOpacity
        // for the seekbar's start value.
        canvas = new CanvasView(context);
        initializeViews();

        // rl_drawer_pane is the view the save and share paths capture, so the canvas drawn inside
        // it ends up in the saved image.
        rl_drawer_pane.addView(canvas);
    }

    /**
     * Inflates the editor menu resource; the window has no title bar, so it only shows where the
     * platform offers a menu key or overflow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ambient_editor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Finds the panels and buttons, wires them to onClick, loads the room photo and brush-up
     * overlay, sets up the layer list, and fills the vendor list and type strip. It runs once from
     * onCreate after canvas exists.
     */
    private void initializeViews() {
        horizontal_list_view_types = findViewById(R.id.list_types);

        horizontal_list_view_parts = findViewById(R.id.list_parts);

        layout_patterns = findViewById(R.id.layout_pattern);
        layout_patterns.setOnClickListener(this);

        layout_layers = findViewById(R.id.layout_layers);
        layout_layers.setOnClickListener(this);

        layout_types = findViewById(R.id.layout_types);

        layout_parts = findViewById(R.id.layout_parts);

        btn_hide_types = findViewById(R.id.btn_hide_types);
        btn_hide_types.setOnClickListener(this);

        transparentSeekbar = findViewById(R.id.opacity_seekbar);
        // Starts the seekbar at the canvas's current opacity so the first drag continues from it
        // rather than from zero.
        transparentSeekbar.setProgress(canvas.getSelectedObjectOpacity());
        transparentSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Every progress change, from the user or from setSeekBarProgress, is applied to
                // the canvas at once.
                canvas.setOpacity(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        btn_hide_parts = findViewById(R.id.btn_hide_parts);
        btn_hide_parts.setOnClickListener(this);

        btn_hide_layers = findViewById(R.id.btn_hide_layers);
        btn_hide_layers.setOnClickListener(this);

        btn_save_design = findViewById(R.id.btn_save_design);
        btn_save_design.setOnClickListener(this);

        btn_show_hide_brush = findViewById(R.id.btn_show_hide_brush);
        btn_show_hide_brush.setOnClickListener(this);

        btn_hide_patterns = findViewById(R.id.btn_hide_patterns);
        btn_hide_patterns.setOnClickListener(this);

        ae_duplicate_object = findViewById(R.id.ae_duplicate_object);
        ae_duplicate_object.setOnClickListener(this);

        ae_flip_object = findViewById(R.id.ae_flip_object);
        ae_flip_object.setOnClickListener(this);

        ae_rotate_pattern_right = findViewById(R.id.ae_rotate_pattern_right);
        ae_rotate_pattern_right.setOnClickListener(this);

        ae_rotate_pattern_left = findViewById(R.id.ae_rotate_pattern_left);
        ae_rotate_pattern_left.setOnClickListener(this);

        // The pane that holds the canvas and is later captured when saving or sharing.
        rl_drawer_pane = findViewById(R.id.rl_drawer_pane);
        imageView_ambient_editor_view = findViewById(R.id.imageView_ambient_editor_view);
        // The background is cleared only when an environment image exists, so the layout's own
        // background stays when there is none.
        if (EnvironmentImages.getImage() != null) {
            imageView_ambient_editor_view.setBackground(null);
            // Memory and disk caches are both skipped, so the bitmap is decoded from the file on
            // every load instead of being served from a cache entry keyed by the same path.
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .load(EnvironmentImages.getImage().getAbsolutePath())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            imageView_ambient_editor_view.setImageBitmap(bitmap);
                        }
                    });
        }

        rl_brush_up = findViewById(R.id.relative_layout_brush_up);
        if (EnvironmentImages.getImage() != null) {
            rl_brush_up.setBackground(null);
            // createFromPath decodes the brush-up file into a drawable that becomes the overlay's
            // background; it is guarded by the environment image check, not by a check on the
            // brush-up file.
            Drawable d = Drawable.createFromPath(EnvironmentImages.getLocalBrushUpImage().getAbsolutePath());
            rl_brush_up.setBackground(d);
        }

        frame_ambientEditor = findViewById(R.id.frame_ambientEditor);

        // Layer names, kept index for index with perdetSelected and the canvas layers;
        // updateListView turns it into the cursor rows.
        list = new ArrayList<String>();

        // Maps the cursor's "name" column to the row's text view; getView later overwrites that
        // text from perdetSelected.
        String[] from = {"name"};
        int[] to = {R.id.text};

        // Built with a null cursor; updateListView supplies the first one a few lines below.
        mAdapter = new MAdapter(AmbientEditor.this, R.layout.list_item_click_remove, null, from, to, 0);

        // The layer list uses the platform list id, so the layout must give the DragSortListView
        // that id.
        dslv = findViewById(android.R.id.list);
        dslv.setAdapter(mAdapter);

        // Seeds the adapter with a cursor built from the still empty list, so the list starts with
        // zero rows instead of no cursor.
        updateListView();

        // Drag-and-drop reorders layers through onDrop; single choice mode lets one row be marked
        // at a time.
        dslv.setDropListener(onDrop);
        dslv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Synced vendors come first; the three extra entries are appended only when local designs
        // exist, so their positions always follow the catalog ones.
        Vendor mProdhuesit = new Vendor();
        prodhuesit = mProdhuesit.getAll();
        if (dcStaticData.hasLocalDesigns()) {
            VendorModel m = new VendorModel();
            m.setVendorName("Gallery");
            m.setVendorId(-1);
            prodhuesit.add(m);
            VendorModel m2 = new VendorModel();
            m2.setVendorName("Local Designs");
            m2.setVendorId(-2);
            prodhuesit.add(m2);
            VendorModel m3 = new VendorModel();
            m3.setVendorName("Local Objects");
            m3.setVendorId(-3);
            prodhuesit.add(m3);
        }

        // The adapter shares the prodhuesit list, so a click position indexes the same entry the
        // row shows.
        mProdhusitAdapter = new CatalogVendorsAdapter(this, prodhuesit, true);
        left_vendor_list.setAdapter(mProdhusitAdapter);
        left_vendor_list.setOnItemClickListener(onItemClickPatternVendors);

        TypePart tp = new TypePart();
        perdetList = tp.getAll();
        // The type strip shows every part type; tapping one opens its parts through partsOnClick.
        adapter = new PartsAdapter(this, perdetList);
        horizontal_list_view_types.setAdapter(adapter);
        horizontal_list_view_types.setOnItemClickListener(partsOnClick);
    }

    // Special ids: -1 gallery, -2 local designs (sd card), -3 local objects
    AdapterView.OnItemClickListener onItemClickPatternVendors = new AdapterView.OnItemClickListener() {
        // Switches the browser from vendors to collections and rebuilds collections for the tapped
        // vendor. Storage-backed vendors get one synthetic collection per subfolder, and the next
        // level routes on the collection id that is copied from the vendor id.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            layout_grid_patterns.setVisibility(View.GONE);
            rl_patterns_vendors.setVisibility(View.GONE);
            rl_patterns_categories.setVisibility(View.GONE);
            rl_patterns_collections.setVisibility(View.VISIBLE);
            // position indexes prodhuesit directly, because mProdhusitAdapter was built over that
            // list.
            int vendorId = prodhuesit.get(position).getVendorId();
            Collection mCollections = new Collection();

            // The gallery has a single synthetic collection, and both tab buttons are hidden
            // because the gallery fills only the pattern grid.
            if (vendorId == -1) {
                CollectionModel m = new CollectionModel();
                m.setCollectionName("Gallery Collection");
                m.setCollectionId(-1);
                m.setVendorId(-1);
                m.setCollectionDescription("");
                m.setIsActiveCollections(true);
                m.setCollectionLogo("");
                m.setChangeTs(new Date());

                collections = new ArrayList<CollectionModel>();
                collections.add(m);
                btnTabFallta.setVisibility(View.GONE);
                btnTabPattern.setVisibility(View.GONE);
            } else if (vendorId == -2 || vendorId == -3) {
                // Each subfolder name becomes a collection whose id repeats the vendor id; the
                // category level then finds the folder again by the collection name.
                try {
                    if (vendorId == -2) {
                        collections = new ArrayList<CollectionModel>();
                        String primaryExternalStorageContent = DreamCurtainsSharedPref.getSharedInstance(getApplicationContext()).getSdCardPath();
                        List<String> collectionsData = getDir(primaryExternalStorageContent);
                        for (int c = 0; c < collectionsData.size(); c++) {
                            CollectionModel m = new CollectionModel();
                            m.setCollectionName(collectionsData.get(c));
                            m.setCollectionId(-2);
                            m.setVendorId(-2);
                            m.setCollectionDescription("");
                            m.setIsActiveCollections(true);
                            m.setCollectionLogo("");
                            m.setChangeTs(new Date());
                            collections.add(m);
                        }
                    } else {
                        collections = new ArrayList<CollectionModel>();
                        String localObjectsFile = DreamCurtainsSharedPref.getSharedInstance(getApplicationContext()).getLocalObjectsPath();
                        List<String> collectionsData = getDir(localObjectsFile);
                        for (int c = 0; c < collectionsData.size(); c++) {
                            CollectionModel m = new CollectionModel();
                            m.setCollectionName(collectionsData.get(c));
                            m.setCollectionId(-3);
                            m.setVendorId(-3);
                            m.setCollectionDescription("");
                            m.setIsActiveCollections(true);
                            m.setCollectionLogo("");
                            m.setChangeTs(new Date());
                            collections.add(m);
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                // Catalog vendors show both tabs again after a gallery visit hid them.
                btnTabFallta.setVisibility(View.VISIBLE);
                btnTabPattern.setVisibility(View.VISIBLE);
                collections = mCollections.getAllByVendorId(vendorId);
            }
            // A new adapter is built on each click, so the collection list always reflects the
            // vendor tapped last.
            mCollectionsAdapter = new CatalogCollectionsAdapter(AmbientEditor.this, collections, true);
            left_collection_list.setAdapter(mCollectionsAdapter);
            left_collection_list.setOnItemClickListener(onItemClickPatternCollections);
        }
    };

    /**
     * The selected collection names are kept at collection level because the category click needs
     * them to build the folder paths one level down.
     */
    public String collectionSdCardPathName = "";
    public String collectionSDCardName = "";
    public String collectionLocalObjectsPathName = "";
    public String collectionLocalObjectsName = "";
    /**
     * Switches from collections to categories and fills categories for the tapped collection,
     * either from storage folders or from the catalog by collection id. It also records the
     * collection name that later forms part of the pattern folder path.
     */
    AdapterView.OnItemClickListener onItemClickPatternCollections = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            layout_grid_patterns.setVisibility(View.GONE);
            rl_patterns_vendors.setVisibility(View.GONE);
            rl_patterns_collections.setVisibility(View.GONE);
            rl_patterns_categories.setVisibility(View.VISIBLE);
            // position indexes collections, the list the vendor click handed to this adapter.
            int collectionId = collections.get(position).getCollectionId();
            String collectionName = collections.get(position).getCollectionName();
            // A fresh list on every click; the catalog branch then replaces it with the list
            // returned by the query.
            categories = new ArrayList<CategoryModel>();

            if (collectionId == -1) {
                String dir_path_gallery = Environment.getExternalStorageDirectory().toString() + "/DCGallery/";
                File dc_gallery_folder = new File(dir_path_gallery);
                // mkdirs creates the gallery folder on first use, so the listing below has a
                // directory to read.
                dc_gallery_folder.mkdirs();

                boolean hasToAdd = true;

                File[] galleryContentFiles = new File(dir_path_gallery).listFiles();
                if (galleryContentFiles != null) {
                    for (int i = 0; i < galleryContentFiles.length; i++) {
                        if (galleryContentFiles[i].isDirectory()) {
                            CategoryModel m = new CategoryModel();
                            m.setCategoryName(galleryContentFiles[i].getName());
                            m.setCategoryId(-i);
                            categories.add(m);
                            hasToAdd = false;
                        }
                    }
                }
                // When the gallery has no subfolders yet, a default Category1 folder is created so
                // there is somewhere to put images.
                if (hasToAdd) {
                    String directoryCategoy_1 = dir_path_gallery + "Category1/";
                    File dc_gallery_folder_category1 = new File(directoryCategoy_1);
                    dc_gallery_folder_category1.mkdirs();

                    CategoryModel m = new CategoryModel();
                    m.setCategoryName("Category1");
                    m.setCategoryId(-1);
                    categories.add(m);
                }
                // The list built above is cleared here, so the entries shown come from the listing
                // below; the earlier pass matters for creating Category1 when no subfolder
                // existed.
                if (categories != null)
                    categories.clear();
                try {
                    // getDir returns the names of readable, non-hidden files and folders alike,
                    // and each becomes a category with id -1.
                    List<String> collectionsData = getDir(dir_path_gallery);
                    for (int c = 0; c < collectionsData.size(); c++) {
                        CategoryModel m = new CategoryModel();
                        m.setCategoryName(collectionsData.get(c));
                        m.setCategoryId(-1);
                        categories.add(m);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            } else if (collectionId == -2) {
                collectionSDCardName = "";
                // Remembered so the category click can build the path under the configured folder,
                // for example base + "/Linen/" + category.
                collectionSDCardName = collectionName;
                // The folder of the tapped collection: the configured path, then the collection
                // name, then a slash.
                String primaryExternalStorageContent = DreamCurtainsSharedPref.getSharedInstance(getApplicationContext()).getSdCardPath() + "/" + collectionName + "/";
                try {
                    List<String> categoriesData = getDir(primaryExternalStorageContent);
                    for (int c = 0; c < categoriesData.size(); c++) {
                        CategoryModel m = new CategoryModel();
                        m.setCategoryName(categoriesData.get(c));
                        m.setCategoryId(-2);
                        categories.add(m);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            } else if (collectionId == -3) {
                collectionLocalObjectsName = "";
                collectionLocalObjectsName = collectionName;
                // Same as the branch above, but rooted at the local objects path and tagged -3.
                String primaryExternalStorageContent = DreamCurtainsSharedPref.getSharedInstance(getApplicationContext()).getLocalObjectsPath() + "/" + collectionName + "/";
                try {
                    List<String> categoriesData = getDir(primaryExternalStorageContent);
                    for (int c = 0; c < categoriesData.size(); c++) {
                        CategoryModel m = new CategoryModel();
                        m.setCategoryName(categoriesData.get(c));
                        m.setCategoryId(-3);
                        categories.add(m);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            } else {
                Category mCategories = new Category();
                // Catalog categories for the collection id.
                categories = mCategories.getAllByCollectionId(collectionId);
            }
            mCategoriesAdapter = new CatalogCategoriesAdapter(AmbientEditor.this, categories, true);
            categories_list.setAdapter(mCategoriesAdapter);
            categories_list.setOnItemClickListener(onItemClickPatternCategory);
        }
    };
    /**
     * Backing lists of the two pattern grids; getPatternsByCategoryId clears and refills them in
     * place, so adapters built over them see the new items after notifyDataSetChanged.
     */
    private List<ImageListItem> patternListData = new ArrayList<ImageListItem>();
    private List<ImageListItem> patternListData_fallta = new ArrayList<ImageListItem>();
    /**
     * The category opened last, kept so refreshPatterns can reload it; it is 0 until a category is
     * tapped.
     */
    public Integer categoryIdClicked = 0;
    /**
     * Opens the pattern grids for the tapped category, building both folder paths, setting the
     * source flags and filling the pattern and fallta lists.
     */
    AdapterView.OnItemClickListener onItemClickPatternCategory = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            layout_grid_patterns.setVisibility(View.VISIBLE);
            rl_patterns_vendors.setVisibility(View.GONE);
            rl_patterns_collections.setVisibility(View.GONE);
            rl_patterns_categories.setVisibility(View.GONE);

            // Both paths are built on every click whatever the source; only the one matching
            // categoryIdClicked is read. With a base of "/x", collection "Linen" and category
            // "Blue" the result is "/x/Linen/Blue".
            collectionSdCardPathName = DreamCurtainsSharedPref.getSharedInstance(getApplicationContext()).getSdCardPath() + "/" + collectionSDCardName + "/" + categories.get(position).getCategoryName();
            collectionLocalObjectsPathName = DreamCurtainsSharedPref.getSharedInstance(getApplicationContext()).getLocalObjectsPath() + "/" + collectionLocalObjectsName + "/" + categories.get(position).getCategoryName();

            // The adapter must exist before getPatternsByCategoryId runs, because that method
            // calls notifyDataSetChanged on it.
            patternGridAdapter = new PatternsListAdapter(AmbientEditor.this, patternListData);
            categoryIdClicked = categories.get(position).getCategoryId();
            // -2 marks folders under the configured design path and -3 marks local objects; any
            // other id leaves both flags false.
            usingSdCardPath = categoryIdClicked == -2;
            usingLocalObjects = categoryIdClicked == -3;
            getPatternsByCategoryId(categoryIdClicked, false);
            patternlistGrid.setAdapter(patternGridAdapter);
            patternlistGrid.setOnItemClickListener(onitemClickPatterns);

            // The fallta grid is built the same way from its own list, with isFallta set to true.
            patternGridAdapter_fallta = new PatternsListAdapter(AmbientEditor.this, patternListData_fallta);
            getPatternsByCategoryId(categoryIdClicked, true);
            patternlistGrid_fallta.setAdapter(patternGridAdapter_fallta);
            patternlistGrid_fallta.setAdapter(patternGridAdapter_fallta);
            patternlistGrid_fallta.setOnItemClickListener(onitemClickPatterns_fallta);

            // When the field held text, clearing it fires the watcher, which clears the filter on
            // both new adapters.
            txt_search_patterns.setText("");
        }
    };

    /**
     * Models of the placed layers; index i here, in list and in the canvas always refer to the
     * same layer.
     */
    private ArrayList<PartModel> perdetSelected = new ArrayList<PartModel>();

    /**
     * Places a part as a new top layer. It appends to the canvas, to list and to perdetSelected in
     * the same call so their indexes stay equal, rebuilds the layer cursor, and shows the tools
     * that work on a placed object. The checked flag starts true because it is the layer's
     * visibility, which the layer checkbox reads.
     */
    public void addPartToCanvas(PartModel m) {
        m.setChecked(true);
        canvas.addImage(m);
        list.add(m.getPartName());
        perdetSelected.add(m);
        updateListView();
        // The part strip is closed after a pick; tapping a type opens it again.
        findViewById(R.id.list_parts).setVisibility(View.GONE);

        transparentSeekbar.setVisibility(View.VISIBLE);
        ae_duplicate_object.setVisibility(View.VISIBLE);
        ae_flip_object.setVisibility(View.VISIBLE);
        ae_rotate_pattern_left.setVisibility(View.VISIBLE);
        ae_rotate_pattern_right.setVisibility(View.VISIBLE);
    }

    /**
     * Handles taps in the part strip, which partsOnClick fills with the parts of one type.
     */
    AdapterView.OnItemClickListener partOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // perdetList_lloji holds the parts of the type clicked last in partsOnClick, and
            // position indexes it directly. Each tap reads the part afresh, so two layers of the
            // same part do not share one model (its checked flag is the layer's visibility).
            PartModel currentPerde = new Part().getAllByTypePartId(perdetList_lloji.get(position).getTypePartId()).get(position);
            addPartToCanvas(currentPerde);
            try {
                // The tapped item gets parts_bg and the item tapped before it gets
                // parts_bg_active.
                parent.getChildAt(position).setBackgroundResource(R.drawable.parts_bg);
                // lastPartPosition starts at -1, so the first click has no previous item to reset.
                // A null child from getChildAt ends in the catch.
                if ((lastPartPosition != -1) && lastPartPosition != position)
                    parent.getChildAt(lastPartPosition).setBackgroundResource(R.drawable
                            .parts_bg_active);
                lastPartPosition = position;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Local objects become new layers through addPartToCanvas; every other source passes the image
     * path to canvas.setPattern together with the kind of path in usingSdCardPath.
     */
    AdapterView.OnItemClickListener onitemClickPatterns = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (usingLocalObjects) {
                // The local object is given type id 1 and part id -3, and its image and name come
                // from the tapped grid item.
                PartModel currentPerde = new PartModel();
                currentPerde.setTypePartId(1);
                currentPerde.setPartId(-3);
                currentPerde.setPartImage(patternGridAdapter.getItem(position).getImagePath());
                currentPerde.setPartName(patternGridAdapter.getItem(position).getImageName());
                addPartToCanvas(currentPerde);
            } else {
                canvas.setPattern(patternGridAdapter.getItem(position).getImagePath(), usingSdCardPath);
            }
        }
    };
    /**
     * Fallta items always go to canvas.setPattern; there is no local object branch here.
     */
    AdapterView.OnItemClickListener onitemClickPatterns_fallta = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            canvas.setPattern(patternGridAdapter_fallta.getItem(position).getImagePath(), usingSdCardPath);
        }
    };

    /**
     * Loads the parts of the tapped type into the part strip and marks the tapped type. The part
     * strip is shown only while the type strip is visible.
     */
    AdapterView.OnItemClickListener partsOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (findViewById(R.id.list_types).getVisibility() == View.VISIBLE) {
                findViewById(R.id.list_parts).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.list_parts).setVisibility(View.GONE);
            }

            // Raising layout_parts inside the frame draws it above the other panels that share it.
            frame_ambientEditor.bringChildToFront(findViewById(R.id.layout_parts));
            Part mPartet = new Part();
            // perdetList_lloji is replaced here, and partOnClick later indexes it with the part
            // strip position.
            perdetList_lloji = mPartet.getAllByTypePartId(perdetList.get(position).getTypePartId());
            adapter_lloji = new PartsLlojetAdapter(AmbientEditor.this, perdetList_lloji);

            if (adapter_lloji != null) {
                horizontal_list_view_parts.setAdapter(adapter_lloji);
                horizontal_list_view_parts.setOnItemClickListener(partOnClick);
            }
            try {
                // The tapped type gets types_bg_active, and the previous one is reset to types_bg.
                parent.getChildAt(position).setBackgroundResource(R.drawable.types_bg_active);
                // lastTypePosition starts at 0, unlike lastPartPosition, so the first click at
                // another position resets item 0 to types_bg.
                if ((lastTypePosition != -1) && lastTypePosition != position)
                    parent.getChildAt(lastTypePosition).setBackgroundResource(R.drawable.types_bg);
                lastTypePosition = position;
            } catch (Exception e) {
            }
        }
    };

    /**
     * Layer names for the cursor; removal and duplication keep it the same length as
     * perdetSelected.
     */
    private ArrayList<String> list;

    /**
     * Builds a new two-column cursor from list, with the row index as _id, and swaps it into
     * mAdapter; CursorAdapter.changeCursor also closes the old cursor. For ["Curtain", "Rod"] the
     * rows are (0, "Curtain") and (1, "Rod").
     */
    private void updateListView() {
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_id", "name"});
        String[] dataToShow = getPerdetObjects(list);
        for (int i = 0; i < dataToShow.length; i++) {
            matrixCursor.newRow().add(i).add(dataToShow[i]);
        }
        mAdapter.changeCursor(matrixCursor);
    }

    /**
     * Copies the names into a new array of the same size, in the same order.
     */
    private String[] getPerdetObjects(ArrayList<String> a) {
        String[] perdetObjectsArray = new String[a.size()];
        for (int i = 0; i < perdetObjectsArray.length; i++) {
            perdetObjectsArray[i] = a.get(i);
        }
        return perdetObjectsArray;
    }

    /**
     * Layer list adapter: the cursor sets the row count and ids, while each row's text, icon and
     * checkbox come from perdetSelected at the same position.
     */
    private class MAdapter extends SimpleDragSortCursorAdapter {

        @SuppressWarnings("deprecation")
        public MAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
            mContext = context;
        }

        /**
         * Returns the cursor's _id, which is the row index set in updateListView.
         */
        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        /**
         * Binds one layer row. Every handler captures mPosition, and that position indexes
         * perdetSelected, list and the canvas alike, so those three must stay aligned for the row
         * to act on the layer it shows.
         */
        @Override
        public View getView(final int mPosition, View mView, ViewGroup parent) {
            View v = super.getView(mPosition, mView, parent);
            TextView text = v.findViewById(R.id.text);
            // Row text is forced to white whatever the layout sets.
            text.setTextColor(Color.WHITE);

            // The name comes from the model, not from the cursor column, so after a drop the row
            // shows the swapped model.
            PartModel m = perdetSelected.get(mPosition);
            text.setText(m.getPartName());

            ImageView imageview = v.findViewById(R.id.drag_handle);
            // The file is decoded again on every bind; decodeFile returns null for a missing or
            // unreadable file, and the handle then shows no image.
            Bitmap b = BitmapFactory.decodeFile(m.getLocalPartImagePath());

            imageview.setImageBitmap(b);
            removeBtn = v.findViewById(R.id.click_remove);
            layerVisibility = v.findViewById(R.id.hidelayer);
            // Removes the layer at this row from the canvas, list and perdetSelected at the same
            // index, then rebuilds the cursor so the row count drops by one.
            removeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        canvas.removePerde(mPosition);
                        list.remove(mPosition);
                        perdetSelected.remove(mPosition);
                        updateListView();
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The listener is replaced before setChecked below, so a recycled row never calls the
            // listener of the layer it showed before.
            layerVisibility.setOnCheckedChangeListener(new CompoundButton.
                    OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    try {
                        PartModel m = perdetSelected.get(mPosition);
                        // Stores the new visibility on the model so a rebind shows it, and hides
                        // or shows the canvas object at the same index.
                        m.setChecked(b);
                        canvas.showHideObject(mPosition, b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // When a recycled row's box differs from the stored flag, this call triggers the
            // listener above, which applies the same stored value to the canvas again.
            layerVisibility.setChecked(perdetSelected.get(mPosition).isChecked());

            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View mView) {
                    // Tapping the name hands the index to canvas.clickPerde.
                    canvas.clickPerde(mPosition);
                }
            });

            return v;
        }

        /**
         * The ids are the row indexes that updateListView writes into each new cursor.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    /**
     * Swaps the two layers rather than moving one: dropping row 0 on row 2 turns [A, B, C] into
     * [C, B, A]. Only perdetSelected and the canvas are reordered; the rebuilt cursor keeps the
     * same row count and index ids, and getView reads the swapped names from perdetSelected.
     */
    private DragSortListView.DropListener onDrop =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    if (from != to) {
                        PartModel fromPerdetModel = perdetSelected.get(from);
                        PartModel toPerdetModel = perdetSelected.get(to);

                        perdetSelected.set(from, toPerdetModel);
                        perdetSelected.set(to, fromPerdetModel);
                        canvas.changeOrder(from, to);
                        updateListView();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            };

    /**
     * Collapses the patterns, layers, parts and types panels and resets each arrow to its show
     * icon. Being static, it works on the views held in the static fields; an exception, such as
     * one raised before those fields are set, is printed and the remaining panels are left as they
     * were.
     */
    public static void hideAllLayouts() {
        try {
            layout_patterns.setVisibility(View.GONE);
            btn_hide_patterns.setImageResource(R.drawable.patterns_arrows_show);

            layout_layers.setVisibility(View.GONE);
            btn_hide_layers.setImageResource(R.drawable.layers_arrows_show);

            horizontal_list_view_parts.setVisibility(View.GONE);
            btn_hide_parts.setImageResource(R.drawable.parts_arrows_show);

            layout_types.setVisibility(View.GONE);
            btn_hide_types.setImageResource(R.drawable.types_arrows_show);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the names, not paths, of the readable, non-hidden entries in dirPath, files and
     * folders alike, in the order listFiles gives them, which is not specified. listFiles returns
     * null when the path is not a readable directory, and the loop then throws; every caller here
     * runs it inside a try.
     */
    private List<String> getDir(String dirPath) {
        List<String> names = new ArrayList<String>();
        ArrayList<String> item = new ArrayList<String>();
        File f = new File(dirPath);
        File[] files = f.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];

            if (file.isHidden() || !file.canRead()) {
                continue;
            } else {
                item.add(file.getPath());
                if (file.isDirectory()) {
                    names.add(file.getName());
                } else {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }

    /**
     * The checks below are separate ifs rather than else-ifs, but each compares the one id of the
     * clicked view, so at most one branch runs per click.
     */
    @Override
    public void onClick(View v) {
        // Opening types hides patterns and layers; closing types also closes the part strip, which
        // depends on it.
        if (v.getId() == R.id.btn_hide_types) {
            if (layout_types.getVisibility() == View.GONE) {
                layout_types.setVisibility(View.VISIBLE);
                btn_hide_types.setImageResource(R.drawable.types_arrows_hide);

                layout_patterns.setVisibility(View.GONE);
                btn_hide_patterns.setImageResource(R.drawable.patterns_arrows_show);

                layout_layers.setVisibility(View.GONE);
                btn_hide_layers.setImageResource(R.drawable.layers_arrows_show);
            } else {
                layout_types.setVisibility(View.GONE);
                btn_hide_parts.setImageResource(R.drawable.parts_arrows_show);
                horizontal_list_view_parts.setVisibility(View.GONE);
                btn_hide_types.setImageResource(R.drawable.types_arrows_show);
            }
        }

        // Opening the part strip hides layers, and patterns if they are shown; the types panel is
        // left as it is.
        if (v.getId() == R.id.btn_hide_parts) {
            if (horizontal_list_view_parts.getVisibility() == View.GONE) {
                btn_hide_parts.setImageResource(R.drawable.parts_arrows_hide);
                horizontal_list_view_parts.setVisibility(View.VISIBLE);
                layout_layers.setVisibility(View.GONE);
                btn_hide_layers.setImageResource(R.drawable.layers_arrows_show);
                if (layout_patterns.getVisibility() != View.GONE) {// hide patterns if shown
                    btn_hide_patterns.setImageResource(R.drawable.patterns_arrows_show);
                    layout_patterns.setVisibility(View.GONE);
                }
            } else {
                btn_hide_parts.setImageResource(R.drawable.parts_arrows_show);
                horizontal_list_view_parts.setVisibility(View.GONE);
            }
        }

        if (v.getId() == R.id.btn_hide_layers) {
            // The cursor is rebuilt before Layers.showLayers, so the panel opens on the current
            // layer names.
            updateListView();
            Layers.showLayers(AmbientEditor.this, frame_ambientEditor, btn_hide_layers);
        }

        // Opening patterns hides the part strip and the types panel when they are shown.
        if (v.getId() == R.id.btn_hide_patterns) {
            if (layout_patterns.getVisibility() == View.GONE) {
                layout_patterns.setVisibility(View.VISIBLE);
                btn_hide_patterns.setImageResource(R.drawable.patterns_arrows_hide);
                // hide parts and types if shown
                if (horizontal_list_view_parts.getVisibility() != View.GONE) {
                    btn_hide_parts.setImageResource(R.drawable.parts_arrows_show);
                    horizontal_list_view_parts.setVisibility(View.GONE);
                }
                if (layout_types.getVisibility() != View.GONE) {
                    layout_types.setVisibility(View.GONE);
                    btn_hide_types.setImageResource(R.drawable.types_arrows_show);
                }
            } else {
                btn_hide_patterns.setImageResource(R.drawable.patterns_arrows_show);
                layout_patterns.setVisibility(View.GONE);
            }
        }

        // The three back buttons each show one level of the browser and hide the others.
        if (v.getId() == R.id.back_to_vendors_list_btn) {
            rl_patterns_collections.setVisibility(View.GONE);
            rl_patterns_categories.setVisibility(View.GONE);
            rl_patterns_vendors.setVisibility(View.VISIBLE);
        }

        if (v.getId() == R.id.back_to_collections_list_btn) {
            layout_grid_patterns.setVisibility(View.GONE);
            rl_patterns_collections.setVisibility(View.VISIBLE);
            rl_patterns_categories.setVisibility(View.GONE);
            rl_patterns_vendors.setVisibility(View.GONE);
        }

        if (v.getId() == R.id.back_to_categories_list_btn) {
            layout_grid_patterns.setVisibility(View.GONE);
            rl_patterns_collections.setVisibility(View.GONE);
            rl_patterns_categories.setVisibility(View.VISIBLE);
            rl_patterns_vendors.setVisibility(View.GONE);
        }

        // Builds the save dialog with three actions, saving to the app's designs folder, saving to
        // the gallery, and sharing, together with the quality seekbar and the px button.
        if (v.getId() == R.id.btn_save_design) {
            final View saveDialog = LayoutInflater.from(context).inflate(R.layout.view_save_dialog, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setView(saveDialog);
            final ImageView imageView_save_gallery = saveDialog.findViewById(R.id.imageView_save_gallery);
            final ImageView imageview_save_on_dc = saveDialog.findViewById(R.id.imageview_save_on_dc);
            final ImageView imageView_share = saveDialog.findViewById(R.id.imageView_share);
            final SeekBar seekbar_quality_image = saveDialog.findViewById(R.id.seekbar_quality_image);
            final TextView textView_quality_value = saveDialog.findViewById(R.id.textView_quality_value);
            final Button button_px = saveDialog.findViewById(R.id.button_px);
            // The label shows the stored px value, or "0-px" when none has been stored yet.
            button_px.setText(AppSharedPref.getAppSharedPrefInstance(getApplicationContext()).getInt(AppConstants.QUALITY_OF_IMAGE_PX, 0) + "-px");
            button_px.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPxQuality(button_px);
                }
            });
            // Initial label from the seekbar's starting progress; the listener below updates it
            // while dragging.
            textView_quality_value.setText(getString(R.string.quality) + "(" + String.valueOf(seekbar_quality_image.getProgress()) + ")");
            seekbar_quality_image.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    String qualityTxt = getString(R.string.quality) + "(" + String.valueOf(i) + ")";
                    textView_quality_value.setText(qualityTxt);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            imageview_save_on_dc.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The px value is read at tap time, so a value applied through openPxQuality
                    // in this same dialog is the one used.
                    int savePxValue = AppSharedPref.getAppSharedPrefInstance(getApplicationContext()).getInt(AppConstants.QUALITY_OF_IMAGE_PX, 0);
                    openEditTextForNameOfImage(ImageSaveType.SAVE_DC, seekbar_quality_image.getProgress(), savePxValue);
                }
            });
            imageView_save_gallery.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int savePxValue = AppSharedPref.getAppSharedPrefInstance(getApplicationContext()).getInt(AppConstants.QUALITY_OF_IMAGE_PX, 0);
                    openEditTextForNameOfImage(ImageSaveType.SAVE_GALLERY, seekbar_quality_image.getProgress(), savePxValue);
                }
            });
            imageView_share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The brush-up overlay is composited onto the canvas only for the capture and
                    // is removed in onNext or onError.
                    if (rl_brush_up.getVisibility() == View.VISIBLE) {
                        Bitmap brushUpImage = BitmapFactory.decodeFile(EnvironmentImages.getLocalBrushUpImage().getAbsolutePath());
                        canvas.addBrushUpImage(brushUpImage);
                    }
                    // The share path does not go through getFile; the helper receives the pane and
                    // a file name directly.
                    int savePxValue = AppSharedPref.getAppSharedPrefInstance(getApplicationContext()).getInt(AppConstants.QUALITY_OF_IMAGE_PX, 0);
                    DownloadAndSaveImageHelper shareImageHelper = new DownloadAndSaveImageHelper(getApplicationContext());
                    // The share name is the text after the last underscore of the environment file
                    // name, plus ".jpg": "room_42.png" gives "42.png.jpg". With no underscore
                    // lastIndexOf returns -1 and the whole name is kept.
                    String imageName = EnvironmentImages.getImage().getName().substring(EnvironmentImages.getImage().getName().lastIndexOf("_") + 1) + ".jpg";
                    shareImageHelper.shareBitmap(getApplicationContext().getContentResolver(), rl_drawer_pane, imageName, seekbar_quality_image.getProgress(), savePxValue)
                            .subscribe(new Observer<Uri>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Uri uri) {
                                    if (rl_brush_up.getVisibility() == View.VISIBLE) {
                                        canvas.removeBrushUpImage();
                                    }
                                    // A send intent for the returned uri, with read permission
                                    // granted to whichever app is picked in the chooser.
                                    Intent share = new Intent();
                                    share.setAction(Intent.ACTION_SEND);
                                    share.putExtra(Intent.EXTRA_STREAM, uri);
                                    share.setType("image/*");
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(Intent.createChooser(share, getString(R.string.label_share)));
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (rl_brush_up.getVisibility() == View.VISIBLE) {
                                        canvas.removeBrushUpImage();
                                    }
                                    Toast.makeText(context, getString(R.string.unhandled_error), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            });
            // Only a negative button is set; the three image actions themselves leave the dialog
            // open.
            alert.setNegativeButton(getString(R.string.label_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
        // INVISIBLE keeps the overlay's space in the layout, unlike GONE; the save and share paths
        // check for VISIBLE before compositing it.
        if (v.getId() == R.id.btn_show_hide_brush) {
            if (rl_brush_up.getVisibility() == View.VISIBLE) {
                rl_brush_up.setVisibility(View.INVISIBLE);
            } else {
                rl_brush_up.setVisibility(View.VISIBLE);
            }
        }
        if (v.getId() == R.id.ae_duplicate_object) {
            try {
                // A new model is filled from the duplicate so the copy has its own checked flag,
                // starting visible, independent of the original layer.
                PartModel m = new PartModel();
                PartModel duplicatedObject = canvas.duplicateObject();

                m.setChecked(true);
                m.setPartName(duplicatedObject.getPartName());
                m.setTypePartId(duplicatedObject.getTypePartId());
                m.setPartId(duplicatedObject.getPartId());
                m.setPartImage(duplicatedObject.getPartImage());
                m.setPartImage2(duplicatedObject.getPartImage2());
                m.setChangeTs(new Date());
                // Appending to list and perdetSelected matches the layer that duplicateObject
                // added, keeping all three aligned.
                list.add(m.getPartName());
                perdetSelected.add(m);
                updateListView();
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v.getId() == R.id.ae_flip_object) {
            try {
                canvas.flipObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v.getId() == R.id.ae_rotate_pattern_right) {
            try {
                // Right rotation passes false and left rotation passes true to rotatePattern.
                canvas.rotatePattern(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v.getId() == R.id.ae_rotate_pattern_left) {
            try {
                canvas.rotatePattern(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v.getId() == R.id.btnTabPattern) {
            // Marks the active tab and shows only its grid; both grids keep their adapters and
            // data.
            setPatterTabActive(false);
            patternlistGrid.setVisibility(View.VISIBLE);
            patternlistGrid_fallta.setVisibility(View.GONE);
        }
        if (v.getId() == R.id.btnTabFallta) {
            setPatterTabActive(true);
            patternlistGrid.setVisibility(View.GONE);
            patternlistGrid_fallta.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a dialog where the px value is typed or picked from preset buttons. The buttons only
     * fill the text field; nothing is stored until Apply, and then the value goes to the shared
     * preferences and onto the button that opened the dialog.
     */
    public void openPxQuality(final Button button) {
        final View saveDialog = LayoutInflater.from(context).inflate(R.layout.density_of_image, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setView(saveDialog);
        final EditText editText_value = saveDialog.findViewById(R.id.editText_value);
        Button button_unspecified = saveDialog.findViewById(R.id.button_unspecified);
        Button button_180 = saveDialog.findViewById(R.id.button_180);
        Button button_200 = saveDialog.findViewById(R.id.button_200);
        Button button_240 = saveDialog.findViewById(R.id.button_240);
        Button button_300 = saveDialog.findViewById(R.id.button_300);
        Button button_320 = saveDialog.findViewById(R.id.button_320);
        Button button_350 = saveDialog.findViewById(R.id.button_350);
        Button button_400 = saveDialog.findViewById(R.id.button_400);
        Button button_500 = saveDialog.findViewById(R.id.button_500);
        Button button_600 = saveDialog.findViewById(R.id.button_600);
        Button button_800 = saveDialog.findViewById(R.id.button_800);
        Button button_1200 = saveDialog.findViewById(R.id.button_1200);
        Button button_2400 = saveDialog.findViewById(R.id.button_2400);

        button_unspecified.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // "0" is written into the field for the unspecified choice.
                editText_value.setText("0");
            }
        });

        button_180.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText_value.setText("180");
            }
        });

        button_200.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText_value.setText("200");
            }
        });

        button_240.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText_value.setText("240");
            }
        });

        button_300.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText_value.setText("300");
            }
        });

        button_320.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText_value.setText("320");
            }
        });

        button_350.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText_value.setText("350");
            }
        });

        button_400.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText_value.setText("400");
            }
        });

        button_500.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText_value.setText("500");
            }
        });

        button_600.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText_value.setText("600");
            }
        });

        button_800.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText_value.setText("800");
            }
        });

        button_1200.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText_value.setText("1200");
            }
        });

        button_2400.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText_value.setText("2400");
            }
        });

        alert.setPositiveButton(getString(R.string.apply), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Integer.parseInt needs digits: an empty or non-numeric field stores nothing and
                // leaves the label as it was.
                try {
                    AppSharedPref.getAppSharedPrefInstance(getApplicationContext()).putInt(AppConstants.QUALITY_OF_IMAGE_PX, Integer.parseInt(editText_value.getText().toString()));
                } catch (NumberFormatException e) {
                    dialog.cancel();
                    return;
                }
                dialog.cancel();
                // The label repeats the field's text, so a typed "300" shows "300-px".
                button.setText(editText_value.getText().toString() + "-px");
            }
        });
        alert.setNegativeButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Asks for a design name and saves the captured pane to the file getFile builds for
     * imageSaveType. Quality and dpi are fixed when this dialog opens; the brush-up overlay is
     * composited onto the canvas for the capture when it is visible.
     */
    public void openEditTextForNameOfImage(final ImageSaveType imageSaveType, final int quality_of_image, final int dpi) {
        final View saveDialog = LayoutInflater.from(context).inflate(R.layout.save_env_dialog, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setView(saveDialog);
        final EditText nameOfDesign = saveDialog.findViewById(R.id.save_env_dialog_edit_text);

        alert.setPositiveButton(getString(R.string.label_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (rl_brush_up.getVisibility() == View.VISIBLE) {
                    Bitmap brushUpImage = BitmapFactory.decodeFile(EnvironmentImages.getLocalBrushUpImage().getAbsolutePath());
                    canvas.addBrushUpImage(brushUpImage);
                }
                DownloadAndSaveImageHelper helper = new DownloadAndSaveImageHelper(getApplicationContext());
                // saveImage returns an observable; the Observer's callbacks report the result and
                // remove the overlay.
                helper.saveImage(rl_drawer_pane, getFile(imageSaveType, nameOfDesign.getText().toString()), quality_of_image, dpi).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // The overlay added above is removed here, or in onError when the save fails.
                        if (rl_brush_up.getVisibility() == View.VISIBLE) {
                            canvas.removeBrushUpImage();
                        }
                        // A fixed message rather than a string resource.
                        Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (rl_brush_up.getVisibility() == View.VISIBLE) {
                            canvas.removeBrushUpImage();
                        }
                        Toast.makeText(context, getString(R.string.unhandled_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });

        alert.setNegativeButton(getString(R.string.label_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Canceled.
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Maps a save type and name to the target file. SAVE_DC strips every dot and adds no
     * extension, so "my.design" becomes "mydesign"; SAVE_GALLERY adds ".jpg" under a folder in the
     * public Pictures directory; SHARE creates a saved_images folder and deletes any file of the
     * same name first. A type without a case returns null.
     */
    public File getFile(ImageSaveType imageSaveType, String nameOfDesign) {
        File fileToSave = null;
        switch (imageSaveType) {
            case SAVE_DC:
                fileToSave = new File(String.format("%s/%s", SavedDesigns.getSavedDesignsFolder(), nameOfDesign.replace(".", "")));
                break;
            case SAVE_GALLERY:
                String folderPath_gallery = String.format("%s/Dream Curtains Designs", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
                String fileName = nameOfDesign + ".jpg";
                fileToSave = new File(folderPath_gallery + "/" + fileName);
                break;
            case SHARE:
                String folderPath = Environment.getExternalStorageDirectory().toString();
                File dir = new File(folderPath + "/" + "saved_images");
                dir.mkdirs();
                String fileName_share = nameOfDesign + ".jpg";
                fileToSave = new File(dir, fileName_share);
                if (fileToSave.exists()) {
                    fileToSave.delete();
                }
                break;
        }
        return fileToSave;
    }

    /**
     * true marks the fallta tab and false the pattern tab; the active tab gets a black tint and
     * the other a white one, both at alpha 25 of 255.
     */
    private void setPatterTabActive(boolean t) {
        if (t) {
            btnTabFallta.setBackgroundColor(Color.argb(25, 0, 0, 0));
            btnTabPattern.setBackgroundColor(Color.argb(25, 255, 255, 255));
        } else {
            btnTabFallta.setBackgroundColor(Color.argb(25, 255, 255, 255));
            btnTabPattern.setBackgroundColor(Color.argb(25, 0, 0, 0));
        }
    }

    /**
     * Clears the target list, then fills it from the gallery folders, a storage folder or the
     * catalog according to categoryId, and finally notifies the matching adapter. The catalog is
     * queried first for every id, but only the last branch uses the result. Any exception is
     * printed and leaves the list as filled so far, without the notify.
     */
    private void getPatternsByCategoryId(int categoryId, boolean isFallta) {
        try {
            if (isFallta) {
                patternListData_fallta.clear();
            } else {
                patternListData.clear();
            }
            Product mProdukt = new Product();
            List<ProductModel> patternsListData = mProdukt.getByCategory(categoryId, isFallta);

            // Only the pattern grid reads the gallery; with isFallta true, id -1 reaches the last
            // branch and takes whatever the catalog returns for it.
            if (categoryId == -1 && !isFallta) {

                String directory_path_with_all_folders = Environment.getExternalStorageDirectory().toString() + "/DCGallery/";
                File dc_gallery = new File(directory_path_with_all_folders);
                dc_gallery.mkdirs();
                String img_name = "";
                ImageListItem it;
                File[] galleryAllFolder = new File(directory_path_with_all_folders).listFiles();
                // Images from every gallery subfolder are merged into one grid, whatever gallery
                // category was tapped.
                for (int i = 0; i < galleryAllFolder.length; i++) {
                    if (galleryAllFolder[i].isDirectory()) {

                        String folderPath = directory_path_with_all_folders + "/" + galleryAllFolder[i].getName() + "/";
                        File[] singleFolderFile = new File(folderPath).listFiles();
                        for (int j = 0; j < singleFolderFile.length; j++) {
                            // The display name is everything after the first '-': "12-Blue
                            // Linen.jpg" gives "Blue Linen.jpg". A name without '-' is skipped,
                            // as in the local folders below.
                            if (!singleFolderFile[j].getName().contains("-")) {
                                continue;
                            }
                            img_name = singleFolderFile[j].getName().split("-")[0];
                            String imageName = singleFolderFile[j].getName().substring(img_name.length() + 1, singleFolderFile[j].getName().length());
                            it = new ImageListItem(imageName, singleFolderFile[j].getAbsolutePath().toString());
                            patternListData.add(it);
                        }
                    }
                }
            } else if (categoryId == -2) {
                // Uses the folder path built in the category click; each name gets its own try so
                // one bad entry does not stop the others.
                String imageName = "";
                ImageListItem it = null;
                patternListData.clear();
                List<String> list = getDir(collectionSdCardPathName);
                for (int i = 0; i < list.size(); i++) {
                    try {
                        imageName = list.get(i).split("-")[0];
                        imageName = list.get(i)
                                .substring(imageName.length() + 1, list.get(i).length());
                        String realname = list.get(i);
                        it = new ImageListItem(imageName, collectionSdCardPathName
                                + "/" + realname);
                        patternListData.add(it);
                    } catch (Exception e) {
                    }
                }
            } else if (categoryId == -3) {
                // Same parsing as the branch above, rooted at the local objects folder path.
                String imageName = "";
                ImageListItem it = null;
                patternListData.clear();
                List<String> list = getDir(collectionLocalObjectsPathName);
                for (int i = 0; i < list.size(); i++) {
                    try {
                        imageName = list.get(i).split("-")[0];
                        imageName = list.get(i)
                                .substring(imageName.length() + 1, list.get(i).length());
                        String realname = list.get(i);
                        it = new ImageListItem(imageName, collectionLocalObjectsPathName
                                + "/" + realname);
                        patternListData.add(it);
                    } catch (Exception e) {
                    }
                }
            } else {
                // Fallta names drop everything up to the first '-', so "7-Velvet" shows "Velvet";
                // pattern names keep the full product name.
                for (ProductModel tmp : patternsListData) {
                    if (isFallta) {
                        String imageName = tmp.getProductName().split("-")[0];
                        imageName = tmp.getProductName().substring(imageName.length() + 1, tmp.getProductName().length());
                        ImageListItem it = new ImageListItem(imageName, tmp.getLocalProductFalltaImagePath());
                        patternListData_fallta.add(it);
                    } else {
                        ImageListItem it = new ImageListItem(tmp.getProductName(), tmp.getLocalProductPatternImagePath());
                        patternListData.add(it);
                    }
                }
            }
            // The notify goes to the adapter built over the list just filled, which is why the
            // callers create it first.
            if (isFallta) {
                patternGridAdapter_fallta.notifyDataSetChanged();
            } else {
                patternGridAdapter.notifyDataSetChanged();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before finishing; declining only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.app_name));
        alert.setMessage(getString(R.string.exit_editor_message));
        alert.setPositiveButton(getString(R.string.label_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        alert.setNegativeButton(getString(R.string.label_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Canceled.
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which is turned into
     * false.
     */
    public boolean isDcDesignEditorInstalled() {
        try {
            getPackageManager().getPackageInfo(PACKAGE_NAME_DC_DESIGN_EDITOR, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return false;
    }

    /**
     * Launches the other app through its launcher intent when installed, otherwise shows the store
     * dialog.
     */
    public void openDCdesignEditor() {
        if (isDcDesignEditorInstalled()) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME_DC_DESIGN_EDITOR);
            startActivity(intent);
        } else {
            showDialogGoToGooglePlayDc();
        }
    }

    /**
     * Repeats the category click's grid setup for categoryIdClicked, using the paths stored then,
     * so the grids are reread without navigating the browser again. Before any category has been
     * opened the id is 0.
     */
    public void refreshPatterns() {
        layout_grid_patterns.setVisibility(View.VISIBLE);
        rl_patterns_vendors.setVisibility(View.GONE);
        rl_patterns_collections.setVisibility(View.GONE);
        rl_patterns_categories.setVisibility(View.GONE);

        patternGridAdapter = new PatternsListAdapter(AmbientEditor.this, patternListData);
        usingSdCardPath = categoryIdClicked == -2;
        usingLocalObjects = categoryIdClicked == -3;
        getPatternsByCategoryId(categoryIdClicked, false);
        patternlistGrid.setAdapter(patternGridAdapter);
        patternlistGrid.setOnItemClickListener(onitemClickPatterns);

        patternGridAdapter_fallta = new PatternsListAdapter(AmbientEditor.this, patternListData_fallta);
        getPatternsByCategoryId(categoryIdClicked, true);
        patternlistGrid_fallta.setAdapter(patternGridAdapter_fallta);
        patternlistGrid_fallta.setAdapter(patternGridAdapter_fallta);
        patternlistGrid_fallta.setOnItemClickListener(onitemClickPatterns_fallta);

        txt_search_patterns.setText("");
    }

    /**
     * Same panel states as the back-to-vendors button in onClick.
     */
    public void backToVendors() {
        layout_grid_patterns.setVisibility(View.GONE);
        rl_patterns_collections.setVisibility(View.GONE);
        rl_patterns_categories.setVisibility(View.GONE);
        rl_patterns_vendors.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog cannot be canceled by back or an outside tap, so one of its buttons must close
     * it; both download buttons dismiss it and open the store page.
     */
    public void showDialogGoToGooglePlayDc() {
        dialog_go_to_playstore = new Dialog(this);
        dialog_go_to_playstore.setContentView(R.layout.go_to_playstore);
        dialog_go_to_playstore.setCancelable(false);
        dialog_go_to_playstore.show();
        Button btn_download_goto_playstore = dialog_go_to_playstore.findViewById(R.id.btn_download_goto_playstore);
        Button btn_goto_playstore = dialog_go_to_playstore.findViewById(R.id.btn_goto_playstore);
        btn_goto_playstore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_go_to_playstore.dismiss();
                goToPlayStore();
            }
        });
        btn_download_goto_playstore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_go_to_playstore.dismiss();
                goToPlayStore();
            }
        });
        Button btn_cancel_goto_playstore = dialog_go_to_playstore.findViewById(R.id.btn_cancel_goto_playstore);
        btn_cancel_goto_playstore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_go_to_playstore.dismiss();
            }
        });

    }

    /**
     * Tries the market scheme first; when no app handles it, ActivityNotFoundException falls back
     * to opening the web page for the same package.
     */
    public void goToPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME_DC_DESIGN_EDITOR)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME_DC_DESIGN_EDITOR)));
        }
    }
}
