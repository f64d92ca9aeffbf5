/*
 * Central table of the REST base address, relative endpoint paths, path-variable names, query keys
 * and date format that the API layer builds requests from. Paths with braces, such as {brandId},
 * are templates whose placeholders are filled by name, so each brace name has to match one of the
 * API_VAR_ keys below. Every value is a compile-time string except two: URL_API, read once from a
 * system property when the class loads, and API_DATE_FORMAT, built once from API_DATE_PATTERN.
 */
package com.alradex.spotler.api;

import java.text.SimpleDateFormat;

public final class ApiConstants {

    /** URL - api base; the system property spotler.api.url points it at another server. */
    public static final String URL_API = System.getProperty("spotler.api.url", "https://api.service.example/rest/v2");

    /** OAuth grant types */
    public static final String GRANT_TYPE_AUTHCODE = "authorization_code";
    /**
     * Grant type sent with a stored refresh token to obtain a new access token from
     * API_AUTH_TOKEN, rather than exchanging an authorization code.
     */
    public static final String GRANT_TYPE_REFRTOKEN = "refresh_token";

    /** URL - auth and user */
    public static final String API_AUTH_TOKEN      			= "/auth/token";
    /**
     * Registration and plain user access share the same path, "/user"; the two constants differ
     * only in name.
     */
    public static final String API_REGISTER_USER_AND_DEVICE = "/user";
    public static final String API_USER         = "/user";

    /** URL - brands */
    public static final String API_BRAND = "/brand";
    public static final String API_BRAND_POPULAR = "/brand/popular";
    public static final String API_BRAND_SEARCH = "/brand/search";
    public static final String API_BRAND_PROMOTED = "/brand/promoted";
    public static final String API_BRAND_PROMOTED_TAB_LABEL = "/brand/promotab";
    public static final String API_BRANDS_BY_LOCATION_AND_CATEGORY = "/location/{id}/brands";
    public static final String API_BRAND_LOAD = "/brand/{brandId}";
    public static final String API_BRAND_SUBSCRIBE = "/brand/{brandId}/subscription";
    public static final String API_BRAND_TESTGROUP = "/brand/{brandId}/testgroup";
    /**
     * Unsubscribe and subscription update use the identical template, so the path alone does not
     * distinguish the two requests.
     */
    public static final String API_BRAND_UNSUBSCRIBE = "/brand/{brandId}/subscription/{userId}";
    public static final String API_BRAND_SUBSCRIBE_UPD = "/brand/{brandId}/subscription/{userId}";
    public static final String API_BRANDGROUP = "/brandgroup";
    public static final String API_BRANDGROUP_DEFAULT = "/brandgroup/default";
    public static final String API_BRANDGROUP_SELECTED_GET_BRANDS = "/brandgroup/{id}/brands";
    public static final String API_SEARCH_NAME = "/search/name";

    public static final String API_BRAND_SUGGEST_NAME = "/brand/suggest";
    public static final String API_BRAND_SUGGESTED_FOR_USER = "/user/{userId}/suggest";

    /**
     * Placeholder names that match the braces in the templates; for example "brandId" fills
     * {brandId} in API_BRAND_LOAD. Three keys share "id" because several templates use the generic
     * {id} placeholder.
     */
    public static final String API_VAR_BRANDID = "brandId";
    public static final String API_VAR_BITEID = "id";
    public static final String API_VAR_USERID = "userId";
    public static final String API_VAR_BRANDGROUP_ID = "id";
    public static final String API_VAR_DEVICEID = "deviceId";
    public static final String API_VAR_LIMIT = "limit";
    public static final String API_VAR_ADDBRANDOPTION_ID = "id";
    public static final String API_VAR_BRAND_ONLYIDS = "onlyIds";
    public static final String API_VAR_CATEGORY_LOCAL = "local";
    public static final String API_VAR_SEARCH_NAME = "name";

    /**
     * Query parameter names, sent after the path rather than substituted into it.
     */
    public static final String API_QUERY_POLL_OLD = "older";
    public static final String API_QUERY_FROMDATE = "fromDate";

    public static final String API_VAR_CATEGORYID = "categoryId";

    public static final String API_BRAND_LOGO = "/brand/brandId/logo";
    public static final String API_BRAND_BG = "/brand/brandId/background";

    /** URL - bites */
    public static final String API_BITES_FOR_BRAND = "/brand/{brandId}/bites";
    public static final String API_BITE = "/bite";
    public static final String API_POLL_BITES = "/user/{userId}/device/{deviceId}/poll";

    public static final String API_LOCATION = "/location";
    public static final String API_CATEGORY = "/category";

    public static final String API_BITE_LOAD = "/bite/published/{id}";
    public static final String API_BITE_LOAD_BATCH = "/bite/published/get";
    public static final String API_BITE_SHARE = "/bite/published/{id}/share";

    public static final String API_STATS = "/stats/user/{userId}";

    /** Date settings */
    public static final String API_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * Created once from API_DATE_PATTERN with the JVM's default locale and time zone; the Z letter
     * writes the zone offset without a colon, so a time at UTC+2 with 123 milliseconds ends in
     * .123+0200.
     */
    public static final SimpleDateFormat API_DATE_FORMAT = new SimpleDateFormat(API_DATE_PATTERN);

    /**
     * Hidden constructor.
     */
    private ApiConstants() {
    }
}
