/*
 * Shows a dialog that ends the login. Opening it logs the user out silently and ignores touches
 * outside it. Its one button finishes the activities in the stack, redirects to the splash screen
 * if needed, logs out and closes the dialog. show starts it in a new task so any Context can open
 * it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.CommonDialogActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.xuhao.android.lib.activity.ActivityStack;

public class ForceOffDialogActivity extends CommonDialogActivity {

    public static void show(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, ForceOffDialogActivity.class.getName());
        // NEW_TASK lets a non-Activity Context, such as an application context, start this
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_force_off_dialog;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void initData() {
        //点击对话框外部不关闭
        setCanFinishOnTouchOutside(false);
        LoginManager.logoutSilently();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.one_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The size is read once, so finishTopActivity is called exactly that many
                    // times; an exception is printed and the redirect and logout below still run.
                    int size = ActivityStack.size();
                    for (int i = 0; i < size; i++) {
                        ActivityStack.finishTopActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LoginManager.redirectToSplashIfNeeded(ForceOffDialogActivity.this);
                LoginManager.logout();
                finish();
            }
        });
    }
}
