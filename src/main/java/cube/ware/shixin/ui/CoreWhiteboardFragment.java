/*
 * Hosts a shared whiteboard with one contact: on resume it reads the target cube from its
 * arguments, loads the engine's whiteboard and embeds its view. Once the engine reports the
 * whiteboard ready, a Handler keeps asking it to share with the contact until the engine confirms
 * the share. Engine callbacks then drive the title, the upload progress dialog and the slide page
 * controls. Toolbar clicks and popups forward undo, redo, erase, colour, line weight, paging and
 * pencil locking to the whiteboard. A permission-guarded broadcast passes in file paths to share,
 * and network changes toggle a tips bar and restart sharing.
 */
package cube.ware.shixin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import cube.CubeEngine;
import cube.WhiteboardListener;
import cube.ware.shixin.R;
import cube.ware.shixin.db.bean.TbContacts;
import cube.ware.shixin.ui.utils.CustomProgressDialog;
import cube.ware.shixin.utils.NetUtil;
import cube.ware.shixin.utils.NetworkChangeReceiver;
import cube.ware.shixin.utils.ToastUtils;
import cube.whiteboard.SharedFile;
import cube.whiteboard.Slide;
import cube.whiteboard.Whiteboard;

import net.cellcloud.common.Logger;

/**
 * 白板模块
 */
public class CoreWhiteboardFragment extends Fragment implements View.OnClickListener, NetworkChangeReceiver.ConnectionChangeListener {
    TextView mTitle;
    private LinearLayout mTabContainer;
    private ImageView mLeftBtn;
    private ImageView mRightBtn;
    SeekBar mSeekBar;
    TextView mPaintCurrentSize;
    private PopupWindow mPopupWindow;
    private TextView mRemindPencil;
    private LinearLayout wb_view_ll = null;
    /**
     * Stays null until initData loads the engine's whiteboard; onClick ignores every click while
     * it is null.
     */
    Whiteboard wb = null;
    private OnFragmentInteractionListener mListener;
    /**
     * Looked up in AppContext.contacts by toChatCube; the share retry in the handler runs only
     * when it and its cube are non-null.
     */
    public TbContacts to_user;//需要发起白板的User
    /**
     * Remembers which cube the board was last opened for, so onResume reloads only when the
     * requested cube differs.
     */
    public String toChatCube = null;//需要发起白板的通信圈
    CustomProgressDialog progressDialog=null;
    /**
     * Mirrors whether the pencil is locked, so the pencil tab can toggle between lockWB(true) and
     * lockWB(false).
     */
    private Boolean isSelect=false;

    /**
     * new_bundle holds arguments pushed through setNewArguments and takes priority over
     * getArguments in onResume; bundle is whichever of the two was used last.
     */
    private Bundle new_bundle = null, bundle = null;
    private LinearLayout back_btn, recovery_btn, eraser_btn;
    LinearLayout page_operate;
    private ImageView page_up, page_down;
    TextView currrentPageTv, totalPages;//当前页，总页数textview
    private LinearLayout common_network_tips;
    /**
     * Only the cube is put into the arguments, under the "to_chat" key that onResume reads.
     */
    public static CoreWhiteboardFragment newInstance(String user,String cube) {
        CoreWhiteboardFragment fragment = new CoreWhiteboardFragment();
        Bundle args = new Bundle();
        args.putString("to_chat", cube);
        fragment.setArguments(args);
        return fragment;
    }

