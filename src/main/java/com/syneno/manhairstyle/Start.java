/*
 * Wires the home screen: onCreate inflates activity_start and gives its two buttons click
 * handlers, each starting one activity with an explicit Intent while this screen stays on the back
 * stack.
 */
package com.syneno.manhairstyle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syneno.manhairstyle.gallery.PhotoBaseCustomeGalleryActivity;

/**
 * The home screen: opens the photo gallery or the saved pictures.
 */
public class Start extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below, or they would find
        // nothing and setting the listeners would throw.
        setContentView(R.layout.activity_start);

        findViewById(R.id.start_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Start.this, PhotoBaseCustomeGalleryActivity.class));
            }
        });
        findViewById(R.id.my_creation_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Start.this, MyCreationActivity.class));
            }
        });
    }
}
