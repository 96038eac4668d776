/*
 * Lets the user tick documents on the device and hands them back to the caller. initView reads the
 * limit and extensions, sets up the title bar and list, then loads either at once or after asking
 * for read permission. loadFiles searches on a worker thread and swaps the result into mFiles on
 * the main thread. toggle keeps mSelected and the title-bar counter in step, and
 * actionRightClickEvent returns mSelected's files. mFiles is the list the adapter shows, so it is
 * changed only on the main thread and always followed by a notify call.
 */
package com.norlero.education.widget.file_pick;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.base.BaseActivity;
import com.norlero.education.utils.ToastUtil;
import com.norlero.education.widget.file_pick.entity.NormalFile;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.commonlibrary.widget.TitleBarLayout;
import com.commonlibrary.widget.loadDataLayout.LoadDataLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 选择文件：列出手机存储里的文档，勾选后点“确定”返回。
 *
 * <p>Extras: "MaxNumber" (int, how many may be ticked, 9 if absent) and "Suffix" (String[], the
 * extensions listed, lower case without the dot; doc, docx, xls, xlsx, ppt, pptx, pdf and txt if
 * absent). The list is always one flat list, newest first ("isNeedFolderList" is not read). The
 * ticked files come back with RESULT_OK as a {@code ArrayList<NormalFile>} under "ResultPickFILE",
 * in the order ticked; leaving with back gives RESULT_CANCELED.
 *
 * <p>The files are found through the media store and, when it gives none, by walking the external
 * storage.
 */
public class FilePickActivity extends BaseActivity {
    /**
     * The key names must match what callers put into the Intent and read from the result.
     */
    private static final String EXTRA_MAX_NUMBER = "MaxNumber";
    private static final String EXTRA_SUFFIX = "Suffix";
    private static final String RESULT_PICK_FILE = "ResultPickFILE";
    private static final int DEFAULT_MAX_NUMBER = 9;
    private static final String[] DEFAULT_SUFFIX = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt"};
    /**
     * Matched in onRequestPermissionsResult to recognise this request's answer.
     */
    private static final int REQUEST_READ_STORAGE = 1;
    /** How deep the walk of the external storage goes below its root. */
    private static final int MAX_WALK_DEPTH = 8;

    @BindView(R.id.file_pick_load_layout)
    LoadDataLayout mLoadDataLayout;
    @BindView(R.id.file_pick_recycler)
    RecyclerView mRecyclerView;

    /**
     * Always positive once initView has run.
     */
    private int mMaxNumber;
    /**
     * Lower-case extensions without the dot, compared against suffixOf's output, which is also
     * lower case.
     */
    private Set<String> mSuffixes;
    private final List<NormalFile> mFiles = new ArrayList<>();
    /** The ticked files, by path, in the order ticked. */
    private final Map<String, NormalFile> mSelected = new LinkedHashMap<>();
    private FileAdapter mAdapter;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_file_pick;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mMaxNumber = intent.getIntExtra(EXTRA_MAX_NUMBER, DEFAULT_MAX_NUMBER);
        // With 0 or less, toggle would refuse every tick, so such values fall back to 9.
        if (mMaxNumber <= 0) {
            mMaxNumber = DEFAULT_MAX_NUMBER;
        }
        String[] suffix = intent.getStringArrayExtra(EXTRA_SUFFIX);
        if (suffix == null || suffix.length == 0) {
            suffix = DEFAULT_SUFFIX;
        }
        // Null entries are skipped and case is folded, so PDF and null give just pdf.
        mSuffixes = new HashSet<>();
        for (String s : suffix) {
            if (s != null) {
                mSuffixes.add(s.toLowerCase(Locale.ROOT));
            }
        }

