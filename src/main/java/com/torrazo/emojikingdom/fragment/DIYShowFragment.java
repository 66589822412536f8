/*
 * Lists the DIY emoji image files in the storage directory in a four-column grid, newest first.
 * Tapping an item opens a send dialog once write-storage permission is granted. onCreateView
 * inflates and binds the view once, and initViews wires up the adapter and starts LoadPathsTask.
 * That task scans on a background thread into scannedPaths, then copies the result into pathList
 * on the UI thread. pathList is only cleared and refilled, never reassigned, so the list object
 * given to the adapter and the dialog stays the same. onResume reloads when a preference flag asks
 * for it, and openEditor hands the current paths to the edit screen.
 */
package com.torrazo.emojikingdom.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.CollectDIYEditActivity;
import com.torrazo.emojikingdom.adapter.CollectDiyAdapter;
import com.torrazo.emojikingdom.base.BaseFragment;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.dialog.SendEmojiDialogInCollectDiy;
import com.torrazo.emojikingdom.permission.PermissionUtil;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DIYShowFragment extends BaseFragment {
    private ArrayList<String> pathList;
    /**
     * Receives the scan results off the UI thread. onPreExecute gives each run a fresh list.
     */
    private ArrayList<String> scannedPaths;
    private CollectDiyAdapter adapter;
    private SendEmojiDialogInCollectDiy sendDialog;
    /**
     * Kept so that onPermissionsGranted can send the same item the user tapped before the
     * permission prompt.
     */
    private int clickedPosition;
    private View rootView;

    @BindView(R.id.collectDiy_recyclerView)
    RecyclerView collectDiy_recyclerView;
    @BindView(R.id.ll_notFound)
    LinearLayout ll_notFound;
    @BindView(R.id.tv_tip)
    TextView tv_tip;

    /**
     * The first onResume follows initViews, which has already started a load, so that resume skips
     * the reload.
     */
    private boolean isFirstResume = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached across onCreateView calls. A reused view must be detached from its
        // old parent before it is returned, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_diyshow, container, false);
            ButterKnife.bind(this, rootView);
            initViews();
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: on the first resume the else branch only clears isFirstResume, and a set flag
        // stays set. On a later resume with the flag set, the flag is cleared and the list
        // reloads.
        if (AppPrefs.isRefreshCollectDiy() && !isFirstResume) {//自己手动更新数据
            AppPrefs.setRefreshCollectDiy(false);
            new LoadPathsTask().execute(0);
        }else{
            isFirstResume = false;
        }
    }

    private void initViews() {
        tv_tip.setText("没有DIY表情！");
        pathList = new ArrayList<>();
        collectDiy_recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        adapter = new CollectDiyAdapter(pathList);
        if (com.torrazo.emojikingdom.config.AppPrefs.isLoadAnimation()) {
            adapter.openLoadAnimation(2);
        }
        collectDiy_recyclerView.setAdapter(adapter);
        adapter.notifyDataChangedAfterLoadMore(false);
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clickedPosition = position;
                // A true return sends immediately. Otherwise the send waits for
                // onPermissionsGranted with the same request code, 20.
                if (PermissionUtil.requestPermissions(DIYShowFragment.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        20)) {
                    sendEmoji(clickedPosition);
                }
            }
        });
        // The first scan runs only when external storage is mounted. If it is not, the list stays
        // empty until a flagged onResume reloads it.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File rootDir = Environment.getExternalStorageDirectory();
            new LoadPathsTask().execute(0);
        }
        sendDialog = new SendEmojiDialogInCollectDiy(getActivity(), pathList);
    }

    /**
     * With an empty list a toast is shown instead. Otherwise the current paths go to the edit
     * screen under the key "diy_path_list".
     */
    public void openEditor() {
        if (pathList.size() > 0) {
            Intent intent = new Intent(getActivity(), CollectDIYEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("diy_path_list", pathList);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ToastUtil.show(getActivity(), "没有DIY表情");
        }
    }

    /**
     * Fills a separate list in the background, then replaces the shown list, updates visibility
     * and the adapter on the UI thread.
     */
    class LoadPathsTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Runs on the UI thread before doInBackground. Without a new list here, each reload would
         * append to the previous scan's results.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            scannedPaths = new ArrayList<>();
        }


        @Override
        protected Integer doInBackground(Integer... params) {
            // Appends into scannedPaths from the background thread; pathList and the adapter are
            // updated only in onPostExecute.
            scanDirectory(StoragePaths.DIY_DIR);
            return null;
        }

        /**
         * Runs on the UI thread. The empty view and the grid are toggled so that exactly one of
         * them is visible.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            pathList.clear();
            pathList.addAll(scannedPaths);
            if (pathList.size() > 0) {
                ll_notFound.setVisibility(View.GONE);
                collectDiy_recyclerView.setVisibility(View.VISIBLE);
            } else {
                ll_notFound.setVisibility(View.VISIBLE);
                collectDiy_recyclerView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Not recursive: only the direct children of dirPath are read. A missing directory adds
     * nothing, so the empty view is shown.
     */
    private void scanDirectory(String dirPath) {
        File file = new File(dirPath);
        if (file.exists()) {
            File[] tempFiles = file.listFiles(imageFilter);
            // listFiles returns null when the path is not a readable directory
            if (tempFiles == null) {
                return;
            }
            // The array is copied into a List so that Collections.sort can order it.
            List<File> files = new ArrayList<>();
            for (File f : tempFiles) {
                files.add(f);
            }
            Collections.sort(files, new ModifiedTimeComparator());
            for (File f : files) {
                // Drops entries that pass the name filter but are not regular files, such as a
                // directory named "a.png".
                if (f == null || !f.isFile()) {
                    continue;
                }
                scannedPaths.add(f.getAbsolutePath());
            }
        }
    }

    private void sendEmoji(int position) {
        sendDialog.showEmojiAt(position);
    }

    /**
     * Matches the extension after lowercasing the name. For example, "Smile.GIF" becomes
     * "smile.gif" and is accepted, while "x.webp" is rejected.
     */
    private FileFilter imageFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String filename = pathname.getName().toLowerCase();
            return filename.endsWith(".gif")
                    || filename.endsWith(".png")
                    || filename.endsWith(".jpg")
                    || filename.endsWith(".jpeg");
        }
    };

    // Newest files first
    private class ModifiedTimeComparator implements Comparator<File> {
        @Override
        public int compare(File object1, File object2) {
            return compareLastModified(object1, object2);
        }

        public int compareLastModified(File object1, File object2) {
            // The arguments are swapped to get descending order. With object1 modified at 1000 and
            // object2 at 2000, the result is Long.compare(2000, 1000) = 1, so the newer object2
            // sorts first. Equal times return 0, and the stable sort keeps their listing order.
            return Long.compare(object2.lastModified(), object1.lastModified());
        }
    }

    @Override
    protected void onPermissionsGranted(int requestCode, String[] perms) {
        super.onPermissionsGranted(requestCode, perms);
        // 20 is the request code used in the item click listener, so only that request resends the
        // stored position.
        if (requestCode == 20) {
            sendEmoji(clickedPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
