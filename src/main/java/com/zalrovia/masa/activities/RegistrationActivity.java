/*
 * Registers the user's phone number and then confirms it with a code, using one button for both
 * steps. The button runs the phone step while the code field is hidden and the code step once the
 * field is shown. The code field becomes visible only after RegisterUser reports success, which
 * also stores the returned user id and locks the phone field. The code step sends the digits
 * through VerifyPhoneNumber. On success it clears the new-user flag in SharedPreferencesManager
 * and opens MainActivity. Location permission is requested when the screen opens.
 */
package com.zalrovia.masa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrovia.masa.AsyncTasks.RegisterUser;
import com.zalrovia.masa.AsyncTasks.VerifyPhoneNumber;
import com.zalrovia.masa.com.R;
import com.zalrovia.masa.common.AppUtils;
import com.zalrovia.masa.handlers.PermissionHandler;
import com.zalrovia.masa.handlers.SharedPreferencesManager;
import com.zalrovia.masa.model.RegisterUserResponse;
import com.zalrovia.masa.model.VerifyPhoneNumberResponse;

import java.util.regex.Pattern;

public class RegistrationActivity extends AppCompatActivity {
    private EditText phoneText;
    private EditText codeText;
    Button register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        AppUtils.setAcitvityOrientation(this);
        PermissionHandler.grantedLocationPermission(this);
        phoneText = findViewById(R.id.phone);
        register = findViewById(R.id.register);
        codeText = findViewById(R.id.code);
        codeText.setVisibility(View.GONE);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (codeText.getVisibility() == View.GONE)
                    sendUserInfoClicked();
                else
                    sendVerificationCodeClicked();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission result goes to a newly created PermissionHandler rather than to an
        // object kept from the request.
        new PermissionHandler().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void sendVerificationCodeClicked() {
        if (codeText.getText().toString().trim().isEmpty())
            Toast.makeText(this, "الرجاء ادخال رقم التاكيد", Toast.LENGTH_LONG).show();
        else {
            // Only one to nine digits are accepted, so that the code fits an Integer. This check
            // uses the untrimmed text. A code with surrounding spaces passes the empty check above
            // but fails here.
            if (!codeText.getText().toString().matches("[0-9]{1,9}")) {
                Toast.makeText(this, "الرمز الذي قمت بادخاله خاطئ", Toast.LENGTH_LONG).show();
            } else {
                VerifyPhoneNumber verifyPhoneNumber = new VerifyPhoneNumber(this, Integer.parseInt(codeText.getText().toString()), new VerifyPhoneNumber.OnFinished() {
                    @Override
                    public void finish(VerifyPhoneNumberResponse verifyPhoneNumberResponse) {
                        // A null response gets the general error message. A response that reports
                        // failure gets the wrong-code message instead.
                        if (verifyPhoneNumberResponse == null) {
                            Toast.makeText(RegistrationActivity.this, "حدث خطأ ، يرجى المحاولة لاحقا", Toast.LENGTH_LONG).show();
                        } else {
                            if (!verifyPhoneNumberResponse.isSuccess())
                                Toast.makeText(RegistrationActivity.this, "الرمز الذي قمت بادخاله خاطئ", Toast.LENGTH_LONG).show();
                            else {
                                // Clearing this flag makes SplashScreenActivity open MainActivity
                                // instead of this screen on later launches.
                                SharedPreferencesManager.getInstance().setNewUser(false);
                                Intent i = new Intent(getBaseContext(), MainActivity.class);
                                startActivity(i);
                            }
                        }
                    }
                });
                verifyPhoneNumber.execute();
            }
        }
    }

    private void sendUserInfoClicked() {
        // The checks run in order: empty field, phone pattern, then network. Only the first
        // failing check is reported, and nothing is sent unless all three pass.
        if (!checkIfFieldsAreFilled())
            Toast.makeText(this, "Some fields are empty!", Toast.LENGTH_LONG).show();
        else {
            if (!checkPhoneNumberPattren())
                Toast.makeText(this, "This is not valid phone", Toast.LENGTH_LONG).show();
            else {
                if (!AppUtils.checkNetworkConnection(this)) {
                    Toast.makeText(this, "please check your internet connection", Toast.LENGTH_LONG).show();
                } else {
                    sendRegisteringInfo();
                }
            }
        }
    }

    private void sendRegisteringInfo() {
        // The number is sent trimmed, as the pattern check saw it.
        RegisterUser registerUser = new RegisterUser(this, phoneText.getText().toString().trim(), new RegisterUser.OnFinished() {
            @Override
            public void finish(RegisterUserResponse registerUserResponse) {
                if (registerUserResponse == null || !registerUserResponse.isSuccess()) {
                    Toast.makeText(RegistrationActivity.this, "حدث خطأ ، يرجى المحاولة لاحقا", Toast.LENGTH_LONG).show();
                } else {
                    SharedPreferencesManager.getInstance().setUserID(registerUserResponse.getUserid());
                    // From here on the button runs the code step for the rest of this screen's
                    // life, since nothing hides the code field again.
                    phoneText.setEnabled(false);
                    codeText.setVisibility(View.VISIBLE);
                    register.setText("تأكيد الرمز");
                }
            }
        });
        registerUser.execute();
    }

    /**
     * Input made only of spaces counts as empty, because the text is trimmed first.
     */
    public boolean checkIfFieldsAreFilled() {
        if (phoneText.getText().toString().trim().isEmpty())
            return false;
        return true;
    }

    public boolean checkPhoneNumberPattren() {
        // Needs exactly ten digits, starting with 0 and then 5 or 7. For example, "0512345678"
        // passes, while "0612345678" and "051234567" fail. The ^ and $ anchors make find act as a
        // full match.
        Pattern VALID_PHONE_NUMBER = Pattern.compile("^0[57][0-9]{8}$");
        return VALID_PHONE_NUMBER.matcher(phoneText.getText().toString().trim()).find();
    }
}
