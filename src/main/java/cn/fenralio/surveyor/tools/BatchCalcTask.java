/*
 * Builds stake-out tables for a mileage range along MainActivity.road on a background thread,
 * behind a horizontal progress dialog. doInBackground reads the range, step, thickness and angles
 * from the fragment's fields and may gather labelled key mileages. It then walks the range forward
 * or in reverse, adding a centre row, and left and right rows when their spinners are set, for
 * each key point, each regular stake and one closing stake. Geometry comes from the Calculator
 * stored as fragment.projectHelper, and rows land in the fragment's resultList, leftList and
 * rightList. onPreExecute must create the dialog before progress is set; onPostExecute then calls
 * fragment.startRightImport or dismisses the dialog.
 */
package cn.fenralio.surveyor.tools;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.curve.CircularCurve;
import cn.fenralio.surveyor.curve.CircularCurveSegment;
import cn.fenralio.surveyor.curve.CurveResult;
import cn.fenralio.surveyor.curve.CurveSegment;
import cn.fenralio.surveyor.curve.CurveToSpiralSegment;
import cn.fenralio.surveyor.curve.EndPoint;
import cn.fenralio.surveyor.curve.Point;
import cn.fenralio.surveyor.curve.SpiralCurve;
import cn.fenralio.surveyor.curve.StraightCurve;
import cn.fenralio.surveyor.curve.StraightSegment;
import cn.fenralio.surveyor.curve.TransitionCurve;
import cn.fenralio.surveyor.model.CalcResultItem;
import cn.fenralio.surveyor.model.Profile;

import java.util.ArrayList;

/**
 * Background task for batch calculation of cross-section elements.
 */
class BatchCalcTask extends AsyncTask<Integer, String, Boolean> {
    /**
     * The fragment supplies every input widget and receives every output. The task keeps no
     * results or settings of its own: the range, offsets, angles, Calculator, station reference
     * and the three row lists are all written into fields of this fragment, so the fragment and
     * the running task share that state for the whole run.
     */
    final BatchCalFragment fragment;

