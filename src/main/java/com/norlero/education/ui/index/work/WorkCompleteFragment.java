/*
 * Shows a list of work rows under a header, and tapping the header or a row's child view opens a
 * WorkDialog with a reminder prompt. For the item_work_complete_on3 child, confirming checks the
 * CALL_PHONE permission through EasyPermissions. With the permission held it places a call at
 * once, and otherwise it asks for the permission. The result comes back through
 * onRequestPermissionsResult, which passes it to EasyPermissions so that it calls
 * onPermissionsGranted or onPermissionsDenied. Pull-to-refresh and load-more are both switched
 * off.
 */
package com.norlero.education.ui.index.work;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.norlero.education.R;
import com.norlero.education.adapter.WorkCompleteAdapter;
import com.norlero.education.base.BaseFragment;
import com.norlero.education.dialog.WorkDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class WorkCompleteFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Backs the adapter; initView adds five empty strings, so the list shows five rows.
     */
    private ArrayList<String> mDataLists = new ArrayList<>();


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_work_complete;
    }

    @Override
    protected void initView(View v) {

        for (int i = 0; i < 5; i++) {
            mDataLists.add("");
        }


        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        WorkCompleteAdapter mAdapter = new WorkCompleteAdapter(R.layout.item_work_complete, mDataLists);
        View inflate = getLayoutInflater().inflate(R.layout.workcomplete_header, null);
        // Taps on this header view go to this fragment's onClick.
        inflate.findViewById(R.id.workcomplete_header_ts).setOnClickListener(this);
        mAdapter.addHeaderView(inflate);
        recyclerView.setAdapter(mAdapter);
        // Both gestures are disabled, and the listener below only ends either state, so no data is
        // ever reloaded.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog is shown for every child click, but only the on3 child gets a confirm
                // listener.
                WorkDialog workDialog = new WorkDialog(mContext);
                workDialog.setTitle("是否提醒这5位成员查看？");
                workDialog.show();
                switch (view.getId()) {
                    case R.id.item_work_complete_on3:
                        workDialog.setOnclickListener(new WorkDialog.DiscussInfoListener() {
                            @Override
                            public void onClick(int pos) {
                                String[] perms = {Manifest.permission.CALL_PHONE};
                                // With the permission held the call starts right away; otherwise
                                // the request uses code 2 and the given rationale text.
                                if (EasyPermissions.hasPermissions(mContext, perms)) {
                                    callPhone("12300000000");
                                } else {
                                    EasyPermissions.requestPermissions(WorkCompleteFragment.this, "请授予拨打电话权限", 2, perms);
                                }
                            }
                        });
                        break;
                }
            }
        });
    }


    /**
     * ACTION_CALL dials without asking the user and needs CALL_PHONE; the on3 handler checks that
     * permission before calling here.
     */
    public void callPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);

        startActivity(intent);
    }

    @Override
    public void onClick(View view) {


        // The listener is empty, so confirming this dialog triggers nothing further.
        WorkDialog workDialog = new WorkDialog(mContext);
        workDialog.setTitle("是否提醒这5位成员查看？");
        workDialog.setOnclickListener(new WorkDialog.DiscussInfoListener() {
            @Override
            public void onClick(int pos) {

            }
        });
        workDialog.show();
    }


    /**
     * 监听申请权限的事件
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passing the result to EasyPermissions is what routes it to onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * A grant does not place the call by itself; the dialog has to be confirmed again.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(mContext, "没有拨打电话权限!", Toast.LENGTH_SHORT).show();
        // The settings dialog is offered only when a permission is permanently denied, since the
        // system will not show the request again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

}
