/*
 * A task that LanFileOpener queues on its executor to open one file. It stores the owner, the type
 * code, the path and the name, and run calls the owner's method for that type.
 */
package app.transfer.lan.server;

import app.transfer.lan.util.LogUtil;

public class OpenRunnable implements Runnable {
    public final short fileType;
    public final String path;
    public final String name;
    public final LanFileOpener owner;
    public OpenRunnable(LanFileOpener owner, short fileType, String path, String name) {
        this.owner = owner;
        this.fileType = fileType;
        this.path = path;
        this.name = name;
    }

    @Override
    public void run() {
        // Codes 2, 3 and 4 go to the image, video and audio players, code 5 to the text viewer,
        // and codes 6 to 9 to openPdf, which picks the document MIME type. Any other code,
        // including 0 and 1, does nothing.
        switch (fileType) {
            case 2:
                LogUtil.log("======is image");
                owner.playImg(path, name, fileType);
                break;
            case 3:
                LogUtil.log("======is video");
                owner.playVideo(path, name, fileType);
                break;
            case 4:
                LogUtil.log("======is mp3");
                owner.playAudio(path, name, fileType);
                break;
            case 5:
                LogUtil.log("======is txt");
                owner.openTxt(path);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                LogUtil.log("======is wps");
                owner.openPdf(path, name, fileType);
                break;
            default:
                break;
        }
    }
}
