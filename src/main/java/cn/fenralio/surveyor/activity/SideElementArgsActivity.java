/*
 * Shows the elements of one side `Traverse` of a `DataChannel` as a list and lets the user add,
 * edit, clone and clear them. `onCreate` reads `roadIndex`, `isLeft` and `sideIndex` from the
 * Intent. It then takes the road from `MainActivity.project`'s label list and the side from the
 * road's notes (left) or extras (right), and makes `elements` the very list returned by the side's
 * `getNodes()`. `loadItems` turns each `TraversePoint` into a map of display strings in `items`,
 * which the `CheckableListAdapter` built in `initList` shows; after any change to the nodes,
 * `loadItems` and `adapter.notifyDataSetChanged` must run, as `onResume` and the clone path do.
 * The edit and new dialogs hand their input fields to listener classes built with this activity,
 * and the options menu opens the new dialog, the clone context menu or clears the list.
 */
package cn.fenralio.surveyor.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Traverse;
import cn.fenralio.surveyor.model.TraversePoint;
import cn.fenralio.surveyor.adapter.CheckableListAdapter;
import cn.fenralio.surveyor.adapter.SideElementListAdapter;
import cn.fenralio.surveyor.adapter.Util;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.roadsurveyor.devhn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the elements of one side slope of a road in a ListView
 * and lets them be created, edited, cloned and cleared.
 */
