/*
 * Typed read-only accessors over the fields of a LeanCloud "Book" object, with fallbacks for the
 * description and cover and two-decimal price text.
 */
package com.valdafen.ancientbooks.model;

import android.text.TextUtils;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

import java.text.DecimalFormat;
import java.util.List;

@AVClassName("Book")
public class Book extends AVObject {
    public Book() {
    }

    public String getName() {
        return getString("name");
    }

    //详细介绍
    public String getDesc() {
        // If "desc" is null or empty, the short description is returned instead.
        if (TextUtils.isEmpty(getString("desc"))) {
            return getShortDesc();
        }
        return getString("desc");
    }

    //简单介绍
    public String getShortDesc() {
        return getString("shortDesc");
    }

    public int getFileSize() {
        // Read from "compressedFileSize".
        return getInt("compressedFileSize");
    }

    public List<String> getCoverImages() {
        return getList("coverImages");
    }

    public String getCover() {
        // Returns the first cover image URL, or an empty string when the list is missing or has no
        // entries.
        if (getList("coverImages") != null && getList("coverImages").size() > 0)
            return (String) getList("coverImages").get(0);
        else
            return "";
    }

    public List<String> getTags() {
        return getList("tags");
    }

    public String getAuthorDesc() {
        return getString("authorDesc");
    }

    public int getPagesCount() {
        return getInt("pagesCount");
    }

    public float getPrice() {
        // Converts the stored price through its string form, for example 12 becomes "12" and then
        // 12.0f.
        return Float.parseFloat(get("price") + "");
    }

    public String getStringPrice() {
        // Always two decimals, for example 12 becomes "12.00" and 3.456 becomes "3.46".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(get("price"));
    }

    public String getCatalog() {
        return getString("catalog");
    }

    public boolean isOnSell(){
        return getBoolean("onSell");
    }
}
