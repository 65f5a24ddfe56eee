package com.obvovan.ptouch.escloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.util.Arrays;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The template server's four requests as the cloud synchronizers make them, against the stand-in of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class EsCloudConnectionTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private LocalTemplateServer server;
    private final EsCloudConnection cloud = new EsCloudConnection();

    @Before
    public void startServer() throws Exception {
        server = LocalTemplateServer.start(new File("stubs/server-data"));
        // as CategorySynchronizer and ContentsSynchronizer set it
        EsCloudConnection.isCategoryOrContentsListWithThumnail = false;
    }

    @After
    public void stopServer() {
        server.stop();
        EsCloudConnection.isCategoryOrContentsListWithThumnail = true;
    }

    @Test
    public void downloadsCategoriesTheirTemplatesAndThumbnails() throws Exception {
        // CategorySynchronizer: the query languages in turn (en-US: ENU, ENG) until one gives a list
        EsCloudConnection.CategoryInfo[] categories = null;
        for (String lang : MSlocale.getContentsQueryLanguages()) {
            categories = cloud.getCategoryList(null, "template", lang, "label");
            if (categories != null) break;
        }
        assertNotNull(categories);
        assertArrayEquals(new String[] {"C101:Office:ENG", "C102:Home:ENG"}, Arrays.stream(categories)
                .map(c -> c.categoryId + ":" + c.displayName + ":" + c.langId).toArray());

        // ContentsSynchronizer: the templates of one category
        EsCloudConnection.ContentInfo[] templates =
                cloud.getContentList(null, "C101", "template", "ENG", "", "label", "");
        assertArrayEquals(new String[] {"T1011:Name badge:1.0", "T1012:File folder:1.1"}, Arrays.stream(templates)
                .map(t -> t.contentId + ":" + t.displayName + ":" + t.version).toArray());

        // CloudDownloadContentSynchronizer: a template saved under its file name
        File lbx = new File(tmp.getRoot(), "Name badge,T1011,1.0_20261101_.lbx");
        assertTrue(cloud.getContent("T1011", lbx.getPath()).success);
        try (ZipFile zip = new ZipFile(lbx)) {
            assertNotNull(zip.getEntry("label.xml"));
            assertNotNull(zip.getEntry("prop.xml"));
        }

        EsCloudConnection.Result result = cloud.new Result();
        Bitmap thumbnail = cloud.getThumbnail(result, "T1011");
        assertTrue(result.success);
        assertEquals(40, thumbnail.getWidth());
    }

    @Test
    public void withNoServerTheCallsFailWithoutThrowing() {
        server.stop();
        assertNull(cloud.getCategoryList(null, "template", "ENG", "label"));
        assertNull(cloud.getContentList(null, "C101", "template", "ENG", "", "label", ""));
        File lbx = new File(tmp.getRoot(), "Name badge,T1011,1.0_20261101_.lbx");
        assertFalse(cloud.getContent("T1011", lbx.getPath()).success);
        assertFalse(lbx.exists());
    }

    @Test
    public void aTemplateTheServerLacksGivesItsErrorCodeAndNoFile() {
        File lbx = new File(tmp.getRoot(), "Gone,T9999,1.0_20261101_.lbx");
        EsCloudConnection.Result result = cloud.getContent("T9999", lbx.getPath());
        assertFalse(result.success);
        assertEquals("E000102", result.errorCode);
        assertFalse(lbx.exists());
    }
}
