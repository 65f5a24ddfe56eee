package com.obvovan.ptouch.iprintandlabel.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import com.obvovan.pns.lbxcore.ShadowLbxCore;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.WelcomeActivity;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A label handed in by another app (a file manager's VIEW, a mail app's SEND) after the app's first start. */
@RunWith(RobolectricTestRunner.class)
public class OpenSharedLabelTest {
    private static final File TEMPLATE = new File("stubs/server-data/template/label/C101/T1011.lbx");
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowLbxCore.reset();
    }

    /** Through the EULA and the model choice to Home, then the other app's intent; followed to the screen it ends on. */
    private Activity handIn(Intent intent) {
        driver.launch();
        driver.tap(app.getString(R.string.eula_btn_yes));
        for (int i = 0; i < 5 && !(driver.top() instanceof WelcomeActivity); i++) driver.follow();
        driver.tap("PT-D610BT");
        driver.tap("Start");
        Activity shown = driver.startFromHost(intent);
        for (int i = 0; i < 5 && !(shown instanceof EditLabelActivity); i++) shown = driver.follow();
        return shown;
    }

    @Test
    public void anLbxFileHandedInWithViewOpensInTheEditor() throws IOException {
        File label = new File(tmp.getRoot(), "Spice jar.lbx");
        Files.copy(TEMPLATE.toPath(), label.toPath());

        Activity shown = handIn(new Intent(Intent.ACTION_VIEW, Uri.fromFile(label)));

        assertTrue(AppDriver.describe(shown), shown instanceof EditLabelActivity);
        EditLabelActivity editor = (EditLabelActivity) shown;
        assertEquals(label.getPath(), editor.getPrintParameter().getFilePath());
        assertTrue(editor.getLabelView().mObjectManager.getObjectList().size() > 0);
    }

    /** A mail app's share: its attachment's content URI as the stream, copied into the app's temporary folder. */
    @Test
    public void anLbxSharedAsAContentStreamIsCopiedAndOpens() throws IOException {
        Uri stream = Uri.parse("content://com.example.mail.attachments/42/Mailed.lbx");
        // the mail app's provider answers for its attachment
        shadowOf(app.getContentResolver()).registerInputStream(stream,
                new ByteArrayInputStream(Files.readAllBytes(TEMPLATE.toPath())));

        Activity shown = handIn(new Intent(Intent.ACTION_SEND).setType("application/octet-stream")
                .putExtra(Intent.EXTRA_STREAM, stream));

        assertTrue(AppDriver.describe(shown), shown instanceof EditLabelActivity);
        String opened = ((EditLabelActivity) shown).getPrintParameter().getFilePath();
        assertEquals(new File(TheDir.getTempPath(app), "Mailed.lbx").getAbsolutePath(), opened);
        assertTrue(((EditLabelActivity) shown).getLabelView().mObjectManager.getObjectList().size() > 0);
    }

    @Test
    public void aFileThatIsNoLabelShowsTheLoadError() throws IOException {
        File notALabel = new File(tmp.getRoot(), "notes.lbx");
        Files.write(notALabel.toPath(), "shopping: rice, tea".getBytes(StandardCharsets.UTF_8));

        Activity shown = handIn(new Intent(Intent.ACTION_VIEW, Uri.fromFile(notALabel)));

        assertTrue(AppDriver.describe(shown), shown instanceof EditLabelActivity);
        assertTrue(AppDriver.describe(shown), AppDriver.describe(shown).contains(app.getString(R.string.ERROR_LOADING_FAILED)));
    }
}
