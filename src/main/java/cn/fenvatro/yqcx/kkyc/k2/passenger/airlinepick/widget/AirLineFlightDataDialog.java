/*
 * Bottom sheet with one wheel for choosing a flight from a list of AirPlaneEntity objects. Before
 * the dialog builds its views, the caller passes the list through setData and may also pass a day
 * through setSelectedDate and a SelectionListener. initData then turns each entity into one wheel
 * row in list order, so a row index equals its list index. The right title button hands the entity
 * at the wheel's current row to the listener and then closes the dialog; the left button only
 * closes it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.listener.SelectionListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirPortResponse.AirPlaneEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.DateUtil;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class AirLineFlightDataDialog extends BaseDialogFragment {

    public static final String TAG = "air_line_flight_data_dialog";
    private DialogTitle mDialogTitle;
    private WheelPicker mFlightPicker;
    /**
     * Raw type; here onSelected always receives an AirPlaneEntity.
     */
    private SelectionListener mOnSelectedListener = null;

    /**
     * Starts empty, so the wheel has no rows if setData is never called; setData swaps in the
     * caller's list reference.
     */
    private List<AirPlaneEntity> entities = new ArrayList<>();

    /**
     * Expected in yyyy-MM-dd form, because getArrStrDate compares it as text with the arrival date
     * formatted that way; null or empty turns the comparison off.
     */
    private String selectedDate;


    public static AirLineFlightDataDialog newInstance() {
        return new AirLineFlightDataDialog();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.one_picker_date_dialog_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
    }

    @Override
    protected void parseBundle(Bundle bundle) {
    }

    @Override
    protected void findViews() {
        mDialogTitle = (DialogTitle) findViewById(R.id.air_line_picker_date_dialog_title);
        mFlightPicker = (WheelPicker) findViewById(R.id.air_line_picker_date_dialog_day);
    }

    @Override
    protected void initObjects() {
        // Docked at the bottom and cancelable, so the back key closes it.
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1);
        setCancelable(true);
    }

    @Override
    protected void initData() {
        initDialogTitle();
        // The wheel is filled only here, so setData and setSelectedDate must be called before the
        // views are initialised; later calls do not refresh the rows.
        updateFlightPickerUI();
        mFlightPicker.setCyclic(false);
    }

    private void initDialogTitle() {
        mDialogTitle.setTextStr(R.id.tv_left_btn, R.string.cancel);
        mDialogTitle.setTextStr(R.id.tv_center_btn, R.string.chooseaddr_airline_city);
        mDialogTitle.setTextStr(R.id.tv_right_btn, R.string.btn_sure);
    }

    private void updateFlightPickerUI() {
        mFlightPicker.setAtmospheric(true);
        mFlightPicker.setData(getFlightList());
    }


    /**
     * Each row reads departure-arrival, six tabs, then the departure time and the arrival time as
     * HH:mm, with an arrival label built by getArrStrDate.
     */
    private List<String> getFlightList() {
        List<String> data = new ArrayList<>();

        for (int i = 0, len = entities.size(); i < len; i++) {
            AirPlaneEntity airPlaneEntity = entities.get(i);
            data.add(airPlaneEntity.flightDep + "-" + airPlaneEntity.flightArr + "\t\t\t\t\t\t"
                    + (DateUtil.convertFormat(airPlaneEntity.planDate, "HH:mm") +
                    "-" + getArrStrDate(airPlaneEntity.arrDate))
            );
        }
        return data;
    }

    /**
     * When selectedDate is set, the arrival is reduced to yyyy-MM-dd and, if that text differs
     * from selectedDate, the airline_morrow string goes before the HH:mm time; any differing day
     * gets that prefix, not only the next one.
     */
    private String getArrStrDate(String arrDate) {
        StringBuilder result = new StringBuilder();
        if (!TextUtils.isEmpty(selectedDate)) {
            String format = DateUtil.convertFormat(arrDate, "yyyy-MM-dd");
            if (!format.equals(selectedDate)) { //不是同一天
                result.append(getString(R.string.airline_morrow));
            }

        }
        result.append(DateUtil.convertFormat(arrDate, "HH:mm"));

        return result.toString();
    }

    @Override
    protected void setListener() {
        mDialogTitle.setOnClickListener(new DialogTitle.TitleClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_left_btn:
                        dismissAllowingStateLoss();
                        break;
                    case R.id.tv_right_btn:
                        if (mOnSelectedListener != null) {
                            int currentItemPosition = mFlightPicker.getCurrentItemPosition();
                            // The bounds check stops an empty list or an out-of-range wheel
                            // position from throwing; nothing is reported then, but the dialog
                            // still closes.
                            if (currentItemPosition >= 0 && entities.size() - 1 >= currentItemPosition) {
                                mOnSelectedListener.onSelected(entities.get(currentItemPosition));
                            }
                        }
                        dismissAllowingStateLoss();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Must run before the dialog is shown, since initData reads the list only once.
     */
    public void setData(List<AirPlaneEntity> list) {
        this.entities = list;
    }


    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setOnSelectedListener(SelectionListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }
}
