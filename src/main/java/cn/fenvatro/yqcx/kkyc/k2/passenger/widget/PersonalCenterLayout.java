/*
 * The personal-center menu panel: it inflates user_menu_main into itself, looks up its rows, and
 * lets the host fill in user, level, wallet, badge and ad data through setters. Construction finds
 * the child views once and fills the version label. The host then routes all row clicks through
 * one listener and calls refreshUserInfo, setUserData and the other setters as data arrives. The
 * login state decides which of two header blocks is visible. The avatar drawable is chosen from
 * the current user's sex field in two separate places.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserLevel;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.RespGetCenterNotifyByCityId;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.widget.RatioImageView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PersonalCenterLayout extends RelativeLayout{

    private ImageView mImageView;

    private TextView userName;

    private LinearLayout levelLayout;

    private ImageView levelImageView;

    private TextView levelText;

    private RelativeLayout myTripLayout;

    private RelativeLayout myApplyLayout;

    private MessageCountView myTripCount;

    private RelativeLayout safeCenterLayout;

    private RelativeLayout serviceOnlineLayout;

    private RelativeLayout bizServiceLayout;

    private TextView mTvChargePoint;

    private RelativeLayout mFeedBackLayout;

    //设置页面
    private RelativeLayout settingLayout;

    //未登陆
    private RelativeLayout mNoLoginLayout;

    //已登陆
    private RelativeLayout mIsLoginLayout;

    //我的钱包
    private RelativeLayout accountLayout;

    //登陆
    private Button mLogin;

    //版本号
    private TextView mAppVersion;

    private LinearLayout mUserMenuToLevel;

    //广告栏
    private RatioImageView mRatioImageView;

    private RelativeLayout mPayDemoLayout;

    //用车审批
    private RelativeLayout approveUse;

    //审批消息数
    private MessageCountView pendingCount;

    /**
     * All three constructors end in init, so the children exist however the layout is created.
     */
    public PersonalCenterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public PersonalCenterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public PersonalCenterLayout(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        // Inflates with this view as the parent and attaches at once, so findViewById in findViews
        // searches the inflated children.
        inflate(context, R.layout.user_menu_main, this);

        findViews();
    }

    private void findViews() {

        mAppVersion = (TextView) findViewById(R.id.setting_app_version);
        settingLayout = (RelativeLayout) findViewById(R.id.setting_ll_push);

        mIsLoginLayout = (RelativeLayout) findViewById(R.id.do_logined_btn);
        mUserMenuToLevel = (LinearLayout) findViewById(R.id.user_menu_tolevel);
        mImageView = (ImageView) findViewById(R.id.user_info_header);
        userName = (TextView) findViewById(R.id.user_info_name);
        levelLayout = (LinearLayout) findViewById(R.id.level_layout);
        levelImageView = (ImageView) findViewById(R.id.user_info_pic_level);
        levelText = (TextView) findViewById(R.id.user_info_text_level);


        mNoLoginLayout = (RelativeLayout) findViewById(R.id.layout_show_unlogin);
        mLogin = (Button) findViewById(R.id.do_login_btn);

        myTripLayout = (RelativeLayout) findViewById(R.id.btn_mytrip);
        safeCenterLayout = (RelativeLayout) findViewById(R.id.safe_center);
        myApplyLayout = (RelativeLayout) findViewById(R.id.btn_myapply);
        myTripCount = (MessageCountView) findViewById(R.id.message_count);
        accountLayout = (RelativeLayout) findViewById(R.id.account);
        serviceOnlineLayout = (RelativeLayout) findViewById(R.id.service_online);
        bizServiceLayout = (RelativeLayout) findViewById(R.id.biz_open);
        mRatioImageView = (RatioImageView) findViewById(R.id.menu_ads);
        mFeedBackLayout = (RelativeLayout) findViewById(R.id.biz_rl_suggestion);
        approveUse = (RelativeLayout) findViewById(R.id.approve_use);

        pendingCount = (MessageCountView) findViewById(R.id.pending_message_count);


        mTvChargePoint = (TextView) findViewById(R.id.tv_mywallet_point);

        // The version label is filled only if the inflated layout contains it. The version name
        // comes from the application preferences and is formatted into main_app_version.
        if (mAppVersion != null) {
            mAppVersion.setText(getResources().getString(R.string.main_app_version, PaxApplication.preferences.getVersionName()));
        }

    }

    /**
     * Every clickable view reports to the same listener, passing the clicked view itself, so the
     * host tells them apart by id or identity. throttleFirst passes only the first click in each
     * one-second window, and delivery happens on the main thread.
     */
    public void setItemClickListener(final View.OnClickListener listener) {
        RxView.clicks(settingLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                listener.onClick(settingLayout);
            }
        });
        RxView.clicks(myApplyLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                listener.onClick(myApplyLayout);
            }
        });
        RxView.clicks(safeCenterLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                listener.onClick(safeCenterLayout);
            }
        });
        RxView.clicks(myTripLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                listener.onClick(myTripLayout);
            }
        });

        RxView.clicks(accountLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                listener.onClick(accountLayout);
            }
        });
        RxView.clicks(serviceOnlineLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                listener.onClick(serviceOnlineLayout);
            }
        });

        RxView.clicks(bizServiceLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                listener.onClick(bizServiceLayout);
            }
        });

        // The avatar image and the level block are clickable too, alongside the menu rows.
        RxView.clicks(mImageView).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                listener.onClick(mImageView);
            }
        });

        RxView.clicks(levelLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                listener.onClick(levelLayout);
            }
        });

        // The ad image is wired even when setAdImage has hidden it; a view set to GONE receives no
        // clicks.
        RxView.clicks(mRatioImageView).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                listener.onClick(mRatioImageView);
            }
        });

        RxView.clicks(approveUse).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                listener.onClick(approveUse);
            }
        });

        RxView.clicks(mFeedBackLayout).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                listener.onClick(mFeedBackLayout);
            }
        });

    }


    public void setUserData(UserLevel data) {
        // An empty class name hides the level block. No call in this class shows it again, so the
        // block stays hidden for later names.
        if (TextUtils.isEmpty(data.className)) {
            levelLayout.setVisibility(GONE);
        }
        levelText.setText(data.className);
        // dontTransform stops Glide from applying a scale-type transformation to the level icon.
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
        requestOptions.dontTransform();
        GlideImageLoader.load(getContext(), data.classSmallImage, levelImageView, requestOptions);

        // The avatar is set only when a user is present. A sex value of "1" picks ico_user_head5,
        // and any other value, including null, picks the female head.
        UserBean user = LoginManager.getCurrentUser();
        if (user != null) {
            if ("1".equals(user.getSex())) {
                mImageView.setImageResource(R.drawable.ico_user_head5);
            } else {
                mImageView.setImageResource(R.drawable.ico_user_head_female);
            }
        }
    }

    public void refreshUserInfo() {
        // Assumes getCurrentUser returns a user whenever isLoggedIn is true, because the name and
        // sex are read from it without a check. When logged out, only the two layouts swap; the
        // name and avatar keep their previous values.
        if (LoginManager.isLoggedIn()) {
            mIsLoginLayout.setVisibility(View.VISIBLE);
            mNoLoginLayout.setVisibility(View.GONE);
            userName.setText(LoginManager.getCurrentUser().getName());
            if ("1".equals(LoginManager.getCurrentUser().getSex())) {
                mImageView.setImageResource(R.drawable.ico_user_head5);
            } else {
                mImageView.setImageResource(R.drawable.ico_user_head_female);

            }
        } else {
            mIsLoginLayout.setVisibility(View.GONE);
            mNoLoginLayout.setVisibility(View.VISIBLE);
        }

    }

    public void setNotice(RespGetCenterNotifyByCityId resp) {
        // The wallet label shows balanceName and is hidden when balanceName is null or empty.
        mTvChargePoint.setText(resp.balanceName);
        mTvChargePoint.setVisibility(TextUtils.isEmpty(resp.balanceName) ? GONE : VISIBLE);
    }

    /**
     * Forwards the unread count to the trip badge, which decides its own visibility.
     */
    public void setNotifyTag(int count){
        myTripCount.setMsgViewVisibilityByUnReadCount(count);
    }

    /**
     * Forwards the count of pending approvals to their badge in the same way.
     */
    public void setPendingCount(int count) {
        pendingCount.setMsgViewVisibilityByUnReadCount(count);
    }

    public void setAdImage(String imageUrl) {
        // A null or empty URL hides the banner. Otherwise the banner is shown and loaded without
        // Glide's disk cache, so a stored copy on disk is never reused.
        if (TextUtils.isEmpty(imageUrl)) {
            mRatioImageView.setVisibility(GONE);
        } else {
            mRatioImageView.setVisibility(VISIBLE);
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).dontTransform();
            GlideImageLoader.load(getContext(), imageUrl, mRatioImageView, options);
        }
    }

    /**
     * The parameter means show: true makes the approval row visible and false hides it.
     */
    public void hideCarApproval(boolean isShow) {
        approveUse.setVisibility(isShow ? VISIBLE : GONE);
    }
}
