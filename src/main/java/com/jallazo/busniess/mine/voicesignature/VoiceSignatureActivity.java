/*
 * Screen for recording and uploading a voice signature. On creation it fetches a list of suggested
 * texts to read aloud, shows a random one and lets the change button switch to a different one.
 * When the record view saves a clip, the path and the length divided by 1000 go to a
 * SignatureUploader; on success onUploadFinished returns the path to the caller as the result and
 * closes the screen. The mode sent with the upload is "edit" when the starting intent carries a
 * non-empty voiceuri extra, otherwise "add".
 */
package com.jallazo.busniess.mine.voicesignature;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xyz.wocwoc.R;
import com.jallazo.business.AppConfig;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogs;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.im.view.AudioRecordView;
import com.jallazo.busniess.mine.bean.SignerContent;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 语音签名
 */

public class VoiceSignatureActivity extends BaseActivity implements View.OnClickListener, VoiceSignatureContract.Callback{

    private TitleBar titleBar;
    private TextView contextText;
    private LinearLayout changeButton;
    private AudioRecordView recordView;
    private LoadingDialog loadingDialog;
    private String mode = "add";
    private SignatureUploader uploader;
    /**
     * True from the start of an upload until onUploadFinished, so a second save during an upload
     * is refused with a toast.
     */
    private boolean uploading;

    /**
     * Suggested texts from the server; currentIndex points at the one shown.
     */
    private List<SignerContent> signerContents = new ArrayList<>();
    private int currentIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voicesignature);

        initViews();
        initData();

        EventTracker.trackEvent("");
        EventTracker.trackEvent("");
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar_setting);
        contextText = findViewById(R.id.tv_voice_context_id);
        changeButton = findViewById(R.id.rl_change);
        recordView = findViewById(R.id.record_view);
        recordView.setRecordLimitDuration(60 * 1000);
        changeButton.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor(""), DensityUtil2.dpToPx(20)));
        changeButton.setOnClickListener(this);
    }

    private void initData() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("voiceuri"))) {
            mode = "edit";
        }
        titleBar.setRightBtnVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        // The texts load asynchronously; until onSignersLoaded fills the list, the change button
        // does nothing because the list is empty.
        loadSigners();

        recordView.setOnRecordListener(new AudioRecordView.RecordCallback() {
            @Override public void onRecordStart() {
                EventTracker.trackAction("");
            }
            @Override public void onRecordSave(String filePath, int time) {
                // Integer division drops the remainder, e.g. 4500 becomes 4.
                uploadSignature(filePath, time/1000);
            }
            @Override public void onRecordFinish() { }
            @Override public void onRecordReset() { }
        });
    }

    private void uploadSignature(String filePath, int time){
        if (TextUtils.isEmpty(filePath)){
            ToastUtil.show("还未录制语音签名");
            return;
        }
        if (uploading){
            ToastUtil.show("");
            return;
        }
        uploading = true;
        // The uploader is created on first use and reused, with this activity as its callback.
        if (null == uploader){
            uploader = new SignatureUploader(this, this);
        }
        showLoading();
        uploader.upload(filePath, mode, time + "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_change){
            EventTracker.trackAction("");
            if (signerContents.size() > 0){
                Random random = new Random();
                // nextInt(size + 1) % size folds the extra top value onto 0, e.g. size 3 draws 0,
                // 1, 2 or 3, and 3 becomes 0.
                int nextIndex = random.nextInt(signerContents.size() + 1) % signerContents.size();
                // A repeat of the shown text moves to the next index, wrapping, e.g. size 3 and
                // current 2 gives 0; with a single text the index stays 0 and the text never
                // changes.
                if (nextIndex == currentIndex){
                    nextIndex++;
                    nextIndex = nextIndex % signerContents.size();
                }
                contextText.setText(signerContents.get(nextIndex).getMsg());
                currentIndex = nextIndex;
            }
        }
    }

    @Override
    public void onUploadFinished(boolean success, String filePath) {
        hideLoading();
        if (success){
            ToastUtil.show("语音签名上传成功，请耐心等待审核");
            Intent intent = new Intent();
            intent.putExtra("voiceuri", filePath);
            setResult(RESULT_OK, intent);
            finish();
        }else{
            ToastUtil.show("语音签名上传失败");
        }
        // Cleared after either outcome, so after a failed upload a new save can start another
        // upload.
        uploading = false;
    }

    public void loadSigners() {
        fetchSignerList();
    }

    public void onSignersLoaded(boolean success, List<SignerContent> contents) {
        hideLoading();
        // New texts are appended to any earlier ones; a failed or empty result leaves the list and
        // the shown text unchanged.
        if (success && null != contents && contents.size() > 0){
            signerContents.addAll(contents);
            Random random = new Random();
            currentIndex = random.nextInt(signerContents.size() + 1) % signerContents.size();
            contextText.setText(signerContents.get(currentIndex).getMsg());
        }
    }

    private void fetchSignerList() {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.request(AppConfig.SIGNER_CONTENT_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                try {
                    // An empty response returns without calling onSignersLoaded.
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(json);
                    String message = jsonObject.optString("message");
                    String code = jsonObject.optString("code");
                    // Any code other than "0" counts as a failure; the server message is shown as
                    // a toast when present.
                    if (!"0".equals(code)) {
                        onSignersLoaded(false, null);
                        if (!StringUtils.isEmpty(message)) {
                            ToastUtil.show(message);
                        }
                        return;
                    }

                    String dataStr = jsonObject.optString("data");
                    // An empty data field also ends without a callback.
                    if (!StringUtils.isEmpty(dataStr)) {
                        Gson gson = new Gson();
                        List<SignerContent> list = gson.fromJson(dataStr, new TypeToken<List<SignerContent>>() {
                        }.getType());
                        onSignersLoaded(true, list);
                    }
                } catch (Exception e) {
                    // Parse errors from JSONObject or Gson are reported as a failed load.
                    e.printStackTrace();
                    onSignersLoaded(false, null);
                }
            }


        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //--------------------------------loading-----------------------------------------
    public void showLoading() {
        // Both dialog methods do nothing once the activity is finishing or destroyed, so late
        // network callbacks never show or dismiss a dialog on a closing screen.
        if (isDestroyedOrFinishing())
            return;
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogs.create(this);
            loadingDialog.setMessage("");
        }
        loadingDialog.setMessage("");
        loadingDialog.show();
    }

    public void hideLoading() {
        if (isDestroyedOrFinishing())
            return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
