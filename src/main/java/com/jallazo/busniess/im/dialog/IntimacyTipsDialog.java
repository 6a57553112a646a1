/*
 * Shows the intimacy level between the account user and a partner from a CpInfo: the current
 * intimacy value, a progress bar, a line about the next or highest level, and both avatars. The
 * constructor calls initViews and then bindData. The order matters because bindData writes into
 * views that initViews looks up, and the bar's maximum must be set before its progress. cpInfo
 * must be non-null; a missing partner or missing cp record is tolerated with fallback values.
 */
package com.jallazo.busniess.im.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.svglibrary.R;
import com.jallazo.busniess.im.bean.CpInfo;
import com.jallazo.busniess.cp.utils.CpUtils;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.lib.common.utils.StringUtils;

public class IntimacyTipsDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private TextView intimacyText;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView descText;
    private ImageView fromHeadView;
    private ImageView toHeadView;
    private TextView confirmButton;
    private CpInfo cpInfo;


    public IntimacyTipsDialog(@NonNull Context context, CpInfo cpInfo) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.cpInfo = cpInfo;
        initViews();
        bindData();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(context).inflate(com.xyz.wocwoc.R.layout.dialog_intimacy_tips, null);
        setContentView(contentView);
        intimacyText = contentView.findViewById(com.xm.xmlog.R.id.title);
        progressBar = contentView.findViewById(com.xyz.wocwoc.R.id.progressBar);
        progressText = contentView.findViewById(com.xyz.wocwoc.R.id.progress);
        descText = contentView.findViewById(com.xyz.wocwoc.R.id.desc);
        fromHeadView = contentView.findViewById(com.xyz.wocwoc.R.id.fromHeadImg);
        toHeadView = contentView.findViewById(com.xyz.wocwoc.R.id.toHeadImg);
        confirmButton = contentView.findViewById(com.xyz.wocwoc.R.id.confirm);

        // The bar's range is current plus remaining intimacy: for example, intimacy 150 with 50 to
        // go gives a maximum of 200, and progress 150 fills 75%. Because the maximum is set here,
        // before setProgress, the progress is not clamped to ProgressBar's default maximum of 100.
        progressBar.setMax(cpInfo.getIntimacy() + cpInfo.getToNextLevelIntimacy());

        confirmButton.setOnClickListener(this);

        configureWindow();
    }


    private void bindData() {
        String toHeadUrl = "";
        // Without a partner, the right avatar loads an empty URL.
        if (cpInfo.getOther() != null) {
            toHeadUrl = cpInfo.getOther().getHeadImage();
        }
        int intimacy = cpInfo.getIntimacy();
        int nextIntimacy = cpInfo.getToNextLevelIntimacy();
        // cpType falls back to -1 when there is no cp record, and -1 is also the fallback passed
        // to parseInt. In that case the current and next level names are looked up for -1 and 0.
        int cpType = -1;
        if (cpInfo.getCp() != null) {
            cpType = StringUtils.parseInt(cpInfo.getCp().getCpType(), -1);
        }
        String currentLevelStr = CpUtils.getCpLevelName(cpType);
        String nextLevelStr = CpUtils.getCpLevelName(cpType + 1);

        String highLevel = "";
        if (cpInfo.getCp() != null) {
            highLevel = cpInfo.getCp().getHighestLevel();
        }
        SpannableStringBuilder currentBuilder = new SpannableStringBuilder("" + intimacy + "");
        currentBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.parseColor("")), 6, currentBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        intimacyText.setText(currentBuilder);

        SpannableStringBuilder progressBuilder = new SpannableStringBuilder("" + intimacy + "" + (intimacy + nextIntimacy) + "");
        progressBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.parseColor("")), 4, String.valueOf(intimacy).length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressText.setText(progressBuilder);

        // A highest-level value of "1" shows the reached-top message with the current level name.
        // Otherwise the text shows the remaining intimacy, clamped at 0 so a negative remainder
        // such as -5 shows 0, followed by level number cpType + 1 and its name.
        if (TextUtils.equals("1", highLevel)) {
            descText.setText("已升至最高等级" + currentLevelStr);
        } else {
            descText.setText("" + Math.max(nextIntimacy, 0) + "" + (cpType + 1) + "" + nextLevelStr);
        }

        ImageLoader.loadBorderedAvatar(context, fromHeadView, AccountManager.getInstance(context).getHeadImage(), DensityUtils.dipToPx(2), ResourceUtils.getColor2(R.color.white));
        ImageLoader.loadBorderedAvatar(context, toHeadView, toHeadUrl, DensityUtils.dipToPx(2), ResourceUtils.getColor2(R.color.white));

        progressBar.setProgress(intimacy);
    }

    /**
     * Sets a 290dp-wide, content-height, centered window with the background dimmed to 40%. It
     * does nothing when no window is attached.
     */
    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtils.dipToPx(290);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            window.setDimAmount(0.4f);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener, and it just closes the dialog.
        if (v.getId() == com.xyz.wocwoc.R.id.confirm) {
            dismiss();
        }
    }
}
