/*
 * A single page of a book, with its owning Book, the URL of its image file and its page number.
 */
package com.valdafen.ancientbooks.model;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("Page")
public class Page extends AVObject {
    public Page() {
    }

    public Book getBook() {
        return getAVObject("book");
    }

    public String getImg() {
        // Any exception while reading the image file's URL is caught, and an empty string is
        // returned.
        try {
            return getAVFile("image").getUrl();
        }catch (Exception e){
            return "";
        }
    }

    public int getPageNum(){
        return getInt("pageNumber");
    }
}
