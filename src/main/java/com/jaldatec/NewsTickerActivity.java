/*
 * Shows the news text held in newsInfo, which stays empty until NewsWebServiceCall has succeeded
 * and after logout. Back starts HomePage again.
 */
package com.jaldatec;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The member's news in full. HomePage finished when it opened this, so back opens it again.
 */
public class NewsTickerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_screen);
        hometoolbar();
        ((TextView) findViewById(R.id.txt_content)).setText(newsInfo);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomePage.class));
        finish();
    }
}
