/*
 * Central store of app-wide constants: activity request codes, media and request type codes,
 * service endpoint strings, field keys, timeouts and screen size codes. Everything is static, so
 * callers read values straight off the class with no instance. Most entries are final, but several
 * strings and numbers are plain statics that any code may reassign at run time, and every reader
 * then sees the new value. Numeric codes are grouped by purpose, and the same small integers recur
 * across groups, so a code's meaning depends on which group the caller checks it against.
 */
package com.prirelio.cycleaccident._property;

import android.graphics.Bitmap;

public class Const {

    //Camera activity request codes
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Differs from the image capture code so a result handler can tell a video capture from an
     * image capture.
     */
    public static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    /**
     * Pick and click codes, 1 and 2, differ from each other and from the camera codes 100 and 200,
     * so one result handler can route all four.
     */
    public static final int PICK_IMAGE_REQUEST = 1;
    public static final int CLICK_IMAGE_REQUEST = 2;

    /**
     * JPEG is lossy and has no alpha channel, so transparent pixels come out opaque after
     * compression.
     */
    public static final Bitmap.CompressFormat COMPRESS_TYPE = Bitmap.CompressFormat.JPEG;

    /**
     * Media type names as strings; the numeric media codes below form a separate set and nothing
     * here maps one to the other.
     */
    public static final String MEDIA_TYPE_IMAGE = "image";
    public static final String MEDIA_TYPE_VIDEO = "video";
    public static final String MEDIA_TYPE_VOICE = "audio";

    public final static int MEDIA_TYPE_IMAGE_PATH = 1;
    public final static int MEDIA_TYPE_VIDEO_PATH = 2;
    public final static int MEDIA_TYPE_PDF = 3;
    public final static int MEDIA_TYPE_AUDIO = 4;

    public static final int NUMBER_OF_RECORDS = 10;

    // request types
    public final static int TYPE_OFF_REQUEST_GET_STRING = 1;
    public final static int TYPE_OFF_REQUEST_GET_JSONARRAY = 2;
    public final static int TYPE_OFF_REQUEST_GET_JSONOBJECT = 3;
    /**
     * POST codes restart at 1, so values 1 to 3 appear in both the GET and POST sets; a handler
     * must know the method before switching on the code.
     */
    public final static int TYPE_OFF_REQUEST_POST_STRING = 1;
    public final static int TYPE_OFF_REQUEST_POST_JSONARRAY = 2;
    public final static int TYPE_OFF_REQUEST_POST_JSONOBJECT_MULTIPART = 3;
    public final static int TYPE_OFF_REQUEST_POST_JSONOBJECT_POST = 4;
    public final static int TYPE_OFF_REQUEST_POST_JSONOBJECT_REQUEST_TYPE_JSON_POST = 5;
    public final static int TYPE_OFF_REQUEST_POST_JSONOBJECT_MULTIPART_PDF = 6;
    public final static int TYPE_OFF_REQUEST_POST_JSONOBJECT_MULTIPART_MULTIPLE_URL = 7;

    /**
     * Endpoint strings repeat the full host literally rather than building on BASE_URL, so
     * changing BASE_URL does not move them.
     */
    public static final String UPLOAD_VIDEO_FILE_URL = "https://service-host.example/services/uplodehighlargefiles";
    /**
     * Holds the same address as SIGN_UP_URL.
     */
    public static final String FORGOT_PASSWORD_URL = "https://service-host.example/services/signUp";
    public static final String HISTORY_LIST_URL = "https://service-host.example/services/accidentDetailsList";
    public static final String INCIDENT_TYPE_URL = "https://service-host.example/services/incidentType";
    /**
     * Not final, unlike its neighbours, so any code may reassign it at run time; the same holds
     * for ACCIDENT_DETAILS_URL, UPLOAD_IMGS_LIST_URL and WEATHER_LIST_URL.
     */
    public static String ROAD_CONDITION_LIST_URL = "https://service-host.example/services/incidentoccured";
    public static String ACCIDENT_DETAILS_URL = "https://service-host.example/services/accidentDetails";
    public static final String STATE_LIST_URL = "https://service-host.example/services/stateslist";
    public static final String DELETE_RECORD_URL = "https://service-host.example/services/deleteAccidentDetails";
    public static String UPLOAD_IMGS_LIST_URL = "https://service-host.example/services/uploadImage";
    public static String WEATHER_LIST_URL = "https://service-host.example/services/weatherList";
    public static final String FORGOT_PASSWORD_CODE_VERIFICATION_URL = "https://service-host.example/services/checkCode";
    public static final String FORGOT_PASSWORD_EMAIL_VERIFY_URL = "https://service-host.example/services/forgotPassword";
    public static final String FORGOT_PASSWORD_UPDATE_PASSWORD_URL = "https://service-host.example/services/changePassword";
    public static final String LOG_OUT_URL = "https://service-host.example/services/logout";

