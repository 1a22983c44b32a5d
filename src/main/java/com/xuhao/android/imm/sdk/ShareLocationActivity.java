/*
 * Shows a map with the user's own position and a marker for the other side, which
 * ShareLocationPresenter moves through the validate callbacks. The presenter reports the other
 * side joining, moving and leaving, and the text above the map says who is sharing. Leaving by
 * back or minimize returns the keep-sharing result, while exit asks the presenter to end the share
 * and finishes only on success.
 */
package com.xuhao.android.imm.sdk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.type.Identity;
import com.xuhao.android.imm.R;
import com.xuhao.android.imm.bean.ShareLocationBean;
import com.xuhao.android.imm.presenter.ShareLocationPresenter;
import com.xuhao.android.imm.utils.LocationHelper;
import com.xuhao.android.imm.utils.UserSettings;
import com.xuhao.android.imm.view.ShareLocationView;

/**
 * Live location sharing: the own position and the other side's on the map. Back keeps sharing
 * (result 12087, the chat shows the sharing tip); "exit" ends it for both sides.
 */
public class ShareLocationActivity extends BaseActivityWithUIStuff implements ShareLocationView {

    /**
     * The result with which the chat screen keeps sharing on.
     */
    private static final int RESULT_KEEP_SHARING = 12087;

    private Conversation mConversation;
    private ShareLocationPresenter mPresenter;
    private MapView mMapView;
    private AMap mMap;
    private TextView mShareUserTextView;
    private View mMinimizeButton;
    private View mExitButton;
    /**
     * Marker of the other side: null while they are not sharing, created at their first position
     * and moved after that.
     */
    private Marker mOtherMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwards the saved state to the MapView, which needs the activity's lifecycle calls;
        // mMapView must already be set when this line runs.
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.im_activity_share_location;
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        if (bundle != null) {
            mConversation = bundle.getParcelable("conversation");
        }
    }

    @Override
    protected void findViews() {
        mMapView = findViewById(R.id.map_view);
        mShareUserTextView = findViewById(R.id.current_share_user);
        mMinimizeButton = findViewById(R.id.share_minimize_button);
        mExitButton = findViewById(R.id.share_exit_button);
    }

    @Override
    protected void initObjects() {
        mMap = mMapView.getMap();
        mPresenter = new ShareLocationPresenter(this);
    }

    @Override
    protected void initData() {
        // The user's own marker is placed once, at the position LocationHelper holds now, and the
        // camera is centered on it.
        LatLng self = new LatLng(LocationHelper.getLatitude(), LocationHelper.getLongitude());
        mMap.addMarker(new MarkerOptions().position(self).title(UserSettings.getUserName()));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(self));
        mShareUserTextView.setText(R.string.im_you_share_location);
    }

    @Override
    protected void setListener() {
        mMinimizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current position with the close request; the screen stays open until
                // the presenter reports success.
                mPresenter.closeShareLocation(mConversation,
                        new ShareLocationBean(LocationHelper.getLatitude(), LocationHelper.getLongitude()));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Minimize and back both finish with RESULT_KEEP_SHARING, so the chat keeps the share
        // running.
        setResult(RESULT_KEEP_SHARING);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // The MapView is resumed after the activity and paused and destroyed before it, mirroring
        // the lifecycle nesting.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public Conversation getConversation() {
        return mConversation;
    }

    @Override
    public void validateOtherJoin(TalkingMsgData data) {
        showOther(data);
        // The label names the other side: a driver sees that the passenger is sharing, and any
        // other identity sees that the driver is.
        mShareUserTextView.setText(UserSettings.getIdentity() == Identity.DRIVER
                ? R.string.im_passenger_share_location : R.string.im_driver_share_location);
    }

    @Override
    public void validateOtherExit(TalkingMsgData data) {
        // Removes the marker so that a later join creates a new one, and resets the label to the
        // user's own share only.
        if (mOtherMarker != null) {
            mOtherMarker.remove();
            mOtherMarker = null;
        }
        mShareUserTextView.setText(R.string.im_you_share_location);
    }

    @Override
    public void validateLocationChanged(TalkingMsgData data) {
        showOther(data);
    }

    @Override
    public void onCloseShareLocationSuccess() {
        // Finishes without calling setResult, so the chat does not get RESULT_KEEP_SHARING.
        finish();
    }

    private void showOther(TalkingMsgData data) {
        // Takes the message's lat and lon as they are.
        LatLng position = new LatLng(data.getLat(), data.getLon());
        if (mOtherMarker == null) {
            mOtherMarker = mMap.addMarker(new MarkerOptions().position(position));
        } else {
            mOtherMarker.setPosition(position);
        }
    }
}
