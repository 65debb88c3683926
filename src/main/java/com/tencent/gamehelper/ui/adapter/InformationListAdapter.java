/*
 * Adapter over the infoList taken from the param at construction. The list object is shared, so
 * entries added to it show after notifyDataSetChanged. getView fills one layout for every row and
 * picks the title source, comment visibility and video tag by the bean's type and count. Binding
 * also writes f_showed back into the bean.
 */
package com.tencent.gamehelper.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.ui.information.InformationListParam;
import com.tencent.gamehelper.ui.information.InformationTypeResolver;

import org.json.JSONObject;

import java.util.List;

/**
 * The rows of an information list: title, release time and comment count; a video row is marked
 * "视频"; the hero entry (its param is the channel's JSON) shows the channel's name. A row that
 * has been shown is marked f_showed.
 */
public class InformationListAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<InformationBean> infoList;

    public InformationListAdapter(Activity activity, InformationListParam param) {
        this.activity = activity;
        // The adapter keeps the same list reference as param.infoList, not a copy.
        this.infoList = param.infoList;
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public InformationBean getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from f_infoId rather than position. hasStableIds keeps BaseAdapter's default of
        // false.
        return infoList.get(position).f_infoId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused when given. Every field is set on each bind, so a recycled row
        // keeps nothing from its previous bean.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.information_list_item, parent, false);
        InformationBean bean = getItem(position);
        TextView title = view.findViewById(R.id.info_title);
        TextView time = view.findViewById(R.id.info_time);
        TextView comments = view.findViewById(R.id.info_comment_num);
        TextView video = view.findViewById(R.id.info_video_tag);
        // Hero rows take their title from the channelName key of f_param's JSON. For example,
        // {"channelName":"X"} shows X, and a param that is not JSON shows an empty title.
        if (bean.f_type == InformationTypeResolver.TYPE_HERO) {
            title.setText(channelName(bean.f_param));
        } else {
            title.setText(bean.f_title);
        }
        time.setText(bean.f_releaseTime);
        // Negative counts hide the comment text, while zero still shows. The text is set even when
        // hidden.
        comments.setVisibility(bean.f_commentNum >= 0 ? View.VISIBLE : View.GONE);
        comments.setText(bean.f_commentNum + "评论");
        video.setVisibility(bean.f_type == InformationTypeResolver.TYPE_VIDEO ? View.VISIBLE : View.GONE);
        // The mark is written on every bind, so a row counts as shown as soon as it is built, and
        // later binds just write 1 again.
        bean.f_showed = 1;
        return view;
    }

    private static String channelName(String param) {
        // optString gives an empty string when the key is missing, and the catch gives the same
        // for unreadable JSON.
        try {
            return new JSONObject(param).optString("channelName");
        } catch (Exception e) {
            return "";
        }
    }
}
