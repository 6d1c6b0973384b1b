/*
 * Shows the stored device record: its name as plain text, and the UDID, registration code and the
 * registration, activation and expiration dates each through a format string resource.
 * onCreateView binds the six text views and calls showData once, which loads a DeviceModel through
 * a new Device instance. Nothing on this screen is edited or saved.
 */
package com.jalsano.dreamcurtains.profile;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.helpers.DCNotification;
import com.jalsano.dreamcurtains.sync.data.DCLog;
import com.jalsano.dreamcurtains.sync.data.Device;
import com.jalsano.dreamcurtains.sync.models.DeviceModel;

public class DeviceFragment extends Fragment {
    TextView deviceNameTextView, udIdTextView, registrationCodeTextView;
    TextView registrationDateTextView, activationDateTextView, expirationDateTextView;

    public DeviceFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_device_fragment, container, false);
        deviceNameTextView = rootView.findViewById(R.id.device_name_textView);
        udIdTextView = rootView.findViewById(R.id.device_udid_textView);
        registrationCodeTextView = rootView.findViewById(R.id.device_registration_code_textView);
        registrationDateTextView = rootView.findViewById(R.id.device_registration_date_textView);
        activationDateTextView = rootView.findViewById(R.id.device_activation_date_textView);
        expirationDateTextView = rootView.findViewById(R.id.device_expiration_date_textView);
        showData();
        return rootView;
    }

    private void showData() {
        Device device = new Device();
        DeviceModel deviceModel = device.getDevice();

        // With no device record the views keep their layout text and only a notification is shown.
        if (deviceModel == null) {
            DCNotification.showNotification("No device data found.");
            return;
        }

        try {
            deviceNameTextView.setText(deviceModel.getDeviceName());
            // Each label is built with String.format on a localized resource and exactly one
            // value, so a resource with more placeholders than that throws, and the catch below
            // turns the failure into the generic error.
            udIdTextView.setText(String.format(getString(R.string.profile_device_udid), deviceModel.getDeviceUdid()));
            registrationCodeTextView.setText(String.format(getString(R.string.profile_device_registration_code), deviceModel.getRegistrationCode()));
            registrationDateTextView.setText(String.format(getString(R.string.profile_device_registration_date), deviceModel.getRegistrationDate()));
            activationDateTextView.setText(String.format(getString(R.string.profile_device_activation_date), deviceModel.getActivationDate()));
            expirationDateTextView.setText(String.format(getString(R.string.profile_device_expiration_date), deviceModel.getExpirationDate()));
        } catch (Exception e) {
            // Views filled before an exception keep their new text; the rest stay as laid out.
            DCNotification.showNotification(getString(R.string.unhandled_error));
            DCLog.register("Profile - Company", e.toString());
            e.printStackTrace();
        }
    }
}
