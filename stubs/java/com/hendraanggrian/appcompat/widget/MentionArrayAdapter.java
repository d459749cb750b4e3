// Stand-in for the socialview library's MentionArrayAdapter (com.hendraanggrian.appcompat:socialview).
package com.hendraanggrian.appcompat.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.hendraanggrian.appcompat.socialview.Mention;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests mentions whose username starts with the typed text, ignoring case. Items are added
 * with the inherited add(); filtering only changes which of them are shown.
 */
public class MentionArrayAdapter<T extends Mention> extends ArrayAdapter<T> {

    private final Filter mFilter = new MentionFilter();
    // Copy of all items for the filtering thread, renewed on each data change.
    private volatile List<T> mAll = new ArrayList<>();
    // Items matching the last filter; null shows every item.
    private List<T> mShown;

    public MentionArrayAdapter(Context context) {
        super(context, android.R.layout.simple_dropdown_item_1line);
    }

    @Override
    public int getCount() {
        return mShown == null ? super.getCount() : mShown.size();
    }

    @Override
    public T getItem(int position) {
        return mShown == null ? super.getItem(position) : mShown.get(position);
    }

    /**
     * The inherited add() and other changes end here, so the filter sees every item.
     */
    @Override
    public void notifyDataSetChanged() {
        List<T> all = new ArrayList<>();
        for (int i = 0; i < super.getCount(); i++) {
            all.add(super.getItem(i));
        }
        mAll = all;
        super.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class MentionFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String prefix = constraint == null ? "" : constraint.toString();
            List<T> matches = new ArrayList<>();
            for (T mention : mAll) {
                String username = mention.getUsername();
                if (username != null && username.regionMatches(true, 0, prefix, 0, prefix.length())) {
                    matches.add(mention);
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mShown = (List<T>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((Mention) resultValue).getUsername();
        }
    }
}
