/*
 * Edits the client profile: name, surname, email and two phone numbers are loaded from a Profile
 * into text fields and written back on save. onCreateView binds the fields, wires the save button
 * and fills the fields once through showData. After a successful save, ProfileMainFragment and
 * MainScreenFragment are told the full name changed so those screens can refresh what they show.
 */
package com.jalsano.dreamcurtains.profile;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.fragments.MainScreenFragment;
import com.jalsano.dreamcurtains.helpers.DCNotification;
import com.jalsano.dreamcurtains.sync.data.Profile;
import com.jalsano.dreamcurtains.sync.models.ProfileModel;

public class EditProfileFragment extends Fragment {
    /**
     * Shared by showData and saveChanges, so both read and write through the same Profile
     * instance.
     */
    Profile profile = new Profile();
    EditText nameEditText, surnameEditText, emailEditText, phoneEditText, phone2EditText;
    Button changeProfileImageButton, removeProfileImageButton, saveButton;
    ImageView profileImageView;

    public EditProfileFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_edit_profile_fragment, container, false);
        saveButton = rootView.findViewById(R.id.profile_save_button);
        nameEditText = rootView.findViewById(R.id.profile_firstName_editText);
        surnameEditText = rootView.findViewById(R.id.profile_lastName_editText);
        emailEditText = rootView.findViewById(R.id.profile_email_editText);
        phoneEditText = rootView.findViewById(R.id.profile_phone_editText);
        phone2EditText = rootView.findViewById(R.id.profile_phone2_editText);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveChanges();
            }
        });

        showData();

        return rootView;
    }

    /**
     * Unlike the account screen, the values are passed untrimmed and unchecked, so empty fields
     * reach profile.saveChanges as empty strings.
     */
    private void saveChanges() {
        try {
            // the profile image view is not bound to the layout, so it may be null
            profile.saveChanges(profileImageView != null ? profileImageView.getDrawable() : null, nameEditText.getText().toString(),
                    surnameEditText.getText().toString(), emailEditText.getText().toString(),
                    phoneEditText.getText().toString(), phone2EditText.getText().toString());
            // Reached only if profile.saveChanges returns normally; an exception skips this
            // message and both refresh calls and shows the generic error instead.
            DCNotification.showNotification(getString(R.string.saved_success_message));
            // trigger UI reload for fullname
            ProfileMainFragment.fullNameChanged(getActivity());
            MainScreenFragment.fullNameChanged(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            DCNotification.showNotification(getString(R.string.unhandled_error));
        }
    }

    private void removeProfileImage() {
        DCNotification.showNotification("Will be coming soon!");
    }

    private void changeProfileImage() {
        DCNotification.showNotification("Will be coming soon!");
    }

    private void showData() {
        ProfileModel model = profile.getProfile();
        // With no stored profile the fields stay empty and no message is shown, unlike the account
        // and company screens.
        if (model == null) return;

        nameEditText.setText(model.getClientName());
        surnameEditText.setText(model.getClientSurname());
        emailEditText.setText(model.getEmail());
        phoneEditText.setText(model.getPhone());
        phone2EditText.setText(model.getPhone2());
    }
}
