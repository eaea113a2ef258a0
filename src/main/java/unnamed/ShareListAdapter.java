/*
 * Serves a fixed list of prebuilt ShareTypeItem rows to a list view, handing back the row objects
 * themselves as both items and views. Each click on an enabled row flips its selected flag,
 * redraws its tick, and asks the dialog to recompute the character limit. The dialog must be
 * non-null, because the constructor calls it at once.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.cloudsdk.social.share.dialog.ShareDialog;

import java.util.List;

/**
 * 分享平台列表的适配器。点击一行勾选或取消该平台，字数上限随之更新。
 */
public class ShareListAdapter extends BaseAdapter implements View.OnClickListener {

    private final List<ShareTypeItem> items;
    private final ShareDialog dialog;

    public ShareListAdapter(Context context, List<ShareTypeItem> items, ShareDialog dialog) {
        this.items = items;
        this.dialog = dialog;
        // The platform chosen in the panel starts ticked, so its limit applies from the start.
        dialog.updateMaxCount();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored: each position always returns its own stored row, so rows are
        // never recycled between positions, and refresh redraws the tick before display.
        ShareTypeItem item = items.get(position);
        item.refresh();
        // Setting the listener here means a row only reacts to clicks once the list has asked for
        // its view.
        item.setOnClickListener(this);
        return item;
    }

    @Override
    public void onClick(View v) {
        ShareTypeItem item = (ShareTypeItem) v;
        // Disabled rows return before any change, so their selected flag is frozen while disabled.
        if (item.disabled) {
            return;
        }
        item.selected = !item.selected;
        item.refresh();
        dialog.updateMaxCount();
    }
}
