/*
 * Builds HTTP requests for shared-file listings, sends them through the inherited
 * doRequestHttpResource and parses the byte replies into result beans. Each public method fills a
 * parameter map, wraps it with a URL made of the configured share-file base plus a servlet path,
 * and picks a parser. getAllShareFileList also looks up each file's group name through the chat
 * module's blocking group request, making one remote call per file. getHttpActionHeaderMap builds
 * a new header map on every call, holding a timestamp, the version code and a signature derived
 * from both.
 */
package com.welrozo.im.action.imp;

import android.content.Context;

import cn.isimba.util.MD5Util;
import cn.simba.activity.R;

import com.simba.base.utils.PackUtils;
import com.simba.base.utils.SDTextUtil;
import com.welrozo.im.UCSChat;
import com.welrozo.im.UCSChatApplication;
import com.welrozo.im.UCSChatModule;
import com.welrozo.im.action.parser.AllShareFileParser;
import com.welrozo.im.action.parser.ShareFileListParser;
import com.welrozo.im.bean.AllShareFilePageBean;
import com.welrozo.im.bean.ShareFileBean;
import com.welrozo.im.bean.ShareFileListResultBean;
import com.welrozo.im.sdk.UCSConfig;
import com.welrozo.im.sdk.action.AHttpRequestAction;
import com.welrozo.im.sdk.action.imp.ProtocolWrap;
import com.welrozo.im.sdk.bean.UCSResultBean;
import com.welrozo.im.sdk.communication.course.bean.contacts.response.group.UCSGroupInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UCSShareFileHttpAction extends AHttpRequestAction{
    private static final String PATH= "/SharingSpaceServlet";
    private static final String ALLPATH ="/mySharingSpaceServlet";
    private static final String  DEL_PATH = "/UpAttach";

    /**
     * Used only to reach the group lookup that names files in getAllShareFileList.
     */
    private UCSChatModule mUCSChatModule;
    public UCSShareFileHttpAction(UCSChatModule ucsChatModule,Context context) {
        super(context);
        mUCSChatModule = ucsChatModule;
    }


    /**
     *获取共享文件页个数信息
     */
    public UCSResultBean<AllShareFilePageBean> getAllShareFilePage(String token){

        Map<String,String> params = new HashMap<>();
        // The page-count request sends its type name as fileName too, along with an empty key.
        params.put("clanType", "2");
        params.put("token", token);
        params.put("type", "getSharingFilesPages");
        params.put("fileName", "getSharingFilesPages");
        params.put("key", "");

        ProtocolWrap protocolWrap = getAllShareFileProtocolWrap(params);
        byte[] result = doRequestHttpResource(protocolWrap);
        AllShareFileParser parser = new AllShareFileParser();
        return parser.parse(result);
    }

    /**
     *获取所有共享文件列表
     */
    public ShareFileListResultBean getAllShareFileList(String token,String fileName ,int pageNo){

        Map<String,String> params = new HashMap<>();
        params.put("clanType", "2");
        params.put("token", token);
        params.put("type", "getSharingFiles");
        params.put("page", pageNo+"");
        // fileName defaults to empty and is replaced only when a search name is given, so the key
        // is always sent.
        params.put("fileName", "");
        if(!SDTextUtil.isEmpty(fileName)) {
            params.put("fileName", fileName);
        }

        ProtocolWrap protocolWrap = getAllShareFileProtocolWrap(params);
        byte[] result = doRequestHttpResource(protocolWrap);
        ShareFileListParser parser = new ShareFileListParser(true);
        // This all-files listing passes true to the parser, while both folder listings pass false.
        ShareFileListResultBean resultBean = parser.parse(result);

        //设置群组名
        if(resultBean==null || resultBean.getResult()==null|| resultBean.getResult().size()==0){
            // Null, missing or empty results are returned as they are, and the group lookups are
            // skipped.
            return resultBean;
        }

        List<ShareFileBean> list = resultBean.getResult();
        for(ShareFileBean shareFileBean: list){
            // One blocking group lookup runs per file, so a page of 20 files makes 20 remote
            // requests.
            UCSGroupInfo ucsGroupInfo = mUCSChatModule.getUcsChatAction().getGroupInfoBlock(shareFileBean.getGroupId());
            if(ucsGroupInfo!=null){
                shareFileBean.setAuthorName(ucsGroupInfo.getName());
            }else{
                // Without group info, an existing author name is kept; only an empty one falls
                // back to the group id as text, so 1001 becomes "1001".
                if(SDTextUtil.isEmpty(shareFileBean.getAuthorName())){
                    shareFileBean.setAuthorName(""+shareFileBean.getGroupId());
                }
            }
            // fromAuthorName is set for every file by formatting the file_from_author string with
            // whichever author name was chosen.
            shareFileBean.setFromAuthorName(UCSChatApplication.getContext().getString(R.string.file_from_author,shareFileBean.getAuthorName()));
        }
        return resultBean;
    }

    /**
     *获取共享文件列表
     */
    public ShareFileListResultBean getShareFileList(String token,int clanId ,long docId , int pageSize, int curPage){

        Map<String,String> params = new HashMap<>();
        // This request goes to PATH with lowercase pagesize and no type, while
        // getShareFileListByFoldId goes to ALLPATH with pageSize and a type.
        params.put("clan_id", clanId+"");
        params.put("fold_id", docId+"");
        params.put("token", token);
        params.put("page", curPage+"");
        params.put("pagesize", pageSize+"");

        ProtocolWrap protocolWrap = getShareFileProtocolWrap(params);
        byte[] result = doRequestHttpResource(protocolWrap);
        ShareFileListParser parser = new ShareFileListParser(false);
        return parser.parse(result);
    }

    public ShareFileListResultBean getShareFileListByFoldId(String token,int clanId ,long docId , int pageSize, int curPage){

        Map<String,String> params = new HashMap<>();
        params.put("token", token);
        params.put("type", "getSharingFolderFiles");
        params.put("page", curPage+"");
        params.put("pageSize", pageSize+"");
        params.put("fold_id", docId+"");
        params.put("clan_id", clanId+"");

        ProtocolWrap protocolWrap = getAllShareFileProtocolWrap(params);
        byte[] result = doRequestHttpResource(protocolWrap);
        ShareFileListParser parser = new ShareFileListParser(false);
        return parser.parse(result);
    }


    private ProtocolWrap getAllShareFileProtocolWrap(Map<String,String> params){
        return getDefaultProtocolWrap(params, getShareFileBusinessUrl(ALLPATH));
    }
    private ProtocolWrap getShareFileProtocolWrap(Map<String,String> params){
        return getDefaultProtocolWrap(params, getShareFileBusinessUrl(PATH));
    }



    /**
     * Appends the servlet path to the base without doubling the slash: a base ending in '/' plus
     * '/SharingSpaceServlet' gives the base followed by 'SharingSpaceServlet'. An empty path
     * returns the base alone.
     */
    private String getShareFileBusinessUrl(String secondPath) {
        StringBuilder sb = new StringBuilder();
        sb.append(getShareFileUrl());
        if (SDTextUtil.isEmpty(secondPath))
            return sb.toString();
        if (getShareFileUrl().endsWith("/")){
            // replace removes every slash in secondPath, not just the leading one, which suits the
            // single-segment paths used here.
            sb.append(secondPath.replace("/", ""));
        } else{
            sb.append(secondPath);
        }
        return sb.toString();
    }
    private String getShareFileUrl(){
        // The base URL is read from the config store on every call, so a changed value applies to
        // the next request.
        return UCSConfig.getConfigSharedPreferencesManager().getShareFileUrl(getContext());
    }


    private ProtocolWrap getDefaultProtocolWrap(Map<String,String> params, String url){
        ProtocolWrap protocolWrap = new ProtocolWrap();
        protocolWrap.setUrlPath(url);
        protocolWrap.setUrlParams(params);
        return protocolWrap;
    }
    @Override
    protected Map<String, String> getHttpActionHeaderMap(Context context) {
        Map<String, String> headers = new HashMap<String, String>();

        // The same timestamp goes into the header and into the signed string so that the two
        // match; for example, timestamp 1000 and version 5 give "simba-uc::1000::5".
        long endTimestamp = System.currentTimeMillis();
        int version = PackUtils.getVersionCode(context);
        String validCodeSource = "simba-uc::" + endTimestamp + "::" + version;

        headers.put("user-agent", "Simba::android::client");
        headers.put("Charset", "UTF-8");
        headers.put("Accept-Encoding", "gzip");

        headers.put("endTimestamp", "" + endTimestamp);
        headers.put("version", "" + version);
        // valid-code is the MD5 of validCodeSource, so changing its format changes every request's code.
        headers.put("valid-code", MD5Util.generate(validCodeSource));
        headers.put("sid", "" + context.getString(R.string.custom_client_sid));
        // enterId is read from getCurrentEnterId on the current user cache at call time.
        headers.put("enterId", ""+UCSChat.getCurrentUserEnterListCache().getCurrentEnterId());
        return headers;
    }

}
