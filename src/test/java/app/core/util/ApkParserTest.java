package app.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import app.core.util.model.ApkInfo;

@RunWith(RobolectricTestRunner.class)
public class ApkParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A real APK holding only a compiled manifest, made by Debian's aapt. */
    public static File buildApk(File dir, String pkg, int versionCode, String versionName) throws Exception {
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + pkg + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionName
                + "\"><application android:label=\"Pushed\"/></manifest>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, pkg + ".apk");
        // -I loads the framework resources so android: attributes resolve. -F writes the APK, and
        // -f overwrites an existing one.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        return apk;
    }

    @Test
    public void readsPackageVersionCodeAndVersionNameFromTheCompiledManifest() throws Exception {
        // The arbitrary values 42 and "4.2.0" must come back unchanged.
        String apk = buildApk(tmp.getRoot(), "com.example.pushed", 42, "4.2.0").getPath();
        ApkInfo info = ApkParser.parseApkInfo(apk);
        assertEquals("com.example.pushed", info.pkg);
        assertEquals(42, info.verCode);
        assertEquals("4.2.0", ApkParser.getVersionInfo(apk).get(ApkParser.KEY_VERSION_NAME));
        assertEquals(42, ApkParser.getVersionCode(apk));
        assertEquals("com.example.pushed", ApkParser.getPackageName(apk));

        // The default is restored in finally, so later tests run with the original locale even
        // when an assertion fails.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR")); // "manifest" upper-cases to "MANİFEST" there
        try {
            assertEquals("com.example.pushed", ApkParser.parseApkInfo(apk).pkg);
            assertEquals("4.2.0", ApkParser.getVersionInfo(apk).get(ApkParser.KEY_VERSION_NAME));
            assertEquals(42, ApkParser.getVersionCode(apk));
            assertEquals("com.example.pushed", ApkParser.getPackageName(apk));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aFileThatIsNotAnApkGivesNoInfo() throws Exception {
        File text = tmp.newFile("notes.apk");
        Files.write(text.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        // Text that is not a zip gives null from parseApkInfo and "" from getPackageName, with no
        // exception.
        assertNull(ApkParser.parseApkInfo(text.getPath()));
        assertEquals("", ApkParser.getPackageName(text.getPath()));
    }
}
