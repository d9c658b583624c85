/*
 * The adapter is bound to an empty list first, so the empty view shows while loading.
 * WechatActivity.readContacts then fills a separate list on a background thread. On the UI thread
 * that list is copied into the adapter's own list and the adapter is notified.
 */
package com.evmetec.wxhfds.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseActivity;
import com.zhaisoft.lib.wechat.VOModel.VOWeChatContact;
import com.zhaisoft.lib.wechat.helper.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import app.adapter.listeners.ContactAdapter2;

/**
 * Recovered WeChat contacts (rcontact table of the restored database, read by WechatActivity as plain
 * SQLite): avatar, name and WeChat id, with the number of recovered messages.
 */
public class ContactActivity extends BaseActivity {

    public ListView contactListView;

    /**
     * This same instance is given to the adapter. Rows must therefore be added to it rather than
     * replacing the field, or the adapter would not see them.
     */
    public List<VOWeChatContact> contacts = new ArrayList<>();

    public ContactAdapter2 contactAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        ((TextView) findViewById(R.id.title)).setText("联系人");
        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ContactActivity.this.finish();
            }
        });
        this.contactListView = findViewById(R.id.contact_list);
        this.contactAdapter = new ContactAdapter2(this, R.layout.item_wechat_main, this.contacts);
        this.contactListView.setAdapter(this.contactAdapter);
        // The empty view also shows while loading and stays when the database is absent or has no
        // contacts.
        this.contactListView.setEmptyView(findViewById(R.id.contact_empty));
        // loaded is written only on the background thread and read only afterwards on the UI
        // thread, so the adapter's list changes only on the UI thread.
        final List<VOWeChatContact> loaded = new ArrayList<>();
        ThreadManager.runInBackgroundThenUi(new Runnable() {
            public void run() {
                // findDatabase may give null, and readContacts then returns an empty list, so the
                // screen stays on its empty view.
                loaded.addAll(WechatActivity.readContacts(WechatActivity.findDatabase()));
            }
        }, new Runnable() {
            public void run() {
                ContactActivity.this.contacts.addAll(loaded);
                ContactActivity.this.contactAdapter.notifyDataSetChanged();
            }
        });
    }
}
