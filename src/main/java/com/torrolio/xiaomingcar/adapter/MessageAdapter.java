/*
 * Builds and fills rows for MessageInfo items through the ViewBuilderDelegate interface. newView
 * inflates a row and stores a ViewHolder in its tag, and bindView reads that holder back to set
 * the title and content, so bindView must only get views made by newView. Releasing a row needs no
 * cleanup.
 */
package com.torrolio.xiaomingcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.vo.MessageInfo;

public class MessageAdapter implements ViewBuilderDelegate<MessageInfo> {
    private Context context;

    public MessageAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public View newView(LayoutInflater layoutInflater, MessageInfo data) {
        // Inflated without a parent, so the list attaches the row itself.
        View view = layoutInflater.inflate(R.layout.item_messageinfo, null);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(View view, int position, MessageInfo data) {
        // Casting the tag fails for any view not created by newView.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.title_tv.setText(data.getTitle());
        viewHolder.content_tv.setText(data.getContent());
    }

    @Override
    public void releaseView(View view, MessageInfo data) {

    }

    private static class ViewHolder {
        TextView title_tv;
        TextView content_tv;

        public ViewHolder(View v) {
            title_tv = (TextView) v.findViewById(R.id.title_tv);
            content_tv = (TextView) v.findViewById(R.id.content_tv);
        }
    }
}
