/*
 * Shows the stored account's username, email, name, surname and phone, and saves edits to the name
 * fields and phone through an Account instance. onCreateView binds the views, wires the save
 * button to saveLocalChanges and then fills the views once through showData, so both helpers rely
 * on the view fields bound there. A failure in either path is reported to the user with a
 * notification and recorded with DCLog under logName.
 */
package com.jalsano.dreamcurtains.profile;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.helpers.DCNotification;
import com.jalsano.dreamcurtains.sync.data.Account;
import com.jalsano.dreamcurtains.sync.data.DCLog;
import com.jalsano.dreamcurtains.sync.models.AccountModel;

public class AccountFragment extends Fragment {
    /**
     * One Account instance per fragment serves both the read in showData and the write in
     * saveLocalChanges.
     */
    Account account = new Account();
    TextView usernameTextView, emailTextView;
    EditText nameEditText, surnameEditText, phoneEditText;

    /**
     * Tag under which DCLog records exceptions from this screen.
     */
    String logName = "Profile - Account";

    public AccountFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_account_fragment, container, false);
        usernameTextView = rootView.findViewById(R.id.selectedLanguageMaterialEditText);
        emailTextView = rootView.findViewById(R.id.emailTextView);
        nameEditText = rootView.findViewById(R.id.nameEditText);
        surnameEditText = rootView.findViewById(R.id.surnameEditText);
        phoneEditText = rootView.findViewById(R.id.phoneEditText);
        rootView.findViewById(R.id.save_account_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveLocalChanges();
            }
        });
        // Runs only after every view field is assigned, because showData writes into them and
        // would meet null fields if called earlier.
        showData();
        return rootView;
    }

    private void showData() {
        AccountModel accountModel = account.getAccount();

        // With no stored account the fields keep their layout defaults, a fixed English message is
        // shown and nothing is logged.
        if (accountModel == null) {
            DCNotification.showNotification("No account data found.");
            return;
        }

        try {
            usernameTextView.setText(accountModel.getUsername());
            emailTextView.setText(accountModel.getEmail());
            nameEditText.setText(accountModel.getFirstName());
            surnameEditText.setText(accountModel.getLastName());
            phoneEditText.setText(accountModel.getPhone());
        } catch (Exception e) {
            DCNotification.showNotification(getString(R.string.unhandled_error));
            DCLog.register(logName, e.toString());
            e.printStackTrace();
        }
    }

    private void saveLocalChanges() {
        // Values are trimmed, so input made only of spaces counts as empty in the checks below.
        String name = nameEditText.getText().toString().trim();
        String surname = surnameEditText.getText().toString().trim();
        String phone = phoneEditText.getText().toString().trim();

        // Checks run in the order name, surname, phone and stop at the first empty one, so at most
        // one message shows; for example, an empty name and an empty phone report only the name.
        if (name.isEmpty()) {
            DCNotification.showNotification(getString(R.string.name_required));
            return;
        }

        if (surname.isEmpty()) {
            DCNotification.showNotification(getString(R.string.last_name_required));
            return;
        }

        if (phone.isEmpty()) {
            DCNotification.showNotification(getString(R.string.phone_required));
            return;
        }

        try {
            // Only the three edited values are passed; the username and email shown above are not
            // part of the save.
            account.saveLocalChanges(name, surname, phone);
            DCNotification.showNotification(getString(R.string.save_account_success));
        } catch (Exception e) {
            DCLog.register(logName, e.toString());
            DCNotification.showNotification(getString(R.string.unhandled_error));
        }
    }
}
