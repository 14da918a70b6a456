/*
 * Static helpers for road folders: one removes a road folder recursively, the other serializes a
 * DataChannel to a file. Both delegate to FileUtils and keep no state.
 */
package cn.fenralio.surveyor.activity;

import java.io.File;

import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.model.DataChannel;

/**
 * 路线文件操作：删除路线目录，导出路线为 .road 文件
 */
public class LoadTask {

	/**
	 * Deletes the road's folder with everything in it.
	 */
	public static void deleteDirectory(File dir) {
		FileUtils.deleteRecursively(dir);
	}

	/**
	 * Writes the road as a serialized object; RoadListActivity imports it back with readObject.
	 */
	public static void exportRoad(DataChannel road, File file) {
		FileUtils.writeObject(road, file);
	}
}
