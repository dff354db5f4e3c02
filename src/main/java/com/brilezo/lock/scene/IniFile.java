package com.brilezo.lock.scene;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A "key=value" settings file of a scene, such as /DockLock_Full/SceneData/scene7.ini. Paths not
 * under external storage are taken relative to it. Files opened and not closed are shared: opening
 * the same path again gives the same object.
 */
public class IniFile {
    private static final Map<String, IniFile> openFiles = new HashMap<String, IniFile>();

    final String path;
    final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
    public boolean loaded;

    IniFile(String path) {
        this.path = path;
    }

    static String toFullPath(String path) {
        String root = String.valueOf(Environment.getExternalStorageDirectory());
        return path.startsWith(root) ? path : root + path;
    }

    /** Opens the file; a missing file gives an empty one. Throws when the file cannot be read. */
    public static IniFile load(String path) throws IOException {
        String full = toFullPath(path);
        synchronized (openFiles) {
            IniFile ini = openFiles.get(full);
            if (ini == null) {
                ini = new IniFile(full);
                ini.load();
                openFiles.put(full, ini);
            }
            return ini;
        }
    }

    /** Like load, but a file that cannot be read gives an empty one. */
    public static IniFile open(String path) {
        try {
            return load(path);
        } catch (IOException e) {
            e.printStackTrace();
            return new IniFile(toFullPath(path));
        }
    }

    /** The file at this path, or null when there is none. */
    public static IniFile findExisting(String path) {
        return new File(toFullPath(path)).exists() ? open(path) : null;
    }

    /** Reads an ini from the app's assets; it is saved only with saveAs. */
    public static IniFile fromAssets(String name, Context context) {
        IniFile ini = new IniFile(null);
        try {
            InputStream in = context.getAssets().open(name);
            ini.read(in);
            ini.loaded = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ini;
    }

    public static IniFile openAsset(String name, Context context) {
        return fromAssets(name, context);
    }

    /** Forgets every open file; later opens read the files again. */
    public static void clear() {
        synchronized (openFiles) {
            openFiles.clear();
        }
    }

    /** Reads the file again, dropping changes not saved. */
    public final void load() throws IOException {
        values.clear();
        File file = new File(path);
        if (file.exists()) {
            read(new FileInputStream(file));
            loaded = true;
        }
        onLoad(file.exists());
    }

    void onLoad(boolean exists) {
    }

    void onSave() {
    }

    void read(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.startsWith("#") || line.startsWith("[") || eq <= 0) continue;
                values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        } finally {
            reader.close();
        }
    }

    public final void revert() {
        try {
            load();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final String get(String key) {
        return values.get(key);
    }

    public final String get(String key, String def) {
        String value = values.get(key);
        return value == null ? def : value;
    }

    public final String getString(String key) {
        return get(key);
    }

    public final String getString(String key, String def) {
        return get(key, def);
    }

    /** The value, or "" when the file has no such key (callers compare it directly). */
    public final String getValue(String key) {
        return get(key, "");
    }

    public final String getValue(String key, String def) {
        return get(key, def);
    }

    public final void put(String key, String value) {
        values.put(key, value == null ? "" : value);
    }

    public final void setString(String key, String value) {
        put(key, value);
    }

    public final void setValue(String key, String value) {
        put(key, value);
    }

    public final void set(String key, String value) {
        put(key, value);
    }

    public final void save() throws IOException {
        saveAs(path);
    }

    public final void saveAs(String target) throws IOException {
        onSave();
        File file = new File(toFullPath(target));
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            for (Map.Entry<String, String> e : values.entrySet()) {
                out.write(e.getKey() + "=" + e.getValue() + "\n");
            }
        } finally {
            out.close();
        }
    }

    /** Ends this use of the file; the next open reads it again. */
    public final void close() {
        synchronized (openFiles) {
            if (path != null && openFiles.get(path) == this) openFiles.remove(path);
        }
    }
}
