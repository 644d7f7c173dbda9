/*
 * Renders chat conversation rows through BaseListAdapter. For each EMConversation it chooses an
 * avatar and title by the kind of conversation, then shows the unread count, a digest of the
 * latest message with emoji, a localized time and a failed-send marker. Colors and sizes come from
 * the protected fields filled by the setters. A size of zero leaves the layout's own size. The
 * adapter keeps its own reference to the data list for getItem, which returns null past the end
 * instead of throwing.
 */
package com.calvilio.service.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;
import com.calvilio.service.R;
import com.calvilio.service.db.PreferenceMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommunicationAdapter extends BaseListAdapter<EMConversation> {

    /**
     * Holds the same list reference given to the base class, so getItem sees changes made to that
     * list.
     */
    private List<EMConversation> datas = new ArrayList<>();

    public CommunicationAdapter(Context ctx, List<EMConversation> datas, int layoutId) {
        super(ctx, datas, layoutId);
        this.datas = datas;
    }

    /**
     * These view fields are overwritten on every conver call and only refer to the row being bound
     * during that call.
     */
    private EaseImageView avatar;
    private ImageView msgState;
    private RelativeLayout list_itease_layout;
    private TextView motioned;
    private TextView time;
    private TextView name;
    private TextView unreadLabel;
    private TextView message;

    @Override
    public void conver(ViewHolder holder, int position, EMConversation itemData) {
        avatar = (EaseImageView) holder.getView(R.id.avatar);
        msgState = (ImageView) holder.getView(R.id.msg_state);
        list_itease_layout = (RelativeLayout) holder.getView(R.id.list_itease_layout);
        motioned = (TextView) holder.getView(R.id.mentioned);
        list_itease_layout.setBackgroundResource(R.drawable.click_background);
        unreadLabel = (TextView) holder.getView(R.id.unread_msg_number);
        message = (TextView) holder.getView(R.id.message);
        time = (TextView) holder.getView(R.id.time);
        name = (TextView) holder.getView(R.id.name);

        String username = itemData.conversationId();
        // There are three cases. The "admin" id gets the default avatar and its id as title. A
        // group chat shows the group name, or the id when the group is not found, plus the
        // @-mention marker. Any other conversation is treated as a single chat.
        if(username.equals("admin")) {
            avatar.setImageResource(R.drawable.ease_default_avatar);
            holder.setText(R.id.name,username);
            motioned.setVisibility(View.GONE);
        }else if ( itemData.getType() == EMConversation.EMConversationType.GroupChat){
            // for group message, we will show the group name
            String groupId = itemData.conversationId();
            if (EaseAtMessageHelper.get().hasAtMeMsg(groupId)) {
                motioned.setVisibility(View.VISIBLE);
            } else {
                motioned.setVisibility(View.GONE);
            }
            avatar.setImageResource(R.drawable.ease_group_icon);
            EMGroup group = EMClient.getInstance().groupManager().getGroup(username);
            holder.setText(R.id.name,group != null ? group.getGroupName() : username);
        }else{
            avatar.setImageResource(R.drawable.ease_default_avatar);
            holder.setText(R.id.name,username);
            try {
                // For single chats, the name and avatar come from attributes on the last message.
                // A missing attribute throws HyphenateException, and then the row keeps the
                // conversation id and the default avatar set above.
                EMMessage message = itemData.getLastMessage();
                if(message!=null){
                    String displayName = message.getStringAttribute("userName");//昵称
                    // Compares the last message's userName attribute with the logged-in doctor's
                    // name. If it differs, the message came from the peer and its userName and
                    // userAvatar describe them. If it matches, the current user sent it, and
                    // otherName and otherAvatar describe the peer. Example: the doctor is "A" and
                    // the last message says "B", so the row shows B.
                    if (!displayName.equals(new PreferenceMap(ctx).getDoctorname())){
                        String messageAvatar = message.getStringAttribute("userAvatar");//头像
                        EaseUserUtils.setUserAvatars(ctx,messageAvatar,avatar);
                        holder.setText(R.id.name,displayName);
                    }else{
                        String messageAvatar = message.getStringAttribute("otherAvatar");//头像
                        String nickName = message.getStringAttribute("otherName");//昵称
                        EaseUserUtils.setUserAvatars(ctx,messageAvatar,avatar);
                        holder.setText(R.id.name, nickName);
                    }
                }
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            // Single chats never show the @-mention marker.
            motioned.setVisibility(View.GONE);
        }

        // The unread label is made INVISIBLE rather than GONE, so it keeps its space in the row.
        if (itemData.getUnreadMsgCount() > 0) {
            // show unread message count
            unreadLabel.setText(String.valueOf(itemData.getUnreadMsgCount()));
            unreadLabel.setVisibility(View.VISIBLE);
        } else {
            unreadLabel.setVisibility(View.INVISIBLE);
        }

        // getLastMessage is used only when the conversation has messages. Otherwise the text and
        // time are cleared and the marker hidden, so a reused row shows nothing from the
        // conversation it showed before.
        if (itemData.getAllMsgCount() != 0) {
            // show the content of latest message
            EMMessage lastMessage = itemData.getLastMessage();
            message.setText(EaseSmileUtils.getSmiledText(ctx, EaseCommonUtils.getMessageDigest(lastMessage, ctx)),
                    TextView.BufferType.SPANNABLE);
            String timestamp = DateUtils.getTimestampString(new Date(lastMessage.getMsgTime()));
            //AM/PM 显示为 上午/下午
            time.setText(timestamp.replace("AM", "上午").replace("PM", "下午"));
            // The failure marker appears only for a message this side sent whose status is FAIL.
            if (lastMessage.direct() == EMMessage.Direct.SEND && lastMessage.status() == EMMessage.Status.FAIL) {
                msgState.setVisibility(View.VISIBLE);
            } else {
                msgState.setVisibility(View.GONE);
            }
        } else {
            message.setText("");
            time.setText("");
            msgState.setVisibility(View.GONE);
        }
        // Colors are applied as stored with no zero check; sizes below are applied only when
        // non-zero and are in raw pixels.
        name.setTextColor(primaryColor);
        message.setTextColor(secondaryColor);
        time.setTextColor(timeColor);
        if (primarySize != 0)
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, primarySize);
        if (secondarySize != 0)
            message.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondarySize);
        if (timeSize != 0)
            time.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeSize);


    }
    /**
     * Positions at or beyond the list size return null instead of throwing.
     */
    @Override public EMConversation getItem (int position) {
        if(position < datas.size()){
            return datas.get(position);
        }
        return null;
    }
    //set property
    protected int primaryColor;

    protected int secondaryColor;

    protected int timeColor;

    protected int primarySize;

    protected int secondarySize;

    protected float timeSize;

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setTimeColor(int timeColor) {
        this.timeColor = timeColor;
    }

    public void setPrimarySize(int primarySize) {
        this.primarySize = primarySize;
    }

    public void setSecondarySize(int secondarySize) {
        this.secondarySize = secondarySize;
    }

    public void setTimeSize(float timeSize) {
        this.timeSize = timeSize;
    }
}
