package com.obnelio.studio.locker.device;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text kept under a name in the app's cache folder.
 */
public class FileCache {

    public static void write(Context context, String name, String data) throws IOException {
        Files.write(new File(context.getCacheDir(), name).toPath(), data.getBytes(StandardCharsets.UTF_8));
    }

    public static String read(Context context, String name) throws IOException {
        return new String(Files.readAllBytes(new File(context.getCacheDir(), name).toPath()), StandardCharsets.UTF_8);
    }
}
