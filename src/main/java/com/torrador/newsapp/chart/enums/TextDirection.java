package com.torrador.newsapp.chart.enums;

public enum TextDirection {

    LEFT_TO_RIGHT(1),
    RIGHT_TO_LEFT(2);

    private final int value;

    TextDirection(int value) {
        this.value = value;
    }

    /**
     * Unknown codes default to RIGHT_TO_LEFT, while most enums here fall back to the constant
     * holding code 1.
     */
    public static TextDirection from(int value) {
        for (TextDirection itr : TextDirection.values()) {
            if (itr.value == value) {
                return itr;
            }
        }
        return RIGHT_TO_LEFT;
    }

    public b.b.a.a.c.e_2.b_2 getDirection() {
        switch (this){
            case LEFT_TO_RIGHT:
                return b.b.a.a.c.e_2.b_2.LEFT_TO_RIGHT;
            case RIGHT_TO_LEFT:
                return b.b.a.a.c.e_2.b_2.RIGHT_TO_LEFT;
            // Kept equal to the fallback in from() so both paths agree.
            default:
                return b.b.a.a.c.e_2.b_2.RIGHT_TO_LEFT;
        }
    }

}
