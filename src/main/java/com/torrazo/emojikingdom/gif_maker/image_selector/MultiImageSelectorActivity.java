/*
 * Hosts the image grid (MultiImageFragment) and reacts to its callbacks. It reads the selection
 * mode, limit and a starting selection from its Intent and passes them to the fragment in a
 * Bundle. The chosen paths live in selectedPaths, which the fragment updates through
 * onImageSelected and onImageUnselected. In multi mode the commit button turns the selection into
 * a GIF on a background task and opens DiySendAndSaveActivity with the result. A single selection
 * opens DiyMakingFromPicActivity, and a camera shot returns the list to the caller and finishes.
 */
package com.torrazo.emojikingdom.gif_maker.image_selector;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.DiyMakingFromPicActivity;
import com.torrazo.emojikingdom.config.StoragePaths;
import com.torrazo.emojikingdom.dialog.LoadingDialogManager;
import com.torrazo.emojikingdom.gif_maker.DiySendAndSaveActivity;
import com.torrazo.emojikingdom.gif_maker.encode.GifMaker;
import com.torrazo.emojikingdom.gif_maker.image_selector.multi_image_selector.MultiImageFragment;
import com.torrazo.emojikingdom.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiImageSelectorActivity extends AppCompatActivity implements MultiImageFragment.ImageSelectListener {

    /**
     * Intent extra keys shared with callers and forwarded to the fragment; EXTRA_RESULT carries
     * the path list back after a camera shot.
     */
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_DEFAULT_DIY = "default_diy";
    public static final String EXTRA_SHOW_GIF = "show_gif";

    /**
     * Values of EXTRA_SELECT_MODE: single mode hides the commit button, multi mode shows it.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * Chosen image paths in selection order; the GIF frames follow this order. onCreate may
     * replace it with the Intent's default list or with saved state.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    private static final String STATE_SELECTED_PATHS = "state_selected_paths";

    /**
     * Upper bound shown on the commit button and sent to the fragment; it is 9 when the Intent has
     * none.
     */
    private int maxSelectCount = 9;

    TextView commitButton;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_maker_activity_mis);
        commitButton = (TextView) findViewById(R.id.commit);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Needs toolbar to be looked up first, since initToolBar does nothing when it is null.
        initToolBar();

        Intent intent = getIntent();
        maxSelectCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        int mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        boolean showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        boolean defaultDIy = intent.getBooleanExtra(EXTRA_DEFAULT_DIY, true);

        if (mode == MODE_MULTI && intent.hasExtra(EXTRA_DEFAULT_SELECTED_LIST)) {
            selectedPaths = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        }
        // Saved state is read after the Intent list, so after recreation the user's latest
        // selection overrides the caller's default.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_SELECTED_PATHS)) {
            selectedPaths = savedInstanceState.getStringArrayList(STATE_SELECTED_PATHS);
        }
        if (mode == MODE_MULTI) {
            updateCommitButton(selectedPaths);
            commitButton.setVisibility(View.VISIBLE);
            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while nothing is selected, matching the disabled state set
                    // by updateCommitButton.
                    if(selectedPaths !=null && selectedPaths.size() >0){
                        startGifCreation();
                    }
                }
            });
        } else {
            commitButton.setVisibility(View.GONE);
        }

        // The FragmentManager re-adds the fragment itself after recreation, so it is created only
        // on a first launch; adding it again would stack a second grid.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_SELECT_COUNT, maxSelectCount);
            bundle.putInt(EXTRA_SELECT_MODE, mode);
            bundle.putBoolean(EXTRA_SHOW_CAMERA, showCamera);
            bundle.putBoolean(EXTRA_SHOW_GIF, intent.getBooleanExtra(EXTRA_SHOW_GIF, false));
            bundle.putBoolean(EXTRA_DEFAULT_DIY, defaultDIy);
            // The fragment receives the current selection as its starting state under the key
            // default_result.
            bundle.putStringArrayList("default_result", selectedPaths);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.image_grid, Fragment.instantiate(this, MultiImageFragment.class.getName(), bundle))
                    .commit();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(STATE_SELECTED_PATHS, selectedPaths);
    }

    private void startGifCreation() {
        // The millisecond timestamp gives each run a distinct file name, which createGif places
        // under the temporary folder.
        new GifCreateTask(selectedPaths).execute(System.currentTimeMillis() + ".gif");
    }


    /**
     * 异步gif制作
     */
    class GifCreateTask extends AsyncTask<String, Object, String> {
        private List<String> imagePaths;

        public GifCreateTask(List<String> imagePaths) {
            // Keeps a reference to the activity's list rather than a copy, so selection changes
            // made while encoding runs reach this task.
            this.imagePaths = imagePaths;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialogManager.getInstance().showCancelable(MultiImageSelectorActivity.this, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Cancelling the dialog cancels the task with interruption; AsyncTask then
                    // skips onPostExecute, so onGifCreated does not run for a cancelled task.
                    GifCreateTask.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {
            return createGif(strings);
        }

        @Override
        protected void onPostExecute(String string) {
            onGifCreated(string);
        }

        protected String createGif(String[] strings) {
            // Frames are 300x300 pixels, each shown for 1000 ms; the returned value is the full
            // output path.
            return GifMaker.saveGifFromFiles(
                    StoragePaths.TEMP_DIR + strings[0],
                    imagePaths,
                    1000,
                    300,
                    300 //表示Bitmap的宽高
            );
        }

        protected void onGifCreated(String result) {
            LoadingDialogManager.getInstance().dismiss();
            // An empty result is shown as a failure toast. Otherwise the GIF path is handed to the
            // send-and-save screen with the GIF-maker type.
            if (TextUtils.isEmpty(result)) {
                ToastUtil.show(MultiImageSelectorActivity.this, "生成gif图失败");
            } else {
                Intent intent = new Intent(MultiImageSelectorActivity.this, DiySendAndSaveActivity.class);
                intent.putExtra(DiySendAndSaveActivity.IMG_PATH, result);
                intent.putExtra(DiySendAndSaveActivity.TYPE, DiySendAndSaveActivity.TYPE_GIF_MAKER);
                startActivity(intent);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow reports the selection as cancelled and closes the screen.
                setResult(RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initToolBar() {
        if (toolbar != null) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.theme));
            toolbar.setTitle(R.string.select_images);
            toolbar.setTitleTextColor(getResources().getColor(R.color.text_color_title));
            // setSupportActionBar must run before getSupportActionBar can return this toolbar's
            // action bar.
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_fanhui);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    private void updateCommitButton(ArrayList<String> mSelectedImages) {
        int size = 0;
        // With nothing selected the button is disabled and the count is 0. The final label is
        // formatted from the done text, the count and maxSelectCount, for example 3 of 9.
        if (mSelectedImages == null || mSelectedImages.size() <= 0) {
            commitButton.setText(R.string.mis_action_done);
            commitButton.setEnabled(false);
        } else {
            size = mSelectedImages.size();
            commitButton.setEnabled(true);
        }
        commitButton.setText(getString(R.string.mis_action_button_string,
                getString(R.string.mis_action_done),
                size,
                maxSelectCount));
    }


    @Override
    public void onSingleImageSelected(String path) {
        Intent data = new Intent(this, DiyMakingFromPicActivity.class);
        // A single selection replaces the list with just this path and opens the editing screen
        // marked as coming from the album; this activity stays open behind it.
        selectedPaths.clear();
        selectedPaths.add(path);
        data.putExtra(DiyMakingFromPicActivity.IMG_URL_OR_PATH, path);
        data.putExtra(DiyMakingFromPicActivity.IMG_FROM, DiyMakingFromPicActivity.IMG_FROM_ALBUM);
        startActivity(data);
    }

    @Override
    public void onImageSelected(String path) {
        // The contains check keeps a path from being listed twice if the fragment reports it
        // again.
        if (!selectedPaths.contains(path)) {
            selectedPaths.add(path);
        }
        updateCommitButton(selectedPaths);
    }

    @Override
    public void onImageUnselected(String path) {
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        }
        updateCommitButton(selectedPaths);
    }

    @Override
    public void onCameraShot(File imageFile) {
        // The media scan broadcast lets the gallery index the new photo. The shot is appended to
        // the current selection, and the whole list is returned as the result before the activity
        // finishes.
        if (imageFile != null) {
            // notify system the image has change
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
            // return the result Intent
            Intent data = new Intent();
            selectedPaths.add(imageFile.getAbsolutePath());
            data.putStringArrayListExtra(EXTRA_RESULT, selectedPaths);
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
