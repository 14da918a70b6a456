/*
 * Edits the two plate lists of one DataChannel: getSamples as the left tab and getSegments as the
 * right tab. The channel is taken from MainActivity.project by the "index" extra. The lists are
 * shown as two fragments in a ViewPager driven by TabPagerAdapter2. Buttons, dialogs and the
 * symmetry radio group hand their work to listener classes that receive this activity. The import
 * action opens a file picker, and its result replaces both lists through
 * FileUtils.importSuperelevation. refreshFragments and onResume reload the list fragments so they
 * show the lists' current contents.
 */
package cn.fenralio.surveyor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.roadsurveyor.devhn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.bartwell.exfilepicker.ExFilePickerActivity;
import ru.bartwell.exfilepicker.ExFilePickerParcelObject;
import cn.fenralio.surveyor.tools.PlateListFragment;
import cn.fenralio.surveyor.tools.SectionListFragment;
import cn.fenralio.surveyor.model.DataChannel;
import cn.fenralio.surveyor.adapter.FileUtils;

public class StandardCrossSectionActivity extends SherlockFragmentActivity {

    /**
     * Static, so the index chosen in onCreate can be read without a reference to this activity;
     * each new instance overwrites it.
     */
    static int currentIndex;
    /**
     * Channel being edited; leftPlates and rightPlates hold what its getSamples and getSegments
     * returned.
     */
    DataChannel section;
    TabPagerAdapter2 tabsAdapter;
    RadioGroup radioGroup;
    ViewPager viewPager;
    TabHost tabHost;
    Button newPlateButton;
    Button settingButton;
    ArrayList leftPlates;
    ArrayList rightPlates;

    /**
     * One listener instance serves both the new-plate button and the setting button.
     */
    View.OnClickListener clickListener = new StandardCrossSectionClickListener(this);

    /**
     * Generate a fragment tag
     *
     * @param fragmentId ID of the ViewPager holding the fragment
     * @param index      position of the fragment in the pager
     * @return the string formatted as the fragment tag
     */
    static String fragmentTag(int fragmentId, int index) {
        // For example, pager id 100 and index 1 give "android:switcher:100:1"; onResume looks the
        // pages up by this tag and position.
        return "android:switcher:" + fragmentId + ":" + index;
    }

    /**
     * The four edit fields are passed to AddPlateDialogListener, which acts on them when the
     * confirm button is pressed; cancel goes to StandardCancelListener.
     */
    final void showNewPlateDialog() {
        final View dialogView = (View) LayoutInflater.from(this).inflate(
                R.layout.dialog_new_plate, null);
        EditText nameEdit = (EditText) dialogView
                .findViewById(R.id.dialog_new_plate_name);
        EditText heightEdit = (EditText) dialogView
                .findViewById(R.id.dialog_new_plate_height_difference);
        EditText slopeEdit = (EditText) dialogView
                .findViewById(R.id.dialog_new_plate_default_slope);
        EditText widenEdit = (EditText) dialogView
                .findViewById(R.id.dialog_new_plate_default_widen);

        new AlertDialog.Builder(this).setTitle("新建板块").setView(dialogView).setNegativeButton("取消", new StandardCancelListener(this))
                .setPositiveButton("确定", new AddPlateDialogListener(this, nameEdit, slopeEdit, widenEdit, heightEdit)).show();

    }

    private void launchFilePicker() {
        Intent i = new Intent(getApplicationContext(),
                ExFilePickerActivity.class);
        // The picker gets a dark style flag when the app theme is Theme_Sherlock, and it starts in
        // MainActivity.baseDir.
        i.putExtra("isBlack", MainActivity.themeRes == R.style.Theme_Sherlock);
        //只能选择一个文件
        i.putExtra("OnlyOneItem", true);
        i.putExtra("DisableNewFolderButton", true);
        String rootPath = MainActivity.baseDir;
        i.putExtra("StartDirectory", rootPath);
        i.putExtra("ViewType", 1);
        // Request code 1 is the only one onActivityResult accepts.
        startActivityForResult(i, 1);
    }

    protected void applySymmetry() {
        int tabId = tabHost.getCurrentTab();
        // Tab 0 is the left list, so from it the left plates are copied over the right; from any
        // other tab the copy runs the other way. CopyCrossSectionListener performs the copy once
        // the user confirms.
        String message = tabId == 0 ? "是否清空右侧板块并将左侧所有板块复制右侧？" : "是否清空左侧板块并将右侧所有板块复制左侧？";
        new AlertDialog.Builder(this).setTitle("对称复制").setMessage(message)
                .setNegativeButton("取消", new StandardNoOpListener(this)).setPositiveButton("确定", new CopyCrossSectionListener(this)).show();

    }

