/*
 * Draws a friend circle: a center avatar ringed by five groups, each with a label, four line
 * views, one outer node, three inner nodes and an SVGA dot that shows only while its group is
 * hidden. bindRelation is the entry point. It hides every group through resetNodes and stores the
 * relation data. It then reveals one group per list entry, up to five, and binds each entry's
 * outer and inner friends into that group's nodes. Revealing a group also sets its label text and
 * color from the stored relation, and each bind ends by scaling the whole view in and animating
 * the dots that are still visible.
 */
package com.jallazo.busniess.intimatefriend.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalronix.SVGAImageView;
import com.zalronix.h;
import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendMainBean;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendRelationBean;

import java.util.List;

/*=============亲密好友圈每一层的view和效果=============*/
public class IntimateFriendCircleView extends RelativeLayout {

    /**
     * Kept so the image loads can use the context the view was created with.
     */
    private Context context;
    private ImageView centerAvatarView;
    /**
     * One dot per group. The setGroupNVisibility methods are the only places that change a dot's
     * visibility, and they always give it the opposite of its group's visibility.
     */
    private SVGAImageView group1Dot, group2Dot, group3Dot, group4Dot, group5Dot;
    private TextView label1Text, label2Text, label3Text, label4Text, label5Text;
    /**
     * Four line views per group; their visibility always follows the group's.
     */
    private View ring1Line1, ring1Line2, ring1Line3, ring1Line4,
            ring2Line1, ring2Line2, ring2Line3, ring2Line4,
            ring3Line1, ring3Line2, ring3Line3, ring3Line4,
            ring4Line1, ring4Line2, ring4Line3, ring4Line4,
            ring5Line1, ring5Line2, ring5Line3, ring5Line4;

    /**
     * Letter A is the group's outer node, bound to the group entry itself; B, C and D take that
     * entry's first three inner entries.
     */
    private IntimateFriendCircleNodeView node1A, node1B, node1C, node1D,
            node2A, node2B, node2C, node2D,
            node3A, node3B, node3C, node3D,
            node4A, node4B, node4C, node4D,
            node5A, node5B, node5C, node5D;
    /**
     * Last bound relation. The setGroupNVisibility methods read label text from it, so it must be
     * assigned before a group is made visible.
     */
    private IntimateFriendRelationBean relationBean;
    /**
     * Passed on to every node bind call made during bindRelation.
     */
    private boolean highlighted;

    public IntimateFriendCircleView(@NonNull Context context) {
        this(context, null);
    }

    public IntimateFriendCircleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflates the layout as children of this view; each lookup and cast below needs a
        // matching id and view type in that layout.
        inflate(context, R.layout.view_intimate_friend_circle, this);

        centerAvatarView = (ImageView) findViewById(R.id.iv_center);
        group1Dot = (SVGAImageView) findViewById(R.id.iv_dot1);
        group2Dot = (SVGAImageView) findViewById(R.id.iv_dot2);
        group3Dot = (SVGAImageView) findViewById(R.id.iv_dot3);
        group4Dot = (SVGAImageView) findViewById(R.id.iv_dot4);
        group5Dot = (SVGAImageView) findViewById(R.id.iv_dot5);

        label1Text = (TextView) findViewById(R.id.tv_1);
        ring1Line1 = findViewById(R.id.v_1);
        ring1Line2 = findViewById(R.id.v_11);
        ring1Line3 = findViewById(R.id.v_12);
        ring1Line4 = findViewById(R.id.v_13);
        node1A = (IntimateFriendCircleNodeView) findViewById(R.id.iv_1);
        node1B = (IntimateFriendCircleNodeView) findViewById(R.id.iv_11);
        node1C = (IntimateFriendCircleNodeView) findViewById(R.id.iv_12);
        node1D = (IntimateFriendCircleNodeView) findViewById(R.id.iv_13);

