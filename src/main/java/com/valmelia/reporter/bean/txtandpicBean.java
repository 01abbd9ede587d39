package com.valmelia.reporter.bean;

/**
 * A row of the rich-text editor: text or picture.
 */
public class txtandpicBean {
    private String txt;
    private String pic;

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
