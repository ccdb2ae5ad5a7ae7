package com.eldano.poem;

import android.os.Bundle;

/*
 * The introduction that the list's header row opens.
 */
public class Introduce extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce);
	}
}
