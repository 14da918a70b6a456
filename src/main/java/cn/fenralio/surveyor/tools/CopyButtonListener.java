/*
 * Copies the last computed point to the clipboard as four comma-separated values and confirms with
 * a toast. All four values come from K2xyzFragment statics written by CalcButtonListener.
 */
package cn.fenralio.surveyor.tools;

import android.view.View;
import android.widget.Toast;

import cn.fenralio.surveyor.adapter.Util;

import com.roadsurveyor.devhn.R;

class CopyButtonListener implements View.OnClickListener {

    final K2xyzFragment owner;
    
    CopyButtonListener(K2xyzFragment k2xyzfragment) {
        super();
        owner = k2xyzfragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.k2xyz_btn_copy:
            // The doubles are joined unrounded, and baseHeight may come from an earlier
            // calculation when only the plane branch ran.
            owner.copyToClipboard(K2xyzFragment.pointX + ","
                    + K2xyzFragment.pointY + "," + K2xyzFragment.baseHeight + ","
                    + Util.radiansToDmsValue(K2xyzFragment.pointAngle));
                    Toast.makeText(owner.getActivity(), "已复制到剪切板",
                            Toast.LENGTH_SHORT).show();
            break;

        default:
            break;
        }
    }

}
