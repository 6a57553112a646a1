/*
 * Image page of the picker: a three-column grid of photos backed by an ImagePickerAdapter that
 * shares this class's files list. onFinished queries all images off the UI thread, builds albums,
 * then on the UI thread fills files from the first album, optionally with a camera placeholder in
 * front. onPageSelected swaps in another album's files. Tapping the placeholder requests storage
 * and camera permissions and starts the camera with request code 1; tapping a photo either returns
 * it at once in camera mode or opens the preview with request code 2. The host activity must pass
 * those results to onActivityResult.
 */
package com.jallazo.common.imagepicker.view.pager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.common.imagepicker.bean.Album;
import com.jallazo.common.imagepicker.bean.MediaFile;
import com.jallazo.common.imagepicker.loader.AlbumBuilder;
import com.jallazo.common.imagepicker.loader.ImageQuery;
import com.jallazo.common.imagepicker.utils.GridNormalDividerItemDecoration;
import com.jallazo.common.imagepicker.utils.SelectedMediaHolder;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;
import com.jallazo.common.imagepicker.view.activity.ImagePreviewActivity;
import com.jallazo.common.imagepicker.view.adapter.ImagePickerAdapter;
import com.jallazo.lib.common.utils.BackgroundExecutor;
import com.jallazo.lib.common.utils.ClickUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerPager extends BasePickerPager {

    private Activity activity;
    private int maxSelect;
    private boolean fromCamera;
    private boolean showCameraItem;
    /**
     * Receives selection counts and album lists.
     */
    private ImagePickerActivity.SelectionListener listener;

    /**
     * Shared by reference with the adapter; every change here is followed by notifyDataSetChanged.
     */
    private ArrayList<MediaFile> files = new ArrayList<>();
    /**
     * Empty until the background load in onFinished completes.
     */
    private ArrayList<Album> albums = new ArrayList<>();

    /**
     * Album last chosen through onPageSelected; reported again in onPageShow.
     */
    private int currentAlbumIndex = 0;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ImagePickerAdapter adapter;

    private boolean isForSend;//是否为发表动态/说说前选图

    /**
     * Set just before the camera is launched and read back in onActivityResult for request code 1.
     */
    private String cameraImagePath;//拍照保存路径

    public ImagePickerPager(FragmentActivity activity, int maxSelect, boolean fromCamera, boolean showCameraItem, ImagePickerActivity.SelectionListener listener) {
        super(activity);
        this.activity = activity;
        this.maxSelect = maxSelect;
        this.fromCamera = fromCamera;
        this.showCameraItem = showCameraItem;
        this.listener = listener;
        // Type 1 marks this pager for callers of getType.
        this.type = 1;

        initView();
    }

    private void initView() {
        inflate(activity, R.layout.page_image_pick, this);
        recyclerView = findViewById(R.id.recyclerView);

        layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridNormalDividerItemDecoration(3, DensityUtils.dipToPx(4)));
        // fromCamera is passed as the adapter's showCamera flag, so in camera mode check icons are
        // hidden and a tap on a photo picks it directly.
        adapter = new ImagePickerAdapter(activity, files, maxSelect, fromCamera);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemActionListener(new ImagePickerAdapter.OnItemActionListener() {
            @Override
            public void onSelectCountChanged(int count) {
                if (listener != null)
                    listener.onCountChanged(count);
                // Rebinds every cell so the dimming of unselected cells follows the new count.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemClick(View v, int position) {
                if(!ClickUtils.canClick()){
                    return;
                }
                // Type 3 is the camera placeholder added in onFinished.
                if (files.get(position).getType() == 3) {
                    openCamera();
                } else {
                    if (fromCamera){//从拍照拉取才确认
                        // Camera mode skips the selection: it returns a one-path list under
                        // selectItems with RESULT_OK and closes the activity.
                        ArrayList<String> images = new ArrayList<>();
                        images.add(files.get(position).getPath());
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("selectItems", images);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }else {
                        openPreview(position);
                    }
                }
            }
        });

        // Read once when the view is built; forwarded to the preview screen.
        isForSend = this.activity.getIntent().getBooleanExtra("key_is_for_send", false);
    }

    /**
     * Index, cap, current selection and isForSend travel as extras, while the full file list goes
     * through the SelectedMediaHolder singleton as a copy. The position indexes files including
     * any placeholder at index 0, so it lines up with the list handed over.
     */
    private void openPreview(int position){
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("deal_type", "deal_type_select");

        intent.putExtra("image_index", position);
        intent.putExtra("max_select_num", maxSelect);
        intent.putExtra("selected_image_list", adapter.getSelectedFiles());
        //发表动态/说说界面跳过来的。
        intent.putExtra("key_is_for_send", isForSend);

        SelectedMediaHolder.getInstance().setMediaList(new ArrayList<>(files));
        // Request code 2 is handled in onActivityResult, where the preview's selection is adopted.
        activity.startActivityForResult(intent, 2);
    }

    /**
     * Scans from index 0 for the first file whose isSelected flag is set and previews it. Does
     * nothing when no file is flagged.
     */
    public void previewFirstSelected(){
        int firstPosition = -1;
        for (int i = 0;i < files.size();i++){
            if (files.get(i).isSelected()){
                firstPosition = i;
                break;
            }
        }
        if (firstPosition != -1){
            openPreview(firstPosition);
        }
    }

    @Override
    public void onFinished() {
        // The media query runs on a background thread; albums, files and the adapter are touched
        // only inside runOnUiThread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<Album> imageAlbums = new ArrayList<>();
                // A null result is treated as no albums.
                List<Album> albums = getImage();
                if (albums != null) {
                    imageAlbums.addAll(albums);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<MediaFile> files = null;
                        // When no album comes back, albums and files keep their previous contents
                        // and the listener is not called.
                        if (imageAlbums.size() > 0) {
                            ImagePickerPager.this.albums.clear();
                            ImagePickerPager.this.albums.addAll(imageAlbums);
                            files = ImagePickerPager.this.albums.get(0).getFiles();
                        }
                        if (files != null) {
                            ImagePickerPager.this.files.clear();
                            ImagePickerPager.this.files.addAll(files);
                            if (showCameraItem) {
                                MediaFile cameraMediaFile = new MediaFile();
                                cameraMediaFile.setType(3);
                                // The placeholder is inserted only here at index 0, so an album
                                // switch through onPageSelected does not include it.
                                ImagePickerPager.this.files.add(0, cameraMediaFile);
                            }
                            adapter.notifyDataSetChanged();
                            if (listener != null)
                                listener.onFolderListLoaded(ImagePickerPager.this.albums, 0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the background thread started in onFinished.
     */
    private List<Album> getImage() {
        ImageQuery imageQuery = new ImageQuery(activity);
        return AlbumBuilder.buildAlbums(imageQuery.queryAll());
    }

    private void openCamera() {
        // Storage permissions are requested first with code 2, and camera permissions with code 4
        // only after they are granted. Each denial opens the settings prompt with the matching
        // code.
        final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionManager.getInstance().requestPermissions(activity, permissions, 2, new PermissionCallback() {
            @Override
            public void onGranted() {
                PermissionManager.getInstance().requestPermissions((Activity) activity, PermissionManager.cameraPermissions, 4, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        try {
                            if (fromCamera){
                                // The photo goes into a Pictures folder on external storage as
                                // IMG_<current millis>.jpg; mkdir creates only that one level.
                                File file = new File(Environment.getExternalStorageDirectory(), "Pictures");

                                if (!file.exists()) {
                                    file.mkdir();
                                }
                                cameraImagePath = file.getAbsolutePath() + "/" + "IMG_" + System.currentTimeMillis() + ".jpg";
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                File f = new File(cameraImagePath);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Uri uriForFile = FileProvider.getUriForFile(AppContext.getContext(), AppContext.getContext().getPackageName() + ".fileprovider",f);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,uriForFile);
                                }
                                else
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                                activity.startActivityForResult(intent, 1);
                            }else {
                                File file = new File(Environment.getExternalStorageDirectory(), "Pictures");
                                if (!file.exists()) {
                                    file.mkdir();
                                }
                                cameraImagePath = file.getAbsolutePath() + "/" + "IMG_" + System.currentTimeMillis() + ".jpg";
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                File f = new File(cameraImagePath);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Uri uriForFile = FileProvider.getUriForFile(AppContext.getContext(), AppContext.getContext().getPackageName() + ".fileprovider",f);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,uriForFile);
                                }
                                else
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                                activity.startActivityForResult(intent, 1);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.getInstance().promptSettings((Activity) activity, 4);
                    }
                });
            }

            @Override
            public void onDenied() {
                PermissionManager.getInstance().promptSettings((Activity) activity, 2);
            }
        });
    }

    @Override
    public void onPageSelected(int index) {
        // Stored so onPageShow can report the same album later.
        currentAlbumIndex = index;

        // index must be within albums, which is empty until onFinished has delivered its result.
        ArrayList<MediaFile> files = albums.get(index).getFiles();
        if (files != null) {
            this.files.clear();
            this.files.addAll(files);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearSelection() {
        adapter.clearSelection();
    }

    @Override
    public ArrayList<MediaFile> getSelectFileList() {
        return adapter.getSelectedFiles();
    }

    @Override
    public void onPageShow(boolean isShow) {
        super.onPageShow(isShow);
        if (listener != null)
            listener.onFolderListLoaded(albums, currentAlbumIndex);
    }

    /**
     * Only RESULT_OK is handled; canceled results leave all state unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1){
                if (TextUtils.isEmpty(cameraImagePath)){
                    return;
                }

                // Asks the media scanner to index the new photo so that other apps list it.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + cameraImagePath)));
                File file = new File(cameraImagePath);
                // The file is checked before it is returned; if it is missing, a toast is shown
                // and the picker stays open.
                if (file.exists()){
                    ArrayList<String> images = new ArrayList<>();
                    images.add(cameraImagePath);
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("selectItems", images);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }else {
                    ToastUtils.showToast("图片异常");
                }
            }else if (requestCode == 2){
                // key_type defaults to 1, so a result without it counts as a selection; data must
                // be non-null here.
                int key_type = data.getIntExtra("key_type", 1);

                if (key_type == 1){//选择
                    List<MediaFile> selectedImageList = (List<MediaFile>) data.getSerializableExtra("selected_image_list");
                    if (selectedImageList != null){
                        // setData replaces the adapter's selection and reports the count, and the
                        // listener above then rebinds the grid.
                        adapter.setData(selectedImageList);
                    }
                }
            }
        }
    }

}
