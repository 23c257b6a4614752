/*
 * Lists all stored leave records from dbtools with a total count, and lets the user delete one by
 * long press or all at once, each after a yes/no dialog. Each record map is flattened into an
 * "id@date@name" string for AdeiesAdapter. After any deletion, reload queries dbtools again and
 * rebuilds the strings, the count and the adapter. The fields hold the fragment's root view, the
 * list and the date format that onCreateView and reload share.
 */
package com.bradebex.leledometrostratou;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AdeiesFragment extends Fragment {
    private dbtools mydbtools;
    /**
     * Records as returned by get_all_adeies, keyed by id_adeias, year_adeias, month_adeias,
     * day_adeias and onoma_adeias; replaced wholesale on each reload.
     */
    private ArrayList<HashMap<String, String>> listaEggrafwn;
    private ListView list_view;
    private TextView sinolo_adeion;
    private AdeiesAdapter adaptoras;
    private SimpleDateFormat dateFormatter;
    private View view; // Used to find custom_toast in my_toast()

    @Nullable
    @Override
    public View onCreateView(@NonNull  LayoutInflater inflater,  @Nullable  ViewGroup container,  @Nullable Bundle savedInstanceState) {
        // Kept in a field because my_toast and the dialogs' reload run after onCreateView returns.
        view = inflater.inflate(R.layout.adeies_fragment, container, false);
        mydbtools = new dbtools(getActivity());
        dateFormatter = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());

        // Αρχικοποίηση της ArrayList listaEggrafwn με τις άδειες
        listaEggrafwn = mydbtools.get_all_adeies();

        // Ο συνολικός αριθμός των αδειών
        sinolo_adeion = view.findViewById(R.id.sinolo_adeion);
        // Shows the record count, e.g. three records give "Σύνολο: 3"; with no records it shows 0
        // and the list stays empty.
        sinolo_adeion.setText(String.format("Σύνολο: %s", listaEggrafwn.size()));

        list_view = view.findViewById(R.id.list_view_adeies);
        List<String> items = new ArrayList<>();

        for (int i = 0; i < listaEggrafwn.size(); i++) {
            // Μετατροπή των int year, month, day σε αντίστοιχο String
            Calendar newDate = Calendar.getInstance();
            // Stored date parts are parsed as integers and passed to Calendar.set, which takes a
            // zero-based month, then formatted with the d MMM yyyy pattern in the default locale.
            newDate.set(Integer.parseInt(listaEggrafwn.get(i).get("year_adeias")),
                    Integer.parseInt(listaEggrafwn.get(i).get("month_adeias")),
                    Integer.parseInt(listaEggrafwn.get(i).get("day_adeias")));
            String pos_date_final = dateFormatter.format(newDate.getTime());

            // Joined with '@' in the order AdeiesAdapter splits them: id, date, name.
            items.add(listaEggrafwn.get(i).get("id_adeias") + "@" + pos_date_final + "@" + listaEggrafwn.get(i).get("onoma_adeias"));
        }

        // Αρχικοποίηση του Adapter & ListView και παροχή δεδομένων σε αυτά
        adaptoras = new AdeiesAdapter(getActivity(), R.layout.adeies_list_item, items);
        list_view.setAdapter(adaptoras);

        // Shows a dialog for deletion
        list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // The record id is read back from the long-pressed row's kodikos_adeies text, which
            // AdeiesAdapter filled from the first part of the item string. Returning true consumes
            // the long press.
            public boolean onItemLongClick(AdapterView<?> arg0, final View itemView, int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setTitle(R.string.dialog_title_prosoxi);
                builder.setMessage(R.string.erotisi_diagrafi_adeias);
                builder.setCancelable(true);

                builder.setNegativeButton(R.string.dialog_oxi, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                builder.setPositiveButton(R.string.dialog_nai, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        TextView myKodikos = itemView.findViewById(R.id.kodikos_adeies);
                        String pos_kodikos_adeias = myKodikos.getText().toString();
                        mydbtools.diagrafi_adeias(pos_kodikos_adeias);
                        my_toast(getString(R.string.i_adeia_diagrafike));
                        // Rebuilds the list so the rows and the total reflect the database after
                        // the deletion.
                        reload();
                    }
                });

                AlertDialog alert11 = builder.create();
                alert11.show();
                // The buttons exist only once the dialog is shown, so their colors are set after
                // show().
                Button btnNo = alert11.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button btnYes = alert11.getButton(AlertDialog.BUTTON_POSITIVE);
                btnYes.setTextColor(getResources().getColor(R.color.text_color_dark));
                btnNo.setTextColor(getResources().getColor(R.color.text_color_dark));
                return true;
            }
        });

        Button btn_delete_all = view.findViewById(R.id.btn_delete_all_adeies);
        btn_delete_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete_all_adeies();
            }
        });

        return view;
    }

    /**
     * Queries the database again rather than using listaEggrafwn, and shows the confirmation only
     * when at least one record exists; with none, tapping the button does nothing.
     */
    public void delete_all_adeies() {
        if (mydbtools.get_all_adeies().size() != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle("Προσοχή");
            builder.setMessage("Διαγραφή όλων των αδειών;");
            builder.setCancelable(true);

            builder.setNegativeButton("ΟΧΙ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            builder.setPositiveButton("ΝΑΙ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    mydbtools.diagrafi_olon_adeies();
                    reload();
                }
            });

            AlertDialog alert11 = builder.create();
            alert11.show();
            Button btnNo = alert11.getButton(AlertDialog.BUTTON_NEGATIVE);
            Button btnYes = alert11.getButton(AlertDialog.BUTTON_POSITIVE);
            btnYes.setTextColor(getResources().getColor(R.color.text_color_dark));
            btnNo.setTextColor(getResources().getColor(R.color.text_color_dark));
        }
    }

    /**
     * Repeats the list building of onCreateView from a fresh query and installs a new adapter, so
     * the ListView, the total and listaEggrafwn all match the database again.
     */
    public void reload() {
        // Ενημέρωση της ArrayList listaEggrafwn
        listaEggrafwn = mydbtools.get_all_adeies();
        // Αρχικοποίηση του συνολικού αριθμού των αδειών
        sinolo_adeion.setText(String.format("Σύνολο: %s",listaEggrafwn.size()));
        // Αρχικοποίηση του πίνακα Αdeies
        List<String> items = new ArrayList<>();
        // Γέμισμα του items με τα δεδομένα του listaEggrafwn, πάλι!!
        for (int i = 0; i < listaEggrafwn.size(); i++) {
            Calendar newDate = Calendar.getInstance();
            newDate.set(Integer.parseInt(listaEggrafwn.get(i).get("year_adeias")),
                    Integer.parseInt(listaEggrafwn.get(i).get("month_adeias")),
                    Integer.parseInt(listaEggrafwn.get(i).get("day_adeias")));
            String pos_date_final = dateFormatter.format(newDate.getTime());

            items.add(listaEggrafwn.get(i).get("id_adeias") + "@" + pos_date_final + "@" + listaEggrafwn.get(i).get("onoma_adeias"));
        }
        adaptoras = new AdeiesAdapter(getActivity(), R.layout.adeies_list_item, items);
        list_view.setAdapter(adaptoras);
        list_view.refreshDrawableState();
    }

    /**
     * Builds the same custom toast as the activities do, but looks up the container in this
     * fragment's view; requireActivity throws if the fragment is detached.
     */
    public void my_toast(String message) {
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        ViewGroup container = view.findViewById(R.id.custom_toast);
        View layout = inflater.inflate(R.layout.toast_view, container);
        Toast toast = new Toast(getActivity());
        TextView text = layout.findViewById(R.id.toast_txt);
        text.setText(message);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
