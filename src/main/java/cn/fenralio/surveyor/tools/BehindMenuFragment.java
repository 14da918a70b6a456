/*
 * Side-menu fragment that builds an expandable list of grouped entries from string-array resources
 * and carries out the project and road actions behind them: picking files, opening, importing,
 * saving, backing up and the new-project and new-road dialogs. Most state lives in static
 * MainActivity fields (project, projectDir, projectPath, projectOpened, menuAdapter), which these
 * methods read and overwrite. Dialog buttons and list clicks go to small listener classes that
 * hold this fragment and call back into its package-private methods. Picked files come back
 * through onActivityResult, where request code 2 opens a project and 3 imports a road.
 */
package cn.fenralio.surveyor.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.activity.RoadListActivity;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.SentenceHandler;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.DateUtil;
import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.adapter.Util;

import com.actionbarsherlock.app.SherlockFragment;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.roadsurveyor.devhn.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.bartwell.exfilepicker.ExFilePickerActivity;
import ru.bartwell.exfilepicker.ExFilePickerParcelObject;

public class BehindMenuFragment extends SherlockFragment {

    ExpandableListView menuList;
    SentenceHandler project;
    boolean firstLoad = true;
    /**
     * Set back to true each time the new-road dialog is built, before RoadRadioListener is
     * attached.
     */
    boolean ready = true;
    /**
     * Opens the file picker at MainActivity.baseDir with single selection and no new-folder
     * button, using the dark variant when the Sherlock dark theme is active. The code becomes the
     * requestCode that onActivityResult checks.
     */
    final void showPage(int code) {
        Intent i = new Intent(getActivity(), ExFilePickerActivity.class);
        i.putExtra("isBlack", MainActivity.themeRes == R.style.Theme_Sherlock);
        i.putExtra("OnlyOneItem", true);
        i.putExtra("DisableNewFolderButton", true);
        i.putExtra("StartDirectory", MainActivity.baseDir);
        i.putExtra("ViewType", 1);
        startActivityForResult(i, code);
    }
    
    /**
     * onActivityResult always passes md5Confirmed as false. The import itself runs in
     * ImportProjectTask.
     */
    final void importProject(File projectFile, boolean md5Confirmed) {
		Log.i("BehindFragmentMain", "执行了异步导入操作");
		new ImportProjectTask(this, projectFile, md5Confirmed)
				.execute();
	}
    
