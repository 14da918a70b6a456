/*
 * Shows the survey points stored through PointDao as a list filtered by category, and handles
 * creating, editing, picking, importing, exporting and clearing them. The action-bar navigation
 * sets the category field, and queryPoints turns that field into the cursor bound to the list by
 * bindCursor. Importing runs in order: the category dialog, the column-format dialog, the file
 * picker, then onActivityResult and validateImportFile, which either imports at once or first asks
 * how to treat duplicate names. The import code reads separator, columnMapping, nameColumnIndex,
 * importMode and category, which the dialogs' listener objects must set beforehand. Export and the
 * confirmation dialogs also hand their work to listener and task objects that receive this
 * activity.
 */
package cn.fenralio.surveyor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import ru.bartwell.exfilepicker.ExFilePickerActivity;
import ru.bartwell.exfilepicker.ExFilePickerParcelObject;

import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.adapter.NameCursorAdapter;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.database.PointDao;

/**
 * List screen for points; it is its own list-navigation callback and item-click handler, so
 * category changes and taps both arrive here.
 */
public class PointsActivity extends SherlockFragmentActivity implements AdapterView.OnItemClickListener, ActionBar.OnNavigationListener{

	/**
	 * Stays null if the PointDao constructor throws in onCreate; bindCursor and onDestroy check
	 * for that.
	 */
	PointDao 							dbHelper;// 对数据库进行操作的帮助类 
    /**
     * Created once by bindCursor; after that only its cursor is replaced.
     */
    NameCursorAdapter 					pointAdapter;
    /**
     * The Bundle given to onCreate, passed to the adapter so it can restore what it wrote in
     * onSaveInstanceState.
     */
    private Bundle 						savedState;
    ProgressDialog 						progressDialog;
    /**
     * Regular expression given to String.split when reading import lines; it is not assigned in
     * this class, so it must be set before validating or importing.
     */
    String								separator;
    OutputStream 						outputStream;
    /**
     * Positions 0 to 3 match the category values, because onNavigationItemSelected stores the
     * position as category unchanged.
     */
    private String[] 					navItems = { "所有点", "控制点", "放样点", "记录点" };  
    /**
     * Position i stands for category i + 1; there is no "all" entry because imported rows need a
     * real category.
     */
    private String[] 					categoryItems = { "控制点", "放样点", "记录点" };
    private String[] 					importFormatNames = { "Cass带编码(*.dat)", "Cass不带编码(*.dat)", "轻松工程测量(*.txt)", "自定义"};
    private String[] 					separatorItems = { "逗号", "分号", "空格或制表符" };
    private static String[] 			exportFormatNames = { "Excel表格", "文本" };
    private static String[] 			separatorNames = { "逗号", "空格" };
    /**
     * Parallel to the suffix spinner built in showExportDialog.
     */
    private static String[] 			exportSuffixes = { ".txt", ".dat" };
    /**
     * Import code compares columnMapping entries with these by index: 1 code, 2 X, 3 Y, 4 Z, 5
     * remarks; the name (index 0) is located through nameColumnIndex instead, and the last entry
     * marks an unused column.
     */
    String[] 							elementItems = { "点名", "编码", "北坐标X", "东坐标Y", "高程H", "备注", "无"};
    /**
     * Header labels and database column keys are parallel by index, e.g. "点名" pairs with "name".
     */
    static String[] 					columnHeaderNames = new String[]{"类型", "点名", "编码", "X", "Y", "Z", "备注", "日期"};
    static String[] 					columnKeys    = new String[]{"category", "name", "code", "x", "y", "z", "remarks", "date"};
    /**
     * Only the list filter uses 0 as "all"; import and the duplicate check store and search
     * category 1 when it is 0.
     */
    int 								category = 0;// 0 所有，1 控制点 ，2 放样点，3 记录点
    boolean								pendingFlag = false;
    final int 							modeAll = 0;
    final int 							modeControl = 1;
    final int 							modeSample = 2;
    /**
     * In importFile, modeAll deletes the existing row and reinserts, modeSample inserts under the
     * name plus "_1", and modeControl has no case, so duplicate lines are skipped.
     */
    int 								importMode = modeAll;// 0 全部导入（覆盖重复），2 全部导入（不覆盖），1 跳过重复
    /**
     * Set in onActivityResult to the picker's path followed by the first chosen name.
     */
    String 								filePath;
    /**
     * One entry per file column, up to six, each a label from elementItems; a column set to the
     * unused label is ignored and also decides the expected column count.
     */
    String[] 							columnMapping = new String[]{"无","无","无","无","无","无"};
    /**
     * Index into a split line that holds the point name; the starting -1 makes any lookup throw,
     * so it must be set before import.
     */
    int 								nameColumnIndex = -1;
    /**
     * Taken from the "isReturnData" extra; when true, tapping a point returns its fields to the
     * caller instead of opening the editor.
     */
    boolean 							returnData = false;

