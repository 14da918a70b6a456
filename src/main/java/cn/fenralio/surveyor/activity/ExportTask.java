/*
 * Writes the batch results held by BatchCalResultActivity to a text file on a background thread
 * while a cancelable progress dialog is shown. onPreExecute creates that dialog on the activity's
 * progressDialog field, and doInBackground hands the work to writeExport. onPostExecute goes
 * through onExportFinished, which dismisses the same dialog and offers the finished file.
 * writeExport reads the action bar's selected navigation index to choose which lists to write and
 * in what order, and the checkBoxes passed in pick which values of each row are kept. Lines end in
 * CRLF and kept values are joined by the given separator.
 */
package cn.fenralio.surveyor.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.CheckBox;

import cn.fenralio.surveyor.adapter.FileUtils;
import cn.fenralio.surveyor.model.CalcResultItem;

import java.io.File;

class ExportTask extends AsyncTask
{

    // Builds the export text in the order chosen in the action bar and writes it to filePath.
    protected Boolean writeExport(Integer aint[])
    {
        String ls[];
        // Cases 0 to 6 use the same list orders as the BatchResultTableAdapter modes with the same
        // numbers. Any other index appends nothing, so an empty string is written.
        StringBuilder stringbuilder = new StringBuilder();
        switch(activity.getSupportActionBar().getSelectedNavigationIndex())
        {
        case 0:
            // Case 0 writes, for each index, the center stake followed by the left and right
            // stakes at that index. Only indices below results.size() are visited, so left or
            // right stakes beyond that count are not written.
            for(int i = 0; i < activity.results.size(); i++)
            {
                ls = ((CalcResultItem)activity.results.get(i)).getValues();
                for(int j = 0; j < ls.length; j++)
                {
                    // The last value always ends the line: if checked it adds the value and CRLF,
                    // otherwise a bare CRLF, so every row yields exactly one line even when its
                    // last column is off.
                    if(j == ls.length - 1)
                    {
                        if(checkBoxes[j].isChecked())
                        {
                            stringbuilder.append(String.valueOf(ls[j]) + "\r\n");
                            // Only the results rows of case 0 are logged, each under a tag built
                            // from the column index.
                            Log.i("checkBoxs" + j, String.valueOf(ls[j]) + " r n");
                        } else
                        {
                            stringbuilder.append("\r\n");
                            Log.i("checkBoxs" + j, " r n");
                        }
                    } else
                    if(checkBoxes[j].isChecked())
                    {
                        // A checked value that is not last is followed by the separator, and an
                        // unchecked one adds nothing. checkBoxes needs at least as many entries as
                        // the row has values.
                        stringbuilder.append(String.valueOf(ls[j]) + separator);
                        Log.i("checkBoxs" + j, String.valueOf(ls[j]) + separator);
                    }
                }

                // These bounds checks let rowData and columnData be shorter than results without
                // failing.
                if(i < activity.rowData.size())
                {
                    ls = ((CalcResultItem)activity.rowData.get(i)).getValues();
                    for(int j = 0; j < ls.length; j++)
                    {
                        if(j == ls.length - 1)
                        {
                            if(checkBoxes[j].isChecked())
                                stringbuilder.append(String.valueOf(ls[j]) + "\r\n");
                            else
                                stringbuilder.append("\r\n");
                        } else
                        if(checkBoxes[j].isChecked())
                            stringbuilder.append(String.valueOf(ls[j]) + separator);
                    }

                }
                if(i < activity.columnData.size())
                {
                    ls = ((CalcResultItem)activity.columnData.get(i)).getValues();
                    for(int j = 0; j < ls.length; j++)
                    {
                        if(j == ls.length - 1)
                        {
                            if(checkBoxes[j].isChecked())
                                stringbuilder.append(String.valueOf(ls[j]) + "\r\n");
                            else
                                stringbuilder.append("\r\n");
                        } else
                        if(checkBoxes[j].isChecked())
                            stringbuilder.append(String.valueOf(ls[j]) + separator);
                    }

                }
            }

            break;

        case 1:
            // Same index walk as case 0, but each index writes its rowData row first, then
            // results, then columnData. Rows of the side lists past results.size() are not
            // written.
            for(int i = 0; i < activity.results.size(); i++)
            {
                if(i < activity.rowData.size())
                {
                    ls = ((CalcResultItem)activity.rowData.get(i)).getValues();
                    for(int j = 0; j < ls.length; j++)
                    {
                        if(j == ls.length - 1)
                        {
                            if(checkBoxes[j].isChecked())
                                stringbuilder.append(String.valueOf(ls[j]) + "\r\n");
                            else
                                stringbuilder.append("\r\n");
                        } else
                        if(checkBoxes[j].isChecked())
                            stringbuilder.append(String.valueOf(ls[j]) + separator);
                    }

                }
                ls = ((CalcResultItem)activity.results.get(i)).getValues();
                for(int j = 0; j < ls.length; j++)
                {
                    if(j == ls.length - 1)
                    {
                        if(checkBoxes[j].isChecked())
                            stringbuilder.append(String.valueOf(ls[j]) + "\r\n");
                        else
                            stringbuilder.append("\r\n");
                    } else
                    if(checkBoxes[j].isChecked())
                        stringbuilder.append(String.valueOf(ls[j]) + separator);
                }

                if(i < activity.columnData.size())
                {
                    ls = ((CalcResultItem)activity.columnData.get(i)).getValues();
                    for(int j = 0; j < ls.length; j++)
                    {
                        if(j == ls.length - 1)
                        {
                            if(checkBoxes[j].isChecked())
                                stringbuilder.append(String.valueOf(ls[j]) + "\r\n");
                            else
                                stringbuilder.append("\r\n");
                        } else
                        if(checkBoxes[j].isChecked())
                            stringbuilder.append(String.valueOf(ls[j]) + separator);
                    }

                }
            }

            break;

        case 2:
            // Writes each list whole, one after another: all of results, then all of rowData, then
            // all of columnData.
            for(int i = 0; i < activity.results.size(); i++)
            {
                ls = ((CalcResultItem)activity.results.get(i)).getValues();
                for(int j = 0; j < ls.length; j++)
                {
                    if(j == ls.length - 1)
                    {
                        if(checkBoxes[j].isChecked())
                            stringbuilder.append(String.valueOf(ls[j]) + "\r\n");
                        else
                            stringbuilder.append("\r\n");
                    } else
                    if(checkBoxes[j].isChecked())
                        stringbuilder.append(String.valueOf(ls[j]) + separator);
                }

            }

            for(int i = 0; i < activity.rowData.size(); i++)
            {
                ls = ((CalcResultItem)activity.rowData.get(i)).getValues();
                for(int j = 0; j < ls.length; j++)
                {
                    if(j == ls.length - 1)
                    {
                        if(checkBoxes[j].isChecked())
                            stringbuilder.append(String.valueOf(ls[j]) + "\r\n");
                        else
                            stringbuilder.append("\r\n");
                    } else
                    if(checkBoxes[j].isChecked())
                        stringbuilder.append(String.valueOf(ls[j]) + separator);
                }

            }

            for(int i = 0; i < activity.columnData.size(); i++)
            {
                ls = ((CalcResultItem)activity.columnData.get(i)).getValues();
                for(int j = 0; j < ls.length; j++)
                {
                    if(j == ls.length - 1)
                    {
                        if(checkBoxes[j].isChecked())
                            stringbuilder.append(String.valueOf(ls[j]) + "\r\n");
                        else
                            stringbuilder.append("\r\n");
                    } else
                    if(checkBoxes[j].isChecked())
                        stringbuilder.append(String.valueOf(ls[j]) + separator);
                }

            }

            break;

        case 3:
            // Whole-list blocks in the order rowData, results, columnData.
            for(int i = 0; i < activity.rowData.size(); i++)
            {
                ls = ((CalcResultItem)activity.rowData.get(i)).getValues();
                for(int j = 0; j < ls.length; j++)
                {
                    if(j == ls.length - 1)
                    {
                        if(checkBoxes[j].isChecked())
                            stringbuilder.append(String.valueOf(ls[j]) + "\r\n");
                        else
                            stringbuilder.append("\r\n");
                    } else
                    if(checkBoxes[j].isChecked())
                        stringbuilder.append(String.valueOf(ls[j]) + separator);
                }

            }

            for(int i = 0; i < activity.results.size(); i++)
            {
                ls = ((CalcResultItem)activity.results.get(i)).getValues();
                for(int j = 0; j < ls.length; j++)
                {
                    if(j == ls.length - 1)
                    {
                        if(checkBoxes[j].isChecked())
                            stringbuilder.append(String.valueOf(ls[j]) + "\r\n");
                        else
                            stringbuilder.append("\r\n");
                    } else
                    if(checkBoxes[j].isChecked())
                        stringbuilder.append(String.valueOf(ls[j]) + separator);
                }

            }

            for(int i = 0; i < activity.columnData.size(); i++)
            {
                ls = ((CalcResultItem)activity.columnData.get(i)).getValues();
                for(int j = 0; j < ls.length; j++)
                {
                    if(j == ls.length - 1)
                    {
                        if(checkBoxes[j].isChecked())
                            stringbuilder.append(String.valueOf(ls[j]) + "\r\n");
                        else
                            stringbuilder.append("\r\n");
                    } else
                    if(checkBoxes[j].isChecked())
                        stringbuilder.append(String.valueOf(ls[j]) + separator);
                }

            }

            break;

        case 4:
            // Writes only the results list.
            for(int i = 0; i < activity.results.size(); i++)
            {
                ls = ((CalcResultItem)activity.results.get(i)).getValues();
                for(int j = 0; j < ls.length; j++)
                {
                    if(j == ls.length - 1)
                    {
                        if(checkBoxes[j].isChecked())
                            stringbuilder.append(String.valueOf(ls[j]) + "\r\n");
                        else
                            stringbuilder.append("\r\n");
                    } else
                    if(checkBoxes[j].isChecked())
                        stringbuilder.append(String.valueOf(ls[j]) + separator);
                }

            }

            break;

        case 5:
            // Writes only the rowData list.
            for(int i = 0; i < activity.rowData.size(); i++)
            {
                ls = ((CalcResultItem)activity.rowData.get(i)).getValues();
                for(int j = 0; j < ls.length; j++)
                {
                    if(j == ls.length - 1)
                    {
                        if(checkBoxes[j].isChecked())
                            stringbuilder.append(String.valueOf(ls[j]) + "\r\n");
                        else
                            stringbuilder.append("\r\n");
                    } else
                    if(checkBoxes[j].isChecked())
                        stringbuilder.append(String.valueOf(ls[j]) + separator);
                }

            }

            break;

        case 6:
            // Writes only the columnData list.
            for(int i = 0; i < activity.columnData.size(); i++)
            {
                ls = ((CalcResultItem)activity.columnData.get(i)).getValues();
                for(int j = 0; j < ls.length; j++)
                {
                    if(j == ls.length - 1)
                    {
                        if(checkBoxes[j].isChecked())
                            stringbuilder.append(String.valueOf(ls[j]) + "\r\n");
                        else
                            stringbuilder.append("\r\n");
                    } else
                    if(checkBoxes[j].isChecked())
                        stringbuilder.append(String.valueOf(ls[j]) + separator);
                }

            }

            break;

        default:
            break;
        }
        // Drop the separator left before each line break.
        String s = stringbuilder.toString().replaceAll((new StringBuilder(String.valueOf(separator))).append("\r\n").toString(), "\r\n");
        // The result of writeText is not checked; reaching the return yields true, and
        // onExportFinished judges the outcome by whether the file exists.
        FileUtils.writeText(s, new File(filePath));
        return Boolean.valueOf(true);
    }

