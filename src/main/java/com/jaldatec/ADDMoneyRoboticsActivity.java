/*
 * Shows a top-up form for the wallet held in selectedWallet and fills the payment-mode spinner
 * from a GetPaymentMode request. On submit, the checks run in a fixed order: a payment mode must
 * be selected, then allFilled checks the amount and the bank reference. Only after both pass does
 * the progress dialog open and a TopupRequest go out. showAnswer then closes the dialog and shows
 * the provider's message.
 */
package com.jaldatec;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskPaymentMode;

/**
 * A top-up request for the wallet that selectedWallet names (1 main, 2 DMR): payment mode, amount
 * and bank reference. The provider credits the wallet once it has checked the payment.
 */
public class ADDMoneyRoboticsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        hometoolbar();
        // The wallet is read once, when the screen is created, so the label and the request always
        // use the same value; a later change to selectedWallet does not affect this screen.
        final int wallet = selectedWallet;
        ((TextView) findViewById(R.id.txt_wallet)).setText(wallet == 2 ? "DMR Wallet" : "Main Wallet");
        final Spinner payMode = (Spinner) findViewById(R.id.spn_paymode);
        final EditText amount = (EditText) findViewById(R.id.edt_amount);
        final EditText bankRef = (EditText) findViewById(R.id.edt_bankref);
        // The spinner shows the names, and at submit its selected position indexes modes.getIds(),
        // so the ids must stay in the same order as the names given to the adapter.
        final AsynctaskPaymentMode modes = new AsynctaskPaymentMode(this,
                names -> payMode.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names)),
                "ID", "NAME", true);
        modes.onPreExecute("GetPaymentMode");
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // The selected item is null while the spinner has no adapter, that is, before the
            // payment modes have arrived or when none came back.
            if (payMode.getSelectedItem() == null) {
                toastValidationMessage(this, "Please select the payment mode", R.drawable.error);
                return;
            }
            if (!allFilled(amount, bankRef)) {
                return;
            }
            showProgressDialog(this);
            new AsyncTaskCommon(this, showAnswer(), "WALLET", String.valueOf(wallet))
                    .addField("PAYMODE", modes.getIds().get(payMode.getSelectedItemPosition()))
                    .addField("AMOUNT", amount.getText().toString().trim())
                    .addField("BANKREF", bankRef.getText().toString().trim())
                    .onPreExecute("TopupRequest");
        });
    }
}