    /**
     * The string value is what any map or request built with these keys sees, so renaming a
     * constant is harmless while editing its value changes the key itself.
     */
    public static final String KEY_VERIFICATION_CODE = "verifiyCode";
    public static final String KEY_NEW_PASSWORD= "newpsw";
    public static final String KEY_TYPE= "type";
    public static final String KEY_ACCIDENT_RECORD_ID = "editAccedentRecordId";

    //key for file upload
    public static final String KEY_VIDEO_ID = "video";
    public static final String KEY_ACCIDENT_ID = "accidentId";
    public static final String KEY_DEVICE_TYPE = "deviceType";
    /**
     * Named for a device id, but its key string is device_token.
     */
    public static final String KEY_DEVICE_ID = "device_token";
    /**
     * Unlike the KEY_ entries around it, this is a value, not a field name.
     */
    public static final String DEVICE_TYPE = "Android";

    //keys get data from registered
    public static final String KEY_FIRST_NAME = "firstName";
    public static final String KEY_LAST_NAME = "lastName";
    public static final String KEY_EMAIL_ID = "email";
    public static final String KEY_MOBILE_NO = "mobile";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_IMAGE = "profile_image";
    public static final String KEY_GCM = "gcm";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_USER_ID = "userId";

    //keys for next page
    public static final String KEY_USER_NAME = "user_name";
    /**
     * KEY_USER_NAME and KEY_USERNAME hold different strings, user_name versus username, so the two
     * are not interchangeable.
     */
    public static final String KEY_USER_PHONE = "user_phone";
    public static final String KEY_USER_EMAIL = "user_email";

    //weather
    public static final String KEY_WEATHER= "weather";
    public static final String KEY_LAT = "latitude";
    public static final String KEY_LONG = "longitude";


    //Keys for accident first page
    public static final String KEY_INCIDENT_TYPE = "incidentTypeId";
    public static final String KEY_INCIDENT_STATE_ID = "incidentStateId";
    public static final String KEY_INCIDENT_OCCURED_ID = "incidentOccuredId";
    /**
     * Named for current location, but its key string is location_map.
     */
    public static final String KEY_IS_CURRENT_LOCATION = "location_map";
    public static final String KEY_ACCIDENT_DATE = "accident_date";
    public static final String KEY_ACCIDENT_TIME = "accident_time";
    public static final String KEY_INCIDENT_DESC = "incidentDesc";
    public static final String KEY_FRIST_WITNESS_NAME = "witness_name";
    public static final String KEY_FRIST_WITNESS_PHONE = "witness_phone";
    public static final String KEY_FRIST_WITNESS_EMAIL = "witness_email";
    public static final String KEY_SECOND_WITNESS_NAME = "another_witness_name";
    public static final String KEY_SECOND_WITNESS_PHONE = "another_witness_phone";
    public static final String KEY_SECOND_WITNESS_EMAIL = "another_witness_email";
    /**
     * Photo keys name the image fields; their KEY_IS_ counterparts sit in the fourth page group
     * with different strings.
     */
    public static final String KEY_BKIE_DAMAGE_PHOTO = "bike_damage_image";
    public static final String KEY_INJURED_PHOTO = "user_damage_image";
    public static final String KEY_ROAD_CONDITION_PHOTO = "incidentOccuredImage";
    public static final String KEY_ADDRESS = "address";

    //Keys for accident second page
    public static final String KEY_IS_INCIDENT_REPORTED = "isIncidentReported";
    public static final String KEY_POLICE_STATION_NAME = "police_station";
    public static final String KEY_POLICE_OFFICE_NAME = "police_officer";
    public static final String KEY_POLICE_REPORTED_DATE = "police_reported_date";
    public static final String KEY_POLICE_REPORTED_TIME = "police_reported_time";
    public static final String KEY_POLICE_REPORT_NUMBER = "police_reported_number";
    public static final String KEY_POLICE_COMMENTS = "police_officer_comment";

    /**
     * Witness flags; the witness name, phone and email keys are in the first page group.
     */
    public static final String KEY_ANY_WITNESS = "witness";
    public static final String KEY_OTHER_WITNESS = "another_witness";

    //keys for accident third page
    public static final String KEY_IS_OTHER_VEHICLE_INVOLVE = "other_vehicle";
    public static final String KEY_OTHER_VEHICLE_NAME = "other_vehicle_name";
    /**
     * Each KEY_IS_ key here sits beside the key it flags, for example KEY_IS_OTHER_VEH_NO_PLATE
     * beside KEY_OTHER_VEH_NO_PLATE_IMG.
     */
    public static final String KEY_IS_OTHER_VEH_NO_PLATE = "isOtherVechNoPlate";
    public static final String KEY_OTHER_VEH_NO_PLATE_IMG = "otherVechNoPlateImage";
    public static final String KEY_IS_OTHER_VEH_LICEN_IMG = "isOtherVechLiscenceImg";
    public static final String KEY_OTHER_VEH_LICEN_IMG = "otherVechLiscenceImg";
    public static final String KEY_REGISTRATION_NUMBER = "registration_number";
    public static final String KEY_IS_OTHER_REGISTER_VEHICLE = "other_vehicle_registration";
    public static final String KEY_IS_OTHER_DRIVER_PHONE = "isOtherDriverPhone";
    public static final String KEY_OTHER_DRIVER_NUMBER = "other_driver_phone";

