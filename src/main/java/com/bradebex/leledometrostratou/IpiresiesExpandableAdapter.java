/*
 * Feeds an ExpandableListView: the groups are the titles in list order, and each group's rows are
 * the strings the map holds under that title. Group rows show the title. Child rows split an
 * "@"-separated string into id, date and number and leave out the third field. The list and the
 * map are kept as the references passed in.
 */
package com.bradebex.leledometrostratou;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Duty kinds as groups, each with its rows built as "id@date@onoma@noumero". The id stays visible
 * in kodikos_ipiresies, because IpiresiesFragment deletes by it.
 */
public class IpiresiesExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> expandableListTitle;
    private HashMap<String, List<String>> expandableListDetail;

    IpiresiesExpandableAdapter(Context context, List<String> expandableListTitle,
                               HashMap<String, List<String>> expandableListDetail) {
        this.context = context;
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
    }

    @Override
    public int getGroupCount() {
        return expandableListTitle.size();
    }

    /**
     * Every title must be a key of expandableListDetail: a missing key gives null, and this method
     * and getChild then throw a NullPointerException.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return expandableListDetail.get(expandableListTitle.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return expandableListTitle.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids are positions inside their group, so they repeat across groups; with hasStableIds
     * false, the list does not rely on them across changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView is reused as is, and only its title text is replaced.
            convertView = LayoutInflater.from(context).inflate(R.layout.ipiresies_group_item, null);
        }
        TextView title = convertView.findViewById(R.id.ipiresies_group_title);
        title.setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ipiresies_list_item, null);
        }
        // Σπάω το κείμενο σε κομμάτια με βάση το @, όπως ο AdeiesAdapter
        String p = (String) getChild(groupPosition, childPosition);
        // Needs the four-field form: with fewer than two '@' a substring call gets a negative
        // index and throws. For "5@10-4-2024@Σκοπός@2", pos_date is 1, pos_onoma 11 and
        // pos_noumero 18, which gives id "5", date "10-4-2024" and number "2".
        int pos_date = p.indexOf("@");
        int pos_onoma = p.indexOf("@", pos_date + 1);
        // lastIndexOf keeps the number right even when the name holds an '@'.
        int pos_noumero = p.lastIndexOf("@");

        TextView kodikos = convertView.findViewById(R.id.kodikos_ipiresies);
        TextView date = convertView.findViewById(R.id.txt_ipiresies_date);
        TextView noumero = convertView.findViewById(R.id.txt_ipiresies_noumero);
        kodikos.setText(p.substring(0, pos_date));
        date.setText(p.substring(pos_date + 1, pos_onoma));
        noumero.setText(p.substring(pos_noumero + 1));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
