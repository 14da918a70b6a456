/*
 * Copies one corner point from the last calculation to the clipboard, picked by the id of the copy
 * button clicked, as text of X, Y and two literal "null" fields. The values come from
 * StructureCalFragment's static result doubles, so they are full precision rather than the rounded
 * text on screen. They are joined with Java's default number-to-text conversion, so X 512.25 and Y
 * 80.0 give "512.25,80.0,null,null".
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.Toast;

import com.roadsurveyor.devhn.R;

class CopyClickListener implements View.OnClickListener {
    final StructureCalFragment fragment;

    CopyClickListener(StructureCalFragment structureCalFragment) {
        this.fragment = structureCalFragment;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.structure_cal_btn_left_fore_copy:
                // All four buttons build the string in the same shape; only the pair of result
                // fields differs.
                fragment.copyToClipboard(StructureCalFragment.resultLeftForeX + ","
                        + StructureCalFragment.resultLeftForeY + ","
                        + "null" + ","
                        + "null");
                Toast.makeText(fragment.getActivity(), "已复制到剪切板",
                        Toast.LENGTH_SHORT).show();
                break;
            case R.id.structure_cal_btn_right_fore_copy:
                fragment.copyToClipboard(StructureCalFragment.resultRightForeX + ","
                        + StructureCalFragment.resultRightForeY + ","
                        + "null" + ","
                        + "null");
                Toast.makeText(fragment.getActivity(), "已复制到剪切板",
                        Toast.LENGTH_SHORT).show();
                break;
            case R.id.structure_cal_btn_left_back_copy:
                fragment.copyToClipboard(StructureCalFragment.resultLeftBackX + ","
                        + StructureCalFragment.resultLeftBackY + ","
                        + "null" + ","
                        + "null");
                Toast.makeText(fragment.getActivity(), "已复制到剪切板",
                        Toast.LENGTH_SHORT).show();
                break;
            case R.id.structure_cal_btn_right_back_copy:
                fragment.copyToClipboard(StructureCalFragment.resultRightBackX + ","
                        + StructureCalFragment.resultRightBackY + ","
                        + "null" + ","
                        + "null");
                Toast.makeText(fragment.getActivity(), "已复制到剪切板",
                        Toast.LENGTH_SHORT).show();
                break;
            // Any other view id copies nothing and shows no toast.
            default:
                break;
        }
    }

}
