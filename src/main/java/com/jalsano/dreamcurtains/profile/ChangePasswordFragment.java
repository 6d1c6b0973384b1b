/*
 * Lets the signed-in user replace the account password after proving the current one. The username
 * shown comes from DcStaticData, the same name used to check the old password. saveChanges hashes
 * the old entry with PasswordHash and checks it with Account.isValidAccount, then compares the new
 * and confirmation fields. Only when both checks pass does it write the new hash into the stored
 * AccountModel through InsertOrUpdate.
 */
package com.jalsano.dreamcurtains.profile;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.data.DcStaticData;
import com.jalsano.dreamcurtains.helpers.DCNotification;
import com.jalsano.dreamcurtains.helpers.PasswordHash;
import com.jalsano.dreamcurtains.sync.data.Account;
import com.jalsano.dreamcurtains.sync.models.AccountModel;

public class ChangePasswordFragment extends Fragment {
    Account account = new Account();
    TextView usernameTextView;
    EditText oldPasswordEditText, newPasswordEditText, confirmPasswordEditText;
    Button saveButton;

    public ChangePasswordFragment() { };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_change_password_fragment, container, false);
        usernameTextView = rootView.findViewById(R.id.selectedLanguageMaterialEditText);
        oldPasswordEditText = rootView.findViewById(R.id.old_password_editText);
        newPasswordEditText = rootView.findViewById(R.id.new_password_editText);
        confirmPasswordEditText = rootView.findViewById(R.id.confirm_password_editText);
        saveButton = rootView.findViewById(R.id.save_password_changes_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveChanges();
            }
        });
        showData();
        return rootView;
    }

    private void showData() {
        usernameTextView.setText(DcStaticData.getUserName());
    }

    /**
     * Trimmed as the login trims them. The new hash is kept in the account with HasChangedLocally,
     * so the account upload sends it, and the offline login checks it from then on.
     */
    private void saveChanges() {
        String oldPassword = oldPasswordEditText.getText().toString().trim();
        String newPassword = newPasswordEditText.getText().toString().trim();

        // The check compares hashes, not plain text, so the old entry has to be hashed the same
        // way the stored password was.
        if (!account.isValidAccount(DcStaticData.getUserName(), PasswordHash.generateHash(oldPassword))) {
            DCNotification.showNotification(getString(R.string.invalid_username_password));
            return;
        }
        // contentEquals compares characters exactly, so case must match too; because the old
        // password is checked first, a wrong old password is reported even when the new entries
        // also differ. Two empty new entries match and go on to be hashed.
        if (!newPassword.contentEquals(confirmPasswordEditText.getText().toString().trim())) {
            DCNotification.showNotification(getString(R.string.passwords_differ));
            return;
        }

        // The stored model is changed in place rather than built fresh, so every field except the
        // password and the change flag keeps its stored value in the model handed to
        // InsertOrUpdate.
        AccountModel accountModel = account.getAccount();
        accountModel.setPassword(PasswordHash.generateHash(newPassword));
        accountModel.setHasChangedLocally(true);
        account.InsertOrUpdate(accountModel);
        DCNotification.showNotification(getString(R.string.saved_success_message));
    }
}
