/*
 * Hosts the three main pages (home, accelerate and mine) in a pager driven by three tab labels.
 * Tab clicks move the pager, page changes recolour the tabs, and a static reference lets other
 * code jump to the accelerate page. Loading data triggers a login whose results are ignored.
 */
package com.sydera.minigame;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sydera.minigame.base.BaseActivity;
import com.sydera.minigame.data.LoginData;
import com.sydera.minigame.http.HttpCallBackInterface;
import com.sydera.minigame.ui.accelerate.AccelerateFragment;
import com.sydera.minigame.ui.home.fragment.HomeFragment;
import com.sydera.minigame.ui.mine.MineFragment;
import com.sydera.minigame.utils.ViewUtil;
import com.sydera.minigame.widget.viewpager.MineGameViewPager;

public class MainActivity extends BaseActivity {
    /**
     * Static so setCurrentItem works without an activity instance; it points to the pager of the
     * latest activity that ran initView.
     */
    private static MineGameViewPager mViewPager;
    private TextView[] tabs;

    //切换到加速页
    public static void setCurrentItem() {
        if (mViewPager != null) {
            // Index 1 is AccelerateFragment in the fragments array built in initView.
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mViewPager = ViewUtil.find(this, R.id.main_viewpager);
        tabs = new TextView[]{ViewUtil.find(this, R.id.tab_home), ViewUtil.find(this, R.id.tab_accelerate), ViewUtil.find(this, R.id.tab_mine)};
        // Fragments are created once here, and getItem returns the same instances. The array order
        // must match tabs, so index i means the same page in both.
        final Fragment[] fragments = {new HomeFragment(), new AccelerateFragment(), new MineFragment()};
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        mViewPager.setCanScroll(false);
        // A limit of 2 keeps both neighbours of any page alive, so all three fragments stay
        // created while switching.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(v -> mViewPager.setCurrentItem(index));
        }
        // The pager does not report its first page through onPageSelected, so the first tab is
        // coloured here.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab uses the accent colour resource; the others get opaque grey
            // 0xFF999999.
            tabs[i].setTextColor(i == position ? getResources().getColor(R.color.color_FF6742) : 0xFF999999);
        }
    }

    @Override
    protected void initData() {
        LoginData.login(this, new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }
}