    /**
     * Runs on the UI thread. It dismisses the dialog created in onPreExecute and offers the done
     * dialog whenever a file is present at filePath.
     */
    protected void onExportFinished(Boolean boolean1)
    {
        super.onPostExecute(boolean1);
        activity.progressDialog.dismiss();
        if((new File(filePath)).exists())
        {
            activity.showExportDoneDialog(new File(filePath));
        }
    }

    @Override
    protected Object doInBackground(Object... aobj)
    {
        return writeExport((Integer[])aobj);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        onExportFinished((Boolean)obj);
    }

    @Override
    protected void onPreExecute()
    {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("\u6b63\u5728\u5bfc\u51fa\u6570\u636e\u2026\u2026");
        // Cancelling the dialog cancels the task. A cancelled AsyncTask does not call
        // onPostExecute, so showExportDoneDialog is not reached.
        activity.progressDialog.setOnCancelListener(new ExportTaskCancelListener(this));
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.show();
    }

    /**
     * Column switches indexed like each row's values; checked ones keep that value in the output.
     */
    private final CheckBox checkBoxes[];
    private final String filePath;
    final BatchCalResultActivity activity;
    /**
     * Text placed between kept values; the final cleanup also uses it as a regular expression.
     */
    private final String separator;

    /**
     * s is the separator and s1 the output file path; neither is checked here.
     */
    ExportTask(BatchCalResultActivity batchcalresultactivity, CheckBox acheckbox[], String s, String s1)
    {
        super();
        activity = batchcalresultactivity;
        checkBoxes = acheckbox;
        separator = s;
        filePath = s1;
    }
}
