// Stand-in for ExFilePicker's ExFilePickerActivity (ru.bartwell.exfilepicker), which cannot be had.
// It lists a folder (folders first, then files), enters a tapped folder (".." goes up) and returns
// a tapped file as an ExFilePickerParcelObject extra under that class's canonical name. The UI is
// built in code. Extras: StartDirectory (the first folder) and isBlack (dark or light theme). The
// callers always pass OnlyOneItem=true, DisableNewFolderButton=true and ViewType=1, which is what
// this picker does: one file, no new-folder button, a plain list.
package ru.bartwell.exfilepicker;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExFilePickerActivity extends ListActivity {
    private static final String PARENT = "..";

    private File directory;
    private final List<File> entries = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getIntent().getBooleanExtra("isBlack", false)
                ? android.R.style.Theme_Black : android.R.style.Theme_Light);
        super.onCreate(savedInstanceState);
        String start = getIntent().getStringExtra("StartDirectory");
        directory = new File(start != null ? start : "/");
        showDirectory(directory.isDirectory() ? directory : new File("/"));
    }

    private void showDirectory(File dir) {
        directory = dir;
        setTitle(dir.getAbsolutePath());
        entries.clear();
        List<String> labels = new ArrayList<String>();
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            labels.add(PARENT);
        }
        File[] files = dir.listFiles();
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        for (int pass = 0; pass < 2; pass++) {
            for (File f : files) {
                if (f.isDirectory() == (pass == 0)) {
                    entries.add(f);
                    labels.add(f.isDirectory() ? f.getName() + "/" : f.getName());
                }
            }
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File chosen = entries.get(position);
        if (chosen.isDirectory()) {
            showDirectory(chosen);
            return;
        }
        ArrayList<String> names = new ArrayList<String>();
        names.add(chosen.getName());
        String path = directory.getAbsolutePath();
        if (!path.endsWith("/")) {
            path += "/";
        }
        Intent data = new Intent();
        data.putExtra(ExFilePickerParcelObject.class.getCanonicalName(),
                new ExFilePickerParcelObject(path, names, names.size()));
        setResult(RESULT_OK, data);
        finish();
    }
}
