/*
 * Robolectric tests for the chamber-building screens, run through AppTest against the StubServer.
 * Each test signs in, then opens ChamberDJFragment from home tile 0 to browse or tile 1 to manage,
 * and taps one of six tiles. The tests then check titles, list rows, details pages, publishing and
 * preview. Expected texts and counts follow what the server returns.
 */
package com.sm.xchamber.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.wsq.library.utils.DateUtil;
import com.sm.xchamber.app.fragment.chamber.dj.*;
import com.sm.xchamber.app.fragment.main.MainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Chamber building: the six tiles, lists, details, publishing and preview. */
public class ChamberDJTest extends AppTest {
    /**
     * Tile labels in grid order. Index 5 opens the conference list and the others a dynamic list;
     * management titles add "管理".
     */
    private static final String[] TILES = {"规章制度", "会务公开", "学习", "组织信息", "会员风采", "会议"};

    /** Signs in and taps home tile 0 (商会建设) or 1 (建设管理). */
    private void home(int tile) {
        // Logs in only on the first call in a test, so a second home() reuses the same session.
        if (activity == null) login("13800000001");
        waitFor(() -> "1".equals(shared().onGetString("chamber_id")));
        tap(home().findViewById(R.id.rv_tiles), tile);
        assertTrue(top() instanceof ChamberDJFragment);
    }

    private RecyclerView list(int count) {
        RecyclerView rv = view(R.id.rv_RecyclerView);
        int empty = count == 0 ? View.VISIBLE : View.GONE;
        // Waits for both the item count and the empty view, which shows only when count is 0, so a
        // stale list is not read.
        waitFor(() -> rv.getAdapter().getItemCount() == count && view(R.id.ll_not_record).getVisibility() == empty);
        return rv;
    }

    private String item(int pos, int id) {
        return ((TextView) holder(view(R.id.rv_RecyclerView), pos).itemView.findViewById(id)).getText().toString();
    }

    private String date(Object seconds) {
        // Server times are in seconds and are formatted as yyyy-MM-dd for comparison.
        return DateUtil.onDateFormat("" + seconds, "yyyy-MM-dd");
    }

    private String details() {
        return text(R.id.tv_dj_name) + "|" + text(R.id.tv_create_people) + "|" + text(R.id.tv_create_time);
    }

    @Test
    public void eachTileOpensItsListWithTitleAndType() {
        // newest of types 4, 2, 1, 5, 3 and of the conferences
        String[] first = {"支部委员名单", "财务收支公开", "会费管理办法", null, "企业合规讲座", "秘书处工作会"};
        // Expected rows per tile: 组织信息 at index 3 is empty, which is why first[3] is null, and 会议
        // has 3.
        int[] counts = {2, 2, 2, 0, 2, 3};
        for (int status = 0; status < 2; status++) {
            home(status);
            // The banner shows only when browsing.
            assertEquals(status == 0 ? View.VISIBLE : View.GONE, view(R.id.v_dj_banner).getVisibility());
            for (int i = 0; i < 6; i++) {
                tap(view(R.id.rv_RecyclerView), i);
                assertEquals(i == 5 ? ChamberDJConferenceListFragment.class : ChamberDJListFragment.class, top().getClass());
                assertEquals(TILES[i] + (status == 0 ? "" : "管理"), text(R.id.tv_title));
                // tv_affirm, which opens the publish page, shows only in management lists.
                assertEquals(status == 0 ? View.GONE : View.VISIBLE, view(R.id.tv_affirm).getVisibility());
                list(counts[i]);
                if (first[i] != null) assertEquals(first[i], item(0, R.id.tv_name));
                // Back from a list returns to the tile grid, and back from the grid returns to
                // MainFragment.
                click(R.id.ll_back);
                assertTrue(top() instanceof ChamberDJFragment);
            }
            click(R.id.ll_back);
            assertTrue(top() instanceof MainFragment);
        }
    }

