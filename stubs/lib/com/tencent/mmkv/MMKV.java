/*
 * Values live in a HashMap, and each change is appended to a plain log file of this class's own
 * format. Unlike MMKV, which memory-maps its files and keeps a .crc file beside each one, neither
 * can read the other's files. Changes made in another process are never seen, because each store
 * reads its file only once, when it is first opened by id.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.*;
import java.util.HashMap;
import java.util.Map;

// Stand-in for MMKV (the served artifact needs native code): a key-value store kept in memory and persisted as an
// append-only record log, one file per id under <filesDir>/mmkv/<id>, compacted when it grows (or on trim()).
public final class MMKV {
    private static File root;
    private static final Map<String, MMKV> opened = new HashMap<>();
    private static final int REMOVE = 0, BOOL = 1, LONG = 2, STRING = 3;

    private final File file;
    private final Map<String, Object> map = new HashMap<>();
    private DataOutputStream out;
    private int records;

    public static String initialize(Context context) {
        synchronized (opened) {
            File dir = new File(context.getFilesDir(), "mmkv");
            if (!dir.equals(root)) opened.clear(); // a new app (e.g. the next test) opens its own stores
            root = dir;
            if (!root.isDirectory() && !root.mkdirs()) throw new IllegalStateException("cannot create " + root);
            return root.getPath();
        }
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public static MMKV mmkvWithID(String id) {
        synchronized (opened) {
            if (root == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
            MMKV kv = opened.get(id);
            if (kv == null) opened.put(id, kv = new MMKV(new File(root, id)));
            return kv;
        }
    }

    private MMKV(File file) {
        this.file = file;
        boolean clean = true;
        if (file.exists()) {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
                while (in.available() > 0) {
                    int type = in.readByte();
                    String key = readString(in);
                    Object v = type == BOOL ? (Object) in.readBoolean() : type == LONG ? (Object) in.readLong()
                            : type == STRING ? readString(in) : null;
                    if (v == null) map.remove(key); else map.put(key, v);
                    records++;
                }
            } catch (IOException e) {
                clean = false; // a record cut short by a crash: keep what was read, rewrite the file
            }
        }
        if (!clean) rewrite();
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, "UTF-8");
    }

    private static void writeRecord(DataOutputStream o, String key, Object v) throws IOException {
        o.writeByte(v instanceof Boolean ? BOOL : v instanceof Long ? LONG : v instanceof String ? STRING : REMOVE);
        byte[] k = key.getBytes("UTF-8");
        o.writeInt(k.length);
        o.write(k);
        if (v instanceof Boolean) o.writeBoolean((Boolean) v);
        else if (v instanceof Long) o.writeLong((Long) v);
        else if (v instanceof String) {
            byte[] b = ((String) v).getBytes("UTF-8");
            o.writeInt(b.length);
            o.write(b);
        }
    }

    private synchronized boolean put(String key, Object v) {
        if (v == null) { if (map.remove(key) == null) return true; } else map.put(key, v);
        try {
            if (out == null) out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file, true)));
            writeRecord(out, key, v);
            out.flush();
            if (++records > 2 * map.size() + 256) rewrite();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the live entries to a new file and swaps it in. */
    private synchronized void rewrite() {
        File tmp = new File(file.getPath() + ".tmp");
        try {
            if (out != null) out.close();
            out = null;
            try (DataOutputStream o = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
                for (Map.Entry<String, Object> e : map.entrySet()) writeRecord(o, e.getKey(), e.getValue());
            }
            if (!tmp.renameTo(file)) throw new IOException("rename failed: " + file);
            records = map.size();
        } catch (IOException e) {
            tmp.delete();
        }
    }

    private synchronized Object get(String key) {
        return map.get(key);
    }

    public boolean encode(String key, boolean value) { return put(key, value); }

    public boolean encode(String key, long value) { return put(key, value); }

    /** A null value removes the key. */
    public boolean encode(String key, String value) { return put(key, value); }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object v = get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object v = get(key);
        return v instanceof Long ? (Long) v : defaultValue;
    }

    public String decodeString(String key) { return decodeString(key, null); }

    public String decodeString(String key, String defaultValue) {
        Object v = get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public synchronized String[] allKeys() {
        return map.isEmpty() ? null : map.keySet().toArray(new String[0]);
    }

    public void removeValueForKey(String key) { put(key, null); }

    public void trim() { rewrite(); }
}
