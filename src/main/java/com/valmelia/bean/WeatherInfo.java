/*
 * Seven read-only strings with no setters, so only reflection can fill them. Under JsonUtils the
 * upper-case field ADDURL still takes a key spelled addurl, since names match ignoring case when
 * no exact key exists.
 */
package com.valmelia.bean;

/**
 * Weather of the user's area.
 */
public class WeatherInfo {
    private String ADDURL;
    private String tmp;
    private String txt;
    private String city;
    private String vis;
    private String pic;
    private String code;

    public String getADDURL() {
        return ADDURL;
    }

    public String getTmp() {
        return tmp;
    }

    public String getTxt() {
        return txt;
    }

    public String getCity() {
        return city;
    }

    public String getVis() {
        return vis;
    }

    public String getPic() {
        return pic;
    }

    public String getCode() {
        return code;
    }
}
