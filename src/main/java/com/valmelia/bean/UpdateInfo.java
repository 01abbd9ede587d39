/*
 * Plain mutable holder, not Serializable, of fifty-eight String fields: freshToken, vnResult,
 * vsResultmsg, success, returnCode, returnMsg and the numbered vsOutData fields 0 to 47 and 53 to
 * 56. Each field has one getter and one setter that read or write it directly, with no validation,
 * trimming or defaults, so any value never set stays null. Declaration order and accessor order
 * both differ from numeric order, so find members by name rather than by position.
 */
package com.valmelia.bean;

public class UpdateInfo {
    /**
     * Each field starts null, and no constructor or initializer here gives any of them a value.
     */
    private String freshToken;

    /**
     * vnResult is a String like every other field here, so callers compare text, and null means
     * the value was never set.
     */
    private String vnResult;

    /**
     * The numbered fields run from 0 to 47 and then from 53 to 56, and nothing in this class is
     * declared for 48 to 52.
     */
    private String vsOutData46;

    private String vsOutData55;

    private String vsOutData45;

    private String vsOutData44;

    private String vsOutData47;

    private String vsOutData56;

    /**
     * vsResultmsg and vnResult are independent fields, so setting one never changes the other.
     */
    private String vsResultmsg;

    private String vsOutData43;

    private String vsOutData42;

    private String vsOutData41;

    private String vsOutData40;

    private String vsOutData1;

    private String vsOutData0;

    private String vsOutData3;

    private String vsOutData2;

    /**
     * success is stored as text, and this class offers no boolean form or helper for it.
     */
    private String success;

    private String vsOutData54;

    private String vsOutData53;

    /**
     * returnCode and returnMsg are independent of each other and of vnResult and vsResultmsg, so
     * each one must be set on its own.
     */
    private String returnCode;

    private String vsOutData39;

    private String vsOutData38;

    private String vsOutData37;

    private String vsOutData36;

    private String vsOutData35;

    private String vsOutData34;

    private String vsOutData15;

    private String vsOutData14;

    private String vsOutData13;

    private String vsOutData12;

    private String vsOutData11;

    private String vsOutData10;

    private String returnMsg;

    private String vsOutData6;

    private String vsOutData5;

    private String vsOutData16;

    private String vsOutData4;

    private String vsOutData33;

    private String vsOutData20;

    private String vsOutData9;

    private String vsOutData22;

    private String vsOutData21;

    private String vsOutData8;

    private String vsOutData7;

    private String vsOutData24;

    private String vsOutData23;

    private String vsOutData18;

    private String vsOutData17;

    private String vsOutData19;

    private String vsOutData29;

    private String vsOutData28;

    private String vsOutData27;

    private String vsOutData26;

    private String vsOutData25;

    private String vsOutData31;

    private String vsOutData30;

    private String vsOutData32;

    /**
     * Accessors come in their own order, with vnResult, success and freshToken first and then
     * blocks of numbered fields; each getter returns the stored reference unchanged.
     */
    public String getVnResult() {
        return vnResult;
    }

