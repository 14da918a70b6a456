/*
 * Walks each parameter screen of a road through Robolectric as a user would: break chains,
 * horizontal alignment by elements or by intersection points, vertical profile, standard
 * cross-section, superelevation, widening and side slopes. It then checks the edited DataChannel
 * and the geometry that a new Calculator over it returns. Every test starts with newRoad (home
 * tile, road list, new-road dialog, the road's parameter menu), and open taps one entry of that
 * menu. follow builds each started screen from its intent and keeps its controller in CONTROLLERS,
 * so that resume and the tests can later pause, resume or destroy it. The numbers in the
 * assertions are hand-worked geometry, traced beside them.
 */
package cn.fenralio.surveyor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ListView;
import android.widget.RadioButton;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.roadsurveyor.devhn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.fenralio.surveyor.AppHost;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.curve.EndPoint;
import cn.fenralio.surveyor.curve.TransitionCurve;
import cn.fenralio.surveyor.adapter.CheckableListAdapter;
import cn.fenralio.surveyor.model.ChangePoint;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Profile;
import cn.fenralio.surveyor.model.Station;
import cn.fenralio.surveyor.model.Traverse;
import cn.fenralio.surveyor.model.TraversePoint;
import cn.fenralio.surveyor.model.vertical.VerticalCurveElement;
import ru.bartwell.exfilepicker.ExFilePickerActivity;
import ru.bartwell.exfilepicker.ExFilePickerParcelObject;

/** The road parameter screens, reached from the road list (路线参数 tile) with a road made in its new-road dialog. */
@RunWith(RobolectricTestRunner.class)
public class RoadParamsJobsTest {

    @Test
    public void breakChainsAddEditCheckAndImport() throws Exception {
        RoadArgumentsActivity args = newRoad("一号线", false);
        DataChannel road = args.road;
        // Entry 0 of the parameter menu is the break-chain list. Menu item 2 on each list screen
        // is 新建, and follow opens the edit screen it starts.
        BreakChainArgumentsActivity list = (BreakChainArgumentsActivity) open(args, 0);

        Activity edit = follow(list, clickMenu(list, 2));
        type(edit, R.id.addbreakchain_et_beforek, "1000");
        type(edit, R.id.addbreakchain_et_afterk, "1000");
        click(edit, R.id.addbreakchain_btn_save);
        assertEquals("断链前里程不能等于断链后里程", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.addbreakchain_et_afterk, "1020");
        click(edit, R.id.addbreakchain_btn_save);
        assertTrue(edit.isFinishing());
        edit = follow(list, clickMenu(list, 2));
        type(edit, R.id.addbreakchain_et_beforek, "1010");
        type(edit, R.id.addbreakchain_et_afterk, "1030");
        click(edit, R.id.addbreakchain_btn_save);
        // 1010..1030 begins inside the first chain's 1000..1020 span, so it is refused. A chain
        // may also run backwards, as 1200 to 1190 below does.
        assertEquals("此断链不能和上一断链有重合区间", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.addbreakchain_et_beforek, "1200");
        type(edit, R.id.addbreakchain_et_afterk, "1190");
        click(edit, R.id.addbreakchain_btn_save);
        assertTrue(edit.isFinishing());
        // edit the first (tap its row): it may not reach into the second
        edit = tapRow(list, (ListView) list.findViewById(android.R.id.list), 0);
        assertEquals("1000", text(edit, R.id.addbreakchain_et_beforek));
        type(edit, R.id.addbreakchain_et_afterk, "1195");
        click(edit, R.id.addbreakchain_btn_save);
        // The second chain spans 1190..1200, so an after-value of 1195 lands inside it, while 1050
        // stays clear.
        assertEquals("此断链不能和下一断链有重合区间", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.addbreakchain_et_afterk, "1050");
        click(edit, R.id.addbreakchain_btn_save);
        assertTrue(edit.isFinishing());
        assertEquals(2, road.getTicks().size());
        // The test reads the after-chain value through getNorth; the before-chain value is read
        // through getEast further down.
        assertEquals(1050, ((Station) road.getTicks().get(0)).getNorth(), 0);
        // station 1100 lies 50 m after the first chain: mileage 1050; station 1250, 60 m after the second (1200 -> 1190): 1150 + 60 = 1210
        Calculator calc = new Calculator(road);
        assertEquals(1050, calc.parseStation("1100"), 1e-9);
        assertEquals(1210, calc.parseStation("1250"), 1e-9);

        // once other parameters exist a save warns; 清空并继续 clears them and saves
        calc.addElement(0, 100, 0, 0, 0, 0, 0);
        // The seven-argument call adds a horizontal element (getValues) and the three-argument
        // call a vertical point (getMarks). Both lists are therefore non-empty when the next chain
        // edit is saved.
        calc.addElement(0, 100, 0);
        edit = tapRow(list, (ListView) list.findViewById(android.R.id.list), 1);
        type(edit, R.id.addbreakchain_et_beforek, "1300");
        click(edit, R.id.addbreakchain_btn_save);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("警告", shadowOf(warning).getTitle().toString());
        // 确定 on the 警告 dialog clears the horizontal and vertical data and then saves the chain.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(road.getValues().isEmpty() && road.getMarks().isEmpty());
        assertEquals(1300, ((Station) road.getTicks().get(1)).getEast(), 0);

        // 导入 断链参数.txt replaces the list
        File file = write("断链参数.txt", "前缀,AK\r\n500,520\r\n");
        // Menu item 4 is 导入. The first line sets the prefix, and each further line is one chain
        // that replaces all earlier ones.
        importFile(list, 4, file);
        assertEquals("AK", road.getPrefix());
        assertEquals(1, road.getTicks().size());
        assertEquals(1, ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount());
        // With the single chain 500 to 520, station 600 lies 80 m past it, so its mileage is 500 +
        // 80 = 580.
        assertEquals(580, new Calculator(road).parseStation("600"), 1e-9);
    }

