/*
 * Stores payloads as files under the files dir in bd_sync_sdk, then dir, sync id and cursor. It
 * returns the path to the caller, and the caller later reads or deletes the file by that path.
 */
package jaldalix.common.plugin;

import android.content.Context;

import com.ss.android.ug.bus.BusService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Keeps payloads too big for the database in files under the app's files dir.
 */
public class FileStorage implements BusService {
    private final File root;

    public FileStorage(Context context) {
        root = new File(context.getFilesDir(), "bd_sync_sdk");
    }

    /**
     * Returns the file's path, or null when it could not be written.
     */
    public String saveData(String dir, long syncId, long cursor, byte[] data) {
        // For example, dir "log", sync id 7 and cursor 42 give bd_sync_sdk/log/7/42 under the
        // files dir; saving the same cursor again overwrites that file.
        File folder = new File(new File(root, dir), String.valueOf(syncId));
        File file = new File(folder, String.valueOf(cursor));
        // The folder is created when missing; if creation fails, null is returned before anything
        // is written.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        // try-with-resources closes the stream on both paths; an IOException is logged and turned
        // into null.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.e("save data of sync id " + syncId + " failed: " + e);
            return null;
        }
    }

    /**
     * Returns the file's bytes, or null when it cannot be read.
     */
    public byte[] readFile(long syncId, String path) {
        try {
            // syncId is used only in the log line; the file is read whole into memory.
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            LogUtils.e("read data of sync id " + syncId + " failed: " + e);
            return null;
        }
    }

    public void deleteFile(String path) {
        // The result of delete is ignored, so a missing file passes silently.
        new File(path).delete();
    }
}
