/*
 * Supplies the grid of payment options, one cell per pay entry, with one cell drawn as selected.
 * Each cell shows the money value divided by 100 with a yuan suffix, the day count, and a per-day
 * price; changeState moves the selection and redraws the grid.
 */
package com.sydera.minigame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetec.ang.pay.PayInfo;
import com.sydera.minigame.R;

import java.text.DecimalFormat;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<PayInfo> mList;

    /**
     * Index of the highlighted cell; since it starts at zero, the first option shows as selected
     * until changeState is called.
     */
    private int selectorPosition = 0;


    public GridViewAdapter(Context context, List<PayInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell view is inflated on every call, so no background or colour carries over from
        // a reused view.
        convertView = View.inflate(mContext, R.layout.item_gridview_pay, null);
        RelativeLayout mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.ll);
        TextView mTextView = (TextView) convertView.findViewById(R.id.tv_money);
        TextView mTvDay = (TextView) convertView.findViewById(R.id.tv_day);
        TextView mTvMoneyDay = (TextView) convertView.findViewById(R.id.tv_money_day);
        mTextView.setText(mList.get(position).getMoney() / 100 + "元");
        mTvDay.setText(mList.get(position).getDay() + "天");
        // Per-day price is money over days, then over 100, shown to two decimals, e.g. money 3000
        // over 30 days gives 100, displayed as 1.00.
        float v = mList.get(position).getMoney() / mList.get(position).getDay();
        mTvMoneyDay.setText("每天仅" + new DecimalFormat("0.00").format(v / 100) + "元");
        // Unselected cells get the plain backgrounds and grey day text; the selected cell gets the
        // alternate backgrounds and white text.
        if (selectorPosition != position) {
            mRelativeLayout.setBackgroundResource(R.drawable.pay_edbg);
            mTvDay.setBackgroundResource(R.drawable.border_radius_12_2);
            mTvDay.setTextColor(Color.parseColor("#999999"));
        } else {
            mRelativeLayout.setBackgroundResource(R.drawable.pay_edbg2);
            mTvDay.setBackgroundResource(R.drawable.border_radius_12);
            mTvDay.setTextColor(Color.parseColor("#FFFFFF"));
        }
        return convertView;
    }

    public void changeState(int position) {
        selectorPosition = position;
        notifyDataSetChanged();
    }
}
