package app.filehelper.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.kk.filehelper.TestDevice;
import com.kk.filehelper.bean.FileEntity;

import app.core.util.ApkCacheCleaner;
import app.core.util.ApkParserTest;
import app.core.util.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FileHelpersTest {
    private android.app.Application app;

    @Before
    public void setUp() {
        app = TestDevice.loopback();
    }

    @Test
    public void receivedFilesGoToTheirFoldersWithTheirSizes() throws Exception {
        assertTrue(FileDirs.getDefaultDir().length() > "/KKTrans".length());
        assertTrue(FileDirs.getDirPathByFileType(FileEntity.FileType.img, "/x/a.png", "a.png").endsWith("/Pictures/KKTrans/a.png"));
        assertEquals("/x/a.txt", FileDirs.getDirPathByFileType(FileEntity.FileType.txt, "/x/a.txt", "a.txt"));

        ChunkFileWriter writer = new ChunkFileWriter();
        writer.setFileName("chunk.txt");
        writer.write("abc".getBytes(StandardCharsets.UTF_8));
        writer.close();
        assertEquals("abc", new String(Files.readAllBytes(new File(FileDirs.getDefaultDir(), "chunk.txt").toPath()), StandardCharsets.UTF_8));

        File big = new File(FileDirs.getDefaultDir(), "big.bin");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            raf.setLength(3L * 1024 * 1024 * 1024);
        }
        assertEquals("3.00GB", FormatUtils.getInstance().getFormattedFileSize(big));
        assertEquals("3.00B", FormatUtils.getInstance().getFormattedFileSize(new File(FileDirs.getDefaultDir(), "chunk.txt")));
        big.delete();

        File dir = StorageHelper.getInstance().getStorageDir(app, "img");
        assertTrue(dir.isDirectory() && dir.getPath().endsWith("filehelper/img"));
    }

    @Test
    public void otherAppsMayReadAFileMadeReadableButNotWriteIt() throws Exception {
        File apk = new File(app.getExternalCacheDir(), "a b.apk");
        Files.write(apk.toPath(), new byte[]{1});
        FileDirs.chmodPath(apk.getPath());
        TestDevice.waitFor(() -> apk.canExecute());
        Set<PosixFilePermission> rights = Files.getPosixFilePermissions(apk.toPath());
        assertTrue(rights.contains(PosixFilePermission.OTHERS_READ));
        assertFalse(rights.contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void aChunkNameOutsideTheFolderWritesNothing() {
        ChunkFileWriter writer = new ChunkFileWriter();
        writer.setFileName("../escaped.txt");
        assertNull(writer.getOutputStream());
        assertEquals(0, writer.write(new byte[]{1, 2}));
        assertEquals(2, writer.bytesWritten);
        assertFalse(new File(new File(FileDirs.getDefaultDir()).getParentFile(), "escaped.txt").exists());
    }

    @Test
    public void theQrCodeDecodesBackToItsText() throws Exception {
        String address = "http://" + NetUtils.getIpAddress(app) + ":23577";
        assertEquals("http://127.0.0.1:23577", address);
        Bitmap bitmap = QrCodeUtils.createQrCode(address, 240);
        int[] pixels = new int[240 * 240];
        bitmap.getPixels(pixels, 0, 240, 0, 0, 240, 240);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 240, pixels)));
        assertEquals(address, new QRCodeReader().decode(binary).getText());
        assertNull(QrCodeUtils.createQrCode("", 240));
    }

    @Test
    public void cachedDownloadsOfAPackageAreCleanedAndOthersKept() throws Exception {
        File download = new File(app.getExternalCacheDir(), "download");
        download.mkdirs();
        File mine = ApkParserTest.buildApk(download, "com.example.old", 1, "1");
        File other = ApkParserTest.buildApk(download, "com.example.other", 1, "1");
        ApkCacheCleaner.INSTANCE.deleteApkFiles("com.example.old");
        assertFalse(mine.exists());
        assertTrue(other.exists());
        assertEquals(32, DeviceInfo.getDeviceSignature(app).length());
        assertEquals(DeviceInfo.getDeviceSignature(app), DeviceInfo.getDeviceSignature(app));
    }

    @Test
    public void withoutAChannelTheRegionIsTheDefault() {
        assertEquals("guanwang", RegionInfo.getProvince());
        assertEquals("<p>x</p>", HtmlTextKt.stripHead("<head><title>t</title></head><p>x</p>"));
    }
}
