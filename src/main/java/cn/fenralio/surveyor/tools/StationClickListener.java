/*
 * Handles the five buttons of the station setup screen in StationFragment. Open starts
 * PointsActivity for a result that the fragment's onActivityResult receives. Save parses the
 * fields into a new MainActivity.station and MainActivity.heightRef, then pops the back stack.
 * Cancel pops without saving. Paste fills X, Y and Z from four-field comma-separated clipboard
 * text. Clear blanks every field and restores the coordinate text colours.
 */
package cn.fenralio.surveyor.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.activity.PointsActivity;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.protocol.NamedPoint;

import com.roadsurveyor.devhn.R;

class StationClickListener implements View.OnClickListener {

    final StationFragment fragment;

    StationClickListener(StationFragment stationFragment) {
        fragment = stationFragment;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.station_btn_open:
                Intent i = new Intent(fragment.getActivity(), PointsActivity.class);
                // Request code 3 is the one StationFragment.onActivityResult handles. The extra
                // "isReturnData" is set to true.
                i.putExtra("isReturnData", true);
                fragment.startActivityForResult(i, 3);
                break;
            case R.id.station_btn_save:
                // The name is the only required field. Blank numbers become 0, and non-numeric
                // text shows a message and saves nothing.
                if ("".equals(fragment.etName.getText().toString().trim())) {
                    Toast.makeText(fragment.getActivity(), "点名不能为空", Toast.LENGTH_LONG)
                            .show();
                } else {
                    String name = fragment.etName.getText().toString();
                    // Each number starts at 0 and keeps it when its field is blank. For example, a
                    // blank instrument height saves the station with hi 0.
                    double x = 0, y = 0, z = 0;
                    double hi = 0;
                    try {
                    if (!"".equals(fragment.etX.getText().toString().trim())) {
                        x = Double.parseDouble(fragment.etX.getText().toString());
                    }
                    if (!"".equals(fragment.etY.getText().toString().trim())) {
                        y = Double.parseDouble(fragment.etY.getText().toString());
                    }
                    if (!"".equals(fragment.etZ.getText().toString().trim())) {
                        z = Double.parseDouble(fragment.etZ.getText().toString());
                    }
                    if (!"".equals(fragment.etInstrumentHeight.getText().toString().trim())) {
                        hi = Double.parseDouble(fragment.etInstrumentHeight.getText().toString());
                    }
                    // Unlike the others, a blank reflector height leaves MainActivity.heightRef at
                    // its previous value. It is parsed last, so it changes only when every earlier
                    // field parsed.
                    if (!"".equals(fragment.etReflectorHeight.getText().toString().trim())) {
                        MainActivity.heightRef = Float.parseFloat(fragment.etReflectorHeight.getText().toString());
                    }
                    } catch (NumberFormatException e) {
                        Toast.makeText(fragment.getActivity(), "数据格式错误",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The station is replaced only after all parsing succeeded. StationFragment
                    // reads the fifth argument back through getElevation into the
                    // instrument-height field.
                    MainActivity.station = new NamedPoint(name, x, y, z, hi);
                    // The back stack is popped first, then the keyboard is hidden from whatever
                    // view the activity now has focused.
                    fragment.getActivity().getSupportFragmentManager().popBackStack();
                    if (fragment.getActivity().getCurrentFocus() != null) {// 关闭输入法
                        ((InputMethodManager) fragment
                                .getActivity()
                                .getApplicationContext()
                                .getSystemService(Activity.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(fragment.getActivity()
                                        .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                break;
            case R.id.station_btn_cancel:
                // Cancel leaves MainActivity.station and heightRef untouched, whatever was typed.
                fragment.getActivity().getSupportFragmentManager().popBackStack();
                if (fragment.getActivity().getCurrentFocus() != null) {// 关闭输入法
                    ((InputMethodManager) fragment
                            .getActivity()
                            .getApplicationContext()
                            .getSystemService(Activity.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(fragment.getActivity()
                                    .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.station_btn_paste:
                // getClipboardText returns null when the clipboard holds no text, and paste then
                // does nothing.
                if (fragment.getClipboardText() != null) {
                    String clip = fragment.getClipboardText();
                    // The negative limit keeps trailing empty fields, so "1,2,3," splits into four
                    // parts. For example, "100.5,200.25,30.0,12.3456" fills X 100.5, Y 200.25 and
                    // Z 30.0; the fourth part is never read.
                    String[] datas = clip.split(",", -2);
                    // Text with any other number of parts is ignored without a message.
                    if (datas.length == 4) {
                        try {
                            // X
                            if (!"null".equals(datas[0])) {
                                fragment.etX.setText(Util.formatDouble(
                                        Double.parseDouble(datas[0]), MainActivity.notNumberDigits));
                                // Pasted values are shown in red until clear calls
                                // applyTextColors.
                                fragment.etX.setTextColor(Color.rgb(255, 0, 0));
                            }
                            // Y
                            if (!"null".equals(datas[1])) {
                                fragment.etY.setText(Util.formatDouble(
                                        Double.parseDouble(datas[1]), MainActivity.notNumberDigits));
                                fragment.etY.setTextColor(Color.rgb(255, 0, 0));
                            }
                            // Z
                            if (!"null".equals(datas[2])) {
                                fragment.etZ.setText(Util.formatDouble(
                                        Double.parseDouble(datas[2]), MainActivity.notNumberDigits));
                                fragment.etZ.setTextColor(Color.rgb(255, 0, 0));
                            }
                            Toast.makeText(fragment.getActivity(), "已粘贴",
                                    Toast.LENGTH_SHORT).show();
                        } catch (NumberFormatException e) {
                            Toast.makeText(fragment.getActivity(), "粘贴板数据转换错误",
                                    Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case R.id.station_btn_clear:
                // Clearing changes only the views; the saved station and heightRef stay until the
                // next save.
                fragment.etName.setText("");
                fragment.etX.setText("");
                fragment.etY.setText("");
                fragment.etZ.setText("");
                fragment.etInstrumentHeight.setText("");
                fragment.etReflectorHeight.setText("");
                // Only X, Y and Z can have turned red from a paste, so only they need their
                // colours reset.
                fragment.applyTextColors();
                break;
        }
    }
}
