/*
 * Bottom-anchored, full-width dialog with three buttons (unbind, bank list, cancel), each
 * forwarding its tap to one listener set by the host. The BaseDialogFragment hooks overridden here
 * look up the three TextViews, place and size the dialog, and attach the click handlers. A tap
 * while no listener is set does nothing. Because the dialog is cancelable, the system can also
 * close it without calling the listener's onCancel.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;

public class CreditcardDialog extends BaseDialogFragment {

    private TextView mUnBandCreditCard;
    private TextView mBandList;
    private TextView mCancle;

    private CreditcardClickListener mClickListener;

    /**
     * Only the cancel button reaches onCancel; a system cancel of the dialog does not.
     */
    public interface CreditcardClickListener {
        void onUnbindClicked();

        void onBankListClicked();

        void onCancel();

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_credit_dialog;
    }

    public static CreditcardDialog newInstance() {
        return new CreditcardDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title style and DialogCommonStyle are set in onCreate, before the dialog is
        // built.
        setStyle(STYLE_NO_TITLE, R.style.DialogCommonStyle);
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mUnBandCreditCard = (TextView) findViewById(R.id.credit_card_unband);
        mBandList = (TextView) findViewById(R.id.credit_card_bank_list);
        mCancle = (TextView) findViewById(R.id.credit_card_cancle);
    }

    @Override
    protected void initObjects() {
        // Anchors the dialog to the bottom edge, with a size percent of 1.0F.
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1.0F);
        setCancelable(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onCancel();
                }
            }
        });
        mUnBandCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onUnbindClicked();
                }
            }
        });
        mBandList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onBankListClicked();
                }
            }
        });
    }

    /**
     * The listener can be set before or after the views are wired, because each click reads the
     * field when the tap happens.
     */
    public void setCreditcardClickListener(CreditcardClickListener listener) {
        this.mClickListener = listener;
    }

}
