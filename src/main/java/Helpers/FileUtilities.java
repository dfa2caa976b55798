/*
 * Downloads a file over HTTP into a folder, and checks whether a file is present with content.
 * FileToStorage writes into a ".part" file first and gives it its real name only after the whole
 * body has arrived. So a name that fileExistsAndIsNotZeroBytes finds is a finished download, and
 * that check lets a later call skip files it already has.
 */
package Helpers;

import android.util.Log;

import com.oppolis.activities.IThreaded;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtilities {

    /**
     * An HTTP GET of url into folder/fname, reported to handle when one is given. A file that is
     * already there is kept unless overwrite is set. Returns "" on success, else the error's
     * message.
     */
    public static String FileToStorage(String url, String folder, String fname, IThreaded handle, boolean overwrite) {
        if (!overwrite && fileExistsAndIsNotZeroBytes(folder, fname, false)) return "";
        File target = new File(folder, fname);
        // The body goes to "<fname>.part" first, for example page3.jpg.part, so an interrupted
        // download never leaves a non-empty file under the final name.
        File part = new File(folder, fname + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            // Any status other than 200 ends the call with a message such as "page3.jpg: HTTP
            // 404", and no file is written.
            if (status != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return fname + ": HTTP " + status;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            out.close();
            in.close();
            connection.disconnect();
            if (!part.renameTo(target)) return fname + ": not saved";
        } catch (Exception e) {
            part.delete();
            Helper.oppLog(Log.WARN, "FileToStorage", url + " " + e);
            return fname + ": " + e;
        }
        // Progress is reported only after a real download, because the early return for an
        // existing file skips this line.
        if (handle != null) handle.UpdateProgress(fname, 100);
        return "";
    }

    /**
     * With log set, a missing file is logged.
     */
    public static boolean fileExistsAndIsNotZeroBytes(String folder, String fname, boolean log) {
        File file = new File(folder, fname);
        boolean present = file.exists() && file.length() > 0;
        if (!present && log) Helper.oppLog(Log.DEBUG, "FileUtilities", "missing " + file);
        return present;
    }
}
