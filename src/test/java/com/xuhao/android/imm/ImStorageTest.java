/*
 * Checks OkIM's local message and unread-count storage directly, with no server or socket. setUp
 * initialises OkIM for each test, message builds a text TalkingMsgData for a scene, and each test
 * saves rows and reads them back through OkIM's query methods. Every test uses its own scene id,
 * so its queries see only the rows it saved.
 */
package com.xuhao.android.imm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.xuhao.android.im.sdk.OkIM;
import com.xuhao.android.im.sdk.bean.talking.TalkingCountData;
import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.type.Message;
import com.xuhao.android.im.type.MessageStatus;
import com.xuhao.android.im.type.Reader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Job L3, storage: OkIM keeps messages and unread counts in the greenDAO tables (DaoMaster,
 * TalkingMsgDataDao, TalkingCountDataDao); history pages go backwards in time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImStorageTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        OkIM.init(app, false, false);
    }

    private static TalkingMsgData message(String scene, String msgId, long time, int read) {
        TalkingMsgData data = new TalkingMsgData();
        data.setSceneId(scene);
        data.setMsgId(msgId);
        data.setTimeStamp(time);
        data.setMsgRead(read);
        data.setMsgType(Message.TEXT);
        // The content is derived from the time, for example time 3000 gives "m3000".
        data.setContent("m" + time);
        return data;
    }

    @Test
    public void historyPagesGoBackFromTheGivenTime() {
        List<TalkingMsgData> list = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            list.add(message("page-scene", "page-" + i, 1000L * i, Reader.UNREAD));
        }
        OkIM.saveMsgs(list);

        // With rows at 1000 to 5000, a page of 2 before 4000 holds only rows older than 4000, the
        // two closest, in ascending order: 2000 then 3000.
        List<TalkingMsgData> page = OkIM.queryAllMsg("page-scene", 4000L, 2);
        assertEquals(2, page.size());
        assertEquals(2000L, page.get(0).getTimeStamp());
        assertEquals(3000L, page.get(1).getTimeStamp());
        assertEquals(5, OkIM.queryAllMsg("page-scene").size());
    }

    @Test
    public void savingTheSameMessageAgainReplacesIt() {
        TalkingMsgData first = message("replace-scene", "same-id", 1000L, Reader.UNREAD);
        OkIM.saveMsg(first);
        TalkingMsgData again = message("replace-scene", "same-id", 1000L, Reader.UNREAD);
        again.setMsgStatus(MessageStatus.FAILURE);
        // The second save has the same msgId, so it replaces the first row instead of adding one,
        // and its FAILURE status wins.
        OkIM.saveMsg(again);

        assertEquals(1, OkIM.queryAllMsg("replace-scene").size());
        assertEquals(MessageStatus.FAILURE, OkIM.queryMsg("same-id").getMsgStatus());
    }

    @Test
    public void readReceiptFindsTheUnreadMessagesUpToItsTime() {
        OkIM.saveMsg(message("read-scene", "r1", 1000L, Reader.UNREAD));
        OkIM.saveMsg(message("read-scene", "r2", 2000L, Reader.READ));
        OkIM.saveMsg(message("read-scene", "r3", 3000L, Reader.UNREAD));

        // With a limit of 2500, r3 (3000) is too late and r2 is already read, leaving only r1.
        List<TalkingMsgData> unread = OkIM.queryAllUnreadMsg("read-scene", 2500L);
        assertEquals(1, unread.size());
        assertEquals("r1", unread.get(0).getMsgId());
    }

    @Test
    public void unreadCountIsOneRowPerScene() {
        assertNull(OkIM.queryCount("count-scene"));
        OkIM.saveCount(new TalkingCountData("count-scene", 1));
        TalkingCountData count = OkIM.queryCount("count-scene");
        assertNotNull(count);
        // The stored count goes from 1 to 2 here, then a new object for the same scene sets it to
        // 5, and the query returns that single row.
        count.setUnread(count.getUnread() + 1);
        OkIM.saveCount(count);
        OkIM.saveCount(new TalkingCountData("count-scene", 5));

        assertEquals(5, OkIM.queryCount("count-scene").getUnread());
    }
}
