/*
 * Shows an OTP entry dialog for the mobile number in ResponseString and sends the typed code to
 * VerifyLoginOTP. Progress and messages go through BasePage's static helpers, since a
 * DialogFragment is not a BasePage. Only on code "0" is the number recorded in the local database,
 * the dialog dismissed and HomePage started.
 */
package com.jaldatec;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;

/**
 * The login OTP that the provider sent by SMS. Once it is verified, this device is known for the
 * member's mobile number, so the next login asks for none, and HomePage opens.
 */
public class LoginOTP extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login_otp, container, false);
        ((TextView) view.findViewById(R.id.txt_otp_info)).setText("Enter the OTP sent to " + ResponseString.getMobno());
        final EditText otp = (EditText) view.findViewById(R.id.edt_otp);
        view.findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Text of spaces only is refused, as is an empty field, because of the trim.
            if (otp.getText().toString().trim().isEmpty()) {
                BasePage.toastValidationMessage(getActivity(), "Please enter " + otp.getHint(), R.drawable.error);
                otp.requestFocus();
                return;
            }
            BasePage.showProgressDialog(getActivity());
            new AsyncTaskCommon(getActivity(), result -> {
                BasePage.closeProgressDialog();
                // On failure the dialog stays open with the provider's message, so the member can
                // type the code again.
                if ("0".equals(ResponseString.getStcode())) {
                    // The mobile number is recorded before HomePage opens, so this device is known
                    // for that number from the next login on.
                    new DatabaseHelper(getActivity()).insertOTPStatus(ResponseString.getMobno());
                    dismiss();
                    // HomePage gets the "backpage" extra set to "home".
                    startActivity(new Intent(getActivity(), HomePage.class).putExtra("backpage", "home"));
                } else {
                    BasePage.toastValidationMessage(getActivity(), ResponseString.getStmsg(), R.drawable.error);
                }
            }, "OTP", otp.getText().toString().trim()).onPreExecute("VerifyLoginOTP");
        });
        return view;
    }
}
