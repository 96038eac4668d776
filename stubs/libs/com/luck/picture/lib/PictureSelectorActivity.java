// Stand-in for the PictureSelector library (not served here): the picking screen its builder opens.
package com.luck.picture.lib;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Picks pictures or videos for {@link PictureSelectionModel#forResult(int)}.
 *
 * <p>In gallery mode it lists the device's pictures (or videos) from the media store, newest
 * first, in a grid: in SINGLE mode a tap picks the item, in MULTIPLE mode taps mark up to the
 * maximum and "完成" picks them. In camera mode it hands over to the device's camera app and picks
 * what that returns. Picked pictures are then cropped and compressed as the options ask, and the
 * items go back as RESULT_OK with a list {@link PictureSelector#obtainMultipleResult} reads.
 * Leaving without a pick gives RESULT_CANCELED.
 */
public class PictureSelectorActivity extends Activity {
    /**
     * These intent extras carry the picking options that the builder fills in. The real
     * PictureSelector does not pass its options this way; it keeps them in a shared
     * PictureSelectionConfig object instead.
     */
    static final String EXTRA_MODE = "picture_selector.mode";
    static final String EXTRA_MIME_TYPE = "picture_selector.mime_type";
    static final String EXTRA_THEME = "picture_selector.theme";
    static final String EXTRA_MAX_SELECT = "picture_selector.max_select";
    static final String EXTRA_SELECTION_MODE = "picture_selector.selection_mode";
    static final String EXTRA_CROP = "picture_selector.crop";
    static final String EXTRA_COMPRESS = "picture_selector.compress";
    static final String EXTRA_ASPECT_X = "picture_selector.aspect_x";
    static final String EXTRA_ASPECT_Y = "picture_selector.aspect_y";
    static final String EXTRA_THUMB_WIDTH = "picture_selector.thumb_width";
    static final String EXTRA_THUMB_HEIGHT = "picture_selector.thumb_height";
    static final String EXTRA_VIDEO_MIN_SECOND = "picture_selector.video_min_second";
    static final String EXTRA_RECORD_VIDEO_SECOND = "picture_selector.record_video_second";
    static final String EXTRA_RESULT = "picture_selector.result";

    static final int MODE_GALLERY = 0;
    static final int MODE_CAMERA = 1;

    private static final int DEFAULT_MAX_SELECT = 9;
    private static final int REQUEST_PERMISSIONS = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final String STATE_CAMERA_OUTPUT = "camera_output";
    private static final String STATE_CAMERA_STARTED = "camera_started";

    private int mMode;
    private boolean mVideo;
    private int mSelectionMode;
    private int mMaxSelect;
    private boolean mCrop;
    private boolean mCompress;
    private int mAspectX;
    private int mAspectY;
    private int mThumbWidth;
    private int mThumbHeight;
    private int mVideoMinSecond;
    private int mRecordVideoSecond;

    private final List<MediaItem> mItems = new ArrayList<>();
    private final List<MediaItem> mSelected = new ArrayList<>();
    private Uri mCameraOutput;
    /** Whether the camera app has been started; it answers in onActivityResult, even after a restart. */
    private boolean mCameraStarted;
    private boolean mWorking;

    private GridView mGrid;
    private TextView mDone;
    private TextView mEmpty;
    private ProgressBar mProgress;
    private MediaAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        mMode = intent.getIntExtra(EXTRA_MODE, MODE_GALLERY);
        mVideo = intent.getIntExtra(EXTRA_MIME_TYPE, PictureMimeType.ofImage()) == PictureMimeType.ofVideo();
        mSelectionMode = intent.getIntExtra(EXTRA_SELECTION_MODE, PictureConfig.MULTIPLE);
        mMaxSelect = Math.max(1, intent.getIntExtra(EXTRA_MAX_SELECT, DEFAULT_MAX_SELECT));
        mCrop = intent.getBooleanExtra(EXTRA_CROP, false);
        mCompress = intent.getBooleanExtra(EXTRA_COMPRESS, false);
        mAspectX = intent.getIntExtra(EXTRA_ASPECT_X, 0);
        mAspectY = intent.getIntExtra(EXTRA_ASPECT_Y, 0);
        mThumbWidth = intent.getIntExtra(EXTRA_THUMB_WIDTH, 0);
        mThumbHeight = intent.getIntExtra(EXTRA_THUMB_HEIGHT, 0);
        mVideoMinSecond = intent.getIntExtra(EXTRA_VIDEO_MIN_SECOND, 0);
        mRecordVideoSecond = intent.getIntExtra(EXTRA_RECORD_VIDEO_SECOND, 0);
        if (savedInstanceState != null) {
            mCameraOutput = savedInstanceState.getParcelable(STATE_CAMERA_OUTPUT);
            mCameraStarted = savedInstanceState.getBoolean(STATE_CAMERA_STARTED);
        }

        if (mMode == MODE_GALLERY) {
            setUpGallery();
        }
        String[] missing = missingPermissions();
        if (missing.length == 0) {
            begin();
        } else if (savedInstanceState == null) {
            // After a restart the answer to the earlier request is delivered again.
            ActivityCompat.requestPermissions(this, missing, REQUEST_PERMISSIONS);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_OUTPUT, mCameraOutput);
        outState.putBoolean(STATE_CAMERA_STARTED, mCameraStarted);
    }

    private void setUpGallery() {
        setContentView(R.layout.picture_selector_activity);
        mGrid = findViewById(R.id.picture_selector_grid);
        mDone = findViewById(R.id.picture_selector_done);
        mEmpty = findViewById(R.id.picture_selector_empty);
        mProgress = findViewById(R.id.picture_selector_progress);
        TextView title = findViewById(R.id.picture_selector_title);
        title.setText(mVideo ? R.string.picture_selector_title_video : R.string.picture_selector_title_image);
        mEmpty.setText(mVideo ? R.string.picture_selector_empty_video : R.string.picture_selector_empty_image);
        findViewById(R.id.picture_selector_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mSelected.isEmpty()) {
                    pick(new ArrayList<>(mSelected));
                }
            }
        });
        mDone.setVisibility(mSelectionMode == PictureConfig.SINGLE ? View.GONE : View.VISIBLE);
        mAdapter = new MediaAdapter();
        mGrid.setAdapter(mAdapter);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemTapped(mItems.get(position));
            }
        });
        updateDone();
    }

    /** The runtime permissions this run needs that the app declares but has not been granted. */
    private String[] missingPermissions() {
        List<String> needed = new ArrayList<>();
        if (mMode == MODE_GALLERY) {
            if (Build.VERSION.SDK_INT >= 33 && getApplicationInfo().targetSdkVersion >= 33) {
                needed.add(mVideo ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_MEDIA_IMAGES);
            } else {
                needed.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        } else {
            needed.add(Manifest.permission.CAMERA);
            if (!mVideo && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        List<String> declared = declaredPermissions();
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (declared.contains(permission)
                    && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    private List<String> declaredPermissions() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return Arrays.asList(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Fall through: nothing declared.
        }
        return Collections.emptyList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.picture_selector_no_permission, Toast.LENGTH_SHORT).show();
                cancel();
                return;
            }
        }
        begin();
    }

    private void begin() {
        if (mMode == MODE_GALLERY) {
            loadMedia();
        } else if (!mCameraStarted) {
            launchCamera();
        }
    }

    // ---- gallery ----

    private void loadMedia() {
        mProgress.setVisibility(View.VISIBLE);
        mEmpty.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MediaItem> items = queryMedia();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        mItems.clear();
                        mItems.addAll(items);
                        mSelected.clear();
                        mAdapter.notifyDataSetChanged();
                        mProgress.setVisibility(View.GONE);
                        mEmpty.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
                        updateDone();
                    }
                });
            }
        }, "picture-selector-query").start();
    }

    private List<MediaItem> queryMedia() {
        List<MediaItem> items = new ArrayList<>();
        Uri collection = mVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = mVideo
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        String selection = MediaStore.MediaColumns.SIZE + ">0";
        String[] args = null;
        if (mVideo && mVideoMinSecond > 0) {
            selection += " AND " + MediaStore.Video.Media.DURATION + ">=?";
            args = new String[]{String.valueOf(mVideoMinSecond * 1000L)};
        }
        try (Cursor cursor = getContentResolver().query(collection, projection, selection, args,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null) {
                    continue;
                }
                long duration = mVideo ? cursor.getLong(2) : 0;
                items.add(new MediaItem(ContentUris.withAppendedId(collection, cursor.getLong(0)), path, duration));
            }
        } catch (RuntimeException e) {
            // No readable media store: the grid stays empty.
        }
        return items;
    }

    private void onItemTapped(MediaItem item) {
        if (mWorking) {
            return;
        }
        if (mSelectionMode == PictureConfig.SINGLE) {
            pick(Collections.singletonList(item));
            return;
        }
        if (mSelected.contains(item)) {
            mSelected.remove(item);
        } else if (mSelected.size() >= mMaxSelect) {
            Toast.makeText(this, getString(R.string.picture_selector_max_select, mMaxSelect), Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(item);
        }
        mAdapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        if (mDone == null) {
            return;
        }
        mDone.setEnabled(!mSelected.isEmpty());
        mDone.setAlpha(mSelected.isEmpty() ? 0.5f : 1f);
        mDone.setText(mSelected.isEmpty() ? getString(R.string.picture_selector_done)
                : getString(R.string.picture_selector_done_count, mSelected.size(), mMaxSelect));
    }

    // ---- camera ----

    private void launchCamera() {
        Intent intent = new Intent(mVideo ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        if (mVideo) {
            if (mRecordVideoSecond > 0) {
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, mRecordVideoSecond);
            }
        } else {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            try {
                mCameraOutput = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (RuntimeException e) {
                // Without a media store entry the camera app returns a small picture instead.
                mCameraOutput = null;
            }
            if (mCameraOutput != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraOutput);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
            mCameraStarted = true;
        } catch (ActivityNotFoundException e) {
            deleteCameraOutput();
            Toast.makeText(this, R.string.picture_selector_no_camera, Toast.LENGTH_SHORT).show();
            cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode != RESULT_OK) {
            deleteCameraOutput();
            cancel();
            return;
        }
        mWorking = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = null;
                try {
                    path = capturedPath(data);
                } catch (IOException | RuntimeException e) {
                    path = null;
                }
                final String captured = path;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWorking = false;
                        if (captured == null) {
                            Toast.makeText(PictureSelectorActivity.this, R.string.picture_selector_capture_failed,
                                    Toast.LENGTH_SHORT).show();
                            cancel();
                        } else {
                            pick(Collections.singletonList(new MediaItem(null, captured, 0)));
                        }
                    }
                });
            }
        }, "picture-selector-capture").start();
    }

    /** The file the camera app wrote, or null if it gave nothing back. */
    private String capturedPath(Intent data) throws IOException {
        if (mVideo) {
            Uri video = data != null ? data.getData() : null;
            return video != null ? PictureFiles.pathOf(this, video, ".mp4") : null;
        }
        if (mCameraOutput != null) {
            return PictureFiles.pathOf(this, mCameraOutput, ".jpg");
        }
        Bitmap thumbnail = data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        return thumbnail != null ? PictureFiles.writeJpeg(this, thumbnail, "IMG_", 95) : null;
    }

    private void deleteCameraOutput() {
        if (mCameraOutput != null) {
            try {
                getContentResolver().delete(mCameraOutput, null, null);
            } catch (RuntimeException e) {
                // Nothing was written there; leaving the entry is harmless.
            }
            mCameraOutput = null;
        }
    }

    // ---- result ----

    /** Crops and compresses the pictures as asked, then returns all items to the caller. */
    private void pick(final List<MediaItem> items) {
        mWorking = true;
        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<LocalMedia> result = new ArrayList<>();
                for (MediaItem item : items) {
                    String cutPath = null;
                    String compressPath = null;
                    if (!mVideo) {
                        try {
                            if (mCrop) {
                                // This crop runs on the background thread and returns a path with
                                // no screen shown to the user. The real library instead opens its
                                // uCrop editor, where the user frames the picture by hand.
                                cutPath = PictureFiles.crop(PictureSelectorActivity.this, item.path, mAspectX, mAspectY);
                            }
                            if (mCompress) {
                                compressPath = PictureFiles.compress(PictureSelectorActivity.this,
                                        cutPath != null ? cutPath : item.path);
                            }
                        } catch (IOException | RuntimeException e) {
                            // The item goes back without the copy that failed.
                        }
                    }
                    result.add(new LocalMedia(item.path, cutPath, compressPath));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent data = new Intent();
                        data.putParcelableArrayListExtra(EXTRA_RESULT, result);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }
        }, "picture-selector-pick").start();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** One picture or video of the grid, or the one the camera made. */
    private static final class MediaItem {
        final Uri uri;
        final String path;
        final long duration;

        MediaItem(Uri uri, String path, long duration) {
            this.uri = uri;
            this.path = path;
            this.duration = duration;
        }
    }

    private final class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public MediaItem getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.picture_selector_item, parent, false);
            }
            int cellSize = mGrid.getColumnWidth();
            if (cellSize > 0) {
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellSize));
            }
            MediaItem item = getItem(position);
            ImageView image = view.findViewById(R.id.picture_selector_item_image);
            RequestOptions options = new RequestOptions().centerCrop();
            if (mThumbWidth > 0 && mThumbHeight > 0) {
                options = options.override(mThumbWidth, mThumbHeight);
            }
            Glide.with(PictureSelectorActivity.this).load(item.uri).apply(options).into(image);

            TextView check = view.findViewById(R.id.picture_selector_item_check);
            int index = mSelected.indexOf(item);
            check.setVisibility(mSelectionMode == PictureConfig.SINGLE ? View.GONE : View.VISIBLE);
            check.setBackgroundResource(index >= 0 ? R.drawable.picture_selector_check_on
                    : R.drawable.picture_selector_check_off);
            check.setText(index >= 0 ? String.valueOf(index + 1) : "");

            TextView duration = view.findViewById(R.id.picture_selector_item_duration);
            duration.setVisibility(mVideo ? View.VISIBLE : View.GONE);
            duration.setText(formatDuration(item.duration));
            return view;
        }
    }
}
