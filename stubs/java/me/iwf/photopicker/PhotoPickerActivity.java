// Stand-in for PhotoPicker's PhotoPickerActivity (me.iwf.photopicker.PhotoPickerActivity), which no registry here
// serves. Own code written from the caller (UploadAvatarActivity): it reads the extras MAX_COUNT and SHOW_CAMERA and
// answers RESULT_OK with the chosen file paths in SELECTED_PHOTOS.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Lists the device's images (newest first), optionally behind a "take a photo" row, and returns the ones picked. */
public class PhotoPickerActivity extends Activity {

    private static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    private static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    private static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    private static final int REQUEST_TAKE_PHOTO = 1;

    private final List<String> paths = new ArrayList<>();
    private ListView listView;
    private int maxCount;
    private boolean showCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
        showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true);

        List<String> rows = new ArrayList<>();
        if (showCamera) {
            rows.add("拍照");
        }
        loadImagePaths();
        for (String path : paths) {
            rows.add(new File(path).getName());
        }

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // PhotoPicker shows a grid of thumbnails grouped by album. This stub lists only file names
        // in a checkable list, with the camera row first when shown.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClicked(position);
            }
        });

        Button doneButton = new Button(this);
        doneButton.setText("完成");
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selectedPaths());
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(doneButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void loadImagePaths() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (SecurityException e) {
            // no storage permission: nothing to list
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void onRowClicked(int position) {
        if (showCamera && position == 0) {
            listView.setItemChecked(0, false);
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
            return;
        }
        ArrayList<String> selected = selectedPaths();
        if (maxCount == 1 && !selected.isEmpty()) {
            finishWith(selected);
        } else if (selected.size() > maxCount) {
            // PhotoPicker refuses the extra pick and shows a toast with the limit. Here the row is
            // silently unchecked again.
            listView.setItemChecked(position, false);
        }
    }

    private ArrayList<String> selectedPaths() {
        ArrayList<String> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        int offset = showCamera ? 1 : 0;
        for (int i = 0; i < paths.size(); i++) {
            if (checked.get(i + offset)) {
                selected.add(paths.get(i));
            }
        }
        return selected;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        // PhotoPicker passes EXTRA_OUTPUT so the camera writes the full-size photo to a file. This
        // stub saves only the small bitmap the camera returns in the "data" extra, as a JPEG in
        // the cache directory.
        Bitmap photo = data.getParcelableExtra("data");
        if (photo == null) {
            return;
        }
        File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return;
        }
        ArrayList<String> selected = new ArrayList<>();
        selected.add(file.getAbsolutePath());
        finishWith(selected);
    }

    private void finishWith(ArrayList<String> selected) {
        Intent result = new Intent();
        result.putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected);
        setResult(RESULT_OK, result);
        finish();
    }
}