public class SideElementArgsActivity extends SherlockActivity
        implements AdapterView.OnItemClickListener
{
    /**
     * Replaced in `onCreate` by `side.getNodes()` when a side is found, so clearing or editing it
     * changes the side itself; with no side it stays this empty list and the page shows nothing.
     */
    private ArrayList elements = new ArrayList();
    /**
     * One map per element with keys "name", "type", "N_slope" and "height_widen", kept index for
     * index with `elements` by `loadItems`.
     */
    private List items = new ArrayList();
    /**
     * Built once in `initList` at the end of `onCreate`; `onResume`, `onSaveInstanceState` and the
     * menu handlers all use it afterwards.
     */
    CheckableListAdapter adapter;
    /**
     * names that show on the type Spinner
     */
    private String[] typeNames = {"坡面", "平台", "渐变坡面"};
    // 路线
    DataChannel road;
    // 边坡
    Traverse side;

    /**
     * 刷新列表数据
     */
    final void loadItems()
    {
        // The list is rebuilt from nothing each time, so entries of removed nodes disappear and
        // index i of `items` always matches index i of `elements`.
        items.clear();
        for (int i = 0; i < elements.size(); i++)
        {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", "名称：\n" + ((TraversePoint) elements.get(i)).getName());
            // A reversed point is shown as one of the two slope types, any other point as the
            // platform type, whose label gives width and cross slope instead of height and ratio.
            if (((TraversePoint) elements.get(i)).isReversed())
            {
                // The test reads `side.getNodes()` while the labels read `elements`; these are one
                // list once `onCreate` found a side, and with no side `elements` is empty so the
                // loop body never runs. Both ScaleA/ScaleB and SpanA/SpanB must agree within 1e-7
                // for a plain slope: ScaleA 1.5, ScaleB 1.5, SpanA 8, SpanB 8 shows "1:1.5", while
                // ScaleB 1.75 makes it a graded slope.
                if (Math.abs(((TraversePoint) side.getNodes()
                                                  .get(i)).getScaleA() - ((TraversePoint) side.getNodes()
                                                                                              .get(i))
                        .getScaleB()) < 0.0000001
                        && Math.abs(((TraversePoint) side.getNodes()
                                                        .get(i)).getSpanA()
                        - ((TraversePoint) side.getNodes()
                                               .get(i)).getSpanB()) < 0.0000001)
                {
                    map.put("type", "类型：\n坡面");
                    map.put("N_slope", "坡度：\n1:" + Util.formatCoordinate(((TraversePoint) elements.get(
                            i)).getScaleA()));
                }
                else
                {
                    map.put("type", "类型：\n渐变坡面");
                    // The graded label lists both ratios, then the span range, e.g. "1:1.5,1:1.75"
                    // and on the next line "8~10".
                    map.put("N_slope", "坡度高度：\n1:" + Util.formatCoordinate(((TraversePoint) elements.get(
                            i)).getScaleA()) + ",1:" + Util.formatCoordinate(((TraversePoint) elements.get(
                            i)).getScaleB()) + "\n" + Util.formatCoordinate(((TraversePoint) elements.get(
                            i)).getSpanA()) + "~" + Util.formatCoordinate(((TraversePoint) elements.get(
                            i)).getSpanB()));
                }
            }
            else
            {
                map.put("type", "类型：\n平台");
                // InverseA is kept as a fraction and shown as a percentage: 0.02 × 100 = 2,
                // formatted by `Util.formatCoordinate` and followed by "%".
                map.put("N_slope", "横坡：\n" + Util.formatCoordinate(((TraversePoint) elements.get(i))
                                                                        .getInverseA() * 100) + "%");
            }
            // Slope types show SpanA as the height; platforms show ProductA as the width.
            map.put("height_widen", ((TraversePoint) elements.get(i)).isReversed() ? "高度：\n"
                    + Util.formatCoordinate(((TraversePoint) elements.get(i)).getSpanA())
                    : "宽度：\n"
                            + Util.formatCoordinate(((TraversePoint) elements.get(i))
                                                        .getProductA()));
            items.add(map);
        }
    }

    @Override
    public void onItemClick(AdapterView arg0, View v, int pos, long id)
    {
        // `pos` indexes `items`, which is aligned with the side's nodes, so it is passed on as the
        // node index to edit.
        showEditDialog(pos);
    }

    /**
     * 显示编辑元素对话框
     *
     * @param element
     *            点击的元素索引
     */
    private void showEditDialog(final int element)
    {
        // A fresh layout is inflated per call, so no field keeps text from an earlier dialog.
        final View view = LayoutInflater.from(this)
                                        .inflate(R.layout.dialog_new_side_element, null);
        final Spinner typeSpinner = (Spinner) view.findViewById(R.id.dialog_new_side_element_spinner1);
        final EditText layerName = (EditText) view.findViewById(R.id.dialog_new_side_element_name);
        final EditText widenN = (EditText) view.findViewById(R.id.dialog_new_side_element_N);
        final EditText slopeN1 = (EditText) view.findViewById(R.id.dialog_new_side_element_N1);
        final EditText slopeN2 = (EditText) view.findViewById(R.id.dialog_new_side_element_N2);
        final EditText thick = (EditText) view.findViewById(R.id.dialog_new_side_element_height);
        // 渐变坡面起始高度
        final EditText slopeHeight1 = (EditText) view.findViewById(R.id.dialog_new_side_element_height1);
        // 渐变坡面终止高度
        final EditText slopeHeight2 = (EditText) view.findViewById(R.id.dialog_new_side_element_height2);
        // 横坡
        final EditText slope = (EditText) view.findViewById(R.id.dialog_new_side_element_slope);
        // 宽度
        final EditText widen = (EditText) view.findViewById(R.id.dialog_new_side_element_widen);

        // Spinner positions 0, 1 and 2 follow the order of `typeNames`; the `setSelection` calls
        // below depend on that order.
        typeSpinner.setAdapter(
                new ArrayAdapter(this, R.layout.sherlock_spinner_item, typeNames));
        // Listener for ElementType ComboBox
        typeSpinner.setOnItemSelectedListener(new ElementTypeSelectedListener2(this, widenN, slopeN1,
                slopeN2, thick, slopeHeight1, slopeHeight2, widen,
                slope));
        // Only an index inside the side's node list opens the dialog; any other index shows a
        // toast and nothing is edited.
        if (element < side.getNodes()
                          .size())
        {
            // 获取要编辑的元素的类型：坡面或平台
            typeSpinner.setSelection(((TraversePoint) side.getNodes()
                                                          .get(element))
                                         .isReversed() ? 0 : 1);
            layerName.setText(((TraversePoint) side.getNodes()
                                                   .get(element))
                                  .getName());
            if (((TraversePoint) side.getNodes()
                                     .get(element))
                    .isReversed())
            {
                // The same 1e-7 test as in `loadItems`, so the dialog opens on the type the list
                // row shows.
                if (Math.abs(((TraversePoint) side.getNodes()
                                                  .get(element))
                                 .getScaleA() - ((TraversePoint) side.getNodes()
                                                                     .get(element))
                                                    .getScaleB()) < 0.0000001
                        && Math.abs(((TraversePoint) side.getNodes()
                                                         .get(element))
                                        .getSpanA() - ((TraversePoint) side.getNodes()
                                                                           .get(element))
                                                          .getSpanB()) < 0.0000001)
                {
                    // 坡度
                    typeSpinner.setSelection(0);
                    // Plain slope values are written as raw double text by string concatenation,
                    // e.g. "1.5", while the graded and platform fields go through
                    // `Util.formatCoordinate`.
                    widenN.setText(((TraversePoint) side.getNodes()
                                                        .get(element))
                                       .getScaleA() + "");
                    // 高度
                    thick.setText(((TraversePoint) side.getNodes()
                                                       .get(element))
                                      .getSpanA() + "");
                }
                else
                {
                    // 渐变坡面
                    typeSpinner.setSelection(2);
                    // A graded slope fills both ratio fields and both height fields from
                    // ScaleA/ScaleB and SpanA/SpanB.
                    slopeN1.setText(Util.formatCoordinate(((TraversePoint) side.getNodes()
                                                                               .get(element))
                                                              .getScaleA()));
                    slopeN2.setText(Util.formatCoordinate(((TraversePoint) side.getNodes()
                                                                               .get(element))
                                                              .getScaleB()));
                    slopeHeight1.setText(Util.formatCoordinate(((TraversePoint) side.getNodes()
                                                                                    .get(element))
                                                                   .getSpanA()));
                    slopeHeight2.setText(Util.formatCoordinate(((TraversePoint) side.getNodes()
                                                                                    .get(element))
                                                                   .getSpanB()));
                }
            }
            else
            {
                // A platform fills only width (ProductA) and cross slope (InverseA × 100, so 0.02
                // appears as 2).
                widen.setText(Util.formatCoordinate(((TraversePoint) side.getNodes()
                                                                         .get(element))
                                                        .getProductA()));
                slope.setText(Util.formatCoordinate(((TraversePoint) side.getNodes()
                                                                         .get(element))
                                                        .getInverseA() * 100));
            }
            // The clicked index travels with all fields into `SideElementSaveListener`, so the
            // values entered belong to that node.
            new AlertDialog.Builder(this).setTitle("编辑边坡元素")
                                         .setView(view)
                                         .setNegativeButton("取消", new CancelClickListener2(this))
                                         .setPositiveButton("确定",
                                                 new SideElementSaveListener(this,
                                                         typeSpinner,
                                                         widenN,
                                                         thick,
                                                         layerName,
                                                         element,
                                                         widen,
                                                         slope,
                                                         slopeN1,
                                                         slopeN2,
                                                         slopeHeight1,
                                                         slopeHeight2))
                                         .show();
        }
        else
        {
            Toast.makeText(this, "所点击项目索引超限", Toast.LENGTH_LONG)
                 .show();
        }
    }

    private void initList(Bundle savedInstanceState)
    {
        // Items are built before the adapter exists, so the adapter starts with the current rows;
        // the Bundle lets it restore what its `save` wrote in `onSaveInstanceState`.
        loadItems();
        adapter = new SideElementListAdapter(savedInstanceState, items, elements);
        adapter.setOnItemClickListener(this);
        // Binds the adapter to the `android.R.id.list` view of the `hor_args` layout.
        adapter.setAdapterView(getListView());
    }

    /**
     * Same layout and fields as the edit dialog, but left empty, with
     * `ElementTypeSelectedListener` instead of the "2" variant and no node index, since
     * `ElementCreateClickListener` makes a new element.
     */
    private void showNewDialog()
    {
        final View view = LayoutInflater.from(this)
                                        .inflate(R.layout.dialog_new_side_element, null);
        final Spinner typeSpinner = (Spinner) view.findViewById(R.id.dialog_new_side_element_spinner1);
        final EditText layerName = (EditText) view.findViewById(R.id.dialog_new_side_element_name);
        final EditText widenN = (EditText) view.findViewById(R.id.dialog_new_side_element_N);
        final EditText slopeN1 = (EditText) view.findViewById(R.id.dialog_new_side_element_N1);
        final EditText slopeN2 = (EditText) view.findViewById(R.id.dialog_new_side_element_N2);
        final EditText thick = (EditText) view.findViewById(R.id.dialog_new_side_element_height);
        // 渐变坡面起始高度
        final EditText slopeHeight1 = (EditText) view.findViewById(R.id.dialog_new_side_element_height1);
        // 渐变坡面终止高度
        final EditText slopeHeight2 = (EditText) view.findViewById(R.id.dialog_new_side_element_height2);
        // 横坡
        final EditText slope = (EditText) view.findViewById(R.id.dialog_new_side_element_slope);
        // 宽度
        final EditText widen = (EditText) view.findViewById(R.id.dialog_new_side_element_widen);

        typeSpinner.setAdapter(
                new ArrayAdapter(this, R.layout.sherlock_spinner_item, typeNames));
        // Listener for ElementType ComboBox
        typeSpinner.setOnItemSelectedListener(new ElementTypeSelectedListener(this, widenN, slopeN1,
                slopeN2, thick, slopeHeight1, slopeHeight2, widen,
                slope));
        new AlertDialog.Builder(this).setTitle("新建边坡元素")
                                     .setView(view)
                                     .setNegativeButton("取消", new NewElementCancelListener(this))
                                     .setPositiveButton("确定",
                                             new ElementCreateClickListener(this,
                                                     typeSpinner,
                                                     widenN,
                                                     thick,
                                                     layerName,
                                                     widen,
                                                     slope,
                                                     slopeN1,
                                                     slopeN2,
                                                     slopeHeight1,
                                                     slopeHeight2))
                                     .show();
    }

    /**
     * The menu item id indexes the road's notes followed by its extras: with 3 notes, id 1 picks
     * notes[1] and id 4 picks extras[4 − 3 = 1]. The side is cleared, and then each source node is
     * copied field by field into a new `TraversePoint`, so later edits to this side leave the
     * source nodes' objects untouched.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem)
    {
        int index = menuItem.getItemId();
        // Returning true consumes the selection without changing anything.
        if (side == null)
        {
            Toast.makeText(this, "边坡为空", Toast.LENGTH_LONG)
                 .show();
            return true;
        }
        // A left side refuses the notes item at sideIndex and a right side the extras item at
        // sideIndex, so a side is not cleared and then copied from itself.
        if (isLeft && index < road.getNotes()
                        .size() && sideIndex == index)
        {
            Toast.makeText(this, "不能克隆本身，请选择其他边坡", Toast.LENGTH_LONG)
                 .show();
            return true;
        }
        else if (!isLeft && sideIndex == (index - road.getNotes()
                                           .size()))
        {
            Toast.makeText(this, "不能克隆本身，请选择其他边坡", Toast.LENGTH_LONG)
                 .show();
            return true;
        }
        // Clearing happens only after both self-clone checks pass; since `elements` is this same
        // list, `loadItems` below sees the copies.
        side.getNodes()
            .clear();
        Traverse sourceTraverse;
        if (index < road.getNotes()
                        .size())
        {
            sourceTraverse = (Traverse) road.getNotes()
                                            .get(index);
        }
        else
        {
            sourceTraverse = (Traverse) road.getExtras()
                                            .get(index - road.getNotes()
                                                             .size());
        }
        for (int i = 0; i < sourceTraverse.getNodes()
                                          .size(); i++)
        {
            TraversePoint source = (TraversePoint) sourceTraverse.getNodes()
                                                                 .get(i);
            // Each of the ten values SpanA/B, Reversed, ScaleA/B, Name, InverseA/B and ProductA/B
            // is copied onto the new point.
            TraversePoint target = new TraversePoint();
            target.setSpanA(source.getSpanA());
            target.setSpanB(source.getSpanB());
            target.setReversed(source.isReversed());
            target.setScaleA(source.getScaleA());
            target.setScaleB(source.getScaleB());
            target.setName(source.getName());
            target.setInverseA(source.getInverseA());
            target.setInverseB(source.getInverseB());
            target.setProductA(source.getProductA());
            target.setProductB(source.getProductB());
            side.getNodes()
                .add(target);
        }
        Toast.makeText(this, "克隆完成", Toast.LENGTH_LONG)
             .show();
        // Sets `MainActivity.projectOpened` after the nodes change, as the clear action also does.
        MainActivity.projectOpened = true;
        // Rebuilds `items` from the copied nodes and refreshes the list.
        loadItems();
        adapter.notifyDataSetChanged();
        return super.onContextItemSelected(menuItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The theme is applied before `setContentView`, so the layout is inflated with
        // `MainActivity.themeRes`.
        setTheme(MainActivity.themeRes);
        setContentView(R.layout.hor_args);
        // Without extras this opens road 0, left side, side 0.
        roadIndex = getIntent().getIntExtra("roadIndex", 0);
        isLeft = getIntent().getBooleanExtra("isLeft", true);
        sideIndex = getIntent().getIntExtra("sideIndex", 0);
        // An out-of-range road index leaves `road` null; the toast is shown and the folder falls
        // back to `MainActivity.projectDir`.
        if (roadIndex < MainActivity.project.getLabel()
                                            .size())
        {
            road = (DataChannel) MainActivity.project.getLabel()
                                                     .get(roadIndex);
        }
        else
        {
            Toast.makeText(SideElementArgsActivity.this, "路线为空", Toast.LENGTH_LONG)
                 .show();
        }
        if (road != null)
        {
            // Each road gets its own folder under the project directory, named after the road.
            folderPath = MainActivity.projectDir + "/" + road.getName();
            if (isLeft)
            {
                // `sideIndex` indexes the notes for a left side and the extras for a right side;
                // out of range, `side` stays null.
                if (sideIndex < road.getNotes()
                                    .size())
                {
                    side = (Traverse) road.getNotes()
                                          .get(sideIndex);
                }
                else
                {
                    Toast.makeText(SideElementArgsActivity.this, "边坡为空", Toast.LENGTH_LONG)
                         .show();
                }
            }
            else
            {
                if (sideIndex < road.getExtras()
                                    .size())
                {
                    side = (Traverse) road.getExtras()
                                          .get(sideIndex);
                }
                else
                {
                    Toast.makeText(SideElementArgsActivity.this, "边坡为空", Toast.LENGTH_LONG)
                         .show();
                }
            }
        }
        else
        {
            folderPath = MainActivity.projectDir;
        }

        // With no side, `elements` stays the activity's own empty list and the title has no side
        // name.
        if (side != null)
        {
            elements = side.getNodes();
            getSupportActionBar().setTitle(side.getName() + "边坡元素");
        }
        else
        {
            getSupportActionBar().setTitle("边坡元素");
        }
        // Makes sure `folderPath` exists as a directory before the list is shown.
        File file = new File(folderPath);
        if (!file.exists() || !file.isDirectory())
        {
            file.mkdir();
        }
        // Runs last so the adapter is built on the `elements` chosen above.
        initList(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item ids 2, 3 and 4 are the ones `onOptionsItemSelected` switches on; the third order
        // value (3) puts "clear" last, and it is kept out of the action bar.
        menu.add(Menu.NONE, 2, 1, "新建")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, 3, 2, "克隆")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, 4, 3, "清空")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
    {
        switch (item.getItemId())
        {
            case (2):
            {
                showNewDialog();
                break;
            }
            // The context menu listener is set only when clone is chosen, then the menu is opened
            // at once; the chosen entry arrives in `onContextItemSelected`.
            case (3):
            {
                // Shows the clone context menu from the list view.
                getListView().setOnCreateContextMenuListener(new SideElementContextMenuListener(
                        this));
                getListView().showContextMenu();
                break;
            }
            case (4):
            {
                // Clears the side's nodes (through `elements`) and the display rows directly, so
                // no `loadItems` is needed before the refresh.
                elements.clear();
                items.clear();
                adapter.notifyDataSetChanged();
                MainActivity.projectOpened = true;
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        // Rebuilds the rows every time the activity comes to the front, so the list matches the
        // current nodes.
        super.onResume();
        loadItems();
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes the list state to the Bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Only the adapter's state goes into the Bundle; `initList` hands that Bundle to the next
        // adapter.
        adapter.save(outState);
    }

    // the list view on the page
    private ListView getListView()
    {
        return (ListView) findViewById(android.R.id.list);
    }

    /**
     * Road position in `MainActivity.project`'s label list, from the "roadIndex" extra.
     */
    private int roadIndex;
    /**
     * True picks the side from the road's notes, false from its extras; also decides which
     * self-clone check applies.
     */
    private boolean isLeft;
    /**
     * Position of the side in the notes or extras list, also used to refuse cloning a side from
     * itself.
     */
    private int sideIndex;
    /**
     * Per-road folder, or the project directory when no road was found.
     */
    private String folderPath;
}
