/*
 * Drives the group and meeting screens end to end through the helpers inherited from AppTest. Each
 * test logs in, moves by tapping rows and views, and waits for the screen or dialog it expects. It
 * then checks both what is shown and what the test server recorded in its groups and reports maps.
 * A group chat is either built through the UI or set up with invoke, then reached from the home
 * conversation list by openSettings. The settings checks read the top fragment's list and the
 * groupOwnerId it loaded. The last test runs the contacts comparator alone, with no UI.
 */
package com.sm.xchamber.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.example.wsq.library.bean.ContactBean;
import com.sm.xchamber.app.db.MessageDB;
import com.sm.xchamber.app.fragment.chamber.MemberFragment;
import com.sm.xchamber.app.fragment.main.MainFragment;
import com.sm.xchamber.app.fragment.message.im.*;
import com.sm.xchamber.app.listener.OnHttpResultListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Groups and meetings: create, settings as owner and as member, complaint and report; the contacts' sort. */
public class GroupTest extends AppTest {

    @Test
    public void createMeetingWithTwoMembersThenDissolveIt() {
        login("13800000001");
        tap(home().findViewById(R.id.rv_tiles), 3); // 发起会议
        // Create is tapped with the name still empty, so the name prompt must appear and be
        // dismissed before the form can be filled.
        click(R.id.tv_create_wechat); // no name yet
        waitFor(() -> "请输入群名称".equals(dialogMessage()));
        clickDialog(R.id.tv_dialog_positive);
        type(R.id.et_group_chat_name, "季度例会");
        type(R.id.et_group_chat_message, "讨论季度工作");
        // The 30-day option is what the server later stores as group_valid 30.
        click(R.id.rb_day30);

        click(R.id.ll_select_user);
        waitFor(() -> top() instanceof MemberFragment && listSize() == 3);
        // The picker lists all three contacts, the signed-in user included, in this order.
        assertEquals("李四;王五;张三", names(list()));
        tap(list(), 2); // myself: disabled, stays unchecked
        tap(list(), 0);
        tap(list(), 1);
        CheckBox self = holder(list(), 2).itemView.findViewById(R.id.cb_check);
        // This holds only if the self row's box is both disabled and unchecked after the tap at
        // index 2.
        assertFalse(self.isEnabled() || self.isChecked());
        click(R.id.tv_affirm);
        // The summary joins the two checked names with a comma and counts only them.
        assertEquals("李四,王五(2人)", text(R.id.tv_select_user));

        idleFor(1000); // the create button's guard
        click(R.id.tv_create_wechat);
        waitFor(() -> "创建成功".equals(dialogMessage()));
        clickDialog(R.id.tv_dialog_positive);
        // The new group is stored under id 13; its members hold ids 1, 2 and 3, so the creator is
        // added beside the two picked, and is_meeting is 1.
        Map<String, Object> g = server.groups().get(13);
        assertEquals("季度例会 讨论季度工作 1 30 [1, 2, 3]", g.get("group_name") + " " + g.get("group_introduction") + " "
                + g.get("is_meeting") + " " + g.get("group_valid") + " " + g.get("members"));
        assertEquals("季度例会", names(conversations()));

        openSettings();
        // A meeting labels its first rows 会议名称 and 会议介绍, and owner "1" means the creator owns it,
        // which the dissolve row requires.
        waitFor(() -> rows().startsWith("会议名称|季度例会;会议介绍|讨论季度工作;") && "1".equals(owner()));
        tap(list(), 5); // 解散群组
        assertEquals("您确定要解散群 季度例会吗", dialogMessage());
        clickDialog(R.id.tv_dialog_positive);
        waitFor(() -> top() instanceof MainFragment);
        // Dissolving removes the group from the server and its conversation from the home list.
        assertNull(server.groups().get(13));
        assertEquals("", names(conversations()));
    }

