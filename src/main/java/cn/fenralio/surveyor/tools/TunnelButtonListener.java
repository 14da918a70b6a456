/*
 * Dispatches clicks of the open, paste and clear buttons of the tunnel screen by view id, with all
 * three sharing one instance held by TunnelFragment. Open starts the points list for a result,
 * which TunnelFragment.onActivityResult writes into X/Y/Z. Paste fills X/Y/Z from comma-separated
 * clipboard text and marks them red, and clear empties them and brings the keyboard back to X.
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

class TunnelButtonListener implements View.OnClickListener {

	final TunnelFragment fragment;

	TunnelButtonListener(TunnelFragment owner) {
		this.fragment = owner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId ()) {
            case R.id.tunnel_btn_open:
                {
                    Intent intent = new Intent(fragment.getActivity(), PointsActivity.class);
                    // Asks the points list to return a picked point; request code 3 is the one
                    // onActivityResult handles.
                    intent.putExtra("isReturnData", true);
                    fragment.startActivityForResult(intent, 3);
                    break;
                }

            case R.id.tunnel_btn_paste:
                {
                    if( fragment.getClipboardText() != null )
                    {
                        // The negative limit keeps trailing empty parts, so "1,2,3," still splits
                        // into four.
                        String[] params = fragment.getClipboardText().split(",", -2);

                        // Exactly four parts are required; any other count is ignored without a
                        // message, and the fourth part is never read.
                        if( params.length == 4 )
                        {
                            try {
                                // A literal "null" part leaves that field untouched. A parse
                                // failure stops at that part, so fields filled before it stay
                                // pasted.
                                if (!"null".equals(params[0])) {
                                    fragment.xEdit.setText(Util.formatDouble(Double.parseDouble(params[0]), MainActivity.notNumberDigits));
                                    // Red marks pasted values until updateTextColors restores the
                                    // theme colour.
                                    fragment.xEdit.setTextColor(Color.rgb(0xFF, 0x00, 0x00));
                                }
                                if (!"null".equals(params[1])) {
                                    fragment.yEdit.setText(Util.formatDouble(Double.parseDouble(params[1]), MainActivity.notNumberDigits));
                                    fragment.yEdit.setTextColor(Color.rgb(0xFF, 0x00, 0x00));
                                }
                                if (!"null".equals(params[2])) {
                                    fragment.zEdit.setText(Util.formatDouble(Double.parseDouble(params[2]), MainActivity.notNumberDigits));
                                    fragment.zEdit.setTextColor(Color.rgb(0xFF, 0x00, 0x00));
                                }
                                Toast.makeText(fragment.getActivity(), "已粘贴", Toast.LENGTH_SHORT).show();
                            } catch (NumberFormatException e) {
                                Toast.makeText(fragment.getActivity(), "粘贴板数据转换错误",
                                        Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                }

            case R.id.tunnel_btn_clear:
                {
                    fragment.xEdit.setText("");
                    fragment.yEdit.setText("");
                    fragment.zEdit.setText("");

                    // Restores the theme colour that a previous paste replaced with red.
                    fragment.updateTextColors();

                    fragment.xEdit.setFocusable(true);
                    fragment.xEdit.requestFocus();
                    // Passes the focus result so the keyboard is shown only if X actually took
                    // focus.
                    fragment.toggleKeyboardDelayed(fragment.xEdit.isFocused());
                    break;
                }
            default:
                //do nothing
		}
	}
}
