/*
 * A LeanCloud recharge record that holds a user and the amount added, formatted for display.
 */
package com.valdafen.ancientbooks.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

import java.text.DecimalFormat;

@AVClassName("RechargeRecord")
public class RechargeRecord extends AVObject {
    public RechargeRecord() {
    }

    public String getStringPrice() {
        DecimalFormat df = new DecimalFormat("0.00");
        // Reads the "money" field, not "price"; for example 30 becomes "30.00".
        return df.format(get("money"));
    }

    public AVUser getUser() {
        return getAVUser("user");
    }
}
