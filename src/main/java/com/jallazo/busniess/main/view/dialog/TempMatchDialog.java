/*
 * Builds a fresh CommonDialog through DialogFactory on each show call. The title is chosen by the
 * match type and the message by the free-match count. Only the positive button gets a listener
 * here: it dismisses the dialog and opens PartnerMatchingActivity with the same config that
 * produced the text.
 */
package com.jallazo.busniess.main.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.common.dialog.DialogFactory;
import com.jallazo.busniess.gamecircle.PartnerMatchingActivity;
import com.jallazo.busniess.main.bean.TempMatchConfigBean;

/**
 * Asks before a temporary match of the given type (TempMatchConfigBean.MATCH_TYPE_*): today's free
 * matches or the price, then opens the matching page.
 */
public class TempMatchDialog {

    private final Activity activity;
    private final int matchType;

    public TempMatchDialog(Activity activity, int matchType) {
        this.activity = activity;
        this.matchType = matchType;
    }

    public void show(final TempMatchConfigBean config) {
        // Without a config there is no text to build, so the call does nothing.
        if (config == null) {
            return;
        }
        // The null check comes first so that a missing free count is never unboxed. For example,
        // freeCnt 3 gives the free-count text with 3, while 0 or null falls back to the new-user
        // price.
        String message = config.getFreeCnt() != null && config.getFreeCnt() > 0
                ? activity.getString(R.string.temp_match_free_count, config.getFreeCnt())
                : activity.getString(R.string.temp_match_price, config.getNewUserPrice());
        // MATCH_TYPE_GAME gets the game title; every other match type gets the CP title.
        DialogFactory.create(activity)
                .setTitle(activity.getString(matchType == TempMatchConfigBean.MATCH_TYPE_GAME
                        ? R.string.temp_match_game_title : R.string.temp_match_cp_title))
                .setMessage(message)
                .setNegativeText(activity.getString(R.string.temp_match_cancel))
                .setPositiveText(activity.getString(R.string.temp_match_start))
                .setPositiveListener(new CommonDialog.DialogButtonListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        PartnerMatchingActivity.start(activity, config);
                    }
                })
                .show();
    }
}
