/*
 * Shows the current order's lines, its total and its customer, and lets the user close that order
 * either as a quotation or as a regular order. onCreateView wires the buttons, subscribes to total
 * changes from the shared Order accessor and then calls getData, which fills the list from
 * whatever order Order reports as current. closeCurrentOrder checks that the order has lines and a
 * customer, asks for confirmation, and after a successful close resets the total and reloads the
 * now different current order. The field order is only a cached copy that getData and
 * setOrderTotal refresh on every call.
 */
package com.jalsano.dreamcurtains.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.adapters.ShoppingCartAdapter;
import com.jalsano.dreamcurtains.helpers.DCNotification;
import com.jalsano.dreamcurtains.helpers.ScreenLevel1;
import com.jalsano.dreamcurtains.sync.data.Order;
import com.jalsano.dreamcurtains.sync.models.OrderDetailModel;
import com.jalsano.dreamcurtains.sync.models.OrderModel;

import java.util.List;

public class ShoppingCartFragment extends Fragment implements ScreenLevel1 {

    ListView productsListView;
    EditText orderTotal;
    Button closeAndContinueShoppingButton, registerAndFinishButton, registerAndOrderButton;
    ShoppingCartAdapter adapter;
    BootstrapButton selectedCustomerButton;
    List<OrderDetailModel> productList;
    /**
     * The single accessor for every order lookup, customer lookup and close in this fragment; it
     * is created in the constructor, so it lives as long as the fragment instance and not just its
     * view.
     */
    Order orderData;
    /**
     * Overwritten from orderData.getCurrentOrder() each time getData or setOrderTotal runs;
     * closeCurrentOrder reads its own local copy instead.
     */
    OrderModel order;

    public ShoppingCartFragment() {
        orderData = new Order();
        order = new OrderModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shopping_cart_fragment, container, false);
        this.selectedCustomerButton = view.findViewById(R.id.shcSelectCustomerButton);
        selectedCustomerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog calls back only on its OK button, and the button is then restyled
                // from the current customer.
                showCustomerSelectionDialog();
            }
        });

        /* order price total */
        this.orderTotal = view.findViewById(R.id.sc_order_total_editText);

        /* close and continue shopping button */
        this.closeAndContinueShoppingButton = view.findViewById(R.id.sc_close_button);
        this.closeAndContinueShoppingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the cart, with the order kept open, through the main menu's catalog button.
                getActivity().findViewById(R.id.catalog_mainMenu_btn).performClick();
            }
        });

        /* register and finish button */
        this.registerAndFinishButton = view.findViewById(R.id.sc_register_and_finish_button);
        this.registerAndFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true closes the order as a quotation; the register-and-order button below passes
                // false.
                closeCurrentOrder(true);

            }
        });

        /* register and order */
        this.registerAndOrderButton = view.findViewById(R.id.sc_register_and_order_button);
        this.registerAndOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCurrentOrder(false);
            }
        });

        /* products listView */
        this.productsListView = view.findViewById(R.id.sc_products_listView);

        // Whenever Order reports a changed total, the text field is read again from the current
        // order.
        orderData.GetOrderChanges(new Order.OrderChangesListener() {
            @Override
            public void TotalChanged() {
                setOrderTotal();
            }
        });

        // Runs after all views are found, because getData touches productsListView and
        // selectedCustomerButton.
        getData();

        return view;
    }

    /**
     * Checks run in this order: no current order returns silently, an order without lines shows a
     * toast, and an order whose customer id is 0 or less shows a toast. For example, an order with
     * two lines but customer id 0 shows the customer toast and no dialog. Only when all three
     * checks pass does the yes/no dialog appear.
     */
    private void closeCurrentOrder(final boolean is_quotation) {
        final OrderModel order = orderData.getCurrentOrder();
        if(order == null) {
            return;
        }
        List<OrderDetailModel> details = orderData.getAllDetailsByOrderId(order.getOrderId());
        if(details.size() <= 0) {
            Toast.makeText(getActivity(), getString(R.string.product_required_in_order), Toast.LENGTH_SHORT).show();
            return;
        }

        if(order.getCustomerId() <= 0) {
            Toast.makeText(getActivity(), getString(R.string.select_customer_required), Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.close_order_question));
        builder.setPositiveButton(getString(R.string.label_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // close order
                boolean closed = orderData.closeOrder(is_quotation);
                if(closed) {
                    MainScreenFragment.showBadge();
                    // reset total
                    orderTotal.setText("0");
                    // reload cart
                    getData();
                }
            }
        });

        builder.setNegativeButton(getString(R.string.label_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }

    private void showCustomerSelectionDialog() {
        CustomerShoppingCartDialog dialog = new CustomerShoppingCartDialog(getActivity(), new CustomerShoppingCartDialog.okButtonListener() {
            @Override
            public void onOkButtonClicked() {
                setCustomerPerCurrentOrder();
            }
        });
        dialog.show();
    }

    /**
     * An empty name gives a warning-styled prompt to pick a customer, and any other name gives a
     * success-styled button showing that name. The name must not be null, since isEmpty is called
     * on it.
     */
    private void setCustomerPerCurrentOrder() {
        String customerName = orderData.getCurrentCustomer();
        if(customerName.isEmpty()) {
            selectedCustomerButton.setBootstrapType("warning");
            selectedCustomerButton.setLeftIcon("fa-user-plus");
            selectedCustomerButton.setText(getString(R.string.select_customer));
        } else {
            selectedCustomerButton.setBootstrapType("success");
            selectedCustomerButton.setLeftIcon("fa-user");
            selectedCustomerButton.setText(customerName);
        }
    }

    /**
     * The adapter is cleared first, so with no current order the list shows nothing rather than
     * the previous order's lines. Any exception is printed and shown as an unhandled error, and
     * the screen stays as far as it got.
     */
    private void getData() {
        try {
            this.productsListView.setAdapter(null);

            // The customer button is refreshed before the null check, so it is updated even when
            // no order is current.
            setCustomerPerCurrentOrder();

            this.order = orderData.getCurrentOrder();
            if(order == null) {
                return;
            }

            productList = orderData.getAllDetailsByOrderId(this.order.getOrderId());

            adapter = new ShoppingCartAdapter(getActivity(), productList, orderData);
            this.productsListView.setAdapter(adapter);

            setOrderTotal();

        } catch (Exception e) {
            DCNotification.showNotification(getString(R.string.unhandled_error));
            e.printStackTrace();
        }
    }

    /**
     * Reads the total from the current order, and a zero total keeps the default 0f. For example,
     * a total of 125.5 shows "125.5", while zero shows "0.0" from String.valueOf, not the "0"
     * written after a close.
     */
    private void setOrderTotal() {
        this.order = orderData.getCurrentOrder();
        Float total = 0f;
        if (this.order.getTotal() != 0) {
            total = this.order.getTotal();
        }

        orderTotal.setText(String.valueOf(total));
    }

    /**
     * These ScreenLevel1 callbacks have empty bodies and getContainerId returns 0, so the cart
     * takes no part in child-screen navigation.
     */
    @Override
    public void makeStepBack() {
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public void setCurrentObject(int position) {
    }

    @Override
    public void setLastStepManually(int steps_back) {
    }
}