    /**
     * Only stores the fragment. Nothing on screen changes until execute is called, because the
     * dialog is created in onPreExecute and not here.
     */
    BatchCalcTask(BatchCalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the UI thread before doInBackground starts, so the dialog exists
        // before the first setProgress call in either loop. A new dialog is built on each run and
        // stored on the fragment, so fragment.progressDialog always refers to the dialog of the
        // latest run, and onPostExecute dismisses that same reference on failure.
        fragment.progressDialog = new ProgressDialog(fragment.getActivity());
        fragment.progressDialog.setMessage("正在计算……");
        // The cancel listener receives this task instance. Because setCancelable(true) follows,
        // pressing back while the dialog is shown cancels the dialog, and that cancel is what
        // invokes the listener.
        fragment.progressDialog.setOnCancelListener(new DialogCancelListener2(this));
        fragment.progressDialog.setCancelable(true);
        // The horizontal style is the one that shows a determinate bar. Every value passed to
        // setProgress later is computed as a percentage between 0 and 100, which matches the
        // default maximum of 100, so setMax is not needed.
        fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        fragment.progressDialog.show();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // aBoolean carries the value returned by doInBackground. It is true after a finished
        // calculation and false when a NumberFormatException stopped it, and it is never null
        // because both return statements give a literal.
        super.onPostExecute(aBoolean);
        // On success the dialog is not dismissed here. It stays open while
        // fragment.startRightImport takes over, and only the failure branch below closes it.
        if (aBoolean) {
            fragment.startRightImport();
        } else {
            // On failure the three lists are left as the calculation last had them. Rows added
            // before the failing parse stay in them, because nothing here clears the lists again.
            fragment.progressDialog.dismiss();
        }
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        // doInBackground runs on a worker thread. Its return value is passed to onPostExecute, and
        // the Integer parameters are not read anywhere in the method.
        Log.i("BatchCal_Fragment", "后台开始计算……");
        // A new Calculator is built from MainActivity.road at the start of every run. Every
        // station parse, station format, point, elevation and section lookup below goes through
        // this one instance, which is kept on the fragment as projectHelper.
        fragment.projectHelper = new Calculator(MainActivity.road);
        // calcResult is reassigned from MainActivity.station on every run. Its getX() and getY() values,
        // and its azimuthTo and distance2D results for each CurveResult, fill the later columns of every row.
        fragment.calcResult = MainActivity.station;
        // All settings are reset before the fields are read. An empty field therefore leaves 0.0
        // for the range, step and thickness and "90" for both angles, instead of a value from the
        // previous run. With every field empty, both ends are 0.0 and the walk has a single pass
        // at mileage 0.
        fragment.startMileage = 0.0;
        fragment.endMileage = 0.0;
        fragment.increment = 0.0;
        fragment.thickness = 0.0;
        fragment.leftOffset = 0.0;
        fragment.rightOffset = 0.0;
        // The angles stay as text here. Each left or right row converts them with
        // Util.dmsToRadians twice: once for the angle handed to computePoint and once for the
        // angle column, which prints them again through Util.toDmsString.
        fragment.leftAngle = "90";
        fragment.rightAngle = "90";

        // Emptiness is tested on the trimmed text, but the untrimmed text is what gets converted.
        // Double.parseDouble ignores surrounding whitespace itself. Non-numeric input in any
        // typed number field ends the task with false.
        try {
        if (!"".equals(fragment.etK1.getText().toString().trim())) {
            // Start and end mileages go through projectHelper.parseStation rather than
            // Double.parseDouble, so they are read in whatever station text that method accepts.
            // If it throws NumberFormatException, the catch at the end returns false like any
            // other bad number.
            fragment.startMileage = fragment.projectHelper.parseStation(fragment.etK1.getText().toString());
        }
        if (!"".equals(fragment.etK2.getText().toString().trim())) {
            fragment.endMileage = fragment.projectHelper.parseStation(fragment.etK2.getText().toString());
        }
        if (!"".equals(fragment.etIncrement.getText().toString().trim())) {
            // increment is the step between regular stakes, the width of each key-point window, and
            // the divisor for stake snapping.
            fragment.increment = Double.parseDouble(fragment.etIncrement.getText().toString());
        }
        if (!"".equals(fragment.etThickness.getText().toString().trim())) {
            // thickness is printed in its own column and subtracted from the elevation that
            // projectHelper.getElevation gives in every row.
            fragment.thickness = Double.parseDouble(fragment.etThickness.getText().toString());
        }
        // Angle text is stored without being checked. It is only converted when a left or right
        // row is built, so with a spinner at position 0 the matching angle field has no effect on
        // the output.
        if (!"".equals(fragment.etJiajiaoLeft.getText().toString().trim())) {
            fragment.leftAngle = fragment.etJiajiaoLeft.getText().toString();
        }
        if (!"".equals(fragment.etJiajiaoRight.getText().toString().trim())) {
            fragment.rightAngle = fragment.etJiajiaoRight.getText().toString();
        }

        // keyMileages and keyLabels are parallel lists. Every add to keyMileages below is followed
        // by exactly one add to keyLabels, so index k in one always pairs with index k in the
        // other. Both lists stay empty when checkBox is unchecked, and then every key-point inner
        // loop finds nothing to add.
        ArrayList<Double> keyMileages = new ArrayList<Double>();
        ArrayList<String> keyLabels = new ArrayList<String>();

        // reversedToggle picks the direction. When checked, the walk goes from endMileage down to
        // startMileage; when not, it goes from startMileage up to endMileage. Both branches run
        // the same stages in the same order: clear the lists, gather keys, loop over stakes, add a
        // closing row. A change made in one branch usually needs the matching change in the other.
        if (fragment.reversedToggle.isChecked()) {
            // The lists are cleared inside each branch, before any key is gathered. Rows from an
            // earlier run are gone before the first new row is added, and the three lists always
            // start this run empty together.
            fragment.resultList.clear();
            fragment.leftList.clear();
            fragment.rightList.clear();
            // Key rows are produced only when checkBox is checked. road.isVisible() then chooses
            // the source: the labelled points from getLabels() when it is true, and otherwise the
            // start and end mileages of the segments in getValues().
            if (fragment.checkBox.isChecked()) {
                // Collect key mileages for reverse direction
                if (MainActivity.road.isVisible()) {
                    // Each element of road.getLabels() is tested by its concrete type. StraightSegment
                    // gives one QD key, EndPoint gives one ZD key, and TransitionCurve gives up to
                    // five. Any other type adds nothing. Only values in [startMileage,
                    // endMileage], both ends inclusive, are kept.
                    for (int i = 0; i < MainActivity.road.getLabels().size(); i++) {
                        // Every element of getLabels() is cast to Point before the type tests. An
                        // element that is not a Point throws ClassCastException, which the
                        // NumberFormatException catch does not handle.
                        Point point = (Point) MainActivity.road.getLabels().get(i);
                        if (point instanceof StraightSegment) {
                            if (((StraightSegment) point).getAzimuth() >= fragment.startMileage
                                    && ((StraightSegment) point).getAzimuth() <= fragment.endMileage) {
                                keyMileages.add(((StraightSegment) point).getAzimuth());
                                keyLabels.add("QD");
                            }
                        } else if (point instanceof EndPoint) {
                            if (((EndPoint) point).getMileage() >= fragment.startMileage
                                    && ((EndPoint) point).getMileage() <= fragment.endMileage) {
                                keyMileages.add(((EndPoint) point).getMileage());
                                keyLabels.add("ZD");
                            }
                        } else if (point instanceof TransitionCurve) {
                            // A TransitionCurve is tested for five stations, each against the
                            // inclusive range on its own. A curve that straddles startMileage or
                            // endMileage contributes only the stations that fall inside it, and
                            // they are added in the fixed order ZH, HY, QZ, YH, HZ.
                            TransitionCurve transition = (TransitionCurve) point;
                            if (transition.getTsStation() >= fragment.startMileage && transition.getTsStation() <= fragment.endMileage) {
                                keyMileages.add(transition.getTsStation());
                                keyLabels.add("ZH");
                            }
                            if (transition.getScStation() >= fragment.startMileage && transition.getScStation() <= fragment.endMileage) {
                                keyMileages.add(transition.getScStation());
                                keyLabels.add("HY");
                            }
                            if (transition.getMidStation() >= fragment.startMileage && transition.getMidStation() <= fragment.endMileage) {
                                keyMileages.add(transition.getMidStation());
                                keyLabels.add("QZ");
                            }
                            if (transition.getCsStation() >= fragment.startMileage && transition.getCsStation() <= fragment.endMileage) {
                                keyMileages.add(transition.getCsStation());
                                keyLabels.add("YH");
                            }
                            if (transition.getEndStation() >= fragment.startMileage && transition.getEndStation() <= fragment.endMileage) {
                                keyMileages.add(transition.getEndStation());
                                keyLabels.add("HZ");
                            }
                        }
                    }
                } else {
                    // When the road is not visible, keys come from getValues(), with each element
                    // cast to CurveSegment. The instanceof tests here are separate ifs and not an
                    // else-if chain, so an element that matches more than one type adds one key
                    // for each test it passes.
                    for (int i = 0; i < MainActivity.road.getValues().size(); i++) {
                        CurveSegment segment = (CurveSegment) MainActivity.road.getValues().get(i);
                        if (segment instanceof StraightCurve
                                && segment.getStartPoint().getMileage() >= fragment.startMileage
                                && segment.getStartPoint().getMileage() <= fragment.endMileage) {
                            keyMileages.add(segment.getStartPoint().getMileage());
                            keyLabels.add("HZ");
                        }
                        if (segment instanceof SpiralCurve
                                && segment.getStartPoint().getMileage() >= fragment.startMileage
                                && segment.getStartPoint().getMileage() <= fragment.endMileage) {
                            keyMileages.add(segment.getStartPoint().getMileage());
                            keyLabels.add("ZH");
                        }
                        // A CircularCurve adds up to two keys: its start mileage as HY and the
                        // mean of its start and end mileages as QZ. Each is range-checked
                        // separately. With start 1200 and end 1300, QZ is (1300 + 1200) / 2 =
                        // 1250, and with a range of 1220 to 1400 only the QZ key is kept.
                        if (segment instanceof CircularCurve) {
                            if (segment.getStartPoint().getMileage() >= fragment.startMileage
                                    && segment.getStartPoint().getMileage() <= fragment.endMileage) {
                                keyMileages.add(segment.getStartPoint().getMileage());
                                keyLabels.add("HY");
                            }
                            if ((segment.getEndPoint().getMileage() + segment.getStartPoint().getMileage()) / 2.0 >= fragment.startMileage
                                    && (segment.getEndPoint().getMileage() + segment.getStartPoint().getMileage()) / 2.0 <= fragment.endMileage) {
                                keyMileages.add((segment.getEndPoint().getMileage() + segment.getStartPoint().getMileage()) / 2.0);
                                keyLabels.add("QZ");
                            }
                        }
                        if (segment instanceof CurveToSpiralSegment
                                && segment.getStartPoint().getMileage() >= fragment.startMileage
                                && segment.getStartPoint().getMileage() <= fragment.endMileage) {
                            keyMileages.add(segment.getStartPoint().getMileage());
                            keyLabels.add("YH");
                        }
                        if (segment instanceof CircularCurveSegment
                                && segment.getStartPoint().getMileage() >= fragment.startMileage
                                && segment.getStartPoint().getMileage() <= fragment.endMileage) {
                            keyMileages.add(segment.getStartPoint().getMileage());
                            // The label of a CircularCurveSegment depends only on its radii. A
                            // start radius strictly larger than the end radius gives ZH; anything
                            // else, equal radii included, gives HZ. For example, 1000 to 500 gives
                            // ZH, while 500 to 1000 and 500 to 500 both give HZ.
                            if (((CircularCurveSegment) segment).getStartRadius()
                                    > ((CircularCurveSegment) segment).getEndRadius()) {
                                keyLabels.add("ZH");
                            } else {
                                keyLabels.add("HZ");
                            }
                        }
                    }
                }
            }
            // Both loopStart and lastStake begin at endMileage. lastStake is then overwritten at
            // the end of every pass with that pass's stake, and after the loop it is handed to
            // evaluateEasing by the side rows of the closing block.
            double loopStart = fragment.endMileage;
            double lastStake = fragment.endMileage;
            // mileage is declared outside the for statement so that its value survives the loop.
            // The closing-row test after the loop depends on it being exactly one step beyond the
            // last pass.
            double mileage;
            double nextMileage;
            // Main reverse direction calculation loop
            for (mileage = loopStart; mileage >= fragment.startMileage; mileage = nextMileage) {
                // Add key mileage point calculations
                for (int k = 0; k < keyMileages.size(); ++k) {
                    // Reverse passes take key points from the half-open window [mileage, mileage +
                    // increment), and the last pass extends it down to startMileage.
                    // With increment = 20 and mileage = 140, keys at 140 and 155 match
                    // here, while 160 belongs to the pass at 160. A matching key gets its rows
                    // before the regular stake of the same pass. Keys are listed in collection
                    // order, not sorted by mileage.
                    if (keyMileages.get(k) < fragment.increment + mileage && (keyMileages.get(k) >= mileage || mileage - fragment.increment < fragment.startMileage)) {
                        // When increment is positive, the reverse windows neither overlap nor
                        // leave gaps, the first pass starts at endMileage and the last pass
                        // reaches down past startMileage. Each collected key is therefore listed
                        // exactly once. All of its centre, left and right rows use keyMileage; the
                        // loop mileage only decides which pass lists the key.
                        double keyMileage = keyMileages.get(k);
                        // Calculate center line position
                        CurveResult centerResult = fragment.projectHelper.computePoint(keyMileage, 0.0, Math.PI / 2);
                        // getSectionInfo is asked about the same mileage and the zero offset used
                        // for the centre point. Its first four strings become the last four
                        // columns of the row, so the array it returns must have at least four
                        // elements.
                        String[] weizhi = fragment.projectHelper.getSectionInfo(keyMileage, 0.0);
                        // Every CalcResultItem in this method takes seventeen values in the same
                        // order: station text, offset text, angle, X, Y, centre elevation,
                        // thickness, elevation minus thickness, azimuth, reference X and Y,
                        // azimuth and distance from the reference, then four section strings.
                        // Centre rows always use offset 0, the text 中桩 and a 90-degree angle. The
                        // reference coordinates are printed with String.valueOf instead of
                        // Util.formatDouble.
                        fragment.resultList.add(new CalcResultItem(
                                MainActivity.road.formatValue(fragment.projectHelper.formatStation(keyMileage), true) + "(" + keyLabels.get(k) + ")",
                                "中桩",
                                Util.toDmsString(Util.dmsToRadians("90"), MainActivity.angleUnit),
                                Util.formatDouble(centerResult.getX(), MainActivity.notNumberDigits),
                                Util.formatDouble(centerResult.getY(), MainActivity.notNumberDigits),
                                Util.formatDouble(fragment.projectHelper.getCenterElevation(keyMileage), MainActivity.notNumberDigits),
                                Util.formatDouble(fragment.thickness, MainActivity.notNumberDigits),
                                Util.formatDouble(fragment.projectHelper.getElevation(keyMileage, 0.0) - fragment.thickness, MainActivity.notNumberDigits),
                                Util.toDmsString(centerResult.getAzimuth(), MainActivity.angleUnit),
                                String.valueOf(fragment.calcResult.getX()),
                                String.valueOf(fragment.calcResult.getY()),
                                Util.toDmsString(fragment.calcResult.azimuthTo(centerResult), MainActivity.angleUnit),
                                Util.formatDouble(fragment.calcResult.distance2D(centerResult), MainActivity.notNumberDigits),
                                weizhi[0], weizhi[1], weizhi[2], weizhi[3]));

                        // Process left side
                        if (fragment.leftSpinner.getSelectedItemPosition() != 0) {
                            if (fragment.leftSpinner.getSelectedItemPosition() == fragment.leftOptions.length - 1) {
                                // The last spinner entry uses the distance typed in etDLeft. It is
                                // negated, so a positive entry lands on the negative side, which
                                // the labels below print as 左. An empty or non-numeric field
                                // throws NumberFormatException here, which ends the task.
                                fragment.leftOffset = -1.0 * Double.parseDouble(fragment.etDLeft.getText().toString());
                            } else if (fragment.leftSpinner.getSelectedItemPosition() != 0) {
                                // Any other non-zero position subtracts the evaluateEasing value of the first N
                                // entries of road.getSamples(), N being the spinner position, all taken at
                                // this key mileage. The starting value is road.getMinValue() - road.getTolerance() / 2.
                                // With j = 0, l = 7 and two profiles giving 3 and 0.75, position 2
                                // yields 0 - 3.5 - 3 - 0.75 = -7.25.
                                double leftOffset = MainActivity.road.getMinValue() - MainActivity.road.getTolerance() / 2.0;
                                for (int q = 0; q < fragment.leftSpinner.getSelectedItemPosition(); ++q) {
                                    leftOffset -= ((Profile) MainActivity.road.getSamples().get(q)).evaluateEasing(keyMileage);
                                }
                                // fragment.leftOffset is overwritten for every row that has a left
                                // side. The profile sum is evaluated at this key's mileage, so the
                                // field always holds the offset of the row built most recently,
                                // and the next row recomputes it from scratch instead of reusing
                                // it.
                                fragment.leftOffset = leftOffset;
                            }
                            // The same radians value is passed to computePoint to place the side
                            // point. The angle column of the row converts the stored text again
                            // for display, so both come from fragment.leftAngle.
                            double jiajiaoLeft = Util.dmsToRadians(fragment.leftAngle);
                            // The same signed offset is passed to computePoint, getSectionInfo and
                            // getElevation. The position, the section text and the side elevation
                            // of a row therefore always refer to one offset value.
                            CurveResult leftResult = fragment.projectHelper.computePoint(keyMileage, fragment.leftOffset, jiajiaoLeft);
                            String[] weizhiLeft = fragment.projectHelper.getSectionInfo(keyMileage, fragment.leftOffset);
                            String leftOffsetDesc;
                            // The sign alone picks the prefix: positive gives 右 with the value,
                            // exactly zero gives 中桩, negative gives 左 with the magnitude. The
                            // computed left offset is positive whenever road.getMinValue() outweighs the
                            // half width and profiles, so 右 can appear in the left list.
                            if (fragment.leftOffset > 0.0) {
                                leftOffsetDesc = "右" + Util.formatCoordinate(fragment.leftOffset);
                            } else if (fragment.leftOffset == 0.0) {
                                leftOffsetDesc = "中桩";
                            } else {
                                leftOffsetDesc = "左" + Math.abs(fragment.leftOffset);
                            }
                            // A side row prints the centre-line elevation for its mileage in the
                            // centre column and subtracts thickness from getElevation at the side
                            // offset. With a centre elevation of 12.40, a side elevation of 12.25
                            // and a thickness of 0.30, the row shows 12.40, 0.30 and 11.95.
                            fragment.leftList.add(new CalcResultItem(
                                    MainActivity.road.formatValue(fragment.projectHelper.formatStation(keyMileage), true) + "(" + keyLabels.get(k) + ")",
                                    leftOffsetDesc,
                                    Util.toDmsString(Util.dmsToRadians(fragment.leftAngle), MainActivity.angleUnit),
                                    Util.formatDouble(leftResult.getX(), MainActivity.notNumberDigits),
                                    Util.formatDouble(leftResult.getY(), MainActivity.notNumberDigits),
                                    Util.formatDouble(fragment.projectHelper.getCenterElevation(keyMileage), MainActivity.notNumberDigits),
                                    Util.formatDouble(fragment.thickness, MainActivity.notNumberDigits),
                                    Util.formatDouble(fragment.projectHelper.getElevation(keyMileage, fragment.leftOffset) - fragment.thickness, MainActivity.notNumberDigits),
                                    Util.toDmsString(leftResult.getAzimuth(), MainActivity.angleUnit),
                                    String.valueOf(fragment.calcResult.getX()),
                                    String.valueOf(fragment.calcResult.getY()),
                                    Util.toDmsString(fragment.calcResult.azimuthTo(leftResult), MainActivity.angleUnit),
                                    Util.formatDouble(fragment.calcResult.distance2D(leftResult), MainActivity.notNumberDigits),
                                    weizhiLeft[0], weizhiLeft[1], weizhiLeft[2], weizhiLeft[3]));
                        }

                        // Process right side
                        if (fragment.rightSpinner.getSelectedItemPosition() != 0) {
                            if (fragment.rightSpinner.getSelectedItemPosition() == fragment.rightOptions.length - 1) {
                                // The typed right distance is used without negation, so a positive
                                // entry stays positive and is labelled 右, while a negative entry
                                // is labelled 左. Like the left field, an empty or non-numeric
                                // entry throws NumberFormatException here and ends the task with
                                // false.
                                fragment.rightOffset = Double.parseDouble(fragment.etDRight.getText().toString());
                            } else if (fragment.rightSpinner.getSelectedItemPosition() != 0) {
                                // Mirror of the left sum: profiles from road.getSegments() are added to
                                // road.getMinValue() + road.getTolerance() / 2. With j = 0, l = 7 and one profile
                                // giving 3, position 1 yields 3.5 + 3 = 6.5.
                                double rightOffset = MainActivity.road.getMinValue() + MainActivity.road.getTolerance() / 2.0;
                                for (int q = 0; q < fragment.rightSpinner.getSelectedItemPosition(); ++q) {
                                    rightOffset += ((Profile) MainActivity.road.getSegments().get(q)).evaluateEasing(keyMileage);
                                }
                                fragment.rightOffset = rightOffset;
                            }
                            // fragment.rightAngle is converted for every right row, in the same
                            // way as the left angle, and the radians value is used only to place
                            // the side point.
                            double jiajiaoRight = Util.dmsToRadians(fragment.rightAngle);
                            CurveResult rightResult = fragment.projectHelper.computePoint(keyMileage, fragment.rightOffset, jiajiaoRight);
                            String[] weizhiRight = fragment.projectHelper.getSectionInfo(keyMileage, fragment.rightOffset);
                            String rightOffsetDesc;
                            // The right label uses the same three-way sign test as the left. A
                            // right offset of exactly zero, such as a typed distance of 0, is
                            // labelled 中桩 even though the row goes into the right list.
                            if (fragment.rightOffset > 0.0) {
                                rightOffsetDesc = "右" + Util.formatCoordinate(fragment.rightOffset);
                            } else if (fragment.rightOffset == 0.0) {
                                rightOffsetDesc = "中桩";
                            } else {
                                rightOffsetDesc = "左" + Util.formatCoordinate(-1.0 * fragment.rightOffset);
                            }
                            // Key rows on the right carry the same station text, with its key
                            // label in parentheses, as the centre and left rows for this key.
                            // Lines in the three lists that belong together can therefore be
                            // matched by their station text.
                            fragment.rightList.add(new CalcResultItem(
                                    MainActivity.road.formatValue(fragment.projectHelper.formatStation(keyMileage), true) + "(" + keyLabels.get(k) + ")",
                                    rightOffsetDesc,
                                    Util.toDmsString(Util.dmsToRadians(fragment.rightAngle), MainActivity.angleUnit),
                                    Util.formatDouble(rightResult.getX(), MainActivity.notNumberDigits),
                                    Util.formatDouble(rightResult.getY(), MainActivity.notNumberDigits),
                                    Util.formatDouble(fragment.projectHelper.getCenterElevation(keyMileage), MainActivity.notNumberDigits),
                                    Util.formatDouble(fragment.thickness, MainActivity.notNumberDigits),
                                    Util.formatDouble(fragment.projectHelper.getElevation(keyMileage, fragment.rightOffset) - fragment.thickness, MainActivity.notNumberDigits),
                                    Util.toDmsString(rightResult.getAzimuth(), MainActivity.angleUnit),
                                    String.valueOf(fragment.calcResult.getX()),
                                    String.valueOf(fragment.calcResult.getY()),
                                    Util.toDmsString(fragment.calcResult.azimuthTo(rightResult), MainActivity.angleUnit),
                                    Util.formatDouble(fragment.calcResult.distance2D(rightResult), MainActivity.notNumberDigits),
                                    weizhiRight[0], weizhiRight[1], weizhiRight[2], weizhiRight[3]));
                        }
                    }
                }

                // Snap to a whole-interval stake when requested
                double stake = mileage;
                if (fragment.zhengZhuangToggle.isChecked()) {
                    // The station text from formatStation is parsed back with Double.parseDouble,
                    // so it must be plain decimal text; any other text throws
                    // NumberFormatException and ends the task with false. The remainder is then
                    // taken on this parsed value instead of on mileage, and the shift it gives is
                    // applied to mileage.
                    double km = Double.parseDouble(fragment.projectHelper.formatStation(mileage));
                    if (km % fragment.increment != 0.0) { // Not a multiple
                        // In reverse, the remainder is removed and one whole step is added, so the
                        // stake moves up instead of down. With increment = 20 and a parsed value of
                        // 1035, the stake moves by -15 + 20 = +5. mileage itself is unchanged, so
                        // the next pass still starts exactly one step lower.
                        stake = mileage - km % fragment.increment + fragment.increment;
                    }
                }

                // The regular row of each pass is built at stake, which equals mileage unless
                // snapping moved it. Its station text has no label in parentheses, which is the
                // only thing that tells it apart from key rows at the same position.
                CurveResult centerResult2 = fragment.projectHelper.computePoint(stake, 0.0, Math.PI / 2);
                String[] weizhi2 = fragment.projectHelper.getSectionInfo(stake, 0.0);
                fragment.resultList.add(new CalcResultItem(
                        MainActivity.road.formatValue(fragment.projectHelper.formatStation(stake), true),
                        "中桩",
                        Util.toDmsString(Util.dmsToRadians("90"), MainActivity.angleUnit),
                        Util.formatDouble(centerResult2.getX(), MainActivity.notNumberDigits),
                        Util.formatDouble(centerResult2.getY(), MainActivity.notNumberDigits),
                        Util.formatDouble(fragment.projectHelper.getCenterElevation(stake), MainActivity.notNumberDigits),
                        Util.formatDouble(fragment.thickness, MainActivity.notNumberDigits),
                        Util.formatDouble(fragment.projectHelper.getElevation(stake, 0.0) - fragment.thickness, MainActivity.notNumberDigits),
                        Util.toDmsString(centerResult2.getAzimuth(), MainActivity.angleUnit),
                        String.valueOf(fragment.calcResult.getX()),
                        String.valueOf(fragment.calcResult.getY()),
                        Util.toDmsString(fragment.calcResult.azimuthTo(centerResult2), MainActivity.angleUnit),
                        Util.formatDouble(fragment.calcResult.distance2D(centerResult2), MainActivity.notNumberDigits),
                        weizhi2[0], weizhi2[1], weizhi2[2], weizhi2[3]));

                // Process left side for increment mileage
                if (fragment.leftSpinner.getSelectedItemPosition() != 0) {
                    // This left block matches the key-point left block, except that every lookup
                    // and the profile sum use stake. With snapping on, the side rows therefore
                    // follow the snapped position, the same one as the centre row just added.
                    if (fragment.leftSpinner.getSelectedItemPosition() == fragment.leftOptions.length - 1) {
                        fragment.leftOffset = -1.0 * Double.parseDouble(fragment.etDLeft.getText().toString());
                    } else if (fragment.leftSpinner.getSelectedItemPosition() != 0) {
                        double leftOffset = MainActivity.road.getMinValue() - MainActivity.road.getTolerance() / 2.0;
                        for (int q = 0; q < fragment.leftSpinner.getSelectedItemPosition(); ++q) {
                            leftOffset -= ((Profile) MainActivity.road.getSamples().get(q)).evaluateEasing(stake);
                        }
                        fragment.leftOffset = leftOffset;
                    }
                    // The left angle is converted again for each regular stake. Nothing is cached
                    // between rows, so the angle text is parsed once for computePoint and once
                    // more for the angle column of every left row.
                    double jiajiaoLeft = Util.dmsToRadians(fragment.leftAngle);
                    CurveResult leftResult = fragment.projectHelper.computePoint(stake, fragment.leftOffset, jiajiaoLeft);
                    String[] weizhiLeft = fragment.projectHelper.getSectionInfo(stake, fragment.leftOffset);
                    String leftOffsetDesc2;
                    if (fragment.leftOffset > 0.0) {
                        leftOffsetDesc2 = "右" + Util.formatCoordinate(fragment.leftOffset);
                    } else if (fragment.leftOffset == 0.0) {
                        leftOffsetDesc2 = "中桩";
                    } else {
                        leftOffsetDesc2 = "左" + Util.formatCoordinate(-1.0 * fragment.leftOffset);
                    }
                    fragment.leftList.add(new CalcResultItem(
                            MainActivity.road.formatValue(fragment.projectHelper.formatStation(stake), true),
                            leftOffsetDesc2,
                            Util.toDmsString(Util.dmsToRadians(fragment.leftAngle), MainActivity.angleUnit),
                            Util.formatDouble(leftResult.getX(), MainActivity.notNumberDigits),
                            Util.formatDouble(leftResult.getY(), MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.projectHelper.getCenterElevation(stake), MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.thickness, MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.projectHelper.getElevation(stake, fragment.leftOffset) - fragment.thickness, MainActivity.notNumberDigits),
                            Util.toDmsString(leftResult.getAzimuth(), MainActivity.angleUnit),
                            String.valueOf(fragment.calcResult.getX()),
                            String.valueOf(fragment.calcResult.getY()),
                            Util.toDmsString(fragment.calcResult.azimuthTo(leftResult), MainActivity.angleUnit),
                            Util.formatDouble(fragment.calcResult.distance2D(leftResult), MainActivity.notNumberDigits),
                            weizhiLeft[0], weizhiLeft[1], weizhiLeft[2], weizhiLeft[3]));
                }

                // Process right side for increment mileage
                if (fragment.rightSpinner.getSelectedItemPosition() != 0) {
                    // Right row for the regular stake. The typed distance or the sum of
                    // getSegments() profiles evaluated at stake gives the offset, and
                    // computePoint, getSectionInfo and getElevation all use stake, the same
                    // position as the centre row of this pass.
                    if (fragment.rightSpinner.getSelectedItemPosition() == fragment.rightOptions.length - 1) {
                        fragment.rightOffset = Double.parseDouble(fragment.etDRight.getText().toString());
                    } else if (fragment.rightSpinner.getSelectedItemPosition() != 0) {
                        double rightOffset = MainActivity.road.getMinValue() + MainActivity.road.getTolerance() / 2.0;
                        for (int q = 0; q < fragment.rightSpinner.getSelectedItemPosition(); ++q) {
                            rightOffset += ((Profile) MainActivity.road.getSegments().get(q)).evaluateEasing(stake);
                        }
                        fragment.rightOffset = rightOffset;
                    }
                    double jiajiaoRight = Util.dmsToRadians(fragment.rightAngle);
                    CurveResult rightResult = fragment.projectHelper.computePoint(stake, fragment.rightOffset, jiajiaoRight);
                    String[] weizhiRight = fragment.projectHelper.getSectionInfo(stake, fragment.rightOffset);
                    String rightOffsetDesc2;
                    if (fragment.rightOffset > 0.0) {
                        rightOffsetDesc2 = "右" + Util.formatCoordinate(fragment.rightOffset);
                    } else if (fragment.rightOffset == 0.0) {
                        rightOffsetDesc2 = "中桩";
                    } else {
                        rightOffsetDesc2 = "左" + Util.formatCoordinate(-1.0 * fragment.rightOffset);
                    }
                    // The right list gets one stake row per pass, in pass order, and it follows
                    // that pass's key rows. When both spinners are set, the three lists hold
                    // matching rows in the same order.
                    fragment.rightList.add(new CalcResultItem(
                            MainActivity.road.formatValue(fragment.projectHelper.formatStation(stake), true),
                            rightOffsetDesc2,
                            Util.toDmsString(Util.dmsToRadians(fragment.rightAngle), MainActivity.angleUnit),
                            Util.formatDouble(rightResult.getX(), MainActivity.notNumberDigits),
                            Util.formatDouble(rightResult.getY(), MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.projectHelper.getCenterElevation(stake), MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.thickness, MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.projectHelper.getElevation(stake, fragment.rightOffset) - fragment.thickness, MainActivity.notNumberDigits),
                            Util.toDmsString(rightResult.getAzimuth(), MainActivity.angleUnit),
                            String.valueOf(fragment.calcResult.getX()),
                            String.valueOf(fragment.calcResult.getY()),
                            Util.toDmsString(fragment.calcResult.azimuthTo(rightResult), MainActivity.angleUnit),
                            Util.formatDouble(fragment.calcResult.distance2D(rightResult), MainActivity.notNumberDigits),
                            weizhiRight[0], weizhiRight[1], weizhiRight[2], weizhiRight[3]));
                }

                // Set progress bar value
                fragment.progressDialog.setProgress((int) ((fragment.endMileage - mileage) / (fragment.endMileage - fragment.startMileage) * 100.0));
                // The bar shows the share of the range already walked. With end 100, start 0 and
                // mileage 60, it shows (100 - 60) / (100 - 0) * 100 = 40. The next pass starts one
                // step below the loop mileage, never below the snapped stake, so snapping changes
                // where rows go but not how many passes run. With end 100, start 30 and step 20,
                // the passes are 100, 80, 60 and 40.
                nextMileage = mileage - fragment.increment;
                // lastStake now holds the stake of the pass just finished. When the loop exits, it
                // holds the stake of the last pass.
                lastStake = stake;
            }

            // Handle end point for reverse direction
            if (fragment.increment + mileage != fragment.startMileage) {
                // After the loop, mileage is one step past the last pass, so mileage + increment is
                // the last mileage the loop visited. The start is added only when that differs
                // from startMileage. Example: end 100, start 30, step 20 visits 100, 80, 60, 40
                // and exits at 20; 20 + 20 = 40 is not 30, so a row for 30 is added. With start 40
                // nothing more is added. The test uses the loop mileage, not the snapped stake. If
                // startMileage exceeds endMileage, the loop never runs and this block alone adds
                // the start row, unless endMileage + increment equals startMileage.
                CurveResult centerResult3 = fragment.projectHelper.computePoint(fragment.startMileage, 0.0, Math.PI / 2);
                // The closing row is placed exactly at startMileage. It is never snapped, has no
                // key label, and is added after every key and stake row, so it is the last row in
                // each list.
                String[] weizhi3 = fragment.projectHelper.getSectionInfo(fragment.startMileage, 0.0);
                fragment.resultList.add(new CalcResultItem(
                        MainActivity.road.formatValue(fragment.projectHelper.formatStation(fragment.startMileage), true),
                        "中桩",
                        Util.toDmsString(Util.dmsToRadians("90"), MainActivity.angleUnit),
                        Util.formatDouble(centerResult3.getX(), MainActivity.notNumberDigits),
                        Util.formatDouble(centerResult3.getY(), MainActivity.notNumberDigits),
                        Util.formatDouble(fragment.projectHelper.getCenterElevation(fragment.startMileage), MainActivity.notNumberDigits),
                        Util.formatDouble(fragment.thickness, MainActivity.notNumberDigits),
                        Util.formatDouble(fragment.projectHelper.getElevation(fragment.startMileage, 0.0) - fragment.thickness, MainActivity.notNumberDigits),
                        Util.toDmsString(centerResult3.getAzimuth(), MainActivity.angleUnit),
                        String.valueOf(fragment.calcResult.getX()),
                        String.valueOf(fragment.calcResult.getY()),
                        Util.toDmsString(fragment.calcResult.azimuthTo(centerResult3), MainActivity.angleUnit),
                        Util.formatDouble(fragment.calcResult.distance2D(centerResult3), MainActivity.notNumberDigits),
                        weizhi3[0], weizhi3[1], weizhi3[2], weizhi3[3]));

                // Process left and right for end point
                if (fragment.leftSpinner.getSelectedItemPosition() != 0) {
                    // Side rows of the closing position rebuild their offset from the spinner in
                    // the same way as inside the loop, so a typed distance is parsed once more
                    // here. The point, the section text and the elevation are then computed at
                    // startMileage.
                    if (fragment.leftSpinner.getSelectedItemPosition() == fragment.leftOptions.length - 1) {
                        fragment.leftOffset = -1.0 * Double.parseDouble(fragment.etDLeft.getText().toString());
                    } else if (fragment.leftSpinner.getSelectedItemPosition() != 0) {
                        double leftOffset = MainActivity.road.getMinValue() - MainActivity.road.getTolerance() / 2.0;
                        for (int q = 0; q < fragment.leftSpinner.getSelectedItemPosition(); ++q) {
                            leftOffset -= ((Profile) MainActivity.road.getSamples().get(q)).evaluateEasing(lastStake);
                        }
                        fragment.leftOffset = leftOffset;
                    }
                    double jiajiaoLeft = Util.dmsToRadians(fragment.leftAngle);
                    CurveResult leftResult = fragment.projectHelper.computePoint(fragment.startMileage, fragment.leftOffset, jiajiaoLeft);
                    String[] weizhiLeft = fragment.projectHelper.getSectionInfo(fragment.startMileage, fragment.leftOffset);
                    String leftOffsetDesc3;
                    if (fragment.leftOffset > 0.0) {
                        leftOffsetDesc3 = "右" + Util.formatCoordinate(fragment.leftOffset);
                    } else if (fragment.leftOffset == 0.0) {
                        leftOffsetDesc3 = "中桩";
                    } else {
                        leftOffsetDesc3 = "左" + Util.formatCoordinate(-1.0 * fragment.leftOffset);
                    }
                    // The left closing row uses the formatted startMileage as its station text,
                    // the same text as the centre closing row above, so the last entries of
                    // resultList and leftList describe the same station.
                    fragment.leftList.add(new CalcResultItem(
                            MainActivity.road.formatValue(fragment.projectHelper.formatStation(fragment.startMileage), true),
                            leftOffsetDesc3,
                            Util.toDmsString(Util.dmsToRadians(fragment.leftAngle), MainActivity.angleUnit),
                            Util.formatDouble(leftResult.getX(), MainActivity.notNumberDigits),
                            Util.formatDouble(leftResult.getY(), MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.projectHelper.getCenterElevation(fragment.startMileage), MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.thickness, MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.projectHelper.getElevation(fragment.startMileage, fragment.leftOffset) - fragment.thickness, MainActivity.notNumberDigits),
                            Util.toDmsString(leftResult.getAzimuth(), MainActivity.angleUnit),
                            String.valueOf(fragment.calcResult.getX()),
                            String.valueOf(fragment.calcResult.getY()),
                            Util.toDmsString(fragment.calcResult.azimuthTo(leftResult), MainActivity.angleUnit),
                            Util.formatDouble(fragment.calcResult.distance2D(leftResult), MainActivity.notNumberDigits),
                            weizhiLeft[0], weizhiLeft[1], weizhiLeft[2], weizhiLeft[3]));
                }

                // The right closing row is added only when the right spinner is not at position 0,
                // so the closing block adds one, two or three rows depending on the spinners.
                if (fragment.rightSpinner.getSelectedItemPosition() != 0) {
                    if (fragment.rightSpinner.getSelectedItemPosition() == fragment.rightOptions.length - 1) {
                        fragment.rightOffset = Double.parseDouble(fragment.etDRight.getText().toString());
                    } else if (fragment.rightSpinner.getSelectedItemPosition() != 0) {
                        double rightOffset = MainActivity.road.getMinValue() + MainActivity.road.getTolerance() / 2.0;
                        for (int q = 0; q < fragment.rightSpinner.getSelectedItemPosition(); ++q) {
                            rightOffset += ((Profile) MainActivity.road.getSegments().get(q)).evaluateEasing(lastStake);
                        }
                        fragment.rightOffset = rightOffset;
                    }
                    double jiajiaoRight = Util.dmsToRadians(fragment.rightAngle);
                    CurveResult rightResult = fragment.projectHelper.computePoint(fragment.startMileage, fragment.rightOffset, jiajiaoRight);
                    String[] weizhiRight = fragment.projectHelper.getSectionInfo(fragment.startMileage, fragment.rightOffset);
                    String rightOffsetDesc3;
                    if (fragment.rightOffset > 0.0) {
                        rightOffsetDesc3 = "右" + Util.formatCoordinate(fragment.rightOffset);
                    } else if (fragment.rightOffset == 0.0) {
                        rightOffsetDesc3 = "中桩";
                    } else {
                        rightOffsetDesc3 = "左" + Util.formatCoordinate(-1.0 * fragment.rightOffset);
                    }
                    fragment.rightList.add(new CalcResultItem(
                            MainActivity.road.formatValue(fragment.projectHelper.formatStation(fragment.startMileage), true),
                            rightOffsetDesc3,
                            Util.toDmsString(Util.dmsToRadians(fragment.rightAngle), MainActivity.angleUnit),
                            Util.formatDouble(rightResult.getX(), MainActivity.notNumberDigits),
                            Util.formatDouble(rightResult.getY(), MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.projectHelper.getCenterElevation(fragment.startMileage), MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.thickness, MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.projectHelper.getElevation(fragment.startMileage, fragment.rightOffset) - fragment.thickness, MainActivity.notNumberDigits),
                            Util.toDmsString(rightResult.getAzimuth(), MainActivity.angleUnit),
                            String.valueOf(fragment.calcResult.getX()),
                            String.valueOf(fragment.calcResult.getY()),
                            Util.toDmsString(fragment.calcResult.azimuthTo(rightResult), MainActivity.angleUnit),
                            Util.formatDouble(fragment.calcResult.distance2D(rightResult), MainActivity.notNumberDigits),
                            weizhiRight[0], weizhiRight[1], weizhiRight[2], weizhiRight[3]));
                }
            }
            // The reverse branch ends by setting the bar to 100. The method sets it to 100 again
            // just before returning true, so the bar is full whichever branch ran.
            fragment.progressDialog.setProgress(100);
        } else {
            // Forward branch: it clears the lists and gathers keys exactly as the reverse branch
            // does, then walks upward from startMileage and closes with a row at endMileage.
            fragment.resultList.clear();
            fragment.leftList.clear();
            fragment.rightList.clear();
            if (fragment.checkBox.isChecked()) {
                // The key source is chosen by the same road.isVisible() test as in the reverse
                // branch. Keys and labels come out in collection order, and that is also the order
                // in which matching keys are listed within a pass.
                if (MainActivity.road.isVisible()) {
                    for (int i = 0; i < MainActivity.road.getLabels().size(); i++) {
                        Point point = (Point) MainActivity.road.getLabels().get(i);
                        if (point instanceof StraightSegment) {
                            if (((StraightSegment) point).getAzimuth() >= fragment.startMileage
                                    && ((StraightSegment) point).getAzimuth() <= fragment.endMileage) {
                                keyMileages.add(((StraightSegment) point).getAzimuth());
                                keyLabels.add("QD");
                            }
                        } else if (point instanceof EndPoint) {
                            if (((EndPoint) point).getMileage() >= fragment.startMileage
                                    && ((EndPoint) point).getMileage() <= fragment.endMileage) {
                                keyMileages.add(((EndPoint) point).getMileage());
                                keyLabels.add("ZD");
                            }
                        } else if (point instanceof TransitionCurve) {
                            TransitionCurve transition = (TransitionCurve) point;
                            if (transition.getTsStation() >= fragment.startMileage && transition.getTsStation() <= fragment.endMileage) {
                                keyMileages.add(transition.getTsStation());
                                keyLabels.add("ZH");
                            }
                            if (transition.getScStation() >= fragment.startMileage && transition.getScStation() <= fragment.endMileage) {
                                keyMileages.add(transition.getScStation());
                                keyLabels.add("HY");
                            }
                            if (transition.getMidStation() >= fragment.startMileage && transition.getMidStation() <= fragment.endMileage) {
                                keyMileages.add(transition.getMidStation());
                                keyLabels.add("QZ");
                            }
                            if (transition.getCsStation() >= fragment.startMileage && transition.getCsStation() <= fragment.endMileage) {
                                keyMileages.add(transition.getCsStation());
                                keyLabels.add("YH");
                            }
                            if (transition.getEndStation() >= fragment.startMileage && transition.getEndStation() <= fragment.endMileage) {
                                keyMileages.add(transition.getEndStation());
                                keyLabels.add("HZ");
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < MainActivity.road.getValues().size(); i++) {
                        CurveSegment segment = (CurveSegment) MainActivity.road.getValues().get(i);
                        if (segment instanceof StraightCurve
                                && segment.getStartPoint().getMileage() >= fragment.startMileage
                                && segment.getStartPoint().getMileage() <= fragment.endMileage) {
                            keyMileages.add(segment.getStartPoint().getMileage());
                            keyLabels.add("HZ");
                        }
                        if (segment instanceof SpiralCurve
                                && segment.getStartPoint().getMileage() >= fragment.startMileage
                                && segment.getStartPoint().getMileage() <= fragment.endMileage) {
                            keyMileages.add(segment.getStartPoint().getMileage());
                            keyLabels.add("ZH");
                        }
                        if (segment instanceof CircularCurve) {
                            if (segment.getStartPoint().getMileage() >= fragment.startMileage
                                    && segment.getStartPoint().getMileage() <= fragment.endMileage) {
                                keyMileages.add(segment.getStartPoint().getMileage());
                                keyLabels.add("HY");
                            }
                            // The midpoint is range-checked on its own, so a curve that starts
                            // before startMileage can still add its QZ key. With a range of 100 to
                            // 300 and a curve from 60 to 200, the QZ key 130 is kept and the HY
                            // key 60 is not.
                            if ((segment.getEndPoint().getMileage() + segment.getStartPoint().getMileage()) / 2.0 >= fragment.startMileage
                                    && (segment.getEndPoint().getMileage() + segment.getStartPoint().getMileage()) / 2.0 <= fragment.endMileage) {
                                keyMileages.add((segment.getEndPoint().getMileage() + segment.getStartPoint().getMileage()) / 2.0);
                                keyLabels.add("QZ");
                            }
                        }
                        if (segment instanceof CurveToSpiralSegment
                                && segment.getStartPoint().getMileage() >= fragment.startMileage
                                && segment.getStartPoint().getMileage() <= fragment.endMileage) {
                            keyMileages.add(segment.getStartPoint().getMileage());
                            keyLabels.add("YH");
                        }
                        if (segment instanceof CircularCurveSegment
                                && segment.getStartPoint().getMileage() >= fragment.startMileage
                                && segment.getStartPoint().getMileage() <= fragment.endMileage) {
                            keyMileages.add(segment.getStartPoint().getMileage());
                            if (((CircularCurveSegment) segment).getStartRadius()
                                    > ((CircularCurveSegment) segment).getEndRadius()) {
                                keyLabels.add("ZH");
                            } else {
                                keyLabels.add("HZ");
                            }
                        }
                    }
                }
            }
            // The forward walk starts at startMileage. lastStake starts there too, follows each
            // pass's stake, and is read by the side rows of the closing block at endMileage.
            double loopStart = fragment.startMileage;
            double lastStake = fragment.startMileage;
            double mileage;
            double nextMileage;
            // Main forward direction calculation loop
            for (mileage = loopStart; mileage <= fragment.endMileage; mileage = nextMileage) {
                // Add key mileage point calculations
                for (int k = 0; k < keyMileages.size(); ++k) {
                    // Forward passes take key points from the half-open window (mileage -
                    // increment, mileage], and the last pass extends it up to endMileage.
                    // With increment = 20 and mileage = 40, keys at 20.5 and 40
                    // match, but 20 does not because it matched the pass at 20. A key lying
                    // exactly on a regular stake is therefore listed twice: once with its label,
                    // once as the plain stake. The first pass, at startMileage, still catches a
                    // key equal to startMileage.
                    if (keyMileages.get(k) > mileage - fragment.increment && (keyMileages.get(k) <= mileage || mileage + fragment.increment > fragment.endMileage)) {
                        // Forward windows also neither overlap nor leave gaps when increment is
                        // positive. The first pass covers startMileage and the last pass covers
                        // everything up to endMileage, so each collected key is listed exactly
                        // once in the forward walk too.
                        double keyMileage = keyMileages.get(k);
                        // Calculate center line position
                        CurveResult centerResult = fragment.projectHelper.computePoint(keyMileage, 0.0, Math.PI / 2);
                        String[] weizhi = fragment.projectHelper.getSectionInfo(keyMileage, 0.0);
                        fragment.resultList.add(new CalcResultItem(
                                MainActivity.road.formatValue(fragment.projectHelper.formatStation(keyMileage), true) + "(" + keyLabels.get(k) + ")",
                                "中桩",
                                Util.toDmsString(Util.dmsToRadians("90"), MainActivity.angleUnit),
                                Util.formatDouble(centerResult.getX(), MainActivity.notNumberDigits),
                                Util.formatDouble(centerResult.getY(), MainActivity.notNumberDigits),
                                Util.formatDouble(fragment.projectHelper.getCenterElevation(keyMileage), MainActivity.notNumberDigits),
                                Util.formatDouble(fragment.thickness, MainActivity.notNumberDigits),
                                Util.formatDouble(fragment.projectHelper.getElevation(keyMileage, 0.0) - fragment.thickness, MainActivity.notNumberDigits),
                                Util.toDmsString(centerResult.getAzimuth(), MainActivity.angleUnit),
                                String.valueOf(fragment.calcResult.getX()),
                                String.valueOf(fragment.calcResult.getY()),
                                Util.toDmsString(fragment.calcResult.azimuthTo(centerResult), MainActivity.angleUnit),
                                Util.formatDouble(fragment.calcResult.distance2D(centerResult), MainActivity.notNumberDigits),
                                weizhi[0], weizhi[1], weizhi[2], weizhi[3]));

                        // Process left side
                        if (fragment.leftSpinner.getSelectedItemPosition() != 0) {
                            // etDLeft is read and parsed again for every left row, key and stake
                            // alike, instead of once before the loop. Its text therefore has to
                            // stay numeric for the whole run whenever the left spinner is on its
                            // last entry.
                            if (fragment.leftSpinner.getSelectedItemPosition() == fragment.leftOptions.length - 1) {
                                fragment.leftOffset = -1.0 * Double.parseDouble(fragment.etDLeft.getText().toString());
                            } else if (fragment.leftSpinner.getSelectedItemPosition() != 0) {
                                double leftOffset = MainActivity.road.getMinValue() - MainActivity.road.getTolerance() / 2.0;
                                for (int q = 0; q < fragment.leftSpinner.getSelectedItemPosition(); ++q) {
                                    leftOffset -= ((Profile) MainActivity.road.getSamples().get(q)).evaluateEasing(keyMileage);
                                }
                                fragment.leftOffset = leftOffset;
                            }
                            double jiajiaoLeft = Util.dmsToRadians(fragment.leftAngle);
                            CurveResult leftResult = fragment.projectHelper.computePoint(keyMileage, fragment.leftOffset, jiajiaoLeft);
                            String[] weizhiLeft = fragment.projectHelper.getSectionInfo(keyMileage, fragment.leftOffset);
                            String leftOffsetDesc;
                            if (fragment.leftOffset > 0.0) {
                                leftOffsetDesc = "右" + Util.formatCoordinate(fragment.leftOffset);
                            } else if (fragment.leftOffset == 0.0) {
                                leftOffsetDesc = "中桩";
                            } else {
                                leftOffsetDesc = "左" + Util.formatCoordinate(-1.0 * fragment.leftOffset);
                            }
                            // The forward left key row mirrors the reverse one. Its station text
                            // ends with the key label in parentheses, and its elevation columns
                            // come from keyMileage and the left offset just computed.
                            fragment.leftList.add(new CalcResultItem(
                                    MainActivity.road.formatValue(fragment.projectHelper.formatStation(keyMileage), true) + "(" + keyLabels.get(k) + ")",
                                    leftOffsetDesc,
                                    Util.toDmsString(Util.dmsToRadians(fragment.leftAngle), MainActivity.angleUnit),
                                    Util.formatDouble(leftResult.getX(), MainActivity.notNumberDigits),
                                    Util.formatDouble(leftResult.getY(), MainActivity.notNumberDigits),
                                    Util.formatDouble(fragment.projectHelper.getCenterElevation(keyMileage), MainActivity.notNumberDigits),
                                    Util.formatDouble(fragment.thickness, MainActivity.notNumberDigits),
                                    Util.formatDouble(fragment.projectHelper.getElevation(keyMileage, fragment.leftOffset) - fragment.thickness, MainActivity.notNumberDigits),
                                    Util.toDmsString(leftResult.getAzimuth(), MainActivity.angleUnit),
                                    String.valueOf(fragment.calcResult.getX()),
                                    String.valueOf(fragment.calcResult.getY()),
                                    Util.toDmsString(fragment.calcResult.azimuthTo(leftResult), MainActivity.angleUnit),
                                    Util.formatDouble(fragment.calcResult.distance2D(leftResult), MainActivity.notNumberDigits),
                                    weizhiLeft[0], weizhiLeft[1], weizhiLeft[2], weizhiLeft[3]));
                        }

                        // Process right side
                        if (fragment.rightSpinner.getSelectedItemPosition() != 0) {
                            // Right key row in the forward walk. The offset is either the typed
                            // distance, used as entered, or the getSegments() profile sum at
                            // keyMileage, and it replaces fragment.rightOffset before the point is
                            // placed.
                            if (fragment.rightSpinner.getSelectedItemPosition() == fragment.rightOptions.length - 1) {
                                fragment.rightOffset = Double.parseDouble(fragment.etDRight.getText().toString());
                            } else if (fragment.rightSpinner.getSelectedItemPosition() != 0) {
                                double rightOffset = MainActivity.road.getMinValue() + MainActivity.road.getTolerance() / 2.0;
                                for (int q = 0; q < fragment.rightSpinner.getSelectedItemPosition(); ++q) {
                                    rightOffset += ((Profile) MainActivity.road.getSegments().get(q)).evaluateEasing(keyMileage);
                                }
                                fragment.rightOffset = rightOffset;
                            }
                            double jiajiaoRight = Util.dmsToRadians(fragment.rightAngle);
                            CurveResult rightResult = fragment.projectHelper.computePoint(keyMileage, fragment.rightOffset, jiajiaoRight);
                            String[] weizhiRight = fragment.projectHelper.getSectionInfo(keyMileage, fragment.rightOffset);
                            String rightOffsetDesc;
                            if (fragment.rightOffset > 0.0) {
                                rightOffsetDesc = "右" + Util.formatCoordinate(fragment.rightOffset);
                            } else if (fragment.rightOffset == 0.0) {
                                rightOffsetDesc = "中桩";
                            } else {
                                rightOffsetDesc = "左" + Util.formatCoordinate(-1.0 * fragment.rightOffset);
                            }
                            fragment.rightList.add(new CalcResultItem(
                                    MainActivity.road.formatValue(fragment.projectHelper.formatStation(keyMileage), true) + "(" + keyLabels.get(k) + ")",
                                    rightOffsetDesc,
                                    Util.toDmsString(Util.dmsToRadians(fragment.rightAngle), MainActivity.angleUnit),
                                    Util.formatDouble(rightResult.getX(), MainActivity.notNumberDigits),
                                    Util.formatDouble(rightResult.getY(), MainActivity.notNumberDigits),
                                    Util.formatDouble(fragment.projectHelper.getCenterElevation(keyMileage), MainActivity.notNumberDigits),
                                    Util.formatDouble(fragment.thickness, MainActivity.notNumberDigits),
                                    Util.formatDouble(fragment.projectHelper.getElevation(keyMileage, fragment.rightOffset) - fragment.thickness, MainActivity.notNumberDigits),
                                    Util.toDmsString(rightResult.getAzimuth(), MainActivity.angleUnit),
                                    String.valueOf(fragment.calcResult.getX()),
                                    String.valueOf(fragment.calcResult.getY()),
                                    Util.toDmsString(fragment.calcResult.azimuthTo(rightResult), MainActivity.angleUnit),
                                    Util.formatDouble(fragment.calcResult.distance2D(rightResult), MainActivity.notNumberDigits),
                                    weizhiRight[0], weizhiRight[1], weizhiRight[2], weizhiRight[3]));
                        }
                    }
                }

                // Snap to a whole-interval stake when requested
                double stake = mileage;
                if (fragment.zhengZhuangToggle.isChecked()) {
                    // Snapping uses only the value formatStation gives for the loop mileage. If
                    // increment is 20 and that value is already 1040, the remainder is 0 and the
                    // stake stays at mileage.
                    double km = Double.parseDouble(fragment.projectHelper.formatStation(mileage));
                    // The remainder is measured on the value parsed from projectHelper.formatStation(mileage),
                    // then subtracted from mileage. With increment = 20 and a parsed value of 1035,
                    // the remainder is 15, so the stake moves 15 back. The loop variable is
                    // untouched, so the shift is recomputed each pass and never accumulates.
                    if (km % fragment.increment != 0.0) { // Not a multiple
                        stake = mileage - km % fragment.increment;
                    }
                }

                // Centre row of the regular forward stake. It is added after any key rows of this
                // pass, so within a pass the keys come before the stake even when a key lies
                // exactly on the stake.
                CurveResult centerResult2 = fragment.projectHelper.computePoint(stake, 0.0, Math.PI / 2);
                String[] weizhi2 = fragment.projectHelper.getSectionInfo(stake, 0.0);
                fragment.resultList.add(new CalcResultItem(
                        MainActivity.road.formatValue(fragment.projectHelper.formatStation(stake), true),
                        "中桩",
                        Util.toDmsString(Util.dmsToRadians("90"), MainActivity.angleUnit),
                        Util.formatDouble(centerResult2.getX(), MainActivity.notNumberDigits),
                        Util.formatDouble(centerResult2.getY(), MainActivity.notNumberDigits),
                        Util.formatDouble(fragment.projectHelper.getCenterElevation(stake), MainActivity.notNumberDigits),
                        Util.formatDouble(fragment.thickness, MainActivity.notNumberDigits),
                        Util.formatDouble(fragment.projectHelper.getElevation(stake, 0.0) - fragment.thickness, MainActivity.notNumberDigits),
                        Util.toDmsString(centerResult2.getAzimuth(), MainActivity.angleUnit),
                        String.valueOf(fragment.calcResult.getX()),
                        String.valueOf(fragment.calcResult.getY()),
                        Util.toDmsString(fragment.calcResult.azimuthTo(centerResult2), MainActivity.angleUnit),
                        Util.formatDouble(fragment.calcResult.distance2D(centerResult2), MainActivity.notNumberDigits),
                        weizhi2[0], weizhi2[1], weizhi2[2], weizhi2[3]));

                // Process left side for increment mileage
                if (fragment.leftSpinner.getSelectedItemPosition() != 0) {
                    // The left stake row in the forward walk computes its profile sum at stake, so
                    // the width follows the snapped position and not the loop mileage.
                    if (fragment.leftSpinner.getSelectedItemPosition() == fragment.leftOptions.length - 1) {
                        fragment.leftOffset = -1.0 * Double.parseDouble(fragment.etDLeft.getText().toString());
                    } else if (fragment.leftSpinner.getSelectedItemPosition() != 0) {
                        double leftOffset = MainActivity.road.getMinValue() - MainActivity.road.getTolerance() / 2.0;
                        for (int q = 0; q < fragment.leftSpinner.getSelectedItemPosition(); ++q) {
                            leftOffset -= ((Profile) MainActivity.road.getSamples().get(q)).evaluateEasing(stake);
                        }
                        fragment.leftOffset = leftOffset;
                    }
                    double jiajiaoLeft = Util.dmsToRadians(fragment.leftAngle);
                    CurveResult leftResult = fragment.projectHelper.computePoint(stake, fragment.leftOffset, jiajiaoLeft);
                    String[] weizhiLeft = fragment.projectHelper.getSectionInfo(stake, fragment.leftOffset);
                    String leftOffsetDesc2;
                    if (fragment.leftOffset > 0.0) {
                        leftOffsetDesc2 = "右" + Util.formatCoordinate(fragment.leftOffset);
                    } else if (fragment.leftOffset == 0.0) {
                        leftOffsetDesc2 = "中桩";
                    } else {
                        leftOffsetDesc2 = "左" + Util.formatCoordinate(-1.0 * fragment.leftOffset);
                    }
                    fragment.leftList.add(new CalcResultItem(
                            MainActivity.road.formatValue(fragment.projectHelper.formatStation(stake), true),
                            leftOffsetDesc2,
                            Util.toDmsString(Util.dmsToRadians(fragment.leftAngle), MainActivity.angleUnit),
                            Util.formatDouble(leftResult.getX(), MainActivity.notNumberDigits),
                            Util.formatDouble(leftResult.getY(), MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.projectHelper.getCenterElevation(stake), MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.thickness, MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.projectHelper.getElevation(stake, fragment.leftOffset) - fragment.thickness, MainActivity.notNumberDigits),
                            Util.toDmsString(leftResult.getAzimuth(), MainActivity.angleUnit),
                            String.valueOf(fragment.calcResult.getX()),
                            String.valueOf(fragment.calcResult.getY()),
                            Util.toDmsString(fragment.calcResult.azimuthTo(leftResult), MainActivity.angleUnit),
                            Util.formatDouble(fragment.calcResult.distance2D(leftResult), MainActivity.notNumberDigits),
                            weizhiLeft[0], weizhiLeft[1], weizhiLeft[2], weizhiLeft[3]));
                }

                // Process right side for increment mileage
                if (fragment.rightSpinner.getSelectedItemPosition() != 0) {
                    // The right stake row in the forward walk mirrors the left one. The typed
                    // distance is parsed again, or the getSegments() profiles are summed at stake,
                    // before computePoint places the point.
                    if (fragment.rightSpinner.getSelectedItemPosition() == fragment.rightOptions.length - 1) {
                        fragment.rightOffset = Double.parseDouble(fragment.etDRight.getText().toString());
                    } else if (fragment.rightSpinner.getSelectedItemPosition() != 0) {
                        double rightOffset = MainActivity.road.getMinValue() + MainActivity.road.getTolerance() / 2.0;
                        for (int q = 0; q < fragment.rightSpinner.getSelectedItemPosition(); ++q) {
                            rightOffset += ((Profile) MainActivity.road.getSegments().get(q)).evaluateEasing(stake);
                        }
                        fragment.rightOffset = rightOffset;
                    }
                    double jiajiaoRight = Util.dmsToRadians(fragment.rightAngle);
                    CurveResult rightResult = fragment.projectHelper.computePoint(stake, fragment.rightOffset, jiajiaoRight);
                    String[] weizhiRight = fragment.projectHelper.getSectionInfo(stake, fragment.rightOffset);
                    String rightOffsetDesc2;
                    if (fragment.rightOffset > 0.0) {
                        rightOffsetDesc2 = "右" + Util.formatCoordinate(fragment.rightOffset);
                    } else if (fragment.rightOffset == 0.0) {
                        rightOffsetDesc2 = "中桩";
                    } else {
                        rightOffsetDesc2 = "左" + Util.formatCoordinate(-1.0 * fragment.rightOffset);
                    }
                    fragment.rightList.add(new CalcResultItem(
                            MainActivity.road.formatValue(fragment.projectHelper.formatStation(stake), true),
                            rightOffsetDesc2,
                            Util.toDmsString(Util.dmsToRadians(fragment.rightAngle), MainActivity.angleUnit),
                            Util.formatDouble(rightResult.getX(), MainActivity.notNumberDigits),
                            Util.formatDouble(rightResult.getY(), MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.projectHelper.getCenterElevation(stake), MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.thickness, MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.projectHelper.getElevation(stake, fragment.rightOffset) - fragment.thickness, MainActivity.notNumberDigits),
                            Util.toDmsString(rightResult.getAzimuth(), MainActivity.angleUnit),
                            String.valueOf(fragment.calcResult.getX()),
                            String.valueOf(fragment.calcResult.getY()),
                            Util.toDmsString(fragment.calcResult.azimuthTo(rightResult), MainActivity.angleUnit),
                            Util.formatDouble(fragment.calcResult.distance2D(rightResult), MainActivity.notNumberDigits),
                            weizhiRight[0], weizhiRight[1], weizhiRight[2], weizhiRight[3]));
                }

                // Set progress bar value
                fragment.progressDialog.setProgress((int) ((mileage - fragment.startMileage) / (fragment.endMileage - fragment.startMileage) * 100.0));
                // The bar shows the share of the range walked, measured before the step. With
                // start 0, end 200 and mileage 50, it shows (50 - 0) / 200 * 100 = 25, so the last
                // pass reads below 100 unless it lands exactly on endMileage. The next pass then
                // starts one full step above the loop mileage, whatever the snapped stake was.
                nextMileage = fragment.increment + mileage;
                lastStake = stake;
            }

            // Handle end point for forward direction
            if (mileage - fragment.increment != fragment.endMileage) {
                // Forward counterpart: mileage - increment is the last pass. Start 0, end 50, step
                // 20 visits 0, 20, 40 and exits at 60; 60 - 20 = 40 is not 50, so a row for 50 is
                // added. With end 40 the last pass already hit it and this block is skipped. If
                // startMileage exceeds endMileage, the loop never runs and this block alone adds
                // the end row, unless startMileage - increment equals endMileage.
                CurveResult centerResult3 = fragment.projectHelper.computePoint(fragment.endMileage, 0.0, Math.PI / 2);
                // The closing forward row is placed exactly at endMileage, is never snapped and
                // has no label. It is the last entry of resultList when the test above adds it.
                String[] weizhi3 = fragment.projectHelper.getSectionInfo(fragment.endMileage, 0.0);
                fragment.resultList.add(new CalcResultItem(
                        MainActivity.road.formatValue(fragment.projectHelper.formatStation(fragment.endMileage), true),
                        "中桩",
                        Util.toDmsString(Util.dmsToRadians("90"), MainActivity.angleUnit),
                        Util.formatDouble(centerResult3.getX(), MainActivity.notNumberDigits),
                        Util.formatDouble(centerResult3.getY(), MainActivity.notNumberDigits),
                        Util.formatDouble(fragment.projectHelper.getCenterElevation(fragment.endMileage), MainActivity.notNumberDigits),
                        Util.formatDouble(fragment.thickness, MainActivity.notNumberDigits),
                        Util.formatDouble(fragment.projectHelper.getElevation(fragment.endMileage, 0.0) - fragment.thickness, MainActivity.notNumberDigits),
                        Util.toDmsString(centerResult3.getAzimuth(), MainActivity.angleUnit),
                        String.valueOf(fragment.calcResult.getX()),
                        String.valueOf(fragment.calcResult.getY()),
                        Util.toDmsString(fragment.calcResult.azimuthTo(centerResult3), MainActivity.angleUnit),
                        Util.formatDouble(fragment.calcResult.distance2D(centerResult3), MainActivity.notNumberDigits),
                        weizhi3[0], weizhi3[1], weizhi3[2], weizhi3[3]));

                // Process left and right for end point
                if (fragment.leftSpinner.getSelectedItemPosition() != 0) {
                    // Side rows of the forward closing position rebuild their offset from the
                    // spinner in the same way as inside the loop, then place the point, section
                    // text and elevation at endMileage.
                    if (fragment.leftSpinner.getSelectedItemPosition() == fragment.leftOptions.length - 1) {
                        fragment.leftOffset = -1.0 * Double.parseDouble(fragment.etDLeft.getText().toString());
                    } else if (fragment.leftSpinner.getSelectedItemPosition() != 0) {
                        double leftOffset = MainActivity.road.getMinValue() - MainActivity.road.getTolerance() / 2.0;
                        for (int q = 0; q < fragment.leftSpinner.getSelectedItemPosition(); ++q) {
                            leftOffset -= ((Profile) MainActivity.road.getSamples().get(q)).evaluateEasing(lastStake);
                        }
                        fragment.leftOffset = leftOffset;
                    }
                    double jiajiaoLeft = Util.dmsToRadians(fragment.leftAngle);
                    CurveResult leftResult = fragment.projectHelper.computePoint(fragment.endMileage, fragment.leftOffset, jiajiaoLeft);
                    String[] weizhiLeft = fragment.projectHelper.getSectionInfo(fragment.endMileage, fragment.leftOffset);
                    String leftOffsetDesc;
                    if (fragment.leftOffset > 0.0) {
                        leftOffsetDesc = "右" + Util.formatCoordinate(fragment.leftOffset);
                    } else if (fragment.leftOffset == 0.0) {
                        leftOffsetDesc = "中桩";
                    } else {
                        leftOffsetDesc = "左" + Util.formatCoordinate(-1.0 * fragment.leftOffset);
                    }
                    fragment.leftList.add(new CalcResultItem(
                            MainActivity.road.formatValue(fragment.projectHelper.formatStation(fragment.endMileage), true),
                            leftOffsetDesc,
                            Util.toDmsString(Util.dmsToRadians(fragment.leftAngle), MainActivity.angleUnit),
                            Util.formatDouble(leftResult.getX(), MainActivity.notNumberDigits),
                            Util.formatDouble(leftResult.getY(), MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.projectHelper.getCenterElevation(fragment.endMileage), MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.thickness, MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.projectHelper.getElevation(fragment.endMileage, fragment.leftOffset) - fragment.thickness, MainActivity.notNumberDigits),
                            Util.toDmsString(leftResult.getAzimuth(), MainActivity.angleUnit),
                            String.valueOf(fragment.calcResult.getX()),
                            String.valueOf(fragment.calcResult.getY()),
                            Util.toDmsString(fragment.calcResult.azimuthTo(leftResult), MainActivity.angleUnit),
                            Util.formatDouble(fragment.calcResult.distance2D(leftResult), MainActivity.notNumberDigits),
                            weizhiLeft[0], weizhiLeft[1], weizhiLeft[2], weizhiLeft[3]));
                }

                // The right closing row is added only when the right spinner is set, so the
                // forward closing block, like the reverse one, adds one to three rows.
                if (fragment.rightSpinner.getSelectedItemPosition() != 0) {
                    if (fragment.rightSpinner.getSelectedItemPosition() == fragment.rightOptions.length - 1) {
                        fragment.rightOffset = Double.parseDouble(fragment.etDRight.getText().toString());
                    } else if (fragment.rightSpinner.getSelectedItemPosition() != 0) {
                        double rightOffset = MainActivity.road.getMinValue() + MainActivity.road.getTolerance() / 2.0;
                        for (int q = 0; q < fragment.rightSpinner.getSelectedItemPosition(); ++q) {
                            rightOffset += ((Profile) MainActivity.road.getSegments().get(q)).evaluateEasing(lastStake);
                        }
                        fragment.rightOffset = rightOffset;
                    }
                    double jiajiaoRight = Util.dmsToRadians(fragment.rightAngle);
                    CurveResult rightResult = fragment.projectHelper.computePoint(fragment.endMileage, fragment.rightOffset, jiajiaoRight);
                    String[] weizhiRight = fragment.projectHelper.getSectionInfo(fragment.endMileage, fragment.rightOffset);
                    String rightOffsetDesc;
                    if (fragment.rightOffset > 0.0) {
                        rightOffsetDesc = "右" + Util.formatCoordinate(fragment.rightOffset);
                    } else if (fragment.rightOffset == 0.0) {
                        rightOffsetDesc = "中桩";
                    } else {
                        rightOffsetDesc = "左" + Util.formatCoordinate(-1.0 * fragment.rightOffset);
                    }
                    fragment.rightList.add(new CalcResultItem(
                            MainActivity.road.formatValue(fragment.projectHelper.formatStation(fragment.endMileage), true),
                            rightOffsetDesc,
                            Util.toDmsString(Util.dmsToRadians(fragment.rightAngle), MainActivity.angleUnit),
                            Util.formatDouble(rightResult.getX(), MainActivity.notNumberDigits),
                            Util.formatDouble(rightResult.getY(), MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.projectHelper.getCenterElevation(fragment.endMileage), MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.thickness, MainActivity.notNumberDigits),
                            Util.formatDouble(fragment.projectHelper.getElevation(fragment.endMileage, fragment.rightOffset) - fragment.thickness, MainActivity.notNumberDigits),
                            Util.toDmsString(rightResult.getAzimuth(), MainActivity.angleUnit),
                            String.valueOf(fragment.calcResult.getX()),
                            String.valueOf(fragment.calcResult.getY()),
                            Util.toDmsString(fragment.calcResult.azimuthTo(rightResult), MainActivity.angleUnit),
                            Util.formatDouble(fragment.calcResult.distance2D(rightResult), MainActivity.notNumberDigits),
                            weizhiRight[0], weizhiRight[1], weizhiRight[2], weizhiRight[3]));
                }
            }
        }
        } catch (NumberFormatException e) {
            // Any NumberFormatException thrown inside the try lands here: from a typed number,
            // from a typed side distance, from parseStation, or from parsing formatStation output
            // while snapping. The lists keep the rows already added, and false makes onPostExecute
            // dismiss the dialog.
            return false;
        }

        // Both branches reach this point and return true, so onPostExecute reaches
        // startRightImport unless an exception escapes or the task was cancelled.
        fragment.progressDialog.setProgress(100);
        // The result does not depend on how many rows were produced. A range where startMileage
        // exceeds endMileage runs no passes, yet still returns true with only the closing rows.
        return true;
    }
}
