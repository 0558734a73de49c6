/*
 * Binds CouponItem rows through the shared list in MeritListAdapter; rows arrive through
 * replaceData.
 */
package com.belnevex.mtsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevex.mtsdk.activity.ResourceUtil;

/**
 * Rows of CouponDialog's list: one row per new coupon with its amount, name, threshold and
 * expiry as the server sends them.
 */
public class CouponListAdapter extends MeritListAdapter<CouponListAdapter.CouponItem> {

    /**
     * One coupon of the couponJson list.
     */
    public static class CouponItem {
        /**
         * Any of these fields may be null; getView shows null as empty text.
         */
        public String name;
        public String amount;
        public String threshold;
        public String expiry;
    }

    public CouponListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; only when none is given is a new one inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "merit_item_coupon"), parent, false);
        }
        // Each view id is looked up by name again on every bind.
        CouponItem item = data.get(position);
        ((TextView) convertView.findViewById(ResourceUtil.getId(mContext, "merit_coupon_amount"))).setText(text(item.amount));
        ((TextView) convertView.findViewById(ResourceUtil.getId(mContext, "merit_coupon_name"))).setText(text(item.name));
        ((TextView) convertView.findViewById(ResourceUtil.getId(mContext, "merit_coupon_threshold"))).setText("使用条件：" + text(item.threshold));
        ((TextView) convertView.findViewById(ResourceUtil.getId(mContext, "merit_coupon_expiry"))).setText("有效期：" + text(item.expiry));
        return convertView;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
