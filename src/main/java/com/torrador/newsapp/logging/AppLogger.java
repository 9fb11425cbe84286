package com.torrador.newsapp.logging;

/**
 * Logging entry points; every call is a no-op.
 */
@SuppressWarnings("WeakerAccess")
public class AppLogger {
  /**
   * Arguments are ignored, so callers may pass null; nothing is printed, stored or rethrown.
   */
  public static void logError(String err) {
  }

  public static void logErrorWithThrowable(String str, Throwable throwable) {
  }

  public static void logWarning(String str) {
  }

  public static void logWarningWithThrowable(String str, Throwable throwable) {
  }

  public static void logThrowable(Throwable throwable) {
  }

  public static void logException(RuntimeException runtimeExceptione) {
  }

  public static void logDebug(String str) {
  }
}
