/*
 * Loads the provider's contact details with GetContactDetail and prints each name and value of the
 * answer on its own line in a text screen.
 */
package com.jaldatec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BeansLib.ResponseString;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The provider's contact details. HomePage finished when it opened this, so back opens it again.
 */
public class ContactUs extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_screen);
        hometoolbar();
        final TextView content = (TextView) findViewById(R.id.txt_content);
        showProgressDialog(this);
        new AsyncTaskCommon(this, result -> {
            closeProgressDialog();
            try {
                // If the answer does not parse as a JSON object, the catch shows the provider's
                // message instead of the details.
                JSONObject contact = new JSONObject(result);
                StringBuilder text = new StringBuilder();
                for (Iterator<String> keys = contact.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // For an answer such as {"PHONE":"x"}, this line appends "PHONE: x" followed
                    // by a newline.
                    text.append(key).append(": ").append(contact.getString(key)).append('\n');
                }
                // The trim drops the newline after the last entry.
                content.setText(text.toString().trim());
            } catch (Exception e) {
                toastValidationMessage(this, ResponseString.getStmsg(), R.drawable.error);
            }
        }, "", "").onPreExecute("GetContactDetail");
    }

    @Override
    public void onBackPressed() {
        // HomePage has already finished, so back starts it again instead of leaving the app.
        startActivity(new Intent(this, HomePage.class));
        finish();
    }
}
