/*
 * Closes the add/edit break chain activity on click, without reading or saving any input.
 */
package cn.fenralio.surveyor.activity;

import android.view.View;

class BreakChainCancelListener
	implements View.OnClickListener
{
		public void onClick(View view){
				activity.finish();
		}

		BreakChainCancelListener(Add_Edit_BreakChainActivity add_edit_breakchainactivity)
		{
			activity = add_edit_breakchainactivity;
		}

		final Add_Edit_BreakChainActivity activity;
}
