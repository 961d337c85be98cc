/*
 * Stores in-memory performance records in files and later uploads them. flushPerf writes each
 * group in pendingPerf to a numbered file under filesDir/perf, merging counts and totals into what
 * that file already holds. upload moves files into perfUploading, parses each line back into an
 * entry, deletes the file and passes the reports to StringEquals.uploadPerf. Both paths take a
 * FileChannel lock on a sibling ".lock" file, so readers and writers of the same data file,
 * including those in other processes, take turns.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;

public final class PerfFileManager implements UploadTask {
    /**
     * Groups of records keyed by a string; flushPerf reads it and then clears it. While it is
     * null, flushPerf returns without doing anything.
     */
    public HashMap<String, HashMap<String, PerfRecord>> pendingPerf;
    public final Context context;

    public PerfFileManager(Context context) {
        this.context = context;
    }

    @Override // unnamed.UploadTask
    public void upload() {
        Context context = this.context;
        FileUtils.moveFiles(context, "perf", "perfUploading");
        // listFiles returns null when the directory is missing or cannot be read, which the next
        // check treats the same as an empty folder.
        File[] listFiles = new File(context.getFilesDir(), "perfUploading").listFiles(new LockFileFilter(1));
        if (listFiles == null || listFiles.length <= 0) {
            return;
        }
        for (File file : listFiles) {
            if (file != null) {
                ArrayList arrayList = new ArrayList();
                String absolutePath = file.getAbsolutePath();
                if (!TextUtils.isEmpty(absolutePath) && new File(absolutePath).exists()) {
                    FileLock fileLock = null;
                    File lockFile = null;
                    RandomAccessFile randomAccessFile = null;
                    BufferedReader bufferedReader = null;
                    try {
                        // The lock is held on "<data path>.lock", the same naming flushPerf uses,
                        // so an upload and a flush of one file cannot overlap.
                        lockFile = new File(absolutePath + ".lock");
                        FileUtils.ensureFileExists(lockFile);
                        randomAccessFile = new RandomAccessFile(lockFile, "rw");
                        fileLock = randomAccessFile.getChannel().lock();
                        bufferedReader = new BufferedReader(new FileReader(absolutePath));
                        while (true) {
                            String readLine = bufferedReader.readLine();
                            if (readLine == null) {
                                break;
                            }
                            // Each line holds a key and its values, separated by "%%%".
                            String[] split = readLine.split("%%%");
                            // A line counts only if it splits into at least two non-empty parts;
                            // for example "k%%%v" gives key "k" and values "v". Parts after the
                            // second are ignored and malformed lines are skipped.
                            if (split.length >= 2 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                                PerfEntry entry = CoroutineScopeFactory.parseEntry(split[0]);
                                String str = split[1];
                                long[] values;
                                // If either the key or the values fail to parse, the line is
                                // dropped. Otherwise values[0] becomes the count and values[1] the
                                // total.
                                if (entry == null || (values = CoroutineScopeFactory.parseValues(str)) == null) {
                                    entry = null;
                                } else {
                                    entry.count = values[0];
                                    entry.total = values[1];
                                }
                                if (entry != null) {
                                    arrayList.add(entry.toReport());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception stops reading the rest of this file, but entries already
                        // collected are still uploaded below.
                        Logger.error(e);
                    } finally {
                        if (fileLock != null && fileLock.isValid()) {
                            try {
                                fileLock.release();
                            } catch (IOException e2) {
                                Logger.error(e2);
                            }
                        }
                        FileUtils.closeQuietly(randomAccessFile);
                        FileUtils.closeQuietly(bufferedReader);
                        if (lockFile != null) {
                            // The lock file is removed only after the lock is released and its
                            // channel closed.
                            lockFile.delete();
                        }
                    }
                }
                // The data file is deleted whether or not reading succeeded, and the collected
                // list is then passed on, even when it is empty.
                file.delete();
                StringEquals.uploadPerf(context, arrayList);
            }
        }
    }

    public void flushPerf() {
        String str;
        HashMap<String, HashMap<String, PerfRecord>> map = this.pendingPerf;
        if (map == null) {
            return;
        }
        if (map.size() > 0) {
            for (String str2 : this.pendingPerf.keySet()) {
                HashMap<String, PerfRecord> map2 = this.pendingPerf.get(str2);
                if (map2 != null && map2.size() > 0) {
                    int size = map2.size();
                    PerfRecord[] perfRecordArr = new PerfRecord[size];
                    map2.values().toArray(perfRecordArr);
                    // The file name comes from the first record only: id 7 with tag "net" gives
                    // "7#net". A non-positive id or an empty tag gives an empty name.
                    PerfRecord perfRecord = perfRecordArr[0];
                    int i = perfRecord.id;
                    String str3 = perfRecord.tag;
                    if (i > 0 && !TextUtils.isEmpty(str3)) {
                        str = String.valueOf(i) + "#" + str3;
                    } else {
                        str = "";
                    }
                    Context context = this.context;
                    File file = new File(context.getFilesDir(), "perf");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String absolutePath = new File(file, str).getAbsolutePath();
                    // Use the first of up to 20 numbered files that is available.
                    if (!TextUtils.isEmpty(absolutePath)) {
                        int i2 = 0;
                        while (true) {
                            if (i2 < 20) {
                                // With base ".../perf/7#net", this tries "7#net0" up to "7#net19"
                                // and takes the first one FileUtils.isUsableFile accepts. If none
                                // is accepted, the group is skipped.
                                String str4 = absolutePath + i2;
                                if (FileUtils.isUsableFile(context, str4)) {
                                    absolutePath = str4;
                                    break;
                                }
                                i2++;
                            } else {
                                absolutePath = null;
                                break;
                            }
                        }
                    } else {
                        absolutePath = null;
                    }
                    if (TextUtils.isEmpty(absolutePath) || size <= 0 || TextUtils.isEmpty(absolutePath)) {
                        continue;
                    }
                    FileLock fileLock = null;
                    RandomAccessFile randomAccessFile = null;
                    try {
                        File file2 = new File(absolutePath + ".lock");
                        FileUtils.ensureFileExists(file2);
                        randomAccessFile = new RandomAccessFile(file2, "rw");
                        fileLock = randomAccessFile.getChannel().lock();
                        // The existing file contents are loaded first, so the new counts and
                        // totals are merged in rather than overwriting earlier data.
                        HashMap perfMap = CoroutineScopeFactory.readPerfMap(absolutePath);
                        for (int i3 = 0; i3 < size; i3++) {
                            PerfRecord perfRecord2 = perfRecordArr[i3];
                            if (perfRecord2 != null) {
                                // The cast requires every record to be a PerfEntry. A
                                // ClassCastException lands in the Throwable handler below, and the
                                // file is then not rewritten.
                                PerfEntry entry = (PerfEntry) perfRecord2;
                                String key = CoroutineScopeFactory.buildKey(entry);
                                long count = entry.count;
                                long total = entry.total;
                                // Only records with a non-empty key, a positive count and a
                                // non-negative total are merged.
                                if (!TextUtils.isEmpty(key) && count > 0 && total >= 0) {
                                    CoroutineScopeFactory.mergeEntry(perfMap, key, count, total);
                                }
                            }
                        }
                        CoroutineScopeFactory.writePerfMap(absolutePath, perfMap);
                    } catch (Throwable unused) {
                        // Any failure skips writing this group, and the loop moves on to the next
                        // group.
                        Logger.warn("failed to write perf to file ");
                    } finally {
                        if (fileLock != null && fileLock.isValid()) {
                            try {
                                fileLock.release();
                            } catch (IOException e) {
                                Logger.error(e);
                            }
                        }
                        FileUtils.closeQuietly(randomAccessFile);
                    }
                }
            }
        }
        // The map is cleared even for groups that were skipped or failed to write, so their
        // records are not kept in memory.
        this.pendingPerf.clear();
    }
}
