/*
 * Shows the user's saved quick messages in a vertical list sized to the keyboard height, with an
 * empty view when there are none. The local list mirrors QuickMsgManager. loadQuickMsgs copies its
 * messages in, and each add, delete or pin edits the local list, refreshes the adapter and writes
 * the whole list back to the manager. Delete and pin first go through QuickMsgManager and change
 * the list only when its callback reports true. Adding goes through QuickMsgDialog and is capped
 * at 20 entries. A selected message is forwarded to OnQuickMsgSelectedListener, and every change
 * is reported through OnQuickMsgAddedListener.
 */
package com.jallazo.busniess.im.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.im.adapter.QuickMsgAdapter;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.dialog.QuickMsgDialog;
import com.jallazo.busniess.im.helper.QuickMsgManager;
import com.jallazo.common.imagepicker.utils.DividerItemDecoration;
import com.jallazo.common.keyboard.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuickMsgFragment extends Fragment {

    private LinearLayout emptyView; // 空视图
    private RecyclerView msgList; // 快捷消息列表
    private QuickMsgAdapter adapter; // 快捷消息适配器

    private OnQuickMsgSelectedListener selectedListener;
    private OnQuickMsgAddedListener addedListener;

    /**
     * The same list instance is handed to the adapter, so in-place edits appear once
     * notifyDataSetChanged is called.
     */
    private ArrayList<QuickMsgInfo> quickMsgs = new ArrayList<>();

    public static QuickMsgFragment newInstance() {
        QuickMsgFragment fragment = new QuickMsgFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        View view = inflater.inflate(getLayoutId(), container, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Sized to the saved keyboard height. As in the inflate call, this depends on a non-null
        // container for the layout params to exist.
        params.height = KeyboardUtils.getSavedKeyboardHeight();
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        emptyView = view.findViewById(R.id.ll_empty);
        msgList = view.findViewById(R.id.msg_list);
        TextView addBtn = view.findViewById(R.id.tv_add_quick);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        msgList.setLayoutManager(layoutManager);
        // Transparent colour with a 10dp size, so items are separated by blank space rather than a
        // visible line.
        DividerItemDecoration divider = new DividerItemDecoration(
                1,
                ResourceUtils.getColor(com.svglibrary.R.color.transparent),
                DensityUtils.dipToPx(10)
        );
        msgList.addItemDecoration(divider);

        adapter = new QuickMsgAdapter(getContext(),quickMsgs);
        msgList.setAdapter(adapter);
        adapter.setQuickMsgListener(new QuickMsgAdapter.OnQuickMsgListener() {
            @Override
            public void onItemClick(QuickMsgInfo msg) {
                if (selectedListener != null) {
                    selectedListener.onQuickMsgSelected(msg);
                }
            }

            @Override
            public void onTopClick(QuickMsgInfo msg) {
                topQuickMsg(msg);
            }

            @Override
            public void onDelete(QuickMsgInfo msg) {
                deleteQuickMsg(msg);
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTracker.trackClick("");
                // The limit is checked before the dialog opens: with 20 stored messages the toast
                // shows and no dialog appears.
                if (quickMsgs.size() >= 20) {
                    ToastUtils.show("最多保存20条哦");
                    return;
                }
                // The dialog needs the activity; if the fragment is detached, the tap only records
                // the click.
                if (getActivity() != null) {
                    QuickMsgDialog dialog = new QuickMsgDialog(getActivity(), new OnQuickMsgAddedListener() {
                        @Override
                        public void onQuickMsgAdded(QuickMsgInfo msgInfo) {
                            addQuickMsg(msgInfo);
                        }
                    });
                    dialog.show();
                }
            }
        });
        // Runs after the adapter exists, because loadQuickMsgs calls adapter.notifyDataSetChanged;
        // calling this public method before onViewCreated would hit a null adapter.
        loadQuickMsgs();
        StatisticsTracker.trackShow("");
    }

    public void loadQuickMsgs() {
        List<QuickMsgInfo> msgList = QuickMsgManager.getInstance().getQuickMsgs();
        quickMsgs.clear();
        if (!msgList.isEmpty()) {
            quickMsgs.addAll(msgList);
        }
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    public void addQuickMsg(QuickMsgInfo msgInfo) {
        // Dialog results can arrive after the fragment is detached, when the views may be gone.
        if (!isAdded()) {
            return;
        }
        quickMsgs.add(msgInfo);
        // Scrolls to the new last index, for example index 3 after a fourth message is added.
        msgList.smoothScrollToPosition(quickMsgs.size()-1);
        adapter.notifyDataSetChanged();
        // The whole local list replaces the manager's stored list, so local order becomes the
        // saved order.
        QuickMsgManager.getInstance().setQuickMsgs(quickMsgs);
        updateEmptyView();
        if (addedListener != null) {
            addedListener.onQuickMsgAdded(msgInfo);
        }
    }

    public void deleteQuickMsg(QuickMsgInfo msgInfo) {
        // Messages are matched by text. Only the first local entry with that text is removed, and
        // only after the manager reports success.
        QuickMsgManager.deleteQuickMsg(msgInfo.getText(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (!isAdded()) {
                    return;
                }
                // A false result leaves the list unchanged without any message; onFail shows a
                // toast only when it has a non-empty text.
                if (aBoolean) {
                    for (Iterator<QuickMsgInfo> iterator = quickMsgs.iterator(); iterator.hasNext();) {
                        QuickMsgInfo msg = iterator.next();
                        if (TextUtils.equals(msg.getText(), msgInfo.getText())) {
                           iterator.remove();
                           break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    QuickMsgManager.getInstance().setQuickMsgs(quickMsgs);
                    updateEmptyView();
                    if (addedListener != null) {
                        // Deletion is reported through the same added listener as additions and
                        // pins.
                        addedListener.onQuickMsgAdded(msgInfo);
                    }
                }
            }

            @Override
            public void onFail(int err, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    // 置顶
    public void topQuickMsg(QuickMsgInfo msgInfo) {
        QuickMsgManager.pinQuickMsg(msgInfo.getText(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (!isAdded()) {
                    return;
                }
                if (aBoolean) {
                    for (Iterator<QuickMsgInfo> iterator = quickMsgs.iterator(); iterator.hasNext();) {
                        QuickMsgInfo msg = iterator.next();
                        if (TextUtils.equals(msg.getText(), msgInfo.getText())) {
                            iterator.remove();
                            break;
                        }
                    }
                    // The matching entry is removed and the passed object is inserted at index 0,
                    // so [A, B, C] with C pinned becomes [C, A, B].
                    quickMsgs.add(0, msgInfo);
                    msgList.smoothScrollToPosition(0);
                    adapter.notifyDataSetChanged();
                    QuickMsgManager.getInstance().setQuickMsgs(quickMsgs);
                    if (addedListener != null) {
                        addedListener.onQuickMsgAdded(msgInfo);
                    }
                }
            }

            @Override
            public void onFail(int err, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * Only the empty view is toggled; the RecyclerView itself stays visible.
     */
    private void updateEmptyView() {
        if (!quickMsgs.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A replacement layout must contain ll_empty, msg_list and tv_add_quick, which onViewCreated
     * looks up.
     */
    protected int getLayoutId() {
        return R.layout.fragment_quick_msg;
    }

    // 快捷消息选中事件监听
    public interface OnQuickMsgSelectedListener {
        void onQuickMsgSelected(QuickMsgInfo msg);
    }

    // 快捷消息添加、删除、置顶事件监听
    public interface OnQuickMsgAddedListener {
        void onQuickMsgAdded(QuickMsgInfo msg);
    }

    // 快捷话术发送
    public interface QuickMsgSendListener {
        void onSend(QuickMsgInfo msg);
    }

    // 快捷话术列表有变化（增删、排序、改备注）
    public interface QuickMsgUpdateListener {
        void onUpdate();
    }

    public void setSelectedListener(OnQuickMsgSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setAddedListener(OnQuickMsgAddedListener addedListener) {
        this.addedListener = addedListener;
    }
}
