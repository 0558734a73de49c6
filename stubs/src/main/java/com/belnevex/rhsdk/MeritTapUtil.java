// Stand-in for the store-update plug-in, which no registry serves: records the call, opens no store,
// downloads nothing, talks to no server.
package com.belnevex.rhsdk;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MeritTapImp's version check calls update (by reflection) when the server names a newer version:
 * forced true from the forced-update dialog's button, false for an optional update. Each call is
 * kept in {@link #calls} as {forced, the init listener's class}.
 */
public class MeritTapUtil {
    public static final List<Object[]> calls = new CopyOnWriteArrayList<>();

    public static void update(Activity activity, Boolean forced, Class<?> listener) {
        calls.add(new Object[]{forced, listener});
    }
}
