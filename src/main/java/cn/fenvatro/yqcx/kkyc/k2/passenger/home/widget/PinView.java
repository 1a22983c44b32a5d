/*
 * Animates a pin made of two stacked images driven by two chained ValueAnimators. The images and
 * the animator setup are created in onFinishInflate, so they exist only once the view has been
 * inflated from XML. The up animator moves the top image and, at its start and at each repeat,
 * starts the down animator for the bottom image, so every up cycle carries one short down bounce.
 * startHappyJumping, stopJumping and isJumping act on the up animator only, while cancel stops
 * both animators.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;

/**
 * <pre>
 *     desc: FrameLayout
 *          包含两张ImageView用来呈现中心图钉呼吸效果
 *          提供了三个Public 方法来控制图钉状态
 *          1. {@link #startHappyJumping()}
 *          2. {@link #stopJumping()}
 *          3. {@link #cancel()}
 * </pre>
 */
public class PinView extends FrameLayout {
    private ImageView mPinUpView;
    private ImageView mPinDownView;
    /**
     * Created along with the fields, so isJumping, stopJumping and cancel can be called on them
     * before onFinishInflate has configured them.
     */
    private ValueAnimator mAnimatorUp = new ValueAnimator();
    private ValueAnimator mAnimatorDown = new ValueAnimator();
    private static final long DURATION_VALUE = 700;

    public PinView(Context context) {
        super(context);
    }

    public PinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object is shared by both images, so both sit at the bottom center and
        // overlap.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        mPinUpView = new ImageView(getContext());
        mPinUpView.setImageResource(R.drawable.pin_01);
        mPinUpView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mPinUpView.setLayoutParams(params);

        mPinDownView = new ImageView(getContext());
        mPinDownView.setImageResource(R.drawable.pin_02);
        mPinDownView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mPinDownView.setLayoutParams(params);

        // The down image is added first so the up image is drawn over it.
        addView(mPinDownView);
        addView(mPinUpView);

        initAnimationUp();
        initAnimationDown();
    }

    void initAnimationUp() {
        mAnimatorUp.setDuration(DURATION_VALUE);
        mAnimatorUp.setInterpolator(new DecelerateInterpolator());
        // The animators set no real property. The update listeners read the animated value back by
        // its name y and apply it as translation themselves.
        mAnimatorUp.setTarget(new Object());
        mAnimatorUp.setRepeatMode(ValueAnimator.RESTART);
        mAnimatorUp.setRepeatCount(ValueAnimator.INFINITE);
        // Each 700 ms cycle goes from 0 to 30 and back to 0 with deceleration. The listener
        // negates the value, so the top pin rises up to 30 pixels, not dp, and then returns.
        mAnimatorUp.setValues(PropertyValuesHolder.ofFloat("y", 0, 30, 0));

        mAnimatorUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float y = (float) mAnimatorUp.getAnimatedValue("y");
                mPinUpView.setTranslationY(-y);
            }
        });
        mAnimatorUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mPinUpView.setTranslationY(0);
                mAnimatorDown.start();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                mAnimatorDown.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs after a natural end and after cancel, putting the top pin back at rest.
                mPinUpView.setTranslationY(0);
            }
        });
    }

    private void initAnimationDown() {
        // Integer division gives 233 ms for both the delay and the duration. Each bounce therefore
        // starts about 233 ms into an up cycle and ends at about 466 ms, before the next repeat at
        // 700 ms starts it again.
        mAnimatorDown.setDuration(DURATION_VALUE / 3);
        mAnimatorDown.setStartDelay(DURATION_VALUE / 3);
        mAnimatorDown.setTarget(new Object());
        mAnimatorDown.setValues(PropertyValuesHolder.ofFloat("y", 0, 10, 0));

        mAnimatorDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float y = (float) mAnimatorDown.getAnimatedValue("y");
                mPinDownView.setTranslationY(-y);
            }
        });
        mAnimatorDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mPinDownView.setTranslationY(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mPinDownView.setTranslationY(0);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever size the parent allows with a fixed 36 by 48 dp, for example 72 by 96
        // pixels at a density of 2.
        setMeasuredDimension(dip2px(36), dip2px(48));
    }

    /**
     * 开始跑酷效果
     */
    public void startHappyJumping() {
        // Restores infinite repeat, which stopJumping sets to 0, also while its last cycle still
        // runs.
        mAnimatorUp.setRepeatCount(ValueAnimator.INFINITE);
        // Starts only when the animator is not already running, so a second call while jumping
        // does not restart the cycle.
        if (!mAnimatorUp.isRunning() || !mAnimatorUp.isStarted()) {
            mAnimatorUp.start();
        }
    }

    /**
     * 当前效果是否在跑酷
     *
     * @return `true` 正在跑酷; `false` 停止跑酷
     */
    public boolean isJumping() {
        // After stopJumping this stays true until the last cycle ends.
        return mAnimatorUp.isRunning() && mAnimatorUp.isStarted();
    }

    /**
     * 按最后一个 组装效果执行跑酷后停止
     */
    public void stopJumping() {
        // The current cycle is left to finish. With no repeat left, no further down bounce is
        // started after it.
        mAnimatorUp.setRepeatCount(0);
    }

    /**
     * 停止全部延时效果并停止跑酷
     */
    public void cancel() {
        // Cancelling both also drops a down bounce still in its start delay, and their end
        // listeners reset both translations to 0.
        mAnimatorUp.cancel();
        mAnimatorDown.cancel();
    }

    private int dip2px(float dpValue) {
        return (int) DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, dpValue);
    }
}
