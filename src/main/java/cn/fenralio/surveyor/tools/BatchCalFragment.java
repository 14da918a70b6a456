/*
 * Builds the batch calculation screen. It collects a mileage range, a step, a thickness and
 * left/right options, checks the range against the horizontal and vertical alignment of the shared
 * MainActivity.road, and starts background tasks. Android calls onCreate, then onCreateView, which
 * inflates the layout, and then onActivityCreated, which binds the views, fills both spinners,
 * hides the offset and angle inputs and attaches the listeners. The click listeners, spinner
 * listeners and tasks are separate classes that get this fragment in their constructors, so they
 * can reach its package-visible fields and methods.
 */
package cn.fenralio.surveyor.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Profile;
import cn.fenralio.surveyor.curve.CurveSegment;
import cn.fenralio.surveyor.curve.EndPoint;
import cn.fenralio.surveyor.curve.StraightSegment;
import cn.fenralio.surveyor.model.vertical.VerticalCurveElement;
import cn.fenralio.surveyor.model.vertical.VerticalPointElement;
import cn.fenralio.surveyor.protocol.NamedPoint;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import java.util.ArrayList;

public class BatchCalFragment extends SherlockFragment {
    /**
     * Input fields and their labels. They stay null until bindViews runs in onActivityCreated, so
     * code that runs earlier must not touch them.
     */
    EditText etK1, etK2, etIncrement, etDLeft, etDRight, etJiajiaoLeft, etJiajiaoRight;
    EditText etThickness;
    TextView tvK1, tvK2, tvIncrement, tvDLeft, tvDRight, tvJiajiaoLeft, tvJiajiaoRight;
    TextView tvThickness;
    TextView tvLeft, tvRight;
    Button calcButton, resetButton, allKButton;
    ToggleButton reversedToggle, zhengZhuangToggle;
    CheckBox checkBox;
    NamedPoint calcResult;
    Spinner leftSpinner, rightSpinner;
    Calculator projectHelper;
    ProgressDialog progressDialog;
    /**
     * Spinner entries rebuilt by fillSpinners. Index 0 is always the "不参与计算" entry, and when a
     * road exists the last index is "自定义".
     */
    String[] leftOptions, rightOptions;
    /**
     * Default angle texts for the left and right sides, kept as strings of degrees.
     */
    String leftAngle = "90";
    String rightAngle = "90";
    /**
     * Untyped lists that the fragment keeps but never fills itself. They live as long as the
     * fragment, so anything added to them stays across calculations until cleared.
     */
    ArrayList leftList = new ArrayList();
    ArrayList rightList = new ArrayList();
    ArrayList resultList = new ArrayList();

    /**
     * Uses a new Handler on the calling thread's looper to run a BatchSoftInputShower, built from
     * this fragment and the flag, 100 ms later.
     */
    final void postRefresh(final boolean b) {
        new Handler().postDelayed(new BatchSoftInputShower(this, b), 100l);
    }

