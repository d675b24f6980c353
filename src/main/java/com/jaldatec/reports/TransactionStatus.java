/*
 * Sends the typed transaction number to GetTransactionStatus and shows the answer text as it came
 * back on code "0". On any other code, it clears the status and shows the provider's message.
 */
package com.jaldatec.reports;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldatec.BaseActivity;
import com.jaldatec.R;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BeansLib.ResponseString;

/**
 * The status of one of the member's transactions, by its number.
 */
public class TransactionStatus extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_status);
        hometoolbar();
        final EditText trnNo = (EditText) findViewById(R.id.edt_trnno);
        final TextView status = (TextView) findViewById(R.id.txt_status);
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // An empty or spaces-only number is refused before any request is made.
            if (!allFilled(trnNo)) {
                return;
            }
            showProgressDialog(this);
            new AsyncTaskCommon(this, result -> {
                closeProgressDialog();
                if ("0".equals(ResponseString.getStcode())) {
                    status.setText(result);
                } else {
                    // The old status is cleared, so a failed lookup does not leave the previous
                    // transaction's status on screen.
                    status.setText("");
                    toastValidationMessage(this, ResponseString.getStmsg(), R.drawable.error);
                }
            }, "TRNNO", trnNo.getText().toString().trim()).onPreExecute("GetTransactionStatus");
        });
    }
}
