/*
 * Runs a login form and a device-activation form that share one layout, switching which one is
 * visible through showActivation. Each form trims and checks its fields, hashes the password with
 * PasswordHash, and passes the credentials on to DCApplication.Login or to Device for first-time
 * validation. The static methods turn result codes into toasts or navigation. They reach the UI
 * through static fields that onCreateView sets, so a view must have been created before they run.
 * The fragment also asks for location permission and opens a buy-now page through a ButterKnife
 * click binding.
 */
package com.jalsano.dreamcurtains.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalsano.dreamcurtains.AppConstants;
import com.jalsano.dreamcurtains.CheckSelfPermission;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.R;
import com.jalsano.dreamcurtains.helpers.DCScreenManager;
import com.jalsano.dreamcurtains.helpers.PasswordHash;
import com.jalsano.dreamcurtains.sync.data.Device;

public class Login extends Fragment {
    EditText usernameEditText;
    EditText passwordEditText;
    Button loginButton;
    Button activateDeviceButton;
    ImageView showPassword;

    EditText usernameActivateEditText;
    EditText passwordActivateEditText;
    EditText requestCodeActivateEditText;
    ImageView showPasswordActivate;
    Button activateButton;
    Button backButton;

    /**
     * Static so the static result handlers can reach them; each onCreateView overwrites them with
     * the newest view's containers.
     */
    static ScrollView loginContainer;
    static ScrollView activateDeviceContainer;

    /**
     * The activity captured in onCreateView, used by messageForLoginCame and checkPermission.
     */
    static Context context;

    /**
     * Maps a login result to a string resource and shows it as a toast; success instead opens
     * MainScreenFragment and shows no toast. device_failed and device_not_activated share one
     * message. Any exception, for example while context is not yet set, is printed rather than
     * thrown.
     */
    public static void messageForLoginCame(DCApplication.login_result res) {

        String message = null;
        try {
            switch (res) {
                case no_access:
                    message = context.getString(R.string.no_access);
                    break;
                case username_password_failed:
                    message = context.getString(R.string.invalid_username_password);
                    break;
                case device_failed:
                case device_not_activated:
                    message = context.getString(R.string.device_not_active);
                    break;
                case no_internet:
                    message = context.getString(R.string.internet_required);
                    break;
                case success:
                    DCScreenManager.showMainParentScreen(new MainScreenFragment());
                    break;
            }
            if (res != DCApplication.login_result.success) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A positive result is the new device id: it is stored, the success message is shown and the
     * login form returns. The values -1 to -4 map to specific errors. Any other value, including
     * 0, also reaches the default success message but neither stores an id nor leaves the
     * activation form; for example, 0 shows success and stays on the form.
     */
    public static void messageForActivationCame(int result) {
        if (result > 0) {
            DCApplication.setDeviceId(result);
        }
        // Uses the main activity from DCApplication rather than the static context field.
        Context mainContext = DCApplication.getMainActivity();

        String message;
        switch (result) {
            case -3:
                message = mainContext.getString(R.string.device_already_activated);
                break;
            case -1:
                message = mainContext.getString(R.string.credentials_not_correct);
                break;
            case -4:
                message = mainContext.getString(R.string.no_device_activated);
                break;
            case -2:
                message = mainContext.getString(R.string.device_not_owned);
                break;
            default:
                message = mainContext.getString(R.string.activation_succeeded);
        }
        Toast.makeText(DCApplication.getMainActivity(), message, Toast.LENGTH_SHORT).show();
        if (result > 0) {
            showActivation(false);
        }
    }

    /**
     * Logs the detail under the tag BD and shows the user only a generic activation error.
     */
    public static void errorInActivation(String error) {

        Log.d("BD", error);

        Context mContext = DCApplication.getMainActivity();
        Toast.makeText(mContext, mContext.getString(R.string.activation_generic_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Passing true shows the activation form and hides login, and false does the reverse;
     * INVISIBLE keeps the hidden form's layout space.
     */
    static void showActivation(boolean showActivation) {
        loginContainer.setVisibility(!showActivation ? View.VISIBLE : View.INVISIBLE);
        activateDeviceContainer.setVisibility(showActivation ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment, container, false);
        // Set before checkPermission at the end of this method, which reads it.
        context = getActivity();

        // Wires the buy-now click to setOnclikc_buyNow through Login_ViewBinding.
        ButterKnife.bind(this, view);

        //Login Layout Views
        loginContainer = view.findViewById(R.id.login_container_relativeLayout);
        activateDeviceContainer = view.findViewById(R.id.activate_device_container_relativeLayout);

        loginButton = view.findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginUser();
            }
        });

        activateDeviceButton = view.findViewById(R.id.login_activate_device_button);
        activateDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivation(true);
            }
        });

