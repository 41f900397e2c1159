/*
 * Stand-in for the host's download-manager plug-in bridge: a real HTTP download on the host's
 * worker thread (ThreadManager) into the given file (through a ".tmp" file), with the listener called on the main thread.
 */
package com.jalnoren.plugins.pao;

import android.text.TextUtils;

import com.jalnoren.bean.BaseDownloadInfo;
import com.jalnoren.listeners.DownloadListener;
import com.jalnoren.managers.ThreadManager;
import com.jalnoren.utils.StringUtil;
import com.jalnoren.utils.UIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadManagerPao {
    /** The file to save to: dir + "/" + fileName, the name taken from the url when fileName is empty. */
    public static String getFilePath(String url, String suffix, String fileName, String dir) {
        String name = TextUtils.isEmpty(fileName) ? StringUtil.getFileName(url) : fileName;
        return dir + File.separator + name + (suffix == null ? "" : suffix);
    }

    /** The boolean (every caller passes false) is not used by this stand-in. */
    public static void startSimpleDownload(String url, String filePath, boolean unused, DownloadListener listener) {
        BaseDownloadInfo info = new BaseDownloadInfo(url, filePath);
        UIUtil.postTaskSafely(() -> listener.onStart(info));
        ThreadManager.getInstance().run(() -> {
            File file = new File(filePath);
            File tmp = new File(filePath + ".tmp");
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    UIUtil.postTaskSafely(() -> listener.onFailed(info, code, "HTTP " + code));
                    return;
                }
                file.getParentFile().mkdirs();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        info.downloaded += n;
                    }
                }
                if (!tmp.renameTo(file)) {
                    throw new java.io.IOException("cannot rename " + tmp);
                }
                UIUtil.postTaskSafely(() -> listener.onCompleted(info));
            } catch (Exception e) {
                tmp.delete();
                UIUtil.postTaskSafely(() -> listener.onFailed(info, -1, String.valueOf(e)));
            }
        });
    }
}
