// Stand-in for the ByteDance AppLog analytics SDK, which no registry serves: records calls, talks to no server.
package com.bytedance.applog;

/**
 * AppLog settings; the stand-in only keeps them.
 */
public class InitConfig {
    public final String appId;
    public final String channel;
    public int uriConfig;
    public boolean logEnable;
    public boolean enablePlay;
    public boolean autoTrackEnabled;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }
}
