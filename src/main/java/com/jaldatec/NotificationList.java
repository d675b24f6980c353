/*
 * Requests GetNotificationList and shows each notification as title, message and date. On any code
 * other than "0", it shows the provider's message and leaves the list empty. Back starts HomePage
 * again, since HomePage finished when it opened this screen.
 */
package com.jaldatec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BeansLib.ResponseString;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The member's notifications. HomePage finished when it opened this, so back opens it again.
 */
public class NotificationList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_screen);
        hometoolbar();
        final ListView list = (ListView) findViewById(R.id.list_content);
        showProgressDialog(this);
        new AsyncTaskCommon(this, result -> {
            closeProgressDialog();
            if (!"0".equals(ResponseString.getStcode())) {
                toastValidationMessage(this, ResponseString.getStmsg(), R.drawable.error);
                return;
            }
            ArrayList<String> rows = new ArrayList<>();
            try {
                // The answer may be an array or a single object. For example, {"TITLE":"A"} is
                // wrapped into an array of one, giving one row.
                JSONArray array = result.startsWith("[") ? new JSONArray(result) : new JSONArray().put(new JSONObject(result));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.getJSONObject(i);
                    rows.add(row.optString("TITLE") + "\n" + row.optString("MESSAGE") + "\n" + row.optString("DATE"));
                }
            } catch (Exception e) {
                // A parse error part way through keeps the rows already built, and those are still
                // shown below.
                e.printStackTrace();
            }
            // With no rows, the list is set to an empty adapter rather than left without one.
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        }, "", "").onPreExecute("GetNotificationList");
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomePage.class));
        finish();
    }
}
