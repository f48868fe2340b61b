/*
 * Hosts the bottom panel of a chat screen: an emoji pager and a function pager, both inflated into
 * this keyboard-switch panel layout. setChatIntent must run before the panel is used, because it
 * builds both pagers and every function handler reads the session id, name, head or type from the
 * stored ChatIntent. A tap on a function page is routed by its icon resource id to a handler. Many
 * handlers first request runtime permissions through RxPermissions. They then start an activity
 * for a result or post a StartCallVoIpEvent, or they show a PermissionUtil dialog when permission
 * is refused. Meeting clicks are handed to an optional ChatBottomViewEvent.
 */
package com.welrozo.im.module.chat.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;
import cn.simba.activity.R;

import com.flyco.pageindicator.indicator.FlycoPageIndicaor;
import com.simba.base.eventbus.SDEventManager;
import com.simba.base.utils.QCameraUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.welrozo.im.UCSChat;
import com.welrozo.im.dialog.SelectCameraDialog;
import com.welrozo.im.module.chat.adapter.ChatEmojiPagerAdapter;
import com.welrozo.im.module.chat.adapter.ChatFunctionsPagerAdapter;
import com.welrozo.im.module.chat.bean.ChatFunctionBean;
import com.welrozo.im.module.chat.bean.ChatIntent;
import com.welrozo.im.module.chat.secret.chat.SecretChatWindowActivity;
import com.welrozo.im.module.collection.CollectionListActivity;
import com.welrozo.im.module.contacts.choose.ChooseToSendCardActivity;
import com.welrozo.im.module.contacts.event.SendUserCardEvent;
import com.welrozo.im.module.file.selector.LocaleFileMainActivity;
import com.welrozo.im.module.location.LocationOverlayActivity;
import com.welrozo.im.module.video.VideoRecordActivity;
import com.welrozo.im.utils.ActivityUtil;
import com.welrozo.im.utils.CapturePhotoHelper;
import com.welrozo.im.utils.PermissionUtil;
import com.welrozo.im.utils.UploadFileUtils;
import com.welrozo.voip.event.StartCallVoIpEvent;

public class ChatBottomView extends KPSwitchFSPanelLinearLayout {


    private QCameraUtils qCameraUtils = new QCameraUtils();


    /**
     * Root views of the two inflated panels; getVPFunction and getVPEmoji return these roots, not
     * the ViewPagers inside them.
     */
    View mViewFunction;
    View mViewEmoji;

    FlycoPageIndicaor mCIFunction;
    ViewPager mVPFunction;

    FlycoPageIndicaor mCIEmoji;
    ViewPager mVPEmoji;

    private ChatEmojiPagerAdapter mChatEmojiPagerAdapter;
    private ChatEmojiPagerAdapter.OnItemChildClickListener mOnItemChildClickListener;
    private ChatIntent mChatIntent;

    /**
     * Created lazily by getCapturePhotoHelper and then reused for later photo-library opens.
     */
    CapturePhotoHelper mCapturePhotoHelper;


    public View getVPFunction() {
        return mViewFunction;
    }

    public View getVPEmoji() {
        return mViewEmoji;
    }

    public ChatBottomView(Context context) {
        super(context);
        initView();
    }

