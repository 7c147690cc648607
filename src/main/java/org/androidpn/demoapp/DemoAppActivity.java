/*
 * Shows the main layout and wires its button to open notification settings through ServiceManager.
 * Each time onCreate runs, it also starts the ServiceManager service with the app icon.
 */
package org.androidpn.demoapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import news.hilizi.R;

import org.androidpn.client.ServiceManager;

public class DemoAppActivity extends Activity {

    
    public void onCreate(Bundle savedInstanceState) {
    	Log.d("DemoAppActivity", "onCreate()...");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        Button okButton = (Button) findViewById(R.id.btnAddfile);
		okButton.setOnClickListener(new View.OnClickListener () {
		
			public void onClick(View v) {
				// DemoAppActivity.this is needed because a plain this here would be the click
				// listener.
				ServiceManager.viewNotificationSettings(DemoAppActivity.this);
			}
    	});

        // Start the service
        ServiceManager serviceManager = new ServiceManager(this); 
        serviceManager.setNotificationIcon(R.drawable.icon);
        serviceManager.startService();
    }

}