        setTitleTxt(getString(R.string.file_pick_title));
        setActionBarStyle(TitleBarLayout.ActionType.LEFT_IMG_RIGHT_TXT);
        TitleBarLayout titleBar = getBaseTitleBar();
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.vw_BgToolBar));
        titleBar.setTitleTxtColor(R.color.white);
        titleBar.setRightSideTxtColor(R.color.white);
        titleBar.setLeftSideTxtColor(R.color.white);
        // Shows the counter as 0 of the limit before anything loads.
        updateConfirm();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FileAdapter(R.layout.item_file_pick, mFiles);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                toggle(position);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // On TIRAMISU and later the check is skipped and loading starts at once. Below it, the
        // list shows loading until the answer reaches onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mLoadDataLayout.setStatus(LoadDataLayout.LOADING);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_READ_STORAGE);
        } else {
            loadFiles();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_STORAGE) {
            // An empty result (the request was interrupted) counts as a denial; either way
            // loadFiles runs next.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show(getString(R.string.file_pick_no_permission));
            }
            // Without the permission only the files the app may see anyway are listed.
            loadFiles();
        }
    }

    /** Finishes with the ticked files. */
    @Override
    public void actionRightClickEvent() {
        // With nothing ticked, the screen stays open and only a toast is shown.
        if (mSelected.isEmpty()) {
            ToastUtil.show(getString(R.string.file_pick_none));
            return;
        }
        Intent data = new Intent();
        // The map's values are copied into a new list, which keeps the order of ticking.
        data.putParcelableArrayListExtra(RESULT_PICK_FILE, new ArrayList<>(mSelected.values()));
        setResult(RESULT_OK, data);
        finish();
    }

    private void toggle(int position) {
        NormalFile file = mFiles.get(position);
        // Keyed by path, so unticking always works even at the limit. A new tick beyond the limit
        // shows a toast and leaves both the row and the counter unchanged.
        if (mSelected.containsKey(file.getPath())) {
            mSelected.remove(file.getPath());
        } else if (mSelected.size() >= mMaxNumber) {
            ToastUtil.show(getString(R.string.file_pick_max, mMaxNumber));
            return;
        } else {
            mSelected.put(file.getPath(), file);
        }
        // Only the touched row is rebound, so its check icon matches mSelected again.
        mAdapter.notifyItemChanged(position);
        updateConfirm();
    }

    private void updateConfirm() {
        // Formats the count and the limit together, for example 2 and 9.
        getBaseTitleBar().setRightTextString(getString(R.string.file_pick_confirm, mSelected.size(), mMaxNumber));
    }

    private void loadFiles() {
        mLoadDataLayout.setStatus(LoadDataLayout.LOADING);
        // The search reads the media store and the disk, so it runs on its own thread, and only
        // the finished list crosses back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<NormalFile> files = findFiles();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result that arrives after the screen has started finishing is dropped,
                        // not bound.
                        if (isFinishing()) {
                            return;
                        }
                        mFiles.clear();
                        mFiles.addAll(files);
                        mAdapter.notifyDataSetChanged();
                        // EMPTY when the search found nothing.
                        mLoadDataLayout.setStatus(mFiles.isEmpty() ? LoadDataLayout.EMPTY : LoadDataLayout.SUCCESS);
                    }
                });
            }
        }, "FilePick").start();
    }

    /** The documents with the wanted extensions, newest first. Runs off the main thread. */
    private List<NormalFile> findFiles() {
        // Maps each path to its last-modified time in milliseconds, filled by whichever source
        // runs and used only for sorting.
        Map<String, Long> modified = new LinkedHashMap<>();
        List<NormalFile> files = queryMediaStore(modified);
        // The walk runs only when the media store gave no files at all, so a single result from it
        // skips the walk.
        if (files.isEmpty()) {
            File root = Environment.getExternalStorageDirectory();
            if (root != null) {
                walk(root, 0, files, modified);
            }
        }
        final Map<String, Long> times = modified;
        Collections.sort(files, new Comparator<NormalFile>() {
            @Override
            public int compare(NormalFile a, NormalFile b) {
                // A path with no time counts as 0 and sorts to the end.
                long ta = times.containsKey(a.getPath()) ? times.get(a.getPath()) : 0L;
                long tb = times.containsKey(b.getPath()) ? times.get(b.getPath()) : 0L;
                // Newest first, with ties broken by name ignoring case. Times 2000 and 1000 put
                // the 2000 file first, and equal times put a.pdf before B.doc.
                return ta < tb ? 1 : (ta == tb ? a.getName().compareToIgnoreCase(b.getName()) : -1);
            }
        });
        return files;
    }

    private List<NormalFile> queryMediaStore(Map<String, Long> modified) {
        List<NormalFile> files = new ArrayList<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED};
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<>();
        // One LIKE term per extension, joined with OR; pdf and txt give two DATA LIKE ? terms with
        // the arguments %.pdf and %.txt.
        for (String suffix : mSuffixes) {
            if (selection.length() > 0) {
                selection.append(" OR ");
            }
            selection.append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
            args.add("%." + suffix);
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, projection, selection.toString(),
                    args.toArray(new String[0]), null);
            if (cursor == null) {
                return files;
            }
            Set<String> seen = new HashSet<>();
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 is the path, 1 the size, 2 the
                // modified time.
                String path = cursor.getString(0);
                // Skips null paths, paths already seen, and paths whose suffix isWanted rejects.
                if (path == null || !seen.add(path) || !isWanted(path)) {
                    continue;
                }
                File file = new File(path);
                // Drops rows whose path no longer exists or is not a plain file.
                if (!file.isFile()) {
                    continue;
                }
                files.add(new NormalFile(path, file.getName(), cursor.getLong(1)));
                // The media store gives seconds, so the value is scaled to milliseconds to match
                // File.lastModified, which the walk uses.
                modified.put(path, cursor.getLong(2) * 1000L);
            }
        } catch (RuntimeException e) {
            // No media store, or it refuses the query: the walk finds the files instead.
            files.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return files;
    }

    private void walk(File dir, int depth, List<NormalFile> files, Map<String, Long> modified) {
        // listFiles gives null for folders that cannot be read, and those are skipped.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Names starting with a dot are skipped, files and folders alike, so hidden folders
            // are never entered.
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                // The root is depth 0, so folders down to 8 levels below it are searched and
                // deeper ones are not.
                if (depth < MAX_WALK_DEPTH) {
                    walk(child, depth + 1, files, modified);
                }
            } else if (isWanted(child.getName())) {
                files.add(new NormalFile(child.getPath(), child.getName(), child.length()));
                modified.put(child.getPath(), child.lastModified());
            }
        }
    }

    private boolean isWanted(String name) {
        return mSuffixes.contains(suffixOf(name));
    }

    private static String suffixOf(String name) {
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf('/');
        // The dot must come after the last slash. So notes and /a.b/notes give an empty suffix,
        // Report.PDF gives pdf, and a trailing dot gives an empty suffix.
        return dot <= slash ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static int iconOf(String name) {
        switch (suffixOf(name)) {
            case "doc":
            case "docx":
                return R.mipmap.ic_word;
            case "xls":
            case "xlsx":
                return R.mipmap.ic_excel;
            case "ppt":
            case "pptx":
                return R.mipmap.ic_ppt;
            case "pdf":
                return R.mipmap.ic_pdf;
            default:
                // Any other suffix, including txt and extensions the caller adds, gets the text
                // icon.
                return R.mipmap.ic_txt;
        }
    }

    private class FileAdapter extends BaseQuickAdapter<NormalFile, BaseViewHolder> {
        FileAdapter(int layoutResId, List<NormalFile> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NormalFile item) {
            helper.setImageResource(R.id.file_pick_item_icon, iconOf(item.getName()));
            helper.setText(R.id.file_pick_item_name, item.getName());
            helper.setText(R.id.file_pick_item_size, Formatter.formatFileSize(mContext, item.getSize()));
            // The tick is read from mSelected on every bind, so rebound or recycled rows always
            // show the current state.
            helper.setImageResource(R.id.file_pick_item_check,
                    mSelected.containsKey(item.getPath()) ? R.mipmap.ic_check_out : R.mipmap.ic_uncheck);
        }
    }
}