    public CoreWhiteboardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps toChatCube, wb and the handler across configuration
        // changes, so the board is not reloaded when the same cube is resumed.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_core_whiteboard_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initListener, because initListener attaches click listeners to
        // views that initView looks up.
        NetworkChangeReceiver.addConnectionChangeListener(this);
        initView();//绑定控件
        initListener();//添加监听
        fileShareBroadCast = new FileShareBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("file_share");
        // Only senders signed as this app (FileUploadFragment.share) may hand a file to share.
        getActivity().registerReceiver(fileShareBroadCast, filter, "cube.ware.shixin.permission.FILE_SHARE", null);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping the pushed arguments here means a later resume without a fresh setNewArguments
        // falls back to the original fragment arguments.
        new_bundle = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page timing for the analytics library; it is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("Whiteboard");
        if (new_bundle != null) {
            bundle = new_bundle;
        } else {
            bundle = getArguments();
        }
        String tocube = bundle.getString("to_chat");
        //如果白板首次打开或再次为不同联系人打开
        if (tocube != null && !tocube.equals(toChatCube)) {
            toChatCube = tocube;
            initData();//加载数据
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Whiteboard");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the handler stops pending share retries from firing after the fragment is gone.
        // The receiver and listener registered in onActivityCreated are released with it.
        handler.removeCallbacksAndMessages(null);
        getActivity().unregisterReceiver(fileShareBroadCast);
        NetworkChangeReceiver.removeConnectionChangeListener(this);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // The contact lookup happens before loading, so the handler's share retries have a cube to
        // target.
        to_user = AppContext.contacts.get(toChatCube);
        mTitle.setText("正在发起白板分享");
        // The whiteboard view is embedded only if the engine reports a successful load; otherwise
        // the title shows the failure and wb stays null.
        if (CubeEngine.getInstance().loadWhiteboard(getActivity())) {
            wb = CubeEngine.getInstance().getWhiteboard();
            wb_view_ll.addView(wb.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            ToastUtils.makeText("白板模块加载失败").show();
            mTitle.setText("白板模块加载失败");
        }
    }

    /**
     * 初始化控件
     */
    public void initView() {
        // The listener is set before the views below are bound. Its callbacks use progressDialog,
        // page_operate and the page text views, which are assigned later in this same method.
        CubeEngine.getInstance().setWhiteboardListener(new WhiteboardListener() {
            @Override
            public void onFailed(Whiteboard wb, int code) {
                ToastUtils.makeText("未知错误").show();
                Logger.i(getClass(), "白板错误捕获，onFailed:" + code);
            }

            @Override
            public void onFileProgress(Whiteboard wb) {
                // Upload progress shows the dialog and onFileShared dismisses it. Together they
                // bracket the file sharing started by FileShareBroadCast.
                progressDialog.show();
                Logger.i(getClass(), "文件分享处理中，可弹出等待提示框");
            }

            @Override
            public void onFileShared(Whiteboard wb, SharedFile file) {
                progressDialog.dismiss();
                Logger.i(getClass(), "分享文件成功，onFileShared:" + file.getOriginName());
            }

            @Override
            public void onReady(Whiteboard wb) {
                Logger.i(getClass(), "白板就绪，onReady:可以后续操作");
                // The first share attempt is delayed 3000 ms and only made while a network is
                // available; onConnectionChange schedules it again when the network returns.
                if(NetUtil.getNetworkState(getActivity())!=NetUtil.NETWORN_NONE) {
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
            }

            @Override
            public void onRevoked(Whiteboard wb) {
                Logger.i(getClass(), "取消分享");
            }

            @Override
            public void onShared(Whiteboard wb, List<String> list) {
                // Confirmation ends the retry loop; message 2 also clears remaining callbacks,
                // resets the retry count and sets the title.
                handler.removeMessages(1);//已经分享过了，取消重试计时
                handler.sendEmptyMessage(2);
                // Queries the shared records for this cube from the last 24 hours: 24 * 60 * 60 *
                // 1000 = 86,400,000 ms before now.
                wb.querySharedRecords(toChatCube, false, System.currentTimeMillis() - 24 * 60 * 60 * 1000);
                Logger.i(getClass(), "共享白板用户onShared:" + list.size() + "个人，" + list.get(0));
            }

            @Override
            public void onSlide(Whiteboard wb, Slide slide) {
                int currentPage = slide.getCurrentPage();
                int numPage = slide.getNumPage();
                Logger.i(getClass(), "幻灯片操作回调：" + slide.getName() + "=currentPage:" + currentPage + "=numPage:" + numPage);
                // Page controls appear only for multi-page slides. For example, currentPage 2 of
                // numPage 5 shows "2" and "5", while a one-page slide hides the bar.
                if (numPage > 1) {
                    page_operate.setVisibility(View.VISIBLE);
                    currrentPageTv.setText(currentPage + "");
                    totalPages.setText(numPage + "");
                } else {
                    page_operate.setVisibility(View.GONE);
                }
            }
        });
        mTitle = (TextView) getView().findViewById(R.id.common_title_bar_title_name_tv);
        getView().findViewById(R.id.common_title_bar_back_btn).setVisibility(View.VISIBLE);
        mTabContainer = (LinearLayout) getView().findViewById(R.id.wb_tab_container_ll);
        mSeekBar = (SeekBar) getView().findViewById(R.id.wb_seekbar);
        wb_view_ll = (LinearLayout) getView().findViewById(R.id.wb_view_ll);
        // The dialog is created once here and reused for every file upload, and a tap outside it
        // does not close it.
        progressDialog= CustomProgressDialog.createDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTipsMessage("正在上传");
        page_operate = (LinearLayout) getView().findViewById(R.id.page_operate);
        page_up = (ImageView) getView().findViewById(R.id.page_up);
        page_down = (ImageView) getView().findViewById(R.id.page_down);
        currrentPageTv = (TextView) getView().findViewById(R.id.current_page);
        totalPages = (TextView) getView().findViewById(R.id.total_pages);
        common_network_tips = (LinearLayout) getView().findViewById(R.id.common_network_tips);
        mLeftBtn = (ImageView) getView().findViewById(R.id.chat_wb_left_btn);
        mRightBtn = (ImageView) getView().findViewById(R.id.chat_wb_right_btn);
        mRemindPencil = (TextView) getView().findViewById(R.id.remind_pencil);
    }

    /**
     * 锁定或取消锁定画笔
     * 1.select 选择画笔
     * 2.unselect 取消画笔
     */
    public void lockWB(boolean select) {
       // Nothing happens, not even the broadcast, until a whiteboard is loaded.
       if(wb!=null){
           if(select){
               wb.selectPencil();
               mRemindPencil.setVisibility(View.VISIBLE);
               isSelect=true;
           }else {
               wb.unSelect();
               mRemindPencil.setVisibility(View.GONE);
               isSelect=false;
           }
           // Other receivers learn the lock state from the boolean "lock" extra of a
           // "lock_whiteboard" broadcast.
           final Intent intent = new Intent("lock_whiteboard");
           intent.putExtra("lock", select);
           getActivity().sendBroadcast(intent);
       }

    }

    /**
     * 添加监听
     */
    public void initListener() {
        getView().findViewById(R.id.common_title_bar_back_btn).setOnClickListener(this);
        getView().findViewById(R.id.wb_manipulate_ll).setOnClickListener(this);
        getView().findViewById(R.id.wb_tab_getcolor).setOnClickListener(this);
        getView().findViewById(R.id.wb_tab_more_ll).setOnClickListener(this);
        getView().findViewById(R.id.wb_seekbar_rl).setOnClickListener(this);
        getView().findViewById(R.id.wb_tab_pencil_ll).setOnClickListener(this);
		//耳朵切换
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // mPaintCurrentSize exists only after showFixedPaintWindow has inflated the size
                // popup, which onStartTrackingTouch does first.
                if (mPaintCurrentSize == null) {
                    return;
                }
                // A progress of 0 keeps the previous positive value, so the displayed and applied
                // weight never falls below 1.
                if (progress > 0) {
                    current_progress = progress;
                }
                mPaintCurrentSize.setText(current_progress + "");
                Drawable drawable = getResources().getDrawable(R.drawable.wb_paint_size_2);
                // The size preview keeps the drawable's natural width and uses the weight as its
                // height. For example, progress 12 draws it 12 pixels tall.
                drawable.setBounds(0, 0, BitmapFactory.decodeResource(getResources(),
                        R.drawable.wb_paint_size_2).getWidth(), current_progress);
                mPaintCurrentSize.setCompoundDrawables(drawable, null, null, null);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                showFixedPaintWindow(seekBar);
                if (mPaintCurrentSize != null) {
                    mPaintCurrentSize.setText(current_progress + "");
                    Drawable drawable = getResources().getDrawable(R.drawable.wb_paint_size_2);
                    drawable.setBounds(0, 0, BitmapFactory.decodeResource(getResources(),
                            R.drawable.wb_paint_size_2).getWidth(), current_progress);
                    mPaintCurrentSize.setCompoundDrawables(drawable, null, null, null);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (wb != null) {
                    // The line weight reaches the whiteboard only when the drag ends, not on every
                    // progress step.
                    wb.setLineWeight(current_progress);
                }
            }
        });
        common_network_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the offline tips bar opens the system wireless settings.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        page_up.setOnClickListener(this);
        page_down.setOnClickListener(this);
    }

