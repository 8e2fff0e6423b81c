package com.IxneNix.NooraniQaida.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.IxneNix.NooraniQaida.Adapters.Main_Menu_Adapter;
import com.IxneNix.NooraniQaida.R;

/**
 * The launcher: lists the exercises by their title images. A tap opens that exercise in
 * MainActivity with its number and item count.
 */
public class MenuActivity extends AppCompatActivity {

    private static final int[] EXERCISES = {R.drawable.ex1_title, R.drawable.ex2_title, R.drawable.ex3_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        final String[] items = getResources().getStringArray(R.array.ex_items);
        ListView menu = findViewById(R.id.menu_list);
        menu.setAdapter(new Main_Menu_Adapter(this, EXERCISES));
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(MenuActivity.this, MainActivity.class)
                        .putExtra("Position", position + 1)
                        .putExtra("Ex_items", items[position]));
            }
        });
    }
}
