/*
 * Handles the five buttons of the coordinate calculation screen for the fragment it is given. The
 * two open buttons start the point list from the parent fragment with request code 21 or 22, and
 * the fragment's onActivityResult uses that code to fill point 1 or point 2. The two paste buttons
 * read the fragment's clipboard text and parse up to three numbers into one point's fields. They
 * also store the formatted text in the fragment's static fields, so it returns when the views are
 * rebuilt. The copy button writes the last computed horizontal angle to the clipboard in the same
 * four-field layout that the paste buttons read.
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

class ButtonClickListener implements View.OnClickListener {

    /**
     * The fragment whose views, clipboard helpers and parent fragment every button acts on; its
     * button listeners are set only after its views are looked up.
     */
    final CoordCalcFragment fragment;

    ButtonClickListener(CoordCalcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id does nothing.
        switch (v.getId()) {
            case R.id.tools_fansuan_open1: {
                Intent intent = new Intent(this.fragment.getActivity(), PointsActivity.class);
                intent.putExtra("isReturnData",true);
                // The request goes through getParentFragment, so this fragment must be nested in
                // another; code 21 tells onActivityResult to fill the point 1 fields.
                this.fragment.getParentFragment().startActivityForResult(intent,21);
                break;
            }
            case R.id.tools_fansuan_paste1: {

                // getClipboardText returns null when the clipboard holds no text, and then the
                // click does nothing at all.
                if (this.fragment.getClipboardText() != null) {
                    String str = this.fragment.getClipboardText();
                    Log.i("paste", str);
                    // Clipboard holds four comma-separated fields; "null" marks an empty one
                    String[] strArray = str.split(",", -2);
                    // The negative split limit keeps trailing empty fields, so "1,2,3," still
                    // gives four entries; any other count is ignored with no message. Only the
                    // first three entries are read. An empty entry, unlike "null", fails to parse
                    // and shows the error toast.
                    if (strArray.length == 4) {
                        try {
                            // Fields are applied in order, so fields before a bad one stay pasted.
                            // Example: "5.2,abc,1,0" sets x1 to the formatted 5.2, then y1 throws
                            // and the error toast shows, and z1 is left unchanged.
                            if (!"null".equals(strArray[0])) {
                                this.fragment.x1Input.setText(Util.formatDouble(Double.parseDouble(strArray[0]),
                                        MainActivity.notNumberDigits));
                                // Reading back the formatted text keeps the stored copy equal to
                                // what is shown, and initViews restores it later.
                                CoordCalcFragment.x1Text = this.fragment.x1Input.getText().toString();
                                // Red marks a pasted value until resetInputColors runs after the
                                // next calculation or clear.
                                this.fragment.x1Input.setTextColor(Color.rgb(0xFF,0,0));
                            }
                            if (!"null".equals(strArray[1])) {
                                this.fragment.y1Input.setText(Util.formatDouble(Double.parseDouble(strArray[1]),
                                        MainActivity.notNumberDigits));
                                CoordCalcFragment.y1Text = this.fragment.y1Input.getText().toString();
                                this.fragment.y1Input.setTextColor(Color.rgb(0xFF,0,0));
                            }

                            if (!"null".equals(strArray[2])) {
                                this.fragment.z1Input.setText(Util.formatDouble(Double.parseDouble(strArray[2]),
                                        MainActivity.notNumberDigits));
                                CoordCalcFragment.z1Text = this.fragment.z1Input.getText().toString();
                                this.fragment.z1Input.setTextColor(Color.rgb(0xFF,0,0));
                            }
                            // Shown even when all three entries were "null" and nothing changed.
                            Toast.makeText(fragment.getActivity(), "已粘贴", Toast.LENGTH_SHORT).show();
                        } catch (NumberFormatException e) {
                            Toast.makeText(fragment.getActivity(), "剪切板数据错误", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            case R.id.tools_fansuan_open2: {
                Intent intent = new Intent(this.fragment.getActivity(), PointsActivity.class);
                intent.putExtra("isReturnData",true);
                // Code 22 sends the chosen point into the point 2 fields.
                this.fragment.getParentFragment().startActivityForResult(intent,22);
                break;
            }
            case R.id.tools_fansuan_paste2: {
                if (this.fragment.getClipboardText() != null) {
                    String str = this.fragment.getClipboardText();
                    // The same four-field rule as the point 1 paste, but it writes x2, y2 and z2
                    // and their stored texts.
                    String[] strArray = str.split(",", -2);
                    if (strArray.length == 4) {
                        try {
                            if (!"null".equals(strArray[0])) {
                                this.fragment.x2Input.setText(Util.formatDouble(Double.parseDouble(strArray[0]),
                                        MainActivity.notNumberDigits));
                                CoordCalcFragment.x2Text = this.fragment.x2Input.getText().toString();
                                this.fragment.x2Input.setTextColor(Color.rgb(0xFF,0,0));
                            }
                            if (!"null".equals(strArray[1])) {
                                this.fragment.y2Input.setText(Util.formatDouble(Double.parseDouble(strArray[1]),
                                        MainActivity.notNumberDigits));
                                CoordCalcFragment.y2Text = this.fragment.y2Input.getText().toString();
                                this.fragment.y2Input.setTextColor(Color.rgb(0xFF,0,0));
                            }
                            if (!"null".equals(strArray[2])) {
                                this.fragment.z2Input.setText(Util.formatDouble(Double.parseDouble(strArray[2]),
                                        MainActivity.notNumberDigits));
                                CoordCalcFragment.z2Text = this.fragment.z2Input.getText().toString();
                                this.fragment.z2Input.setTextColor(Color.rgb(0xFF,0,0));
                            }
                            Toast.makeText(fragment.getActivity(), "已粘贴", Toast.LENGTH_SHORT).show();
                        } catch (NumberFormatException e) {
                            Toast.makeText(fragment.getActivity(), "粘贴板数据转换错误", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            case R.id.tools_fansuan_copy:
                // Three "null" entries pad the text to the four-field layout, so pasting it back
                // fills no coordinate. horizontalAngle holds what the last calculation stored, or
                // 0.0 before any calculation.
                this.fragment.copyToClipboard("null,null,null," + Util.radiansToDmsValue(CoordCalcFragment.horizontalAngle));
                Toast.makeText(fragment.getActivity(), "已复制到剪切板", Toast.LENGTH_SHORT).show();

                break;
        }
    }
}
