/*
 * Opens the chat support screen, but only on API level 17 or newer; on older devices
 * openChatSupport does nothing, and isChatSupportSupported reports the same check.
 */
package com.torrador.newsapp.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torrador.newsapp.activities.ChatSupportActivity;

public class ChatSupportLauncher {

    public static boolean isChatSupportSupported() {
        return Build.VERSION.SDK_INT >= 17;
    }

    public static void openChatSupport(Context context) {
        if(isChatSupportSupported()) {
            context.startActivity(new Intent(context, ChatSupportActivity.class));
        }
    }
}
