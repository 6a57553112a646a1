/*
 * A page listing the user's saved quick text messages, built like the voice page. msgs is shared
 * with the adapter and the drag callback, and each change saves it through setQuickMsgs and then
 * calls updateListener. Messages are matched by their text, not by an id, for both deletion and
 * reordering. Remark edits are ignored. Deletion and reordering change local state only after the
 * server reports success. Adding has a cap of 20 and no server call.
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
import com.jallazo.busniess.im.adapter.QuickMsgAdapter;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.dialog.QuickMsgDialog;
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
 * 快捷文字话术
 */
public class QuickTextMsgPager extends BasePager {

    private TextView tipsView;
    private LinearLayout emptyView;
    private RelativeLayout maskView;
    private RecyclerView msgList;
    private QuickMsgAdapter adapter;
    private TextView addButton;

    private Activity activity;
    /**
     * Shared by reference with the adapter and QuickMsgTouchCallback, so it is only ever changed
     * in place.
     */
    private ArrayList<QuickMsgInfo> msgs = new ArrayList<>();
    private QuickMsgFragment.QuickMsgSendListener sendListener;
    private QuickMsgFragment.QuickMsgUpdateListener updateListener;

    public QuickTextMsgPager(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        initViews();
        loadData();
    }

    private void initViews() {
        LayoutInflater.from(activity).inflate(R.layout.quick_text_msg_pager, this);
        tipsView = findViewById(com.m7.imkfsdk.R.id.tv_tips);
        emptyView = findViewById(R.id.ll_empty);
        msgList = findViewById(R.id.msg_list);
        addButton = findViewById(R.id.tv_add_quick);
        maskView = findViewById(R.id.rl_mask);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        msgList.setLayoutManager(layoutManager);
        msgList.addItemDecoration(new DividerItemDecoration(1, ResourceUtils.getColor(com.m7.imkfsdk.R.color.transparent), 0));
        adapter = new QuickMsgAdapter(this.getContext(), msgs);
        msgList.setAdapter(adapter);

        QuickMsgTouchCallback touchCallback = new QuickMsgTouchCallback(activity, adapter, msgs);
        ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(msgList);

        adapter.setListener(new QuickMsgAdapter.QuickMsgEventListener() {
            @Override
            public void onSend(QuickMsgInfo msg) {
                if (msg != null) {
                    // The type is set before forwarding, and the send is tracked even when no
                    // listener is set.
                    msg.setType("");
                }
                if (sendListener != null) {
                    sendListener.onSend(msg);
                }
                EventTracker.trackClick("");
            }

            @Override
            public void onOrderChanged(List<QuickMsgInfo> msgList) {
                syncOrder(msgList);
            }

            @Override
            public void onDelete(QuickMsgInfo msg) {
                removeMsg(msg);
            }

            // Text messages have no remark, so this event does nothing.
            @Override
            public void onEditRemark(QuickMsgInfo info) {

            }
        });

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracked before the cap check, so taps blocked at 20 are still counted.
                EventTracker.trackClick("");
                if (msgs.size() >= 20) {
                    ToastUtil.show("");
                    return;
                }
                if (activity != null) {
                    // Unlike the voice dialog, this one is not given the current count.
                    new QuickMsgDialog(activity, new QuickMsgFragment.OnQuickMsgAddedListener() {
                        @Override
                        public void onQuickMsgAdded(QuickMsgInfo msg) {
                            addMsg(msg);
                        }
                    }).show();
                }
            }
        });

        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 拦截点击，防止穿透到下层
            }
        });
    }

    private void loadData() {
        getMsgList();
    }

    public void getMsgList() {
        List<QuickMsgInfo> list = QuickMsgManager.getInstance().getQuickMsgs();
        msgs.clear();
        if (!list.isEmpty()) {
            msgs.addAll(list);
            // The show event fires only when there are saved messages.
            EventTracker.trackShow("");
        }
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    public void addMsg(QuickMsgInfo msg) {
        msgs.add(msg);
        // Scrolls to the newly added last item.
        msgList.smoothScrollToPosition(msgs.size() - 1);
        adapter.notifyDataSetChanged();
        QuickMsgManager.getInstance().setQuickMsgs(msgs);
        updateEmptyView();
        if (updateListener != null) {
            updateListener.onUpdate();
        }
    }

    public void removeMsg(QuickMsgInfo msg) {
        // The message text is the key. If two entries share the same text, only the first match is
        // removed locally.
        QuickMsgManager.deleteQuickMsg(msg.getText(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    Iterator<QuickMsgInfo> iterator = msgs.iterator();
                    while (iterator.hasNext()) {
                        QuickMsgInfo temp = iterator.next();
                        if (TextUtils.equals(temp.getText(), msg.getText())) {
                            iterator.remove();
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    QuickMsgManager.getInstance().setQuickMsgs(msgs);
                    updateEmptyView();
                    if (updateListener != null) {
                        updateListener.onUpdate();
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // Only a non-empty failure message is shown to the user.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(message);
                }
            }
        });

    }

    /**
     * Sends the new order as a JSON array of texts, e.g. ["hi","bye"]. The local list is saved
     * only after the server confirms.
     */
    public void syncOrder(List<QuickMsgInfo> list) {
        try {
            JSONArray array = new JSONArray();
            for (QuickMsgInfo info : list) {
                array.put(info.getText());
            }
            QuickMsgManager.sortTextMsgs(array.toString(), new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        QuickMsgManager.getInstance().setQuickMsgs(list);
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

    private void updateEmptyView() {
        // The placeholder shows only when the list is empty.
        if (!msgs.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageShow(boolean visible) {
        super.onPageShow(visible);
        // Tracked on every call, whether visible is true or false.
        EventTracker.trackShow("");
    }

    public void setSendListener(QuickMsgFragment.QuickMsgSendListener args) {
        this.sendListener = args;
    }

    public void setUpdateListener(QuickMsgFragment.QuickMsgUpdateListener args) {
        this.updateListener = args;
    }
}
