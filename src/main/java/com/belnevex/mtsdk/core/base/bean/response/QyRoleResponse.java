package com.belnevex.mtsdk.core.base.bean.response;

/**
 * One game role from the customer-service role list (api/qiyu/get_role_list).
 */
public class QyRoleResponse {
    public String role_id;
    public String role_name;
    public String server_id;
}
