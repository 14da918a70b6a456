/*
 * Computes the geometric elements of one alignment segment from its start and end coordinates and
 * its two end radii, and shows them in an Android form. The calculate button's listener parses the
 * coordinate and radius fields into the protected value fields and calls computeCurve.
 * computeCurve picks a segment type from the radii, fits a length so a trial curve's chord matches
 * the two points, then writes the start azimuth, length and A parameter back into the form. Static
 * saved-text fields hold the form contents so initViews can refill a newly created view, and
 * onActivityCreated must run initViews before the listener is attached.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.Point3D;
import cn.fenralio.surveyor.curve.CircularCurve;
import cn.fenralio.surveyor.curve.CircularCurveSegment;
import cn.fenralio.surveyor.curve.CurveToSpiralSegment;
import cn.fenralio.surveyor.curve.SpiralCurve;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

public class CalCurveElementFragment extends SherlockFragment {

	/**
	 * Input fields for the two points and two radii; the begin angle, arc and A fields are outputs
	 * too, and a filled arc field is taken as a given length instead of being solved for.
	 */
	EditText editX1, editY1;
	EditText editX2, editY2;
	EditText editR1, editR2;
	EditText editBeginAngle, editArc, editA;
	

	TextView labelX1, labelY1;
	TextView labelX2, labelY2;
	TextView labelR1, labelR2;
	TextView labelBeginAngle, labelArc, labelA;
	TextView labelReminder;
	
	
	Button calButton;
	
	/**
	 * Set by CurveInputClickListener on each click, with blank fields left at 0, then passed
	 * straight into computeCurve.
	 */
	protected double x1Value, y1Value;
	protected double x2Value, y2Value;
	protected double r1Value, r2Value;
	
	
	/**
	 * Chooses the segment type from the radii: opposite signs are rejected, both zero is a
	 * straight line, only r1 zero is a spiral into radius r2, only r2 zero is a spiral out of
	 * radius r1, equal radii is a circular arc, and anything else is a spiral between two radii.
	 * Each case reports through the begin angle, arc and A fields.
	 */
	final void computeCurve(
			double x1,double y1,
			double x2,double y2,
			double r1,double r2) {
		// A non-numeric arc field throws inside this block; the catch returns before the saved
		// texts are updated.
		try {
		// Opposite signs only show a message; control still reaches the saving step at the end,
		// which stores whatever the output fields already hold.
		if (r1*r2<0) {
			Toast.makeText(this.getActivity(), "半径不能一正一负", Toast.LENGTH_LONG).show();
		}
		else if (r1==0 && r2==0) {
			Toast.makeText(this.getActivity(), "直线段", Toast.LENGTH_LONG).show();
			// For a straight line the begin angle is the azimuth from point 1 to point 2 and the
			// arc is their plane distance, e.g. (0,0) to (3,4) gives 5; A is cleared.
			editBeginAngle.setText(Util.toDmsString(new Point3D(x1,y1).azimuthTo(new Point3D(x2,y2)), MainActivity.angleUnit));
			savedBeginAngleText = editBeginAngle.getText().toString();
			editArc.setText(Util.formatDouble(new Point3D(x1,y1).distance2D(new Point3D(x2,y2)), MainActivity.notNumberDigits));
			savedArcText = editArc.getText().toString();
			editA.setText("");
			savedAText = editA.getText().toString();
		}
		else if (r1==0) {//入缓和曲线
			Toast.makeText(this.getActivity(), "入缓和曲线", Toast.LENGTH_LONG).show();
			// The chord between the two points is the starting guess for the length.
			double add = new Point3D(x1,y1).distance2D(new Point3D(x2,y2));
			SpiralCurve spiral;
			// A typed arc length is used as given: the spiral is built once and A = sqrt(|L*R|),
			// e.g. L=50, R=200 gives A=100.
			if (!"".equals(editArc.getText().toString().trim())) {
				add = Double.parseDouble(editArc.getText().toString());
				spiral = new SpiralCurve(0, add, 0, 0, 0, r2);
				editA.setText(Util.formatDouble(Math.sqrt(Math.abs(add*r2)), MainActivity.notNumberDigits));
			}
			else {
				double delta;
				// Otherwise the length is solved step by step: build the spiral with the current
				// length, measure the chord from the origin to its end point, and add the gap
				// between the real chord and that chord to the length. If chord 100 at length 100
				// gave a trial chord of 99.9, the next length is 100.1. The loop stops once the
				// gap is within 1e-5.
				do {
					spiral = new SpiralCurve(0, add, 0, 0, 0, r2);
					double tmpA = new Point3D(x1,y1).distance2D(new Point3D(x2,y2));
					double tmpT = new Point3D(0,0).distance2D(new Point3D(spiral.getEndPoint().getX(),spiral.getEndPoint().getY()));
					delta = tmpA - tmpT;
					add = add + delta;
				} while (Math.abs(delta)>0.00001);
				editA.setText(Util.formatDouble(Math.sqrt(Math.abs(add*r2)), MainActivity.notNumberDigits));
			}
			// The trial curve is measured from the origin, so the real chord azimuth minus the
			// trial chord azimuth is the begin angle that turns the trial curve onto the real
			// points.
			double oriAngle = new Point3D(0,0).azimuthTo(new Point3D(spiral.getEndPoint().getX(),spiral.getEndPoint().getY()));
			double rAngle = new Point3D(x1,y1).azimuthTo(new Point3D(x2,y2));
			// Azimuths of π or more are shifted down by 2π before subtracting, so real 0.2 and
			// trial 6.0 give 0.2 - (6.0 - 2π) ≈ 0.483 rather than about -5.8.
			if (rAngle>=Math.PI) {
				rAngle = rAngle - Math.PI * 2;
			}
			if (oriAngle>=Math.PI) {
				oriAngle = oriAngle - Math.PI * 2;
			}
			double realBeginAngle = rAngle-oriAngle;
			editBeginAngle.setText(Util.toDmsString(realBeginAngle, MainActivity.angleUnit));
			editArc.setText(Util.formatDouble(add, MainActivity.notNumberDigits));
		}
		else if (r2==0) {//出缓和曲线
			Toast.makeText(this.getActivity(), "出缓和曲线", Toast.LENGTH_LONG).show();
			double add = new Point3D(x1,y1).distance2D(new Point3D(x2,y2));
			CurveToSpiralSegment spiral;
			if (!"".equals(editArc.getText().toString().trim())) {
				add = Double.parseDouble(editArc.getText().toString());
				spiral = new CurveToSpiralSegment(0, add, 0, 0, 0, r1);
				editA.setText(Util.formatDouble(Math.sqrt(Math.abs(add*r1)), MainActivity.notNumberDigits));

			}
			else {
				double delta;
				do {
					spiral = new CurveToSpiralSegment(0, add, 0, 0, 0, r1);
					double tmpA = new Point3D(x1,y1).distance2D(new Point3D(x2,y2));
					double tmpT = new Point3D(0,0).distance2D(new Point3D(spiral.getEndPoint().getX(),spiral.getEndPoint().getY()));
					delta = tmpA - tmpT;
					Log.i("CalCurveElementActivity","add="+delta);
					add = add + delta;
				} while (Math.abs(delta)>0.00001);
				editA.setText(Util.formatDouble(Math.sqrt(Math.abs(add*r1)), MainActivity.notNumberDigits));
			}
			
			double oriAngle = new Point3D(0,0).azimuthTo(new Point3D(spiral.getEndPoint().getX(),spiral.getEndPoint().getY()));
			double rAngle = new Point3D(x1,y1).azimuthTo(new Point3D(x2,y2));
			if (rAngle>=Math.PI) {
				rAngle = rAngle - Math.PI * 2;
			}
			if (oriAngle>=Math.PI) {
				oriAngle = oriAngle - Math.PI * 2;
			}
			double realBeginAngle = rAngle-oriAngle;
			editBeginAngle.setText(Util.toDmsString(realBeginAngle, MainActivity.angleUnit));
			editArc.setText(Util.formatDouble(add, MainActivity.notNumberDigits));
		}
		else if (r1==r2) {//圆曲线
			Toast.makeText(this.getActivity(), "圆曲线", Toast.LENGTH_LONG).show();
			double add = new Point3D(x1,y1).distance2D(new Point3D(x2,y2));
			CircularCurve circular;
			if (!"".equals(editArc.getText().toString().trim())) {
				add = Double.parseDouble(editArc.getText().toString());
				circular = new CircularCurve(0, add, 0, 0, 0, r2);
			}
			else {
				// No arc of this radius can have a chord longer than its diameter, so the solve is
				// skipped and the method returns without updating any saved text.
				if (add > 2 * Math.abs(r2)) {
					Toast.makeText(this.getActivity(), "两点距离大于圆曲线直径", Toast.LENGTH_LONG).show();
					return;
				}
				double delta;
				// Same length solve as the spiral cases, but with a tighter 1e-7 stop.
				do {
					circular = new CircularCurve(0, add, 0, 0, 0, r2);
					double tmpA = new Point3D(x1,y1).distance2D(new Point3D(x2,y2));
					double tmpT = new Point3D(0,0).distance2D(new Point3D(circular.getEndPoint().getX(),circular.getEndPoint().getY()));
					delta = tmpA - tmpT;
					add = add + delta;
				} while (Math.abs(delta)>0.0000001);
			}
			double oriAngle = new Point3D(0,0).azimuthTo(new Point3D(circular.getEndPoint().getX(),circular.getEndPoint().getY()));
			double rAngle = new Point3D(x1,y1).azimuthTo(new Point3D(x2,y2));
			if (rAngle>=Math.PI) {
				rAngle = rAngle - Math.PI * 2;
			}
			if (oriAngle>=Math.PI) {
				oriAngle = oriAngle - Math.PI * 2;
			}
			double realBeginAngle = rAngle-oriAngle;
			editBeginAngle.setText(Util.toDmsString(realBeginAngle, MainActivity.angleUnit));
			editArc.setText(Util.formatDouble(add, MainActivity.notNumberDigits));
			editA.setText("");
		}
		else  {//不完整缓和曲线
			Toast.makeText(this.getActivity(), "不完整缓和曲线", Toast.LENGTH_LONG).show();
			double add = new Point3D(x1,y1).distance2D(new Point3D(x2,y2));
			CircularCurveSegment circularInComplete;
			if (!"".equals(editArc.getText().toString().trim())) {
				add = Double.parseDouble(editArc.getText().toString());
				circularInComplete = new CircularCurveSegment(0, add, 0, 0, 0, r1, r2);
				editA.setText(Util.formatDouble(Math.sqrt(Math.abs(add*r1*r2/(r1-r2))), MainActivity.notNumberDigits));
			}
			else {
				double delta;
				do {
					circularInComplete = new CircularCurveSegment(0, add, 0, 0, 0, r1, r2);
					double tmpA = new Point3D(x1,y1).distance2D(new Point3D(x2,y2));
					double tmpT = new Point3D(0,0).distance2D(new Point3D(circularInComplete.getEndPoint().getX(),circularInComplete.getEndPoint().getY()));
					delta = tmpA - tmpT;
					Log.i("CalCurveElementActivity","add="+delta);
					add = add + delta;					
				} while (Math.abs(delta)>0.00001);
				editA.setText(Util.formatDouble(Math.sqrt(Math.abs(add*r1*r2/(r1-r2))), MainActivity.notNumberDigits));
			}
			double oriAngle = new Point3D(0,0).azimuthTo(new Point3D(circularInComplete.getEndPoint().getX(),circularInComplete.getEndPoint().getY()));
			double rAngle = new Point3D(x1,y1).azimuthTo(new Point3D(x2,y2));
			if (rAngle>=Math.PI) {
				rAngle = rAngle - Math.PI * 2;
			}
			if (oriAngle>=Math.PI) {
				oriAngle = oriAngle - Math.PI * 2;
			}
			double realBeginAngle = rAngle-oriAngle;
			editBeginAngle.setText(Util.toDmsString(realBeginAngle, MainActivity.angleUnit));
			editArc.setText(Util.formatDouble(add, MainActivity.notNumberDigits));
		}
		} catch (NumberFormatException e) {
			Toast.makeText(this.getActivity(), "数值格式不正确", Toast.LENGTH_LONG).show();
			return;
		}

		// Reached by every branch that does not return, so the next view of this form shows these
		// results.
		savedBeginAngleText = editBeginAngle.getText().toString();
		savedArcText = editArc.getText().toString();
		savedAText = editA.getText().toString();
	}

	/**
	 * Static, so form text outlives this fragment instance and is shared with later instances; the
	 * input texts are written by CurveInputClickListener, the output texts by computeCurve.
	 */
	static String savedX1Text = "";
	static String savedY1Text = "";
	static String savedX2Text = "";
	static String savedY2Text = "";
	static String savedR1Text = "";
	static String savedR2Text = "";
	private static String savedBeginAngleText = "";//开始角度
	private static String savedArcText = "";//曲线长度
	private static String savedAText = "";//缓和曲线的A

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.getActivity().setTitle("曲线参数计算");;
		// Only a MainActivity host gets its action bar switched to standard navigation; other
		// hosts skip that step.
		if (this.getActivity() instanceof MainActivity) {
			((MainActivity)this.getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
		return inflater.inflate(R.layout.cal_curve_element, container, false);
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Views are looked up through the activity, which holds the inflated layout by this point;
		// the button must be found before the listener is set on it.
		initViews();
		
		calButton.setOnClickListener(new CurveInputClickListener(this));
	}	
	
	private void initViews() {
		editX1 = (EditText)this.getActivity().findViewById(R.id.calcurveelement_et_x1);
		editY1 = (EditText)this.getActivity().findViewById(R.id.calcurveelement_et_y1);
		editX2 = (EditText)this.getActivity().findViewById(R.id.calcurveelement_et_x2);
		editY2 = (EditText)this.getActivity().findViewById(R.id.calcurveelement_et_y2);
		editR1 = (EditText)this.getActivity().findViewById(R.id.calcurveelement_et_r1);
		editR2 = (EditText)this.getActivity().findViewById(R.id.calcurveelement_et_r2);
		editBeginAngle = (EditText)this.getActivity().findViewById(R.id.calcurveelement_et_begin_angle);
		editArc = (EditText)this.getActivity().findViewById(R.id.calcurveelement_et_arc);
		editA = (EditText)this.getActivity().findViewById(R.id.calcurveelement_et_a);
		
		labelX1 = (TextView)this.getActivity().findViewById(R.id.calcurveelement_tv_x1);
		labelY1 = (TextView)this.getActivity().findViewById(R.id.calcurveelement_tv_y1);
		labelX2 = (TextView)this.getActivity().findViewById(R.id.calcurveelement_tv_x2);
		labelY2 = (TextView)this.getActivity().findViewById(R.id.calcurveelement_tv_y2);
		labelR1 = (TextView)this.getActivity().findViewById(R.id.calcurveelement_tv_r1);
		labelR2 = (TextView)this.getActivity().findViewById(R.id.calcurveelement_tv_r2);
		labelBeginAngle = (TextView)this.getActivity().findViewById(R.id.calcurveelement_tv_begin_angle);
		labelArc = (TextView)this.getActivity().findViewById(R.id.calcurveelement_tv_arc);
		labelA = (TextView)this.getActivity().findViewById(R.id.calcurveelement_tv_a);
		labelReminder = (TextView)this.getActivity().findViewById(R.id.calcurveelement_tv_reminder);
		
		calButton = (Button)this.getActivity().findViewById(R.id.calcurveelement_btn_cal);
		
		// Restore the last saved texts so a recreated fragment shows the previous inputs and
		// results.
		editX1.setText(savedX1Text);
		editY1.setText(savedY1Text);
		editX2.setText(savedX2Text);
		editY2.setText(savedY2Text);
		editR1.setText(savedR1Text);
		editR2.setText(savedR2Text);
		editBeginAngle.setText(savedBeginAngleText);
		editArc.setText(savedArcText);
		editA.setText(savedAText);
		
		editX1.setTypeface(Typeface.DEFAULT_BOLD);				
		editY1.setTypeface(Typeface.DEFAULT_BOLD);		
		editX2.setTypeface(Typeface.DEFAULT_BOLD);				
		editY2.setTypeface(Typeface.DEFAULT_BOLD);		
		editR1.setTypeface(Typeface.DEFAULT_BOLD);				
		editR2.setTypeface(Typeface.DEFAULT_BOLD);		
		editBeginAngle.setTypeface(Typeface.DEFAULT_BOLD);
		editArc.setTypeface(Typeface.DEFAULT_BOLD);
		editA.setTypeface(Typeface.DEFAULT_BOLD);
		
		// The text size setting maps to a base size: 超小 14, 小 17, 大 23, 超大 26, anything else 20.
		// Edit fields get base+4, labels base, the reminder base-4 and the button base+2, so 大
		// gives edit fields 27.
		int textSize = 20;
		if ("超小".equals(MainActivity.textSize)) {
			textSize = 14;
		}
		else if ("小".equals(MainActivity.textSize)) {
			textSize = 14+3;
		}
		else if ("大".equals(MainActivity.textSize)) {
			textSize = 14+6+3;
		}
		else if ("超大".equals(MainActivity.textSize)) {
			textSize = 14+6+3+3;
		}
		else {
			textSize = 14+6;
		}
		
		editX1.setTextSize(textSize+4);
		editY1.setTextSize(textSize+4);
		editX2.setTextSize(textSize+4);
		editY2.setTextSize(textSize+4);
		editR1.setTextSize(textSize+4);
		editR2.setTextSize(textSize+4);
		editBeginAngle.setTextSize(textSize+4);
		editArc.setTextSize(textSize+4);
		editA.setTextSize(textSize+4);
		
		labelX1.setTextSize(textSize);
		labelY1.setTextSize(textSize);
		labelX2.setTextSize(textSize);
		labelY2.setTextSize(textSize);
		labelR1.setTextSize(textSize);
		labelR2.setTextSize(textSize);
		labelBeginAngle.setTextSize(textSize);
		labelArc.setTextSize(textSize);
		labelA.setTextSize(textSize);
		labelReminder.setTextSize(textSize-4);
		
		calButton.setTextSize(textSize+2);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Hides menu group 0 and adds a single home item with id 82, the id onOptionsItemSelected
		// checks for.
		menu.setGroupVisible(0, false);
		MenuItem home = menu.add(8, 82, 81, "首页");
		home.setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Home item: below Honeycomb the legacy home fragment is shown, otherwise the shortcut
		// fragment, both under the tag "shortcut"; then the soft keyboard is hidden if any view
		// has focus.
		if (itemId==82) {
			if (this.getActivity() instanceof MainActivity) {
				if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB) {
					((MainActivity)this.getActivity()).showFragment(new HomeFragmentLegacy(),"shortcut");
				}
				else {
					((MainActivity)this.getActivity()).showFragment(new ShortcutFragment(),"shortcut");	
				}
			}

			if (this.getActivity().getCurrentFocus()!=null) {
			((InputMethodManager)this.getActivity().getApplicationContext().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							this.getActivity().getCurrentFocus().getWindowToken(), 
							InputMethodManager.HIDE_NOT_ALWAYS);			
			}
		}
		// Every item, the home item included, is also passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);//必须保留，否则不会调用菜单处理函数
	}
}