    @Test
    public void ownerRenamesEditsIntroductionAndTransfers() {
        login("13800000001");
        // Group 11 is set up without the form; its introduction 仓储项目沟通 comes from the server, as
        // the row check shows.
        invoke("create_group_chat", new String[]{"项目群", "11"});
        openSettings();
        // The exact string pins the row order that the index taps below rely on: 0 name, 1
        // introduction, 3 transfer.
        waitFor(() -> rows().equals("群组名称|项目群;群组介绍|仓储项目沟通;群组成员|;群主转让|;清空聊天记录|;解散群组|;投诉|")
                && "1".equals(owner()));

        tap(list(), 0);
        assertEquals("项目群", text(R.id.et_name));
        // A lone space is refused with the same prompt as an empty name.
        type(R.id.et_name, " ");
        click(R.id.tv_affirm);
        waitFor(() -> "请输入群名称".equals(dialogMessage()));
        clickDialog(R.id.tv_dialog_positive);
        type(R.id.et_name, "仓储项目群");
        click(R.id.tv_affirm);
        waitFor(() -> top() instanceof GroupRoomSettingFragment);
        tap(list(), 1);
        // The introduction editor reuses et_name, titled 群组介绍 and starting empty.
        assertEquals("群组介绍|", text(R.id.tv_title) + "|" + text(R.id.et_name));
        type(R.id.et_name, "二期仓储沟通");
        click(R.id.tv_affirm);
        waitFor(() -> top() instanceof GroupRoomSettingFragment);
        assertTrue(rows().startsWith("群组名称|仓储项目群;群组介绍|二期仓储沟通;"));
        // Both edits reach server group 11.
        Map<String, Object> g = server.groups().get(11);
        assertEquals("仓储项目群|二期仓储沟通", g.get("group_name") + "|" + g.get("group_introduction"));

        tap(list(), 3); // 群主转让
        waitFor(() -> top() instanceof GroupUserFragment && listSize() == 2);
        assertEquals("李四;张三", names(list()));
        tap(list(), 0);
        assertEquals("您确定要将群主转让给 李四 吗", dialogMessage());
        clickDialog(R.id.tv_dialog_positive);
        waitFor(() -> "转让成功".equals(dialogMessage()));
        // Confirming for 李四 at row 0 makes user 2 the owner on the server.
        assertEquals(2, g.get("owner"));
        clickDialog(R.id.tv_dialog_positive);
        // After the success dialog the app returns to the chat, whose title shows the new name.
        assertTrue(top() instanceof ChatFragment);
        assertEquals("仓储项目群", text(R.id.tv_title));
    }

