package cn.fenvatro.yqcx.kkyc.k2.passenger.widget;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * Counts down on mHandler, which runs on the looper of the thread that creates the timer. It ticks
 * about every countDownInterval ms, then calls onFinish once the deadline passes.
 */
public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private long stopTimeMillis;
    private boolean mCancelled = false;
    private Handler mHandler = new CountDownHandler(CountDownTimer.this);

    /**
     * Holds the timer only weakly, so queued messages don't keep a dropped timer alive. If the
     * timer has been collected, the message is ignored.
     */
    private static class CountDownHandler extends Handler {
        private WeakReference<CountDownTimer> mWeakReference;

        CountDownHandler(CountDownTimer countDownTimer) {
            mWeakReference = new WeakReference<CountDownTimer>(countDownTimer);
        }

        @Override
        public void handleMessage(Message msg) {
            CountDownTimer countDownTimer = mWeakReference.get();
            if (countDownTimer == null) {
                return;
            }

            synchronized (CountDownTimer.class) {
                // cancel() also removes queued messages; this flag catches a message that was
                // already being handled.
                if (countDownTimer.mCancelled) {
                    return;
                }

                // elapsedRealtime is monotonic, so wall-clock changes don't move the deadline. For
                // example, stop at 10000 and now 7500 leaves 2500.
                final long millisLeft = countDownTimer.stopTimeMillis - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    countDownTimer.onFinish();
                } else if (millisLeft < countDownTimer.countDownInterval) {
                    // less than one interval left: tick, then wait until done
                    countDownTimer.onTick(millisLeft);

                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    countDownTimer.onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countDownTimer.countDownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countDownTimer.countDownInterval;

                    // Example: interval 1000 and onTick took 2300 gives -1300, then -300, then
                    // 700, so the next tick lands on the interval grid.
                    this.sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    }
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Stops all further onTick and onFinish calls until start() is called again.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Each call sets a fresh deadline from now. A zero or negative millisInFuture calls onFinish
     * at once, with no tick.
     */
    public synchronized final CountDownTimer start() {
        mCancelled = false;
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
        return this;
    }


    private static final int MSG = 1;
}
