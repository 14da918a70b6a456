/*
 * Runs the project jobs end to end on MainActivity under Robolectric: creating, opening, saving,
 * backing up, restoring, one-key import and rebuilding from road folders, each reached through the
 * side menu or the action-bar list. Every dialog is answered through answer, which always takes
 * the latest AlertDialog, so steps must follow the app's dialog order exactly. File choices go
 * through pick, which plays the file picker's result back to the host. State is checked on the
 * static fields of MainActivity and on the files written under its base folder, mostly through
 * assertCurrent.
 */
package cn.fenralio.surveyor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.roadsurveyor.devhn.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import cn.fenralio.surveyor.AppHost;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.database.PointDao;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.SentenceHandler;
import ru.bartwell.exfilepicker.ExFilePickerActivity;
import ru.bartwell.exfilepicker.ExFilePickerParcelObject;

/** Project jobs (side menu group 项目 and the action-bar list), from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {

    @Before
    public void setUp() {
        // AsyncTasks run their background part at once; onPostExecute runs when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // projectOpened is static and marks unsaved changes, so it is cleared to keep a flag left
        // by an earlier test from raising the save prompt.
        MainActivity.projectOpened = false;
    }

    @Test
    public void newProjectFromActionBarListAndSideMenu() {
        MainActivity main = AppHost.start();
        // The list shows the roads on a calculation screen and the projects again back home.
        AppHost.tapMenu(main, 1, 1);
        // Makes road R1 in the default project so the calculation screen has a road to list.
        answer("R1", AlertDialog.BUTTON_POSITIVE);
        // Drops starts queued so far, so the later getNextStartedActivity returns the
        // RoadListActivity start.
        shadowOf(main).clearNextStartedActivities();
        AppHost.tapTile(main, "反算桩号");
        // One entry here for the single road; three back home, with 打开项目 at index 1 and 新建项目 at
        // index 2.
        assertEquals(1, main.getSupportActionBar().getNavigationItemCount());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.idle();
        assertEquals(3, main.getSupportActionBar().getNavigationItemCount());

        main.getSupportActionBar().setSelectedNavigationItem(2); // 新建项目
        AppHost.idle();
        answer("甲线", AlertDialog.BUTTON_POSITIVE);
        assertEquals("新项目已创建，是否编辑新项目的路线？", title(ShadowAlertDialog.getLatestAlertDialog()));
        // The positive answer to this question starts RoadListActivity to edit the new project's
        // roads.
        answer(null, AlertDialog.BUTTON_POSITIVE);
        assertEquals(RoadListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertCurrent("甲线");

        AppHost.tapMenu(main, 0, 0); // 项目/新建项目
        answer("乙线", AlertDialog.BUTTON_POSITIVE);
        answer(null, AlertDialog.BUTTON_POSITIVE);
        assertEquals(RoadListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertCurrent("乙线");
        // A new project from either path resets the list selection to entry 0.
        assertEquals(0, main.getSupportActionBar().getSelectedNavigationIndex());
        assertEquals("乙线", MainActivity.menuAdapter.getItem(0)); // what the action-bar list shows
    }

    @Test
    public void newProjectRefusesEmptyNameAndAsksToSaveChangesFirst() {
        MainActivity main = AppHost.start();
        main.getSupportActionBar().setSelectedNavigationItem(2);
        AppHost.idle();
        // Both name dialogs are given empty names; neither switches project nor makes a folder.
        answer("", AlertDialog.BUTTON_POSITIVE);
        AppHost.tapMenu(main, 0, 0);
        answer("", AlertDialog.BUTTON_POSITIVE);
        assertEquals("默认项目", MainActivity.project.nextCommand());
        assertEquals(1, new File(MainActivity.baseDir).list().length); // only 默认项目

        // An unsaved road: the side menu asks to save first, then shows the name dialog.
        AppHost.tapMenu(main, 1, 1); // 路线/新建路线
        answer("R1", AlertDialog.BUTTON_POSITIVE);
        AppHost.tapMenu(main, 0, 0);
        // The save prompt comes before the name dialog because R1 left unsaved changes.
        assertEquals("当前项目已发生改变，是否保存？", message(ShadowAlertDialog.getLatestAlertDialog()));
        answer(null, AlertDialog.BUTTON_POSITIVE); // 保存
        // Saving here writes the .prj with the one road before the name is asked.
        SentenceHandler saved = (SentenceHandler) FileUtils.readObject(new File(MainActivity.projectPath));
        assertEquals(1, saved.getLabel().size());
        answer("丙线", AlertDialog.BUTTON_POSITIVE);
        assertCurrent("丙线");
    }

    @Test
    public void openProjectFromSideMenuAndActionBarList() throws Exception {
        MainActivity main = AppHost.start();
        // 甲线 is left saved with road R1; its road folder is then deleted to show that opening
        // writes it again.
        newProjectWithRoad(main, "甲线", "R1");
        File prj = new File(MainActivity.projectPath);
        File roadDir = new File(MainActivity.projectDir, "R1");
        FileUtils.deleteRecursively(roadDir);
        // A second project 乙线 is made without editing roads, and gets an unsaved road R9.
        main.getSupportActionBar().setSelectedNavigationItem(2);
        AppHost.idle();
        answer("乙线", AlertDialog.BUTTON_POSITIVE);
        answer(null, AlertDialog.BUTTON_NEGATIVE);
        AppHost.tapMenu(main, 1, 1);
        answer("R9", AlertDialog.BUTTON_POSITIVE);
        shadowOf(main).clearNextStartedActivities();

        AppHost.tapMenu(main, 0, 1); // 项目/打开项目: the unsaved road is dropped first
        // Answering 否 drops R9 without saving, which the empty road list of 乙线.prj confirms below.
        answer(null, AlertDialog.BUTTON_NEUTRAL); // 否
        pick(main, prj);
        assertEquals("已成功打开项目：" + prj.getPath(), ShadowToast.getTextOfLatestToast());
        assertCurrent("甲线");
        assertEquals(1, MainActivity.project.getLabel().size());
        assertTrue(new File(roadDir, "平曲线参数.txt").isFile()); // the road folder is written again
        assertEquals(0, ((SentenceHandler) FileUtils.readObject(new File(MainActivity.baseDir, "乙线/乙线.prj"))).getLabel().size());

        // 乙线 is made again, this time with no unsaved changes, so 打开项目 goes straight to the
        // picker.
        main.getSupportActionBar().setSelectedNavigationItem(2);
        AppHost.idle();
        answer("乙线", AlertDialog.BUTTON_POSITIVE);
        answer(null, AlertDialog.BUTTON_NEGATIVE);
        main.getSupportActionBar().setSelectedNavigationItem(1); // 打开项目
        AppHost.idle();
        pick(main, prj);
        assertEquals("已成功打开项目：" + prj.getPath(), ShadowToast.getTextOfLatestToast());
        assertCurrent("甲线");
        // The road comes back from the .prj under its saved name.
        assertEquals("R1", ((DataChannel) MainActivity.project.getLabel().get(0)).getName());
    }

    @Test
    public void openRefusesOtherFilesAndRebuildsUnreadableProjects() throws Exception {
        MainActivity main = AppHost.start();
        File ext = Environment.getExternalStorageDirectory();
        // Any file not ending in .prj is refused by both entry points with the same toast.
        File notes = write(new File(ext, "notes.txt"), "x");
        AppHost.tapMenu(main, 0, 1);
        pick(main, notes);
        assertEquals("请选择以prj结尾的项目文件", ShadowToast.getTextOfLatestToast());
        main.getSupportActionBar().setSelectedNavigationItem(1);
        AppHost.idle();
        pick(main, notes);
        assertEquals("请选择以prj结尾的项目文件", ShadowToast.getTextOfLatestToast());

        // A .prj under Download that can't be read is refused, leaving the current project in
        // place.
        File stray = write(new File(ext, "Download/旧/旧.prj"), "not a project");
        AppHost.tapMenu(main, 0, 1);
        pick(main, stray);
        assertEquals("该项目版本较低，数据库需要升级，请将完整的Surveyor_Dev目录拷贝过来", ShadowToast.getTextOfLatestToast());
        assertCurrent("默认项目");

        // An unreadable .prj of an older install: rebuilt from its road folders, its point database copied.
        File old = new File(ext, "Surveyor/RoadSurveyor/旧项目");
        File oldPrj = write(new File(old, "旧项目.prj"), "not a project");
        // The rebuilt road keeps both rows of this file as its two marks.
        write(new File(old, "R1/竖曲线参数.txt"), "0,100,0\r\n200,104,0\r\n");
        write(new File(old, "Database/point.db"), "points");
        main.getSupportActionBar().setSelectedNavigationItem(1);
        AppHost.idle();
        pick(main, oldPrj);
        // The old install's project is rebuilt into a folder of the same name under baseDir, as
        // assertCurrent checks.
        assertEquals("升级数据库完成", ShadowToast.getTextOfLatestToast());
        assertCurrent("旧项目");
        DataChannel road = (DataChannel) MainActivity.project.getLabel().get(0);
        assertEquals("R1", road.getName());
        assertEquals(2, road.getMarks().size());
        assertEquals(102.0, new Calculator(road).getCenterElevation(100), 1e-9);
        // Reads the copied database back as GBK text to show its bytes were carried over
        // unchanged.
        assertEquals("points", new String(Files.readAllBytes(new File(MainActivity.projectDir, "Database/point.db").toPath()), "GBK"));
        assertTrue(new File(MainActivity.projectDir, "R1/竖曲线参数.txt").isFile());
    }

    @Test
    public void saveProjectWritesPrjAndRoadFolders() {
        MainActivity main = AppHost.start();
        AppHost.tapMenu(main, 1, 1); // 路线/新建路线
        answer("R1", AlertDialog.BUTTON_POSITIVE);
        // Adding a road marks the project changed; saving clears the flag.
        assertTrue(MainActivity.projectOpened);
        AppHost.tapMenu(main, 0, 2); // 项目/保存项目
        assertEquals("项目保存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.projectOpened);
        SentenceHandler saved = (SentenceHandler) FileUtils.readObject(new File(MainActivity.baseDir, "默认项目/默认项目.prj"));
        assertEquals("R1", ((DataChannel) saved.getLabel().get(0)).getName());
        assertEquals(5, new File(MainActivity.baseDir, "默认项目/R1").list().length);
    }

    @Test
    public void backupAndRestore() {
        MainActivity main = AppHost.start();
        AppHost.tapMenu(main, 0, 4); // 项目/恢复备份
        // Restore with no backup yet only toasts.
        assertEquals("本项目未发现备份", ShadowToast.getTextOfLatestToast());

        AppHost.tapMenu(main, 1, 1);
        answer("R1", AlertDialog.BUTTON_POSITIVE);
        DataChannel road = (DataChannel) MainActivity.project.getLabel().get(0);
        // Two vertical elements are added before the backup, a third after it and then saved, so a
        // restore must bring the count back from three to two.
        new Calculator(road).addElement(0, 100, 0);
        new Calculator(road).addElement(200, 104, 0);
        AppHost.tapMenu(main, 0, 3); // 项目/备份
        assertEquals("备份完成", ShadowToast.getTextOfLatestToast());
        // Backups sit beside the data as hidden .bak files in the road folder.
        assertTrue(new File(MainActivity.projectDir, "R1/.竖曲线参数.bak").isFile());

        new Calculator(road).addElement(300, 110, 0);
        AppHost.tapMenu(main, 0, 2);
        AppHost.tapMenu(main, 0, 4);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("恢复备份？", title(ask));
        assertTrue(message(ask).startsWith("上次备份时间："));
        answer(null, AlertDialog.BUTTON_POSITIVE); // 恢复
        assertEquals("恢复备份成功", ShadowToast.getTextOfLatestToast());
        DataChannel restored = (DataChannel) MainActivity.project.getLabel().get(0);
        assertEquals(2, restored.getMarks().size());
        SentenceHandler saved = (SentenceHandler) FileUtils.readObject(new File(MainActivity.projectPath));
        // The .prj saved at three elements now holds two, so restoring also rewrites the project
        // file.
        assertEquals(2, ((DataChannel) saved.getLabel().get(0)).getMarks().size());
    }

    @Test
    public void oneKeyImportMakesTheNewProjectCurrent() throws Exception {
        MainActivity main = AppHost.start();
        File params = new File(Environment.getExternalStorageDirectory(), "参数文件");
        // R1 has all four parameter files; R2 only a vertical-curve file, yet the scan lists both.
        writeRoute(new File(params, "R1"));
        write(new File(params, "R2/竖曲线参数.txt"), "0,100,0\r\n");
        OneKeyImportActivity imp = openOneKeyImport(main);
        imp.findViewById(R.id.import_qingsong_btn_scan).performClick();
        AppHost.idle();
        assertEquals("扫描完成", ShadowToast.getTextOfLatestToast());
        assertEquals(2, imp.adapter.getCount());
        ((EditText) imp.findViewById(R.id.import_qingsong_et_name)).setText("导入项目");
        // Only R1 is checked, so the new project has one road.
        check(imp, "R1");
        imp.findViewById(R.id.import_qingsong_btn_import).performClick();
        AppHost.idle();
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("导入结果", title(result));
        String log = ((TextView) result.findViewById(R.id.dialog_import_qs_result_textview)).getText().toString();
        // The result log names each import step with its count; the log is passed as the assertion
        // message so a failure shows all of it.
        assertTrue(log, log.contains("断链导入成功") && log.contains("平曲线要素导入成功，共1个") && log.contains("竖曲线导入成功，共2个") && log.contains("点数据导入成功，共1个点"));
        // Points are staged in a hidden .point.db in the base folder until the result dialog is
        // answered.
        assertTrue(new File(MainActivity.baseDir, ".point.db").isFile());
        // Confirming the result finishes the import screen, makes the new project current, and
        // moves the staged points into its database.
        answer(null, AlertDialog.BUTTON_POSITIVE);

        assertTrue(imp.isFinishing());
        assertEquals("当前项目：导入项目", ShadowToast.getTextOfLatestToast());
        assertEquals(new File(MainActivity.baseDir, "导入项目/导入项目.prj").getPath(), MainActivity.projectPath);
        SentenceHandler saved = (SentenceHandler) FileUtils.readObject(new File(MainActivity.projectPath));
        assertEquals(1, saved.getLabel().size());
        DataChannel road = (DataChannel) MainActivity.project.getLabel().get(0);
        assertEquals("R1", road.getName());
        assertFalse(road.isVisible()); // element method
        // straight north from X 1000, Y 500: station 100, 5 m right -> X 1100, Y 505
        assertEquals(1100.0, new Calculator(road).computePoint(100, 5, Math.PI / 2).getX(), 1e-6);
        assertEquals(505.0, new Calculator(road).computePoint(100, 5, Math.PI / 2).getY(), 1e-6);
        assertTrue(new File(MainActivity.projectDir, "R1/平曲线参数.txt").isFile());
        assertFalse(new File(MainActivity.baseDir, ".point.db").exists());
        PointDao points = new PointDao(main);
        // All-null arguments query every row; the one row matches the single line of 点数据.txt.
        Cursor c = points.queryRows(null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
        points.close();
    }

    @Test
    public void oneKeyImportChecksItsInputsAndCancelDropsTheImport() throws Exception {
        MainActivity main = AppHost.start();
        OneKeyImportActivity imp = openOneKeyImport(main);
        EditText name = (EditText) imp.findViewById(R.id.import_qingsong_et_name);
        // Checks come in a fixed order: name, then a done scan, then found files, then a checked
        // route.
        imp.findViewById(R.id.import_qingsong_btn_import).performClick();
        assertEquals("新项目名称不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("导入项目");
        imp.findViewById(R.id.import_qingsong_btn_import).performClick();
        assertEquals("请先扫描存储设备", ShadowToast.getTextOfLatestToast());
        imp.findViewById(R.id.import_qingsong_btn_scan).performClick();
        AppHost.idle();
        assertEquals("没有找到参数文件", ShadowToast.getTextOfLatestToast());

        // The scan also finds a 参数文件 folder nested under other folders.
        writeRoute(new File(Environment.getExternalStorageDirectory(), "工程/资料/参数文件/R1")); // found deeper down
        imp.findViewById(R.id.import_qingsong_btn_scan).performClick();
        AppHost.idle();
        assertEquals(1, imp.adapter.getCount());
        imp.findViewById(R.id.import_qingsong_btn_import).performClick();
        assertEquals("请选择要导入的路线", ShadowToast.getTextOfLatestToast());
        check(imp, "R1");
        imp.findViewById(R.id.import_qingsong_btn_import).performClick();
        AppHost.idle();
        assertTrue(new File(MainActivity.baseDir, ".point.db").isFile());
        // Cancelling deletes the staged database and creates neither a project folder nor points
        // in the current project.
        answer(null, AlertDialog.BUTTON_NEGATIVE); // 取消
        assertFalse(new File(MainActivity.baseDir, ".point.db").exists());
        assertFalse(new File(MainActivity.projectDir, "Database/point.db").exists()); // no points in the current project
        assertFalse(new File(MainActivity.baseDir, "导入项目").exists());
        assertCurrent("默认项目");
    }

    @Test
    public void rebuildFromRoadFoldersFromSideMenuAndAtStart() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Built through a controller rather than AppHost.start so the first instance can be
        // destroyed before the restart.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = first.get();
        // A road folder with no entry in the .prj; 升级数据库 adds it as the project's only road and
        // saves.
        write(new File(MainActivity.projectDir, "R2/竖曲线参数.txt"), "0,100,0\r\n200,104,0\r\n");
        AppHost.tapMenu(main, 0, 6); // 项目/升级数据库
        assertEquals("升级数据库完成", ShadowToast.getTextOfLatestToast());
        assertEquals("R2", ((DataChannel) MainActivity.project.getLabel().get(0)).getName());
        SentenceHandler saved = (SentenceHandler) FileUtils.readObject(new File(MainActivity.projectPath));
        assertEquals(1, saved.getLabel().size());

        // A .prj that can't be read at start is rebuilt from its road folders.
        first.pause().stop().destroy();
        // Overwrites the saved .prj with text that can't be read as a project.
        write(new File(MainActivity.projectPath), "damaged");
        // Cleared so the toast checked next can only come from the restart.
        ShadowToast.reset();
        AppHost.start();
        AppHost.idle();
        assertEquals("升级数据库完成", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainActivity.project.getLabel().size());
        // After the rebuild the .prj on disk reads as a project again.
        assertTrue(FileUtils.readObject(new File(MainActivity.projectPath)) instanceof SentenceHandler);
    }

    @Test
    public void restartOpensTheLastProjectAsCurrent() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        newProjectWithRoad(first.get(), "甲线", "R1");
        first.pause().stop().destroy(); // the app is closed
        // Deleting the road folder shows the restart reads the .prj rather than rebuilding from
        // folders, which would find no road.
        FileUtils.deleteRecursively(new File(MainActivity.projectDir, "R1"));
        ShadowToast.reset();

        AppHost.start();
        AppHost.idle();
        assertCurrent("甲线");
        assertEquals(1, MainActivity.project.getLabel().size()); // read from the .prj, not rebuilt
        // No toast at all, since a rebuild would toast 升级数据库完成.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    // ---- the user's steps ----

    /** Side menu 新建项目, 编辑路线 → road list 新建 (element method), back → save. */
    private static void newProjectWithRoad(MainActivity main, String project, String road) {
        // The positive answer to the edit-roads question starts RoadListActivity, whose intent is
        // then built into a live activity.
        AppHost.tapMenu(main, 0, 0);
        answer(project, AlertDialog.BUTTON_POSITIVE);
        answer(null, AlertDialog.BUTTON_POSITIVE);
        RoadListActivity list = Robolectric.buildActivity(RoadListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Item id 2 of the road list opens the new-road dialog with the name field.
        shadowOf(list).clickMenuItem(2);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.name_edit)).setText(road);
        d.findViewById(R.id.isUseJDRadioButton2).performClick();
        answer(null, AlertDialog.BUTTON_POSITIVE);
        // Back asks whether to save, and the positive answer saves and closes the list.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(null, AlertDialog.BUTTON_POSITIVE);
        assertTrue(list.isFinishing());
    }

    private static OneKeyImportActivity openOneKeyImport(MainActivity main) {
        AppHost.tapMenu(main, 0, 5); // 项目/一键导入
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Builds the activity the side-menu tap asked for, from that same intent.
        return Robolectric.buildActivity(OneKeyImportActivity.class, intent).setup().get();
    }

    /** Long-presses the route's row to check it. */
    private static void check(OneKeyImportActivity imp, String route) {
        ListView list = (ListView) imp.findViewById(android.R.id.list);
        // Every matching row is long-pressed once, with a null view and its index as id.
        for (int i = 0; i < imp.files.size(); i++) {
            if (imp.files.get(i).getName().equals(route)) {
                list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
            }
        }
    }

    /** Types text into the latest dialog's name field (if given) and presses a button. */
    static AlertDialog answer(String text, int button) {
        // Always the most recently shown dialog, so callers must answer in the order the app shows
        // them; text applies only to dialogs with the name_edit field.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((EditText) d.findViewById(R.id.name_edit)).setText(text);
        }
        d.getButton(button).performClick();
        // Idle so work posted by the click, including onPostExecute of tasks, has run before the
        // next step.
        AppHost.idle();
        return d;
    }

    /** Answers the file picker the host has started, as the picker does, with this file. */
    static void pick(Activity host, File file) {
        // Takes the latest start-for-result, which must be the picker, and answers that same
        // request so the host's request code matches.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ExFilePickerActivity.class.getName(), request.getComponent().getClassName());
        ArrayList<String> names = new ArrayList<String>();
        names.add(file.getName());
        Intent result = new Intent().putExtra(ExFilePickerParcelObject.class.getCanonicalName(),
                new ExFilePickerParcelObject(file.getParent() + "/", names, 1));
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, result);
        AppHost.idle();
    }

    private static void assertCurrent(String name) {
        // The current project is checked four ways: its own name, the first list name, the path
        // baseDir/name/name.prj, and a .prj that reads as an object.
        assertEquals(name, MainActivity.project.nextCommand());
        assertEquals(name, MainActivity.projectNames[0]);
        assertEquals(new File(MainActivity.baseDir, name + "/" + name + ".prj").getPath(), MainActivity.projectPath);
        assertNotNull(FileUtils.readObject(new File(MainActivity.projectPath)));
    }

    private static void writeRoute(File dir) throws Exception {
        // A full route folder: 断链, horizontal, vertical and point files, in the form the one-key
        // import reads.
        write(new File(dir, "断链参数.txt"), "前缀,K\r\n");
        write(new File(dir, "平曲线参数.txt"), "0,200,1000,500,0,0,0\r\n");
        write(new File(dir, "竖曲线参数.txt"), "0,100,0\r\n200,104,0\r\n");
        write(new File(dir, "点数据.txt"), "P1,1100,505,12.5\r\n");
    }

    /** Writes a text file as a PC with Chinese Windows does (GBK, no BOM). */
    static File write(File file, String text) throws Exception {
        // Creates missing parent folders; an existing file is overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("GBK"));
        return file;
    }

    private static String title(AlertDialog d) {
        // String.valueOf turns a missing title into the text null instead of throwing.
        return String.valueOf(shadowOf(d).getTitle());
    }

    private static String message(AlertDialog d) {
        return String.valueOf(shadowOf(d).getMessage());
    }
}
