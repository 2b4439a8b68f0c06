package com.evvalio.agreement.utils;

import android.graphics.drawable.Drawable;

/**
 * One row of the font dialogs' lists: an icon, a title and a description (both may hold HTML).
 */
public class RowItem {
    private Drawable imageId;
    private String title;
    private String desc;

    public RowItem(Drawable imageId, String title, String desc) {
        this.imageId = imageId;
        this.title = title;
        this.desc = desc;
    }

    public Drawable getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
