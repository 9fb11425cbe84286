/*
 * Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which the registries reachable here do not
 * serve and whose ads need its servers. It answers as a device that gets no ad: every request
 * fails with no fill, so no ad is ever shown.
 */
package ir.tapsell.sdk.nativeads.views;

/**
 * Which side of a RatioImageView is given by its layout; the other follows from the ratio.
 */
public enum RatioViewStyle {
    FIXED_WIDTH,
    FIXED_HEIGHT
}
