/*
 * Fills the state spinner from the stateList cache, loading it first if it is empty. On submit it
 * checks the four text fields, then the state, and posts to MemberRegistration. The state goes out
 * as its id, looked up by the selected name in stateList, so the spinner must be built from that
 * same map.
 */
package com.jaldatec;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.AsyncLib.AsyncTaskCommon;

import java.util.ArrayList;

/**
 * Registers a member with the provider: under the logged-in distributor, or as a sign-up from the
 * login screen. The states come from GetStateList.
 */
public class MemberRegistration extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_registration);
        hometoolbar();
        final EditText name = (EditText) findViewById(R.id.edt_name);
        final EditText firm = (EditText) findViewById(R.id.edt_firm);
        final EditText mobile = (EditText) findViewById(R.id.edt_mobile);
        final EditText email = (EditText) findViewById(R.id.edt_email);
        final Spinner state = (Spinner) findViewById(R.id.spn_state);
        // The adapter is only set in the callback, which runs at once when states are cached or
        // after GetStateList answers. Copying keySet into a list keeps the provider's order.
        GetStateList(this, () -> state.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                new ArrayList<>(stateList.keySet()))));
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // The text fields are checked before the state, so an empty field is reported first
            // even when no state is selected.
            if (!allFilled(name, firm, mobile, email)) {
                return;
            }
            // The selected item is null while the states have not arrived, because the spinner has
            // no adapter yet.
            if (state.getSelectedItem() == null) {
                toastValidationMessage(this, "Please select the state", R.drawable.error);
                return;
            }
            showProgressDialog(this);
            new AsyncTaskCommon(this, showAnswer(), "NAME", name.getText().toString().trim())
                    .addField("FIRM", firm.getText().toString().trim())
                    .addField("MEMMOBILE", mobile.getText().toString().trim())
                    .addField("EMAIL", email.getText().toString().trim())
                    .addField("STATEID", stateList.get(state.getSelectedItem().toString()))
                    .onPreExecute("MemberRegistration");
        });
    }
}
