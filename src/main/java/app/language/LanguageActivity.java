/*
 * Shows a list of languages from a string-array resource. When a row is tapped, it saves the
 * choice in AppSettings, applies the locale and restarts the app. onCreate sets the layout and
 * then builds the toolbar and the list. The list's click listener reads the tapped row's label
 * from the view holder kept in the row's tag. The toolbar's back arrow finishes the screen.
 */
package app.language;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.milelia.AppSettings;
import com.milelia.BaseActivity;
import com.milelia.LanguageAdapter;
import com.milelia.LocaleHelper;
import com.skiny.huey.okata.R;

public class LanguageActivity extends BaseActivity{

    private ListView languageList;
    private LanguageAdapter adapter;

    /**
     * Finds the list, wires the tap handler, then fills the list through initAdapter. The list
     * must be found first because initAdapter sets the adapter on it.
     */
    private void initListView() {
        languageList = (ListView)findViewById(R.id.lv_language);
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String language = ((LanguageAdapter.ViewHolder)view.getTag()).tvName.getText().toString();
                    // Row 0 is stored as the fixed value "AUTO" rather than its label. Any other
                    // row stores its label text, so tapping row 3 saves whatever string row 3
                    // shows.
                    if(position == 0) {
                        AppSettings.getInstance().setLanguage(LanguageActivity.this, "AUTO");
                    } else {
                        AppSettings.getInstance().setLanguage(LanguageActivity.this, language);
                    }
                    // The setting is saved first, and only then are the locale applied and the app
                    // restarted on this activity.
                    LocaleHelper.applyLocale(LanguageActivity.this);
                    LocaleHelper.restartApp(LanguageActivity.this);
                } catch (Exception e ) {

                }
            }
        });
        initAdapter();
    }

    private void initAdapter() {
        String[] languages = getResources().getStringArray(R.array.language);
        adapter = new LanguageAdapter(this, languages);
        languageList.setAdapter(adapter);
    }

    public String getPageTitle() {
        return getResources().getText(R.string.setting_language).toString();
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(getPageTitle());
        // setSupportActionBar must run before getSupportActionBar, which otherwise has no toolbar
        // to return.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initToolbar and initListView because both look up views in it.
        setContentView(R.layout.activity_lauguage);
        initToolbar();
        initListView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
