/*
 * Checks the share-file HTTP action: the headers it builds, and its calls against a
 * FileStandInServer whose base URL ends in a slash. An empty token or a stopped server makes the
 * calls return null, while out-of-range arguments give an empty list.
 */
package com.welrozo.im.action.imp;

import com.welrozo.im.AppTestBase;
import com.welrozo.im.UCSChat;
import com.welrozo.im.UCSChatModule;
import com.welrozo.im.sdk.UCSClient;
import com.welrozo.im.sdk.UCSConfig;
import com.welrozo.im.sdk.storage.config.ConfigSharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import cn.isimba.util.MD5Util;
import standin.FileStandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ShareFileHttpActionTest extends AppTestBase {

    @Test
    public void headersCarryTheValidCodeOfTheirTimestampAndVersion_theSidAndTheEnterprise() {
        UCSChat.getCurrentUserEnterListCache().setCurrentEnterId(2);
        // A null service is enough for building headers; enterId comes from the current enterprise
        // set just above.
        Map<String, String> headers = new UCSShareFileHttpAction(null, app).getHttpActionHeaderMap(app);
        // valid-code is the MD5 of a fixed prefix joined with the header's own endTimestamp and
        // version, so the check holds whatever timestamp was used. The next line pins MD5Util to a
        // known digest.
        assertEquals(MD5Util.generate("simba-uc::" + headers.get("endTimestamp") + "::" + headers.get("version")), headers.get("valid-code"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.generate("123456"));
        // Joining four headers checks user-agent, sid and enterId in one assertion; enterId is 2
        // from setCurrentEnterId.
        assertEquals("Simba::android::client ucschat-android 2", headers.get("user-agent") + " " + headers.get("sid") + " " + headers.get("enterId"));
    }

    @Test
    public void aBaseUrlEndingInSlashStillReachesTheServlets_noTokenOrNoServerGivesNoPage() throws Exception {
        FileStandInServer server = new FileStandInServer(0);
        server.startAndWait();
        UCSConfig.getConfigSharedPreferencesManager().setUrl(app, ConfigSharedPreferencesManager.KEY_SHARE_FILE_URL, server.getUrl("/"));
        UCSShareFileHttpAction action = new UCSShareFileHttpAction(UCSClient.getInstance().getService(UCSChatModule.class), app);
        // The base URL ends in a slash, yet these paged results show the servlets are still
        // reached.
        assertEquals(2, action.getAllShareFilePage("t").getResult().getPageCount());
        assertEquals("readme.txt", action.getShareFileListByFoldId("t", 101, 0, 5, 2).getResult().get(2).getShowFileName());
        // These arguments give an empty list rather than null, unlike the two failure cases below.
        assertEquals(0, action.getShareFileList("t", 100, 0, 20, 9).getResult().size());
        assertNull(action.getShareFileList("", 100, 0, 20, 1));
        server.stop();
        // Once the server is stopped the request fails, and the action returns null instead of
        // throwing.
        assertNull(action.getShareFileList("t", 100, 0, 20, 1));
    }
}
