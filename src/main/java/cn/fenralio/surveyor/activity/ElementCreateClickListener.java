/*
 * Confirms the cross-section element dialog. It reads the element kind from the spinner position,
 * checks the fields that kind needs, parses them to doubles and appends one TraversePoint to
 * activity.side's node list. Each failed check shows a long toast and returns before anything is
 * added, and a NumberFormatException from any parse is handled the same way. Only after that point
 * does it mark the project opened and refresh the activity's list.
 */
package cn.fenralio.surveyor.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import cn.fenralio.surveyor.model.TraversePoint;

/**
 * 横断面元素创建后的确认按钮监听器
 */
class ElementCreateClickListener implements android.content.DialogInterface.OnClickListener
{
    /**
     * Holds references to the dialog's views rather than their text, so onClick reads whatever is
     * typed at the moment the button is pressed.
     */
    ElementCreateClickListener(SideElementArgsActivity activity, Spinner typeSpinner, EditText normalHeight, EditText slopeGrade, EditText disTnC, EditText disTnLa, EditText disTnLe, EditText slopeHeight, EditText disTnCex, EditText disTnCalt, EditText disTnR)
    {
        this.activity = activity;
        this.typeSpinner = typeSpinner;
        this.disTnC = disTnC;
        this.normalHeight = normalHeight;
        this.slopeGrade = slopeGrade;
        this.disTnLa = disTnLa;
        this.disTnLe = disTnLe;
        this.slopeHeight = slopeHeight;
        this.disTnCex = disTnCex;
        this.disTnCalt = disTnCalt;
        this.disTnR = disTnR;
    }

    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        // Default slope for kind 1 when its slope field is left blank.
        double grade = 0.0D;
        try
        {
        switch(typeSpinner.getSelectedItemPosition())
        {
        case 0:
            // The empty test is exact, so whitespace-only text passes it, then fails in
            // parseDouble and reaches the NumberFormatException toast.
            if("".equals(normalHeight.getText().toString()) || "".equals(slopeGrade.getText().toString()))
            {
                Toast.makeText(activity, "\u5761\u5EA6\u3001\u9AD8\u5EA6\u4E0D\u80FD\u4E3A\u7A7A\uFF0C\u8BF7\u91CD\u65B0\u521B\u5EFA", Toast.LENGTH_LONG).show();
                return;
            }
            // Only normalHeight is tested for zero; slopeGrade may be 0.
            if(Double.parseDouble(normalHeight.getText().toString()) == 0.0D)
            {
                Toast.makeText(activity, "\u5761\u5EA6\u4E0D\u80FD\u4E3A0\uFF0C\u8BF7\u91CD\u65B0\u521B\u5EFA", Toast.LENGTH_LONG).show();
                return;
            }
            String name0 = disTnC.getText().toString();
            // normalHeight goes in as the third constructor argument and slopeGrade as the fourth,
            // with true as the second.
            double degree = Double.parseDouble(normalHeight.getText().toString());
            double elevation = Double.parseDouble(slopeGrade.getText().toString());
            TraversePoint point = new TraversePoint(name0, true, degree, elevation);
            activity.side.getNodes().add(point);
            break;

        case 1:
            if("".equals(disTnLa.getText().toString()))
            {
                Toast.makeText(activity, "\u5BBD\u5EA6\u4E0D\u80FD\u4E3A\u7A7A\uFF0C\u8BF7\u91CD\u65B0\u521B\u5EFA", Toast.LENGTH_LONG).show();
                return;
            }
            String name1 = disTnC.getText().toString();
            double distance = Double.parseDouble(disTnLa.getText().toString());
            // 坡度以百分数输入
            if(!"".equals(disTnLe.getText().toString().trim()))
                grade = Double.parseDouble(disTnLe.getText().toString()) / 100D;
            // Kind 1 passes false and puts grade before distance, although distance is parsed
            // first.
            TraversePoint point1 = new TraversePoint(name1, false, grade, distance);
            activity.side.getNodes().add(point1);
            break;

        case 2:
            // Kind 2 requires all four fields, but only the first two are then tested for zero.
            if("".equals(slopeHeight.getText().toString()) || "".equals(disTnCex.getText().toString()) || "".equals(disTnCalt.getText().toString()) || "".equals(disTnR.getText().toString()))
            {
                Toast.makeText(activity, "\u5761\u5EA6\u3001\u9AD8\u5EA6\u4E0D\u80FD\u4E3A\u7A7A\uFF0C\u8BF7\u91CD\u65B0\u521B\u5EFA", Toast.LENGTH_LONG).show();
                return;
            }
            if(Double.parseDouble(slopeHeight.getText().toString()) == 0.0D || Double.parseDouble(disTnCex.getText().toString()) == 0.0D)
            {
                Toast.makeText(activity, "\u5761\u5EA6\u4E0D\u80FD\u4E3A0\uFF0C\u8BF7\u91CD\u65B0\u521B\u5EFA", Toast.LENGTH_LONG).show();
                return;
            }
            String name2 = disTnC.getText().toString();
            double d1 = Double.parseDouble(slopeHeight.getText().toString());
            double d2 = Double.parseDouble(disTnCex.getText().toString());
            double d3 = Double.parseDouble(disTnCalt.getText().toString());
            double d4 = Double.parseDouble(disTnR.getText().toString());
            // Kind 2 uses the six-argument constructor, with the four values in field order.
            TraversePoint point2 = new TraversePoint(name2, true, d1, d2, d3, d4);
            activity.side.getNodes().add(point2);
            break;
        }
        }
        catch(NumberFormatException e)
        {
            Toast.makeText(activity, "\u6570\u503C\u683C\u5F0F\u4E0D\u6B63\u786E\uFF0C\u8BF7\u91CD\u65B0\u521B\u5EFA", Toast.LENGTH_LONG).show();
            return;
        }
        // Reached after a successful add, or when the position is none of 0 to 2; in that case
        // nothing is added but the list still refreshes.
        MainActivity.projectOpened = true;
        activity.loadItems();
        activity.adapter.notifyDataSetChanged();
    }

    private final Spinner typeSpinner;
    private final EditText disTnC;
    private final EditText normalHeight;
    private final EditText slopeGrade;
    private final EditText disTnLa;
    private final EditText disTnLe;
    private final EditText slopeHeight;
    private final EditText disTnCex;
    private final EditText disTnCalt;
    private final EditText disTnR;
    final SideElementArgsActivity activity;


}
