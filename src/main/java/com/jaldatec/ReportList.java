/*
 * Lists the reports in a fixed order. The first row opens TransactionStatus. The other row first
 * fetches the last recharges and opens LastRecharge only on code "0", passing "report" as
 * returnPage so that back simply returns here.
 */
package com.jaldatec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaldatec.reports.TransactionStatus;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.BeansLib.ResponseString;

/**
 * The app's reports; each row opens its screen.
 */
public class ReportList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_screen);
        hometoolbar();
        // The array order fixes the row positions that the click handler tests: 0 is the
        // transaction status, 1 the last recharges.
        final String[] reports = {getString(R.string.trnstatus), getString(R.string.last_recharge)};
        ListView list = (ListView) findViewById(R.id.list_content);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, reports));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                startActivity(new Intent(this, TransactionStatus.class));
            } else {
                // The progress dialog is closed in the callback whatever the outcome, before the
                // screen opens or the message shows.
                showProgressDialog(this);
                new AsynctaskLastRecharge(this, rows -> {
                    closeProgressDialog();
                    if ("0".equals(ResponseString.getStcode())) {
                        startActivity(new Intent(this, LastRecharge.class).putExtra("returnPage", "report"));
                    } else {
                        toastValidationMessage(this, ResponseString.getStmsg(), R.drawable.error);
                    }
                }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").onPreExecute("GetLastRecharge");
            }
        });
    }
}
