/*
 * Shows the form for creating or editing a survey point stored through PointDao. onCreate builds
 * the views, opens the DAO and reads the "isNew" extra. In edit mode it loads the row whose "_id"
 * matches the passed id and copies its values into the fields. In new mode it only preselects the
 * category from the "category" extra. validateName checks a proposed name for emptiness,
 * whitespace, allowed characters and clashes with stored names, and the DAO opened here is closed
 * in onDestroy.
 */
package cn.fenralio.surveyor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenralio.surveyor.database.PointDao;
import cn.fenralio.surveyor.adapter.Util;

import com.actionbarsherlock.app.SherlockActivity;
import com.roadsurveyor.devhn.R;

public class Add_Edit_PointActivity extends SherlockActivity {
    EditText nameEdit,codeEdit,xEdit,yEdit,zEdit,remarksEdit;
    private Button saveButton,cancelButton;
	private ArrayAdapter typeAdapter;
	private Spinner typeSpinner;
	/**
	 * Spinner positions 0 to 2 match stored categories 1 to 3, so a category is always shown at
	 * position category - 1.
	 */
	private String[] typeNames = new String[] { "控制点","放样点","记录点" };
	private TextView dateText;
	
	/**
	 * The database id of the edited row, and the id that validateName lets keep its own name.
	 */
	int recordId;
	String name = "" , code = "";
	int category = 1;//默认为控制点
	double x = 0, y = 0, z = 0;
	String remarks = "";
	private String date = "";
	boolean isNew = true;
    PointDao dbHelper;
	
