/*
 * Serializes one object to a file on an AsyncTask background thread and returns success as the
 * task's Boolean result. Each failure path, whether a null object or a thrown exception, yields
 * false after logging.
 */
package cn.fenralio.surveyor.adapter;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 异步将对象序列化保存到文件
 */
class ObjectWriteTask extends AsyncTask<Void, Void, Boolean> {
	private final File file;
	private final Object object;

	ObjectWriteTask(File file, Object object) {
		this.file = file;
		this.object = object;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// The file is opened, and so created or truncated, before the null check. A null
			// object therefore still leaves a file holding only the stream header.
			ObjectOutputStream oos = new ObjectOutputStream(
					new FileOutputStream(file));
			if (object == null) {
				Log.i("debug", "object is null");
				oos.close();
				return false;
			}
			// writeObject throws NotSerializableException, an IOException, when the object graph
			// holds a non-Serializable type; that lands in the IOException branch.
			oos.writeObject(object);
			oos.close();
			return true;
		} catch (FileNotFoundException e) {
			Log.i("debug", "FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("debug", "IOException");
			e.printStackTrace();
		} catch (Exception e) {
			Log.i("debug", "Exception");
			e.printStackTrace();
		}
		return false;
	}
}