        label2Text = (TextView) findViewById(R.id.tv_2);
        ring2Line1 = findViewById(R.id.v_2);
        ring2Line2 = findViewById(R.id.v_21);
        ring2Line3 = findViewById(R.id.v_22);
        ring2Line4 = findViewById(R.id.v_23);
        node2A = (IntimateFriendCircleNodeView) findViewById(R.id.iv_2);
        node2B = (IntimateFriendCircleNodeView) findViewById(R.id.iv_21);
        node2C = (IntimateFriendCircleNodeView) findViewById(R.id.iv_22);
        node2D = (IntimateFriendCircleNodeView) findViewById(R.id.iv_23);

        label3Text = (TextView) findViewById(R.id.tv_3);
        ring3Line1 = findViewById(R.id.v_3);
        ring3Line2 = findViewById(R.id.v_31);
        ring3Line3 = findViewById(R.id.v_32);
        ring3Line4 = findViewById(R.id.v_33);
        node3A = (IntimateFriendCircleNodeView) findViewById(R.id.iv_3);
        node3B = (IntimateFriendCircleNodeView) findViewById(R.id.iv_31);
        node3C = (IntimateFriendCircleNodeView) findViewById(R.id.iv_32);
        node3D = (IntimateFriendCircleNodeView) findViewById(R.id.iv_33);

        label4Text = (TextView) findViewById(R.id.tv_4);
        ring4Line1 = findViewById(R.id.v_4);
        ring4Line2 = findViewById(R.id.v_41);
        ring4Line3 = findViewById(R.id.v_42);
        ring4Line4 = findViewById(R.id.v_43);
        node4A = (IntimateFriendCircleNodeView) findViewById(R.id.iv_4);
        node4B = (IntimateFriendCircleNodeView) findViewById(R.id.iv_41);
        node4C = (IntimateFriendCircleNodeView) findViewById(R.id.iv_42);
        node4D = (IntimateFriendCircleNodeView) findViewById(R.id.iv_43);

        label5Text = (TextView) findViewById(R.id.tv_5);
        ring5Line1 = findViewById(R.id.v_5);
        ring5Line2 = findViewById(R.id.v_51);
        ring5Line3 = findViewById(R.id.v_52);
        ring5Line4 = findViewById(R.id.v_53);
        node5A = (IntimateFriendCircleNodeView) findViewById(R.id.iv_5);
        node5B = (IntimateFriendCircleNodeView) findViewById(R.id.iv_51);
        node5C = (IntimateFriendCircleNodeView) findViewById(R.id.iv_52);
        node5D = (IntimateFriendCircleNodeView) findViewById(R.id.iv_53);

