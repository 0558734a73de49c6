package com.belnevex.mtsdk.core.base.bean;

/**
 * Marker of the beans that are serialized into request payloads.
 */
public interface MeritBeanType {
}
