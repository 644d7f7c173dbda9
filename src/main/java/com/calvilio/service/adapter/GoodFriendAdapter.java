/*
 * Contact list with letter headers and a SectionIndexer for jumping by initial letter. conver
 * shows a header on the first row of each run of equal initial letters. getSections rebuilds the
 * maps between sections and positions on every call. The index lookups read those maps, so they
 * only reflect the data as of the last getSections call. Both paths assume that items with equal
 * letters are adjacent.
 */
package com.calvilio.service.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseImageView;
import com.calvilio.service.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友列表
 */
public class GoodFriendAdapter extends BaseListAdapter<EaseUser> implements SectionIndexer{
    /**
     * section -> first position and position -> section. Both are null until getSections has run
     * once.
     */
    private SparseIntArray positionOfSection;
    private SparseIntArray sectionOfPosition;
    private List<String> sections;
    private Handler handler;

    public GoodFriendAdapter(Context context, List<EaseUser> list, int layoutId, Handler handler){
        super(context, list, layoutId);
        this.handler=handler;
    }

    @Override
    public Object[] getSections() {
        // Section 0 is the search header string pinned to position 0, so position 0's letter is
        // never read. For letters at positions 1 to 3 of A, A, B, the sections are [header, A, B],
        // positionOfSection is {0:0, 1:1, 2:3} and sectionOfPosition is {0:0, 1:1, 2:1, 3:2}.
        positionOfSection = new SparseIntArray();
        sectionOfPosition = new SparseIntArray();
        int n = getCount();
        sections = new ArrayList<String>();
        sections.add(ctx.getString(R.string.search_header));
        positionOfSection.put(0, 0);
        sectionOfPosition.put(0, 0);
        for (int i = 1; i < n; i++) {
            String letter = getItem(i).getInitialLetter();
            int section = sections.size() - 1;
            if (sections.get(section) != null && !sections.get(section).equals(letter)) {
                sections.add(letter);
                section++;
                positionOfSection.put(section, i);
            }
            sectionOfPosition.put(i, section);
        }
        return sections.toArray(new String[sections.size()]);
    }

    public int getPositionForSection(int section) {
        // SparseIntArray.get returns 0 for a missing key, so an unknown section jumps to the top.
        return positionOfSection.get(section);
    }

    public int getSectionForPosition(int position) {
        return sectionOfPosition.get(position);
    }

    @Override
    public void conver(ViewHolder holder, final int position, EaseUser data) {
        TextView header = holder.getView(R.id.header);
        EaseImageView avatar = holder.getView(R.id.avatar);
        TextView tv_name = holder.getView(R.id.name);
        TextView signature = holder.getView(R.id.signature);
        signature.setVisibility(View.GONE);
        TextView unreadMsgLabel = holder.getView(R.id.unread_msg_number);
        String name=data.getDoctorname();
        String currentStr = data.getInitialLetter();
        // A header shows only on a row whose letter is non-empty and, past row 0, differs from the
        // previous row's. A null letter after row 0 always hides it.
        if (position != 0 && (currentStr == null || currentStr.equals(getItem(position - 1).getInitialLetter()))) {
            header.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(currentStr)) {
            header.setVisibility(View.GONE);
        } else {
            header.setVisibility(View.VISIBLE);
            header.setText(currentStr);
        }
        tv_name.setText(name);
        // The avatar comes from getPhoto() through EaseUserUtils; the name comes from
        // getDoctorname().
        EaseUserUtils.setUserAvatars(ctx, data.getPhoto(), avatar);
    }
}
