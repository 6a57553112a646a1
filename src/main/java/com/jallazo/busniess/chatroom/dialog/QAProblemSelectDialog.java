/*
 * Dialog that lists question options, lets the user pick one and submits the choice. problems is
 * shared between the dialog and its inner adapter. The selection lives in each item's checked
 * flag, and the adapter's selectedPosition records which row to clear on the next tap. Confirm
 * takes a checked item's content and sends it with sessionId through RoomApi.submitQaProblem,
 * dismissing when the call reports back; with nothing checked it just dismisses. setProblems can
 * be called right after construction, because initViews creates the adapter there.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.bean.QAProblemInfo;
import com.jallazo.common.span.FaceSpan;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class QAProblemSelectDialog extends BaseDialog {
    private final String sessionId;
    /**
     * Filled by setProblems and read by both the confirm handler and the adapter.
     */
    private final List<QAProblemInfo> problems = new ArrayList<>();

    private QAProblemAdapter adapter;

    public QAProblemSelectDialog(@NonNull Context context, String sessionId) {
        super(context, R.style.WeslyDialog);
        this.sessionId = sessionId;
        initViews(context);
    }

    public static QAProblemSelectDialog create(Context context, String sessionId) {
        return new QAProblemSelectDialog(context, sessionId);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_qa_problem_select, null);
        setContentView(view);
        applyWindowLayout();
        TextView tvConfirm = view.findViewById(com.m7.imkfsdk.R.id.tv_confirm);
        RecyclerView rvData = view.findViewById(R.id.rv_data);
        WrapContentLinearLayoutManager ll = new WrapContentLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rvData.setLayoutManager(ll);
        // Turning off change animations makes notifyItemChanged rebind a row in place, without the
        // default crossfade between old and new views.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rvData.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        adapter = new QAProblemAdapter();
        rvData.setAdapter(adapter);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If several items are checked the last one wins; with none checked, content stays
                // empty.
                String content = "";
                for (int i = 0; i < problems.size(); i++) {
                    QAProblemInfo problemInfo = problems.get(i);
                    if (problemInfo.isChecked()) {
                        content = problemInfo.getContent();
                    }
                }
                if (StringUtils.isEmpty(content)) {
                    dismiss();
                    return;
                }
                // The dialog closes when the callback fires, whatever Boolean it carries.
                showLoading();
                RoomApi.submitQaProblem(sessionId, content, new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean aBoolean) {
                        hideLoading();
                        dismiss();
                    }
                });
            }
        });
    }

    /**
     * list must be non-null, since addAll throws on null; selectedPosition is not reset here.
     */
    public void setProblems(List<QAProblemInfo> list) {
        problems.clear();
        problems.addAll(list);
        // Refreshes the whole list, since the new list size may differ from the old one.
        adapter.notifyDataSetChanged();
    }

    private void applyWindowLayout() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog is 302 x 381 dp and centered, and the negative y moves it 16 dp above center;
        // the transparent window background lets the layout's own background show.
        layoutParams.width = DensityUtil2.dp(302);
        layoutParams.height = DensityUtil2.dp(381);
        layoutParams.y = -DensityUtil2.dp(16);
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public class QAProblemAdapter extends RecyclerView.Adapter<QAProblemAdapter.ItemViewHolder> {
        /**
         * Starts at 0, so the first tap clears item 0's flag.
         */
        private int selectedPosition = 0;

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qa_problem_select, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            QAProblemInfo dataInfo = problems.get(position);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // Example: content "Order delayed" becomes "# Order delayed", and the "#" is then
            // covered by the numbered icon.
            spannableStringBuilder.append("#").append(" ");
            spannableStringBuilder.append(dataInfo.getContent());

            String temp = spannableStringBuilder.toString();
            int index = temp.indexOf("#");
            int endIndex = index + 1;
            if (index >= 0 && endIndex <= spannableStringBuilder.length()) {
                int id = getIconRes(dataInfo, position);
                // -1 from getIconRes means no icon, so rows from the fourth on show the literal
                // "#".
                if (id != -1) {
                    Resources resources = holder.contentView.getContext().getResources();
                    // The bitmap is decoded from resources on every bind.
                    Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
                    FaceSpan imageSpan = new FaceSpan(holder.contentView.getContext(), bitmap);
                    spannableStringBuilder.setSpan(imageSpan, index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            holder.contentView.setText(spannableStringBuilder);
            holder.container.setBackgroundResource(dataInfo.isChecked() ? R.drawable.ic_qa_problem_select : R.drawable.ic_qa_problem_unselect);
            // Example: with selectedPosition 0, tapping row 2 unchecks item 0 and checks item 2.
            // Both rows are rebound so their backgrounds and icons swap, and selectedPosition
            // becomes 2. position is the one captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a selectedPosition past the end after setProblems shrank the
                    // list.
                    if (problems.size() > selectedPosition) {
                        QAProblemInfo problemInfo = problems.get(selectedPosition);
                        problemInfo.setChecked(false);
                        notifyItemChanged(selectedPosition);
                    }
                    dataInfo.setChecked(true);
                    notifyItemChanged(position);

                    selectedPosition = position;
                }
            });
        }

        @Override
        public int getItemCount() {
            return problems.size();
        }

        /**
         * Only the first three positions have icons, each with a selected and a normal variant
         * chosen by the checked flag, so a rebind after a tap swaps the icon.
         */
        private int getIconRes(QAProblemInfo dataInfo, int position) {
            switch (position) {
                case 0:
                    return dataInfo.isChecked() ? R.drawable.tv_qa_select_position_1 : R.drawable.tv_qa_normal_position_1;
                case 1:
                    return dataInfo.isChecked() ? R.drawable.tv_qa_select_position_2 : R.drawable.tv_qa_normal_position_2;
                case 2:
                    return dataInfo.isChecked() ? R.drawable.tv_qa_select_position_3 : R.drawable.tv_qa_normal_position_3;
            }
            return -1;
        }

        /**
         * Holds the row's background container and its text view.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            private final RelativeLayout container;
            private final TextView contentView;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.rl_container);
                contentView = itemView.findViewById(com.m7.imkfsdk.R.id.tv_content);
            }
        }
    }
}
