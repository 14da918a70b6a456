/*
 * Drives the road list screen through Robolectric as a user would. Each test starts the app host,
 * opens the list from the 路线参数 tile or the side menu, and works it through menu items, the action
 * mode, dialogs and the Back key. Results are checked in three places that must agree: the rows on
 * screen, the static project held by MainActivity (its label list of DataChannel roads and the
 * projectOpened flag), and the road folders and project file on disk. The private helpers at the
 * bottom are the user's steps, and action and back idle the host afterwards so queued main-thread
 * work finishes before the next assertion.
 */
package cn.fenralio.surveyor.activity;

import static cn.fenralio.surveyor.activity.ProjectJobsTest.answer;
import static cn.fenralio.surveyor.activity.ProjectJobsTest.pick;
import static cn.fenralio.surveyor.activity.ProjectJobsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.roadsurveyor.devhn.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.fenralio.surveyor.AppHost;
import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.SentenceHandler;

/** The road list (tile 路线参数, side menu 路线), from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class RoadListJobsTest {

    @Before
    public void setUp() {
        // MainActivity.projectOpened is static, so it outlives a test. These tests treat it as the
        // unsaved-changes flag: it turns true once a road is added and false once the leave prompt
        // is answered. A leftover true would make the first Back in
        // emptyNamesRefusedAndLeavingWithoutSaving show a prompt.
        MainActivity.projectOpened = false;
    }

    @Test
    public void newRoadsThenSavePromptOnLeaving() {
        MainActivity main = AppHost.start();
        RoadListActivity list = openFromTile(main);
        // R1 uses the element method with prefix AK. R2 keeps the preselected JD method and an
        // empty prefix, which the assertions below expect to fall back to K.
        newRoad(list, "R1", "AK", true);
        newRoad(list, "R2", "", false);
        assertEquals(2, list.roads.size());
        assertEquals("R1", rowText(list, 0));
        DataChannel r1 = road(0);
        DataChannel r2 = road(1);
        assertFalse(r1.isVisible()); // element method
        assertEquals("AK", r1.getPrefix());
        assertTrue(r2.isVisible()); // JD method
        assertEquals("K", r2.getPrefix());
        // Adding roads marks the project as changed, and that is what makes Back ask to save.
        assertTrue(MainActivity.projectOpened);

        back(list);
        assertFalse(list.isFinishing()); // the prompt waits for an answer
        assertEquals("当前项目已改变，是否保存？", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // 确定 saves and finishes. The project file read back with FileUtils.readObject must hold
        // both roads, and each road folder gets its 平曲线参数.txt on that save.
        answer(null, AlertDialog.BUTTON_POSITIVE); // 确定
        assertTrue(list.isFinishing());
        assertFalse(MainActivity.projectOpened);
        SentenceHandler saved = (SentenceHandler) FileUtils.readObject(new File(MainActivity.projectPath));
        assertEquals(2, saved.getLabel().size());
        assertTrue(new File(MainActivity.projectDir, "R2/平曲线参数.txt").isFile());
    }

    @Test
    public void renameExportDeleteAndImportRoads() throws Exception {
        MainActivity main = AppHost.start();
        RoadListActivity list = openFromTile(main);
        newRoad(list, "R1", "K", true);
        newRoad(list, "R2", "K", false);
        shadowOf(list).clickMenuItem(android.R.id.home); // leave and save, so the road folders exist
        answer(null, AlertDialog.BUTTON_POSITIVE);
        // The saved list is finishing, so a fresh one is opened from the tile and the remaining
        // steps work on it.
        list = openFromTile(main);

        select(list, 0);
        action(list, R.id.action_road_list_rename);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("R1", ((EditText) edit.findViewById(R.id.name_edit)).getText().toString());
        // Renaming also renames the road folder: 主线 holds the saved files and R1 no longer exists.
        answer("主线", AlertDialog.BUTTON_POSITIVE);
        assertEquals("主线", rowText(list, 0));
        assertTrue(new File(MainActivity.projectDir, "主线/平曲线参数.txt").isFile());
        assertFalse(new File(MainActivity.projectDir, "R1").exists());

        select(list, 0);
        // Export writes <name>.road into the project directory and leaves the road in the list.
        action(list, R.id.action_road_list_export);
        File exported = new File(MainActivity.projectDir, "主线.road");
        assertTrue(exported.isFile());
        assertEquals(2, list.roads.size()); // exporting keeps the road

        select(list, 1);
        // Deleting row 1 (R2) removes it from the rows, from the project's label list, and its
        // folder from disk.
        action(list, R.id.action_road_list_delect);
        assertEquals(1, list.roads.size());
        assertEquals(1, MainActivity.project.getLabel().size());
        assertFalse(new File(MainActivity.projectDir, "R2").exists());

        // Menu item 3 is 导入, and pick hands the chosen file back to the list. The imported road is
        // appended as row 1 and keeps the element method of the road it was exported from.
        shadowOf(list).clickMenuItem(3); // 导入
        pick(list, exported);
        assertEquals(2, list.roads.size());
        assertEquals("主线", rowText(list, 1));
        assertFalse(road(1).isVisible());

        shadowOf(list).clickMenuItem(3);
        // A file without the .road suffix is refused by name. A .road file whose content is not a
        // road fails with the version-conflict toast. Both leave the list at two roads.
        pick(list, write(new File(MainActivity.projectDir, "主线.txt"), "x"));
        assertEquals("导入失败，导入的路线名必须以.road后缀结尾", ShadowToast.getTextOfLatestToast());
        shadowOf(list).clickMenuItem(3);
        pick(list, write(new File(MainActivity.projectDir, "坏.road"), "x"));
        assertEquals("导入线路失败，可能因为路线文件与本版本冲突", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.roads.size());
    }

    @Test
    public void clearEmptiesTheListAndDeletesTheRoadFolders() {
        MainActivity main = AppHost.start();
        RoadListActivity list = openFromTile(main);
        newRoad(list, "R1", "K", true);
        shadowOf(list).clickMenuItem(android.R.id.home);
        answer(null, AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(MainActivity.projectDir, "R1").isDirectory());
        list = openFromTile(main);
        // Menu item 4 is 清空. The rows and the R1 folder go at once, and projectOpened stays true,
        // so clearing counts as an unsaved change.
        shadowOf(list).clickMenuItem(4); // 清空
        assertEquals(0, list.roads.size());
        assertEquals(0, ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount());
        assertFalse(new File(MainActivity.projectDir, "R1").exists());
        assertTrue(MainActivity.projectOpened);
    }

    @Test
    public void emptyNamesRefusedAndLeavingWithoutSaving() {
        MainActivity main = AppHost.start();
        RoadListActivity list = openFromTile(main);
        back(list);
        assertTrue(list.isFinishing()); // nothing changed: no prompt

        list = openFromTile(main);
        // An empty name is refused with a toast and no road is added. Renaming to an empty name is
        // refused the same way and keeps R1.
        newRoad(list, "", "K", false);
        assertEquals("路线名称不能为空，请重新创建", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.roads.size());
        newRoad(list, "R1", "K", false);
        select(list, 0);
        action(list, R.id.action_road_list_rename);
        answer("", AlertDialog.BUTTON_POSITIVE);
        assertEquals("路线名称不能为空，请重新创建", ShadowToast.getTextOfLatestToast());
        assertEquals("R1", road(0).getName());

        back(list);
        answer(null, AlertDialog.BUTTON_NEUTRAL); // 否
        // Leaving with 否 finishes without writing R1, so the project file read back still lists no
        // roads.
        assertTrue(list.isFinishing());
        assertFalse(MainActivity.projectOpened);
        assertEquals(0, ((SentenceHandler) FileUtils.readObject(new File(MainActivity.projectPath))).getLabel().size());
    }

    @Test
    public void newRoadFromSideMenu() {
        MainActivity main = AppHost.start();
        // Side menu group 1, item 1 (新建路线) shows the same new-road dialog as the list. On 确定 it
        // starts RoadListActivity, and the road's folder exists at once, unlike the tile path
        // where folders appear on save.
        AppHost.tapMenu(main, 1, 1); // 路线/新建路线
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.name_prefix)).setText("AK");
        d.findViewById(R.id.isUseJDRadioButton2).performClick(); // 线元法
        answer("R1", AlertDialog.BUTTON_POSITIVE);
        assertEquals(RoadListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new File(MainActivity.projectDir, "R1").isDirectory());
        assertFalse(road(0).isVisible());
        assertEquals("AK", road(0).getPrefix());

        AppHost.tapMenu(main, 1, 1); // the dialog shows 交点法 checked again
        assertTrue(((RadioButton) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.isUseJDRadioButton1)).isChecked());
        answer("R2", AlertDialog.BUTTON_POSITIVE);
        assertTrue(road(1).isVisible());

        AppHost.tapMenu(main, 1, 1);
        answer("", AlertDialog.BUTTON_POSITIVE);
        assertEquals("路线名称不能为空，请重新创建", ShadowToast.getTextOfLatestToast());
        // The refused empty name leaves the project at two roads.
        assertEquals(2, MainActivity.project.getLabel().size());

        // Earlier starts of RoadListActivity are still queued on the shadow. Clearing them makes
        // getNextStartedActivity return the launch from 路线管理.
        shadowOf(main).clearNextStartedActivities();
        AppHost.tapMenu(main, 1, 0); // 路线/路线管理
        RoadListActivity list = Robolectric.buildActivity(RoadListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("R2", rowText(list, 1));
    }

    // ---- the user's steps ----

    private static RoadListActivity openFromTile(MainActivity main) {
        AppHost.tapTile(main, "路线参数");
        // Tapping the tile only records the start intent, so the list activity is built from that
        // intent and taken through setup here.
        return Robolectric.buildActivity(RoadListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** 新建: name, prefix, and 线元法 (element method) or the 交点法 shown checked. */
    private static void newRoad(RoadListActivity list, String name, String prefix, boolean elementMethod) {
        // Menu item 2 is 新建. Prefix and method are set on the dialog first, and answer is then
        // given the name and the positive button.
        shadowOf(list).clickMenuItem(2);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.name_prefix)).setText(prefix);
        // Only 线元法 needs a click, since the dialog opens with 交点法 checked.
        if (elementMethod) {
            d.findViewById(R.id.isUseJDRadioButton2).performClick();
        }
        answer(name, AlertDialog.BUTTON_POSITIVE);
    }

    /** Long-presses a row: it is checked and the action mode starts. */
    private static void select(RoadListActivity list, int row) {
        ListView view = (ListView) list.findViewById(android.R.id.list);
        // The long-click listener is called directly, with a null view and the row number as both
        // position and id.
        view.getOnItemLongClickListener().onItemLongClick(view, null, row, row);
    }

    /** Taps an item of the action mode's menu. */
    private static void action(RoadListActivity list, int id) {
        // Goes straight to the adapter's action-mode callback, with a null mode and a menu item
        // that carries only the id.
        list.roadAdapter.onActionItemClicked(null, new ActionMenuItem(list, 0, id, 0, 0, ""));
        AppHost.idle();
    }

    private static void back(RoadListActivity list) {
        // Only ACTION_DOWN is sent, since that is the event onKeyDown handles. Idling lets the
        // prompt or the finish take effect.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.idle();
    }

    private static String rowText(RoadListActivity list, int row) {
        ListView view = (ListView) list.findViewById(android.R.id.list);
        // The row view is built afresh through the adapter instead of being read from a laid-out
        // child, so no layout pass is needed.
        return ((TextView) view.getAdapter().getView(row, null, view).findViewById(R.id.roadlist_textview_name)).getText().toString();
    }

    private static DataChannel road(int i) {
        // The project's label list holds the roads in row order, so road(i) is the road shown in
        // row i.
        return (DataChannel) MainActivity.project.getLabel().get(i);
    }
}
