package com.torrador.newsapp.model.dto;

import com.torrador.newsapp.model.DataModel;

/**
 * The badge of the signed-in user (UserProfile "ls"): its name, description and the color that
 * tints the user's avatar.
 */
public class Media implements DataModel {

    private String name;

    private String description;

    private String hexColor;

    private long editTime;

    private boolean colorHidden;

    public Media(String name, String description, String hexColor, long editTime, boolean colorHidden) {
        this.name = name;
        this.description = description;
        this.hexColor = hexColor;
        this.editTime = editTime;
        this.colorHidden = colorHidden;
    }

    public String getHexColor() {
        return hexColor;
    }

    public boolean isColorHidden() {
        return colorHidden;
    }
}
