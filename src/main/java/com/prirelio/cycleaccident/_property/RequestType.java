/*
 * Holds seventeen string code constants, "1001" through "1017", each used once, as public static
 * fields needing no instance.
 */
package com.prirelio.cycleaccident._property;

public class RequestType {
    /**
     * These codes are not declared in numeric order: "1008" to "1010" come first, ahead of "1001".
     */
    public static final String EMAIL_VERIFY_REQ_TYPE = "1008";
    public static final String VERIFICATION_FORGOT_PASSWORD_REQ_TYPE = "1009";
    public static final String UPDATE_PASSWORD_REQ_TYPE = "1010";
    public static final String LOGIN_REQUEST = "1002";
    public static final String REQUEST_SIGN_UP = "1001";
    public static final String REQUEST_LOG_OUT = "1003";
    public static final String REQUEST_WEATHER_LIST = "1004";
    public static final String REQUEST_ACCIDENT_DETAILS = "1005";
    public static final String REQUEST_UPLOAD_INJURED_IMGS = "1006";
    public static final String REQUEST_UPLOAD_BIKE_IMG = "1007";
    /**
     * Numbering resumes at "1011" here because "1008" to "1010" are declared at the top.
     */
    public static final String REQUEST_UPLOAD_LIC_IMGS = "1011";
    public static final String REQUEST_UPLOAD_NUMBER_IMG = "1012";
    public static final String REQUEST_ROAD_CONDITION = "1013";
    public static final String REQUEST_STATE_LIST = "1014";
    public static final String REQUEST_INCIDENT_TYPE = "1015";
    public static final String REQUEST_ROAD_CONDITION_IMG = "1016";
    /**
     * "1017" is the highest code, and no two constants share a value.
     */
    public static final String REQUEST_DELETE_ACCIDENT_RECORD = "1017";


}