        usernameEditText = view.findViewById(R.id.login_userName_editText);
        passwordEditText = view.findViewById(R.id.login_password_editText);
        showPassword = view.findViewById(R.id.show_password);
        // Shows the password in plain text only while the icon is held. ACTION_MASK strips
        // pointer-index bits from the action. Returning true consumes ACTION_DOWN, which is what
        // lets the view receive the later UP or CANCEL that masks the text again.
        showPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_DOWN:
                        passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        break;
                }
                return true;
            }
        });

        //Activate Device Layout Views
        activateButton = view.findViewById(R.id.activate_device_activate_button);
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateDevice();
            }
        });
        backButton = view.findViewById(R.id.activate_device_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle: while the activation form is visible, this passes false and
                // brings back the login form.
                boolean show = activateDeviceContainer.getVisibility() != View.VISIBLE;
                showActivation(show);
            }
        });
        showPasswordActivate = view.findViewById(R.id.activate_device_show_password_imageView);
        usernameActivateEditText = view.findViewById(R.id.activate_device_userName_editText);
        passwordActivateEditText = view.findViewById(R.id.activate_device_password_editText);
        requestCodeActivateEditText = view.findViewById(R.id.activate_device_activation_code_editText);

        // The login form is the starting state.
        showActivation(false);

        checkPermission();
        return view;
    }

    /**
     * Checks username, password, activation code and connectivity in that order; the first check
     * that fails shows its toast and stops. Exceptions from hashing or from starting the device
     * check are printed and reported through errorInActivation.
     */
    private void activateDevice() {
        String username = usernameActivateEditText.getText().toString().trim();
        String password = passwordActivateEditText.getText().toString().trim();
        String requestCode = requestCodeActivateEditText.getText().toString().trim();

        if (username.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.username_continue), Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.password_continue), Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestCode.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.activation_continue), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!DCApplication.hasInternet()) {
            Toast.makeText(getActivity(), getString(R.string.internet_required), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            String passwordHash = PasswordHash.generateHash(password);
            Device device = new Device();
            device.checkAndValidateDeviceForFirstTime(username, passwordHash, requestCode);

        } catch (Exception e) {
            e.printStackTrace();
            errorInActivation(e.toString());
        }
    }

    /**
     * Checks only that both fields are non-empty, then sends the username, the hash and this
     * device's unique id to DCApplication.Login.
     */
    private void loginUser() {
        String username = usernameEditText.getText().toString().trim();
        // Trimming means a password with leading or trailing spaces hashes the same as without
        // them; for example, " abc " and "abc" give one hash.
        String password = passwordEditText.getText().toString().trim();

        if (username.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.username_continue), Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.password_continue), Toast.LENGTH_SHORT).show();
            return;
        }
        String passwordHash = PasswordHash.generateHash(password);
        DCApplication.Login(username, passwordHash, DCApplication.getUniqueDeviceId());
    }

    /**
     * Requests location permission only when the check reports that it is not yet granted.
     */
    private void checkPermission() {
        if (!CheckSelfPermission.getCheckSelfPermission(context).checkPermission(AppConstants.REQUEST_PERMISSIONS_LOCATION))
            CheckSelfPermission.getCheckSelfPermission(context).requestPermission(getActivity(), AppConstants.REQUEST_PERMISSIONS_LOCATION, AppConstants.REQUEST_PERMISSION_LOCATION_CODE);
    }

    /**
     * Opens the buy-now address in whichever app handles ACTION_VIEW for it; the click arrives
     * through the ButterKnife binding rather than a listener set in onCreateView.
     */
    @OnClick(R.id.button_buy_now)
    public void setOnclikc_buyNow() {
        String url = AppConstants.URL_BUY_NOW;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }
}
