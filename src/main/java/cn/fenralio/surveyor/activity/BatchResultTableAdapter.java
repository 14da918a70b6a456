/*
 * Feeds a fixed-header table with the batch results held by BatchCalResultActivity, arranged by
 * one of seven layout modes. The constructor keeps the titles and widths of the checked columns.
 * It then fills an array of RowGroup blocks from the activity's results, rowData and columnData
 * lists, in the order the mode asks for. The table addresses rows by one flat index in which every
 * group takes one title row followed by its item rows; getGroup, isGroupHeader and getRowValues
 * each walk the groups to map that index back. getItemViewType sorts each cell into corner,
 * header, first column, body cell or group title, and getView inflates or reuses the matching
 * layout.
 */
package cn.fenralio.surveyor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.fenralio.surveyor.model.CalcResultItem;
import cn.fenralio.surveyor.tablefixheaders.BaseTableAdapter;

import com.roadsurveyor.devhn.R;

import java.util.ArrayList;

public class BatchResultTableAdapter extends BaseTableAdapter
{

    /**
     * The mode i selects the grouping. acheckbox is indexed like headerTitles and columnWidths, so
     * it may hold at most 17 boxes, or columnWidths[j1] throws. Titles and widths of the checked
     * boxes are copied once here, while getRowValues and getColumnCount read activity.columnBoxes
     * on every call.
     */
    public BatchResultTableAdapter(BatchCalResultActivity batchcalresultactivity, Context context, int i, CheckBox acheckbox[])
    {
        super();
        activity = batchcalresultactivity;
        // Base widths in dp, one per possible column in checkbox order; getColumnWidth scales the
        // kept ones by the screen density.
        columnWidths = (new int[] {
            150, 80, 100, 100, 100, 80, 80, 80, 100, 100, 
            100, 100, 100, 100, 50, 50, 80
        });
        ArrayList arraylist = new ArrayList();
        ArrayList arraylist1 = new ArrayList();
        for(int j1 = 0; j1 < acheckbox.length; j1++)
        {
            if(acheckbox[j1].isChecked())
            {
                arraylist.add(batchcalresultactivity.headerTitles[j1]);
                arraylist1.add(Integer.valueOf(columnWidths[j1]));
            }
        }

        headers = new String[arraylist.size()];
        widths = new Integer[arraylist1.size()];
        arraylist.toArray(headers);
        arraylist1.toArray(widths);
        mode = i;
        // Display density converts dp widths and heights to pixels, e.g. 2.0 turns 45 dp into 90
        // px.
        density = context.getResources().getDisplayMetrics().density;
        switch(i)
        {
        case 0:
            // One group per ten center stakes, each followed by its left and right stakes.
            groups = new RowGroup[1 + batchcalresultactivity.results.size() / 10];
            // Each pass starts a group titled with the first value of the results item at i1, then
            // interleaves up to ten indices from the three lists. Example: 23 results give groups
            // for indices 0–9, 10–19 and 20–22, filling the array of 3.
            for(int i1 = 0; i1 < batchcalresultactivity.results.size(); i1 += 10)
            {
                groups[i1 / 10] = new RowGroup(batchcalresultactivity, ((CalcResultItem)batchcalresultactivity.results.get(i1)).getValues()[0]);
                for(int j2 = 0; j2 < 10; j2++)
                {
                    if(i1 + j2 < batchcalresultactivity.results.size())
                        groups[i1 / 10].rows.add((CalcResultItem)batchcalresultactivity.results.get(i1 + j2));
                    if(i1 + j2 < batchcalresultactivity.rowData.size())
                        groups[i1 / 10].rows.add((CalcResultItem)batchcalresultactivity.rowData.get(i1 + j2));
                    if(i1 + j2 < batchcalresultactivity.columnData.size())
                        groups[i1 / 10].rows.add((CalcResultItem)batchcalresultactivity.columnData.get(i1 + j2));
                }

            }

            // When results.size() is a multiple of ten, the loop leaves the last slot empty, so it
            // gets a title-only group. With 20 results the array has 3 slots and slot 2 holds only
            // this title; with no results this is the only group.
            if(batchcalresultactivity.results.size() % 10 == 0)
                groups[batchcalresultactivity.results.size() / 10] = new RowGroup(batchcalresultactivity, "\u7ed3\u675f");
            break;

        case 1:
            // Same tens grouping as mode 0, but each index puts its rowData item before its
            // results item, then the columnData item.
            groups = new RowGroup[1 + batchcalresultactivity.results.size() / 10];
            for(int j1 = 0; j1 < batchcalresultactivity.results.size(); j1 += 10)
            {
                groups[j1 / 10] = new RowGroup(batchcalresultactivity, ((CalcResultItem)batchcalresultactivity.results.get(j1)).getValues()[0]);
                for(int k2 = 0; k2 < 10; k2++)
                {
                    if(j1 + k2 < batchcalresultactivity.rowData.size())
                        groups[j1 / 10].rows.add((CalcResultItem)batchcalresultactivity.rowData.get(j1 + k2));
                    if(j1 + k2 < batchcalresultactivity.results.size())
                        groups[j1 / 10].rows.add((CalcResultItem)batchcalresultactivity.results.get(j1 + k2));
                    if(j1 + k2 < batchcalresultactivity.columnData.size())
                        groups[j1 / 10].rows.add((CalcResultItem)batchcalresultactivity.columnData.get(j1 + k2));
                }

            }

            if(batchcalresultactivity.results.size() % 10 == 0)
                groups[batchcalresultactivity.results.size() / 10] = new RowGroup(batchcalresultactivity, "\u7ed3\u675f");
            break;

        case 2:
            // Modes 2 and 3 make one group per list, and the titles of the rowData and columnData
            // groups depend on whether that list is empty; mode 2 orders results, rowData,
            // columnData.
            groups = new RowGroup[3];
            groups[0] = new RowGroup(batchcalresultactivity, "\u4e2d\u6869");
            for(int k1 = 0; k1 < batchcalresultactivity.results.size(); k1++)
                groups[0].rows.add((CalcResultItem)batchcalresultactivity.results.get(k1));

            groups[1] = new RowGroup(batchcalresultactivity, batchcalresultactivity.rowData.isEmpty() ? "\u5de6\u8fb9\u6869\u4e3a\u7a7a" : "\u5de6\u8fb9\u6869");
            for(int i2 = 0; i2 < batchcalresultactivity.rowData.size(); i2++)
                groups[1].rows.add((CalcResultItem)batchcalresultactivity.rowData.get(i2));

            groups[2] = new RowGroup(batchcalresultactivity, batchcalresultactivity.columnData.isEmpty() ? "\u53f3\u8fb9\u6869\u4e3a\u7a7a" : "\u53f3\u8fb9\u6869");
            for(int j2 = 0; j2 < batchcalresultactivity.columnData.size(); j2++)
                groups[2].rows.add((CalcResultItem)batchcalresultactivity.columnData.get(j2));

            break;

        case 3:
            // Mode 3 orders rowData, then results, then columnData.
            groups = new RowGroup[3];
            groups[0] = new RowGroup(batchcalresultactivity, batchcalresultactivity.rowData.isEmpty() ? "\u5de6\u8fb9\u6869\u4e3a\u7a7a" : "\u5de6\u8fb9\u6869");
            for(int i3 = 0; i3 < batchcalresultactivity.rowData.size(); i3++)
                groups[0].rows.add((CalcResultItem)batchcalresultactivity.rowData.get(i3));

            groups[1] = new RowGroup(batchcalresultactivity, "\u4e2d\u6869");
            for(int k2 = 0; k2 < batchcalresultactivity.results.size(); k2++)
                groups[1].rows.add((CalcResultItem)batchcalresultactivity.results.get(k2));

            groups[2] = new RowGroup(batchcalresultactivity, batchcalresultactivity.columnData.isEmpty() ? "\u53f3\u8fb9\u6869\u4e3a\u7a7a" : "\u53f3\u8fb9\u6869");
            for(int l2 = 0; l2 < batchcalresultactivity.columnData.size(); l2++)
                groups[2].rows.add((CalcResultItem)batchcalresultactivity.columnData.get(l2));

            break;

        case 4:
            // Modes 4, 5 and 6 each show a single group for one list: results, rowData or
            // columnData.
            groups = new RowGroup[1];
            groups[0] = new RowGroup(batchcalresultactivity, "\u4e2d\u6869");
            for(int l = 0; l < batchcalresultactivity.results.size(); l++)
                groups[0].rows.add((CalcResultItem)batchcalresultactivity.results.get(l));

            break;

        case 5:
            groups = new RowGroup[1];
            groups[0] = new RowGroup(batchcalresultactivity, batchcalresultactivity.rowData.isEmpty() ? "\u5de6\u8fb9\u6869\u4e3a\u7a7a" : "\u5de6\u8fb9\u6869");
            for(int k = 0; k < batchcalresultactivity.rowData.size(); k++)
                groups[0].rows.add((CalcResultItem)batchcalresultactivity.rowData.get(k));

            break;

        case 6:
            groups = new RowGroup[1];
            groups[0] = new RowGroup(batchcalresultactivity, batchcalresultactivity.columnData.isEmpty() ? "\u53f3\u8fb9\u6869\u4e3a\u7a7a" : "\u53f3\u8fb9\u6869");
            for(int j = 0; j < batchcalresultactivity.columnData.size(); j++)
                groups[0].rows.add((CalcResultItem)batchcalresultactivity.columnData.get(j));

            break;

        default:
            // Any other mode gets one group with a fixed title and no items, so the table shows
            // only that title row.
            groups = (new RowGroup[] {
                new RowGroup(batchcalresultactivity, "\u8ba1\u7b97\u7ed3\u679c")
            });
            break;
        }
    }

