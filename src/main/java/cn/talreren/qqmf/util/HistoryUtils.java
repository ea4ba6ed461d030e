/*
 * Stores one Java-serialized object per file under the app's private files directory and reads it
 * back. A read returns whatever object was last written to that name, or null. Errors are printed,
 * not thrown.
 */
package cn.talreren.qqmf.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Saves and reads one object per file in getFilesDir() with Java
 * serialization (the search history, "history.dat").
 */
public class HistoryUtils {
    private Context context;

    public HistoryUtils(Context context) {
        this.context = context;
    }

    public void saveObject(Object object, String fileName) {
        ObjectOutputStream out = null;
        try {
            // Opening the stream truncates any earlier file of that name, so each save replaces
            // the stored object. A non-serializable object fails here and is only printed.
            out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), fileName)));
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    // The stream is closed in finally, so the file handle is released even when
                    // the write failed.
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 文件不存在或读取失败时返回 null
     */
    public Object getObject(String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // The caller must cast the result to the type it saved.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
