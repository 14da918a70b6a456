/*
 * Shows the start point of one profile for editing. It reads a profile index from the launching
 * intent and looks up that DataChannel in the shared project. When the label list is not empty and
 * its first label is a StraightSegment, the station and coordinate fields are filled from it. The
 * title reads as edit or new depending on whether that list is empty. Saving and closing are
 * handed to listener objects that receive this activity.
 */
package cn.fenralio.surveyor.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.roadsurveyor.devhn.R;

import java.util.ArrayList;

import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.curve.StraightSegment;
import cn.fenralio.surveyor.model.DataChannel;

public class AddJDBeginActivity extends SherlockActivity {
    EditText mileageEdit;
    EditText xEdit;
    EditText yEdit;
    Button saveButton;
    Button cancelButton;
    ArrayList elements = new ArrayList();
    DataChannel point;
    private int pointIndex;
    Calculator converter;//=new Calculator(point);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Applies the app-wide theme before the layout is inflated, so the views pick it up.
        setTheme(MainActivity.themeRes);
        setContentView(R.layout.add_edit_jd_begin_end);

        //获取参数：剖面index
        Intent intent = this.getIntent();
        // The intent must carry an int array named "indexarray" with at least one element; only
        // element 0 is used here.
        int[] indexarray = intent.getIntArrayExtra("indexarray");
        pointIndex = indexarray[0];            //点所在的剖面编号

        //参数：桩号、x、y控件
        mileageEdit = (EditText) findViewById(R.id.add_jd_beginend_k);
        xEdit = (EditText) findViewById(R.id.add_jd_beginend_bx);
        yEdit = (EditText) findViewById(R.id.add_jd_beginend_by);
        saveButton = (Button) findViewById(R.id.add_jd_beginend_save);
        cancelButton = (Button) findViewById(R.id.add_jd_beginend_cancel);

        //设置字体
        mileageEdit.setTypeface(Typeface.DEFAULT_BOLD);
        xEdit.setTypeface(Typeface.DEFAULT_BOLD);
        yEdit.setTypeface(Typeface.DEFAULT_BOLD);

        point = (DataChannel) MainActivity.project.getLabel().get(pointIndex);
        converter = new Calculator(point);
        // elements now refers to what getLabels returns, and the empty list it started with is
        // dropped.
        elements = point.getLabels();


        if (!elements.isEmpty()) {//已有起点则编辑，否则新建
            getSupportActionBar().setTitle("编辑起点");
            // A first label of any other type still gives the edit title but leaves all three
            // fields empty.
            if (elements.get(0) instanceof StraightSegment) {
                StraightSegment s = (StraightSegment) elements.get(0);
                mileageEdit.setText(converter.formatStation(s.getAzimuth()));
                xEdit.setText(s.getX() + "");
                // The coordinates are turned into text by string concatenation, so they show
                // Java's default double text rather than a formatted form like the station.
                yEdit.setText(s.getY() + "");
            }

        } else {
            getSupportActionBar().setTitle("新建起点");
        }

        //保存、取消按键
        saveButton.setOnClickListener(new AddJDBeginSaveListener(this));
        cancelButton.setOnClickListener(new AddJDBeginCloseListener(this));
    }
}
