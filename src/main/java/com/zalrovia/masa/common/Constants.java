/*
 * Shared-preferences key names used by SharedPreferencesManager, plus a server base URL string.
 */
package com.zalrovia.masa.common;

public class Constants {
    public static final String SP_USER_ID_KEY = "user_id";
    public static final String SP_REQUESTS_LIST = "requests_list";
    public static final String SP_IS_NEW_USER_KEY = "is_new_user";
    public static final String BASE_SERVER_URL = "https://v2.web.dispatch.example:9090/taxiprocess/";
}