    /**
     * The top-left cell shows the first checked column's title, which heads the frozen first
     * column.
     */
    private View getCornerView(int i, int j, View view, ViewGroup viewgroup)
    {
        if(view == null)
            view = activity.getLayoutInflater().inflate(R.layout.item_table_header_first, viewgroup, false);
        ((TextView)view.findViewById(android.R.id.text1)).setText(headers[0]);
        return view;
    }

    /**
     * Body cell for flat row i and scrollable column j. The j + 1 skips the first checked value,
     * which getFirstColumnView shows. Row parity picks the background over the flat index, so
     * title rows also count in the alternation.
     */
    private View getCellView(int i, int j, View view, ViewGroup viewgroup)
    {
        if(view == null)
            view = activity.getLayoutInflater().inflate(R.layout.item_table, viewgroup, false);
        int k;
        String as[];
        TextView textview;
        if(i % 2 == 0)
            k = R.drawable.bg_table_color1;
        else
            k = R.drawable.bg_table_color2;
        view.setBackgroundResource(k);
        as = getRowValues(i);
        textview = (TextView)view.findViewById(android.R.id.text1);
        textview.setText(as[j + 1]);
        return view;
    }

    /**
     * The table calls this with j = -1, so as[j + 1] is as[0], the first checked value of the row.
     */
    private View getFirstColumnView(int i, int j, View view, ViewGroup viewgroup)
    {
        if(view == null)
            view = activity.getLayoutInflater().inflate(R.layout.item_table_first, viewgroup, false);
        int k;
        String as[];
        TextView textview;
        if(i % 2 == 0)
            k = R.drawable.bg_table_color1;
        else
            k = R.drawable.bg_table_color2;
        view.setBackgroundResource(k);
        as = getRowValues(i);
        textview = (TextView)view.findViewById(android.R.id.text1);
        textview.setText(as[j + 1]);
        return view;
    }

