/*
 * Handles the level fragment's calculate and next-point buttons. It reads the fragment's text
 * fields, computes sight height, design fore reading, measured height and an up/down difference,
 * then writes each result back to a field and copies it into a LevelFragment static last* string.
 * With the known-point toggle on, the bottom height comes straight from the user. Otherwise a
 * Calculator built from MainActivity.road derives it from stake K and offset D, and
 * checkPlateRange decides whether the work goes ahead. When MainActivity.levelReading is 1000,
 * staff readings are treated as thousandths of the height unit.
 */
package cn.fenralio.surveyor.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.fenralio.surveyor.activity.MainActivity;
import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.Util;

import com.roadsurveyor.devhn.R;

/**
 * **************************************************
 * 名称：点击计算事件监听器
 * ***************************************************
 */

class CalculateClickListener implements View.OnClickListener{

    final LevelFragment fragment;

    CalculateClickListener(LevelFragment levelfragment) {
        fragment = levelfragment;
    }

    /**
     * A NumberFormatException from any field stops the calculation partway, leaving the fields
     * written so far, and shows a toast. Keyboard hiding at the end still runs, except after the
     * early return for an empty project label.
     */
    public void onClick(View view) {
        try {
        if(fragment.knowpointToggle.isChecked()) {
            //已知点
            fragment.resetInputs(); //重置输入框
            fragment.recordButton.setEnabled(false);
            // An empty bottom height counts as 0, but the empty text is still saved to
            // lastBottomH.
            boolean flag = "".equals(fragment.bottomHEdit.getText().toString());
            double d = 0.0D;
            if(!flag)
                d = Double.parseDouble(fragment.bottomHEdit.getText().toString());
            LevelFragment.lastBottomH = fragment.bottomHEdit.getText().toString();
            // Both back fields are needed. Without them nothing else is computed, and the record
            // button stays disabled from the line above.
            if(!"".equals(fragment.backHEdit.getText().toString()) && !"".equals(fragment.backReadingEdit.getText().toString())) {
                double d1 = Double.parseDouble(fragment.backHEdit.getText().toString());
                LevelFragment.lastBackH = fragment.backHEdit.getText().toString();
                double d2 = Double.parseDouble(fragment.backReadingEdit.getText().toString());
                LevelFragment.lastBackReading = fragment.backReadingEdit.getText().toString();
                double d3;
                // Example: back height 100.000 and back reading 1500 in the 1000 mode give a sight
                // height of 101.5. In the other mode the reading is added as it is.
                if(MainActivity.levelReading == 1000)
                    d3 = d1 + d2 / 1000D;
                else
                    d3 = d1 + d2;
                fragment.sightHEdit.setText(Util.formatDouble(d3,  MainActivity.notNumberDigits));
                LevelFragment.lastSightH = fragment.sightHEdit.getText().toString();
                // The design fore reading is sight height minus bottom height. In the 1000 mode it
                // is scaled and shown with no decimals, so 101.5 - 100.2 gives 1300.
                if(MainActivity.levelReading == 1000)
                    fragment.designForeEdit.setText(Util.formatDouble((d3 - d) * 1000D, 0));
                else
                    fragment.designForeEdit.setText(Util.formatDouble(d3 - d,  MainActivity.notNumberDigits));
                LevelFragment.lastDesignForeReading = fragment.designForeEdit.getText().toString();
                if(!"".equals(fragment.foreReadingEdit.getText().toString())) {
                    double d4 = Double.parseDouble(fragment.foreReadingEdit.getText().toString());
                    LevelFragment.lastForeReading = fragment.foreReadingEdit.getText().toString();
                    double d5;
                    if(MainActivity.levelReading == 1000)
                        d5 = d3 - d4 / 1000D;
                    else
                        d5 = d3 - d4;
                    fragment.measuredHEdit.setText(Util.formatDouble(d5,  MainActivity.notNumberDigits));
                    LevelFragment.lastMeasuredH = fragment.measuredHEdit.getText().toString();
                    String s;
                    // The sign of design minus measured picks the prefix, and the shown value is
                    // always the positive difference. A difference of exactly zero takes the
                    // second branch.
                    if(d - d5 > 0.0D)
                        s = (new StringBuilder()).append("\u2191  ").append(Util.formatDouble(d - d5,  MainActivity.notNumberDigits)).append(" m").toString();
                    else
                        s = (new StringBuilder()).append("\u2193  ").append(Util.formatDouble(d5 - d,  MainActivity.notNumberDigits)).append(" m").toString();
                    fragment.upDownEdit.setText(s);
                    LevelFragment.lastUpDown = s;
                    // In known-point mode, recording is allowed only after a fore reading has
                    // produced a measured height.
                    fragment.recordButton.setEnabled(true);
                }
            }
        } else {
            //普通点
            if(MainActivity.project.getLabel().isEmpty()) {
                Toast.makeText(fragment.getActivity(), "项目线路为空，请新建线路", Toast.LENGTH_SHORT).show();
                return;
            }
            // A new Calculator is built on every click so that it follows the current
            // MainActivity.road.
            fragment.calculator = new Calculator(MainActivity.road);
            // Results are reset before parsing, so an empty field leaves 0, or 1 for the
            // coefficient, instead of a value from an earlier click.
            fragment.resultK = 0.0D;
            fragment.resultD = 0.0D;
            fragment.resultIncrement = 0.0D;
            fragment.resultThickness = 0.0D;
            fragment.songpuCoef = 1.0D;
            if(!"".equals(fragment.kEdit.getText().toString().trim())) {
                LevelFragment.lastK = fragment.kEdit.getText().toString();
                fragment.resultK = fragment.calculator.parseStation(LevelFragment.lastK);
            }
            if(!LevelFragment.useAutoD) {
                if(!"".equals(fragment.dEdit.getText().toString().trim())) {
                    fragment.resultD = Double.parseDouble(fragment.dEdit.getText().toString());
                    LevelFragment.lastD = fragment.dEdit.getText().toString();
                }
            } else {
                // In auto mode D is the selected plate's height, written back in the same format
                // that CustomTextWatcher compares against, so that watcher does not switch to
                // custom mode.
                fragment.resultD = fragment.getPlateHeight(LevelFragment.selectedPlateIndex);
                double d11 = fragment.resultD;
                fragment.dEdit.setText(Util.formatDouble(d11,  MainActivity.notNumberDigits));
                LevelFragment.lastD = fragment.dEdit.getText().toString();
            }
            if(!"".equals(fragment.incrementEdit.getText().toString().trim())) {
                fragment.resultIncrement = Double.parseDouble(fragment.incrementEdit.getText().toString());
                LevelFragment.lastIncrement = fragment.incrementEdit.getText().toString();
            }
            if(!"".equals(fragment.thicknessEdit.getText().toString().trim())) {
                fragment.resultThickness = Double.parseDouble(fragment.thicknessEdit.getText().toString());
                LevelFragment.lastThickness = fragment.thicknessEdit.getText().toString();
            }
            if(!"".equals(fragment.songpuEdit.getText().toString().trim())) {
                fragment.songpuCoef = Double.parseDouble(fragment.songpuEdit.getText().toString());
                LevelFragment.lastSongpuCoef = fragment.songpuEdit.getText().toString();
            }
            // Both buttons share the parsing above. A view with any other id gets only the parsing
            // and the keyboard hiding.
            switch(view.getId()) {
            case R.id.level_btn_cal:
                fragment.resetInputs();
                fragment.recordButton.setEnabled(false);
                // checkPlateRange results 0 and 2 allow a calculation. Result 3 runs resetInputs a
                // second time. Any other result leaves the fields as the first resetInputs left
                // them.
                int i2 = fragment.checkPlateRange(fragment.resultK);
                if(i2 == 0 || i2 == 2) {
                    fragment.recordButton.setEnabled(true);
                    // The bottom height is the calculator's elevation at K and D minus the layer
                    // thickness.
                    double d10 = fragment.calculator.getElevation(fragment.resultK, fragment.resultD);
                    double d12 = d10 - fragment.resultThickness;
                    fragment.bottomHEdit.setText(Util.formatDouble(d12,  MainActivity.notNumberDigits));
                    LevelFragment.lastBottomH = fragment.bottomHEdit.getText().toString();
                    if(!"".equals(fragment.backHEdit.getText().toString()) && !"".equals(fragment.backReadingEdit.getText().toString())) {
                        double d14 = Double.parseDouble(fragment.backHEdit.getText().toString());
                        LevelFragment.lastBackH = fragment.backHEdit.getText().toString();
                        double d16 = Double.parseDouble(fragment.backReadingEdit.getText().toString());
                        LevelFragment.lastBackReading = fragment.backReadingEdit.getText().toString();
                        double d18 = MainActivity.levelReading != 1000 ? d14 + d16 : d14 + d16 / 1000D;
                        fragment.sightHEdit.setText(Util.formatDouble(d18,  MainActivity.notNumberDigits));
                        LevelFragment.lastSightH = fragment.sightHEdit.getText().toString();
                        // With a coefficient of 1 the design fore reading can be set now.
                        // Otherwise it waits for the fore reading, which the formula below needs.
                        if(fragment.songpuCoef == 1.0D) {
                            double d20 = MainActivity.levelReading != 1000 ? d18 - d12 : (d18 - d12) * 1000D;
                            fragment.designForeEdit.setText(MainActivity.levelReading != 1000 ? Util.formatDouble(d20,  MainActivity.notNumberDigits) : Util.formatDouble(d20, 0));
                            LevelFragment.lastDesignForeReading = fragment.designForeEdit.getText().toString();
                        }
                        if(!"".equals(fragment.foreReadingEdit.getText().toString())) {
                            double d22 = Double.parseDouble(fragment.foreReadingEdit.getText().toString());
                            LevelFragment.lastForeReading = fragment.foreReadingEdit.getText().toString();
                            double d24 = MainActivity.levelReading != 1000 ? d18 - d22 : d18 - d22 / 1000D;
                            fragment.measuredHEdit.setText(Util.formatDouble(d24,  MainActivity.notNumberDigits));
                            LevelFragment.lastMeasuredH = fragment.measuredHEdit.getText().toString();
                            // With a coefficient other than 1, only the first branch scales the
                            // difference and each branch adds its own suffix. Example: bottom
                            // 10.0, measured 9.8, coefficient 1.2 gives 0.24 in the first branch.
                            String s3 = d12 - d24 > 0.0D ? (new StringBuilder()).append("\u2191").append(Util.formatDouble((d12 - d24) * fragment.songpuCoef,  MainActivity.notNumberDigits)).append("m").append(fragment.songpuCoef != 1.0D ? "\u677E\u571F" : "").toString() : (new StringBuilder()).append("\u2193").append(Util.formatDouble(d24 - d12,  MainActivity.notNumberDigits)).append("m").append(fragment.songpuCoef != 1.0D ? "\u5B9E\u571F" : "").toString();
                            fragment.upDownEdit.setText(s3);
                            LevelFragment.lastUpDown = s3;
                            if(fragment.songpuCoef != 1.0D && d12 - d24 > 0.0D) {
                                // The design fore reading is (sight - bottom) * coef - (coef - 1)
                                // * fore. Example: sight 11.5, bottom 10.0, fore 1.7, coef 1.2
                                // gives 1.8 - 0.34 = 1.46. In the 1000 mode the fore reading is
                                // divided first and the result is multiplied back by 1000.
                                double d30 = MainActivity.levelReading != 1000 ? (d18 - d12) * fragment.songpuCoef - (fragment.songpuCoef - 1.0D) * d22 : ((d18 - d12) * fragment.songpuCoef - (fragment.songpuCoef - 1.0D) * d22 / 1000D) * 1000D;
                                fragment.designForeEdit.setText(MainActivity.levelReading != 1000 ? Util.formatDouble(d30,  MainActivity.notNumberDigits) : Util.formatDouble(d30, 0));
                                LevelFragment.lastDesignForeReading = fragment.designForeEdit.getText().toString();
                            } else {
                                // This repeats the plain sight-minus-bottom value, so with a
                                // coefficient of 1 it rewrites the same text set above.
                                double d28 = MainActivity.levelReading != 1000 ? d18 - d12 : (d18 - d12) * 1000D;
                                fragment.designForeEdit.setText(MainActivity.levelReading != 1000 ? Util.formatDouble(d28,  MainActivity.notNumberDigits) : Util.formatDouble(d28, 0));
                                LevelFragment.lastDesignForeReading = fragment.designForeEdit.getText().toString();
                            }
                        }
                    }
                }
                if(i2 == 3)
                    fragment.resetInputs();
                break;

            case R.id.level_btn_nextpoint:
                fragment.resetInputs();
                if("".equals(fragment.incrementEdit.getText().toString().trim())) {
                    Toast toast2 = Toast.makeText(fragment.getActivity(), "请点击更多，设置桩间距", Toast.LENGTH_LONG);
                    toast2.show();
                }
                // An empty increment shows the warning but still adds 0, so the stake does not
                // move. kEdit shows the rounded stake, while resultK keeps the unrounded sum used
                // by checkPlateRange and getElevation.
                fragment.resultK += fragment.resultIncrement;
                // The stake goes through formatStation, is parsed back, rounded to notNumberDigits
                // and then shown with formatCoordinate.
                double d32 = Double.parseDouble(fragment.calculator.formatStation(fragment.resultK));
                d32 = Double.parseDouble(Util.formatDouble(d32,  MainActivity.notNumberDigits));
                fragment.kEdit.setText(Util.formatCoordinate(d32));
                LevelFragment.lastK = fragment.kEdit.getText().toString();
                if(!LevelFragment.useAutoD) {
                    if(!"".equals(fragment.dEdit.getText().toString().trim())) {
                        fragment.resultD = Double.parseDouble(fragment.dEdit.getText().toString());
                        LevelFragment.lastD = fragment.dEdit.getText().toString();
                    }
                } else {
                    fragment.resultD = fragment.getPlateHeight(LevelFragment.selectedPlateIndex);
                    double d15 = fragment.resultD;
                    fragment.dEdit.setText(Util.formatDouble(d15,  MainActivity.notNumberDigits));
                    LevelFragment.lastD = fragment.dEdit.getText().toString();
                }
                // Unlike the calculate branch, this one never enables the record button.
                int k3 = fragment.checkPlateRange(fragment.resultK);
                if(k3 == 0 || k3 == 2) {
                    double d17 = fragment.calculator.getElevation(fragment.resultK, fragment.resultD);
                    double d19 = d17 - fragment.resultThickness;
                    fragment.bottomHEdit.setText(Util.formatDouble(d19,  MainActivity.notNumberDigits));
                    LevelFragment.lastBottomH = fragment.bottomHEdit.getText().toString();
                    if(!"".equals(fragment.backHEdit.getText().toString()) && !"".equals(fragment.backReadingEdit.getText().toString())) {
                        double d21 = Double.parseDouble(fragment.backHEdit.getText().toString());
                        LevelFragment.lastBackH = fragment.backHEdit.getText().toString();
                        double d23 = Double.parseDouble(fragment.backReadingEdit.getText().toString());
                        LevelFragment.lastBackReading = fragment.backReadingEdit.getText().toString();
                        double d25;
                        if(MainActivity.levelReading == 1000)
                            d25 = d21 + d23 / 1000D;
                        else
                            d25 = d21 + d23;
                        fragment.sightHEdit.setText(Util.formatDouble(d25,  MainActivity.notNumberDigits));
                        LevelFragment.lastSightH = fragment.sightHEdit.getText().toString();
                        if(fragment.songpuCoef == 1.0D) {
                            double d27 = MainActivity.levelReading != 1000 ? d25 - d19 : (d25 - d19) * 1000D;
                            fragment.designForeEdit.setText(MainActivity.levelReading != 1000 ? Util.formatDouble(d27,  MainActivity.notNumberDigits) : Util.formatDouble(d27, 0));
                            LevelFragment.lastDesignForeReading = fragment.designForeEdit.getText().toString();
                        }
                        // After a move, the fore reading, measured height and up/down difference
                        // are cleared in both the fields and their last* copies, so the new stake
                        // starts with no measurement.
                        fragment.foreReadingEdit.setText("");
                        LevelFragment.lastForeReading = "";
                        fragment.measuredHEdit.setText("");
                        LevelFragment.lastMeasuredH = "";
                        fragment.upDownEdit.setText("");
                        LevelFragment.lastUpDown = "";
                    }
                }
                if(k3 == 3)
                    fragment.resetInputs();
                break;
            }
        }
        } catch(NumberFormatException e) {
            Toast.makeText(fragment.getActivity(), "数值格式错误", Toast.LENGTH_SHORT).show();
        }
        //隐藏键盘
        if(fragment.getActivity().getCurrentFocus() != null)
            ((InputMethodManager) fragment.getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }




}
