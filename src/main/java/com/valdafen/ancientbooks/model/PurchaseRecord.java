/*
 * A LeanCloud purchase record that links a bought Book to the purchasing user and formats the
 * stored price for display.
 */
package com.valdafen.ancientbooks.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

import java.text.DecimalFormat;

@AVClassName("PurchaseRecord")
public class PurchaseRecord extends AVObject {

    public PurchaseRecord() {
    }

    public String getStringPrice() {
        // Two decimals, for example a price of 5 becomes "5.00".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(get("price"));
    }

    public Book getBook() {
        return getAVObject("book");
    }

    public AVUser getUser() {
        return getAVUser("user");
    }

}
