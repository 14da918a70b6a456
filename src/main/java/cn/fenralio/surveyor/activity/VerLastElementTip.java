package cn.fenralio.surveyor.activity;

/**
 * Shows a tip in helpView. It touches views, so it must run on the UI thread.
 */
class VerLastElementTip
	implements Runnable
{

		VerLastElementTip(VerArgumentsActivity verargumentsactivity)
		{
			activity = verargumentsactivity;
		}

		public void run(){
			activity.helpView.setText("\u63d0\u793a\uff1a\u6700\u540e\u4e00\u4e2a\u7ad6\u66f2\u7ebf\u5143\u7d20\u5fc5\u987b\u4e3a\u70b9");
			activity.helpView.setVisibility(0);
		}

		final VerArgumentsActivity activity;
}
