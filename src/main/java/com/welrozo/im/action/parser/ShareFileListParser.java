/*
 * Turns the JSON bytes of one share-file page into a result bean holding its page numbers and a
 * flat list of items. Folders come first, as items of type 0 with a folder icon, unless the parser
 * reads the all-spaces list; files follow as type 1. Each file also gets its size text, type icon,
 * local download folder and local name, and a status that shows whether it has already been
 * downloaded.
 */
package com.welrozo.im.action.parser;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welrozo.im.UCSChatApplication;
import com.welrozo.im.bean.ShareFileBean;
import com.welrozo.im.bean.ShareFileListResultBean;
import com.welrozo.im.utils.TimeUtils;
import com.welrozo.im.utils.helper.FileHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.simba.activity.R;

/**
 * Reads a page of a share file list: {"code":0,"page":1,"pageCount":2,"folders":[...],"files":[...]}.
 * A file is kept locally as "id_name" in the share download folder, and is done (5) when that
 * file exists.
 */
public class ShareFileListParser {

    /**
     * When true, folders are skipped and only the files array is read.
     */
    private final boolean mIsAll;

    /**
     * isAll: the answer lists the files of all share spaces, which has no folders.
     */
    public ShareFileListParser(boolean isAll) {
        mIsAll = isAll;
    }

    /**
     * Null when there is no answer or the server answered an error code.
     */
    public ShareFileListResultBean parse(byte[] data) {
        if (data == null) {
            return null;
        }
        JsonObject json = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        // Any nonzero code gives null, the same as no data, so callers cannot tell the two apart.
        if (json.get("code").getAsInt() != 0) {
            return null;
        }
        ShareFileListResultBean bean = new ShareFileListResultBean();
        bean.setPage(json.get("page").getAsInt());
        bean.setPageCount(json.get("pageCount").getAsInt());
        List<ShareFileBean> list = new ArrayList<>();
        // Folders are added before files, so on any page they appear above the files in the list.
        if (!mIsAll) {
            for (JsonElement folder : json.getAsJsonArray("folders")) {
                list.add(item(folder.getAsJsonObject(), 0));
            }
        }
        // Each item must carry id, clanId, foldId, name, time, authorId and authorName; when a key
        // is missing get returns null and the getAs call throws.
        for (JsonElement file : json.getAsJsonArray("files")) {
            list.add(item(file.getAsJsonObject(), 1));
        }
        bean.setResult(list);
        return bean;
    }

    private ShareFileBean item(JsonObject json, int fileType) {
        // Uses the application context, so strings and the download folder do not depend on any
        // screen.
        Context context = UCSChatApplication.getContext();
        ShareFileBean bean = new ShareFileBean();
        bean.setFileType(fileType);
        bean.setId(json.get("id").getAsString());
        bean.setGroupId(json.get("clanId").getAsInt());
        bean.setfId(json.get("foldId").getAsLong());
        bean.setShowFileName(json.get("name").getAsString());
        bean.setShowTime(TimeUtils.parseDate(json.get("time").getAsLong(), 4));
        bean.setAuthorId(json.get("authorId").getAsLong());
        bean.setAuthorName(json.get("authorName").getAsString());
        // The author's name is put into the file_from_author string resource.
        bean.setFromAuthorName(context.getString(R.string.file_from_author, bean.getAuthorName()));
        // Folders stop here: they have no size, url, local path or status.
        if (fileType == 0) {
            bean.setIconResourceId(R.drawable.icon_file_folder);
            return bean;
        }
        bean.setFileSize(json.get("size").getAsLong());
        bean.setShowSize(FileHelper.formatFileSize(bean.getFileSize()));
        bean.setRemoteUrl(json.get("url").getAsString());
        bean.setIconResourceId(FileHelper.analyzeFileTypeImgResource(bean.getShowFileName()));
        bean.setLocalPath(FileHelper.getShareFileDir(context).getPath());
        // For id "42" and name "a.pdf" the local name is "42_a.pdf", so files sharing a name do
        // not collide.
        bean.setCompleteFileName(bean.getId() + "_" + bean.getShowFileName());
        // The file counts as done (5) when it exists in the share folder under that name;
        // otherwise status is 0.
        bean.setStatue(new File(bean.getLocalPath(), bean.getCompleteFileName()).exists() ? 5 : 0);
        return bean;
    }
}
