/*
 * Shows the home page's special-line list in a vertical RecyclerView and opens UniqueLineActivity
 * when a row is tapped. The list comes from a POST to the special-line list endpoint carrying the
 * login token, a fixed navigation id and CityManager's current city id. A successful reply refills
 * the adapter and also saves the Hong Kong and Macao centre coordinates into app preferences. A
 * city change from the container reloads the list only when the city id differs from the last one
 * seen. The hosting activity must implement TopBarListener, which is asked to refresh its top bar
 * when a navigation is selected.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.characteristicline;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.characteristicline.adapter.CharacteristicLineAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.characteristicline.data.CharacteristicLineListBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.characteristicline.data.CharacteristicLineListBean.CharacteristicLineBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.ContainerListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.TopBarListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.UniqueLineActivity;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class CharacteristicLineFragment extends BaseFragmentWithUIStuff implements ContainerListener
{

	/**
	 * Host activity, set in onAttach and cleared in onDetach; it is null outside that span, so
	 * callers check it first.
	 */
	private TopBarListener mListener;

	CharacteristicLineAdapter mAdapter;
	private RecyclerView     mRvList;
	/**
	 * Values of nextNavigationId that the click handler maps to fixed city pairs: SZ_HK to
	 * SHENZHEN and HONKONG, ZH_MACAO to ZHUHAI and AOMEN.
	 */
	private static final int SZ_HK = 1;
	private static final int ZH_MACAO = 2;
	/**
	 * Last city id seen by onCityChange; it starts null, so the first city with a non-null id
	 * always triggers a reload, and a null city resets it to an empty string.
	 */
	private String mCityId;
	private static final String SHENZHEN = "深圳";
	private static final String HONKONG = "香港";
	private static final String ZHUHAI = "珠海";
	private static final String AOMEN = "澳门";

	@Override
	protected int getLayoutRes()
	{
		return R.layout.fragment_home_characteristic_line;
	}

	@Override
	protected void parseBundle( Bundle bundle )
	{
	}

	@Override
	protected void findViews()
	{
		mRvList = findViewById(R.id.fragment_characteristic_list);
	}

	@Override
	protected void initObjects()
	{
		initRecycleView();
	}

	@Override
	protected void initData()
	{
		fetchCharacteristicLine();
	}

	@Override
	protected void setListener()
	{
		// Relies on mAdapter, which initRecycleView builds from initObjects; the adapter must
		// exist before this runs.
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick( BaseQuickAdapter adapter, View view, int position )
			{
				CharacteristicLineBean bean = (CharacteristicLineBean) adapter.getItem(position);
				if ( bean != null )
				{
					// Reports the tap before navigating, with the range code OrderCodes derives
					// from the line's navigation id.
					EventTracker.reportClick(getActivity(), OrderCodes.getRangeCode(bean.nextNavigationId));

					// Writes start and end city onto the list item itself, so the bean held by the
					// adapter keeps these names afterwards; any other id keeps whatever the server
					// sent.
					if ( bean.nextNavigationId == SZ_HK )
					{
						bean.startCity = SHENZHEN;
						bean.endCity = HONKONG;
					}
					else if ( bean.nextNavigationId == ZH_MACAO )
					{
						bean.startCity = ZHUHAI;
						bean.endCity = AOMEN;
					}
					UniqueLineActivity.start(mActivity, true, false,bean);
				}
			}
		});
	}

	private void initRecycleView()
	{
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
		mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRvList.setLayoutManager(mLinearLayoutManager);
		// Starts empty; fetchCharacteristicLine later clears and refills this same backing list.
		mAdapter = new CharacteristicLineAdapter(R.layout.item_characteristic_line, new ArrayList<CharacteristicLineBean>());
		mAdapter.bindToRecyclerView(mRvList);
	}

	private void fetchCharacteristicLine()
	{
		HttpParams params = new HttpParams();
		params.put("token", LoginManager.getToken());
		//当前登录的用户token
		params.put("navigationId", "7");
		//当前业务的id
		params.put("cityId", CityManager.getInstance().getCityId());

		PaxOk.post(ApiUrls.characteristicLineListUrl())
		     .params(params)
		     .execute(new JsonBeanCallback<CharacteristicLineListBean>(getContext())
		     {
			     @Override
			     public void onSuccess( CharacteristicLineListBean o, Call call, Response response )
			     {
				     handleResponse(o, call, response);
			     }

				// Acts only on returnCode 0 with a non-empty list; any other reply, including an
				// empty list, leaves the rows already shown. Example: items with ids 1, 2 and 5
				// save the first item's coordinates as Hong Kong and the second's as Macao, and
				// all three become rows; if two items share id 1, the later one's coordinates win.
				public void handleResponse(CharacteristicLineListBean bean, Call call, Response response){
					 if ( bean != null && bean.returnCode == 0 )
					 {
						 if ( bean.data != null && bean.data.size() != 0 )
						 {
							 for ( int i = 0; i < bean.data.size(); i++ )
							 {
									 if (bean.data.get( i ).nextNavigationId == 1) {
										 PaxApplication.preferences.setHongkongLa(bean.data.get(i).commonCentreLa);
										 PaxApplication.preferences.setHongkongLo(bean.data.get(i).commonCentreLo);
									 }
									 if (bean.data.get( i ).nextNavigationId == 2) {
										 PaxApplication.preferences.setMacaoLa(bean.data.get(i).commonCentreLa);
										 PaxApplication.preferences.setMacaoLo(bean.data.get(i).commonCentreLo);
									 }
							 }

							 // Clearing before adding replaces the rows on each reload, such as
							 // after a city change, instead of appending to them.
							 if ( mAdapter != null )
							 {
								 if ( mAdapter != null && mAdapter.getData() != null )
								 {
									 mAdapter.getData()
										     .clear();
								 }
								 mAdapter.addData(bean.data);
							 }
						 }
					 }
				 }
		     });
	}

	@Override
	public void onAttach( Context context )
	{
		super.onAttach(context);
		// Fails fast when the host lacks TopBarListener, so mListener can be relied on while
		// attached.
		if ( context instanceof TopBarListener )
		{
			mListener = (TopBarListener) context;
		}
		else
		{
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onCityChange( CityInfo cityInfo, String cityName, String cityId )
	{
		if ( cityInfo == null )
		{
			mCityId = "";
		}
		else
		{
			// Reloads only when the id actually changes, so repeated notices for the same city
			// send no request; the request itself reads the city from CityManager, not from
			// cityInfo.
			if ( !TextUtils.equals(mCityId, cityInfo.getCityId()) )
			{
				mCityId = cityInfo.getCityId();
				initData();
			}
		}
	}

	@Override
	public void onConfirmViewClose( int navigationId )
	{

	}

	@Override
	public void onResumeToFront()
	{
	}

	public void onNavigationSelected( int navigationId, int subId )
	{
		if ( mListener != null )
		{
			mListener.onUpdateMainTopBar(0);
		}
	}

}
