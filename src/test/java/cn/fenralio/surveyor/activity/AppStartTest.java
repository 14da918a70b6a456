/*
 * Starts MainActivity under Robolectric and checks the first screen, the drag-to-reorder of home
 * tiles with its saved order, and the menu and back keys. Tile names come from the grid adapter's
 * ShortcutItem descriptions and menu groups from the expandable list adapter.
 */
package cn.fenralio.surveyor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.roadsurveyor.devhn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;

import cn.fenralio.surveyor.AppHost;
import cn.fenralio.surveyor.cooldraganddrop.CoolDragAndDropGridView;
import cn.fenralio.surveyor.cooldraganddrop.ShortcutItem;

/** The start: the launcher activity as Android starts it; prints what the first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsHomeTilesAndSideMenu() {
        MainActivity activity = AppHost.start();

        ListAdapter tiles = ((CoolDragAndDropGridView) activity.findViewById(R.id.coolDragAndDropGridView)).getAdapter();
        List<String> tileNames = new ArrayList<String>();
        for (int i = 0; i < tiles.getCount(); i++) {
            tileNames.add(((ShortcutItem) tiles.getItem(i)).getDescription());
        }
        ExpandableListAdapter menu = ((ExpandableListView) activity.findViewById(R.id.expandable_menu)).getExpandableListAdapter();
        List<String> groups = new ArrayList<String>();
        for (int i = 0; i < menu.getGroupCount(); i++) {
            groups.add(String.valueOf(menu.getGroup(i)));
        }
        // Printed so a run's output shows the first screen even when an assertion later fails.
        System.out.println("title: " + activity.getTitle());
        System.out.println("tiles: " + tileNames);
        System.out.println("side menu: " + groups);

        assertEquals("首页", String.valueOf(activity.getTitle()));
        assertTrue(tileNames.contains("路线参数") && tileNames.contains("放样") && tileNames.contains("点数据"));
        assertEquals(7, groups.size());
        // A first start creates the default project file under external storage, which
        // AppHost.start mounts.
        File prj = new File(Environment.getExternalStorageDirectory(), "Surveyor/RoadSurveyor_Dev/默认项目/默认项目.prj");
        assertTrue(prj.isFile());
    }

    @Test
    public void draggedTileKeepsItsNewPlaceInTheSavedOrder() {
        // The first start mounts storage; a second activity is then built with its own controller
        // so the test can pause it.
        AppHost.start();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        CoolDragAndDropGridView grid = (CoolDragAndDropGridView) app.get().findViewById(R.id.coolDragAndDropGridView);
        View first = grid.getChildAt(0);
        View third = grid.getChildAt(2);
        // Down then long click starts the drag on the first cell; move and up at the third cell's
        // centre drop it there.
        touch(grid, MotionEvent.ACTION_DOWN, first);
        grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
        touch(grid, MotionEvent.ACTION_MOVE, third);
        touch(grid, MotionEvent.ACTION_UP, third);
        AppHost.idle();
        assertEquals("放样", tile(grid, 0));
        assertEquals("路线参数", tile(grid, 2));

        // The stored order is checked after pause, as a comma-joined list of tile names under
        // shortcutOrder9.
        app.pause();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app.get())
                .getString("shortcutOrder9", "").startsWith("放样,反算桩号,路线参数,"));
    }

    @Test
    public void menuKeyTogglesTheSideMenuAndBackLeavesOnTheSecondPress() {
        MainActivity activity = AppHost.start();
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(activity.getSlidingMenu().isMenuShowing());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While the menu is open, back only closes it and does not count toward leaving.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(!activity.getSlidingMenu().isMenuShowing() && !activity.isFinishing());
        // The first back with the menu closed shows a toast and keeps the activity; the next one
        // finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    private static void touch(View grid, int action, View cell) {
        // Down time and event time are both now; the point is the cell's centre in grid
        // coordinates, with no meta state.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        // Returns the pooled event once the grid has handled it.
        event.recycle();
    }

    private static String tile(CoolDragAndDropGridView grid, int position) {
        return ((ShortcutItem) grid.getAdapter().getItem(position)).getDescription();
    }
}
