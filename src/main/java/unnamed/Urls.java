package unnamed;

/** E-bike anti-theft paths, appended to UserPrefs.getServerUrl. */
public final class Urls {

    private Urls() {
    }

    /** POST apid, userPhone: the user's bikes. */
    public static final String CAR_LIST = "/bike/list";
}
