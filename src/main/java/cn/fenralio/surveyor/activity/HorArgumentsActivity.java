/*
 * Lists the horizontal curve segments of one DataChannel as rows in a checkable list; the curve is
 * picked from MainActivity.project by the "index" extra. buildRows turns each CurveSegment in
 * elements into a map of display strings in rows, and the adapter holds both lists. So after every
 * change to elements, rows must be rebuilt and the adapter notified, which happens on resume,
 * after an import and on clear. Taps and the add menu item pass the curve index and a segment
 * position to Add_Edit_HorActivity, and a file picker feeds
 * FileUtils.importHorizontalCurveElements.
 */
package cn.fenralio.surveyor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.bartwell.exfilepicker.ExFilePickerActivity;
import ru.bartwell.exfilepicker.ExFilePickerParcelObject;

import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.CheckableListAdapter;
import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.adapter.HorListAdapter;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.curve.CurveSegment;
import cn.fenralio.surveyor.model.DataChannel;

public class HorArgumentsActivity extends SherlockActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Replaced in onCreate by curve.getValues(); after each buildRows, row i of rows describes
     * element i of this list.
     */
    private ArrayList elements = new ArrayList();
    /**
     * Display maps for the adapter, one per element and in the same order, so a list position
     * doubles as a segment index for the edit screen.
     */
    private List rows = new ArrayList();
    private DataChannel curve;
    /**
     * Position of this curve in MainActivity.project.getLabel(), read from the "index" extra with
     * 0 as the default, and passed on to the edit screen.
     */
    private int index;

    private String curveDir;
    private CheckableListAdapter adapter;

    String separator = ",";

    /**
     * Clears rows first so repeated calls (on resume, after import) don't append duplicates, and
     * builds a fresh Calculator from curve on every call. Each map holds "type"; "begink_endk",
     * the start and end mileage run through formatStation then curve.formatValue and joined by
     * "--"; "angle", the start azimuth converted from radians to a DMS value and formatted with 5;
     * and "r", the start and end radius.
     */
    private void buildRows() {
        rows.clear();
        Calculator calculator = new Calculator(curve);
        for (int i = 0; i < elements.size(); i++) {
            Map map = new HashMap();
            map.put("type", ((CurveSegment) elements.get(i)).getCurveType());
            // Logs the raw start mileage next to its formatStation and formatValue forms so
            // station formatting can be checked; the next statement does the same for the end
            // mileage.
            Log.i("HorArgumentsActivity", ((CurveSegment) elements.get(i))
                    .getStartPoint().getMileage()
                    + "  "
                    + calculator.formatStation(((CurveSegment) elements.get(i))
                    .getStartPoint().getMileage())
                    + "   "
                    + curve.formatValue(
                    calculator
                            .formatStation(((CurveSegment) elements.get(i))
                                    .getStartPoint().getMileage()), false));
            Log.i("HorArgumentsActivity", ((CurveSegment) elements.get(i))
                    .getEndPoint().getMileage()
                    + "  "
                    + calculator.formatStation(((CurveSegment) elements.get(i)).getEndPoint()
                    .getMileage())
                    + "   "
                    + curve.formatValue(
                    calculator
                            .formatStation(((CurveSegment) elements.get(i))
                                    .getEndPoint().getMileage()), false));
            map.put(
                    "begink_endk",
                    curve.formatValue(
                            calculator.formatStation(((CurveSegment) elements.get(i))
                                    .getStartPoint().getMileage()), false)
                            + "--"
                            + curve.formatValue(
                            calculator
                                    .formatStation(((CurveSegment) elements.get(i))
                                            .getEndPoint().getMileage()),
                            false));
            map.put(
                    "angle",
                    "起始方位： "
                            + Util.formatDouble(Util.radiansToDmsValue(((CurveSegment) elements
                            .get(i)).getStartPoint().getAzimuth()), 5));
            map.put("r",
                    "半径   起："
                            + Util.formatCoordinate(((CurveSegment) elements
                            .get(i)).getStartRadius())
                            + "  终："
                            + Util.formatCoordinate(((CurveSegment) elements
                            .get(i)).getEndRadius()));
            rows.add(map);
        }
    }

    /**
     * Must run after curve and elements are set in onCreate, since buildRows reads both; the saved
     * Bundle lets the adapter restore what it wrote in onSaveInstanceState.
     */
    private void setupList(Bundle savedState) {
        buildRows();
        adapter = new HorListAdapter(savedState, rows, elements);
        adapter.setOnItemClickListener(this);
        adapter.setAdapterView(getListView());
    }

    private ListView getListView() {
        return (ListView) findViewById(android.R.id.list);
    }

    /**
     * Request code 1 is the one onActivityResult checks; OnlyOneItem limits the pick to a single
     * entry, which is why the result reads only names.get(0).
     */
    private void openFilePicker() {
        Intent intent = new Intent(getApplicationContext(), ExFilePickerActivity.class);

        // Match the picker's theme to the app's theme
        if (MainActivity.themeRes == R.style.Theme_Sherlock) {
            intent.putExtra("isBlack", true);
        } else {
            intent.putExtra("isBlack", false);
        }

        intent.putExtra("OnlyOneItem", true);
        intent.putExtra("DisableNewFolderButton", true);
        intent.putExtra("StartDirectory",
                MainActivity.baseDir);
        intent.putExtra("ViewType", 1);
        startActivityForResult(intent, 1);
    }

    /**
     * Acts only on RESULT_OK for request 1 with non-null data and at least one picked name; the
     * file path is the picker's path string with the first name appended.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    ExFilePickerParcelObject object = (ExFilePickerParcelObject) data
                            .getParcelableExtra(ExFilePickerParcelObject.class
                                    .getCanonicalName());
                    if (object.count > 0) {
                        // have selected files
                        try {
                            String filepath = object.path + object.names.get(0);
                            File surveyFile = new File(filepath);
                            // Shows importHorizontalCurveElements's result text, then refreshes the list. On an
                            // exception it only logs, and rows are not rebuilt.
                            Toast.makeText(this, FileUtils.importHorizontalCurveElements(surveyFile, curve),
                                    Toast.LENGTH_LONG).show();
                            buildRows();
                            adapter.notifyDataSetChanged();
                            MainActivity.projectOpened = true;
                        } catch (Exception e) {
                            Log.e("HorArgumentsActivity", "File select error", e);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The theme is applied before setContentView, since Android needs it set before the layout
        // is inflated.
        setTheme(MainActivity.themeRes);
        setContentView(R.layout.hor_args);

        index = getIntent().getIntExtra("index", 0);
        curve = (DataChannel) MainActivity.project.getLabel().get(index);
        elements = curve.getValues();

        // Set up the action bar title.
        getSupportActionBar().setTitle(curve.getName() + "平曲线参数");

        // Makes a folder named after the curve under MainActivity.projectDir when it is missing or
        // not a directory; mkdir creates only the last level, and its result is not checked.
        curveDir = MainActivity.projectDir + "/" + curve.getName();
        File file = new File(curveDir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdir();
        }

        setupList(savedState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 2, 4, 5 and 6 are the ones onOptionsItemSelected switches on; the third
        // argument sets their display order.
        menu.add(Menu.NONE, 2, 1, "新建").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, 4, 3, "导入").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, 5, 4, "清空").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, 6, 5, "帮助").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(HorArgumentsActivity.this, Add_Edit_HorActivity.class);
        // The pair {curve index, row position} tells Add_Edit_HorActivity which segment of which
        // curve to open.
        intent.putExtra("indexarray", new int[]{index, position});
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();
        switch (item.getItemId()) {
            case 2: {
                intent.setClass(HorArgumentsActivity.this,
                        Add_Edit_HorActivity.class);
                // Position elements.size() is one past the last segment (for example 3 for a curve
                // with 3 segments); this is how the edit screen is asked to add a new segment.
                intent.putExtra("indexarray", new int[]{index, elements.size()});
                startActivity(intent);
                break;
            }
            case 4: {
                openFilePicker();
                break;
            }
            case 5: {
                // Empties elements and rows directly instead of calling buildRows, which would
                // give the same empty result; the shared flag is then set just as after an import.
                elements.clear();
                rows.clear();
                adapter.notifyDataSetChanged();
                MainActivity.projectOpened = true;
                break;
            }
            case 6: {
                intent.setClass(HorArgumentsActivity.this, BroswerActivity.class);
                intent.setData(Uri
                        .parse("http://www.roadhelp.example/rs_help_hor"));
                startActivity(intent);
                break;
            }
        }
        // Every item id, handled or not, still goes to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Rebuilds rows each time the activity comes back to the front, so the list matches
        // elements after another screen was shown; on first start this repeats the build done in
        // setupList.
        super.onResume();
        buildRows();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The adapter writes its own state into this Bundle, which onCreate later hands back
        // through setupList when the activity is recreated.
        super.onSaveInstanceState(outState);
        adapter.save(outState);
    }
}
