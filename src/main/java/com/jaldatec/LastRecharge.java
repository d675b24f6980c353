/*
 * Lists the rows of the static lastRechargeArray, which the caller has already filled with a
 * GetLastRecharge request. Each recharge takes three lines: number and date, service and customer
 * number, then amount and status.
 */
package com.jaldatec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.BeansLib.LastRechargeGeSe;

import java.util.ArrayList;

/**
 * The recharges that AsynctaskLastRecharge fetched last. Back returns to the page that the
 * returnPage extra names: "home" opens HomePage again, which finished when it opened this.
 */
public class LastRecharge extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_screen);
        hometoolbar();
        ArrayList<String> rows = new ArrayList<>();
        // The screen fetches nothing itself; it shows whatever the last AsynctaskLastRecharge run
        // left in the static list.
        for (LastRechargeGeSe item : AsynctaskLastRecharge.lastRechargeArray) {
            rows.add(item.getTrnNo() + "  " + item.getTrnDate() + "\n" + item.getSerName() + "  " + item.getCustNo()
                    + "\nRs. " + item.getAmt() + "  " + item.getStatus());
        }
        ((ListView) findViewById(R.id.list_content)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onBackPressed() {
        // Any other value, such as the "report" that ReportList sends, just finishes and returns
        // to the screen below.
        if ("home".equals(getIntent().getStringExtra("returnPage"))) {
            startActivity(new Intent(this, HomePage.class));
        }
        finish();
    }
}
