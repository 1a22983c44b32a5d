/*
 * Drives a MidWayAdapter bound to a RecyclerView inside a bare Activity and lays the list out by
 * hand at a fixed size, so rows exist as view holders that can be read and clicked. setUp binds
 * three waypoints, and each test reads rows through row(), which fails when a position has no
 * holder. Tests that change the adapter call layout() again before reading rows, so the holders
 * they read reflect the change.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.adapter.MidWayAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.WayPointEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/**
 * BaseQuickAdapter through the business screen's waypoint list (MidWayAdapter): each row shows
 * its own waypoint, and taps report the data position of the row that was tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseQuickAdapterTest {

    private RecyclerView mRecyclerView;
    /**
     * The list handed to the adapter; tests compare row text against its entries by index.
     */
    private List<WayPointEntity> mWaypoints;
    private MidWayAdapter mAdapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        mRecyclerView = new RecyclerView(activity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWaypoints = new ArrayList<>();
        mWaypoints.add(new WayPointEntity("Terminal 1", "39.9", "116.3"));
        mWaypoints.add(new WayPointEntity("Central Station", "39.8", "116.4"));
        mWaypoints.add(new WayPointEntity("Hotel", "39.7", "116.5"));
        mAdapter = new MidWayAdapter(mWaypoints);
        mAdapter.bindToRecyclerView(mRecyclerView);
        // Measures and lays out right away so that row() can find holders without waiting for a
        // layout pass.
        layout();
    }

    private void layout() {
        // A fixed 480 by 800 size, both EXACTLY, makes the list's size independent of the Activity
        // window.
        mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mRecyclerView.layout(0, 0, 480, 800);
    }

    /**
     * Takes an adapter position, not a data position; once a header is added, the two differ by
     * one.
     */
    private View row(int adapterPosition) {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(adapterPosition);
        assertNotNull("row " + adapterPosition + " is laid out", holder);
        return holder.itemView;
    }

    @Test
    public void eachRowShowsItsOwnItem() {
        assertEquals(3, mAdapter.getItemCount());
        for (int i = 0; i < mWaypoints.size(); i++) {
            TextView text = row(i).findViewById(R.id.text_midway);
            assertEquals(mWaypoints.get(i).getWaypointAddr(), text.getText().toString());
        }
    }

    @Test
    public void childClickReportsTheTappedRowAndView() {
        // One-element arrays let the anonymous listener hand its result back to the test after the
        // click.
        final int[] clicked = {-1};
        final View[] clickedView = {null};
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                clicked[0] = position;
                clickedView[0] = view;
            }
        });
        // Position 2 is the last waypoint; the listener must receive this exact child view, not
        // the row itself.
        View delete = row(2).findViewById(R.id.rl_delete);
        delete.performClick();
        assertEquals(2, clicked[0]);
        assertSame(delete, clickedView[0]);
    }

    @Test
    public void itemClickReportsTheDataPositionBelowAHeader() {
        final int[] clicked = {-1};
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                clicked[0] = position;
            }
        });
        // The header takes adapter position 0 and pushes every data row down by one.
        mAdapter.addHeaderView(new View(mRecyclerView.getContext()));
        mAdapter.notifyDataSetChanged();
        // Lays out again after the change so that row(2) returns a holder bound after the header
        // was added.
        layout();
        // Adapter position 2 is the second data row once the header takes position 0.
        row(2).performClick();
        // Adapter position 2 minus the one header gives data position 1, the Central Station
        // waypoint.
        assertEquals(1, clicked[0]);
        TextView text = row(2).findViewById(R.id.text_midway);
        assertEquals("Central Station", text.getText().toString());
    }

    @Test
    public void removedItemLeavesTheOthersInOrder() {
        // Removing data index 0 drops Terminal 1, so after the next layout the former index 1 sits
        // in row 0.
        mAdapter.remove(0);
        layout();
        assertEquals(2, mAdapter.getItemCount());
        TextView text = row(0).findViewById(R.id.text_midway);
        assertEquals("Central Station", text.getText().toString());
    }
}
