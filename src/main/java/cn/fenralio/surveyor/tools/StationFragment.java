/*
 * Station setup screen with name, X, Y, Z, instrument-height and reflector-height inputs, their
 * labels and five buttons. All five buttons are routed to one StationClickListener. Once the host
 * activity exists, initViews binds the views, sizes their text from MainActivity.textSize and
 * pre-fills them from MainActivity.station and heightRef. A point chosen in PointsActivity returns
 * through onActivityResult. The listener also calls getClipboardText for paste and applyTextColors
 * for clear. One options-menu item pops back to the "shortcut" back-stack entry.
 */
package cn.fenralio.surveyor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Util;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

public class StationFragment extends SherlockFragment {

    /**
     * Package-private so StationClickListener can read and write them; they stay null until
     * initViews runs.
     */
    EditText etName, etX, etY, etZ, etInstrumentHeight, etReflectorHeight;
    TextView tvName, tvX, tvY, tvZ, tvInstrumentHeight, tvReflectorHeight;
    Button btnSave, btnCancel, btnOpen, btnPaste, btnClear;

    /**
     * Built with this fragment, so one listener serves every button and tells them apart by view
     * id.
     */
    View.OnClickListener clickListener = new StationClickListener(this);

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews searches the activity's view hierarchy, which holds this fragment's layout
        // only after onCreateView has returned, so it runs here.
        initViews();

