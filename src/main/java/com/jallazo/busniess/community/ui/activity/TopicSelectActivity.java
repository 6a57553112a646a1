/*
 * Lets the user pick one topic for a post from two server-provided groups, each shown in a flow
 * layout. The caller's current selection arrives under key_selected_topic, and its first entry is
 * kept as firstTopic. In the fetched list, topics with a selected id get type 2 and the rest get
 * 1. Tapping an unselected topic drops firstTopic from the selection, adds the tapped one and
 * finishes at once, returning the whole selection list as the result. Topics are matched by id
 * throughout, not by object identity.
 */
package com.jallazo.busniess.community.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.busniess.community.adapter.DynamicTopicTagAdapter;
import com.jallazo.busniess.community.bean.TopicBean;
import com.jallazo.busniess.community.request.DynamicRequest;
import com.jallazo.busniess.community.ui.view.adapter.TopicTagAdapter;
import com.jallazo.busniess.community.ui.view.widget.RouteeFlowLayout;
import com.jallazo.common.view.widget.TitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopicSelectActivity extends BaseActivity {
    private TitleBar titleBar;
    private RelativeLayout selectedLayout;
    private TextView selectedTopicView;
    private RecyclerView recyclerView;
    private RouteeFlowLayout gameTopicFlow;
    private RouteeFlowLayout cpTopicFlow;
    /**
     * Shared with selectedAdapter, which renders it directly; the same list is put into the result
     * Intent.
     */
    private ArrayList<TopicBean> selectedTopics = new ArrayList<>();
    private ArrayList<TopicBean> gameTopics = new ArrayList<>();
    private ArrayList<TopicBean> cpTopics = new ArrayList<>();
    private TopicTagAdapter gameTopicAdapter;
    private TopicTagAdapter cpTopicAdapter;
    private DynamicTopicTagAdapter selectedAdapter;
    /**
     * First entry of the incoming selection, or null when none was passed; a new pick replaces it
     * in the selection.
     */
    private TopicBean firstTopic;

    @Override
    protected boolean useDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_select_activity);
        initViews();
        loadSelectedTopics();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        selectedLayout = findViewById(R.id.selected_topic_layout);
        selectedTopicView = findViewById(R.id.selected_topic);
        recyclerView = findViewById(R.id.rv_selected_topic);
        gameTopicFlow = findViewById(R.id.game_topic);
        cpTopicFlow = findViewById(R.id.cp_topic);
        titleBar.setTitelText("选择话题");
        titleBar.setLineVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick() {
                // The right button is hidden below, but if shown it refuses to return an empty
                // selection.
                if (selectedTopics.isEmpty()) {
                    ToastUtil.show("请选择话题");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("key_selected_topic", selectedTopics);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        titleBar.setRightBtnTvVisibility(View.GONE);
        titleBar.setRightBtnText("选择");
        titleBar.setRightBtnTextColor(getResources().getColor(com.m7.imkfsdk.R.color.color_aaaaaa));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The selected-topics row lets a topic be removed by id; its other callbacks do nothing
        // here.
        selectedAdapter = new DynamicTopicTagAdapter(selectedTopics, 2, new DynamicTopicTagAdapter.OnTopicActionListener() {
            @Override
            public void onTopicDelete(TopicBean topic) {
                if (isSelected(topic)) {
                    removeTopic(topic);
                }
                refreshAdapters();
            }

            @Override
            public void onAddTopicClick() {

            }

            @Override
            public void onTopicClick(TopicBean topic) {

            }
        });
        recyclerView.setAdapter(selectedAdapter);

        gameTopicAdapter = new TopicTagAdapter(activity, gameTopics, 1, new DynamicTopicTagAdapter.OnTopicActionListener() {
            @Override
            public void onTopicClick(TopicBean topic) {
                // Tapping an already-selected topic does not finish the screen and only refreshes
                // the tags.
                if (!isSelected(topic)) {
                    if (firstTopic != null) {
                        removeTopic(firstTopic);
                    }
                    // Marked as selected before it is returned, so the caller receives it with
                    // type 2.
                    topic.setType(2);
                    selectedTopics.add(topic);
                    Intent intent = new Intent();
                    // selectedTopics is an ArrayList, so it goes into the Intent as a Serializable
                    // extra.
                    intent.putExtra("key_selected_topic", selectedTopics);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                refreshAdapters();
            }

            @Override
            public void onAddTopicClick() {

            }

            @Override
            public void onTopicDelete(TopicBean topic) {

            }
        });
        gameTopicFlow.setAdapter(gameTopicAdapter);
        // Same behaviour as the game list, applied to cpTopics.
        cpTopicAdapter = new TopicTagAdapter(activity, cpTopics, 1, new DynamicTopicTagAdapter.OnTopicActionListener() {
            @Override
            public void onTopicClick(TopicBean topic) {
                if (!isSelected(topic)) {
                    if (firstTopic != null) {
                        removeTopic(firstTopic);
                    }
                    topic.setType(2);
                    selectedTopics.add(topic);
                    Intent intent = new Intent();
                    intent.putExtra("key_selected_topic", selectedTopics);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                refreshAdapters();
            }

            @Override
            public void onAddTopicClick() {

            }

            @Override
            public void onTopicDelete(TopicBean topic) {

            }
        });
        cpTopicFlow.setAdapter(cpTopicAdapter);
    }

    private void loadSelectedTopics() {
        Intent intent = getIntent();
        // Unchecked cast; a null or empty extra leaves the selection empty and firstTopic null.
        List<TopicBean> selected = (List<TopicBean>) intent.getSerializableExtra("key_selected_topic");
        if (selected != null && !selected.isEmpty()) {
            selectedTopics.clear();
            selectedTopics.addAll(selected);
            firstTopic = selected.get(0);
        }
        DynamicRequest.getTopicList(new ResultCallback<List<TopicBean>>() {
            @Override
            public void onSuccess(List<TopicBean> data) {
                if (data == null || data.isEmpty()) {
                    return;
                }
                // Types are rewritten only when there is a selection; otherwise the server's
                // values stay. Entries with type 3 are never changed.
                if (!selectedTopics.isEmpty()) {
                    for (int i = 0; i < data.size(); i++) {
                        TopicBean topic = data.get(i);
                        if (topic.getType() != 3) {
                            if (isSelected(topic)) {
                                topic.setType(2);
                            } else {
                                topic.setType(1);
                            }
                        }
                    }
                }

                gameTopics.clear();
                cpTopics.clear();
                for (int i = 0; i < data.size(); i++) {
                    // Entries whose category matches neither id are not shown.
                    if ("youxiqu".equals(data.get(i).getCategoryId())) {
                        gameTopics.add(data.get(i));
                    } else if ("CPqu".equals(data.get(i).getCategoryId())) {
                        cpTopics.add(data.get(i));
                    }
                }

                refreshAdapters();
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    private boolean isSelected(TopicBean topic) {
        for (int i = 0; i < selectedTopics.size(); i++) {
            TopicBean tb = selectedTopics.get(i);
            // TextUtils.equals treats two null ids as equal.
            if (TextUtils.equals(topic.getId(), tb.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first id match from the selection, then sets type 1 on the matching
     * gameTopics entry so its tag shows as unselected.
     */
    private void removeTopic(TopicBean topic) {
        for (Iterator<TopicBean> iterator = selectedTopics.iterator(); iterator.hasNext(); ) {
            TopicBean tb = iterator.next();
            if (TextUtils.equals(topic.getId(), tb.getId())) {
                iterator.remove();
                break;
            }
        }
        for (int i = 0; i < gameTopics.size(); i++) {
            TopicBean tb = gameTopics.get(i);
            if (TextUtils.equals(topic.getId(), tb.getId())) {
                tb.setType(1);
                break;
            }
        }
    }

    /**
     * Redraws both flow layouts from the current type values in their lists.
     */
    private void refreshAdapters() {
        gameTopicAdapter.notifyDataChanged();
        cpTopicAdapter.notifyDataChanged();
    }
}
