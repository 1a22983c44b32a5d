/*
 * Bottom dialog with a single non-cyclic wheel that lists each reason entity's label, under a
 * title bar. Its left button cancels, its centre button notifies a separate listener, and its
 * right button confirms. Position i on the wheel always maps to entities.get(i), because
 * getReasonNameData builds the labels in list order, and confirm relies on this to return the
 * chosen entity to the SelectionListener. setTitle, setRightBtnGone and setSelectedReasonEntity
 * are read only in findViews and initData, so they must come first. The reason list may arrive
 * before or after the views exist.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.listener.SelectionListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.widget.DialogTitle;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.titlebar.TitleCenterClickListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.UseReasonResponse;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 用车事由选择控件
 */
public class ReasonPickDialog extends BaseDialogFragment {

    private DialogTitle mDialogTitle;
    private WheelPicker mReasonPicker;
    private LinearLayout mLLWheel;
    private View mInCludeView;

    private SelectionListener mOnSelectedListener = null;
    private TitleCenterClickListener mOnTitleCenterBtnClickListener = null;
    public static final String TAG = "reason_dialog";
    private List<UseReasonResponse.ReasonEntity> entities = new ArrayList<>();
    private boolean isRightBtnGone;
    /**
     * Default centre title, replaced by setTitle when called before initData.
     */
    private String reasonName="用车事由";
    private UseReasonResponse.ReasonEntity mSelectedReasonEntiy;

    public static ReasonPickDialog newInstance() {
        return new ReasonPickDialog();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.one_picker_date_dialog_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mDialogTitle = (DialogTitle) findViewById(R.id.air_line_picker_date_dialog_title);
        mReasonPicker = (WheelPicker) findViewById(R.id.air_line_picker_date_dialog_day);
        mLLWheel = (LinearLayout) findViewById(R.id.ll_wheel);
        mInCludeView = findViewById(R.id.include_empty);
        // Hides the confirm button once the title view exists; the user can then only cancel or
        // tap the centre button.
        if(isRightBtnGone){
            mDialogTitle.setRightBtnGone();
        }
    }

    @Override
    protected void initObjects() {
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1.0F);
        setCancelable(true);
    }

    @Override
    protected void initData() {
        initDialogTitle();
        updateFlightPickerUI();
        mReasonPicker.setCyclic(false);
    }

    private void initDialogTitle() {
        mDialogTitle.setTextStr(R.id.tv_left_btn, R.string.cancel);//设置标题栏左边的内容
        mDialogTitle.setTextStr(R.id.tv_center_btn, reasonName);//设置标题栏中间的内容
        mDialogTitle.setTextStr(R.id.tv_right_btn, R.string.btn_sure);//设置标题栏右边的内容
        mDialogTitle.setTextLeftDrawable(R.id.tv_center_btn,R.drawable.ic_curr_city); //设置中间开始的图片
        mDialogTitle.setTextSize(R.id.tv_center_btn,12);
    }

    private void updateFlightPickerUI() {
        mReasonPicker.setAtmospheric(true);
        mReasonPicker.setData(getReasonNameData());
        // Preselection is skipped on an empty list, where no position is valid.
        if(entities!=null && entities.size()>0){
            mReasonPicker.setSelectedItemPosition(getSelectedPosition());
        }

    }

    /**
     * Finds the wheel position of the preselected entity by code. It returns 0 when nothing is
     * preselected, when no code matches, or when an entity with a null code comes before a match.
     * With codes A, B, C and B preselected, it returns 1.
     */
    private int getSelectedPosition(){
        if(mSelectedReasonEntiy==null){
            return 0;
        }
        for(int i=0;i<entities.size();i++){
            UseReasonResponse.ReasonEntity entity = entities.get(i);
            if(entity.code==null){
                return 0;
            }
            if(entity.code.equals(mSelectedReasonEntiy.code)){
                return i;
            }
        }
        return 0;
    }

    private List<String> getReasonNameData() {
        List<String> reasonNameList = new ArrayList<>();
        int size = entities.size();
        for (int i = 0; i < size; i++) {
            reasonNameList.add(entities.get(i).label);
        }
        return reasonNameList;
    }

    @Override
    protected void setListener() {
        mDialogTitle.setOnClickListener(new DialogTitle.TitleClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.tv_center_btn:
                        if(null!=mOnTitleCenterBtnClickListener){
                            mOnTitleCenterBtnClickListener.onTitleCenterBtnClick();
                        }
                        break;
                    case R.id.tv_left_btn:
                        dismissAllowingStateLoss();
                        break;
                    case R.id.tv_right_btn:
                        if(mOnSelectedListener!=null){
                            int index = mReasonPicker.getCurrentItemPosition();
                            // Bounds check against the current list: with 3 entities only indices
                            // 0 to 2 pass, and on an empty list nothing is reported. The dialog
                            // closes either way.
                            if(index>=0 && entities.size()-1>=index){
                                mOnSelectedListener.onSelected(entities.get(index));
                            }
                        }
                        dismissAllowingStateLoss();
                        break;
                }
            }
        });
    }

    /**
     * Stores the list reference, not a copy. Before the views exist, only the field changes and
     * initData fills the wheel later. Afterwards, the wheel is refilled, or the empty placeholder
     * replaces it when there are no labels.
     */
    public void updateReasonPickDialogPickerUI(List<UseReasonResponse.ReasonEntity> list) {
        this.entities = list;

        if(mReasonPicker!=null){
            List<String> reason = getReasonNameData();
            if(!reason.isEmpty()){
                mLLWheel.setVisibility(View.VISIBLE);
                mInCludeView.setVisibility(View.GONE);
                mReasonPicker.setData(reason);
            }else{
                mLLWheel.setVisibility(View.GONE);
                mInCludeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the live list the dialog holds, so changes made through it affect what confirm
     * returns.
     */
    public List<UseReasonResponse.ReasonEntity> getData(){
        return entities;
    }

    /**
     * 设置已经选中的
     * @param selectedReasonEntity 已选中的事由
     */
    public void setSelectedReasonEntity(UseReasonResponse.ReasonEntity selectedReasonEntity){
        this.mSelectedReasonEntiy = selectedReasonEntity;
    }

    public void setOnSelectedListener(SelectionListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    public void setOnTitleCenterBtnClickListener(TitleCenterClickListener onTitleCenterBtnClickListener){
        mOnTitleCenterBtnClickListener = onTitleCenterBtnClickListener;
    }

    /**
     * Must be called before findViews runs, since that is the only place the flag is read.
     */
    public void setRightBtnGone(){
        isRightBtnGone = true;
    }

    public void setTitle(String title){
        reasonName = title;
    }
}
