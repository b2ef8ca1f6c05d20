/*
 * Holds one recharge plan read from a JSON object.
 */
package com.belvetec.ang.pay;

import org.json.JSONObject;

/**
 * 充值套餐：money 单位为分，day 为天数
 */
public class PayInfo {
    private int money;
    private int day;

    /**
     * optInt yields 0 for a missing or unparseable field, so a plan without "money" reads as 0.
     */
    public PayInfo(JSONObject json) {
        money = json.optInt("money");
        day = json.optInt("day");
    }

    public int getMoney() {
        return money;
    }

    public int getDay() {
        return day;
    }
}
