package cn.fenralio.surveyor.activity;

/**
 * Shows a tip in helpView. It touches views, so it must run on the UI thread.
 */
class VerTooFewElementsTip
	implements Runnable
{
		//显示错误提示信息
		public void run(){
				activity.helpView.setText("\u63d0\u793a\uff1a\u7ad6\u66f2\u7ebf\u5143\u7d20\u4e0d\u80fd\u5c11\u4e8e2\u4e2a\uff0c\u5426\u5219\u5c06\u4e0d\u80fd\u8ba1\u7b97");
				// 0 is View.VISIBLE.
				activity.helpView.setVisibility(0);
		}

		VerTooFewElementsTip(VerArgumentsActivity verargumentsactivity)
		{
			activity = verargumentsactivity;
		}

		final VerArgumentsActivity activity;
}
