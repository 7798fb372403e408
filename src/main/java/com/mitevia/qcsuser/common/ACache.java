/*
 * Stores Serializable values as files in the app cache's "ACache" folder, one file per key, each
 * file starting with an expiry time. put writes the deadline and then the object; getAsObject
 * reads the deadline first and deletes the file once that time has passed. Reads and writes
 * synchronize on the one shared instance, which get rebuilds whenever the cache path changes.
 */
package com.mitevia.qcsuser.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存：每个key一个文件，可设置保存时间（秒）
 */
public class ACache {
    private static ACache instance;
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getApplicationContext().getCacheDir(), "ACache");
        if (instance == null || !instance.cacheDir.equals(dir)) {
            instance = new ACache(dir);
        }
        return instance;
    }

    public void put(String key, String value) {
        // The cast picks the Serializable overload, and -1 stores no deadline.
        put(key, (Serializable) value, -1);
    }

    public void put(String key, String value, int saveTime) {
        // Without this cast the call would resolve to this same method and recurse without end.
        put(key, (Serializable) value, saveTime);
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    public synchronized void put(String key, Serializable value, int saveTime) {
        // Seconds become an absolute time in milliseconds: saveTime 60 at now = 1,000,000 gives
        // 1,060,000. Any negative saveTime gives -1, which never expires.
        long deadline = saveTime < 0 ? -1 : System.currentTimeMillis() + saveTime * 1000L;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeLong(deadline);
            out.writeObject(value);
        } catch (Exception e) {
            // A failed write can leave a partial file, so the file is removed and later reads find
            // no broken entry.
            file(key).delete();
        }
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        return value instanceof String ? (String) value : null;
    }

    public synchronized Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            long deadline = in.readLong();
            // A read at exactly the deadline still returns the value, because only a later time
            // counts as expired.
            if (deadline >= 0 && System.currentTimeMillis() > deadline) {
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            // A corrupt file, a class that cannot be loaded or any other read error returns null,
            // as a missing key does, and the file stays in place.
            return null;
        }
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }

    public synchronized void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File file(String key) {
        cacheDir.mkdirs();
        // The file name is the key's hash code, so keys with equal hash codes share one file and
        // the later put replaces the earlier one. A null key throws. mkdirs runs again here so the
        // cache keeps working after its folder was wiped.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
