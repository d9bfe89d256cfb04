/*
 * Downloads a ZIP archive from a URL and extracts it into a directory on a background thread, then
 * reports success or failure to a callback on the main thread. execute takes the URL first and the
 * target directory second. The archive is streamed straight from the connection and never saved
 * whole. Any I/O error ends extraction with false and leaves files already written in place.
 */
package info.applike.bundle;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractTask extends AsyncTask<String, Void, Boolean> {

    private static String TAG = "ZipExtractTask";
    private final ExtractCallback callback;

    ZipExtractTask(ExtractCallback callback) {
        this.callback = callback;
    }

    private void unzip(String zipUrl, String targetDirectory) throws IOException {
        Log.i(TAG, "Starting extracting ZIP file from " + zipUrl + " to " + targetDirectory);
        try (ZipInputStream zis = new ZipInputStream(new URL(zipUrl).openStream())) {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // The trailing separator makes the prefix test match whole path components: with the
            // target /f/abc/, an entry ../abcd/x resolves to /f/abcd/x/ and fails, where a bare
            // /f/abc prefix would let it through.
            String targetPath = new File(targetDirectory).getCanonicalPath() + File.separator;
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, ze.getName());
                // refuse entries that would land outside the target directory
                if (!(file.getCanonicalPath() + File.separator).startsWith(targetPath)) {
                    throw new IOException("Entry outside target directory: " + ze.getName());
                }
                // Directory entries create themselves and file entries create their parent, since
                // an archive need not list directories before their files.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }
                if (ze.isDirectory()) {
                    continue;
                }
                try (FileOutputStream fout = new FileOutputStream(file)) {
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                }
            }
        }
        Log.i(TAG, "Finished extracting ZIP file from " + zipUrl + " to " + targetDirectory);
    }


    @Override
    protected Boolean doInBackground(String... strings) {
        String zipUrl = strings[0];
        String targetDirectory = strings[1];
        try {
            unzip(zipUrl, targetDirectory);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        callback.onResult(aBoolean);
    }

    public interface ExtractCallback {
        void onResult(boolean success);
    }
}
