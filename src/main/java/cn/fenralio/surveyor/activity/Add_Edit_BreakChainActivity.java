/*
 * Opens the edit screen for one break-chain entry of a profile. The intent supplies a profile
 * index and an entry index, and the profile's folder under the project directory is created if
 * needed. When the entry index lies inside the tick list, the two station fields are filled from
 * that Station; otherwise they stay blank for a new entry. Saving and cancelling are handed to
 * listener objects given this activity.
 */
package cn.fenralio.surveyor.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.roadsurveyor.devhn.R;

import java.io.File;
import java.util.ArrayList;

import cn.fenralio.surveyor.adapter.Calculator;
import cn.fenralio.surveyor.adapter.Util;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.model.Station;

public class Add_Edit_BreakChainActivity extends SherlockActivity {
    EditText afterEdit;
    EditText beforeEdit;
    Button saveButton;
    Button cancelButton;
    ArrayList<Station> elements;
    DataChannel chain;
    Calculator converter;//=new Calculator(chain);
    //参数块数据
    double beforeValue = 0.00;
    double afterValue = 0.00;
    int chainIndex;
    int elementIndex;

    private void initViews() {
        beforeEdit = (EditText) findViewById(R.id.addbreakchain_et_beforek);
        afterEdit = (EditText) findViewById(R.id.addbreakchain_et_afterk);
        saveButton = (Button) findViewById(R.id.addbreakchain_btn_save);
        cancelButton = (Button) findViewById(R.id.addbreakchain_btn_cancel);
        beforeEdit.setTypeface(Typeface.DEFAULT_BOLD);
        afterEdit.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void fillFields() {
        beforeEdit.setText(Util.formatCoordinate(beforeValue));
        afterEdit.setText(Util.formatCoordinate(afterValue));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTheme(MainActivity.themeRes);
        setContentView(R.layout.add_edit_breakchain);
        initViews();

        Intent intent = this.getIntent();
        // Both elements of "indexarray" are read, so the array needs at least two entries.
        int[] indexarray = intent.getIntArrayExtra("indexarray");
        chainIndex = indexarray[0];            //剖面编号
        elementIndex = indexarray[1];        //元素编号
        chain = (DataChannel) MainActivity.project.getLabel().get(chainIndex);//所有的剖面，取出要创建断链的那个剖面
        elements = chain.getTicks();        //所有的断链

        //创建保存路径
        String break_chain_path = MainActivity.projectDir + "/" + chain.getName();
        File break_chain_dir = new File(break_chain_path);
        // The folder is made when the path is missing or when it is not a directory.
        if (!break_chain_dir.exists() || !break_chain_dir.isDirectory()) {
            break_chain_dir.mkdirs();
        }
        converter = new Calculator(chain);

        // An index equal to or beyond the size means a new entry, so the title is left as it is
        // and the fields stay empty. For example, with three ticks, index 2 edits the last one and
        // index 3 creates a new one.
        if (elementIndex < chain.getTicks().size()) {        //编辑断链
            getSupportActionBar().setTitle("编辑断链参数");

            beforeValue = elements.get(elementIndex).getEast();
            afterValue = elements.get(elementIndex).getNorth();

            fillFields();

        }
        //保存、取消按键
        saveButton.setOnClickListener(new BreakChainSaveClickListener(this));
        cancelButton.setOnClickListener(new BreakChainCancelListener(this));
    }
}