    @Test
    public void memberIsRefusedOwnerRowsClearsHistoryAndReports() throws Exception {
        login("13800000001");
        invoke("create_group_chat", new String[]{"旅游群", "12"});
        // A stored message for group 12 puts 旅游群 in the home list so it can be tapped.
        MessageDB.getInstance().savePerson(msg("周末出游", "sjh_1_1", "12", "sjh_1_2"));
        idle();
        tap(conversations(), 0);
        assertEquals(1, listSize());
        click(R.id.tv_affirm);
        // Owner "2" means the signed-in user 1 is a plain member here.
        waitFor(() -> "2".equals(owner()));
        for (int row : new int[]{0, 1, 3, 5}) {
            // Reset so a toast from the previous row cannot satisfy the next check.
            ShadowToast.reset();
            tap(list(), row);
            assertEquals("暂无权限", getTextOfLatestToast());
        }

        tap(list(), 4); // 清空聊天记录
        clickDialog(R.id.tv_dialog_positive);
        assertEquals("已清空", getTextOfLatestToast());
        // Clearing removes the stored messages of this conversation.
        assertTrue(MessageDB.getInstance().queryMessages("sjh_1_1", "12").isEmpty());
        click(R.id.ll_back);
        assertEquals(0, listSize()); // the chat behind
        click(R.id.tv_affirm);

        tap(list(), 6); // 投诉
        // The complaint row opens a list of four reasons.
        waitFor(() -> listSize() == 4);
        click(R.id.tv_know);
        assertTrue(top() instanceof ComplaintKnowFragment);
        click(R.id.ll_back);
        tap(list(), 1); // 违法犯罪
        // Kept so its result callback and move listener can be called directly.
        ReportFragment report = (ReportFragment) top();
        // Granted up front so the add cell starts a pick intent.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            // The add cell is always the last row.
            tap(list(), listSize() - 1); // the add cell
            assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
            File f = new File(activity.getCacheDir(), name);
            Files.write(f.toPath(), name.getBytes());
            int n = listSize();
            // The pick is answered by hand with request code 1; each accepted image inserts one
            // cell before the add cell.
            report.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
            waitFor(() -> listSize() == n + 1);
        }
        RecyclerView rv = list(); // [up1, up2, up3, add]
        // Moving an upload onto the add cell is refused.
        assertFalse(report.moveListener.onItemMove(holder(rv, 0), holder(rv, 3))); // not onto the add cell
        // Swapping the first two gives [up2, up1, up3, add].
        assertTrue(report.moveListener.onItemMove(holder(rv, 1), holder(rv, 0)));
        // Dismissing index 2 drops up3, leaving [up2, up1, add], which fixes the image order sent
        // below.
        report.moveListener.onItemDismiss(holder(rv, 2));
        click(R.id.tv_affirm); // no description
        waitFor(() -> "请填写投诉内容".equals(dialogMessage()));
        clickDialog(R.id.tv_dialog_positive);
        type(R.id.et_content, "以出游为名收取费用");
        click(R.id.tv_affirm);
        waitFor(() -> top() instanceof ComplaintFragment);
        Map<String, Object> r = server.reports().get(0);
        String host = server.getHost() + "files/";
        // Reason row 1 is sent as reason_id 2, and the images arrive as server file URLs in the
        // reordered order.
        assertEquals("2 12 以出游为名收取费用 [" + host + "up2.png, " + host + "up1.png]",
                r.get("reason_id") + " " + r.get("group_id") + " " + r.get("content") + " " + r.get("images"));
        click(R.id.tv_know);
        assertNull(top().getArguments()); // not the report's bundle
    }

    @Test
    public void contactsSortByPinyinWithHashFirstAndAtLast() {
        List<ContactBean> list = new ArrayList<>();
        for (String p : new String[]{"@", "zhangsan", "#", "lisi", "wangwu"}) {
            list.add(new ContactBean());
            list.get(list.size() - 1).setPinyin(p);
        }
        // PinyinComparator is an inner class, so an OnHttpResultListener is built only to create
        // it.
        list.sort(new OnHttpResultListener<>().new PinyinComparator());
        String out = "";
        for (ContactBean b : list) out += b.getPinyin() + " ";
        // "#" sorts first, "@" last, and the names alphabetically between them.
        assertEquals("# lisi wangwu zhangsan @ ", out);
    }

    private RecyclerView conversations() {
        return home().findViewById(R.id.rv_message);
    }

    /** From home: open the first conversation, then its 设置. */
    private void openSettings() {
        tap(conversations(), 0);
        assertTrue(top() instanceof ChatFragment);
        click(R.id.tv_affirm);
        assertTrue(top() instanceof GroupRoomSettingFragment);
    }

    private RecyclerView list() {
        // Every screen used here shares this id, so this reads whichever fragment is on top.
        return view(R.id.rv_RecyclerView);
    }

    private String rows() {
        // Joins each row as label|value with ";" between rows.
        return names(list(), R.id.tv_message);
    }

    /** The owner the settings screen got from api/groupusers. */
    private String owner() {
        // Null until the member list has loaded, so waits compare with "1".equals(owner()) rather
        // than calling equals on it.
        return ReflectionHelpers.getField(top(), "groupOwnerId");
    }
}