    /**
     * Validates a batch range before calculating. It returns false only when the start exceeds the
     * end or the step is not positive. Every other problem, such as a horizontal or vertical curve
     * being empty or out of range, is gathered into one toast and still returns true.
     */
    final boolean checkRange(double sm, double em, double m) {
        StringBuilder sb = new StringBuilder();
        DataChannel road = MainActivity.road;

        // An equal start and end passes, so sm = em = 100 with m = 20 is accepted.
        if (sm > em) {
            sb.append("开始里程不能大于结束里程");
            Toast.makeText(getActivity(), sb, Toast.LENGTH_LONG).show();
            return false;
        } else if (m <= 0) {
            sb.append("请设置正确的里程间距");
            Toast.makeText(getActivity(), sb, Toast.LENGTH_LONG).show();
            return false;
        }

        // Only one branch of each else-if chain runs, so at most one horizontal message and one
        // vertical message are added per call.
        if (road.isVisible()) {
            ArrayList visibleSections = road.getLabels();
            int secSize = visibleSections.size();
            if (secSize < 2) {
                sb.append("平曲线为空，不参与计算");
            } else if (visibleSections.get(0) instanceof StraightSegment) {
                if (sm < ((StraightSegment) visibleSections.get(0)).getAzimuth()) {
                    sb.append("开始里程超出平曲线界限，平曲线不参与计算");
                }
            } else if (visibleSections.get(secSize - 1) instanceof EndPoint) {
                if (em > ((EndPoint) visibleSections.get(secSize - 1)).getMileage()) {
                    sb.append("结束里程超出平曲线界限，平曲线不参与计算");
                }
            }
        } else {
            ArrayList allSections = road.getValues();
            int secSize = allSections.size();
            if (allSections.isEmpty()) {
                sb.append("平曲线元素为空，不参与计算");
            } else if (startMileage < ((CurveSegment) allSections.get(0)).getStartPoint().getMileage()) {
                sb.append("开始里程超出平曲线界限，平曲线不参与计算");
            } else if (endMileage > ((CurveSegment) allSections.get(secSize - 1)).getEndPoint().getMileage()) {
                sb.append("结束里程超出平曲线界限，平曲线不参与计算");
            }
        }

        // The first and last marks are cast to VerticalCurveElement, so the list may hold only
        // that type or VerticalPointElement at those positions.
        ArrayList allMarks = road.getMarks();
        int markSize = allMarks.size();
        if (allMarks.isEmpty()) {
            sb.append("\n竖曲线元素为空，不参与计算");
        } else if (allMarks.get(markSize - 1) instanceof VerticalPointElement) {
            sb.append("\n竖曲线最后一个元素必须为点，竖曲线不参与计算");
        } else if (startMileage < ((VerticalCurveElement) allMarks.get(0)).getStartMileage()) {
            sb.append("\n开始里程超出竖曲线界限，竖曲线不参与计算");
        } else if (endMileage > ((VerticalCurveElement) allMarks.get(markSize - 1)).getEndMileage()) {
            sb.append("\n结束里程超出竖曲线界限，竖曲线不参与计算");
        }

        String temp = sb.toString();
        // Vertical messages start with a newline, so trim lets a buffer that holds only whitespace
        // count as empty and show no toast.
        if (!"".equals(temp.trim())) {
            Toast.makeText(getActivity(), sb, Toast.LENGTH_LONG).show();
        }
        return true;
    }

    /**
     * 开启异步导入
     */
    final void startLeftImport() {
        Log.i("BatchCal_Fragment", "执行了异步导入操作");
        // A new task is built on each call because an AsyncTask instance can be executed only
        // once.
        BatchCalcTask task = new BatchCalcTask(this);
        task.execute();
    }

    /**
     * 开启异步导入
     */
    final void startRightImport() {
        Log.i("BatchCal_Fragment", "执行了异步导入操作");
        // Same pattern as startLeftImport, but it runs a TempFilesTask.
        TempFilesTask task = new TempFilesTask(this);
        task.execute();
    }

    /**
     * Values that the click listener parses from the inputs. checkRange reads startMileage and
     * endMileage, so they must be set before it runs.
     */
    double startMileage;
    double endMileage;
    double increment;
    double thickness;
    double leftOffset;
    double rightOffset;
    /**
     * The same listener instance is attached to both the calculate and the reset button, so it has
     * to tell the two apart by the clicked view.
     */
    View.OnClickListener calButtonListener = new BatchCalcClickListener(this);
    View.OnClickListener allKListener = new BatchCalcClickListener2(this);

