/*
 * Shows a feedback form. A TextWatcher keeps a remaining-character counter in step with the text
 * length, rejects insertions of three or more characters that fail a pattern, and enables submit
 * only while text exists. Submitting checks that the trimmed text is non-empty and that the
 * network is up, then posts the token, classify "1" and the URL-encoded text. A good reply opens a
 * dialog whose OK button closes the screen; any failure shows the network error toast.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.NetworkUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.PostRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 意见反馈
 *
 */


public class CustomerFeedBackActivity extends BaseTitleBarActivityWithUIStuff implements View.OnClickListener {

    /**
     * Opens the screen with an empty bundle and passes isFinish on to ActivityLauncher.
     */
    public static void start(Context context, boolean isFinish) {
        Bundle bundle = new Bundle();
        ActivityLauncher.startActivity(context, CustomerFeedBackActivity.class, isFinish, bundle);
    }

    private Button mSubmit;
    private LinearLayout feedback_title_ll;
    private EditText mInputText;
    private TextView mLimit;

    /**
     * Remaining count shown to the user. It starts at 200, and the watcher keeps it equal to 200
     * minus the current text length.
     */
    private int inputLimit = 200;
    /**
     * Text length at the last change. onTextChanged briefly stores the length difference here
     * before it stores the new length.
     */
    private int tagTextChange = 0;

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void findViews() {
        mSubmit = (Button) findViewById(R.id.feed_back_btn_confirm);
        feedback_title_ll=(LinearLayout)findViewById(R.id.feedback_title_ll);
        mInputText = (EditText) findViewById(R.id.feed_back_edit_input);
        mLimit = (TextView) findViewById(R.id.feed_back_tv_limit);
        // 设置标题
        TextView common_title = (TextView) findViewById(R.id.tv_common_title);
        common_title.setText(getResources().getString(R.string.setting_txt_feedback));
        initElevation();
    }

    private void initElevation() {
        float elevation = getResources().getDimension(R.dimen.elevation);
        ViewCompat.setElevation(feedback_title_ll, elevation);
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initData() {
        setTitle("");
        TopBarLeftBackAdapter adapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(adapter);
        // Relies on mLimit having been found in findViews; the counter shows the starting value of
        // 200.
        mLimit.setText(String.format(getString(R.string.setting_feed_back_input_limit), inputLimit));
    }

    @Override
    protected void setListener() {
        mSubmit.setOnClickListener(this);
        mInputText.addTextChangedListener(watcher);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_customer_feed_back;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feed_back_btn_confirm:
                EventTracker.reportClick(this, "01-05-055");
                // afterTextChanged enables the button for whitespace-only text, so that case is
                // caught here by trimming. The text that is sent is not trimmed.
                if (TextUtils.isEmpty(mInputText.getText().toString().trim())) {
                    showToast(getString(R.string.setting_feed_back_alert_input_text));
                } else {
                    textSubmit();
                }
                break;
        }
    }

