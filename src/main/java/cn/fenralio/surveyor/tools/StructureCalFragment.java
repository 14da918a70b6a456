/*
 * Runs a structure-stake calculation screen: the layout is inflated in onCreateView, then
 * onActivityCreated binds the views through the activity, fills them from static saved values and
 * attaches shared click listeners. Calculation and reset both go to one CalcClickListener, and the
 * four copy buttons share one CopyClickListener. checkRange checks a mileage against the
 * horizontal and vertical alignment of MainActivity.road and only warns. Hardware commands arrive
 * through CommandListener: command 1 triggers the calculate button, and commands 2 to 5 report
 * that they are unsupported. The static fields outlive any instance, so the last inputs and the
 * radio choice survive when the fragment is recreated.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.BroswerActivity;
import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.CommandListener;
import cn.fenralio.surveyor.curve.CurveSegment;
import cn.fenralio.surveyor.curve.EndPoint;
import cn.fenralio.surveyor.curve.StraightSegment;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.vertical.VerticalCurveElement;
import cn.fenralio.surveyor.model.vertical.VerticalPointElement;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

public class StructureCalFragment extends SherlockFragment implements
        CommandListener {

    /**
     * Obtained in onCreate and cancelled in onDestroy. It gives a 50 ms pulse for a handled
     * command and a 500 ms pulse for an unsupported one.
     */
    private Vibrator vibrator;

    // Input values kept across fragment instances
    static String savedK = "", savedJiajiao = "", savedLeftD = "", savedRightD = "", savedForeD = "", savedBackD = "", savedLeftForeX = "",
            savedLeftForeY = "", savedRightForeX = "", savedRightForeY = "",savedLeftBackX="",savedLeftBackY="",savedRightBackX="",savedRightBackY="";
    /**
     * Holds a RadioButton view id; 0 or any unknown id makes onActivityCreated check radioButton1.
     */
    static int savedCheckedId=0;
    static double resultLeftForeX=0,resultLeftForeY=0,resultRightForeX=0,resultRightForeY=0,resultLeftBackX=0,resultLeftBackY=0,resultRightBackX=0,resultRightBackY=0;

    EditText etK;
    EditText etJiajiao, etLeftD, etRightD, etForeD, etBackD, etLeftForeX, etLeftForeY, etRightForeX, etRightForeY, etLeftBackX, etLeftBackY, etRightBackX, etRightBackY;
    TextView tvK, tvJiajiao, tvLeftD, tvRightD, tvForeD, tvBackD, tvLeftForeX, tvLeftForeY, tvRightForeX, tvRightForeY, tvLeftBackX, tvLeftBackY, tvRightBackX, tvRightBackY;
    Button btnCal, btnReset;
    Button btnLeftForeCopy, btnRightForeCopy, btnLeftBackCopy, btnRightBackCopy;
    RadioGroup radioGroup;
    RadioButton radioButton1, radioButton2;
    double mileage, leftDistance, rightDistance, foreDistance, backDistance;
    Calculator calculator;
    
    /**
     * Both listeners are built during field initialisation with this fragment. Because each one is
     * shared by several buttons, they must tell their buttons apart by the clicked view.
     */
    View.OnClickListener calcClickListener = new CalcClickListener(this);
    View.OnClickListener copyClickListener = new CopyClickListener(this);

    /**
     * Waits 100 ms before running ToggleInputRunnable with the flag. new Handler() binds to the
     * calling thread's Looper, so call this from the UI thread.
     */
    final void postToggleInput(boolean flag) {
        Handler handler = new Handler();
        handler.postDelayed(new ToggleInputRunnable(this,flag), 100L);
    }

    // Shows a warning when the mileage is outside the alignment; the calculation is never blocked
    final boolean checkRange(double k_tmp) {
        // Collects at most one horizontal message and at most one vertical message. Each vertical
        // message starts with a newline, so both can appear in a single toast.
        StringBuilder messages = new StringBuilder();
        // Reads the shared alignment held statically by MainActivity, so the check always uses
        // whatever road is currently loaded there.
        DataChannel road = MainActivity.road;
        int size;
        //检验平曲线范围
        if (road.isVisible()) {
            // Only this branch runs the mileage through calculator.parseStation on its decimal
            // string before comparing. The other branch compares k_tmp as given.
            double kk_temp = calculator.parseStation(String.valueOf(k_tmp));
            size = road.getLabels().size();
            // With fewer than two labels, the first-is-start and last-is-end comparisons below are
            // skipped. Either bound is tested only when that element has the expected type.
            if (size < 2)
                messages.append("平曲线元素个数不满足要求，请检查");
            else if ((road.getLabels().get(0) instanceof StraightSegment)
                         && (kk_temp < ((StraightSegment) road.getLabels().get(0)).getAzimuth()))
                messages.append("平曲线里程不能小于开始桩号");
            else if ((road.getLabels().get(size - 1) instanceof EndPoint)
                         && kk_temp > (((EndPoint) road.getLabels().get(size - 1)).getMileage()))
                messages.append("平曲线里程不能大于结束桩号");
        } else {
            // The emptiness test must come before get(0) and get(size - 1). The bounds here are
            // the start point of the first CurveSegment and the end point of the last one.
            size = road.getValues().size();
            if (road.getValues().isEmpty())
                messages.append("平曲线元素为空");
            else if (k_tmp < ((CurveSegment) road.getValues().get(0)).getStartPoint().getMileage())
                messages.append("平曲线里程不能小于开始桩号");
            else if (k_tmp > (((CurveSegment) road.getValues().get(size - 1)).getEndPoint().getMileage()))
                messages.append("平曲线里程不能大于结束桩号");
        }
        //检验竖曲线范围
        size = road.getMarks().size();
        // The vertical checks are an else-if chain, so at most one of them adds a message. An
        // empty mark list stops the chain before any element is cast.
        if (road.getMarks().isEmpty())
            messages.append("\n竖曲线元素为空");
        else if (road.getMarks().get(size - 1) instanceof VerticalPointElement)
            messages.append("\n竖曲线最后一个元素必须为点");
        else if (k_tmp < (((VerticalCurveElement) road.getMarks().get(0)).getStartMileage()))
            messages.append("\n竖曲线里程不能小于开始桩号");
        else if (k_tmp > (((VerticalCurveElement) road.getMarks().get(size - 1)).getEndMileage()))
            messages.append("\n竖曲线里程不能大于结束桩号");
        //平面曲线、竖曲线检验
        if (!"".equals(messages.toString().trim())) {
            Toast.makeText(getActivity(), messages, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    final void copyToClipboard(String text) {
        ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
    }

    /**
     * Views are looked up through the activity, so they can be bound here only after
     * onCreateView's layout is attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        bindViews();  
        // Restores the radio choice before the change listener is attached. This way the restore
        // does not fire RadioCheckListener.
        switch(savedCheckedId){
        case R.id.structure_cal_radioButton1:
        	radioButton1.setChecked(true);
        	break;
        case R.id.structure_cal_radioButton2:
        	radioButton2.setChecked(true);
        	break;
    	default:	
    		radioButton1.setChecked(true);
    		break;
        }
        radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
        // Puts the cursor in the mileage field so input can start at once.
        etK.setFocusable(true); 
        etK.requestFocus();  
        // Calculate and reset share calcClickListener, which decides the action from the clicked
        // button.
        btnCal.setOnClickListener(calcClickListener);
        btnReset.setOnClickListener(calcClickListener);
        btnLeftForeCopy.setOnClickListener(copyClickListener);
        btnRightForeCopy.setOnClickListener(copyClickListener);
        btnLeftBackCopy.setOnClickListener(copyClickListener);
        btnRightBackCopy.setOnClickListener(copyClickListener);
    }

    /**
     * Simulates a tap on the calculate button, so the command follows the same path as a touch.
     */
    @Override
    public void onCommand1() {
        btnCal.performClick();
        vibrator.vibrate(50L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // An empty project label only triggers a warning; the fragment is still created.
        if (MainActivity.project.getLabel().isEmpty()) {
            Toast.makeText(getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
        }
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        vibrator.cancel();
    }

    @Override
    public void onCommand5() {
        Toast.makeText(getActivity(), "该功能暂无法执行下一点命令", Toast.LENGTH_SHORT).show();
        vibrator.vibrate(500L);
    }

    @Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu,
			com.actionbarsherlock.view.MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
        // Hides the host's menu group 0 and adds two items in group 5. Their ids 52 and 53 are the
        // ones onOptionsItemSelected matches.
        menu.setGroupVisible(0, false);
        menu.add(5,  52, 51, "首页").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(5,  53, 52, "帮助").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM); 
		
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Item 52 goes home. It picks HomeFragmentLegacy below API 11 and ShortcutFragment
        // otherwise, then hides the soft keyboard if a view has focus.
        if (menuItem.getItemId() == 52) {
            if (getActivity() instanceof MainActivity)
                if (android.os.Build.VERSION.SDK_INT < 11){
                    ((MainActivity) getActivity()).showFragment(new HomeFragmentLegacy(), "shortcut");
                }
                else{
                    ((MainActivity) getActivity()).showFragment(new ShortcutFragment(), "shortcut");
                }
            // getCurrentFocus may be null when no view has focus. That is why it is checked before
            // its window token is read.
            if (getActivity().getCurrentFocus() != null){
                InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // Item 53 starts BroswerActivity with the help page as the intent data Uri.
        if (menuItem.getItemId() == 53) {
        	Intent help_intent = new Intent();
        	help_intent.setClass(getActivity(), BroswerActivity.class);
        	help_intent.setData(Uri.parse("http://www.surveyhelp.example/rs_help_structure_cal"));
        	startActivity(help_intent);
        }
        // Both handled items still fall through to the superclass, so its return value is what the
        // caller receives.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onCommand2() {
        Toast.makeText(getActivity(), "该功能暂无法执行观测命令", Toast.LENGTH_SHORT).show();
        vibrator.vibrate(500L);
    }

    @Override
    public void onCommand4() {
        Toast.makeText(getActivity(), "该功能暂无法执行上一点命令", Toast.LENGTH_SHORT).show();
        vibrator.vibrate(500L);
    }

    @Override
    public void onCommand3() {
        Toast.makeText(getActivity(), "该功能暂无法执行记录命令", Toast.LENGTH_SHORT).show();
        vibrator.vibrate(500L);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    getActivity().setTitle("结构物");
        // List navigation is switched on only when the host is MainActivity, because only that
        // cast provides the Sherlock action bar used here.
        if (getActivity() instanceof MainActivity) {
            ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        }
    	// attachToRoot is false because the fragment manager adds the returned view to the
    	// container.
    	return inflater.inflate(R.layout.structure_cal_frame,container,false);
	}

    /**
     * Binds the text fields and labels, restores the saved strings and scales the fonts. Before
     * the first calculation every field restores as empty, because each saved string starts as "".
     */
    private void bindViews(){
		etK = (EditText) getActivity().findViewById(R.id.structure_cal_et_k);
		etLeftD = (EditText) getActivity().findViewById(R.id.structure_cal_et_left_d);
		etRightD = (EditText) getActivity().findViewById(R.id.structure_cal_et_right_d);
		etForeD = (EditText) getActivity().findViewById(R.id.structure_cal_et_fore_d);
		etBackD = (EditText) getActivity().findViewById(R.id.structure_cal_et_back_d);
		etLeftForeX = (EditText) getActivity().findViewById(R.id.structure_cal_et_left_fore_x);
		etLeftForeY = (EditText) getActivity().findViewById(R.id.structure_cal_et_left_fore_y);
		etRightForeX = (EditText) getActivity().findViewById(R.id.structure_cal_et_right_fore_x);
		etRightForeY = (EditText) getActivity().findViewById(R.id.structure_cal_et_right_fore_y);
		etLeftBackX = (EditText) getActivity().findViewById(R.id.structure_cal_et_left_back_x);
		etLeftBackY = (EditText) getActivity().findViewById(R.id.structure_cal_et_left_back_y);
		etRightBackX = (EditText) getActivity().findViewById(R.id.structure_cal_et_right_back_x);
		etRightBackY = (EditText) getActivity().findViewById(R.id.structure_cal_et_right_back_y);
        etJiajiao = (EditText) getActivity().findViewById(R.id.structure_cal_et_jiajiao);
		
        tvK = (TextView) getActivity().findViewById(R.id.structure_cal_tv_k);
		tvLeftD = (TextView) getActivity().findViewById(R.id.structure_cal_tv_left_d);
		tvRightD = (TextView) getActivity().findViewById(R.id.structure_cal_tv_right_d);
		tvForeD = (TextView) getActivity().findViewById(R.id.structure_cal_tv_fore_d);
		tvBackD = (TextView) getActivity().findViewById(R.id.structure_cal_tv_back_d);
		tvLeftForeX = (TextView) getActivity().findViewById(R.id.structure_cal_tv_left_fore_x);
		tvLeftForeY = (TextView) getActivity().findViewById(R.id.structure_cal_tv_left_fore_y);
		tvRightForeX = (TextView) getActivity().findViewById(R.id.structure_cal_tv_right_fore_x);
		tvRightForeY = (TextView) getActivity().findViewById(R.id.structure_cal_tv_right_fore_y);
		tvLeftBackX = (TextView) getActivity().findViewById(R.id.structure_cal_tv_left_back_x);
		tvLeftBackY = (TextView) getActivity().findViewById(R.id.structure_cal_tv_left_back_y);
		tvRightBackX = (TextView) getActivity().findViewById(R.id.structure_cal_tv_right_back_x);
		tvRightBackY = (TextView) getActivity().findViewById(R.id.structure_cal_tv_right_back_y);
        tvJiajiao = (TextView) getActivity().findViewById(R.id.structure_cal_tv_jiajiao);
	
		btnCal = (Button) getActivity().findViewById(R.id.structure_cal_btn_cal);
		btnReset = (Button) getActivity().findViewById(R.id.structure_cal_btn_reset);
        btnLeftForeCopy = (Button) getActivity().findViewById(R.id.structure_cal_btn_left_fore_copy);
        btnRightForeCopy = (Button) getActivity().findViewById(R.id.structure_cal_btn_right_fore_copy);
    	btnLeftBackCopy = (Button) getActivity().findViewById(R.id.structure_cal_btn_left_back_copy);
    	btnRightBackCopy = (Button) getActivity().findViewById(R.id.structure_cal_btn_right_back_copy);
    	
        radioGroup = (RadioGroup) getActivity().findViewById(R.id.structure_cal_radiogroup);
        radioButton1 = (RadioButton) getActivity().findViewById(R.id.structure_cal_radioButton1);
        radioButton2 = (RadioButton) getActivity().findViewById(R.id.structure_cal_radioButton2);
		
		etK.setTypeface(Typeface.DEFAULT_BOLD);
		etLeftD.setTypeface(Typeface.DEFAULT_BOLD);
		etRightD.setTypeface(Typeface.DEFAULT_BOLD);
		etForeD.setTypeface(Typeface.DEFAULT_BOLD);
		etBackD.setTypeface(Typeface.DEFAULT_BOLD);
		etLeftForeX.setTypeface(Typeface.DEFAULT_BOLD);
		etLeftForeY.setTypeface(Typeface.DEFAULT_BOLD);
		etRightForeX.setTypeface(Typeface.DEFAULT_BOLD);
		etRightForeY.setTypeface(Typeface.DEFAULT_BOLD);
		etLeftBackX.setTypeface(Typeface.DEFAULT_BOLD);
		etLeftBackY.setTypeface(Typeface.DEFAULT_BOLD);
		etRightBackX.setTypeface(Typeface.DEFAULT_BOLD);
		etRightBackY.setTypeface(Typeface.DEFAULT_BOLD);
		etJiajiao.setTypeface(Typeface.DEFAULT_BOLD);		

		etK.setText(savedK);
		etLeftD.setText(savedLeftD);
		etRightD.setText(savedRightD);
		etForeD.setText(savedForeD);
		etBackD.setText(savedBackD);
		etLeftForeX.setText(savedLeftForeX);
		etLeftForeY.setText(savedLeftForeY);
		etRightForeX.setText(savedRightForeX);
		etRightForeY.setText(savedRightForeY);
		etLeftBackX.setText(savedLeftBackX);
		etLeftBackY.setText(savedLeftBackY);
		etRightBackX.setText(savedRightBackX);
		etRightBackY.setText(savedRightBackY);		
		etJiajiao.setText(savedJiajiao);

		int size;
		// Maps the global text-size setting to a base size in sp, defaulting to 20. For example,
		// the setting for size 23 gives inputs 27, labels 23, calculate and reset 25, and copy
		// buttons 19.
		if ("超小".equals(MainActivity.textSize))
			size = 14;
		else if ("小".equals(MainActivity.textSize))
			size = 17;
		else if ("大".equals(MainActivity.textSize))
			size = 23;
		else if ("超大".equals(MainActivity.textSize))
			size = 26;
		else
			size = 20;
	
		// Input fields are drawn 4 sp larger than their labels so entered values stand out.
		etK.setTextSize(size + 4);
		etLeftD.setTextSize(size + 4);
		etRightD.setTextSize(size + 4);
		etForeD.setTextSize(size + 4);
		etBackD.setTextSize(size + 4);
		etLeftForeX.setTextSize(size + 4);
		etLeftForeY.setTextSize(size + 4);
		etRightForeX.setTextSize(size + 4);
		etRightForeY.setTextSize(size + 4);
		etLeftBackX.setTextSize(size + 4);
		etLeftBackY.setTextSize(size + 4);
		etRightBackX.setTextSize(size + 4);
		etRightBackY.setTextSize(size + 4);
		etJiajiao.setTextSize(size + 4);
		
		tvK.setTextSize(size);
		tvLeftD.setTextSize(size);
		tvRightD.setTextSize(size);
		tvForeD.setTextSize(size);
		tvBackD.setTextSize(size);
		tvLeftForeX.setTextSize(size);
		tvLeftForeY.setTextSize(size);
		tvRightForeX.setTextSize(size);
		tvRightForeY.setTextSize(size);
		tvLeftBackX.setTextSize(size);
		tvLeftBackY.setTextSize(size);
		tvRightBackX.setTextSize(size);
		tvRightBackY.setTextSize(size);
        tvJiajiao.setTextSize(size);
		
		btnCal.setTextSize(size + 2);
		btnReset.setTextSize(size + 2);
		// Copy buttons are 4 sp below the base size, so they stay narrow beside the coordinate
		// fields.
		btnLeftForeCopy.setTextSize(size - 4);
		btnRightForeCopy.setTextSize(size - 4);
		btnLeftBackCopy.setTextSize(size - 4);
		btnRightBackCopy.setTextSize(size - 4);

		radioButton1.setTextSize(size);
		radioButton2.setTextSize(size);
	}

}
