/*
 * Saves one horizontal-alignment element from Add_Edit_JDHorActivity's form through a Calculator
 * built on the activity's element. The click handler parses the form into the activity's own
 * fields. It then edits the element at pointIndex or appends a new one. typeName and the checkbox
 * choose between the point, intersection and compound-intersection methods. After that it marks
 * MainActivity.projectOpened, calls calculate(false) and finishes the activity.
 */
package cn.fenralio.surveyor.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.fenralio.surveyor.adapter.Calculator;

/**
 * 保存更改
 */
class JDHorSaveListener implements View.OnClickListener {

	Add_Edit_JDHorActivity activity;

	JDHorSaveListener(Add_Edit_JDHorActivity activity) {
		this.activity = activity;
	}

	/**
	 * Checks the horizontal-alignment form, then edits the element at pointIndex or appends a new
	 * one, saves and closes. Any rejected input shows a toast and returns before saving. All
	 * numbers are reset to 0 first, so a blank field means 0 and not the value left from an
	 * earlier click. A non-numeric entry shows a toast and returns before saving.
	 */
	public void onClick(View v) {
		activity.pointX = 0;
		activity.pointY = 0;
		activity.ls1Length = 0;
		activity.ls2Length = 0;
		activity.radius = 0;
		activity.radius1 = 0;
		activity.radius2 = 0;

		// 检查元素编号，各要素是否合法
		if (!"".equals(activity.nameEdit.getText().toString().trim())) {
			// The stored name keeps its surrounding spaces; only the emptiness test trims it, so "
			// A1 " is saved as " A1 ".
			activity.text = activity.nameEdit.getText().toString();
			try {
			// Each field is parsed only when it is not blank. A blank field keeps the 0 set above,
			// and the compound checks below read a 0 in radius1, radius2 or a length as "not
			// given".
			if (!"".equals(activity.xEdit.getText().toString().trim())) {
				activity.pointX = Double.parseDouble(activity.xEdit.getText()
						.toString());
			}
			if (!"".equals(activity.yEdit.getText().toString().trim())) {
				activity.pointY = Double.parseDouble(activity.yEdit.getText()
						.toString());
			}
			if (!"".equals(activity.ls1Edit.getText().toString().trim())) {
				activity.ls1Length = Double.parseDouble(activity.ls1Edit
						.getText().toString());
			}
			if (!"".equals(activity.ls2Edit.getText().toString().trim())) {
				activity.ls2Length = Double.parseDouble(activity.ls2Edit
						.getText().toString());
			}
			if (!"".equals(activity.rEdit.getText().toString().trim())) {
				activity.radius = Double.parseDouble(activity.rEdit.getText()
						.toString());
			}
			if (!"".equals(activity.r1Edit.getText().toString().trim())) {
				activity.radius1 = Double.parseDouble(activity.r1Edit.getText()
						.toString());
			}
			if (!"".equals(activity.r2Edit.getText().toString().trim())) {
				activity.radius2 = Double.parseDouble(activity.r2Edit.getText()
						.toString());
			}
			} catch (NumberFormatException e) {
				Toast.makeText(activity, "\u6570\u503c\u683c\u5f0f\u4e0d\u6b63\u786e",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// One Calculator instance carries the edit or add below and the final calculate call.
			Calculator calculator = new Calculator(activity.element);
			int size = activity.elementList.size();
			// An index below the list size edits an existing element; any other index appends.
			// Example: with 3 elements, index 2 edits the last one and index 3 appends a fourth.
			if (activity.pointIndex < size) {
				// For this type name a radius of 0.01 or less is rejected, and that includes a
				// blank radius field, which is 0.
				if ("\u4ea4\u70b9".equals(activity.typeName)) {
					if (activity.radius <= 0.01) {
						Toast.makeText(activity,
								"\u534a\u5f84\u592a\u5c0f\uff0c\u5efa\u8bae\u5c06\u4ea4\u70b9\u6539\u4e3a\u6298\u7ebf\u70b9\u8f93\u5165",
								Toast.LENGTH_LONG).show();
						return;
					} else {
						// With the checkbox ticked, exactly one of radius1 and radius2 must be
						// non-zero. Both zero shows the toast in the else branch, and both
						// non-zero is rejected just below.
						if (activity.checkBox.isChecked()) {
							if (activity.radius1 != 0 || activity.radius2 != 0) {
								if (activity.radius1 != 0
										&& activity.radius2 != 0) {
									Toast.makeText(activity,
											"\u5f00\u59cb\u534a\u5f84\u3001\u7ed3\u675f\u534a\u5f84\u53ea\u80fd\u586b\u5176\u4e00",
											Toast.LENGTH_LONG).show();
									return;
								} else {
									// The chosen start or end radius must be larger than the
									// circle radius. Example: with radius 200, a radius1 of 150 or
									// 200 is rejected and 300 passes.
									if (activity.radius1 != 0
											&& activity.radius1 <= activity.radius) {
										Toast.makeText(activity,
												"\u5f00\u59cb\u534a\u5f84\u5fc5\u987b\u5927\u4e8e\u5706\u534a\u5f84",
												Toast.LENGTH_LONG).show();
										return;
									} else if (activity.radius2 != 0
											&& activity.radius2 <= activity.radius) {
										Toast.makeText(activity,
												"\u7ed3\u675f\u534a\u5f84\u5fc5\u987b\u5927\u4e8e\u5706\u534a\u5f84",
												Toast.LENGTH_LONG).show();
										return;
									} else {
										// A non-zero radius1 also needs a non-zero first
										// transition length, and a non-zero radius2 needs a
										// non-zero second one.
										if (activity.radius1 != 0
												&& activity.ls1Length == 0) {
											Toast.makeText(
													activity,
													"\u5982\u679c\u9009\u62e9\u5f00\u59cb\u534a\u5f84\uff0c\u7b2c\u4e00\u7f13\u548c\u66f2\u7ebf\u957f\u4e0d\u80fd\u4e3a0",
													Toast.LENGTH_LONG).show();
											return;

										} else if (activity.radius2 != 0
												&& activity.ls2Length == 0) {
											Toast.makeText(
													activity,
													"\u5982\u679c\u9009\u62e9\u7ed3\u675f\u534a\u5f84\uff0c\u7b2c\u4e8c\u7f13\u548c\u66f2\u7ebf\u957f\u4e0d\u80fd\u4e3a0",
													Toast.LENGTH_LONG).show();
											return;
										} else {

											// This call is reached only when exactly one of
											// radius1 and radius2 is set, it exceeds radius, and
											// its matching length is non-zero.
											calculator.editCompoundIntersection(
													activity.pointIndex,
													activity.text,
													activity.pointX,
													activity.pointY,
													activity.ls1Length,
													activity.ls2Length,
													activity.radius,
													activity.radius1,
													activity.radius2);
										}
									}
								}
							} else {
								Toast.makeText(
										activity,
										"\u8bf7\u586b\u5199\u6709\u6548\u7684\u534a\u5f84\u503c",
										Toast.LENGTH_LONG).show();
								return;

							}
						} else {
							// 加缓冲、圆曲线、线路左右
							calculator.editIntersection(activity.pointIndex, activity.text,
									activity.pointX, activity.pointY,
									activity.ls1Length, activity.ls2Length,
									activity.radius);
						}
					}
				} else if ("\u6298\u7ebf\u70b9\u6216\u7ec8\u70b9".equals(activity.typeName)) {
					// This type keeps only the name and coordinates; lengths and radii parsed
					// above are ignored. A typeName matching neither string changes nothing here
					// but still reaches the recalculation and finish below.
					calculator.editPoint(activity.pointIndex, activity.text,
							activity.pointX, activity.pointY);
				}
			} else {
				// The append branch repeats the edit branch's radius checks, so a change to one
				// rule has to be made in both places.
				if ("\u4ea4\u70b9".equals(activity.typeName)) {
					if (activity.radius <= 0.01) {
						Toast.makeText(activity,
								"\u534a\u5f84\u592a\u5c0f\uff0c\u5efa\u8bae\u5c06\u4ea4\u70b9\u6539\u4e3a\u6298\u7ebf\u70b9\u8f93\u5165",
								Toast.LENGTH_LONG).show();
						return;
					} else {
						if (activity.checkBox.isChecked()) {
							if (activity.radius1 != 0 || activity.radius2 != 0) {
								if (activity.radius1 != 0
										&& activity.radius2 != 0) {
									Toast.makeText(activity,
											"\u5f00\u59cb\u534a\u5f84\u3001\u7ed3\u675f\u534a\u5f84\u53ea\u80fd\u586b\u5176\u4e00",
											Toast.LENGTH_LONG).show();
									return;
								} else {
									if (activity.radius1 != 0
											&& activity.radius1 <= activity.radius) {
										Toast.makeText(activity,
												"\u5f00\u59cb\u534a\u5f84\u5fc5\u987b\u5927\u4e8e\u5706\u534a\u5f84",
												Toast.LENGTH_LONG).show();
										return;
									} else if (activity.radius2 != 0
											&& activity.radius2 <= activity.radius) {
										Toast.makeText(activity,
												"\u7ed3\u675f\u534a\u5f84\u5fc5\u987b\u5927\u4e8e\u5706\u534a\u5f84",
												Toast.LENGTH_LONG).show();
										return;
									} else {
										if (activity.radius1 != 0
												&& activity.ls1Length == 0) {
											Toast.makeText(
													activity,
													"\u5982\u679c\u9009\u62e9\u5f00\u59cb\u534a\u5f84\uff0c\u7b2c\u4e00\u7f13\u548c\u66f2\u7ebf\u957f\u4e0d\u80fd\u4e3a0",
													Toast.LENGTH_LONG).show();
											return;

										} else if (activity.radius2 != 0
												&& activity.ls2Length == 0) {
											Toast.makeText(
													activity,
													"\u5982\u679c\u9009\u62e9\u7ed3\u675f\u534a\u5f84\uff0c\u7b2c\u4e8c\u7f13\u548c\u66f2\u7ebf\u957f\u4e0d\u80fd\u4e3a0",
													Toast.LENGTH_LONG).show();
											return;
										} else {

											// Same arguments as the edit call, but with no index,
											// because the element is appended at the end.
											calculator.addCompoundIntersection(activity.text,
													activity.pointX,
													activity.pointY,
													activity.ls1Length,
													activity.ls2Length,
													activity.radius,
													activity.radius1,
													activity.radius2);
										}
									}
								}
							} else {
								Toast.makeText(
										activity,
										"\u8bf7\u586b\u5199\u6709\u6548\u7684\u534a\u5f84\u503c",
										Toast.LENGTH_LONG).show();
								return;

							}
						} else {
							calculator.addIntersection(activity.text, activity.pointX,
									activity.pointY, activity.ls1Length,
									activity.ls2Length, activity.radius);
						}
					}

				} else if ("\u6298\u7ebf\u70b9\u6216\u7ec8\u70b9".equals(activity.typeName)) {
					// Appends a point carrying only its name and coordinates.
					calculator.addPoint(activity.text, activity.pointX,
							activity.pointY);
				}
			}
			// Every rejected input has already returned, so this is reached only after an edit, an
			// add, or an unmatched typeName.
			MainActivity.projectOpened = true;
			Log.i("Add_Edit_JDHorActivity", "MainActivity.isPrjChanged = true");
			// The recalculation runs after the change and before the activity closes.
			calculator.calculate(false);
			activity.finish();
		} else {
			// A blank or whitespace-only name is rejected before any number field is read.
			Toast.makeText(activity, "\u7f16\u53f7\u4e0d\u80fd\u4e3a\u7a7a",
					Toast.LENGTH_SHORT).show();
		}
	}
}