        btnOpen.setOnClickListener(clickListener);
        btnSave.setOnClickListener(clickListener);
        btnPaste.setOnClickListener(clickListener);
        btnClear.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; any other result leaves the fields unchanged.
        if (resultCode == -1) {
            String name = data.getStringExtra("name");
            // Missing coordinate extras default to 0.
            double x = data.getDoubleExtra("x", 0);
            double y = data.getDoubleExtra("y", 0);
            double z = data.getDoubleExtra("z", 0);
            switch (requestCode) {
                // Only request code 3, the one the open button uses, fills the fields. The station
                // itself changes only when save is pressed.
                case 3:
                    etName.setText(name);
                    etX.setText(Util.formatDouble(x, MainActivity.notNumberDigits));
                    etY.setText(Util.formatDouble(y, MainActivity.notNumberDigits));
                    etZ.setText(Util.formatDouble(z, MainActivity.notNumberDigits));
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Hides the host's group 0 items and adds item id 1, the id onOptionsItemSelected checks.
        menu.setGroupVisible(0, false);
        MenuItem i = menu.add(1, 1, 1, "首页");
        i.setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().setTitle("测站设置");
        // Only a MainActivity host gets list navigation; other hosts only get the title.
        if (getActivity() instanceof MainActivity) {
            // 设置导航模式为列表
            ActionBar actionBar = ((MainActivity) getActivity())
                    .getSupportActionBar();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        }
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.station_frame, container,
                false);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // With flags 0, entries above the one named "shortcut" are popped and that entry stays
            // on the stack.
            getActivity().getSupportFragmentManager().popBackStack(
                    "shortcut", 0);
            if (getActivity().getCurrentFocus() != null) {// 关闭输入法
                ((InputMethodManager) getActivity().getApplicationContext()
                        .getSystemService(Activity.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(
                                getActivity().getCurrentFocus()
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        etName = (EditText) getActivity().findViewById(R.id.station_et_name);
        etX = (EditText) getActivity().findViewById(R.id.station_et_x);
        etY = (EditText) getActivity().findViewById(R.id.station_et_y);
        etZ = (EditText) getActivity().findViewById(R.id.station_et_z);
        etInstrumentHeight = (EditText) getActivity().findViewById(R.id.station_et_hi);
        etReflectorHeight = (EditText) getActivity().findViewById(R.id.station_et_hr);
        tvName = (TextView) getActivity().findViewById(R.id.station_tv_name);
        tvX = (TextView) getActivity().findViewById(R.id.station_tv_x);
        tvY = (TextView) getActivity().findViewById(R.id.station_tv_y);
        tvZ = (TextView) getActivity().findViewById(R.id.station_tv_z);
        tvInstrumentHeight = (TextView) getActivity().findViewById(R.id.station_tv_hi);
        tvReflectorHeight = (TextView) getActivity().findViewById(R.id.station_tv_hr);
        btnSave = (Button) getActivity().findViewById(R.id.station_btn_save);
        btnCancel = (Button) getActivity().findViewById(R.id.station_btn_cancel);
        btnOpen = (Button) getActivity().findViewById(R.id.station_btn_open);
        btnPaste = (Button) getActivity().findViewById(R.id.station_btn_paste);
        btnClear = (Button) getActivity().findViewById(R.id.station_btn_clear);
        etX.setTypeface(Typeface.DEFAULT_BOLD);
        etY.setTypeface(Typeface.DEFAULT_BOLD);
        etZ.setTypeface(Typeface.DEFAULT_BOLD);
        etInstrumentHeight.setTypeface(Typeface.DEFAULT_BOLD);
        etReflectorHeight.setTypeface(Typeface.DEFAULT_BOLD);
        etName.setTypeface(Typeface.DEFAULT_BOLD);
        // Any textSize value not listed, including null, gives 20. Inputs get the base size plus
        // 4, labels the base, save and cancel plus 2, and open, paste and clear minus 4. For
        // example, 小 gives inputs 21, labels 17, save 19 and paste 13.
        int size;
        if ("超小".equals(MainActivity.textSize)) {
            size = 14;
        } else if ("小".equals(MainActivity.textSize)) {
            size = 17;
        } else if ("大".equals(MainActivity.textSize)) {
            size = 23;
        } else if ("超大".equals(MainActivity.textSize)) {
            size = 26;
        } else {
            size = 20;
        }
        etName.setTextSize(size + 4);
        etX.setTextSize(size + 4);
        etY.setTextSize(size + 4);
        etZ.setTextSize(size + 4);
        etInstrumentHeight.setTextSize(size + 4);
        etReflectorHeight.setTextSize(size + 4);
        tvName.setTextSize(size);
        tvX.setTextSize(size);
        tvY.setTextSize(size);
        tvZ.setTextSize(size);
        tvInstrumentHeight.setTextSize(size);
        tvReflectorHeight.setTextSize(size);
        btnSave.setTextSize(size + 2);
        btnCancel.setTextSize(size + 2);
        btnOpen.setTextSize(size - 4);
        btnPaste.setTextSize(size - 4);
        btnClear.setTextSize(size - 4);

        // With no station yet, those fields keep their layout text. The reflector height is filled
        // from heightRef either way.
        if (MainActivity.station != null) {
            etName.setText(MainActivity.station.getName());
            // Raw double-to-string, without the notNumberDigits rounding that the open and paste
            // paths apply.
            etX.setText(MainActivity.station.getX() + "");
            etY.setText(MainActivity.station.getY() + "");
            etZ.setText(MainActivity.station.getZ() + "");
            // The instrument-height field shows getElevation, the fifth value the save handler
            // passes to NamedPoint.
            etInstrumentHeight.setText(MainActivity.station.getElevation() + "");
        }
        etReflectorHeight.setText(MainActivity.heightRef + "");
    }

    /**
     * Uses the older android.text.ClipboardManager. It returns null when there is no text, which
     * the paste handler checks before splitting.
     */
    final String getClipboardText() {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb.hasText()) {
            return cmb.getText().toString();
        } else {
            return null;
        }
    }

    final void applyTextColors() {
        // White text under Theme_Sherlock, black under any other theme. Only X, Y and Z are set
        // because those are the fields paste turns red.
        if (MainActivity.themeRes == R.style.Theme_Sherlock) {
            etX.setTextColor(Color.rgb(255, 255, 255));
            etY.setTextColor(Color.rgb(255, 255, 255));
            etZ.setTextColor(Color.rgb(255, 255, 255));
        } else {
            etX.setTextColor(Color.rgb(0, 0, 0));
            etY.setTextColor(Color.rgb(0, 0, 0));
            etZ.setTextColor(Color.rgb(0, 0, 0));
        }
    }
}
