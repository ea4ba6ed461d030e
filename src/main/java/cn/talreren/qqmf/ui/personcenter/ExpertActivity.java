/*
 * Shows a pull-to-refresh, paged list of specialists that can be filtered by up to four tag tabs
 * and by a drop-down grid of every configured tag. Tag names come from the first Config row in the
 * local xUtils database, split on commas. Every reload replaces consultantBeanMiddle and calls
 * ExpertPresenter.getConsultantList with the current page, city and tag. Results arrive in
 * onSuccess and are posted to the main-thread Handler, which appends them to the list and then
 * ends the refresh animation. The CheckBox and the PopupWindow keep each other in step through
 * listeners on both sides.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.adapter.ExpertAdapter;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.bean.home.ConsultantResp;
import cn.talreren.qqmf.biz.personcenter.ExpertPresenter;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.IsNetWork;
import cn.talreren.qqmf.util.QQMFdb;
import cn.talreren.qqmf.constant.MobclickAgentBurying;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ExpertActivity extends BaseActivity {

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private ExpertAdapter expertAdapter;
    private TextView tv_sign1, tv_sign2, tv_sign3, tv_sign4;
    /**
     * Text size in pixels of the first tab, read once in initViews. Selected tabs use size + 2
     * (for example 28px becomes 30px), so reselecting a tab never makes it grow further.
     */
    private float size;
    private RelativeLayout rel_tag;
    private String city;//筛选条件
    /**
     * Zero-based page index: 0 on initial load and on each reload, incremented by pull-up.
     */
    private int pageNumber;//翻页
    private CheckBox cb_more;

    /**
     * Lazily creates the list so callers never receive null. Reloads swap in a new list, so a
     * reference kept across a reload still points at the old one.
     */
    public List<ConsultantBean> getUsers() {
        if (consultantBeanMiddle == null) {
            consultantBeanMiddle = new ArrayList<>();
        }
        return consultantBeanMiddle;
    }

    /**
     * Accumulates every page fetched since the last reload; the handler appends to it, and item
     * clicks index into it.
     */
    private List<ConsultantBean> consultantBeanMiddle;//中间数组
    private String tag;
    private PopupWindow menuWindow;

    private DbManager dbManager;//数据库

    //专家数据
    private ExpertPresenter expertPresenter;

    /**
     * Runs on the main thread. Message 1 appends a page and redraws the adapter; message 10 stops
     * the pull-to-refresh spinner.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ConsultantResp consultantResp = (ConsultantResp) msg.obj;
                    consultantBeanMiddle.addAll(consultantResp.getSpecialists());
                    expertAdapter.notifyDataSetChanged();//刷新数据
                    break;
                // Sent after both success and error, so the spinner always stops once a request
                // finishes.
                case 10:
                    pullToRefreshListView.onRefreshComplete();//控制刷新方法
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ExpertActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "ExpertActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExpertActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "ExpertActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout, the shared presenter field and the view attachment are all set before
        // super.onCreate runs.
        setContentView(R.layout.activity_expert);
        expertPresenter = new ExpertPresenter();
        presenter = expertPresenter;
        expertPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(String errorMsg, String code) {
        // On failure the list is left unchanged; only the refresh animation is stopped.
        handler.sendEmptyMessage(10);
    }

    @Override
    public void onSuccess(Object response) {
        // Only ConsultantResp carries list data; any other response type just ends the refresh.
        if (response instanceof ConsultantResp) {
            ConsultantResp consultantResp = (ConsultantResp) response;
            System.out.println("亲戚代表列表" + consultantResp.toString());

            // The page is handed to the handler rather than applied here, so the list changes only
            // on the main thread. It is queued before message 10, so the data lands before the
            // spinner stops.
            Message message = new Message();
            message.what = 1;
            message.obj = consultantResp;
            handler.sendMessage(message);
        }
        handler.sendEmptyMessage(10);
    }

    @Override
    public void showLoading() {
        if (pd != null) {
            pd.show();
        }
    }

    @Override
    public void hideLoading() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    public void initViews() {

        dbManager = x.getDb(QQMFdb.getDaoConfig());//数据库
        pullToRefreshListView = findViewById(R.id.activity_expert_listView);
        rel_tag = findViewById(R.id.activity_expert_rel_tag);
        cb_more = findViewById(R.id.activity_expert_header_more);
        tv_sign1 = findViewById(R.id.activity_expert_tv_sign1);
        tv_sign2 = findViewById(R.id.activity_expert_tv_sign2);
        tv_sign3 = findViewById(R.id.activity_expert_tv_sign3);
        tv_sign4 = findViewById(R.id.activity_expert_tv_sign4);
        // Captured before any tab is restyled, so it is the unselected base size.
        size = tv_sign1.getTextSize();//标签大小
        expertAdapter = new ExpertAdapter(this);
        // The adapter is set on the inner ListView that the pull-to-refresh wrapper hosts.
        listView = pullToRefreshListView.getRefreshableView();
        listView.setAdapter(expertAdapter);
    }

    @Override
    public void initListeners() {
        tv_sign1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTv_sign(0);
            }
        });
        tv_sign2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTv_sign(1);
            }
        });
        tv_sign3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTv_sign(2);
            }
        });
        tv_sign4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTv_sign(3);
            }
        });
        // Drop-down toggle. menuWindow exists only if setTag found at least one tag, so this
        // depends on initData having built the popup.
        cb_more.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    menuWindow.showAsDropDown(rel_tag);
                } else {
                    System.out.println("选了falsefalsefalsefalsefalsefalsefalsefalsefalsefalsefalsefalsefalse");
                    menuWindow.dismiss();
                    cb_more.setChecked(false);
                }

            }
        });
        // Both directions are enabled: pull-down reloads from page 0 and pull-up loads the next
        // page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (IsNetWork.isNetworkConnected(ExpertActivity.this)) {
                    // Resetting the page and starting a new list makes the reply replace the old
                    // rows instead of being appended after them.
                    pageNumber = 0;
                    consultantBeanMiddle = new ArrayList<>();
                    expertPresenter.getConsultantList(pageNumber, city, tag);
                } else {
                    // With no network no request is sent, so the spinner has to be stopped here
                    // directly.
                    handler.sendEmptyMessage(10);
                    Toast.makeText(ExpertActivity.this, "当前无网络", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!IsNetWork.isNetworkConnected(ExpertActivity.this)) {
                    Toast.makeText(ExpertActivity.this, "当前无网络", Toast.LENGTH_LONG).show();
                    handler.sendEmptyMessage(10);
                } else {
                    // Incremented only when a request is actually sent. A failed request still
                    // leaves the counter advanced, for example at 3 after an error on page 3.
                    pageNumber++;
                    expertPresenter.getConsultantList(pageNumber, city, tag);
                }
            }
        });
        //进入详情
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of bean indices: position 1 maps to
                // consultantBeanMiddle.get(0).
                ConsultantBean consultantBean = consultantBeanMiddle.get(position - 1);
                if (consultantBean != null) {
                    MobclickAgent.onEvent(ExpertActivity.this, MobclickAgentBurying.CONSULTANT_LIST_CLICK);
                    Bundle bundle = new Bundle();
                    bundle.putString("specialist_id", consultantBean.getSpecialist_id());
                    startActivity(ConsultantInfoActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Fixed default city and tag used for the first load before any tab is chosen.
        city = "北京";
        tag = "全部";
        consultantBeanMiddle = new ArrayList<>();
        // pageNumber is still its default 0 here, so this fetches the first page.
        expertPresenter.getConsultantList(pageNumber, city, tag);
        // Runs after the first request is sent, so tab labels and the popup are built while the
        // first page loads.
        setTag();

    }

    @Override
    public void setHeader() {
        super.setHeader();
        title.setText("全部专家");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
        super.onClick(v);
    }

    /**
     * 高亮选中的标签，并按该标签重新加载列表
     */
    private void setTv_sign(int index) {
        // Starts a new list so the reload replaces the rows. Each case then highlights one tab in
        // red and enlarges it, resets the others to grey at base size, takes that tab's text as
        // the filter and requests page 0.
        consultantBeanMiddle = new ArrayList<>();
        MobclickAgent.onEvent(ExpertActivity.this, MobclickAgentBurying.FILTER_CLICK);
        switch (index) {
            case 0:
                tv_sign1.setTextColor(0xfff42c28);
                tv_sign2.setTextColor(0xff999999);
                tv_sign3.setTextColor(0xff999999);
                tv_sign4.setTextColor(0xff999999);
                tv_sign1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size + 2);
                tv_sign2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                tv_sign3.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                tv_sign4.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

                // The filter is read back from the tab's label. Whatever text the tab shows,
                // including text put there by setSignText, becomes the request tag.
                tag = tv_sign1.getText().toString();
                pageNumber = 0;
                expertPresenter.getConsultantList(pageNumber, city, tag);
                break;
            case 1:
                tv_sign1.setTextColor(0xff999999);
                tv_sign2.setTextColor(0xfff42c28);
                tv_sign3.setTextColor(0xff999999);
                tv_sign4.setTextColor(0xff999999);
                tv_sign1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                tv_sign2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size + 2);
                tv_sign3.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                tv_sign4.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

                tag = tv_sign2.getText().toString();
                pageNumber = 0;
                expertPresenter.getConsultantList(pageNumber, city, tag);
                break;
            case 2:
                tv_sign1.setTextColor(0xff999999);
                tv_sign2.setTextColor(0xff999999);
                tv_sign3.setTextColor(0xfff42c28);
                tv_sign4.setTextColor(0xff999999);
                tv_sign1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                tv_sign2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                tv_sign3.setTextSize(TypedValue.COMPLEX_UNIT_PX, size + 2);
                tv_sign4.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

                tag = tv_sign3.getText().toString();
                pageNumber = 0;
                expertPresenter.getConsultantList(pageNumber, city, tag);
                break;
            case 3:
                tv_sign1.setTextColor(0xff999999);
                tv_sign2.setTextColor(0xff999999);
                tv_sign3.setTextColor(0xff999999);
                tv_sign4.setTextColor(0xfff42c28);
                tv_sign1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                tv_sign2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                tv_sign3.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                tv_sign4.setTextSize(TypedValue.COMPLEX_UNIT_PX, size + 2);

                tag = tv_sign4.getText().toString();
                pageNumber = 0;
                expertPresenter.getConsultantList(pageNumber, city, tag);
                break;
        }

    }

    /**
     * 第二个标签换成选择区域中跳来的文字
     */
    private void setSignText(int position) {
        // Picking from the grid closes the drop-down first and unchecks the toggle.
        if (menuWindow != null) {
            menuWindow.dismiss();
            cb_more.setChecked(false);
        }
        // Grid positions 0 to 3 match the four tabs. For 0, 2 and 3, setTv_sign replaces tag with
        // that tab's own label.
        if (position == 0) {
            setTv_sign(position);
        } else if (position == 1) {
            // Copies the picked tag into the second tab so that setTv_sign(1) reads it back as the
            // filter.
            tv_sign2.setText(tag);
            setTv_sign(position);
        } else if (position == 2) {
            setTv_sign(position);
        } else if (position == 3) {
            setTv_sign(position);
        } else {
            // For grid positions past the fourth tag, the picked tag (already stored by the grid
            // cell) is shown in the second tab and highlighted there. For example, picking the
            // fifth of tags "a,b,c,d,e" makes the second tab show "e" and filter by it.
            pageNumber = 0;
            consultantBeanMiddle = new ArrayList<>();
            MobclickAgent.onEvent(ExpertActivity.this, MobclickAgentBurying.FILTER_CLICK);
            expertPresenter.getConsultantList(pageNumber, city, tag);
            tv_sign2.setText(tag);
            tv_sign1.setTextColor(0xff999999);
            tv_sign2.setTextColor(0xfff42c28);
            tv_sign3.setTextColor(0xff999999);
            tv_sign4.setTextColor(0xff999999);
            tv_sign1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            tv_sign2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size + 2);
            tv_sign3.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            tv_sign4.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private void setTag() {
        try {
            // Only the first stored Config row is used. With no row, tabs keep their layout text
            // and no popup is built.
            Config config = dbManager.findFirst(Config.class);
            if (config == null) {
                return;
            }
            System.out.println("标签如下-=-" + config.toString());
            // Comma-separated list. For example, "a,b,c" fills three tabs and makes them visible,
            // and the fourth tab keeps its layout visibility.
            String[] tags = config.getCategory_tags().split(",");
            if (tags.length > 0) {
                tv_sign1.setText(tags[0]);
                tv_sign1.setVisibility(View.VISIBLE);
            }
            if (tags.length > 1) {
                tv_sign2.setText(tags[1]);
                tv_sign2.setVisibility(View.VISIBLE);
            }
            if (tags.length > 2) {
                tv_sign3.setText(tags[2]);
                tv_sign3.setVisibility(View.VISIBLE);
            }
            if (tags.length > 3) {
                tv_sign4.setText(tags[3]);
                tv_sign4.setVisibility(View.VISIBLE);
            }
            // The full array, including any tags beyond the fourth, is offered in the drop-down
            // grid.
            if (tags != null && tags.length > 0) {
                showPopupWindow(tags);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 标签弹出框
     */
    private void showPopupWindow(final String[] tags) {
        final View contentView = LayoutInflater.from(this).inflate(
                R.layout.homesign_pop, null);
        GridView gridView = contentView
                .findViewById(R.id.homesign_pop_gridview);
        // Each cell's own click listener, set in SignAdapter.getView, applies the filter. The grid
        // item listener below only closes the popup.
        gridView.setAdapter(new SignAdapter(tags));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                System.out.println(tags[position]);
                if (menuWindow != null) {
                    menuWindow.dismiss();
                    cb_more.setChecked(false);
                }
            }
        });

        LinearLayout layout = contentView
                .findViewById(R.id.homesign_pop_linearlayout);
        menuWindow = new PopupWindow();
        menuWindow.setContentView(contentView);
        menuWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        menuWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        menuWindow.setFocusable(true);
        // Focusable, so outside touches close the popup, and this listener then unchecks the
        // toggle to match.
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                cb_more.setChecked(false);
            }
        });
        menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Any touch on this container closes the popup. It returns false, so the touch is still
        // passed on.
        layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                menuWindow.dismiss();
                cb_more.setChecked(false);
                return false;
            }
        });

        // 点击弹出框内容区域以上的部分时关闭弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {

            // Closes the popup only on the finger lifting above the top edge of the inner content
            // layout, which is the area over the grid. Returning true consumes every touch on the
            // root view.
            public boolean onTouch(View v, MotionEvent event) {
                int height = contentView.findViewById(R.id.homesign_pop_layout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        menuWindow.dismiss();
                        cb_more.setChecked(false);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Grid adapter for the drop-down: one cell per tag, and each cell's text click sets the
     * filter.
     */
    class SignAdapter extends BaseAdapter {

        private String[] tags;

        public SignAdapter(String[] tags) {
            this.tags = tags;
        }

        @Override
        public int getCount() {
            // A null array gives an empty grid instead of a crash.
            return tags == null ? 0 : tags.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder vh;
            // A new cell is inflated only when no recycled view is offered; recycled cells reuse
            // the TextView stored in their tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(ExpertActivity.this,
                        R.layout.homesign_pop_item, null);
                vh.tv_content = convertView
                        .findViewById(R.id.homesign_pop_item_tv);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tv_content.setText(tags[position]);
            // The listener is set again on every bind, so a recycled cell always refers to its
            // current position.
            vh.tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tag must be set before setSignText, whose branches for positions 1 and above
                    // 3 write it into the second tab.
                    tag = tags[position];
                    setSignText(position);
                }
            });

            return convertView;
        }

        class ViewHolder {
            private TextView tv_content;
        }

    }
}
