package com.prirelio.cycleaccident._gallery;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.prirelio.cycleaccident.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The in-app multi-pick gallery (action Action.ACTION_MULTIPLE_PICK). Extras: "imagepath", the
 * original paths of the images already attached, which start ticked; "cameraImage", the camera
 * shots among them, which the caller keeps whatever is picked here, so they are not listed and
 * count against the limit; "MaxAttachment" (a byte), the limit on attached images. OK returns the
 * ticked paths, the whole gallery selection, as the String[] extra "all_path".
 */
public class CustomGalleryActivity extends AppCompatActivity {

    private final ArrayList<CustomGallery> mImages = new ArrayList<CustomGallery>();
    private byte mMaxAttachment;
    private int mMaxSelection;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);
        ArrayList<String> attached = getIntent().getStringArrayListExtra("imagepath");
        ArrayList<String> cameraImages = getIntent().getStringArrayListExtra("cameraImage");
        if (cameraImages == null) {
            cameraImages = new ArrayList<String>();
        }
        mMaxAttachment = getIntent().getByteExtra("MaxAttachment", (byte) 1);
        mMaxSelection = mMaxAttachment - cameraImages.size();

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                CustomGallery image = new CustomGallery();
                image.sdcardPath = cursor.getString(column);
                if (image.sdcardPath != null && !cameraImages.contains(image.sdcardPath)) {
                    image.isSeleted = attached != null && attached.contains(image.sdcardPath);
                    mImages.add(image);
                }
            }
            cursor.close();
        }

        GridView grid = (GridView) findViewById(R.id.gallery_grid);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public CustomGallery getItem(int position) {
                return mImages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.gallery_item, parent, false);
                }
                Glide.with(CustomGalleryActivity.this).load(new File(getItem(position).sdcardPath)).centerCrop()
                        .into((ImageView) view.findViewById(R.id.gallery_item_img));
                ((CheckBox) view.findViewById(R.id.gallery_item_cb)).setChecked(getItem(position).isSeleted);
                return view;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomGallery image = mImages.get(position);
                if (!image.isSeleted && getSelectedPaths().length >= mMaxSelection) {
                    Toast.makeText(CustomGalleryActivity.this, "You can't attach more than " + mMaxAttachment + " image!",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                image.isSeleted = !image.isSeleted;
                mAdapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.gallery_ok_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("all_path", getSelectedPaths()));
                finish();
            }
        });
    }

    private String[] getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        for (CustomGallery image : mImages) {
            if (image.isSeleted) {
                paths.add(image.sdcardPath);
            }
        }
        return paths.toArray(new String[paths.size()]);
    }
}
