/*
 * Builds the screen for composing and publishing a post that pairs text with either images or one
 * video, plus an optional topic and a visibility scope. The photo adapter, the drag helper and the
 * activity share one mediaFiles list: type 1 entries are images, type 2 a video, and a type 4
 * entry is the add tile appended after images while fewer than nine are present. Picker, preview
 * and topic screens report back through onActivityResult, which rebuilds that list or the selected
 * topics and then refreshes the adapters. Publishing checks text and media, hands them to
 * DynamicPublisher, broadcasts a locally built DynamicInfo and exits. Leaving by back press
 * instead first asks whether to keep a draft, which is stored per account in PollingConfig.
 */
package com.jallazo.busniess.community.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.common.dialog.DialogFactory;
import com.jallazo.business.common.storage.prefs.PollingConfig;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.widget.CustomChatEditText;
import com.jallazo.busniess.community.adapter.DynamicTopicTagAdapter;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.ScopeBean;
import com.jallazo.busniess.community.bean.TopicBean;
import com.jallazo.busniess.community.bean.publish.PublishScriptBean;
import com.jallazo.busniess.community.helper.NewItemTouchHelper;
import com.jallazo.busniess.community.publish.DynamicPublisher;
import com.jallazo.busniess.community.request.DynamicRequest;
import com.jallazo.busniess.community.ui.adapter.PublishPhotoAdapter;
import com.jallazo.busniess.community.ui.view.widget.DynamicPictureItemDecoration;
import com.jallazo.busniess.community.ui.view.widget.DynamicPublishTopicView;
import com.jallazo.busniess.community.ui.view.widget.SimpleInputView;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.busniess.community.video.activity.VideoPreviewActivity;
import com.jallazo.busniess.im.utils.ImageUtil;
import com.jallazo.common.imagepicker.bean.MediaFile;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;
import com.jallazo.common.imagepicker.view.activity.ImagePreviewActivity;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.DateUtil;
import com.jallazo.lib.common.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the image, video and topic entry points, and as the photo
 * adapter's listener, so taps and deletions in the grid arrive in onPhotoClick and onDeleteClick,
 * which edit mediaFiles directly.
 */
public class PublishDynamicDetailActivity extends BaseActivity implements View.OnClickListener, PublishPhotoAdapter.OnPhotoActionListener {
    private CustomChatEditText editText;
    private TextView contentNumView, limitTipView;
    private RecyclerView photoRecyclerView, topicRecyclerView;
    private TitleBar titleBar;
    private DynamicPublishTopicView gameTopicsView, cpTopicsView;
    private LinearLayout addImageVideoLayout;
    private FrameLayout selectImageLayout, selectVideoLayout;
    private SimpleInputView inputView;

    private PublishPhotoAdapter photoAdapter;
    private DynamicTopicTagAdapter topicTagAdapter;

