/*
 * Holds one page's title, description and image resource, fixed at construction, plus three
 * optional ARGB colours that are set afterwards through the setters.
 */
package com.torrador.ahoyonboarding;

/**
 * One onboarding page: a title, a description and an image, with the colours to show them in. A
 * colour left unset (0) keeps the page's default.
 */
public class OnboardingPage {

    private final String title;
    private final String description;
    private final int imageResourceId;
    /**
     * Int fields default to 0, so a colour never set reads as 0. OnboardingFragment treats 0 as
     * unset and skips it, so passing 0 to a setter also means unset.
     */
    private int backgroundColor;
    private int titleColor;
    private int descriptionColor;

    /**
     * Colours are not taken here; call the setters after construction when a page needs them.
     */
    public OnboardingPage(String title, String description, int imageResourceId) {
        this.title = title;
        this.description = description;
        this.imageResourceId = imageResourceId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getDescriptionColor() {
        return descriptionColor;
    }

    public void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
    }
}
