/*
 * Builds a three-slot title bar from an adapter. setAdapter attaches this bar to the adapter and
 * fills slots 0 to 2 through refreshItem. refreshItem asks the adapter for each view, swaps it
 * into the RelativeLayout and places it with the rules from layoutParamsFor. Click listeners are
 * kept in their own array, apart from the views, so refreshItem puts them back on every new or
 * reused view and they outlive adapter changes.
 */
package cn.xuhao.android.lib.widget.topbarview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.xuhao.android.lib.widget.topbarview.adapter.BaseTopBarAdapter;

/**
 * A title bar with a left, a center and a right view, all supplied by a
 * {@link BaseTopBarAdapter}. The left view sits at the start, the right at the end, both
 * vertically centered; the center view is centered in the bar. Click listeners set here stay on
 * whichever view the adapter puts in that slot.
 */
public class TopBarView extends RelativeLayout {
    /**
     * The adapter that fills the slots; it is handed this bar in setAdapter and handed null when
     * it is replaced.
     */
    private BaseTopBarAdapter mAdapter;
    /**
     * Current view of each slot, indexed by position, or null where the adapter gave none;
     * refreshItem offers it back to the adapter for reuse.
     */
    private final View[] mViews = new View[3];
    /**
     * Listeners by position, kept even while a slot is empty or the adapter changes, so a later
     * view in that slot still receives them.
     */
    private final OnClickListener[] mListeners = new OnClickListener[3];

    public TopBarView(Context context) {
        super(context);
    }

    public TopBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the three views with the adapter's.
     */
    public void setAdapter(BaseTopBarAdapter adapter) {
        // Detaching the old adapter first means it no longer points at a bar that has stopped
        // showing its views.
        if (mAdapter != null) {
            mAdapter.attachTopBarView(null);
        }
        // Empties every slot before the new adapter fills them, so refreshItem never offers a view
        // from the previous adapter for reuse; with a null adapter the bar simply stays empty.
        for (int i = 0; i < mViews.length; i++) {
            if (mViews[i] != null) {
                removeView(mViews[i]);
                mViews[i] = null;
            }
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.attachTopBarView(this);
            for (int i = 0; i < mViews.length; i++) {
                refreshItem(i);
            }
        }
    }

    public BaseTopBarAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Asks the adapter again for the view at the position (0 left, 1 center, 2 right) and puts the
     * result in place of the old one.
     */
    public void refreshItem(int position) {
        // A missing adapter or an out-of-range position is ignored; for example, refreshItem(3)
        // and refreshItem(-1) do nothing.
        if (mAdapter == null || position < 0 || position > BaseTopBarAdapter.POSITION_RIGHT) {
            return;
        }
        View old = mViews[position];
        View view;
        switch (position) {
            case BaseTopBarAdapter.POSITION_LEFT:
                view = mAdapter.getLeftView(old, this);
                break;
            case BaseTopBarAdapter.POSITION_CENTER:
                view = mAdapter.getCenterView(old, this);
                break;
            default:
                view = mAdapter.getRightView(old, this);
                break;
        }
        // When the adapter returns the same instance it was given, the view stays where it is and
        // only its listener is reapplied; a null result just empties the slot.
        if (view != old) {
            if (old != null) {
                removeView(old);
            }
            mViews[position] = view;
            if (view != null) {
                // A view that still has another parent is detached first, because addView rejects
                // a child that already has a parent.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view, layoutParamsFor(view, position));
            }
        }
        // This also runs for a reused view, so a listener set since the last refresh still reaches
        // it.
        if (view != null && mListeners[position] != null) {
            view.setOnClickListener(mListeners[position]);
        }
    }

    /**
     * Keeps the view's own RelativeLayout params and changes them in place, converts any other
     * params while keeping their width and height, and otherwise uses wrap-content width with full
     * height; the rules for the slot are then added.
     */
    private LayoutParams layoutParamsFor(View view, int position) {
        ViewGroup.LayoutParams origin = view.getLayoutParams();
        LayoutParams params;
        if (origin instanceof LayoutParams) {
            params = (LayoutParams) origin;
        } else if (origin != null) {
            params = new LayoutParams(origin);
        } else {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        switch (position) {
            case BaseTopBarAdapter.POSITION_LEFT:
                params.addRule(ALIGN_PARENT_LEFT);
                params.addRule(CENTER_VERTICAL);
                break;
            case BaseTopBarAdapter.POSITION_CENTER:
                params.addRule(CENTER_IN_PARENT);
                break;
            default:
                params.addRule(ALIGN_PARENT_RIGHT);
                params.addRule(CENTER_VERTICAL);
                break;
        }
        return params;
    }

    public View getRightView() {
        return mViews[BaseTopBarAdapter.POSITION_RIGHT];
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        setItemClickListener(BaseTopBarAdapter.POSITION_LEFT, listener);
    }

    public void setOnCenterClickListener(OnClickListener listener) {
        setItemClickListener(BaseTopBarAdapter.POSITION_CENTER, listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        setItemClickListener(BaseTopBarAdapter.POSITION_RIGHT, listener);
    }

    /**
     * Positions come only from the three public setters, so they are always 0 to 2; a null
     * listener clears the click handling on the current view and on later views.
     */
    private void setItemClickListener(int position, OnClickListener listener) {
        mListeners[position] = listener;
        if (mViews[position] != null) {
            mViews[position].setOnClickListener(listener);
        }
    }
}
