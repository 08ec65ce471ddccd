/*
 * Stores byte arrays, strings and Serializable objects as files in an app cache directory, one
 * file per key named by the key's hashCode. There is one DiskCache per directory and process.
 * Writes go through putBytes, which can prepend a 14-byte expiry header; reads go through
 * getBytes, which drops expired entries and strips the header. SizeTracker keeps running totals of
 * file count and bytes plus last-use times, and deletes least recently used files when a write
 * pushes a total past its limit. CacheCodec holds the serialization, header and file I/O helpers.
 */
package com.belremex.ec.android.util;

import com.blankj.utilcode.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

            public class DiskCache
{
    /**
     * Keyed by absolute directory path plus process id.
     */
    private static final ConcurrentHashMap<String, DiskCache> instances;
    private SizeTracker storage;
    
    private DiskCache(final File directory, final long maxSize, final int maxCount) {
        if (!directory.exists()) {
            directory.mkdirs();
        }
        this.storage = new SizeTracker(directory, maxSize, maxCount);
    }
    
    public static DiskCache openNamed(final String cacheName, final long maxSize, final int maxCount) {
        // A null or whitespace-only name is replaced by a fixed literal.
        final String cacheNameNeedsUse = isBlank(cacheName) ? "" : cacheName;
        return getInstance(new File(Utils.getApp().getCacheDir(), cacheNameNeedsUse), maxSize, maxCount);
    }
    
