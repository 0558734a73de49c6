/*
 * Subclassing TypeToken keeps the List<CouponListAdapter.CouponItem> element type at run time, so
 * Gson can build the list from JSON; the constructor stores nothing from its dialog argument.
 */
package com.belnevex.mtsdk.dialog;

import com.belnevex.mtsdk.adapter.CouponListAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type of CouponDialog's couponJson: a list of the coupons CouponListAdapter shows.
 */
public class CouponTypeToken extends TypeToken<List<CouponListAdapter.CouponItem>> {

    public CouponTypeToken(CouponDialog dialog) {
    }
}
