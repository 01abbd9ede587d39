/*
 * Plain holder of a bound account's adtype, thirdid and userpic strings, each with a getter and
 * setter; the field names are the keys a name-matching mapper like JsonUtils looks for.
 */
package com.valmelia.bean;

/**
 * A third-party account bound to the user.
 */
public class ThirdUserInfo {
    private String adtype;
    private String thirdid;
    private String userpic;

    public String getAdtype() {
        return adtype;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public String getThirdid() {
        return thirdid;
    }

    public void setThirdid(String thirdid) {
        this.thirdid = thirdid;
    }

    public String getUserpic() {
        return userpic;
    }

    public void setUserpic(String userpic) {
        this.userpic = userpic;
    }
}
