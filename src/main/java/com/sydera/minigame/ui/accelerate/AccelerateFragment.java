/*
 * Shows the games added for acceleration that are still installed on the device, and opens
 * SpeedActivity for a tapped game. The list comes from AccelerateManager on each refresh. Refresh
 * runs at first load, on pull-to-refresh, when the adapter is missing on resume, and when an
 * add-game or accelerate broadcast arrives. The receiver is registered while the views are built
 * and unregistered in onDestroy.
 */
package com.sydera.minigame.ui.accelerate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvetec.ang.speed.SpeedActivity;
import com.sydera.minigame.R;
import com.sydera.minigame.adapter.GameJiaSuAdapter;
import com.sydera.minigame.base.BaseFragment;
import com.sydera.minigame.download.DownloadInfo;
import com.sydera.minigame.manager.LoginManager;
import com.sydera.minigame.utils.AppUtils;
import com.sydera.minigame.utils.BroadcastUtils;
import com.sydera.minigame.utils.OtherUtil;
import com.sydera.minigame.utils.ViewUtil;
import com.sydera.minigame.widget.ModuleRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AccelerateFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private AddGameReceiver addGameReceiver;
    private ModuleRecyclerView mRecyclerView;
    private View view;
    /**
     * Replaced by a filtered copy on every refresh that has data, and read by startSpeed for the
     * tapped position.
     */
    List<DownloadInfo> infos = new ArrayList<>();
    private GameJiaSuAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_accelerate, null);
        initviews();
        return view;
    }


    private void initviews() {
        addGameReceiver = new AddGameReceiver();
        // Registered here and unregistered in onDestroy. Both actions lead to the same onRefresh.
        BroadcastUtils.registerReceiver(getActivity(), addGameReceiver, LoginManager.ADD_GAME_SUCESS,LoginManager.ACCELERATE_SUCESS);

        mRecyclerView = ViewUtil.find(view, R.id.id_recyclerview);
        mSwipeRefreshLayout = ViewUtil.find(view, R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_FF6742);
        // onRefresh switches the spinner off again as its first step, so it only shows until the
        // first refresh runs.
        mSwipeRefreshLayout.setRefreshing(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with the initial empty list. Later refreshes hand it the new list
        // through setNewData.
        adapter = new GameJiaSuAdapter(infos);
        mRecyclerView.setAdapter(adapter);

        // Any exception from startSpeed, such as a position outside the current infos, is caught
        // and printed, so a bad tap does not crash the screen.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            try {
                startSpeed(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Passes the game's package name and title to SpeedActivity under the keys "speedapppackage"
     * and "speedappname".
     */
    public void startSpeed(int position) {
        Intent it = new Intent(getContext(), SpeedActivity.class);
        it.putExtra("speedapppackage", infos.get(position).getPackagename());
        it.putExtra("speedappname", infos.get(position).getTitle());
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    @Override
    protected void initData() {
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastUtils.unregisterReceiver(getActivity(), addGameReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the adapter exists, a resume only redraws the current rows and does not reload the
        // list.
        if (OtherUtil.isNotEmpty(adapter)){

            adapter.notifyDataSetChanged();
        }else {

            onRefresh();
        }

    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
        // With no rows in the manager, only the empty view is set and infos keeps its previous
        // contents.
        if (AccelerateManager.getInstance().getDownloadListCount() == 0) {
            //暂无数据
            View msg = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) view.getParent(), false);
            adapter.setEmptyView(msg);
        } else {
            // A copy of the manager's list, so removing uninstalled packages below changes only what
            // is shown; a reinstalled game shows again on the next refresh.
            infos = new ArrayList<>(AccelerateManager.getInstance().getDownloadlist());
            // Stepping i back after a removal keeps the next entry from being skipped. With [A, B,
            // C] where A is not installed, A is removed, i goes back to 0, and B is checked next.
            for (int i=0;i<infos.size();i++){
                if (!AppUtils.isPkgInstalled(infos.get(i).getPackagename(),getContext())){
                    infos.remove(i);
                    i--;
                }
            }
            adapter.setNewData(infos);
        }
    }

    private class AddGameReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Both actions call the same refresh. An intent carrying either action triggers
            // exactly one onRefresh.
            if (intent.getAction().equals(LoginManager.ADD_GAME_SUCESS)) {
                onRefresh();
            }
            if (intent.getAction().equals(LoginManager.ACCELERATE_SUCESS)) {
                onRefresh();
            }
        }
    }
}
