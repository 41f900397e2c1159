/*
 * Saves, reads and deletes a single data.json file inside a given directory, catching I/O errors
 * instead of throwing them. The file name is concatenated straight onto dirPath, so callers must
 * pass a path ending in a separator.
 */
package com.jalnoren.plugin.googlead.storage;

import com.jalnoren.utils.IOUtil;
import com.jalnoren.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Json文件存储
 */
public class JsonFileStore {

    private static final String TAG = "a";

    /**
     * 往缓存dir路径下写入json文件
     */
    public static void writeJson(String dirPath, String data) {
        try {
            File eventFile = new File(dirPath);
            // If the folder cannot be created, opening the file below throws, and that IOException
            // is caught.
            if (!eventFile.exists()) {
                eventFile.mkdirs();
            }

            // FileOutputStream truncates an existing file, so each write fully replaces the
            // previous content.
            try (FileOutputStream fileOutputStream = new FileOutputStream(dirPath + "data.json")) {
                fileOutputStream.write(data.getBytes("UTF-8"));
            }
            LogUtil.e(TAG, "848新需求修改数据，保存");
            LogUtil.e(TAG, dirPath);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除指定json文件
     */
    public static void deleteJson(String dirPath) {

        File fileData = new File(dirPath + "data.json");
        if (fileData.exists()) {
            if (fileData.delete()) {
                LogUtil.e(TAG, "fileData = " + "删除本地Json成功");
            }
        }

    }

    /**
     * 从到本地读取json
     */
    public static String readJson(String dirPath) {

        String fileData = dirPath + "data.json";

        StringBuilder stringBuilder = new StringBuilder();
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
            fis = new FileInputStream(fileData);
            isr = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(isr);
            String line;
            // readLine drops line breaks, so a multi-line file comes back as one line; JSON still
            // parses because whitespace between its tokens does not matter.
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
            LogUtil.e(TAG, "fileData = " + fileData);
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.close(br);
            IOUtil.close(isr);
            IOUtil.close(fis);
        }
        // Reached only after an exception, such as a missing file. It returns whatever was read,
        // which is an empty string if opening failed.
        return stringBuilder.toString();
    }

}
