package com.evvalio.agreement.utils;

import android.graphics.drawable.Drawable;

/**
 * One row of the font dialogs' lists: an icon, a title and a description (both may hold HTML).
 */
public class RowItem {
    private Drawable image;
    private String title;
    private String desc;

    public RowItem(Drawable image, String title, String desc) {
        this.image = image;
        this.title = title;
        this.desc = desc;
    }

    public Drawable getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
