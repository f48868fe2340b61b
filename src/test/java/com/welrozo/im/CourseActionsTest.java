/*
 * Checks several SDK calls against the IM server that the test base runs as sImServer. The first
 * test makes direct group and enterprise lookups and reads their return values. The second makes
 * three event and authority calls, checks that the returned request ids rise in call order, and
 * then reads what the server recorded for them. The third starts four account queries whose
 * receivers collect answers into one list. It then picks each answer out by its type, because the
 * callbacks may arrive in any order.
 */
package com.welrozo.im;

import com.google.gson.JsonObject;
import com.welrozo.account.UCSAccount;
import com.welrozo.account.bean.user.GetUserRegisterInfosResponse;
import com.welrozo.account.bean.user.PublicInfoResponse;
import com.welrozo.account.bean.user.UserBindingInfoResponse;
import com.welrozo.account.bean.user.UserBindingInfosResponse;
import com.welrozo.im.action.imp.UCSChatGroupAction;
import com.welrozo.im.action.imp.UCSEnterpriseReqAction;
import com.welrozo.im.action.imp.UCSEventAppearsAction;
import com.welrozo.im.action.imp.UCSPowerAction;
import com.welrozo.im.sdk.IResultReceiver;
import com.welrozo.im.sdk.communication.course.bean.contacts.request.enterprise.EnterIdAndUserIdRequest;
import com.welrozo.im.sdk.communication.course.bean.event.request.ShareEventRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CourseActionsTest extends AppTestBase {

    @Test
    public void groupAndEnterpriseQueriesAnswerFromTheServer() {
        // The chat action comes from the module that UCSClientModule looks up through the
        // UCSClient singleton.
        UCSChatGroupAction groupAction = UCSClientModule().getUcsChatAction();
        // Group 100 is known to the server and comes back with its name.
        assertEquals("项目组", groupAction.getGroupInfoBlock(100).getName());
        // An unknown group id gives null, not an exception.
        assertNull(groupAction.getGroupInfoBlock(999));

        UCSEnterpriseReqAction enterprise = new UCSEnterpriseReqAction();
        // The block call returns the enterprise user info as a string, so the test only checks
        // that the enterprise name appears in it.
        assertTrue(enterprise.getEnterUserInfoBlock(new EnterIdAndUserIdRequest(2, 10000001)).contains("样例集团"));
        // For a user with no enterprise record, the result is the four-letter text "null", not a
        // Java null.
        assertEquals("null", enterprise.getEnterUserInfoBlock(new EnterIdAndUserIdRequest(2, 10000002)));
    }

    @Test
    public void eventsAndAuthorityReturnRequestIdsAndAreRecorded() throws Exception {
        // The server's event list is shared by all tests, so the test takes its size now and
        // inspects only the events added after it.
        int before = sImServer.getEvents().size();
        long share = new UCSEventAppearsAction().appearShareEvent(new ShareEventRequest(2, "share_page"));
        long authority = new UCSPowerAction().getOpenJsSdkAuthorityByToken("t-1");
        long capture = UCSChat.appearCaptureEvent(1, "capture_page");
        // Each call returns a fresh id larger than the last, so share < authority < capture.
        assertTrue(share > 0 && authority > share && capture > authority);
        // The server records events asynchronously, so the test waits until exactly three new ones
        // have arrived.
        waitFor(() -> sImServer.getEvents().size() == before + 3);
        // Indexing by position assumes the server records the events in call order: share, then
        // authority, then capture.
        List<JsonObject> events = sImServer.getEvents().subList(before, before + 3);
        assertEquals("share_page", events.get(0).get("record").getAsString());
        assertEquals("t-1", events.get(1).get("token").getAsString());
        assertEquals("appearCaptureEvent", events.get(2).get("func").getAsString());
        // The eventType field carries the first argument passed to appearCaptureEvent.
        assertEquals(1, events.get(2).get("eventType").getAsInt());
    }

    @Test
    public void accountQueriesReachTheReceiverOnTheMainThread() throws Exception {
        // Errors go into the same list as results, so a failed query still counts toward the four
        // answers and the wait can end.
        List<Object> answers = new ArrayList<>();
        UCSAccount.getPublicInfo(null, 10000002, receiver(answers));
        UCSAccount.getUserBindingInfo(null, 10000003, receiver(answers));
        // Only 10000001 has a binding, so the unknown 12345678 is dropped from the result and the
        // list holds one entry.
        UCSAccount.getUserBindingInfos(null, new ArrayList<>(Arrays.asList(10000001, 12345678)), receiver(answers));
        // Of the two numbers, only the first belongs to a registered user, which is user 10000002.
        UCSAccount.getUserRegisterInfos(null, new ArrayList<>(Arrays.asList("13800000002", "13900000000")), receiver(answers));
        waitFor(() -> answers.size() == 4);

        // Each response type wraps a result that wraps the payload, hence the double getResult in
        // the checks below.
        PublicInfoResponse publicInfo = (PublicInfoResponse) answers.stream().filter(a -> a instanceof PublicInfoResponse).findFirst().get();
        assertTrue(publicInfo.isSuccess());
        assertEquals("Bob", publicInfo.getResult().getResult().getNickName());
        UserBindingInfoResponse binding = (UserBindingInfoResponse) answers.stream().filter(a -> a instanceof UserBindingInfoResponse).findFirst().get();
        assertEquals("13800000003", binding.getResult().getResult().getMobile());
        UserBindingInfosResponse bindings = (UserBindingInfosResponse) answers.stream().filter(a -> a instanceof UserBindingInfosResponse).findFirst().get();
        assertEquals(1, bindings.getResult().getResult().size());
        assertEquals(10000001, bindings.getResult().getResult().get(0).getUserNumber());
        GetUserRegisterInfosResponse registered = (GetUserRegisterInfosResponse) answers.stream().filter(a -> a instanceof GetUserRegisterInfosResponse).findFirst().get();
        assertEquals(1, registered.getResult().getResult().size());
        assertEquals(10000002, registered.getResult().getResult().get(0).getUserNumber());
        // Asserts that the registered user's nickname is not null.
        assertNotEquals(null, registered.getResult().getResult().get(0).getNickName());
    }

    private static UCSChatModule UCSClientModule() {
        return com.welrozo.im.sdk.UCSClient.getInstance().getService(UCSChatModule.class);
    }

    /**
     * The factory is generic so one helper serves every query. T is inferred from the receiver
     * type each UCSAccount call expects.
     */
    private static <T> IResultReceiver<T> receiver(List<Object> answers) {
        return new IResultReceiver<T>() {
            @Override
            public void complete(T result) {
                // Checks inside the callback that the SDK delivers results on the main looper and
                // not on a worker thread.
                assertEquals(android.os.Looper.getMainLooper(), android.os.Looper.myLooper());
                answers.add(result);
            }

            @Override
            public void onException(Throwable throwable) {
                // A throwable is stored as an answer. The type filter then finds no matching
                // response, and get() fails the test.
                answers.add(throwable);
            }
        };
    }
}
