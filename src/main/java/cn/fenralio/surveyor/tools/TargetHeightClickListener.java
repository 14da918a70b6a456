/*
 * Reads measuredHEdit as a target height and passes it to fragment.showCreateTurningPointDialog.
 * An empty or non-numeric field shows a toast instead, and no dialog opens.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.Toast;

/**
 * **************************************************
 * 名称：逐个定标点输入点击事件监听器
 * 说明：==点击后触发弹窗已输入数值
 * ***************************************************
 */

class TargetHeightClickListener implements View.OnClickListener{

    final LevelFragment fragment;

    TargetHeightClickListener(LevelFragment levelfragment) {
        fragment = levelfragment;
    }

    public void onClick(View view) {
        // Only the exact empty string gets the empty-value toast. Whitespace-only text reaches
        // parseDouble, fails there and gets the format toast.
        if(!"".equals(fragment.measuredHEdit.getText().toString())) {
            double d;
            try {
                d = Double.parseDouble(fragment.measuredHEdit.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(fragment.getActivity(), "目标高格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            fragment.showCreateTurningPointDialog(d);
            return;
        } else {
            Toast.makeText(fragment.getActivity(), "目标高不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

    }

}
