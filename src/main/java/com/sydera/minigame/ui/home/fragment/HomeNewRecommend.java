/*
 * Shows one category's game list with pull-to-refresh and paging. The category id comes from the
 * fragment arguments. onRefresh resets to page 1 and onLoadMoreRequested moves to the next page;
 * both pass page, category, the shared list and the adapter to RecommendData.getDiscountNewData.
 * The callbacks here only stop the spinner or settle the load-more footer. A receiver for
 * "addgamezip" redraws the rows; it is registered in initView and unregistered in onDestroyView.
 */
package com.sydera.minigame.ui.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydera.minigame.R;
import com.sydera.minigame.adapter.GameRecommendAdapter;
import com.sydera.minigame.base.BaseFragment;
import com.sydera.minigame.callback.CommonCallBack;
import com.sydera.minigame.data.RecommendData;
import com.sydera.minigame.entity.GameInfo;
import com.sydera.minigame.utils.BroadcastUtils;
import com.sydera.minigame.utils.OtherUtil;
import com.sydera.minigame.utils.ViewUtil;
import com.sydera.minigame.widget.ModuleRecyclerView;
import com.sydera.minigame.widget.loadmore.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.List;

public class HomeNewRecommend extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    private ModuleRecyclerView mRecyclerView;
    /**
     * Page numbers start at 1; refresh resets the page and load-more increments it before each
     * request.
     */
    private int page = 1;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private GameRecommendAdapter listAdapter;
    /**
     * The same list instance backs the adapter and is handed to every data request.
     */
    List<GameInfo> list = new ArrayList<>();
    private MineReceiver mMineReceiver;
    String category;
    private View view;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_recommend_layout, null);
        mMineReceiver = new MineReceiver();
        // Registered here and paired with the unregister in onDestroyView, so each view lifetime
        // registers exactly once.
        BroadcastUtils.registerReceiver(getActivity(), mMineReceiver, "addgamezip");
        // Throws if the fragment has no arguments; HomeFragment always supplies "category" when it
        // creates this fragment.
        category = getArguments().getString("category");
        mRecyclerView = ViewUtil.find(view, R.id.id_recyclerview);
        mSwipeRefreshLayout = ViewUtil.find(view, R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_FF6742);
        listAdapter = new GameRecommendAdapter(list);
        listAdapter.setLoadMoreView(new CustomLoadMoreView());
        listAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(listAdapter);
        return view;
    }

    @Override
    protected void initData() {
        // The first load goes through onRefresh, so it starts at page 1 and shows the refresh
        // spinner.
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds all rows each time the fragment resumes.
        if (OtherUtil.isNotEmpty(listAdapter)) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BroadcastUtils.unregisterReceiver(getActivity(), mMineReceiver);
    }

    @Override
    public void onRefresh() {
        // Reset to the first page before requesting; the spinner is shown until either callback
        // stops it.
        page = 1;
        mSwipeRefreshLayout.setRefreshing(true);
        RecommendData.getDiscountNewData(page, category, list, listAdapter, new CommonCallBack() {
            @Override
            public void onSuccess(String result) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(String result) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is incremented before the request and never decremented on failure, so a failed
        // page 2 leaves page at 2 and the next request asks for page 3.
        page++;
        RecommendData.getDiscountNewData(page, category, list, listAdapter, new CommonCallBack() {
            @Override
            public void onSuccess(String result) {
                listAdapter.loadMoreComplete();
            }

            @Override
            public void onFailure(String result) {
                // Any failure is treated as the end of the data, so the footer is put in its end
                // state.
                listAdapter.loadMoreEnd();
            }
        });
    }

    private class MineReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "addgamezip" action causes a redraw; it rebinds rows without reloading
            // data.
            if (intent.getAction().equals("addgamezip")) {
                if (OtherUtil.isNotEmpty(listAdapter)) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
