/*
 * Collects a name, a mobile number and an enquiry. Once allFilled passes, it sends them to the
 * provider's Enquiry method and shows the answer through showAnswer.
 */
package com.jaldatec;

import android.os.Bundle;
import android.widget.EditText;

import com.norvalia.AsyncLib.AsyncTaskCommon;

/**
 * Enquiry from the login screen: name, mobile number and the enquiry go to the provider.
 */
public class Enquiry extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);
        hometoolbar();
        final EditText name = (EditText) findViewById(R.id.edt_name);
        final EditText mobile = (EditText) findViewById(R.id.edt_mobile);
        final EditText enquiry = (EditText) findViewById(R.id.edt_enquiry);
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            if (!allFilled(name, mobile, enquiry)) {
                return;
            }
            showProgressDialog(this);
            // The first field goes in through the constructor and the others through chained
            // addField calls; onPreExecute names the provider method and sends the request.
            new AsyncTaskCommon(this, showAnswer(), "NAME", name.getText().toString().trim())
                    .addField("CONTACTNO", mobile.getText().toString().trim())
                    .addField("ENQUIRY", enquiry.getText().toString().trim())
                    .onPreExecute("Enquiry");
        });
    }
}
