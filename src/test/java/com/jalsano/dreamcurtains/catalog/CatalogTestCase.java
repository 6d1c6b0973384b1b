package com.jalsano.dreamcurtains.catalog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsano.dreamcurtains.AppTestCase;
import com.jalsano.dreamcurtains.MainActivity;
import com.jalsano.dreamcurtains.R;

import org.robolectric.annotation.Config;

/**
 * What the catalog and cart tests share: the app started, synced and its catalog opened from the
 * main menu, and the steps a person takes there, on a tablet's screen.
 */
@Config(qualifiers = "w1280dp-h800dp")
public abstract class CatalogTestCase extends AppTestCase {
    protected MainActivity activity;

    protected void openCatalog() {
        activity = loginAndSync();
        click(activity, R.id.catalog_mainMenu_btn);
    }

    protected ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    protected static String rowText(View row) {
        return ((TextView) (row instanceof TextView ? row : row.findViewById(R.id.catalog_list_item_textView)))
                .getText().toString();
    }

    /** Taps the row that shows this text. */
    protected static void choose(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (rowText(row).equals(text)) {
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    protected void choose(int listId, String text) {
        choose(list(listId), text);
    }

    /** Types into a search box and waits for the list to be filtered down to this many rows. */
    protected void search(int boxId, int listId, String text, int rows) {
        type(activity, boxId, text);
        waitFor(() -> list(listId).getAdapter().getCount() == rows);
    }

    protected void next() {
        click(activity, R.id.catalog_main_next_button);
    }

    protected void browseTo(String vendor, String collection, String category) {
        choose(R.id.katalogu_prodhuesi_gridview, vendor);
        next();
        choose(R.id.koleksionet_listview, collection);
        next();
        choose(R.id.catalog_categories_listview, category);
        next();
    }

    protected String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void fill(int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) {
            type(activity, ids[i], values[i]);
        }
    }

    protected static final int[] CURTAIN_FIELDS = {R.id.catalog_product_width_editText,
            R.id.catalog_product_height_editText, R.id.catalog_product_sewing_editText,
            R.id.catalog_product_price_editText};

    /** Chooses a curtain of the products shown, fills width, height, sewing and price and adds it. */
    protected void addCurtain(String product, String... widthHeightSewingPrice) {
        choose(R.id.catalog_product_data_listView, product);
        fill(CURTAIN_FIELDS, widthHeightSewingPrice);
        click(activity, R.id.catalog_product_addToCart_button);
    }

    /** The cart badge's number, or "" while it is hidden. */
    protected String badge() {
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.invisible_for_badge_view).getParent();
        TextView badge = (TextView) frame.getChildAt(1);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** The main screen's banner message, or "" while it is hidden. */
    protected String banner() {
        View banner = activity.findViewById(R.id.notificationsContainerRelativeLayout);
        return banner.getVisibility() == View.VISIBLE ? shown(R.id.messageNotificationTextView) : "";
    }
}
