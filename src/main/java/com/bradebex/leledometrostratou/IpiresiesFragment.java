/*
 * Shows the stored service records from dbtools as an expandable list grouped by service name,
 * with a total count above it, and lets the user delete one record by long-pressing it or every
 * record with a button. onCreateView loads all records into listaEggrafwn, getData groups them,
 * and list_kathe_ipiresias formats each group's rows; the resulting map feeds a new
 * IpiresiesExpandableAdapter. Both delete paths ask for confirmation first and then call reload,
 * which repeats that same load, count, group and adapter sequence, so listaEggrafwn,
 * expandableListDetail and the adapter are rebuilt together.
 */
package com.bradebex.leledometrostratou;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class IpiresiesFragment extends Fragment {

    private View view;
    private dbtools mydbtools;
    /**
     * Every record row as a map keyed by column name, such as "id", "onoma" or "year"; getData and
     * list_kathe_ipiresias read it, so it must be loaded before they run.
     */
    private ArrayList<HashMap<String, String>> listaEggrafwn;
    private ExpandableListView list_view;
    private List<String> expandableListTitle;
    /**
     * Maps each group title to its formatted child rows; getData replaces it with a new map on
     * each call rather than updating it.
     */
    private HashMap<String, List<String>> expandableListDetail;
    private IpiresiesExpandableAdapter adaptoras;
    private TextView sinolo_ipiresion;
    private SimpleDateFormat dateFormatter;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.ipiresies_fragment, container, false);

        mydbtools = new dbtools(getActivity());
        // Produces dates like "3 Mar 2020" in an English locale; the month name follows the device
        // locale.
        dateFormatter = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
        listaEggrafwn = mydbtools.get_all_eggrafes();

        // synoliko ipiresion
        sinolo_ipiresion = view.findViewById(R.id.sinolo_ipiresion);
        // Counts records, not groups: three records under two service names show "Σύνολο: 3".
        sinolo_ipiresion.setText(String.format("Σύνολο: %s", listaEggrafwn.size()));

        // lista ipiresion
        list_view = view.findViewById(R.id.list_view_ipiresies);
        // Must run after listaEggrafwn is loaded and before the title list below, which copies the
        // map's keys in their insertion order.
        getData();
        expandableListTitle = new ArrayList<>(expandableListDetail.keySet());
        adaptoras = new IpiresiesExpandableAdapter(getActivity(), expandableListTitle, expandableListDetail);
        list_view.setAdapter(adaptoras);
        // listener de onlong click
        list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> arg0, final View itemView, final int pos, final long id) {
                // On an ExpandableListView the id passed to a long-click is a packed position, so
                // its type tells a child row from a group header.
                int itemType = ExpandableListView.getPackedPositionType(id);
                if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    //Opening Dialog so that user confirms the delete
                    final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                    builder.setTitle(R.string.dialog_title_prosoxi);
                    builder.setMessage(R.string.erotisi_diagrafi_ipiresias);
                    builder.setCancelable(true);

                    builder.setNegativeButton(R.string.dialog_oxi, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                        }
                    });

                    builder.setPositiveButton(R.string.dialog_nai, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //delete the selected ipiresia from db
                            TextView kodikos_ip = itemView.findViewById(R.id.kodikos_ipiresies);
                            String kodikos_ipiresias = kodikos_ip.getText().toString();
                            mydbtools.diagrafi_eggrafis(kodikos_ipiresias);
                            my_toast(getString(R.string.i_ipiresia_diagrafike));
                            // Rebuilds the count and the list from the database so the deleted row
                            // disappears.
                            reload();
                        }
                    });

                    AlertDialog alert11 = builder.create();
                    alert11.show();
                    // Buttons are fetched only after show(), because the dialog creates them when
                    // it is first shown.
                    Button nbutton = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
                    nbutton.setTextColor(getResources().getColor(R.color.text_color_dark));
                    Button pbutton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
                    pbutton.setTextColor(getResources().getColor(R.color.text_color_dark));

                    // Returning true consumes the long press; group headers return false and get
                    // no dialog.
                    return true;
                } else {
                    return false;

                }
            }
        });

        //delete ola ipiresia koumpi
        Button delete_all = view.findViewById(R.id.btn_delete_all_ipiresies);
        delete_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delete_all_ipiresies();
            }
        });

        return view;
    }

    /**
     * Builds the groups in the order of the R.array.ipiresies resource, keeping only names that at
     * least one record has in its "onoma" field; the break stops at the first match so each name
     * is added once. For example, with the array [A, B, C] and records named B, A, B, the groups
     * are A then B, and C is left out. A record whose name is not in the array gets no group.
     */
    public void getData() {
        String[] ipiresies;
        final String tag_ipiresia = "onoma";
        ipiresies = getResources().getStringArray(R.array.ipiresies);
        List<String> listaIpiresiwn = new ArrayList<>();
        for(int i=0; i<ipiresies.length ; i++) {
            for(int j=0; j<listaEggrafwn.size(); j++) {
                if(ipiresies[i].equals(listaEggrafwn.get(j).get(tag_ipiresia))) {
                    listaIpiresiwn.add(ipiresies[i]);
                    break;
                }
            }
        }
        // Keeps the array order built above for the group titles.
        expandableListDetail = new LinkedHashMap<>();
        for (int i = 0; i < listaIpiresiwn.size(); i++) {
            expandableListDetail.put(listaIpiresiwn.get(i), list_kathe_ipiresias(listaIpiresiwn.get(i)));
        }
    }

    /**
     * Collects, in database order, each record whose "onoma" equals the given name as one string
     * of id, formatted date, name and noumero joined by "@", e.g. "7@3 Mar 2020@A@12".
     */
    public List<String> list_kathe_ipiresias(String ipiresies) {
        List<String> listaIpiresiesX = new ArrayList<>();
        String tag_ipiresia = "onoma";
        for (int i = 0; i < listaEggrafwn.size(); i++) {
            if (ipiresies.equals(listaEggrafwn.get(i).get(tag_ipiresia))) {
                Calendar mydate = Calendar.getInstance();
                // Year, month and day arrive as strings; a missing or non-numeric value throws
                // NumberFormatException. Calendar takes the month as zero-based, so a stored 2
                // formats as March.
                mydate.set(Integer.parseInt(listaEggrafwn.get(i).get("year")), Integer.parseInt(listaEggrafwn.get(i).get("month")), Integer.parseInt(listaEggrafwn.get(i).get("day")));
                String date_formatted_eggrafis = dateFormatter.format(mydate.getTime());
                listaIpiresiesX.add(listaEggrafwn.get(i).get("id")+"@"+date_formatted_eggrafis+"@"+listaEggrafwn.get(i).get("onoma")+"@"+listaEggrafwn.get(i).get("noumero"));
            }
        }
        return listaIpiresiesX;
    }


    public void delete_all_ipiresies() {
        // Asks the database directly rather than using listaEggrafwn; with zero records no dialog
        // opens and the button does nothing.
        int dikso_lista_eggrafwn_check = mydbtools.get_all_eggrafes().size();
        if (dikso_lista_eggrafwn_check != 0) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle("Προσοχή");
            builder.setMessage("Διαγραφή όλων των υπηρεσιών;");
            builder.setCancelable(true);

            builder.setNegativeButton("ΟΧΙ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            builder.setPositiveButton("ΝΑΙ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    mydbtools.diagrafi_olon_ipiresies();
                    // No toast on this path; the list and the count are rebuilt from the database.
                    reload();
                }
            });

            AlertDialog alert11 = builder.create();
            alert11.show();
            Button nbutton = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setTextColor(getResources().getColor(R.color.text_color_dark));
            Button pbutton = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setTextColor(getResources().getColor(R.color.text_color_dark));
        }
    }

    /**
     * Repeats the load sequence of onCreateView: fresh records, the count, new groups and a new
     * adapter built around the new map and title list.
     */
    public void reload(){
        // reload listview again
        this.listaEggrafwn = this.mydbtools.get_all_eggrafes();
        // synoliko ipiresion
        sinolo_ipiresion.setText(String.format("Σύνολο: %s", listaEggrafwn.size()));
        //reload listview
        this.getData();
        this.expandableListTitle = new ArrayList<>(this.expandableListDetail.keySet());
        this.adaptoras = new IpiresiesExpandableAdapter(getActivity(), this.expandableListTitle, this.expandableListDetail);
        this.list_view.setAdapter(this.adaptoras);
        this.list_view.refreshDrawableState();
    }

    // toast with custom view
    public void my_toast(String mystring) {
        // Shows mystring for the short duration using the toast_view layout instead of the plain
        // toast look; it is called from the single-delete confirmation.
        LayoutInflater inflater = this.requireActivity().getLayoutInflater();
        View layout_toast = inflater.inflate(R.layout.toast_view, this.view.findViewById(R.id.custom_toast));
        // initiate all views from layout
        Toast mytoast = new Toast(getActivity());
        TextView toast_txt = layout_toast.findViewById(R.id.toast_txt);
        //set text view with mystring text
        toast_txt.setText(mystring);
        mytoast.setDuration(Toast.LENGTH_SHORT);
        mytoast.setView(layout_toast);
        mytoast.show();
    }

}