    private void textSubmit() {
        // The progress dialog opens before the network check, so the offline branch has to close
        // it again.
        showPDialog();
        if (!NetworkUtils.isNetworkAvailable(this)) {
            closePDialog();
            showToast(getString(R.string.network_connect_exception));
            return;
        } else {
            try {
                // The text is URL-encoded before it is set as the content param, so the request
                // carries the encoded form.
                PostRequest request = PaxOk.post(ApiUrls.saveFeedBackUrl())
                        .params("token", LoginManager.getToken())
                        .params("classify", "1")
                        .params("content", URLEncoder.encode(mInputText.getText().toString(), "UTF-8"));
                request.execute(new HttpJsonDataCallback(this) {
                    @Override
                    public void onSuccess(HttpJSONData o, Call call, Response response) {
                        HttpJSONData httpJSONData = o;
                        handleSuccess(httpJSONData, call, response);
                    }

                    public void handleSuccess(HttpJSONData httpJSONData, Call call, Response response) {
                        // A status other than 0, or a missing result, counts as failure even when
                        // the HTTP call itself succeeded.
                        if (httpJSONData.getStatus() != 0 || httpJSONData.getResult() == null) {
                            showToast(getString(R.string.network_connect_exception));
                        } else {
                            if (CustomerFeedBackActivity.this != null) {
                                DialogHelper.showCustomDialog(CustomerFeedBackActivity.this, new SYDialog.SYDialogBuilder(
                                        CustomerFeedBackActivity.this).setMessage(getString(R.string.setting_input_feedback_toast)).addAction(0,
                                        getString(R.string.app_ok), 0, new SYDialogAction.SYDialogActionListener() {
                                    @Override
                                    public void onClick(SYDialog dialog, int position) {
                                        // Closing both the dialog and the screen ends the feedback
                                        // flow after a successful save.
                                        dialog.dismiss();
                                        finish();
                                    }
                                }));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The base callback handles the error first; then the same toast as for a
                        // failed status is shown.
                        super.onError(call, response, e);
                        showToast(getString(R.string.network_connect_exception));
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    // 正则表达式
    private final String reg = "^([a-z]"
            + "|[A-Z]|[0-9]|[\u2E80-\u9FFF]|[\\s\\p{P}]){3,}|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";

    /**
     * 过滤器
     */
    private Pattern pattern = Pattern.compile(reg);

    // 记录EditText输入框的光标位置
    private int cursorPos;

    // 缓存EditText输入框的文本
    private String textBeforeChange;

    // 标志位，重置文本时跳过一次检测
    private boolean resetText;

    /**
     * Runs for every edit, including the setText it calls itself. beforeTextChanged snapshots the
     * text, onTextChanged updates the counter and may restore the snapshot, and afterTextChanged
     * toggles the submit button.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: a length change from 0 to 5 gives a difference of 5 and a limit of 195. A
            // change from 5 to 3 takes the else branch, with difference 2 and limit 197. A
            // replacement of equal length also takes the else branch, with difference 0, so the
            // limit stays the same.
            if (tagTextChange < s.length()) {
                tagTextChange = s.length() - tagTextChange;
                inputLimit = inputLimit - tagTextChange;
                mLimit.setText(String.format(getString(R.string.setting_feed_back_input_limit), inputLimit));
            } else {
                tagTextChange = tagTextChange - s.length();
                inputLimit = inputLimit + tagTextChange;
                mLimit.setText(String.format(getString(R.string.setting_feed_back_input_limit), inputLimit));
            }
            tagTextChange = s.length();
            // 过滤掉非法的字符
            if (!resetText) {
                // Edits that add fewer than three characters are never checked. A batch is kept
                // only if the whole batch matches the pattern. For example, "abc" passes, but
                // "a+b" fails, because '+' is a math symbol, not punctuation.
                if (count >= 3) {// 一次性输入3个及以上字符时范围扩大,如输入法联想
                    try {
                        // The batch is taken from where the change itself starts, for count
                        // characters.
                        CharSequence newStr = s.subSequence(start, start + count);
                        if (!pattern.matcher(newStr.toString()).matches()) {
                            // The flag is set before setText because setText calls this watcher
                            // again right away. In that nested pass the flag skips both the
                            // snapshot and the filter, and the nested pass then clears it.
                            resetText = true;

                            // Restores the text from before the rejected batch. The nested
                            // onTextChanged still runs the counter code, so the limit follows the
                            // restored length.
                            mInputText.setText(textBeforeChange);

                            mInputText.invalidate();
                            // 新输入的字符中包含非法字符，则维持原样
                            showToast(getString(R.string.setting_feedback_can_not_edit_face));
                        }
                    } catch (Exception e) {
                        // skip
                    }
                }
            } else {
                // Reached only in the nested pass that the restore causes; it turns the filter
                // back on for the next edit.
                resetText = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Skipped during a restore, so textBeforeChange keeps the text that the rejected batch
            // was inserted into.
            if (!resetText) {
                try {
                    cursorPos = mInputText.getSelectionEnd();
                    textBeforeChange = s.toString();
                } catch (Exception e) {
                    // skip
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 有内容时才可提交
            if (s.length() > 0) {
                mSubmit.setEnabled(true);
            } else {
                mSubmit.setEnabled(false);
            }
        }
    };

}
