/*
 * Stores string values as files in one directory, one file per key. Each value can carry an expiry
 * header, and the least recently used files are evicted when a count or byte limit would be
 * passed. getCacheForDir keeps one instance per directory and process, and each instance owns a
 * CacheStore that tracks access times and running totals. writeString hands each file to
 * CacheStore.admit. readString refreshes the access time, checks the header through CacheEntries
 * and deletes expired entries.
 */
package com.alletra.kiinii.cache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DiskCache {

    private CacheStore store;
    /**
     * Keyed by absolute directory path plus the process suffix; guarded by the synchronized
     * getCacheForDir.
     */
    private static Map<String,DiskCache> instances=new HashMap<>();

    private DiskCache(File dir, long limitedSize, int maxCount) {
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException("can't make dirs in "
                    + dir.getAbsolutePath());
        }
        store = new CacheStore(dir, limitedSize, maxCount);
    }

    public static DiskCache getCache(Context ctx, String uniqueName) {
        // Places the cache in a subdirectory of the context cache directory. It uses a byte limit
        // given by the hex constant and Integer.MAX_VALUE as the count limit.
        return getCacheForDir(new File(ctx.getCacheDir(), uniqueName),
                0x2FAF080L, Integer.MAX_VALUE);
    }

    public static synchronized DiskCache getCacheForDir(File dir, long limitedSize, int maxCount){
        // getAbsoluteFile() concatenates to the same text as getAbsolutePath() below, so lookup
        // and insert share one key. An existing instance is returned unchanged, so limits passed
        // in later calls for the same directory are ignored.
        DiskCache diskCache=instances.get(dir.getAbsoluteFile()+pidSuffix());
        if(null==diskCache){
            diskCache=new DiskCache(dir, limitedSize, maxCount);
            instances.put(dir.getAbsolutePath()+pidSuffix(),diskCache);
        }
        return diskCache;
    }

    /**
     * 获取当前进程标识以区分不同进程调用时互相误删除的问题。
     */
    private static String pidSuffix(){
        return "_"+android.os.Process.myPid();
    }

    public void clear() {
        store.clearAll();
    }


    public File getFile(String key) {
        File file = store.fileFor(key);
        // Does not refresh the access time or check expiry.
        return file.exists() ? file : null;
    }

    public String readString(String key) {
        // touch marks an existing file as most recently used, which keeps it out of the next
        // eviction.
        File file = store.touch(key);
        if (!file.exists()) {
            return null;
        }

        BufferedReader reader = null;
        try {
            String value = "";
            reader = new BufferedReader(new FileReader(file));

            String line;
            // readLine drops line breaks, so a multi-line value comes back joined into one line.
            while ((line = reader.readLine()) != null) {
                value += line;
            }

            // A value without a valid header never counts as expired, and stripTimestamp returns
            // it unchanged.
            if (!CacheEntries.isExpired(value)) {
                return CacheEntries.stripTimestamp(value);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure returns null without deleting the file.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        //缓存已过期时删除此文件，由新数据覆盖重新生成缓存文件。
        remove(key);
        return null;
    }

    public void writeString(String key, String value) {
        File file = store.fileFor(key);
        BufferedWriter writer = null;
        try {
            // FileWriter truncates any existing file, so writing a key again replaces its old
            // value.
            writer = new BufferedWriter(new FileWriter(file), 1024);
            writer.write(value);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // admit runs even after a write failure, so the file is still counted and stamped.
            store.admit(file);
        }
    }

    public void writeStringWithExpiry(String key, String value, int expireTime) {
        writeString(key, CacheEntries.wrapWithHeader(expireTime, value));
    }


    public boolean remove(String key) {
        return store.removeEntry(key);
    }

    /**
     * Not static, so each instance belongs to its DiskCache. fileTimes maps each tracked file to
     * its last access time in milliseconds and is where eviction victims are chosen. admit
     * compares the running totals currentSize and currentCount with maxSize and maxCount.
     */
    public class CacheStore {
        protected File dir;
        private final long maxSize;
        private final int maxCount;
        private final Map<File, Long> fileTimes = Collections
                .synchronizedMap(new HashMap<File, Long>());
        private final AtomicLong currentSize;
        private final AtomicInteger currentCount;

        private void startScan() {
            // Scans on a separate thread, so the totals start at zero and are set only when the
            // scan ends; admits before then compare against those early values.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] files = dir.listFiles();
                    if (files != null) {
                        int size = 0;
                        int count = 0;
                        for (File file : files) {
                            size += sizeOf(file);
                            ++count;
                            fileTimes.put(file, file.lastModified());
                        }
                        currentSize.set(size);
                        currentCount.set(count);
                    }
                }
            })
                    .start();
        }

        private CacheStore(File dir, long maxSize, int maxCount) {
            this.dir = dir;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            currentSize = new AtomicLong();
            currentCount = new AtomicInteger();
            startScan();
        }

        private long sizeOf(File file) {
            return file.length();
        }

        private void clearAll() {
            fileTimes.clear();
            currentSize.set(0L);
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }

        private File touch(String key) {
            File file = fileFor(key);
            if (file.exists()) {
                Long now = System.currentTimeMillis();
                // Setting the file time as well as the map entry keeps the order after a restart,
                // because startScan reads lastModified back.
                file.setLastModified(now);
                fileTimes.put(file, now);
            }
            return file;
        }

        private File fileFor(String key) {
            // The file name is the decimal hashCode of the key, so "a" maps to file "97". Two keys
            // with equal hash codes share one file.
            return new File(dir, key.hashCode() + "");
        }

        /**
         * First evicts until one more file fits under maxCount, then until its size fits under
         * maxSize, stopping early once nothing is tracked, then records it as the newest entry.
         */
        private void admit(File file) {
            int count = currentCount.get();
            // Each pass deletes the oldest file, subtracts its size and lowers the count by one.
            // With maxCount 3 and count 3, one file is evicted, count becomes 2, and the increment
            // below brings it back to 3.
            for (; count + 1 > maxCount && !fileTimes.isEmpty(); count = currentCount.addAndGet(-1)) {
                long fileSize = evictOldest();
                currentSize.addAndGet(-fileSize);
            }

            currentCount.addAndGet(1);
            long fileSize = sizeOf(file);
            long freedSize;
            // Each pass subtracts the bytes freed. With maxSize 100, a total of 90 and a 20-byte
            // file, evicting a 15-byte file leaves 75, and 75 + 20 fits.
            for (long size = currentSize.get(); size + fileSize > maxSize && !fileTimes.isEmpty(); size = currentSize
                    .addAndGet(-freedSize)) {
                freedSize = evictOldest();
            }

            currentSize.addAndGet(fileSize);
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            fileTimes.put(file, now);
        }

        private boolean removeEntry(String key) {
            // touch supplies the File for the key. The result is false when no file existed or
            // deletion failed.
            File file = touch(key);
            fileTimes.remove(file);
            return file.delete();
        }

        private long evictOldest() {
            if (fileTimes.isEmpty()) {
                return 0L;
            }
            Set<Map.Entry<File, Long>> entries = fileTimes.entrySet();
            File oldestFile = null;
            Long oldestTime = null;
            // Iterating a view of a synchronizedMap needs a lock on the map itself, or concurrent
            // puts could break the scan.
            synchronized (fileTimes) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (oldestFile == null) {
                        oldestFile = entry.getKey();
                        oldestTime = entry.getValue();
                    } else {
                        Long time = entry.getValue();
                        if (time < oldestTime) {
                            oldestFile = entry.getKey();
                            oldestTime = time;
                        }
                    }
                }

            }
            // The size is read before deletion. If the delete fails, the file stays tracked but
            // its size is still returned.
            long fileSize = sizeOf(oldestFile);
            if (oldestFile.delete()) {
                fileTimes.remove(oldestFile);
            }
            return fileSize;
        }

    }

    /**
     * Handles the expiry header: a 13-digit zero-padded write time in milliseconds, '-', the
     * lifetime in seconds and a space, followed by the value.
     */
    private static class CacheEntries {
        private static String stripTimestamp(String value) {
            if (value != null && isValidHeader(value.getBytes())) {
                return value.substring(value.indexOf(' ') + 1, value.length());
            } else {
                return value;
            }
        }

        private static byte[] copyRange(byte[] value, int start, int end) {
            int length = end - start;
            if (length < 0) {
                throw new IllegalArgumentException(start + " > " + end);
            }
            byte result[] = new byte[length];
            // Copies what is available and leaves the rest zero, so a range past the end of the
            // array yields trailing zero bytes.
            System.arraycopy(value, start, result, 0,
                    Math.min(value.length - start, length));
            return result;
        }

        private static String buildHeader(int expireTime) {
            String time = System.currentTimeMillis() + "";
            // Pads to 13 digits so the separator always sits at index 13. Time 1234 with
            // expireTime 60 gives "0000000001234-60 ".
            while (time.length() < 13) {
                time = "0" + time;
            }
            return time + "-" + expireTime + " ";
        }

        private static String[] splitHeader(byte[] header) {
            if (isValidHeader(header)) {
                // Returns the write time and lifetime text; for "0000000001234-60 x" that is
                // "0000000001234" and "60".
                return (new String[]{
                        new String(copyRange(header, 0, 13)),
                        new String(
                                copyRange(header, 14, indexOfChar(header, ' ')))});
            } else {
                return null;
            }
        }

        private static boolean isValidHeader(byte header[]) {
            // Requires at least 16 bytes, '-' at index 13 and the first space after index 14, so
            // the lifetime has at least one character.
            return header != null && header.length > 15 && header[13] == '-'
                    && indexOfChar(header, ' ') > 14;
        }

        private static int indexOfChar(byte value[], char ch) {
            for (int i = 0; i < value.length; i++) {
                if (value[i] == ch) {
                    return i;
                }
            }

            return -1;
        }

        private static boolean isExpired(String target) {
            return isExpiredBytes(target.getBytes());
        }

        private static boolean isExpiredBytes(byte target[]) {
            String headers[] = splitHeader(target);
            if (headers != null && headers.length == 2) {
                String startTime = headers[0];
                while (startTime.startsWith("0")) {
                    startTime = startTime.substring(1, startTime.length());
                }
                Long start = Long.valueOf(startTime);
                Long expire = Long.valueOf(headers[1]);
                // The lifetime is in seconds. Start 1234 with expire 60 counts as expired once the
                // clock passes 61234 ms.
                if (System.currentTimeMillis() > start + expire * 1000L) {
                    return true;
                }
            }
            return false;
        }

        private static String wrapWithHeader(int expireTime, String value) {
            return buildHeader(expireTime) + value;
        }
    }


}