    @Test
    public void horizontalByElementsAddPrefillEditAndImport() throws Exception {
        RoadArgumentsActivity args = newRoad("线元路", false);
        DataChannel road = args.road;
        // For an element-method road, entry 1 opens HorArgumentsActivity.
        HorArgumentsActivity list = (HorArgumentsActivity) open(args, 1);

        // a straight north from X 1000, Y 500
        Activity edit = follow(list, clickMenu(list, 2));
        type(edit, R.id.addhor_et_bgn_k, "100");
        type(edit, R.id.addhor_et_end_k, "0");
        type(edit, R.id.addhor_et_bgn_x, "1000");
        type(edit, R.id.addhor_et_bgn_y, "500");
        type(edit, R.id.addhor_et_bgn_angle, "0");
        click(edit, R.id.addhor_btn_save);
        assertEquals("错误，起始里程必须小于结束里程", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.addhor_et_bgn_k, "0");
        type(edit, R.id.addhor_et_end_k, "100");
        type(edit, R.id.addhor_et_bgn_angle, "361");
        click(edit, R.id.addhor_btn_save);
        assertEquals("错误，方位角超出范围", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.addhor_et_bgn_angle, "0");
        type(edit, R.id.addhor_et_bgn_r, "100");
        type(edit, R.id.addhor_et_end_r, "-200");
        click(edit, R.id.addhor_btn_save);
        // Radii of opposite sign (100 and -200) are refused, because both ends must turn the same
        // way.
        assertEquals("错误，起始半径偏转方向与结束半径偏转方向不同", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.addhor_et_bgn_r, "0");
        type(edit, R.id.addhor_et_end_r, "0");
        click(edit, R.id.addhor_btn_save);
        // R 0 at both ends gives the straight, and the save finishes the screen.
        assertTrue(edit.isFinishing());

        // a new element starts where the last one ends; a right-hand arc R 100 to K 100 + 50π
        edit = follow(list, clickMenu(list, 2));
        assertEquals("100", text(edit, R.id.addhor_et_bgn_k));
        assertEquals("1100", text(edit, R.id.addhor_et_bgn_x));
        // The new element is prefilled from the end of the last one. K100 is 100 m north of X
        // 1000, which gives X 1100 at Y 500.
        assertEquals("500", text(edit, R.id.addhor_et_bgn_y));
        // 50π ≈ 157.08 is a quarter of the circumference 2π·100.
        type(edit, R.id.addhor_et_end_k, String.valueOf(100 + 50 * Math.PI));
        type(edit, R.id.addhor_et_bgn_r, "100");
        type(edit, R.id.addhor_et_end_r, "100");
        click(edit, R.id.addhor_btn_save);
        assertTrue(edit.isFinishing());
        // resume stands for returning to the list from the closed edit screen before its rows are
        // counted.
        list = resume(list);
        assertEquals(2, ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount());

        Calculator calc = new Calculator(road);
        assertPoint(calc, 50, 5, 1050, 505);               // 5 m right of K50
        assertPoint(calc, 100 + 50 * Math.PI, 0, 1200, 600); // a quarter circle round the centre X 1100, Y 600

        // edit the first (tap its row): it now heads east, K50 lies at X 1000, Y 550
        edit = tapRow(list, (ListView) list.findViewById(android.R.id.list), 0);
        assertEquals("1000", text(edit, R.id.addhor_et_bgn_x));
        type(edit, R.id.addhor_et_bgn_angle, "90");
        click(edit, R.id.addhor_btn_save);
        // Editing keeps the start point and changes only the azimuth. An azimuth of 90 makes the
        // line run toward +Y, so K50 is 50 m along Y.
        assertPoint(new Calculator(road), 50, 0, 1000, 550);

        // 导入 平曲线参数.txt (k1,k2,X,Y,azimuth ddd.mmss,R1,R2): a straight at 45°30' from X 2000, Y 3000
        File file = write("平曲线参数.txt", "0,100,2000,3000,45.3,0,0\r\n");
        importFile(list, 4, file);
        assertEquals(1, road.getValues().size());
        // 45.3 in ddd.mmss is 45°30′, i.e. 45.5°. The azimuth turns from X toward Y, so K100 lies
        // at X 2000 + 100·cos and Y 3000 + 100·sin.
        double az = Math.toRadians(45.5);
        assertPoint(new Calculator(road), 100, 0, 2000 + 100 * Math.cos(az), 3000 + 100 * Math.sin(az));
    }