    //keys for accident fourth page
    public static final String KEY_IS_BIKE_DAMAGED = "damage_bike";
    public static final String KEY_IS_INJURED = "user_injured";
    public static final String KEY_IS_ROAD_PHOTO = "isRoadConditionImage";
    public static final String KEY_IS_WITNESSES_EMAIL = "isWitnessesEmail";
    public static final String KEY_IS_OTHER_WITNESSES_EMAIL = "isOtherWitnessesEmail";
    public static final String KEY_IS_WITNESSES_PHONE = "isWitnessesPhone";
    public static final String KEY_IS_OTHER_WITNESSES_PHONE = "isOtherWitnessesPhone";
    /**
     * Distinct from KEY_IS_BIKE_DAMAGED and KEY_IS_INJURED: is_damage_bike versus damage_bike,
     * is_user_injured versus user_injured.
     */
    public static final String KEY_IS_BKIE_DAMAGE_PHOTO = "is_damage_bike";
    public static final String KEY_IS_INJURED_PHOTO = "is_user_injured";

    /**
     * Evaluates to 60000, sixty times one thousand; keep the unit in step with whatever timeout
     * call reads it.
     */
    public static final int TIME_OUT_CONNECTION = 1000 * 60;

    /**
     * Only SIGN_UP_URL and LOGIN_URL are built from this base by appending a path, so changing the
     * base changes both of them.
     */
    public static final String BASE_URL = "https://service-host.example/services/";

    public static final String SIGN_UP_URL = BASE_URL + "signUp";
    public static final String LOGIN_URL = BASE_URL + "login";

    /**
     * Not final, so any code may replace the prefix and every later reader sees the change.
     */
    public static String COUNTRY_CODE = "+91";

    /**
     * A boxed Long that is not final, so it can be reassigned, and unboxing it throws if it is
     * ever set to null.
     */
    public static Long TIME_OUT_VALUE = 5000L;

    /**
     * Uses a different host from BASE_URL, so changes to the base do not affect it.
     */
    public static final String GCM_SEND_URL = "https://projects-host.example/YMP01/api/user/gcm";

    /**
     * Forum link Screens
     */
    public static final String FORUM_TOPIC = "forum_topic";
    /**
     * Forum keys are short generic strings, so mixing them with other screens' keys in one map can
     * make entries overwrite each other.
     */
    public static final String FORUM_LONG_DESC = "long_description";
    public static final String FORUM_SHORT_DESC = "short_description";
    public static final String QUIZ_DATA = "quiz_data";
    public static final String ASSIGNMENT = "assignment";

    /**
     * Upload assignment screens
     */
    public static final String ASSIGNMENT_RATING = "marks";

    /**
     * Feedback screens
     */
    public static final String FEEDBACK_TITLE = "title";
    /**
     * Title and description are generic strings like the forum keys; the rating key here is point,
     * while ASSIGNMENT_RATING uses marks.
     */
    public static final String FEEDBACK_DESCRIPTION = "description";
    public static final String FEEDBACK_RATING = "point";

    /**
     * Code that builds paths from this name looks elsewhere if it changes, so files saved under
     * the old name are no longer found there.
     */
    public static final String IMAGE_DIRECTORY_NAME = "Pfunzo";

    /**
     * Not final, so any code may reassign it at run time and every reader sees the change.
     */
    public static String FILE_PATH = "video";

    // constant to check the layout size
    public final static int SCREENLAYOUT_SIZE_LARGE = 1;
    /**
     * App-local codes 1 to 6 with LARGE first, numbered differently from Android's
     * Configuration.SCREENLAYOUT_SIZE_* values, so a raw configuration value must be mapped before
     * it is compared with these.
     */
    public final static int SCREENLAYOUT_SIZE_NORMAL = 2;
    public final static int SCREENLAYOUT_SIZE_SMALL = 3;
    public final static int SCREENLAYOUT_SIZE_UNKNOWN = 4;
    public final static int SCREENLAYOUT_SIZE_X_LARGE = 5;
    public final static int SCREENLAYOUT_SIZE_NORMAL_HTC = 6;
    /**
     * Mutable and unset here, so it reads 0 until some code assigns it.
     */
    public static int HORIZONTAL_VALUE;
    /**
     * View is 0, which is also the default of an unset int, so an unassigned action field compares
     * equal to ACTION_VIEW.
     */
    public final static int ACTION_VIEW= 0;
    public final static int ACTION_DOWNLAOD= 1;

    public static final String PRODUCT_IMAGES = "pic";
    /**
     * Registration codes 3 and 4 share values with unrelated constants such as MEDIA_TYPE_PDF and
     * SCREENLAYOUT_SIZE_SMALL, so only the caller's context tells them apart.
     */
    public static final int REGISTER_TEACHER = 3;
    public static final int REGISTER_STUDENT = 4;
}
