/*
 * Shows the current boss skill with its icon, name, description and damage modifiers, and lets the
 * user request another skill by tapping a switch icon. bindSkill stores the room id and skill and
 * fills the views. The click handler uses both: it looks up the room's boss id and attribute, then
 * calls RoomApi.switchSkill. The returned skill is bound again and written back into the room's
 * FamilyBossData.
 */
package com.jallazo.busniess.chatroom.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.chatroom.bean.FamilyBossData;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.manager.RoomManager;

public class BossSkillSwitch extends RelativeLayout {

    private ImageView ivSkill;
    private TextView tvSkillName;
    private TextView tvSkillDesc;
    private BossSkillDamage skillDamage;

    /**
     * Last bound skill and room id; set only by bindSkill, so clicks do nothing until a non-null
     * skill has been bound.
     */
    private FamilyBossData.SkillData skillData;
    private String liveId;

    public BossSkillSwitch(Context context) {
        super(context);
        initView(context);
    }

    public BossSkillSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BossSkillSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.boss_skill_switch, this);
        ivSkill = findViewById(R.id.iv_skill);
        ImageView ivSwitch = findViewById(R.id.iv_switch);
        tvSkillName = findViewById(R.id.tv_skill_name);
        tvSkillDesc = findViewById(R.id.tv_skill_desc);
        skillDamage = findViewById(R.id.skill_damage);
        ivSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skillData == null) {
                    return;
                }
                // Turns the switch icon half a turn over 350 ms, always starting from 0 on each
                // click.
                ObjectAnimator animator = ObjectAnimator.ofFloat(ivSwitch, "rotation", new float[]{0, 180});
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(350);
                animator.start();

                EventTracker.trackClickWithParam("", skillData.getName());

                LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(liveId);
                // Boss id and attribute stay empty if the room, its boss data or boss info is
                // missing; the request is still sent.
                String bossId = "";
                String attribute = "";
                if (liveInfo != null) {
                    FamilyBossData familyBossData = liveInfo.getFamilyBossData();
                    if (familyBossData != null) {
                        FamilyBossData.BossData bossData = familyBossData.getBossData();
                        if (bossData != null) {
                            bossId = bossData.getBossId();
                            attribute = bossData.getAttribute();
                        }
                    }
                }
                RoomApi.switchSkill(skillData, bossId, attribute, new Callback() {
                    @Override
                    public void onCallback(Object result) {
                        // The callback result is cast to SkillData.
                        FamilyBossData.SkillData data = (FamilyBossData.SkillData) result;
                        // Rebinding first means a null result turns the view invisible through
                        // bindSkill.
                        bindSkill(liveId, data);
                        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(liveId);
                        if (liveInfo != null) {
                            FamilyBossData familyBossData = liveInfo.getFamilyBossData();
                            if (familyBossData != null) {
                                // The cached room data is updated so later lookups of this room
                                // return the new skill.
                                familyBossData.setSkillData(data);
                            }
                        }
                    }
                });
            }
        });
    }

    public void bindSkill(String liveId, FamilyBossData.SkillData skillData) {
        if (skillData == null) {
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        this.liveId = liveId;
        this.skillData = skillData;
        ImageLoader.loadIcon(getContext(), ivSkill, skillData.getIcon());
        tvSkillName.setText(skillData.getName());
        tvSkillDesc.setText("(" + skillData.getDescription() + ")");
        skillDamage.setData(skillData);
    }
}
