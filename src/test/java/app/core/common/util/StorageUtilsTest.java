package app.core.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kk.filehelper.TestDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file(String name, String text) throws Exception {
        File file = new File(tmp.getRoot(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void copiesMovesAndDeletes() throws Exception {
        File src = file("a/src.txt", "hello");
        // Neither parent folder exists yet; copyFile must create both.
        File target = new File(tmp.getRoot(), "missing/deeper/copy.txt");
        assertTrue(StorageUtils.copyFile(src, target, false));
        assertEquals("hello", read(target));

        File moved = new File(tmp.getRoot(), "b/moved.txt");
        // A file move must leave the source gone and the content at the target.
        assertTrue(StorageUtils.moveFilePath(src.getPath(), moved.getPath()));
        assertFalse(src.exists());
        assertEquals("hello", read(moved));

        file("dir/one.txt", "1");
        file("dir/sub/two.txt", "2");
        // A folder move carries nested subfolders and removes the source folder.
        assertTrue(StorageUtils.moveFilePath(new File(tmp.getRoot(), "dir").getPath(), new File(tmp.getRoot(), "dir2").getPath()));
        assertEquals("2", read(new File(tmp.getRoot(), "dir2/sub/two.txt")));
        assertFalse(new File(tmp.getRoot(), "dir").exists());

        assertTrue(StorageUtils.deleteFilePath(moved.getPath()));
        assertFalse(moved.exists());
        // Line breaks are dropped: "a\nb\n" reads back as "ab".
        assertEquals("ab", StorageUtils.readStreamToString(new ByteArrayInputStream("a\nb\n".getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void aMoveWhoseSourceCannotBeDeletedFailsButKeepsTheCopy() throws Exception {
        File real = file("keep.txt", "data");
        // Same file on disk, but delete always fails, to make the source removal of a move fail.
        File undeletable = new File(real.getPath()) {
            @Override
            public boolean delete() {
                return false;
            }
        };
        File target = new File(tmp.getRoot(), "out/keep.txt");
        // With move set, the failed delete makes the call return false. The copy is still made and
        // the source kept.
        assertFalse(StorageUtils.copyFile(undeletable, target, true));
        assertEquals("data", read(target));
        assertTrue(real.exists());
    }

    @Test
    public void aFolderIsNotCopiedIntoItsOwnSubfolder() throws Exception {
        File dir = file("self/x.txt", "x").getParentFile();
        // Copying a folder into its own subfolder is refused and creates nothing.
        assertFalse(StorageUtils.copyDirectory(dir, new File(dir, "inner"), false));
        assertFalse(new File(dir, "inner").exists());
        // Copying a file onto its own path returns false.
        assertFalse(StorageUtils.copyFile(file("same.txt", "s"), new File(tmp.getRoot(), "same.txt"), false));
    }

    @Test
    public void theLocalAddressIsTheWifiAddress() {
        // The loopback test device reports 127.0.0.1.
        assertEquals("127.0.0.1", StorageUtils.getLocalIpAddress(TestDevice.loopback()));
    }
}
