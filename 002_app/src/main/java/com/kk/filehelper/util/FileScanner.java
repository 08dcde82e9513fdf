package com.kk.filehelper.util;

import com.kk.filehelper.bean.FileEntity;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lists the files of a folder and tells a file's type by its extension.
 */
public class FileScanner {
    private static final FileScanner INSTANCE = new FileScanner();
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "mkv", "avi", "mov", "wmv", "flv", "rmvb", "3gp", "ts", "m4v");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "aac", "flac", "ogg", "m4a", "wma");

    public static FileScanner getInstance() {
        return INSTANCE;
    }

    /** Plain files only; null when the path is not a readable folder. */
    public List<File> getFiles(String path) {
        // listFiles returns null when the path is not a folder or cannot be read. The filter drops
        // subfolders.
        File[] files = new File(path).listFiles(File::isFile);
        return files == null ? null : Arrays.asList(files);
    }

    public FileEntity.FileType getFileType(File file) {
        String name = file.getName();
        // No dot means no extension. A name ending in "." gives an empty extension, which also
        // falls through to none.
        if (name.lastIndexOf('.') < 0) {
            return FileEntity.FileType.none;
        }
        // Text after the last dot, lower-cased with Locale.ROOT. "Clip.AVI" gives "avi" in every
        // default locale, including Turkish.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        // The lists and names are disjoint, so the order of the checks changes no result.
        if (ext.equals("apk")) return FileEntity.FileType.apk;
        if (IMAGES.contains(ext)) return FileEntity.FileType.img;
        if (VIDEOS.contains(ext)) return FileEntity.FileType.video;
        // Every audio extension maps to the mp3 type.
        if (AUDIO.contains(ext)) return FileEntity.FileType.mp3;
        if (ext.equals("txt")) return FileEntity.FileType.txt;
        if (ext.equals("pdf")) return FileEntity.FileType.wps_pdf;
        if (ext.equals("ppt") || ext.equals("pptx")) return FileEntity.FileType.wps_ppt;
        if (ext.equals("xls") || ext.equals("xlsx")) return FileEntity.FileType.wps_excel;
        if (ext.equals("doc") || ext.equals("docx")) return FileEntity.FileType.wps_word;
        return FileEntity.FileType.none;
    }
}
