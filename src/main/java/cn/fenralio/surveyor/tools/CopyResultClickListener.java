/*
 * Copies the last single-point result to the clipboard when the copy button is clicked. It reads
 * the static result fields of SingleCalFragment and passes the text to the fragment's
 * copyToClipboard.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.Toast;

import cn.fenralio.surveyor.adapter.Util;

import com.roadsurveyor.devhn.R;

class CopyResultClickListener implements View.OnClickListener {

    final SingleCalFragment calcFragment;

    CopyResultClickListener(SingleCalFragment calFragment) {
        calcFragment = calFragment;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.single_cal_btn_copy:
                // The text is four comma-separated fields: X, Y, Z, and the slant angle after
                // Util.radiansToDmsValue. This is the four-field shape the paste handler in
                // StationClickListener requires.
                String text = SingleCalFragment.resultX + "," + SingleCalFragment.resultY + ","
                        + SingleCalFragment.resultZ + ","
                        + Util.radiansToDmsValue(SingleCalFragment.resultSlantAngle);
                calcFragment.copyToClipboard(text);
                // The toast is shown only after copyToClipboard has returned.
                Toast.makeText(calcFragment.getActivity(), "已复制到剪切板",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
