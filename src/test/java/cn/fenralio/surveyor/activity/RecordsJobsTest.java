/*
 * Drives the app's point store and its four record lists under Robolectric, starting each scenario
 * from the main screen and tapping through tiles, side menus, action-bar navigation, dialogs and
 * the file picker as a user would. Static helpers find views by their text, click rows and menu
 * items, and fill the export dialog, then call AppHost.idle so queued main-looper work settles
 * before the next assertion. Points are checked by reading the table directly through the
 * activity's dbHelper. Records are seeded through their DAOs with dates spread over AGES, so each
 * date range has a known count. Exports are checked by reopening the .xls with POI or by splitting
 * the text file on CRLF.
 */
package cn.fenralio.surveyor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.roadsurveyor.devhn.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.fenralio.surveyor.AppHost;
import cn.fenralio.surveyor.adapter.DateUtil;
import cn.fenralio.surveyor.database.LevelRecordDao;
import cn.fenralio.surveyor.database.SettingOutRecordDao;
import cn.fenralio.surveyor.database.SideRecordDao;
import cn.fenralio.surveyor.database.Xy2kRecordDao;
import ru.bartwell.exfilepicker.ExFilePickerActivity;

/** Issue 11: points (点数据) and the four record screens (记录), each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobsTest {

    /**
     * Runs before every test. With Runnable::run as the executor, each export task's background
     * step runs on the calling thread inside execute, so the file is already written when the
     * dialog's button handler returns.
     */
    @Before
    public void runExportTasksInline() {
        // The export tasks' background work runs at once; their results still go through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    // ---- helpers walking the screens ----

    static View findText(View v, String text) {
        // Depth-first and pre-order: a view is tested before its children, so when a text appears
        // more than once, the first match in child order wins. String.valueOf turns a null text
        // into "null" instead of throwing.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        // Only view groups are descended into; any other view that does not match ends its branch.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // The match is whole-string and case-sensitive, so a search for "P1" never returns a row
        // showing "P1_1"; null means no view in the subtree shows exactly this text.
        return null;
    }

    /** Taps the view showing this text: a list row, an action-mode item. */
    static void tapText(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no view " + text, v);
        // A text view that is a direct ListView child is a row. performClick on it would run only
        // its own click handling, not the list's item listener, so the click goes through
        // performItemClick with the row's adapter position and id.
        if (v.getParent() instanceof ListView) {
            ListView list = (ListView) v.getParent();
            // getPositionForView returns the adapter position, which stays right even if the list
            // has scrolled.
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        // Idling after the tap lets the item click's consequences (a started intent, an
        // action-mode update, a dialog) take effect before the caller asserts.
        AppHost.idle();
    }

    static void tapRow(ListView list, int position) {
        // getChildAt takes a child index, not an adapter position; the two agree only while the
        // first visible row is row 0, which holds for the two-to-four-row lists used here.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        AppHost.idle();
    }

    static void longPressRow(ListView list, int position) {
        // Calls the list's long-click listener directly. If the screen set no listener,
        // getOnItemLongClickListener returns null and this throws NullPointerException.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position,
                list.getItemIdAtPosition(position));
        AppHost.idle();
    }

    static void menu(Activity activity, int id) {
        // clickMenuItem finds the id in the activity's options menu and dispatches it as a user
        // selection would.
        shadowOf(activity).clickMenuItem(id);
        AppHost.idle();
    }

    /** Picks entry position of the action bar's list (点数据: category; records: date range). */
    static void nav(SherlockFragmentActivity activity, int position) {
        // Selecting a navigation entry fires the screen's navigation listener, which re-filters
        // the list; idling lets that reload land before counts are read.
        activity.getSupportActionBar().setSelectedNavigationItem(position);
        AppHost.idle();
    }

    static AlertDialog dialog() {
        // Returns the most recently shown dialog. After a press that opens a follow-up dialog,
        // this is the new one; if nothing new appeared, the old dialog comes back, which is why
        // the tests compare titles.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static String title(AlertDialog dialog) {
        // The title is read from the shadow and turned into a String, so it can be compared with
        // the expected Chinese titles.
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    static void press(AlertDialog dialog, int which) {
        // `which` is one of the DialogInterface BUTTON_ constants; the idle afterwards lets the
        // button's handler finish, including any export result or follow-up dialog.
        dialog.getButton(which).performClick();
        AppHost.idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        // Returns the widget's current text, e.g. the name and height that the known-point pick
        // fills in.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String read(File file) throws Exception {
        // The text exports are decoded as UTF-8 so that their Chinese headers and 未知 compare as
        // strings.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    static File root(String name) {
        // Every export in these tests is written to the external storage root, so
        // root("points.xls") names the workbook written under the export name "points".
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    /** Fills the export dialog: name, format 0 (.xls) or 1 (text, separator, suffix), then 导出. */
    static void export(Activity activity, String name, int format, int separator, int suffix) {
        // The point list has its own export item, while every record list shares
        // R.id.action_settingout_record_export.
        menu(activity, activity instanceof PointsActivity ? R.id.action_points_export : R.id.action_settingout_record_export);
        AlertDialog export = dialog();
        ((EditText) export.findViewById(R.id.dialog_export_batch_result_name)).setText(name);
        ((Spinner) export.findViewById(R.id.dialog_export_batch_result_spinner)).setSelection(format);
        // Idling after the format change lets any callback posted by the spinner run before the
        // separator and suffix are chosen.
        AppHost.idle();
        ((Spinner) export.findViewById(R.id.dialog_export_batch_result_separator)).setSelection(separator);
        ((Spinner) export.findViewById(R.id.dialog_export_batch_result_suffix)).setSelection(suffix);
        // Because the task runs inline, its result is delivered during this press's idle, so
        // callers can read dialog() or the file immediately.
        press(export, DialogInterface.BUTTON_POSITIVE);
    }

    /** The viewer intent the app started for this file. */
    static void assertOpened(Activity activity, File file, String mime) {
        // getNextStartedActivity removes and returns the oldest unconsumed intent, so earlier
        // intents must already be taken or this reads the wrong one. If none remains it returns
        // null, and getAction then throws.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the URI's path is compared with the absolute file path, so the scheme of the data
        // URI does not matter.
        assertEquals(file.getAbsolutePath(), view.getData().getPath());
        assertEquals(mime, view.getType());
    }

    static HSSFSheet sheet(File xls, String name) throws Exception {
        // The whole workbook is read into memory. The stream is closed in finally even when POI
        // throws on a bad file. getSheet returns null for an unknown name, and the exports name
        // the sheet after the export name.
        FileInputStream in = new FileInputStream(xls);
        try {
            return new HSSFWorkbook(in).getSheet(name);
        } finally {
            in.close();
        }
    }

    static String cell(HSSFSheet sheet, int row, int col) {
        // Throws NullPointerException for a missing row or cell. Every compared cell is a string,
        // because the exports write numbers as formatted text such as "1000.000".
        return sheet.getRow(row).getCell(col).getStringCellValue();
    }

    // ---- points ----

    static PointsActivity pointsFrom(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its list and
        // action bar exist on return.
        return Robolectric.buildActivity(PointsActivity.class, intent).setup().get();
    }

    static Add_Edit_PointActivity savePoint(Intent editor, String name, String x, String y, String z) {
        // Each call builds a fresh editor from the intent, so one editor intent can be reused for
        // several save attempts.
        Add_Edit_PointActivity edit = Robolectric.buildActivity(Add_Edit_PointActivity.class, editor).setup().get();
        type(edit, R.id.addpoint_et_name, name);
        type(edit, R.id.addpoint_et_x, x);
        type(edit, R.id.addpoint_et_y, y);
        type(edit, R.id.addpoint_et_z, z);
        // After the click, isFinishing tells the caller the outcome: true means saved, false means
        // refused with a toast.
        edit.findViewById(R.id.addpoint_btn_save).performClick();
        return edit;
    }

    static Add_Edit_PointActivity newPoint(PointsActivity points, String name, String x, String y, String z) {
        menu(points, R.id.action_points_new);
        // The new-point menu item starts the editor; its intent is taken at once and passed to
        // savePoint.
        return savePoint(shadowOf(points).getNextStartedActivity(), name, x, y, z);
    }

    /** Rows of the point table as "category:name(x,y,z)", by name. */
    static String pointRows(PointsActivity points) {
        // All selection arguments are null, so every category is read. Ordering by name in string
        // order puts P1 before P1_1 before P2.
        Cursor c = points.dbHelper.queryRows(null, null, null, "name ASC");
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            // Example: category 1, name P1, x 1000, y 500, z 12.5 give "1:P1(1000.0,500.0,12.5)".
            // Whole doubles keep ".0", and rows are joined by single spaces with none before the
            // first.
            sb.append(sb.length() > 0 ? " " : "").append(c.getInt(c.getColumnIndex("category"))).append(':')
                    .append(c.getString(c.getColumnIndex("name"))).append('(').append(c.getDouble(c.getColumnIndex("x")))
                    .append(',').append(c.getDouble(c.getColumnIndex("y"))).append(',')
                    .append(c.getDouble(c.getColumnIndex("z"))).append(')');
        }
        c.close();
        return sb.toString();
    }

    /**
     * Set by pointsWithTwo and read afterwards by the same test, e.g. to tap side-menu entries;
     * each test that starts the app reassigns it.
     */
    static MainActivity main;

    /** Opens 点数据 from its tile and adds P1 (1000, 500, 12.5) and P2 (1010, 505, 13) as 控制点. */
    static ActivityController<PointsActivity> pointsWithTwo() {
        // AppHost.start returns the main screen; the 点数据 tile's intent is then consumed to build
        // the point list.
        main = AppHost.start();
        AppHost.tapTile(main, "点数据");
        // The controller is returned, not just the activity, so callers can pause and resume the
        // list after saving in the editor.
        ActivityController<PointsActivity> controller =
                Robolectric.buildActivity(PointsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // isFinishing being true proves that the editor accepted the save.
        assertTrue(newPoint(controller.get(), "P1", "1000", "500", "12.5").isFinishing());
        assertTrue(newPoint(controller.get(), "P2", "1010", "505", "13").isFinishing());
        // Cycling pause and resume lets the list pick up the rows saved by the separate editor
        // activities; the row counts asserted afterwards rely on it.
        controller.pause().resume();
        return controller;
    }

    @Test
    public void pointsAddEditWithNameChecks() {
        ActivityController<PointsActivity> controller = pointsWithTwo();
        PointsActivity points = controller.get();
        ListView list = (ListView) points.findViewById(android.R.id.list);
        assertEquals(2, list.getCount());
        // The point table lives in a database file under projectDir/Database.
        assertTrue(new File(MainActivity.projectDir + "/Database/point.db").isFile());

        // A new point named P1 is refused while the editor stays open.
        Add_Edit_PointActivity duplicate = newPoint(points, "P1", "1", "2", "3");
        assertFalse(duplicate.isFinishing());
        assertEquals("点名已存在", ShadowToast.getTextOfLatestToast());
        // A name made of one space counts as empty, so the name check ignores surrounding blanks.
        Add_Edit_PointActivity empty = newPoint(points, " ", "1", "2", "3");
        assertFalse(empty.isFinishing());
        assertEquals("点名不能为空", ShadowToast.getTextOfLatestToast());

        // A row opens the editor on that point; saving under its own name is allowed, another's is not.
        tapRow(list, 1);
        // Row 1 is P2, the second row when sorted by name, and its editor intent is kept for two
        // saves.
        Intent editor = shadowOf(points).getNextStartedActivity();
        // Renaming P2 to P1 is refused because another point already has that name.
        assertFalse(savePoint(editor, "P1", "1020", "505", "13").isFinishing());
        assertEquals("点名已存在", ShadowToast.getTextOfLatestToast());
        // Saving under its own name succeeds. The rows afterwards show a single P2 with x moved
        // from 1010 to 1020, so the save updated the row instead of inserting a second one.
        assertTrue(savePoint(editor, "P2", "1020", "505", "13").isFinishing());
        controller.pause().resume();
        assertEquals("1:P1(1000.0,500.0,12.5) 1:P2(1020.0,505.0,13.0)", pointRows(points));
    }

    @Test
    public void pointsOpenBySideMenuCategoryAndPickForLevelling() {
        pointsWithTwo();
        // Side-menu group 3, children 0 to 3, open the point list on navigation entries 0 to 3.
        // Both points are category 1, so entries 0 and 1 show 2 rows and entries 2 and 3 show
        // none.
        for (int child = 0; child < 4; child++) {
            AppHost.tapMenu(main, 3, child);
            PointsActivity points = pointsFrom(shadowOf(main).getNextStartedActivity());
            assertEquals(child, points.getSupportActionBar().getSelectedNavigationIndex());
            assertEquals(child <= 1 ? 2 : 0, ((ListView) points.findViewById(android.R.id.list)).getCount());
        }

        // 水准: the known-point button picks P2 from the list and fills its name and height.
        AppHost.tapTile(main, "水准");
        // The known-point button starts the point list for a result; the request is captured so
        // the reply can be fed back.
        main.findViewById(R.id.level_btn_open_knowpoint).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        PointsActivity points = pointsFrom(pick.intent);
        // Tapping row 1 in pick mode returns P2 and finishes the list instead of opening the
        // editor.
        tapRow((ListView) points.findViewById(android.R.id.list), 1);
        assertTrue(points.isFinishing());
        // The two activities are built separately, so the list's result intent is handed to the
        // main screen by hand.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(points).getResultIntent());
        AppHost.idle();
        assertEquals("P2", text(main, R.id.level_et_knowpoint_name));
        // The height field's text is parsed and compared with a tolerance, so its decimal
        // formatting does not matter, only that it equals P2's z of 13.
        assertEquals(13.0, Double.parseDouble(text(main, R.id.level_et_bottom_h)), 1e-9);
    }

    @Test
    public void pointsSelectAllDeleteAndClear() {
        ActivityController<PointsActivity> controller = pointsWithTwo();
        PointsActivity points = controller.get();
        // A third point, P3, is added so the select-all count and the partial delete can be told
        // apart.
        assertTrue(newPoint(points, "P3", "1", "2", "3").isFinishing());
        controller.pause().resume();
        ListView list = (ListView) points.findViewById(android.R.id.list);

        // Long press starts the action mode; 全选 checks all three; a tap on P1 unchecks it; 删除.
        longPressRow(list, 1);
        // 全选 is one of the action mode's items, which live in the decor view, not in the list.
        tapText(points.getWindow().getDecorView(), "全选");
        // All three rows are checked, including the long-pressed row 1.
        assertEquals(3, points.pointAdapter.getCheckedItemCount());
        // In action mode a row tap toggles its check: P1 is cleared, leaving P2 and P3 for 删除.
        tapRow(list, 0);
        tapText(points.getWindow().getDecorView(), "删除");
        assertEquals("1:P1(1000.0,500.0,12.5)", pointRows(points));
        assertEquals(1, list.getCount());

        // 清空 on 放样点 leaves the 控制点; on 所有点 it empties the table.
        nav(points, 2);
        // With navigation entry 2 (放样点) selected, 清空 asks for confirmation with a title naming
        // that category.
        menu(points, R.id.action_points_clear);
        assertEquals("清空放样点", title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // P1 is category 1, a 控制点, so clearing 放样点 leaves it.
        assertEquals("1:P1(1000.0,500.0,12.5)", pointRows(points));
        nav(points, 0);
        menu(points, R.id.action_points_clear);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // On entry 0 (所有点) the same action deletes every row.
        assertEquals("", pointRows(points));
        assertEquals(0, list.getCount());
    }

    /** 导入: category 控制点, format Cass带编码 (name,code,Y,X,H), then the file picker on this text. */
    static void importText(PointsActivity points, String content) throws Exception {
        // The file goes into baseDir, where the picker lists it as pts.dat; CRLF line ends match
        // what the importer splits on.
        File file = new File(MainActivity.baseDir, "pts.dat");
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        menu(points, R.id.action_points_import);
        // The first dialog is accepted with its defaults, and the format dialog that follows is
        // accepted too.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("导入格式配置", title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult pick = shadowOf(points).getNextStartedActivityForResult();
        // The picker is built from the intent that the import started for a result, so its result
        // carries the chosen file.
        ExFilePickerActivity picker = Robolectric.buildActivity(ExFilePickerActivity.class, pick.intent).setup().get();
        tapText(picker.getListView(), "pts.dat");
        shadowOf(points).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Idling runs the import; on a duplicate name it ends with a question dialog, otherwise
        // rows are written or a toast explains the refusal.
        AppHost.idle();
    }

    @Test
    public void pointsImportTextFileWithDuplicate() throws Exception {
        PointsActivity points = pointsWithTwo().get();
        // In the Cass columns name,code,Y,X,H, "P1,c1,600.0,1100.0,14.0" means x 1100, y 600 and z
        // 14.
        importText(points, "P1,c1,600.0,1100.0,14.0\r\nP3,c3,505.0,1030.0,15.0\r\n");
        // Nothing from the file is stored while the duplicate question is open, so P3 is also
        // still absent.
        assertEquals("1:P1(1000.0,500.0,12.5) 1:P2(1010.0,505.0,13.0)", pointRows(points));
        assertEquals("P1点已存在", title(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE); // 覆盖重复点
        // Overwriting gives P1 x 1100, y 600, z 14, and P3 is added from "505.0,1030.0" as x 1030,
        // y 505.
        assertEquals("1:P1(1100.0,600.0,14.0) 1:P2(1010.0,505.0,13.0) 1:P3(1030.0,505.0,15.0)", pointRows(points));
        assertEquals(3, ((ListView) points.findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void pointsImportSkipsOrSuffixesDuplicatesAndRefusesBadFiles() throws Exception {
        PointsActivity points = pointsWithTwo().get();
        importText(points, "P1,c1,600.0,1100.0,14.0\r\n");
        ((RadioGroup) dialog().findViewById(R.id.isUseJDRadioGroup)).check(R.id.isUseJDRadioButton2);
        // With the skip option the clash is dropped and the table is unchanged.
        press(dialog(), DialogInterface.BUTTON_POSITIVE); // 跳过重复点
        assertEquals("1:P1(1000.0,500.0,12.5) 1:P2(1010.0,505.0,13.0)", pointRows(points));
        importText(points, "P1,c1,600.0,1100.0,14.0\r\n");
        ((RadioGroup) dialog().findViewById(R.id.isUseJDRadioGroup)).check(R.id.isUseJDRadioButton3);
        press(dialog(), DialogInterface.BUTTON_POSITIVE); // 重复点加后缀导入
        // With the suffix option the imported P1 is stored as P1_1 and the old P1 stays.
        assertEquals("1:P1(1000.0,500.0,12.5) 1:P1_1(1100.0,600.0,14.0) 1:P2(1010.0,505.0,13.0)", pointRows(points));
        // the next import shows 覆盖重复点 again, and that is what is applied
        importText(points, "P1,c1,700.0,1200.0,16.0\r\n");
        // No option is changed here, so this confirms the overwrite default has come back after
        // the last import chose the suffix.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("1:P1(1200.0,700.0,16.0) 1:P1_1(1100.0,600.0,14.0) 1:P2(1010.0,505.0,13.0)", pointRows(points));

        // A line with too few columns, or a letter where a number is due, refuses the whole file.
        importText(points, "P4,c4,1.0,2.0,3.0\r\nP5,c5,1.0,2.0\r\n");
        assertEquals("第2行元素个数不满足要求，请认真检查", ShadowToast.getTextOfLatestToast());
        importText(points, "P4,c4,1.0,x,3.0\r\n");
        assertEquals("文件格式配置错误，数字元素列发现非数字字符串，请认真检查", ShadowToast.getTextOfLatestToast());
        // Both refused files leave the three rows P1, P1_1 and P2.
        assertEquals(3, ((ListView) points.findViewById(android.R.id.list)).getCount());

        // 覆盖 replaces the name in the import's category only: a 记录点 P2 stays
        ContentValues recorded = new ContentValues();
        recorded.put("name", "P2");
        recorded.put("category", 3);
        recorded.put("x", 5.0);
        // A category-3 P2 with only x set; y and z, never written, read back as 0.0 in pointRows.
        points.dbHelper.insertRow(recorded);
        importText(points, "P2,c2,0.0,0.0,1.0\r\n");
        // The file's P2 clashes with the category-1 P2, so the overwrite question appears and is
        // accepted.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(pointRows(points).contains("1:P2(0.0,0.0,1.0)"));
        // The category-3 row is unchanged, so overwriting matched on both name and category.
        assertTrue(pointRows(points).contains("3:P2(5.0,0.0,0.0)"));
    }

    @Test
    public void pointsExportXlsAndText() throws Exception {
        PointsActivity points = pointsWithTwo().get();
        // Format 0 with separator and suffix 0 writes points.xls; the sheet is named after the
        // export name.
        export(points, "points", 0, 0, 0);
        assertEquals("导出完成", title(dialog()));
        // The completion dialog's neutral button opens the written file in a viewer.
        press(dialog(), DialogInterface.BUTTON_NEUTRAL); // 打开
        File xls = root("points.xls");
        assertOpened(points, xls, "application/vnd.ms-excel");
        HSSFSheet sheet = sheet(xls, "points");
        // Row 0 is the header and column 0 holds the category label, so the point name sits in
        // column 1.
        assertEquals("点名", cell(sheet, 0, 1));
        assertEquals("控制点", cell(sheet, 1, 0));
        assertEquals("P1", cell(sheet, 1, 1));
        // Coordinates are written as text with three decimals: x 1000 becomes "1000.000".
        assertEquals("1000.000", cell(sheet, 1, 3));
        // getLastRowNum is zero-based, so 2 means the header plus two points.
        assertEquals(2, sheet.getLastRowNum());

        // Format 1 with separator 1 and suffix 1 writes points.dat with space-separated fields.
        export(points, "points", 1, 1, 1); // space, .dat
        assertEquals("导出完成", title(dialog()));
        String[] lines = read(root("points.dat")).split("\r\n");
        assertTrue(lines[0].endsWith("类型 点名 编码 X Y Z 备注 日期"));
        // lines[2] is the second point, P2. Its empty code leaves two spaces in a row, and the
        // date column holds today's date from DateUtil.formatDate.
        assertTrue(lines[2].startsWith("控制点 P2  1010.000 505.000 13.000  " + DateUtil.formatDate()));
    }

    // ---- records ----

    /** Days before now of the four records made in each record test, in insert (_id) order. */
    static final int[] AGES = {30, 3, 1, 0};

    /** Record i as the calculation screens write it (string columns), dated AGES[i] days ago, at K0+i00. */
    static ContentValues record(int i, String... keyValues) {
        // Every record belongs to road R1. Only a column passed in keyValues, or one set here,
        // gets a value, and the exports show the rest as 未知.
        ContentValues values = new ContentValues();
        values.put("roadname", "R1");
        // Example: i = 2 gives "K0+200.000", so station order matches insert order.
        values.put("k", "K0+" + i + "00.000");
        // The date is now minus AGES[i] whole days: i = 0 gives 30 days ago and i = 3 gives now.
        values.put("date", DateUtil.formatDateTime(new Date(System.currentTimeMillis() - AGES[i] * 86400000L)));
        // keyValues is read as name/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException at j + 1.
        for (int j = 0; j < keyValues.length; j += 2) {
            values.put(keyValues[j], keyValues[j + 1]);
        }
        return values;
    }

    /** 记录 tile, then the hub's button: the record list it opens. */
    static <T extends SherlockFragmentActivity> T recordList(MainActivity main, int button, Class<T> cls) {
        // Each call taps the tile again and builds a new hub, so the four lists can be opened in
        // turn from one main screen.
        AppHost.tapTile(main, "记录");
        RecordsActivity hub = Robolectric.buildActivity(RecordsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        hub.findViewById(button).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        // Confirms that the hub's button targets the expected screen before that screen is built
        // from the intent.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    /** 今天 / 昨天 / 前一周 / 所有 show 1, 1, 3 and 4 of the four records; ends on 所有. */
    static void assertDateRanges(SherlockFragmentActivity records) {
        // With ages 30, 3, 1 and 0 days: 今天 holds only age 0, 昨天 only age 1, 前一周 holds 3, 1 and 0,
        // and 所有 holds all four. The loop leaves 所有 selected.
        int[] counts = {1, 1, 3, 4};
        for (int position = 0; position < 4; position++) {
            nav(records, position);
            assertEquals("range " + position, counts[position], list(records).getCount());
        }
    }

    /** Row 1 of 所有 opens the details of record 1; 上一条 / 下一条 step by _id. */
    static void assertDetailsStep(SherlockFragmentActivity records, Class<? extends Activity> cls, int kView, String... ks) {
        // This relies on 所有 listing records in _id order, so row 1 is record 1 and its station is
        // ks[1].
        tapRow(list(records), 1);
        Activity details = Robolectric.buildActivity(cls, shadowOf(records).getNextStartedActivity()).setup().get();
        assertEquals(ks[1], text(details, kView));
        // Menu item 2 steps back to record 0; a second press at the first record only toasts and
        // stays there.
        menu(details, 2);
        assertEquals(ks[0], text(details, kView));
        menu(details, 2);
        assertEquals("没有上一条记录", ShadowToast.getTextOfLatestToast());
        assertEquals(ks[0], text(details, kView));
        // Two presses of item 3 move from record 0 through record 1 to record 2.
        menu(details, 3);
        menu(details, 3);
        assertEquals(ks[2], text(details, kView));
    }

    /** Action mode 删除 on row 0 of 所有, then 清空 (titled so) empties the table. */
    static void assertDeleteAndClear(SherlockFragmentActivity records, String clearTitle, Cursor table) {
        // The long press starts action mode with row 0 already checked, so 删除 removes exactly that
        // record.
        longPressRow(list(records), 0);
        tapText(records.getWindow().getDecorView(), "删除");
        assertEquals(3, list(records).getCount());
        // The caller's cursor is re-queried so the count comes from the table itself, not from the
        // list's adapter.
        table.requery();
        assertEquals(3, table.getCount());
        menu(records, R.id.action_settingout_record_clear);
        assertEquals(clearTitle, title(dialog()));
        // Accepting the clear question empties both the table and the list.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        table.requery();
        assertEquals(0, table.getCount());
        assertEquals(0, list(records).getCount());
        // The cursor was opened by the caller and is closed here once the checks are done.
        table.close();
    }

    @Test
    public void recordsHubOpensTheFourLists() {
        MainActivity main = AppHost.start();
        // Side-menu group 3, child 6 opens the hub. Its intent is only checked here, and
        // recordList opens the hub again from the tile for each list.
        AppHost.tapMenu(main, 2, 6);
        Intent hubIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordsActivity.class.getName(), hubIntent.getComponent().getClassName());
        assertEquals(0, recordList(main, R.id.records_btn_settingout, SettingOutRecordActivity.class).recordAdapter.getCount());
        assertEquals(0, recordList(main, R.id.records_btn_side, SideRecordActivity.class).recordAdapter.getCount());
        assertEquals(0, recordList(main, R.id.records_btn_level, LevelRecordActivity.class).recordAdapter.getCount());
        // The XY-to-station list keeps its adapter in recordListAdapter; the other three lists use
        // recordAdapter. Every count is 0 because nothing has been recorded.
        assertEquals(0, recordList(main, R.id.records_btn_xy2k, XY2KRecordActivity.class).recordListAdapter.getCount());
    }

    @Test
    public void settingOutRecords() throws Exception {
        MainActivity main = AppHost.start();
        SettingOutRecordDao dao = new SettingOutRecordDao(main);
        for (int i = 0; i < 4; i++) {
            // Example: i = 3 gives target_x "1103.000".
            dao.insertRecord(record(i, "d", "5.000", "target_x", "110" + i + ".000"));
        }
        SettingOutRecordActivity records = recordList(main, R.id.records_btn_settingout, SettingOutRecordActivity.class);
        assertDateRanges(records);
        assertDetailsStep(records, SettingOutRecordDetailsActivity.class, R.id.settingout_record_details_k,
                "K0+000.000", "K0+100.000", "K0+200.000");

        // The list is still on 所有, where assertDateRanges left it, so the workbook gets all four
        // records.
        export(records, "so", 0, 0, 0);
        assertEquals("导出完成", title(dialog()));
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertOpened(records, root("so.xls"), "application/vnd.ms-excel");
        HSSFSheet sheet = sheet(root("so.xls"), "so");
        assertEquals("线路", cell(sheet, 0, 0));
        assertEquals("设计X", cell(sheet, 0, 6));
        // Row 0 is the header, so row 4 is record 3, at K0+300.000 with design X 1103.000; the
        // unset column shows 未知.
        assertEquals("K0+300.000", cell(sheet, 4, 1));
        assertEquals("1103.000", cell(sheet, 4, 6));
        assertEquals("未知", cell(sheet, 4, 7));

        // 昨天 keeps only the record one day old, record 2, so the comma-separated .txt holds the
        // header and one line.
        nav(records, 1);
        export(records, "so", 1, 0, 0);
        assertEquals("导出完成", title(dialog()));
        String[] lines = read(root("so.txt")).split("\r\n");
        assertEquals(2, lines.length);
        assertTrue(lines[1].startsWith("R1,K0+200.000,5.000,未知,未知,未知,1102.000,"));

        // Navigation returns to 所有 so that row 0 in the delete step is record 0.
        nav(records, 3);
        assertDeleteAndClear(records, "清空放样记录？", dao.queryRows(null, null, null, null));
    }

    @Test
    public void levellingRecords() throws Exception {
        MainActivity main = AppHost.start();
        LevelRecordDao dao = new LevelRecordDao(main);
        for (int i = 0; i < 4; i++) {
            // Example: i = 3 gives fore_reading "1.203", read back in column 11 of the last row.
            dao.insertRow(record(i, "back_h", "100.000", "fore_reading", "1.20" + i));
        }
        LevelRecordActivity records = recordList(main, R.id.records_btn_level, LevelRecordActivity.class);
        assertDateRanges(records);
        assertDetailsStep(records, LevelRecordDetailsActivity.class, R.id.level_record_details_k,
                "K0+000.000", "K0+100.000", "K0+200.000");

        export(records, "lv", 0, 0, 0);
        assertEquals("导出完成", title(dialog()));
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertOpened(records, root("lv.xls"), "application/vnd.ms-excel");
        HSSFSheet sheet = sheet(root("lv.xls"), "lv");
        assertEquals("前视读数", cell(sheet, 0, 11));
        assertEquals("1.203", cell(sheet, 4, 11));

        // The range is still 所有, so the space-separated .dat has the header plus four lines.
        export(records, "lv", 1, 1, 1);
        assertEquals("导出完成", title(dialog()));
        String[] lines = read(root("lv.dat")).split("\r\n");
        assertEquals(5, lines.length);
        // Unset columns come out as 未知, while back_h and fore_reading keep their stored text.
        assertTrue(lines[1].startsWith("R1 K0+000.000 未知 未知 未知 未知 未知 未知 未知 100.000 未知 1.200 "));

        // assertDateRanges left 所有 selected, so no navigation is needed before deleting.
        assertDeleteAndClear(records, "清空水准记录？", dao.queryRows(null, null, null, null));
    }

    @Test
    public void slopeRecords() throws Exception {
        MainActivity main = AppHost.start();
        SideRecordDao dao = new SideRecordDao(main);
        for (int i = 0; i < 4; i++) {
            // The slope screen stores fields with label prefixes such as 偏距：, and the list,
            // details and exports strip them.
            ContentValues values = record(i, "sidename", "边坡：S1", "sidetype", "类型：挖方", "reference", "坡脚",
                    "d", "偏距：-12.500", "h", "中桩：100.000", "nearby_k", "K0+" + i + "00");
            // The station gets the 里程： prefix as well, e.g. "里程：K0+000.000".
            values.put("k", "里程：" + values.getAsString("k"));
            dao.insertRecord(values);
        }
        SideRecordActivity records = recordList(main, R.id.records_btn_side, SideRecordActivity.class);
        assertDateRanges(records);
        // The details screen shows the station without its prefix.
        assertDetailsStep(records, SideRecordDetailsActivity.class, R.id.side_record_details_k,
                "K0+000.000", "K0+100.000", "K0+200.000");

        // .xls opens at once; the label prefixes are stripped.
        export(records, "slope", 0, 0, 0);
        // The .xls is opened without a completion dialog, so the viewer intent is already waiting.
        assertOpened(records, root("slope.xls"), "application/vnd.ms-excel");
        HSSFSheet sheet = sheet(root("slope.xls"), "slope");
        assertEquals("里程", cell(sheet, 0, 8));
        assertEquals("S1", cell(sheet, 1, 1));
        assertEquals("挖方", cell(sheet, 1, 2));
        // Prefixes are stripped in the sheet: "里程：K0+000.000" becomes "K0+000.000".
        assertEquals("K0+000.000", cell(sheet, 1, 8));
        assertEquals("-12.500", cell(sheet, 1, 9));
        assertEquals("100.000", cell(sheet, 1, 10));

        export(records, "slope", 1, 0, 0);
        assertEquals("导出完成", title(dialog()));
        // The text export does show the completion dialog, and its neutral button opens the file.
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertOpened(records, root("slope.txt"), "text/plain");
        // The line for record 3 carries nearby_k as stored ("K0+300") next to the stripped
        // station.
        assertTrue(read(root("slope.txt")).contains("\r\nR1,S1,挖方,坡脚,未知,未知,未知,K0+300,K0+300.000,-12.500,100.000,未知,未知,"));

        assertDeleteAndClear(records, "清空边坡放样记录？", dao.queryRows(null, null, null, null));
    }

    @Test
    public void xyToStationRecords() throws Exception {
        MainActivity main = AppHost.start();
        Xy2kRecordDao dao = new Xy2kRecordDao(main);
        for (int i = 0; i < 4; i++) {
            // Example: i = 1 gives measured_x "1101.000" and nearby_k "K0+100".
            dao.insertRecord(record(i, "measured_x", "110" + i + ".000", "nearby_k", "K0+" + i + "00", "d", "5.000"));
        }
        XY2KRecordActivity records = recordList(main, R.id.records_btn_xy2k, XY2KRecordActivity.class);
        assertDateRanges(records);
        assertDetailsStep(records, XY2KRecordDetailsActivity.class, R.id.xy2k_record_details_k,
                "K0+000.000", "K0+100.000", "K0+200.000");

        // Both exports open the written file at once.
        export(records, "xy", 0, 0, 0);
        // Here the .xls is opened at once, with no dialog to press.
        assertOpened(records, root("xy.xls"), "application/vnd.ms-excel");
        HSSFSheet sheet = sheet(root("xy.xls"), "xy");
        assertEquals("实测X", cell(sheet, 0, 1));
        // Row 3 below the header is record 2: X 1102.000 at K0+200.000.
        assertEquals("1102.000", cell(sheet, 3, 1));
        assertEquals("K0+200.000", cell(sheet, 3, 5));

        export(records, "xy", 1, 0, 0);
        // The text export is also opened directly, as text/plain.
        assertOpened(records, root("xy.txt"), "text/plain");
        assertTrue(read(root("xy.txt")).contains("\r\nR1,1101.000,未知,未知,K0+100,K0+100.000,5.000,"));

        // The range is still 所有 from assertDateRanges, so row 0 is record 0.
        assertDeleteAndClear(records, "清空反算桩号记录？", dao.queryRows(null, null, null, null));
    }
}
