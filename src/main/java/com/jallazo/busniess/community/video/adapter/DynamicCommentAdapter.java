/*
 * Adapts a list of DetailItem rows for a RecyclerView detail screen. Each item's getType value
 * serves as the view type, createHolderForType turns it into one of several holder kinds, and
 * binding hands the item and its position to that holder's bindItem. The list is the caller's own
 * object, so updateDynamicInfo, updateComment and removeComment edit it in place and then redraw
 * everything with notifyDataSetChanged. A CommentActionListener goes to the holders that report
 * reply taps and long presses back to the screen.
 */
package com.jallazo.busniess.community.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.detail.DetailCommentItem;
import com.jallazo.busniess.community.bean.detail.DetailCommentSingleItem;
import com.jallazo.busniess.community.bean.detail.DetailItem;
import com.jallazo.busniess.community.ui.view.viewholder.comment.CommentEmptyHolder;
import com.jallazo.busniess.community.ui.view.viewholder.comment.CommentErrorHolder;
import com.jallazo.busniess.community.ui.view.viewholder.comment.CommentHeadHolder;
import com.jallazo.busniess.community.ui.view.viewholder.comment.CommentSingleHolder;
import com.jallazo.busniess.community.ui.view.viewholder.comment.DetailDynamicContentHolder;
import com.jallazo.busniess.community.ui.view.viewholder.comment.DetailDynamicHolder;
import com.jallazo.busniess.community.ui.view.viewholder.comment.DetailWeddingDynamicHolder;
import com.jallazo.busniess.community.video.holder.CommentBaseHolder;
import com.jallazo.busniess.community.video.holder.CommentHolder;

import java.util.List;

public class DynamicCommentAdapter extends RecyclerView.Adapter<CommentBaseHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference from the constructor, not copied, so the update methods below change the
     * caller's list. It may be null, in which case getItemCount reports 0 and no other lookup into
     * it runs.
     */
    private List<DetailItem> items;
    private CommentActionListener listener;

    public DynamicCommentAdapter(Context context, List<DetailItem> items, CommentActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;

        inflater = LayoutInflater.from(context);
    }

    /**
     * Types with no case, such as 2, get the default CommentHolder. Only the holders for 0, 5, 7
     * and the default are given the listener.
     */
    public CommentBaseHolder createHolderForType(ViewGroup parent, int viewType) {
        CommentBaseHolder holder;
        switch (viewType) {
            //详情item
            case 0:
                holder = DetailDynamicHolder.create(inflater, parent, listener);
                break;
            //评论单item
            case 5:
                holder = CommentSingleHolder.create(inflater, parent, listener);
                break;
            //报错item
            case 4:
                holder = CommentErrorHolder.create(inflater, parent);
                break;
            //空评论
            case 3:
                holder = CommentEmptyHolder.create(inflater, parent);
                break;
            //评论头部
            case 1:
                holder = CommentHeadHolder.create(inflater, parent);
                break;
            case 6:
                holder = DetailDynamicContentHolder.create(inflater, parent);
                break;
            //婚恋动态
            case 7:
                holder = DetailWeddingDynamicHolder.create(inflater, parent, listener, 1);
                break;
            default:
                holder = CommentHolder.create(inflater, parent, listener);
                break;
        }
        return holder;
    }

    @Override
    public CommentBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolderForType(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The type stored on each DetailItem is used directly as the view type, so a value that
        // createHolderForType does not list makes the row a CommentHolder.
        return items.get(position).getType();
    }

    public void bindHolder(CommentBaseHolder holder, int position) {
        holder.bindItem(items.get(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentBaseHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    public void updateDynamicInfo(DynamicInfo dynamicInfo) {
        // Every item gets the same DynamicInfo object. A null info or an empty list changes
        // nothing and skips the redraw.
        if (dynamicInfo != null && items != null && items.size() > 0) {
            for (DetailItem item : items) {
                item.setDynamicInfo(dynamicInfo);
            }
            notifyDataSetChanged();
        }
    }

    public void checkItemType(int commentLevel) {
        if (items != null && items.size() > 0) {
            for (DetailItem item : items) {
                item.getType();
            }
        }
    }

    /**
     * Replaces the first row whose comment has the same requestId, checking both comment row
     * kinds, and stops there. TextUtils.equals counts two null ids as equal, so a comment without
     * a requestId matches the first row whose comment also lacks one.
     */
    public void updateComment(CommentBean comment) {
        if (comment == null || items == null || items.size() <= 0) {
            return;
        }

        for (DetailItem item : items) {
            if (item instanceof DetailCommentItem) {
                CommentBean curComment = ((DetailCommentItem) item).getCommentBean();
                if (curComment != null && TextUtils.equals(comment.getRequestId(), curComment.getRequestId())) {
                    ((DetailCommentItem) item).setCommentBean(comment);
                    notifyDataSetChanged();
                    return;
                }
            } else if (item instanceof DetailCommentSingleItem) {
                CommentBean curComment = ((DetailCommentSingleItem) item).getCommentBean();
                if (curComment != null && TextUtils.equals(comment.getRequestId(), curComment.getRequestId())) {
                    ((DetailCommentSingleItem) item).setCommentBean(comment);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Works in two modes chosen by the given comment: with a requestId it drops the whole matching
     * row; without one but with an id it removes that reply from the preview lists.
     */
    public void removeComment(CommentBean comment) {
        if (comment == null || items == null || items.size() <= 0) {
            return;
        }

        for (DetailItem item : items) {
            CommentBean curComment = null;
            if (item instanceof DetailCommentItem) {
                curComment = ((DetailCommentItem) item).getCommentBean();
            } else if (item instanceof DetailCommentSingleItem) {
                curComment = ((DetailCommentSingleItem) item).getCommentBean();
            }
            if (curComment == null) {
                continue;
            }
            if (!TextUtils.isEmpty(comment.getRequestId())
                    && TextUtils.equals(comment.getRequestId(), curComment.getRequestId())) {
                //直接删除该评论
                items.remove(item);
                notifyDataSetChanged();
                // The return is needed because the row was removed inside the for-each loop, and
                // continuing would make the iterator throw ConcurrentModificationException.
                return;
            } else if (TextUtils.isEmpty(comment.getRequestId()) && !TextUtils.isEmpty(comment.getId())) {
                //删除其中某一条
                CommentBean.PreviewBean preview = curComment.getPreview();
                // Example: a comment with an empty requestId and id "42" deletes the reply with id
                // "42" from this row's preview. The break leaves only the inner loop, so the scan
                // goes on through the remaining rows and can remove one match from each.
                if (preview != null) {
                    for (int i = 0; i < preview.getList().size(); i++) {
                        if (TextUtils.equals(preview.getList().get(i).getId(), comment.getId())) {
                            preview.getList().remove(i);
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * CommentHolder and SecondCommentHolder call onCommentReply when a row is tapped
     * (CommentHolder only when its position is not 0) and onCommentLongPress on every long press.
     */
    public interface CommentActionListener {
        void onCommentReply(CommentBean comment);

        void onCommentLongPress(CommentBean comment);
    }
}
