/*
 * Lists the vertical curve points of one road from MainActivity.project and lets the user add,
 * edit, import or clear them. The sections list is the road's own marks list, and refreshRows
 * rebuilds the display rows from it. After each change the rows are rebuilt, the adapter is
 * notified and the help tip is re-evaluated. Editing happens in Add_Edit_VerActivity, which
 * receives {roadIndex, position}; onResume refreshes the list when it returns. onDestroy runs a
 * Calculator pass over the road when it has more than one element.
 */
package cn.fenralio.surveyor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.bartwell.exfilepicker.ExFilePickerActivity;
import ru.bartwell.exfilepicker.ExFilePickerParcelObject;

import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.CheckableListAdapter;
import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.adapter.VerListAdapter;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.vertical.VerticalCurveElement;
import cn.fenralio.surveyor.model.vertical.VerticalPointElement;

public class VerArgumentsActivity extends SherlockActivity implements AdapterView.OnItemClickListener {
    private DataChannel road;
    private int roadIndex;
    /**
     * Replaced in onCreate by the road's marks list, so clearing or importing changes the road
     * itself.
     */
    private ArrayList sections = new ArrayList();
    private CheckableListAdapter adapter;
    /**
     * One map per section, in section order; the adapter keeps this same list object, so it is
     * cleared and refilled rather than replaced.
     */
    private List rows = new ArrayList();
    Calculator calculator; String separator = ",";
    private String roadDirectory;
    TextView helpView;

    private void initAdapter(Bundle savedInstanceState)
    {
        // Rows are filled before the adapter is built so the first draw already shows them.
        refreshRows();
        adapter = new VerListAdapter(savedInstanceState, rows,
        		sections);
        adapter.setOnItemClickListener(this);
        adapter.setAdapterView(getListView());
    }

    /**
     * Callers must call adapter.notifyDataSetChanged afterwards, since only the shared list
     * contents change.
     */
    private void refreshRows() {
        rows.clear();
        
        for (int i = 0; i < sections.size(); i++) {
            Map item = new HashMap();
            item.put("type", ((VerticalCurveElement) sections.get(i)).getType());
            // The station goes through Calculator.formatStation, then road.formatValue with false,
            // before display.
            item.put("k", "变坡点里程："+this.road.formatValue(calculator.formatStation(((VerticalCurveElement) sections.get(i)).getPoint().getStation()),false));
            item.put("height", "变坡点高程： "+Util.formatCoordinate(((VerticalCurveElement) sections.get(i)).getPoint().getElevation()));
            item.put("r", "半径 ："+Util.formatCoordinate(((VerticalCurveElement) sections.get(i)).getRadius()));
            rows.add(item);
        }
        this.updateHelpVisibility();
    }

