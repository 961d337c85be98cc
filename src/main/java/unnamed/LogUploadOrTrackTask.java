/*
 * Runnable with two jobs, chosen by constructor. The binder form serves a request for compressed
 * logs. It checks the caller, reports a progress status, compresses the logs, turns the file into
 * a content URI, grants read access and returns the URI or an error code through the service. The
 * context form records the outcome of one pass-through wake message in the passthrough_wake
 * preferences. It reports and clears the records when status is -1 or when 20 records have built
 * up. All preference access runs under PassThroughTracker.LOCK, so concurrent tasks do not lose
 * updates.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.xiaomi.push.service.UploadLogSDKService;
import com.xiaomi.push.service.logupload.LogUploadFileProvider;

import java.io.File;
import java.util.HashMap;

public final class LogUploadOrTrackTask implements Runnable {
    /**
     * 1 selects the tracking job, 0 the log job. The arg fields hold different types per job, and
     * run casts them by variant.
     */
    public final int variant;
    public final Object arg2;
    public final int arg4;
    public final Object arg1;
    public final Object arg3;

    /**
     * The tracking job uses status 1 for success, 0 for not sure and -1 to report at once.
     */
    public LogUploadOrTrackTask(Context context, String packageName, int status, String messageId) {
        this.variant = 1;
        this.arg2 = context;
        this.arg4 = status;
        this.arg1 = packageName;
        this.arg3 = messageId;
    }

    /**
     * The log job is handed the binder holding the service, the request bundle, the callback and
     * the caller id.
     */
    public LogUploadOrTrackTask(UploadLogBinder binder, Bundle bundle, UploadLogCallback uploadLogCallback, int i) {
        this.variant = 0;
        this.arg3 = binder;
        this.arg2 = bundle;
        this.arg1 = uploadLogCallback;
        this.arg4 = i;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0: {
                UploadLogSDKService uploadLogSDKService = (UploadLogSDKService) ((UploadLogBinder) this.arg3).service;
                Bundle bundle = (Bundle) this.arg2;
                UploadLogCallback uploadLogCallback = (UploadLogCallback) this.arg1;
                int i = this.arg4;
                int serviceState = UploadLogSDKService.d;
                try {
                    // An unverified caller gets code 302 and nothing else, no status report and no
                    // compression.
                    if (!CallerVerifier.isMarketCaller(i, uploadLogSDKService)) {
                        Logger.error("UploadLogSDKService", "Caller is not market when handleGetCompressedLogUri.");
                        uploadLogSDKService.a(uploadLogCallback, null, 302);
                    } else {
                        // A null callback or a failed status report is only logged; the request
                        // still goes on.
                        if (uploadLogCallback == null) {
                            Logger.error("UploadLogSDKService", "callback is null when reportStatus");
                        } else {
                            try {
                                ((UploadLogCallbackProxy) uploadLogCallback).reportStatus(3002);
                            } catch (RemoteException e2) {
                                Logger.warn("UploadLogSDKService", "report status failed: " + e2.getMessage());
                            }
                        }
                        if (bundle == null) {
                            Logger.error("UploadLogSDKService", "bundle is null when handleGetCompressedLogUri.");
                            uploadLogSDKService.a(uploadLogCallback, null, 301);
                        } else {
                            String string = bundle.getString("retrievalId");
                            // A missing timestamp reads as 0 and is rejected below. The size limit
                            // defaults to 5242880 bytes, which is 5 MiB.
                            long j = bundle.getLong("timestamp", 0L);
                            long j2 = bundle.getLong("maxFileSize", 5242880L);
                            if (!TextUtils.isEmpty(string) && j > 0L) {
                                // A null file means compression failed, and the compressor's own
                                // error code is passed back to the callback.
                                File c = uploadLogSDKService.a.c(string, j, j2, uploadLogCallback);
                                if (c == null) {
                                    int i3 = uploadLogSDKService.a.b;
                                    Logger.error("UploadLogSDKService", "compress logs failed, errorCode: " + i3);
                                    uploadLogSDKService.a(uploadLogCallback, null, i3);
                                } else {
                                    Uri uri;
                                    try {
                                        // If making the file URI throws, uri becomes null and the
                                        // request ends with code 306.
                                        uri = LogUploadFileProvider.a(uploadLogSDKService, c);
                                    } catch (Exception e3) {
                                        Logger.warn("UploadLogSDKService", "getUriForFile failed: " + e3.getMessage());
                                        uri = null;
                                    }
                                    if (uri == null) {
                                        Logger.error("UploadLogSDKService", "get uri failed when handleGetCompressedLogUri.");
                                        uploadLogSDKService.a(uploadLogCallback, null, 306);
                                    } else {
                                        try {
                                            // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION. A
                                            // failed grant is only logged, so the URI is still
                                            // returned with code 0.
                                            uploadLogSDKService.grantUriPermission("com.xiaomi.market", uri, 1);
                                        } catch (Exception e4) {
                                            Logger.warn("UploadLogSDKService", "grant permission failed: " + e4.getMessage());
                                        }
                                        uploadLogSDKService.a(uploadLogCallback, uri, 0);
                                    }
                                }
                            } else {
                                Logger.error("UploadLogSDKService", "retrievalId or timestamp is invalid when handleGetCompressedLogUri.");
                                uploadLogSDKService.a(uploadLogCallback, null, 301);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any other exception in this job is turned into code 306 instead of escaping
                    // the runnable.
                    Logger.warn("UploadLogSDKService", "handleGetCompressedLogUri exception: " + e.getMessage());
                    uploadLogSDKService.a(uploadLogCallback, null, 306);
                }
                return;
            }
            default:
                try {
                    // The read, change and write of the counters all happen inside the lock, so
                    // two tasks cannot both read the old values.
                    synchronized (PassThroughTracker.LOCK) {
                        SharedPreferences sharedPreferences = ((Context) this.arg2).getSharedPreferences("passthrough_wake", 0);
                        int i4 = sharedPreferences.getInt("success_count", 0);
                        String string2 = sharedPreferences.getString("success_msg_ids", "");
                        String string3 = sharedPreferences.getString("not_sure_msg_ids", "");
                        int i5 = sharedPreferences.getInt("not_sure_count", 0);
                        int i6 = this.arg4;
                        // Status -1 reports the stored records without adding this message to the
                        // lists.
                        if (i6 == -1) {
                            HashMap d = PassThroughTracker.report((Context) this.arg2, i4, string2, string3, i5);
                            String str = (String) this.arg1;
                            String str2 = (String) this.arg3;
                            // Failure fields are added only when a message id exists. failed_pkg
                            // takes the package name and failed_permission a fixed value.
                            if (str2 != null) {
                                d.put("failed_pkg", str);
                                d.put("failed_permission", 2);
                                d.put("f_msg_id", str2);
                            }
                            sharedPreferences.edit().clear().apply();
                        } else if (i4 + i5 + 1 >= 20) {
                            // enough records collected: report them and start over
                            if (i6 == 1) {
                                // Here only status 1 or 0 is counted, so any other status triggers
                                // the report without adding to either list.
                                i4++;
                                string2 = string2 + ((String) this.arg3) + ";";
                            } else if (i6 == 0) {
                                i5++;
                                string3 = string3 + ((String) this.arg3) + ";";
                            }
                            // For example, with 12 successes and 7 not-sure records, a new success
                            // makes 13 plus 7, and the 20 records are reported and then cleared.
                            PassThroughTracker.report((Context) this.arg2, i4, string2, string3, i5);
                            sharedPreferences.edit().clear().apply();
                        } else {
                            // Under the limit, any status other than 1 counts as not sure.
                            if (i6 == 1) {
                                i4++;
                                string2 = string2 + ((String) this.arg3) + ";";
                            } else {
                                i5++;
                                string3 = string3 + ((String) this.arg3) + ";";
                            }
                            // The ids are kept as ;-terminated strings next to their counts, and
                            // the next run reads them back.
                            sharedPreferences.edit().putString("success_msg_ids", string2).putString("not_sure_msg_ids", string3).putInt("success_count", i4).putInt("not_sure_count", i5).apply();
                        }
                    }
                } catch (Throwable th) {
                    // Errors are only logged, so a failed write drops this record and the task
                    // does not fail.
                    Logger.logThrowable("PAT-Track", "Failed to record pass through awake data:", th);
                }
                return;
        }
    }
}
