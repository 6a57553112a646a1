/*
 * Lists reply comments for a RecyclerView, with each row built by SecondCommentHolder from one
 * CommentBean. The adapter keeps its own list: the constructor copies the given comments at once,
 * while setComments replaces them on the main thread. The CommentActionListener from
 * DynamicCommentAdapter is passed to every holder, so taps and long presses on replies reach the
 * same handler as top-level comments.
 */
package com.jallazo.busniess.community.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.video.holder.SecondCommentHolder;
import com.jallazo.lib.common.util.MainHandler;

import java.util.ArrayList;
import java.util.List;

public class SecondCommentAdapter extends RecyclerView.Adapter<SecondCommentHolder> {
    /**
     * Created once and only ever cleared and refilled, so the adapter never holds a caller's list.
     * Later edits to that list show only after another setComments.
     */
    private List<CommentBean> comments = new ArrayList<>();
    private Context context;
    private DynamicCommentAdapter.CommentActionListener listener;
    private LayoutInflater inflater;

    public SecondCommentAdapter(Context context, List<CommentBean> comments, DynamicCommentAdapter.CommentActionListener listener) {
        this.context = context;
        if (comments != null) {
            this.comments.clear();
            this.comments.addAll(comments);
        }
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list is ignored. The list is copied at once; the contents change together with the
     * redraw in a task posted to the main handler, which runs on the main thread later.
     */
    public void setComments(List<CommentBean> comments) {
        if (comments != null) {
            final List<CommentBean> copy = new ArrayList<>(comments);
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    SecondCommentAdapter.this.comments.clear();
                    SecondCommentAdapter.this.comments.addAll(copy);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    public SecondCommentHolder createHolderForType(ViewGroup parent, int viewType) {
        return SecondCommentHolder.create(inflater, parent, listener);
    }

    @Override
    public SecondCommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolderForType(parent, viewType);
    }

    public void bindHolder(SecondCommentHolder holder, int position) {
        holder.bindData(comments.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull SecondCommentHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        if (comments == null || comments.isEmpty()) {
            return 0;
        }
        return comments.size();
    }

}
