/*
 * Settings screen for one chat partner, built from the ChatInfo passed in the "chat_info" extra.
 * It shows the name, where a cached remark wins over the chat name, and the avatar. Clicks lead to
 * the profile page, remark editing, an H5 report page and a blacklist switch. The switch goes
 * through a confirm dialog, then updateBlack calls BlackListApi, sets isBlack, redraws the switch
 * and posts an AppEvent of type 41. The activity observes AppEventCenter from initData until
 * onDestroy: type 41 triggers a fresh checkBlackStatus, and type 34 carries a new remark string
 * for the name.
 */
package com.jallazo.busniess.im.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.im.bean.IsBlackBean;
import com.jallazo.busniess.im.convert.RemarkCache;
import com.jallazo.busniess.im.helper.BlackListApi;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.nativeh5.router.H5Navigator;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.common.dialog.DialogFactory;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.ClickUtils;

import java.util.Observable;
import java.util.Observer;

public class ChatSettingActivity extends BaseActivity implements View.OnClickListener,Observer{


    /**
     * Read from the intent in onCreate; when it is missing the activity finishes before initData,
     * so later methods use it without a null check.
     */
    private ChatInfo chatInfo;

    private RelativeLayout userMsgLayout;
    private ImageView avatarView;
    private TextView nickNameView;

    //黑名单开关
    private ImageView blackSwitch;

    /**
     * Last known server state; it is false until checkBlackStatus gets an answer, and
     * refreshSwitch draws the switch from it.
     */
    private boolean isBlack;
    private LoadingDialog loadingDialog;

    private TextView remarkView;
    private View remarkLine;

