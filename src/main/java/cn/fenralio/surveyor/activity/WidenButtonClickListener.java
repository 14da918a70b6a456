package cn.fenralio.surveyor.activity;

import android.view.View;
import android.widget.Toast;

import com.roadsurveyor.devhn.R;

/**
 * Guards the new-segment and insert-segment buttons, opening the matching activity dialog only
 * when at least one side has plates.
 */
class WidenButtonClickListener
	implements android.view.View.OnClickListener
{

		public void onClick(View view){
				switch(view.getId()){
				case R.id.widen_btn_new:
						// leftPlates is static on the activity, while rightPlates belongs to this
						// instance.
						if(WidenArgumentsActivity.leftPlates.isEmpty() && activity.rightPlates.isEmpty())
								Toast.makeText(activity, "\u677F\u5757\u4E3A\u7A7A\uFF0C\u8BF7\u8BBE\u7F6E\u6807\u51C6\u6A2A\u65AD\u9762", Toast.LENGTH_SHORT).show();
						else
								activity.showNewDialog();
						break;

				case R.id.widen_btn_insert:
						// Uses the same check as the new button, so insertion also needs at least
						// one plate on either side.
						if(WidenArgumentsActivity.leftPlates.isEmpty() && activity.rightPlates.isEmpty())
								Toast.makeText(activity, "\u677F\u5757\u4E3A\u7A7A\uFF0C\u8BF7\u8BBE\u7F6E\u6807\u51C6\u6A2A\u65AD\u9762", Toast.LENGTH_SHORT).show();
						else
								activity.showInsertDialog();
						break;
				}
		}

		WidenButtonClickListener(WidenArgumentsActivity widenargumentsactivity)
		{
			activity = widenargumentsactivity;
		}

		final WidenArgumentsActivity activity;
}
