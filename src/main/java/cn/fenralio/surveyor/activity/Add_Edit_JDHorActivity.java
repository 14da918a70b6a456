/*
 * Shows the form for adding or editing one point of a horizontal curve element. The element is
 * found in MainActivity.project from the "indexarray" extra, and a folder named after it is
 * created under the project directory if it is missing. When the point index falls inside the
 * element's point list, the form is filled from the stored TransitionCurve (intersection point) or
 * EndPoint (break or end point); otherwise it stays empty for a new point. The type spinner, the
 * check box and the save and cancel buttons get listener objects that are given this activity, so
 * they can reach its fields.
 */
package cn.fenralio.surveyor.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.curve.EndPoint;
import cn.fenralio.surveyor.curve.TransitionCurve;
import cn.fenralio.surveyor.adapter.Util;

import com.actionbarsherlock.app.SherlockActivity;
import com.roadsurveyor.devhn.R;

import java.io.File;
import java.util.ArrayList;

public class Add_Edit_JDHorActivity extends SherlockActivity{
	EditText nameEdit, xEdit, yEdit, ls1Edit, ls2Edit, rEdit, r1Edit, r2Edit;
	TextView ls1Label, ls2Label, rLabel, r1Label, r2Label, guideText;
	Button saveButton, cancelButton;
	CheckBox checkBox;
	String text = "";
	double pointX = 0;// 曲线点x坐标
	double pointY = 0;// 曲线点y坐标
	double ls1Length = 0;// 前缓和曲线长度
	double ls2Length = 0;// 后缓和曲线长度
	double radius = 0;// 圆曲线半径
	double radius1 = 0;// 小圆半径
	double radius2 = 0;// 大圆半径
	/**
	 * An index at or past the end of elementList means no stored point is loaded and the form
	 * starts empty.
	 */
	int pointIndex = 0;// 表示元素中的要编辑的点的序号
	ArrayList elementList = new ArrayList();//定义一个集合来存放所有被编辑的元素中存储的所有点元素集
	DataChannel element;// 用来存放传入的被编辑的元素对象
	private int elementIndex;
	String typeName = "交点";// 存放所选元素类型
	Spinner typeSpinner;
	private ArrayAdapter spinnerAdapter;
	/**
	 * The order matters: position 0 is used for TransitionCurve points and position 1 for EndPoint
	 * points when an existing point is shown.
	 */
	static final String[] typeNames = new String[]{"交点", "折线点或终点"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(MainActivity.themeRes);
		setContentView(R.layout.add_edit_jd_curve);

		Intent editPointIntent = getIntent();
		// The array must hold the element index first and the point index second; if the extra is
		// absent, getIntArrayExtra returns null and the next line throws.
		int[] data_in = editPointIntent.getIntArrayExtra("indexarray");
		elementIndex = data_in[0];
		pointIndex = data_in[1];
		element = (DataChannel) MainActivity.project
				.getLabel().get(elementIndex);
		elementList = element.getLabels();
		//获取该元素对应的文件夹并检查，如果该文件夹不存在或者不是文件夹类型则指定一个新的文件夹
		String filepath = MainActivity.projectDir + "/" + element.getName();
		File elementDir = new File(filepath);
		// mkdirs also creates any missing parent folders of the element folder.
		if (!elementDir.exists() || !elementDir.isDirectory()) {
			elementDir.mkdirs();
		}
		typeSpinner = (Spinner) findViewById(R.id.add_jd_spinner);
		nameEdit = (EditText) findViewById(R.id.add_jd_curve_name);
		xEdit = (EditText) findViewById(R.id.add_jd_curve_x);
		yEdit = (EditText) findViewById(R.id.add_jd_curve_y);
		ls1Edit = (EditText) findViewById(R.id.add_jd_curve_Ls1);
		ls2Edit = (EditText) findViewById(R.id.add_jd_curve_Ls2);
		rEdit = (EditText) findViewById(R.id.add_jd_curve_R);
		r1Edit = (EditText) findViewById(R.id.add_jd_curve_R1);
		r2Edit = (EditText) findViewById(R.id.add_jd_curve_R2);
		ls1Label = (TextView) findViewById(R.id.add_jd_curve_Ls1_textview);
		ls2Label = (TextView) findViewById(R.id.add_jd_curve_Ls2_textview);
		rLabel = (TextView) findViewById(R.id.add_jd_curve_R_textveiw);
		r1Label = (TextView) findViewById(R.id.add_jd_curve_R1_textveiw);
		r2Label = (TextView) findViewById(R.id.add_jd_curve_R2_textveiw);
		guideText = (TextView) findViewById(R.id.add_jd_curve_guide);
		saveButton = (Button) findViewById(R.id.add_jd_curve_save);
		cancelButton = (Button) findViewById(R.id.add_jd_curve_cancel);
		checkBox = (CheckBox) findViewById(R.id.add_jd_curve_checkbox);

		//字体加粗
		nameEdit.setTypeface(Typeface.DEFAULT_BOLD);
		xEdit.setTypeface(Typeface.DEFAULT_BOLD);
		yEdit.setTypeface(Typeface.DEFAULT_BOLD);
		ls1Edit.setTypeface(Typeface.DEFAULT_BOLD);
		ls2Edit.setTypeface(Typeface.DEFAULT_BOLD);
		rEdit.setTypeface(Typeface.DEFAULT_BOLD);
		r1Edit.setTypeface(Typeface.DEFAULT_BOLD);
		r2Edit.setTypeface(Typeface.DEFAULT_BOLD);
		
		spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, typeNames);
		typeSpinner.setAdapter(spinnerAdapter);	
		typeSpinner.setOnItemSelectedListener(new CurveTypeSelectListener(this));
		
