package cn.xuhao.android.lib.widget.progressbar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.xuhao.android.lib.R;

/**
 * Waiting dialog: a spinning progress bar over a line of text. The message may be set before or
 * after the dialog is shown.
 */
public class ProgressDialog extends Dialog {
    /**
     * This stays null until onCreate inflates the layout. Until then, setMessage only stores the
     * text.
     */
    private TextView mMessageView;
    private CharSequence mMessage;

    public ProgressDialog(Context context) {
        super(context, R.style.lib_progress_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_progress_dialog);
        mMessageView = (TextView) findViewById(R.id.lib_progress_dialog_message);
        // Applies a message that was set before the dialog was first shown.
        bindMessage();
    }

    public void setMessage(String message) {
        mMessage = message;
        bindMessage();
    }

    private void bindMessage() {
        if (mMessageView != null) {
            mMessageView.setText(mMessage);
            // A null or empty message hides the text line, so only the spinner shows.
            mMessageView.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        }
    }
}