    /**
     * Subtracts each group's height (title plus items) until the index falls below zero. Example
     * with groups of 3 and 2 items: i = 4 gives 4 − 4 = 0, then 0 − 3 = −3, so j = 2 and groups[1]
     * is returned; i = 3 gives −1 at once and groups[0].
     */
    private RowGroup getGroup(int i)
    {
        int j = 0;
        for(int k = i; k >= 0; j++)
            k -= 1 + groups[j].getRowCount();

        return groups[j - 1];
    }

    /**
     * Only the first column (j == -1) shows the group title; the other cells of the title row get
     * empty text, so a reused view does not keep stale text.
     */
    private View getGroupTitleView(int i, int j, View view, ViewGroup viewgroup)
    {
        if(view == null)
            view = activity.getLayoutInflater().inflate(R.layout.item_table_family, viewgroup, false);
        String s;
        TextView textview;
        if(j == -1)
            s = getGroup(i).title;
        else
            s = "";
        textview = (TextView)view.findViewById(android.R.id.text1);
        textview.setText(s);
        return view;
    }

    /**
     * Scrollable column j takes headers[j + 1], because headers[0] belongs to the corner cell.
     */
    private View getHeaderView(int i, int j, View view, ViewGroup viewgroup)
    {
        if(view == null)
            view = activity.getLayoutInflater().inflate(R.layout.item_table_header, viewgroup, false);
        ((TextView)view.findViewById(android.R.id.text1)).setText(headers[j + 1]);
        return view;
    }