    private ListView getListView() {
        return ((ListView) findViewById(android.R.id.list));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(MainActivity.themeRes);
        this.setContentView(R.layout.ver_args);
        this.helpView = (TextView)this.findViewById(R.id.ver_args_help);
        roadIndex = this.getIntent().getIntExtra("index", 0);
        this.road = (DataChannel) MainActivity.project.getLabel().get(roadIndex);
        this.calculator = new Calculator(this.road);
        this.sections = (ArrayList) this.road.getMarks();
        this.getSupportActionBar().setTitle(this.road.getName()+"竖曲线参数");
		// mkdir creates only the last directory level; if that path already exists as a file,
		// nothing is created.
		roadDirectory = MainActivity.projectDir + "/" + road.getName();
		File srcDir = new File(roadDirectory);
		if (!srcDir.exists() || !srcDir.isDirectory())
			srcDir.mkdir();
        initAdapter(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 2, 1, "新建").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 4, 3, "导入").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 5, 4, "清空").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 6, 5, "帮助").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent();
        switch (item.getItemId()) {
            case 2:
                intent.setClass(this, Add_Edit_VerActivity.class);
                // Passing sections.size() as the position points one past the last element,
                // marking a new entry.
                intent.putExtra("indexarray", new int[]{roadIndex, sections.size()});
                startActivity(intent);
                break;
            case 4:
            	this.launchFilePicker();
                break;
            case 5:
            	// Clears the road's own marks, because sections is the same list.
            	this.sections.clear();
                refreshRows();
                adapter.notifyDataSetChanged();
                MainActivity.projectOpened = true;
                this.updateHelpVisibility();

                break;
            case 6:
                intent.setClass(this, BroswerActivity.class);
                intent.setData(Uri.parse("http://www.surveyhelp.example/rs_help_ver"));
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the adapter's state so the Bundle handed to initAdapter on re-creation can restore
        // it.
        adapter.save(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
    	int s = this.sections.size();
    	Calculator calculator = new Calculator(road);
    	// With zero or one element, no calculation runs.
    	if(s>1){
    		// If the last element is a VerticalPointElement, its station and elevation are added
    		// as an element with 0.0 as the third argument before calculating; calculate(false)
    		// then runs again in either case.
    		if(this.sections.get(s - 1) instanceof VerticalPointElement){
    			//最后一段，用尾高计算
                calculator.addElement(((VerticalCurveElement) this.sections.get(s - 1)).getPoint().getStation(), ((VerticalCurveElement) this.sections.get(s - 1)).getPoint().getElevation(), 0.0);
                calculator.calculate(false);
        	}
        	calculator.calculate(false);
    	}
        super.onDestroy();
    }

    /**
     * Rows are built in section order, so the clicked position is also the section index.
     */
    public void onItemClick(AdapterView v, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, Add_Edit_VerActivity.class);
        intent.putExtra("indexarray", new int[]{roadIndex, position});
        startActivity(intent);
    }

	@Override
	protected void onResume() {
		super.onResume();
		this.refreshRows();
		this.adapter.notifyDataSetChanged();
	}
	
    private void launchFilePicker() {
        // Launch file picker
        Intent intent = new Intent(this.getApplicationContext(), ExFilePickerActivity.class);
        intent.putExtra("isBlack",
                MainActivity.themeRes == R.style.Theme_Sherlock);
        intent.putExtra("isBlack",
                MainActivity.themeRes == R.style.Theme_Sherlock);
        intent.putExtra("OnlyOneItem", true);
        intent.putExtra("DisableNewFolderButton", true);
        intent.putExtra("StartDirectory", MainActivity.baseDir);
        intent.putExtra("ViewType", 1);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    ExFilePickerParcelObject object = (ExFilePickerParcelObject) data.getParcelableExtra(ExFilePickerParcelObject.class.getCanonicalName());
                    // Only the first selected name is used; an empty selection does nothing.
                    if (object.count > 0) {
                    	
                        try {
                            String srcFilePath = object.path + object.names.get(0);
                           // Import works directly on the road, and the message it returns is
                           // shown to the user.
                           String message= FileUtils.importVerticalCurves(new File(srcFilePath),road);
                            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                            refreshRows();
                            adapter.notifyDataSetChanged();
                            MainActivity.projectOpened = true;
                            this.updateHelpVisibility();
                        } catch (Exception e) {
                            Log.e("VerArgumentsActivity", "File select error", e);
                            return;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * The help text is hidden at once, then shown after 500 ms while there are fewer than two
     * marks or the last one is a curve (VerticalPointElement), which must be a point.
     */
    public void updateHelpVisibility(){
        this.helpView.setVisibility(View.GONE);

        // Counts the road's marks, the same list as sections, so size - 1 indexes the last
        // section.
        int size = this.road.getMarks().size();
		if(this.road.getMarks().size() < 2) {
		     new android.os.Handler().postDelayed(new VerTooFewElementsTip(this), 500);
		} else if (this.sections.get(size-1) instanceof VerticalPointElement) {
		     new android.os.Handler().postDelayed(new VerLastElementTip(this), 500);
		}
    }
}
