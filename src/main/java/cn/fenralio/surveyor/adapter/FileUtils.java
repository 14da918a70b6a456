/*
 * Gathers the app's file I/O as static helpers: Java serialization, UTF-8 text with a BOM,
 * copying, recursive deletion, an append-only log, and importers that turn delimited parameter
 * files into a DataChannel. Each importer reads through readLines and parses into a scratch
 * DataChannel via a Calculator. It copies the parsed lists into the real road only when the whole
 * file parsed, and it returns a message string instead of throwing. loadProjectDir chains the
 * importers in the fixed order of Calculator.PARAMETER_FILES, so break chains are in place before
 * later files parse stations, and it logs each result.
 */
package cn.fenralio.surveyor.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.database.PointDao;
import cn.fenralio.surveyor.model.ChangePoint;
import cn.fenralio.surveyor.model.CurveSegment;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Profile;
import cn.fenralio.surveyor.model.SentenceHandler;
import cn.fenralio.surveyor.model.Traverse;
import cn.fenralio.surveyor.model.TraversePoint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文件工具：对象序列化、文本读写、文件复制删除、路线参数文件导入。
 * 参数文件的格式见 Calculator.parameterTexts，这里的读取方法与之对应。
 */
public class FileUtils {

	/*------------------------------------ 对象与文件 ------------------------------------*/

