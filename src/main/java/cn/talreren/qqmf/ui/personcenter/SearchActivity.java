/*
 * Search screen: the user types a keyword, taps a suggested tag or taps a past search, and each of
 * these opens SearchExpertActivity with the text under the key "content" and then finishes this
 * screen. Suggested tags come from the first Config row in the xUtils database, split on commas.
 * Past searches are kept in savedSearches and written as a whole list to history.dat through
 * HistoryUtils. initData creates historyUtils and history, so it must run before any search or tag
 * click saves. A confirm dialog can delete the file and empty the shown list.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.bean.home.History;
import cn.talreren.qqmf.biz.personcenter.SearchPresenter;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.HistoryUtils;
import cn.talreren.qqmf.util.QQMFdb;
import cn.talreren.qqmf.view.TagCloudView;
import cn.talreren.qqmf.constant.MobclickAgentBurying;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements TagCloudView.OnTagClickListener{
    private SearchPresenter searchPresenter;
    private TextView tv_cancel;//取消点击
    private TextView tv_line;//线
    private EditText editText;//搜索框
    private ImageView iv_delete;//搜索文字删除
    private HistoryAdapter historyAdapter;
    private ListView listView;
    private ImageView iv_clearhistory;
    private LinearLayout rel_clearhistory;
    /**
     * Tags parsed from Config. onTagClick uses its position argument directly as an index into
     * this array.
     */
    private String[] tags;

    private HistoryUtils historyUtils;
    /**
     * Handle built from QQMFdb's DaoConfig. Here it is used only to read Config.
     */
    private DbManager db;
    /**
     * 用于 存放对象的历史 savedSearches
     */
    private List<String> savedSearches = new ArrayList<String>();
    /**
     * Wrapper whose list is written to history.dat. It is never loaded from the file, only set
     * from savedSearches before each save.
     */
    private History history;


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "SearchActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "SearchActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        searchPresenter = new SearchPresenter();
        this.presenter = searchPresenter;
        presenter.attachView(this);
        // As in the other screens, the layout and presenter are set before super.onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(String errorMsg, String code) {
    }

    @Override
    public void onSuccess(Object response) {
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
        tv_cancel = findViewById(R.id.activity_search_tv_cancel);
        tv_line = findViewById(R.id.activity_search_line);
        editText = findViewById(R.id.activity_search_et);
        iv_delete = findViewById(R.id.activity_search_iv_clear);
        listView = findViewById(R.id.activity_search_listview);

        iv_clearhistory = findViewById(R.id.activity_search_iv_delete);
        rel_clearhistory = findViewById(R.id.activity_search_rel_delete);


        // The adapter starts with no data, so the list shows no rows until initData loads history.
        historyAdapter = new HistoryAdapter();
        listView.setAdapter(historyAdapter);


        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        db = x.getDb(daoConfig);


            try {
                Config config = db.findFirst(Config.class);
                // Example: a search_tags value of "a,b,c" becomes three tags at positions 0 to 2.
                tags = config.getSearch_tags().split(",");

                TagCloudView tagCloudView = findViewById(R.id.tag_cloud_view);
                tagCloudView.setTags(tags);
                tagCloudView.setOnTagClickListener(this);
                tagCloudView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });


            } catch (DbException e) {
                // On a DbException the tag cloud gets no tags and no click listener.
                e.printStackTrace();
            }

    }

    @Override
    public void onTagClick(int position) {
        // A position of -1 only shows a toast. No search starts and nothing is saved.
        if (position == -1) {
            Toast.makeText(getApplicationContext(), "点击末尾文字", Toast.LENGTH_SHORT).show();
        } else {
            MobclickAgent.onEvent(this, MobclickAgentBurying.SEARCH_KEYWORD_CLICK_);
            Bundle bundle = new Bundle();
            bundle.putString("content", tags[position]);
            startActivity(SearchExpertActivity.class, bundle);
            // finish only requests the close, so this method keeps running and still saves the tag
            // to history below.
            finish();

            // A tag already in savedSearches is not stored again. A null savedSearches, left by clearing
            // history, is recreated.
            if(savedSearches!= null) {
                for (int i = 0; i < savedSearches.size(); i++) {
                    if (tags[position].equals(savedSearches.get(i))) {
                        return;
                    }
                }
            }else{
                savedSearches = new ArrayList<>();
            }
            savedSearches.add(tags[position]);
            history.setHistorys(savedSearches);
            // saveObject receives the whole savedSearches list, not just the new tag.
            historyUtils.saveObject(history.getHistorys(), "history.dat");
        }
    }



    @Override
    public void initListeners() {

        //取消 返回
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SearchActivity.this, MobclickAgentBurying.SEARCH_CANCEL_CLICK);
                finish();
            }
        });

        //搜索  监听
        editText.setOnEditorActionListener( new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // A search starts only on an Enter key-down event. An editor action that arrives
                // with a null event returns false and does nothing.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    System.out.println(v.getText() +"11111111");
                    MobclickAgent.onEvent(SearchActivity.this, MobclickAgentBurying.SEARCH_BAR_CLICK);
                    // The text is trimmed before search, which ignores an empty result.
                    search(v.getText().toString().trim());
                    handled = true;
                }
                return handled;
            }
        });

        //删除
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") fires onTextChanged with length zero, and that call hides this
                // delete icon.
                editText.setText("");

            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                editText.setCursorVisible(true);//设置输入框中的光标可见
                // 将光标移至文字结尾
                if (content != null && content.length() > 0) {
                    editText.setSelection(content.length());
                } else {
                    editText.setSelection(0);
                }

            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon is visible only while the box holds text.
                if (s.length() > 0) {
                    System.out.println("11123-=-"+s.toString());
                    iv_delete.setVisibility(View.VISIBLE);
                } else {
                    System.out.println("555555555555-=-"+s.toString());
                    iv_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        //清除记录
        iv_clearhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                // The dialog is not cancelable, so back or an outside tap cannot dismiss it; one
                // of the two buttons must be chosen.
                builder.setTitle("清空历史记录").setCancelable(false)
                        .setMessage("是否真的清空历史记录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MobclickAgent.onEvent(SearchActivity.this, MobclickAgentBurying.SEARCH_CLEAR_CLICK);
                                File historyFile = new File(getFilesDir(), "history.dat");
                                // history.dat is removed from the app's files directory only if it
                                // exists. The result of delete is not checked.
                                if (historyFile.exists()) {
                                    historyFile.delete();
                                }
                                rel_clearhistory.setVisibility(View.GONE);
                                // With null data, getCount returns 0 and the list shows no rows.
                                historyAdapter.setData(null);
                                // Setting savedSearches to null makes the next saved search start a new
                                // list.
                                savedSearches = null;
                                historyAdapter.notifyDataSetChanged();
                                tv_line.setVisibility(View.GONE);

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.create().show();
            }
        });
    }

    /**
     * A null or empty key does nothing, and the screen stays open. Example: typing "  tea "
     * searches for "tea".
     */
    private void search(String key) {
        if (key != null) {
            if (!"".equals(key)) {
                Bundle bundle = new Bundle();
                bundle.putString("content", key);
                // The expert screen starts before the history check, so a repeated key still opens
                // it.
                startActivity(SearchExpertActivity.class, bundle);
                //存储搜索过得内容
                System.out.println("存储===============>>>>>>>");


                // A key already in history closes the screen here without writing the file again.
                if(savedSearches!= null) {
                    for (int i = 0; i < savedSearches.size(); i++) {
                        if (key.equals(savedSearches.get(i))) {
                            System.out.println("存储===============>>>>>>>1111111");
                            finish();
                            return;
                        }
                    }
                }else{
                    savedSearches = new ArrayList<>();
                }
                System.out.println("存储===============>>>>>>>2222222");
                // New keys are appended, so the newest entry sits last in both the list and the
                // saved file.
                savedSearches.add(key);
                history.setHistorys(savedSearches);
                historyUtils.saveObject(history.getHistorys(), "history.dat");

                finish();

            }
        }
    }

    @Override
    public void initData() {
        // search and onTagClick use historyUtils and history, so both would hit null if called
        // before this method runs.
        historyUtils = new HistoryUtils(this);
        history = new History();

        System.out.println("历史记录===============>>>>>>>");
        // getObject is called twice, once to test for data and once to read it. The result is cast
        // unchecked to List<String>.
        if (historyUtils.getObject("history.dat") != null) {
            List<String> histories = (List<String>) historyUtils.getObject("history.dat");
            // savedSearches gets its own copy, so later additions are saved to disk but do not appear in
            // the list shown now.
            for (int i = 0; i < histories.size(); i++) {
                savedSearches.add(histories.get(i));
            }
            System.out.println("历史记录===============>>>>>>>111111");
            historyAdapter.setData(histories);
            historyAdapter.notifyDataSetChanged();
            // The clear-history control appears only when a saved history was found.
            rel_clearhistory.setVisibility(View.VISIBLE);
        } else {
            rel_clearhistory.setVisibility(View.GONE);
        }
    }

    @Override
    public void setHeader() {
        super.setHeader();
    }

    @Override
    public void onClick(View v) {
        // No id is handled here, so every click goes on to the base class.
        v.getId();
        super.onClick(v);
    }

    /**
     * Lists the strings given to setData in reverse order. getItem always returns null and
     * getItemId always returns 0, so rows are identified only by their position.
     */
    class HistoryAdapter extends BaseAdapter {
        private List<String> histories;

        public HistoryAdapter() {
        }

        private void setData(List<String> histories) {
            this.histories = histories;
        }

        @Override
        public int getCount() {
            // Null data counts as zero rows.
            return (histories != null) ? histories.size() : 0;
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
            // A row is inflated only when convertView is null; otherwise its ViewHolder is taken
            // back from the view's tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(SearchActivity.this, R.layout.item_history, null);
                vh.tv = convertView.findViewById(R.id.item_history_tv);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // newest entries are shown first
            vh.tv.setText(histories.get(histories.size() - position - 1));
            // The listener captures position and computes the same reversed index when tapped.
            // Example: with histories [a, b, c], position 0 gives 3 - 0 - 1 = 2, so the top row
            // opens a search for c.
            vh.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(SearchActivity.this, MobclickAgentBurying.SEARCH_HISTORY_CLICK);
                    Bundle bundle = new Bundle();
                    bundle.putString("content", histories.get(histories.size() - position - 1));
                    startActivity(SearchExpertActivity.class, bundle);

                    finish();
                }
            });
            return convertView;
        }

        /**
         * Keeps the row's TextView, so recycled rows skip findViewById.
         */
        class ViewHolder {
            private TextView tv;
        }

    }
}
