/*
 * The whole view is built in the constructor rather than in onCreate, so callers can fill adapter
 * before show(). The adapter is created with the dialog's context and attached to ivList at once.
 */
package com.belnevex.mtsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.adapter.RoleListAdapter;

/**
 * Role picker of the customer-service chat header. The list and adapter exist once constructed;
 * only the confirm button calls onClick, the close button just dismisses.
 */
public class RoleListDialog extends Dialog implements View.OnClickListener {
    public ListView ivList;
    public RoleListAdapter adapter;

    public RoleListDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "eyu_base_Dialog"));
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "merit_dialog_role_list"), null);
        setContentView(view);
        ivList = (ListView) view.findViewById(ResourceUtil.getId(context, "ivList"));
        adapter = new RoleListAdapter(context);
        ivList.setAdapter(adapter);
        view.findViewById(ResourceUtil.getId(context, "btnOk")).setOnClickListener(this);
        view.findViewById(ResourceUtil.getId(context, "btnRoleClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Confirm; callers override it to apply the picked role.
     */
    @Override
    public void onClick(View v) {
        // A subclass that overrides this must dismiss the dialog itself if it should close, as
        // this default does.
        dismiss();
    }
}
