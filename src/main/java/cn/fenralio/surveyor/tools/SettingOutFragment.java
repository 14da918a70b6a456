/*
 * Runs the road setting-out screen. The user enters a station (K), an offset, an increment and an
 * optional thickness and angle. On the keyboard's done action the fragment checks the station
 * against the horizontal and vertical alignment of MainActivity.road, computes the design point
 * and elevation with Calculator, and shows them on two tab pages. Measured coordinates arrive
 * through onElementReady and hardware keys through the onCommand methods; both reach this fragment
 * because it registers itself as MainActivity.observeListener while its view exists. The side-pile
 * index, the input texts and the pile label are static, so they outlive a recreated fragment.
 */
package cn.fenralio.surveyor.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.CommandListener;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.database.SettingOutRecordDao;
import cn.fenralio.surveyor.listener.DataCallback;
import cn.fenralio.surveyor.protocol.CsvMeasureParser;
import cn.fenralio.surveyor.protocol.FourPartProtocol;
import cn.fenralio.surveyor.protocol.NikonProtocol;
import cn.fenralio.surveyor.protocol.PositionParser;
import cn.fenralio.surveyor.protocol.ProjectedPointParser;
import cn.fenralio.surveyor.protocol.RuideProtocol;
import cn.fenralio.surveyor.protocol.OffsetCoordinateHandler;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Point3D;
import cn.fenralio.surveyor.model.Profile;
import cn.fenralio.surveyor.curve.CurveResult;
import cn.fenralio.surveyor.curve.CurveSegment;
import cn.fenralio.surveyor.curve.EndPoint;
import cn.fenralio.surveyor.curve.StraightSegment;
import cn.fenralio.surveyor.model.vertical.VerticalPointElement;
import cn.fenralio.surveyor.model.vertical.VerticalCurveElement;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.roadsurveyor.devhn.R;

import java.util.List;

/**
 * Acts as the listener for the editor's done action, for instrument data and for hardware
 * commands. One instance owns the two child pages and the record database.
 */
public class SettingOutFragment extends SherlockFragment implements TextView.OnEditorActionListener,DataCallback,CommandListener {
	EditText kInput;
	EditText dInput;
	EditText incrementInput;
	EditText thicknessInput;
	EditText jiajiaoInput;
	TextView kLabel;
	TextView dLabel;
	TextView incrementLabel;
	TextView thicknessLabel;
	TextView jiajiaoLabel;
	TextView stationNameLabel; // 显示测站点名称
	TextView heightLabel; // 显示棱镜高
	Button calButton;
	Button surveyButton;
	Button recordButton;
	Button nextPointButton;
	Button centerPileButton;
	ToggleButton gradientToggle;
	TabHost tabHost;
	ViewPager viewPager;
	TabPagerAdapter pagerAdapter;
	Calculator calculator;
	SettingOutRecordDao recordDatabase;

	/**
	 * Last accepted input texts and pile label. They are static so that initViews can put them
	 * back into a new view after the fragment is rebuilt.
	 */
	static String kInputText="";
	static String dInputText="";
	static String centerPileLabel="中    桩";
	static String jiajiaoText="";
	static String incrementText="";
	static String thicknessText="";
	/**
	 * Parsed values from the last done action. onEditorAction resets them to zero before each
	 * parse, so a blank field counts as 0.
	 */
	double stationK;
	double stationD;
	double stationIncrement;
	double stationThickness;
	private Vibrator vibrator;
	
	/**
	 * Results of the last calculation. They stay 0 when checkStation rejects the matching
	 * alignment, and those zeros are what gets displayed.
	 */
	double designX=0;
	double designY=0;
	double heightOffset=0;
	double bearing=0;
	double designAngle=0;
	
	/**
	 * Shared pile index used by the context menu, the button listeners and
	 * onEditorAction. 0 is the centre pile, then the samples, then the segments. While
	 * usePlateIndex is true, the offset is recomputed from this index instead of being read from
	 * dInput.
	 */
	static int selectedPlateIndex=0;
	static boolean usePlateIndex=true;
	
	
	
