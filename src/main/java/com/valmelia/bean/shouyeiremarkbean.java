/*
 * Display settings of a module, with getters and no setters, so only reflection can fill them; the
 * primitive fields start at false or zero.
 */
package com.valmelia.bean;

/**
 * Display remarks of a visual-page module.
 */
public class shouyeiremarkbean {
    private String backgroundImage;
    private String fontColor;
    private boolean firstBanner;
    private boolean radius;
    /**
     * style, scale, horizontalScale, horizontalSpacing and showTitleBgOpacity are primitives, so
     * under JsonUtils a JSON null leaves them at zero and a string such as "1.5" is parsed.
     */
    private int style;
    private double scale;
    private double horizontalScale;
    private int horizontalSpacing;
    /**
     * A string, not a boolean, so whatever it signals lives in its text.
     */
    private String showTitle;
    private double showTitleBgOpacity;
    private String adServer;
    private String adBgImg;

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getFontColor() {
        return fontColor;
    }

    public boolean isFirstBanner() {
        return firstBanner;
    }

    public boolean isRadius() {
        return radius;
    }

    public int getStyle() {
        return style;
    }

    public double getScale() {
        return scale;
    }

    public double getHorizontalScale() {
        return horizontalScale;
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public double getShowTitleBgOpacity() {
        return showTitleBgOpacity;
    }

    public String getAdServer() {
        return adServer;
    }

    public String getAdBgImg() {
        return adBgImg;
    }
}
