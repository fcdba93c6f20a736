package com.valdafen.ancientbooks.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeFormat {
    /**
     * For example 2024-03-05 14:07; an absent date gives an empty string.
     */
    public static String dateToStr(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