    /**
     * The current pen weight, starting at 1. It is shared by the seek bar callbacks and sent to
     * the whiteboard on release.
     */
    int current_progress = 1;

    Handler handler = new Handler() {
        // Counts rescheduled share attempts. Only message 2 resets it, so reconnect-triggered
        // attempts continue from the previous count.
        int retryCount=0;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each attempt shares with the contact and reschedules itself 5000 ms later while
                // retryCount is 0 to 4. Starting from 0, that gives six shareWith calls, at 3, 8,
                // 13, 18, 23 and 28 s after the first scheduling, before the queue is cleared. If
                // wb or the contact is missing, nothing is rescheduled and the chain stops.
                case 1:
                    if (wb != null && to_user != null && to_user.cube != null) {
                        wb.shareWith(to_user.cube);
                        if(retryCount<=4){
                            handler.sendEmptyMessageDelayed(1, 5000);
                            retryCount++;
                        }else {
                            handler.removeCallbacksAndMessages(null);
                        }
                    }
                    break;
                case 2:
                    // Clearing all callbacks also drops any message 1 queued after onShared
                    // removed the earlier ones.
                    handler.removeCallbacksAndMessages(null);
                    retryCount=0;
                    // The title prefers the contact's name and falls back to the raw cube id.
                    if (to_user != null && to_user.name != null) {
                        mTitle.setText("与" + to_user.name + "白板中");
                    } else {
                        mTitle.setText("与 " + toChatCube + " 白板中");
                    }
                    break;
            }
        }
    };

    /**
     * 返回左右耳朵
     */
    public void showEar() {
        if (mLeftBtn != null && mRightBtn != null) {
            mLeftBtn.setVisibility(View.VISIBLE);
            mRightBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏左右耳朵
     */
    public void hideEar() {
        if (mLeftBtn != null && mRightBtn != null) {
            mLeftBtn.setVisibility(View.INVISIBLE);
            mRightBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 取色pop
     */
    private void showGetColorWindow(View view) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Each colour swatch routes to onClick, which sets the matching line colour and dismisses
        // the shared popup.
        View popView = inflater.inflate(R.layout.wb_getcolor_popupwindow, null);
        popView.findViewById(R.id.wb_getcolor_base_1).setOnClickListener(this);
        popView.findViewById(R.id.wb_getcolor_base_2).setOnClickListener(this);
        popView.findViewById(R.id.wb_getcolor_base_3).setOnClickListener(this);
        popView.findViewById(R.id.wb_getcolor_base_4).setOnClickListener(this);
        popView.findViewById(R.id.wb_getcolor_base_5).setOnClickListener(this);
        popView.findViewById(R.id.wb_getcolor_base_6).setOnClickListener(this);
        popView.findViewById(R.id.wb_getcolor_base_7).setOnClickListener(this);
        showPopupWindow(popView, view);
    }

    /**
     * 操作区
     */
    private void showManipulatePopWindow(View view) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View popView = inflater.inflate(R.layout.wb_tab_manipulate_popwindow, null);
        // The undo, redo and erase buttons are kept as fields and rebound each time this popup is
        // built.
        back_btn = (LinearLayout) popView.findViewById(R.id.wb_back_ll);
        recovery_btn = (LinearLayout) popView.findViewById(R.id.wb_recovery_ll);
        eraser_btn = (LinearLayout) popView.findViewById(R.id.wb_eraser_ll);
        back_btn.setOnClickListener(this);
        recovery_btn.setOnClickListener(this);
        eraser_btn.setOnClickListener(this);
        showPopupWindow(popView, view);
    }

    /**
     * 更多
     */
    private void showMoreWindow(View view) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View popView = inflater.inflate(R.layout.wb_more_popupwindow, null);
        popView.findViewById(R.id.wb_more_pop_delete_ll).setOnClickListener(this);
        popView.findViewById(R.id.wb_more_pop_share_ll).setOnClickListener(this);
        popView.findViewById(R.id.wb_more_pop_upload_icon).setOnClickListener(this);
        popView.findViewById(R.id.wb_more_pop_save_ll).setOnClickListener(this);
        showPopupWindow(popView, view);
    }

    /**
     * 固定笔触
     */
    final void showFixedPaintWindow(View view) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View popView = inflater.inflate(R.layout.wb_fixedpaint_popupwindow, null);
        mPaintCurrentSize = (TextView) popView.findViewById(R.id.wb_paint_currentsize);
        // This popup uses the non-focusable constructor and replaces mPopupWindow without checking
        // whether another popup is showing.
        mPopupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 基于SeekBar定位tab
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        String manufaturer = android.os.Build.MANUFACTURER;
        String model = Build.MODEL;
        boolean isBeSpecial = false;
        // For the matched manufacturer and models, a fixed height of 84 is used instead of
        // measuring the content.
        if (manufaturer != null && manufaturer.toLowerCase().contains("samsung")) {
            isBeSpecial = true;
        } else if (null != model && model.toLowerCase().trim().equals("mi 2")) {
            isBeSpecial = true;
        } else if (null != model && model.toLowerCase().trim().equals("vivo x3l")) {
            isBeSpecial = true;
        } else {
            // measure(0, 0) measures with unspecified constraints, giving the content's natural
            // size.
            mPopupWindow.getContentView().measure(0, 0);
        }
        int height = isBeSpecial ? 84 : mPopupWindow.getContentView().getMeasuredHeight();
        // Places the popup's bottom edge at the seek bar's top edge, at the bar's left x.
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - height);
    }

    /**
     * pop展示
     */
    private void showPopupWindow(View popView, View view) {
        // Works as a toggle: if any popup stored in mPopupWindow is showing, this call only
        // dismisses it and the new content is not shown.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//背景透明
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            mPopupWindow.getContentView().measure(0, 0);
            mTabContainer.measure(0, 0);
            int height = mPopupWindow.getContentView().getMeasuredHeight();
            int width = mPopupWindow.getContentView().getMeasuredWidth();
            // Centres the popup over the tapped view, 4 pixels above it. For example, a view at
            // x=100 and 80 wide with a 200-wide popup gives x = 100 + 40 - 100 = 40.
            mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - width / 2, location[1] - height - 4);
        }
    }

    @Override
    public void onClick(View v) {
        // With no whiteboard loaded, every click is ignored, including the title-bar back button.
        if (wb == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.wb_back_ll:
                wb.undo();
                break;
            case R.id.wb_recovery_ll:
                wb.redo();
                break;
            case R.id.wb_eraser_ll:
                wb.erase();
                break;
            case R.id.common_title_bar_back_btn:
                getActivity().finish();
                break;
            case R.id.wb_manipulate_ll:
                showManipulatePopWindow(v);
                break;
            case R.id.wb_tab_more_ll:
                showMoreWindow(v);
                break;
            case R.id.wb_tab_getcolor:
                showGetColorWindow(v);
                break;
            case R.id.wb_more_pop_delete_ll:
                // Clears the board and closes the "more" popup through the shared mPopupWindow
                // field.
                wb.cleanup();
                mPopupWindow.dismiss();
                break;
            case R.id.wb_more_pop_share_ll:
                ToastUtils.makeText("分享功能正在开发中").show();
                mPopupWindow.dismiss();
                break;
            // Unlike the neighbouring cases, this one leaves the popup open.
            case R.id.wb_more_pop_save_ll:
                ToastUtils.makeText("保存功能正在开发中").show();
                break;
            case R.id.wb_more_pop_upload_icon:
                getActivity().startActivity(new Intent(getActivity(), FileUploadActivity.class));
                mPopupWindow.dismiss();
                break;
            case R.id.wb_getcolor_base_1:
                wb.setLineColor("#000000");
                mPopupWindow.dismiss();
                break;
            case R.id.wb_getcolor_base_2:
                wb.setLineColor("#ffffff");
                mPopupWindow.dismiss();
                break;
            case R.id.wb_getcolor_base_3:
                wb.setLineColor("#a51a1a");
                mPopupWindow.dismiss();
                break;
            case R.id.wb_getcolor_base_4:
                wb.setLineColor("#ff9000");
                mPopupWindow.dismiss();
                break;
            case R.id.wb_getcolor_base_5:
                wb.setLineColor("#fff100");
                mPopupWindow.dismiss();
                break;
            case R.id.wb_getcolor_base_6:
                wb.setLineColor("#009944");
                mPopupWindow.dismiss();
                break;
            case R.id.wb_getcolor_base_7:
                wb.setLineColor("#00a0e9");
                mPopupWindow.dismiss();
                break;
            case R.id.chat_wb_left_btn:
                // The side buttons move the host activity's pager one page left or right, and only
                // while its static instance is set.
                if (CoreActivity.instance != null)
                    CoreActivity.instance.pager.setCurrentItem(CoreActivity.instance.pager.getCurrentItem() - 1);
                break;
            case R.id.chat_wb_right_btn:
                if (CoreActivity.instance != null)
                    CoreActivity.instance.pager.setCurrentItem(CoreActivity.instance.pager.getCurrentItem() + 1);
                break;
            case R.id.page_up:
                wb.prevPage();
                break;
            case R.id.page_down:
                wb.nextPage();
                break;
            //锁定画笔
            case R.id.wb_tab_pencil_ll:
                // Flips the lock state recorded in isSelect and shows a toast for the new state.
                if(isSelect){
                    lockWB(false);
                    ToastUtils.makeText("取消锁定屏幕").show();
                }else{
                    lockWB(true);
                    ToastUtils.makeText("锁定屏幕").show();
                }
                break;
        }
    }

    /**
     * Arguments set here replace getArguments on the next onResume, until onStop clears them.
     */
    public void setNewArguments(Bundle args) {
        new_bundle = args;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * 文件分享广播
     */
    private FileShareBroadCast fileShareBroadCast = null;

    @Override
    public void onConnectionChange(boolean isConnected) {
        Log.i("fldy", "白网" + isConnected);
        // Reconnecting hides the tips bar and schedules another share attempt after 3000 ms;
        // losing the connection only shows the bar.
        if (isConnected) {
            common_network_tips.setVisibility(View.GONE);
            handler.sendEmptyMessageDelayed(1, 3000);
        } else {
            common_network_tips.setVisibility(View.VISIBLE);
        }
    }

    class FileShareBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "file_path" extra is handed straight to the whiteboard, whose progress and
            // shared callbacks show and dismiss the upload dialog.
            String path = intent.getStringExtra("file_path");
            wb.shareFile(path);
        }
    }
}
