/*
 * Shows one message's title and content, passed in a Bundle by start and read back in initData.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.MsgInfo;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

public class MsgDetailActivity extends BaseTitleBarActivityWithUIStuff {


    TextView msgTitle;   //消息标题
    TextView msgContext;  //消息内容

    MsgInfo msgInfo; //消息实体类

    /**
     * Stores the MsgInfo under "msgInfo", the key initData reads. needFinish is passed to
     * ActivityLauncher, and MsgCenterActivity passes false.
     */
    public static void start(final Context context, MsgInfo msgInfo, boolean needFinish) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("msgInfo", msgInfo);
        ActivityLauncher.startActivity(context, MsgDetailActivity.class, needFinish, bundle);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_msg_detail;
    }

    @Override
    protected void findViews() {
        msgTitle = (TextView) findViewById(R.id.msg_title_tv);
        msgContext = (TextView) findViewById(R.id.msg_context_tv);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initData() {
        setTitle("");
        TopBarLeftBackAdapter topBarLeftBackAdapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(topBarLeftBackAdapter);

        // The activity must be launched through start(): the extras and the "msgInfo" entry are
        // dereferenced without a null check.
        msgInfo = (MsgInfo) getIntent().getExtras().getSerializable("msgInfo");

        // Title and full content, where the list row shows the synopsis instead.
        msgTitle.setText(msgInfo.newTitle);
        msgContext.setText(msgInfo.content);
    }

    @Override
    protected void setListener() {

    }
}