    @Test
    public void horizontalByJdBeginIntersectionsEndPointAndImport() throws Exception {
        RoadArgumentsActivity args = newRoad("交点路", true);
        DataChannel road = args.road;
        // For a JD-method road, entry 1 opens HorJDArgumentsActivity instead.
        HorJDArgumentsActivity list = (HorJDArgumentsActivity) open(args, 1);

        // QD: K0 at X 0, Y 0 (新建 on an empty list opens the begin screen)
        Activity edit = follow(list, clickMenu(list, 2));
        assertTrue(edit instanceof AddJDBeginActivity);
        type(edit, R.id.add_jd_beginend_k, "0");
        type(edit, R.id.add_jd_beginend_bx, "0");
        type(edit, R.id.add_jd_beginend_by, "0");
        click(edit, R.id.add_jd_beginend_save);
        assertTrue(edit.isFinishing());

        // JD1 at X 1000, Y 0 with R 500; R 0 is refused
        edit = follow(list, clickMenu(resume(list), 2));
        type(edit, R.id.add_jd_curve_name, "JD1");
        type(edit, R.id.add_jd_curve_x, "1000");
        type(edit, R.id.add_jd_curve_y, "0");
        click(edit, R.id.add_jd_curve_save);
        assertEquals("半径太小，建议将交点改为折线点输入", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.add_jd_curve_R, "500");
        click(edit, R.id.add_jd_curve_save);
        assertTrue(edit.isFinishing());
        // JD2 at X 1000, Y 1000 with R 300, left last
        edit = follow(list, clickMenu(resume(list), 2));
        type(edit, R.id.add_jd_curve_name, "JD2");
        type(edit, R.id.add_jd_curve_x, "1000");
        type(edit, R.id.add_jd_curve_y, "1000");
        type(edit, R.id.add_jd_curve_R, "300");
        click(edit, R.id.add_jd_curve_save);
        list = resume(list);
        assertEquals(3, ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount());

        // Back: the last JD must be a point; 确定 turns it into one and leaves
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing() && !list.isFinishing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(list.isFinishing());
        // The finished list is destroyed through its stored controller. A later open then builds a
        // new list screen.
        CONTROLLERS.get(list).destroy();
        assertTrue(road.getLabels().get(2) instanceof EndPoint);

        // Right-hand 90° turn at JD1, R 500: T 500, arc K500 .. K500 + 250π round the centre X 500, Y 500
        Calculator calc = new Calculator(road);
        // Turning from north to east is 90°, so T = 500·tan 45° = 500 and the arc is 500·π/2 =
        // 250π long. Its middle, K500 + 125π, lies 45° round from the arc start, 500·√0.5 from the
        // centre along each axis.
        assertPoint(calc, 500 + 125 * Math.PI, 0, 500 + 500 * Math.sqrt(0.5), 500 - 500 * Math.sqrt(0.5));
        // The arc ends at X 1000, Y 500, and 500 m of straight follow to JD2. The end point
        // therefore sits at K500 + 250π + 500 = K1000 + 250π.
        assertPoint(calc, 1000 + 250 * Math.PI, 0, 1000, 1000);  // the end point
        // On the first straight, which heads north, a positive offset of 10 lies to the right,
        // toward +Y.
        assertPoint(calc, 250, 10, 250, 10);

        // make JD1 compound (start radius 800 with a spiral in): the screen checks the radii
        list = (HorJDArgumentsActivity) open(args, 1);
        edit = tapRow(list, (ListView) list.findViewById(android.R.id.list), 1);
        assertEquals("JD1", text(edit, R.id.add_jd_curve_name));
        ((CheckBox) edit.findViewById(R.id.add_jd_curve_checkbox)).setChecked(true);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.add_jd_curve_R1).getVisibility());
        type(edit, R.id.add_jd_curve_R1, "400");
        click(edit, R.id.add_jd_curve_save);
        // A start radius below the circle radius 500 is refused.
        assertEquals("开始半径必须大于圆半径", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.add_jd_curve_R1, "800");
        type(edit, R.id.add_jd_curve_R2, "900");
        click(edit, R.id.add_jd_curve_save);
        // Start and end radius are mutually exclusive.
        assertEquals("开始半径、结束半径只能填其一", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.add_jd_curve_R2, "");
        click(edit, R.id.add_jd_curve_save);
        assertEquals("如果选择开始半径，第一缓和曲线长不能为0", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.add_jd_curve_Ls1, "100");
        click(edit, R.id.add_jd_curve_save);
        assertTrue(edit.isFinishing());
        TransitionCurve jd1 = (TransitionCurve) road.getLabels().get(1);
        assertEquals(800, jd1.getStartRadius(), 0);
        assertEquals(100, jd1.getSpiralLength1(), 0);
        edit = tapRow(resume(list), (ListView) list.findViewById(android.R.id.list), 1);
        assertTrue(((CheckBox) edit.findViewById(R.id.add_jd_curve_checkbox)).isChecked()); // reopened, it stays compound
        assertEquals(View.VISIBLE, edit.findViewById(R.id.add_jd_curve_R1).getVisibility());
        // the exit tangent still runs east along X 1000 into the end point
        calc = new Calculator(road);
        // The spiral changes the curve length, so the end mileage is read from the EndPoint
        // instead of being worked out.
        double end = ((EndPoint) road.getLabels().get(2)).getMileage();
        assertPoint(calc, end, 0, 1000, 1000);
        assertPoint(calc, end - 100, 0, 1000, 900);

        // 新建 折线点或终点 (spinner position 1) ZD at X 2000, Y 1000: the point at X 1000, Y 1000 turns into a turning point
        edit = follow(list, clickMenu(resume(list), 2));
        ((Spinner) edit.findViewById(R.id.add_jd_spinner)).setSelection(1);
        // Idling lets the spinner's selection listener hide the radius fields before they are
        // checked.
        AppHost.idle();
        assertEquals(View.GONE, edit.findViewById(R.id.add_jd_curve_R).getVisibility());
        type(edit, R.id.add_jd_curve_name, "ZD");
        type(edit, R.id.add_jd_curve_x, "2000");
        type(edit, R.id.add_jd_curve_y, "1000");
        click(edit, R.id.add_jd_curve_save);
        // The former end point becomes a 折线点, and the new end point follows 1000 m further on at X
        // 2000. Half way, end + 500, is X 1500.
        assertEquals("折线点", ((Map) ((ListView) resume(list).findViewById(android.R.id.list)).getAdapter().getItem(2)).get("type"));
        assertPoint(new Calculator(road), end + 500, 0, 1500, 1000);
        assertEquals(end + 1000, ((EndPoint) road.getLabels().get(3)).getMileage(), 1e-6);

        // 导入 平曲线参数.txt, JD form: QD,X,Y,K / name,X,Y,Ls1,Ls2,R,R1,R2 / name,X,Y
        File file = write("平曲线参数.txt", "QD,0,0,100\r\nJD1,1000,0,0,0,500,0,0\r\nZD,1000,1000\r\n");
        importFile(resume(list), 4, file);
        assertEquals(3, road.getLabels().size());
        assertPoint(new Calculator(road), 1100 + 250 * Math.PI, 0, 1000, 1000);
    }

    @Test
    public void verticalProfileRulesEndPointAndImport() throws Exception {
        RoadArgumentsActivity args = newRoad("竖曲线路", false);
        DataChannel road = args.road;
        // Entry 2 opens the vertical list.
        VerArgumentsActivity list = (VerArgumentsActivity) open(args, 2);

        // K0 H100: the first R must be 0
        Activity edit = follow(list, clickMenu(list, 2));
        type(edit, R.id.addver_et_k, "0");
        type(edit, R.id.addver_et_h, "100");
        type(edit, R.id.addver_et_r, "500");
        click(edit, R.id.addver_btn_save);
        assertEquals("第一个元素必须是点，请将半径输0", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.addver_et_r, "0");
        click(edit, R.id.addver_btn_save);
        assertTrue(edit.isFinishing());
        // K200 H104 R2000 (+2% to -2%: T = 2000 * 0.04 / 2 = 40), then K400 H100 R0; K150 is below the last K
        addVertical(list, "200", "104", "2000");
        edit = follow(list, clickMenu(resume(list), 2));
        type(edit, R.id.addver_et_k, "150");
        click(edit, R.id.addver_btn_save);
        assertEquals("里程错误，里程不能与上一个要素有交集", ShadowToast.getTextOfLatestToast());
        addVertical(list, "400", "100", "0");
        list = resume(list);
        assertEquals(3, ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount());

        Calculator calc = new Calculator(road);
        // Before the curve starts at K160 (200 − T), the grade is +2 %, so 100 + 0.02·100 = 102.
        assertEquals(102, calc.getCenterElevation(100), 1e-9);
        assertEquals(104 - 40 * 40 / 2.0 / 2000, calc.getCenterElevation(200), 1e-9);  // middle ordinate T²/2R = 0.4
        assertEquals(104 - 0.02 * 30 - 10 * 10 / 2.0 / 2000, calc.getCenterElevation(230), 1e-9);  // 10 m before the curve ends at K240
        // After the curve ends at K240, the grade is −2 %, so 104 − 0.02·100 = 102.
        assertEquals(102, calc.getCenterElevation(300), 1e-9);

        // editing the first: its R must stay 0
        edit = tapRow(list, (ListView) list.findViewById(android.R.id.list), 0);
        assertEquals("100", text(edit, R.id.addver_et_h));
        type(edit, R.id.addver_et_r, "5");
        click(edit, R.id.addver_btn_save);
        // Editing the first element enforces the same zero-radius rule, with its own message.
        assertEquals("第一个元素必须是点，半径必须为0", ShadowToast.getTextOfLatestToast());

        // a curve left last: the screen says the last element must be a point; leaving makes it one
        addVertical(list, "500", "101", "1000");
        list = resume(list);
        // Advancing the main looper by 600 ms runs work posted with a delay, so the help line is
        // set before it is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("提示：最后一个竖曲线元素必须为点", text(list, R.id.ver_args_help));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ver_args_help).getVisibility());
        // Taking the list through pause, stop and destroy is what leaving does. Afterwards the
        // fourth mark is a VerticalCurveElement with radius 0.
        CONTROLLERS.get(list).pause().stop().destroy();
        Object last = road.getMarks().get(3);
        assertEquals(VerticalCurveElement.class, last.getClass());
        assertEquals(0, ((VerticalCurveElement) last).getRadius(), 0);
        // K400 H100 to K500 H101 is now a plain grade, so K450 is 100.5.
        assertEquals(100.5, new Calculator(road).getCenterElevation(450), 1e-9);

        // 导入 竖曲线参数.txt (K,H,R)
        list = (VerArgumentsActivity) open(args, 2);
        importFile(list, 4, write("竖曲线参数.txt", "0,50,0\r\n100,51,0\r\n"));
        assertEquals(2, road.getMarks().size());
        // From K0 H50 to K100 H51, K50 is 50.5.
        assertEquals(50.5, new Calculator(road).getCenterElevation(50), 1e-9);
    }

    @Test
    public void crossSectionPlatesSymmetryRoadbedAndImport() throws Exception {
        RoadArgumentsActivity args = newRoad("横断面路", false);
        DataChannel road = args.road;
        // Two profile points at H 100 make the road level, so every elevation below is 100 plus
        // cross-section heights.
        new Calculator(road).addElement(0, 100, 0);       // a level profile at H 100
        new Calculator(road).addElement(1000, 100, 0);
        StandardCrossSectionActivity section = (StandardCrossSectionActivity) open(args, 3);
        ListView left = pageList(section, 0);
        // Page 0 lists the left plates and page 1 the right ones.
        ListView right = pageList(section, 1);

        // 新建板块 on the left tab: 行车道, slope -2 %, width 7.5 m; the name is required
        addPlate(section, "", "-2", "7.5", "");
        assertEquals("板块名称、标准横坡、标准宽度不能为空，请重新创建", ShadowToast.getTextOfLatestToast());
        addPlate(section, "行车道", "-2", "7.5", "");
        assertEquals(1, road.getSamples().size());
        // The slope is typed in percent and stored as a fraction (−2 becomes −0.02). With the left
        // tab current, the plate goes to getSamples only, and getSegments holds the right side.
        assertEquals(-0.02, ((Profile) road.getSamples().get(0)).getSmoothDefault(), 1e-12);
        assertEquals(0, road.getSegments().size());
        assertEquals(1, left.getAdapter().getCount());

        // 对称: the copy dialog copies the left plates to the right
        ((RadioButton) section.findViewById(R.id.standard_radio_sym)).setChecked(true);
        AlertDialog copy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("对称复制", shadowOf(copy).getTitle().toString());
        copy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(road.isFlagged());
        assertEquals(1, road.getSegments().size());
        assertEquals(1, right.getAdapter().getCount());

        // 路基设置: centre strip 2 m wide, 0.1 m high, centre offset 0, rotation 双轴旋转 (strip edges at the centre height)
        section.findViewById(R.id.standard_new_setting).performClick();
        // The roadbed button starts the screen itself, so follow gets no intent and takes the next
        // started one.
        Activity roadbed = follow(section, null);
        type(roadbed, R.id.roadbed_et_middle_widen, "2");
        type(roadbed, R.id.roadbed_et_middle_height, "0.1");
        ((Spinner) roadbed.findViewById(R.id.roadbed_type_spinner)).setSelection(1);
        AppHost.idle();
        // Spinner position 1 is 双轴旋转 (stored as two), and it shows the second guide line.
        assertEquals(View.VISIBLE, roadbed.findViewById(R.id.roadbed_tv_guide2).getVisibility());
        click(roadbed, R.id.roadbed_btn_save);
        assertEquals("two", road.getUnit());
        Calculator calc = new Calculator(road);
        assertEquals(100.1, calc.getElevation(500, 0), 1e-9);           // on the strip
        assertEquals(100 - 0.02 * 4, calc.getElevation(500, 5), 1e-9);   // 4 m onto the right plate
        // The left side gives the same height because of the symmetric copy.
        assertEquals(100 - 0.02 * 4, calc.getElevation(500, -5), 1e-9);
        // getSectionInfo names, first, the plate under the offset.
        assertEquals("行车道", calc.getSectionInfo(500, 5)[0]);
        // 单轴旋转: the strip edges lie on the first plate's slope through the centre
        section.findViewById(R.id.standard_new_setting).performClick();
        roadbed = follow(section, null);
        assertEquals("2", text(roadbed, R.id.roadbed_et_middle_widen));
        ((Spinner) roadbed.findViewById(R.id.roadbed_type_spinner)).setSelection(0);
        click(roadbed, R.id.roadbed_btn_save);
        assertEquals("one", road.getUnit());
        // With 单轴旋转 the 1 m half-strip also falls at −2 %. Offset 5 is then 5 m of −2 % below the
        // centre: 100 − 0.1.
        assertEquals(100 - 0.02 * 5, new Calculator(road).getElevation(500, 5), 1e-9);

        // edit the left plate (tap its row): slope -3 %, height step 0.05; symmetric, so the right one follows
        tapItem(left, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("-2", ((EditText) dialog.findViewById(R.id.dialog_new_plate_default_slope)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dialog_new_plate_default_slope)).setText("-3");
        ((EditText) dialog.findViewById(R.id.dialog_new_plate_height_difference)).setText("0.05");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // Traced: the 1 m half-strip at −3 % (−0.03), the 0.05 step up at the plate edge, then 4 m
        // at −3 % (−0.12), giving 99.9.
        assertEquals(100 - 0.03 + 0.05 - 0.03 * 4, new Calculator(road).getElevation(500, 5), 1e-9);

        // 导入 超高加宽参数.txt replaces both sides and the roadbed
        importFile(section, 2, write("超高加宽参数.txt", "路基,0,0,0,two,false\r\n左,土路肩,0,0.04,1\r\n右,行车道,0,-0.01,10\r\n"));
        assertEquals(1, left.getAdapter().getCount());
        assertEquals("土路肩", ((Profile) road.getSamples().get(0)).getName());
        calc = new Calculator(road);
        // The imported slopes are fractions, and the results show no strip at the centre. 5 m
        // right on 行车道 at −0.01 gives 99.95, and 0.5 m left on 土路肩 at +0.04 gives 100.02.
        assertEquals(100 - 0.05, calc.getElevation(500, 5), 1e-9);
        assertEquals(100 + 0.02, calc.getElevation(500, -0.5), 1e-9);

        // asymmetric: a plate added on the right tab stays on the right
        ((RadioButton) section.findViewById(R.id.standard_radio_notsym)).setChecked(true);
        // Only with 非对称 does a plate added on tab 1 stay on the right side.
        section.tabHost.setCurrentTab(1);
        addPlate(section, "硬路肩", "-4", "2", "");
        assertEquals(2, road.getSegments().size());
        assertEquals(1, road.getSamples().size());
        // On the right: 10 m of 行车道 at −1 % (−0.1), then 1 m of 硬路肩 at −4 %.
        assertEquals(100 - 0.1 - 0.04 * 1, new Calculator(road).getElevation(500, 11), 1e-9);
    }

    @Test
    public void superelevationNewInsertInOrderAndEdit() throws Exception {
        RoadArgumentsActivity args = newRoad("超高路", false);
        DataChannel road = args.road;
        levelRoadWithLanes(args, road);
        // Entry 4 opens the superelevation screen, with one page per lane.
        SuperelevationArgumentsActivity superelevation = (SuperelevationArgumentsActivity) open(args, 4);
        Profile leftLane = (Profile) road.getSamples().get(0);

        // 新建 on the left lane: K100 -2 % .. K200 +4 %, linear
        superChange(superelevation, R.id.super_btn_new, "100", "-2", "200", "4", 0);
        // 新建 again starts from the last end (K200, 4 %): .. K300 -2 %, cubic parabola
        superelevation.findViewById(R.id.super_btn_new).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("200", ((EditText) dialog.findViewById(R.id.dialog_new_super_change_k1)).getText().toString());
        // The second 新建 is prefilled with the previous end, K200 at 4 %. Spinner position 1 is the
        // cubic parabola.
        assertEquals("4", ((EditText) dialog.findViewById(R.id.dialog_new_super_change_slope1)).getText().toString());
        fillChange(dialog, R.id.dialog_new_super_change_k1, R.id.dialog_new_super_change_slope1, R.id.dialog_new_super_change_k2,
                R.id.dialog_new_super_change_slope2, R.id.dialog_new_super_change_spinner1, "200", "4", "300", "-2", 1);
        superChange(superelevation, R.id.super_btn_new, "250", "0", "400", "0", 0);
        assertEquals("开始里程不能小于上一段的结束里程", ShadowToast.getTextOfLatestToast());
        // The refused third change leaves the two segments in place.
        assertEquals(2, leftLane.getSmoothSegments().size());

        Calculator calc = new Calculator(road);
        assertEquals(100 + 0.01 * 5, calc.getElevation(150, -5), 1e-9);   // linear: 1 % half way, rising outwards
        double s = 3 * 0.25 * 0.25 - 2 * 0.25 * 0.25 * 0.25;               // cubic at a quarter of K200..K300
        assertEquals(100 + (0.04 - 0.06 * s) * 5, calc.getElevation(225, -5), 1e-9);
        assertEquals(100 - 0.02 * 5, calc.getElevation(150, 5), 1e-9);    // the right lane keeps its -2 %

        // 插入 goes in mileage order: K0..K50 before all, K60..K80 between; an overlap is refused
        superChange(superelevation, R.id.super_btn_insert, "0", "-2", "50", "-3", 0);
        superChange(superelevation, R.id.super_btn_insert, "60", "-3", "80", "-2", 0);
        superChange(superelevation, R.id.super_btn_insert, "150", "0", "160", "0", 0);
        assertEquals("没有足够的里程空间插入，待插入的里程不能和已有里程有重复", ShadowToast.getTextOfLatestToast());
        double[] starts = new double[leftLane.getSmoothSegments().size()];
        for (int i = 0; i < starts.length; i++) {
            starts[i] = ((cn.fenralio.surveyor.model.CurveSegment) leftLane.getSmoothSegments().get(i)).getStart();
        }
        // Segment starts stay sorted by mileage, wherever the change was inserted.
        assertEquals("[0.0, 60.0, 100.0, 200.0]", java.util.Arrays.toString(starts));
        ListView page = pageList(superelevation, 0);
        assertEquals(4, page.getAdapter().getCount());

        // edit the first row: K0..K50 -2 % .. -4 %; an end before the start is refused
        tapItem(page, 0);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping a row opens the dialog filled with that row's values.
        assertEquals("50", ((EditText) dialog.findViewById(R.id.dialog_new_super_change_k2)).getText().toString());
        fillChange(dialog, R.id.dialog_new_super_change_k1, R.id.dialog_new_super_change_slope1, R.id.dialog_new_super_change_k2,
                R.id.dialog_new_super_change_slope2, R.id.dialog_new_super_change_spinner1, "50", "-2", "0", "-4", 0);
        assertEquals("开始里程必须小于结束里程", ShadowToast.getTextOfLatestToast());
        tapItem(page, 0);
        fillChange(ShadowAlertDialog.getLatestAlertDialog(), R.id.dialog_new_super_change_k1, R.id.dialog_new_super_change_slope1,
                R.id.dialog_new_super_change_k2, R.id.dialog_new_super_change_slope2, R.id.dialog_new_super_change_spinner1,
                "0", "-2", "50", "-4", 0);
        // A linear change from −2 % to −4 % is at −3 % by K25, so the left lane falls 5 × 0.03
        // outwards.
        assertEquals(100 - 0.03 * 5, new Calculator(road).getElevation(25, -5), 1e-9);

        // the 右 radio turns to the right lane's page; 新建 there changes the right side only
        ((RadioButton) superelevation.findViewById(R.id.left_right_radio_right_super)).setChecked(true);
        AppHost.idle();
        superChange(superelevation, R.id.super_btn_new, "0", "2", "100", "2", 0);
        // Right-side changes go to the right lane's profile in getSegments.
        assertEquals(1, ((Profile) road.getSegments().get(0)).getSmoothSegments().size());
        assertEquals(100 + 0.02 * 5, new Calculator(road).getElevation(50, 5), 1e-9);
        assertEquals(1, pageList(superelevation, 1).getAdapter().getCount());
    }

    @Test
    public void wideningNewInsertEditAndDelete() throws Exception {
        RoadArgumentsActivity args = newRoad("加宽路", false);
        DataChannel road = args.road;
        levelRoadWithLanes(args, road);
        StandardCrossSectionActivity section = (StandardCrossSectionActivity) open(args, 3);
        addPlate(section, "土路肩", "4", "1", "");            // outside the left lane
        // Entry 5 opens the widening screen, with one page per plate.
        WidenArgumentsActivity widen = (WidenArgumentsActivity) open(args, 5);
        Profile leftLane = (Profile) road.getSamples().get(0);
        assertEquals(1, widen.viewPager.getCurrentItem());   // 左: the inner left plate, the lane

        // 新建: K100 7.5 m .. K200 10.5 m linear, then (prefilled from K200 10.5) .. K300 7.5 m cubic
        widenChange(widen, R.id.widen_btn_new, "100", "7.5", "200", "10.5", 0);
        widen.findViewById(R.id.widen_btn_new).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // 新建 is prefilled with the previous end width, 10.5.
        assertEquals("10.5", ((EditText) dialog.findViewById(R.id.dialog_new_widen_change_widen1)).getText().toString());
        fillChange(dialog, R.id.dialog_new_widen_change_k1, R.id.dialog_new_widen_change_widen1, R.id.dialog_new_widen_change_k2,
                R.id.dialog_new_widen_change_widen2, R.id.dialog_new_widen_change_spinner1, "200", "10.5", "300", "7.5", 1);
        widenChange(widen, R.id.widen_btn_new, "250", "7.5", "260", "8", 0);
        assertEquals("开始里程不能小于上一段的结束里程", ShadowToast.getTextOfLatestToast());
        // 插入 K0 .. K50 7.5 m .. 8.5 m quartic goes first; an overlap is refused
        widenChange(widen, R.id.widen_btn_insert, "0", "7.5", "50", "8.5", 2);
        widenChange(widen, R.id.widen_btn_insert, "40", "7.5", "60", "8.5", 0);
        assertEquals("没有足够的里程空间插入，待插入的里程不能和已有里程有重复", ShadowToast.getTextOfLatestToast());
        // Three changes remain: the insert before K100 and the two from 新建. The 40..60 insert is
        // refused because K0..K50 is taken.
        assertEquals(3, leftLane.getEasingSegments().size());
        assertEquals(0, ((ChangePoint) leftLane.getEasingSegments().get(0)).getStart(), 0);

        Calculator calc = new Calculator(road);
        // A linear change from 7.5 to 10.5 over K100..K200 gives 9 at K150.
        assertEquals(9, leftLane.evaluateEasing(150), 1e-9);
        // 10 m left at K150: 9 m of lane at -2 %, then 1 m of shoulder at +4 %; without widening it would be 99.95
        assertEquals(100 - 0.02 * 9 + 0.04 * 1, calc.getElevation(150, -10), 1e-9);
        double cubic = 3 * 0.75 * 0.75 - 2 * 0.75 * 0.75 * 0.75;   // falling from 10.5 to 7.5, a quarter in
        // By symmetry s(0.75) = 1 − s(0.25), so 7.5 + 3·s(0.75) equals 10.5 − 3·s(0.25) = 10.5 −
        // 0.46875 = 10.03125.
        assertEquals(7.5 + 3 * cubic, leftLane.evaluateEasing(225), 1e-9);
        double quartic = 4 * 0.125 - 3 * 0.0625;                    // rising, half way
        // 4t³ − 3t⁴ at t = 0.5 is 0.3125, so the lane is 7.8125 m wide at K25.
        assertEquals(7.5 + quartic, leftLane.evaluateEasing(25), 1e-9);
        // At 8.5 m left, the widened lane covers 7.8125 m at −2 % and the shoulder the remaining
        // 0.6875 m at +4 %.
        assertEquals(100 - 0.02 * (7.5 + quartic) + 0.04 * (8.5 - 7.5 - quartic), calc.getElevation(25, -8.5), 1e-9);

        // edit the first row (tap it): K0 .. K50 to 9.5 m; an end before the start is refused
        ListView page = pageList(widen, 1);
        assertEquals(3, page.getAdapter().getCount());
        tapItem(page, 0);
        fillChange(ShadowAlertDialog.getLatestAlertDialog(), R.id.dialog_new_widen_change_k1, R.id.dialog_new_widen_change_widen1,
                R.id.dialog_new_widen_change_k2, R.id.dialog_new_widen_change_widen2, R.id.dialog_new_widen_change_spinner1,
                "50", "7.5", "0", "9.5", 0);
        assertEquals("结束里程不能小于开始里程", ShadowToast.getTextOfLatestToast());
        tapItem(page, 0);
        fillChange(ShadowAlertDialog.getLatestAlertDialog(), R.id.dialog_new_widen_change_k1, R.id.dialog_new_widen_change_widen1,
                R.id.dialog_new_widen_change_k2, R.id.dialog_new_widen_change_widen2, R.id.dialog_new_widen_change_spinner1,
                "0", "7.5", "50", "9.5", 0);
        // A linear change from 7.5 to 9.5 is at 8.5 half way, at K25.
        assertEquals(8.5, leftLane.evaluateEasing(25), 1e-9);

        // delete the first two rows through the list's action mode (删除)
        page = pageList(widen, 1);
        CheckableListAdapter rows = (CheckableListAdapter) page.getAdapter();
        rows.setItemChecked(0, true);
        rows.setItemChecked(1, true);
        // Menu item id 1 is the delete action the adapter's action mode acts on. Rows 0 and 1
        // (K0..K50 and K100..K200) go.
        rows.onActionItemClicked(null, new MenuItemWrapper(new RoboMenuItem(1)));
        assertEquals(1, leftLane.getEasingSegments().size());
        assertEquals(1, pageList(widen, 1).getAdapter().getCount());
        // With K100..K200 gone, K150 falls outside every change and the lane is back at 7.5.
        assertEquals(7.5, leftLane.evaluateEasing(150), 1e-9);
        rows = (CheckableListAdapter) pageList(widen, 1).getAdapter();
        rows.setItemChecked(0, true);
        rows.onActionItemClicked(null, new MenuItemWrapper(new RoboMenuItem(1)));
        assertTrue(leftLane.getEasingSegments().isEmpty());
        // With no rows left, the page's multichoice_args_alert view is shown.
        assertEquals(View.VISIBLE, ((View) pageList(widen, 1).getParent()).findViewById(R.id.multichoice_args_alert).getVisibility());
    }

    @Test
    public void sideSlopesTemplatesElementsCloneAndSave() throws Exception {
        RoadArgumentsActivity args = newRoad("边坡路", false);
        DataChannel road = args.road;
        // Entry 6 opens the side-slope screen, with a left and a right page.
        SideActivity sides = (SideActivity) open(args, 6);
        ListView left = pageList(sides, 0);
        ListView right = pageList(sides, 1);

        // 新建边坡 on the left tab: 左填方, fill, K0..K500; K500..K0 is refused
        newSide(sides, "左填方", 0, "500", "0", null, null, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("结束里程不能小于开始里程", ShadowToast.getTextOfLatestToast());
        newSide(sides, "左填方", 0, "0", "500", null, null, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, road.getNotes().size());
        // Type 0 (fill) is stored with isReversed true. Left templates go to getNotes and right
        // ones to getExtras.
        assertTrue(((Traverse) road.getNotes().get(0)).isReversed());
        assertEquals(1, left.getAdapter().getCount());
        // on the right tab: 右挖方, cut, custom start 12 m out and 0.5 m up; 继续编辑 opens its elements
        sides.tabHost.setCurrentTab(1);
        newSide(sides, "右挖方", 1, "0", "500", "", "0.5", DialogInterface.BUTTON_POSITIVE);
        assertEquals("如果选中自定义，偏距和高差不能为空，请重新创建", ShadowToast.getTextOfLatestToast());
        newSide(sides, "右挖方", 1, "0", "500", "12", "0.5", DialogInterface.BUTTON_POSITIVE);
        Traverse cut = (Traverse) road.getExtras().get(0);
        assertEquals(12, cut.getOffsetY(), 0);
        // 继续编辑 starts the element screen itself, titled with the template name.
        SideElementArgsActivity elements = (SideElementArgsActivity) follow(sides, null);
        assertEquals("右挖方边坡元素", String.valueOf(elements.getSupportActionBar().getTitle()));

        // 新建 elements: slope 1:1.5 8 m high (ratio 0 refused), berm 2 m at 4 %, graded slope 1:1 .. 1:1.5, 6 .. 8 m
        newElement(elements, 0, "一级坡", "0", "8");
        assertEquals("坡度不能为0，请重新创建", ShadowToast.getTextOfLatestToast());
        newElement(elements, 0, "一级坡", "1.5", "8");
        newElement(elements, 1, "平台", "2", "4");
        newElement(elements, 2, "二级坡", "1", "1.5", "6", "8");
        ListView rows = (ListView) elements.findViewById(android.R.id.list);
        assertEquals(3, rows.getAdapter().getCount());
        TraversePoint slope = (TraversePoint) cut.getNodes().get(0);
        assertEquals(12, slope.getProductA(), 1e-9);            // 8 m high at 1:1.5 is 12 m wide
        assertEquals(0.04, ((TraversePoint) cut.getNodes().get(1)).getInverseA(), 1e-12);
        // The berm stores its cross slope as a fraction (4 becomes 0.04) and its width of 2.
        assertEquals(2, ((TraversePoint) cut.getNodes().get(1)).getProductA(), 1e-12);
        // The graded slope's far end is 8 m high at 1:1.5, which is 12.
        assertEquals(12, ((TraversePoint) cut.getNodes().get(2)).getProductB(), 1e-9);
        // edit the first (tap its row): 10 m high
        tapItem(rows, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1.5", ((EditText) dialog.findViewById(R.id.dialog_new_side_element_N)).getText().toString());
        ((EditText) dialog.findViewById(R.id.dialog_new_side_element_height)).setText("10");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // 10 m high at 1:1.5 is 15. The TraversePoint read earlier shows it, so the edit changes
        // that object in place.
        assertEquals(15, slope.getProductA(), 1e-9);

        // edit the right template (tap its row, 确定): the right list shows the new name at once
        tapItem(right, 0);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_new_side_name)).setText("右挖方2");
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.idle();
        assertEquals("右挖方2", cut.getName());
        assertEquals("右挖方2", ((java.util.Map) pageList(sides, 1).getAdapter().getItem(0)).get("name"));

        // the left template: tap its row, 继续编辑 opens its elements; 克隆 copies the right one's elements
        tapItem(left, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SideElementArgsActivity leftElements = (SideElementArgsActivity) follow(sides, null);
        assertEquals("左填方边坡元素", String.valueOf(leftElements.getSupportActionBar().getTitle()));
        clickMenu(leftElements, 3);
        AlertDialog clones = ShadowAlertDialog.getLatestAlertDialog();
        // The clone dialog offers both templates, and item 0 is the left template itself.
        assertEquals(2, clones.getListView().getAdapter().getCount());
        shadowOf(clones).clickOnItem(0);
        AppHost.idle();
        assertEquals("不能克隆本身，请选择其他边坡", ShadowToast.getTextOfLatestToast());
        clickMenu(leftElements, 3);
        assertEquals("右侧  右挖方2", String.valueOf(((android.view.MenuItem) ShadowAlertDialog.getLatestAlertDialog()
                .getListView().getAdapter().getItem(1)).getTitle()));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppHost.idle();
        Traverse fill = (Traverse) road.getNotes().get(0);
        assertEquals(3, fill.getNodes().size());
        assertEquals(15, ((TraversePoint) fill.getNodes().get(0)).getProductA(), 1e-9);
        // Cloning copies the three elements as new objects. The first holds 15 but is not the
        // right template's instance.
        assertTrue(fill.getNodes().get(0) != slope);
        assertEquals(3, ((ListView) leftElements.findViewById(android.R.id.list)).getAdapter().getCount());

        // leaving the road list saves the project: 边坡参数.txt holds both templates and their elements
        saveFromRoadList();
        String text = new String(java.nio.file.Files.readAllBytes(new File(MainActivity.projectDir, "边坡路/边坡参数.txt").toPath()), "UTF-8");
        // The template lines carry the custom offset 12, height 0.5 and the new name. The element
        // lines carry the edited height 10 and the berm's 0.04.
        assertTrue(text, text.contains("左,左填方,true,0,500,false,0,0"));
        assertTrue(text, text.contains("右,右挖方2,false,0,500,true,12,0.5"));
        assertTrue(text, text.contains("坡,一级坡,true,1.5,1.5,10,10"));
        assertTrue(text, text.contains("坡,平台,false,0.04,0.04,2,2"));

        // 清空 empties the left template's elements
        clickMenu(leftElements, 4);
        assertTrue(fill.getNodes().isEmpty());
    }

    /* ---------------------------------- the user's path ---------------------------------- */

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();
    /**
     * The road list opened by the latest newRoad; saveFromRoadList presses Back on it.
     */
    private static RoadListActivity roadList;

    /** Home tile 路线参数 -> road list -> 新建 (name, element or JD method) -> tap the road -> its parameter menu. */
    private static RoadArgumentsActivity newRoad(String name, boolean jd) {
        MainActivity main = AppHost.start();
        AppHost.tapTile(main, "路线参数");
        RoadListActivity roads = (RoadListActivity) follow(main, null);
        roadList = roads;
        clickMenu(roads, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.name_edit)).setText(name);
        ((RadioButton) dialog.findViewById(jd ? R.id.isUseJDRadioButton1 : R.id.isUseJDRadioButton2)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        ListView list = (ListView) roads.findViewById(android.R.id.list);
        // The new road is the last row and the last entry of the project's label list. Tapping
        // that row opens its parameter menu.
        int last = list.getAdapter().getCount() - 1;
        assertEquals(name, ((DataChannel) MainActivity.project.getLabel().get(last)).getName());
        return (RoadArgumentsActivity) tapRow(roads, list, last);
    }

    /** Taps entry position of the parameter menu (R.array.item_args). */
    private static Activity open(RoadArgumentsActivity args, int position) {
        return tapRow(args, args.getListView(), position);
    }

    /** Taps a row of from's list and follows the screen it opens. */
    private static Activity tapRow(Activity from, ListView list, int position) {
        tapItem(list, position);
        return follow(from, null);
    }

    /** Starts the activity that from started (the one of the given intent when not null). */
    private static Activity follow(Activity from, Intent intent) {
        // Idling first lets any pending start be recorded on the shadow.
        AppHost.idle();
        if (intent == null) {
            // getNextStartedActivity takes the intent off the shadow's queue, so each start is
            // followed only once.
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(intent);
        try {
            // The class is loaded from the component name, so any screen the intent names can be
            // built.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps an action-bar item: the activity's menu must hold it. Returns the intent it started, if any. */
    private static Intent clickMenu(Activity activity, int id) {
        try {
            // A fresh RoboMenu, wrapped for ActionBarSherlock, is filled by the activity's own
            // onCreateOptionsMenu. A wrong id therefore fails here instead of doing nothing.
            MenuWrapper menu = new MenuWrapper(new RoboMenu(activity));
            activity.getClass().getMethod("onCreateOptionsMenu", com.actionbarsherlock.view.Menu.class).invoke(activity, menu);
            assertNotNull("no menu item " + id, menu.findItem(id));
            // The selected item is a bare RoboMenuItem with only its id set.
            activity.getClass().getMethod("onOptionsItemSelected", com.actionbarsherlock.view.MenuItem.class)
                    .invoke(activity, new MenuItemWrapper(new RoboMenuItem(id)));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppHost.idle();
        // Returns null when the item started nothing, as for items that open dialogs.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** 导入: the menu item opens the file picker; the picker returns the file. */
    private static void importFile(Activity activity, int id, File file) {
        Intent picker = clickMenu(activity, id);
        // 导入 must start ExFilePickerActivity. The result is built as the picker returns it: the
        // directory with a trailing slash, the file name, and a count of 1.
        assertEquals(ExFilePickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> names = new ArrayList<String>();
        names.add(file.getName());
        Intent result = new Intent().putExtra(ExFilePickerParcelObject.class.getCanonicalName(),
                new ExFilePickerParcelObject(file.getParent() + "/", names, 1));
        // receiveResult hands it to the activity's onActivityResult, using the picker's own intent
        // as the request.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        AppHost.idle();
    }

    private static File write(String name, String text) {
        // Import files are written under MainActivity.baseDir/import/, and writeText must report
        // success.
        File file = new File(MainActivity.baseDir, "import/" + name);
        assertTrue(FileUtils.writeText(text, file));
        return file;
    }

    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** 新建边坡: name, type (0 fill, 1 cut), K range, custom start (offset, height) when given, then the button. */
    private static void newSide(SideActivity sides, String name, int type, String k1, String k2, String offset, String height, int button) {
        sides.findViewById(R.id.side_new_side).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.dialog_new_side_spinner1)).setSelection(type);
        ((EditText) dialog.findViewById(R.id.dialog_new_side_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.dialog_new_side_begink)).setText(k1);
        ((EditText) dialog.findViewById(R.id.dialog_new_side_endk)).setText(k2);
        if (offset != null) {
            ((RadioButton) dialog.findViewById(R.id.dialog_new_side_radio2)).setChecked(true);
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_new_side_offset).getVisibility());
            ((EditText) dialog.findViewById(R.id.dialog_new_side_offset)).setText(offset);
            ((EditText) dialog.findViewById(R.id.dialog_new_side_heightdiff)).setText(height);
        }
        dialog.getButton(button).performClick();
        AppHost.idle();
    }

    /** 新建 element: type 0 slope (ratio, height), 1 berm (width, cross slope %), 2 graded slope (ratios, heights). */
    private static void newElement(SideElementArgsActivity elements, int type, String name, String... values) {
        clickMenu(elements, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.dialog_new_side_element_spinner1)).setSelection(type);
        // Idling lets the spinner listener switch to that type's fields before they are typed.
        AppHost.idle();
        ((EditText) dialog.findViewById(R.id.dialog_new_side_element_name)).setText(name);
        // Field ids per element type, filled from values in this order. A slope takes ratio then
        // height, a berm width then slope, and a graded slope two ratios then two heights.
        int[][] fields = {{R.id.dialog_new_side_element_N, R.id.dialog_new_side_element_height},
                {R.id.dialog_new_side_element_widen, R.id.dialog_new_side_element_slope},
                {R.id.dialog_new_side_element_N1, R.id.dialog_new_side_element_N2, R.id.dialog_new_side_element_height1,
                        R.id.dialog_new_side_element_height2}};
        for (int i = 0; i < values.length; i++) {
            ((EditText) dialog.findViewById(fields[type][i])).setText(values[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /** Back on the road list: 当前项目已改变，是否保存？ -> 确定. */
    private static void saveFromRoadList() {
        roadList.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // Answering 确定 saves the project and finishes the road list.
        assertTrue(roadList.isFinishing());
    }

    private static void tapItem(ListView list, int position) {
        // populateItems lays out the rows, so getChildAt returns the row view passed to
        // performItemClick.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        AppHost.idle();
    }

    /** 新建板块: name, cross slope %, width, height difference. */
    private static void addPlate(StandardCrossSectionActivity section, String name, String slope, String width, String step) {
        section.findViewById(R.id.standard_new_plate).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_new_plate_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.dialog_new_plate_default_slope)).setText(slope);
        ((EditText) dialog.findViewById(R.id.dialog_new_plate_default_widen)).setText(width);
        ((EditText) dialog.findViewById(R.id.dialog_new_plate_height_difference)).setText(step);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /** A level profile at H 100 and, through the standard cross-section screen, a 7.5 m lane at -2 % on each side. */
    private static void levelRoadWithLanes(RoadArgumentsActivity args, DataChannel road) {
        // The level profile is added straight through Calculator, while the lanes go through the
        // cross-section screen.
        new Calculator(road).addElement(0, 100, 0);
        new Calculator(road).addElement(1000, 100, 0);
        StandardCrossSectionActivity section = (StandardCrossSectionActivity) open(args, 3);
        addPlate(section, "行车道", "-2", "7.5", "");
        section.tabHost.setCurrentTab(1);
        addPlate(section, "行车道", "-2", "7.5", "");
        // Only the section screen is finished; the caller then opens its own screens from the same
        // parameter menu.
        section.finish();
    }

    /** The list on the pager page (tab) at this position. */
    private static ListView pageList(android.support.v4.app.FragmentActivity activity, int position) {
        for (android.support.v4.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so the
            // suffix picks the page. getFragments may hold null entries.
            if (page != null && page.getTag().endsWith(":" + position)) {
                return (ListView) page.getView().findViewById(android.R.id.list);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * Widening and superelevation share one dialog flow and differ only in field ids.
     */
    private static void widenChange(Activity activity, int button, String k1, String v1, String k2, String v2, int type) {
        activity.findViewById(button).performClick();
        fillChange(ShadowAlertDialog.getLatestAlertDialog(), R.id.dialog_new_widen_change_k1, R.id.dialog_new_widen_change_widen1,
                R.id.dialog_new_widen_change_k2, R.id.dialog_new_widen_change_widen2, R.id.dialog_new_widen_change_spinner1, k1, v1, k2, v2, type);
    }

    private static void superChange(Activity activity, int button, String k1, String v1, String k2, String v2, int type) {
        activity.findViewById(button).performClick();
        fillChange(ShadowAlertDialog.getLatestAlertDialog(), R.id.dialog_new_super_change_k1, R.id.dialog_new_super_change_slope1,
                R.id.dialog_new_super_change_k2, R.id.dialog_new_super_change_slope2, R.id.dialog_new_super_change_spinner1, k1, v1, k2, v2, type);
    }

    /** Types start/end K and value into a change dialog, picks the curve type and presses 确定. */
    private static void fillChange(AlertDialog dialog, int k1Id, int v1Id, int k2Id, int v2Id, int typeId,
                                   String k1, String v1, String k2, String v2, int type) {
        ((EditText) dialog.findViewById(k1Id)).setText(k1);
        ((EditText) dialog.findViewById(v1Id)).setText(v1);
        ((EditText) dialog.findViewById(k2Id)).setText(k2);
        ((EditText) dialog.findViewById(v2Id)).setText(v2);
        ((Spinner) dialog.findViewById(typeId)).setSelection(type);
        // Idling after 确定 lets the refusal toast or the list update happen before assertions.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    private static void addVertical(VerArgumentsActivity list, String k, String h, String r) {
        // resume comes first, standing for the return from the previous edit screen before 新建.
        Activity edit = follow(list, clickMenu(resume(list), 2));
        type(edit, R.id.addver_et_k, k);
        type(edit, R.id.addver_et_h, h);
        type(edit, R.id.addver_et_r, r);
        click(edit, R.id.addver_btn_save);
        assertTrue(edit.isFinishing());
    }

    private static void assertPoint(Calculator calc, double mileage, double offset, double x, double y) {
        // computePoint is given the mileage, the offset and π/2 in every call. A 1e-4 tolerance
        // absorbs floating-point rounding.
        cn.fenralio.surveyor.curve.CurveResult p = calc.computePoint(mileage, offset, Math.PI / 2);
        assertEquals(x, p.getX(), 1e-4);
        assertEquals(y, p.getY(), 1e-4);
    }

    /** Back on a list screen: Android pauses and resumes it. */
    private static <T extends Activity> T resume(T activity) {
        // Pausing and resuming through the stored controller repeats what happens when a screen on
        // top closes. The activity must have been built by follow, or there is no controller.
        CONTROLLERS.get(activity).pause().resume();
        AppHost.idle();
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling lets the click's posted work and toasts finish before the next assertion.
        AppHost.idle();
    }
}
