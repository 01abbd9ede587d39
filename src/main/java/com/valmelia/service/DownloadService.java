/*
 * Keeps one DownloadTask per file id in a concurrent map and runs each task on its own thread.
 * onStartCommand creates the task on the first start, clears its paused flag, and starts a thread
 * only when none is running. ACTION_STOP and onDestroy only set paused, which the copy loop checks
 * before each read. A task resumes from fileInfo's finished count with an HTTP Range request and
 * writes through a RandomAccessFile at that offset. It broadcasts progress at most every 500 ms,
 * and on completion it removes itself from the map and opens the file.
 */
package com.valmelia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;

import com.valmelia.bean.FileIfo;
import com.valmelia.util.OpenFiles;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.LogUtil;

/**
 * Downloads a file (extra "fileifo") on its own thread: ACTION_START starts or resumes it where it
 * stopped, ACTION_STOP pauses it. The percentage done is broadcast as ACTION_UPDATE with
 * "finished"; a finished file is opened (an APK goes to the installer).
 */
public class DownloadService extends Service {
    public static final String ACTION_START = "ACTION_START";
    public static final String ACTION_STOP = "ACTION_STOP";
    public static final String ACTION_UPDATE = "ACTION_UPDATE";
    public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/A_QCZL_Download/";

    /**
     * Keyed by file id, so a repeated start for the same id reuses the existing task and its
     * progress.
     */
    private final Map<Integer, DownloadTask> tasks = new ConcurrentHashMap<Integer, DownloadTask>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FileIfo fileInfo = intent == null ? null : (FileIfo) intent.getSerializableExtra("fileifo");
        if (fileInfo != null) {
            DownloadTask task = tasks.get(fileInfo.getId());
            if (ACTION_START.equals(intent.getAction())) {
                if (task == null) {
                    task = new DownloadTask(fileInfo);
                    tasks.put(fileInfo.getId(), task);
                }
                // Locked on the task, as is the end of run. A start that arrives while a thread is
                // finishing either sees running still true, leaving the restart to that thread, or
                // sees false and starts the thread itself; exactly one of the two starts the next
                // thread.
                synchronized (task) {
                    task.paused = false;
                    if (!task.running) {
                        task.running = true;
                        new Thread(task, "download-" + fileInfo.getId()).start();
                    }
                }
            } else if (ACTION_STOP.equals(intent.getAction()) && task != null) {
                // Only sets a flag: the thread sees it before its next read and exits, and
                // finished keeps the count for the next start.
                task.paused = true;
            }
        }
        // After the process is killed the service is not restarted, so paused downloads wait for a
        // new ACTION_START.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        for (DownloadTask task : tasks.values()) {
            // Running threads stop before their next read, and each task keeps its byte count.
            task.paused = true;
        }
        super.onDestroy();
    }

    private void sendProgress(FileIfo fileInfo) {
        // The percentage is computed in long arithmetic, since finished times 100 would overflow
        // an int above about 21 MB: 30,000,000 of 60,000,000 bytes gives 50. An unknown length of
        // 0 or -1 reports 0.
        int percent = fileInfo.getLength() > 0 ? (int) (fileInfo.getFinished() * 100L / fileInfo.getLength()) : 0;
        Intent intent = new Intent(ACTION_UPDATE);
        // Limited to this app's package, so only its own receivers get the progress.
        intent.setPackage(getPackageName());
        intent.putExtra("finished", percent);
        sendBroadcast(intent);
    }

    private class DownloadTask implements Runnable {
        private final FileIfo fileInfo;
        /**
         * Volatile because the service thread writes these flags and the download thread reads
         * them.
         */
        volatile boolean paused;
        volatile boolean running;

        DownloadTask(FileIfo fileInfo) {
            this.fileInfo = fileInfo;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            boolean stoppedEarly = false;
            try {
                File file = new File(DOWNLOAD_PATH, fileInfo.getFileName());
                file.getParentFile().mkdirs();
                conn = (HttpURLConnection) new URL(fileInfo.getUrl()).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // A resume asks for the bytes from the first missing one: with 1000 bytes
                // finished, the header is bytes=1000-.
                if (fileInfo.getFinished() > 0) {
                    conn.setRequestProperty("Range", "bytes=" + fileInfo.getFinished() + "-");
                }
                int code = conn.getResponseCode();
                // Any other status, such as 404 or 416, ends the run without a retry; finally then
                // resets running to false.
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    LogUtil.log("下载失败：" + code);
                    return;
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    // the server sends the whole file again
                    fileInfo.setFinished(0);
                    // This is -1 when the server sends no content length, and sendProgress then
                    // reports 0 until the end.
                    fileInfo.setLength(conn.getContentLength());
                }
                RandomAccessFile out = new RandomAccessFile(file, "rw");
                InputStream in = conn.getInputStream();
                int n = 0;
                try {
                    // Writing starts at the finished offset, so a 206 body continues from the
                    // bytes already on disk.
                    out.seek(fileInfo.getFinished());
                    byte[] buffer = new byte[8192];
                    long last = 0;
                    // paused is checked before each read, so a pause takes effect after at most
                    // one more 8 KB buffer.
                    while (!paused && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        fileInfo.setFinished(fileInfo.getFinished() + n);
                        // last starts at 0, so the first buffer always broadcasts; later buffers
                        // broadcast at most every 500 ms.
                        if (SystemClock.uptimeMillis() - last >= 500) {
                            last = SystemClock.uptimeMillis();
                            sendProgress(fileInfo);
                        }
                    }
                } finally {
                    in.close();
                    out.close();
                }
                // n is -1 only when the stream has ended; otherwise the loop left because of
                // paused, and the partial file stays on disk for a later resume.
                if (paused || n != -1) {
                    stoppedEarly = true;
                    return;
                }
                // At the end the true size is known, so length is set to it and the final
                // broadcast reports 100.
                fileInfo.setLength(fileInfo.getFinished());
                sendProgress(fileInfo);
                // Removed from the map, so a later ACTION_START for this id builds a new task from
                // the file info in that intent.
                tasks.remove(fileInfo.getId());
                Intent open = OpenFiles.toOpenFile(file.getPath());
                if (open != null) {
                    startActivity(open);
                }
            } catch (Exception e) {
                LogUtil.log("下载异常：" + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                synchronized (this) {
                    // A restart happens only when the run stopped on a pause and a later start has
                    // cleared that pause. Example: STOP and then START during the last read leave
                    // stoppedEarly true and paused false, so a new thread resumes from finished.
                    running = stoppedEarly && !paused;
                    if (running) {
                        new Thread(this, "download-" + fileInfo.getId()).start();
                    }
                }
            }
        }
    }
}
