/*
 * Lists and edits the smooth segments of one profile of one road. onCreate picks the road by the
 * "roadIndex" argument and the profile by "plateIndex", then takes that profile's
 * getSmoothSegments(). Each segment becomes a row map holding its station range, its percent slope
 * range and a type label, shown through a SuperChangePointAdapter. showSegmentDialog edits or adds
 * a segment, and its OK button hands the typed values to SaveSegmentListener, which updates
 * segments and calls initList to rebuild the rows.
 */
package cn.fenralio.surveyor.tools;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.CheckableListAdapter;
import cn.fenralio.surveyor.adapter.SuperChangePointAdapter;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.CurveSegment;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Profile;

import com.actionbarsherlock.app.SherlockFragment;
import com.roadsurveyor.devhn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeSegmentFragment extends SherlockFragment {

    View rootView;
    DataChannel road;
    Profile plate;
    String side;
    Calculator calculator;
    private CheckableListAdapter listAdapter;
    private List displayItems = new ArrayList();
    ArrayList segments = new ArrayList();
    /**
     * Spinner labels by position: position 0 stands for segment type 1 and position 1 for type 3.
     * showSegmentDialog, fillDisplayItems and SaveSegmentListener each apply this mapping.
     */
    private String[] curveTypes = new String[]{"线性", "三次抛物线"};

    /**
     * Rebuilds the rows from scratch in segment order. Slopes are stored as fractions and shown
     * times 100 with a percent sign, so a stored 0.02 stands for 2 percent. Each value passes
     * through Util.formatDouble with 3, is parsed back and is formatted again by
     * Util.formatCoordinate.
     */
    private void fillDisplayItems() {
        displayItems.clear();
        for (int i = 0; i < segments.size(); i++) {
            Map item = new HashMap();
            item.put("k", road.formatValue(calculator.formatStation(((CurveSegment) segments.get(i))
                    .getStart()), false)
                    + "~"
                    + road.formatValue(calculator.formatStation(((CurveSegment) segments.get(i))
                    .getEnd()), false));
            item.put(
                    "slope",
                    Util.formatCoordinate(Double.parseDouble(Util
                            .formatDouble(
                                    ((CurveSegment) segments.get(i)).getStartValue() * 100,
                                    3)))
                            + "%"
                            + "~"
                            + Util.formatCoordinate(Double.parseDouble(Util
                            .formatDouble(
                                    ((CurveSegment) segments.get(i)).getEndValue() * 100,
                                    3))) + "%");
            // Any type other than 1 gets the second label.
            item.put("type",
                    ((CurveSegment) segments.get(i)).getType() == 1 ? "线性" : "三次抛物线");
            displayItems.add(item);
        }
    }

    // Also opened from the list item click listener
    void showSegmentDialog(final int selectedSegmentIndex) {
        // An index below segments.size() pre-fills the dialog from that segment. An index at or
        // past the end leaves the fields blank, and SaveSegmentListener then appends a new
        // segment.
        View dialogView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_new_super_change_point, null);
        final Spinner spinner = (Spinner) dialogView
                .findViewById(R.id.dialog_new_super_change_spinner1);
        final EditText k1et = (EditText) dialogView
                .findViewById(R.id.dialog_new_super_change_k1);
        final EditText k2et = (EditText) dialogView
                .findViewById(R.id.dialog_new_super_change_k2);
        final EditText slp1et = (EditText) dialogView
                .findViewById(R.id.dialog_new_super_change_slope1);
        final EditText slp2et = (EditText) dialogView
                .findViewById(R.id.dialog_new_super_change_slope2);
        spinner.setAdapter(new ArrayAdapter(getActivity(),
                R.layout.sherlock_spinner_item, curveTypes));

        if (selectedSegmentIndex < segments.size()) {
            spinner.setSelection(((CurveSegment) segments
                    .get(selectedSegmentIndex)).getType() == 3 ? 1
                    : 0);
            // The station fields are filled by parsing calculator.formatStation's text as a
            // double, so that text must be a plain number or Double.parseDouble throws here.
            k1et.setText(Util.formatCoordinate(Double
                    .parseDouble(calculator.formatStation(((CurveSegment) segments.get(selectedSegmentIndex))
                            .getStart()))));
            k2et.setText(Util.formatCoordinate(Double
                    .parseDouble(calculator.formatStation(((CurveSegment) segments.get(selectedSegmentIndex))
                            .getEnd()))));
            // Slopes are shown in percent, the inverse of the times 0.01 that SaveSegmentListener
            // applies on save.
            slp1et.setText(Util.formatCoordinate(Double.parseDouble(Util
                    .formatDouble(((CurveSegment) segments
                            .get(selectedSegmentIndex)).getStartValue() * 100, 3))));
            slp2et.setText(Util.formatCoordinate(Double.parseDouble(Util
                    .formatDouble(((CurveSegment) segments
                            .get(selectedSegmentIndex)).getEndValue() * 100, 3))));
        }

        // The views are passed as start station, start slope, end station, end slope, the order in
        // which SaveSegmentListener's constructor assigns them.
        new AlertDialog.Builder(getActivity())
                .setTitle("修改横坡变化段")
                .setView(dialogView)
                .setNegativeButton("取消", new CancelClickListener2(this))
                .setPositiveButton(
                        "确定",
                        new SaveSegmentListener(this, k1et, slp1et, k2et, slp2et, spinner,
                                selectedSegmentIndex)).show();
    }

    private ListView getListView() {
        return (ListView) rootView.findViewById(android.R.id.list);
    }

    /**
     * Called from onActivityCreated and, with a null bundle, after each save. Each call makes a
     * new adapter on the current rows, binds it to the list and shows multichoice_args_alert only
     * when there are no rows.
     */
    public void initList(Bundle savedInstanceState) {
        fillDisplayItems();
        if (displayItems.size() > 0)
            rootView.findViewById(R.id.multichoice_args_alert).setVisibility(
                    View.GONE);
        else
            rootView.findViewById(R.id.multichoice_args_alert).setVisibility(
                    View.VISIBLE);
        listAdapter = new SuperChangePointAdapter(this, savedInstanceState,
                displayItems, segments);
        listAdapter.setOnItemClickListener(new PointItemClickListener(this));
        listAdapter.setAdapterView(getListView());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initList(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When road is null, plate stays null and segments stays the empty list from its
        // declaration.
        road = (DataChannel) MainActivity.project.getLabel().get(getArguments().getInt("roadIndex"));
        calculator = new Calculator(road);
        side = getArguments().getString("leftOrRight");
        int plateIndex = getArguments().getInt("plateIndex");
        if (road != null) {
            // "left" reads road.getSamples(); any other value, including a missing argument that
            // getString returns as null, reads road.getSegments().
            if ("left".equals(side)) {
                plate = (Profile) road.getSamples().get(plateIndex);
                segments = plate.getSmoothSegments();
            } else {
                plate = (Profile) road.getSegments().get(plateIndex);
                segments = plate.getSmoothSegments();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView must be set here before initList and getListView look up child views in it.
        rootView = inflater.inflate(R.layout.multichoice_args, container,
                false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are rebuilt from segments on every resume and the existing adapter is told to
        // redraw. listAdapter exists by then because onActivityCreated runs earlier in the
        // lifecycle.
        fillDisplayItems();
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The same Bundle comes back through onActivityCreated to initList, which hands it to the
        // new adapter.
        listAdapter.save(outState);
    }

}
