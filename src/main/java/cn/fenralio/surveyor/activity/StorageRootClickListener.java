/*
 * Dialog button handler that shows a long toast with a fixed message. It ignores both the dialog
 * and the index of the button that was pressed.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.widget.Toast;

class StorageRootClickListener
    implements android.content.DialogInterface.OnClickListener
{

    StorageRootClickListener(BatchCalResultActivity batchcalresultactivity)
    {
        activity = batchcalresultactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        Toast.makeText(activity, "\u6587\u4ef6\u4fdd\u5b58\u5728\u5b58\u50a8\u8bbe\u5907\u6839\u76ee\u5f55", Toast.LENGTH_LONG).show();
    }

    final BatchCalResultActivity activity;

}
