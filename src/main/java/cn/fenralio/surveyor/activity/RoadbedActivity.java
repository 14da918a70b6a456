/*
 * Edits the roadbed settings of one road. onCreate picks the road by the "index" extra, fills
 * three text fields and a rotation-mode spinner from it, and then hands spinner changes, saving
 * and cancelling to separate listener objects that each receive this activity. The widen field
 * shows getTolerance, the height field shows getLimit, the offset field shows getMinValue, and the
 * spinner reflects getUnit.
 */
package cn.fenralio.surveyor.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.roadsurveyor.devhn.R;

import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.DataChannel;

/**
 * 路基参数页面类
 *
 */
public class RoadbedActivity extends SherlockActivity {
	
	/*------------------------------------------------------------------------------------
	 * 成员变量
	 *------------------------------------------------------------------------------------
	 */
	
	/**
	 * 正在编辑的线路对象
	 */
	DataChannel road;
	
	/**
	 * 旋转模式
	 */
	private static final String[] rotationModes = new String[]{"单轴旋转", "双轴旋转"};
	
	/**
	 * 类型选择下拉
	 */
	Spinner typeSpinner;
	
	/**
	 * 中桩加宽
	 */
	EditText middleWidenEdit;
	
	/**
	 * 中桩高程
	 */
	EditText middleHeightEdit;
	
	/**
	 * 偏移值
	 */
	EditText offsetEdit;
	
	/**
	 * 中桩加宽前缀
	 */
	TextView widenLabel;
	
	/**
	 * 中桩高程前缀
	 */
	TextView heightLabel;

	/**
	 * 偏移值前缀
	 */
	TextView offsetLabel;
	
	/**
	 * 中桩+加宽
	 */
	TextView guide1Label;
	
    /**
     * 中桩-加宽
     */
	TextView guide2Label;
	
	/**
	 * 保存按钮
	 */
	Button saveButton;
	
	/**
  	 * 取消按钮
  	 */
	Button cancelButton;
	
    /**
     * 类型选择
     */
	private ArrayAdapter typeAdapter;
	
	/*------------------------------------------------------------------------------------
	 * 成员方法
	 *------------------------------------------------------------------------------------
	 */
	
	/**
	 * 创建活动
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(MainActivity.themeRes);
		setContentView(R.layout.roadbed);
		
		//线路对象
		int index = getIntent().getIntExtra("index", 0);
		// The index defaults to 0, so a missing extra edits the first road.
		road = (DataChannel) MainActivity.project.getLabel().get(index);
		
		//初始化控件对象
		typeSpinner = (Spinner) findViewById(R.id.roadbed_type_spinner);
		middleWidenEdit = (EditText) findViewById(R.id.roadbed_et_middle_widen);
		middleHeightEdit = (EditText) findViewById(R.id.roadbed_et_middle_height);
		offsetEdit = (EditText) findViewById(R.id.roadbed_et_offset);
		widenLabel = (TextView) findViewById(R.id.roadbed_tv_widen);
		heightLabel = (TextView) findViewById(R.id.roadbed_tv_height);
		offsetLabel = (TextView) findViewById(R.id.roadbed_tv_offset);
		guide1Label = (TextView) findViewById(R.id.roadbed_tv_guide1);
		guide2Label = (TextView) findViewById(R.id.roadbed_tv_guide2);
		saveButton = (Button) findViewById(R.id.roadbed_btn_save);
		cancelButton = (Button) findViewById(R.id.roadbed_btn_cancel);
		
		//显示数值
		middleWidenEdit.setText(road.getTolerance() == 0 ? "" : Util.formatCoordinate(road.getTolerance()));
		middleHeightEdit.setText(road.getLimit() == 0 ? "" : Util.formatCoordinate(road.getLimit()));
		offsetEdit.setText(road.getMinValue() == 0 ? "" : road.getMinValue() + "");
		
		//类型适配器
		typeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, rotationModes);
		typeSpinner.setAdapter(typeAdapter);
		// The listener is set before the initial selection below, so it can receive that selection
		// as well.
		typeSpinner.setOnItemSelectedListener(new RoadbedTypeSelectListener(this));
		// Only the unit "one" selects position 0; any other value, including null, selects
		// position 1, because "one".equals does not throw on null.
		if ("one".equals(road.getUnit())) {
			typeSpinner.setSelection(0);
		} else {
			typeSpinner.setSelection(1);
		}
		
		//设置监听器
		saveButton.setOnClickListener(new RoadbedSaveListener(this));
		cancelButton.setOnClickListener(new RoadbedCancelListener(this));
	}
	
}