	// 反序列化，失败时返回 null
	public static Object readObject(File file) {
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			// Any failure, whether a missing file, an unknown class or a corrupt stream, becomes
			// null, so callers cannot tell these cases apart.
			return ois.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			close(ois);
		}
	}

	// 序列化保存，父目录不存在时创建
	public static boolean writeObject(Object object, File file) {
		ObjectOutputStream oos = null;
		try {
			// Creating the folder first lets callers save into a project folder that does not
			// exist yet; if mkdirs fails, that shows up as the stream's IOException.
			makeParent(file);
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(object);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(oos);
		}
	}

	public static boolean copyFile(File src, File dest) {
		InputStream in = null;
		OutputStream out = null;
		try {
			makeParent(dest);
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			// Copies in 8 KB chunks; read returns -1 at the end of the stream, which ends the
			// loop.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			// Both streams are closed on every path, the input before the output.
			close(out);
		}
	}

	// 删除文件或整个目录
	public static boolean deleteRecursively(File file) {
		// listFiles returns null for a plain file, which makes it the base case; children go first
		// because File.delete removes only empty folders, so if a child remains, the final delete
		// returns false.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		return file.delete();
	}

	// 外存储根目录
	public static String getStorageRoot() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	// 按扩展名取 MIME 类型，未知时为 */*
	public static String getMimeType(File file) {
		String name = file.getName();
		// Takes the text after the last dot, lower-cased; for example, "Road.TXT" gives "txt".
		String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type == null) {
			// Fallbacks for extensions the platform map may not know; anything else gets the
			// wildcard type.
			type = "xls".equals(ext) ? "application/vnd.ms-excel" : "txt".equals(ext) ? "text/plain" : "*/*";
		}
		return type;
	}

	// 追加一行到 <baseDir>/log/log.txt
	public static void log(String text) {
		// Before a project folder is set, there is nowhere to log, so the message is dropped
		// silently.
		if (MainActivity.baseDir == null) {
			return;
		}
		File file = new File(MainActivity.baseDir + "/log/log.txt");
		Writer writer = null;
		try {
			makeParent(file);
			// Opening with true appends, so each call adds one CRLF-terminated line stamped with
			// the current time.
			writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			writer.write(DateUtil.formatDateTime(new Date()) + " " + text + "\r\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(writer);
		}
	}

	// 写文本文件(UTF-8，带BOM以便 Util.detectFileCharset 识别)
	public static boolean writeText(String text, File file) {
		Writer writer = null;
		try {
			makeParent(file);
			writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			// Written as the first character, the BOM becomes the three UTF-8 BOM bytes at the
			// start of the file.
			writer.write('\uFEFF');
			writer.write(text);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(writer);
		}
	}

	// 按 Util.detectFileCharset 识别的编码读出各非空行，每行按逗号拆分并去掉空白
	private static List<String[]> readLines(File file) throws IOException {
		String charset = Util.detectFileCharset(file.getAbsolutePath());
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
				"".equals(charset) ? "UTF-8" : charset));
		List<String[]> lines = new ArrayList<String[]>();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// A BOM left in the decoded text is stripped from every line, not only the first;
				// blank lines are skipped, so they never reach an importer.
				line = line.replace("\uFEFF", "").trim();
				if (line.length() > 0) {
					// Fields may be split by an ASCII or full-width comma, a tab or a semicolon;
					// limit -1 keeps trailing empty fields, so "a,b," gives three fields for the
					// importers' length checks.
					String[] fields = line.split("[,，\t;]", -1);
					for (int i = 0; i < fields.length; i++) {
						fields[i] = fields[i].trim();
					}
					lines.add(fields);
				}
			}
		} finally {
			reader.close();
		}
		return lines;
	}

	private static void makeParent(File file) {
		// Only a missing parent is created; a bare file name with no parent needs nothing.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				// Closing errors are printed and swallowed so they never replace the result or
				// exception of the try block.
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/*------------------------------------ 参数文件导入 ------------------------------------*/

	// 先读入临时路线(带原断链，用于桩号换算)，全部成功后才替换原列表，读取失败时原参数不变
	private static DataChannel scratch(DataChannel road) {
		// A fresh scratch road per import; only the break chains and the cross-section settings
		// are carried over from the real road.
		DataChannel read = new DataChannel(road.getName(), road.isVisible(), road.getPrefix());
		read.getTicks().addAll(road.getTicks());
		read.setTolerance(road.getTolerance());
		read.setLimit(road.getLimit());
		read.setMinValue(road.getMinValue());
		read.setUnit(road.getUnit());
		read.setFlagged(road.isFlagged());
		return read;
	}

	private static void replace(ArrayList target, ArrayList source) {
		// Clears and refills the caller's list object rather than assigning a new one, so every
		// holder of that list sees the new contents.
		target.clear();
		target.addAll(source);
	}

	/**
	 * 断链参数："前缀,K"，"断前桩号,断后桩号"
	 */
	public static String importBreakChains(File file, DataChannel road) {
		try {
			List<String[]> lines = readLines(file);
			// Unlike scratch, this starts without the road's break chains, so the file replaces
			// the old ones completely instead of adding to them.
			DataChannel read = new DataChannel(road.getName(), road.isVisible(), road.getPrefix());
			Calculator calculator = new Calculator(read);
			for (String[] f : lines) {
				if ("前缀".equals(f[0])) {
					read.setPrefix(f.length > 1 ? f[1] : "");
				} else {
					// Every other line must hold two numbers; a non-numeric or one-field line
					// throws, and the whole import fails with the old chains kept.
					calculator.addBreakChain(Double.parseDouble(f[0]), Double.parseDouble(f[1]));
				}
			}
			// Reached only after every line parsed, so the prefix and the chains change together.
			road.setPrefix(read.getPrefix());
			replace(road.getTicks(), read.getTicks());
			return file.getAbsolutePath() + "，断链导入成功，共" + road.getTicks().size() + "个";
		} catch (Exception e) {
			return file.getAbsolutePath() + "，断链导入失败：" + e;
		}
	}

	/**
	 * 平曲线参数(要素法)：每行"起点桩号,终点桩号,X,Y,方位角(度.分秒),起点半径,终点半径"
	 */
	public static String importHorizontalCurveElements(File file, DataChannel road) {
		try {
			List<String[]> lines = readLines(file);
			DataChannel read = scratch(road);
			Calculator calculator = new Calculator(read);
			for (String[] f : lines) {
				// A line with any field count other than seven rejects the whole file;
				// loadProjectDir relies on this to tell element files from intersection files,
				// which share one file name.
				if (f.length != 7) {
					return file.getAbsolutePath() + "，不是要素法平曲线文件";
				}
				// Stations go through calculator.parseStation on the scratch road, which already
				// holds the current break chains; the bearing is turned into radians.
				calculator.addElement(calculator.parseStation(f[0]), calculator.parseStation(f[1]), Double.parseDouble(f[2]),
						Double.parseDouble(f[3]), Util.dmsToRadians(f[4]), Double.parseDouble(f[5]), Double.parseDouble(f[6]));
			}
			replace(road.getValues(), read.getValues());
			return file.getAbsolutePath() + "，平曲线要素导入成功，共" + road.getValues().size() + "个";
		} catch (Exception e) {
			return file.getAbsolutePath() + "，平曲线要素导入失败：" + e;
		}
	}

	/**
	 * 平曲线参数(交点法)：首行"QD,X,Y,起点桩号"，交点"名称,X,Y,Ls1,Ls2,R,起始半径,结束半径"，点"名称,X,Y"
	 */
	public static String importHorizontalCurvePoints(File file, DataChannel road) {
		try {
			List<String[]> lines = readLines(file);
			DataChannel read = scratch(road);
			Calculator calculator = new Calculator(read);
			for (int i = 0; i < lines.size(); i++) {
				String[] f = lines.get(i);
				// Only the first line may be the four-field start line; a four-field line later,
				// or an eight- or three-field first line, rejects the file.
				if (i == 0 && f.length == 4) {
					calculator.insertBegin(Double.parseDouble(f[1]), Double.parseDouble(f[2]), calculator.parseStation(f[3]));
				} else if (i > 0 && f.length == 8) {
					double r1 = Double.parseDouble(f[6]);
					double r2 = Double.parseDouble(f[7]);
					// When both end radii are zero, the curve is simple; any non-zero radius makes
					// it a compound curve that also takes the two radii.
					if (r1 == 0 && r2 == 0) {
						calculator.addIntersection(f[0], Double.parseDouble(f[1]), Double.parseDouble(f[2]),
								Double.parseDouble(f[3]), Double.parseDouble(f[4]), Double.parseDouble(f[5]));
					} else {
						calculator.addCompoundIntersection(f[0], Double.parseDouble(f[1]), Double.parseDouble(f[2]),
								Double.parseDouble(f[3]), Double.parseDouble(f[4]), Double.parseDouble(f[5]), r1, r2);
					}
				} else if (i > 0 && f.length == 3) {
					calculator.addPoint(f[0], Double.parseDouble(f[1]), Double.parseDouble(f[2]));
				} else {
					return file.getAbsolutePath() + "，不是交点法平曲线文件";
				}
			}
			replace(road.getLabels(), read.getLabels());
			return file.getAbsolutePath() + "，平曲线交点导入成功，共" + road.getLabels().size() + "个";
		} catch (Exception e) {
			return file.getAbsolutePath() + "，平曲线交点导入失败：" + e;
		}
	}

	/**
	 * 竖曲线参数：每行"变坡点桩号,高程,半径"
	 */
	public static String importVerticalCurves(File file, DataChannel road) {
		try {
			List<String[]> lines = readLines(file);
			DataChannel read = scratch(road);
			Calculator calculator = new Calculator(read);
			for (String[] f : lines) {
				// Only the first three fields of a line are read; a line with fewer throws and
				// fails the whole import.
				calculator.addElement(calculator.parseStation(f[0]), Double.parseDouble(f[1]), Double.parseDouble(f[2]));
			}
			replace(road.getMarks(), read.getMarks());
			return file.getAbsolutePath() + "，竖曲线导入成功，共" + road.getMarks().size() + "个";
		} catch (Exception e) {
			return file.getAbsolutePath() + "，竖曲线导入失败：" + e;
		}
	}

	/**
	 * 超高加宽参数(标准横断面)："路基,分隔带宽,高,中心偏距,旋转方式,对称"，
	 * 板块"左|右,名称,高差,横坡,宽度"，其后"超高,起,终,起横坡,终横坡,类型"、"加宽,起,终,起宽,终宽,类型"
	 */
	public static String importSuperelevation(File file, DataChannel road) {
		try {
			List<String[]> lines = readLines(file);
			DataChannel read = scratch(road);
			Calculator calculator = new Calculator(read);
			// The plate most recently opened by a 左 or 右 line; the 超高 and 加宽 lines that follow
			// attach to it, so one placed before any plate line fails the whole import.
			Profile plate = null;
			// Lines whose first field matches none of the keys below are ignored.
			for (String[] f : lines) {
				if ("路基".equals(f[0])) {
					read.setTolerance(Double.parseDouble(f[1]));
					read.setLimit(Double.parseDouble(f[2]));
					read.setMinValue(Double.parseDouble(f[3]));
					read.setUnit(f[4]);
					// Boolean.parseBoolean gives true only for "true" in any letter case; any
					// other text means false.
					read.setFlagged(Boolean.parseBoolean(f[5]));
				} else if ("左".equals(f[0]) || "右".equals(f[0])) {
					plate = new Profile(f[1], Double.parseDouble(f[2]), Double.parseDouble(f[3]), Double.parseDouble(f[4]));
					("左".equals(f[0]) ? read.getSamples() : read.getSegments()).add(plate);
				} else if ("超高".equals(f[0])) {
					plate.getSmoothSegments().add(new CurveSegment(calculator.parseStation(f[1]), calculator.parseStation(f[2]),
							Double.parseDouble(f[3]), Double.parseDouble(f[4]), Integer.parseInt(f[5])));
				} else if ("加宽".equals(f[0])) {
					plate.getEasingSegments().add(new ChangePoint(calculator.parseStation(f[1]), calculator.parseStation(f[2]),
							Double.parseDouble(f[3]), Double.parseDouble(f[4]), Integer.parseInt(f[5])));
				}
			}
			// Written back only after the whole file parsed; because scratch copied these
			// settings, a file without a 路基 line leaves them as they were.
			road.setTolerance(read.getTolerance());
			road.setLimit(read.getLimit());
			road.setMinValue(read.getMinValue());
			road.setUnit(read.getUnit());
			road.setFlagged(read.isFlagged());
			replace(road.getSamples(), read.getSamples());
			replace(road.getSegments(), read.getSegments());
			return file.getAbsolutePath() + "，超高加宽导入成功，左侧" + road.getSamples().size() + "块，右侧" + road.getSegments().size() + "块";
		} catch (Exception e) {
			return file.getAbsolutePath() + "，超高加宽导入失败：" + e;
		}
	}

	/**
	 * 边坡参数：边坡"左|右,名称,填方,起点桩号,终点桩号,circular,offsetY,offsetX"，其后"坡,名称,坡型,a1,a2,b1,b2"
	 */
	public static String importSlopes(File file, DataChannel road) {
		try {
			List<String[]> lines = readLines(file);
			DataChannel read = scratch(road);
			Calculator calculator = new Calculator(read);
			// 坡 lines attach to the last slope opened, so one placed before any 左 or 右 line fails
			// the import.
			Traverse slope = null;
			for (String[] f : lines) {
				if ("左".equals(f[0]) || "右".equals(f[0])) {
					slope = new Traverse(f[1], Boolean.parseBoolean(f[2]), calculator.parseStation(f[3]), calculator.parseStation(f[4]),
							Boolean.parseBoolean(f[5]), Double.parseDouble(f[6]), Double.parseDouble(f[7]));
					("左".equals(f[0]) ? read.getNotes() : read.getExtras()).add(slope);
				} else if ("坡".equals(f[0])) {
					slope.getNodes().add(new TraversePoint(f[1], Boolean.parseBoolean(f[2]), Double.parseDouble(f[3]),
							Double.parseDouble(f[4]), Double.parseDouble(f[5]), Double.parseDouble(f[6])));
				}
			}
			replace(road.getNotes(), read.getNotes());
			replace(road.getExtras(), read.getExtras());
			return file.getAbsolutePath() + "，边坡导入成功，左侧" + road.getNotes().size() + "个，右侧" + road.getExtras().size() + "个";
		} catch (Exception e) {
			return file.getAbsolutePath() + "，边坡导入失败：" + e;
		}
	}

	/**
	 * 点数据导入一键导入的临时点库 <baseDir>/.point.db(ProjectSwitchListener 移入新项目)：每行"点名,X,Y,Z"、"点名,编码,X,Y,Z"，或点导出的"类型,点名,编码,X,Y,Z,备注,日期"；
	 * 数值不能解析的行(如表头)跳过
	 */
	public static String importPoints(Context context, File file) {
		PointDao dao = null;
		try {
			List<String[]> lines = readLines(file);
			dao = new PointDao(context, MainActivity.baseDir + "/.point.db");
			int count = 0;
			for (String[] f : lines) {
				// The field count picks the X column: 8 or more means the export layout with X in
				// field 3; otherwise the last three fields are X,Y,Z, so 4 fields give index 1 and
				// 5 give 2, and fewer than 4 give an index below 1, which skips the line.
				int xIndex = f.length >= 8 ? 3 : f.length - 3;
				if (xIndex < 1) {
					continue;
				}
				ContentValues values = new ContentValues();
				try {
					// A header line fails on its first number and is skipped without ending the
					// import; count includes only inserted rows.
					values.put("x", Double.parseDouble(f[xIndex]));
					values.put("y", Double.parseDouble(f[xIndex + 1]));
					values.put("z", Double.parseDouble(f[xIndex + 2]));
				} catch (NumberFormatException e) {
					continue;
				}
				// The name is field 1 in the export layout and field 0 otherwise.
				values.put("name", f[xIndex == 3 && f.length >= 8 ? 1 : 0]);
				if (xIndex >= 2) {
					// Any field just before X is taken as the code; with 4 fields, xIndex is 1 and
					// no code is stored.
					values.put("code", f[xIndex - 1]);
				}
				if (f.length >= 8) {
					// Category is 2 for 放样点, 3 for 记录点 and 1 for any other type; remarks come from
					// field 6, and the date field is not read.
					values.put("category", "放样点".equals(f[0]) ? 2 : "记录点".equals(f[0]) ? 3 : 1);
					values.put("remarks", f[6]);
				}
				dao.insertRow(values);
				count++;
			}
			return file.getAbsolutePath() + "，点数据导入成功，共" + count + "个点";
		} catch (Exception e) {
			return file.getAbsolutePath() + "，点数据导入失败：" + e;
		} finally {
			// Once opened, the database is closed whether the import succeeded or failed.
			if (dao != null) {
				dao.close();
			}
		}
	}

	/**
	 * 由路线文件夹中的参数文件(restore 时为隐藏的 .bak 备份)建立一条路线并加入项目；
	 * 文件夹中一个参数文件都没有时不加入
	 */
	public static void loadProjectDir(File dir, SentenceHandler project, boolean restore) {
		// One candidate file per entry of Calculator.PARAMETER_FILES; the calls below fix the
		// meaning of each index: 0 break chains, 1 horizontal curve, 2 vertical curve, 3
		// superelevation, 4 slopes.
		File[] files = new File[Calculator.PARAMETER_FILES.length];
		boolean found = false;
		for (int i = 0; i < files.length; i++) {
			// restore reads the hidden backup ".name.bak" instead of "name.txt".
			files[i] = new File(dir, restore ? "." + Calculator.PARAMETER_FILES[i] + ".bak" : Calculator.PARAMETER_FILES[i] + ".txt");
			found |= files[i].exists();
		}
		if (!found) {
			return;
		}
		DataChannel road = new DataChannel(dir.getName(), true);
		if (files[0].exists()) {
			// Break chains are read first so the scratch roads of the later importers start with
			// them when parsing stations.
			log(importBreakChains(files[0], road));
		}
		if (files[1].exists()) {
			log(importHorizontalCurveElements(files[1], road));
			// Both importers are tried on the same file; the one whose layout does not match
			// returns a message and leaves the road unchanged.
			log(importHorizontalCurvePoints(files[1], road));
			// The road is visible exactly when the element list stayed empty after both attempts.
			road.setVisible(road.getValues().isEmpty());
		}
		if (files[2].exists()) {
			log(importVerticalCurves(files[2], road));
		}
		if (files[3].exists()) {
			log(importSuperelevation(files[3], road));
		}
		if (files[4].exists()) {
			log(importSlopes(files[4], road));
		}
		// The road is added even if every importer failed, as long as at least one parameter file
		// existed.
		project.getLabel().add(road);
	}
}
