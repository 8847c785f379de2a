/*
 * Keeps level results in memory and mirrors them to a local file through one worker thread. The
 * constructor sizes the records table from the game's worlds and levels, then queues the load.
 * saveLevel does nothing until that load has set loaded without failed; after that it updates the
 * table and queues a write. Writes pass through a synchronised queue that the worker drains, and
 * close waits for every queued task before closing the file.
 */
package app.ads;

import com.badlogic.gdx.Gdx;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stores per-level results (stars and score) in the local file {@code progress.data}.
 *
 * <p>File layout: a 4-byte format version followed by one 5-byte record per level (byte stars,
 * int score) in world/level order. The file is read on a single background thread after
 * construction, and each saved record is written at its own offset on that same thread.
 */
public class ProgressStore implements Closeable {
    /**
     * After a load this is 1; a stored 0 is replaced by 1 in the read buffer only, not in the
     * file.
     */
    public int version;
    /**
     * Indexed [world][level]; entries stay null until read from the file or saved.
     */
    public LevelRecord[][] records;
    /**
     * saveLevel runs only while loaded is true and failed is false.
     */
    public boolean loaded;
    public boolean failed;

    public ExecutorService executor;
    public RandomAccessFile file;
    /**
     * Shared between callers and the worker; each add and pop happens under synchronized(this).
     */
    public LinkedList<WriteTask> pendingWrites;

    public ProgressStore() {
        try {
            file = new RandomAccessFile(Gdx.files.local("progress.data").file(), "rw");
            executor = Executors.newSingleThreadExecutor();
            pendingWrites = new LinkedList<>();

            // Sized from game info, so a file holding more records than there are levels leaves
            // the extra bytes unread.
            records = new LevelRecord[GameApp.instance.gameInfo.worlds.size][];

            for (int i = 0; i< GameApp.instance.gameInfo.worlds.size; i++) {
                records[i] = new LevelRecord[GameApp.instance.gameInfo.worlds.get(i).levels.size];
            }

            executor.execute(() -> {
                try {
                    // An empty file is treated as new: version 1 is written at offset 0 and no
                    // records are read.
                    int length = (int) file.length();

                    if (length == 0) {
                        version = 1;
                        file.writeInt(version);
                        loaded = true;
                    } else {
                        byte[] data = new byte[length];
                        file.readFully(data);
                        ByteBuffer buffer = ByteBuffer.wrap(data);

                        version = buffer.getInt();
                        if (version == 0) {
                            version = 1;
                            buffer.putInt(0, version);
                        }
                        // A file of exactly 4 bytes holds only the version; a file of 1 to 3 bytes
                        // has already failed at getInt, which sets failed.
                        if (buffer.capacity() <= 4) {
                            loaded = true;
                            return;
                        }

                        ((Buffer) buffer).position(4);

                        // Reads 5-byte records in world then level order. A short tail yields null
                        // records, and reading stops as soon as the buffer is used up, leaving
                        // later levels null.
                        worlds:
                        for (int w = 0; w< GameApp.instance.gameInfo.worlds.size; w++) {
                            for (int l = 0; l< GameApp.instance.gameInfo.worlds.get(w).levels.size; l++) {
                                LevelRecord record = null;

                                try {
                                    record = new LevelRecord();
                                    record.stars = buffer.get();
                                    record.score = buffer.getInt();
                                } catch (Exception e) {
                                    record = null;
                                }

                                records[w][l] = record;

                                if (buffer.position() >= buffer.capacity()) {
                                    break worlds;
                                }
                            }
                        }
                    }
                    loaded = true;
                } catch (Exception e) {
                    // Any read error marks the store failed, which disables saveLevel.
                    failed = true;
                }
            });
        } catch (Exception e) {
            // Failure to open the file or start the worker likewise disables saving.
            failed = true;
        }
    }

    @Override
    public void close() throws IOException {
        // shutdown lets queued tasks, including pending writes, finish; awaitTermination then
        // blocks until they do, so the file is closed only after the last write.
        executor.shutdown();
        try {
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        file.close();
        // Both flags are reset, so saveLevel does nothing after close.
        failed = false;
        loaded = false;
    }

    public void saveLevel(int worldId, int levelId, byte stars, int score) {
        // Saves are dropped silently before the load completes or after any failure.
        if (!(loaded && !failed)) return;

        // Prepare final save data
        if (records[worldId][levelId] == null) {
            records[worldId][levelId] = new LevelRecord();
        }
        records[worldId][levelId].score = score;
        records[worldId][levelId].stars = stars;

        // Prepare save task
        WriteTask writeTask = new WriteTask();
        writeTask.worldId = worldId;
        writeTask.levelId = levelId;
        // The task holds the shared record object, so if the same level is saved again before the
        // write runs, the newer values are written.
        writeTask.record = records[worldId][levelId];

        synchronized (this) {
            pendingWrites.add(writeTask);
        }

        // Each task drains the whole queue, so with several saves queued the first task writes
        // them all and the later ones find it empty.
        executor.execute(() -> {
            synchronized (this) {
                while (pendingWrites.size() != 0) {
                    // A failed write sets failed, which stops further saves.
                    if (!pendingWrites.pop().write(file)) {
                        failed = true;
                    }
                }
            }
        });
    }

    public static class LevelRecord {
        public byte stars;
        public int score;
    }

    public static class WriteTask {
        public int worldId;
        public int levelId;
        public LevelRecord record;

        public boolean write(RandomAccessFile file) {
            boolean success = false;

            // Offset is 4 version bytes, plus 5 bytes for every level of each earlier world, plus
            // 5 per earlier level in this world. With worlds of 10 and 12 levels, world 1 level 3
            // gives 4 + 50 + 15 = 69.
            int position = 4;

            for (int w = 0; w< GameApp.instance.gameInfo.worlds.size; w++) {
                if (w >= worldId) {
                    position += levelId * 5;
                    break;
                } else {
                    position += GameApp.instance.gameInfo.worlds.get(w).levels.size * 5;
                }
            }

            try {
                file.seek(position);
                // write(int) stores the low byte of stars, then writeInt stores the score
                // big-endian, matching the default ByteBuffer order used when reading.
                file.write(record.stars);
                file.writeInt(record.score);
                success = true;
            } catch (Exception e) {
            }

            return success;
        }
    }
}
