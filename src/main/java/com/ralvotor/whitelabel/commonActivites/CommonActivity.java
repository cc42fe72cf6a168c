package com.ralvotor.whitelabel.commonActivites;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's screens. */
public class CommonActivity extends AppCompatActivity {
}