    /**
     * Deserialises a DataChannel from the path, appends it to the open project's label list and
     * makes its folder under projectDir. It returns true once the channel is added, even if making
     * the folder fails afterwards. A null path, an IOException or a ClassNotFoundException returns
     * false. MainActivity.project must be non-null.
     */
    private boolean importRoad(String channelDir) {

		boolean isImported = false;
		if (channelDir != null) {
			try {
				ObjectInputStream in = new ObjectInputStream(
						new FileInputStream(channelDir));
				DataChannel cTemp = (DataChannel) in.readObject();
				MainActivity.project.getLabel().add(cTemp);
				in.close();
				isImported = true;
				File file = new File(MainActivity.projectDir + "/" + cTemp.getName());
				if (!file.exists() || !file.isDirectory()) {
					file.mkdirs();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return isImported;
	}
	/**
	 * The no-argument Handler binds to the calling thread's looper, so this must be called from a
	 * looper thread such as the UI thread. DelayedAction runs about 500 ms later.
	 */
	final void postDelayedTask() {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new DelayedAction(this), 500);
	}
	/**
	 * Differs from showUnsavedChangesDialogAlt only in the save and discard listeners. Cancel
	 * passes null, so it only dismisses the dialog.
	 */
	final void showUnsavedChangesDialog()
	{
		new AlertDialog.Builder(getActivity())
		.setMessage("当前项目已发生改变，是否保存？")
		.setPositiveButton("保存", new SaveChangesListener(this))
		.setNeutralButton("否", new DiscardChangesListener(this))
		.setNegativeButton("取消", null).show();
	}
	final void showUnsavedChangesDialogAlt()
	{
		new AlertDialog.Builder(getActivity())
		.setMessage("当前项目已发生改变，是否保存？")
		.setPositiveButton("保存", new SaveChangesAltListener(this))
		.setNeutralButton("否", new DiscardChangesAltListener(this))
		.setNegativeButton("取消", null).show();
	}
	
	final void showNewProjectDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View projectNameDialog = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_project_name, null);
		EditText projectNameEdit = (EditText) projectNameDialog
				.findViewById(R.id.name_edit);
		// The listener receives the EditText itself, so the name is read when OK is clicked, not
		// when the dialog is built.
		builder.setTitle(R.string.new_project_title)
				.setView(projectNameDialog)
				.setNegativeButton("取消",
						new NewProjectCancelListener(this))
				.setPositiveButton("确定", new NewProjectOkListener(this, projectNameEdit))
				.show();				
	}
	final void showNewRoadDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View roadNameDialog = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_road_name, null);
		EditText roadNameEdit = (EditText) roadNameDialog
				.findViewById(R.id.name_edit);
		EditText roadPrefixEdit = (EditText) roadNameDialog
				.findViewById(R.id.name_prefix);
		RadioGroup isUseJDRadioGroup = (RadioGroup) roadNameDialog
				.findViewById(R.id.isUseJDRadioGroup);
		RadioButton isUseJDRadioButton1 = (RadioButton) roadNameDialog
				.findViewById(R.id.isUseJDRadioButton1);
		RadioButton isUseJDRadioButton2 = (RadioButton) roadNameDialog
				.findViewById(R.id.isUseJDRadioButton2);
		// The first radio button is preselected before the change listener is attached, so this
		// default does not reach RoadRadioListener.
		isUseJDRadioGroup.check(R.id.isUseJDRadioButton1);
		ready = true;
		isUseJDRadioGroup.setOnCheckedChangeListener(new RoadRadioListener(this,isUseJDRadioButton1,isUseJDRadioButton2));
		builder.setTitle(R.string.new_road_title)
				.setView(roadNameDialog)
				.setNegativeButton("取消",
						new NewRoadCancelListener(this))
				.setPositiveButton("确定",
						new NewRoadOkListener(this, roadNameEdit, roadPrefixEdit)).show();		
	}
	final void showEditRoadPrompt()
	{
		new AlertDialog.Builder(getActivity())
		.setTitle("新项目已创建，是否编辑新项目的路线？")
		.setNegativeButton("取消",new EditRoadCancelListener(this))
		.setPositiveButton("确定", new EditRoadOkListener(this)).show();		
	}	
	/**
	 * The folder is created first because writeObject targets a file inside it. When the project
	 * is null, the empty-project toast is shown even if projectPath is also null.
	 */
	final void saveProject(){
		if(MainActivity.project!=null&&MainActivity.projectPath!=null){
			File dir=new File(MainActivity.projectDir);
			if(!dir.exists()||!dir.isDirectory()){
				dir.mkdirs();
			}
			FileUtils.writeObject(MainActivity.project, new File(MainActivity.projectPath));
			MainActivity.project.dispatch(MainActivity.projectDir);
			MainActivity.projectOpened=false;
			Toast.makeText(getActivity(), "项目保存成功", Toast.LENGTH_SHORT).show();
		}else if (MainActivity.project == null) {
			Toast.makeText(getActivity(), "当前项目为空不能保存", Toast.LENGTH_SHORT)
					.show();
		} else if (MainActivity.projectPath == null) {
			Toast.makeText(getActivity(), "请插入外存储设备\n否则将无法保存项目",
					Toast.LENGTH_SHORT).show();
		}		
	}
	/**
	 * Looks in every sibling folder of the project file for a hidden 平曲线参数.bak and shows the time
	 * of the first match in listFiles order. A null projectPath returns silently.
	 */
	protected void restoreBackup() {
		if(MainActivity.projectPath!=null){
			File project=new File(MainActivity.projectPath);
			if(project.exists()){
				File path=project.getParentFile();
				File[] dirs=path.listFiles();
				String backupTime="";
				boolean found=false;
				for(File dir:dirs){
					if(dir.isDirectory()){
						if(new File(dir.getAbsolutePath()+"/."+"平曲线参数.bak").exists()){
							found=true;
							backupTime=DateUtil.formatDate(new Date(new File(dir.getAbsolutePath()+"/."+"平曲线参数.bak").lastModified()));
							break;
						}
					}
				}
				if(found){
					new AlertDialog.Builder(getActivity())
					.setTitle("恢复备份？")
					.setMessage("上次备份时间：\n"+backupTime)
					.setNegativeButton("取消", new RestoreCancelListener(this))
					.setPositiveButton("恢复", new RestoreOkListener(this))
					.show();
				}else{
					Toast.makeText(getActivity(), "本项目未发现备份", Toast.LENGTH_SHORT).show();
				}				
			}else{
				Toast.makeText(getActivity(), "项目为空，请新建项目", Toast.LENGTH_SHORT).show();
			}			
		}
	}
	/**
	 * Backs up each road into projectDir/<road name>. A null project returns without any toast.
	 */
	protected void backupAllProjects() {
		if(MainActivity.project!=null){
			for(DataChannel cl:(List<DataChannel>) MainActivity.project.getLabel()){
				String roadDir=MainActivity.projectDir+"/"+cl.getName();
				new Calculator(cl).backup(roadDir);
			}	
			Toast.makeText(getActivity(), "备份完成", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * The order must follow R.array.item_group, because onCreateView pairs group i with the i-th
	 * array here.
	 */
	public List getMenuItems(){
		List<String[]> items=new ArrayList<String[]>();
        items.add(getResources().getStringArray(R.array.item_project));
	    items.add(getResources().getStringArray(R.array.item_road));
	    items.add(getResources().getStringArray(R.array.item_program));
	    items.add(getResources().getStringArray(R.array.item_data));
	    items.add(getResources().getStringArray(R.array.item_tool));
	    items.add(getResources().getStringArray(R.array.item_preference));
	    items.add(getResources().getStringArray(R.array.item_help));
	    return items;
	}
	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		super.onActivityResult(requestCode, resultCode, data);
	    if ( data == null ) return;
	    if ( data == null ) return;

	    // With no selection (count 0), file stays an empty string.
	    ExFilePickerParcelObject object = (ExFilePickerParcelObject) data.getParcelableExtra(ExFilePickerParcelObject.class.getCanonicalName());
	    String file = "";
	    if (object.count > 0) {
	        try {
	        	file = object.path + object.names.get(0);
	        } catch (Exception e) {
	            Log.e("BehindFragmentMain", "File select error", e);
	        }
	    }
	    
	    if ( resultCode == Activity.RESULT_OK && requestCode == 2) {
	    	File f=new File(file);
			// The project opens directly only when whatsNewLastShown equals the current version
			// code and the file deserialises to a SentenceHandler. Any other case falls through to
			// the import branch. The file is read up to four times.
			if(!(MainActivity.whatsNewLastShown!=Util.getVersionCode(getActivity())||FileUtils.readObject(f)==null||!(FileUtils.readObject(f) instanceof SentenceHandler))){
				MainActivity.project=(SentenceHandler) FileUtils.readObject(f);	
				// Each road is recalculated with calculate(false) as soon as it loads.
				for(int k=0;k<MainActivity.project.getLabel().size();k++){
					DataChannel proChannel=(DataChannel) MainActivity.project.getLabel().get(k);
					Calculator smooth=new Calculator(proChannel);
					smooth.calculate(false);
				}
				// The project's nextCommand() supplies the folder under baseDir, the .prj base
				// name and the first entry of projectNames.
				MainActivity.projectDir=MainActivity.baseDir+"/"+MainActivity.project.nextCommand();
				File dir=new File(MainActivity.projectDir);
				if(!dir.exists()||!dir.isDirectory()){
					dir.mkdirs();
				}
				MainActivity.projectPath=MainActivity.projectDir+"/"+MainActivity.project.nextCommand()+".prj";
				MainActivity.projectNames[0]=MainActivity.project.nextCommand();
				MainActivity.menuAdapter.notifyDataSetChanged();
				Toast.makeText(getActivity(), "已成功打开项目："+file, Toast.LENGTH_SHORT).show();
				// The opened project is written straight back to its newly computed path.
				FileUtils.writeObject(MainActivity.project, new File(MainActivity.projectPath));
				MainActivity.project.dispatch(MainActivity.projectDir);
				MainActivity.projectOpened=false;
			}else{
				File projectParent=new File(file).getParentFile();
				if(f.getAbsolutePath().endsWith(".prj")){
					// A .prj file is imported only when its grandparent folder name ends with
					// Surveyor_Dev. For example, /sdcard/Surveyor_Dev/road/a.prj qualifies, but
					// /sdcard/a/road/a.prj gets the toast.
					if(projectParent!=null&&projectParent.getParent().endsWith("Surveyor_Dev")){
						importProject(f,false);
					}else{
						Toast.makeText(getActivity(), "该项目版本较低，数据库需要升级，请将完整的Surveyor_Dev目录拷贝过来", Toast.LENGTH_LONG).show();
					}					
				}else{
					// No toast is shown when the path resolves to the root folder.
					if(!"/".equals(f.getAbsolutePath()))
					{
						Toast.makeText(getActivity(), "请选择以prj结尾的项目文件", Toast.LENGTH_LONG).show();
					}
				}  		
			}
			// After any result for code 2, action-bar navigation goes back to item 0.
			if(getActivity() instanceof SlidingFragmentActivity){
				((SlidingFragmentActivity)getActivity()).getSupportActionBar().setSelectedNavigationItem(0);
			}
					
	    }
	    if ( resultCode == Activity.RESULT_OK && requestCode == 3) {
	    	if(file.endsWith(".road")){
				if(importRoad(file)){
					MainActivity.projectOpened=true;
				}
				// RoadListActivity opens even when the import failed.
				startActivity(new Intent(getActivity(),RoadListActivity.class));
	    	}else{
				Toast.makeText(getActivity(), "导入的路线名必须以.road后缀结尾" +
								"，你也可以尝试使用打开项目",
								Toast.LENGTH_LONG)
						.show();
	    	}
	    }
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list is looked up in the activity's layout, so R.id.expandable_menu must already be
		// there. The view returned is the superclass's, not an inflated one.
		menuList=(ExpandableListView) getActivity().findViewById(R.id.expandable_menu);
        List<Map<String, String>> gruops= new ArrayList<Map<String,String>>();
        List<List<Map<String,String>>> childs=new ArrayList<List<Map<String,String>>>();        
        String[] groupName=getResources().getStringArray(R.array.item_group);
        List<String[]> menuItems=getMenuItems();
        for(String name:groupName){
        	final Map<String, String> parent=new HashMap<String, String>();
        	parent.put("group", name);
        	gruops.add(parent);
        }
    	for (String[] list:menuItems){
    		final List<Map<String,String>> child=new ArrayList<Map<String,String>>();
    		for(String value:list){
    			final Map<String, String> types=new HashMap<String, String>();
    			types.put("childItem",value);
    			child.add(types);
    		}	            		
    		childs.add(child);
        }
        // The group maps use the key group and the child maps use childItem, bound to tv_group and
        // tv_child respectively.
        SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(getActivity(), gruops, R.layout.menu_group,
        		new String[]{"group"}, new int[]{R.id.tv_group},
                childs, R.layout.menu_child, new String[]{"childItem"}, new int[]{R.id.tv_child});
        menuList.setAdapter(adapter);
        menuList.setOnChildClickListener(new ChildClickListener(this));        
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
