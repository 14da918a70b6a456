/*
 * Drives a side-slope staking screen. A measured easting, northing and elevation comes from the
 * text fields, the clipboard listener or an instrument through onElementReady. It is located
 * against the shared route in MainActivity.road to get mileage and offset. The result is then
 * drawn as a cross-section chart with the slope face, the measured point and displacement arrows,
 * and the labels are filled in. Startup order is onCreateView, which registers the listener and
 * opens the record DAO, then onCreate, which styles the renderer, then onActivityCreated, which
 * binds views and builds the chart. Each calculation runs checkPoint, which sets checkResult,
 * before refreshSideView reads it.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.fenralio.surveyor.activity.BroswerActivity;
import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.CommandListener;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.database.SideRecordDao;
import cn.fenralio.surveyor.listener.DataCallback;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Point3D;
import cn.fenralio.surveyor.model.Profile;
import cn.fenralio.surveyor.model.Traverse;
import cn.fenralio.surveyor.model.TraversePoint;
import cn.fenralio.surveyor.curve.CurveSegment;
import cn.fenralio.surveyor.curve.EndPoint;
import cn.fenralio.surveyor.curve.OffsetResult;
import cn.fenralio.surveyor.curve.StraightSegment;
import cn.fenralio.surveyor.model.vertical.VerticalCurveElement;
import cn.fenralio.surveyor.model.vertical.VerticalPointElement;
import cn.fenralio.surveyor.protocol.CsvMeasureParser;
import cn.fenralio.surveyor.protocol.FourPartProtocol;
import cn.fenralio.surveyor.protocol.NikonProtocol;
import cn.fenralio.surveyor.protocol.OffsetCoordinateHandler;
import cn.fenralio.surveyor.protocol.PositionParser;
import cn.fenralio.surveyor.protocol.ProjectedPointParser;
import cn.fenralio.surveyor.protocol.RuideProtocol;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.roadsurveyor.devhn.R;

import java.util.ArrayList;

/**
 * Three roles meet here: editor Done key on the z field, DataCallback for coordinates pushed by an
 * instrument, and CommandListener, which maps remote commands one to three onto the calculate,
 * survey and record buttons.
 */
