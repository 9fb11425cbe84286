/*
 * Reactions with int codes; from treats any unmatched code, such as -1 or 3, as NO_REACTION and
 * never returns null.
 */
package com.torrador.newsapp.enums;

public enum Reaction {
    NO_REACTION(0),
    LIKE(1),
    DISLIKE(2);

    private final int value;

    Reaction(int value) {
        this.value = value;
    }

    public static Reaction from(int value) {
        for (Reaction reaction : Reaction.values()) {
            if (reaction.getValue() == value)
                return reaction;
        }
        return NO_REACTION;
    }

    public int getValue() {
        return this.value;
    }
}
