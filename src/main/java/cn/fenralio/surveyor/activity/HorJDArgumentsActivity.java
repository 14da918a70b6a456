/*
 * Shows and edits the intersection-point layout of one DataChannel's horizontal alignment. The
 * curve's label list is read into elements, and buildRows renders each entry as a row of kind,
 * name, mileage and X/Y text, adding radius, spiral lengths and tangent lengths for intersection
 * points. A Calculator built from the curve in onCreate formats stations for the rows and is run
 * with calculate(false) in onDestroy. Row taps and the add menu item send {curve index, position}
 * to AddJDBeginActivity for the first element, or to Add_Edit_JDHorActivity otherwise. While two
 * or more elements exist and the last is a TransitionCurve, the back key keeps the user on the
 * screen and offers to convert it; import goes through FileUtils.importHorizontalCurvePoints.
 */
package cn.fenralio.surveyor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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
import cn.fenralio.surveyor.adapter.SurveyPointListAdapter;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.curve.EndPoint;
import cn.fenralio.surveyor.curve.StraightSegment;
import cn.fenralio.surveyor.curve.TransitionCurve;
import cn.fenralio.surveyor.model.DataChannel;

public class HorJDArgumentsActivity extends SherlockActivity implements AdapterView.OnItemClickListener {

    private DataChannel curve;
    /**
     * Built in onCreate before setupList; buildRows calls it for every element, so building the
     * list earlier would hit a null Calculator.
     */
    Calculator calculator;
    private int index;

    private String curveDir;
    private CheckableListAdapter adapter;

    /**
     * Replaced in onCreate by curve.getLabels(); entries that are StraightSegment, TransitionCurve
     * or EndPoint each become one row, and any other class gets none.
     */
    ArrayList elements = new ArrayList();
    private List rows = new ArrayList();

    String separator = ",";

    /**
     * The size is read once into sizeOfRows, and i == sizeOfRows - 1 marks the last element, which
     * changes how TransitionCurve and EndPoint rows look. Each map has "type", "name", "KRLsT" and
     * "XY". For intersections, "KRLsT" holds the mileage plus R, Ls1, Ls2, T1 and T2 on lines
     * split by \n.
     */
    private void buildRows() {
        rows.clear();
        int sizeOfRows = elements.size();

        for (int i = 0; i < sizeOfRows; i++) {
            // A StraightSegment is shown as the start-point row, with its name and X/Y
            // coordinates.
            if (elements.get(i) instanceof StraightSegment) {
                StraightSegment tempStraightSegment = (StraightSegment) elements.get(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "起点");
                map.put("name", tempStraightSegment.getName());
                map.put("KRLsT", "里程" + " :\t" + curve.formatValue(calculator.formatStation(tempStraightSegment.getAzimuth()), false));
                map.put("XY", "X" + "\t\t\t :" + "\t" + Util.formatCoordinate(tempStraightSegment.getX())
                        + "\t\t\t" + "Y" + "\t:" + "\t" + Util.formatCoordinate(tempStraightSegment.getY()));
                // Add the current map to the list
                rows.add(map);
            } else if (elements.get(i) instanceof TransitionCurve) {
                TransitionCurve tempTransitionCurve = (TransitionCurve) elements.get(i);
                Map<String, String> map = new HashMap<String, String>();
                // When the intersection is the last element, fixed text is shown in place of
                // mileage, T1 and T2, and only R, Ls1, Ls2 and the coordinates are real values;
                // with 3 elements this branch applies at i == 2.
                if (i == sizeOfRows - 1) {
                    map.put("type", "交点");
                    map.put("name", tempTransitionCurve.getName());
                    map.put("KRLsT",
                            "里程" + " :" + "\t" + "暂时不能计算"+"\t\t\t" + "R" + "\t:" + "\t" + Util.formatCoordinate(tempTransitionCurve.getRadius()) + "\n"
                                    + "Ls1" + "  : " + "\t" + Util.formatCoordinate(tempTransitionCurve.getSpiralLength1())
                                    + "\t\t\t" + "Ls2" + " : " + "\t " + Util.formatCoordinate(tempTransitionCurve.getSpiralLength2()) + "\n"
                                    + "T1" + "   : " + "暂时不能计算" + " \t\t" + "T2" + "  : " + "暂时不能计算");
                    map.put("XY", "X" + "\t\t\t :" + "\t" + Util.formatCoordinate(tempTransitionCurve.getX())
                            + "\t\t\t" + "Y" + "\t:" + "\t" + Util.formatCoordinate(tempTransitionCurve.getY()));
                } else {
                    map.put("type", "交点");
                    map.put("name", tempTransitionCurve.getName());
                    // Mileage comes from getStartMileage through formatStation and formatValue;
                    // tangent lengths are formatted with Util.formatDouble at 4, while R, Ls1 and
                    // Ls2 use formatCoordinate.
                    map.put("KRLsT",
                            "里程" + " :" + "\t" + curve.formatValue(calculator.formatStation(tempTransitionCurve.getStartMileage()),false)
                                    + "\t\t\t" + "R" + "\t:" + "\t" + Util.formatCoordinate(tempTransitionCurve.getRadius()) + "\n"
                                    + "Ls1" + "  : " + "\t" + Util.formatCoordinate(tempTransitionCurve.getSpiralLength1())
                                    + "\t\t\t" + "Ls2" + " : " + "\t " + Util.formatCoordinate(tempTransitionCurve.getSpiralLength2()) + "\n"
                                    + "T1" + "    :" + "\t " + Util.formatDouble(tempTransitionCurve.getTangentLength1(),4) + " \t\t" + "T2" + "  : " + "\t" + Util.formatDouble(tempTransitionCurve.getTangentLength2(),4));
                    map.put("XY", "X" + "\t\t\t :" + "\t" + Util.formatCoordinate(tempTransitionCurve.getX())
                            + "\t\t\t" + "Y" + "\t:" + "\t" + Util.formatCoordinate(tempTransitionCurve.getY()));
                }
                // Add the current map to the list
                rows.add(map);
            } else if (elements.get(i) instanceof EndPoint) {
                EndPoint tempEndPoint = (EndPoint) elements.get(i);
                Map<String, String> map = new HashMap<String, String>();
                // An EndPoint at the end of the list gets the plain point label, and one earlier
                // in the list gets the polyline-point label.
                if (i == sizeOfRows - 1) {
                    map.put("type", "点");
                } else {
                    map.put("type", "折线点");
                }
                map.put("name", tempEndPoint.getName());
                map.put("KRLsT", "里程" + " :" + "\t" + curve.formatValue(calculator.formatStation(tempEndPoint.getMileage()), false));
                map.put("XY", "X" + "\t\t\t :" + "\t" + Util.formatCoordinate(tempEndPoint.getX())
                        + "\t\t\t" + "Y" + "\t:" + "\t" + Util.formatCoordinate(tempEndPoint.getY()));
                // Add the current map to the list
                rows.add(map);
            }
        }
    }

