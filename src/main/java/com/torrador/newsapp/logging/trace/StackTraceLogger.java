/*
 * Turns a throwable into its stack-trace text and passes it to AppLogger.logDebug. Null is
 * ignored.
 */
package com.torrador.newsapp.logging.trace;

import android.util.Log;

import com.torrador.newsapp.logging.AppLogger;

public class StackTraceLogger {

  public static void logStackTrace(Throwable throwable) {
    if (throwable != null) {
      AppLogger.logDebug(Log.getStackTraceString(throwable));
    }
  }
}