		// The start and end radius rows are hidden by default and only shown below when a stored
		// curve has a nonzero start or end radius.
		r1Label.setVisibility(View.GONE);
		r2Label.setVisibility(View.GONE);
		r1Edit.setVisibility(View.GONE);
		r2Edit.setVisibility(View.GONE);

		// Edit mode: pointIndex names an existing point, so the title changes and its values are
		// copied into the fields.
		if (pointIndex < elementList.size()) {
			getSupportActionBar().setTitle("编辑平曲线元素");
			
			ArrayList list = element.getLabels();
			
			//如果是交点，即TransitionCurve
			if (list.get(pointIndex) instanceof TransitionCurve) {
				typeSpinner.setSelection(0);

				// set values
				TransitionCurve curve = (TransitionCurve) list.get(pointIndex);
				nameEdit.setText(curve.getName());
				xEdit.setText(Util.formatCoordinate(curve.getX()));
				yEdit.setText(Util.formatCoordinate(curve.getY()));
				ls1Edit.setText(Util.formatCoordinate(curve.getSpiralLength1()));
				ls2Edit.setText(Util.formatCoordinate(curve.getSpiralLength2()));
				rEdit.setText(Util.formatCoordinate(curve.getRadius()));
				// A nonzero start or end radius marks the curve as having extra radii, so the
				// check box is ticked and both radius rows are shown; a zero radius is shown as an
				// empty field, so start 0 and end 500 give a blank R1 and "500.0" in R2.
				if (curve.getStartRadius() != 0 || curve.getEndRadius() != 0) {
					checkBox.setChecked(true);

					r1Label.setVisibility(View.VISIBLE);
					r2Label.setVisibility(View.VISIBLE);
					r1Edit.setVisibility(View.VISIBLE);
					r2Edit.setVisibility(View.VISIBLE);

					//设置小圆半径
					if (curve.getStartRadius() == 0)
						r1Edit.setText("");
					else
						r1Edit.setText(curve.getStartRadius() + "");
					//设置大圆半径
					if (curve.getEndRadius() == 0)
						r2Edit.setText("");
					else
						r2Edit.setText(curve.getEndRadius() + "");
				}
			}
			
			//如果是折线点或终点，即EndPoint
			if (list.get(pointIndex) instanceof EndPoint) {
				// Break and end points carry only a name and coordinates, so the spiral and radius
				// inputs are hidden; x and y are shown with plain double-to-string conversion, so
				// 1234.5 appears as "1234.5".
				typeSpinner.setSelection(1);		
				ls1Edit.setVisibility(View.GONE);
				ls2Edit.setVisibility(View.GONE);
				rEdit.setVisibility(View.GONE);	
				
				EndPoint curve = (EndPoint) list.get(pointIndex);
				nameEdit.setText(curve.getName());
				xEdit.setText(curve.getX() + "");
				yEdit.setText(curve.getY() + "");
			}
		}
		// The listener is attached after the stored values are shown, so the setChecked(true) call
		// above does not trigger it; the radius rows were already made visible by hand.
		checkBox.setOnCheckedChangeListener(new CheckedVisibilityListener(this));

		saveButton.setOnClickListener(new JDHorSaveListener(this));
		cancelButton.setOnClickListener(new JDHorCancelListener(this));
	}


	
}
