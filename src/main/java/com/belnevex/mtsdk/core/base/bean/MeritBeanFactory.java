/*
 * Contract for beans that build their contents from a Context.
 */
package com.belnevex.mtsdk.core.base.bean;

import android.content.Context;

/**
 * A request bean that fills itself (or a new instance) from the context and stored state.
 */
public interface MeritBeanFactory {
    Object create(Context context);
}
