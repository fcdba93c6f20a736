package com.valdafen.ancientbooks.model;

/**
 * A book category and its number of books, read by fastjson.
 */
public class BookCate {
    private String name;
    private int num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
