package com.welrozo.im.module.newteleconference.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.simba.activity.R;

import com.welrozo.im.module.newteleconference.adapter.MemberControlAdapter;
import com.welrozo.im.module.newteleconference.bean.websocketbeans.MemberStateBean;
import com.welrozo.im.module.newteleconference.event.SelectMemberEvent.ChangeCallNum;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Before the conference starts: the numbers a member can be called on, the network one (Simba ID)
 * and the bound mobile, each where the member has one. With forAll, two more rows switch every
 * member's call mode. The choice is posted as ChangeCallNum for the member's position.
 */
public class NewTmChooseNumDialog extends Dialog {

    private final List<String> mNums = new ArrayList<>();

    public NewTmChooseNumDialog(Context context, MemberStateBean bean, boolean forAll, int position) {
        super(context);
        setContentView(R.layout.dialog_tm_list);
        ((TextView) findViewById(R.id.tv_tm_dialog_title)).setText(bean.getMemberName());
        List<String> rows = new ArrayList<>();
        if (bean.getSimbaID() != 0) {
            rows.add(context.getString(R.string.tm_call_by_network, "" + bean.getSimbaID()));
            mNums.add("" + bean.getSimbaID());
        }
        if (bean.getBindMobile() != 0) {
            rows.add(context.getString(R.string.tm_call_by_phone, "" + bean.getBindMobile()));
            mNums.add("" + bean.getBindMobile());
        }
        if (forAll) {
            rows.add(context.getString(R.string.tm_all_member_to_network));
            mNums.add("ALL_MEMBER_TO_NET_WORK");
            rows.add(context.getString(R.string.tm_all_member_to_phone));
            mNums.add("ALL_MEMBER_TO_PHONE");
        }
        MemberControlAdapter adapter = new MemberControlAdapter(rows);
        adapter.setOnItemClickListener((a, view, row) -> {
            dismiss();
            EventBus.getDefault().post(new ChangeCallNum(mNums.get(row), position));
        });
        RecyclerView list = findViewById(R.id.rv_tm_dialog_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }
}
