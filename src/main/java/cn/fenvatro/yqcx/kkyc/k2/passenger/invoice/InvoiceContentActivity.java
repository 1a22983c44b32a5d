/*
 * Lists the invoice content types fetched from the server and returns the tapped type's typeName
 * to the caller. initObjects() creates one list that the field and the adapter share. initData()
 * wires the RecyclerView and starts loadRemoteDate(), whose callback appends server entries to
 * that list and refreshes the adapter. The item click handler reads from that same list by
 * position, so positions and list contents must stay in step.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.adapter.InvoiceContentAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceContentResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.NetworkUtils;
import cn.xuhao.android.lib.http.PaxOk;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class InvoiceContentActivity extends BaseTitleBarActivityWithUIStuff {


    /**
     * Shared with mAdapter. Appending here and then calling notifyDataSetChanged() is how new rows
     * reach the screen.
     */
    private List<InvoiceContentResponse.InvoiceContentInfo> mList;
    private InvoiceContentAdapter mAdapter ;
    private RecyclerView mRvList;
    private TopBarLeftBackAdapter topBarAdapter;

    /**
     * Extra key under which the selected typeName is returned with RESULT_OK.
     */
    public static final String INTENT_INVOICE_CONTENT = "intent_invoice_content" ;


    /**
     * Starts with an empty bundle, because this screen takes no arguments and parseBundle()
     * ignores them.
     */
    public static void start(Context context, int requestCode) {

        ActivityLauncher.startForResult(context, InvoiceContentActivity.class, false, new Bundle(), requestCode);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_invoice_content;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected void initObjects() {
        mList = new ArrayList<InvoiceContentResponse.InvoiceContentInfo>() ;
        mAdapter = new InvoiceContentAdapter(mList) ;
        topBarAdapter = new TopBarLeftBackAdapter(this) ;
    }

    @Override
    protected void initData() {
        // The RecyclerView is looked up here rather than in findViews(), so it must stay in
        // initData() ahead of the layout manager and adapter binding.
        mRvList = (RecyclerView) findViewById(R.id.invoice_content_list);
        setTitle(getResources().getString(R.string.invoice_make_type));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRvList.setLayoutManager(layoutManager);
        mRvList.setHasFixedSize(true);

        // Binding attaches mAdapter to the RecyclerView, so the list contents and click positions
        // come from mList.
        mAdapter.bindToRecyclerView(mRvList);

        mTopbarView.setAdapter(topBarAdapter);

        loadRemoteDate() ;
    }

    @Override
    protected void setListener() {

        // position indexes into mList because the adapter was built on that list. For example,
        // tapping the third row returns mList.get(2).typeName.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent() ;
                intent.putExtra(INTENT_INVOICE_CONTENT, mList.get(position).typeName) ;
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }



    /**
     * Shows the progress dialog before the network check, so the early return has to close it
     * again itself. The request sends the app's version name from preferences as "version".
     */
    private void loadRemoteDate() {
        showPDialog();
        boolean isCanLoadNetWork = NetworkUtils.isNetworkAvailable(this);
        if (!isCanLoadNetWork) {
            closePDialog();
            showToast(getString(R.string.invoice_net_work_error));
            return;
        }
        String version = PaxApplication.preferences.getVersionName();
        PaxOk.<InvoiceContentResponse>post(ApiUrls.invoiceTypeUrl())
                .params("version", version)
                .execute(new JsonBeanCallback<InvoiceContentResponse>(this) {
                    @Override
                    public void onAfter(InvoiceContentResponse response, Exception e) {
                        finishLoading(response, e);
                    }

                    @Override
                    public void onSuccess(InvoiceContentResponse response, Call call, Response rawResponse) {
                        handleResult(response, call, rawResponse);
                    }

                    public void handleResult(InvoiceContentResponse response, Call call, Response rawResponse) {
                        if (response != null) {
                            if (response.returnCode == 0) {

                                if(response.typeList != null && !response.typeList.isEmpty()){

                                    // Results are appended and never cleared, which is why this
                                    // method is called only once, from initData().
                                    mList.addAll(response.typeList) ;
                                    mAdapter.notifyDataSetChanged();

                                }else {
                                    showToast(getString(R.string.invoice_no_content)) ;
                                }
                            } else if (response.returnCode == 1) {
                                showToast(ErrorMessages.getErrorMessage(response.returnCode));

                            } else if (response.returnCode == -100) {
                                showToast(ErrorMessages.getErrorMessage(response.returnCode));


                            } else if (response.returnCode == 106) {
                                showToast(ErrorMessages.getErrorMessage(response.returnCode));

                            }
                        } else {
                            // A null parsed response is reported through the error message mapped
                            // to code 999.
                            showToast(ErrorMessages.getErrorMessage(999));

                        }
                    }

                    public void finishLoading(InvoiceContentResponse response, Exception e) {
                        // Runs the base onAfter first, because the override above routes here,
                        // then closes the dialog that loadRemoteDate() opened.
                        super.onAfter(response, e);

                        closePDialog();
                    }
                });
    }
}
