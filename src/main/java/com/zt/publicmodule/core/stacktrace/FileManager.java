package com.zt.publicmodule.core.stacktrace;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Reads the crash log files that are sent to the server.
 */
public class FileManager {
    private static FileManager instance;

    private FileManager() {
    }

    public static synchronized FileManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    /**
     * The file at path, or null when there is none.
     */
    public File getFile(String path) {
        File file = new File(path);
        return file.isFile() ? file : null;
    }

    /**
     * The whole file in the given charset, or null when it cannot be read.
     */
    public String readStringFromFile(File file, String charsetName) {
        try {
            return new String(Files.readAllBytes(file.toPath()), Charset.forName(charsetName));
        } catch (IOException e) {
            return null;
        }
    }
}
