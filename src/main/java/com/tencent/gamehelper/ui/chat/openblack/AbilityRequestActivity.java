/*
 * Shows the strings passed in the "data_list" extra and marks the one equal to "selected_txt".
 * Tapping a different row returns that string with RESULT_OK, echoes back the caller's
 * "item_position" extra, and finishes. Back finishes without setting a result. The adapter redraws
 * the mark from selectedPosition each time a row is bound.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.nfsol.R;
import com.tencent.gamehelper.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能：能力要求选择界面
 */

public class AbilityRequestActivity extends BaseActivity implements View.OnClickListener{
    private ListView listView;
    private List<String> items = new ArrayList<>();
    /**
     * Stays 0 when nothing matches, so the first row is marked.
     */
    private int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ability_request_layout);
        readIntentData();
        initViews();
    }

    private void readIntentData() {
        // The caller must supply "data_list", because addAll throws on a null list.
        ArrayList<String> list = getIntent().getStringArrayListExtra("data_list");
        items.addAll(list);
        String selectTxt = getIntent().getStringExtra("selected_txt");

        // The first equal entry wins; TextUtils.equals lets a null selection match only a null
        // entry.
        for(int i=0; i<items.size(); i++){
            if(TextUtils.equals(selectTxt, items.get(i))){
                selectedPosition = i;
                break;
            }
        }
        setTitle(getIntent().getStringExtra("TITLE"));
        findViewById(R.id.back).setOnClickListener(this);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.ability_selected_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the row that is already marked does nothing, and the screen stays open.
            if(selectedPosition != position){
                selectedPosition = position;

                String ability = items.get(selectedPosition);
                Intent data = new Intent();
                // Passed back unchanged, defaulting to 0, so the caller can tell which of its rows
                // asked for the choice.
                int itemPosition = AbilityRequestActivity.this.getIntent().getIntExtra("item_position", 0);
                data.putExtra("selected_txt", ability);
                data.putExtra("item_position", itemPosition);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    BaseAdapter adapter = new BaseAdapter() {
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

            if(convertView == null) {
                convertView = LayoutInflater.from(AbilityRequestActivity.this).inflate(R.layout.ability_request_item, parent, false);
            }
            TextView menuTxt = ViewHolder.get(convertView, R.id.ability_text);
            View lineView = ViewHolder.get(convertView, R.id.select_tag);
            menuTxt.setText((String)getItem(position));
            // Visibility is set in both branches, so a recycled row does not keep an old mark.
            if(position == selectedPosition){
                lineView.setVisibility(View.VISIBLE);
            }else {
                lineView.setVisibility(View.GONE);
            }
            return convertView;
        }
    };

}
