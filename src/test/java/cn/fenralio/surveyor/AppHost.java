/*
 * Drives the app in Robolectric tests as a user would: start builds a fully set-up MainActivity,
 * and the tap methods find the home tile or side-menu entry, click it, then drain the main looper
 * so posted work finishes before the caller asserts.
 */
package cn.fenralio.surveyor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.roadsurveyor.devhn.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.cooldraganddrop.ShortcutItem;

/** Test helper: starts the app as Android does and walks the user's paths (tiles, side menu). */
public final class AppHost {
    private AppHost() {
    }

    /** The launcher activity, started with external storage mounted. */
    public static MainActivity start() {
        // Mounted before the activity is built, so its start-up sees external storage, where the
        // app keeps its project folders.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the home tile with this name. */
    public static void tapTile(MainActivity activity, String name) {
        GridView grid = (GridView) activity.findViewById(R.id.coolDragAndDropGridView);
        ListAdapter tiles = grid.getAdapter();
        for (int i = 0; i < tiles.getCount(); i++) {
            if (name.equals(((ShortcutItem) tiles.getItem(i)).getDescription())) {
                // getChildAt(i) is the i-th visible child, which matches adapter position i only
                // while the grid shows from its first tile.
                grid.performItemClick(grid.getChildAt(i), i, tiles.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** Taps entry child of side-menu group group. */
    public static void tapMenu(MainActivity activity, int group, int child) {
        ExpandableListView menu = (ExpandableListView) activity.findViewById(R.id.expandable_menu);
        menu.expandGroup(group);
        // performItemClick takes a flat position, counting group rows and expanded children, so
        // the group is expanded first.
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        menu.performItemClick(menu, flat, menu.getExpandableListAdapter().getChildId(group, child));
        idle();
    }

    /** Runs what is posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
