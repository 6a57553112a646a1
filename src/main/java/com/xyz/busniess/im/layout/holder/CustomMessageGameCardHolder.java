/*
 * Binds a game-profile card message. The no-argument onBindContent() caches the card's views.
 * onBindContent(message, position) reads the message's custom JSON, resolves the system, area and
 * grade values into title/name pairs through GameInfoHelper, and fills the icon, the nickname and
 * three title/value rows. Any exception is printed and swallowed, so the views set before the
 * failure keep their new values and the rest keep what they showed before.
 */
package com.xyz.busniess.im.layout.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.business.image.ImageLoader;
import com.xyz.busniess.gamecard.bean.GameInfoBean;
import com.xyz.busniess.gamecard.helper.GameInfoHelper;
import com.xyz.busniess.im.modules.message.MessageInfo;
import com.xyz.wocwoc.R;

import org.json.JSONObject;

/**
 * 游戏名片
 */
public class CustomMessageGameCardHolder extends MessageContentHolder {

    private ImageView ivIcon;
    private TextView nickNameView;
    private TextView title1View;
    private TextView value1View;
    private TextView title2View;
    private TextView value2View;
    private TextView title3View;
    private TextView value3View;
    private TextView reviewTagView;


    public CustomMessageGameCardHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindContent() {
        ivIcon = itemView.findViewById(R.id.iv_icon);
        nickNameView = itemView.findViewById(R.id.tv_nick_name);
        reviewTagView = itemView.findViewById(R.id.tv_name_review_tag);
        title1View = itemView.findViewById(R.id.tv_title_1);
        value1View = itemView.findViewById(R.id.tv_value_1);
        title2View = itemView.findViewById(R.id.tv_title_2);
        value2View = itemView.findViewById(R.id.tv_value_2);
        title3View = itemView.findViewById(R.id.tv_title_3);
        value3View = itemView.findViewById(R.id.tv_value_3);
    }

    @Override
    public void onBindContent(MessageInfo message, int position) {
        // Set on every bind, so the frame around the card is always the transparent 1px drawable
        // with no inset.
        contentLayout.setBackgroundResource(R.drawable.trans_1px);
        contentLayout.setPadding(0, 0, 0, 0);

        try {
            JSONObject jsonObject = message.getCustomJson();

            // optString returns an empty string for missing keys, so absent fields show as blank
            // text instead of throwing.
            String gameIcon = jsonObject.optString("gameIcon");
            String nickNameStatus = jsonObject.optString("nickNameStatus");
            String nickNameExamine = jsonObject.optString("nickNameExamine");
            String nickName = jsonObject.optString("nickName");

            String systems = jsonObject.optString("systems");
            String areas = jsonObject.optString("areas");
            String grades = jsonObject.optString("grades");

            // The JSON key is passed as the category with its value. If a lookup gives null, the
            // setText calls on its title and name throw into the catch, and the later rows are
            // left unfilled.
            GameInfoBean systemGameInfo = GameInfoHelper.getGameInfo("systems", systems);
            GameInfoBean areaGameInfo = GameInfoHelper.getGameInfo("areas", areas);
            GameInfoBean gradeGameInfo = GameInfoHelper.getGameInfo("grades", grades);


            ImageLoader.loadImage(context, ivIcon, gameIcon);
            // 审核状态为待审核时显示待审核标签
            if (TextUtils.equals("1", nickNameStatus)) {
                reviewTagView.setVisibility(View.VISIBLE);
            } else {
                reviewTagView.setVisibility(View.GONE);
                nickNameExamine = nickName;
            }
            nickNameView.setText(nickNameExamine);

            title1View.setText(systemGameInfo.getTitle());
            value1View.setText(systemGameInfo.getName());
            title2View.setText(areaGameInfo.getTitle());
            value2View.setText(areaGameInfo.getName());
            title3View.setText(gradeGameInfo.getTitle());
            value3View.setText(gradeGameInfo.getName());
        } catch (Exception e) {
            // Only logs, so a bad payload leaves a partly bound card instead of crashing the list.
            e.printStackTrace();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.message_adapter_content_game_card;
    }

}
