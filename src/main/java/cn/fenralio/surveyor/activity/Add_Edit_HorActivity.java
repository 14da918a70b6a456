/*
 * Opens the edit screen for one horizontal-curve element of a profile, chosen by a profile index
 * and an element index from the launching intent. An index inside the profile's value list loads
 * that CurveSegment's start and end stations, start coordinates, start azimuth and both radii. An
 * index past the end instead seeds a new element from the last segment's end point, so consecutive
 * elements join up. Values are first stored in fields and then written to the views by fillFields.
 * Saving and cancelling are handed to listener objects given this activity.
 */
package cn.fenralio.surveyor.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.roadsurveyor.devhn.R;

import java.io.File;
import java.util.ArrayList;

import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.curve.CurveSegment;
import cn.fenralio.surveyor.model.DataChannel;

public class Add_Edit_HorActivity extends SherlockActivity {
    //控件各个参数
    EditText beginKEdit, endKEdit, beginXEdit, beginYEdit, beginAngleEdit, beginRadiusEdit, endRadiusEdit;
    private Button saveButton, cancelButton;
    /**
     * The station texts are stored already formatted, so fillFields can show them unchanged.
     */
    String beginK = "";
    String endK = "";
    double beginX = 0.00;
    double beginY = 0.00;
    double beginAngle = 0.00;
    String defaultRadius = "0";
    double beginRadius = 0.00;
    double endRadius = 0.00;
    DataChannel chain;
    private ArrayList elements;
    int elementIndex;
    Calculator converter;//=new Calculator(chain);
    private int chainIndex;

    private void initViews() {
        beginKEdit = (EditText) findViewById(R.id.addhor_et_bgn_k);
        endKEdit = (EditText) findViewById(R.id.addhor_et_end_k);
        beginXEdit = (EditText) findViewById(R.id.addhor_et_bgn_x);
        beginYEdit = (EditText) findViewById(R.id.addhor_et_bgn_y);
        beginAngleEdit = (EditText) findViewById(R.id.addhor_et_bgn_angle);
        beginRadiusEdit = (EditText) findViewById(R.id.addhor_et_bgn_r);
        endRadiusEdit = (EditText) findViewById(R.id.addhor_et_end_r);
        saveButton = (Button) findViewById(R.id.addhor_btn_save);
        cancelButton = (Button) findViewById(R.id.addhor_btn_cancel);
        beginKEdit.setTypeface(Typeface.DEFAULT_BOLD);
        endKEdit.setTypeface(Typeface.DEFAULT_BOLD);
        beginXEdit.setTypeface(Typeface.DEFAULT_BOLD);
        beginYEdit.setTypeface(Typeface.DEFAULT_BOLD);
        beginAngleEdit.setTypeface(Typeface.DEFAULT_BOLD);
        beginRadiusEdit.setTypeface(Typeface.DEFAULT_BOLD);
        endRadiusEdit.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void fillFields() {
        beginKEdit.setText(beginK);
        endKEdit.setText(endK);
        beginXEdit.setText(Util.formatCoordinate(beginX));
        beginYEdit.setText(Util.formatCoordinate(beginY));
        // The angle field holds a degree-minute-second value converted from radians, printed to
        // five decimals.
        beginAngleEdit.setText(Util.formatDouble(beginAngle, 5));
        beginRadiusEdit.setText(Util.formatCoordinate(beginRadius));
        endRadiusEdit.setText(Util.formatCoordinate(endRadius));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTheme(MainActivity.themeRes);
        setContentView(R.layout.add_edit_hor);
        initViews();

        //获取活动剖面编号、元素id编号
        Intent intent = this.getIntent();
        int[] indexarray = intent.getIntArrayExtra("indexarray");
        chainIndex = indexarray[0];            //剖面编号
        elementIndex = indexarray[1];        //元素编号
        chain = (DataChannel) MainActivity.project.getLabel().get(chainIndex);//所有的剖面，取出要编辑平曲线的那个剖面

        //创建平曲线保存路径
        String hor_path = MainActivity.projectDir + "/" + chain.getName();
        File hor_dir = new File(hor_path);
        if (!hor_dir.exists() || !hor_dir.isDirectory()) {
            hor_dir.mkdirs();
        }
        converter = new Calculator(chain);

        // Every getter below re-casts elements.get(elementIndex) to CurveSegment, so any other
        // type in the list throws ClassCastException here.
        if (elementIndex < chain.getValues().size()) {        //编辑元素
            //元素在列表中，需要编辑
            getSupportActionBar().setTitle("编辑平曲线元素");
            elements = chain.getValues();
            // The station goes from text to double and back to text. formatStation's output must
            // be parseable by Double.parseDouble or this throws NumberFormatException, and the
            // parsed value is then reformatted with formatCoordinate.
            beginK = Util.formatCoordinate(Double.parseDouble(converter.formatStation(((CurveSegment) elements.get(elementIndex)).getStartPoint().getMileage())));
            endK = Util.formatCoordinate(Double.parseDouble(converter.formatStation(((CurveSegment) elements.get(elementIndex)).getEndPoint().getMileage())));
            beginX = ((CurveSegment) elements.get(elementIndex)).getStartPoint().getX();
            beginY = ((CurveSegment) elements.get(elementIndex)).getStartPoint().getY();
            beginAngle = Util.radiansToDmsValue(((CurveSegment) elements.get(elementIndex)).getStartPoint().getAzimuth());
            beginRadius = ((CurveSegment) elements.get(elementIndex)).getStartRadius();
            endRadius = ((CurveSegment) elements.get(elementIndex)).getEndRadius();
            fillFields();

        } else {
            // With an empty list and an index past the end, nothing is loaded: the title, the
            // fields and elements all stay at their defaults.
            if (!chain.getValues().isEmpty()) {//新建元素，只有在列表非空才能新建（将上一个元素的终点作为新建曲线的起点）

                getSupportActionBar().setTitle("新建平曲线元素");
                // Focus goes to the end station, the first value the user must type for a new
                // element.
                endKEdit.setFocusable(true);
                endKEdit.requestFocus();

                elements = chain.getValues();
                int num = elements.size();
                // The new element starts where the last one ends. For example, with 4 segments,
                // num - 1 = 3 supplies the start station, coordinates, azimuth and start radius.
                beginK = Util.formatCoordinate(Double.parseDouble(converter.formatStation(((CurveSegment) elements.get(num - 1)).getEndPoint().getMileage())));
                beginX = ((CurveSegment) elements.get(num - 1)).getEndPoint().getX();
                // X and Y are cut to four decimals by a format-and-parse round trip before they
                // are displayed.
                beginX = Double.parseDouble(Util.formatDouble(beginX, 4));
                beginY = ((CurveSegment) elements.get(num - 1)).getEndPoint().getY();
                beginY = Double.parseDouble(Util.formatDouble(beginY, 4));
                beginAngle = Util.radiansToDmsValue(((CurveSegment) elements.get(num - 1)).getEndPoint().getAzimuth());
                beginRadius = ((CurveSegment) elements.get(num - 1)).getEndRadius();
                // endRadius is still 0 in this branch, so the following check clears the field
                // only when formatCoordinate writes zero as exactly "0".
                fillFields();

                //终点半径为0时清空，方便新建时键入
                if ("0".equals(endRadiusEdit.getText().toString())) {
                    endRadiusEdit.setText("");
                }

            }
        }
        //保存、取消按键
        saveButton.setOnClickListener(new SaveHorListener(this));
        cancelButton.setOnClickListener(new CancelClickListener3(this));
    }
}
