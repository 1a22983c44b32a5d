/*
 * Activity base that adds the same top bar frame to BaseActivityWithUIStuff: it sets the shared
 * layout holding a TopBarView and a content container, then inflates the subclass's layout into
 * the container once the content view is loaded. A title set through setTitle redraws the center
 * item of the top bar's adapter.
 */
package cn.xuhao.android.lib.activity;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.xuhao.android.lib.R;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.topbarview.adapter.BaseTopBarAdapter;

/**
 * A {@link BaseActivityWithUIStuff} (toasts, waiting dialog) with a {@link TopBarView} above the screen's own layout
 * ({@link #getInnerLayoutResId()}). The screen sets the top bar's adapter; a center view that
 * shows the activity title follows {@link #setTitle}.
 */
public abstract class BaseTitleBarActivityWithUIStuff extends BaseActivityWithUIStuff {
    protected TopBarView mTopbarView;

    @Override
    protected final int getBasicContentLayoutResId() {
        // Final, so subclasses cannot replace the frame; their own screen comes from
        // getInnerLayoutResId.
        return R.layout.lib_activity_title_bar;
    }

    @LayoutRes
    protected abstract int getInnerLayoutResId();

    /**
     * Puts the inner layout under the top bar before findViews runs.
     */
    @Override
    protected void onContentViewLoaded() {
        super.onContentViewLoaded();
        mTopbarView = (TopBarView) findViewById(R.id.lib_title_bar_top_bar);
        ViewGroup content = (ViewGroup) findViewById(R.id.lib_title_bar_content);
        // Inflated with attachToRoot true, so the inner layout becomes a child of the content
        // container right away.
        LayoutInflater.from(this).inflate(getInnerLayoutResId(), content, true);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Skipped while the top bar is not yet found or has no adapter, as when the title is set
        // early.
        if (mTopbarView != null && mTopbarView.getAdapter() != null) {
            mTopbarView.getAdapter().notifyItemChanged(BaseTopBarAdapter.POSITION_CENTER);
        }
    }
}
