package com.brilezo.lock.host;

import java.io.File;

/** File name helpers for downloaded files. */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Renames the file so that its name ends with the given extension (its own extension, if any,
     * is replaced) and returns the renamed file; the file itself when it already has it or the
     * rename fails.
     */
    public static File withExtension(File file, String extension) {
        String name = file.getName();
        if (name.endsWith("." + extension)) return file;
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        File target = new File(file.getParentFile(), base + "." + extension);
        if (target.exists()) target.delete();
        return file.renameTo(target) ? target : file;
    }

    /** Gives a finished download its final name: with an extension, that extension. */
    public static File processDownloadedFile(File file, String extension) {
        if (extension == null || !file.exists()) return file;
        return withExtension(file, extension);
    }
}
