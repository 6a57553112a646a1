/*
 * A page listing the user's saved quick voice messages. The constructor inflates the layout, wires
 * the list, drag handling and buttons, and then loads msgs from QuickMsgManager. msgs is shared by
 * reference with the adapter and the touch callback. Adding a message and editing a remark change
 * msgs right away. Deleting and reordering first wait for the server to return success. Each
 * change then saves the list through saveAudioMsgs and calls updateListener. Sends are tagged and
 * passed to sendListener.
 */
package com.jallazo.busniess.im.pager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.im.adapter.QuickAudioMsgAdapter;
import com.jallazo.busniess.im.adapter.QuickMsgAdapter;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.dialog.AudioQuickMsgAddDialog;
import com.jallazo.busniess.im.dialog.QuickMsgDialogCallbacks;
import com.jallazo.busniess.im.dialog.QuickMsgEditDialog;
import com.jallazo.busniess.im.helper.QuickMsgManager;
import com.jallazo.busniess.im.menu.QuickMsgFragment;
import com.jallazo.busniess.im.utils.QuickMsgTouchCallback;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.common.imagepicker.utils.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 快捷语音话术
 */
public class QuickAudioMsgPager extends BasePager {

    private TextView tipsView;
    private LinearLayout emptyView;
    private RelativeLayout maskView;
    private RecyclerView msgList;
    private QuickAudioMsgAdapter adapter;
    private TextView addButton;

    private Activity activity;
    /**
     * The adapter and QuickMsgTouchCallback hold this same list, so it is changed in place with
     * clear and addAll and never reassigned.
     */
    private ArrayList<QuickMsgInfo> msgs = new ArrayList<>();
    private QuickMsgFragment.QuickMsgSendListener sendListener;
    private QuickMsgFragment.QuickMsgUpdateListener updateListener;

    public QuickAudioMsgPager(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        // initViews must run first because loading uses the adapter and emptyView that it creates.
        initViews();
        loadData();
    }