    @Test
    public void listShowsServerItemsAndTapShowsDetails() {
        home(0);
        tap(view(R.id.rv_RecyclerView), 5);
        RecyclerView rv = list(3);
        // Row 1 of the conference list as the list shows it; the details page must repeat the same
        // three texts.
        String shown = "会员代表大会|发布人：李四|" + date(1700900000);
        assertEquals(shown, item(1, R.id.tv_name) + "|" + item(1, R.id.tv_publisher) + "|" + item(1, R.id.tv_time));
        tap(rv, 1);
        waitFor(() -> details().equals(shown));
        // The content HTML is loaded into the WebView unchanged.
        assertEquals("<p>选举产生新一届理事。</p>", shadowOf((WebView) view(R.id.wv_WebView)).getLastLoadDataWithBaseURL().data);

        click(R.id.ll_back);
        click(R.id.ll_back);
        tap(view(R.id.rv_RecyclerView), 2); // 学习: details by getPartyDynamicDetail
        tap(list(2), 1);
        waitFor(() -> details().equals("商会章程|发布人：张三|" + date(1700000000)));
    }

    private void publish(String title, String content) {
        click(R.id.tv_affirm);
        assertTrue(top() instanceof ChamberDJPublishFragment);
        type(R.id.et_dj_title, title);
        type(R.id.et_dj_content, content);
        click(R.id.tv_publish);
    }

    @Test
    public void managementPublishesOnceTheTitleIsGiven() {
        home(1);
        tap(view(R.id.rv_RecyclerView), 3); // 组织信息管理, type 5: empty
        list(0);
        publish("", "<p>换届选举</p>");
        // An empty title shows a message dialog and keeps the publish page open; the positive
        // button closes the dialog.
        waitFor(() -> "请输入标题".equals(dialogMessage()));
        clickDialog(R.id.tv_dialog_positive);
        type(R.id.et_dj_title, "支部换届通知");
        click(R.id.tv_publish);
        // A successful publish returns to the list, which reloads with the new item first.
        waitFor(() -> top() instanceof ChamberDJListFragment);
        assertEquals("发布成功", getTextOfLatestToast());
        RecyclerView rv = list(1);
        assertEquals("支部换届通知|发布人：张三", item(0, R.id.tv_name) + "|" + item(0, R.id.tv_publisher));
        // The test expects the new dynamic at index 12 of the server store with type 5, and the
        // conference right after it at index 13.
        assertEquals(5, server.partyItems().get(12).get("type"));
        tap(rv, 0); // details by getPartyDynamic
        waitFor(() -> text(R.id.tv_dj_name).equals("支部换届通知"));

        click(R.id.ll_back);
        click(R.id.ll_back);
        tap(view(R.id.rv_RecyclerView), 5); // 会议管理
        list(3);
        publish("季度例会", "<p>议程</p>");
        waitFor(() -> top() instanceof ChamberDJConferenceListFragment);
        // The conference list grows from 3 to 4, with the new conference on top.
        list(4);
        assertEquals("季度例会", item(0, R.id.tv_name));
        assertEquals("conference", server.partyItems().get(13).get("kind"));
    }

    @Test
    public void previewShowsTheTypedTextWithoutARequest() {
        home(1);
        tap(view(R.id.rv_RecyclerView), 5);
        list(3);
        click(R.id.tv_affirm);
        type(R.id.et_dj_title, "预览标题");
        type(R.id.et_dj_content, "<p>预览内容</p>");
        // Counted before the preview, so any dialog the preview opens would show up as a
        // difference.
        int shown = ShadowDialog.getShownDialogs().size();
        click(R.id.tv_preview);
        assertTrue(top() instanceof ChamberDJDetailsFragment);
        assertEquals("预览", text(R.id.tv_title));
        // The preview page stamps the current time in seconds, formatted like server times.
        assertEquals("预览标题|发布人：张三|" + date(System.currentTimeMillis() / 1000), details());
        assertEquals("<p>预览内容</p>", shadowOf((WebView) view(R.id.wv_WebView)).getLastLoadDataWithBaseURL().data);
        assertEquals(shown, ShadowDialog.getShownDialogs().size()); // no loading dialog: no request
    }
}
