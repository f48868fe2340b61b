/*
 * Builds the chat screen's bottom panel, a keyboard-switch panel layout holding two inflated
 * pages: a function pager with camera and photo entries, and an emoji pager, each tied to a page
 * indicator. The constructors only inflate the pages; the pagers get their adapters when
 * setChatIntent is called, so that call must come before getSessionType or any function tap.
 * Function taps request runtime permissions through RxPermissions, then open the photo library, a
 * still camera or the video recorder from the host Activity. Emoji taps go to a listener the
 * caller supplies.
 */
package com.welrozo.im.module.chat.secret.chat.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;
import cn.simba.activity.R;

import com.flyco.pageindicator.indicator.FlycoPageIndicaor;
import com.simba.base.utils.QCameraUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.welrozo.im.UCSChat;
import com.welrozo.im.dialog.SelectCameraDialog;
import com.welrozo.im.module.chat.adapter.ChatEmojiPagerAdapter;
import com.welrozo.im.module.chat.adapter.ChatFunctionsPagerAdapter;
import com.welrozo.im.module.chat.bean.ChatIntent;
import com.welrozo.im.module.video.VideoRecordActivity;
import com.welrozo.im.utils.CapturePhotoHelper;
import com.welrozo.im.utils.PermissionUtil;
import com.welrozo.im.utils.UploadFileUtils;

/**
 * 功能，视图。底部信息操作框
 */

public class SecretChatBottomView extends KPSwitchFSPanelLinearLayout {

    View mViewFunction;
    View mViewEmoji;

    public View getVPFunction() {
        return mViewFunction;
    }
    public View getVPEmoji() {
        return mViewEmoji;
    }

    FlycoPageIndicaor mCIFunction;
    ViewPager mVPFunction;

    FlycoPageIndicaor mCIEmoji;
    ViewPager mVPEmoji;
    private ChatIntent mChatIntent;
    private ChatEmojiPagerAdapter mChatEmojiPagerAdapter;
    private ChatEmojiPagerAdapter.OnItemChildClickListener mOnItemChildClickListener;

    public SecretChatBottomView(Context context) {
        super(context);
        initView();
    }

    public SecretChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    void initView() {
        // Each page is inflated without attaching and then added by hand, so both are children of
        // this panel; which one shows is left to outside code.
        mViewFunction = LayoutInflater.from(getContext()).inflate(R.layout.chat_functions_layout, this, false);
        mCIFunction = mViewFunction.findViewById(R.id.mCircleIndicator);
        mVPFunction = mViewFunction.findViewById(R.id.mVPFunction);
        addView(mViewFunction);

        mViewEmoji = LayoutInflater.from(getContext()).inflate(R.layout.chat_emoji_layout, this, false);
        mCIEmoji = mViewEmoji.findViewById(R.id.mCircleIndicator);
        mVPEmoji = mViewEmoji.findViewById(R.id.mVPEmoji);
        addView(mViewEmoji);

        setBackgroundColor(getResources().getColor(R.color.activity_background));
    }

    //拍摄、图片
    void initVPFunction() {
        // When the session id equals the current user's uid, the session type is set to 4 on the
        // shared ChatIntent, which getSessionType later reads.
        if( mChatIntent.getSessionId()==UCSChat.getUid() )
            mChatIntent.setSessionType(4);

        ChatFunctionsPagerAdapter adapter = new ChatFunctionsPagerAdapter(getContext(), -1);
        // Items are matched by their drawable resource id, so an item with any other icon does
        // nothing when tapped.
        adapter.setOnItemChildClickListener(functionBean -> {
            switch (functionBean.mImgResId){
                case R.drawable.icon_camera_bg://摄像
                    onClickCamera();
                    break;
                case R.drawable.icon_photo_bg://照片
                    onClickPhoto();
                    break;
            }
        });
        mVPFunction.setAdapter(adapter);
        mCIFunction.setViewPager(mVPFunction);
    }

    /**
     *加入点击的会议
     */
    private void onClickMeeting() {
        // Forwards only if a ChatBottomViewEvent has been set.
        if(mChatBottomViewEvent!=null)
            mChatBottomViewEvent.onClickOpenMeeting();
    }


