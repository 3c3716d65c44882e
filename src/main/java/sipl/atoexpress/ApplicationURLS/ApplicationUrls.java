package sipl.atoexpress.ApplicationURLS;

/**
 * Application urls end points and authentication token
 */
public class ApplicationUrls {
    /**
     * Public so other classes can read it; none of the URLs built here use it.
     */
    public static final String Token = "YOUR_API_TOKEN";
    /**
     * Every endpoint below is this base plus a path, so changing it redirects all requests at
     * once. The system property courier.api.base overrides it (tests and the start command point it
     * at the courier API stand-in).
     */
    private static final String BASE_URL = System.getProperty("courier.api.base", "https://cms.courier.example/Api/WebApi");
    public static final String GET_PICKUP_INFO_ON_IEMI = BASE_URL  + "/getPickupInfoOnIEMI";
    public static final String GET_CREDENTIALS_ON_BEHALF_OF_IMEI = BASE_URL  + "/getCredentialsOnBehalfOfIMEI";
    public static final String GET_PACKET_INFO_ON_IMEI = BASE_URL  + "/getPacketsInfoOnIEMI";
    public static final String GET_PICKEDUP_INFO_ON_IEMI = BASE_URL + "/";
    public static final String GET_ALL_PROPERTIES = BASE_URL + "/getAllProperties";
    public static final String CHANGE_PASSWORD = BASE_URL + "/ChangePassword";
    public static final String UPDATE_REQUEST_ID = BASE_URL + "/UpdateNotificationSeenTime";
    public static final String SAVE_PICKUP = BASE_URL + "/SavePickup";
    public static final String CHECK_AWBNO_FOR_PICKUP_REQNO = BASE_URL + "/CheckAwbNoForPickupReqNo";
    public static final String GET_DESTINATION_WISE_PIN_CODE  = BASE_URL + "/GetDestinationWisePinCode";
    public static final String POST_PACKET_UPDATE_ENTRYFORM_POD = BASE_URL + "/updatePod";

}