	/**
	 * Returns the offset for a pile index. Index 0 gives 0. The next indices walk the samples
	 * leftward from minValue minus half the tolerance. After those, the indices walk the segments
	 * rightward from minValue plus half the tolerance. Each step adds each profile's
	 * evaluateEasing at the current station. Example with 2 samples and 3 segments: index 1 gives
	 * minValue − tol/2 − sample0; index 3 gives minValue + tol/2 + segment0; index 6 falls past
	 * both lists and gives plain minValue.
	 */
	double computeStationOffset(int index) {
		double settingOutOffset ;
		DataChannel line = MainActivity.road;
		// With no road there is nothing to walk, so the offset is the formatted zero read back as
		// a double.
		if(line==null){
			Toast.makeText(getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
			settingOutOffset = Double.parseDouble(Util.formatDouble(0,MainActivity.notNumberDigits));
		}else{
			Calculator calculator = new Calculator(line);  //初始化计算器
			double minValue = line.getMinValue();
			// A blank K is treated as station "0" so that parseStation always gets text. The text
			// is also saved to the static kInputText.
			if (!"".equals(kInput.getText().toString().trim())) {
				kInputText = kInput.getText().toString();
			}
			else{
				kInputText="0";
			}
			if(index==0){
				settingOutOffset=0;
			}else if(index -1 < line.getSamples().size()){
				settingOutOffset=minValue - line.getTolerance()/2d;
				// The loop runs over samples 0 to index−1 and subtracts each one, so the offset of
				// pile n includes the widths of every pile inside it.
				for(int i=0;i<index;i++){
					settingOutOffset -= ((Profile) line.getSamples().get(i)).evaluateEasing(calculator.parseStation(kInputText));
				}
			}
			else if(index - line.getSamples().size() - 1 < line.getSegments().size()){
				settingOutOffset=minValue+ line.getTolerance()/2d;
				// index − samples.size() counts how many segments to add. For example, index 4
				// with 2 samples adds segments 0 and 1.
				for(int i=0;i < index - line.getSamples().size();i++)
				{
					settingOutOffset += ((Profile) line.getSegments().get(i)).evaluateEasing(calculator.parseStation(kInputText));
				}
			}
			else{
				settingOutOffset=minValue;
			}
		}
		return settingOutOffset;
	}
	// 检查里程是否在平曲线和竖曲线范围内：0 正常，1 竖曲线有误，2 平曲线有误，3 两者都有误
	int checkStation(double K) {
		// Horizontal and vertical problems are collected separately. Their emptiness decides the
		// return code: 3 means both failed, 2 means horizontal only, 1 means vertical only, 0
		// means neither.
		StringBuilder roadError = new StringBuilder();
		StringBuilder labelError = new StringBuilder();
		DataChannel line = MainActivity.road;
		// The flag chooses the alignment list. When visible, the first label's getAzimuth value is
		// the start limit and the last EndPoint's mileage is the end limit. Otherwise the curve
		// segments' start and end mileages are the limits.
		if(line.isVisible()){
			int labelSize = line.getLabels().size();
			if(labelSize < 2){
				roadError.append("平曲线元素个数不满足要求，请检查");
			}
			else if(line.getLabels().get(0) instanceof StraightSegment && K < ((StraightSegment)line.getLabels().get(0)).getAzimuth()){
				roadError.append("平曲线里程不能小于开始桩号");
			}
			else if(line.getLabels().get(labelSize-1) instanceof EndPoint && K > ((EndPoint)line.getLabels().get(labelSize-1)).getMileage()){
				roadError.append("平曲线里程不能大于结束桩号");
			}
		}
		else{
			int valueSize = line.getValues().size();
			if(line.getValues().isEmpty()){
				roadError.append("平曲线元素为空");
			}
			else if(K < ((CurveSegment)line.getValues().get(0)).getStartPoint().getMileage()){
				roadError.append("平曲线里程不能小于开始桩号");
			}
			else if(K > ((CurveSegment)line.getValues().get(valueSize-1)).getEndPoint().getMileage()){
				roadError.append("平曲线里程不能大于结束桩号");
			}
		}
		// Vertical checks read the first and last marks as VerticalCurveElement for the start and
		// end mileage range.
		int labelSize2=line.getMarks().size();
		if(line.getMarks().isEmpty()){
			labelError.append("\n竖曲线元素为空");
		}
		else if(line.getMarks().get(labelSize2-1) instanceof VerticalPointElement)
			labelError.append("\n竖曲线最后一个元素必须为点");
		else if(K < ((VerticalCurveElement) line.getMarks().get(0)).getStartMileage()){
			labelError.append("\n竖曲线里程不能小于开始桩号");
		}
		else if(K > ((VerticalCurveElement) line.getMarks().get(labelSize2-1)).getEndMileage()){
			labelError.append("\n竖曲线里程不能大于结束桩号");
		}
		// The label messages start with a newline. Trimming keeps that newline from counting as an
		// error when both are tested.
		if(!"".equals(roadError.toString().trim())&&!"".equals(labelError.toString().trim())){
			Toast.makeText(getActivity(), roadError.toString()+labelError.toString(), Toast.LENGTH_LONG).show();
			return 3;
		}
		else if(!"".equals(roadError.toString().trim())){
			Toast.makeText(getActivity(), roadError, Toast.LENGTH_SHORT).show();
			return 2;
		}
		else if(!"".equals(labelError.toString().trim())){
			Toast.makeText(getActivity(), labelError, Toast.LENGTH_SHORT).show();
			return 1;
		}else{			
			return 0;
		}
	}
	
	// 刷新设计坐标和实测坐标两个页面
	public void refreshPages() {		
		// Pages are looked up by their pager tag: index 0 is the design page and index 1 is the
		// survey page, matching the addTab order in onCreateView. A lookup made before the pager
		// has created a page returns null.
		SettingOutDesignFragment designFragment = (SettingOutDesignFragment) getChildFragmentManager()
				.findFragmentByTag(fragmentTag(viewPager.getId(), 0));
		designFragment.clearInputs();
		
		SurveyPointFragment surveyFragment = (SurveyPointFragment) getChildFragmentManager()
				.findFragmentByTag(fragmentTag(viewPager.getId(), 1));
		surveyFragment.readStationAgain();
	}

	/**
	 * Builds the tag form "android:switcher:<pager id>:<position>" that the support
	 * FragmentPagerAdapter gives its pages.
	 */
	static String fragmentTag(int viewId, int index) {
		return "android:switcher:" + viewId + ":" + index;
	}
	/**
	 * Views are found through the activity, so this must run after the fragment's view is
	 * attached; onActivityCreated meets that. It also puts back the static texts and the pile
	 * label.
	 */
	private void initViews(){
		kInput = (EditText) getActivity().findViewById(
				R.id.settingout_et_k);
		dInput = (EditText) getActivity().findViewById(
				R.id.settingout_et_d);
		incrementInput = (EditText) getActivity().findViewById(
				R.id.settingout_et_increment);
		thicknessInput = (EditText) getActivity().findViewById(
				R.id.settingout_et_thinkness);
		jiajiaoInput = (EditText) getActivity().findViewById(
				R.id.settingout_et_jiajiao);
		kLabel = (TextView) getActivity().findViewById(
				R.id.settingout_tv_k);
		dLabel = (TextView) getActivity().findViewById(
				R.id.settingout_tv_d);
		incrementLabel = (TextView) getActivity().findViewById(
				R.id.settingout_tv_increment);
		thicknessLabel = (TextView) getActivity().findViewById(
				R.id.settingout_tv_thinkness);
		jiajiaoLabel = (TextView) getActivity().findViewById(
				R.id.settingout_tv_jiajiao);
		stationNameLabel = (TextView)getActivity().findViewById(R.id.settingout_tv_station_name);
		heightLabel = (TextView) getActivity().findViewById(R.id.settingout_tv_hr);
		
		calButton = (Button) getActivity().findViewById(
				R.id.settingout_btn_cal);
		surveyButton = (Button) getActivity().findViewById(
				R.id.settingout_btn_survey);
		recordButton = (Button) getActivity().findViewById(
				R.id.settingout_btn_record);
		nextPointButton = (Button) getActivity().findViewById(
				R.id.settingout_btn_nextpoint);
		centerPileButton = (Button) getActivity().findViewById(
				R.id.settingout_btn_zhongbianzhuang);
		
		gradientToggle = (ToggleButton)getActivity().findViewById(R.id.settingout_toggleButton);
		
		
		//字体
		kInput.setTypeface(Typeface.DEFAULT_BOLD);
		dInput.setTypeface(Typeface.DEFAULT_BOLD);
		incrementInput.setTypeface(Typeface.DEFAULT_BOLD);
		thicknessInput.setTypeface(Typeface.DEFAULT_BOLD);
		jiajiaoInput.setTypeface(Typeface.DEFAULT_BOLD);
		
		kInput.setText(kInputText);
		dInput.setText(dInputText);
		incrementInput.setText(incrementText);
		thicknessInput.setText(thicknessText);
		jiajiaoInput.setText(jiajiaoText);
		centerPileButton.setText(centerPileLabel);
		
		// The text size setting maps to a base size, with 20 as the fallback for unknown values.
		// Inputs get base+4, the three main buttons get base+2, and the small controls get base−4.
		// For example, "大" gives inputs 27, labels 23, main buttons 25 and the small controls 19.
		int textSize;
		if("超小".equals(MainActivity.textSize)){
			textSize=14;
		}
		else if("小".equals(MainActivity.textSize)){
			textSize=17;
		}
		else if("大".equals(MainActivity.textSize)){
			textSize=23;
		}
		else if("超大".equals(MainActivity.textSize)){
			textSize=26;
		}
		else{
			textSize=20;
		}		   		
		kInput.setTextSize(textSize+4);
		dInput.setTextSize(textSize+4);
		incrementInput.setTextSize(textSize+4);
		thicknessInput.setTextSize(textSize+4);
		jiajiaoInput.setTextSize(textSize+4);
		kLabel.setTextSize(textSize);
		dLabel.setTextSize(textSize);
		incrementLabel.setTextSize(textSize);
		thicknessLabel.setTextSize(textSize);
		jiajiaoLabel.setTextSize(textSize);
		calButton.setTextSize(textSize+2);
		surveyButton.setTextSize(textSize+2);
		recordButton.setTextSize(textSize+2);
		nextPointButton.setTextSize(textSize-4);
		centerPileButton.setTextSize(textSize-4);
		gradientToggle.setTextSize(textSize-4);
		
	}
	/**
	 * The hardware commands replay the on-screen buttons through performClick, so their listeners
	 * run exactly as for a touch. A 50 ms vibration confirms the press when feedback is on.
	 */
	@Override
	public void onCommand1() {
		calButton.performClick();
		if(MainActivity.vibratorFeedback){
			vibrator.vibrate(50);
		}
		
	}
	@Override
	public void onElementReady(Point3D coordinate) {
		
		// A null coordinate means the instrument read failed. Only a toast is shown, and the pages
		// are left as they were.
		if(coordinate==null){
			Toast.makeText(getActivity(), "读取坐标失败，请重试", Toast.LENGTH_LONG).show();
		}else{
			SettingOutDesignFragment designFragment = (SettingOutDesignFragment) getChildFragmentManager()
					.findFragmentByTag(fragmentTag(viewPager.getId(), 0));
			Point3D designPoint = designFragment.getCoordinate();
			double settingOutOffset=0;
			// For the listed instrument types, the prism height is removed from the returned Z.
			// For example, Z 105.300 with heightRef 1.500 gives 103.800. Any other instrument
			// passes Z through, and with no instrument the value stays 0.
			if(MainActivity.instrument != null){				
				// 这些仪器返回的高程需减去棱镜高
				if((MainActivity.instrument instanceof OffsetCoordinateHandler)||(MainActivity.instrument instanceof PositionParser)||(MainActivity.instrument instanceof OffsetCoordinateHandler)||(MainActivity.instrument instanceof ProjectedPointParser)||(MainActivity.instrument instanceof CsvMeasureParser)||(MainActivity.instrument instanceof FourPartProtocol)||(MainActivity.instrument instanceof NikonProtocol)||(MainActivity.instrument instanceof RuideProtocol)){
					settingOutOffset=coordinate.getZ() - MainActivity.heightRef;
				}else{
					settingOutOffset=coordinate.getZ();
				}
			}			
			SurveyPointFragment surveyFragment = (SurveyPointFragment) getChildFragmentManager()
					.findFragmentByTag(fragmentTag(viewPager.getId(), 1));
			// The value passed as settingOutOffset is the measured elevation. stationK is the
			// station from the last done action, not one taken from the instrument.
			surveyFragment.showSurveyResult(designPoint.getX(), designPoint.getY(), designPoint.getZ(), coordinate.getX(), coordinate.getY(), settingOutOffset, stationK);
		}
	}
	@Override
	public void onMessage(String data) {
	}
	@Override
	public void onCommand2() {
		surveyButton.performClick();
		if(MainActivity.vibratorFeedback){
			vibrator.vibrate(50);
		}
		
	}
	@Override
	public void onCommand3() {
		// A disabled record button is left alone, so the hardware key cannot record before
		// recording is enabled.
		if(recordButton.isEnabled()){
			recordButton.performClick();
			if(MainActivity.vibratorFeedback){
				vibrator.vibrate(50);
			}
			
		}
	}
	@Override
	public void onCommand4() {
		// A long click runs PreviousPointLongClickListener, so this command steps back rather than
		// forward.
		nextPointButton.performLongClick();
		if(MainActivity.vibratorFeedback){
			vibrator.vibrate(50);
		}
	}
	@Override
	public void onCommand5() {
		nextPointButton.performClick();
		if(MainActivity.vibratorFeedback){
			vibrator.vibrate(50);
		}
		Toast.makeText(getActivity(), "下一点", Toast.LENGTH_SHORT).show();
		
	}
	/**
	 * Hides every entry control, including the thickness and angle fields.
	 */
	public void hideInputs() {
		//注意：点击展开按钮时，这些输入框需要改成可见
		kInput.setVisibility(View.GONE);
		dInput.setVisibility(View.GONE);
		kLabel.setVisibility(View.GONE);
		dLabel.setVisibility(View.GONE);		
		incrementLabel.setVisibility(View.GONE);
		jiajiaoLabel.setVisibility(View.GONE);
		thicknessLabel.setVisibility(View.GONE);
		incrementInput.setVisibility(View.GONE);
		jiajiaoInput.setVisibility(View.GONE);
		thicknessInput.setVisibility(View.GONE);		
		nextPointButton.setVisibility(View.GONE);
		centerPileButton.setVisibility(View.GONE);	
		gradientToggle.setVisibility(View.GONE);
	}
	/**
	 * Brings back only the K, D and increment rows and the small controls. Thickness and angle
	 * stay as they were. setChecked(false) fires the toggle's change listener if the toggle was
	 * checked.
	 */
	public void showInputs(){
		//初始显示
		kInput.setVisibility(View.VISIBLE);
		dInput.setVisibility(View.VISIBLE);
		incrementInput.setVisibility(View.VISIBLE);
		kLabel.setVisibility(View.VISIBLE);
		dLabel.setVisibility(View.VISIBLE);		
		incrementLabel.setVisibility(View.VISIBLE);
		nextPointButton.setVisibility(View.VISIBLE);
		centerPileButton.setVisibility(View.VISIBLE);
		gradientToggle.setVisibility(View.VISIBLE);
		gradientToggle.setChecked(false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		initViews();
		
		// Record starts disabled; onCommand3 ignores the hardware key while it stays disabled.
		recordButton.setEnabled(false);
		// Only the done action from the D and angle fields starts a calculation; K and increment
		// have no editor listener.
		dInput.setOnEditorActionListener(this);
		jiajiaoInput.setOnEditorActionListener(this);
		kInput.setFocusable(true);
		kInput.requestFocus();
				
		// Station name and prism height are shown only for the instrument types that subtract
		// heightRef in onElementReady. MainActivity.station is read on this path.
		if(MainActivity.instrument != null&&(MainActivity.instrument instanceof OffsetCoordinateHandler||(MainActivity.instrument instanceof PositionParser)||(MainActivity.instrument instanceof OffsetCoordinateHandler)||(MainActivity.instrument instanceof ProjectedPointParser)||(MainActivity.instrument instanceof CsvMeasureParser)||(MainActivity.instrument instanceof FourPartProtocol)||(MainActivity.instrument instanceof NikonProtocol)||(MainActivity.instrument instanceof RuideProtocol))){
			stationNameLabel.setText("测站点："+MainActivity.station.getName());
			heightLabel.setText("棱镜高："+MainActivity.heightRef);
		}else{
			stationNameLabel.setVisibility(View.GONE);
			heightLabel.setVisibility(View.GONE);
		}
		View.OnClickListener buttonListener = new SettingOutButtonClickListener(this);
		calButton.setOnClickListener(buttonListener);
		surveyButton.setOnClickListener(buttonListener);
		recordButton.setOnClickListener(new RecordClickListener2(this));
		nextPointButton.setOnClickListener(buttonListener);
		centerPileButton.setOnClickListener(new SideMenuClickListener(this));
		dInput.addTextChangedListener(new CustomValueWatcher(this));
		nextPointButton.setOnLongClickListener(new PreviousPointLongClickListener(this));
		
		// Thickness and angle start hidden. The gradient toggle listener, installed last, controls
		// them afterwards.
		thicknessLabel.setVisibility(View.GONE);
		jiajiaoLabel.setVisibility(View.GONE);
		thicknessInput.setVisibility(View.GONE);
		jiajiaoInput.setVisibility(View.GONE);
		
		gradientToggle.setOnCheckedChangeListener(new ExtraToggleListener(this));
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results are passed to every child page so that pages which started an activity receive
		// its answer. Older support libraries can return null here when no child exists.
		List<Fragment> frags = getChildFragmentManager().getFragments();
		if (frags == null) {
			return;
		}
		for (Fragment f : frags) {
			f.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Uses the same index scheme as SideMenuCreator. With a blank K it only shows a toast and
	 * returns true.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem option) {
		// 右键菜单
		if("".equals(kInput.getText().toString().trim())){
			Toast.makeText(getActivity(), "选择边桩前请先填写里程", Toast.LENGTH_SHORT).show();
		}
		else{
			// Picking a pile switches to index mode. From here on, onEditorAction recomputes D
			// from the index and ignores typed text until something clears usePlateIndex.
			usePlateIndex=true;
			selectedPlateIndex=option.getItemId();
			Log.i("selectPlateIndex=", selectedPlateIndex +"");
			if(selectedPlateIndex==0)
			{
				centerPileButton.setText("中    桩");
				centerPileLabel="中    桩";
			}
			else if(selectedPlateIndex-1 < MainActivity.road.getSamples().size())
			{
				centerPileButton.setText(((Profile) MainActivity.road.getSamples().get(selectedPlateIndex-1)).getName());
				centerPileLabel=centerPileButton.getText().toString();
			}
			else if(selectedPlateIndex-MainActivity.road.getSamples().size()-1 < MainActivity.road.getSegments().size())
			{
				centerPileButton.setText(((Profile) MainActivity.road.getSegments().get(selectedPlateIndex-MainActivity.road.getSamples().size()-1)).getName());
				centerPileLabel=centerPileButton.getText().toString();
			}
			try {
			double settingOutOffset = computeStationOffset(selectedPlateIndex);
			// dInput shows the formatted value while dInputText keeps the full double. setText
			// also fires the CustomValueWatcher attached to dInput.
			dInput.setText(Util.formatDouble(settingOutOffset,MainActivity.notNumberDigits));
			dInputText=settingOutOffset+"";
			} catch (NumberFormatException e) {
				Toast.makeText(getActivity(), "数值格式不正确", Toast.LENGTH_SHORT).show();
				return true;
			}
			return super.onContextItemSelected(option);
		}
		return true;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		//项目线路为空时提示新建线路
		if(MainActivity.project.getLabel().isEmpty()){
			Toast.makeText(getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
		}
		getActivity().setTitle("放样");
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).getSupportActionBar()
					.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		}
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Group 0 items are hidden. The station (22) and home (23) items added here are handled by
		// id in onOptionsItemSelected.
		menu.setGroupVisible(0, false);
		menu.add(2, 22, 21, "测站").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(2, 23, 22, "首页").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {		
		try {
			// If the database cannot open, recordDatabase stays null. onDestroyView checks for
			// that before closing.
			recordDatabase = new SettingOutRecordDao(getActivity());
		} catch (Exception e1) {
			Toast.makeText(getActivity(), "打开记录数据库失败，请尝试删除settingout_record.db", Toast.LENGTH_LONG).show();
			e1.printStackTrace();
		}
		// While registered, MainActivity delivers instrument data and commands to this fragment.
		// onDestroyView clears the registration.
		MainActivity.observeListener=this;
		vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		View surveyOutView = inflater.inflate(R.layout.settingout_frame,
				container, false);
		tabHost = (TabHost) surveyOutView.findViewById(android.R.id.tabhost);
		tabHost.setup();
		viewPager = (ViewPager) surveyOutView.findViewById(R.id.settingout_pager);
		pagerAdapter = new TabPagerAdapter(getActivity(),getChildFragmentManager(), tabHost, viewPager);
		// The design page is added first and the survey page second. Every fragmentTag lookup
		// relies on positions 0 and 1 meaning this order.
		pagerAdapter.addTab(tabHost.newTabSpec("settingout_design").setIndicator("设计坐标"),SettingOutDesignFragment.class, null);
		
		pagerAdapter.addTab(tabHost.newTabSpec("settingout_survey").setIndicator("实测坐标"),SurveyPointFragment.class, null);
		return surveyOutView;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering stops callbacks from reaching views that are gone.
		MainActivity.observeListener=null;
		if(recordDatabase!=null){
			recordDatabase.close();
		}
		vibrator.cancel();
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Other IME actions fall through and are consumed without doing anything, because the
		// method always returns true.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// Clears the design page and reloads the survey page's station before any new result
			// is written.
			refreshPages();

			if (MainActivity.project.getLabel().isEmpty()) {
				Toast.makeText(getActivity(),
						"项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
			} else {
				int result = 0;
				calculator = new Calculator(
						MainActivity.road);
				stationK = 0;
				stationD = 0;
				stationIncrement = 0;
				// 90 is the angle used when the angle field is blank. A typed angle replaces it
				// below.
				jiajiaoText="90";
				stationThickness = 0;
				designX=0;
				designY=0;
				bearing=0;
				heightOffset=0;
				designAngle=0;
				try {
				if (!"".equals(kInput.getText().toString().trim())) {
					kInputText = kInput.getText().toString();
					stationK = calculator.parseStation(kInputText);
				}
				// In index mode D comes from the pile index and is written back into dInput, so
				// the typed D is ignored.
				if(!usePlateIndex){
					if (!"".equals(dInput.getText().toString().trim())) {
						stationD = Double.parseDouble(dInput.getText().toString());
						dInputText = dInput.getText().toString();
					}
				}else{
					stationD=computeStationOffset(selectedPlateIndex);
					dInput.setText(Util.formatDouble(stationD,MainActivity.notNumberDigits));
					dInputText=dInput.getText().toString();
				}
				if (!"".equals(incrementInput.getText().toString().trim())) {
					stationIncrement = Double.parseDouble(incrementInput
							.getText().toString());
					incrementText = incrementInput.getText().toString();
				}
				// beta is parsed only to reject text that is not a number. The calculation
				// converts jiajiaoText itself.
				if (!"".equals(jiajiaoInput.getText().toString().trim())) {
					// 校验夹角是否为数字
					double beta = Double.parseDouble(jiajiaoInput.getText()
							.toString());
					jiajiaoText = jiajiaoInput.getText().toString();
				}
				if (!"".equals(thicknessInput.getText().toString().trim())) {
					stationThickness = Double.parseDouble(thicknessInput
							.getText().toString());
					thicknessText = thicknessInput.getText().toString();
				}
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(),
							"数值格式不正确", Toast.LENGTH_SHORT).show();
					return true;
				}
				
				result = checkStation(stationK);
				
				// A horizontal result needs the horizontal check to pass, that is result 0 or 1.
				if(result == 0 || result ==1)
				{				
					// jiajiaoText is read as degrees-minutes-seconds text and converted to radians
					// for computePoint.
					double radian = Util.dmsToRadians(jiajiaoText);
					// 得到计算结果CurveResult
					CurveResult designCurve = calculator.computePoint(
							stationK, stationD, radian);
					designX = designCurve.getX();
					designY = designCurve.getY();
					designAngle = designCurve.getAzimuth();
				}
				
				// The vertical result needs the vertical check to pass, that is result 0 or 2.
				// bearing receives the centre-line elevation. heightOffset is the elevation at
				// offset D minus the thickness; for example, 102.450 − 0.200 = 102.250.
				if(result ==0 || result ==2)
				{
					bearing=calculator.getCenterElevation(stationK);
					heightOffset=calculator.getElevation(stationK,stationD)-stationThickness;
				}
				if(result ==3)
				{
					refreshPages();
				}
				// Pages are updated only when the horizontal point exists. For result 1 the
				// elevation values shown are the zeros set above.
				if(result ==0 || result ==1)
				{
					SettingOutDesignFragment designFragment = (SettingOutDesignFragment) getChildFragmentManager().findFragmentByTag(fragmentTag(
							viewPager.getId(), 0));
					designFragment.showCoordinates(designX, designY, heightOffset, bearing,designAngle);
					SurveyPointFragment surveyFragment = (SurveyPointFragment) getChildFragmentManager().findFragmentByTag(fragmentTag(viewPager.getId(), 1));
					surveyFragment.showPoint(designX, designY, heightOffset, stationK);
				}
				//隐藏软键盘
				if (this.getActivity().getCurrentFocus() != null)
					((InputMethodManager) this.getActivity()
							.getApplicationContext().getSystemService(
									Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(this.getActivity()
									.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return true;
	}	
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// Item 23 opens the home screen, using the legacy variant below API 11, and closes the
		// soft keyboard. Item 22 opens the station screen.
		if (item.getItemId() == 23) {
			if (getActivity() instanceof MainActivity) {
				if(Build.VERSION.SDK_INT < 11){
					((MainActivity) getActivity()).showFragment(new HomeFragmentLegacy(),"shortcut");
				}
				else{
					((MainActivity)getActivity()).showFragment(new ShortcutFragment(),"shortcut");}
			}
			// 隐藏软键盘
			if (this.getActivity().getCurrentFocus() != null)
				((InputMethodManager) this.getActivity()
						.getApplicationContext().getSystemService(
								Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(this.getActivity()
								.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (item.getItemId() == 22) {
			if (getActivity() instanceof MainActivity) {
				((MainActivity)getActivity()).showFragment(new StationFragment(),"station");
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
