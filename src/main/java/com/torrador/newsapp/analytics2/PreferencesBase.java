/*
 * Wraps one private SharedPreferences file, opened under a fixed name, behind typed get, put and
 * remove helpers for subclasses. Every helper opens the file lazily from the first non-null
 * Context it gets and keeps it in a static field. After that, later calls work even with a null
 * Context. Until the file is open, a null Context makes reads return their default (null for
 * strings) and makes writes do nothing. Writes go through an Editor and apply(), which updates
 * memory at once and saves to disk in the background.
 */
package com.torrador.newsapp.analytics2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PreferencesBase {

  /**
   * Shared by every instance and subclass. It stays null until the first call that brings a
   * non-null Context.
   */
  static private SharedPreferences preferences = null;

  /**
   * Get a string from preferences
   */
  protected String getString(Context context, final String key) {

    // With no store and no Context to open one, the method answers null rather than failing.
    if ((context == null) && (preferences == null)) {
      return null;
    }

    if (preferences == null) {
      // Opened once. Every helper must use the same name and mode here, or reads and writes would
      // reach different files.
      preferences =
          context.getApplicationContext().getSharedPreferences("DUPreferences", Context.MODE_PRIVATE);
    }

    String value = preferences.getString(key, null);

    return value;
  }

  /**
   * Get a boolean from preferences
   */
  protected boolean getBoolean(Context context, final String key, final boolean defaultValue) {

    if ((context == null) && (preferences == null)) {
      return defaultValue;
    }

    if (preferences == null) {
      preferences =
          context.getApplicationContext().getSharedPreferences("DUPreferences", Context.MODE_PRIVATE);
    }

    boolean value = preferences.getBoolean(key, defaultValue);

    return value;
  }

  /**
   * Get an integer from preferences
   */
  protected int getInt(Context context, final String key, final int defaultValue) {

    if ((context == null) && (preferences == null)) {
      return defaultValue;
    }

    if (preferences == null) {
      preferences =
          context.getApplicationContext().getSharedPreferences("DUPreferences", Context.MODE_PRIVATE);
    }

    int value = preferences.getInt(key, defaultValue);

    return value;
  }

  /**
   * Get a long from preferences
   */
  protected Long getLong(Context context, final String key, final Long defaultValue) {

    if ((context == null) && (preferences == null)) {
      return defaultValue;
    }

    if (preferences == null) {
      preferences =
          context.getApplicationContext().getSharedPreferences("DUPreferences", Context.MODE_PRIVATE);
    }
    final Long res;
    // The contains check lets a missing key return defaultValue exactly as given, even null,
    // because getLong itself needs a primitive default. The 0 is never returned for a present key.
    if (preferences.contains(key)) {
      res = preferences.getLong(key, 0);
    } else {
      res = defaultValue;
    }
    return res;
  }

  /**
   * Get a string set from preferences
   */
  protected Set<String> getStringSet(Context context, final String key, final Set<String> defaultValue) {

    if ((context == null) && (preferences == null)) {
      return defaultValue;
    }

    if (preferences == null) {
      preferences =
          context.getApplicationContext().getSharedPreferences("DUPreferences", Context.MODE_PRIVATE);
    }
    final Set<String> res;
    // A missing key returns the caller's defaultValue object itself, not a set taken from the
    // store.
    if (preferences.contains(key)) {
      res = preferences.getStringSet(key, defaultValue);
    } else {
      res = defaultValue;
    }
    return res;
  }

  /**
   * Put a string to preferences
   */
  protected void putString(Context context, final String key, final String value) {

    if ((context == null) && (preferences == null)) {
      return;
    }

    if (preferences == null) {
      preferences =
          context.getApplicationContext().getSharedPreferences("DUPreferences", Context.MODE_PRIVATE);
    }

    SharedPreferences.Editor editor = preferences.edit();
    // A null value deletes the key instead of storing null, so a later getString returns null
    // either way.
    if (value == null) {
      editor.remove(key);
      editor.apply();
    } else {
      editor.putString(key, value);
      editor.apply();
    }
  }

  /**
   * Put a boolean to preferences
   */
  protected void putBoolean(Context context, final String key, final boolean value) {

    if ((context == null) && (preferences == null)) {
      return;
    }

    if (preferences == null) {
      preferences =
          context.getApplicationContext().getSharedPreferences("DUPreferences", Context.MODE_PRIVATE);
    }

    // Booleans and ints have no null form, so these helpers always store the value.
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(key, value);
    editor.apply();
  }

  /**
   * Put an int to preferences
   */
  protected void putInt(Context context, final String key, final int value) {

    if ((context == null) && (preferences == null)) {
      return;
    }

    if (preferences == null) {
      preferences =
          context.getApplicationContext().getSharedPreferences("DUPreferences", Context.MODE_PRIVATE);
    }

    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(key, value);
    editor.apply();
  }

  /**
   * Put a long to preferences
   */
  protected void putLong(Context context, final String key, final Long value) {

    if ((context == null) && (preferences == null)) {
      return;
    }

    if (preferences == null) {
      preferences =
          context.getApplicationContext().getSharedPreferences("DUPreferences", Context.MODE_PRIVATE);
    }

    SharedPreferences.Editor editor = preferences.edit();
    // Null removes the key, after which getLong falls back to the caller's default.
    if (value == null) {
      editor.remove(key);
      editor.apply();
    } else {
      editor.putLong(key, value);
      editor.apply();
    }
  }

  /**
   * Put a StringSet to preferences
   */
  protected void putStringSet(Context context, final String key, final Set<String> value) {
    if ((context == null) && (preferences == null)) {
      return;
    }

    if (preferences == null) {
      preferences =
          context.getApplicationContext().getSharedPreferences("DUPreferences", Context.MODE_PRIVATE);
    }

    SharedPreferences.Editor editor = preferences.edit();
    if (value == null) {
      editor.remove(key);
      editor.apply();
    } else {
      editor.putStringSet(key, value);
      editor.apply();
    }
  }


  /**
   * Remove preference from the list
   */
  protected void remove(Context context, final String key) {

    if ((context == null) && (preferences == null)) {
      return;
    }

    if (preferences == null) {
      preferences =
          context.getApplicationContext().getSharedPreferences("DUPreferences", Context.MODE_PRIVATE);
    }

    SharedPreferences.Editor editor = preferences.edit();
    editor.remove(key);
    editor.apply();
  }
}
