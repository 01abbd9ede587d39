package com.valmelia.valmelia_gaode_demo.activity;

import android.content.Intent;

import com.valmelia.activity.XunBaoTiXianActivity;

/**
 * Withdrawal of the red-packet balance that MoneyDetailActivity shows: the treasure-hunt balance,
 * from 10 yuan, to WeChat, as XunBaoTiXianActivity does it for the logged-in user (which is the
 * "uid" sent; "moneyNum" is fetched again there). It always hands back "result": "0" when a
 * withdrawal went through, else "1".
 */
public class MoneyTiXianActivity extends XunBaoTiXianActivity {
    private int balanceQueries;

    /** Asked once when the screen opens, and again after each withdrawal that went through. */
    @Override
    public void queryBalance(String userid, String areaId) {
        balanceQueries++;
        super.queryBalance(userid, areaId);
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra("result", balanceQueries > 1 ? "0" : "1"));
        super.finish();
    }
}
