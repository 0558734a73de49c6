/*
 * Binds one row per role to the item layout, showing the role's server id and name, and colours
 * the row at mSelected with the selected colour and every other row with the normal colour.
 */
package com.belnevex.mtsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.core.base.bean.response.QyRoleResponse;

/**
 * Rows of RoleListDialog: "<server_id>区 | <role_name>" per role, the picked row (mSelected)
 * highlighted.
 */
public class RoleListAdapter extends MeritListAdapter<QyRoleResponse> {
    /** Position of the picked row; -1 while none is picked. */
    public int mSelected = -1;

    public RoleListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is offered; a recycled row keeps its old
        // background, so the colour below is set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "merit_item_role"), parent, false);
        }
        QyRoleResponse item = data.get(position);
        TextView tvRole = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "tvRoleItem"));
        tvRole.setText(item.server_id + "区 | " + item.role_name);
        // A value of -1 matches no position, so every row gets the normal colour until a row is
        // picked.
        String color = position == mSelected ? "merit_role_item_selected" : "merit_role_item_normal";
        convertView.setBackgroundColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, color)));
        return convertView;
    }
}
