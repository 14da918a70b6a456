/*
 * Shows the form for adding or editing one control point of a vertical curve, with its station,
 * elevation and radius. The element comes from MainActivity.project using the first entry of the
 * "indexarray" extra, and its marks list holds the control points. A Calculator built for that
 * element formats the stored station for display. When the second index falls inside the marks
 * list, the station, elevation and radius of that VerticalCurveElement are shown. Otherwise the
 * fields are left as the layout defines them, and the save and cancel listeners receive the
 * activity to read its fields.
 */
package cn.fenralio.surveyor.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.vertical.VerticalCurveElement;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.Util;

import com.actionbarsherlock.app.SherlockActivity;
import com.roadsurveyor.devhn.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 竖曲线控制点编辑
 * 注释： elements表示竖曲线包含的元素
 */
public class Add_Edit_VerActivity extends SherlockActivity {
	EditText kEdit, hEdit, rEdit;
	Button saveButton, cancelButton;
	/**
	 * Holds the station already formatted by the Calculator; its initial "0" only reaches the
	 * screen through fillViews, which is called only when editing.
	 */
	String kText = "0";
	double hValue = 0, rValue = 0;// 选中的桩号对应的高程和半径
	DataChannel element;// 指定被修改元素
	int pointIndex;// 指定被修改点
	ArrayList elements;
	Calculator formatter;

	private int elementIndex;

	private void initViews() {
		kEdit = (EditText) findViewById(R.id.addver_et_k);
		hEdit = (EditText) findViewById(R.id.addver_et_h);
		rEdit = (EditText) findViewById(R.id.addver_et_r);
		saveButton = (Button) findViewById(R.id.addver_btn_save);
		cancelButton = (Button) findViewById(R.id.addver_btn_cancel);

		//字体加粗
		kEdit.setTypeface(Typeface.DEFAULT_BOLD);
		hEdit.setTypeface(Typeface.DEFAULT_BOLD);
		rEdit.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * Elevation and radius go through Util.formatCoordinate, while the station is shown as the
	 * Calculator formatted it.
	 */
	private void fillViews() {
		kEdit.setText(kText);// 桩号
		hEdit.setText(Util.formatCoordinate(hValue));
		rEdit.setText(Util.formatCoordinate(rValue));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(MainActivity.themeRes);

		setContentView(R.layout.add_edit_ver);
		initViews();
		Intent editVerIntent = getIntent();
		// The first entry selects the element in the project, and the second selects the control
		// point; a value at or past the end of the marks list means a new point.
		int[] data_in = editVerIntent.getIntArrayExtra("indexarray");
		elementIndex = data_in[0];
		pointIndex = data_in[1];
		element = (DataChannel) MainActivity.project.getLabel()
				.get(elementIndex);
		formatter = new Calculator(element);
		elements = element.getMarks();
		// 获取该元素对应的文件夹并检查，如果该文件夹不存在或者不是文件夹类型则指定一个新的文件夹
		String filepath = MainActivity.projectDir + "/" + element.getName();
		File elementDir = new File(filepath);
		if (!elementDir.exists() || !elementDir.isDirectory()) {
			elementDir.mkdirs();
		}

		// Only existing points are loaded; a new point skips fillViews, so the fields keep their
		// layout contents rather than the field defaults.
		if (pointIndex < element.getMarks().size()) {// 编辑已有的控制点
			VerticalCurveElement curveElement = (VerticalCurveElement) elements
					.get(pointIndex);
			kText = formatter.formatStation(curveElement.getPoint().getStation());
			hValue = curveElement.getPoint().getElevation();// 高程
			rValue = curveElement.getRadius();// 半径
			fillViews();
		}

		saveButton.setOnClickListener(new VerSaveListener(this));
		cancelButton.setOnClickListener(new VerCancelListener(this));
	}
}
