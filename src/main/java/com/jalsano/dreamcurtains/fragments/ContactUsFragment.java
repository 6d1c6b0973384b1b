/*
 * Sends a feedback title and message through DCFeedback.postFeedback when the send button is
 * pressed. The input is checked in order: title length, then message length, then internet access.
 * The first failed check shows a notification and stops. On success the fields are cleared and
 * focus returns to the title. An exception while posting shows a generic error instead and keeps
 * the typed text.
 */
package com.jalsano.dreamcurtains.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.helpers.DCNotification;
import com.jalsano.dreamcurtains.helpers.ScreenLevel1;
import com.jalsano.dreamcurtains.sync.data.DCFeedback;

/**
 * A simple {@link Fragment} subclass.
 */
public class ContactUsFragment extends Fragment implements ScreenLevel1 {

    Button sendButton;
    EditText titleEditText;
    EditText messageEditText;

    public ContactUsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.contact_us_fragment, container, false);

        titleEditText = v.findViewById(R.id.title_editText);
        messageEditText = v.findViewById(R.id.message_editText);
        sendButton = v.findViewById(R.id.send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedbackData();
            }
        });

        return v;
    }


    private void sendFeedbackData(){

        String title = titleEditText.getText().toString();
        String message = messageEditText.getText().toString();

        // A 9-character title is rejected and a 10-character one passes; length counts UTF-16
        // chars, so surrounding spaces count too.
        if(title.isEmpty() || title.length() < 10) {
            DCNotification.showNotification(getString(R.string.title_required));
            return;
        }
        // The same rule with a 50-character minimum; for example, a 49-character message is
        // refused.
        if( message.isEmpty() || message.length() < 50) {
            DCNotification.showNotification(getString(R.string.message_required));
            return;
        }

        // Checked after the text rules, so a user offline with short input sees the length message
        // first.
        if(!DCApplication.hasInternet()) {
            DCNotification.showNotification(getString(R.string.feedback_internet_required));
            return;
        }

        try {
            DCFeedback mDcFeedback = new DCFeedback();
            // Runs on the calling thread, which is the UI thread for a click; the fields are
            // cleared only if this returns without throwing.
            mDcFeedback.postFeedback(title, message);

            DCNotification.showNotification(getString(R.string.feedback_sent));
            titleEditText.setText("");
            messageEditText.setText("");
            titleEditText.requestFocus();
        }catch (Exception e){
            e.printStackTrace();
            DCNotification.showNotification(getString(R.string.unhandled_error));
        }

    }

    @Override
    public void makeStepBack() {
    }

    @Override
    public void setLastStepManually(int stepNum) {
    }

    @Override
    public void setCurrentObject(int currentObject) {
    }

    @Override
    public int getContainerId() {
        return 0;
    }
}