    public ChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }



    /**
     * Each layout is inflated with attachToRoot false and then added, so the XML root's layout
     * params are resolved against this view. Both panels are added as children at the same time,
     * and their pagers stay empty until setChatIntent supplies adapters.
     */
    void initView() {
        mViewFunction = LayoutInflater.from(getContext()).inflate(R.layout.chat_functions_layout, this, false);
        mCIFunction = mViewFunction.findViewById(R.id.mCircleIndicator);
        mVPFunction = mViewFunction.findViewById(R.id.mVPFunction);
        addView(mViewFunction);

        mViewEmoji = LayoutInflater.from(getContext()).inflate(R.layout.chat_emoji_layout, this, false);
        // Both layouts use the id mCircleIndicator, so each lookup is scoped to its own panel root
        // to get the right indicator.
        mCIEmoji = mViewEmoji.findViewById(R.id.mCircleIndicator);
        mVPEmoji = mViewEmoji.findViewById(R.id.mVPEmoji);
        addView(mViewEmoji);

        setBackgroundColor(getResources().getColor(R.color.activity_background));
    }

    /**
     * Requires mChatIntent to be non-null, so it is only called from setChatIntent.
     */
    void initVPFunction() {
        //筛选出朋友圈可以用的功能
        if (mChatIntent.getSessionId() == UCSChat.getUid()) {
            mChatIntent.setSessionType(4);
        }
        ChatFunctionsPagerAdapter functionsPagerAdapter = new ChatFunctionsPagerAdapter(getContext(), mChatIntent.getSessionType());
        functionsPagerAdapter.setOnItemChildClickListener((ChatFunctionBean data) -> {
            // The clicked item is identified only by its icon resource id. An item whose icon
            // matches no case does nothing, so a new function needs both an adapter entry and a
            // case here.
            switch (data.mImgResId) {
                case R.drawable.icon_photo_bg:
                    onClickPhoto();
                    break;
                case R.drawable.icon_camera_bg:
                    //拍摄
                    onClickCamera();
                    break;

                case R.drawable.icon_sendfile_bg:
                    //我的文件
                    onClickFile();
                    break;

                case R.drawable.icon_local_bg:
                    //地理位置
                    onClickLocation();
                    break;

                case R.mipmap.ct_table_sent_secretchat:
                    //密聊
                    onClickSecretChat();
                    break;

                case R.drawable.icon_meeting_bg:
                    //发起会议
                    onClickMeeting();
                    break;
                case R.drawable.icon_sent_phone_bg:
                    onClickVoiceCall();
                    break;
                case R.drawable.icon_shortvideo_bg:
                    onClickVideo();
                    break;
                case R.drawable.icon_scrawll_bg:
                    onClickScrawl();
                    break;
                case R.drawable.icon_send_card:
                    //名片

                    SendUserCardEvent event = new SendUserCardEvent();
                    event.setChooseReceiver(false);
                    event.setSessionAvatar(mChatIntent.getSessionHead());
                    event.setSessionId(mChatIntent.getSessionId());
                    event.setSessionName(mChatIntent.getSessionName());
                    event.setSessionType(mChatIntent.getSessionType());

                    ChooseToSendCardActivity.startThisActivity(getActivity(), event);
                    break;
                case R.drawable.icon_collection:
                    //我的收藏
                    CollectionListActivity.startChooseToSend(getActivity(), mChatIntent.getSessionId(), mChatIntent.getSessionType(), mChatIntent.getSessionName(), mChatIntent.getSessionHead());
                    break;
            }
        });
        mVPFunction.setAdapter(functionsPagerAdapter);
        mCIFunction.setViewPager(mVPFunction);
    }

    private void onClickSecretChat() {
        SecretChatWindowActivity.startThisActivity(getActivity(), mChatIntent);
        // The current chat activity is finished after the secret chat window starts, so the
        // ordinary chat screen leaves the back stack.
        getActivity().finish();
    }

    private void onClickMeeting() {
       // Meetings are delegated to the host; if no ChatBottomViewEvent has been set, the click is
       // ignored.
       if (mChatBottomViewEvent != null){
           mChatBottomViewEvent.onClickOpenMeeting();
       }
    }

    void initVPEmoji() {
        mChatEmojiPagerAdapter = new ChatEmojiPagerAdapter(getContext(), 0);
        // mOnItemChildClickListener may still be null at this point; setOnEMojiClickListener later
        // pushes the listener into the existing adapter.
        mChatEmojiPagerAdapter.setOnItemChildClickListener(mOnItemChildClickListener);
        mVPEmoji.setAdapter(mChatEmojiPagerAdapter);
        mCIEmoji.setViewPager(mVPEmoji);
    }

    /**
     * The listener can be set before or after setChatIntent. It is kept in the field for a later
     * initVPEmoji and is also applied at once if the adapter already exists.
     */
    public void setOnEMojiClickListener(ChatEmojiPagerAdapter.OnItemChildClickListener onItemChildClickListener) {
        mOnItemChildClickListener = onItemChildClickListener;
        if (mChatEmojiPagerAdapter != null) {
            mChatEmojiPagerAdapter.setOnItemChildClickListener(onItemChildClickListener);
        }
    }

    /**
     * 相册
     */
    public void onClickPhoto() {
        // RxPermissions emits a single true only when every requested permission is granted. On
        // refusal, the dialog names only the write-storage permission.
        new RxPermissions((Activity) getContext())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe((Boolean granted) -> {
                    if (granted) {
                        //用户已经同意该权限
                        getCapturePhotoHelper().openPhotoLibrary(2);
                    } else {
                        new PermissionUtil().showCommonPermissionDialog(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                });
    }

    /**
     * 语音电话
     */
    public void onClickVoiceCall() {
        new RxPermissions((Activity) getContext())
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe((Boolean granted) -> {
                    if (granted) {
                        //用户已经同意该权限
                        SDEventManager.post(new StartCallVoIpEvent(String.valueOf(mChatIntent.getSessionId()),
                                mChatIntent.getSessionName(), mChatIntent.getSessionHead(), false));
                    } else {
                        new PermissionUtil().showAudioPermissionDialog(getContext());
                    }
                });

    }

    /**
     * 获取拍照图片路径
     */
    public String getCameraNewPhotoPath() {
        if (qCameraUtils != null) {
            return qCameraUtils.getImagePath(getActivity());
        } else {
            return "";
        }
    }

    /**
     * 开启拍照功能;
     */
    public void startCamera() {
        // Any exception from building the path or launching the camera is caught and only printed,
        // so the user sees no feedback on failure.
        try {
            String cameraNewPhotoPath = UploadFileUtils.getNewUploadIconFilePath();
            if (qCameraUtils != null) {
                qCameraUtils.startCamera(getActivity(), cameraNewPhotoPath, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CapturePhotoHelper getCapturePhotoHelper() {
        if (mCapturePhotoHelper == null) {
            mCapturePhotoHelper = new CapturePhotoHelper(getActivity());
        }
        return mCapturePhotoHelper;
    }

    /**
     * Assumes the view was inflated with an Activity context; any other Context makes this cast
     * throw ClassCastException, and every handler depends on it.
     */
    public Activity getActivity() {
        return ((Activity) getContext());
    }

    /**
     * 视频
     */
    private void onClickVideo() {
        new RxPermissions((Activity) getContext())
                .request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe((Boolean granted) -> {
                    if (granted) {
                        SDEventManager.post(new StartCallVoIpEvent(String.valueOf(mChatIntent.getSessionId()),
                                mChatIntent.getSessionName(), mChatIntent.getSessionHead(), true));
                    } else {
                        //未获得全部权限时，只要有录音权限仍可发起
                        boolean hasPermissions;
                        // Before Android M, permissions are granted at install time, so the audio
                        // permission is treated as held.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            hasPermissions = getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                        } else {
                            hasPermissions = true;
                        }
                        if (!hasPermissions) {
                            new PermissionUtil().showAudioPermissionDialog(getContext());
                        } else {
                            SDEventManager.post(new StartCallVoIpEvent(String.valueOf(mChatIntent.getSessionId()),
                                    mChatIntent.getSessionName(), mChatIntent.getSessionHead(), true));
                        }
                    }
                });

    }


    /**
     * 拍照
     */
    private void onClickCamera() {
        new SelectCameraDialog(getActivity(), index -> {
            // Index 0 from SelectCameraDialog takes a photo and index 1 records video; any other
            // index is ignored.
            switch (index) {
                case 0:
                    //拍照
                    onClickStartCamera();
                    break;
                case 1:
                    //视频
                    onClickStartVideo();
                    break;
            }
        }).show();
    }

    private void onClickStartCamera() {
        new RxPermissions(getActivity())
                .request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        //用户已经同意该权限
                        startCamera();
                    } else {
                        new PermissionUtil().showCameraPermissionDialog(getActivity());
                    }
                }, Throwable::printStackTrace);
    }

    private void onClickStartVideo() {
        new RxPermissions(getActivity())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(granted -> {
                    if (granted) {
                        //用户已经同意该权限
                        openRecordVideoActivity();
                    } else {
                        new PermissionUtil().showCameraPermissionDialog(getActivity());
                    }
                }, Throwable::printStackTrace);
    }
    /**
     * 打开录像界面
     */
    private void openRecordVideoActivity() {
        Intent intent = new Intent(getContext(), VideoRecordActivity.class);
        // Request code 7 is what the hosting activity's onActivityResult receives when the
        // recorder returns.
        getActivity().startActivityForResult(intent, 7);
    }
    private void onClickScrawl() {
        new RxPermissions(getActivity())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        // Only storage permissions are requested before this screen opens, and 5
                        // is passed through unchanged to ActivityUtil.
                        ActivityUtil.toScrawlActivity((Activity) getContext(), 5);
                    } else {
                        new PermissionUtil().showCommonPermissionDialog(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                });
    }

    /**
     * 文件
     */
    private void onClickFile() {

        new RxPermissions(getActivity())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        //用户已经同意该权限
                        LocaleFileMainActivity.startThisActivityForResult(getActivity(), 6);
                    } else {
                        new PermissionUtil().showCommonPermissionDialog(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                });
    }

    /**
     * 地理位置
     */
    private void onClickLocation() {

        new RxPermissions(getActivity())
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        //用户已经同意该权限
                        Intent intent = new Intent(getActivity(), LocationOverlayActivity.class);
                        // The chosen location comes back to the hosting activity's
                        // onActivityResult under request code 3.
                        getActivity().startActivityForResult(intent, 3);
                    } else {
                        new PermissionUtil().showCommonPermissionDialog(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                });
    }


    public int getSessionType() {
        // Can return 4 instead of the caller's original type when the chat is with the user's own
        // uid, because initVPFunction rewrites it.
        return mChatIntent.getSessionType();
    }

    /**
     * Both pagers are built here, emoji first and then functions. Calling this again creates fresh
     * adapters and applies the own-session type rule again to the new intent.
     */
    public void setChatIntent(ChatIntent chatIntent) {
        mChatIntent = chatIntent;
        initVPEmoji();
        initVPFunction();

    }

    private ChatBottomViewEvent mChatBottomViewEvent;

    public void setChatBottomViewEvent(ChatBottomViewEvent chatBottomViewEvent) {
        mChatBottomViewEvent = chatBottomViewEvent;
    }

    /**
     * Lets the host screen take over the meeting action, which the panel does not start itself.
     */
    public interface ChatBottomViewEvent{
        void onClickOpenMeeting();
    }
}
