/*
 * Appends timestamped diagnostic lines for the one-key login flow to a local log file without
 * blocking the caller. write() keeps only the application context and package name, then hands the
 * work to a single background thread, so lines are written one at a time in the order they were
 * submitted. Each task resolves the file, creates its folder, rotates it past the size limit, then
 * appends one UTF-8 line. Any failure on that thread is caught and reported through Log.w, never
 * to the caller.
 */
package com.cynoza.qkyz.screen.login;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.FailureResult;

public final class KOneKeyLoginLocalLogger {
    /**
     * Shared singleton used by the background task to reach resolveLogFile and rotateIfNeeded.
     */
    public static final KOneKeyLoginLocalLogger INSTANCE = new KOneKeyLoginLocalLogger();
    public static final String DIR_NAME = "logs";
    public static final String FILE_NAME = "onekey-login.log";
    public static final String BACKUP_FILE_NAME = "onekey-login.log.bak";
    public static final String TAG = "OneKeyLoginLocalLog";
    /**
     * Rotation limit of 512 KiB (524288 bytes); a file of exactly this size is not rotated.
     */
    public static final long MAX_BYTES = 512L * 1024L;

    /**
     * One worker thread, so appends and rotations never overlap and keep submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    public static final ThreadLocal<SimpleDateFormat> dateFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US));

    /**
     * Returns the absolute path that write() appends to, resolved against the application context.
     */
    public static final String path(Context context) {
        context.getClass();
        Context appContext = context.getApplicationContext();
        File f = resolveLogFile(appContext);
        return f.getAbsolutePath();
    }

    public static final void write(Context context, String message) {
        context.getClass();
        message.getClass();
        Context appContext = context.getApplicationContext();
        String packageName = appContext.getPackageName();
        // Only the application context is captured, so the queued task does not hold the caller's
        // context.
        executor.execute(() -> write$lambda$4(appContext, packageName, message));
    }

    /**
     * Uses the app's external Documents folder when available and falls back to internal files,
     * giving base/logs/onekey-login.log.
     */
    public static final File resolveLogFile(Context context) {
        File external = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        File basePath = external == null ? context.getFilesDir() : external;
        File dir = new File(basePath, DIR_NAME);
        return new File(dir, FILE_NAME);
    }

    /**
     * Keeps at most one backup: any old backup is deleted, then the current file is renamed to it.
     * Example: a 600 KiB log becomes onekey-login.log.bak and the next append starts a new file.
     * Rotation happens before appending, so a file can exceed the limit by one line.
     */
    public static final void rotateIfNeeded(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.length() <= MAX_BYTES) {
            return;
        }

        File backup = new File(file.getParentFile(), BACKUP_FILE_NAME);
        if (backup.exists()) {
            backup.delete();
        }

        file.renameTo(backup);
    }

    public static final SimpleDateFormat dateFormat$lambda$0() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    }

    /**
     * Runs on the executor thread; every Throwable, including mkdirs or I/O failures, is turned
     * into a FailureResult and logged as a warning instead of propagating.
     */
    public static final void write$lambda$4(Context context, String packageName, String message) {
        KOneKeyLoginLocalLogger logger = INSTANCE;
        Object result;
        try {
            context.getClass();
            File logFile = logger.resolveLogFile(context);
            File parentFile = logFile.getParentFile();
            if (parentFile != null) {
                // Creates the logs folder on the first write; the append below would fail without
                // it.
                parentFile.mkdirs();
            }
            logger.rotateIfNeeded(logFile);
            SimpleDateFormat simpleDateFormat = dateFormat.get();
            if (simpleDateFormat == null) {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
                dateFormat.set(simpleDateFormat);
            }
            // Line format: "<yyyy-MM-dd HH:mm:ss.SSS> package=<package> <message>" followed by a
            // newline.
            String line = simpleDateFormat.format(new Date()) + " package=" + packageName + " " + message + "\n";
            Charset charset = java.nio.charset.StandardCharsets.UTF_8;
            charset.getClass();
            // Opened in append mode so earlier lines are kept.
            FileOutputStream fos = new FileOutputStream(logFile, true);
            try {
                fos.write(line.getBytes(charset));
            } catch (Throwable writeError) {
                // Close the stream without hiding the original failure
                try { fos.close(); } catch (Throwable closeError) { writeError.addSuppressed(closeError); }
                throw writeError;
            }
            fos.close();
            result = kotlin.Unit.INSTANCE;
        } catch (Throwable th) {
            result = new FailureResult(th);
        }
        Throwable e = result instanceof FailureResult ? ((FailureResult) result).exception : null;
        if (e != null) {
            Log.w(TAG, "write failed", e);
        }
    }
}