public class SideSurveyFragment extends SherlockFragment 
	implements TextView.OnEditorActionListener,DataCallback,CommandListener{

	TextView stationNameLabel,prismHeightLabel,xLabel,yLabel,zLabel;//面板变量区部件
	TextView nearbyLabel,mileageLabel,offsetLabel,centerLabel,sideNameLabel,typeLabel;
	TextView horizontalMoveLabel,verticalMoveLabel;
	/**
	 * Rebuilt from MainActivity.road before each calculation, so a changed route is always picked
	 * up.
	 */
	Calculator calculator;
	/**
	 * Last accepted measurement. pointZ is the value refreshSideView compares against slope
	 * elevations. nearbyValue stays 0 when no nearby station was entered.
	 */
	double pointX,pointY,pointZ,nearbyValue;
	EditText xField,yField,zField,nearbyField;//x ,y ,z
	Button calcButton,surveyButton,recordButton,pasteButton,clearButton;
	ToggleButton sideToggle;
	RadioGroup radioGroup;
	RadioButton radioFirst,radioSecond,radioThird;
	private Vibrator vibrator;
	/**
	 * Static, so the typed text outlives this fragment instance; bindViews writes these strings
	 * back into the fields. onEditorAction stores them before parsing, so text that fails to parse
	 * is still restored next time.
	 */
	static String savedX = "";
	static String savedY = "";
	static String savedZ = "";
	static String savedNearby="";
	SideRecordDao recordDb;
	org.achartengine.GraphicalView chartView;
	/**
	 * Written by every checkPoint call, even one that reports an error; refreshSideView reads it,
	 * so it must only run after a checkPoint that returned 0.
	 */
	private OffsetResult checkResult;
	/**
	 * Both chart objects may be replaced in onCreate from saved state before the chart view is
	 * built over them in onActivityCreated.
	 */
	private org.achartengine.model.XYMultipleSeriesDataset dataset = new org.achartengine.model.XYMultipleSeriesDataset();// 统计图
	private org.achartengine.renderer.XYMultipleSeriesRenderer renderer = new org.achartengine.renderer.XYMultipleSeriesRenderer();// 统计图
	/**
	 * Selects the reference for displacement: 1 and 2 measure against a fixed edge of the matching
	 * slope node (start or end, swapped between fill and cut), and any other value, 0 by default,
	 * interpolates on the slope face.
	 */
	int mode=0;
	ArrayList<String> history = new ArrayList<String>();
	// 校验点位，返回0表示可以计算，1为竖曲线问题，3为平曲线问题
	final int checkPoint(final double x, final double y){
		StringBuilder errorMessage = new StringBuilder();
		StringBuilder errorDetails = new StringBuilder();
		DataChannel road = MainActivity.road;
		// locatePoint runs before any list is checked, so checkResult is replaced even when the
		// route turns out to be empty.
		checkResult = new Calculator(road).locatePoint(x,y);
		if(road.isVisible()){
			if(road.getLabels().isEmpty()){
				errorMessage.append("平曲线元素为空");
			}else if(checkResult.isOutOfRange()){
				errorMessage.append("超出路线定义里程范围");
			}else if(checkResult.isTimedOut()){
				errorMessage.append("计算超时，请尝试填写待算桩附近桩号");
			}else if(road.getMarks().isEmpty()){
				errorDetails.append("\n竖曲线元素为空");
			}else {
				// m is the element count; the bounds below read index 0 and m-1 only after the
				// last element is known not to be a VerticalPointElement.
				int m =road.getMarks().size();
				if (road.getMarks().get(m-1) instanceof VerticalPointElement){
					errorDetails.append("\n高程计算失败\n竖曲线最后一个元素必须为点");
				}else if(checkResult.getMileage() < ((VerticalCurveElement) road.getMarks().get(0)).getStartMileage() ||
						checkResult.getMileage() > ((VerticalCurveElement) road.getMarks().get(m-1)).getEndMileage()){
					errorDetails.append("\n该点超出竖曲线界限");
				}
			}
		}else{
			if(road.getValues().isEmpty()){
				errorMessage.append("平曲线元素为空");
			}else if (checkResult.isOutOfRange()) {
				errorMessage.append("超出路线定义里程范围");
			}else if(checkResult.isTimedOut()){
				errorMessage.append("计算超时，请尝试填写待算桩附近桩号");
			}else if(road.getMarks().isEmpty()){
				errorDetails.append("\n竖曲线元素为空");
			}else {
				int m =road.getMarks().size();
				if (road.getMarks().get(m-1) instanceof VerticalPointElement){
					errorDetails.append("\n高程计算失败\n竖曲线最后一个元素必须为点");
				}else if(checkResult.getMileage() < ((VerticalCurveElement) road.getMarks().get(0)).getStartMileage() ||
						checkResult.getMileage() > ((VerticalCurveElement) road.getMarks().get(m-1)).getEndMileage()){
					errorDetails.append("\n该点超出竖曲线界限");
				}
			}
		}
		// The trimmed text is tested instead of the raw builder. Every vertical message starts
		// with a newline, which keeps the two builders' messages distinct when shown.
		if(!("".equals(errorMessage.toString().trim()))){
			Toast.makeText(getActivity(), errorMessage.toString()+errorDetails.toString(), Toast.LENGTH_LONG).show();
			return 3;
		}else if (!("".equals(errorDetails.toString().trim()))) {
			// Toast.makeText accepts any CharSequence, so the builder is passed as is; its leading
			// newline shows as a blank first line.
			Toast.makeText(getActivity(), errorDetails, Toast.LENGTH_LONG).show();
			return 1;
		}else{
			return 0;
		}
	}
	// 带附近桩号的点位校验
	final int checkPoint(final double x, final double y, final double z){
		StringBuilder errorMessage = new StringBuilder();
		StringBuilder errorDetails = new StringBuilder();
		DataChannel road = MainActivity.road;
		// The third argument is handed straight to locatePointNear; despite its name it carries
		// the nearby mileage parsed by Calculator.parseStation.
		checkResult = new Calculator(road).locatePointNear(x,y,z);
		if(road.isVisible()){
			if(road.getLabels().isEmpty()){
				errorMessage.append("平曲线元素为空");
			}else if(checkResult.isOutOfRange()){
				errorMessage.append("超出路线定义里程范围");
			}else if(checkResult.isTimedOut()){
				errorMessage.append("计算超时，请尝试填写待算桩附近桩号");
			}else if(road.getMarks().isEmpty()){
				errorDetails.append("\n竖曲线元素为空");
			}else {
				int m =road.getMarks().size();
				if (road.getMarks().get(m-1) instanceof VerticalPointElement){
					errorDetails.append("\n高程计算失败\n竖曲线最后一个元素必须为点");
				}else if(checkResult.getMileage() < ((VerticalCurveElement) road.getMarks().get(0)).getStartMileage() ||
						checkResult.getMileage() > ((VerticalCurveElement) road.getMarks().get(m-1)).getEndMileage()){
					errorDetails.append("\n该点超出竖曲线界限");
				}
			}
		}else{
			if(road.getValues().isEmpty()){
				errorMessage.append("平曲线元素为空");
			}else if (checkResult.isOutOfRange()) {
				errorMessage.append("超出路线定义里程范围");
			}else if(checkResult.isTimedOut()){
				errorMessage.append("计算超时，请尝试填写待算桩附近桩号");
			}else if(road.getMarks().isEmpty()){
				errorDetails.append("\n竖曲线元素为空");
			}else {
				int m =road.getMarks().size();
				if (road.getMarks().get(m-1) instanceof VerticalPointElement){
					errorDetails.append("\n高程计算失败\n竖曲线最后一个元素必须为点");
				}else if(checkResult.getMileage() < ((VerticalCurveElement) road.getMarks().get(0)).getStartMileage() ||
						checkResult.getMileage() > ((VerticalCurveElement) road.getMarks().get(m-1)).getEndMileage()){
					errorDetails.append("\n该点超出竖曲线界限");
				}
			}
		}
		if(!("".equals(errorMessage.toString().trim()))){
			Toast.makeText(getActivity(), errorMessage.toString()+errorDetails.toString(), Toast.LENGTH_LONG).show();
			return 3;
		}else if (!("".equals(errorDetails.toString().trim()))) {
			Toast.makeText(getActivity(), errorDetails, Toast.LENGTH_LONG).show();
			return 1;
		}else{
			return 0;
		}
	}
	
	/**
	 * Posting with zero delay still defers KeyboardToggleTask to a later turn of the current
	 * thread's looper, so it runs after the event now being handled has finished.
	 */
	void disableEditTextSoftKey(boolean losefocus){
		final boolean loseFocus = losefocus;
		new Handler().postDelayed(new KeyboardToggleTask(this,loseFocus),0);
		}	
	// 判断里程是否在范围内
	boolean isOutOfRange(double sd){
		DataChannel ssdd = MainActivity.road;
		if(ssdd.isVisible()){
			int i = ssdd.getLabels().size();
			if(ssdd.getLabels().get(0) instanceof StraightSegment){
				if (sd < ((StraightSegment) ssdd.getLabels().get(0)).getAzimuth()){
					Toast.makeText(getActivity(), "附近桩里程不能小于开始桩号", Toast.LENGTH_SHORT).show();
					return true;
				}
			}
			if(ssdd.getLabels().get(i-1) instanceof EndPoint){
				if (sd > ((EndPoint) ssdd.getLabels().get(i-1)).getMileage()){
					Toast.makeText(getActivity(), "附近桩里程不能大于结束桩号", Toast.LENGTH_SHORT).show();
					return true;
				}
			}
		}else{
			int k = ssdd.getValues().size();
				if(sd < ((CurveSegment)ssdd.getValues().get(0)).getStartPoint().getMileage()){
					Toast.makeText(getActivity(), "附近桩里程不能小于开始桩号", Toast.LENGTH_SHORT).show();
					return true;
				}else if(sd > ((CurveSegment)ssdd.getValues().get(k-1)).getEndPoint().getMileage()){
					Toast.makeText(getActivity(), "附近桩里程不能大于结束桩号", Toast.LENGTH_SHORT).show();
					return true;
				}
		}
		return false;
	}
	// 改变文本颜色
	final void applyTextColors(){
		// White input text on the dark Theme_Sherlock, black on any other theme; only the x, y and
		// z fields are recoloured.
		if(MainActivity.themeRes==R.style.Theme_Sherlock){
			xField.setTextColor(Color.rgb(255, 255, 255));
			yField.setTextColor(Color.rgb(255, 255, 255));
			zField.setTextColor(Color.rgb(255, 255, 255));
			}else{
			xField.setTextColor(Color.rgb(0,0,0));
			yField.setTextColor(Color.rgb(0,0,0));
			zField.setTextColor(Color.rgb(0,0,0));
			}
		}
	// 读取剪切板
	@SuppressWarnings("deprecation") final String readClipboard() {
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard.hasText())
			{
				return clipboard.getText().toString();
			}
		return null;
		}
	@Override
	public void onCommand1(){
		calcButton.performClick();
		if(MainActivity.vibratorFeedback) vibrator.vibrate(50);}
	@Override
	public void onElementReady(Point3D point) {
		if(point == null){
			Toast.makeText(getActivity(), "读取坐标失败，请重试", Toast.LENGTH_LONG).show();
			return;
			}
		// With no instrument connected, z stays 0. The listed protocol types get
		// MainActivity.heightRef subtracted, the value shown in prismHeightLabel; any other
		// instrument keeps the raw Z. Example: Z 105.300 with heightRef 1.5 gives 103.800.
		double z = 0;
		if(MainActivity.instrument != null){
			if (!(MainActivity.instrument instanceof OffsetCoordinateHandler)
					&&!(MainActivity.instrument instanceof PositionParser)
					&&!(MainActivity.instrument instanceof OffsetCoordinateHandler)
					&&!(MainActivity.instrument instanceof ProjectedPointParser)
					&&!(MainActivity.instrument instanceof CsvMeasureParser)
					&&!(MainActivity.instrument instanceof FourPartProtocol)
					&&!(MainActivity.instrument instanceof NikonProtocol)
					&&!(MainActivity.instrument instanceof RuideProtocol))
			{
				z = point.getZ();
				}else{
					z = point.getZ()-MainActivity.heightRef;
					}
			}
		// The fields are filled even when the project has no route, so the reading is not lost;
		// they show values rounded to notNumberDigits.
		xField.setText(Util.formatDouble(point.getX(), MainActivity.notNumberDigits));
		yField.setText(Util.formatDouble(point.getY(), MainActivity.notNumberDigits));
		zField.setText(Util.formatDouble(z, MainActivity.notNumberDigits));
		if(MainActivity.project.getLabel().isEmpty()) Toast.makeText(getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
		else{
			calculator = new Calculator(MainActivity.road);
			// The saved strings use String.valueOf, so they hold full double precision, not the
			// rounded text shown in the fields.
			pointX = point.getX();
			savedX = String.valueOf(pointX);
			pointY = point.getY();
			savedY = String.valueOf(pointY);
			pointZ = z;
			savedZ = String.valueOf(pointZ);
			nearbyValue = 0;
			// 附近桩是否输入
			try {
			if(!"".equals(nearbyField.getText().toString().trim())){ 
				savedNearby = nearbyField.getText().toString();
				// As with the buttons, the nearby station goes through parseStation and its range
				// check; non-numeric text shows a toast and ends the update. An empty field leaves
				// savedNearby unchanged.
				nearbyValue = calculator.parseStation(savedNearby);
				if (isOutOfRange(nearbyValue)) {
					return;
				}
				}
			} catch (NumberFormatException e) {
				Toast.makeText(getActivity(), "数值格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			// Holds checkPoint's return code (0, 1 or 3), not an Android Intent; only 0 leads to a
			// chart refresh.
			int intent = 0;
			if(!"".equals(nearbyField.getText().toString().trim())){
				intent = checkPoint(pointX,pointY,nearbyValue);
				}else
				intent = checkPoint(pointX,pointY);
			if(intent == 0) refreshSideView();
			}
	}

	@Override
	public void onMessage(String message) {
	}
	// 实测计算页面更新
	public void refreshSideView() {
		DataChannel road = MainActivity.road;
		calculator = new Calculator(road);
		String sd = road.formatValue(calculator.formatStation(checkResult.getMileage()),true); // 里程
		double offs = checkResult.getOffset();// 偏距
		// Sign decides the side: a negative offset is shown as left with its magnitude, zero or
		// positive as right. Example: -3.2 becomes left 3.20 with two digits.
		String pl = (offs>=0) ? "右 "+Util.formatDouble(offs,MainActivity.notNumberDigits) :
								"左 "+Util.formatDouble(offs*(-1.0),MainActivity.notNumberDigits);
		String zx = Util.formatDouble(calculator.getCenterElevation(checkResult.getMileage()), MainActivity.notNumberDigits);// 中桩
		String bgm = "";
		// 边坡
		String name = "当前里程未定义边坡";
		Traverse sideSlope = null;
		double Xup = 0;
		double Xdown = 0;
		// 位移
		String Upanddown = "";
		String leftandright = "";
		// The side is chosen by comparing the offset with road.getMinValue(), not with zero. The
		// left side searches getNotes and the right side searches getExtras. The first Traverse
		// whose start-to-end mileage range contains the current mileage wins, and the loop stops
		// there.
		if (checkResult.getOffset()-road.getMinValue()<0){
			for(int j = 0; j < road.getNotes().size(); j++){
				if(checkResult.getMileage()>=((Traverse) road.getNotes().get(j)).getStartValue()
						&&checkResult.getMileage()<=((Traverse) road.getNotes().get(j)).getEndValue()){
					name = ((Traverse) road.getNotes().get(j)).getName();
					sideSlope = (Traverse) road.getNotes().get(j);
					break;
				}else {
					name = "当前里程未定义边坡";
				}
			}
		}else{
			for(int j = 0; j < road.getExtras().size(); j++){
				if(checkResult.getMileage()>=((Traverse) road.getExtras().get(j)).getStartValue()
						&&checkResult.getMileage()<=((Traverse) road.getExtras().get(j)).getEndValue()){
					name = ((Traverse) road.getExtras().get(j)).getName();
					sideSlope = (Traverse) road.getExtras().get(j);
					break;
				}else {
					name = "当前里程未定义边坡";
				}
			}
		}
		if(sideSlope != null){
			// edgeH is the offset of the slope's starting edge. It starts at getMinValue() minus
			// or plus half of getTolerance(), then each profile's evaluateEasing at this mileage
			// widens it outward. Example: minValue 0, tolerance 12 and one left profile giving 0.5
			// yield -6.5.
			double edgeH = 0;
			if (checkResult.getOffset()-road.getMinValue()<0) {
				edgeH = road.getMinValue() - road.getTolerance()/2.0;
				for(Profile section : (ArrayList<Profile>) road.getSamples()){
					edgeH -= section.evaluateEasing(checkResult.getMileage());
				}
			}else{
				edgeH = road.getMinValue() + road.getTolerance()/2.0;
				for(Profile section : (ArrayList<Profile>) road.getSegments()){
					edgeH += section.evaluateEasing(checkResult.getMileage());
				}
			}
			// The design elevation at edgeH is the anchor that propagate uses to lay out the slope
			// nodes for this mileage.
			double ordinate = calculator.getElevation(checkResult.getMileage(), edgeH);
			sideSlope.propagate(checkResult.getMileage(), ordinate, edgeH);
			// isReversed marks a fill slope; every other slope is treated as cut, and this also
			// decides the elevation order the node search expects.
			bgm = sideSlope.isReversed() ? "填方" : "挖方";
			if (!sideSlope.getNodes().isEmpty()) {
				// The displacement line is three points forming an L between the measured point
				// and the reference, with one arrow annotation at the middle of each leg.
				final org.achartengine.model.XYSeries deltaSeries = new org.achartengine.model.XYSeries("位移");// 位移线
				final double[] delta = { 0, 0, 0 };
				final double[] ht = { 0, 0, 0 };
				int size = sideSlope.getNodes().size();
				// Fill nodes run downward: each node's start elevation is at or above its end. A
				// pointZ above the first node clamps to it, and one below the last node clamps to
				// that. Otherwise the first node whose elevation span contains pointZ is taken. If
				// no span contains it, stnNode stays null and the no-face message is shown.
				if (sideSlope.isReversed()) {
					TraversePoint stnNode = null;
					if (pointZ>((TraversePoint) sideSlope.getNodes().get(0)).getStartElevation()) {
						stnNode = (TraversePoint) sideSlope.getNodes().get(0);
					}else if(pointZ<((TraversePoint) sideSlope.getNodes().get(size-1)).getEndElevation()){
						stnNode = (TraversePoint) sideSlope.getNodes().get(size-1);
					}else{
						for(int k = 0; k < sideSlope.getNodes().size(); k++){
							if(pointZ<=((TraversePoint) sideSlope.getNodes().get(k)).getStartElevation()
									&&pointZ>=((TraversePoint) sideSlope.getNodes().get(k)).getEndElevation()){
								stnNode = (TraversePoint) sideSlope.getNodes().get(k);
								break;
							}
						}
					}
					if (stnNode != null) {
						// Mode 2 measures against the node's end corner. The L is ordered by
						// offset so the line runs left to right, and the 0.000001 nudge keeps the
						// vertical leg's two points at distinct x values. Example: offset 8.0, end
						// offset 6.5, pointZ 101.2 and end elevation 100.0 give "← 1.50 m" and "↓
						// 1.20 m".
						if (mode == 2) {
							if(checkResult.getOffset() < stnNode.getEndOffset()){
								delta[0] = checkResult.getOffset();
								ht[0] = pointZ;
								delta[1] = stnNode.getEndOffset();
								ht[1] = pointZ;
								delta[2] = stnNode.getEndOffset()+0.000001;
								ht[2] = stnNode.getEndElevation();				
								deltaSeries.addAnnotation(checkResult.getOffset()-stnNode.getEndOffset()>0?"←":"→", (delta[0]+delta[1])/2.0,(ht[0]+ht[1])/2.0);
								deltaSeries.addAnnotation(pointZ-stnNode.getEndElevation()>0?"↓":"↑", (delta[1]+delta[2])/2.0,(ht[1]+ht[2])/2.0);
							}else{
								delta[0] = stnNode.getEndOffset();
								ht[0] = stnNode.getEndElevation();
								delta[1] = stnNode.getEndOffset()+0.000001;
								ht[1] = pointZ;
								delta[2] = checkResult.getOffset();
								ht[2] = pointZ;
								deltaSeries.addAnnotation(checkResult.getOffset()-stnNode.getEndOffset()>0?"←":"→", (delta[1]+delta[2])/2.0,(ht[1]+ht[2])/2.0);
								deltaSeries.addAnnotation(pointZ-stnNode.getEndElevation()>0?"↓":"↑", (delta[0]+delta[1])/2.0,(ht[0]+ht[1])/2.0);
							}
							Upanddown = pointZ-stnNode.getEndElevation()>0? "↓ "+Util.formatDouble(pointZ-stnNode.getEndElevation(), MainActivity.notNumberDigits)+" m": 
								"↑ "+Util.formatDouble(stnNode.getEndElevation()-pointZ, MainActivity.notNumberDigits)+" m" ;
							if (checkResult.getOffset()-stnNode.getEndOffset() > 0) {
								Xup = checkResult.getOffset()-stnNode.getEndOffset();
								leftandright = "← "+Util.formatDouble(Xup, MainActivity.notNumberDigits)+" m";
							}else {
								Xdown = stnNode.getEndOffset()-checkResult.getOffset();
								leftandright = "→ "+Util.formatDouble(Xdown, MainActivity.notNumberDigits)+" m";
							}
						} 
						else if (mode == 1) {
							if(checkResult.getOffset() < stnNode.getStartOffset()){
								delta[0] = checkResult.getOffset();
								ht[0] = pointZ;
								delta[1] = stnNode.getStartOffset();
								ht[1] = pointZ;
								delta[2] = stnNode.getStartOffset()+0.000001;
								ht[2] = stnNode.getStartElevation();
								deltaSeries.addAnnotation(checkResult.getOffset()-stnNode.getStartOffset()>0?"←":"→", (delta[0]+delta[1])/2.0,(ht[0]+ht[1])/2.0);
								deltaSeries.addAnnotation(pointZ-stnNode.getStartElevation()>0?"↓":"↑", (delta[1]+delta[2])/2.0,(ht[1]+ht[2])/2.0);
							}else{
								delta[0] = stnNode.getStartOffset();
								ht[0] = stnNode.getStartElevation();
								delta[1] = stnNode.getStartOffset()+0.000001;
								ht[1] = pointZ;
								delta[2] = checkResult.getOffset();
								ht[2] = pointZ;
								deltaSeries.addAnnotation(checkResult.getOffset()-stnNode.getStartOffset()>0?"←":"→", (delta[1]+delta[2])/2.0,(ht[1]+ht[2])/2.0);
								deltaSeries.addAnnotation(pointZ-stnNode.getStartElevation()>0?"↓":"↑", (delta[0]+delta[1])/2.0,(ht[0]+ht[1])/2.0);
							}
							Upanddown = pointZ-stnNode.getStartElevation()>0? "↓ "+Util.formatDouble(pointZ-stnNode.getStartElevation(), MainActivity.notNumberDigits)+" m": 
								"↑ "+Util.formatDouble(stnNode.getStartElevation()-pointZ, MainActivity.notNumberDigits)+" m" ;
							if (checkResult.getOffset()-stnNode.getStartOffset() > 0) {
								Xup = checkResult.getOffset()-stnNode.getStartOffset();
								leftandright = "← "+Util.formatDouble(Xup, MainActivity.notNumberDigits)+" m" ;
							}else {
								Xdown = stnNode.getStartOffset()-checkResult.getOffset();
								leftandright = "→ "+Util.formatDouble(Xdown, MainActivity.notNumberDigits)+" m";
							}
						} 
						else {
							// Mode 0 measures along the slope face instead of to a corner. x_point
							// is the offset where the face reaches pointZ, and y_point is the face
							// elevation at the measured offset.
							double x_point = 0;double y_point = 0;
							// 按实测高程在坡面上插值求水平位置
							if (pointZ>((TraversePoint) sideSlope.getNodes().get(0)).getStartElevation()) {
								x_point = ((TraversePoint) sideSlope.getNodes().get(0)).getStartOffset();
							}else if(pointZ<((TraversePoint) sideSlope.getNodes().get(size-1)).getEndElevation()){
								x_point = ((TraversePoint) sideSlope.getNodes().get(size-1)).getEndOffset();
							}else{
								for(int k = 0; k < sideSlope.getNodes().size(); k++){
									if(pointZ<=((TraversePoint) sideSlope.getNodes().get(k)).getStartElevation()
											&&pointZ>=((TraversePoint) sideSlope.getNodes().get(k)).getEndElevation()){
										x_point = ((TraversePoint) sideSlope.getNodes().get(k)).getStartOffset();
										// Linear interpolation of offset by elevation inside the
										// matched node. Example: a node runs from offset 5 at
										// elevation 100 to offset 8 at 98, and pointZ is 99. Then
										// x_point = 5 + 3 / (-2) × (99 - 100) = 6.5.
										x_point += (((TraversePoint) sideSlope.getNodes().get(k)).getEndOffset() 
												- x_point)/(((TraversePoint) sideSlope.getNodes().get(k)).getEndElevation()
												-((TraversePoint) sideSlope.getNodes().get(k)).getStartElevation())*(pointZ
												-((TraversePoint) sideSlope.getNodes().get(k)).getStartElevation());
										break;
									}
								}
							}
							// 按实测偏距在坡面上插值求高程
							if(Math.abs(checkResult.getOffset()) <= Math.abs(((TraversePoint) sideSlope.getNodes().get(0)).getStartOffset())){
								y_point = ((TraversePoint) sideSlope.getNodes().get(0)).getStartElevation();
							}else if(Math.abs(checkResult.getOffset()) >= Math.abs(((TraversePoint) sideSlope.getNodes().get(sideSlope.getNodes().size()-1)).getEndOffset())){
								y_point = ((TraversePoint) sideSlope.getNodes().get(sideSlope.getNodes().size()-1)).getEndElevation();
							}else {
								// This loop has no break, so at a shared node boundary the later
								// node's value is kept. Example: start 5 at 100, end 8 at 98,
								// offset 6.5 gives slope -0.6667 and y_point 99.0.
								for(int k = 0; k < sideSlope.getNodes().size(); k++){
									if(Math.abs(checkResult.getOffset()) >= Math.abs(((TraversePoint) sideSlope.getNodes().get(k)).getStartOffset())
											&&Math.abs(checkResult.getOffset()) <= Math.abs(((TraversePoint) sideSlope.getNodes().get(k)).getEndOffset())){
										double x_start = ((TraversePoint) sideSlope.getNodes().get(k)).getStartOffset();
										double x_end = ((TraversePoint) sideSlope.getNodes().get(k)).getEndOffset();
										double y_demo = ((TraversePoint) sideSlope.getNodes().get(k)).getStartElevation();
										double k_demo = (((TraversePoint) sideSlope.getNodes().get(k)).getEndElevation()-y_demo)/(x_end-x_start);
										y_point = (checkResult.getOffset()-x_start)*k_demo+y_demo;
									}
								}
							}
							// When the measured offset lies left of x_point, the vertical leg
							// stands at the measured offset (from y_point to pointZ) and the
							// horizontal leg runs on to x_point; otherwise the order is reversed.
							if(checkResult.getOffset()<x_point){
								delta[0] = checkResult.getOffset();
								ht[0] = y_point;
								delta[1] = checkResult.getOffset()+0.000001;
								ht[1] = pointZ;	
								delta[2] = x_point;
								ht[2] = pointZ;
								deltaSeries.addAnnotation(checkResult.getOffset()-x_point>0?"←":"→", (delta[1]+delta[2])/2.0,(ht[1]+ht[2])/2.0);
								deltaSeries.addAnnotation(pointZ-y_point>0?"↓":"↑", (delta[0]+delta[1])/2.0,(ht[0]+ht[1])/2.0);
							}else{
								delta[0] = x_point;
								ht[0] = pointZ;
								delta[1] = checkResult.getOffset();
								ht[1] = pointZ;
								delta[2] = checkResult.getOffset()+0.000001;
								ht[2] = y_point;
								deltaSeries.addAnnotation(checkResult.getOffset()-x_point>0?"←":"→", (delta[0]+delta[1])/2.0,(ht[0]+ht[1])/2.0);
								deltaSeries.addAnnotation(pointZ-y_point>0?"↓":"↑", (delta[1]+delta[2])/2.0,(ht[1]+ht[2])/2.0);
							}
							Upanddown = pointZ-y_point>0? "↓ "+Util.formatDouble(pointZ-y_point, MainActivity.notNumberDigits)+" m": 
								"↑ "+Util.formatDouble(y_point-pointZ, MainActivity.notNumberDigits)+" m" ;
							if (checkResult.getOffset()-x_point > 0) {
								Xup = checkResult.getOffset()-x_point;
								leftandright = "← "+Util.formatDouble(Xup, MainActivity.notNumberDigits)+" m" ;
							}else {
								Xdown = x_point-checkResult.getOffset();
								leftandright = "→ "+Util.formatDouble(Xdown, MainActivity.notNumberDigits)+" m";
							}
						}
					} else {
						Upanddown = "该边坡未定义坡面元素";
						leftandright = "";
					}
				} else {
					// Cut nodes run upward, with each start elevation at or below its end, so
					// every comparison here is the fill branch's mirror. A pointZ below the first
					// node clamps to it, and one above the last node clamps to that.
					TraversePoint stnNode = null;
					if(pointZ<((TraversePoint) sideSlope.getNodes().get(0)).getStartElevation()){
						stnNode = (TraversePoint) sideSlope.getNodes().get(0);
					}else if(pointZ>((TraversePoint) sideSlope.getNodes().get(size-1)).getEndElevation()){
						stnNode = (TraversePoint) sideSlope.getNodes().get(size-1);
					}else{
						for(int k = 0; k < sideSlope.getNodes().size(); k++){
							if(pointZ<=((TraversePoint) sideSlope.getNodes().get(k)).getEndElevation()
									&&pointZ>=((TraversePoint) sideSlope.getNodes().get(k)).getStartElevation()){
								stnNode = (TraversePoint) sideSlope.getNodes().get(k);
								break;
							}
						}
					}
					if (stnNode != null) {
						// In cut, mode 2 uses the node's start corner and mode 1 its end corner,
						// the reverse of the fill assignment.
						if (mode == 2) {
							if(checkResult.getOffset() < stnNode.getStartOffset()){
								delta[0] = checkResult.getOffset();
								ht[0] = pointZ;
								delta[1] = stnNode.getStartOffset();
								ht[1] = pointZ;
								delta[2] = stnNode.getStartOffset()+0.000001;
								ht[2] = stnNode.getStartElevation();
								deltaSeries.addAnnotation(checkResult.getOffset()-stnNode.getStartOffset()>0?"←":"→", (delta[0]+delta[1])/2.0,(ht[0]+ht[1])/2.0);
								deltaSeries.addAnnotation(pointZ-stnNode.getStartElevation()>0?"↓":"↑", (delta[1]+delta[2])/2.0,(ht[1]+ht[2])/2.0);
							}else{
								delta[0] = stnNode.getStartOffset();
								ht[0] = stnNode.getStartElevation();
								delta[1] = stnNode.getStartOffset()+0.000001;
								ht[1] = pointZ;
								delta[2] = checkResult.getOffset();
								ht[2] = pointZ;
								deltaSeries.addAnnotation(checkResult.getOffset()-stnNode.getStartOffset()>0?"←":"→", (delta[1]+delta[2])/2.0,(ht[1]+ht[2])/2.0);
								deltaSeries.addAnnotation(pointZ-stnNode.getStartElevation()>0?"↓":"↑", (delta[0]+delta[1])/2.0,(ht[0]+ht[1])/2.0);
							}
							Upanddown = pointZ-stnNode.getStartElevation()>0? "↓ "+Util.formatDouble(pointZ-stnNode.getStartElevation(), MainActivity.notNumberDigits)+" m": 
								"↑ "+Util.formatDouble(stnNode.getStartElevation()-pointZ, MainActivity.notNumberDigits)+" m" ;
							if (checkResult.getOffset()-stnNode.getStartOffset() > 0) {
								Xup = checkResult.getOffset()-stnNode.getStartOffset();
								leftandright = "← "+Util.formatDouble(Xup, MainActivity.notNumberDigits)+" m" ;
							}else {
								Xdown = stnNode.getStartOffset()-checkResult.getOffset();
								leftandright = "→ "+Util.formatDouble(Xdown, MainActivity.notNumberDigits)+" m";
							}
						} 
						else if (mode == 1) {
							if(checkResult.getOffset() < stnNode.getEndOffset()){
								delta[0] = checkResult.getOffset();
								ht[0] = pointZ;
								delta[1] = stnNode.getEndOffset();
								ht[1] = pointZ;
								delta[2] = stnNode.getEndOffset()+0.000001;
								ht[2] = stnNode.getEndElevation();
								deltaSeries.addAnnotation(checkResult.getOffset()-stnNode.getEndOffset()>0?"←":"→", (delta[0]+delta[1])/2.0,(ht[0]+ht[1])/2.0);
								deltaSeries.addAnnotation(pointZ-stnNode.getEndElevation()>0?"↓":"↑", (delta[1]+delta[2])/2.0,(ht[1]+ht[2])/2.0);
							}else{
								delta[0] = stnNode.getEndOffset();
								ht[0] = stnNode.getEndElevation();
								delta[1] = stnNode.getEndOffset()+0.000001;
								ht[1] = pointZ;
								delta[2] = checkResult.getOffset();
								ht[2] = pointZ;
								deltaSeries.addAnnotation(checkResult.getOffset()-stnNode.getEndOffset()>0?"←":"→", (delta[1]+delta[2])/2.0,(ht[1]+ht[2])/2.0);
								deltaSeries.addAnnotation(pointZ-stnNode.getEndElevation()>0?"↓":"↑", (delta[0]+delta[1])/2.0,(ht[0]+ht[1])/2.0);
							}
							Upanddown = pointZ-stnNode.getEndElevation()>0? "↓ "+Util.formatDouble(pointZ-stnNode.getEndElevation(), MainActivity.notNumberDigits)+" m": 
								"↑ "+Util.formatDouble(stnNode.getEndElevation()-pointZ, MainActivity.notNumberDigits)+" m" ;
							if (checkResult.getOffset()-stnNode.getEndOffset() > 0) {
								Xup = checkResult.getOffset()-stnNode.getEndOffset();
								leftandright = "← "+Util.formatDouble(Xup, MainActivity.notNumberDigits)+" m" ;
							}else {
								Xdown = stnNode.getEndOffset()-checkResult.getOffset();
								leftandright = "→ "+Util.formatDouble(Xdown, MainActivity.notNumberDigits)+" m";
							}
						} 
						else {
							// Same face interpolation as the fill branch; only the clamping tests
							// and the span test are flipped for rising elevations.
							double x_point = 0;double y_point = 0;
							// 按实测高程在坡面上插值求水平位置
							if (pointZ<((TraversePoint) sideSlope.getNodes().get(0)).getStartElevation()) {
								x_point = ((TraversePoint) sideSlope.getNodes().get(0)).getStartOffset();
							}else if(pointZ>((TraversePoint) sideSlope.getNodes().get(size-1)).getEndElevation()){
								x_point = ((TraversePoint) sideSlope.getNodes().get(size-1)).getEndOffset();
							}else{
								for(int k = 0; k < sideSlope.getNodes().size(); k++){
									if(pointZ<=((TraversePoint) sideSlope.getNodes().get(k)).getEndElevation()
											&&pointZ>=((TraversePoint) sideSlope.getNodes().get(k)).getStartElevation()){
										x_point = ((TraversePoint) sideSlope.getNodes().get(k)).getStartOffset();
										x_point += (((TraversePoint) sideSlope.getNodes().get(k)).getEndOffset() 
												- x_point)/(((TraversePoint) sideSlope.getNodes().get(k)).getEndElevation()
												-((TraversePoint) sideSlope.getNodes().get(k)).getStartElevation())*(pointZ
												-((TraversePoint) sideSlope.getNodes().get(k)).getStartElevation());
										break;
									}
								}
							}
							// 按实测偏距在坡面上插值求高程
							if(Math.abs(checkResult.getOffset()) <= Math.abs(((TraversePoint) sideSlope.getNodes().get(0)).getStartOffset())){
								y_point = ((TraversePoint) sideSlope.getNodes().get(0)).getStartElevation();
							}else if(Math.abs(checkResult.getOffset()) >= Math.abs(((TraversePoint) sideSlope.getNodes().get(sideSlope.getNodes().size()-1)).getEndOffset())){
								y_point = ((TraversePoint) sideSlope.getNodes().get(sideSlope.getNodes().size()-1)).getEndElevation();
							}else {
								for(int k = 0; k < sideSlope.getNodes().size(); k++){
									if(Math.abs(checkResult.getOffset()) >= Math.abs(((TraversePoint) sideSlope.getNodes().get(k)).getStartOffset())
											&&Math.abs(checkResult.getOffset()) <= Math.abs(((TraversePoint) sideSlope.getNodes().get(k)).getEndOffset())){
										double x_start = ((TraversePoint) sideSlope.getNodes().get(k)).getStartOffset();
										double x_end = ((TraversePoint) sideSlope.getNodes().get(k)).getEndOffset();
										double y_demo = ((TraversePoint) sideSlope.getNodes().get(k)).getStartElevation();
										double k_demo = (((TraversePoint) sideSlope.getNodes().get(k)).getEndElevation()-y_demo)/(x_end-x_start);
										y_point = (checkResult.getOffset()-x_start)*k_demo+y_demo;
									}
								}
							}
							if(checkResult.getOffset()<x_point){
								delta[0] = checkResult.getOffset();
								ht[0] = y_point;
								delta[1] = checkResult.getOffset()+0.000001;
								ht[1] = pointZ;	
								delta[2] = x_point;
								ht[2] = pointZ;
								deltaSeries.addAnnotation(checkResult.getOffset()-x_point>0?"←":"→", (delta[1]+delta[2])/2.0,(ht[1]+ht[2])/2.0);
								deltaSeries.addAnnotation(pointZ-y_point>0?"↓":"↑", (delta[0]+delta[1])/2.0,(ht[0]+ht[1])/2.0);
							}else{
								delta[0] = x_point;
								ht[0] = pointZ;
								delta[1] = checkResult.getOffset();
								ht[1] = pointZ;
								delta[2] = checkResult.getOffset()+0.000001;
								ht[2] = y_point;
								deltaSeries.addAnnotation(checkResult.getOffset()-x_point>0?"←":"→", (delta[0]+delta[1])/2.0,(ht[0]+ht[1])/2.0);
								deltaSeries.addAnnotation(pointZ-y_point>0?"↓":"↑", (delta[1]+delta[2])/2.0,(ht[1]+ht[2])/2.0);
							}
							Upanddown = pointZ-y_point>0? "↓ "+Util.formatDouble(pointZ-y_point, MainActivity.notNumberDigits)+" m": 
								"↑ "+Util.formatDouble(y_point-pointZ, MainActivity.notNumberDigits)+" m" ;
							if (checkResult.getOffset()-x_point > 0) {
								Xup = checkResult.getOffset()-x_point;
								leftandright = "← "+Util.formatDouble(Xup, MainActivity.notNumberDigits)+" m" ;
							}else {
								Xdown = x_point-checkResult.getOffset();
								leftandright = "→ "+Util.formatDouble(Xdown, MainActivity.notNumberDigits)+" m";
							}
						}
					} else {
						Upanddown = "该边坡未定义坡面元素";
						leftandright = "";
					}
				}
				// Chart series: seriesAxis carries the slope outline under the slope's name, and
				// baseline draws the short roadbed lead-in.
				final org.achartengine.model.XYSeries seriesAxis = new org.achartengine.model.XYSeries(name, 0);// 横断线
				final org.achartengine.model.XYSeries baseline = new org.achartengine.model.XYSeries("路基(蓝色)", 0);
				// 数据
				size = sideSlope.getNodes().size()+2;
				final double[] x = new double[size];
				final double[] y = new double[size];
				// The lead-in point mirrors the first node back across its start, at 2 × start -
				// end. Example: start 6 and end 9 give 3, so the baseline is a flat stub at the
				// first start elevation.
				x[0] = Double.parseDouble(Util.formatDouble( ((TraversePoint) sideSlope.getNodes().get(0)).getStartOffset()*2 - ((TraversePoint) sideSlope.getNodes().get(0)).getEndOffset(), 
						MainActivity.notNumberDigits));
				y[0] = Double.parseDouble(Util.formatDouble(((TraversePoint) sideSlope.getNodes().get(0)).getStartElevation(), 
						MainActivity.notNumberDigits));
				for (int i = 0; i < sideSlope.getNodes().size(); i++) {
					// Each value is rounded through formatDouble and parsed back, so plotted
					// points and annotation texts match the digits shown elsewhere.
					x[i+1]=Double.parseDouble(Util
							.formatDouble(((TraversePoint) sideSlope.getNodes().get(i)).getStartOffset(), 
							MainActivity.notNumberDigits));
					y[i+1] = Double.parseDouble(Util
							.formatDouble(((TraversePoint) sideSlope.getNodes().get(i)).getStartElevation(), 
							MainActivity.notNumberDigits));
					double B = ((TraversePoint) sideSlope.getNodes().get(i)).getEndElevation();
					// Only nodes with an elevation change above 1E-4 get an elevation label. The
					// label is lifted by a sixtieth of the slope's total height when the node is
					// wider than 3, and dropped by a twentieth otherwise, so labels on short steps
					// sit clear of the line.
					if (Math.abs(((TraversePoint) sideSlope.getNodes().get(i)).getStartElevation()-B)>1E-4) {
						if (Math.abs(((TraversePoint) sideSlope.getNodes().get(i)).getStartOffset()
								-((TraversePoint) sideSlope.getNodes().get(i)).getEndOffset())>3) {
							seriesAxis.addAnnotation(y[i+1]+"", x[i+1], y[i+1]+
									Math.abs(((TraversePoint) sideSlope.getNodes().get(0)).getStartElevation()-
									((TraversePoint) sideSlope.getNodes().get(size-3)).getEndElevation())/60);
						}else{
							seriesAxis.addAnnotation(y[i+1]+"", x[i+1], y[i+1]-
									Math.abs(((TraversePoint) sideSlope.getNodes().get(0)).getStartElevation()-
									((TraversePoint) sideSlope.getNodes().get(size-3)).getEndElevation())/20);
						}
					}
				}
				x[size-1] = Double.parseDouble(Util
						.formatDouble(((TraversePoint) sideSlope.getNodes().get(size-3)).getEndOffset(), 
						MainActivity.notNumberDigits));
				y[size-1] = Double.parseDouble(Util
						.formatDouble(((TraversePoint) sideSlope.getNodes().get(size-3)).getEndElevation(), 
						MainActivity.notNumberDigits));
				if (Math.abs(((TraversePoint) sideSlope.getNodes().get(size-3)).getStartElevation()-
						((TraversePoint) sideSlope.getNodes().get(size-3)).getEndElevation())>1E-4) {
					seriesAxis.addAnnotation(y[size-1]+"", x[size-1], y[size-1]+
							Math.abs(((TraversePoint) sideSlope.getNodes().get(0)).getStartElevation()-
							((TraversePoint) sideSlope.getNodes().get(size-3)).getEndElevation())/60);
				}
				// Two identical points give the measured-point series data for a single square
				// marker at (offset, pointZ).
				final double[] x1 = {
						checkResult.getOffset(),
						checkResult.getOffset() };
				final double[] y1 = { pointZ,
						pointZ };
				final org.achartengine.model.XYSeries series4 = new org.achartengine.model.XYSeries("实测点");
				// Series are added in a fixed order (baseline, slope, displacement, measured
				// point), because achartengine pairs the Nth series with the Nth series renderer
				// added below.
				dataset.clear();
				// baseline
				for (int i = 0; i <= 1; i++) {
					baseline.add(x[i], y[i]);
				}
				// 添加坐标点
				for (int i = 1; i < size; i++) {
					seriesAxis.add(x[i], y[i]);
				}
				for (int i = 0; i < delta.length; i++) {
					deltaSeries.add(delta[i], ht[i]);
				}
				for (int i = 0; i < x1.length; i++) {
						series4.add(x1[i], y1[i]);
				}
				// 坐标轴范围
				if(x[size-1]>x[0]){
					double minX = x[0]<checkResult.getOffset() ? x[0]:checkResult.getOffset();
					double maxX = x[size-1]>checkResult.getOffset() ? x[size-1]:checkResult.getOffset();
					renderer.setXAxisMin(minX-1);
					renderer.setXAxisMax(maxX+1);
				}else {
					double minX = x[size-1]<checkResult.getOffset() ? x[size-1]:checkResult.getOffset();
					double maxX = x[0]>checkResult.getOffset() ? x[0]:checkResult.getOffset();
					renderer.setXAxisMin(minX-1);
					renderer.setXAxisMax(maxX+1);
				}
				if(y[size-1]>y[0]){
					double minY = y[0]<pointZ ? y[0]:pointZ;
					double maxY = y[size-1]>pointZ ? y[size-1]:pointZ;
					renderer.setYAxisMin(minY-0.5);
					renderer.setYAxisMax(maxY);
				}else {
					double maxY = y[0]>pointZ ? y[0]:pointZ;
					double minY = y[size-1]<pointZ ? y[size-1]:pointZ;
					renderer.setYAxisMin(minY-0.5);
					renderer.setYAxisMax(maxY);
				}
				/** 底层添加路基 */
				dataset.addSeries(baseline);
				/** 底层添加边坡 */
				dataset.addSeries(seriesAxis);
				/** 添加位移线 */
				dataset.addSeries(deltaSeries);
				/** 添加实测点 */
				dataset.addSeries(series4);
				// 坡度
				for (int i = 0; i < sideSlope.getNodes().size(); i++) {
					// Only nodes whose isReversed is true get a 1:n ratio label.
					if (((TraversePoint) sideSlope.getNodes().get(i)).isReversed()) {
						TraversePoint on = (TraversePoint) sideSlope.getNodes().get(i);
						// The ratio is interpolated linearly over mileage between the slope
						// section's start and end values. Example: ratios 1.5 to 1.75 over mileage
						// 100 to 200 give 1.5 + 0.25/100 × 50 = 1.625 at 150, before formatCoordinate.
						// The label goes at the node's midpoint.
						String ps = Util.formatCoordinate(Double.parseDouble(Util
										.formatDouble(
												on.getScaleA()
												+ (on.getScaleB()-on
														.getScaleA())
														/ (sideSlope.getEndValue()-sideSlope
																.getStartValue())
														* (checkResult.getMileage()-sideSlope
																.getStartValue()),
														MainActivity.notNumberDigits)));
						seriesAxis.addAnnotation("1:" + ps, (on.getStartOffset() + on.getEndOffset()) / 2,
								(on.getStartElevation()+on.getEndElevation()) / 2);
					}
				}
			} else {
				// The slope exists but produced no nodes: the chart is emptied and only the
				// message label explains why.
				Upanddown = "该边坡未定义坡面元素";
				leftandright = "";
				dataset.clear();
			}
		} else{
			// No slope covers this side and mileage, so the chart is cleared and the type label
			// stays blank.
			Upanddown = "当前里程未定义边坡";
			leftandright = "";
			dataset.clear();
		}
		
		
		// Renderers for the four series, in the order the series were added; all colours use alpha
		// 100 so overlapping lines stay visible. The slope colour switches between the light and
		// dark themes.
		final org.achartengine.renderer.XYSeriesRenderer r = new org.achartengine.renderer.XYSeriesRenderer();// 路基渲染
		r.setPointStyle(org.achartengine.chart.PointStyle.POINT);
		r.setDisplayChartValues(false);
		r.setLineWidth(5.0F);
		r.setColor(Color.argb(100, 0, 184, 231));
		r.setAnnotationsColor(Color.argb(100, 0, 184, 231));
		final org.achartengine.renderer.XYSeriesRenderer r0 = new org.achartengine.renderer.XYSeriesRenderer();// 边坡渲染
		r0.setPointStyle(org.achartengine.chart.PointStyle.CIRCLE);
		r0.setFillPoints(true);
		r0.setDisplayChartValues(false);
		r0.setLineWidth(5.0F);
		r0.setAnnotationsTextSize(18.0F);
		if(MainActivity.themeRes != R.style.Theme_Sherlock){
			r0.setColor(Color.argb(100, 255, 0, 0));
			r0.setAnnotationsColor(Color.argb(100, 215,10,48));
			}else{
			r0.setColor(Color.argb(100, 255, 255, 255));
			r0.setAnnotationsColor(Color.argb(100, 255, 255, 255));
			}
		final org.achartengine.renderer.XYSeriesRenderer r1 = new org.achartengine.renderer.XYSeriesRenderer();// 位移渲染
		r1.setPointStyle(org.achartengine.chart.PointStyle.POINT);
		r1.setDisplayChartValues(false);
		r1.setLineWidth(5.0F);
		r1.setAnnotationsTextSize(50.0F);
		r1.setColor(Color.argb(100, 255, 0, 255));
		r1.setAnnotationsColor(Color.argb(100, 255, 0, 255));
		final org.achartengine.renderer.XYSeriesRenderer r2 = new org.achartengine.renderer.XYSeriesRenderer();// 实测点渲染
		r2.setPointStyle(org.achartengine.chart.PointStyle.SQUARE);
		r2.setFillPoints(true);
		r2.setDisplayChartValues(false);
		r2.setLineWidth(5.0F);
		r2.setColor(Color.argb(100, 255, 0, 255));
		renderer.addSeriesRenderer(r);
		renderer.addSeriesRenderer(r0);
		renderer.addSeriesRenderer(r1);
		renderer.addSeriesRenderer(r2);
		chartView.repaint();
		mileageLabel.setText("里程："+sd);
		offsetLabel.setText("偏距："+pl);
		centerLabel.setText("中桩："+zx);
		sideNameLabel.setText("边坡："+name);
		typeLabel.setText("类型："+bgm);
		horizontalMoveLabel.setText(leftandright);
		verticalMoveLabel.setText(Upanddown);
		// Record is enabled only here, after a successful refresh. onCommand3 checks isEnabled,
		// so a record command before any calculation does nothing.
		recordButton.setEnabled(true);
		}
	
	@Override
	public void onCommand2(){
		surveyButton.performClick();
		// Remote command two triggers the survey button with the same 50 ms feedback.
		if(MainActivity.vibratorFeedback) vibrator.vibrate(50);}
	@Override
	public void onCommand3(){
		if(recordButton.isEnabled()){
			recordButton.performClick();
			if(MainActivity.vibratorFeedback) vibrator.vibrate(50);
			}
		}
	@Override
	public void onCommand4(){
		// Previous-point and next-point commands are not supported here; the toast and a long 500
		// ms buzz set them apart from a successful command.
		Toast.makeText(getActivity(), "该功能暂无法执行上一点命令", Toast.LENGTH_SHORT).show();
		if(MainActivity.vibratorFeedback) vibrator.vibrate(500);}
	@Override
	public void onCommand5(){
		Toast.makeText(getActivity(), "该功能暂无法执行下一点命令", Toast.LENGTH_SHORT).show();
		if(MainActivity.vibratorFeedback) vibrator.vibrate(500);}
	// 粘贴或清空按钮监听事件
	View.OnClickListener pasteClearListener = new SidePasteClearListener(this);
	// 记录事件
	View.OnClickListener recordListener = new SideRecordListener(this);
	// 计算测量按钮监听事件
	View.OnClickListener calcSurveyListener = new SideButtonListener(this);
	/**
	 * Looks views up through the activity, so it only works once the inflated layout is attached,
	 * which is why onActivityCreated calls it first. It restores the saved field text and scales
	 * text sizes from MainActivity.textSize. Example: with the default size 20, input fields and
	 * move labels get 24, the main buttons 22, and paste, clear and toggle 16.
	 */
	private void bindViews() {
		xField = (EditText)getActivity().findViewById(R.id.side_et_x);
		yField = (EditText) getActivity().findViewById(R.id.side_et_y);
		zField = (EditText) getActivity().findViewById(R.id.side_et_z);
		nearbyField = (EditText) getActivity().findViewById(R.id.side_et_nearby);
		
		xLabel = (TextView) getActivity().findViewById(R.id.side_tv_x);
		yLabel = (TextView) getActivity().findViewById(R.id.side_tv_y);
		zLabel = (TextView) getActivity().findViewById(R.id.side_tv_z);
		mileageLabel = (TextView) getActivity().findViewById(R.id.side_tv_k);
		offsetLabel = (TextView) getActivity().findViewById(R.id.side_tv_d);
		centerLabel = (TextView) getActivity().findViewById(R.id.side_tv_h);
		sideNameLabel = (TextView) getActivity().findViewById(R.id.side_tv_sidename);
		typeLabel = (TextView) getActivity().findViewById(R.id.side_tv_type);
		horizontalMoveLabel = (TextView) getActivity().findViewById(R.id.side_tv_hor_move);
		verticalMoveLabel = (TextView) getActivity().findViewById(R.id.side_tv_ver_move);
		nearbyLabel = (TextView) getActivity().findViewById(R.id.side_tv_nearby);
		stationNameLabel = (TextView) getActivity().findViewById(R.id.side_tv_station_name);
		prismHeightLabel = (TextView) getActivity().findViewById(R.id.side_tv_hr);
		
		calcButton = (Button) getActivity().findViewById(R.id.side_btn_cal);
		surveyButton = (Button) getActivity().findViewById(R.id.side_btn_survey);
		recordButton = (Button) getActivity().findViewById(R.id.side_btn_record);
		pasteButton = (Button) getActivity().findViewById(R.id.side_btn_paste);
		clearButton = (Button) getActivity().findViewById(R.id.side_btn_clear);
		
		sideToggle = (ToggleButton) getActivity().findViewById(R.id.side_toggleButton);
		radioGroup = (RadioGroup) getActivity().findViewById(R.id.side_radiogroup);
		radioFirst = (RadioButton) getActivity().findViewById(R.id.side_radio1);
		radioSecond = (RadioButton) getActivity().findViewById(R.id.side_radio2);
		radioThird = (RadioButton) getActivity().findViewById(R.id.side_radio3);
		
		
		xField.setTypeface(Typeface.DEFAULT_BOLD);
		yField.setTypeface(Typeface.DEFAULT_BOLD);
		zField.setTypeface(Typeface.DEFAULT_BOLD);
		nearbyField.setTypeface(Typeface.DEFAULT_BOLD);	
		xField.setText(savedX);
		yField.setText(savedY);
		zField.setText(savedZ);
		nearbyField.setText(savedNearby);
		
		
		int tv;
		if("超小".equals(MainActivity.textSize)) tv = 14;
		else if("小".equals(MainActivity.textSize)) tv = 17;
		else if("大".equals(MainActivity.textSize)) tv = 23;
		else if("超大".equals(MainActivity.textSize)) tv = 26;
		else tv = 20;
		xField.setTextSize(tv+4);
		yField.setTextSize(tv+4);
		zField.setTextSize(tv+4);
		nearbyField.setTextSize(tv+4);	
		xLabel.setTextSize(tv);
		yLabel.setTextSize(tv);
		zLabel.setTextSize(tv);
		nearbyLabel.setTextSize(tv);
		horizontalMoveLabel.setTextSize(tv+4);
	    verticalMoveLabel.setTextSize(tv+4);
		calcButton.setTextSize(tv+2);
		surveyButton.setTextSize(tv+2);
		recordButton.setTextSize(tv+2);
		pasteButton.setTextSize(tv-4);
		clearButton.setTextSize(tv-4);
		sideToggle.setTextSize(tv-4);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindViews();
		// Record stays disabled until the first successful refreshSideView.
		recordButton.setEnabled(false);
		recordButton.setOnClickListener(recordListener);
		// The first radio is checked before the group's listener is registered, so this initial
		// selection does not fire SideRadioListener.
		radioFirst.setChecked(true);
		
		radioGroup.setOnCheckedChangeListener(new SideRadioListener(this));
		// The chart view is created once per fragment instance. The container is sized to the
		// screen width minus 20 pixels by 70% of the width, for example 1060 × 756 on a
		// 1080-pixel-wide screen.
		if(chartView == null){
			LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.side_chart);
			// 控制图形的大小
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int chartWidth = width - 20;
			layout.setLayoutParams(new LinearLayout.LayoutParams(chartWidth, width*7/10));
			//图形大小控制完毕
			
			chartView = org.achartengine.ChartFactory.getLineChartView(getActivity(), dataset, renderer);
			renderer.setClickEnabled(true);
			renderer.setSelectableBuffer(10);
			chartView.setOnClickListener(new DistanceClickListener(this));
			layout.addView(chartView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}else{
			chartView.repaint();
			}
		// Only the z field starts a calculation from the keyboard's Done key.
		zField.setOnEditorActionListener(this);
		xField.setFocusable(true);
		xField.requestFocus();	
		// Station name and prism height are shown only for the same protocol types whose Z
		// readings get heightRef subtracted in onElementReady; for all other instruments, and with
		// none connected, both are hidden.
		if (MainActivity.instrument != null) {
			if (MainActivity.instrument instanceof OffsetCoordinateHandler
					|| MainActivity.instrument instanceof PositionParser
					|| MainActivity.instrument instanceof OffsetCoordinateHandler
					|| MainActivity.instrument instanceof ProjectedPointParser
					|| MainActivity.instrument instanceof CsvMeasureParser
					|| MainActivity.instrument instanceof FourPartProtocol
					|| MainActivity.instrument instanceof NikonProtocol
					|| MainActivity.instrument instanceof RuideProtocol) {
				stationNameLabel.setText("测站点："+ MainActivity.station.getName());
				prismHeightLabel.setText("棱镜高："+ MainActivity.heightRef);
			}else {
			stationNameLabel.setVisibility(View.GONE);
			prismHeightLabel.setVisibility(View.GONE);
			}
		}else {
			stationNameLabel.setVisibility(View.GONE);
			prismHeightLabel.setVisibility(View.GONE);
		}
		
		calcButton.setOnClickListener(calcSurveyListener);
		surveyButton.setOnClickListener(calcSurveyListener);
		pasteButton.setOnClickListener(pasteClearListener);
		clearButton.setOnClickListener(pasteClearListener);
		
		// Hidden at start even when savedNearby restored text into the field; callers test the
		// field's text, not its visibility, so restored text still steers the calculation.
		nearbyLabel.setVisibility(View.GONE);
		nearbyField.setVisibility(View.GONE);
		sideToggle.setOnCheckedChangeListener(new SideSwitchListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){ /** Restore last state for dataset. */
			dataset = (org.achartengine.model.XYMultipleSeriesDataset)savedInstanceState.getSerializable("dataset");
			renderer = (org.achartengine.renderer.XYMultipleSeriesRenderer)savedInstanceState.getSerializable("renderer");
			if(chartView != null) chartView.repaint();
			}
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.argb(0, 50, 50, 50));
		renderer.setMarginsColor(Color.argb(0, 50, 50, 50));
		// The darker axis and label colours are set only for non-dark themes; the dark
		// Theme_Sherlock keeps achartengine's defaults.
		if(MainActivity.themeRes != R.style.Theme_Sherlock){
			renderer.setAxesColor(Color.argb(100, 0, 0, 0));
			renderer.setLabelsColor(Color.argb(100, 0, 0, 0));
			renderer.setXLabelsColor(Color.argb(100, 0, 0, 0));
			renderer.setGridColor(Color.argb(100, 0, 0, 0));
			renderer.setYLabelsColor(0, Color.argb(100, 0, 0, 0));
			}
		// 有关统计图的控制
		renderer.setAxisTitleTextSize(20.0F);
		renderer.setChartTitleTextSize(22.0F);
		renderer.setLabelsTextSize(18.0F);
		renderer.setLegendTextSize(18.0F);
		renderer.setPointSize(5.0F);
		renderer.setShowGrid(true);
		renderer.setXLabelsAlign(Paint.Align.LEFT);
		renderer.setYLabelsAlign(Paint.Align.LEFT);
		renderer.setXLabels(10);
		renderer.setYLabels(10);
		renderer.setMargins(new int[] { 20, 40, 30, 55 });
		renderer.setXTitle("偏距");
		renderer.setYTitle("高程");
		renderer.setZoomButtonsVisible(false);
		renderer.setZoomEnabled(false);
		renderer.setShowLegend(false);
		renderer.setPanEnabled(false,false);
		renderer.setLegendHeight(50);
		setHasOptionsMenu(true);
		
		if(MainActivity.project.getLabel().isEmpty()) Toast.makeText(getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
		getActivity().setTitle("边坡放样");
		if (getActivity() instanceof MainActivity) {
			ActionBar ac = ((MainActivity) getActivity()).getSupportActionBar();
			ac.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		}
	}

	@Override
	public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);		
		menu.setGroupVisible(0,false);
		MenuItem homepage = menu.add(8, 82, 81,"首页");
		homepage.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		MenuItem help = menu.add(8, 83, 82,"帮助");
		help.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getActivity() instanceof SlidingFragmentActivity) {
			SlidingFragmentActivity sfa = (SlidingFragmentActivity) getActivity();
			sfa.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	    }
		MainActivity.observeListener = this;
		try {
			recordDb = new SideRecordDao(getActivity());
		} catch (Exception e) {
			Toast.makeText(getActivity(),"打开记录数据库失败，请尝试删除side_record.db",Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

		vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		return inflater.inflate(R.layout.side_frame,container, false);
	}
	/**
	 * Undoes onCreateView: stops receiving instrument data, restores full-screen swipe for the
	 * sliding menu, closes the record database and stops any running vibration.
	 */
	@Override public void onDestroyView() {//Fragment被切走后
		super.onDestroyView();
		MainActivity.observeListener = null;
		if (getActivity() instanceof SlidingFragmentActivity) {
			SlidingFragmentActivity sfa = (SlidingFragmentActivity) getActivity();
			sfa.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	    }
		if(recordDb != null) recordDb.close();
		vibrator.cancel();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_DONE){ // 按下Done键才进行计算
			if(MainActivity.project.getLabel().isEmpty()) {
				Toast.makeText(getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
				}else{
				calculator = new Calculator(MainActivity.road);
				// Empty fields count as 0; non-numeric text shows a toast and ends the action
				// (NumberFormatException is caught below).
				pointX = 0;
				pointY = 0;
				pointZ = 0;
				nearbyValue = 0;
				try {
				if(!"".equals(xField.getText().toString().trim())) //x测量值
				{
					savedX = xField.getText().toString();
					pointX = Double.parseDouble(savedX);
					}
				if(!"".equals(yField.getText().toString().trim())) //y测量值
				{
					savedY = yField.getText().toString();
					pointY = Double.parseDouble(savedY);
					}
				if(!"".equals(zField.getText().toString().trim())) //z测量值
				{
					savedZ = zField.getText().toString();
					pointZ = Double.parseDouble(savedZ);
					}
				if(!"".equals(nearbyField.getText().toString().trim())) //附近桩里程值
				{
					savedNearby = nearbyField.getText().toString();
					nearbyValue = calculator.parseStation(savedNearby);
					if(isOutOfRange(nearbyValue)){
						return true;
						}
					}
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), "数值格式不正确", Toast.LENGTH_SHORT).show();
					return true;
				}
				int intent = 0;
				if(!"".equals(nearbyField.getText().toString().trim())){
					intent = checkPoint(pointX,pointY,nearbyValue);
					}else
					intent = checkPoint(pointX,pointY);
				if(intent == 0) refreshSideView();
				// Text colours and keyboard hiding happen after every parsed Done, whether or not
				// checkPoint passed.
				applyTextColors();
				if (getActivity().getCurrentFocus() != null) { 
					InputMethodManager methodManager = (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					methodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		return true;
	}
	@Override public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
        case 82:
        	if (getActivity() instanceof MainActivity) {
    			// API levels below 11 get HomeFragmentLegacy as the home screen; newer ones get
    			// ShortcutFragment.
    			if(Build.VERSION.SDK_INT < 11){
    		          ((MainActivity) getActivity()).showFragment(new HomeFragmentLegacy(), "shortcut");
    		        }else{
    					((MainActivity) getActivity()).showFragment(new ShortcutFragment(), "shortcut");
    		        }
    		   }
    		   if (getActivity().getCurrentFocus() != null) { 
    				InputMethodManager methodManager = (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    				methodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
   			   	}
        	break;
        case 83:
			// Help opens in the app's own BroswerActivity with the side-staking help page as its
			// data URI, not in an external browser.
			Intent browse = new Intent();
			browse.setClass(getActivity(), BroswerActivity.class);
			browse.setData(Uri.parse("http://help.example/rs_help_side_settingout"));
			startActivity(browse);
            break;
        default:
            return super.onOptionsItemSelected(item);
        	}
        return super.onOptionsItemSelected(item);
	}
	@Override public void onSaveInstanceState(Bundle outState) {
		// Saves both chart objects as Serializable; onCreate reads them back under the same keys.
		super.onSaveInstanceState(outState);
		outState.putSerializable("dataset", dataset);
		outState.putSerializable("renderer", renderer);
	}
}