    void initVPEmoji() {
        mChatEmojiPagerAdapter =  new ChatEmojiPagerAdapter(getContext(), 0);
        // The stored listener may still be null here; setOnEMojiClickListener covers both call
        // orders.
        mChatEmojiPagerAdapter.setOnItemChildClickListener(mOnItemChildClickListener);
        mVPEmoji.setAdapter(mChatEmojiPagerAdapter);
        mCIEmoji.setViewPager(mVPEmoji);
    }

    public void setOnEMojiClickListener(ChatEmojiPagerAdapter.OnItemChildClickListener onItemChildClickListener){
        mOnItemChildClickListener = onItemChildClickListener;
        // The adapter exists only after setChatIntent; before that the listener is just kept for
        // initVPEmoji.
        if(mChatEmojiPagerAdapter!=null)
            mChatEmojiPagerAdapter.setOnItemChildClickListener(onItemChildClickListener);
    }

///////////////////////////拍照相关操作

    private CapturePhotoHelper mCapturePhotoHelper;

    public void onClickPhoto() {
        RxPermissions permissions = new RxPermissions(getActivity());
        // The combined request emits true only when both storage permissions are granted.
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        getCapturePhotoHelper().openPhotoLibrary(2);
                    } else {
                        new PermissionUtil().showCommonPermissionDialog(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                });
    }

    private QCameraUtils qCameraUtils = new QCameraUtils();

    public String getCameraNewPhotoPath() {
        // Returns an empty string when no camera utility is present.
        if( qCameraUtils!=null )
            return qCameraUtils.getImagePath(getActivity());
        return "";
    }

    public void startCamera(){
        // Any failure in building the path or launching the camera is printed and swallowed, so
        // the user gets no capture and no message.
        try {
            String photoPath = UploadFileUtils.getNewUploadIconFilePath();
            if (qCameraUtils != null) {
                qCameraUtils.startCamera(getActivity(), photoPath, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public CapturePhotoHelper getCapturePhotoHelper() {
        // Created lazily once and reused for later photo picks, bound to the host Activity.
        if (mCapturePhotoHelper == null) {
            mCapturePhotoHelper = new CapturePhotoHelper(getActivity());
        }
        return mCapturePhotoHelper;
    }

    public Activity getActivity(){
        // Throws ClassCastException if the view was built with a Context that is not an Activity.
        return (Activity)getContext();
    }
///////////////////////////摄像相关操作

    private void onClickCamera() {
        new SelectCameraDialog(getActivity() ,type -> {
            // The dialog reports 0 for a still photo and 1 for video; any other value is ignored.
            switch (type) {
                case 0:
                    onClickStartCamera();
                    break;
                case 1:
                    onClickStartVideo();
                    break;
                default:
                    break;
            }
        }).show();
    }

    private void onClickStartCamera() {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // A still photo needs only the camera permission; the error consumer keeps a failed
        // request from reaching RxJava's global error handler.
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        startCamera();
                    } else {
                        PermissionUtil util = new PermissionUtil();
                        util.showCameraPermissionDialog(getActivity());
                    }
                }, Throwable::printStackTrace);
    }

    private void onClickStartVideo() {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // Video needs storage, camera and audio permissions, and all three must be granted.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(granted -> {
                    if (granted) {
                        openRecordVideoActivity();
                    } else {
                        PermissionUtil util = new PermissionUtil();
                        util.showCameraPermissionDialog(getActivity());
                    }
                }, Throwable::printStackTrace);
    }

    private void openRecordVideoActivity() {
        Intent intent = new Intent(getContext(), VideoRecordActivity.class);
        // Started from the Activity, so the result arrives in that Activity's onActivityResult
        // with request code 7.
        getActivity().startActivityForResult(intent, 7);
    }

    public int getSessionType() {
        // Throws NullPointerException if called before setChatIntent.
        return mChatIntent.getSessionType();
    }
    public void setChatIntent(ChatIntent chatIntent) {
        // The intent must be stored before the pagers are built, because initVPFunction reads it;
        // calling this again replaces both adapters.
        mChatIntent = chatIntent;

        initVPEmoji();
        initVPFunction();
    }


    public void setChatBottomViewEvent(ChatBottomViewEvent chatBottomViewEvent) {
        this.mChatBottomViewEvent = chatBottomViewEvent;
    }

    private ChatBottomViewEvent mChatBottomViewEvent;

    /**
     * Implemented by the host to handle a meeting tap, sent only through onClickMeeting.
     */
    public interface ChatBottomViewEvent{
        void onClickOpenMeeting();
    }

}
