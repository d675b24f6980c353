// Stand-in for the Eko AEPS SDK's screen. AEPS needs a fingerprint device and a bank connection,
// which cannot be had here: the screen reads what it was handed and finishes at once, cancelled.
package in.co.eko.ekopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/** Finishes with RESULT_CANCELED and a "result" extra saying why AEPS is not available. */
public class EkoPayActivity extends Activity {

    private static final String TAG = "EkoPayActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getIntent();
        String initiatorId = extra(launch, "initiator_id");
        String userCode = extra(launch, "user_code");
        String partnerName = extra(launch, "partner_name");
        Log.i(TAG, "AEPS requested by partner " + partnerName);
        String message = "AEPS is not available on this device: no fingerprint device or bank connection"
                + " (user " + userCode + ", initiator " + initiatorId + ")";
        setResult(RESULT_CANCELED, new Intent().putExtra("result", message));
        finish();
    }

    private static String extra(Intent intent, String key) {
        String value = intent == null ? null : intent.getStringExtra(key);
        return value != null ? value : "not given";
    }
}
