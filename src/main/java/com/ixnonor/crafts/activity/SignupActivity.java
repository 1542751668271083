/*
 * Collects a signup form, checks only the email and username fields, and posts the email,
 * username, newsletter choice and package name as form fields with Ion, closing the screen once
 * the request finishes without error. onCreate binds every field reference and wires the button to
 * submitSignup, so those references must be set before submitSignup or validateInputs runs. The
 * signup button is disabled while a request is in flight and turned back on by showLoginFailure or
 * by the success callback.
 */
package com.ixnonor.crafts.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import vegan.meal.planner.plants.R;

public class SignupActivity extends AppCompatActivity {

    /**
     * Bound in onCreate after setContentView; each stays null until then, and validateInputs and
     * submitSignup read them without null checks.
     */
    EditText userName;
    EditText firstName;
    EditText lastName;
    EditText address;
    EditText email;
    EditText mobile;
    EditText password;
    EditText confirmPassword;


    Button signupButton;

    /**
     * Failure path shared by validation errors and network errors; turning the button back on lets
     * the user retry after submitSignup disabled it.
     */
    public void showLoginFailure() {

        Toast.makeText(getBaseContext(),"Login failed", Toast.LENGTH_LONG).show();

        signupButton.setEnabled(true);

    }

    public void submitSignup(){
        // validateInputs has already set inline errors on the failing fields before this toast
        // appears.
        if (validateInputs() == false) {
            showLoginFailure();
            return;
        }

        // Disabled so repeated taps cannot post the form twice; the callback either calls
        // showLoginFailure or turns the button back on before finishing.
        signupButton.setEnabled(false);


        String cName = firstName.getText().toString().trim();
        String cLastName = lastName.getText().toString().trim();
        String cUsername = userName.getText().toString().trim();
        String cAddress = address.getText().toString().trim();
        String cEmail = email.getText().toString().trim();
        String cPhone = mobile.getText().toString().trim();
        String cPassword = password.getText().toString().trim();
        String cConfirmPassword = confirmPassword.getText().toString().trim();

        String name = cName + " " + cLastName;

        // Each key maps to a one-element list because setBodyParameters takes multi-valued form
        // fields; the username travels under the key categoryRequest.
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        params.put("action", Arrays.asList("signup"));
        params.put("email", Arrays.asList(cEmail));
        params.put("categoryRequest", Arrays.asList(cUsername));

        CheckBox checkBox = findViewById(R.id.checkbox_verify);
        // The newsletter field is always present, "1" when the box is ticked and "0" otherwise, so
        // the server never receives a missing value.
        if (checkBox.isChecked()){
            params.put("newsletter", Arrays.asList("1"));
        }else{
            params.put("newsletter", Arrays.asList("0"));
        }

        params.put("appname", Arrays.asList(getPackageName()));

        Ion.with(getApplicationContext())
                .load("POST", "https://signup-host.example/otherapps/videoFeeds/makeup_json.php")
                .setHeader("bolton", getString(R.string.colour))
                .setBodyParameters(params)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Any transport or JSON parse error takes the failure path; the parsed
                        // result is never read, so any parseable JSON response is treated as
                        // success.
                        if (e != null) {
                            showLoginFailure();
                            return;
                        }
                        try {
                            signupButton.setEnabled(true);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        try {
                            // Guarded separately from the button update so an exception there
                            // still lets the activity finish.
                            finish();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Email must be non-empty and match Android's EMAIL_ADDRESS pattern; username must be
     * non-empty after trimming, so "   " fails. Both checks always run, so both errors can show at
     * once, and each error is cleared on a passing call so corrected fields lose their old
     * message.
     */
    public boolean validateInputs() {
        boolean valid = true;

        String cUsername = userName.getText().toString().trim();
        String cName = firstName.getText().toString();
        String cLastName = lastName.getText().toString();
        String cAddress = address.getText().toString();
        String cEmail = email.getText().toString();
        String cPhone = mobile.getText().toString();
        String cPassword = password.getText().toString();
        String cConfirmPassword = confirmPassword.getText().toString();

        if (cEmail.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(cEmail).matches()) {
            email.setError("enter a valid email address");
            valid = false;
        } else {
            email.setError(null);
        }
        if(cUsername.isEmpty()){
            userName.setError("Cannot be empty");
            valid = false;
        }else{
            userName.setError(null);
        }

        return valid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {



        // Set before super.onCreate so the activity is created in portrait rather than rotating
        // afterwards.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        userName = findViewById(R.id.user_name);
        firstName = findViewById(R.id.input_name);
        lastName = findViewById(R.id.input_second_name);
        address = findViewById(R.id.input_address);
        email = findViewById(R.id.input_email);
        mobile = findViewById(R.id.input_mobile);
        password = findViewById(R.id.input_password);
        confirmPassword = findViewById(R.id.input_reEnterPassword);
        signupButton = findViewById(R.id.btn_signup);

        TextView loginLink = findViewById(R.id.link_login);



        // The anonymous listener holds the activity, and each tap goes through validation before
        // any network call.
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSignup();
            }
        });


    }



}
