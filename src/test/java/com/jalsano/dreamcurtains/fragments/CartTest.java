/*
 * Robolectric tests of the shopping cart opened from the catalog. cartWith browses to one
 * category, adds curtains through CatalogTestCase's addCurtain, opens the cart and lets the main
 * looper lay out the rows. The tests then read the cells of each row, the order total, the cart
 * badge and the customer dialog. Rows can only be read once drawn has run after any change that
 * rebuilds the list, because getChildAt only returns rows that are laid out.
 */
package com.jalsano.dreamcurtains.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.catalog.CatalogMainFragment;
import com.jalsano.dreamcurtains.catalog.CatalogTestCase;
import com.jalsano.dreamcurtains.helpers.DcStatics;
import com.jalsano.dreamcurtains.sync.data.Order;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class CartTest extends CatalogTestCase {

    /** Puts these curtains (name, width, height, sewing, price each) in the cart and opens it. */
    private ListView cartWith(String... curtains) {
        openCatalog();
        browseTo("Atelier Nord", "Nordic Light", "Sheers");
        // The arguments come in groups of five per curtain, so a count that is not a multiple of
        // five indexes past the end of the array.
        for (int i = 0; i < curtains.length; i += 5) {
            addCurtain(curtains[i], curtains[i + 1], curtains[i + 2], curtains[i + 3], curtains[i + 4]);
        }
        click(activity, R.id.cart_mainMenu_btn);
        return drawn(list(R.id.sc_products_listView));
    }

    private static ListView drawn(ListView list) {
        // Idling the main looper for 100 ms lets the list lay out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling after the press lets any work the dialog button posts finish before the test
        // asserts.
        idle();
    }

    private Dialog customerDialog() {
        click(activity, R.id.shcSelectCustomerButton);
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private void newCustomer(String name, String surname, String address) {
        Dialog dialog = customerDialog();
        ((EditText) dialog.findViewById(R.id.newCustomerNameMet)).setText(name);
        ((EditText) dialog.findViewById(R.id.newCustomerSurnameMet)).setText(surname);
        ((EditText) dialog.findViewById(R.id.newCustomerAddressMet)).setText(address);
        // The name, surname and address are all filled in, so the save passes validation and the
        // dialog closes.
        press(dialog, R.id.customerSaveNewCustomerButton);
    }

    private static String cell(ListView list, int row, int id) {
        // This only works for rows the list has laid out, which is why callers run drawn first.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void theCartShowsItsLinesEditsAPriceDeletesALineAndIsLeft() {
        ListView lines = cartWith("Linen Sand", "2", "2.6", "3", "10", "Voile White", "1", "2.6", "2", "5");
        assertEquals(2, lines.getChildCount());
        // The quantity is width times sewing, 2 x 3 = 6, and the line total is 6 x 10 = 60. The
        // voile line is 1 x 2 x 5 = 10, so the order comes to 70.
        assertEquals("6.0", cell(lines, 0, R.id.sc_product_qty_textView));
        assertEquals("60.0", cell(lines, 0, R.id.sc_product_total_textView));
        assertEquals("70.0", shown(R.id.sc_order_total_editText));

        EditText price = (EditText) lines.getChildAt(0).findViewById(R.id.sc_product_price_editText);
        // The new price is only applied when the field loses focus: 6 x 12 = 72.00, and the order
        // rises to 82.
        price.requestFocus();
        price.setText("12");
        price.clearFocus();
        assertEquals("72.00", cell(lines, 0, R.id.sc_product_total_textView));
        assertEquals("82.0", shown(R.id.sc_order_total_editText));

        // Deleting a line asks first, and only Yes removes it.
        lines.getChildAt(1).findViewById(R.id.delete_sch_item_Button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        drawn(lines);
        assertEquals(1, lines.getChildCount());
        assertEquals("12.0", cell(lines, 0, R.id.sc_product_price_editText));
        assertEquals("72.0", shown(R.id.sc_order_total_editText));
        // The badge counts the lines in the cart.
        assertEquals("1", badge());

        // Closing the cart removes its fragment and shows the catalog again.
        click(activity, R.id.sc_close_button);
        assertNull(activity.getFragmentManager().findFragmentByTag(DcStatics.ShoppingCartTag));
        assertTrue(activity.getFragmentManager().findFragmentByTag(DcStatics.ScreenLevelOneTag) instanceof CatalogMainFragment);
        assertEquals("1", badge());
        // The next visit shows the order's total as it is now, not the text of the last visit.
        browseTo("Atelier Nord", "Nordic Light", "Sheers");
        // The remaining line is 72 and the new voile line is 1 x 2 x 5 = 10, so the fresh total is
        // 82.
        addCurtain("Voile White", "1", "2.6", "2", "5");
        click(activity, R.id.cart_mainMenu_btn);
        assertEquals(2, drawn(list(R.id.sc_products_listView)).getChildCount());
        assertEquals("82.0", shown(R.id.sc_order_total_editText));
    }

    @Test
    public void theOrdersCustomerIsCreatedOrChosen() {
        cartWith("Linen Sand", "2", "2.6", "3", "10");
        assertEquals(text(R.string.select_customer), shown(R.id.shcSelectCustomerButton));
        Dialog dialog = customerDialog();
        // The fields are checked in order (name, surname, then address), and each missing one
        // gives its own toast.
        press(dialog, R.id.customerSaveNewCustomerButton);
        assertEquals(text(R.string.name_required), lastToast());
        ((EditText) dialog.findViewById(R.id.newCustomerNameMet)).setText("Jo");
        press(dialog, R.id.customerSaveNewCustomerButton);
        assertEquals(text(R.string.last_name_required), lastToast());
        ((EditText) dialog.findViewById(R.id.newCustomerSurnameMet)).setText("Doe");
        press(dialog, R.id.customerSaveNewCustomerButton);
        assertEquals(text(R.string.address_required), lastToast());
        ((EditText) dialog.findViewById(R.id.newCustomerAddressMet)).setText("1 Mill Road");
        press(dialog, R.id.customerSaveNewCustomerButton);
        assertFalse(dialog.isShowing());
        // The button shows the chosen customer as name, surname, a slash and the address.
        assertEquals("Jo Doe / 1 Mill Road", shown(R.id.shcSelectCustomerButton));
        newCustomer("Ann", "Lee", "2 Bay Street");
        assertEquals("Ann Lee / 2 Bay Street", shown(R.id.shcSelectCustomerButton));

        dialog = customerDialog();
        press(dialog, R.id.customerExistingTabButton);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.existingCustomersLinearLayout).getVisibility());
        ListView customers = (ListView) dialog.findViewById(R.id.existingCustomersListView);
        // The customer the sync brought and the two made here.
        assertEquals(3, customers.getAdapter().getCount());
        // Selecting with no row chosen leaves the dialog open.
        press(dialog, R.id.customerSelectExistingCustomerButton);
        assertTrue(dialog.isShowing());
        choose(customers, "Jo Doe / 1 Mill Road");
        press(dialog, R.id.customerSelectExistingCustomerButton);
        assertFalse(dialog.isShowing());
        assertEquals("Jo Doe / 1 Mill Road", shown(R.id.shcSelectCustomerButton));
    }

    @Test
    public void closingAnOrderWithItsCustomerEmptiesTheCart() {
        ListView lines = cartWith("Linen Sand", "2", "2.6", "3", "10");
        newCustomer("Jo", "Doe", "1 Mill Road");
        // Ordering asks the close-order question first.
        click(activity, R.id.sc_register_and_order_button);
        assertEquals(text(R.string.close_order_question),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Yes empties the cart: the list loses its adapter, the total reads 0, the customer is
        // cleared and the badge is emptied.
        assertNull(lines.getAdapter());
        assertEquals("0", shown(R.id.sc_order_total_editText));
        assertEquals(text(R.string.select_customer), shown(R.id.shcSelectCustomerButton));
        assertEquals("", badge());
    }

    @Test
    public void anOrderClosesOnlyWithLinesACustomerAndAYes() {
        ListView lines = cartWith("Linen Sand", "2", "2.6", "3", "10");
        // Finishing without a customer is refused with a toast, and after a No the line stays in
        // the cart.
        click(activity, R.id.sc_register_and_finish_button);
        assertEquals(text(R.string.select_customer_required), lastToast());
        newCustomer("Jo", "Doe", "1 Mill Road");
        click(activity, R.id.sc_register_and_finish_button);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, drawn(lines).getChildCount());

        lines.getChildAt(0).findViewById(R.id.delete_sch_item_Button).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", badge());
        click(activity, R.id.sc_register_and_order_button);
        // An order with no lines is refused, and the count of Order records stays at one after
        // these refused attempts.
        assertEquals(text(R.string.product_required_in_order), lastToast());
        assertEquals(1, new Order().getCount());
    }

    @Test
    public void onlyOddRowsAreStripedWhenRowsAreReused() {
        ListView lines = cartWith("Linen Sand", "2", "2.6", "3", "10", "Voile White", "1", "2.6", "2", "5");
        View striped = lines.getChildAt(1);
        assertEquals(app.getResources().getColor(R.color.table_background), ((ColorDrawable) striped.getBackground()).getColor());
        // Handing the striped row back for even position 0 clears its colour, so a reused view
        // never keeps a stripe from its earlier position.
        View reused = lines.getAdapter().getView(0, striped, lines);
        assertEquals(0, ((ColorDrawable) reused.getBackground()).getColor());
    }
}
