// Stand-in for droidninja FilePicker 2.1.x (its picking screen), which is not served. Started by the
// FilePickerBuilder stand-in: it browses external storage (folders and the files of the offered
// types), a tap on a folder opens it, a tap on a file selects or deselects it, and when maxCount files
// are selected they go back with RESULT_OK as the ArrayList<String> extra "SELECTED_DOCS". Back goes
// up one folder, or cancels at the top. Views are built in code.
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FilePickerActivity extends Activity {

    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SELECTED = "SELECTED_DOCS";
    public static final String EXTRA_TITLES = "FILE_TITLES";
    public static final String EXTRA_EXTENSIONS = "FILE_EXTENSIONS";
    public static final String EXTRA_ICONS = "FILE_ICONS";
    public static final String EXTRA_THEME = "THEME";

    private int maxCount;
    private ArrayList<String> selected;
    private List<String> extensions;
    private List<Integer> icons;
    private File root;
    private File current;
    private final List<File> files = new ArrayList<>();
    private FileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        maxCount = Math.max(1, intent.getIntExtra(EXTRA_MAX_COUNT, 1));
        selected = intent.getStringArrayListExtra(EXTRA_SELECTED);
        if (selected == null) {
            selected = new ArrayList<>();
        }
        extensions = intent.getStringArrayListExtra(EXTRA_EXTENSIONS);
        icons = intent.getIntegerArrayListExtra(EXTRA_ICONS);
        if (extensions == null) {
            extensions = new ArrayList<>();
        }
        ArrayList<String> titles = intent.getStringArrayListExtra(EXTRA_TITLES);
        if (titles != null && !titles.isEmpty()) {
            setTitle(titles.toString().replace("[", "").replace("]", ""));
        }
        ListView listView = new ListView(this);
        adapter = new FileAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFileClick(files.get(position));
            }
        });
        setContentView(listView);
        root = Environment.getExternalStorageDirectory();
        showFolder(root);
    }

    @Override
    public void onBackPressed() {
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            showFolder(current.getParentFile());
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    private void onFileClick(File file) {
        if (file.isDirectory()) {
            showFolder(file);
            return;
        }
        String path = file.getAbsolutePath();
        if (selected.remove(path)) {
            adapter.notifyDataSetChanged();
            return;
        }
        while (selected.size() >= maxCount) {
            selected.remove(0);
        }
        selected.add(path);
        adapter.notifyDataSetChanged();
        if (selected.size() >= maxCount) {
            Intent data = new Intent();
            data.putStringArrayListExtra(EXTRA_SELECTED, selected);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void showFolder(File folder) {
        current = folder;
        files.clear();
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.getName().startsWith(".")) {
                    continue;
                }
                if (child.isDirectory() || typeOf(child) >= 0) {
                    files.add(child);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        adapter.notifyDataSetChanged();
    }

    /** Index of the offered type this file belongs to, or -1. */
    private int typeOf(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return -1;
        }
        String extension = name.substring(dot + 1);
        for (int i = 0; i < extensions.size(); i++) {
            if (Arrays.asList(extensions.get(i).toLowerCase(Locale.ROOT).split(",")).contains(extension)) {
                return i;
            }
        }
        return -1;
    }

    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                row = new LinearLayout(FilePickerActivity.this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(pad, pad, pad, pad);
                ImageView icon = new ImageView(FilePickerActivity.this);
                int size = pad * 3;
                row.addView(icon, new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(FilePickerActivity.this);
                name.setPadding(pad, 0, 0, 0);
                name.setTextSize(16);
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            File file = files.get(position);
            ImageView icon = (ImageView) row.getChildAt(0);
            TextView name = (TextView) row.getChildAt(1);
            int type = file.isDirectory() ? -1 : typeOf(file);
            int iconRes = type >= 0 && icons != null && type < icons.size() ? icons.get(type) : 0;
            icon.setImageResource(iconRes);
            name.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
            row.setBackgroundColor(selected.contains(file.getAbsolutePath()) ? Color.LTGRAY : Color.TRANSPARENT);
            return row;
        }
    }
}
