package cn.fenralio.surveyor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.roadsurveyor.devhn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        System.out.println("title: " + activity.getTitle());
        System.out.println("tiles: " + tileNames);
        System.out.println("side menu: " + groups);

        assertEquals("首页", String.valueOf(activity.getTitle()));
        assertTrue(tileNames.contains("路线参数") && tileNames.contains("放样") && tileNames.contains("点数据"));
        assertEquals(7, groups.size());
        File prj = new File(Environment.getExternalStorageDirectory(), "Surveyor/RoadSurveyor_Dev/默认项目/默认项目.prj");
        assertTrue(prj.isFile());
    }
}
