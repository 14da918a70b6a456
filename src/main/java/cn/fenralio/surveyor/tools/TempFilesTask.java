/*
 * Writes the BatchCalFragment's middle, left and right result lists to hidden temp files in the
 * current road's folder on a background thread. It then dismisses the fragment's progress dialog
 * and opens BatchCalResultActivity, or shows a toast when no road is set. It reads the static
 * MainActivity.road and projectDir, so these must be set before execute.
 */
package cn.fenralio.surveyor.tools;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.BatchCalResultActivity;
import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.FileUtils;

import java.io.File;

class TempFilesTask extends AsyncTask<Integer, String, Boolean>{
	final BatchCalFragment fragment;
	TempFilesTask(BatchCalFragment fragment){
		super();
		this.fragment=fragment;
	}
	
	@Override
	protected Boolean doInBackground(Integer... params) {
		Boolean result;
		// The result is false only when no road is set.
		if(MainActivity.road!=null){
			File dir=new File(MainActivity.projectDir+"/"+MainActivity.road.getName());
			// The road folder must exist before the three files are written inside it.
			if(!dir.exists()||!dir.isDirectory()){
				dir.mkdirs();
			}
			File middleTemp=new File(MainActivity.projectDir+"/"+MainActivity.road.getName()+"/.middleResultTemp");
			File leftTemp=new File(MainActivity.projectDir+"/"+MainActivity.road.getName()+"/.leftResultTemp");
			File rightTemp=new File(MainActivity.projectDir+"/"+MainActivity.road.getName()+"/.rightResultTemp");
			FileUtils.writeObject(fragment.resultList, middleTemp);
			FileUtils.writeObject(fragment.leftList, leftTemp);
			FileUtils.writeObject(fragment.rightList, rightTemp);
			result=true;
		}else{
			result=false;
		}
		return result;
	}
	
	@Override
	protected void onPreExecute() {
		// This only sets the message and spinner style. onPostExecute dismisses the dialog in
		// every case.
		fragment.progressDialog.setMessage("正在准备展示数据……");
		fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		fragment.progressDialog.dismiss();
		if(result){
			Intent intent=new Intent(fragment.getActivity(), BatchCalResultActivity.class);
			fragment.startActivity(intent);
		}else if(MainActivity.road==null){
			Toast.makeText(fragment.getActivity(), "路线为空", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(fragment.getActivity(), "临时文件创建失败", Toast.LENGTH_LONG).show();
		}
	}
}