    /**
     * Refresh the list view in all fragments contains a list view
     */
    public void refreshFragments() {
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = (List<Fragment>) fragmentManager.getFragments();
        // Each list fragment reloads with a null argument; fragments of other types are skipped.
        for (Fragment frag : fragments) {
            if (frag instanceof SectionListFragment) {
                SectionListFragment pwdFragment = (SectionListFragment) frag;
                pwdFragment.setupList(null);
            }
            if (frag instanceof PlateListFragment) {
                PlateListFragment pwdFragment = (PlateListFragment) frag;
                pwdFragment.initList(null);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, another request code or missing data leaves the lists untouched.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {

            ExFilePickerParcelObject object = (ExFilePickerParcelObject) data
                    .getParcelableExtra(ExFilePickerParcelObject.class
                            .getCanonicalName());
            // Only the first selected name is used. It is joined straight onto object.path, with
            // no separator added.
            if (object.count > 0) {
                // Shallow copies taken before the import so the catch block can put the old
                // entries back.
                ArrayList oldSamples = new ArrayList(section.getSamples());
                ArrayList oldSegments = new ArrayList(section.getSegments());
                try {

                    String fileName = object.path + (String) object.names.get(0);
                    // Both lists are emptied before the import, so the file replaces the current
                    // contents rather than adding to them. If the import throws, the previous
                    // contents are put back, the user is told and projectOpened is not set.
                    section.getSamples().clear();
                    section.getSegments().clear();
                    String message = FileUtils.importSuperelevation(new File(fileName), section);
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    this.refreshFragments();
                    MainActivity.projectOpened = true;
                } catch (Exception e) {
                    Log.e("StandardCrossSectionActivity", "File select error", e);
                    section.getSamples().clear();
                    section.getSamples().addAll(oldSamples);
                    section.getSegments().clear();
                    section.getSegments().addAll(oldSegments);
                    this.refreshFragments();
                    Toast.makeText(this, "导入失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Here the theme is set before super.onCreate, so it is in place before any view is
        // created.
        setTheme(MainActivity.themeRes);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.standard_cross_section);
        Intent intent = getIntent();
        int index = intent.getIntExtra("index", 0);
        currentIndex = index;
        // With no "index" extra, the first label of the project is edited.
        section = (DataChannel) MainActivity.project.getLabel().get(index);
        leftPlates = section.getSamples();
        rightPlates = section.getSegments();
        getSupportActionBar().setCustomView(R.layout.sym_radio_view_standard);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        this.tabHost = (TabHost) findViewById(android.R.id.tabhost);

        this.tabHost.setup();
        this.viewPager = (ViewPager) findViewById(R.id.standard_pager);
        this.tabsAdapter = new TabPagerAdapter2(this,
                getSupportFragmentManager(), this.tabHost, this.viewPager);
        // Tab order fixes the pager positions: the left list is at 0 and the right list at 1.
        // onResume and applySymmetry rely on these indexes.
        tabsAdapter.addTab(tabHost.newTabSpec("leftPlateList")
                .setIndicator("左侧板块"), SectionListFragment.class, null);
        tabsAdapter.addTab(tabHost.newTabSpec("rightPlateList")
                .setIndicator("右侧板块"), PlateListFragment.class, null);
        this.newPlateButton = (Button) findViewById(R.id.standard_new_plate);
        this.newPlateButton.setOnClickListener(clickListener);
        this.settingButton = (Button) findViewById(R.id.standard_new_setting);
        this.settingButton.setOnClickListener(clickListener);
        this.radioGroup = (RadioGroup) findViewById(R.id.standard_radio_group);
        // The radio button is checked before the listener is attached, so setting the stored state
        // does not trigger SymmetryRadioListener.
        if (section.isFlagged()) {
            radioGroup.check(R.id.standard_radio_sym);
        } else {
            this.radioGroup.check(R.id.standard_radio_notsym);
        }
        this.radioGroup.setOnCheckedChangeListener(new SymmetryRadioListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 2 and 3 are handled in onOptionsItemSelected; both items stay in the overflow menu.
        menu.add(Menu.NONE, 2, 1, "导入").setShowAsAction(
                (MenuItem.SHOW_AS_ACTION_NEVER));
        menu.add(Menu.NONE, 3, 2, "帮助").setShowAsAction(
                (MenuItem.SHOW_AS_ACTION_NEVER));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 2:
                this.launchFilePicker();
                break;
            case android.R.id.home:
                finish();
                break;
            case 3:
                // Opens the help page in BroswerActivity, passing the address as the intent data.
                Intent intent = new Intent();
                intent.setClass(this, BroswerActivity.class);
                intent.setData(Uri.parse("http://www.surveyhelp.example/rs_help_standardcross"));
                startActivity(intent);
                break;
        }

        // Handled items still fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Either page may not exist yet, so a lookup by tag can return null; only pages that are
        // found are reloaded.
        SectionListFragment f1 = (SectionListFragment) getSupportFragmentManager()
                .findFragmentByTag(
                        StandardCrossSectionActivity.fragmentTag(
                                viewPager.getId(), 0));
        if (f1 != null)
            f1.setupList(null);
        PlateListFragment f2 = (PlateListFragment) getSupportFragmentManager()
                .findFragmentByTag(
                        StandardCrossSectionActivity.fragmentTag(
                                viewPager.getId(), 1));
        if (f2 != null)
            f2.initList(null);
    }

}
