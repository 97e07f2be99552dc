package org.evroren.twinme.ui.settingsActivity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Locale;

import mobi.skred.app.R;
import unnamed.ActivityHolder;
import unnamed.BaseCallActivity;
import unnamed.EvrorenContext;
import unnamed.FaqDownloadTask;
import unnamed.FaqItem;
import unnamed.FaqModel;
import unnamed.FaqSection;
import unnamed.HelpDialog;
import unnamed.Logger2;
import unnamed.SearchMenuListener;
import unnamed.SpaceSelectionHandler;
import unnamed.TwinmeContext;

/**
 * Shows the frequently asked questions: those kept from the last download at once, then those
 * downloaded anew; a question chosen shows its answer, whose links go where they name.
 */
public class FAQActivity extends BaseCallActivity implements EvrorenContext {

    private static final String LOG_TAG = "FAQActivity";

    // The FAQ's text, its sections (FaqSection) and all their questions (FaqItem), as the list shows them.
    public FaqModel faqModel = new FaqModel();
    public final ArrayList sections = new ArrayList();
    public final ArrayList questions = new ArrayList();
    public ActivityHolder questionsAdapter;
    // The questions that hold the text searched, listed in place of the sections' while a search is open.
    public Logger2 searchHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.faq_activity);

        Toolbar toolbar = findViewById(R.id.faq_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.faq_activity_title);

        questionsAdapter = new ActivityHolder(this, null, questions, ActivityHolder.MODE_FAQ);
        RecyclerView listView = findViewById(R.id.faq_activity_list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(questionsAdapter);
        searchHandler = new Logger2(this, new ArrayList());

        // The FAQ kept by the last download shows until the new one is in.
        File cache = new File(getCacheDir(), "faq.json");
        if (cache.exists()) {
            try (ObjectInputStream input = new ObjectInputStream(new FileInputStream(cache))) {
                faqModel = (FaqModel) input.readObject();
                showQuestions();
            } catch (Exception exception) {
                Log.w(LOG_TAG, "The kept FAQ can't be read: " + exception);
            }
        }
        new FaqDownloadTask(this, faqModel).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.faq_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.faq_menu_search);
        // Closing the search lists all the questions again.
        searchItem.setOnActionExpandListener(new SearchMenuListener(this, (byte) 2));
        ((SearchView) searchItem.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                search(text);
                return true;
            }
        });
        return true;
    }

    /**
     * Lists the questions whose question or answer holds the text.
     */
    public void search(String text) {
        String searched = text.toLowerCase(Locale.getDefault());
        ArrayList found = new ArrayList();
        for (Object question : questions) {
            FaqItem item = (FaqItem) question;
            if (item.question.toLowerCase(Locale.getDefault()).contains(searched) || item.answer.toLowerCase(Locale.getDefault()).contains(searched)) {
                found.add(item);
            }
        }
        RecyclerView listView = findViewById(R.id.faq_activity_list_view);
        if (listView.getAdapter() != searchHandler) {
            listView.setAdapter(searchHandler);
        }
        searchHandler.reset(found);
    }

    @Override
    public TwinmeContext getServiceContext() {
        return services;
    }

    /**
     * The download ended: the questions are read again from the FAQ's text.
     */
    @Override
    public void onRefresh() {
        runOnUiThread(this::showQuestions);
    }

    /**
     * Reads the sections and their questions from the FAQ's JSON text ({"sections": [{"title",
     * "items": [{"type", "question", "answer"}]}]}) and lists them.
     */
    private void showQuestions() {
        if (faqModel.content == null) {
            return;
        }
        sections.clear();
        questions.clear();
        try {
            JSONArray sectionList = new JSONObject(faqModel.content).getJSONArray("sections");
            for (int i = 0; i < sectionList.length(); i++) {
                JSONObject sectionObject = sectionList.getJSONObject(i);
                FaqSection section = new FaqSection(sectionObject.optString("title"));
                JSONArray items = sectionObject.getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    section.items.add(new FaqItem(item.optInt("type"), item.getString("question"), item.getString("answer")));
                }
                sections.add(section);
                questions.addAll(section.items);
            }
        } catch (JSONException exception) {
            Log.w(LOG_TAG, "The FAQ can't be read: " + exception.getMessage());
        }
        questionsAdapter.notifyDataSetChanged();
    }

    /** A question was chosen: its answer is shown. */
    public void onFAQClick(FaqItem item) {
        showItem(item);
    }

    /** Shows the answer to the question, its links active. */
    public void showItem(FaqItem item) {
        new HelpDialog(this, new SpaceSelectionHandler(this), item.answer).show();
    }
}