    /**
     * afterTextChanged derives every threshold from this value: the tip zone starts at 140 (150 -
     * 10), input beyond 150 is cut back, and the counter caps at "150/150".
     */
    private int maxTextLength = 150; //最长发布字数限制
    /**
     * topicTagAdapter wraps this same list instance, so any change here shows only after its
     * notifyDataSetChanged; on publish it is serialized to JSON and also copied into the local
     * DynamicInfo.
     */
    private ArrayList<TopicBean> selectedTopics = new ArrayList<>();
    /**
     * Filled from the server topic list; the type field of its items is rewritten to 2 when
     * selected and 1 otherwise, while items already of type 3 are left as they are.
     */
    private ArrayList<TopicBean> allTopics = new ArrayList<>();
    /**
     * The same instance is given to photoAdapter and NewItemTouchHelper, so it must be mutated in
     * place rather than reassigned, and each change needs photoAdapter.notifyDataSetChanged to
     * reach the grid.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    private DynamicPublisher dynamicPublisher = new DynamicPublisher();
    /**
     * Read by onBackPressed; every path that exits on purpose clears it first so that the next
     * onBackPressed finishes the activity instead of opening the draft dialog again.
     */
    private boolean confirmExit = true;  //退出前是否确认保存草稿
    /**
     * Once the publish tap sets this to false, later taps return early; the activity exits in the
     * same handler.
     */
    private boolean canPublish = true; //是否可以发布

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initViews must run first because handleIntent writes into editText and into the list
        // photoAdapter shows, and it must precede initTopics, which needs topicRecyclerView and
        // the topic views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_dynamic_activity);
        initViews();
        handleIntent();
        initTopics();
    }

    /**
     * Looks up the views, wires the title bar publish action, the photo grid with its touch
     * helper, the text watcher that enforces the length limit, and the picker and topic click
     * targets.
     */
    private void initViews() {
        editText = findViewById(R.id.edit);
        contentNumView = findViewById(R.id.tv_content_num);
        limitTipView = findViewById(R.id.limit_tip);
        photoRecyclerView = findViewById(R.id.recyclerView);
        topicRecyclerView = findViewById(R.id.selected_topic_list);
        inputView = findViewById(R.id.input_view);
        titleBar = findViewById(R.id.titlebar);
        gameTopicsView = findViewById(R.id.game_topics);
        cpTopicsView = findViewById(R.id.cp_topics);
        addImageVideoLayout = findViewById(R.id.ll_add_image_video);
        selectImageLayout = findViewById(R.id.fl_select_image);
        selectVideoLayout = findViewById(R.id.fl_select_video);

        titleBar.init();
        titleBar.setTitelText("发布动态");
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onClick() {
                // Routed through onBackPressed so the title bar's back button gets the same draft
                // prompt as the system back key.
                onBackPressed();
            }
        });
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick() {
                // When getText() returns null this check is skipped and the text is not rejected
                // here.
                if (editText.getText() != null && editText.getText().toString().length() == 0) {
                    ToastUtil.show("请输入文案");
                    return;
                }
                // Rejects an empty list and a list holding only the add tile; for example [tile]
                // is refused while [image, tile] or [video] passes.
                if (mediaFiles.isEmpty() || (mediaFiles.size() == 1 && mediaFiles.get(0).getType() == 4)) {
                    ToastUtil.show("请选择视频或图片中的一种");
                    return;
                }
                if (!canPublish) {
                    return;
                }
                //防点击、防抖
                canPublish = false;

                // subList returns a view backed by mediaFiles; it drops the trailing add tile so
                // neither the publisher nor insertLocalDynamic sees a type 4 entry, e.g. [a, b,
                // tile] becomes [a, b].
                List<MediaFile> mediaList = mediaFiles;
                if (hasPlaceholderAtEnd()) {
                    //去掉最后一个占位素材
                    mediaList = mediaFiles.subList(0, mediaFiles.size() - 1);
                }
                //选中的话题列表
                JSONArray array = new JSONArray();
                try {
                    // Produces an array such as [{"id":..,"name":..}] with one object per selected
                    // topic; if put throws, the exception is printed and the array keeps only the
                    // objects added so far.
                    for (TopicBean topicBean : selectedTopics) {
                        JSONObject obj = new JSONObject();
                        obj.put("id", topicBean.getId());
                        obj.put("name", topicBean.getName());
                        array.put(obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //可见类型
                int visibleId = 1;
                ScopeBean visibleScope = inputView.getVisibleScope();
                if (visibleScope != null) {
                    visibleId = visibleScope.getId();
                }
                //发布
                dynamicPublisher.publish(
                        PublishDynamicDetailActivity.this,
                        mediaList,
                        editText.getText().toString(),
                        array.toString(),
                        String.valueOf(visibleId)
                );
                // The number is posted as is, right after the publish hand-off and before the
                // local copy is broadcast.
                AppEventBus.getInstance().post(187);
                //通知首页和动态广场
                insertLocalDynamic(mediaList, editText.getText().toString(), selectedTopics, visibleId);
                // Cleared before onBackPressed so the call below finishes the screen without the
                // draft dialog.
                confirmExit = false;
                onBackPressed();

                // Stored in a static field after the exit has started, so it holds the time of the
                // most recent publish from this screen.
                DynamicFormatter.lastPublishTime = System.currentTimeMillis();
            }
        });

        titleBar.setRightBtnTvVisibility(View.VISIBLE);
        titleBar.setRightBtnText("发布");
        // The button starts with white text; updatePublishButton later switches colour and
        // background together.
        titleBar.setRightBtnTextColor(getResources().getColor(com.m7.imkfsdk.R.color.white));
        TextView publisTv = titleBar.getmRightBtnTv();
        publisTv.setTextSize(13);
        // The existing LayoutParams object is changed in place to 56 by 30 dp, converted to pixels
        // by DensityUtil2.
        ViewGroup.LayoutParams lp = publisTv.getLayoutParams();
        lp.width = DensityUtil2.dp2px(56);
        lp.height = DensityUtil2.dp2px(30);

        // Starts with the disabled look; handleIntent and the text watcher switch it on once text
        // and media are both present.
        updatePublishButton(false);

        //初始化图片列表
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        photoRecyclerView.setLayoutManager(layoutManager);
        photoRecyclerView.addItemDecoration(new DynamicPictureItemDecoration(8));
        photoAdapter = new PublishPhotoAdapter(this, mediaFiles);
        photoRecyclerView.setAdapter(photoAdapter);
        // The callback receives the same adapter and list instance as the grid, so gestures it
        // handles act on the shared mediaFiles.
        NewItemTouchHelper mCallback = new NewItemTouchHelper(this, photoAdapter, mediaFiles);
        ItemTouchHelper helper = new ItemTouchHelper(mCallback);
        helper.attachToRecyclerView(photoRecyclerView);
        photoAdapter.setListener(this);

        View outsideView = findViewById(R.id.outside);
        // The watcher passed here enforces maxTextLength, updates the counter and recomputes the
        // publish button look after every edit.
        inputView.bindInput(1, outsideView, editText, new TextWatcher() {

            private CharSequence input;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the latest text so afterTextChanged can measure its length; until this
                // runs once, input is null and afterTextChanged does nothing.
                input = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s != null && s.toString() != null && input != null) {
                        selectionStart = editText.getSelectionStart();
                        selectionEnd = editText.getSelectionEnd();
                        // With the limit at 150: lengths 0 to 139 hide the tip, 140 to 150 set the
                        // remaining count (10 down to 0) on it, and 151 or more triggers the trim.
                        if (input.length() < (maxTextLength - 10)) {
                            limitTipView.setVisibility(View.INVISIBLE);
                        } else if (input.length() >= (maxTextLength - 10) && input.length() <= maxTextLength) {
                            limitTipView.setText((maxTextLength - input.length()) + "");
                            limitTipView.setVisibility(View.INVISIBLE);
                        } else if (input.length() > maxTextLength) {
                            //当内容大于限制字数时
                            // 获取当前光标位置，即新输入字符的位置
                            // 删除多余输入的字（不会显示出来）
                            s.delete(selectionStart - 1, selectionEnd);
                            int tempSelection = selectionEnd;
                            //设置新的内容，在这一步后afterTextChanged会重新执行一遍
                            editText.setText(s);
                            // Restores the cursor to where it was before the reset; setText alone
                            // would move it.
                            editText.setSelection(tempSelection);
                            ToastUtil.show("超出字数限制");
                        }
                        // Shows the real count below the limit and caps it otherwise, e.g. 37
                        // characters gives "37/150" and 150 gives "150/150".
                        if (input.length() < maxTextLength) {
                            contentNumView.setText(input.length() + "/" + maxTextLength);
                        } else {
                            contentNumView.setText(maxTextLength + "/" + maxTextLength);
                        }

                        //发布按钮的状态切换
                        if (s.length() > 0 && mediaFiles != null) {
                            // 有添加按钮时，大于1  无添加按钮时，大于0
                            if (hasPlaceholderAtEnd() && mediaFiles.size() > 1) {
                                updatePublishButton(true);
                            } else if (!hasPlaceholderAtEnd() && mediaFiles.size() > 0) {
                                updatePublishButton(true);
                            } else {
                                updatePublishButton(false);
                            }
                        } else {
                            updatePublishButton(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        inputView.restoreInput();

        //选择图片或视频
        selectImageLayout.setOnClickListener(this);
        selectVideoLayout.setOnClickListener(this);
        //选择话题
        findViewById(R.id.tv_add_topic).setOnClickListener(this);
        findViewById(R.id.tv_add_topic_desc).setOnClickListener(this);
        findViewById(R.id.iv_add_topic).setOnClickListener(this);
    }

    /**
     * 处理上页透传的数据，包括草稿内容和视频和图片参数
     */
    private void handleIntent() {
        // Prefills the editor from "script_content" and puts the cursor at its end before
        // initMedia runs, because updatePublishButton only shows the enabled look when text is
        // already present.
        Intent intent = getIntent();
        String scriptContent = intent.getStringExtra("script_content");
        if (!TextUtils.isEmpty(scriptContent)) {
            editText.setText(scriptContent);
            editText.setSelection(scriptContent.length());
        }
        //处理视频和图片相关参数
        initMedia(intent);
    }

    /**
     * 初始化视频和图片
     */
    private void initMedia(Intent intent) {
        // Hidden on every call; only keyType 3 shows the separate image and video chooser again.
        addImageVideoLayout.setVisibility(View.GONE);
        // A missing "key_type" extra is treated as 1, the image path.
        int keyType = intent.getIntExtra("key_type", 1);
        if (keyType == 1) {
            //图片
            ArrayList<String> selectItems = intent.getStringArrayListExtra("selectItems");
            // An empty or missing path list leaves mediaFiles and the grid as they were.
            if (selectItems != null && selectItems.size() > 0) {
                updatePublishButton(true);
                for (int i = 0; i < selectItems.size(); i++) {
                    MediaFile file = new MediaFile();
                    file.setPath(selectItems.get(i));
                    file.setType(1);
                    mediaFiles.add(file);
                }
                // Clears any earlier tile, wherever it now sits, before appending a fresh one: [a,
                // b, tile] plus c and d becomes [a, b, tile, c, d], then [a, b, c, d], then [a, b,
                // c, d, tile].
                removePlaceholders();
                // At nine images no tile is added, which stops further picks from the grid.
                if (mediaFiles.size() < 9) {
                    MediaFile file = new MediaFile();
                    file.setType(4);
                    mediaFiles.add(file);
                }
                photoAdapter.notifyDataSetChanged();
            }
        } else if (keyType == 2) {
            //视频
            mediaFiles.clear();
            // A video replaces everything, so the list is cleared first and ends either with the
            // returned items and no tile, or with a lone tile.
            List<MediaFile> selectItems = (List<MediaFile>) intent.getSerializableExtra("selectItems_video");
            if (selectItems != null && selectItems.size() > 0) {
                updatePublishButton(true);
                // The first item is retyped to 2, so hasPlaceholderAtEnd, the publish checks and
                // insertLocalDynamic treat it as a video.
                MediaFile file = selectItems.get(0);
                file.setType(2);
                mediaFiles.addAll(selectItems);
            } else {
                MediaFile file = new MediaFile();
                file.setType(4);
                mediaFiles.add(file);
            }
            photoAdapter.notifyDataSetChanged();
        } else if (keyType == 3) {
            //图片、视频都有
            mediaFiles.clear();
            photoAdapter.notifyDataSetChanged();

            addImageVideoLayout.setVisibility(View.VISIBLE);
        } else {
            // Any other key type resets the grid to a single add tile.
            mediaFiles.clear();
            MediaFile file = new MediaFile();
            file.setType(4);
            mediaFiles.add(file);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化话题
     */
    private void initTopics() {
        // 布局初始化
        topicTagAdapter = new DynamicTopicTagAdapter(selectedTopics, 2, new DynamicTopicTagAdapter.OnTopicActionListener() {
            @Override
            public void onTopicDelete(TopicBean bean) {
                if (isTopicSelected(bean)) {
                    removeTopic(bean);
                }
                refreshTopicState();
            }

            @Override
            public void onTopicClick(TopicBean bean) {
            }

            @Override
            public void onAddTopicClick() {
            }
        });
        topicRecyclerView.setAdapter(topicTagAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicRecyclerView.setLayoutManager(layoutManager);

        //话题列表
        DynamicRequest.getTopicList(new ResultCallback<List<TopicBean>>() {
            @Override
            public void onSuccess(List<TopicBean> result) {
                // Cleared before filling so a repeated callback does not duplicate topics, and a
                // null or empty result leaves the list empty.
                allTopics.clear();
                if (result != null && !result.isEmpty()) {
                    allTopics.addAll(result);
                }
                // Marking runs only when something is already selected at the time the callback
                // runs, such as the default topic from the intent.
                if (!selectedTopics.isEmpty()) {
                    for (int i = 0; i < allTopics.size(); i++) {
                        TopicBean topic = allTopics.get(i);
                        if (topic.getType() != 3) {
                            if (isTopicSelected(topic)) {
                                topic.setType(2);
                            } else {
                                topic.setType(1);
                            }
                        }
                    }
                }

                List<TopicBean> youxiTopicBeans = new ArrayList<>();
                List<TopicBean> CPTopicBeans = new ArrayList<>();
                // Topics are split by categoryId into two lists for the two views; topics with any
                // other category are not shown.
                for (int i = 0; i < allTopics.size(); i++) {

                    if ("youxiqu".equals(allTopics.get(i).getCategoryId())) {
                        youxiTopicBeans.add(allTopics.get(i));
                    } else if ("CPqu".equals(allTopics.get(i).getCategoryId())) {
                        CPTopicBeans.add(allTopics.get(i));
                    }
                }
                if (youxiTopicBeans.size() > 0) {
                    // The view title is taken from the first topic of the list, so a category with
                    // no topics leaves its view unset.
                    gameTopicsView.setTopics(youxiTopicBeans.get(0).getCategoryName(), youxiTopicBeans,
                            new DynamicPublishTopicView.TopicSelectListener() {
                                @Override
                                public void onTopicSelected(TopicBean topicBean) {
                                    // Selection is mirrored to the other view and replaces the
                                    // whole selection, so these views keep at most one topic
                                    // selected.
                                    cpTopicsView.selectTopic(topicBean);
                                    selectedTopics.clear();
                                    selectedTopics.add(topicBean);
                                    refreshTopicState();
                                }
                            });
                }
                if (CPTopicBeans.size() > 0) {
                    cpTopicsView.setTopics(CPTopicBeans.get(0).getCategoryName(), CPTopicBeans,
                            new DynamicPublishTopicView.TopicSelectListener() {
                                @Override
                                public void onTopicSelected(TopicBean topicBean) {
                                    gameTopicsView.selectTopic(topicBean);
                                    selectedTopics.clear();
                                    selectedTopics.add(topicBean);
                                    refreshTopicState();
                                }
                            });
                }

            }

            @Override
            public void onFail(int i, String s) {
            }
        });
        //页面透传的default数据
        Serializable defaultTopic = getIntent().getSerializableExtra("key_topic_bean");
        if (defaultTopic instanceof TopicBean) {
            TopicBean bean = (TopicBean) defaultTopic;
            selectedTopics.add(bean);
        }
        // The chip row stays hidden until at least one topic is selected.
        if (selectedTopics.isEmpty()) {
            topicRecyclerView.setVisibility(View.GONE);
        } else {
            topicRecyclerView.setVisibility(View.VISIBLE);
        }
        topicTagAdapter.notifyDataSetChanged();
    }

    /**
     * Shared by chip deletion and every selection path, so the chip row, the type markings in
     * allTopics and the adapter stay consistent with selectedTopics.
     */
    private void refreshTopicState() {
        if (selectedTopics.isEmpty()) {
            topicRecyclerView.setVisibility(View.GONE);
        } else {
            topicRecyclerView.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < allTopics.size(); i++) {
            TopicBean topic = allTopics.get(i);
            if (topic.getType() != 3) {
                if (isTopicSelected(topic)) {
                    topic.setType(2);
                } else {
                    topic.setType(1);
                }
            }
        }
        topicTagAdapter.notifyDataSetChanged();
    }

    /**
     * Compares by id only, so two distinct objects with the same id count as selected;
     * TextUtils.equals also treats two null ids as equal.
     */
    private boolean isTopicSelected(TopicBean topic) {
        for (int i = 0; i < selectedTopics.size(); i++) {
            TopicBean bean = selectedTopics.get(i);
            if (TextUtils.equals(topic.getId(), bean.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first entry with a matching id is removed from each list, and the match in
     * allTopics is set back to type 1.
     */
    private void removeTopic(TopicBean topic) {
        //从已添加列表中移除
        for (Iterator<TopicBean> iterator = selectedTopics.iterator(); iterator.hasNext(); ) {
            TopicBean selectedTopic = iterator.next();
            if (TextUtils.equals(topic.getId(), selectedTopic.getId())) {
                iterator.remove();
                break;
            }
        }
        //从整体列表中移除添加状态
        for (int i = 0; i < allTopics.size(); i++) {
            TopicBean selectedTopic = allTopics.get(i);
            if (TextUtils.equals(topic.getId(), selectedTopic.getId())) {
                selectedTopic.setType(1);
                break;
            }
        }
        // A fresh empty TopicBean is passed to both views in place of a real topic after the
        // removal.
        cpTopicsView.selectTopic(new TopicBean());
        gameTopicsView.selectTopic(new TopicBean());
    }

    /**
     * 更新发布按钮状态
     */
    private void updatePublishButton(boolean canPublish) {
        if (canPublish && editText.getText() != null && editText.getText().toString().length() > 0) {
            titleBar.setRightBtnBackgroundResource(R.drawable.publish_dynamic_bg);
            titleBar.setRightBtnTextColor(getResources().getColor(com.m7.imkfsdk.R.color.color_111111));
        } else {
            titleBar.setRightBtnBackgroundResource(R.drawable.publish_dynamic_unable_bg);
            titleBar.setRightBtnTextColor(getResources().getColor(com.m7.imkfsdk.R.color.white));
        }
    }

    /**
     * 图片的末尾是否有占位的加号素材
     */
    private boolean hasPlaceholderAtEnd() {
        if (mediaFiles.size() > 0) {
            if (mediaFiles.get(mediaFiles.size() - 1).getType() == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * 去除图片中的所有占位素材
     */
    private void removePlaceholders() {
        for (Iterator<MediaFile> iterator = mediaFiles.iterator(); iterator.hasNext(); ) {
            MediaFile mediaFile = iterator.next();
            if (mediaFile.getType() == 4) {
                iterator.remove();
            }
        }
    }

    /**
     * Both buttons clear confirmExit before calling onBackPressed, so that second call finishes
     * the activity rather than reopening this dialog.
     */
    private void showSaveDraftDialog() {
        DialogFactory.create(this)
                .setOwner(this)
                .setMessage("是否保留本次编辑？")
                .setNegativeText("不保留")
                .setNegativeListener(new CommonDialog.NegativeListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        confirmExit = false;
                        // Writes an empty string under the account's draft key, which is
                        // "dynamic_publish_script" followed by the invite code.
                        PollingConfig.putString("dynamic_publish_script" + AccountManager.getInstance(PublishDynamicDetailActivity.this).getInviteCode(), "");
                        onBackPressed();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setPositiveText("保 留")
                .setPositiveListener(new CommonDialog.DialogButtonListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        confirmExit = false;
                        // The draft is written before onBackPressed starts finishing the screen.
                        saveDraft();
                        onBackPressed();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * Stores the text and the media chosen by the type of the first entry; when that entry is the
     * add tile neither branch runs and only the text is kept.
     */
    private void saveDraft() {
        try {
            PublishScriptBean bean = new PublishScriptBean();
            bean.setContent(editText.getText().toString());
            if (mediaFiles.size() > 0 && mediaFiles.get(0) != null) {
                // 图片
                if (mediaFiles.get(0).getType() == 1) {
                    // Removes the tiles from mediaFiles itself before collecting paths, so no
                    // entry without a path is saved; the grid is not refreshed because the screen
                    // is closing.
                    removePlaceholders();
                    bean.setType(1);
                    ArrayList<String> selectItems = new ArrayList<>();
                    for (int i = 0; i < mediaFiles.size(); i++) {
                        selectItems.add(mediaFiles.get(i).getPath());
                    }
                    bean.setImagePaths(selectItems);
                    // 视频
                } else if (mediaFiles.get(0).getType() == 2) {
                    bean.setType(2);
                    bean.setVideoPaths(mediaFiles);
                }
            }
            String scriptContent = JsonUtils.toJson(bean);
            // Written under the same per-account key the discard button clears; if anything above
            // throws, the exception is printed and nothing is written.
            PollingConfig.putString("dynamic_publish_script" + AccountManager.getInstance(this).getInviteCode(), scriptContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新首页和动态广场列表
     */
    public void insertLocalDynamic(List<MediaFile> mediaList, String content, List<TopicBean> topicBeans, int visibleType) {
        //创建动态对象
        DynamicInfo info = new DynamicInfo();
        info.setContent(content);
        //用户信息
        info.setUserId(AccountManager.getInstance(AppContext.getContext()).getUserId());
        info.setUserName(AccountManager.getInstance(AppContext.getContext()).getUserName());
        info.setHeadImage(AccountManager.getInstance(AppContext.getContext()).getHeadImage());
        info.setInviteCode(AccountManager.getInstance(AppContext.getContext()).getInviteCode());
        info.setSex(AccountManager.getInstance(AppContext.getContext()).getSex());
        // Age is computed by DateUtil from the stored birthday rather than taken from the account.
        info.setAge(DateUtil.getAge(AccountManager.getInstance(AppContext.getContext()).getBirthday()));
        //时间戳
        info.setPublishTime(System.currentTimeMillis());
        info.setLiveStatus("0");
        //话题和动态类型
        info.setTopics(topicBeans);
        info.setVisibleStatus(visibleType);
        // The status of -1 and the request id are fixed values set on every locally built post.
        info.setStatus(-1);
        info.setRequestId("local_insert_id");
        //动态内容
        if (mediaList.get(0).getType() == 1) {
            info.setContentType(1);
            List<DynamicInfo.PreviewBean> previews = new ArrayList<>();
            List<DynamicInfo.ThumbnailBean> thumbnails = new ArrayList<>();
            List<DynamicInfo.OriBean> oris = new ArrayList<>();
            for (MediaFile mediaFile : mediaList) {
                // Reads the file's size; index 0 is used as width and index 1 as height.
                int[] widthAndHeight = ImageUtil.getImageSize(mediaFile.getPath());
                int mWidth = widthAndHeight[0];
                int mHeight = widthAndHeight[1];

                DynamicInfo.PreviewBean previewBean = new DynamicInfo.PreviewBean();
                DynamicInfo.ThumbnailBean thumbnailBean = new DynamicInfo.ThumbnailBean();
                DynamicInfo.OriBean oriBean = new DynamicInfo.OriBean();
                previewBean.setUrl(mediaFile.getPath());
                thumbnailBean.setUrl(mediaFile.getPath());
                thumbnailBean.setWidth(mWidth + "");
                // The ratio is width over height as a string, e.g. 1080 by 720 gives "1.5"; a
                // height of 0 leaves the ratio unset to avoid dividing by zero.
                if (mHeight != 0) {
                    thumbnailBean.setRatio((mWidth * 1.f) / mHeight + "");
                }
                oriBean.setUrl(mediaFile.getPath());
                previews.add(previewBean);
                thumbnails.add(thumbnailBean);
                oris.add(oriBean);
            }
            DynamicInfo.PicBean picBean = new DynamicInfo.PicBean();
            picBean.setPreview(previews);
            picBean.setThumbnail(thumbnails);
            picBean.setOri(oris);
            DynamicInfo.DataBean dataBean = new DynamicInfo.DataBean();
            dataBean.setPic(picBean);
            DynamicInfo.MediaBean mediaBean = new DynamicInfo.MediaBean();
            mediaBean.setData(dataBean);
            info.setMedia(mediaBean);
        } else if (mediaList.get(0).getType() == 2) {
            // Video posts get content type 4 and take only the first item, with its duration,
            // cover, width and height turned into strings.
            info.setContentType(4);
            MediaFile mediaFile = mediaList.get(0);
            DynamicInfo.VideoBean videoBean = new DynamicInfo.VideoBean();
            videoBean.setUrl(mediaFile.getPath());
            videoBean.setTime(mediaFile.getDuration() + "");
            videoBean.setMediaCover(mediaFile.getVideoThumb());
            videoBean.setWidth(mediaFile.getWidth() + "");
            videoBean.setHeight(mediaFile.getHeight() + "");
            DynamicInfo.DataBean dataBean = new DynamicInfo.DataBean();
            dataBean.setVideo(videoBean);
            DynamicInfo.MediaBean mediaBean = new DynamicInfo.MediaBean();
            mediaBean.setData(dataBean);
            info.setMedia(mediaBean);
        }

        //更新首页和动态广场列表
        AppEventBus.getInstance().postData(199, info);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_select_image) {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra("key_source", "dynamic");
            intent.putExtra("key_type", 1);//key_type为1，图片随便选
            intent.putExtra("key_max_image_select_num", 9);
            startActivityForResult(intent, 2);
        } else if (id == R.id.fl_select_video) {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra("key_source", "dynamic");
            intent.putExtra("key_type", 2);//key_type为2，短视频随便选
            intent.putExtra("key_max_image_select_num", 9);
            intent.putExtra("key_max_video_select_num", 1);
            startActivityForResult(intent, 2);
        } else if (id == R.id.tv_add_topic || id == R.id.tv_add_topic_desc || id == R.id.iv_add_topic) {
            Intent intent = new Intent(activity, TopicSelectActivity.class);
            // The current selection is passed along so the topic screen can show it.
            intent.putExtra("key_selected_topic", selectedTopics);
            activity.startActivityForResult(intent, 4);
        }
    }

    @Override
    public void onBackPressed() {
        // The input panel is closed before the draft prompt or exit in both branches.
        inputView.closeInput();
        if (confirmExit) {
            showSaveDraftDialog();
        } else {
            super.onBackPressed();
        }
    }

    //requestCode=2，是图片选择页跳入的；requestCode=3，是图片预览页跳入的
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                // 初始化视频和图片
                initMedia(data);
            } else if (requestCode == 3) {
                //更新视图
                mediaFiles.clear();
                int keyType = data.getIntExtra("key_type", 1);
                if (keyType == 1) {
                    //图片
                    List<MediaFile> selectItems = (List<MediaFile>) data.getSerializableExtra("selected_image_list");
                    if (selectItems != null && selectItems.size() > 0) {
                        mediaFiles.addAll(selectItems);
                        // The add tile is appended only below nine images, matching initMedia, and
                        // an empty result leaves just the tile.
                        if (mediaFiles.size() < 9) {
                            MediaFile file = new MediaFile();
                            file.setType(4);
                            mediaFiles.add(file);
                        }
                    } else {
                        MediaFile file = new MediaFile();
                        file.setType(4);
                        mediaFiles.add(file);
                    }
                    photoAdapter.notifyDataSetChanged();
                } else if (keyType == 2) {
                    //视频
                    List<MediaFile> selectItems = (List<MediaFile>) data.getSerializableExtra("video_list");
                    if (selectItems != null && selectItems.size() > 0) {
                        updatePublishButton(true);
                        MediaFile file = selectItems.get(0);
                        file.setType(2);
                        mediaFiles.addAll(selectItems);
                        photoAdapter.notifyDataSetChanged();
                    } else {
                        MediaFile file = new MediaFile();
                        file.setType(4);
                        mediaFiles.add(file);
                    }
                    photoAdapter.notifyDataSetChanged();
                } else {
                    MediaFile file = new MediaFile();
                    file.setType(4);
                    mediaFiles.add(file);
                    photoAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == 4) {
                //插入和更新话题
                List<TopicBean> selected_topic = (List<TopicBean>) data.getSerializableExtra("key_selected_topic");
                if (selected_topic != null && !selected_topic.isEmpty()) {
                    selectedTopics.clear();
                    selectedTopics.addAll(selected_topic);
                    cpTopicsView.selectTopic(selected_topic.get(0));
                    gameTopicsView.selectTopic(selected_topic.get(0));
                    refreshTopicState();
                }
            } else if (requestCode == 5) {
                //可见范围更新
                ScopeBean keyVisibleScope = (ScopeBean) data.getSerializableExtra("key_visible_scope");
                if (keyVisibleScope != null) {
                    inputView.setVisibleScope(keyVisibleScope);
                }
            }
        }
    }

    @Override
    public void onPhotoClick(int position) {
        MediaFile mediaFile = mediaFiles.get(position);
        int mediaFileType = mediaFile.getType();
        if (mediaFileType == 1) {
            // The tile is stripped from a copy before handing it to the preview. position stays
            // valid because the placeholder is always last.
            ArrayList<MediaFile> previewFiles = new ArrayList<>(mediaFiles);
            for (Iterator<MediaFile> iterator = previewFiles.iterator(); iterator.hasNext(); ) {
                if (iterator.next().getType() == 4) {
                    iterator.remove();
                }
            }
            Intent intent = new Intent(activity, ImagePreviewActivity.class);
            intent.putExtra("deal_type", "deal_type_edit");
            intent.putExtra("image_index", position);
            intent.putExtra("max_select_num", 9);
            intent.putExtra("selected_image_list", previewFiles);
            startActivityForResult(intent, 3);
        } else if (mediaFileType == 2) {
            VideoPreviewActivity.startForResult(this, mediaFile, "deal_type_edit", 3);
        } else if (mediaFileType == 4) {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra("key_source", "dynamic");
            //尚未选择素材时，图片和视频都可选
            if (mediaFiles.size() == 1 && hasPlaceholderAtEnd()) {
                intent.putExtra("key_type", 3);
                intent.putExtra("key_max_image_select_num", 9);     //最多选择图片
                intent.putExtra("key_max_video_select_num", 1);     //最多选择视频
            } else {
                //只有图片
                intent.putExtra("key_type", 1);
                // The tile counts toward size, so one is added back: [a, b, c, tile] has size 4,
                // giving 9 - 4 + 1 = 6 more images.
                intent.putExtra("key_max_image_select_num", 9 - mediaFiles.size() + 1); //还能选择的图片张数
            }
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onDeleteClick(int position) {
        if (mediaFiles.size() > position) {
            mediaFiles.remove(position);
        }
        // For example nine images with no tile drop to eight after a delete, then get a tile back,
        // giving nine entries again.
        if (mediaFiles.size() < 9 && !hasPlaceholderAtEnd()) {
            MediaFile file = new MediaFile();
            file.setType(4);
            mediaFiles.add(file);
        }
        // When only the tile remains the button gets the disabled look; other deletions leave its
        // look as it was.
        if (mediaFiles.size() == 1 && hasPlaceholderAtEnd()) {
            updatePublishButton(false);
        }
        photoAdapter.notifyDataSetChanged();
    }
}
