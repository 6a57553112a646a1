/*
 * Shows a user's photos in a four-column grid and, on the signed-in user's own profile, lets them
 * add photos by upload and delete them. Photos are picked in ImagePickerActivity, then each one is
 * compressed and uploaded on a background thread, and the returned URL is registered with the
 * album endpoint. albumList tracks the uploads still in flight, keyed by local path, until each
 * gets a server id or is dropped. When all uploads settle, or a delete reports success, event 30
 * is broadcast through AppEventCenter. This activity also observes that event and reloads the
 * profile, so its own broadcasts refresh the grid.
 */
package com.jallazo.busniess.mine.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.mine.MineCallbacks;
import com.jallazo.busniess.mine.api.PhotoReporter;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.dialog.PhotoOperatorDialog;
import com.jallazo.busniess.mine.request.IdsApi;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.mine.view.activity.adapter.UserPhotoAdapter;
import com.jallazo.common.imagepicker.bean.ImageInfo;
import com.jallazo.common.imagepicker.utils.GridNormalDividerItemDecoration;
import com.jallazo.common.imagepicker.utils.ImageCompressUtils;
import com.jallazo.common.imagepicker.view.activity.ImageGalleryActivity;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;
import com.jallazo.common.share.CosUploader;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.BackgroundExecutor;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class UserPhotoActivity extends BaseActivity implements View.OnClickListener, MineCallbacks.ResultListener, Observer {
    private TitleBar titleBar;
    private RecyclerView photoList;
    private UserPhotoAdapter photoAdapter;
    private TextView uploadButton;

    private boolean isSelfProfile;
    private UserProfileBean userProfile;
    private LoadingDialog loadingDialog;
    private IdsApi presenter;
    /**
     * Holds the current upload batch: each entry starts with its local path as picUrl and no id,
     * then gets the server URL and id on success or is removed on failure.
     */
    private List<UserProfileBean.UserAlbumBean> albumList = new ArrayList<UserProfileBean.UserAlbumBean>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userphoto);
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar_setting);
        titleBar.setTitelText("");
        titleBar.setRightViewVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        uploadButton = (TextView) findViewById(R.id.tv_upload_image_id);
        photoList = (RecyclerView) findViewById(R.id.rcl_userImage_list_id);
        StatisticsTracker.trackPage("");
    }

    private void initData() {
        uploadButton.setOnClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        photoList.setLayoutManager(gridLayoutManager);
        photoList.addItemDecoration(new GridNormalDividerItemDecoration(4, DensityUtils.dp2px(8)));
        // Tile width shares the screen minus 56dp of padding and gaps among four columns; for
        // example, 1080px wide at density 3 gives (1080 - 168) / 4 = 228px.
        final int width = (ScreenUtils.getScreenWidth((Context) context) - DensityUtils.dp2px(56)) / 4;
        photoAdapter = new UserPhotoAdapter(this, new UserPhotoAdapter.OnPhotoClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int type = photoAdapter.getPhotos().get(position).getType();
                // Type 1 is the "add photo" placeholder
                if (type == 1) {
                    openImagePicker();
                } else {
                   openPhotoGallery(position); 
                }
            }

            @Override
            public void onItemLongClick(View view, final int position) {

                // Delete and show actions are offered only on the user's own profile and never on
                // the add placeholder.
                if(isSelfProfile && photoAdapter.getPhotos().get(position).getType() != 1){
                    PhotoOperatorDialog dialog = new PhotoOperatorDialog(UserPhotoActivity.this);
                    dialog.setListener(new PhotoOperatorDialog.PhotoOperatorListener() {
                        @Override
                        public void onShow() {
                            openPhotoGallery(position);
                        }

                        @Override
                        public void onDelete() {
                            // Re-checks the bounds because the photo list may have been rebuilt
                            // between opening the dialog and choosing delete.
                            if (photoAdapter.getPhotos().size() > position) {
                                String id = photoAdapter.getPhotos().get(position).getId();
                                presenter.requestDeleteIds(id);
                            }
                        }
                    });
                    dialog.show();
                }
            }
        }, width);
        photoList.setAdapter(photoAdapter);

        Bundle bundle = getIntent().getExtras();
        // If there is data, update the page content
        if(bundle != null){
            userProfile = (UserProfileBean)bundle.getSerializable("tag_user_bean");
            if (userProfile != null) {
                String accid = userProfile.getAccid();
                // With no album data in the extras, the placeholder is shown right away and the
                // grid is rebuilt once the fetched profile arrives.
                if (userProfile.getAlbums() == null) {
                    addUploadBtn();
                    loadUserProfile(accid);
                } else {
                    setUserProfile(userProfile);
                }
                // addUploadBtn compares the account ids itself, so it works even though
                // isSelfProfile is set only after it runs.
                if (TextUtils.equals(UserSession.getAccid(), accid)) {
                    isSelfProfile = true;
                }
                if (isSelfProfile) {
                    uploadButton.setVisibility(View.VISIBLE);
                } else {
                    uploadButton.setVisibility(View.GONE);
                }
            }
        }
        // The activity is passed as both arguments, so delete outcomes come back through onResult.
        presenter = new IdsApi(this, this);
        // Paired with deleteObserver in onDestroy, so the activity stops receiving events once
        // destroyed.
        AppEventCenter.getInstance().addObserver(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_upload_image_id:
                StatisticsTracker.trackClick("");
                // The picker opens only when ClickUtils.isValidClick returns true.
                if (ClickUtils.isValidClick()) {
                    openImagePicker();
                } 
                break;
        }
    }

    // Show image preview page
    private void openPhotoGallery(int postion) {
        // Builds the gallery list from the profile's albums rather than the adapter. Adapter
        // positions still line up because the placeholder is always appended last.
        ArrayList<ImageInfo> list = new ArrayList<ImageInfo>();
        for (UserProfileBean.UserAlbumBean photo : userProfile.getAlbums()) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setUrl(photo.getPicUrl());
            list.add(imageInfo);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("image_index", postion);
        bundle.putSerializable("image_list", list);
        bundle.putSerializable("user_accid", userProfile.getAccid());
        ActivityNavigator.startActivity(context, ImageGalleryActivity.class, bundle);

        // The view is reported only when the index falls inside the album list.
        if (list.size() > postion) {
            ImageInfo imageBean = list.get(postion);
            PhotoReporter.reportPhoto(userProfile.getAccid(), "", imageBean.getUrl(),
                    list.size() + "", postion + "");
        }
    }

    // Enter the image selection page
    private void openImagePicker() {
        // Computed subtraction remaining
int size = 8;
if (userProfile != null && userProfile.getAlbums() != null) {
    // Limits the picker to the free slots out of eight; for example, five existing photos leave 3.
    // With no album data, all 8 are allowed.
    size = 8 - userProfile.getAlbums().size();
            }
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra("key_max_image_select_num", size);
        // Request code 2 is the one onActivityResult checks to start uploading.
        activity.startActivityForResult(intent, 2);
    }

    /*
    * Returns the image selection callback, then upload the image
    * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                List<String> list = data.getStringArrayListExtra("selectItems");
                if (list != null && list.size() > 0) {
                    // Starting a new batch discards any previous entries, so checkUploadsFinished
                    // only looks at this selection.
                    albumList.clear();
                    for(int i = 0; i < list.size(); i++){
                        UserProfileBean.UserAlbumBean albumBean = new UserProfileBean.UserAlbumBean();
                        albumBean.setPicUrl(list.get(i));
                        albumList.add(albumBean);
                    }
                    uploadImages(list);
                }
            }  
        }
    }

    @Override
    public void onResult(boolean isSuccess, String data) {
        // Receives the outcome of a delete request; success triggers the same refresh broadcast as
        // finished uploads.
        hideLoading();
        if (isSuccess) {
            // The Photo wall has been updated
            AppEventCenter.getInstance().notifyEvent(30);
        }
    }

    public void setUserProfile(UserProfileBean userProfile) {
        if (userProfile == null) {
            return;
        }
        this.userProfile = userProfile;
        // Clears the adapter's list in place before refilling it, so repeated loads don't
        // duplicate photos.
        photoAdapter.getPhotos().clear();
        
        if (userProfile.getAlbums() != null && userProfile.getAlbums().size() > 0) {
            photoAdapter.getPhotos().addAll(userProfile.getAlbums());
        }
        addUploadBtn();
    }

    // Add add image button
    private void addUploadBtn() {
        // The placeholder is added only for the signed-in user's own profile and only while fewer
        // than eight photos are shown, so a full album has no add tile.
        if (photoAdapter.getPhotos().size() < 8 && TextUtils.equals(UserSession.getAccid(), userProfile.getAccid())) {
            UserProfileBean.UserAlbumBean photo = new UserProfileBean.UserAlbumBean();
            photo.setType(1);
            photoAdapter.getPhotos().add(photo);
        }
        photoAdapter.notifyDataSetChanged();
    }
    // Pull user info
    private void loadUserProfile(String accid) {
        // An empty account id skips the request, and a failed fetch leaves the grid as it was.
        if (TextUtils.isEmpty(accid)) {
            return;
        }

        UserProfileApi.getInstance().fetchUserProfile(accid, new ResultCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean data) {
                setUserProfile(data);
            }

            @Override
            public void onFailure(int code, String msg) {
            
            }
        });
    }

    // batch upload
    private void uploadImages(final List<String> uploadPaths) {
        // The dialog is shown on the calling thread; the loop below only starts the compress and
        // upload work on the background executor.
        showLoading();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < uploadPaths.size(); i++){
                    final String uploadPath = uploadPaths.get(i);
                    File file = ImageCompressUtils.compress(uploadPath);
                    // Falls back to the original file when compression returns null.
                    String path = file != null ? file.getAbsolutePath() : uploadPath;
                    CosUploader.getInstance().upload(path, new CosUploader.UploadCallback() {
                        @Override
                        public void onSuccess(String imageUrl) {
                            // The original local path is passed along so later steps can find this
                            // photo's albumList entry.
                            submitUploadedImage(uploadPath, imageUrl);
                        }

                        @Override
                        public void onFailure() {
                            // A failed upload drops its entry, then re-checks, so the loading
                            // dialog can close even when every photo fails.
                            ToastUtils.show(R.string.photo_upload_error);
                            removeUploadedImage(uploadPath);
                            checkUploadsFinished();
                        }
                    });
                }
            }
        });
    }

    // Uploaded picture processing
    private void submitUploadedImage(final String uploadPath, String imageUrl) {
        Map<String, String> map = new HashMap<>();
        map.put("", imageUrl);
        HttpClient.request(UrlConfig.addAlbumUrl, map, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                // Every outcome below ends by calling checkUploadsFinished, so the loading dialog
                // closes once the last photo settles.
                if (TextUtils.isEmpty(data)){
                    ToastUtils.show(R.string.photo_upload_error);
                    removeUploadedImage(uploadPath);
                    checkUploadsFinished();
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    String message = json.optString("message");
                    String code = json.optString("code");
                    // Code "0" means success; the nested data object supplies the final URL and
                    // the album id.
                    if ("0".equals(code)) {
                        String body = json.optString("data");
                        if (!StringUtils.isEmpty(body)) {
                            JSONObject jsonObject = new JSONObject(body);
                            String url = jsonObject.optString("url");
                            String id = jsonObject.optString("");
                            // Setting the id marks this entry as finished for
                            // checkUploadsFinished.
                            updateUploadedImage(uploadPath, url, id);
                            ToastUtils.show(R.string.photo_upload_success);
                        }
                    } else {
                        // A non-zero code drops the entry and shows the server's message when one
                        // is given.
                        removeUploadedImage(uploadPath);
                        if (!StringUtils.isEmpty(message))
                            ToastUtils.show(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(R.string.photo_upload_error);
                    removeUploadedImage(uploadPath);
                }
                checkUploadsFinished();
            }
        });
    }

    // Remove upload failed image path
    private void removeUploadedImage(String uploadPath) {
        int index = 0;
        // Linear search by local path; only the first match is removed.
        for(int i = 0; i < albumList.size(); i++){
            if (TextUtils.equals(albumList.get(i).getPicUrl(), uploadPath)) {
                index = i;
                break;
            }
        }
        if(index < albumList.size()){
            albumList.remove(index);
        }
    }

    // Updated the path after image upload
    private void updateUploadedImage(String uploadPath, String url, String id) {
        // Matching stops at the first entry with this local path. Since that entry's picUrl then
        // becomes the server URL, a second pick of the same path would match the next entry.
        for(int i = 0; i < albumList.size(); i++){
            UserProfileBean.UserAlbumBean userAlbumBean = albumList.get(i);
            if (TextUtils.equals(userAlbumBean.getPicUrl(), uploadPath)) {
                userAlbumBean.setPicUrl(url);
                userAlbumBean.setId(id);
                break;
            }
        }
    }

    // Hide the loading dialog once every upload has finished
    private void checkUploadsFinished() {

        if (isActivityDestroyed()) {
            return;
        }

        boolean isAllFinished = true;
        boolean isSuccessful = false;
        // An entry with an empty id is still in flight. For example, with three picks where one
        // fails and two get ids, the list holds two finished entries, so the dialog hides and
        // event 30 fires.
        if (albumList.size() > 0) {
            for (int i = 0; i < albumList.size(); i++) {
                if (StringUtils.isEmpty(albumList.get(i).getId())) {
                    isAllFinished = false;
                    break;
                }
            }
            isSuccessful = true;
        } else {
            // An empty list means every upload failed or was removed, so the dialog hides without
            // a refresh broadcast.
            isAllFinished = true;
            isSuccessful = false;
        }
        if (isAllFinished) {
            hideLoading();
            if (isSuccessful) {
                AppEventCenter.getInstance().notifyEvent(30);
            }
        }
    }

    // Display the upload loading dialog
    private void showLoading() {
        // Skipping dialog work after destruction avoids showing a dialog on a destroyed window
        // when callbacks arrive late.
        if (isActivityDestroyed()) {
            return;
        }

        // The dialog is created once and reused for later batches.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.setMessage("");
        }
        loadingDialog.setMessage("");
        loadingDialog.show();
    }

    private void hideLoading() {
        if (isActivityDestroyed()) {
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Reloads the signed-in user's profile rather than the one passed in the extras.
        if (arg instanceof AppEvent && ((AppEvent) arg).getType() == 30) {
            loadUserProfile(UserSession.getAccid());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppEventCenter.getInstance().deleteObserver(this);
    }
}
