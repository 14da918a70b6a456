/*
 * Handles the five buttons of the two-point inverse-calculation screen. The open buttons launch
 * the point list with request codes 0x15 and 0x16, which SimpleFansuanFragment.onActivityResult
 * maps to point 1 and point 2. The paste buttons read a four-field comma-separated clipboard
 * record into one point's x and y. The copy button writes the last azimuth in that same four-field
 * shape. Pasted values also go into the fragment's static saved strings, so they survive the views
 * being rebuilt.
 */
package cn.fenralio.surveyor.tools;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.activity.PointsActivity;
import cn.fenralio.surveyor.adapter.Util;

import com.roadsurveyor.devhn.R;

class FansuanClickListener implements View.OnClickListener {
    final SimpleFansuanFragment owner;

    FansuanClickListener(SimpleFansuanFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tools_simple_fansuan_open1:
            Intent intent11 = new Intent(owner.getActivity(), PointsActivity.class);
            intent11.putExtra("isReturnData", true);
            // The parent fragment starts the activity, so the result is delivered to the parent's
            // onActivityResult; 0x15 marks it as point 1.
            owner.getParentFragment().startActivityForResult(intent11, 0x15);
            break;
        case R.id.tools_simple_fansuan_open2:
            Intent intent12 = new Intent(owner.getActivity(), PointsActivity.class);
            intent12.putExtra("isReturnData", true);
            owner.getParentFragment().startActivityForResult(intent12, 0x16);
            break;
        case R.id.tools_simple_fansuan_paste1:
            if (owner.getClipboardText() != null) {
                // A negative limit keeps trailing empty fields, so "1.5,2.5,," still splits into
                // exactly four parts and passes the length check. Any other field count is ignored
                // without a message.
                String[] coordinate = (owner.getClipboardText()).split(",",
                        -2);
                if (coordinate.length == 4) {
                    try {
                        // The literal text "null" marks a field with no value and leaves that
                        // input as it was; for example "null,200.25,null,null" sets only y1.
                        if (!"null".equals(coordinate[0])) {
                            owner.et_x1.setText(Util.formatDouble(Double
                                    .parseDouble(coordinate[0]), MainActivity.notNumberDigits));
                            owner.savedX1 = owner.et_x1.getText()
                                    .toString();
                            // Red marks the value as pasted until updateTextColors resets it on
                            // the next calculation or clear.
                            owner.et_x1.setTextColor(Color.rgb(255, 0, 0));
                        }

                        if (!"null".equals(coordinate[1])) {
                            owner.et_y1.setText(Util.formatDouble(Double
                                    .parseDouble(coordinate[1]), MainActivity.notNumberDigits));
                            owner.savedY1 = owner.et_y1.getText()
                                    .toString();
                            owner.et_y1.setTextColor(Color.rgb(255, 0, 0));
                        }

                        Toast.makeText(owner.getActivity(), "已粘贴",
                                Toast.LENGTH_SHORT).show();
                    } catch (NumberFormatException e) {
                        // If x parses but y does not, x keeps its pasted value and only this toast
                        // appears.
                        Toast.makeText(owner.getActivity(), "剪切板数据错误",
                                Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
            break;
        case R.id.tools_simple_fansuan_paste2:
            // Same record handling as paste 1, but it fills point 2's fields and saved strings.
            if (owner.getClipboardText() != null) {
                String[] coordinate = (owner.getClipboardText()).split(",",
                        -2);
                if (coordinate.length == 4) {
                    try {
                        if (!"null".equals(coordinate[0])) {
                            owner.et_x2.setText(Util.formatDouble(Double
                                    .parseDouble(coordinate[0]), MainActivity.notNumberDigits));
                            owner.savedX2 = owner.et_x2.getText()
                                    .toString();
                            owner.et_x2.setTextColor(Color.rgb(255, 0, 0));
                        }

                        if (!"null".equals(coordinate[1])) {
                            owner.et_y2.setText(Util.formatDouble(Double
                                    .parseDouble(coordinate[1]), MainActivity.notNumberDigits));
                            owner.savedY2 = owner.et_y2.getText()
                                    .toString();
                            owner.et_y2.setTextColor(Color.rgb(255, 0, 0));
                        }

                        Toast.makeText(owner.getActivity(), "已粘贴",
                                Toast.LENGTH_SHORT).show();
                    } catch (NumberFormatException e) {
                        Toast.makeText(owner.getActivity(), "粘贴板数据转换错误",
                                Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
            break;
        case R.id.tools_simple_fansuan_copy:
            // Puts the azimuth in the fourth field and "null" in the first three, the layout the
            // paste buttons read. The angle is the static value from the last calculation, or 0.0
            // if none has run.
            owner.copyToClipboard("null" + "," + "null" + "," + "null" + ","
                    + (Util.radiansToDmsValue(SimpleFansuanFragment.angle)));
            Toast.makeText(owner.getActivity(), "已复制到剪切板",
                    Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }
}