    /**
     * Looks views up through the activity rather than a root view, so it works only after the
     * fragment's layout is attached, which is why it runs from onActivityCreated.
     */
    private void bindViews() {
        etK1 = (EditText) getActivity().findViewById(R.id.batch_cal_et_k1);
        etK2 = (EditText) getActivity().findViewById(R.id.batch_cal_et_k2);
        etIncrement = (EditText) getActivity().findViewById(R.id.batch_cal_et_increment);
        etThickness = (EditText) getActivity().findViewById(R.id.batch_cal_et_thinkness);
        etDLeft = (EditText) getActivity().findViewById(R.id.batch_cal_et_d_left);
        etDRight = (EditText) getActivity().findViewById(R.id.batch_cal_et_d_right);
        etJiajiaoLeft = (EditText) getActivity().findViewById(R.id.batch_cal_et_jiajiao_left);
        etJiajiaoRight = (EditText) getActivity().findViewById(R.id.batch_cal_et_jiajiao_right);
        tvK1 = (TextView) getActivity().findViewById(R.id.batch_cal_tv_k1);
        tvK2 = (TextView) getActivity().findViewById(R.id.batch_cal_tv_k2);
        tvIncrement = (TextView) getActivity().findViewById(R.id.batch_cal_tv_increment);
        tvThickness = (TextView) getActivity().findViewById(R.id.batch_cal_tv_thinkness);
        tvDLeft = (TextView) getActivity().findViewById(R.id.batch_cal_tv_d_left);
        tvDRight = (TextView) getActivity().findViewById(R.id.batch_cal_tv_d_right);
        tvJiajiaoLeft = (TextView) getActivity().findViewById(R.id.batch_cal_tv_jiajiao_left);
        tvJiajiaoRight = (TextView) getActivity().findViewById(R.id.batch_cal_tv_jiajiao_right);
        tvLeft = (TextView) getActivity().findViewById(R.id.batch_cal_tv_left);
        tvRight = (TextView) getActivity().findViewById(R.id.batch_cal_tv_right);
        calcButton = (Button) getActivity().findViewById(R.id.batch_cal_btn_cal);
        resetButton = (Button) getActivity().findViewById(R.id.batch_cal_btn_reset);
        allKButton = (Button) getActivity().findViewById(R.id.batch_cal_btn_allK);
        reversedToggle = (ToggleButton) getActivity().findViewById(R.id.batch_cal_toggleButton_reversed);
        zhengZhuangToggle = (ToggleButton) getActivity().findViewById(R.id.batch_cal_toggleButton_ZhengZhuang);
        checkBox = (CheckBox) getActivity().findViewById(R.id.batch_cal_checkbox);

        leftSpinner = (Spinner) getActivity().findViewById(R.id.batch_cal_spinner_left);
        rightSpinner = (Spinner) getActivity().findViewById(R.id.batch_cal_spinner_right);


        etK1.setTypeface(Typeface.DEFAULT_BOLD);
        etK2.setTypeface(Typeface.DEFAULT_BOLD);
        etIncrement.setTypeface(Typeface.DEFAULT_BOLD);
        etThickness.setTypeface(Typeface.DEFAULT_BOLD);
        etDLeft.setTypeface(Typeface.DEFAULT_BOLD);
        etDRight.setTypeface(Typeface.DEFAULT_BOLD);
        etJiajiaoLeft.setTypeface(Typeface.DEFAULT_BOLD);
        etJiajiaoRight.setTypeface(Typeface.DEFAULT_BOLD);
        // Textview文本大小
        int textSize;
        // Maps the app-wide text size setting to a base size in sp, with 20 for any other value.
        // For example "大" gives 23, so inputs get 27, labels 23, the calculate and reset buttons
        // 25, and the all-K button, toggles and checkbox 19.
        if ("超小".equals(MainActivity.textSize)) {
            textSize = 14;
        } else if ("小".equals(MainActivity.textSize)) {
            textSize = 17;
        } else if ("大".equals(MainActivity.textSize)) {
            textSize = 23;
        } else if ("超大".equals(MainActivity.textSize)) {
            textSize = 26;
        } else {
            textSize = 20;
        }
        etK1.setTextSize(textSize + 4);
        etK2.setTextSize(textSize + 4);
        etIncrement.setTextSize(textSize + 4);
        etThickness.setTextSize(textSize + 4);
        etDLeft.setTextSize(textSize + 4);
        etDRight.setTextSize(textSize + 4);
        etJiajiaoLeft.setTextSize(textSize + 4);
        etJiajiaoRight.setTextSize(textSize + 4);
        tvK1.setTextSize(textSize);
        tvK2.setTextSize(textSize);
        tvIncrement.setTextSize(textSize);
        tvThickness.setTextSize(textSize);
        tvDLeft.setTextSize(textSize);
        tvDRight.setTextSize(textSize);
        tvJiajiaoLeft.setTextSize(textSize);
        tvJiajiaoRight.setTextSize(textSize);
        tvLeft.setTextSize(textSize);
        tvRight.setTextSize(textSize);
        calcButton.setTextSize(textSize + 2);
        resetButton.setTextSize(textSize + 2);
        allKButton.setTextSize(textSize - 4);
        reversedToggle.setTextSize(textSize - 4);
        zhengZhuangToggle.setTextSize(textSize - 4);
        checkBox.setTextSize(textSize - 4);
    }