    private void initViews() {
        LayoutInflater.from(activity).inflate(R.layout.quick_audio_msg_pager, this);
        tipsView = findViewById(com.m7.imkfsdk.R.id.tv_tips);
        emptyView = findViewById(R.id.ll_empty);
        msgList = findViewById(R.id.msg_list);
        addButton = findViewById(R.id.tv_add_quick);
        maskView = findViewById(R.id.rl_mask);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        msgList.setLayoutManager(layoutManager);
        msgList.addItemDecoration(new DividerItemDecoration(1, ResourceUtils.getColor(com.m7.imkfsdk.R.color.transparent), 0));
        adapter = new QuickAudioMsgAdapter(this.getContext(), msgs);
        msgList.setAdapter(adapter);

        // The drag helper works on the same adapter and list, so dragged rows move within msgs
        // itself.
        QuickMsgTouchCallback touchCallback = new QuickMsgTouchCallback(activity, adapter, msgs);
        ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(msgList);

        adapter.setListener(new QuickMsgAdapter.QuickMsgEventListener() {
            @Override
            public void onSend(QuickMsgInfo msg) {
                if (msg != null) {
                    // Tags the message with type "1" before passing it on. A null message skips
                    // the tag but is still forwarded if a listener is set.
                    msg.setType("1");
                }
                if (sendListener != null) {
                    sendListener.onSend(msg);
                }
            }

            @Override
            public void onOrderChanged(List<QuickMsgInfo> msgList) {
                saveOrder(msgList);
            }

            @Override
            public void onDelete(QuickMsgInfo msg) {
                removeMsg(msg);
            }

            @Override
            public void onEditRemark(QuickMsgInfo msg) {
                editRemark(msg);
            }
        });

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cap of 20 is checked before the dialog opens. The early return also skips
                // the click tracking at the end.
                if (msgs.size() >= 20) {
                    ToastUtil.show("最多保存20条哦");
                    return;
                }
                if (activity != null) {
                    // The current count goes to the add dialog; a picked message comes back
                    // through addMsg.
                    new AudioQuickMsgAddDialog(activity, msgs.size(), new QuickMsgDialogCallbacks.QuickMsgPickListener() {
                        @Override
                        public void onPick(QuickMsgInfo msg) {
                            addMsg(msg);
                        }
                    }).show();
                }
                EventTracker.trackClick("");
            }
        });

        maskView.setOnClickListener(new OnClickListener() {
            // An empty listener still makes the mask clickable, so it takes taps itself.
            @Override
            public void onClick(View view) {
                // 拦截点击，防止穿透到下层
            }
        });
    }

    private void loadData() {
        getAudioMsgList();
    }

    /**
     * Public so callers can reload. It replaces the contents in place, which keeps the adapter's
     * reference valid.
     */
    public void getAudioMsgList() {
        List<QuickMsgInfo> list = QuickMsgManager.getInstance().getAudioMsgs();
        msgs.clear();
        // The returned list is used without a null check.
        if (!list.isEmpty()) {
            msgs.addAll(list);
        }
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    public void addMsg(QuickMsgInfo msg) {
        msgs.add(msg);
        // Scrolls to the new last index, e.g. 3 items before the add means 4 after, so it scrolls
        // to index 3.
        msgList.smoothScrollToPosition(msgs.size() - 1);
        adapter.notifyDataSetChanged();
        // The whole list is saved locally after each add; no server call is made here.
        QuickMsgManager.getInstance().saveAudioMsgs(msgs);
        updateEmptyView();
        if (updateListener != null) {
            updateListener.onUpdate();
        }
    }

    public void removeMsg(QuickMsgInfo msg) {
        // Deletion is keyed by id on the server. The local list changes only when the callback
        // reports true.
        QuickMsgManager.deleteAudioMsg(msg.getId(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    // Removes only the first entry with a matching id.
                    Iterator<QuickMsgInfo> iterator = msgs.iterator();
                    while (iterator.hasNext()) {
                        QuickMsgInfo temp = iterator.next();
                        if (TextUtils.equals(temp.getId(), msg.getId())) {
                            iterator.remove();
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    QuickMsgManager.getInstance().saveAudioMsgs(msgs);
                    updateEmptyView();
                    if (updateListener != null) {
                        updateListener.onUpdate();
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Failure messages are shown only when not empty; a false result or an empty
                // message fails silently.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(message);
                }
            }
        });
    }

    /**
     * Sends the new order as a JSON array of ids, e.g. ids a then b become ["a","b"]. The local
     * copy is saved only after the server confirms.
     */
    public void saveOrder(List<QuickMsgInfo> list) {
        try {
            JSONArray array = new JSONArray();
            for (QuickMsgInfo info : list) {
                array.put(info.getId());
            }
            QuickMsgManager.sortAudioMsgs(array.toString(), new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        QuickMsgManager.getInstance().saveAudioMsgs(list);
                        if (updateListener != null) {
                            updateListener.onUpdate();
                        }
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.show(message);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void editRemark(QuickMsgInfo info) {
        new QuickMsgEditDialog(activity, info, new QuickMsgDialogCallbacks.QuickMsgEditListener() {
            @Override
            public void onRemarkEdited(QuickMsgInfo msg) {
                // No break, so every entry with the matching id gets the new remark, and each
                // changed row is refreshed.
                for (int i = 0; i < msgs.size(); i++) {
                    QuickMsgInfo temp = msgs.get(i);
                    if (TextUtils.equals(temp.getId(), msg.getId())) {
                        temp.setAudioRemark(msg.getAudioRemark());
                        adapter.notifyItemChanged(i);
                    }
                }
                // Saved and reported without any server call.
                QuickMsgManager.getInstance().saveAudioMsgs(msgs);
                if (updateListener != null) {
                    updateListener.onUpdate();
                }
            }
        }).show();
    }

    private void updateEmptyView() {
        // The placeholder shows only when msgs is empty.
        if (!msgs.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageShow(boolean visible) {
        super.onPageShow(visible);
        // Tracked on every call, whatever the value of visible.
        EventTracker.trackShow("");
    }

    /**
     * Either listener may stay null; every use checks for null first.
     */
    public void setSendListener(QuickMsgFragment.QuickMsgSendListener args) {
        this.sendListener = args;
    }

    public void setUpdateListener(QuickMsgFragment.QuickMsgUpdateListener args) {
        this.updateListener = args;
    }
}
