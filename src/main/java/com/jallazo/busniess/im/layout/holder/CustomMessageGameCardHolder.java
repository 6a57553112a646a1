/*
 * Binds a mini-game profile card. It reads the game icon, the nickname fields and three game-info
 * strings from the top level of the message's ext JSON, not from a "data" object.
 * GameCardApi.parseGameInfo turns each info string into a title/name pair for one of three rows.
 * The shown nickname depends on a review status, and a copy button puts that same nickname on the
 * clipboard.
 */
package com.jallazo.busniess.im.layout.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.gamecard.api.GameCardApi;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.lib.common.utils.ClipboardUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

import org.json.JSONObject;

/**
 * 自定义聊天小游戏资料卡片
 */
public class CustomMessageGameCardHolder extends MessageContentHolder {

    private ImageView iconView;
    private TextView nickNameView;
    private TextView reviewTagView;
    private TextView copyView;

    private TextView title1View;
    private TextView title2View;
    private TextView title3View;
    private TextView value1View;
    private TextView value2View;
    private TextView value3View;

    public CustomMessageGameCardHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews() {
        iconView = itemView.findViewById(R.id.iv_icon);
        nickNameView = itemView.findViewById(R.id.tv_nick_name);
        reviewTagView = itemView.findViewById(R.id.tv_name_review_tag);
        copyView = itemView.findViewById(R.id.tv_name_copy);

        title1View = itemView.findViewById(R.id.tv_title_1);
        value1View = itemView.findViewById(R.id.tv_value_1);
        title2View = itemView.findViewById(R.id.tv_title_2);
        value2View = itemView.findViewById(R.id.tv_value_2);
        title3View = itemView.findViewById(R.id.tv_title_3);
        value3View = itemView.findViewById(R.id.tv_value_3);
    }

    @Override
    public void bindContent(ChatMessage message, int position) {
        contentFrame.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
        contentFrame.setPadding(0, 0, 0, 0);
        // Any exception while parsing or binding is only printed, so views not yet reached keep
        // what the view last showed.
        try {
            JSONObject jsonObject = message.getExtJson();
            String gameIcon = jsonObject.optString("gameIcon");
            String nickNameStatus = jsonObject.optString("nickNameStatus");
            String nickNameExamine = jsonObject.optString("nickNameExamine");
            String nickName = jsonObject.optString("nickName");

            String systems = jsonObject.optString("systems");
            String areas = jsonObject.optString("areas");
            String grades = jsonObject.optString("grades");

            // Each string is parsed with its own key, and the results fill rows 1, 2 and 3 in the
            // order systems, areas, grades.
            GameInfoBean systemsBean = GameCardApi.parseGameInfo("systems", systems);
            GameInfoBean areasBean = GameCardApi.parseGameInfo("areas", areas);
            GameInfoBean gradesBean = GameCardApi.parseGameInfo("grades", grades);

            ImageLoader.loadImage(context, iconView, gameIcon);

            //审核状态 1:待审核
            String showNickName = nickNameExamine;
            // Status "1" shows nickNameExamine with the review tag and hides the copy button. Any
            // other value, including a missing key, shows nickName with the copy button.
            if (TextUtils.equals("1", nickNameStatus)) {
                reviewTagView.setVisibility(View.VISIBLE);
                copyView.setVisibility(View.GONE);
            } else {
                reviewTagView.setVisibility(View.GONE);
                copyView.setVisibility(View.VISIBLE);
                showNickName = nickName;
            }
            nickNameView.setText(showNickName);

            title1View.setText(systemsBean.getTitle());
            value1View.setText(systemsBean.getName());
            title2View.setText(areasBean.getTitle());
            value2View.setText(areasBean.getName());
            title3View.setText(gradesBean.getTitle());
            value3View.setText(gradesBean.getName());

            copyView.setBackground(DrawableUtils.createRoundDrawable(ResourceUtils.parseColor(""), DensityUtils.dipToPx(15), 1));
            // The copied text is captured on each binding. The copy button is visible only outside
            // status "1", so the text that can be copied is nickName. The toast reports whether
            // ClipboardUtils.copyText returned true.
            String copyText = showNickName;
            copyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.show(ClipboardUtils.copyText(context, copyText)
                            ? R.string.copy_success : R.string.copy_fail);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_adapter_content_game_card;
    }
}
