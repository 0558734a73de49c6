/*
 * String constants only. The values, not the field names, are what reaches report, so changing a
 * value changes the scene that is uploaded.
 */
package com.belnevex.mtsdk;

/**
 * Event names a game passes to report; they end up as upload scene names (MeritPtImp maps the role
 * events to the server's role_* scenes).
 */
public class MeritReportEventName {
    public static final String EYU_COMPLETE_REGISTRATION = "completeRegistration";
    public static final String EYU_CUSTOM_CREATE_ROLE = "createRole";
    public static final String EYU_LOGIN = "login";
    public static final String EYU_LEVEL_ACHIEVED = "levelAchieved";
    public static final String EYU_AF_LEVEL_ACHIEVED = "afLevelAchieved";
    public static final String EYU_ENTER_SERVER = "enterServer";
}