	/**
	 * 获取各编辑框控件对象
	 */
	private void initViews(){
		typeSpinner =  (Spinner) findViewById(R.id.spinner_point);
		
		nameEdit = (EditText) findViewById(R.id.addpoint_et_name);
		codeEdit = (EditText) findViewById(R.id.addpoint_et_code);
		xEdit = (EditText) findViewById(R.id.addpoint_et_x);
		yEdit = (EditText) findViewById(R.id.addpoint_et_y);
		zEdit = (EditText) findViewById(R.id.addpoint_et_z);
		remarksEdit = (EditText) findViewById(R.id.addpoint_et_remarks);
		dateText = (TextView) findViewById(R.id.addpoint_tv_date);
		
		saveButton = (Button) findViewById(R.id.addpoint_btn_save);
		cancelButton = (Button) findViewById(R.id.addpoint_btn_cancel);
		
		//字体加粗
		nameEdit.setTypeface(Typeface.DEFAULT_BOLD);
		codeEdit.setTypeface(Typeface.DEFAULT_BOLD);
		xEdit.setTypeface(Typeface.DEFAULT_BOLD);
		yEdit.setTypeface(Typeface.DEFAULT_BOLD);
		zEdit.setTypeface(Typeface.DEFAULT_BOLD);
		remarksEdit.setTypeface(Typeface.DEFAULT_BOLD);
		dateText.setTypeface(Typeface.DEFAULT_BOLD);
		
		typeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, typeNames);
		// 设置下拉列表的风格
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner.setOnItemSelectedListener(new PointCategoryListener(this));
	}
												            
	/**
	 * 验证点名是否为空，是否存在空格，是否包含非法字符，是否已存在
	 * @param pointName 待验证的点名
	 * @return 点名是否可用
	 */
	final boolean validateName(String pointName) {
		//通过trim()方法可以删除字符串的首尾空格
		if ("".equals(pointName.trim())) {
			Toast.makeText(Add_Edit_PointActivity.this, "点名不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}

		// 判断点名是否有空格
		if (pointName.length() != pointName.replaceAll("[\\s]", "").length()) {
			Toast.makeText(Add_Edit_PointActivity.this, "点名不能包含空格", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		//判断点名，利用正则表达式进行匹配
		if (pointName.replaceAll("[a-z]*[A-Z]*[0-9]*-*_*[" + "\u4e00-\u9fa5]*", "").length() == 0){
			Cursor cursor = dbHelper.queryRows(
					new String[] { "_id", "name" }, null, null,
					null);
			int tempId;
			// 查找第一个同名的点
			do {
				if (!cursor.moveToNext())
					return true;
				tempId = cursor.getInt(cursor
						.getColumnIndex("_id"));
			} while (!cursor.getString(cursor
					.getColumnIndex("name")).equals(pointName));
			//如果是编辑，且同名的点就是正在编辑的点
			if (!isNew && recordId == tempId)
				return true;
			Toast.makeText(Add_Edit_PointActivity.this, "点名已存在",Toast.LENGTH_SHORT).show();
			return false;
		}else {
			Toast.makeText(Add_Edit_PointActivity.this, "包含非法字符，请使用大小写英文字母、数字、中文、下划线命名",Toast.LENGTH_LONG).show();
			return false;
		}
    }
	
	
	/**
	 * 显示信息
	 */
	private void fillViews(){
		nameEdit.setText(name);//点名
		codeEdit.setText(code);//编码
		// The coordinates are formatted with MainActivity.notNumberDigits digits, while name,
		// code, remarks and date are shown as stored.
		xEdit.setText(Util.formatDouble(x, MainActivity.notNumberDigits));
		yEdit.setText(Util.formatDouble(y, MainActivity.notNumberDigits));
		zEdit.setText(Util.formatDouble(z, MainActivity.notNumberDigits));
		remarksEdit.setText(remarks);//备注信息
		dateText.setText(date);//生成日期
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(MainActivity.themeRes);
		setContentView(R.layout.add_edit_point);
		
		//获取各控件对象
		initViews();
		// If the DAO cannot be opened, dbHelper stays null and the activity keeps running; the
		// edit branch below checks for this before querying.
		try {
			dbHelper = new PointDao(Add_Edit_PointActivity.this);
		} catch (Exception e1) {
			Toast.makeText(Add_Edit_PointActivity.this, "打开记录数据库失败，请重试或删除point_record.db", Toast.LENGTH_LONG).show();
			e1.printStackTrace();
		}
		
		Intent intent = getIntent();
		// 添加还是编辑放样点
		isNew = intent.getBooleanExtra("isNew", true);
		// 如果不是新建放样点，则是编辑放样点
		if (!isNew) {
			// 获取编辑的放样点的记录ID
			recordId = intent.getIntExtra("_id", 1);
			if (dbHelper == null) {
				Toast.makeText(Add_Edit_PointActivity.this, "点数据库打开失败，请重试或删除point_record.db", Toast.LENGTH_LONG).show();
			} else {
				Cursor cursor = dbHelper.queryRows(null, "_id = ?", new String[] { String.valueOf(recordId) }, null);
				// If no row has this id, the fields keep their default values, and fillViews still
				// runs and shows them.
				if(cursor.moveToFirst()){
					name = cursor.getString(cursor.getColumnIndex("name"));
					code = cursor.getString(cursor.getColumnIndex("code"));
					//在这里获取了编辑点的类型
					category = cursor.getInt(cursor.getColumnIndex("category"));
					//设置默认选择的位置
					typeSpinner.setSelection(category - 1);
					
					x = cursor.getDouble(cursor.getColumnIndex("x"));
					y = cursor.getDouble(cursor.getColumnIndex("y"));
					z = cursor.getDouble(cursor.getColumnIndex("z"));
					remarks = cursor.getString(cursor.getColumnIndex("remarks"));
					date = cursor.getString(cursor.getColumnIndex("date"));
				}
				//显示编辑点的信息
				fillViews();
			}
		} else {
			//如果是新建放样点，则使用intent中传入的类型，默认为控制点
			category = intent.getIntExtra("category",1);
			// A category of 0 is shown at position 0, the same as category 1, so that value never
			// yields position -1; for example category 2 selects position 1.
			if(category==0)
				typeSpinner.setSelection(category);
			else
				typeSpinner.setSelection(category-1);
		}

		//保存新建或编辑的放样点按钮
		saveButton.setOnClickListener(new PointSaveListener(this));
		//取消添加点按钮
		cancelButton.setOnClickListener(new PointCancelListener(this));
	}
	
	
	
	@Override
	protected void onDestroy() {
		//销毁Activity时，关闭打开的数据库连接
		super.onDestroy();
		// dbHelper is null when opening the database failed in onCreate.
		if(dbHelper!=null)
			dbHelper.close();
	}
}
