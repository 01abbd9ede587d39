/*
 * Holds one page module: controlId, iremarks and AD strings, its item list and its remarks bean.
 */
package com.valmelia.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One module of a visual page: its kind (controlId), items and display remarks.
 */
public class shouyebean {
    private String controlId;
    private String iremarks;
    private String AD;
    /**
     * Starts as an empty list with no setter, so items are added through the list that the getter
     * returns.
     */
    private List<shouyeitembean> shouyeitembeans = new ArrayList<shouyeitembean>();
    /**
     * Starts as a fresh remarks bean, so the getter returns defaults rather than null until the
     * setter replaces it.
     */
    private shouyeiremarkbean shouyeiremarkbean = new shouyeiremarkbean();

    public String getControlId() {
        return controlId;
    }

    public String getIremarks() {
        return iremarks;
    }

    public String getAD() {
        return AD;
    }

    public List<shouyeitembean> getShouyeitembeans() {
        return shouyeitembeans;
    }

    public shouyeiremarkbean getShouyeiremarkbean() {
        return shouyeiremarkbean;
    }

    public void setShouyeiremarkbean(shouyeiremarkbean shouyeiremarkbean) {
        this.shouyeiremarkbean = shouyeiremarkbean;
    }
}
