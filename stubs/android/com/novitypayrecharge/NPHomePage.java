// Stand-in for the NovityPay recharge SDK's home screen: the recharge service belongs to another
// SDK that is not part of this build, so this screen only shows what it was handed and closes.
package com.novitypayrecharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Shows the launch extras one per line and offers a Close button that finishes with RESULT_OK. */
public class NPHomePage extends Activity {

    private static final String[] SHOWN_EXTRAS = {
            "app_name", "sesionkey", "accesskey", "URL", "Latitude", "Longitude", "Accuracy"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getIntent();
        StringBuilder text = new StringBuilder(
                "The recharge service is provided by another SDK that is not part of this build.");
        for (String key : SHOWN_EXTRAS) {
            String value = launch == null ? null : launch.getStringExtra(key);
            text.append('\n').append(key).append(": ").append(value != null ? value : "");
        }

        TextView details = new TextView(this);
        details.setText(text);

        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(view -> {
            setResult(RESULT_OK, new Intent().putExtra("msg", "Recharge service closed"));
            finish();
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(details);
        layout.addView(close);
        setContentView(layout);
    }
}
