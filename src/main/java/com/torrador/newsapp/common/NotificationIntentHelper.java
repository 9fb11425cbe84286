/*
 * Copies push-notification extras from the intent that delivered a notification onto the intent
 * that will handle the click, using short string keys. copyPushExtras picks the path: an "at"
 * extra chooses between notify, which copies all display extras, and open, which copies "pt". With
 * no "at", a present "nt" is treated as notify. The put helpers write into the intent they are
 * given and return that same object, so calls can chain.
 */
package com.torrador.newsapp.common;

import android.content.Intent;

public class NotificationIntentHelper {

    /*
     * Pases push parametes from notificationIntent to clickHandlingIntent to be used by click handler
     */
    public static Intent copyPushExtras(Intent notificationIntent, Intent clickHandlingIntent) {
        // This is the same object as clickHandlingIntent, so the caller's intent is changed in
        // place and then returned.
        Intent outputIntent = clickHandlingIntent;
        if (notificationIntent.hasExtra("at")) {
            String action = notificationIntent.getStringExtra("at");
            // The action is written before the branch, so any "at" value is carried over,
            // including values other than notify or open that bring no further extras.
            putAction(clickHandlingIntent, action);
            // Calling equalsIgnoreCase on the literal means a null action fails both checks
            // instead of throwing.
            if ("notify".equalsIgnoreCase(action)) {
                // getIntExtra gives -1 when the source has no int under "nt", and that -1 is still
                // written to the target.
                putNotificationExtras(clickHandlingIntent,
                        notificationIntent.getIntExtra("nt", -1),
                        notificationIntent.getStringExtra("rii"),
                        notificationIntent.getStringExtra("rit"),
                        notificationIntent.getStringExtra("rin"),
                        notificationIntent.getStringExtra("ri2i"),
                        notificationIntent.getStringExtra("ri2t"),
                        notificationIntent.getStringExtra("ri2n"),
                        notificationIntent.getStringExtra("t"),
                        notificationIntent.getStringExtra("m"),
                        notificationIntent.getStringExtra("asu"));
            } else if ("open".equalsIgnoreCase(action)) {
                putOpenAction(clickHandlingIntent, notificationIntent.getStringExtra("pt"));
            }
        } else if (notificationIntent.hasExtra("nt")) {
            putAction(clickHandlingIntent, "notify");
            putNotificationExtras(clickHandlingIntent,
                    notificationIntent.getIntExtra("nt", -1),
                    notificationIntent.getStringExtra("rii"),
                    notificationIntent.getStringExtra("rit"),
                    notificationIntent.getStringExtra("rin"),
                    notificationIntent.getStringExtra("ri2i"),
                    notificationIntent.getStringExtra("ri2t"),
                    notificationIntent.getStringExtra("ri2n"),
                    notificationIntent.getStringExtra("t"),
                    notificationIntent.getStringExtra("m"),
                    notificationIntent.getStringExtra("asu"));
        }
        return outputIntent;
    }

    public static Intent putOpenAction(Intent intent, String playableId) {
        intent.putExtra("at", "open");
        intent.putExtra("pt", playableId);
        return intent;
    }

    /**
     * "nt" is always written, while each string is written only when it is non-null. So when the
     * source lacks a key, any value already on the target intent under that key stays in place.
     */
    public static Intent putNotificationExtras(Intent intent, int notificationType,
                                                String iconUrl, String mainText, String progressText,
                                                String secondIconUrl, String speakerMainText, String speakerProgressText,
                                                String singleLineTitle, String singleLineMessage, String actionUrl) {
        intent.putExtra("nt", notificationType);
        if (iconUrl != null) {
            intent.putExtra("rii", iconUrl);
        }
        if (mainText != null) {
            intent.putExtra("rit", mainText);
        }
        if (progressText != null) {
            intent.putExtra("rin", progressText);
        }
        if (secondIconUrl != null) {
            intent.putExtra("ri2i", secondIconUrl);
        }
        if (speakerMainText != null) {
            intent.putExtra("ri2t", speakerMainText);
        }
        if (speakerProgressText != null) {
            intent.putExtra("ri2n", speakerProgressText);
        }
        if (singleLineTitle != null) {
            intent.putExtra("t", singleLineTitle);
        }
        if (singleLineMessage != null) {
            intent.putExtra("m", singleLineMessage);
        }
        if (actionUrl != null) {
            intent.putExtra("asu", actionUrl);
        }
        return intent;
    }

    /**
     * Writes whatever value is passed under "at". copyPushExtras passes either the source's own
     * action or the literal notify.
     */
    public static Intent putAction(Intent intent, String notify) {
        intent.putExtra("at", notify);
        return intent;
    }
}