        setBackground(null);
        // Starts with every group hidden and every dot shown; relationBean is still null here, so
        // no label text is written.
        resetNodes();
    }

    //设置头像
    public void setCenterAvatar(String url) {
        // Uses the same 2dp white border that bindRelation uses for the center image.
        ImageLoader.loadWithBorder(context, centerAvatarView, url,
                DensityUtil2.dp2px(2),
                ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
    }

    //设置数据
    public void bindRelation(IntimateFriendRelationBean relationBean, IntimateFriendMainBean.Center center, boolean highlighted) {
        // A missing relation or center hides the whole view and skips both animations.
        if (relationBean == null || center == null) {
            setVisibility(View.GONE);
            return;
        }

        // Stored before any node is bound, because bindNodeGroup and bindInnerNodes read this
        // field.
        this.highlighted = highlighted;

        // Runs while relationBean still holds the previous binding, or null, so hiding groups may
        // rewrite the old labels. The new labels are written only when groups are made visible
        // below.
        resetNodes();
        setVisibility(View.VISIBLE);
        // Must come before the setGroupNVisibility(VISIBLE) calls, which take label text from this
        // field.
        this.relationBean = relationBean;
        ImageLoader.loadWithBorder(context, centerAvatarView, center.getHeadImage(),
                DensityUtil2.dp2px(2),
                ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));

        // A null or empty list leaves all five groups hidden, so all five dots stay visible and
        // all five are animated.
        if (relationBean.getDatas() != null && relationBean.getDatas().size() > 0) {

            // List index to group: 4 to group 1, 3 to group 4, 2 to group 5, 1 to group 3, 0 to
            // group 2. For example, a three-entry list shows groups 2, 3 and 5. Entries past index
            // 4 are ignored.
            if (relationBean.getDatas().size() > 4)//第一圈
            {
                setGroup1Visibility(View.VISIBLE);
                bindNodeGroup(node1A, node1B, node1C, node1D, relationBean.getDatas().get(4));
            }

            if (relationBean.getDatas().size() > 3)//第四圈
            {
                setGroup4Visibility(View.VISIBLE);
                bindNodeGroup(node4A, node4B, node4C, node4D, relationBean.getDatas().get(3));
            }

            if (relationBean.getDatas().size() > 2)//第五圈
            {
                setGroup5Visibility(View.VISIBLE);
                bindNodeGroup(node5A, node5B, node5C, node5D, relationBean.getDatas().get(2));
            }

            if (relationBean.getDatas().size() > 1)//第三圈
            {
                setGroup3Visibility(View.VISIBLE);
                bindNodeGroup(node3A, node3B, node3C, node3D, relationBean.getDatas().get(1));
            }

            // Reached only when the list has at least one entry, so index 0 always exists here.
            setGroup2Visibility(View.VISIBLE);
            bindNodeGroup(node2A, node2B, node2C, node2D, relationBean.getDatas().get(0));
        }

        //播放放大的动画
        playScaleIn(this);

        //播放每一圈的光效
        playDotAnimations();
    }

    /**
     * Binds the group entry into the outer node, then binds the entry's inner list into the three
     * inner nodes.
     */
    private void bindNodeGroup(IntimateFriendCircleNodeView mainNode, IntimateFriendCircleNodeView nodeB, IntimateFriendCircleNodeView nodeC, IntimateFriendCircleNodeView nodeD, IntimateFriendRelationBean.IntimateFriendRelationOuterBean groupBean) {
        mainNode.bindOuter(groupBean, highlighted);
        bindInnerNodes(nodeB, nodeC, nodeD, groupBean.getDatas());
    }

    private void bindInnerNodes(IntimateFriendCircleNodeView nodeB, IntimateFriendCircleNodeView nodeC, IntimateFriendCircleNodeView nodeD, List<IntimateFriendRelationBean.IntimateFriendRelationInnerBean> datas) {
        // A null or empty inner list leaves all three inner nodes as resetNodes left them.
        if (datas == null || datas.size() <= 0) {
            return;
        }

        // At most three inner entries are shown. With two entries, D is untouched, C gets index 1
        // and B gets index 0.
        if (datas.size() > 2) {
            nodeD.bindInner(datas.get(2), highlighted);
        }

        if (datas.size() > 1) {
            nodeC.bindInner(datas.get(1), highlighted);
        }

        nodeB.bindInner(datas.get(0), highlighted);
    }

    /**
     * Hides all five groups, which shows all five dots, then calls refreshAvatar on all twenty
     * nodes before any new binding.
     */
    private void resetNodes() {
        setGroup2Visibility(View.GONE);
        setGroup3Visibility(View.GONE);
        setGroup5Visibility(View.GONE);
        setGroup4Visibility(View.GONE);
        setGroup1Visibility(View.GONE);

        node1A.refreshAvatar();
        node1B.refreshAvatar();
        node1C.refreshAvatar();
        node1D.refreshAvatar();

        node2A.refreshAvatar();
        node2B.refreshAvatar();
        node2C.refreshAvatar();
        node2D.refreshAvatar();

        node3A.refreshAvatar();
        node3B.refreshAvatar();
        node3C.refreshAvatar();
        node3D.refreshAvatar();

        node4A.refreshAvatar();
        node4B.refreshAvatar();
        node4C.refreshAvatar();
        node4D.refreshAvatar();

        node5A.refreshAvatar();
        node5B.refreshAvatar();
        node5C.refreshAvatar();
        node5D.refreshAvatar();
    }

    private void setGroup2Visibility(int visibility) {
        // The dot gets the inverse: VISIBLE hides it, and any other value (GONE or INVISIBLE)
        // shows it.
        group2Dot.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        label2Text.setVisibility(visibility);
        ring2Line1.setVisibility(visibility);
        ring2Line2.setVisibility(visibility);
        ring2Line3.setVisibility(visibility);
        ring2Line4.setVisibility(visibility);

        node2A.setVisibility(visibility);
        node2B.setVisibility(visibility);
        node2C.setVisibility(visibility);
        node2D.setVisibility(visibility);

        label2Text.setVisibility(visibility);
        // Label text comes from entry 0 of the stored relation, whatever visibility was passed; if
        // the list is empty, the label keeps its previous text.
        if (relationBean != null && relationBean.getDatas() != null && relationBean.getDatas().size() > 0) {
            setRelationLabel(label2Text, relationBean.getDatas().get(0).getRelationName());
        }
    }

    private void setGroup3Visibility(int visibility) {
        // Same inverse dot rule as group 2.
        group3Dot.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        label3Text.setVisibility(visibility);
        ring3Line1.setVisibility(visibility);
        ring3Line2.setVisibility(visibility);
        ring3Line3.setVisibility(visibility);
        ring3Line4.setVisibility(visibility);

        node3A.setVisibility(visibility);
        node3B.setVisibility(visibility);
        node3C.setVisibility(visibility);
        node3D.setVisibility(visibility);

        label3Text.setVisibility(visibility);
        // Reads entry 1, the same index bindRelation binds into group 3's nodes.
        if (relationBean != null && relationBean.getDatas() != null && relationBean.getDatas().size() > 1) {
            setRelationLabel(label3Text, relationBean.getDatas().get(1).getRelationName());
        }
    }

    private void setGroup5Visibility(int visibility) {
        group5Dot.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        label5Text.setVisibility(visibility);
        ring5Line1.setVisibility(visibility);
        ring5Line2.setVisibility(visibility);
        ring5Line3.setVisibility(visibility);
        ring5Line4.setVisibility(visibility);

        node5A.setVisibility(visibility);
        node5B.setVisibility(visibility);
        node5C.setVisibility(visibility);
        node5D.setVisibility(visibility);

        label5Text.setVisibility(visibility);
        // Group 5 reads entry 2, matching its binding in bindRelation.
        if (relationBean != null && relationBean.getDatas() != null && relationBean.getDatas().size() > 2) {
            setRelationLabel(label5Text, relationBean.getDatas().get(2).getRelationName());
        }
    }

    private void setGroup4Visibility(int visibility) {
        group4Dot.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        label4Text.setVisibility(visibility);
        ring4Line1.setVisibility(visibility);
        ring4Line2.setVisibility(visibility);
        ring4Line3.setVisibility(visibility);
        ring4Line4.setVisibility(visibility);

        node4A.setVisibility(visibility);
        node4B.setVisibility(visibility);
        node4C.setVisibility(visibility);
        node4D.setVisibility(visibility);

        label4Text.setVisibility(visibility);
        // Group 4 reads entry 3, matching its binding in bindRelation.
        if (relationBean != null && relationBean.getDatas() != null && relationBean.getDatas().size() > 3) {
            setRelationLabel(label4Text, relationBean.getDatas().get(3).getRelationName());
        }
    }

    private void setGroup1Visibility(int visibility) {
        group1Dot.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        label1Text.setVisibility(visibility);
        ring1Line1.setVisibility(visibility);
        ring1Line2.setVisibility(visibility);
        ring1Line3.setVisibility(visibility);
        ring1Line4.setVisibility(visibility);

        node1A.setVisibility(visibility);
        node1B.setVisibility(visibility);
        node1C.setVisibility(visibility);
        node1D.setVisibility(visibility);

        label1Text.setVisibility(visibility);
        // Group 1 reads entry 4, which exists only when the list has five or more entries.
        if (relationBean != null && relationBean.getDatas() != null && relationBean.getDatas().size() > 4) {
            setRelationLabel(label1Text, relationBean.getDatas().get(4).getRelationName());
        }
    }

    //播放动画
    public void playDotAnimations() {
        // Only dots left visible, the ones belonging to hidden groups, are passed to h.b with an
        // asset name. The number in each asset name differs from the group number; for example,
        // group 1 uses the dot5 asset.
        if (group1Dot.getVisibility() == View.VISIBLE) {
            h.b(group1Dot, "intimate_friend_circle_dot5_anim.svga");
        }

        if (group2Dot.getVisibility() == View.VISIBLE) {
            h.b(group2Dot, "intimate_friend_circle_dot1_anim.svga");
        }

        if (group3Dot.getVisibility() == View.VISIBLE) {
            h.b(group3Dot, "intimate_friend_circle_dot2_anim.svga");
        }

        if (group4Dot.getVisibility() == View.VISIBLE) {
            h.b(group4Dot, "intimate_friend_circle_dot4_anim.svga");
        }

        if (group5Dot.getVisibility() == View.VISIBLE) {
            h.b(group5Dot, "intimate_friend_circle_dot3_anim.svga");
        }
    }

    private void playScaleIn(View targetView) {
        // Scales the target from 0.2 to 1.0 on both axes together over 800 ms, easing in and out.
        // bindRelation passes this view, so the whole circle grows from its pivot on each bind.
        ObjectAnimator scaleRingX = ObjectAnimator.ofFloat(targetView, "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleRingY = ObjectAnimator.ofFloat(targetView, "scaleY", 0.2f, 1.0f);
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.setDuration(800);
        scaleSet.playTogether(scaleRingX, scaleRingY);
        scaleSet.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleSet.start();
    }

    private void setRelationLabel(TextView textView, String content) {
        // The color is picked from the relation name; see colorForRelation.
        textView.setTextColor(colorForRelation(content));
        textView.setText(content);
        // Measuring with 0, 0 (unspecified) gives the text's natural width before layout, which
        // the margin below needs.
        textView.measure(0, 0);//为了获取文字的宽度
        LayoutParams labelParams = (LayoutParams) textView.getLayoutParams();
        // Centers the label in a 50dp slot. At density 3, a 150px slot and 60px of text give (150
        // - 60) / 2 = 45px. Text wider than the slot gives a negative margin. The cast requires
        // the label's parent to be a RelativeLayout.
        labelParams.leftMargin = (DensityUtil2.dp2px(50) - textView.getMeasuredWidth()) / 2;
    }

    private int colorForRelation(String content) {
        // Default color, returned for a null or empty name and for any name not listed below.
        int color = ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_1AA1FF);
        if (TextUtils.isEmpty(content)) return color;
        // Exact string match on the relation name. The first case group reassigns the default
        // color, and each of the other four groups maps to its own color resource.
        switch (content) {
            case "男嘉宾":
            case "小老弟":
            case "铁憨憨":
            case "背锅侠":
            case "大少爷":
                color = ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_1AA1FF);
                break;
            case "大笨猪":
            case "大猪蹄子":
            case "饲养员":
            case "大腿":
            case "男神":
                color = ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FCAC16);
                break;
            case "姐姐":
            case "快乐源泉":
            case "小可爱":
            case "暖宝":
                color = ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FF55D5);
                break;
            case "小仙女":
            case "臭宝":
            case "傻丫头":
            case "女神":
                color = ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FF5283);
                break;
            case "CP":
            case "女嘉宾":
            case "知音":
            case "大小姐":
                color = ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_CB52FF);
                break;
        }
        return color;
    }
}
