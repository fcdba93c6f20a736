/*
 * Links a user to a Book, with a "showOrder" number exposed through getOrder; the class relies on
 * the implicit no-argument constructor.
 */
package com.valdafen.ancientbooks.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

@AVClassName("UserBook")
public class UserBook extends AVObject {
    public AVUser getUser() {
        return getAVUser("user");
    }

    public Book getBook() {
        return getAVObject("book");
    }

    public int getOrder() {
        return getInt("showOrder");
    }
}
