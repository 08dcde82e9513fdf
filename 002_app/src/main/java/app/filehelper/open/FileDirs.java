/*
 * Works out storage paths for received files. getDirPathByFileType sends each media or document
 * type to the matching public external folder under a "KKTrans" subfolder. getDefaultDir builds
 * the general transfer folder once and caches it. chmodPath starts a chmod process on a path.
 */
package app.filehelper.open;

import android.text.TextUtils;
import android.util.Log;

import app.core.util.AppLog;

import com.blankj.utilcode.util.PathUtils;

import com.kk.filehelper.bean.FileEntity;

import java.io.File;
import java.io.IOException;

public class FileDirs {
    /**
     * Null until the first getDefaultDir call, which fills it; later calls return this string
     * unchanged.
     */
    public static String cachedDir;
    /**
     * Images go to Pictures, video to Movies, mp3 to Music, and the four wps types to Documents,
     * each as base + "/KKTrans/" + fileName. For img with base "/storage/emulated/0/Pictures" and
     * name "a.jpg", the result is "/storage/emulated/0/Pictures/KKTrans/a.jpg". Any other type, an
     * empty base path or an exception returns dirPath as given, without fileName added.
     */
    public static String getDirPathByFileType(FileEntity.FileType fileType, String dirPath, String fileName){
        try{
            if (fileType== FileEntity.FileType.img){
                String retPath= PathUtils.getExternalPicturesPath();
                if(!TextUtils.isEmpty(retPath)) {
                    retPath=retPath+"/KKTrans";
                    return retPath+File.separator+fileName;
                } else {
                    return dirPath;
                }
            }
            if(fileType== FileEntity.FileType.video){
                String retPath= PathUtils.getExternalMoviesPath();
                if(!TextUtils.isEmpty(retPath)) {
                    retPath=retPath+"/KKTrans";
                    return retPath+File.separator+fileName;
                } else {
                    return dirPath;
                }
            }
            if(fileType== FileEntity.FileType.mp3){
                String retPath= PathUtils.getExternalMusicPath();
                if(!TextUtils.isEmpty(retPath)) {
                    retPath=retPath+"/KKTrans";
                    return retPath+File.separator+fileName;
                } else {
                    return dirPath;
                }
            }
            if(    fileType== FileEntity.FileType.wps_pdf
                    || fileType== FileEntity.FileType.wps_word
                    || fileType== FileEntity.FileType.wps_excel
                    || fileType== FileEntity.FileType.wps_ppt){
                String retPath= PathUtils.getExternalDocumentsPath();
                if(!TextUtils.isEmpty(retPath)) {
                    retPath=retPath+"/KKTrans";
                    return retPath+File.separator+fileName;
                } else {
                    return dirPath;
                }
            }
        }catch (Exception e){
            AppLog.info("======getDirPathByFileType exception->"+Log.getStackTraceString(e));
        }

        return dirPath;
    }

    public static String getDefaultDir(){
       // Computes external storage path + "/KKTrans" on the first call only, so a later change in
       // the storage path is not picked up.
       return cachedDir!=null?cachedDir: (cachedDir=PathUtils.getExternalStoragePath()+"/KKTrans");
    }
    /**
     * Lets other apps, such as the installer, read the path but not write it. Runs asynchronously
     * and does not wait for the process; a command that can't start is logged.
     */
    public static void chmodPath(String path) {
        // In the array form the path goes to chmod as a single argument, so spaces in it are not
        // split.
        String[] command = {"chmod", "755", path};
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            AppLog.e(Log.getStackTraceString(e));
        }
    }
}
