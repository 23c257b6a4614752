/*
 * Shows a searchable list of glossary terms read from the R.array.oroi_lexikou resource, styled
 * with the saved theme and a custom font. onCreate sets up the font interceptor, reads the theme
 * number from the "my_pref" preferences, and applies it before inflating the layout;
 * attachBaseContext wraps the context so that interceptor reaches inflated views. The search box
 * in the options menu filters the full term list into data_temp on every keystroke and swaps in a
 * new LexikoAdapter over the result, while oroi_data is only read after loading.
 */
package com.bradebex.leledometrostratou;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Lexiko extends AppCompatActivity {

    private ListView list;
    private LexikoAdapter adapter;
    /**
     * Theme number saved under "SOMA"; it is compared with the THEME_ constants below, and 0 or
     * any other value means the land theme.
     */
    private int SOMA;
    private static final int THEME_SEA = 1;
    private static final int THEME_AIR= 2;
    private static final int THEME_POLICE= 3;
    private static final int THEME_FIRE= 4;
    private static final int THEME_LIMENIKO= 5;
    /**
     * Full term list, filled once in onCreate and only read afterwards.
     */
    private ArrayList<String> oroi_data = new ArrayList<>();
    /**
     * Terms shown while a search is active; it is cleared and refilled on each query change.
     */
    private ArrayList<String> data_temp = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application of calligraphy
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("grammatoseira.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        //to get saved instance of theme
        SharedPreferences preferences = getSharedPreferences("my_pref", MODE_PRIVATE);
        // Defaults to 0 when nothing was saved, which updateTheme treats as the land theme.
        SOMA = preferences.getInt("SOMA",0);
        // setTheme has to come before setContentView, because only views inflated afterwards pick
        // up the theme.
        updateTheme();
        setContentView(R.layout.lexiko);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        list = findViewById(R.id.list_lexikou);
        // Terms keep the resource order; the adapter holds this same list object.
        oroi_data.addAll(Arrays.asList(getResources().getStringArray(R.array.oroi_lexikou)));
        adapter = new LexikoAdapter(this, oroi_data);
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu mymenu) {
        getMenuInflater().inflate(R.menu.search_menu, mymenu);
        // search
        MenuItem search_item= mymenu.findItem(R.id.search);
        SearchView searchview = (SearchView) search_item.getActionView();
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default, since filtering
                // already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query restores every term by copying oroi_data into data_temp.
                if (newText.equals("")) {
                    data_temp.clear();
                    data_temp.addAll(oroi_data);
                    adapter = new LexikoAdapter(Lexiko.this, data_temp);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }else{
                    data_temp.clear();
                    // Substring search: a term is kept if the query appears anywhere in it,
                    // ignoring case, so "ab" keeps both "Label" and "ABC".
                    for (int i=0; i<oroi_data.size(); i++){
                        // Pattern.quote makes the query match literally, so "." or "(" match only
                        // themselves. p folds US-ASCII letters; p2 adds UNICODE_CASE, so Greek
                        // letters match in either case too.
                        Pattern p = Pattern.compile(Pattern.quote(newText), Pattern.CASE_INSENSITIVE);
                        Matcher m = p.matcher(oroi_data.get(i));
                        boolean textFound = m.find();
                        Pattern p2 = Pattern.compile(Pattern.quote(newText), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                        Matcher m2 = p2.matcher(oroi_data.get(i));
                        boolean textFound2 = m2.find();
                        if (textFound || textFound2) {
                            data_temp.add(oroi_data.get(i));
                        }
                    }
                    adapter = new LexikoAdapter(Lexiko.this, data_temp);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                // True marks the text change as handled by this listener.
                return true;
            }
        });

        // True lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem candidate) {

        return super.onOptionsItemSelected(candidate);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy interceptor set up in onCreate apply the
        // default font to this activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Maps SOMA to a style: 1 sea, 2 air, 3 police, 4 fire, 5 limeniko, and any other value land;
     * each branch also sets the window flag that lets the activity draw the system bar
     * backgrounds.
     */
    public void updateTheme() {
        if (SOMA == THEME_SEA) {
            setTheme(R.style.AppTheme_sea);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (SOMA == THEME_AIR) {
            setTheme(R.style.AppTheme_air);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }else if (SOMA == THEME_POLICE) {
            setTheme(R.style.AppTheme_police);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }else if (SOMA == THEME_FIRE) {
            setTheme(R.style.AppTheme_fire);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }else if (SOMA == THEME_LIMENIKO) {
            setTheme(R.style.AppTheme_limeniko);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            setTheme(R.style.AppTheme_land);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }
}
