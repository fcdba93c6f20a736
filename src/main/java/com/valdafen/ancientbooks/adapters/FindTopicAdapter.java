/*
 * Shows the topics found on the discovery screen, one Topic per row with its cover image and name.
 * convert reads each topic from the list given to the constructor by position and leaves a row
 * untouched when its entry is null.
 */
package com.valdafen.ancientbooks.adapters;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.adapters.commadapter.CommonRecycleViewAdapter;
import com.valdafen.ancientbooks.adapters.commadapter.ViewHolderHelper;
import com.valdafen.ancientbooks.model.Topic;
import com.valdafen.ancientbooks.utils.glideutil.GlideUtil;

import java.util.List;

/**
 * 发现查询主题的Adapter
 */


public class FindTopicAdapter extends CommonRecycleViewAdapter {

    private Context  context;
    private  List<Topic>  topics;
    public FindTopicAdapter(Context context, int layoutId, List<Topic> mDatas) {
        super(context, layoutId, mDatas);
        this.context=context;
        this.topics=mDatas;
    }

    @Override
    public void convert(ViewHolderHelper helper, Object item, int position) {
        // Uses the stored list rather than item, so both must refer to the same data.
        Topic topic = topics.get(position);
        if (topic == null) {
            return;
        }
        ImageView topic_cover = helper. getView(R.id.topic_cover);
        TextView topic_name = helper.getView(R.id.topic_name);
        // Unlike the book adapters, the cover is loaded with no target size.
        GlideUtil.displayNet(context.getApplicationContext(),topic_cover,topic.getCover());
        topic_name.setText(topic.getName());

    }
}
