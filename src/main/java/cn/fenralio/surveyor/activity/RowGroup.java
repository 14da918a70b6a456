/*
 * Holds one titled block of result rows for the batch result table. The adapter places the title
 * row before the rows and reads them by zero-based index through getRow.
 */
package cn.fenralio.surveyor.activity;

import cn.fenralio.surveyor.model.CalcResultItem;

import java.util.ArrayList;
import java.util.List;

class RowGroup
{

    RowGroup(BatchCalResultActivity batchcalresultactivity, String s)
    {
        super();
        activity = batchcalresultactivity;
        title = s;
        rows = new ArrayList();
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public CalcResultItem getRow(int i)
    {
        return (CalcResultItem)rows.get(i);
    }

    final String title;
    final List rows;
    final BatchCalResultActivity activity;
}
