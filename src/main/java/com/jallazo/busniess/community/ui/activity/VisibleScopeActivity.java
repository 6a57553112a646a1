/*
 * Offers two fixed visibility choices for a post and, when the right title button is tapped,
 * returns the chosen ScopeBean under key_visible_scope. An incoming scope is matched to the list
 * by id to preselect its row. Without one, the first option (id 1) is selected and returned by
 * default. The left button finishes without setting a result.
 */
package com.jallazo.busniess.community.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.community.adapter.VisibleScopeAdapter;
import com.jallazo.busniess.community.bean.ScopeBean;
import com.jallazo.common.view.widget.TitleBar;

import java.util.ArrayList;

public class VisibleScopeActivity extends BaseActivity {
    private ArrayList<ScopeBean> scopes = new ArrayList<>();
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private VisibleScopeAdapter scopeAdapter;
    /**
     * Returned unchanged by the right button and replaced on each row tap.
     */
    private ScopeBean selectedScope;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visible_scope);
        // initViews must come first, since loadScopes uses scopeAdapter.
        initViews();
        loadScopes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        recyclerView = findViewById(R.id.rv_scope);

        titleBar.setTitelText("发布设置");
        titleBar.setLineVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.putExtra("key_visible_scope", selectedScope);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        titleBar.setRightBtnTvVisibility(View.VISIBLE);
        titleBar.setRightBtnText("完成");
        titleBar.setRightBtnTextColor(getResources().getColor(com.m7.imkfsdk.R.color.color_8D57FC));

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        scopeAdapter = new VisibleScopeAdapter(this, scopes, new VisibleScopeAdapter.OnScopeSelectedListener() {
            @Override
            public void onScopeSelected(ScopeBean item, int position) {
                // The adapter stores the selected position, and the full notify redraws both the
                // old and the new rows.
                scopeAdapter.setSelectedPosition(position);
                scopeAdapter.notifyDataSetChanged();
                selectedScope = item;
            }
        });
        recyclerView.setAdapter(scopeAdapter);
    }

    private void loadScopes() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectedScope = (ScopeBean) extras.getSerializable("key_visible_scope");
        }
        scopes.clear();
        ScopeBean sb1 = new ScopeBean();
        sb1.setId(1);
        sb1.setName(ResourceUtils.getString(R.string.all_visible));
        scopes.add(sb1);
        ScopeBean sb2 = new ScopeBean();
        sb2.setId(2);
        sb2.setName(ResourceUtils.getString(R.string.stranger_visible));
        sb2.setDesc("密友、粉丝、你关注的均不可见");
        scopes.add(sb2);
        // If the incoming id matches neither option, no row is marked, yet selectedScope still
        // holds the incoming bean, and the right button returns it.
        if (selectedScope != null) {
            for (int i = 0; i < scopes.size(); i++) {
                if (scopes.get(i).getId() == selectedScope.getId()) {
                    scopeAdapter.setSelectedPosition(i);
                }
            }
        } else {
            // When no scope was passed, the first option becomes the default, so the right button
            // never returns null.
            selectedScope = sb1;
            scopeAdapter.setSelectedPosition(0);
        }
    }
}