    /**
     * Needs curve, calculator and elements set first because buildRows reads them; savedState lets
     * SurveyPointListAdapter restore what its save call stored.
     */
    private void setupList(Bundle savedState) {
        buildRows();
        adapter = new SurveyPointListAdapter(savedState, rows, elements);
        adapter.setOnItemClickListener(this);
        adapter.setAdapterView(getListView());
    }

    private ListView getListView() {
        return (ListView) findViewById(android.R.id.list);
    }

    /**
     * Request code 1 matches the check in onActivityResult; single-item mode is why only
     * names.get(0) is read from the result.
     */
    private void openFilePicker() {
        Intent intent = new Intent(this.getApplicationContext(), ExFilePickerActivity.class);

        // Match the picker's theme to the app's theme
        if (MainActivity.themeRes == R.style.Theme_Sherlock) {
            intent.putExtra("isBlack", true);
        } else {
            intent.putExtra("isBlack", false);
        }

        intent.putExtra("OnlyOneItem", true);
        intent.putExtra("DisableNewFolderButton", true);
        intent.putExtra("StartDirectory", MainActivity.baseDir);
        intent.putExtra("ViewType", 1);
        this.startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on RESULT_OK for request 1 with non-null data and a non-empty pick; the path
        // is the picker's path string with the first name appended.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    ExFilePickerParcelObject object = (ExFilePickerParcelObject) data
                            .getParcelableExtra(ExFilePickerParcelObject.class.getCanonicalName());
                    if (object.count > 0) {
                        try {
                            String filepath = object.path + object.names.get(0);
                            File surveyFile = new File(filepath);

                            // Shows importHorizontalCurvePoints's result text, then refreshes the list. On an
                            // exception it only logs, and rows are not rebuilt.
                            Toast.makeText(this, FileUtils.importHorizontalCurvePoints(surveyFile, curve), Toast.LENGTH_LONG).show();
                            buildRows();
                            adapter.notifyDataSetChanged();
                            MainActivity.projectOpened = true;
                            // Logs the flag value right after the import sets it.
                            Log.i("zhang", "发生在JDHorActivity，事由：导入交点法平曲线的处理，状态： " + MainActivity.projectOpened);
                        } catch (Exception e) {
                            Log.e("HorJDArumentsActivity", "File select error", e);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(MainActivity.themeRes);
        setContentView(R.layout.jd_hor_list);
        index = getIntent().getIntExtra("index", 0);

        curve = (DataChannel) MainActivity.project.getLabel().get(index);
        calculator = new Calculator(curve);
        elements = curve.getLabels();

        // Set up the action bar title.
        this.getSupportActionBar().setTitle(curve.getName() + "平曲线参数");

        // Makes a folder named after the curve under MainActivity.projectDir when it is missing or
        // not a directory; the mkdir result is not checked.
        curveDir = MainActivity.projectDir + "/" + curve.getName();
        File file = new File(curveDir);
        if (!(file.exists() && file.isDirectory())) {
            file.mkdir();
        }

        setupList(savedState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 2, 1, "新建").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, 4, 3, "导入").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, 5, 4, "清空").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, 6, 5, "帮助").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the superclass call each time the activity is destroyed, so the calculation
        // uses whatever elements holds when the screen goes away, including after the back key
        // finishes it.
        calculator.calculate(false);
        Log.i("HorJDArgumentsActivity", "er.check_Cal4JD();");
    }

    @Override
    public void onItemClick(AdapterView adapter, View v, int position, long id) {
        Intent intent = new Intent();
        // Position 0 is the start element and has its own editor; every other position opens the
        // intersection editor, and both get the same {curve index, position} extra.
        if (position == 0) {
            intent.setClass(HorJDArgumentsActivity.this, AddJDBeginActivity.class);
        } else {
            intent.setClass(HorJDArgumentsActivity.this, Add_Edit_JDHorActivity.class);
        }
        intent.putExtra("indexarray", new int[]{index, position});
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key in every case. With two or more elements and a TransitionCurve
        // last, for example [StraightSegment, TransitionCurve], a dialog says the last element
        // must be a point, and JDArgumentConfirmListener receives lastIndex, which is the size
        // (2), to convert it. Cancel keeps the screen open. With 0 or 1 elements, or a
        // non-TransitionCurve last, the activity just finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int lastIndex = elements.size();
            if (lastIndex > 1) {
                if (elements.get(lastIndex - 1) instanceof TransitionCurve) {
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("最后一个元素必须为点，点击“确定”将最后交点转换为点，点击“取消”返回继续编辑")
                            .setPositiveButton("确定", new JDArgumentConfirmListener(HorJDArgumentsActivity.this, lastIndex))
                            .setNegativeButton("取消", null).show();
                } else {
                    finish();
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();
        switch (item.getItemId()) {
            case 2: {
                // An empty list gets its first element from AddJDBeginActivity and later ones from
                // Add_Edit_JDHorActivity; both receive elements.size() as the position to add, for
                // example 0 on an empty list or 4 after four elements.
                if (elements.isEmpty()) {
                    intent.setClass(HorJDArgumentsActivity.this, AddJDBeginActivity.class);
                    intent.putExtra("indexarray", new int[]{index, elements.size()});
                    startActivity(intent);
                } else {
                    intent.setClass(HorJDArgumentsActivity.this, Add_Edit_JDHorActivity.class);
                    intent.putExtra("indexarray", new int[]{index, elements.size()});
                    startActivity(intent);
                }

            }
            break;
            case 4: {
                openFilePicker();
                break;
            }
            case 5: {
                // Clears elements and then calls buildRows, which leaves rows empty; the shared
                // flag is then set just as after an import.
                elements.clear();
                buildRows();
                adapter.notifyDataSetChanged();
                MainActivity.projectOpened = true;
                break;
            }
            case 6: {
                intent.setClass(HorJDArgumentsActivity.this, BroswerActivity.class);
                intent.setData(Uri.parse("http://www.roadhelp.example/rs_help_jd_hor"));
                startActivity(intent);
                break;
            }
        }
        // All item ids, handled or not, go on to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds rows on every return to the front so the list matches elements after the
        // editors close; on first start it repeats the build done in setupList.
        buildRows();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adapter state goes into this Bundle, which setupList passes back to the adapter when the
        // activity is recreated.
        adapter.save(outState);
    }
}
