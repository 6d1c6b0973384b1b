/*
 * Lets the user choose between following the system language and a manually picked app language,
 * then stores the choice and restarts the process. showData shows the current locale's display
 * name and checks the radio buttons from the option and preferred language code saved in
 * DCApplication. Each language button's click records an enum value and its code through
 * setSelectedLanguage, and saveChanges writes the automatic flag and that code back to
 * DCApplication. selectedLanguage is the state shared between the click handlers and saveChanges,
 * and it is set only through setSelectedLanguage.
 */
package com.jalsano.dreamcurtains.profile;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.helpers.application_languages;

import java.util.Locale;

public class LanguageFragment extends Fragment {
    MaterialEditText systemLanguageMet;
    RadioButton languageAutomaticRadioButton, languageManualRadioButton;
    RadioButton englishRadioButton, russianRadioButton, turkishRadioButton, albanianRadioButton, serbianRadioButton;
    RadioGroup manualLanguageOptionsRadioGroup;
    Button saveButton;
    /**
     * Enum form of the last clicked language; setSelectedLanguage keeps it alongside the string
     * code.
     */
    application_languages selected_language;
    /**
     * Code handed to DCApplication.setPreferredLanguage on save; only setSelectedLanguage writes
     * it.
     */
    String selectedLanguage;

    public LanguageFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_language_fragment, container, false);
        systemLanguageMet = rootView.findViewById(R.id.selectedLanguageMaterialEditText);
        languageAutomaticRadioButton = rootView.findViewById(R.id.languageAutomaticRadioButton);
        languageManualRadioButton = rootView.findViewById(R.id.languageManualRadioButton);
        manualLanguageOptionsRadioGroup = rootView.findViewById(R.id.manualLanguageOptionsRadioGroup);
        englishRadioButton = rootView.findViewById(R.id.englishRadioButton);
        // The choice is recorded on click, not on a change of checked state, so checking a button
        // from code in showData does not update selectedLanguage.
        englishRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedLanguage(application_languages.english);
            }
        });
        russianRadioButton = rootView.findViewById(R.id.russianRadioButton);
        russianRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedLanguage(application_languages.russian);
            }
        });
        turkishRadioButton = rootView.findViewById(R.id.turkishRadioButton);
        turkishRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedLanguage(application_languages.turkish);
            }
        });
        albanianRadioButton = rootView.findViewById(R.id.albanianRadioButton);
        albanianRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedLanguage(application_languages.albanian);
            }
        });
        serbianRadioButton = rootView.findViewById(R.id.serbianRadioButton);
        serbianRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedLanguage(application_languages.serbian);
            }
        });
        // The save button is looked up under the same id the password screen uses for its save
        // button.
        saveButton = rootView.findViewById(R.id.save_password_changes_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveChanges();
            }
        });
        showData();
        // Applied once, after showData has set the radio buttons, so the group's enabled state
        // reflects the saved option when the view is built; nothing shown here updates it when the
        // user later switches between automatic and manual.
        manualLanguageOptionsRadioGroup.setEnabled(languageManualRadioButton.isChecked());
        return rootView;
    }

    private void setSelectedLanguage(application_languages language) {
        selected_language = language;

        // Maps each enum value to the code DCApplication stores; for example, clicking the Turkish
        // button leaves selected_language as turkish and selectedLanguage as "tr". These are the
        // same codes showData compares against.
        switch (selected_language) {
            case english:
                selectedLanguage = "en";
                break;
            case russian:
                selectedLanguage = "ru";
                break;
            case turkish:
                selectedLanguage = "tr";
                break;
            case albanian:
                selectedLanguage = "al";
                break;
            case serbian:
                selectedLanguage = "sr";
                break;
        }
    }

    private void showData() {
        Locale locale = getResources().getConfiguration().locale;
        systemLanguageMet.setText(locale.getDisplayName());
        // True means automatic, because saveChanges stores
        // languageAutomaticRadioButton.isChecked() under this option; the manual button gets the
        // opposite value.
        boolean selectedLanguageOption = DCApplication.getSelectedLanguageOption();
        languageAutomaticRadioButton.setChecked(selectedLanguageOption);
        languageManualRadioButton.setChecked(!selectedLanguageOption);

        // Each language button is checked only when the stored code equals its own exactly; for
        // example, a stored "ru" checks the Russian button and clears the other four.
        String preferredLanguage = DCApplication.getPreferredLanguage();

        englishRadioButton.setChecked(preferredLanguage.contentEquals("en"));
        russianRadioButton.setChecked(preferredLanguage.contentEquals("ru"));
        turkishRadioButton.setChecked(preferredLanguage.contentEquals("tr"));
        albanianRadioButton.setChecked(preferredLanguage.contentEquals("al"));
        serbianRadioButton.setChecked(preferredLanguage.contentEquals("sr"));
    }

    private void saveChanges() {
        // Both values are stored before the dialog appears, so they stay saved whatever happens
        // with the dialog.
        DCApplication.setSelectedLanguageOption(languageAutomaticRadioButton.isChecked());
        DCApplication.setPreferredLanguage(selectedLanguage);
        try {
            // The dialog cannot be cancelled, so its OK button, which ends the process, is the
            // only way to dismiss it.
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setTitle(getText(R.string.app_name));
            dialogBuilder.setMessage(getString(R.string.change_language_message)).setCancelable(false)
                    .setPositiveButton(getText(R.string.label_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // restart is needed for the new language to take effect
                            Process.killProcess(Process.myPid());
                            System.exit(1);
                        }
                    });
            final AlertDialog alert = dialogBuilder.create();
            alert.show();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
