/*
 * Tests conference rules that run without a server: MemberStateDeserializer's number cleaning,
 * TmCache's text-state and current-state lists, TmDataTool's string helpers, and the equality
 * rules of SelectMemberItem, MemberStateBean and TmMemberBean. TmCache is a singleton shared
 * across tests, so emptyTheCache resets all three of its lists after each one.
 */
package com.welrozo.im;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welrozo.im.module.newteleconference.bean.MemberStateDeserializer;
import com.welrozo.im.module.newteleconference.bean.SelectMemberItem;
import com.welrozo.im.module.newteleconference.bean.websocketbeans.MemberStateBean;
import com.welrozo.im.module.newteleconference.manager.TmCache;
import com.welrozo.im.module.newteleconference.manager.TmDataTool;
import com.welrozo.im.module.newteleconference.manager.TmMemberBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The conference rules that need no server: member state parsing, the state cache, the text
 * helpers and when two picked members are the same.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceRulesTest {

    /**
     * Builds a Gson with MemberStateDeserializer registered for MemberStateBean, so every parse
     * runs the custom number handling.
     */
    private static MemberStateBean parse(String json) {
        Gson gson = new GsonBuilder().registerTypeAdapter(MemberStateBean.class, new MemberStateDeserializer()).create();
        return gson.fromJson(json, MemberStateBean.class);
    }

    /**
     * Builds a role-2 member named Bob with the given time and mobile; the subscriber state is set
     * afterwards because this constructor takes none.
     */
    private static MemberStateBean state(String time, String mobile, int subscriberState) {
        MemberStateBean bean = new MemberStateBean(time, "Bob", mobile, 2, "");
        bean.setSubscriberState(subscriberState);
        return bean;
    }

    @After
    public void emptyTheCache() {
        TmCache.getInstance().clearAllBean();
        TmCache.getInstance().clear_Lst_bean_textState();
        TmCache.getInstance().setLst_bean_forCurrentState(new ArrayList<>());
    }

    @Test
    public void deserializerCleansTheNumberAndDerivesBindMobileOrSimbaId() {
        // Worked example: "+86 138-0000-0002" loses its prefix and separators to give 13800000002,
        // and with no bindMobile in the JSON the cleaned number is also taken as bindMobile.
        MemberStateBean phone = parse("{\"mobile\":\"+86 138-0000-0002\"}");
        assertEquals("13800000002", phone.getConfPhoneNum());
        assertEquals(13800000002L, phone.getBindMobile());
        // A bindMobile or simbaID present in the JSON wins over the value derived from the number;
        // an eight-digit number gives simbaID, while "abc" is kept as it is and "123" leaves
        // simbaID at 0.
        assertEquals(7, parse("{\"mobile\":\"13800000002\",\"bindMobile\":7}").getBindMobile());
        assertEquals(10000002, parse("{\"mobile\":\"10000002\"}").getSimbaID());
        assertEquals(5, parse("{\"mobile\":\"10000002\",\"simbaID\":5}").getSimbaID());
        assertEquals("abc", parse("{\"mobile\":\"abc\"}").getMobile());
        assertEquals(0, parse("{\"mobile\":\"123\"}").getSimbaID());
    }

    @Test
    public void cacheSkipsARepeatOfTheLastLineAndFindsEarlierStatesByMobile() {
        TmCache cache = TmCache.getInstance();
        cache.clear_Lst_bean_textState();
        // Four adds give three lines: the second add repeats the last line exactly and is skipped,
        // while the fourth repeats only the first line, not the last one, so it is kept.
        cache.addState2Cache(state("10:00:00", "13800000002", 1));
        cache.addState2Cache(state("10:00:00", "13800000002", 1));
        cache.addState2Cache(state("10:00:01", "13800000002", 4));
        cache.addState2Cache(state("10:00:00", "13800000002", 1));
        assertEquals(3, cache.getAllTextState().size());

        cache.setLst_bean_forCurrentState(new ArrayList<>());
        // The current-state list is empty, so the 1 returned for Bob can only come from the text
        // states added above.
        assertEquals(1, cache.findBeforeState(state("", "13800000002", 3)));
        // Worked through: 5 is added for Bob; 2 for the same mobile returns false and does not
        // replace it; an entry with an empty mobile is still accepted. Afterwards findBeforeState
        // gives 5 from the current-state list rather than the 1 in the text cache.
        assertTrue(cache.addTempCurrentMemberStatusInfo(state("", "13800000002", 5)));
        assertFalse(cache.addTempCurrentMemberStatusInfo(state("", "13800000002", 2)));
        assertTrue(cache.addTempCurrentMemberStatusInfo(state("", "", 2)));
        assertEquals(5, cache.findBeforeState(state("", "13800000002", 3)));

        MemberStateBean me = new MemberStateBean("me", "13800000001", 1, "");
        MemberStateBean bob = new MemberStateBean("Bob", "10000002", 2, "");
        cache.addTmStateToHaveSelect(Arrays.asList(me, bob));
        // Of the two selected members, only Bob ends up in the choose list; the host, me (role 1),
        // is left out.
        cache.initChooseTmPersonData();
        assertEquals(Arrays.asList(bob), cache.getChooseTmPersonData());
        // Without a bindMobile, Bob keeps 10000002 when switching to mobile numbers; once
        // bindMobile is set he takes it, and passing true switches him back.
        cache.changeAllMemberConfNum(false);
        assertEquals("10000002", bob.getConfPhoneNum());
        bob.setBindMobile(13800000002L);
        cache.changeAllMemberConfNum(false);
        assertEquals("13800000002", bob.getConfPhoneNum());
        cache.changeAllMemberConfNum(true);
        assertEquals("10000002", bob.getConfPhoneNum());
    }

    @Test
    public void textHelpersFormatNamesNumbersAndLetters() {
        // Parentheses are dropped and the last two characters kept ("Li (Ming)" gives "ng"); a
        // name of two characters comes back whole.
        assertEquals("ng", TmDataTool.getColorHeadName("Li (Ming)"));
        assertEquals("Al", TmDataTool.getColorHeadName("Al"));
        // A +86 or 0086 prefix and separators are removed, but "861234" keeps its leading 86.
        assertEquals("13800000002", TmDataTool.formatPhoneNumForStartConference("+86 138 0000 0002"));
        assertEquals("13800000002", TmDataTool.formatPhoneNumForStartConference("0086-13800000002"));
        assertEquals("861234", TmDataTool.formatPhoneNumForStartConference("861234"));
        // ASCII parentheses are turned into full-width ones.
        assertEquals("A（B）", TmDataTool.formatNameForStartConference("A(B)"));
        // Each comma-separated id is put on its own line, and a trailing comma adds no empty line.
        assertEquals("a\nb\n", TmDataTool.getLineStrsBysIDs("a,b,"));
        assertEquals(TmDataTool.colors[3], TmDataTool.getRoundColor("AB"));
        assertEquals(TmDataTool.colors[0], TmDataTool.getRoundColor(""));
        // Leading spaces are skipped and the first letter is upper-cased; a first character that
        // is not a letter gives "#".
        assertEquals("B", TmDataTool.getAlpha("  bob"));
        assertEquals("#", TmDataTool.getAlpha("1a"));
        // An unknown notice type gives an empty text rather than failing.
        assertEquals("", TmDataTool.getTmInfoChangeNoticeText(99));
        assertTrue(TmDataTool.getTmInfoChangeNoticeText(TmDataTool.TYPE_tmIsMuteTrue).endsWith("全员禁言"));
    }

    @Test
    public void pickedMembersAreEqualByUserIdElseByTheirKindsKey() {
        // Members with the same user id are equal even though their mobiles and names differ.
        SelectMemberItem user = SelectMemberItem.createUserMember(10000002, "13800000002", "Bob");
        SelectMemberItem sameUser = SelectMemberItem.createByNormalBean(
                new com.welrozo.im.module.newteleconference.bean.showData.ShowNormalStateBean("B", "1", 10000002));
        assertEquals(user, sameUser);
        // With user id 0, equality falls to the mobile, so two items that differ only in name are
        // equal; with no mobile as well, even identical items are unequal.
        assertEquals(SelectMemberItem.createUserMember(0, "13900000004", "Dan"),
                SelectMemberItem.createUserMember(0, "13900000004", "D"));
        assertNotEquals(SelectMemberItem.createUserMember(0, null, "Dan"), SelectMemberItem.createUserMember(0, null, "Dan"));
        SelectMemberItem depart = SelectMemberItem.createEmptyItem();
        depart.mType = SelectMemberItem.DEPART_TYPE;
        depart.departid = "d1";
        depart.enterid = 1;
        // Department items compare by departid and enterid, so changing enterid alone breaks
        // equality.
        assertEquals(depart, SelectMemberItem.obtainDepartItem("d1", 1));
        assertNotEquals(depart, SelectMemberItem.obtainDepartItem("d1", 2));
        assertNotEquals(SelectMemberItem.createEmptyItem(), SelectMemberItem.createUserMember(0, "1", "x"));
    }

    @Test
    public void equalMembersAreOneInAHashSet() {
        // Members that differ only in name, and TmMemberBeans with the same phone number, count as
        // one element in a HashSet, so equals and hashCode agree on the number.
        assertEquals(1, new HashSet<>(Arrays.asList(new MemberStateBean("Bob", "13800000002", 2, ""),
                new MemberStateBean("B", "13800000002", 2, ""))).size());
        TmMemberBean bob = new TmMemberBean();
        bob.setPhoneNum("13800000002");
        TmMemberBean same = new TmMemberBean();
        same.setPhoneNum("13800000002");
        assertEquals(1, new HashSet<>(Arrays.asList(bob, same)).size());
    }
}