    /**
     * 开始设置
     */
    public static void start(Context context,ChatInfo info){
        Intent intent=new Intent();
        intent.putExtra("chat_info",info);
        intent.setClass(context,ChatSettingActivity.class);
        // A context that is not an Activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there.
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        findViewById(com.svglibrary.R.id.ll_root).setBackgroundColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_F6F7F9));
        TitleBar titleBar=(TitleBar)findViewById(R.id.titleBar);
        userMsgLayout=(RelativeLayout)findViewById(R.id.rl_userMsg);
        avatarView=(ImageView)findViewById(R.id.ivAvatar);
        nickNameView=(TextView)findViewById(R.id.tvNickName);
        TextView reportView=(TextView)findViewById(R.id.tv_report);
        remarkView=(TextView)findViewById(R.id.tv_remark);
        remarkLine=findViewById(R.id.v_remark_line);
        View userMsgView=findViewById(R.id.rl_userMsg);
        blackSwitch=(ImageView)findViewById(R.id.ivBlackSwitch);
        blackSwitch.setOnClickListener(this);
        userMsgLayout.setOnClickListener(this);
        reportView.setOnClickListener(this);
        remarkView.setOnClickListener(this);
        userMsgView.setOnClickListener(this);

        titleBar.setTitelText("聊天设置");
        titleBar.setRightBtnVisible(false);

        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener(){
            @Override
            public void onLeftClick(){
                finish();
            }
        });

        // chat_info must hold a serialized ChatInfo; without it the screen closes and returns
        // before any data or observer is set up.
        chatInfo=(ChatInfo)getIntent().getSerializableExtra("chat_info");
        if(chatInfo==null){
            finish();
            return;
        }

        initData();


    }

    private void initData(){
        // Hidden from the start, so the remark entry in onClick has no visible view to be clicked.
        remarkView.setVisibility(View.GONE);
        //添加备注的
        String name=RemarkCache.getRemark(chatInfo.getId());
        // A cached remark is also written back into chatInfo; with none, the chat name is shown
        // instead.
        if(!TextUtils.isEmpty(name)){
            chatInfo.setRemark(name);
        }else{
            name=chatInfo.getChatName();
        }

        nickNameView.setText(name);

        ImageLoader.loadCircle(AppContext.getContext(),avatarView,chatInfo.getHeadUrl(),R.drawable.default_circle_head);

        // Registered only after chatInfo is known to be non-null, because update reads chatInfo;
        // onDestroy removes it.
        AppEventCenter.getInstance().addObserver(this);


        checkBlackStatus();
    }

    @Override
    public void onClick(View v){
        // Returns early when ClickUtils.isValidClick rejects the click, so none of the actions
        // below run for it.
        if(!ClickUtils.isValidClick()){
            return;
        }
        switch(v.getId()){
            case R.id.rl_userMsg:
                //个人资料页面
                Bundle bundle=new Bundle();
                bundle.putString("tagaccid",chatInfo.getAccId());
                ActivityNavigator.start(activity,UserDetailActivity.class,bundle);
                break;
            case R.id.tv_remark:
                Bundle remarkBundle=new Bundle();
                remarkBundle.putString("inviteCode",chatInfo.getId());
                remarkBundle.putString("accid",chatInfo.getAccId());
                remarkBundle.putString("nickName",chatInfo.getChatName());
                // Gender 1 is sent as "1" and 2 as "0"; any other value leaves toGender out of the
                // bundle.
                if(chatInfo.getGender()==1){
                    remarkBundle.putString("toGender","1");
                }else if(chatInfo.getGender()==2){
                    remarkBundle.putString("toGender","0");
                }
                ActivityNavigator.start(activity,SettingRemarkActivity.class,remarkBundle);
                break;
            case R.id.tv_report:
                // The report page gets type=1 and the chat's id as accusedInviteCode, appended to
                // guildPageUrl.
                H5Navigator.open(activity,UrlConfig.guildPageUrl+"&type=1&accusedInviteCode="+chatInfo.getId());
                break;
            case R.id.ivBlackSwitch:
                // The dialog asks for the opposite of the current state; nothing changes until the
                // user confirms.
                boolean shouldBlack=!isBlack;
                showBlackConfirm(shouldBlack);
                break;
        }
    }

    private void checkBlackStatus(){
        // Reset before the request, so an answer with a status other than "1" or "0" leaves the
        // switch drawn as off.
        isBlack=false;

        final String accId=chatInfo.getAccId();

        BlackListApi.checkBlacklist(accId,new BlackListApi.BlackStatusCallback(){
            @Override
            public void onSuccess(IsBlackBean data){
                if(isFinishingOrDestroyed()) return;
                // An answer for another uid is ignored, so the switch is only redrawn for this
                // chat's account.
                if(TextUtils.equals(accId,data.getUid())){
                    if(TextUtils.equals("1",data.getStatus())){
                        isBlack=true;
                    }else if(TextUtils.equals("0",data.getStatus())){
                        isBlack=false;
                    }
                    refreshSwitch();
                }
            }

            @Override
            public void onError(String message){
                // On error isBlack stays false but the switch image is not redrawn.
                if(isFinishingOrDestroyed()) return;
                if(!TextUtils.isEmpty(message)){
                    ToastUtils.showText(message);
                }
            }
        });
    }

    //更新黑名单状态
    private void updateBlack(final boolean shouldBlack){
        showLoading();

        String accId=chatInfo.getAccId();

        // shouldBlack picks add or remove; both success paths set isBlack to the new state before
        // refreshSwitch draws it.
        if(shouldBlack){
            BlackListApi.addToBlacklist(accId,new BlackListApi.BlackActionCallback(){
                @Override
                public void onSuccess(){
                    if(isFinishingOrDestroyed()) return;

                    isBlack=true;
                    // update in this class reacts to type 41 by calling checkBlackStatus, which
                    // reads the state from the server again.
                    postRefreshEvent();
                    refreshSwitch();
                    hideLoading();
                }

                @Override
                public void onError(String message){
                    if(isFinishingOrDestroyed()) return;

                    if(!TextUtils.isEmpty(message)){
                        ToastUtils.showText(message);
                    }
                    hideLoading();
                }
            });
        }else{
            BlackListApi.removeFromBlacklist(accId,new BlackListApi.BlackOperationCallback(){
                @Override
                public void onSuccess(){
                    if(isFinishingOrDestroyed()) return;

                    isBlack=false;
                    postRefreshEvent();
                    refreshSwitch();
                    hideLoading();
                }

                @Override
                public void onError(String message){
                    // Only hides the dialog; isBlack and the switch keep their previous state.
                    hideLoading();
                }
            });
        }
    }

    private void postRefreshEvent(){
        AppEvent event=new AppEvent();
        event.setType(41);
        AppEventCenter.getInstance().post(event);
    }

    private void refreshSwitch(){
        blackSwitch.setImageResource(isBlack?R.drawable.im_ic_open:R.drawable.im_ic_shut_down);
    }

    //弹框
    private void showBlackConfirm(final boolean shouldBlack){
        // Not cancelable, so it closes only through its cancel or confirm button, and only the
        // confirm button calls updateBlack.
        final CommonDialog.Builder dialog=DialogFactory.builder(this)
                .setCancelable(false)
                .setTitle(getString(shouldBlack?R.string.im_setting_addblack_title_add:R.string.im_setting_addblack_title_remove))
                .setCancelText(getString(com.svglibrary.R.string.cancel))
                .setConfirmText(getString(com.svglibrary.R.string.determine))
                .setContent(getString(shouldBlack?R.string.im_setting_addblack_content_add:R.string.im_setting_addblack_content_remove))
                .setCancelListener(new CommonDialog.CancelListener(){
                    @Override
                    public void onCancel(Dialog d, View v){
                        d.dismiss();
                    }
                })
                .setConfirmListener(new CommonDialog.ConfirmListener(){
                    @Override
                    public void onConfirm(Dialog d, View v){
                        d.dismiss();
                        updateBlack(shouldBlack);
                    }
                });

        // Skipped when the activity is closing, since its window is going away.
        if(!isFinishingOrDestroyed()){
            dialog.show();
        }
    }

    public void showLoading(){
        if(isFinishingOrDestroyed()) return;

        // Made once and reused; later calls just show it again.
        if(loadingDialog==null){
            loadingDialog=LoadingDialogFactory.create(this);
            loadingDialog.setMessage("");
        }
        if(!isFinishingOrDestroyed()){
            loadingDialog.show();
        }
    }

    public void hideLoading(){
        if(isFinishingOrDestroyed()) return;
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    //响应黑名单刷新和备注修改事件
    @Override
    public void update(Observable observable,Object data){
        if(data instanceof AppEvent){
            AppEvent event=(AppEvent)data;
            int eventType=event.getType();
            // Type 41 follows a blacklist change, from updateBlack or any other poster, and
            // triggers a fresh status check.
            if(eventType==41){
                checkBlackStatus();
            }else if(eventType==34){
                //更新昵称
                Object object=event.getData();
                // Type 34 must carry a String; other payloads are ignored. An empty remark is
                // still stored in chatInfo, and the name falls back to the chat name.
                if(object instanceof String){
                    String remarkName=(String)object;
                    chatInfo.setRemark(remarkName);
                    if(TextUtils.isEmpty(remarkName)){
                        nickNameView.setText(chatInfo.getChatName());
                    }else{
                        nickNameView.setText(remarkName);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Pairs with addObserver in initData so later events no longer reach this activity.
        AppEventCenter.getInstance().deleteObserver(this);
    }
}
