/*
 * Stores strings, and objects turned into JSON with Gson, as files named by a cache key in the
 * app's cache directory, and reads or deletes them later. Each public call resolves the cache
 * directory from the Context and passes the work to an async helper. On the main thread that
 * helper starts a new thread for the file work; on any other thread it does the work on the
 * caller's thread. Results reach callbacks through a main-looper handler, so callbacks run on the
 * main thread, except null-input errors, which are reported at once on the calling thread.
 */
package com.torrador.newsapp.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torrador.newsapp.utils.gson_utils.GsonHelper;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class FileCache {
    /**
     * Every helper posts its success and error callbacks through this handler, so they run on the
     * main thread whichever thread did the file I/O.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A null string is rejected here, synchronously, because writeStringAsync would drop it
     * without calling any callback.
     */
    public static void writeString(Context context, String cacheKey, String data, CompletionCallback callback) {
        if (data == null) {
            if (callback != null)
                callback.onError(new Exception("Null content passed for caching"));
            return;
        }
        FileCache.writeStringAsync(context.getCacheDir(), cacheKey, data, callback);
    }

    /**
     * Uses the shared Gson from GsonHelper; the other overload lets a caller pass a Gson with its
     * own settings.
     */
    public static <E> void writeObject(Context context, String cacheKey, E value, CompletionCallback callback) {
        writeObject(context, cacheKey, value, GsonHelper.getGson(), callback);
    }

    public static <E> void writeObject(Context context, String cacheKey, E value, Gson gson, CompletionCallback callback) {
        if (value == null) {
            if (callback != null)
                callback.onError(new Exception("Null object passed for caching"));
            return;
        }
        // Serialisation happens on the calling thread, before any thread switch; only the file
        // write moves off the main thread.
        String json = gson.toJson(value);
        writeString(context, cacheKey, json, callback);
    }

    /**
     * No callback is taken, so whether the file existed or was removed is never reported.
     */
    public static void deleteCache(Context context, String cacheKey) {
        deleteFileAsync(context, context.getCacheDir(), cacheKey);
    }

    public static void readString(Context context, String cacheKey, StringCallback callback) {
        readStringAsync(context.getCacheDir(), cacheKey, callback);
    }

    /**
     * The JSON parse runs inside onSuccess, which the handler calls on the main thread; a parse
     * exception is caught and routed to onError instead of escaping.
     */
    public static <E> void readObject(Context context, String cacheKey, Class<E> clazz, Gson gson, ObjectCallback<E> callback) {
        readString(context, cacheKey, new StringCallback() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    try {
                        E result = gson.fromJson(data, clazz);
                        callback.onSuccess(result);
                    } catch (Exception e) {
                        callback.onError(e);
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    //Asynchronous write, read and delete helpers
    public static void writeStringAsync(final File directory, String cacheKey, String data, CompletionCallback callback) {
        // Null data ends the call silently with no callback; writeString checks for null first so
        // that its callers do get onError.
        if (data == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() { //Run on background thread if current thread is main thread
                @Override
                public void run() {
                    writeStringToFile(directory, cacheKey, data, callback);
                }
            }).start();
        }
        else {
            // Off the main thread the write runs synchronously here, but the callback is still
            // posted to the main thread, so it runs after this method returns.
            writeStringToFile(directory, cacheKey, data, callback);
        }
    }

    private static void writeStringToFile(File directory, String cacheKey, String data, CompletionCallback callback) {
        File file = new File(directory, cacheKey);
        try {
            // Opening without append truncates the file, so an existing entry under the same key
            // is replaced, not extended.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // getBytes uses the platform default charset, the same default the
                // InputStreamReader in readStringFromFile decodes with.
                fileOutputStream.write(data.getBytes());
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }

            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }
        }
        catch (Exception e) {
            // Any failure to open, write or close reaches this catch before onSuccess is posted,
            // so the caller gets exactly one of the two callbacks.
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e);
                    }
                });
            }
        }
    }

    public static void deleteFileAsync(final Context context, final File directory, final String cacheKey) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() { //Run on background thread if current thread is main thread
                @Override
                public void run() {
                    deleteFile(directory, cacheKey);
                }
            }).start();
        }
        else {
            deleteFile(directory, cacheKey);
        }
    }

    private static boolean deleteFile(File home, String cacheKey) {
        File file = new File(home, cacheKey);
        return file.delete();
    }

    private static void readStringAsync(final File directory, final String cacheKey, StringCallback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() { //Run on background thread if current thread is main thread
                @Override
                public void run() {
                    readStringFromFile(directory, cacheKey, callback);
                }
            }).start();
        }
        else {
            readStringFromFile(directory, cacheKey, callback);
        }
    }

    /**
     * A missing entry makes FileInputStream throw FileNotFoundException, which the catch turns
     * into onError, so callers see a cache miss as an error.
     */
    private static void readStringFromFile(File directory, String cacheKey, StringCallback callback) {
        File file = new File(directory, cacheKey);
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            // Declared final so the posted Runnable can read it after this method has returned.
            final StringBuilder stringBuilder = new StringBuilder();

            int receivedChar;
            // Reads every character, so line breaks come back exactly as they were stored.
            while ( (receivedChar = reader.read()) != -1 ) {
                stringBuilder.append((char) receivedChar);
            }
            fileInputStream.close();

            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(stringBuilder.toString());
                    }
                });
            }
        }
        catch (Exception e) {
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e);
                    }
                });
            }
        }
    }

    /**
     * For writes through writeString or writeObject with a non-null callback, exactly one of these
     * methods is called once per call.
     */
    public interface CompletionCallback {
        void onSuccess();
        void onError(Exception error);
    }
    public interface StringCallback {
        void onSuccess(String data);
        void onError(Exception error);
    }
    /**
     * readObject delivers the parsed value here, or any read or parse exception to onError.
     */
    public interface ObjectCallback<E> {
        void onSuccess(E result);
        void onError(Exception error);
    }
}
