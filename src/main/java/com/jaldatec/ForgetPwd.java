/*
 * Checks that a user id was typed and asks the provider's ForgotPassword method to act on it,
 * showing the answer through showAnswer.
 */
package com.jaldatec;

import android.os.Bundle;
import android.widget.EditText;

import com.norvalia.AsyncLib.AsyncTaskCommon;

/**
 * Forgot password: the provider sends the password of the user id to its registered mobile
 * number.
 */
public class ForgetPwd extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        hometoolbar();
        final EditText userId = (EditText) findViewById(R.id.edt_userid);
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Text of spaces only is refused, as is an empty field, because of the trim.
            if (userId.getText().toString().trim().isEmpty()) {
                toastValidationMessage(this, getString(R.string.plsenteruseid), R.drawable.error);
                userId.requestFocus();
                return;
            }
            showProgressDialog(this);
            // The user id is sent under the MOBILENO field.
            new AsyncTaskCommon(this, showAnswer(), "MOBILENO", userId.getText().toString().trim()).onPreExecute("ForgotPassword");
        });
    }
}
