package com.kk.filehelper.bean;

/**
 * A received file as the screen lists it.
 */
public class FileEntity {
    public enum FileType { none, video, mp3, apk, wps_pdf, wps_ppt, wps_excel, wps_word, img, txt }

    public String filePath;
    public String name;
    /**
     * Starts as none, the type for a missing or unknown extension, until something sets it.
     */
    public FileType fType = FileType.none;
    public String packageName;
    public String size;
    public String time;
}
