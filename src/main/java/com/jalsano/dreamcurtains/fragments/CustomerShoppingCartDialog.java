/*
 * Attaches a customer to the current order, either by entering a new one or by picking an existing
 * one. Two tab buttons switch between the new-customer form (tab 1) and the customer list (tab 2).
 * Saving a new customer checks name, surname and address, stores the customer with
 * Customer.InsertOrUpdate and uses the returned id. Choosing an existing customer uses the id
 * recorded when a list row was tapped. Either way the id goes to Order.setCurrentCustomer; then
 * the constructor's listener is called and the dialog closes.
 */
package com.jalsano.dreamcurtains.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.adapters.CustomersAdapter;
import com.jalsano.dreamcurtains.sync.data.Customer;
import com.jalsano.dreamcurtains.sync.data.Order;
import com.jalsano.dreamcurtains.sync.models.CustomerModel;

public class CustomerShoppingCartDialog extends Dialog {

    LinearLayout newCustomerLinearLayout;
    LinearLayout existingCustomersLinearLayout;
    BootstrapButton newCustomerBootstrapButton;
    BootstrapButton existingCustomersBootstrapButton;
    MaterialEditText nameMet;
    MaterialEditText surnameMet;
    MaterialEditText addressMet;
    MaterialEditText phoneMet;
    MaterialEditText emailMet;
    ListView customersListView;
    BootstrapButton saveNewCustomerButton;
    BootstrapButton selectExistingCustomerButton;
    /**
     * Shared by both tabs: set by a row tap or by saving a new customer; it starts at 0 and keeps
     * its last value when the tabs are switched.
     */
    int customerId;

    /**
     * Invoked without a null check after the customer is set, so the constructor must receive a
     * non-null listener.
     */
    public okButtonListener OkButtonListener;

    public interface okButtonListener {
        public abstract void onOkButtonClicked();
    }

    public CustomerShoppingCartDialog(Context context, okButtonListener oklisten) {
        super(context);
        this.OkButtonListener = oklisten;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView; requesting a window feature after content is added
        // makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shopping_cart_customer_dialog);

        newCustomerLinearLayout = findViewById(R.id.newCustomerLinearLayout);
        existingCustomersLinearLayout = findViewById(R.id.existingCustomersLinearLayout);
        newCustomerBootstrapButton = findViewById(R.id.customerNewTabButton);
        newCustomerBootstrapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCustomerTab(1);
            }
        });
        existingCustomersBootstrapButton = findViewById(R.id.customerExistingTabButton);
        existingCustomersBootstrapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCustomerTab(2);
            }
        });

        saveNewCustomerButton = findViewById(R.id.customerSaveNewCustomerButton);
        saveNewCustomerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCustomerOnCurrentOrder(1);
            }
        });
        selectExistingCustomerButton = findViewById(R.id.customerSelectExistingCustomerButton);
        selectExistingCustomerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCustomerOnCurrentOrder(2);
            }
        });

        nameMet = findViewById(R.id.newCustomerNameMet);
        surnameMet = findViewById(R.id.newCustomerSurnameMet);
        addressMet = findViewById(R.id.newCustomerAddressMet);
        phoneMet = findViewById(R.id.newCustomerPhoneMet);
        emailMet = findViewById(R.id.newCustomerEmailMet);
        customersListView = findViewById(R.id.existingCustomersListView);
        customersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getCustomerId(position);
            }
        });

        // Opens on the new-customer tab, then loads the customer list so the other tab is ready.
        selectCustomerTab(1);
        getExistingCustomers();
    }

    /**
     * Casts the list's adapter back to CustomersAdapter to read the row's internal id; any failure
     * is printed and leaves the previous customerId in place.
     */
    private void getCustomerId(int position) {
        try {
            customerId = ((CustomersAdapter)customersListView.getAdapter()).getItem(position).getInternalCustomerId();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the list a new CustomersAdapter built from the dialog's context; getCustomerId depends
     * on the adapter being this type.
     */
    private void getExistingCustomers() {
        customersListView.setAdapter(null);
        customersListView.setAdapter(new CustomersAdapter(getContext()));
    }
    /**
     * tabType 1 checks and saves the form; any other value reuses customerId. Phone and email are
     * optional and may be saved empty. For example, on tab 2 with no row tapped, customerId is 0,
     * so the method returns and the dialog stays open.
     */
    private void setCustomerOnCurrentOrder(int tabType) {
        if(tabType == 1) {
            Context context = getContext();
            // Checks stop at the first empty required field and show its toast; text made only of
            // spaces passes, since isEmpty does not trim.
            if(nameMet.getText().toString().isEmpty()){
                Toast.makeText(context, context.getString(R.string.name_required), Toast.LENGTH_SHORT).show();
                return;
            }
            if(surnameMet.getText().toString().isEmpty()){
                Toast.makeText(context, context.getString(R.string.last_name_required), Toast.LENGTH_SHORT).show();
                return;
            }
            if(addressMet.getText().toString().isEmpty()){
                Toast.makeText(context, context.getString(R.string.address_required), Toast.LENGTH_SHORT).show();
                return;
            }
            Customer customer = new Customer();
            CustomerModel customerModel = new CustomerModel();
            customerModel.setClientId(DCApplication.getClientId());
            customerModel.setCustomerName(nameMet.getText().toString());
            customerModel.setCustomerSurname(surnameMet.getText().toString());
            customerModel.setCustomerAddress(addressMet.getText().toString());
            customerModel.setCustomerPhone(phoneMet.getText().toString());
            customerModel.setCustomerEmail(emailMet.getText().toString());

            // The returned value replaces any id picked from the list and is passed on to the
            // order as is.
            customerId = customer.InsertOrUpdate(customerModel);
        } else {
            if(customerId <= 0)return;
        }
        // Runs before the listener and dismiss, so when the listener is called the order already
        // holds this customer id.
        new Order().setCurrentCustomer(customerId);
        OkButtonListener.onOkButtonClicked();
        dismiss();
    }

    /**
     * The inactive panel is made INVISIBLE, not GONE, so both keep their layout space. The active
     * tab's button gets the primary style and the other gets info. Any value other than 1 or 2
     * hides both panels.
     */
    private void selectCustomerTab(int tabType) {
        newCustomerLinearLayout.setVisibility(tabType == 1 ? View.VISIBLE : View.INVISIBLE);
        existingCustomersLinearLayout.setVisibility(tabType == 2 ? View.VISIBLE : View.INVISIBLE);

        newCustomerBootstrapButton.setBootstrapType(tabType == 1? "primary": "info");
        existingCustomersBootstrapButton.setBootstrapType(tabType == 2 ? "primary" : "info");
    }


}
