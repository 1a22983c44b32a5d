/*
 * An abstract FragmentActivity styled as a dialog window. The final onCreate fixes the order: drop
 * the title, apply gravity, set the content layout, then run the subclass hooks findViews,
 * initData and setListener. onStart resizes the window every time it runs, using overridable
 * width, height and animation hooks. One flag, canFinishOnTouchOutside, controls both outside
 * touches and the back key.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

/**
 *
 * @describe : 通用dialog样式的对话框
 * 可设置点击外部区域和按返回键时是否关闭对话框
 */

public abstract class CommonDialogActivity extends FragmentActivity {

	private boolean canFinishOnTouchOutside = true;

	@Override
	public final void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(getGravity());
		setContentView(getBasicContentLayoutResId());
		findViews();
		initData();
		setListener();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The size is reapplied on every start, not only once at creation.
		resetAttributes();
	}
    /**
     * 获取dialog显示的位置，默认为相对于container居中显示
     * @return 位置
     */
    protected int getGravity(){
        return Gravity.CENTER;
    }
    /**
     * 修改对话框的尺寸
     */
	private void resetAttributes() {

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = getWidth();
		params.height = getHeight();
		// Any value other than -1 turns on the fixed DialogAnimBottom style; the returned value
		// itself is never applied.
		if (getWindowAnimations() != -1) {
			params.windowAnimations = R.style.DialogAnimBottom;
		}
		getWindow().setAttributes(params);
	}

	/**
	 * 获取基础内容页id
	 *
	 * @return 基础内容页id
	 */
	protected abstract int getBasicContentLayoutResId();

	/**
	 * 实例化view
	 */
	protected abstract void findViews();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 设置监听器
	 */
	protected abstract void setListener();

	/**
	 * 设置对话框的宽度
	 *
	 * @return 对话框的宽度
	 */
	protected int getWidth() {
		// For example, a 1080px-wide screen gives a width of 972.
		return (int) (getResources().getDisplayMetrics().widthPixels * 0.9f);
	}

	/**
	 * 设置对话框的高度
	 *
	 * @return 对话框的高度
	 */
	protected int getHeight() {
		return WindowManager.LayoutParams.WRAP_CONTENT;  //WRAP_CONTENT
	}

	/**
	 * 设置自定义的弹出窗动画
	 *
	 * @return -1为无动画，子类如果想要动画可以重写此动画
	 */
	protected int getWindowAnimations() {
		return -1;
	}

	/**
	 * 设置点击对话框外部空白处是否可以消失
	 *
	 * @param canFinish true可以消失
	 */
	public void setCanFinishOnTouchOutside(boolean canFinish) {
		this.canFinishOnTouchOutside = canFinish;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down outside the window is consumed here when the flag is false, so the default
		// Activity handling never sees it.
		if (!this.canFinishOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
			return true;
		} else {
			boolean result = super.onTouchEvent(event);
			// The exit transition is set after any event handled by super while animations are on,
			// whether or not the activity finished.
			if (getWindowAnimations() != -1) {
				overridePendingTransition(R.anim.dialog_anim_bottom_popup_exit, 0);
			}
			return result;
		}
	}

	@Override
	public void onBackPressed() {
		// When the flag is false, the back key is ignored entirely.
		if (this.canFinishOnTouchOutside) {
			super.onBackPressed();
			// Here the exit animation runs only when the hook returns exactly DialogAnimBottom,
			// not for any value other than -1.
			if (getWindowAnimations() == R.style.DialogAnimBottom) {
				overridePendingTransition(R.anim.dialog_anim_bottom_popup_exit, 0);//底部弹出窗的出场动画模板
			}
		}
	}


	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		// With a decor width of 972 and a slop of 16, x = 990 counts as outside and x = -10 counts
		// as inside.
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop)
				|| (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}
}
