/*
 * Checks that ChatListAdapter rebinds one view holder correctly as it moves between a sent text, a
 * received rich-text message and a received picture. Using a single holder for all three proves
 * that each bind resets the visibility of the other half and of the text and picture views, not
 * just sets its own. message() builds each entry with the same avatar path, so only isSend, type
 * and content differ.
 */
package com.evmetec.wxhfds.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.evmetec.wxhfds.adapter.ChatListAdapter;
import com.zhaisoft.lib.wechat.VOModel.VOWeChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** ChatListAdapter: sent and received halves of one reused row, pictures in place of text, time stamps. */
@RunWith(RobolectricTestRunner.class)
public class ChatListAdapterTest {

    private static VOWeChatMessage message(int isSend, int type, long time, String content, String url) {
        VOWeChatMessage m = new VOWeChatMessage();
        m.isSend = isSend;
        m.type = type;
        m.createTime = time;
        m.content = content;
        m.url = url;
        // Every message has an avatar path, so a Glide request is started for whichever profile
        // view the bind uses.
        m.avatar = "/sdcard/avatar.jpg";
        return m;
    }

    @Test
    public void bindsSentReceivedAndPictureMessagesIntoOneReusedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatListAdapter adapter = new ChatListAdapter(activity, Arrays.asList(
                message(1, 1, 1000L, "hello", null),
                message(0, 1, 2000L, "<?xml version=\"1.0\"?><msg><title>Hi</title></msg>", null),
                message(0, 3, 3000L, "", "/sdcard/none.jpg")));
        // One holder is created and then bound three times in a row, just as a recycled row would
        // be.
        ChatListAdapter.ChatListViewHolder row = (ChatListAdapter.ChatListViewHolder) adapter.onCreateViewHolder(new FrameLayout(activity), 0);

        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.senderLayout.getVisibility());
        assertEquals(View.GONE, row.receiverLayout.getVisibility());
        assertEquals("hello", row.senderMsgView.getText().toString());
        int request = com.bumptech.glide.R.id.glide_custom_view_target_tag;
        // Glide keeps a pending request as a tag on its target view, so a tag on senderProfile
        // alone shows that only the visible half's avatar was loaded.
        assertNotNull(row.senderProfile.getTag(request));
        assertNull(row.receiverProfile.getTag(request));
        // The expected text uses the same pattern and default time zone as the adapter, so the
        // check holds in any zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1000L)), row.timeStampView.getText().toString());

        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.senderLayout.getVisibility());
        assertEquals(View.VISIBLE, row.receiverLayout.getVisibility());
        // A received type-1 message whose content is XML shows its title element after a fixed
        // label, not the raw markup.
        assertEquals("富文本：Hi", row.receiverMsgView.getText().toString());
        assertEquals(View.VISIBLE, row.receiverMsgView.getVisibility());
        assertEquals(View.GONE, row.receiverImage.getVisibility());

        adapter.onBindViewHolder(row, 2);
        // Type 3 swaps the text view for receiverImage, even though the path points to a file that
        // does not exist.
        assertEquals(View.GONE, row.receiverMsgView.getVisibility());
        assertEquals(View.VISIBLE, row.receiverImage.getVisibility());
    }
}