    /**
     * 填充下拉选项菜单
     */
    public void fillSpinners() {
        // With a road, each array holds n + 2 entries. For 3 samples the left entries are index 0
        // "不参与计算", indices 1 to 3 the profile names and index 4 "自定义". Without a road each spinner
        // gets the single entry "线路为空".
        if (MainActivity.road != null) {
            leftOptions = new String[MainActivity.road.getSamples().size() + 2];
            leftOptions[0] = "不参与计算";
            for (int i = 0; i < MainActivity.road.getSamples().size(); i++) {
                // Every element of getSamples and getSegments is cast to Profile, so any other
                // type throws ClassCastException here.
                leftOptions[i + 1] = ((Profile) MainActivity.road.getSamples().get(i)).getName();
            }
            leftOptions[MainActivity.road.getSamples().size() + 1] = "自定义";

            rightOptions = new String[MainActivity.road.getSegments().size() + 2];
            rightOptions[0] = "不参与计算";
            for (int i = 0; i < MainActivity.road.getSegments().size(); i++) {
                rightOptions[i + 1] = ((Profile) MainActivity.road.getSegments().get(i)).getName();
            }
            rightOptions[MainActivity.road.getSegments().size() + 1] = "自定义";
        } else {
            leftOptions = new String[]{"线路为空"};
            rightOptions = new String[]{"线路为空"};
        }

        //为左 spinner 定义值为 options 的适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(),
                android.R.layout.simple_spinner_item, leftOptions);
        //为右 spinner 定义值为 options 的适配器
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this.getActivity(),
                android.R.layout.simple_spinner_item, rightOptions);
        // 指定下拉列表的显示格式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 给左边的spinner设置适配器(adapter),adapter的值就是spinner的内容
        leftSpinner.setAdapter(adapter);
        // 给右边的spinner设置适配器(adapter2),adapter2的值就是spinner的内容
        rightSpinner.setAdapter(adapter2);


    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The title set here replaces the one set in onCreateView, because this callback runs
        // later.
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle("批量计算");

        // 先绑定控件
        bindViews();
        // 再填充选项数据
        fillSpinners();

        // 默认隐藏
        etDLeft.setVisibility(View.GONE);
        // The offset and angle inputs start hidden together with their labels, and only the
        // spinner listeners registered below change them afterwards.
        etDRight.setVisibility(View.GONE);
        etJiajiaoLeft.setVisibility(View.GONE);
        etJiajiaoRight.setVisibility(View.GONE);

        tvDLeft.setVisibility(View.GONE);
        tvDRight.setVisibility(View.GONE);
        tvJiajiaoLeft.setVisibility(View.GONE);
        tvJiajiaoRight.setVisibility(View.GONE);

        // 设置Spinner监听
        leftSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
        // Listeners are registered after fillSpinners, so they are in place when the adapters
        // first report a selection.
        rightSpinner.setOnItemSelectedListener(new SpinnerSelectionListener2(this));

        etK1.setFocusable(true);
        etK1.requestFocus();

        calcButton.setOnClickListener(calButtonListener);
        // Reset shares the calculate listener instead of having its own.
        resetButton.setOnClickListener(calButtonListener);
        allKButton.setOnClickListener(allKListener);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Only shows a warning when the project's label list is empty. The fragment is still
        // created, and the views are still bound later.
        if (MainActivity.project.getLabel().isEmpty()) {
            Toast.makeText(getActivity(), "项目线路为空，请新建线路",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the host's group 0 items and adds items in group 4. Their ids, 42 and 43, must
        // match the checks in onOptionsItemSelected.
        menu.setGroupVisible(0, false);

        menu.add(4, 42, 41, "测站").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(4, 43, 42, "首页").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
     * , android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle("计算单点坐标");
        // List navigation mode is set only when the host is MainActivity, because
        // getSupportActionBar is called through that cast.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).getSupportActionBar().setNavigationMode(
                    ActionBar.NAVIGATION_MODE_LIST);
        }
        // Inflated with attachToRoot false, so the fragment manager adds the view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.batch_cal_frame, container, false);

        return rootView;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.Fragment#onOptionsItemSelected(android.view.MenuItem
     * )
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item 43 shows the home screen. Below Honeycomb it uses HomeFragmentLegacy, otherwise
        // ShortcutFragment, and both use the tag "shortcut".
        if (item.getItemId() == 43) {
            if (getActivity() instanceof MainActivity) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ((MainActivity) getActivity()).showFragment(new HomeFragmentLegacy(),
                            "shortcut");
                } else {
                    ((MainActivity) getActivity()).showFragment(new ShortcutFragment(),
                            "shortcut");
                }
            }

            // Hides the soft keyboard only when a view has focus, because getCurrentFocus can be
            // null and its window token is needed.
            if (getActivity().getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        if (item.getItemId() == 42) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showFragment(new StationFragment(), "station");
            }
        }
        // Both handled items still fall through to the superclass result, and this method never
        // returns true itself.
        return super.onOptionsItemSelected(item);
    }
}
