/*
 * Handles the open and paste buttons of SettingOutDesignFragment. Open asks the points activity
 * for a point with request code 33, which the fragment's onActivityResult fills into x, y and z.
 * Paste reads x, y and z from comma-separated clipboard text into the owner's edit fields and its
 * static saved texts.
 */
package cn.fenralio.surveyor.tools;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.activity.PointsActivity;
import cn.fenralio.surveyor.adapter.Util;

import com.roadsurveyor.devhn.R;

class SettingOutDesignClickListener implements View.OnClickListener {
    final SettingOutDesignFragment owner;

    SettingOutDesignClickListener(SettingOutDesignFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settingout_design_btn_open:
                Intent intent = new Intent(owner.getActivity(), PointsActivity.class);
                intent.putExtra("isReturnData", true);
                // The activity is started from the parent fragment with request code 33, the same
                // code that SettingOutDesignFragment.onActivityResult handles.
                owner.getParentFragment().startActivityForResult(intent, 33);
                break;

            case R.id.settingout_design_btn_paste:
                if (owner.getClipboardText() != null) {
                    String data = owner.getClipboardText();
                    Log.i("paste", data);
                    // A negative limit keeps trailing empty parts, so "1,2,3," gives four parts
                    // with the last one empty. Text with any other number of parts is ignored
                    // without a message.
                    String[] parms = data.split(",", -2);
                    if (parms.length == 4) {
                        try {
                            // A literal "null" leaves that coordinate untouched, and the fourth
                            // part is never read. For example, "100.5,200.25,null,P1" fills x and
                            // y and keeps z.
                            if (!("null").equals(parms[0])) {
                                owner.xEdit.setText(Util.formatDouble(Double.parseDouble(parms[0]),
                                        MainActivity.notNumberDigits));
                                SettingOutDesignFragment.savedXText = owner.xEdit.getText().toString();
                                // Red marks a pasted value until updateTextColors restores the
                                // theme colour on the next showCoordinates or getCoordinate.
                                owner.xEdit.setTextColor(Color.rgb(255, 0, 0));
                            }
                            if (!("null").equals(parms[1])) {
                                owner.yEdit.setText(Util.formatDouble(Double.parseDouble(parms[1]),
                                        MainActivity.notNumberDigits));
                                SettingOutDesignFragment.savedYText = owner.yEdit.getText().toString();
                                owner.yEdit.setTextColor(Color.rgb(255, 0, 0));
                            }
                            if (!("null").equals(parms[2])) {
                                owner.zEdit.setText(Util.formatDouble(Double.parseDouble(parms[2]),
                                        MainActivity.notNumberDigits));
                                SettingOutDesignFragment.savedZText = owner.zEdit.getText().toString();
                                owner.zEdit.setTextColor(Color.rgb(255, 0, 0));
                            }
                            Toast.makeText(owner.getActivity(), "已粘贴",
                                    Toast.LENGTH_SHORT).show();
                        } catch (NumberFormatException e) {
                            Toast.makeText(owner.getActivity(), "剪切板数据错误",
                                    Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
                break;

            default:
        }
    }
}
