/*
 * Shows a one-button dialog screen when the session token is no longer valid. It logs out silently
 * as soon as its data is set up, and the button sends the user to login if needed before closing.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.CommonDialogActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;

public class TokenInvalidDialogActivity extends CommonDialogActivity {
    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_token_invalid_dialog;
    }

    @Override
    protected void findViews() {

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is set so this can be started from a non-Activity context.
     */
    public static void show(Context context) {
        Intent intent = new Intent();
        // setClassName with a Context resolves the class in that context's own package.
        intent.setClassName(context, TokenInvalidDialogActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Touching outside must not close the dialog, so the user can only leave through the
        // button.
        setCanFinishOnTouchOutside(false);
        LoginManager.logoutSilently();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.one_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.redirectToLoginIfNeeded(TokenInvalidDialogActivity.this);
                finish();
            }
        });
    }

}
