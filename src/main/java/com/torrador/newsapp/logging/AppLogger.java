/*
 * Static logging calls for errors, warnings, throwables and debug text. The bodies are empty, so
 * arguments are dropped and nothing is written.
 */
package com.torrador.newsapp.logging;

/**
 * Logging entry points; every call is a no-op.
 */
@SuppressWarnings("WeakerAccess")
public class AppLogger {
  public static void logError(String err) {
  }

  public static void logErrorWithThrowable(String message, Throwable throwable) {
  }

  public static void logWarning(String message) {
  }

  public static void logWarningWithThrowable(String message, Throwable throwable) {
  }

  public static void logThrowable(Throwable throwable) {
  }

  public static void logException(RuntimeException exception) {
  }

  public static void logDebug(String message) {
  }
}
