package unnamed;

/** Citizen-reporter paths, appended to the reporter server address. */
public final class UrlPaths {

    private UrlPaths() {
    }

    /** POST XML &lt;xml&gt;&lt;recordId/&gt;&lt;/xml&gt;: one record with its fields. */
    public static final String recordDetailPath = "/reporter/record";
    /** POST XML record; checkStatus "0" saves, "1" submits. */
    public static final String submitRecordPath = "/reporter/submit";
    /** Multipart POST of local images; the caller appends "?channelKey=". */
    public static final String uploadPath = "/reporter/upload";
    /** Prefix of stored resources: base + resourcePath + "/" + relative path. */
    public static final String resourcePath = "/reporter/files";
    public static final String pathPrefix = resourcePath;
}
