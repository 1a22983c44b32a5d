/*
 * Shows the detail of one car-use application: its bill number, a status title, a map drawn by
 * MyApplyDetailPresenter and a vertical timeline of approval steps. The bill number and optional
 * status come from the launch Bundle built by start(). initData asks the presenter for the
 * application, and the presenter calls back showApprovalStream to draw markers with the map
 * controller set up in initMap and to build the timeline. The cancel button opens a confirm dialog
 * that hands the bill number to the presenter's applyCancel.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.ApplyInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter.MyApplyDetailPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.presenter.ApprovalContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.xuhao.android.locationmap.map.sdk.OkMapView;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkCtrl;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 描述：我的申请详情
 */

public class MyApplyDetailActivity extends BaseActivityWithUIStuff implements ApprovalContract.View2 {

    private static final int STARTADDRESS1 = 10011;
    private static final int STARTADDRESS2 = 10012;

    private static final int MIDDLEADDRESS = 1003;

    private static final int ENDADDRESS = 1002;

    private static final int ONLYONEADDRESS = 1004;
    /**
     * Bundle keys shared by start() when writing the launch extras and by parseBundle when reading
     * them back.
     */
    private static final String KEY_BILLNUMBER = "billNo";
    private static final String KEY_STATUS = "applyStatus";
    private TextView mTitle;

    private OkMapView mMap;
    private IOkCtrl mMapCtrl;

    private MyApplyDetailPresenter mPresenter;
    private LoadingLayout mLoadingLayout;

    private String billNo,mTitleText;
    private int applyStatus;
    private View mBack;
    private ImageView mIvService;
    private RelativeLayout titleLayout;

    private TextView orderText;
    private LinearLayout mApprovalLayout;
    private TextView mTextApplyCancel;

    /**
     * Launches without a status; parseBundle then reads the missing int as 0, so the title becomes
     * "等待审核" and the cancel button stays visible.
     */
    public static void start(Context mContext, String billNo, boolean isAnim) {
        Bundle params = new Bundle();
        params.putString(MyApplyDetailActivity.KEY_BILLNUMBER, billNo);
        ActivityLauncher.startActivity(mContext, MyApplyDetailActivity.class, isAnim, params);
    }