    // Values of the checked columns for a table row; each group takes one title row before its items.
    private String[] getRowValues(int i)
    {
        // After the loop, l equals minus the number of rows from i to the end of its group, so
        // rowCount + l is the item's index inside group j. Example with groups of 3 and 2 items: i
        // = 3 gives l = −1 and getRow(2). i must not be a title row, since i = 0 would ask for
        // getRow(−1).
        int j = 0;
        int l = i;
        while(l >= 0)
        {
            l -= 1 + groups[j].getRowCount();
            j++;
        }

        j--;
        CalcResultItem calcresultitem = groups[j].getRow(groups[j].getRowCount() + l);
        ArrayList arraylist = new ArrayList();
        // Columns here follow activity.columnBoxes, while headers and widths follow the array
        // passed to the constructor. Both must hold the same checked set.
        for(int i1 = 0; i1 < activity.columnBoxes.length; i1++)
            if(activity.columnBoxes[i1].isChecked())
                arraylist.add(calcresultitem.getValues()[i1]);

        String as[] = new String[arraylist.size()];
        arraylist.toArray(as);
        return as;
    }

    /**
     * Subtracts group heights while the index stays positive, and reports a title row when it
     * lands exactly on zero. With groups of 3 and 2 items, i = 4 reaches 0 (true), i = 3 reaches
     * −1 (false), and i = 0 is true at once.
     */
    private boolean isGroupHeader(int i)
    {
        boolean flag = false;
        int j = i;
        int k = 0;
        do
        {
            if(j <= 0)
                break;
            j -= 1 + groups[k].getRowCount();
            k++;
        } while(true);
        if(j == 0)
            flag = true;
        return flag;
    }

    @Override
    public int getColumnCount()
    {
        int i = 0;
        for(int j = 0; j < activity.columnBoxes.length; j++)
        {
            if(!activity.columnBoxes[j].isChecked())
                continue;
            i++;
        }

        return -1 + i;
    }

    @Override
    public int getColumnWidth(int i)
    {
        return Math.round(density * (float)widths[i + 1].intValue());
    }

    @Override
    public int getItemCount()
    {
        return mode == 4 ? activity.results.size() + 1
                : mode == 5 ? activity.rowData.size() + 1
                : mode == 6 ? activity.columnData.size() + 1
                : activity.results.size() + activity.rowData.size() + activity.columnData.size() + groups.length;
    }

    @Override
    public int getItemViewType(int i, int j)
    {
        int k;
label0:
        {
            if(i == -1 && j == -1)
            {
                k = 0;
                break label0;
            }
            if(i == -1)
            {
                k = 1;
                break label0;
            }
            if(isGroupHeader(i))
            {
                k = 4;
                break label0;
            }
            if(j == -1)
                k = 2;
            else
                k = 3;
        }
        return k;
    }

    @Override
    public int getRowHeight(int i)
    {
        int j;
        if(i == -1)
            j = 35;
        else
        if(isGroupHeader(i))
            j = 25;
        else
            j = 45;
        return Math.round(density * (float)j);
    }

    @Override
    public int getViewTypeCount()
    {
        // Must match the five values getItemViewType returns, 0 to 4, so the table can recycle
        // views per type.
        return 5;
    }

    @Override
    public View getView(int i, int j, View view, ViewGroup viewgroup)
    {
        View view1;
        switch(getItemViewType(i, j))
        {
        default:
            throw new RuntimeException("wtf?");

        case 4:
            view1 = getGroupTitleView(i, j, view, viewgroup);
            break;

        case 3:
            view1 = getCellView(i, j, view, viewgroup);
            break;

        case 2:
            view1 = getFirstColumnView(i, j, view, viewgroup);
            break;

        case 1:
            view1 = getHeaderView(i, j, view, viewgroup);
            break;

        case 0:
            view1 = getCornerView(i, j, view, viewgroup);
            break;
        }
        return view1;
    }

    /**
     * Source of the three result lists, the header titles, the column checkboxes and the layout
     * inflater.
     */
    final BatchCalResultActivity activity;
    private final int columnWidths[];
    private final float density;
    /**
     * Titles of the checked columns at construction time, with the first one used by the corner.
     */
    private String headers[];
    /**
     * Groups in display order; every flat row index resolves to a title row or an item of one
     * group.
     */
    private final RowGroup groups[];
    private final int mode;
    /**
     * Base dp widths of the checked columns, aligned with headers.
     */
    private Integer widths[];
}
