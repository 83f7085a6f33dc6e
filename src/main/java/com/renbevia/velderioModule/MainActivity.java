/*
 * Shows the launcher screen: the sports list fragment goes into sports_container, and the
 * open_documents button starts DocumentListActivity.
 */
package com.renbevia.velderioModule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.renbevia.velderioModule.add_new_document.DocumentListActivity;
import com.renbevia.velderioModule.fragments.type.SportsTypeFragment;

/**
 * The launcher: the sports list, and a button to the user's documents.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Adds the fragment only on a first creation; after a recreation the fragment manager
        // restores it, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.sports_container, new SportsTypeFragment()).commit();
        }
        findViewById(R.id.open_documents).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, DocumentListActivity.class));
            }
        });
    }
}
