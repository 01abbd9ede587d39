/*
 * Checks that JsonUtils.jsonObject maps reply JSON onto the bean classes. Numbers are read back as
 * strings and a null data field stays null. Input that is not JSON, or is empty, yields null
 * rather than an exception.
 */
package com.valmelia.add.common.utils;

import com.valmelia.bean.ChangeDate;
import com.valmelia.bean.ChangeUserInfo;
import com.valmelia.bean.ValidateLoginBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class JsonUtilsTest {

    @Test
    public void pointsRepliesMapOntoBeans() {
        ChangeDate ok = JsonUtils.jsonObject(ChangeDate.class,
                "{\"responseCode\":\"1000\",\"data\":{\"sumPoints\":120,\"newPoints\":\"5\"}}");
        // sumPoints arrives as the JSON number 120 but reads back as the string "120"; newPoints
        // is already a string.
        assertEquals("120", ok.getData().getSumPoints());
        assertEquals("5", ok.getData().getNewPoints());
        ChangeDate error = JsonUtils.jsonObject(ChangeDate.class,
                "{\"responseCode\":\"1001\",\"data\":null,\"error\":\"invalid_error\"}");
        assertEquals("1001", error.getResponseCode());
        assertEquals("invalid_error", error.getError());
        assertNull(error.getData());
        // Markup and an empty body both return null instead of throwing, so callers must
        // null-check the result.
        assertNull(JsonUtils.jsonObject(ValidateLoginBean.class, "<html>"));
        assertNull(JsonUtils.jsonObject(ValidateLoginBean.class, ""));
    }

    @Test
    public void userInfoReplyCarriesGeneralAppFields() {
        // This reply uses returnCode rather than responseCode, and its data fields are read by
        // their vsOutData names.
        ChangeUserInfo info = JsonUtils.jsonObject(ChangeUserInfo.class,
                "{\"returnCode\":\"0\",\"data\":{\"vsOutData19\":\"-1\",\"vsOutData1\":\"zs\"}}");
        assertEquals("-1", info.getData().getVsOutData19());
        assertEquals("zs", info.getData().getVsOutData1());
    }
}
