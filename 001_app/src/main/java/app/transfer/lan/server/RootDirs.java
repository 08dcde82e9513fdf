package app.transfer.lan.server;

import java.io.File;

import app.core.util.ContextHolder;

/**
 * Where the LAN HTTP server stores the files pushed to it.
 */
public class RootDirs {
    public static final File ROOT = new File(ContextHolder.getContext().getFilesDir(), "KKTrans");
}
