/*
 * Lists the plates (Profile entries) of one road and lets each be edited in a dialog. onCreate
 * picks the road from MainActivity.project by the roadIndex argument, and onCreateView inflates
 * the layout. onActivityCreated then builds the rows and wires the adapter, so setupList depends
 * on both earlier steps. onResume rebuilds the rows from plates and notifies the adapter, and a
 * row tap opens showEditDialog for that position.
 */
package cn.fenralio.surveyor.tools;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.CheckableListAdapter;
import cn.fenralio.surveyor.adapter.SectionPlateListAdapter;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Profile;

import com.actionbarsherlock.app.SherlockFragment;
import com.roadsurveyor.devhn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionListFragment extends SherlockFragment {

    /**
     * Stays an empty list when road is null; otherwise it refers to whatever road.getSamples()
     * returned in onCreate.
     */
    private ArrayList plates = new ArrayList();
    DataChannel road;
    private CheckableListAdapter listController;
    /**
     * Holds one Map per plate with the keys name, d, text1, text2 and text3. buildRows clears and
     * refills this same list, so the object handed to the adapter in setupList is the one that
     * gets refilled.
     */
    private List rows = new ArrayList();
    View rootView;

    private void buildRows() {
        rows.clear();
        // The running offset starts at minValue minus half the tolerance and drops by each plate's
        // width; positive offsets are labelled 右 and negative ones 左. For example, minValue 10,
        // tolerance 4 and widths 3, 7, 1 start at 8 and give right 8 to right 5, right 5 to left
        // 2, and left 2 to left 3.
        double widenValue = road.getMinValue() - road.getTolerance() / 2;
        for (int i = 0; i < plates.size(); i++) {
            Map row = new HashMap();
            row.put("name", ((Profile) plates.get(i)).getName());
            // For non-NaN values exactly one of these three branches matches, so every row gets a
            // d entry.
            if (widenValue - ((Profile) plates.get(i)).getEasingDefault() > 0) {
                row.put("d",
                        "偏距: 右" + Util.formatCoordinate(widenValue)
                                + "m~右"
                                + Util.formatCoordinate(widenValue - ((Profile) plates.get(i)).getEasingDefault())
                                + "m");
            } else if (widenValue > 0 && widenValue - ((Profile) plates.get(i)).getEasingDefault() <= 0) {
                row.put("d",
                        "偏距: 右" + Util.formatCoordinate(widenValue)
                                + "m~左"
                                + Util.formatCoordinate(-1
                                        * (widenValue - ((Profile) plates.get(i)).getEasingDefault()))
                                + "m");
            } else if (widenValue <= 0) {
                row.put("d",
                        "偏距: 左" + Util.formatCoordinate(-1 * widenValue)
                                + "m~左"
                                + Util.formatCoordinate(-1
                                        * (widenValue - ((Profile) plates.get(i)).getEasingDefault()))
                                + "m");
            }
            // The next plate starts where this one ends.
            widenValue = widenValue - ((Profile) plates.get(i)).getEasingDefault();
            // Height difference and slope percentage are concatenated as raw doubles, unlike
            // widths, which go through formatCoordinate.
            row.put("text1", "高差:\n" + ((Profile) plates.get(i)).getStartValue());
            row.put("text2", "横坡:\n"
                    + (((Profile) plates.get(i)).getSmoothDefault()) * 100
                    + "%");
            row.put("text3",
                    "宽度:\n" + Util.formatCoordinate(((Profile) plates.get(i)).getEasingDefault()));
            rows.add(row);
        }
    }

    private ListView findListView() {
        ListView lv = (ListView) rootView.findViewById(android.R.id.list);
        return lv;
    }

    /**
     * The alert view is visible only when there are no rows. A new adapter, which also receives
     * savedInstanceState, is created on each call.
     */
    public void setupList(Bundle savedInstanceState) {
        buildRows();
        if (rows.size() > 0) {
            rootView.findViewById(R.id.multichoice_args_alert).setVisibility(
                    View.GONE);
        } else {
            rootView.findViewById(R.id.multichoice_args_alert).setVisibility(
                    View.VISIBLE);
        }
        listController = new SectionPlateListAdapter(this, road, savedInstanceState,
                rows, plates);
        listController.setOnItemClickListener(new PlateItemClickListener(this));
        listController.setAdapterView(findListView());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated comes after onCreateView, so rootView is already set when setupList
        // looks up its views.
        setupList(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The roadIndex argument must be present, because MainActivity.project.getLabel() is
        // indexed with it.
        road = (DataChannel) MainActivity.project.getLabel().get(
                getArguments().getInt("roadIndex"));
        if (road != null)
            plates = road.getSamples();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.multichoice_args, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // listController is created in onActivityCreated, which precedes onResume, so it already
        // exists here.
        buildRows();
        listController.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        listController.save(outState);
    }

    /**
     * i is a position in road.getSamples(), the same order buildRows uses. Slope is shown in
     * percent, and EditPlateDialogListener converts it back.
     */
    void showEditDialog(final int i) {
        final Profile plate = (Profile) road.getSamples()
                .get(i);
        View dialogContent = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_new_plate, null);
        EditText name = (EditText) dialogContent
                .findViewById(R.id.dialog_new_plate_name);
        EditText h = (EditText) dialogContent
                .findViewById(R.id.dialog_new_plate_height_difference);
        EditText hPoPing = (EditText) dialogContent
                .findViewById(R.id.dialog_new_plate_default_slope);
        EditText w = (EditText) dialogContent
                .findViewById(R.id.dialog_new_plate_default_widen);
        name.setText(plate.getName());
        // The height difference is shown as the raw double string, so 0 appears as 0.0, while
        // slope and width go through formatCoordinate.
        h.setText(plate.getStartValue()
                + "");
        hPoPing.setText(Util.formatCoordinate((plate.getSmoothDefault() * 100)));
        w.setText(Util.formatCoordinate(plate.getEasingDefault()));
        // The dialog keeps the EditTexts, the plate and i; nothing is read back until the positive
        // button is pressed.
        new AlertDialog.Builder(getActivity())
                .setTitle("编辑板块")
                .setView(dialogContent)
                .setNegativeButton("取消", new CancelDialogListener(this))
                .setPositiveButton("确定", new EditPlateDialogListener(this, name, hPoPing, w, h, plate, i)).show();
    }

}
