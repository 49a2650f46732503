/*
 * Lists the cities from the R.array.cities resource and returns the tapped name to the caller in
 * the "location" extra.
 */
package com.valvorix.mschool.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.valvorix.mschool.R;
import com.valvorix.mschool.util.ImageUtil;

/**
 * 选择城市：选中的城市以 "location" 返回，返回键不带数据。
 */
public class SuperBMRSelectCityActivity extends Activity {

    private Button backButton;
    private ListView cityListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_city);

        backButton = (Button) findViewById(R.id.btn_back);
        cityListView = (ListView) findViewById(R.id.lv_city);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller the default result, RESULT_CANCELED
                // with no Intent, so the caller must check for data before reading "location".
                finish();
            }
        });
        ImageUtil.resizeBackButton(backButton);

        final String[] cities = getResources().getStringArray(R.array.cities);
        cityListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("location", cities[position]);
                // Result code 0 equals RESULT_CANCELED, the same code the back button yields, so a
                // caller tells a pick apart by the non-null Intent and its extra.
                setResult(0, intent);
                finish();
            }
        });
    }
}
