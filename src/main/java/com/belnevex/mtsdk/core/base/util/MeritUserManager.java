/*
 * Keeps the stored account list. saveUser rewrites the whole array with the given uid moved to the
 * end, and getLastUser reads that last entry back. Both read through MeritTool.getUserinfoInSP and
 * write through SPUtils. saveUser is synchronized, so two saves cannot interleave their
 * read-modify-write and lose an entry.
 */
package com.belnevex.mtsdk.core.base.util;

import com.blankj.utilcode.util.SPUtils;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.core.base.bean.UserLocal;
import com.belnevex.mtsdk.requests.NetWorkConst;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The accounts stored on the device: a JSON array in SP kEYU_USER_INFOMATION_ARRAY (read by
 * MeritTool.getUserinfoInSP), one entry per uid, the most recently saved last.
 */
public class MeritUserManager {

    public static synchronized void saveUser(String uid, String account, String token, String password, String loginType) {
        JSONArray old = MeritTool.getUserinfoInSP();
        JSONArray users = new JSONArray();
        for (int i = 0; i < old.length(); i++) {
            JSONObject item = old.optJSONObject(i);
            // Drops every earlier entry for this uid and any item that is not an object, so each
            // uid appears at most once after the save.
            if (item != null && !item.optString("uid").equals(uid)) {
                users.put(item);
            }
        }
        JSONObject user = new JSONObject();
        try {
            user.put("uid", uid);
            user.put("account", account);
            user.put("token", token);
            user.put("password", password);
            user.put("lastLoginChannel", loginType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        users.put(user);
        // The whole list is written back as one string on every save.
        SPUtils.getInstance().put(NetWorkConst.kEYU_USER_INFOMATION_ARRAY, users.toString());
    }

    /**
     * The most recently saved account, or null when none is stored.
     */
    public static UserLocal getLastUser() {
        JSONArray users = MeritTool.getUserinfoInSP();
        // For an empty array this asks for index -1, and optJSONObject gives null there, which
        // becomes the null result.
        JSONObject item = users.optJSONObject(users.length() - 1);
        if (item == null) {
            return null;
        }
        UserLocal user = new UserLocal();
        user.uid = item.optString("uid");
        user.account = item.optString("account");
        user.token = item.optString("token");
        user.password = item.optString("password");
        user.lastLoginChannel = item.optString("lastLoginChannel");
        return user;
    }
}