    public void setVnResult(String vnResult) {
        this.vnResult = vnResult;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getFreshToken() {
        return freshToken;
    }

    public void setFreshToken(String freshToken) {
        this.freshToken = freshToken;
    }

    /**
     * The 53 to 56 accessors come first among the numbered ones, then 45 to 47; fields 48 to 52
     * have no accessors because those fields are not declared.
     */
    public String getVsOutData56() {
        return vsOutData56;
    }

    public void setVsOutData56(String vsOutData56) {
        this.vsOutData56 = vsOutData56;
    }

    public String getVsOutData55() {
        return vsOutData55;
    }

    public void setVsOutData55(String vsOutData55) {
        this.vsOutData55 = vsOutData55;
    }

    public String getVsOutData53() {
        return vsOutData53;
    }

    public void setVsOutData53(String vsOutData53) {
        this.vsOutData53 = vsOutData53;
    }

    public String getVsOutData54() {
        return vsOutData54;
    }

    public void setVsOutData54(String vsOutData54) {
        this.vsOutData54 = vsOutData54;
    }

    public String getVsOutData46() {
        return vsOutData46;
    }

    public void setVsOutData46(String vsOutData46) {
        this.vsOutData46 = vsOutData46;
    }

    public String getVsOutData47() {
        return vsOutData47;
    }

    public void setVsOutData47(String vsOutData47) {
        this.vsOutData47 = vsOutData47;
    }

    public String getVsOutData45() {
        return vsOutData45;
    }

    public void setVsOutData45(String vsOutData45) {
        this.vsOutData45 = vsOutData45;
    }

    /**
     * The accessors for 31 through 44 follow one another in ascending order.
     */
    public String getVsOutData31() {
        return vsOutData31;
    }

    public void setVsOutData31(String vsOutData31) {
        this.vsOutData31 = vsOutData31;
    }

    public String getVsOutData32() {
        return vsOutData32;
    }

    public void setVsOutData32(String vsOutData32) {
        this.vsOutData32 = vsOutData32;
    }

    public String getVsOutData33() {
        return vsOutData33;
    }

    public void setVsOutData33(String vsOutData33) {
        this.vsOutData33 = vsOutData33;
    }

    public String getVsOutData34() {
        return vsOutData34;
    }

    public void setVsOutData34(String vsOutData34) {
        this.vsOutData34 = vsOutData34;
    }

    public String getVsOutData35() {
        return vsOutData35;
    }

    public void setVsOutData35(String vsOutData35) {
        this.vsOutData35 = vsOutData35;
    }

    public String getVsOutData36() {
        return vsOutData36;
    }

    public void setVsOutData36(String vsOutData36) {
        this.vsOutData36 = vsOutData36;
    }

    public String getVsOutData37() {
        return vsOutData37;
    }

    public void setVsOutData37(String vsOutData37) {
        this.vsOutData37 = vsOutData37;
    }

    public String getVsOutData38() {
        return vsOutData38;
    }

    public void setVsOutData38(String vsOutData38) {
        this.vsOutData38 = vsOutData38;
    }

    public String getVsOutData39() {
        return vsOutData39;
    }

    public void setVsOutData39(String vsOutData39) {
        this.vsOutData39 = vsOutData39;
    }

    public String getVsOutData40() {
        return vsOutData40;
    }

    public void setVsOutData40(String vsOutData40) {
        this.vsOutData40 = vsOutData40;
    }

    public String getVsOutData41() {
        return vsOutData41;
    }

    public void setVsOutData41(String vsOutData41) {
        this.vsOutData41 = vsOutData41;
    }

    public String getVsOutData42() {
        return vsOutData42;
    }

    public void setVsOutData42(String vsOutData42) {
        this.vsOutData42 = vsOutData42;
    }

    public String getVsOutData43() {
        return vsOutData43;
    }

    public void setVsOutData43(String vsOutData43) {
        this.vsOutData43 = vsOutData43;
    }

    public String getVsOutData44() {
        return vsOutData44;
    }

    public void setVsOutData44(String vsOutData44) {
        this.vsOutData44 = vsOutData44;
    }

    /**
     * The returnCode pair sits between the 44 and 21 blocks, and like the rest it neither parses
     * nor checks its value.
     */
    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * The accessors for 21 through 30 run in ascending order.
     */
    public String getVsOutData21() {
        return vsOutData21;
    }

    public void setVsOutData21(String vsOutData21) {
        this.vsOutData21 = vsOutData21;
    }

    public String getVsOutData22() {
        return vsOutData22;
    }

    public void setVsOutData22(String vsOutData22) {
        this.vsOutData22 = vsOutData22;
    }

    public String getVsOutData23() {
        return vsOutData23;
    }

    public void setVsOutData23(String vsOutData23) {
        this.vsOutData23 = vsOutData23;
    }

    public String getVsOutData24() {
        return vsOutData24;
    }

    public void setVsOutData24(String vsOutData24) {
        this.vsOutData24 = vsOutData24;
    }

    public String getVsOutData25() {
        return vsOutData25;
    }

    public void setVsOutData25(String vsOutData25) {
        this.vsOutData25 = vsOutData25;
    }

    public String getVsOutData26() {
        return vsOutData26;
    }

    public void setVsOutData26(String vsOutData26) {
        this.vsOutData26 = vsOutData26;
    }

    public String getVsOutData27() {
        return vsOutData27;
    }

    public void setVsOutData27(String vsOutData27) {
        this.vsOutData27 = vsOutData27;
    }

    public String getVsOutData28() {
        return vsOutData28;
    }

    public void setVsOutData28(String vsOutData28) {
        this.vsOutData28 = vsOutData28;
    }

    public String getVsOutData29() {
        return vsOutData29;
    }

    public void setVsOutData29(String vsOutData29) {
        this.vsOutData29 = vsOutData29;
    }

    public String getVsOutData30() {
        return vsOutData30;
    }

    public void setVsOutData30(String vsOutData30) {
        this.vsOutData30 = vsOutData30;
    }

    /**
     * The accessors for 16 through 20 run in ascending order.
     */
    public String getVsOutData16() {
        return vsOutData16;
    }

    public void setVsOutData16(String vsOutData16) {
        this.vsOutData16 = vsOutData16;
    }

    public String getVsOutData17() {
        return vsOutData17;
    }

    public void setVsOutData17(String vsOutData17) {
        this.vsOutData17 = vsOutData17;
    }

    public String getVsOutData18() {
        return vsOutData18;
    }

    public void setVsOutData18(String vsOutData18) {
        this.vsOutData18 = vsOutData18;
    }

    public String getVsOutData19() {
        return vsOutData19;
    }

    public void setVsOutData19(String vsOutData19) {
        this.vsOutData19 = vsOutData19;
    }

    public String getVsOutData20() {
        return vsOutData20;
    }

    public void setVsOutData20(String vsOutData20) {
        this.vsOutData20 = vsOutData20;
    }

    /**
     * Here the setter comes before the getter, and the getter reads this.returnMsg explicitly;
     * behaviour matches every other pair.
     */
    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public String getReturnMsg() {
        return this.returnMsg;
    }

    /**
     * The accessors for 11 through 15 run in ascending order.
     */
    public String getVsOutData11() {
        return vsOutData11;
    }

    public void setVsOutData11(String vsOutData11) {
        this.vsOutData11 = vsOutData11;
    }

    public String getVsOutData12() {
        return vsOutData12;
    }

    public void setVsOutData12(String vsOutData12) {
        this.vsOutData12 = vsOutData12;
    }

    public String getVsOutData13() {
        return vsOutData13;
    }

    public void setVsOutData13(String vsOutData13) {
        this.vsOutData13 = vsOutData13;
    }

    public String getVsOutData14() {
        return vsOutData14;
    }

    public void setVsOutData14(String vsOutData14) {
        this.vsOutData14 = vsOutData14;
    }

    public String getVsOutData15() {
        return vsOutData15;
    }

    public void setVsOutData15(String vsOutData15) {
        this.vsOutData15 = vsOutData15;
    }

    /**
     * The vsResultmsg pair sits between the 15 block and the 0 block.
     */
    public String getVsResultmsg() {
        return vsResultmsg;
    }

    public void setVsResultmsg(String vsResultmsg) {
        this.vsResultmsg = vsResultmsg;
    }

    /**
     * The accessors for 0 through 10 form the last block in the class, in ascending order.
     */
    public String getVsOutData0() {
        return vsOutData0;
    }

    public void setVsOutData0(String vsOutData0) {
        this.vsOutData0 = vsOutData0;
    }

    public String getVsOutData1() {
        return vsOutData1;
    }

    public void setVsOutData1(String vsOutData1) {
        this.vsOutData1 = vsOutData1;
    }

    public String getVsOutData2() {
        return vsOutData2;
    }

    public void setVsOutData2(String vsOutData2) {
        this.vsOutData2 = vsOutData2;
    }

    public String getVsOutData3() {
        return vsOutData3;
    }

    public void setVsOutData3(String vsOutData3) {
        this.vsOutData3 = vsOutData3;
    }

    public String getVsOutData4() {
        return vsOutData4;
    }

    public void setVsOutData4(String vsOutData4) {
        this.vsOutData4 = vsOutData4;
    }

    public String getVsOutData5() {
        return vsOutData5;
    }

    public void setVsOutData5(String vsOutData5) {
        this.vsOutData5 = vsOutData5;
    }

    public String getVsOutData6() {
        return vsOutData6;
    }

    public void setVsOutData6(String vsOutData6) {
        this.vsOutData6 = vsOutData6;
    }

    public String getVsOutData7() {
        return vsOutData7;
    }

    public void setVsOutData7(String vsOutData7) {
        this.vsOutData7 = vsOutData7;
    }

    public String getVsOutData8() {
        return vsOutData8;
    }

    public void setVsOutData8(String vsOutData8) {
        this.vsOutData8 = vsOutData8;
    }

    public String getVsOutData9() {
        return vsOutData9;
    }

    public void setVsOutData9(String vsOutData9) {
        this.vsOutData9 = vsOutData9;
    }

    public String getVsOutData10() {
        return vsOutData10;
    }

    /**
     * Like every setter in this class, it stores the given reference as is, so passing null clears
     * the value.
     */
    public void setVsOutData10(String vsOutData10) {
        this.vsOutData10 = vsOutData10;
    }


}