    public static DiskCache openDefault() {
        // The largest long and int as limits mean recordAndTrim never evicts from this cache.
        return openNamed("", Long.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * The default cache, as {@link #openDefault()}.
     */
    public static DiskCache getInstance() {
        return openDefault();
    }

    /**
     * Same as {@link #getObject(String)}.
     */
    public Object get(final String key) {
        return this.getObject(key);
    }

    /**
     * Same as {@link #putObject(String, Serializable)}.
     */
    public void put(final String key, final Serializable value) {
        this.putObject(key, value);
    }

    /**
     * Same as {@link #putObject(String, Serializable, int)}.
     */
    public void put(final String key, final Serializable value, final int saveTime) {
        this.putObject(key, value, saveTime);
    }

    /**
     * Same as {@link #putString(String, String)}; read it back with {@link #getAsString(String)}.
     */
    public void put(final String key, final String value) {
        this.putString(key, value);
    }

    /**
     * Same as {@link #getObject(String)}.
     */
    public Object getAsObject(final String key) {
        return this.getObject(key);
    }

    /**
     * Same as {@link #getString(String)}.
     */
    public String getAsString(final String key) {
        return this.getString(key);
    }
    
    private static boolean isBlank(final String str) {
        if (str == null) {
            return true;
        }
        for (int length = str.length(), i = 0; i < length; ++i) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    
    public boolean remove(final String key) {
        return this.storage.removeFile(key);
    }
    
    public static DiskCache getInstance(final File dir, final long maxSize, final int maxCount) {
        // maxSize and maxCount apply only when the instance is first made; later calls for the
        // same directory return it unchanged, even with other limits.
        final String key = dir.getAbsoluteFile() + "" + android.os.Process.myPid();
        DiskCache cache = DiskCache.instances.get(key);
        if (cache == null) {
            cache = new DiskCache(dir, maxSize, maxCount);
            DiskCache.instances.put(key, cache);
        }
        return cache;
    }
    
    public static void clearInstances() {
        DiskCache.instances.clear();
    }
    
    public void putBytes(final String key, byte[] data, int saveTime) {
        // Null or empty data stores nothing and leaves any earlier entry in place, which is also
        // the result of a null value or failed serialization.
        if (data == null || data.length <= 0) {
            return;
        }
        // saveTime is seconds from now; negative means no header and no expiry, and the overloads
        // without it pass -1.
        if (saveTime >= 0) {
            data = CacheCodec.prependExpiry(saveTime, data);
        }
        final File file = this.storage.prepareFile(key);
        CacheCodec.writeFile(file, data);
        // touch puts the file in the last-use map with the newest time, so recordAndTrim can track
        // it and prefers older files for eviction.
        this.storage.touch(file);
        this.storage.recordAndTrim(file);
    }
    
    public byte[] getBytes(final String key) {
        return this.getBytes(key, null);
    }
    
    public byte[] getBytes(final String key, final byte[] defaultValue) {
        final File file = this.storage.existingFile(key);
        if (file == null) {
            return defaultValue;
        }
        // readFile returns null on I/O error; null has no header, so it counts as unexpired and
        // null comes back instead of defaultValue.
        final byte[] data = CacheCodec.readFile(file);
        if (CacheCodec.isExpired(data)) {
            this.storage.removeFile(key);
            return defaultValue;
        }
        // Reads refresh the last-use time, making eviction least recently used rather than oldest
        // written.
        this.storage.touch(file);
        return CacheCodec.stripHeader(data);
    }
    
    public void putString(final String key, final String value) {
        this.putString(key, value, -1);
    }
    
    public void putString(final String key, final String value, final int saveTime) {
        this.putBytes(key, CacheCodec.toBytes(value), saveTime);
    }
    
    public String getString(final String key) {
        return this.getString(key, null);
    }
    
    public String getString(final String key, final String defaultValue) {
        final byte[] bytes = this.getBytes(key);
        return (bytes == null) ? defaultValue : CacheCodec.bytesToString(bytes);
    }
    
    public void putObject(final String key, final Serializable value) {
        this.putObject(key, value, -1);
    }
    
    public void putObject(final String key, final Serializable value, final int saveTime) {
        this.putBytes(key, CacheCodec.serialize(value), saveTime);
    }
    
    public Object getObject(final String key) {
        return this.getObject(key, null);
    }
    
    public Object getObject(final String key, final Object defaultValue) {
        // A missing entry gives defaultValue; a stored object that fails to deserialize gives
        // null.
        return (this.getBytes(key) == null) ? defaultValue : CacheCodec.deserialize(this.getBytes(key));
    }
    
    static {
        instances = new ConcurrentHashMap<String, DiskCache>();
    }
    
    private class SizeTracker
    {
        private final Map<File, Long> lastModifiedTimes;
        private final File directory;
        private final long maxSize;
        private final int maxCount;
        private final AtomicLong currentSize;
        private final AtomicInteger currentCount;
        private final Thread initThread;
        
        private SizeTracker(final File dir, final long maxSizeBytes, final int maxFileCount) {
            this.lastModifiedTimes = Collections.synchronizedMap(new HashMap<File, Long>());
            this.directory = dir;
            this.maxSize = maxSizeBytes;
            this.maxCount = maxFileCount;
            this.currentSize = new AtomicLong();
            this.currentCount = new AtomicInteger();
            // The existing-file scan runs on its own thread, so totals and last-use times for
            // files already on disk fill in after the constructor returns; calls made before it
            // ends see lower totals.
            this.initThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final File[] files = SizeTracker.this.directory.listFiles();
                    if (files != null) {
                        int size = 0;
                        int count = 0;
                        for (final File file : files) {
                            size = (int)(size + file.length());
                            ++count;
                            SizeTracker.this.lastModifiedTimes.put(file, file.lastModified());
                        }
                        SizeTracker.this.currentSize.getAndAdd(size);
                        SizeTracker.this.currentCount.getAndAdd(count);
                    }
                }
            });
            this.initThread.start();
        }
        
        private boolean removeFile(final String key) {
            final File file = this.existingFile(key);
            if (file == null) {
                // A missing file counts as removed.
                return true;
            }
            if (!file.delete()) {
                return false;
            }
            this.currentSize.addAndGet(-file.length());
            this.currentCount.addAndGet(-1);
            this.lastModifiedTimes.remove(file);
            return true;
        }
        
        private File prepareFile(final String key) {
            // The file name is the key's decimal hashCode, so keys with equal hash codes share one
            // file.
            final File file = new File(this.directory, String.valueOf(key.hashCode()));
            // On overwrite, the old count and size come off here and the new ones are added by
            // recordAndTrim: replacing 100 bytes with 40 leaves size 60 lower and count unchanged.
            if (file.exists()) {
                this.currentCount.addAndGet(-1);
                this.currentSize.addAndGet(-file.length());
            }
            return file;
        }
        
        private File existingFile(final String key) {
            final File file = new File(this.directory, String.valueOf(key.hashCode()));
            if (!file.exists()) {
                return null;
            }
            return file;
        }
        
        private void touch(final File file) {
            final Long now = System.currentTimeMillis();
            file.setLastModified(now);
            // Eviction reads this map, so the time is kept even if setLastModified fails.
            this.lastModifiedTimes.put(file, now);
        }
        
        private void recordAndTrim(final File file) {
            this.currentCount.addAndGet(1);
            this.currentSize.addAndGet(file.length());
            // Evicts one file per pass until both totals are within their limits.
            while (this.currentCount.get() > this.maxCount || this.currentSize.get() > this.maxSize) {
                final long freed = this.evictOldest();
                if (freed == 0L) {
                    // Nothing could be evicted (none tracked yet, or the oldest file would not
                    // delete), so trying again would loop forever.
                    break;
                }
                this.currentSize.addAndGet(-freed);
                this.currentCount.addAndGet(-1);
            }
        }
        
        private long evictOldest() {
            if (this.lastModifiedTimes.isEmpty()) {
                return 0L;
            }
            Long oldestTime = Long.MAX_VALUE;
            File oldestFile = null;
            final Set<Map.Entry<File, Long>> entries = this.lastModifiedTimes.entrySet();
            // Iterating a synchronizedMap's entry set requires holding the map's own lock against
            // concurrent changes.
            synchronized (this.lastModifiedTimes) {
                for (final Map.Entry<File, Long> entry : entries) {
                    final Long lastModified = entry.getValue();
                    if (lastModified < oldestTime) {
                        oldestFile = entry.getKey();
                        oldestTime = lastModified;
                    }
                }
            }
            if (oldestFile == null) {
                return 0L;
            }
            // Length is read before delete; a zero-length oldest file also returns 0, which ends
            // the trim loop.
            final long length = oldestFile.length();
            if (oldestFile.delete()) {
                this.lastModifiedTimes.remove(oldestFile);
                return length;
            }
            return 0L;
        }
    }
    
    private static class CacheCodec
    {
        private static Object deserialize(final byte[] data) {
            if (data == null) {
                return null;
            }
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(new ByteArrayInputStream(data));
                Object readObject = ois.readObject();
                return readObject;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                IoUtils.closeQuietly(ois);
            }
        }
        
        private static String bytesToString(final byte[] bytes) {
            // Uses the platform default charset, the same as toBytes, so strings round-trip.
            return (bytes == null) ? null : new String(bytes);
        }
        
        private static byte[] stripHeader(final byte[] data) {
            if (hasExpiryHeader(data)) {
                // Header layout: marker bytes at 0–1 and 12–13 around ten bytes at 2–11 holding
                // expiry epoch seconds; the payload starts at 14.
                return copyRange(data, 14, data.length);
            }
            return data;
        }
        
        private static long parseExpiry(final byte[] data) {
            if (hasExpiryHeader(data)) {
                final String millis = new String(copyRange(data, 2, 12));
                try {
                    // Seconds to ms, e.g. digits 0000000100 give 100,000 ms; non-digits give -1.
                    return Long.parseLong(millis) * 1000L;
                }
                catch (NumberFormatException nfe) {
                    return -1L;
                }
            }
            return -1L;
        }
        
        private static boolean hasExpiryHeader(final byte[] data) {
            return data != null && data.length >= 14 && data[0] == 95 && data[1] == 36 && data[12] == 36 && data[13] == 95;
        }
        
        private static boolean isExpired(final byte[] data) {
            final long expiry = parseExpiry(data);
            // -1 means no header or an unreadable time, so such entries never expire.
            return expiry != -1L && System.currentTimeMillis() > expiry;
        }
        
        private static byte[] prependExpiry(final int saveTime, final byte[] data) {
            final String savedTimeStr = formatTimestamp(saveTime);
            final byte[] saveTimeBytes = savedTimeStr.getBytes();
            final byte[] realInfo = new byte[saveTimeBytes.length + data.length];
            System.arraycopy(saveTimeBytes, 0, realInfo, 0, saveTimeBytes.length);
            System.arraycopy(data, 0, realInfo, saveTimeBytes.length, data.length);
            return realInfo;
        }
        
        private static void writeFile(final File file, final byte[] data) {
            FileChannel outChannel = null;
            try {
                // FileOutputStream truncates an existing file, and force(true) pushes data and
                // metadata to storage; errors are only printed, so putBytes still records the
                // file.
                outChannel = new FileOutputStream(file).getChannel();
                outChannel.write(ByteBuffer.wrap(data));
                outChannel.force(true);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(outChannel);
            }
        }
        
        private static String formatTimestamp(final int deadline) {
            // The argument is current epoch seconds plus saveTime, rendered through the pattern.
            return String.format(Locale.getDefault(), "", System.currentTimeMillis() / 1000L + deadline);
        }
        
        private static byte[] copyRange(final byte[] byteArray, final int start, final int end) {
            final int newByteLength = end - start;
            if (newByteLength < 0) {
                throw new IllegalArgumentException(start + "" + end);
            }
            final byte[] byteNew = new byte[newByteLength];
            // When the source ends before end, the remaining bytes of the new array stay zero.
            System.arraycopy(byteArray, start, byteNew, 0, Math.min(byteArray.length - start, newByteLength));
            return byteNew;
        }
        
        private static byte[] readFile(final File file) {
            FileChannel fc = null;
            try {
                // A read-only channel, the counterpart of writeFile's FileOutputStream channel.
                fc = new FileInputStream(file).getChannel();
                // The size is cast to int, so files must stay under 2 GiB.
                final int size = (int)fc.size();
                final MappedByteBuffer byteBuffer = fc.map(FileChannel.MapMode.READ_ONLY, 0L, size).load();
                final byte[] bytes = new byte[size];
                byteBuffer.get(bytes, 0, size);
                return bytes;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                IoUtils.closeQuietly(fc);
            }
        }
        
        private static byte[] toBytes(final String string) {
            return (string == null) ? null : string.getBytes();
        }
        
        private static byte[] serialize(final Serializable value) {
            if (value == null) {
                return null;
            }
            ObjectOutputStream oos = null;
            try {
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(baos);
                oos.writeObject(value);
                return baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                IoUtils.closeQuietly(oos);
            }
        }
    }
}
