/*
 * Builds the home screen's category tabs. initData posts to the category endpoint, and each entry
 * of "data" becomes a DiscountTag whose name is added as a tab title. This fills two parallel
 * lists, discountTags and mDataList. Once parsing succeeds, initMagicIndicator attaches a
 * TabPagerAdapter to the pager and a tab strip bound to it, so swiping and tapping titles stay in
 * step. Each page is a HomeNewRecommend fragment given the category id at the same index. The
 * response callback relies on view and mineGameViewPager having been set by initView.
 */
package com.sydera.minigame.ui.home.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sydera.minigame.R;
import com.sydera.minigame.base.BaseFragment;
import com.sydera.minigame.callback.HttpCallBack;
import com.sydera.minigame.entity.DiscountTag;
import com.sydera.minigame.http.HttpUrl;
import com.sydera.minigame.utils.ActivityUtils;
import com.sydera.minigame.utils.ViewUtil;
import com.sydera.minigame.widget.magicindicator.CommonNavigator;
import com.sydera.minigame.widget.magicindicator.CommonNavigatorAdapter;
import com.sydera.minigame.widget.magicindicator.IPagerIndicator;
import com.sydera.minigame.widget.magicindicator.IPagerTitleView;
import com.sydera.minigame.widget.magicindicator.MagicIndicator;
import com.sydera.minigame.widget.magicindicator.SimplePagerTitleView;
import com.sydera.minigame.widget.magicindicator.UIUtil;
import com.sydera.minigame.widget.magicindicator.ViewPagerHelper;
import com.sydera.minigame.widget.magicindicator.WrapPagerIndicator;
import com.sydera.minigame.widget.viewpager.MineGameViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

public class HomeFragment extends BaseFragment {

    private MineGameViewPager mineGameViewPager;
    /**
     * Tab titles in response order; index i matches discountTags index i.
     */
    private List<String> mDataList;
    private View view;
    /**
     * Assigned by TabPagerAdapter's constructor from the list it is given, and read by that
     * adapter for its count and titles.
     */
    private List<String> mTabTitle;
    ImageView im_down;

    /**
     * Categories in response order; getItem reads the id at the page's position, so this list must
     * be as long as the title list.
     */
    List<DiscountTag> discountTags = new ArrayList<>();

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, null);
        initViews();
        return view;
    }

    private void initViews() {
        mineGameViewPager = ViewUtil.find(view, R.id.mine_viewpager);
        im_down =ViewUtil.find(view,R.id.im_down);
        im_down.setOnClickListener(v -> {
           ActivityUtils.JumpDownloadManagerActivity(getContext());
        });
    }

    @Override
    protected void initData() {
        HttpUrl.PostWithThree("http://minigame-api.example/api/game/category", new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Both lists are replaced on every response, so a repeated request does not
                    // append to old entries.
                    discountTags = new ArrayList<>();
                    JSONObject object = new JSONObject(result);
                    // getString throws if "error" is missing, which is caught below; any value
                    // other than "0" leaves the tabs unbuilt with no message.
                    if (object.getString("error").equals("0")) {
                        JSONArray array = object.optJSONArray("data");
                        mDataList = new ArrayList<>();
                        // If "data" is missing, array is null and length() throws, so no tabs are
                        // built and the error is only logged.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.optJSONObject(i);
                            DiscountTag tag = new DiscountTag();
                            tag.set(jsonObject);
                            discountTags.add(tag);
                            mDataList.add(tag.getName());
                        }
                        // Runs only after both lists are filled; each successful response builds a
                        // new adapter and navigator.
                        initMagicIndicator();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a request failure shows this toast; parse failures are only logged.
                Toast.makeText(x.app(), "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initMagicIndicator() {
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), mDataList);
        mineGameViewPager.setAdapter(tabPagerAdapter);
        mineGameViewPager.setCanScroll(true);

        MagicIndicator magicIndicator =view.findViewById(R.id.magic_indicator4);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        int screenPer = UIUtil.getScreenWidth(getContext()) / 2;
        commonNavigator.setRightPadding(30);
        commonNavigator.setLeftPadding(30);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while mDataList is null; once built, it matches the pager's page count
                // because both use the same list.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setGravity(Gravity.CENTER);
                simplePagerTitleView.setPadding(16, 0, 16, 0);
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager to the same index; the binding below
                        // moves the indicator along with it.
                        mineGameViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(Color.parseColor("#46D781"));
                indicator.setPadding(16,0,16,0);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers go only between titles. A ColorDrawable created without a color is transparent,
        // so each divider is a blank gap whose width is 12dp converted to pixels.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(getContext(), 12);
            }
        });
        // Links the indicator to the pager so page scrolls and selection changes are reflected in
        // the tab strip.
        ViewPagerHelper.bind(magicIndicator, mineGameViewPager);
    }

    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm, List<String> list) {
            super(fm);
            // Stores the list in the outer field rather than the adapter, so getCount and
            // getPageTitle read whatever mTabTitle holds.
            mTabTitle = list;
        }

        @Override
        public int getCount() {
            return mTabTitle.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitle.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new fragment for each call and passes the category id through arguments,
            // which that fragment reads when it builds its view. Position i uses
            // discountTags.get(i), so both lists must line up.
            Fragment fragment = new HomeNewRecommend();
            Bundle bundle = new Bundle();
            bundle.putString("category", discountTags.get(position).getId());
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
