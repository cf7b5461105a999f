/*
 * Lists companies page by page with keyword search. It also handles the screen's side of a company
 * switch driven by SwitchCompanyPresenter, which reports back through the SwitchCompanyView
 * methods here. The field page holds the last page requested. A new keyword, the search key,
 * pull-to-refresh and retry all reset it to 1. Load-more raises it, and a failed load-more lowers
 * it again. showCompanyList appends rows during load-more and replaces them otherwise. A full page
 * of 20 keeps load-more enabled. A successful switch broadcasts user_info_updated and leaves the
 * screen.
 */
package com.priberio.baselib.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.adapters.SwitchCompanyAdapter;
import com.priberio.baselib.enteties.Company;
import com.priberio.baselib.enteties.CompanyInfo;
import com.priberio.baselib.listeners.SimpleTextWatcher;
import com.priberio.baselib.mvp.presenter.SwitchCompanyPresenter;
import com.priberio.baselib.mvp.view.SwitchCompanyView;
import com.priberio.baselib.ui.activities.basic.BaseActivity;
import com.priberio.baselib.utils.ToastUtil;

import java.util.List;

/**
 * 多租户
 */
public class SwitchCompanyActivity extends
    BaseActivity<SwitchCompanyView, SwitchCompanyPresenter> implements SwitchCompanyView {

  private QMUITipDialog tipDialog;
  private SwitchCompanyAdapter adapter;
  private QMUIEmptyView emptyView;
  private SmartRefreshLayout refreshLayout;
  private EditText searchInput;
  private View clearButton;
  /**
   * Pages start at 1.
   */
  private int page = 1;

  @Override
  protected SwitchCompanyPresenter createPresenter() {
    return new SwitchCompanyPresenter();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_company_switch);
    initView();
    loadFirstPage();
    // The first load comes from loadFirstPage and not from the text watcher, because the watcher
    // is attached only after it.
    bindListeners();
  }

  private void loadFirstPage() {
    loadCompanies(this.page, "");
  }

  private void bindListeners() {
    findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    clearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (view.getVisibility() != View.VISIBLE) {
          return;
        }
        // Clearing the text fires afterTextChanged, which hides this button and reloads page 1
        // with no keyword.
        searchInput.setText("");
      }
    });

    searchInput.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        if (s == null) {
          return;
        }
        String keyword = s.toString();
        // Every text change resets paging and sends a new request for the full current text.
        // Typing "abc" sends three requests.
        page = 1;
        if (TextUtils.isEmpty(keyword)) {
          clearButton.setVisibility(View.INVISIBLE);
          loadCompanies(page, "");
        } else {
          clearButton.setVisibility(View.VISIBLE);
          loadCompanies(page, keyword);
        }
      }
    });

    searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the search action reloads.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
          String keyword = searchInput.getText().toString();
          page = 1;
          if (TextUtils.isEmpty(keyword)) {
            clearButton.setVisibility(View.INVISIBLE);
            loadCompanies(page, "");
          } else {
            clearButton.setVisibility(View.VISIBLE);
            loadCompanies(page, keyword);
          }
        }
        // Returning true marks every editor action as handled, the search one included.
        return true;
      }
    });

    refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        loadCompanies(page, searchInput.getText().toString());
      }

      @Override
      public void onLoadMore(RefreshLayout refreshLayout) {
        // page is raised before the result arrives; a failed load-more rolls it back.
        page += 1;
        loadCompanies(page, searchInput.getText().toString());
      }
    });

  }


  /**
   * The parameter hides the field of the same name; callers pass the field's current value.
   */
  private void loadCompanies(int page, String keyword) {
    presenter.searchCompanies(page, keyword);
  }

  private void initView() {
    clearButton = findViewById(R.id.iv_btn_delete);
    searchInput = findViewById(R.id.et_company_name_search);

    // 初始化列表组件
    adapter = new SwitchCompanyAdapter();
    RecyclerView list = findViewById(R.id.recycler_view);
    list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    list.setAdapter(adapter);

    emptyView = findViewById(R.id.empty_view);
    refreshLayout = findViewById(R.id.smart_refresh_layout);
  }

  @Override
  public void onSwitchFailed(String errorMsg) {
    tipDialog.dismiss();
    ToastUtil.show(getResources().getString(R.string.company_switch_fail));
  }

  @Override
  public void hideLoading() {
    emptyView.hide();
  }

  @Override
  public void showLoading() {
    // The full loading view appears only for loads the user did not start by pulling. During a
    // pull, the refresh or load-more indicator is already showing progress.
    if (!refreshLayout.isRefreshing() && !refreshLayout.isLoading()) {
      emptyView.setVisibility(View.VISIBLE);
      emptyView.show(true);
    }
  }

  @Override
  public void showSwitchingDialog() {
    // The dialog is built on first use and reused for later switches.
    if (tipDialog == null) {
      tipDialog = new QMUITipDialog.Builder(this)
          .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
          .setTipWord(getResources().getString(R.string.company_switching))
          .create(false);
    }
    tipDialog.show();
  }

  @Override
  public void showGoBackMainCompany() {
    CompanyInfo companyInfo = BaseLibReference.getInstance().getCompanyInfo();
    if (companyInfo == null) {
      return;
    }
    TextView btnReturn = findViewById(R.id.tv_btn_go_back_main_company);
    findViewById(R.id.v_divide_line).setVisibility(View.VISIBLE);
    // Only platform version "3.0" gets this label; other versions keep the button text from the
    // layout.
    if (companyInfo.getPlatformVersion().equals("3.0")) {
      btnReturn.setText("返回平台企业");
    }
    btnReturn.setVisibility(View.VISIBLE);
    btnReturn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Asks the presenter to switch using a new Company with no fields set.
        presenter.switchCompany(new Company());
      }
    });
  }

  @Override
  public void onSwitchSucceeded() {
    // The switching dialog closes before the broadcast. onBackPressed then leaves the screen.
    tipDialog.dismiss();
    // 发送用户信息已更新的广播
    BaseLibReference.getInstance().getLocalBroadcastManager().sendBroadcast(new Intent("user_info_updated"));
    onBackPressed();
  }

  @Override
  public void onCompanySearchFailed(Throwable throwable) {
    if (refreshLayout.isLoading()) {
      // This pairs with the increase in onLoadMore. If page 3 fails, page goes back to 2, so the
      // next load-more asks for page 3 again.
      page -= 1;
      refreshLayout.finishLoadMore(false);
    }
    if (refreshLayout.isRefreshing()) {
      refreshLayout.finishRefresh(false);
    }
    // The error view with retry appears only when no rows are shown; otherwise the existing rows
    // stay.
    if (adapter.getItemCount() <= 0) {
      emptyView.show(false,
          getResources().getString(R.string.load_data_failure),
          getResources().getString(R.string.please_retry_after_a_while),
          getResources().getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Retry asks for page 1 with no keyword, whatever is in the search box.
              page = 1;
              loadCompanies(page, "");
            }
          });
    }
  }

  @Override
  public void showCompanyList(List companies) {
    refreshLayout.setEnableRefresh(true);
    // Fewer than 20 rows marks the last page. For example, 45 results come as 20, 20 and 5, and
    // the batch of 5 turns load-more off.
    if (companies.size() < 20) {
      refreshLayout.setEnableLoadMore(false);
    } else {
      refreshLayout.setEnableLoadMore(true);
    }
    // A load-more result is added to the end. A refresh, search or first load replaces the list.
    if (refreshLayout.isLoading()) {
      refreshLayout.finishLoadMore(true);
      adapter.appendCompanies(companies);
    } else if (refreshLayout.isRefreshing()) {
      refreshLayout.finishRefresh(true);
      adapter.setCompanies(companies);
    } else {
      adapter.setCompanies(companies);
    }

  }
}
