/*
 * Holds one find-page section: four text settings and its list of entries. Only the entries have a
 * setter, so the other fields can only be set by reflection, as JsonUtils.fill does by field name.
 */
package com.valmelia.bean;

import java.util.ArrayList;

/**
 * One section of the configurable find page (SectionConfigParser).
 */
public class BaseUiInfo {
    private String peizhi_name;
    private String c_name;
    private String c_style;
    private String scale;
    private ArrayList<BaseUiItemInfo> categoryInfo;

    public String getPeizhi_name() {
        return peizhi_name;
    }

    public String getC_name() {
        return c_name;
    }

    public String getC_style() {
        return c_style;
    }

    public String getScale() {
        return scale;
    }

    public ArrayList<BaseUiItemInfo> getCategoryInfo() {
        return categoryInfo;
    }

    public void setCategoryInfo(ArrayList<BaseUiItemInfo> categoryInfo) {
        this.categoryInfo = categoryInfo;
    }
}
