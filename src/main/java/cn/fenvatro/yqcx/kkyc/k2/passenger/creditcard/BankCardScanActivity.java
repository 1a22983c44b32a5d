package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Plain stand-in for the camera bank-card scan screen (a device screen: no camera or card
 * recognition here), kept minimal. It scans nothing: it returns RESULT_OK with the "bankNum" extra
 * only when the user types a card number and confirms; otherwise it ends with RESULT_CANCELED.
 */
public class BankCardScanActivity extends Activity {

    /**
     * The result comes back to the caller's onActivityResult under requestCode.
     */
    public static void start(Activity from, int requestCode) {
        from.startActivityForResult(new Intent(from, BankCardScanActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText number = new EditText(this);
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input of only spaces counts as empty and cancels.
                String typed = number.getText().toString().trim();
                if (TextUtils.isEmpty(typed)) {
                    setResult(RESULT_CANCELED);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("bankNum", typed));
                }
                finish();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(number);
        root.addView(ok);
        setContentView(root);
        // Set at once, so leaving by the back key or any other way than the button returns
        // RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
    }
}
