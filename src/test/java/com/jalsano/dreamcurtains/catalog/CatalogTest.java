/*
 * Drives the catalog screen end to end through the helpers of CatalogTestCase. Each test opens the
 * catalog after login and sync, walks the vendor, collection, category and product steps with
 * choose, search and next, and reads back what the views show. Some tests first edit the server's
 * JSON so that the synced data has an empty list or products of more than one type. The cart is
 * checked two ways: through the badge, and by reading the current order's stored lines, so totals
 * are verified both as shown and as saved.
 */
package com.jalsano.dreamcurtains.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.sync.data.Order;
import com.jalsano.dreamcurtains.sync.models.OrderDetailModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class CatalogTest extends CatalogTestCase {

    /**
     * Returns the bitmap behind an ImageView, or null while the view has no drawable. The cast
     * assumes any drawable set there is a BitmapDrawable.
     */
    private Bitmap picture(int id) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    private boolean checked(int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the lines stored for the order that Order reports as current. These tests expect the
     * add-to-cart button to write there. A new Order is made on each call.
     */
    private List<OrderDetailModel> cartLines() {
        Order order = new Order();
        return order.getAllDetailsByOrderId(order.getCurrentOrder().getOrderId());
    }

    @Test
    public void browsesFromVendorsToProductsAndStepsBack() {
        openCatalog();
        // The synced data lists two vendors. Pressing next with none chosen keeps the step and
        // shows the select-vendor banner.
        assertEquals(2, list(R.id.katalogu_prodhuesi_gridview).getAdapter().getCount());
        next();
        assertEquals(text(R.string.select_vendor), banner());

        // Filtering by "TESS" leaves one vendor. Choosing it fills the side panel with the
        // vendor's name, phone and logo.
        search(R.id.autoCompleteTextView1, R.id.katalogu_prodhuesi_gridview, "TESS", 1);
        choose(R.id.katalogu_prodhuesi_gridview, "Casa Tessile");
        assertEquals("Casa Tessile", shown(R.id.prodhusi_name_tv));
        assertEquals("TEL: +39 555 0120", shown(R.id.prodhusi_tel_tv));
        assertNotNull(picture(R.id.logo_prodhuesit));
        next();
        choose(R.id.koleksionet_listview, "Riviera");
        assertNotNull(picture(R.id.app_logo_imageView));
        // Two presses of next after the collection. The first moves to categories; the second,
        // with no category chosen, only shows the banner.
        next();
        next();
        assertEquals(text(R.string.select_category), banner());
        choose(R.id.catalog_categories_listview, "Blinds");
        next();
        // Blinds holds three products, and the next button is hidden on the product step.
        assertEquals(3, list(R.id.catalog_product_data_listView).getAdapter().getCount());
        assertFalse(visible(R.id.catalog_main_next_button));

        // The breadcrumb: Vendors / Collections / Categories / Product; back to the collections.
        LinearLayout crumbs = (LinearLayout) activity.findViewById(R.id.breadcrumbLinearLayout);
        assertEquals(4, crumbs.getChildCount());
        // Tapping the second crumb jumps straight back and drops the two crumbs after it.
        crumbs.getChildAt(1).performClick();
        idle();
        assertEquals("Riviera", shown(R.id.koleksioni_emri));
        assertEquals(2, crumbs.getChildCount());
        // Back: the vendors, still with the vendor chosen in the filtered list.
        activity.onBackPressed();
        idle();
        assertEquals("Casa Tessile", shown(R.id.prodhusi_name_tv));
        // Only the first crumb is left once the vendor step is reached again.
        assertEquals(1, crumbs.getChildCount());
    }

    @Test
    public void aProductShowsItsPicturesAndPriceAndGoesToTheCart() {
        openCatalog();
        // browseTo ends on the product step, with the products of Sheers in Nordic Light listed.
        browseTo("Atelier Nord", "Nordic Light", "Sheers");
        choose(R.id.catalog_product_data_listView, "Linen Sand");
        assertEquals("Atelier Nord / Nordic Light / Sheers", shown(R.id.catalog_product_path_textView));
        assertEquals("Perde", shown(R.id.catalog_product_properties_textView));
        // The main picture is expected to arrive later than the click, so the test polls for it
        // before comparing the other pictures.
        waitFor(() -> picture(R.id.catalog_product_main_imageView) != null);

        Bitmap first = picture(R.id.catalog_product_others_imageView);
        // The second thumbnail button is expected to put a different bitmap object into the side
        // picture.
        click(activity, R.id.catalog_product_others_2_button);
        Bitmap second = picture(R.id.catalog_product_others_imageView);
        assertNotNull(first);
        assertNotNull(second);
        assertNotSame(first, second);
        // Tapping the side picture opens a full-screen dialog whose pager holds the product's two
        // pictures.
        click(activity, R.id.catalog_product_others_imageView);
        Dialog fullScreen = ShadowDialog.getLatestDialog();
        ViewPager pager = (ViewPager) fullScreen.findViewById(R.id.catalog_image_full_screen_viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        fullScreen.dismiss();

        // The curtain type is already selected for this product, so the four curtain fields are
        // the ones shown.
        assertTrue(checked(R.id.catalog_product_curtain_radioButton));
        // Width 2.5, height 2.6, sewing 3, price 10. The expected figures match width times
        // sewing, 2.5 × 3 = 7.50, and 7.50 × 10 = 75.00.
        fill(CURTAIN_FIELDS, "2.5", "2.6", "3", "10");
        assertEquals("7.50", shown(R.id.catalog_product_qty_textView));
        assertEquals("75.00", shown(R.id.catalog_product_total_textView));
        // Adding sets the badge to one line, empties the form and stores the 75 total on the
        // order's first line.
        click(activity, R.id.catalog_product_addToCart_button);
        assertEquals("1", badge());
        assertEquals("", shown(R.id.catalog_product_width_editText));
        assertEquals(75f, cartLines().get(0).getTotal(), 0.001f);
    }

    @Test
    public void anotherVendorOrCollectionDropsTheEarlierChoice() {
        openCatalog();
        choose(R.id.katalogu_prodhuesi_gridview, "Atelier Nord");
        next();
        choose(R.id.koleksionet_listview, "Nordic Light");
        next();
        choose(R.id.catalog_categories_listview, "Sheers");
        // Going back from categories to collections after Sheers was picked.
        activity.onBackPressed();
        idle();
        // The same collection keeps its category; another one drops it.
        next();
        assertEquals("Sheers", shown(R.id.kategoria_emri));
        activity.onBackPressed();
        idle();
        // Picking another collection clears the category, so next on the empty category step only
        // shows the banner.
        choose(R.id.koleksionet_listview, "Velvet Line");
        next();
        assertEquals("", shown(R.id.kategoria_emri));
        next();
        assertEquals(text(R.string.select_category), banner());

        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        idle();
        // Changing the vendor drops the collection as well, so the second next stops at the
        // collection banner. Riviera then lists one category.
        choose(R.id.katalogu_prodhuesi_gridview, "Casa Tessile");
        next();
        next();
        assertEquals(text(R.string.select_collection), banner());
        choose(R.id.koleksionet_listview, "Riviera");
        next();
        assertEquals(1, list(R.id.catalog_categories_listview).getAdapter().getCount());
    }

    @Test
    public void aPickInAFilteredListIsShownAgainOnReturn() {
        openCatalog();
        choose(R.id.katalogu_prodhuesi_gridview, "Atelier Nord");
        next();
        // The search leaves one collection, and that pick is still named after going forward and
        // back.
        search(R.id.koleksionet_autocomplete, R.id.koleksionet_listview, "velvet", 1);
        choose(R.id.koleksionet_listview, "Velvet Line");
        next();
        activity.onBackPressed();
        idle();
        assertEquals("Velvet Line", shown(R.id.koleksioni_emri));

        // An empty search restores both of the vendor's collections.
        search(R.id.koleksionet_autocomplete, R.id.koleksionet_listview, "", 2);
        choose(R.id.koleksionet_listview, "Nordic Light");
        next();
        // The same check for categories: Blackout, picked from the filtered list, is still shown
        // after back and next.
        search(R.id.kategorit_autocomplete, R.id.catalog_categories_listview, "black", 1);
        choose(R.id.catalog_categories_listview, "Blackout");
        activity.onBackPressed();
        idle();
        next();
        assertEquals("Blackout", shown(R.id.kategoria_emri));
    }

    @Test
    public void anEmptyListSaysSo() {
        // Casa Tessile's one collection goes to the other vendor.
        server.edit(data -> data.getAsJsonArray("collections").get(2).getAsJsonObject().addProperty("VendorId", 1));
        openCatalog();
        // Vendors exist, so the empty-vendors note stays hidden.
        assertFalse(visible(R.id.no_vendors_data));
        choose(R.id.katalogu_prodhuesi_gridview, "Casa Tessile");
        next();
        // With its only collection moved away, Casa Tessile shows the empty note. Atelier Nord,
        // which now owns that collection, hides it.
        assertTrue(visible(R.id.no_koleksione_data));
        activity.onBackPressed();
        idle();
        choose(R.id.katalogu_prodhuesi_gridview, "Atelier Nord");
        next();
        assertFalse(visible(R.id.no_koleksione_data));
    }

    @Test
    public void quantityAndTotalFollowTheTypeRules() {
        openCatalog();
        browseTo("Casa Tessile", "Riviera", "Blinds");
        // Adding before any product is chosen only shows a toast.
        click(activity, R.id.catalog_product_addToCart_button);
        assertEquals(text(R.string.select_product_for_cart), lastToast());

        // Zebra: at least 1 x 2 is charged; the height counts as it is typed.
        choose(R.id.catalog_product_data_listView, "Zebra Stone");
        assertFalse(visible(R.id.catalog_product_sewing_editText));
        fill(new int[] {R.id.catalog_product_width_editText, R.id.catalog_product_price_editText,
                R.id.catalog_product_height_editText}, "0.5", "10", "1");
        // Width 0.5 is charged as 1 and height 1 as 2, so 1 × 2 × 10 = 20.00.
        assertEquals("20.00", shown(R.id.catalog_product_total_textView));
        // Height 3 is above the minimum and counts as typed: 1 × 3 = 3.00, and 3 × 10 = 30.00.
        type(activity, R.id.catalog_product_height_editText, "3");
        assertEquals("3.00", shown(R.id.catalog_product_qty_textView));
        assertEquals("30.00", shown(R.id.catalog_product_total_textView));
        click(activity, R.id.catalog_product_addToCart_button);

        // Accessory and other: the typed quantity; nothing is added while it is missing.
        choose(R.id.catalog_product_data_listView, "Cleaning Kit");
        assertTrue(checked(R.id.catalog_product_accessory_radioButton));
        assertFalse(visible(R.id.catalog_product_width_editText));
        type(activity, R.id.catalog_product_price_editText, "2.5");
        // With a price but no quantity the add is refused, so the badge stays at the zebra's
        // single line.
        click(activity, R.id.catalog_product_addToCart_button);
        assertEquals("1", badge());
        // 4 × 2.5 = 10.00, and the second add brings the badge to two.
        type(activity, R.id.catalog_product_qty_editText, "4");
        assertEquals("10.00", shown(R.id.catalog_product_total_textView));
        click(activity, R.id.catalog_product_addToCart_button);
        assertEquals("2", badge());

        // The stored lines keep the order in which they were added: product type 2 for the zebra
        // and 3 for the accessory.
        List<OrderDetailModel> lines = cartLines();
        assertEquals(2, lines.get(0).getProductType());
        assertEquals(30f, lines.get(0).getTotal(), 0.001f);
        assertEquals(3, lines.get(1).getProductType());
        assertEquals(10f, lines.get(1).getTotal(), 0.001f);
    }

    @Test
    public void aHiddenFieldOfTheTypeNotChosenDoesNotBlockTheCart() {
        // Marks two synced products as curtains as well, so each of them has two types.
        server.edit(data -> {
            data.getAsJsonArray("products").get(4).getAsJsonObject().addProperty("IsPerde", true);
            data.getAsJsonArray("products").get(5).getAsJsonObject().addProperty("IsPerde", true);
        });
        openCatalog();
        browseTo("Casa Tessile", "Riviera", "Blinds");
        // Curtain and zebra, zebra chosen: the sewing stays hidden and empty.
        choose(R.id.catalog_product_data_listView, "Zebra Stone");
        // Zebra is chosen explicitly, and the add succeeds although the curtain's sewing field is
        // empty.
        click(activity, R.id.catalog_product_zebra_radioButton);
        fill(new int[] {R.id.catalog_product_width_editText, R.id.catalog_product_height_editText,
                R.id.catalog_product_price_editText}, "2", "3", "10");
        click(activity, R.id.catalog_product_addToCart_button);
        assertEquals("1", badge());
        // Curtain and accessory, curtain chosen: the quantity field stays hidden and empty.
        choose(R.id.catalog_product_data_listView, "Brass Tieback");
        // Curtain is chosen on the curtain-and-accessory product, and the add goes through with
        // the quantity field empty.
        click(activity, R.id.catalog_product_curtain_radioButton);
        fill(CURTAIN_FIELDS, "2", "2.6", "3", "10");
        click(activity, R.id.catalog_product_addToCart_button);
        assertEquals("2", badge());
    }

    @Test
    public void theChosenTypeOfAProductOfSeveralTypesDecides() {
        // Only the zebra product gets the extra curtain type here.
        server.edit(data -> data.getAsJsonArray("products").get(4).getAsJsonObject().addProperty("IsPerde", true));
        openCatalog();
        browseTo("Casa Tessile", "Riviera", "Blinds");
        // Cleaning Kit, an accessory, is chosen first. The checks after Zebra Stone show that its
        // type and quantity field do not carry over.
        choose(R.id.catalog_product_data_listView, "Cleaning Kit");
        choose(R.id.catalog_product_data_listView, "Zebra Stone");
        // Two types: none is chosen until the person picks one, so no field of the last product's type shows.
        assertFalse(checked(R.id.catalog_product_accessory_radioButton));
        assertFalse(visible(R.id.catalog_product_qty_editText));
        click(activity, R.id.catalog_product_zebra_radioButton);
        fill(new int[] {R.id.catalog_product_width_editText, R.id.catalog_product_height_editText,
                R.id.catalog_product_price_editText}, "2", "3", "10");
        // As a zebra, width 2, height 3 and price 10 give 2 × 3 × 10 = 60.00.
        assertEquals("60.00", shown(R.id.catalog_product_total_textView));
        click(activity, R.id.catalog_product_curtain_radioButton);
        type(activity, R.id.catalog_product_sewing_editText, "2");
        // As a curtain with sewing 2, the total matches width times sewing times price: 2 × 2 × 10
        // = 40.00.
        assertEquals("40.00", shown(R.id.catalog_product_total_textView));
        click(activity, R.id.catalog_product_zebra_radioButton);
        // Back on zebra the total returns to 60.00, and the stored line takes type 2 and that
        // total, not the curtain's.
        assertEquals("60.00", shown(R.id.catalog_product_total_textView));
        click(activity, R.id.catalog_product_addToCart_button);

        OrderDetailModel line = cartLines().get(0);
        assertEquals(2, line.getProductType());
        assertEquals(60f, line.getTotal(), 0.001f);
    }
}