    /**
     * The first call builds the adapter with the saved state, the click listener and the list
     * view; later calls only swap the cursor. Nothing is bound while dbHelper is null.
     */
    private void bindCursor(Cursor cursor) {
    	if (dbHelper != null) {
    		if (pointAdapter == null) {
    			pointAdapter = new NameCursorAdapter(savedState, PointsActivity.this, cursor, dbHelper);
    			pointAdapter.setOnItemClickListener(PointsActivity.this);
   				pointAdapter.setAdapterView(getListView());
    		}else{
    			pointAdapter.changeCursor(cursor);
    		}
    	}
	}
    
    /**
     * Requires pointAdapter to exist; the adapter writes into outState, which comes back as
     * savedState in onCreate.
     */
    @Override
	protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        pointAdapter.save(outState);
	}

	/**
	 * Inserts one row per non-blank line, reading with the charset Util detects. The row's
	 * category is the current one, or 1 when it is 0. Duplicate names follow importMode. Rows
	 * inserted before an exception stay in the database. The list is requeried at the end.
	 */
	void importFile(String fileName){
	    FileInputStream fis = null;
	    BufferedInputStream bis = null;
        try {
        	if (fileName == null) {
        		Toast.makeText(PointsActivity.this, "路径为空，文件不存在", Toast.LENGTH_LONG).show();
        	} else {
	        	
	        	fis = new FileInputStream(new File(fileName));
	        	bis = new BufferedInputStream(fis);
				// Decoding with the detected charset keeps Chinese names and remarks readable
				// whatever encoding the file uses.
				BufferedReader reader = new BufferedReader(new InputStreamReader(bis,Util.detectFileCharset(fileName)));
	            String line;
	            while ((line = reader.readLine()) != null) {
	                if (!"".equals(line.trim())) {
	                	// 分割字符串成单元素数组，并且去头去尾空白符
	                	String[] elements = line.replaceAll("(^[ 	　]*)|([ 	　]*$)", "").split(separator,-2);
	    				ContentValues cv = new ContentValues();
	                	String pointName = elements[nameColumnIndex];
	                	// The check is made per line against the database, so a name inserted by
	                	// an earlier line of the same file counts as a duplicate for later lines.
	                	boolean nameUnused = isNameUnused(pointName);
	                	if (nameUnused) {
	                		cv.put("name", pointName);
	    					cv.put("category", category == 0 ? 1 : category);
	                		// Only mapped columns are read, so elements needs an entry up to the
	                		// last mapped index, which validateImportFile enforces through
	                		// getExpectedColumnCount.
	                		for (int i = 0; i < columnMapping.length; i++) {
	                			if(columnMapping[i].equals(elementItems[1])) {
	                				cv.put("code", elements[i]);
	                			} else if (columnMapping[i].equals(elementItems[2])) {
	                				// Coordinates go in as doubles; validateImportFile already
	                				// checked that the X, Y and Z columns parse, so a failure here
	                				// means the file changed between the passes.
	                				cv.put("x", Double.parseDouble(elements[i]));
	                			} else if (columnMapping[i].equals(elementItems[3])) {
	                				cv.put("y", Double.parseDouble(elements[i]));
	                			} else if (columnMapping[i].equals(elementItems[4])) {
	                				cv.put("z", Double.parseDouble(elements[i]));
	                			} else if (columnMapping[i].equals(elementItems[5])) {
	                				cv.put("remarks", elements[i]);
	                			}
	            			}
	                		dbHelper.insertRow(cv);
	                	} else {
	                		// modeControl has no case, so under it a duplicate line inserts
	                		// nothing and the existing point stays as it was.
	                		switch (importMode) {
	    					case modeAll:
	    						// The delete matches the name in the import category only, as
	    						// isNameUnused does.
	    						dbHelper.deleteRows("name = ? AND category = ?", new String[]{pointName, String.valueOf(category == 0 ? 1 : category)});
	    						cv.put("name", pointName);
	    						cv.put("category", category == 0 ? 1 : category);
	                    		for (int i = 0; i < columnMapping.length; i++) {
	                    			if(columnMapping[i].equals(elementItems[1])) {
	                    				cv.put("code", elements[i]);
	                    			} else if (columnMapping[i].equals(elementItems[2])) {
	                    				cv.put("x", Double.parseDouble(elements[i]));
	                    			} else if (columnMapping[i].equals(elementItems[3])) {
	                    				cv.put("y", Double.parseDouble(elements[i]));
	                    			} else if (columnMapping[i].equals(elementItems[4])) {
	                    				cv.put("z", Double.parseDouble(elements[i]));
	                    			} else if (columnMapping[i].equals(elementItems[5])) {
	                    				cv.put("remarks", elements[i]);
	                    			}
	                			}
	                    		dbHelper.insertRow(cv);
	    						break;
	    					case modeSample: // 所有重复点名的点导入并加后缀不覆盖
	    						// Only the single suffix is added; for example a second "K1"
	    						// becomes "K1_1", and that new name is not checked with
	    						// isNameUnused.
	    						cv.put("name", pointName + "_1");
	    						cv.put("category", category == 0 ? 1 : category);
	                    		for (int i = 0; i < columnMapping.length; i++) {
	                    			if(columnMapping[i].equals(elementItems[1])) {
	                    				cv.put("code", elements[i]);
	                    			} else if (columnMapping[i].equals(elementItems[2])) {
	                    				cv.put("x", Double.parseDouble(elements[i]));
	                    			} else if (columnMapping[i].equals(elementItems[3])) {
	                    				cv.put("y", Double.parseDouble(elements[i]));
	                    			} else if (columnMapping[i].equals(elementItems[4])) {
	                    				cv.put("z", Double.parseDouble(elements[i]));
	                    			} else if (columnMapping[i].equals(elementItems[5])) {
	                    				cv.put("remarks", elements[i]);
	                    			}
	                			}
	                    		dbHelper.insertRow(cv);
	    						break;
	    					}
	                	}
	                }
	            }
        	}
        } catch (IOException e) {
            e.printStackTrace();
            
        } catch (NumberFormatException nee) {
			nee.printStackTrace();
		} finally {
			if (fis  != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}	
			}
			if (bis  != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}	
			}
			
		}
        // Requeries even after a failed read, so anything inserted before the failure is shown.
        if (fileName != null && pointAdapter != null) {
			pointAdapter.changeCursor(queryPoints());
		}
    }
	

	/**
	 * Builds the export dialog; the separator and suffix controls start hidden and are handed to
	 * ExportTypeSelectedListener, which reacts to the chosen format. ExportConfirmListener
	 * receives every input it needs to start the export.
	 */
	private void showExportDialog() {
    	LayoutInflater factory = LayoutInflater.from(this);
    	View textEntryView = factory.inflate(R.layout.dialog_export_batch_result, null);
    	// 导出为类型
    	Spinner exportFormatSpinner = (Spinner) textEntryView.findViewById(R.id.dialog_export_batch_result_spinner);
    	Spinner separatorSpinner = (Spinner) textEntryView.findViewById(R.id.dialog_export_batch_result_separator);
    	Spinner suffixSpinner = (Spinner) textEntryView.findViewById(R.id.dialog_export_batch_result_suffix);
    	final EditText fileNameEditText = (EditText) textEntryView.findViewById(R.id.dialog_export_batch_result_name);
    	TextView separatorTextView = (TextView) textEntryView.findViewById(R.id.dialog_export_batch_result_separator_textview);
    	TextView suffixTextView = (TextView) textEntryView.findViewById(R.id.dialog_export_batch_result_suffix_textview);
    	separatorTextView.setVisibility(View.GONE);
    	suffixTextView.setVisibility(View.GONE);
    	separatorSpinner.setVisibility(View.GONE);
    	suffixSpinner.setVisibility(View.GONE);
    	
    	ArrayAdapter<String> exportFormatAdapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item, exportFormatNames);
    	ArrayAdapter<String> separatorAdapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item, separatorNames);
    	ArrayAdapter<String> suffixAdapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item, exportSuffixes);
        exportFormatSpinner.setAdapter(exportFormatAdapter);
        separatorSpinner.setAdapter(separatorAdapter);
        suffixSpinner.setAdapter(suffixAdapter);
        exportFormatSpinner.setOnItemSelectedListener(new ExportTypeSelectedListener(this, separatorTextView, suffixTextView, separatorSpinner, suffixSpinner));
        
    	new AlertDialog.Builder(this)
			.setTitle("导出")
			.setView(textEntryView)
			.setNegativeButton("取消", new PointsNeutralClickListener(this))
			.setPositiveButton("导出", new ExportConfirmListener(this, fileNameEditText, exportFormatSpinner, separatorSpinner, suffixSpinner))
			.show();
	}

	/**
	 * Runs ExportPointsTask asynchronously with the chosen type and file name.
	 */
	final void startTask(String type, String fileName) {
    	new ExportPointsTask(this, type, fileName).execute();
	}
	
	/**
	 * Runs ExportExcelTask asynchronously with the target path, the given string and the
	 * separators.
	 */
	final void startBatchTask(String pwd, String[] _separator, String filePath) {
		new ExportExcelTask(this, filePath, pwd, _separator).execute();
	}

	/**
	 * Requires a non-empty list, since the title reads element 0; ["K1","K2","K3"] gives
	 * "K1等3个点已存在", and ["K1"] gives "K1点已存在".
	 */
	private void showDuplicateDialog(ArrayList arrayList) {
    	LayoutInflater factory = LayoutInflater.from(PointsActivity.this);
    	View textEntryView = factory.inflate(R.layout.dialog_point_import_alart, null);
    	RadioGroup radioGroup = (RadioGroup) textEntryView.findViewById(R.id.isUseJDRadioGroup);
    	RadioButton overwriteRadioButton = (RadioButton) textEntryView.findViewById(R.id.isUseJDRadioButton1);
    	RadioButton appendRadioButton = (RadioButton) textEntryView.findViewById(R.id.isUseJDRadioButton2);
    	RadioButton ignoreRadioButton = (RadioButton) textEntryView.findViewById(R.id.isUseJDRadioButton3);
    	// The listener receives the three buttons so it can tell which duplicate handling was
    	// picked.
    	radioGroup.setOnCheckedChangeListener(new RadioCheckedChangeListener(this, overwriteRadioButton, appendRadioButton, ignoreRadioButton));
    	// Checking the first button up front makes overwrite the default choice and lets the
    	// listener see it.
    	radioGroup.check(R.id.isUseJDRadioButton1);
    	String samepos = null;
    	if (arrayList.size() > 1) {
    		samepos = arrayList.get(0) + "等" + arrayList.size() + "个点已存在";
		} else {
			samepos = arrayList.get(0) + "点已存在";
		}
		new AlertDialog.Builder(PointsActivity.this) 
	    .setTitle(samepos)
	    .setView(textEntryView)
	    .setNegativeButton("取消", new PointsDismissClickListener(this))
	    .setPositiveButton("确定", new PointsRefreshClickListener(this))
	    .show();
	}

	void showExportDoneDialog(File item) {
		new AlertDialog.Builder(PointsActivity.this) 
	    .setTitle("导出完成")
	    .setNegativeButton("不处理", new StorageRootWarningListener(this))
	    
	    .setPositiveButton("发送到", new FileShareClickListener(this, item))
	    .setNeutralButton("打开", new FileOpenClickListener(this, item))
	    .show();
	}

	/**
	 * Scans every name in the category rows will be imported into (category 1 when the filter is
	 * 0) and stops at the first exact, case-sensitive match. The cursor is closed before
	 * returning.
	 */
	private boolean isNameUnused(String pointName) {
    	boolean is = true;
    	int cate = category == 0 ? 1 : category;
    	Cursor cursor = dbHelper.queryRows(new String[] {
				"_id", "name"
				},
				"category = ?",
				new String[] { String.valueOf(cate) },
				null);
		while (cursor.moveToNext()) {
			String n = cursor.getString(cursor.getColumnIndex("name"));
			if (n.equals(pointName)) {
				is = false;
				break;
			}
		}
		cursor.close();
		return is;
	}

	/**
	 * The list view comes from the points layout under the platform list id.
	 */
	private ListView getListView() {
    	return (ListView) findViewById(android.R.id.list);
	}
	
	/**
	 * Hands the file to another app with ACTION_VIEW, using the MIME type from FileUtils and a
	 * file Uri.
	 */
	final void openFile(File file) {
		Intent intent=new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = FileUtils.getMimeType(file);
		Log.i("type", type);
		Log.i("path", file.getAbsolutePath());
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	
	}
	
	/**
	 * Request code 1 is the one onActivityResult checks; the picker allows a single item, has no
	 * new-folder button, opens in MainActivity.baseDir and follows the dark-theme setting.
	 */
	final void launchFilePicker() {
		Intent fileIntent = new Intent(this.getApplicationContext(), ExFilePickerActivity.class);
		fileIntent.putExtra("isBlack", MainActivity.themeRes == R.style.Theme_Sherlock);
		fileIntent.putExtra("OnlyOneItem", true);
		fileIntent.putExtra("DisableNewFolderButton", true);
		fileIntent.putExtra("StartDirectory", MainActivity.baseDir);
		fileIntent.putExtra("ViewType", 1);
		startActivityForResult(fileIntent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 1 starts validation.
		if (resultCode == RESULT_OK && requestCode == 1) {
			if (data != null) {
				ExFilePickerParcelObject object = (ExFilePickerParcelObject) data.getParcelableExtra(ExFilePickerParcelObject.class.getCanonicalName());
				if (object.count > 0) {
					// Catching Exception here also logs runtime errors from validation or import,
					// such as an unset nameColumnIndex or separator.
					try {
						filePath = object.path + object.names.get(0);
						validateImportFile();
					} catch (Exception e) {
						Log.e("PointsActivity", "File select error", e);
					}
				}
			}
		}
	}
	
	/**
	 * Returns one past the last column index that is mapped, scanning down from 5. {name, X, Y,
	 * unused, unused, unused} gives 3; a mapping using all six gives 6; if none is mapped the
	 * count stays 5.
	 */
	private int getExpectedColumnCount() {
		int count = 5;
		for (int i = 5; i >= 0; i--) {
			if (!columnMapping[i].equals("无")) {
				count = i + 1;
				break;
			}
		}
		return count;
	}

	/**
	 * Reads the file twice. The first pass checks each non-blank line and stops at the first
	 * problem with a toast. The second pass collects names that already exist, then opens the
	 * duplicate dialog or imports at once. Returns false only for a null path or a rejected line.
	 */
	private boolean validateImportFile() {
		boolean va = false;
		/**
		 * 1. 校验列数与配置是否一致
		 * 2. 作为名称拿出去，判断存在情况
		 * 3. 根据导入模式提示，覆盖，跳过，全部导入重命名 
		 */
		if (filePath == null) {
    		Toast.makeText(PointsActivity.this, "路径为空，文件不存在", Toast.LENGTH_LONG).show();
    		return va;
    	} else {
	    	FileInputStream fis = null;
			BufferedInputStream bis = null;
		    try {
		    	
		    	fis = new FileInputStream(new File(filePath));
		    	bis = new BufferedInputStream(fis);
		    	BufferedReader reader = new BufferedReader(new InputStreamReader(bis,
		    			Util.detectFileCharset(filePath)));
		        String line;
		        // Counts blank lines too, so the reported row number is the line number in the
		        // file, starting at 1.
		        int irow = 0;
		        while ((line = reader.readLine()) != null) {
		        	irow++;
		            if (!"".equals(line.trim())) {
		            	// 分割字符串成单元素数组，并且去头去尾空白符
		            	String[] elements = line.replaceAll("(^[ 	　]*)|([ 	　]*$)", "").split(separator,-2);
		            	// The count must match exactly; with three mapped columns, "P1,1.0,2.0,"
		            	// splits into four elements because of the trailing empty field and is
		            	// rejected.
		            	if (elements.length != getExpectedColumnCount()) {
		            		Toast.makeText(PointsActivity.this, "第" + irow + "行元素个数不满足要求，请认真检查", Toast.LENGTH_LONG).show();
		            		reader.close();
		            		return va;
		            	} else if("".equals(elements[nameColumnIndex].trim())){
		            		Toast.makeText(PointsActivity.this, "第" + irow + "行点名不能为空", Toast.LENGTH_SHORT).show();
		            		reader.close();
		            		return va;
		            	} else if(elements[nameColumnIndex].length() != elements[nameColumnIndex].replaceAll("[\\s]", "").length()){
		            		Toast.makeText(PointsActivity.this, "第" + irow + "行点名不能包含空格", Toast.LENGTH_SHORT).show();
		            		reader.close();
		            		return va;
		            	} else if(0 != elements[nameColumnIndex].replaceAll("[a-z]*[A-Z]*[0-9]*-*_*[\u4E00-\u9FA5]*","").length()){
		            		Toast.makeText(PointsActivity.this, "第" + irow + "行点名包含非法字符，请使用大小写英文字母、数字、中文、下划线命名", Toast.LENGTH_LONG).show();
		            		reader.close();
		            		return va;
		            	} else {
		            		// elements.length equals the expected count of at most six here, so
		            		// indexing columnMapping with i stays in range.
		            		for (int i = 0; i < elements.length; i++) {
            					try {
		            			if (columnMapping[i].equals(elementItems[2])||columnMapping[i].equals(elementItems[3])
		            					||columnMapping[i].equals(elementItems[4])) {
									Double.parseDouble(elements[i]);
		            			}
            					} catch (NumberFormatException e) {
               		     			Toast.makeText(PointsActivity.this, "文件格式配置错误，数字元素列发现非数字字符串，请认真检查", Toast.LENGTH_LONG).show();
               		     			reader.close();
               		     			return va;
            					}
		            		}
		            	}
		            	
		            }
		        }
		    } catch (IOException e) {
		        e.printStackTrace();
		        
		    } catch (NumberFormatException nee) {
				nee.printStackTrace();
			} finally {
				if (fis  != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}	
				}
				if (bis  != null) {
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}	
				}
				
			}
    	}
		
		
		// Second pass: reopens the file and gathers the name from every non-blank line that
		// already exists in the import category.
		FileInputStream fis = null;
	    BufferedInputStream bis = null;
        try {
        	fis = new FileInputStream(new File(filePath));
        	bis = new BufferedInputStream(fis);
			BufferedReader reader = new BufferedReader(new InputStreamReader(bis,
					Util.detectFileCharset(filePath)));
            String line;
            ArrayList<String> samePosArrayList = new ArrayList<String>();
            while ((line = reader.readLine()) != null) {
                if (!"".equals(line.trim())) {
                	// 分割字符串成单元素数组，并且去头去尾空白符
                	String name = line.replaceAll("(^[ 	　]*)|([ 	　]*$)", "").split(separator,-2)[nameColumnIndex];
                	boolean nameUnused = isNameUnused(name);
                	if (!nameUnused) {
                		samePosArrayList.add(name);
                	}
                }
            }
            // With duplicates, import continues only through the dialog's confirm button;
            // otherwise it runs directly.
            if (samePosArrayList.size() > 0) {
            	showDuplicateDialog(samePosArrayList);
			} else {
				importFile(filePath);
			}
        } catch (IOException e) {
            e.printStackTrace();
            
        } catch (NumberFormatException nee) {
			nee.printStackTrace();
		} finally {
			if (fis  != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}	
			}
			if (bis  != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}	
			}
			
		}
	
        va = true;
        return va;
	}

	/**
	 * First step of importing; the spinner opens on the current category, or on the first entry
	 * for "all". Category 3, for example, selects position 2. Continuing goes through
	 * RefreshClickListener.
	 */
	private void showCategoryDialog() {
    	LayoutInflater factoryImportCategory = LayoutInflater.from(PointsActivity.this);
    	View textCategoryEntryView = factoryImportCategory.inflate(R.layout.dialog_point_import_category, null);
    	Spinner cateSpinner = (Spinner) textCategoryEntryView.findViewById(R.id.spinner_point_import_category);
    	ArrayAdapter<String> cateAdapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item, categoryItems);
    	cateSpinner.setAdapter(cateAdapter);
    	cateSpinner.setSelection(category == 0 ? 0 : category - 1);
    	cateSpinner.setOnItemSelectedListener(new TabSelectedListener(this));
    	
    	AlertDialog afterCategoryDialog = new AlertDialog.Builder(PointsActivity.this)
			.setView(textCategoryEntryView)
			.setNegativeButton("取消", new DismissClickListener(this))
			.setPositiveButton("继续", new RefreshClickListener(this))
			.create();
		afterCategoryDialog.show();
	
	}

	/**
	 * All eight spinners share one listener, which holds the separator spinner and the six column
	 * spinners, so a change to any of them is seen in one place.
	 */
	final void showImportConfigDialog() {
    	LayoutInflater factory = LayoutInflater.from(PointsActivity.this);
		View textEntryView = factory.inflate(R.layout.dialog_point_import_cofig, null);
		
		Spinner formatSpinner = (Spinner) textEntryView.findViewById(R.id.spinner_import_point_type);
		Spinner separatorSpinner = (Spinner) textEntryView.findViewById(R.id.spinner_import_point_separator);
		Spinner element1Spinner = (Spinner) textEntryView.findViewById(R.id.spinner_import_point_element1);
		Spinner element2Spinner = (Spinner) textEntryView.findViewById(R.id.spinner_import_point_element2);
		Spinner element3Spinner = (Spinner) textEntryView.findViewById(R.id.spinner_import_point_element3);
		Spinner element4Spinner = (Spinner) textEntryView.findViewById(R.id.spinner_import_point_element4);
		Spinner element5Spinner = (Spinner) textEntryView.findViewById(R.id.spinner_import_point_element5);
		Spinner element6Spinner = (Spinner) textEntryView.findViewById(R.id.spinner_import_point_element6);
		
		ArrayAdapter<String> importFormatAdapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item, importFormatNames);
		ArrayAdapter<String> separatorAdapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item, separatorItems);
		ArrayAdapter<String> element1Adapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item, elementItems);
		ArrayAdapter<String> element2Adapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item, elementItems);
		ArrayAdapter<String> element3Adapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item, elementItems);
		ArrayAdapter<String> element4Adapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item, elementItems);
		ArrayAdapter<String> element5Adapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item, elementItems);
		ArrayAdapter<String> element6Adapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item, elementItems);
		
		formatSpinner.setAdapter(importFormatAdapter);
		separatorSpinner.setAdapter(separatorAdapter);
		element1Spinner.setAdapter(element1Adapter);
		element2Spinner.setAdapter(element2Adapter);
		element3Spinner.setAdapter(element3Adapter);
		element4Spinner.setAdapter(element4Adapter);
		element5Spinner.setAdapter(element5Adapter);
		element6Spinner.setAdapter(element6Adapter);
		
		ImportSpinnerSelectedListener importSpinnerSelectedListener = new ImportSpinnerSelectedListener(this, separatorSpinner, element1Spinner, element2Spinner, element3Spinner, element4Spinner, element5Spinner, element6Spinner);
		formatSpinner.setOnItemSelectedListener(importSpinnerSelectedListener);
		separatorSpinner.setOnItemSelectedListener(importSpinnerSelectedListener);
		element1Spinner.setOnItemSelectedListener(importSpinnerSelectedListener);
		element2Spinner.setOnItemSelectedListener(importSpinnerSelectedListener);
		element3Spinner.setOnItemSelectedListener(importSpinnerSelectedListener);
		element4Spinner.setOnItemSelectedListener(importSpinnerSelectedListener);
		element5Spinner.setOnItemSelectedListener(importSpinnerSelectedListener);
		element6Spinner.setOnItemSelectedListener(importSpinnerSelectedListener);
		
		new AlertDialog.Builder(PointsActivity.this)
		.setTitle("导入格式配置")
			.setView(textEntryView)
			.setNegativeButton("取消", new CancelClickListener(this))
			.setPositiveButton("继续", new ImportConfirmClickListener(this))
			.show();
		
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;
		
		// The theme must be set before setContentView for the views to pick it up.
		setTheme(MainActivity.themeRes);
		setContentView(R.layout.points);
		
		// 打开数据库
		try {
			dbHelper = new PointDao(this);
		} catch (Exception e) {
			Toast.makeText(this, "打开点数据库失败，请尝试删除point_record.db", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
		// set spinner to action bar
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

	    // Kept in a field so the list-navigation adapter stays reachable after onCreate.
	    navAdapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item, navItems);
	    
	    navAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
	    getSupportActionBar().setListNavigationCallbacks(navAdapter, this);

	    returnData = getIntent().getBooleanExtra("isReturnData", false);
	    
	    
	    Intent categoryIntent = getIntent();
	    int extraInt = categoryIntent.getIntExtra("category", 0);
	    // The "category" extra, 0 to 3 like navItems, selects the matching navigation item, and
	    // onNavigationItemSelected stores that position as category.
	    getSupportActionBar().setSelectedNavigationItem(extraInt);
	    
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		// Runs last so the first query uses the category chosen above.
		bindCursor(queryPoints());
	}

	ArrayAdapter navAdapter;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.points, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (dbHelper != null) {
			// Closes the database that onCreate opened.
			dbHelper.close();// 关闭数据库
		}
	}

	/**
	 * Reads the row id from the adapter cursor. In return mode it requeries that row and hands
	 * back name, code, category, coordinates, remarks and date with RESULT_OK before finishing,
	 * and does nothing if the row is gone. Otherwise it opens the editor for that point.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor cursor = (Cursor) pointAdapter.getItem(position);
		Intent intent = new Intent(this, Add_Edit_PointActivity.class);
		intent.putExtra("_id", cursor.getInt(cursor.getColumnIndex("_id")));
		intent.putExtra("isNew", false);
		intent.putExtra("category", category);
		if (returnData) {
			Cursor c = dbHelper.queryRows(null,
			        "_id = ?",
			        new String[] { String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))) },
			        null);
			if (c.moveToFirst()) {
				String name = c.getString(c.getColumnIndex("name"));
				String code = c.getString(c.getColumnIndex("code"));
				int category = c.getInt(c.getColumnIndex("category"));
				double x = c.getDouble(c.getColumnIndex("x"));
				double y = c.getDouble(c.getColumnIndex("y"));
				double z = c.getDouble(c.getColumnIndex("z"));
				
				String remarks = c.getString(c.getColumnIndex("remarks"));
				String date = c.getString(c.getColumnIndex("date"));
				
				Intent returnIntent = new Intent();
				returnIntent.putExtra("name", name);
				returnIntent.putExtra("code", code);
				returnIntent.putExtra("category", category);
				returnIntent.putExtra("x", x);
				returnIntent.putExtra("y", y);
				returnIntent.putExtra("z", z);
				returnIntent.putExtra("remarks", remarks);
				returnIntent.putExtra("date", date);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		} else {
			startActivity(intent);
		}
	}
	
	/**
	 * Categories 1 to 3 filter on the category column, e.g. 2 queries "category = ?" with "2"; 0
	 * or any other value returns every point. Rows are always ordered by name ascending.
	 */
	public Cursor queryPoints() {
		Cursor cursor;
		switch (category) {
		case 1:
			cursor = dbHelper.queryRows(null,
			        "category = ?",
			        new String[] { String.valueOf(1) },
			        "name ASC");
			break;
			
		case 2:
			cursor = dbHelper.queryRows(null,
			        "category = ?",
			        new String[] { String.valueOf(2) },
			        "name ASC");
			break;
			
		case 3:
			cursor = dbHelper.queryRows(null,
			        "category = ?",
			        new String[] { String.valueOf(3) },
			        "name ASC");
			break;
		default:
			// 0 或其他，显示所有点
			cursor = dbHelper.queryRows(null, null, null,
			        "name ASC");
			break;
		}
		return cursor;
	}

	/**
	 * The adapter does not exist yet when this runs during onCreate, so the cursor is swapped only
	 * once bindCursor has built it.
	 */
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		category = itemPosition;
		if (pointAdapter != null) {
			pointAdapter.changeCursor(queryPoints());
		}
		return false;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle presses on the action bar items
	    switch (item.getItemId()) {
	    
		    // Opens the editor for a new point with the current category.
		    case R.id.action_points_new:
		    	
		        Intent intent = new Intent(this, Add_Edit_PointActivity.class);
		    	intent.putExtra("isNew", true);
				intent.putExtra("category", category);
				startActivity(intent);
		    	
		        return true;

	    	case R.id.action_points_import:
	    		// Import starts with the category dialog, not the file picker.
	    		showCategoryDialog();
	    		return true;
	        case R.id.action_points_export:
	            showExportDialog();
	            return true;
	        case android.R.id.home:
	            finish();
	            return true;
	        case R.id.action_points_clear:
	        	// Names the category in the confirmation title; the default branch covers category
	        	// 3.
	        	String cateStr;
	        	switch (category) {
	    		case 0:
	    			cateStr = "所有点";
	    			break;
	    		case 1:
	    			cateStr = "控制点";
	    			break;

	    		case 2:
	    			cateStr = "放样点";
	    			break;
	    		default:
	    			cateStr = "记录点";
	    			break;
	    		}
	        	new AlertDialog.Builder(this)
	    		.setTitle("清空"  + cateStr)
	    		.setNegativeButton("取消", new PointsIgnoreClickListener(this))
	    		.setPositiveButton("确定", new CategoryFilterClickListener(this))
	    		.show();
	            return true;
	        default:
	            return false;
	    }
	}
	
	/**
	 * Sends the file through a chooser with ACTION_SEND and a file Uri, allowing any MIME type.
	 */
	protected void shareFile(File file) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.setType("*/*");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "发送到"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requeries on every return to the screen, so changes made elsewhere, such as in the
		// editor, appear in the list.
		if (pointAdapter != null) {
			pointAdapter.changeCursor(queryPoints());
		}
	};

}
