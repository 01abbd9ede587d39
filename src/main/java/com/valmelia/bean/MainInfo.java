/*
 * Serializable holder of nineteen String fields, each reached through one getter and one setter
 * that read or write it directly, with no checks, defaults or conversion, so every value stays
 * null until it is set.
 */
package com.valmelia.bean;

import java.io.Serializable;

public class MainInfo implements Serializable {
    /**
     * Fixed at 1, so Java serialization still reads older serialized forms after fields are added
     * or renamed; a new or renamed field then comes back null instead of failing.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every field is a String, including ordernum and pageColor, so any numeric or colour parsing
     * is left to callers.
     */
    private String seqno;
    private String mdtpyename;
    private String systype;
    private String ordernum;
    private String mdico;
    private String cMDTPYE;
    private String belongsapptype;
    private String lOADORDERNUM;
    /**
     * v1 to v5 are five separate fields, with no array or index behind them.
     */
    private String v1;
    private String v2;
    private String v3;
    private String v4;
    private String v5;
    private String s_VIDEO_LOAD;
    private String uRLADR;
    private String lOADTYPE;
    private String remark;
    private String pageColor;
    private String wordColor;

    /**
     * Each accessor's name is get or set followed by the field name exactly as written, so odd
     * casing carries over, for example getlOADTYPE and setuRLADR.
     */
    public String getPageColor() {
        return pageColor;
    }

    /**
     * The setters store the reference they are given, null included, with no copy or trim.
     */
    public void setPageColor(String pageColor) {
        this.pageColor = pageColor;
    }

    public String getWordColor() {
        return wordColor;
    }

    public void setWordColor(String wordColor) {
        this.wordColor = wordColor;
    }

    public String getV5() {
        return v5;
    }

    public void setV5(String v5) {
        this.v5 = v5;
    }

    public String getS_VIDEO_LOAD() {
        return s_VIDEO_LOAD;
    }

    public void setS_VIDEO_LOAD(String s_VIDEO_LOAD) {
        this.s_VIDEO_LOAD = s_VIDEO_LOAD;
    }

    public String getlOADTYPE() {
        return lOADTYPE;
    }

    public void setlOADTYPE(String lOADTYPE) {
        this.lOADTYPE = lOADTYPE;
    }

    public String getlOADORDERNUM() {
        return lOADORDERNUM;
    }

    public void setlOADORDERNUM(String lOADORDERNUM) {
        this.lOADORDERNUM = lOADORDERNUM;
    }

    public String getV4() {
        return v4;
    }

    public void setV4(String v4) {
        this.v4 = v4;
    }

    public String getV3() {
        return v3;
    }

    public void setV3(String v3) {
        this.v3 = v3;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getV2() {
        return v2;
    }

    public void setV2(String v2) {
        this.v2 = v2;
    }

    public String getV1() {
        return v1;
    }

    public void setV1(String v1) {
        this.v1 = v1;
    }

    public String getuRLADR() {
        return uRLADR;
    }

    public void setuRLADR(String uRLADR) {
        this.uRLADR = uRLADR;
    }

    public String getBelongsapptype() {
        return belongsapptype;
    }

    public void setBelongsapptype(String belongsapptype) {
        this.belongsapptype = belongsapptype;
    }

    public String getMdico() {
        return mdico;
    }

    public void setMdico(String mdico) {
        this.mdico = mdico;
    }

    public String getcMDTPYE() {
        return cMDTPYE;
    }

    public void setcMDTPYE(String cMDTPYE) {
        this.cMDTPYE = cMDTPYE;
    }

    public String getMdtpyename() {
        return mdtpyename;
    }

    public void setMdtpyename(String mdtpyename) {
        this.mdtpyename = mdtpyename;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public String getSystype() {
        return systype;
    }

    public void setSystype(String systype) {
        this.systype = systype;
    }
}