    public static void start(Context mContext, String billNo, boolean isAnim, int applyStatus) {
        Bundle params = new Bundle();
        params.putString(MyApplyDetailActivity.KEY_BILLNUMBER, billNo);
        params.putInt(MyApplyDetailActivity.KEY_STATUS, applyStatus);
        ActivityLauncher.startActivity(mContext, MyApplyDetailActivity.class, isAnim, params);
    }

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_my_apply_detail;
    }

    @Override
    protected void findViews() {
        mBack = findViewById(R.id.iv_my_apply_detail_back);
        mMap = (OkMapView) findViewById(R.id.complete_order_map);
        mApprovalLayout = (LinearLayout) findViewById(R.id.my_apply_process_layout);
        titleLayout = (RelativeLayout) findViewById(R.id.car_apply_back_layout);
        orderText = (TextView) findViewById(R.id.my_apply_order_num);
        mTitle = (TextView) findViewById(R.id.text_my_apply_detail_title);
        ViewCompat.setElevation(titleLayout,getResources().getDimension(R.dimen.elevation));
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mIvService = (ImageView) findViewById(R.id.img_trip_first);
        mTextApplyCancel = (TextView) findViewById(R.id.text_my_trip_apply_cancel);
        // The loading overlay is shown as soon as the views exist and stays up until the presenter
        // calls stopLoadingLayout or the fail state is set.
        startLoadingLayout();
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
        billNo = savedInstanceState.getString(KEY_BILLNUMBER);
        applyStatus = savedInstanceState.getInt(KEY_STATUS);
        // Statuses 0 and 1 share the pending title; any value outside 0, 1, 5, 10 and 20 leaves
        // mTitleText null, so initData keeps the layout's own title.
        switch (applyStatus){
            case 0:
                mTitleText = "等待审核";
                break;
            case 1:
                mTitleText = "等待审核";
                break;
            case 5:
                mTitleText = "审核通过";
                break;
            case 10:
                mTitleText = "审核拒绝";
                break;
            case 20:
                mTitleText = "申请取消";
                break;
        }
    }

    @Override
    protected void initObjects() {
        // The null check keeps an existing presenter if this runs again; initMap must also run
        // here, because showApprovalStream needs mMapCtrl.
        if (mPresenter == null) {
            mPresenter = new MyApplyDetailPresenter(this);
        }
        initMap();
    }

    @Override
    protected void initData() {
        orderText.setText(billNo);
        // Relies on initObjects having created mPresenter; the result arrives later through
        // showApprovalStream.
        mPresenter.getApplyInfo(billNo);
        if (!TextUtils.isEmpty(mTitleText)){
            mTitle.setText(mTitleText);
        }
        // Approved (5), rejected (10) and cancelled (20) applications can no longer be cancelled,
        // so the button is removed from layout entirely.
        if (applyStatus == 5 || applyStatus == 10 || applyStatus == 20){
            mTextApplyCancel.setVisibility(View.GONE);
        }

    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(MyApplyDetailActivity.this,0,false);
            }
        });

        mTextApplyCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog();
            }
        });
    }

    public void startLoadingLayout() {
        mLoadingLayout.startLoading();
    }

    @Override
    public void stopLoadingLayout() {
        mLoadingLayout.stopLoading();
    }

    public void failLoadingLayout() {
        mLoadingLayout.failedLoading();
    }
    @Override
    public void showApprovalStream(ApplyInfoBean mData) {
        // Mutates the bean: a synthetic first step with status 0 and the apply date is prepended,
        // so the timeline always starts with the submission. A null auditList draws only the map
        // markers.
        mPresenter.drawMarker(mMap,mMapCtrl,mData);
        if (mData.auditList!=null){
            ApplyInfoBean.AuditListPerson people = new ApplyInfoBean.AuditListPerson();
            people.applyStatu = 0;
            people.applyStatuStr = "提交用车申请";
            people.applyTime = mData.applyDate;
            mData.auditList.add(0,people);
            addApprovalPerson(mData.auditList);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The map view gets the activity's lifecycle events forwarded by hand, on resume here and
        // on destroy below.
        mMap.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMap.onDestroy();
    }

    private void createDialog(){
        // The first listener only dismisses; the second asks the presenter to cancel this bill
        // number and then dismisses.
        DialogHelper.showConfirmDialogRes(this, getString(R.string.mytrip_apply_cancel_dialog_hint),
                R.string.mytrip_apply_cancel_no, R.string.mytrip_apply_cancel, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int key) {
                        dialog.dismiss();
                    }
                }, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int key) {
                        mPresenter.applyCancel(billNo);
                        dialog.dismiss();
                    }
                });
    }

    private void initMap(){
        // Turns off zoom and scale controls and rotate and tilt gestures, so the map is
        // display-only, then applies the custom style file whose path is kept in the app
        // preferences.
        mMapCtrl = mMap.getMapController();
        mMapCtrl.setScaleControlsEnabled(false);
        mMapCtrl.setZoomControlsEnabled(false);
        mMapCtrl.setRotateGesturesEnabled(false);
        mMapCtrl.setOverlookingGesturesEnabled(false);
        mMapCtrl.setCustomMapStylePath(PaxApplication.preferences.getCustomMapConfigPath());
        mMapCtrl.setMapCustomEnable(true);
    }

    /**
     * 动态添加审批流程
     */
    private void addApprovalPerson(List<ApplyInfoBean.AuditListPerson> mData) {
        View person;
        LinearLayout.LayoutParams params;
        for (int i = 0; i < mData.size(); i++) {
            person = View.inflate(this, R.layout.item_my_apply_process, null);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            // The fixed dimension overrides WRAP_CONTENT, so every step row has the same height
            // whatever its content.
            params.height = (int) getResources().getDimension(R.dimen.distance_48);
            mApprovalLayout.addView(person, params);
            View topLine = person.findViewById(R.id.my_apply_top_line);
            View bottomLine = person.findViewById(R.id.my_apply_bottom_line);
            ImageView statueImag = (ImageView) person.findViewById(R.id.statue_image);
            // A one-entry list hides both connector lines. The first row shows only a bottom line,
            // and the last row shows only a top line with the "un" icon. Middle rows show both
            // lines.
            if (i == 0 && i == mData.size()-1){
                topLine.setVisibility(View.INVISIBLE);
                bottomLine.setVisibility(View.INVISIBLE);
                statueImag.setImageDrawable(getResources().getDrawable(R.drawable.ic_kaikai_mytrip_process));
            }else if(i==0){
                topLine.setVisibility(View.INVISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
                statueImag.setImageDrawable(getResources().getDrawable(R.drawable.ic_kaikai_mytrip_process));
                // A connector is coloured from the step it leads to: grey when the next entry has
                // status 1, blue otherwise. For example, statuses [0, 5, 1] make row 0's bottom
                // line blue and row 1's bottom line grey.
                if (mData.get(i + 1).applyStatu == 1){
                    bottomLine.setBackgroundColor(getResources().getColor(R.color.vcccccc));
                }else {
                    bottomLine.setBackgroundColor(getResources().getColor(R.color.selectBul));
                }
            }else if (i == mData.size() -1 ){
                topLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.INVISIBLE);
                statueImag.setImageDrawable(getResources().getDrawable(R.drawable.ic_kaikai_mytrip_process_un));
            }else {
                // A middle step with status 1 gets the "un" icon and a grey top line; any other
                // status gets the filled icon and a blue top line.
                if (mData.get(i).applyStatu == 1){
                    statueImag.setImageDrawable(getResources().getDrawable(R.drawable.ic_kaikai_mytrip_process_un));
                    topLine.setBackgroundColor(getResources().getColor(R.color.vcccccc));
                }else {
                    topLine.setBackgroundColor(getResources().getColor(R.color.selectBul));
                    statueImag.setImageDrawable(getResources().getDrawable(R.drawable.ic_kaikai_mytrip_process));
                }
                if (mData.get(i+1).applyStatu == 1){
                    bottomLine.setBackgroundColor(getResources().getColor(R.color.vcccccc));
                }else {
                    bottomLine.setBackgroundColor(getResources().getColor(R.color.selectBul));
                }
                topLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
            }

            ApplyInfoBean.AuditListPerson mPerson = mData.get(i);
            TextView mTimeView = (TextView) person.findViewById(R.id.my_apply_time);
            TextView mPersonView = (TextView) person.findViewById(R.id.my_apply_approval_person);

            SimpleDateFormat mSer = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // A time of 0 prints nothing; any other value is formatted as epoch milliseconds in
            // "yyyy-MM-dd HH:mm:ss", for example "2:05 pm" as "14:05:00".
            mTimeView.setText(mPerson.applyTime == 0L ? "" : mSer.format(mPerson.applyTime));
            // The status text is followed by applyPerson in brackets, or by auditUser when
            // applyPerson is empty; when both are empty, no bracket is added.
            mPersonView.setText(mPerson.applyStatuStr + (!TextUtils.isEmpty(mPerson.applyPerson) ? "(" + mPerson.applyPerson + ")" :
                    !TextUtils.isEmpty(mPerson.auditUser) ? "(" + mPerson.auditUser + ")" : ""));
        }
    }
}
