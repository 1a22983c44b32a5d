/*
 * A payment screen for an order that is paid after the ride. start packs the order number, a
 * serialized value and an optional coupon text into extras, which parseBundle reads back. initData
 * hands the order number to PostPayNewPresenter, and the presenter calls back into the view:
 * showPostPayData fills the balance and discount line, showButton adds payment-method rows, and
 * showSuccess broadcasts "post_pay" and closes the screen. findViews must run before initObjects,
 * and initObjects before setListener, because each uses the views or adapter the earlier step
 * creates.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.postpay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.data.ButtonListBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.data.PostPayBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.LoadingView;
import cn.xuhao.android.lib.activity.BaseActivity;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.widget.progressbar.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class PostPayNewActivity extends BaseActivity implements PostPayContract.PostPayView, LoadingView {
	/**
	 * These must stay final with literal values: the switch in setListener uses them as case
	 * labels, and those must be compile-time constants.
	 */
	private final String WX_PAY = "WXPay";
	private final String ALI_PAY = "ZFBPay";

	private RecyclerView postpayButtonList;
	private PostPayButtonNewAdapter mAdapter;
	private PostPayNewPresenter mPresenter;
	private ImageView payCloseIv;
	private TextView payCouponsTv;
	private TextView payRestFeeTv;
	private String mOrderNo;
	private String mSerializalValue;
	private String payCouponsTvTxt;
	private ProgressDialog progressDialog = null;

	/**
	 * The bundle keys here must match the ones parseBundle reads.
	 */
	public static void start(Context context, String orderNo, String serializalValue, String payCouponsTvTxt, boolean isNewTask) {
		Bundle bundle = new Bundle();
		bundle.putString("order_no", orderNo);
		bundle.putString("mSerializalValue", serializalValue);
		bundle.putString("payCouponsTvTxt", payCouponsTvTxt);
		ActivityLauncher.launch(context, PostPayNewActivity.class, isNewTask, bundle);
	}

	@Override
	public void showPDialog() {
		showPDialog(getString(R.string.progress_hint_text), true);
	}

	@Override
	public void showPDialog(String message) {
		showPDialog(message, true);
	}

	@Override
	public void showPDialog(String message, boolean isCancelable) {
		// Once the activity is destroyed nothing is shown. An empty message also shows nothing, so
		// a blank string never opens the dialog.
		if (isDestroyed()) { return;}
		if (!TextUtils.isEmpty(message)) {
			// Built lazily once, then reused and reconfigured on each call.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			}
			progressDialog.setCancelable(isCancelable);
			progressDialog.setCanceledOnTouchOutside(isCancelable);
			progressDialog.setMessage(message);
			// The dialog is configured even while finishing, but shown only if the window is still
			// active.
			if (!isFinishing()) {
				progressDialog.show();
			}
		}
	}

	@Override
	public void closePDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean isWaitDialogShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}

	@Override
	public void showToast(String message) {
		showToast(message, Toast.LENGTH_SHORT);
	}

	@Override
	public void showToast(@StringRes int stringResId) {
		showToast(getString(stringResId));
	}

	@Override
	public void showToast(@StringRes int stringResId, int time) {
		showToast(getString(stringResId), time);
	}

	@Override
	public void showToast(String message, int duration) {
		// Destroyed activities and empty messages both skip the toast silently.
		if (isDestroyed()) { return;}
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(this, message, duration).show();
		}
	}

	@Override
	protected int getBasicContentLayoutResId() {
		return R.layout.activity_post_new_pay;
	}

	@Override
	protected void findViews() {
		postpayButtonList = (RecyclerView) findViewById(R.id.postpay_button_list);
		payCloseIv = (ImageView) findViewById(R.id.pay_close_iv);
		payCouponsTv = (TextView) findViewById(R.id.pay_coupons_tv);
		payRestFeeTv = (TextView) findViewById(R.id.pay_rest_fee_tv);
	}

	@Override
	protected void parseBundle(@Nullable Bundle bundle) {
		if (bundle != null) {
			mOrderNo = bundle.getString("order_no");
			mSerializalValue = bundle.getString("mSerializalValue");
			payCouponsTvTxt = bundle.getString("payCouponsTvTxt");
		}
	}

	@Override
	protected void initObjects() {
		// The null check keeps one presenter across repeated calls.
		if (mPresenter == null) {
			mPresenter = new PostPayNewPresenter(this);
		}

		initRecyclerView();
	}

	private void initRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		// Stacking from the end aligns the few payment buttons to the bottom of the list area.
		layoutManager.setStackFromEnd(true);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		postpayButtonList.setLayoutManager(layoutManager);

		// Starts empty; rows arrive later through showButton.
		mAdapter = new PostPayButtonNewAdapter(new ArrayList<>());
		mAdapter.bindToRecyclerView(postpayButtonList);
	}

	@Override
	protected void initData() {
		// Shows the coupon text passed in at launch. showPostPayData later replaces or hides it.
		if (!TextUtils.isEmpty(payCouponsTvTxt)) {
			payCouponsTv.setText(payCouponsTvTxt);
			payCouponsTv.setVisibility(View.VISIBLE);
		}
		// Without an order number nothing is fetched, and only a toast explains it.
		if (TextUtils.isEmpty(mOrderNo)) {
			showToast(R.string.postpay_pay_init_failed);
		} else {
			mPresenter.fetchPostPayData(mOrderNo, mSerializalValue);
		}
	}

	@Override
	protected void setListener() {
		payCloseIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// The null check covers a position that has no item.
				ButtonListBean item = (ButtonListBean) adapter.getItem(position);
				if (item != null) {
					switch (item.type) {
					case WX_PAY:
						//微信支付
						mPresenter.executeWXpay();
						break;
					case ALI_PAY:
						//支付宝支付
						mPresenter.executeAlipay();
						break;
					// Button types other than the two constants do nothing.
					default:
						break;
					}
				}
			}
		});
	}

	@Override
	public void showPostPayData(PostPayBean bean) {
		payRestFeeTv.setText(getResources().getString(R.string.postpay_rest_fee, bean.balance));
		StringBuilder coupons = new StringBuilder();
		// Each amount above zero adds a formatted piece followed by a comma. For example, a coupon
		// and a credit-card amount give "coupon,card,", and the trailing comma is cut off below.
		if (CoordinateParser.parseAmount(bean.couponAmount) > 0) {
			coupons.append(getResources().getString(R.string.mytrip_order_coupon_settle_fee, bean.couponAmount + "") + ",");
		}
		if (CoordinateParser.parseAmount(bean.prepaid) > 0) {
			coupons.append(getResources().getString(R.string.mytrip_order_coupon_prepare_fee, bean.prepaid + "") + ",");
		}
		if (CoordinateParser.parseAmount(bean.customerCreditcardAmount) > 0) {
			coupons.append(getResources().getString(R.string.mytrip_order_credit_card_fee, bean.customerCreditcardAmount + "") + ",");
		}
		String retCoupons = coupons.toString();
		// If no amount is positive, the view is hidden and cleared, which overrides the launch
		// text set in initData.
		if (TextUtils.isEmpty(retCoupons)) {
			payCouponsTv.setVisibility(View.GONE);
			payCouponsTv.setText("");
		} else {
			payCouponsTv.setVisibility(View.VISIBLE);
			// Dropping the last character removes the comma that follows the final piece.
			payCouponsTv.setText(retCoupons.substring(0, retCoupons.length() - 1));
		}
	}

	@Override
	public void showDialog() {
		showPDialog();
	}

	@Override
	public void dismissDialog() {
		closePDialog();
	}

	@Override
	public void showErrorDialog(String errorMsg) {
		DialogHelper.showSingleButtonDialogResTitle(PostPayNewActivity.this,
				R.string.postpay_dialog_title,
				errorMsg,
				R.string.postpay_dialog_confirm,
				new SYDialogAction.SYDialogActionListener() {
					@Override
					public void onClick(SYDialog dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void showSuccess() {
		// The broadcast goes out before finish, so listeners hear of the payment while this screen
		// closes.
		notifySuccess();
		showToast(R.string.postpay_pay_success);
		finish();
	}

	@Override
	public void showButton(List<ButtonListBean> remind) {
		postpayButtonList.setVisibility(View.VISIBLE);
		// addData appends to any rows already present rather than replacing them.
		mAdapter.addData(remind);
	}

	private void notifySuccess() {
		Intent intent = new Intent();
		// Only receivers registered with LocalBroadcastManager for this exact action string, in
		// this process, get the notice.
		intent.setAction("post_pay");
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
	}
}
