/*
 * Bottom-anchored dialog that shows one GameInfoBean's options in a three-column grid and reports
 * the picked option. The constructor inflates the layout, sizes the window and then binds the
 * title and options, so views exist before data is set. Picking an option forwards it to the
 * listener and dismisses the dialog, and tapping outside the dialog also closes it.
 */
package com.jallazo.busniess.gamecard.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.svglibrary.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.widget.GridSpaceItemDecoration;
import com.jallazo.busniess.gamecard.adapter.GameInfoOptionAdapter;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.busniess.gamecard.callback.ResultCallback;
import com.jallazo.lib.common.utils.ScreenUtils;

/**
 * 功能描述：游戏名片信息选择弹窗
 */
public class GameInfoDialog extends BaseDialog {

    private TextView titleView;
    private RecyclerView optionList;
    private GameInfoOptionAdapter optionAdapter;
    private Context context;
    private GameInfoBean gameInfo;
    private ResultCallback<GameInfoBean> listener;

    /**
     * info must be non-null, since bindData reads its title and option list right away; listener
     * may be null and then a pick only dismisses.
     */
    public GameInfoDialog(@NonNull Context context, GameInfoBean info, ResultCallback<GameInfoBean> listener) {
        super(context, R.style.common_dialog);

        this.context = context;
        this.gameInfo = info;
        this.listener = listener;

        initViews();
        bindData();
    }

    private void initViews() {
        // Inflated with no parent, so sizing comes from the window attributes set in setupWindow.
        View view = LayoutInflater.from(context).inflate(com.xyz.wocwoc.R.layout.game_info_select_dialog, null);
        setContentView(view);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        optionList = (RecyclerView) view.findViewById(com.xyz.wocwoc.R.id.rv_option);

        // The window is set up after setContentView, so its attributes apply to the inflated
        // content.
        setupWindow();
    }

    private void bindData() {

        titleView.setText(gameInfo.getTitle());

        optionList.setLayoutManager(new GridLayoutManager(context, 3));
        //屏幕宽度去掉左右边距和三个item宽度后的列间距
        int horizontalSpace = (ScreenUtils.getScreenWidth(context) - DensityUtils.dipToPx(16) * 2 - DensityUtils.dipToPx(104) * 3) / 2;
        optionList.addItemDecoration(new GridSpaceItemDecoration(3, DensityUtils.dipToPx(15), horizontalSpace));

        optionAdapter = new GameInfoOptionAdapter(context, gameInfo.getOptionList(), new ResultCallback<GameInfoBean>() {
            @Override
            public void onResult(int flag, GameInfoBean bean) {
                // The dialog closes after every pick, whether or not anyone is listening.
                if (listener != null) {
                    listener.onResult(flag, bean);
                }

                dismiss();
            }
        });
        // The current info goes to the adapter before it is attached to the list, so the first
        // layout already has it.
        optionAdapter.setSelectedInfo(gameInfo);
        optionList.setAdapter(optionAdapter);

    }

    private void setupWindow() {

        Window window = getWindow();

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        // Matches the screen width so the bottom sheet spans edge to edge, while its height
        // follows the content.
        attributes.width = ScreenUtils.getScreenWidth(context);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        window.setWindowAnimations(com.xyz.wocwoc.R.style.AnimBottom);
        setCanceledOnTouchOutside(true);
    }

}
