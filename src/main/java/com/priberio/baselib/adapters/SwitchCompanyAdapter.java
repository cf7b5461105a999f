/*
 * Lists the companies the user can switch between, marking the row whose login flag is 1. A tap
 * hands the company to the SwitchCompanyPresenter held by the hosting SwitchCompanyActivity. Rows
 * come from one of two lists, picked by showingSearch: companies, filled by setCompanies and
 * appendCompanies, or searchResults. getItemCount and onBindViewHolder both read that flag, so
 * they always index the same list.
 */
package com.priberio.baselib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priberio.baselib.R;
import com.priberio.baselib.enteties.Company;
import com.priberio.baselib.mvp.presenter.SwitchCompanyPresenter;
import com.priberio.baselib.ui.activities.SwitchCompanyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> TODO 目前搜索的业务没有实现，请关注 </p>
 * <p> 页面的相关逻辑请见 {@link SwitchCompanyActivity}；
 */
public class SwitchCompanyAdapter extends RecyclerView.Adapter<SwitchCompanyAdapter.ViewHolder> {
    private List<Company> companies;
    private List<Company> searchResults;
    /**
     * Must only change together with a full refresh; otherwise positions counted from one list
     * would be bound against the other.
     */
    private boolean showingSearch = false;

    public SwitchCompanyAdapter() {
        companies = new ArrayList<>();
        searchResults = new ArrayList<>();
    }

    /**
     * Copies the elements into the adapter's own list, so the caller may reuse its list
     * afterwards.
     */
    public void setCompanies(List<Company> companies) {
        this.companies.clear();
        this.companies.addAll(companies);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_company_switch, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (showingSearch) {
            Company c = searchResults.get(position);
            holder.bind(c);
        } else {
            Company c = companies.get(position);
            holder.bind(c);
        }
    }

    public void appendCompanies(List<Company> companies) {
        if (companies == null) {
            return;
        }
        this.companies.addAll(companies);
        // The start index is the new size minus the added count. For example, 20 existing plus 10
        // new gives (20, 10). An empty list notifies a zero-length range.
        notifyItemRangeInserted(this.companies.size() - companies.size(), companies.size());
    }

    @Override
    public int getItemCount() {
        if (showingSearch) {
            return searchResults.size();
        }
        return companies.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView nameText;
        private final View loggedMark;

        ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.nameText = itemView.findViewById(R.id.tv_company_name);
            this.loggedMark = itemView.findViewById(R.id.tv_current_logged_mark);
        }

        void bind(Company company) {
            String name = company.getName();
            nameText.setText(name);
            // Only a login value of exactly 1 marks the current company; any other value hides the
            // mark and frees its space.
            if (company.getLogin() == 1) {
                loggedMark.setVisibility(View.VISIBLE);
            } else {
                loggedMark.setVisibility(View.GONE);
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    // The activity's presenter field is cast to SwitchCompanyPresenter, so a
                    // SwitchCompanyActivity must hold that type. Taps under any other context are
                    // ignored.
                    if (context instanceof SwitchCompanyActivity) {
                        ((SwitchCompanyPresenter) ((SwitchCompanyActivity) context).presenter).switchCompany(company);
                    }
                }
            });
        }
    }
}
